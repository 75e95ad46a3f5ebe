-- 系统参数
CREATE TABLE IF NOT EXISTS t_pubsystemset (
	paramcode VARCHAR2(60) NOT NULL PRIMARY KEY,
	paramname VARCHAR2(200),
	paramoption VARCHAR2(2000),
	paramdata VARCHAR2(2000),
	remark VARCHAR2(2000),
	isused NUMBER(1) DEFAULT 1,
	datatype VARCHAR2(20),
	dispensable NUMBER(1) DEFAULT 0,
	editable NUMBER(1) DEFAULT 1,
	datalength NUMBER(10) DEFAULT 0,
	editmask VARCHAR2(100)
);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fasp_version', '平台版本', '1.4.18.10', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('init', '初始化锁', '1', 1);
-- 异步消息
CREATE TABLE IF NOT EXISTS t_pubasynchmessage (
	id NUMBER(10) NOT NULL PRIMARY KEY, beanid VARCHAR2(100), enddate DATE, billid NUMBER(10), acctyear NUMBER(4),
	status NUMBER(2) DEFAULT 0, userid NUMBER(10), vchtypeid NUMBER(10), message VARCHAR2(4000),
	string1 VARCHAR2(1000), string2 VARCHAR2(1000), string3 VARCHAR2(1000), string4 VARCHAR2(1000), string5 VARCHAR2(1000),
	text CLOB, startdate DATE);
CREATE SEQUENCE IF NOT EXISTS s_pubasynchmessage;
CREATE TABLE IF NOT EXISTS tmp_glrecalstatctrldata (ctrlid NUMBER(10));
-- 业务日志和错误日志
CREATE TABLE IF NOT EXISTS t_pubbusinesslog (
	logid NUMBER(10) NOT NULL PRIMARY KEY, username VARCHAR2(100), functionname VARCHAR2(200), billtype VARCHAR2(100),
	billid VARCHAR2(100), message VARCHAR2(4000), datetime VARCHAR2(30), remoteip VARCHAR2(50));
CREATE TABLE IF NOT EXISTS t_puberrorlog (
	logid NUMBER(10) NOT NULL PRIMARY KEY, username VARCHAR2(100), functionname VARCHAR2(200), code VARCHAR2(100),
	message VARCHAR2(4000), systemmessage CLOB, datetime VARCHAR2(30), remoteip VARCHAR2(50));
CREATE SEQUENCE IF NOT EXISTS s_businesslog;
CREATE SEQUENCE IF NOT EXISTS s_errorlog;
CREATE SEQUENCE IF NOT EXISTS s_pubbusinesslog;
