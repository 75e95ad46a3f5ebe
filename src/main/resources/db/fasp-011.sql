-- 011_ifmis：预算执行。门户待办与提醒、界面配置数据项来源、支付方式树的表，以及本部分的系统参数
-- 系统参数
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('indipay_plustaskinfo_tag', '工作流插件（短信、待办提醒）开关：1 开', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('portal_mergeoperates', '门户待办按子菜单和操作合并：1 合并', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('indi_assignorupserverurl', '指标上下贯通系统服务器地址URL', 'http://localhost:8080', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('ifmis_evoucher_webserviceurl', '电子凭证库服务地址', 'http://localhost:8080/evoucher/services/FinanceService', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('ifmis_evoucher_timeout', '电子凭证库调用超时（秒）', '30', 1);
-- 支付方式（树，superitemid 为上级）
CREATE TABLE IF NOT EXISTS t_pubpaytype (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), superitemid NUMBER(10));
-- 界面配置的数据项来源（值列表 json 或 SQL）
CREATE TABLE IF NOT EXISTS ifmis_t_uicolumn (
	tablecode VARCHAR2(60), columncode VARCHAR2(60) NOT NULL, source VARCHAR2(4000));
-- 门户：菜单任务说明、概括性流程待办、个性化待办 bean
CREATE TABLE IF NOT EXISTS t_portaltaskintroduce (
	menuid NUMBER(10) NOT NULL PRIMARY KEY, type VARCHAR2(2), url VARCHAR2(400), height VARCHAR2(10));
CREATE TABLE IF NOT EXISTS t_portalcrossflowpk (
	menuid NUMBER(10) NOT NULL, beanname VARCHAR2(200) NOT NULL, methodname VARCHAR2(100) NOT NULL,
	PRIMARY KEY (menuid, beanname, methodname));
CREATE TABLE IF NOT EXISTS t_portalwaittaskbean (
	mainmenu NUMBER(10), beanname VARCHAR2(200) NOT NULL, submenu VARCHAR2(20));
-- 门户即时消息、短信发送表、短信用户
CREATE TABLE IF NOT EXISTS t_portalmessage (
	msid VARCHAR2(100), senduser VARCHAR2(20), acceptuser VARCHAR2(4000), createtime VARCHAR2(20),
	linkname VARCHAR2(400), content VARCHAR2(4000), type VARCHAR2(2), validatetime VARCHAR2(20), system VARCHAR2(60));
CREATE TABLE IF NOT EXISTS t_portalsmslist (
	smsid VARCHAR2(100), createtime TIMESTAMP, sendflag VARCHAR2(2), failnumber VARCHAR2(4), content VARCHAR2(4000),
	smsuser VARCHAR2(200), phone VARCHAR2(40), system VARCHAR2(60), sendtype NUMBER(1));
CREATE TABLE IF NOT EXISTS t_portalsmscontrol (
	userid VARCHAR2(20) NOT NULL PRIMARY KEY, mphone VARCHAR2(40), state NUMBER(1) DEFAULT 1);
-- Oracle 字典视图 sys.user_tab_columns 在 H2 上的对应（单据DAO 按表结构生成增删改语句时读取表的列）
CREATE SCHEMA IF NOT EXISTS SYS;
CREATE VIEW IF NOT EXISTS SYS.USER_TAB_COLUMNS AS
	SELECT table_name, column_name, data_type FROM information_schema.columns WHERE table_schema = CURRENT_SCHEMA;
-- 自动审核设置与执行日志（定时任务 AutoAuditJob 的任务名即设置的 itemid）
CREATE TABLE IF NOT EXISTS T_PUBQRTZWFJOB (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), wfdescid NUMBER(10), startstepid NUMBER(10),
	endstepid NUMBER(10), tablename VARCHAR2(60), actiontype NUMBER(4), operater VARCHAR2(60), acctyear NUMBER(4),
	remark VARCHAR2(400), deffilter VARCHAR2(2000), subnum NUMBER(6));
CREATE TABLE IF NOT EXISTS T_PUBQRTZWFJOBLOG (
	logno NUMBER(10) NOT NULL PRIMARY KEY, itemid NUMBER(10), operatetime VARCHAR2(20), operatetag NUMBER(2),
	logcontent VARCHAR2(4000));
CREATE SEQUENCE IF NOT EXISTS s_pubqrtzwfjob START WITH 1;
-- 指标上下级交换（/remoting/indi/IndiTransferService）：发出的指标行与行内各字段；
-- transtype 1 下发 2 上报，status 0 已发送 1 已确认接收 2 已分解 3 已查看，upcode 接收方的处理状态
CREATE TABLE IF NOT EXISTS t_bdguplowlevelinditransfer (
	receiveid NUMBER(10) NOT NULL PRIMARY KEY, billid VARCHAR2(60), sendgovcode VARCHAR2(60),
	receivegovcode VARCHAR2(60), transtype NUMBER(1), status NUMBER(1) DEFAULT 0, upcode VARCHAR2(20));
CREATE TABLE IF NOT EXISTS t_bdguplowlevelinditransferitem (
	receiveid NUMBER(10) NOT NULL, fieldname VARCHAR2(60), fieldvalue VARCHAR2(4000));
CREATE SEQUENCE IF NOT EXISTS s_bdguplowlevelinditransfer START WITH 1;
