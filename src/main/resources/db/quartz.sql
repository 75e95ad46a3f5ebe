-- Quartz 1.6 JobStoreTX 的表（StdJDBCDelegate 用 setBoolean 读写标志列，H2 上为 BOOLEAN）
CREATE TABLE IF NOT EXISTS qrtz_job_details (
	job_name VARCHAR2(200) NOT NULL, job_group VARCHAR2(200) NOT NULL, description VARCHAR2(250),
	job_class_name VARCHAR2(250) NOT NULL, is_durable BOOLEAN NOT NULL, is_volatile BOOLEAN NOT NULL,
	is_stateful BOOLEAN NOT NULL, requests_recovery BOOLEAN NOT NULL, job_data BLOB,
	PRIMARY KEY (job_name, job_group));
CREATE TABLE IF NOT EXISTS qrtz_job_listeners (
	job_name VARCHAR2(200) NOT NULL, job_group VARCHAR2(200) NOT NULL, job_listener VARCHAR2(200) NOT NULL,
	PRIMARY KEY (job_name, job_group, job_listener));
CREATE TABLE IF NOT EXISTS qrtz_triggers (
	trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL, job_name VARCHAR2(200) NOT NULL,
	job_group VARCHAR2(200) NOT NULL, is_volatile BOOLEAN NOT NULL, description VARCHAR2(250),
	next_fire_time NUMBER(13), prev_fire_time NUMBER(13), priority NUMBER(13), trigger_state VARCHAR2(16) NOT NULL,
	trigger_type VARCHAR2(8) NOT NULL, start_time NUMBER(13) NOT NULL, end_time NUMBER(13), calendar_name VARCHAR2(200),
	misfire_instr NUMBER(2), job_data BLOB,
	PRIMARY KEY (trigger_name, trigger_group));
CREATE TABLE IF NOT EXISTS qrtz_simple_triggers (
	trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL, repeat_count NUMBER(7) NOT NULL,
	repeat_interval NUMBER(12) NOT NULL, times_triggered NUMBER(10) NOT NULL,
	PRIMARY KEY (trigger_name, trigger_group));
CREATE TABLE IF NOT EXISTS qrtz_cron_triggers (
	trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL, cron_expression VARCHAR2(120) NOT NULL,
	time_zone_id VARCHAR2(80),
	PRIMARY KEY (trigger_name, trigger_group));
CREATE TABLE IF NOT EXISTS qrtz_blob_triggers (
	trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL, blob_data BLOB,
	PRIMARY KEY (trigger_name, trigger_group));
CREATE TABLE IF NOT EXISTS qrtz_trigger_listeners (
	trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL, trigger_listener VARCHAR2(200) NOT NULL,
	PRIMARY KEY (trigger_name, trigger_group, trigger_listener));
CREATE TABLE IF NOT EXISTS qrtz_calendars (
	calendar_name VARCHAR2(200) NOT NULL PRIMARY KEY, calendar BLOB NOT NULL);
CREATE TABLE IF NOT EXISTS qrtz_paused_trigger_grps (
	trigger_group VARCHAR2(200) NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS qrtz_fired_triggers (
	entry_id VARCHAR2(95) NOT NULL PRIMARY KEY, trigger_name VARCHAR2(200) NOT NULL, trigger_group VARCHAR2(200) NOT NULL,
	is_volatile BOOLEAN NOT NULL, instance_name VARCHAR2(200) NOT NULL, fired_time NUMBER(13) NOT NULL,
	priority NUMBER(13) NOT NULL, state VARCHAR2(16) NOT NULL, job_name VARCHAR2(200), job_group VARCHAR2(200),
	is_stateful BOOLEAN, requests_recovery BOOLEAN);
CREATE TABLE IF NOT EXISTS qrtz_scheduler_state (
	instance_name VARCHAR2(200) NOT NULL PRIMARY KEY, last_checkin_time NUMBER(13) NOT NULL, checkin_interval NUMBER(13) NOT NULL);
CREATE TABLE IF NOT EXISTS qrtz_locks (
	lock_name VARCHAR2(40) NOT NULL PRIMARY KEY);
MERGE INTO qrtz_locks KEY (lock_name) VALUES ('TRIGGER_ACCESS');
MERGE INTO qrtz_locks KEY (lock_name) VALUES ('JOB_ACCESS');
MERGE INTO qrtz_locks KEY (lock_name) VALUES ('CALENDAR_ACCESS');
MERGE INTO qrtz_locks KEY (lock_name) VALUES ('STATE_ACCESS');
MERGE INTO qrtz_locks KEY (lock_name) VALUES ('MISFIRE_ACCESS');
