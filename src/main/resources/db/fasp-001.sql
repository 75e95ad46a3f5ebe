-- 001：适配器注册表与适配器调用日志（AdapterDAO；与 AdapterManagerMBean.createAdapterTable/createAdapterLogTable 的建表语句一致）
CREATE TABLE IF NOT EXISTS mdl_adp_adapter (
	IDS NUMBER(18) NOT NULL,
	IP VARCHAR2(15) NOT NULL,
	PORT NUMBER(4) NOT NULL,
	APPLICATIONID VARCHAR2(10) NOT NULL,
	REGDATE DATE,
	CONSTRAINT PK_mdl_adp_adapter PRIMARY KEY (APPLICATIONID));
CREATE SEQUENCE IF NOT EXISTS COMMONSEQ START WITH 1 INCREMENT BY 1 CACHE 100;
CREATE TABLE IF NOT EXISTS mdl_adp_adapterlog (
	IDS NUMBER(18) NOT NULL,
	APPLICATIONID VARCHAR2(10) NOT NULL,
	TYPE VARCHAR2(10),
	PROTOCOL VARCHAR2(50),
	URL VARCHAR2(200),
	METHOD VARCHAR2(50),
	LENGTH NUMBER(18),
	RUNNINGTIME NUMBER(18),
	SUCCFLAG VARCHAR2(10),
	EXCEPTION CLOB,
	REQUEST CLOB,
	RESPONSE CLOB,
	STARTDATE DATE,
	CONSTRAINT PK_mdl_adp_adapterlog PRIMARY KEY (IDS));
CREATE INDEX IF NOT EXISTS i_mdl_adp_adapterlog_APPLICATIONID ON mdl_adp_adapterlog (APPLICATIONID);
CREATE SEQUENCE IF NOT EXISTS S_SYS_LOG_REMOTESERVICE START WITH 1 INCREMENT BY 1 CACHE 100;
-- Oracle 中 MONTH、YEAR 不是保留字，本会话中 H2 也把它们当作普通列名（t_exwage* 的 month、year 列）；VALUE 同 init.sql
-- （KEY 不能这样处理：各脚本的 MERGE INTO ... KEY(...) 要用它，所以 ExServiceDAO.getWageCollect 的别名 key 在 H2 上不能运行）
SET NON_KEYWORDS MONTH, YEAR, VALUE;
-- 008：外部系统工资数据（ExServiceDAO：工资明细 t_exwagedetail 按单位汇总到 t_exwage，生成凭证后 genvoucher='2'）
CREATE TABLE IF NOT EXISTS t_exwagedetail (
	itemid NUMBER(18),
	batchcode VARCHAR2(50),
	departmentdivision NUMBER(18),
	bdgagency NUMBER(18),
	func NUMBER(18),
	type VARCHAR2(50),
	gzprogram VARCHAR2(100),
	month VARCHAR2(2),
	year VARCHAR2(4),
	amt NUMBER(18,2));
CREATE TABLE IF NOT EXISTS t_exwage (
	itemid NUMBER(18) NOT NULL PRIMARY KEY,
	guid VARCHAR2(40),
	bdgmanagedivision NUMBER(18),
	bdgagency NUMBER(18),
	expfunc NUMBER(18),
	type VARCHAR2(50),
	wagetype NUMBER(18),
	wageprogram NUMBER(18),
	month VARCHAR2(2),
	year VARCHAR2(4),
	amt NUMBER(18,2),
	genvoucher VARCHAR2(1) DEFAULT '0');
CREATE TABLE IF NOT EXISTS t_exwagecomfirm (
	itemid NUMBER(18),
	bdgagency NUMBER(18),
	month VARCHAR2(2),
	year VARCHAR2(4),
	amt NUMBER(18,2),
	resetvoucher VARCHAR2(1));
CREATE TABLE IF NOT EXISTS t_exwagetype (itemid NUMBER(18) NOT NULL PRIMARY KEY, code VARCHAR2(50), name VARCHAR2(100));
CREATE TABLE IF NOT EXISTS t_exwageprogram (itemid NUMBER(18) NOT NULL PRIMARY KEY, code VARCHAR2(50), name VARCHAR2(100));
CREATE SEQUENCE IF NOT EXISTS s_pubprogram START WITH 1 INCREMENT BY 1;
-- 008：工资汇总所用的数据元代码表：预算单位、功能科目（ExServiceDAO.getWageCollect、insertWageData、findCodeByAgencyandMonth）
CREATE TABLE IF NOT EXISTS t_pubagency (
	itemid NUMBER(18) NOT NULL PRIMARY KEY,
	code VARCHAR2(50),
	name VARCHAR2(200),
	superitemid NUMBER(18),
	levelno NUMBER(4),
	isleaf NUMBER(1),
	departmentdivision NUMBER(18));
CREATE TABLE IF NOT EXISTS t_pubfunc (
	itemid NUMBER(18) NOT NULL PRIMARY KEY,
	code VARCHAR2(50),
	name VARCHAR2(200),
	superitemid NUMBER(18),
	levelno NUMBER(4),
	isleaf NUMBER(1));
