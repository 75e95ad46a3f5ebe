-- 009 账务（fm）：会计期间、账套、回单参数和调度任务
CREATE TABLE IF NOT EXISTS t_fmterm (
	termno NUMBER(4) NOT NULL PRIMARY KEY, termspec VARCHAR2(60), startdate DATE, enddate DATE,
	isadjust NUMBER(1) DEFAULT 0, isuse NUMBER(1) DEFAULT 1, guid VARCHAR2(40));
CREATE TABLE IF NOT EXISTS t_fmaccountsystemtype (
	acctsystypeid NUMBER(10) NOT NULL PRIMARY KEY, accsystypecode VARCHAR2(30), accsystypespec VARCHAR2(200),
	isbudget NUMBER(1) DEFAULT 0, starttermno NUMBER(4) DEFAULT 1, endtermno NUMBER(4) DEFAULT 12, currenttermno NUMBER(4) DEFAULT 1,
	acctdirector VARCHAR2(60), remark VARCHAR2(500), historyvchtable VARCHAR2(60), historyrectable VARCHAR2(60),
	startflag NUMBER(1) DEFAULT 0, vchnobycls NUMBER(1) DEFAULT 0, codeformat VARCHAR2(60),
	curracctdate VARCHAR2(10), curracctyear NUMBER(4), isyearover NUMBER(1) DEFAULT 0, accttype VARCHAR2(30),
	mainbody NUMBER(10) DEFAULT 0, daybaltable VARCHAR2(60), tendaytable VARCHAR2(60), monthtable VARCHAR2(60),
	isctrlright NUMBER(1) DEFAULT 0, isinexp NUMBER(1) DEFAULT 0, guid VARCHAR2(40));
CREATE TABLE IF NOT EXISTS t_fmacctsystemtypetable (
	acctsystypeid NUMBER(10) NOT NULL PRIMARY KEY, historyvchtable VARCHAR2(60), historyrectable VARCHAR2(60));
CREATE TABLE IF NOT EXISTS t_fmbalancerecord (
	recid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10) DEFAULT 0, baltype NUMBER(2) DEFAULT 0, currdate VARCHAR2(10),
	currtermno NUMBER(4) DEFAULT 0, execdate DATE, execmessage VARCHAR2(2000), isauto NUMBER(1) DEFAULT 0, issucceed NUMBER(1) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_fmrceiptimporttable (
	id NUMBER(10) NOT NULL PRIMARY KEY, datatablecode VARCHAR2(30), codespec VARCHAR2(200), tablecode VARCHAR2(60),
	tablecodeinner VARCHAR2(60), separatorname VARCHAR2(10), separatorfile VARCHAR2(10), indextablecode NUMBER(2),
	indexperiod NUMBER(2), indexdepart NUMBER(2), indexdate NUMBER(2), iskeepaccount NUMBER(1), acctsystypeid NUMBER(10),
	isneeddispose NUMBER(1), vchtypeid VARCHAR2(60), valuefields VARCHAR2(500), acctid NUMBER(10), vchattr NUMBER(2),
	importtype NUMBER(2) DEFAULT 3, attribute1 VARCHAR2(10), filter VARCHAR2(2000), paysysbilltype VARCHAR2(60));
CREATE SEQUENCE IF NOT EXISTS s_fmrceiptimporttable;
CREATE TABLE IF NOT EXISTS t_fmvoucheraccountlist (vchid NUMBER(10) NOT NULL PRIMARY KEY);
CREATE SEQUENCE IF NOT EXISTS s_fmbalancerecord;
CREATE SEQUENCE IF NOT EXISTS s_fmacctelement;
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportfile;
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportlog;
CREATE SEQUENCE IF NOT EXISTS s_fmpaybilldetailno;

-- 会计期间：1-12 月
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (1, '1月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (2, '2月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (3, '3月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (4, '4月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (5, '5月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (6, '6月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (7, '7月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (8, '8月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (9, '9月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (10, '10月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (11, '11月', 0, 1);
MERGE INTO t_fmterm (termno, termspec, isadjust, isuse) KEY (termno) VALUES (12, '12月', 0, 1);

-- 回单导入参数：共享目录和交换服务器（本机）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_file_download_path', '回单文件目录', 'receipt/download', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_file_bake_path', '回单解析成功备份目录', 'receipt/bake', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_file_fail_path', '回单解析失败备份目录', 'receipt/fail', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_ip', '交换服务器地址', 'localhost', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_port', '交换服务器端口', '8080', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_year', '交换年度', '2010', 1);

-- 调度任务（不带触发器，由任务管理安排执行时间）
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('DayBalanceJob', 'fm', '账务自动日结', 'gov.calridor.fasp.fm.balance.job.DayBalanceJob', '1', '0', '1', '0');
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('MonthBalanceJob', 'fm', '账务自动月结', 'gov.calridor.fasp.fm.balance.job.MonthBalanceJob', '1', '0', '1', '0');
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('YearBalanceJob', 'fm', '账务自动年结', 'gov.calridor.fasp.fm.balance.job.YearBalanceJob', '1', '0', '1', '0');
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('LoadReceiptDataFromNetJob', 'fm', '从共享目录导入回单', 'gov.calridor.fasp.fm.receiptimport.job.LoadReceiptDataFromNetJob', '1', '0', '1', '0');
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('LoadReceiptDataFromExchangeAPIJob', 'fm', '从交换组件导入人行回单', 'gov.calridor.fasp.fm.receiptimport.job.LoadReceiptDataFromExchangeAPIJob', '1', '0', '1', '0');
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('CoaFlexiJob', 'fm', '科目柔性任务', 'gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob', '1', '0', '1', '0');

-- 凭证打印登记和删除凭证时使用的临时表
CREATE TABLE IF NOT EXISTS t_fmvoucherprint (
	vchid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), printcount NUMBER(5) DEFAULT 0);
CREATE TABLE IF NOT EXISTS tmp_fmdeleterows (id NUMBER(10));

-- 科目、科目类别、币种、汇率、科目核算要素（总账和报表也读 t_fmaccount）
CREATE TABLE IF NOT EXISTS t_fmaccount (
	acctid NUMBER(10) NOT NULL PRIMARY KEY, acctcode VARCHAR2(60), acctname VARCHAR2(200), wholename VARCHAR2(500),
	typeitemno NUMBER(4) DEFAULT 0, dc NUMBER(2) DEFAULT 1, conbal NUMBER(2) DEFAULT 0, isnegative NUMBER(1) DEFAULT 0,
	startdate DATE, levelno NUMBER(4) DEFAULT 1, isleaf NUMBER(1) DEFAULT 1, enddate DATE, superid NUMBER(10) DEFAULT 0,
	status NUMBER(2) DEFAULT 1, guid VARCHAR2(40), builddatamodel NUMBER(2) DEFAULT 0, acctsystypeid NUMBER(10),
	cyid NUMBER(10), acctclsid NUMBER(10), codealias VARCHAR2(60));
CREATE SEQUENCE IF NOT EXISTS s_fmaccount START WITH 100;
CREATE TABLE IF NOT EXISTS t_fmacctelement (
	acctelementid NUMBER(10) NOT NULL PRIMARY KEY, acctid NUMBER(10), elementcode VARCHAR2(60),
	elementlevel NUMBER(4) DEFAULT 0, elementfield VARCHAR2(60), elementseq NUMBER(4) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_fmaccountcls (
	acctclsid NUMBER(10) NOT NULL PRIMARY KEY, acctclscode VARCHAR2(30), acctclsname VARCHAR2(200), dc NUMBER(2) DEFAULT 1,
	remark VARCHAR2(500), acctsystypeid NUMBER(10), guid VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS s_fmaccountcls START WITH 100;
CREATE TABLE IF NOT EXISTS t_fmcurrency (
	cyid NUMBER(10) NOT NULL PRIMARY KEY, cycode VARCHAR2(30), cyname VARCHAR2(100), isstandard NUMBER(1) DEFAULT 0,
	enddate DATE, systempretag NUMBER(1) DEFAULT 0, status NUMBER(2) DEFAULT 1, remark VARCHAR2(500), guid VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS s_fmcurrency START WITH 100;
CREATE TABLE IF NOT EXISTS t_fmexrate (
	rateid NUMBER(10) NOT NULL PRIMARY KEY, brate NUMBER(18,6), addallterm NUMBER(1) DEFAULT 0, cyid NUMBER(10), termno NUMBER(4));
CREATE SEQUENCE IF NOT EXISTS s_fmexrate START WITH 100;
-- 账套管理要素
CREATE TABLE IF NOT EXISTS t_fmmanageelement (
	acctsyselementid NUMBER(10) NOT NULL PRIMARY KEY, elementcode VARCHAR2(60), sourceelement VARCHAR2(60),
	elementname VARCHAR2(200), acctsystypeid NUMBER(10), iscoa NUMBER(1) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_fmmanageelement START WITH 100;

-- 凭证从备份表恢复时（FmVoucherServerDAO.revertGLDataIfMoved2bdg）按列名复制的付款单号、清算银行和清算账户
ALTER TABLE T_GLVOUCHER ADD COLUMN IF NOT EXISTS PAYNO NUMBER(10) DEFAULT 0;
ALTER TABLE T_GLVOUCHER ADD COLUMN IF NOT EXISTS CLEARBANK NUMBER(10) DEFAULT 0;
ALTER TABLE T_GLVOUCHER ADD COLUMN IF NOT EXISTS CLEARBANKACCOUNT NUMBER(10) DEFAULT 0;
ALTER TABLE T_GLVOUCHERBDG ADD COLUMN IF NOT EXISTS PAYNO NUMBER(10) DEFAULT 0;
ALTER TABLE T_GLVOUCHERBDG ADD COLUMN IF NOT EXISTS CLEARBANK NUMBER(10) DEFAULT 0;
ALTER TABLE T_GLVOUCHERBDG ADD COLUMN IF NOT EXISTS CLEARBANKACCOUNT NUMBER(10) DEFAULT 0;

-- 账套的历史凭证表和分录表（与 T_GLVOUCHER、T_GLRECORD 同结构，建账套时按 USER_ALL_TABLES 选用）
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_01 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_01 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_02 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_02 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_03 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_03 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_04 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_04 AS SELECT * FROM T_GLRECORD WHERE 1=0;
-- 预算账套的历史表（名称不在 T_GLVOUCHER_nn 的编号之列）
CREATE TABLE IF NOT EXISTS T_GLVOUCHERBDGHIS AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORDBDGHIS AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_05 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_05 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_06 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_06 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_07 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_07 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_08 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_08 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_09 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_09 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_10 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_10 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_11 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_11 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_12 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_12 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_13 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_13 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_14 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_14 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_15 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_15 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_16 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_16 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_17 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_17 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_18 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_18 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_19 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_19 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_20 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_20 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_21 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_21 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_22 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_22 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_23 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_23 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_24 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_24 AS SELECT * FROM T_GLRECORD WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLVOUCHER_25 AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
CREATE TABLE IF NOT EXISTS T_GLRECORD_25 AS SELECT * FROM T_GLRECORD WHERE 1=0;

-- 账套：1 总预算会计账，2 预算指标账（预算账套；报表 ReportFormsBO.getReportBigDto 和 ExServiceDAO 按 2 读预算账套）
INSERT INTO t_fmaccountsystemtype (acctsystypeid, accsystypecode, accsystypespec, isbudget, starttermno, endtermno, currenttermno, historyvchtable, historyrectable, startflag, codeformat, curracctdate, curracctyear, accttype, daybaltable, tendaytable, monthtable, guid) SELECT 1, '01', '总预算会计账', 0, 1, 12, 1, 'T_GLVOUCHER_01', 'T_GLRECORD_01', 1, '3-2-2', '20100101', 2010, '1', 'T_COAACCOUNTENDBAL_DAY', 'T_COAACCOUNTENDBAL_PERIOD', 'T_COAACCOUNTENDBAL_MONTH', 'FMACCTSYS01' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountsystemtype WHERE acctsystypeid = 1);
INSERT INTO t_fmaccountsystemtype (acctsystypeid, accsystypecode, accsystypespec, isbudget, starttermno, endtermno, currenttermno, historyvchtable, historyrectable, startflag, codeformat, curracctdate, curracctyear, accttype, daybaltable, tendaytable, monthtable, guid) SELECT 2, '02', '预算指标账', 1, 1, 12, 1, 'T_GLVOUCHERBDGHIS', 'T_GLRECORDBDGHIS', 1, '3-2-2', '20100101', 2010, '1', 'T_COAACCOUNTENDBAL_DAY', 'T_COAACCOUNTENDBAL_PERIOD', 'T_COAACCOUNTENDBAL_MONTH', 'FMACCTSYS02' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountsystemtype WHERE acctsystypeid = 2);
INSERT INTO t_fmacctsystemtypetable (acctsystypeid, historyvchtable, historyrectable) SELECT 1, 'T_GLVOUCHER_01', 'T_GLRECORD_01' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmacctsystemtypetable WHERE acctsystypeid = 1);
INSERT INTO t_fmacctsystemtypetable (acctsystypeid, historyvchtable, historyrectable) SELECT 2, 'T_GLVOUCHERBDGHIS', 'T_GLRECORDBDGHIS' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmacctsystemtypetable WHERE acctsystypeid = 2);
INSERT INTO t_fmcurrency (cyid, cycode, cyname, isstandard, systempretag, status) SELECT 1, 'RMB', '人民币', 1, 1, 1 FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmcurrency WHERE cyid = 1);
-- 账套余额表名（FmAccountSystemTypeDAO.updateFmAcctsystypesTable 写入）
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS daybaltable VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS monthtable VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS daytmptable VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS monthtmptable VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS unaccttmpday VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS unaccttmpmonth VARCHAR2(60);
ALTER TABLE t_fmacctsystemtypetable ADD COLUMN IF NOT EXISTS unaccttmppriod VARCHAR2(60);
CREATE SEQUENCE IF NOT EXISTS s_fmaccountsystemtype START WITH 10;
-- 账套数据规则
CREATE TABLE IF NOT EXISTS t_fmacctsystyperule (
	acctsystyperuleid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), inandexp NUMBER(2) DEFAULT 0,
	rulename VARCHAR2(200), ruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmacctsystyperule START WITH 100;
-- 科目柔性
CREATE TABLE IF NOT EXISTS t_coaflexibility (
	flexibilityid NUMBER(10) NOT NULL PRIMARY KEY, flexibilitycode VARCHAR2(30), flexibilityname VARCHAR2(200),
	acctsystypeid NUMBER(10), datatablename VARCHAR2(60), togltablename VARCHAR2(60), islegal NUMBER(1) DEFAULT 0,
	isdisenable NUMBER(1) DEFAULT 0, isbuilddaydata NUMBER(1) DEFAULT 0, balanceeven NUMBER(1) DEFAULT 0,
	isrealtime NUMBER(1) DEFAULT 0, issettle NUMBER(1) DEFAULT 0, istype NUMBER(1) DEFAULT 0, procedurename VARCHAR2(100));
CREATE SEQUENCE IF NOT EXISTS s_coaflexibility START WITH 100;
-- 账务参数：是否核算到根科目、取消送审，交换组件用户
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fm_rootaccount', '是否核算到最末级科目', '否', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fm_canceldeliver', '是否允许取消送审', '1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_user', '交换组件用户', 'fasp', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_password', '交换组件密码', 'fasp', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_appcode', '交换组件应用代码', '0001', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_receivercode', '交换组件接收方代码', '0001', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('receipt_exchange_datatype', '交换组件数据类型', '1', 1);
-- 会计年度（平台参数尚未写入时由账务补上，同值可重复执行）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('acctyear', '会计年度', '2010', 1);
-- 会计期间的起止日期（2010 年）
UPDATE t_fmterm SET startdate = DATE '2010-01-01', enddate = DATE '2010-01-31' WHERE termno = 1 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-02-01', enddate = DATE '2010-02-28' WHERE termno = 2 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-03-01', enddate = DATE '2010-03-31' WHERE termno = 3 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-04-01', enddate = DATE '2010-04-30' WHERE termno = 4 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-05-01', enddate = DATE '2010-05-31' WHERE termno = 5 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-06-01', enddate = DATE '2010-06-30' WHERE termno = 6 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-07-01', enddate = DATE '2010-07-31' WHERE termno = 7 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-08-01', enddate = DATE '2010-08-31' WHERE termno = 8 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-09-01', enddate = DATE '2010-09-30' WHERE termno = 9 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-10-01', enddate = DATE '2010-10-31' WHERE termno = 10 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-11-01', enddate = DATE '2010-11-30' WHERE termno = 11 AND startdate IS NULL;
UPDATE t_fmterm SET startdate = DATE '2010-12-01', enddate = DATE '2010-12-31' WHERE termno = 12 AND startdate IS NULL;
-- 总预算会计账（账套 1）的科目类别、人民币汇率
INSERT INTO t_fmaccountcls (acctclsid, acctclscode, acctclsname, dc, acctsystypeid, guid) SELECT 1, '1', '资产类', 1, 1, 'FMACCTCLS01' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountcls WHERE acctclsid = 1);
INSERT INTO t_fmaccountcls (acctclsid, acctclscode, acctclsname, dc, acctsystypeid, guid) SELECT 2, '2', '负债类', -1, 1, 'FMACCTCLS02' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountcls WHERE acctclsid = 2);
INSERT INTO t_fmaccountcls (acctclsid, acctclscode, acctclsname, dc, acctsystypeid, guid) SELECT 3, '3', '净资产类', -1, 1, 'FMACCTCLS03' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountcls WHERE acctclsid = 3);
INSERT INTO t_fmaccountcls (acctclsid, acctclscode, acctclsname, dc, acctsystypeid, guid) SELECT 4, '4', '收入类', -1, 1, 'FMACCTCLS04' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountcls WHERE acctclsid = 4);
INSERT INTO t_fmaccountcls (acctclsid, acctclscode, acctclsname, dc, acctsystypeid, guid) SELECT 5, '5', '支出类', 1, 1, 'FMACCTCLS05' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmaccountcls WHERE acctclsid = 5);
INSERT INTO t_fmexrate (rateid, brate, addallterm, cyid, termno) SELECT 1, 1, 1, 1, 1 FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmexrate WHERE rateid = 1);
-- 预算指标账(账套 2)的月度计划科目：控制类型 2 的控制科目 9002 取它(fasp-003-gl.sql)
MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, levelno, isleaf, status, dc) KEY (acctid) VALUES (9002, '9002', '月度计划', 2, 1, 1, 1, -1);
-- 预算指标账(账套 2)的可执行指标科目（别名 可执行指标）：控制类型 1 的控制科目，指标录入交易令的记账模板(fasp-003-pa.sql)和年初控制数切换(fasp-004.sql)取它；预算来源科目
MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, levelno, isleaf, status, dc, codealias) KEY (acctid) VALUES (9001, '9001', '可执行指标', 2, 1, 1, 1, -1, '可执行指标');
MERGE INTO t_fmaccount (acctid, acctcode, acctname, acctsystypeid, levelno, isleaf, status, dc) KEY (acctid) VALUES (9003, '9003', '预算来源', 2, 1, 1, 1, 1);
INSERT INTO t_fmvouchercls (vchclsid, vchclscode, vchclsname, vchclschar, isbudget, acctsystypeid, guid) SELECT 90002, '02', '指标凭证', '指', 1, 2, 'FMVCHCLS0202' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmvouchercls WHERE vchclsid = 90002);
-- 数据元：科目类别（建账套时按它生成账套的科目类别，代码别名 1 为借方）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ACCOUNTCLSENUM', 90001, '科目类别', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (90001, 'ACCOUNTCLSENUM', '1', '资产类', '1');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (90002, 'ACCOUNTCLSENUM', '2', '负债类', '-1');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (90003, 'ACCOUNTCLSENUM', '3', '净资产类', '-1');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (90004, 'ACCOUNTCLSENUM', '4', '收入类', '-1');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (90005, 'ACCOUNTCLSENUM', '5', '支出类', '1');
INSERT INTO t_fmvouchercls (vchclsid, vchclscode, vchclsname, vchclschar, isbudget, acctsystypeid, guid) SELECT 90001, '01', '记账凭证', '记', 0, 1, 'FMVCHCLS0101' FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmvouchercls WHERE vchclsid = 90001);
-- 凭证摘要（数据元 FMDIGEST）
CREATE TABLE IF NOT EXISTS t_fmdigest (
	digestid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(50), name VARCHAR2(500), acctsystypeid NUMBER(10),
	status NUMBER(18) DEFAULT 2, guid VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS s_fmdigest START WITH 1000000;
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, statuscolumn, guidcolumn) KEY (tablecode) VALUES ('T_FMDIGEST', '凭证摘要', 'T_FMDIGEST', 1, 72, 'DIGESTID', 'CODE', 'NAME', 'STATUS', 'GUID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn) KEY (tablecode) VALUES ('T_FMACCOUNTCLS', '科目类别', 'T_FMACCOUNTCLS', 1, 72, 'ACCTCLSID', 'ACCTCLSCODE', 'ACCTCLSNAME', 'GUID');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ACCOUNTCLS', 90003, '账套科目类别', 'T_FMACCOUNTCLS', 1, '1', 'N', 10, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('FMDIGEST', 90002, '凭证摘要', 'T_FMDIGEST', 1, '1', 'N', 10, 0);
-- 数据元：会计科目（表 t_fmaccount；科目的 status 不是数据元 STATUS 的代码，不登记状态列；别名列 codealias）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_FMACCOUNT', '会计科目', 'T_FMACCOUNT', 1, 72, 'ACCTID', 'ACCTCODE', 'ACCTNAME', 'SUPERID', 'LEVELNO', 'ISLEAF', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ACCOUNT', 90004, '会计科目', 'T_FMACCOUNT', 1, '1', 'N', 10, 0);
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_fmdigest' WHERE tablecode = 'T_FMDIGEST' AND columncode = 'DIGESTID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_fmaccountcls' WHERE tablecode = 'T_FMACCOUNTCLS' AND columncode = 'ACCTCLSID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_fmaccount' WHERE tablecode = 'T_FMACCOUNT' AND columncode = 'ACCTID';
-- 调度任务的触发器（只在没有时写入，不覆盖任务管理里改过的；next_fire_time 取过去的值，
-- 错过触发处理为 2（不补触发），调度器启动时按 cron 算出下次时间）
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'DayBalanceJobTrigger', 'fm', 'DayBalanceJob', 'fm', FALSE, '每日 23:00 日结', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'DayBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'DayBalanceJobTrigger', 'fm', '0 0 23 * * ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'DayBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'MonthBalanceJobTrigger', 'fm', 'MonthBalanceJob', 'fm', FALSE, '每月末 23:30 月结', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'MonthBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'MonthBalanceJobTrigger', 'fm', '0 30 23 L * ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'MonthBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'YearBalanceJobTrigger', 'fm', 'YearBalanceJob', 'fm', FALSE, '12 月 31 日 23:45 年结', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'YearBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'YearBalanceJobTrigger', 'fm', '0 45 23 31 12 ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'YearBalanceJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'LoadReceiptDataFromNetJobTrigger', 'fm', 'LoadReceiptDataFromNetJob', 'fm', FALSE, '每 10 分钟读共享目录回单', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'LoadReceiptDataFromNetJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'LoadReceiptDataFromNetJobTrigger', 'fm', '0 0/10 * * * ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'LoadReceiptDataFromNetJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'LoadReceiptDataFromExchangeAPIJobTrigger', 'fm', 'LoadReceiptDataFromExchangeAPIJob', 'fm', FALSE, '每 10 分钟从交换组件取回单', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'LoadReceiptDataFromExchangeAPIJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'LoadReceiptDataFromExchangeAPIJobTrigger', 'fm', '0 5/10 * * * ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'LoadReceiptDataFromExchangeAPIJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_triggers (trigger_name, trigger_group, job_name, job_group, is_volatile, description, next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time, misfire_instr) SELECT 'CoaFlexiJobTrigger', 'fm', 'CoaFlexiJob', 'fm', FALSE, '每日 1:00 科目柔性记账', 1, -1, 5, 'WAITING', 'CRON', 1, 2 FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_triggers WHERE trigger_name = 'CoaFlexiJobTrigger' AND trigger_group = 'fm');
INSERT INTO qrtz_cron_triggers (trigger_name, trigger_group, cron_expression, time_zone_id) SELECT 'CoaFlexiJobTrigger', 'fm', '0 0 1 * * ?', 'Asia/Shanghai' FROM dual WHERE NOT EXISTS (SELECT 1 FROM qrtz_cron_triggers WHERE trigger_name = 'CoaFlexiJobTrigger' AND trigger_group = 'fm');
-- 科目柔性与调度作业的关联
CREATE TABLE IF NOT EXISTS t_coaflexitaskrel (taskrelflexiid NUMBER(10) NOT NULL PRIMARY KEY, job_name VARCHAR2(200));

-- 账务的其余实体：年初余额、导入模板、回单、凭证模板、拨款、非税、科目规则、父子拆分、合并规则、预拨
CREATE TABLE IF NOT EXISTS t_fmbsbillfeedback (
	feedbackid NUMBER(10) NOT NULL PRIMARY KEY, bstypeid NUMBER(10), acctsystypeid NUMBER(10), bsbillid VARCHAR2(500), vchid NUMBER(10), recid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmbsbillfeedback START WITH 1000;
ALTER TABLE t_fmrceiptimporttable ADD COLUMN IF NOT EXISTS attribute1 VARCHAR2(500);
ALTER TABLE t_fmrceiptimporttable ADD COLUMN IF NOT EXISTS guid VARCHAR2(500);
ALTER TABLE t_fmrceiptimporttable ADD COLUMN IF NOT EXISTS groupfields VARCHAR2(500);
CREATE TABLE IF NOT EXISTS t_fmbankreceipttype (
	bankreceipttypeid NUMBER(10) NOT NULL PRIMARY KEY, accountnode NUMBER(10), acctid NUMBER(10), bankreceiptid NUMBER(10), bctypeid NUMBER(10), code VARCHAR2(500), ctrlid NUMBER(10), elementcode VARCHAR2(500), filter VARCHAR2(500), guid VARCHAR2(500), isaddbdgacc NUMBER(10), isneedsetctrlid NUMBER(10), name VARCHAR2(500), remark VARCHAR2(500), status NUMBER(10), vchtypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmbankreceipttype START WITH 1000;
ALTER TABLE t_fmaccountrule ADD COLUMN IF NOT EXISTS coacomorder VARCHAR2(500);
ALTER TABLE t_fmaccountrule ADD COLUMN IF NOT EXISTS isdefault NUMBER(10);
CREATE TABLE IF NOT EXISTS t_fmaccountruleel (
	acctruleelid NUMBER(10) NOT NULL PRIMARY KEY, acctid NUMBER(10), elattr VARCHAR2(500), elementcode VARCHAR2(500), elementname VARCHAR2(500), levelno NUMBER(10), maxlevelno NUMBER(10), selected NUMBER(10), sno NUMBER(10), acctruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmaccountruleel START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmautovouchrule (
	vchruleid NUMBER(10) NOT NULL PRIMARY KEY, columncode VARCHAR2(500), columnname VARCHAR2(500), apptypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmautovouchrule START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmyearinitbalrec (
	balrecid NUMBER(10) NOT NULL PRIMARY KEY, account NUMBER(10), acctsystype NUMBER(10), acctyear NUMBER(10), credit NUMBER(18,2), dc NUMBER(10), debit NUMBER(18,2), startbal NUMBER(18,2), term NUMBER(10), cycredit NUMBER(18,2), cydebit NUMBER(18,2), cystartbal NUMBER(18,2), acctseq NUMBER(10), accountcode VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmyearinitbalrec START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmdoelement (
	doelid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), elementcode VARCHAR2(500), filter VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmdoelement START WITH 1000;
-- 核算项目的默认值（明细）
CREATE TABLE IF NOT EXISTS t_fmdoeledefaultval (
	subid NUMBER(10) NOT NULL PRIMARY KEY, doelid NUMBER(10), columncode VARCHAR2(60), defaultval VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmdoeledefaultval START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmelementmapping (
	elementmappingid NUMBER(10) NOT NULL PRIMARY KEY, sourceelementcord VARCHAR2(500), sourceelementid NUMBER(10), targetelementcord VARCHAR2(500), acctsysid NUMBER(10), sourcecord VARCHAR2(500), targetcord VARCHAR2(500), targetelementid NUMBER(10), type NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmelementmapping START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmnontaxresultant (
	rid NUMBER(10) NOT NULL PRIMARY KEY, version NUMBER(10), datetime DATE);
CREATE SEQUENCE IF NOT EXISTS s_fmnontaxresultant START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmpaytype (
	paytypeid NUMBER(10) NOT NULL PRIMARY KEY, acctid NUMBER(10), inagencyid NUMBER(10), inbankaccountid NUMBER(10), outagencyid NUMBER(10), outbankaccountid NUMBER(10), acctsysid NUMBER(10), caccount NUMBER(10), paytypename VARCHAR2(500), outbankfilter VARCHAR2(500), appenum NUMBER(10), vchclsid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmpaytype START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmpayment (
	paymentid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), bankaccountcode VARCHAR2(500), bankaccountid NUMBER(10), bankid NUMBER(10), bankwholename VARCHAR2(500), bgtlevelcord VARCHAR2(500), bgtlevelid NUMBER(10), bgtlevelname VARCHAR2(500), createdate VARCHAR2(500), departmentid NUMBER(10), departmentname VARCHAR2(500), exchequeraccountid NUMBER(10), exchequeracctname VARCHAR2(500), no VARCHAR2(500), paymentdate VARCHAR2(500), remark VARCHAR2(500), seq VARCHAR2(500), userid NUMBER(10), vchattr_paymantids VARCHAR2(500), vchattr_yearfundacctids VARCHAR2(500), voucherclsid NUMBER(10), voucherclsname VARCHAR2(500), word VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmpayment START WITH 1000;
CREATE OR REPLACE VIEW vw_fmpayment AS SELECT * FROM t_fmpayment;
CREATE TABLE IF NOT EXISTS t_fmpaymentrelation (
	vchattr_paymantid NUMBER(10) NOT NULL PRIMARY KEY, vchattr_yearfundacctid NUMBER(10), paymentid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_fmpregivedefine (
	pgid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), bstypeid NUMBER(10), remark VARCHAR2(500), caccount NUMBER(10), daccount NUMBER(10), vchclsid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmpregivedefine START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvchtemplaterelation (
	relationid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), acctid NUMBER(10), apptype NUMBER(10), dataid NUMBER(10), datatype NUMBER(10), name VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmvchtemplaterelation START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvchuniterule (
	uniteruleid NUMBER(10) NOT NULL PRIMARY KEY, uniterulename VARCHAR2(500), ruleid NUMBER(10), isused NUMBER(10), vchclsid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvchuniterule START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvouchertemplate (
	vchmouldid NUMBER(10) NOT NULL PRIMARY KEY, creater VARCHAR2(500), createtime DATE, mouldtype NUMBER(10), acctsystypeid NUMBER(10), vchclsid NUMBER(10), vchmouldname VARCHAR2(500), apptype NUMBER(10), vchmouldcode VARCHAR2(500), absolute NUMBER(10), consacct NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvouchertemplate START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmirrvchtemp (
	vchmouldid NUMBER(10) NOT NULL PRIMARY KEY, creater VARCHAR2(500), createtime DATE, mouldtype NUMBER(10), acctsystypeid NUMBER(10), vchclsid NUMBER(10), vchmouldname VARCHAR2(500), apptype NUMBER(10), vchmouldcode VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmirrvchtemp START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coapaternityspilt (
	paternityspiltid NUMBER(10) NOT NULL PRIMARY KEY, paternitycode VARCHAR2(500), sourceelement VARCHAR2(500), flexibilityid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coapaternityspilt START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmreceiptimportcode (
	id NUMBER(10) NOT NULL PRIMARY KEY, elementcode VARCHAR2(500), codevalue VARCHAR2(500), codename VARCHAR2(500), codetypecomment VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportcode START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmreceiptimportdic (
	columnid NUMBER(10) NOT NULL PRIMARY KEY, ischeck NUMBER(5), columnindex NUMBER(10), datalength NUMBER(10), datalengthinner NUMBER(10), datatype VARCHAR2(500), datatypeinner VARCHAR2(500), defaultvalue VARCHAR2(500), columncode VARCHAR2(500), forcenonnull NUMBER(5), forcenonvalue NUMBER(5), isused NUMBER(5), columnname VARCHAR2(500), nullable NUMBER(5), sourcecolumn VARCHAR2(500), scale NUMBER(5), scaleinner NUMBER(5), sourceelement VARCHAR2(500), sourcetable VARCHAR2(500), systempretag NUMBER(5), tablecode VARCHAR2(500), tablecodeinner VARCHAR2(500), targetcolumn VARCHAR2(500), fieldtype NUMBER(10), getinfo NUMBER(10), glfieldname VARCHAR2(500), isfilter NUMBER(10), outerfieldnm VARCHAR2(500), displayorder NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportdic START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmreceiptimportfile (
	id NUMBER(10) NOT NULL PRIMARY KEY, issaved NUMBER(10), toreplace NUMBER(10), creator NUMBER(10), departcode VARCHAR2(500), filename VARCHAR2(500), importtime DATE, periodcode VARCHAR2(500), datatablecode VARCHAR2(500), recdate VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportfile START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmreceiptimportlog (
	id NUMBER(10) NOT NULL PRIMARY KEY, creator NUMBER(10), filename VARCHAR2(500), importtime DATE, issucceed NUMBER(5), message VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmreceiptimportlog START WITH 1000;

-- 科目柔性规则、COA 组成、父子拆分、年初余额明细、拨款单明细、模板合并规则、非税分成、代码对照
CREATE TABLE IF NOT EXISTS t_coaaccount (
	coaaccountid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), account NUMBER(10), coaaccountcode VARCHAR2(500), coaaccountspec VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_coaaccount START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coacompages (
	coacompagesid NUMBER(10) NOT NULL PRIMARY KEY, flexibilityid NUMBER(10), coacompagesrule VARCHAR2(500), coacompagesrulespec VARCHAR2(500), account NUMBER(10), coaaccountcode VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_coacompages START WITH 1000;
-- 删除补齐规则（FlexiRuleBO.deleteCoaValuesByRuleId）按规则删组合，要 flexiruleid 列
ALTER TABLE t_coacompages ADD COLUMN IF NOT EXISTS flexiruleid NUMBER(10);
CREATE TABLE IF NOT EXISTS t_coaflexirule (
	flexiruleid NUMBER(10) NOT NULL PRIMARY KEY, flexibilityid NUMBER(10), account VARCHAR2(500), isupdate NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coaflexirule START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coaflexiruleelementitem (
	flexiruleitemid NUMBER(10) NOT NULL PRIMARY KEY, flexiruleid NUMBER(10), coacode VARCHAR2(500), coafield VARCHAR2(500), coaname VARCHAR2(500), coasort NUMBER(10), coatype NUMBER(10), codeformat VARCHAR2(500), codetype NUMBER(10), sourcecode VARCHAR2(500), sourcename VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_coaflexiruleelementitem START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coaflexiruleitemvalue (
	flexiruleitemvalueid NUMBER(10) NOT NULL PRIMARY KEY, flexiruleitemid NUMBER(10), groupno NUMBER(10), coacode VARCHAR2(500), valuetype NUMBER(10), valuestart NUMBER(10), valueend NUMBER(10), levelno NUMBER(10), groupdirect NUMBER(10), flexiruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coaflexiruleitemvalue START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmyearinitbalmaster (
	masterrecid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), isbalance NUMBER(10), recdate DATE, term NUMBER(10), year VARCHAR2(500), poster NUMBER(10), posttime VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmyearinitbalmaster START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmyearinitbalrecdetail (
	balrecdetailid NUMBER(10) NOT NULL PRIMARY KEY, balrecid NUMBER(10), acctseqsub NUMBER(10), cycredit NUMBER(18,2), cydebit NUMBER(18,2), cystartbal NUMBER(18,2), credit NUMBER(18,2), debit NUMBER(18,2), startbal NUMBER(18,2), dc NUMBER(10), acctseq NUMBER(10), acctyear NUMBER(10), acctdate VARCHAR2(500), term NUMBER(10), rate NUMBER(18,2), acctsystype NUMBER(10), account NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmyearinitbalrecdetail START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmelementcodemapping (
	mappingid NUMBER(10) NOT NULL PRIMARY KEY, targetcode VARCHAR2(500), sourceelementcode VARCHAR2(500), targetelementcode VARCHAR2(500), sourcecode VARCHAR2(500), sourceacctsys VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmelementcodemapping START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmmouldsubacct (
	vchmouldsubid NUMBER(10) NOT NULL PRIMARY KEY, vchmouldid NUMBER(10), acctid NUMBER(10), digest NUMBER(10), dealmode NUMBER(10), dcflag NUMBER(10), groupno VARCHAR2(500), transferway NUMBER(10), months NUMBER(10), remark VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmmouldsubacct START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmpaybilldetail (
	rid NUMBER(10) NOT NULL PRIMARY KEY, accounttype NUMBER(10), county VARCHAR2(500), inbankacctno VARCHAR2(500), acctsysid NUMBER(10), billids VARCHAR2(500), paytypeid NUMBER(10), status NUMBER(10), amt NUMBER(18,2), createdate VARCHAR2(500), jobno NUMBER(10), outbankaccountid NUMBER(10), paydate VARCHAR2(500), purpose VARCHAR2(500), recid NUMBER(10), userid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_fmpaymentrecord (
	recid NUMBER(10) NOT NULL PRIMARY KEY, paymentid NUMBER(10), amt NUMBER(18,2), expfuncid NUMBER(10), expfuncname VARCHAR2(500), year VARCHAR2(500), month VARCHAR2(500));
CREATE TABLE IF NOT EXISTS t_fmvchtmpuniterule (
	uniteruleid NUMBER(10) NOT NULL PRIMARY KEY, acctsystypeid NUMBER(10), recordsid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvchtmpuniterule START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmnontaxshare (
	shareid NUMBER(10) NOT NULL PRIMARY KEY, expfunc VARCHAR2(500), proporlevel VARCHAR2(500), sharerate NUMBER(18,2));
CREATE SEQUENCE IF NOT EXISTS s_fmnontaxshare START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coapaternityfath (
	paternityfathid NUMBER(10) NOT NULL PRIMARY KEY, paternityspiltid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coapaternityfath START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coapaternityson (
	nrowid NUMBER(10) NOT NULL PRIMARY KEY, paternityfathid NUMBER(10), code VARCHAR2(500), elementid NUMBER(10), name VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_coapaternityson START WITH 1000;
-- 科目柔性记账结果（余额表）、账套余额表、月余额视图
CREATE TABLE IF NOT EXISTS t_coaflexirecord (
	flexibilityid NUMBER(10), flexiruleid NUMBER(10), account NUMBER(10), coaaccountid NUMBER(10), coaaccountcode VARCHAR2(200),
	coaaccountspec VARCHAR2(500), acctyear NUMBER(4), acctterm NUMBER(4), acctdate VARCHAR2(10), startbal NUMBER(18,2) DEFAULT 0,
	termdebit NUMBER(18,2) DEFAULT 0, termcredit NUMBER(18,2) DEFAULT 0, endbal NUMBER(18,2) DEFAULT 0,
	agentbank NUMBER(10), expfunc NUMBER(10), bdgagency NUMBER(10), program NUMBER(10), paytype NUMBER(10),
	expeconormic NUMBER(10), income NUMBER(10), settlemode NUMBER(10), programtype NUMBER(10));
CREATE TABLE IF NOT EXISTS t_coaaccountendbal_day (
	coaaccountid NUMBER(10), acctsystypeid NUMBER(10), account NUMBER(10), acctyear NUMBER(4), term NUMBER(4), acctdate VARCHAR2(10),
	startbal NUMBER(18,2) DEFAULT 0, debit NUMBER(18,2) DEFAULT 0, credit NUMBER(18,2) DEFAULT 0, endbal NUMBER(18,2) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_coaaccountendbal_month AS SELECT * FROM t_coaaccountendbal_day WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS t_coaaccountendbal_period AS SELECT * FROM t_coaaccountendbal_day WHERE 1 = 0;
CREATE OR REPLACE VIEW mv_coaacctendbal_month AS SELECT * FROM t_coaaccountendbal_month;
-- 科目月累计（结账检查取期结平科目当前期间的期末余额）：账套月余额表各 COA 科目在期间的行
CREATE OR REPLACE VIEW t_fmcoamonth AS SELECT coaaccountid coamonthid, acctsystypeid, account, acctyear, term acctterm,
	startbal, debit termdebit, credit termcredit, endbal FROM t_coaaccountendbal_month;
-- 拨款登记、缴库（非税）
CREATE TABLE IF NOT EXISTS t_fmpayinfo (recid NUMBER(10) NOT NULL PRIMARY KEY, unpayamt NUMBER(18,2) DEFAULT 0, payedamt NUMBER(18,2) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_fmtaxturnininner (
	rid NUMBER(10) NOT NULL PRIMARY KEY, printnum NUMBER(5) DEFAULT 0, createmonth NUMBER(2), billids VARCHAR2(2000), sno NUMBER(10),
	agency NUMBER(10), expfunc NUMBER(10), proporlevel NUMBER(10), agentbank NUMBER(10), incomeexpmanage NUMBER(10), paydate VARCHAR2(10),
	amt NUMBER(18,2), outbankacctid NUMBER(10), inbankacctid NUMBER(10), remark VARCHAR2(500), createdate VARCHAR2(10), skgk VARCHAR2(60),
	acctid NUMBER(10), totalamt NUMBER(18,2), undoamt NUMBER(18,2));
CREATE OR REPLACE VIEW v_turnin AS SELECT * FROM t_fmtaxturnininner;
-- 旧凭证导入的临时表（FmImportData 按字符串读取各列）
CREATE TABLE IF NOT EXISTS tmp_autovoucher_dc (
	acctsystypeid VARCHAR2(10), termno VARCHAR2(4), vchno VARCHAR2(10), vchclsid VARCHAR2(10), vchattr VARCHAR2(4), acctdate VARCHAR2(10),
	h_r_digest VARCHAR2(500), i_r_dc VARCHAR2(2), j_cctcode VARCHAR2(60), k_code VARCHAR2(60), l_code VARCHAR2(60), m_code VARCHAR2(60),
	n_code VARCHAR2(60), o_code VARCHAR2(60), p_code VARCHAR2(60), r_code VARCHAR2(30));
-- 总账字段表上账务读取的数据项名称
ALTER TABLE t_glcolumn ADD COLUMN IF NOT EXISTS elementname VARCHAR2(200);
-- 拨款类型科目、凭证模板分录与明细、凭证规则、水利基金模板分录
CREATE TABLE IF NOT EXISTS t_fmpaytypeacct (
	id NUMBER(10) NOT NULL PRIMARY KEY, acctid NUMBER(10), columncode VARCHAR2(500), seq NUMBER(10), paytypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmpaytypeacct START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvouchertemplatedetail (
	detailid NUMBER(10) NOT NULL PRIMARY KEY, acctid NUMBER(10), digest VARCHAR2(500), singleruleid NUMBER(10), scoperuleid NUMBER(10), vchmouldsubid NUMBER(10), templateuniteruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvouchertemplatedetail START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvouchertemplatesub (
	vchmouldsubid NUMBER(10) NOT NULL PRIMARY KEY, dcflag NUMBER(10), digestname VARCHAR2(500), acctid NUMBER(10), transferproportion NUMBER(10), transferway NUMBER(10), vouchertempid NUMBER(10), acctseq NUMBER(10), digestrule NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvouchertemplatesub START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmvouchrule (
	vchruleid NUMBER(10) NOT NULL PRIMARY KEY, vchmouldid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmvouchrule START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmirrvchtempsub (
	vchmouldsubid NUMBER(10) NOT NULL PRIMARY KEY, digestname VARCHAR2(500), acctid NUMBER(10), vchmouldid NUMBER(10), acctseq NUMBER(5), elementcode VARCHAR2(500), elementvalue NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmirrvchtempsub START WITH 1000;
ALTER TABLE t_fmpayinfo ADD COLUMN IF NOT EXISTS amt NUMBER(18,2);
-- 拨款单类型的流水号（FmPayTypeDAO.findMaxJobNo/updateMaxJobNo）
ALTER TABLE t_fmpaytype ADD COLUMN IF NOT EXISTS jobno NUMBER(10) DEFAULT 0;
-- 上年年初余额转入：本年调整临时表、上年往来明细（核算要素列同 T_GLRECORD；HQL 按 balrecid 排序，临时表留此列）
CREATE TABLE IF NOT EXISTS t_fmyearinitbalrecdetailtemp (
	balrecdetailid NUMBER(10) NOT NULL PRIMARY KEY, acctseqsub NUMBER(10), cycredit NUMBER(18,2), cydebit NUMBER(18,2), cystartbal NUMBER(18,2), credit NUMBER(18,2), debit NUMBER(18,2), startbal NUMBER(18,2), dc NUMBER(10), acctseq NUMBER(10), acctyear NUMBER(10), acctdate VARCHAR2(500), term NUMBER(10), rate NUMBER(18,2), ismatch NUMBER(10), prioracctsystypeid NUMBER(10), selectyear VARCHAR2(500), acctsystype NUMBER(10), account NUMBER(10), fundtype NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), expeconormic NUMBER(10), income NUMBER(10), programtype NUMBER(10), program NUMBER(10), bdgversion NUMBER(10), bdglevel NUMBER(10), departmentdivision NUMBER(10), bdgmanagedivision NUMBER(10), executemethod NUMBER(10), paytype NUMBER(10), agentbank NUMBER(10), bdgallow NUMBER(10), mainbody NUMBER(10), businesstype NUMBER(10), fundsource NUMBER(10), supplier NUMBER(10), charginginstitution NUMBER(10), admcharge NUMBER(10), proporlevel NUMBER(10), gatheringbankaccount NUMBER(10), paymentbankaccount NUMBER(10), settlemode NUMBER(10), incomeexpmanage NUMBER(10), element01 NUMBER(10), element02 NUMBER(10), element03 NUMBER(10), element04 NUMBER(10), element05 NUMBER(10), element06 NUMBER(10), element07 NUMBER(10), element08 NUMBER(10), element09 NUMBER(10), element10 NUMBER(10), element11 NUMBER(10), element12 NUMBER(10), element13 NUMBER(10), element14 NUMBER(10), element15 NUMBER(10), element16 NUMBER(10), element17 NUMBER(10), element18 NUMBER(10), element19 NUMBER(10), element20 NUMBER(10), currency NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmyearinitbalrecdetailtemp START WITH 1000;
CREATE TABLE IF NOT EXISTS t_fmprioryearinitbalrecdetail (
	balrecdetailid NUMBER(10) NOT NULL PRIMARY KEY, acctseqsub NUMBER(10), acctseq NUMBER(10), acctyear NUMBER(10), credit NUMBER(18,2), cycredit NUMBER(18,2), cydebit NUMBER(18,2), cystartbal NUMBER(18,2), dc VARCHAR2(500), debit NUMBER(18,2), startbal NUMBER(18,2), acctdate VARCHAR2(500), term NUMBER(10), rate NUMBER(18,2), curracctsystypeid NUMBER(10), selectyear VARCHAR2(500), acctsystype VARCHAR2(500), account VARCHAR2(500), fundtype VARCHAR2(500), bdgagency VARCHAR2(500), expfunc VARCHAR2(500), expeconormic VARCHAR2(500), income VARCHAR2(500), programtype VARCHAR2(500), program VARCHAR2(500), bdgversion VARCHAR2(500), bdglevel VARCHAR2(500), departmentdivision VARCHAR2(500), bdgmanagedivision VARCHAR2(500), executemethod VARCHAR2(500), paytype VARCHAR2(500), agentbank VARCHAR2(500), bdgallow VARCHAR2(500), mainbody VARCHAR2(500), businesstype VARCHAR2(500), fundsource VARCHAR2(500), supplier VARCHAR2(500), charginginstitution VARCHAR2(500), admcharge VARCHAR2(500), proporlevel VARCHAR2(500), gatheringbankaccount VARCHAR2(500), paymentbankaccount VARCHAR2(500), settlemode VARCHAR2(500), incomeexpmanage VARCHAR2(500), element01 VARCHAR2(500), element02 VARCHAR2(500), element03 VARCHAR2(500), element04 VARCHAR2(500), element05 VARCHAR2(500), element06 VARCHAR2(500), element07 VARCHAR2(500), element08 VARCHAR2(500), element09 VARCHAR2(500), element10 VARCHAR2(500), element11 VARCHAR2(500), element12 VARCHAR2(500), element13 VARCHAR2(500), element14 VARCHAR2(500), element15 VARCHAR2(500), element16 VARCHAR2(500), element17 VARCHAR2(500), element18 VARCHAR2(500), element19 VARCHAR2(500), element20 VARCHAR2(500), currency VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_fmprioryearinitbalrecdetail START WITH 1000;
ALTER TABLE t_fmyearinitbalrecdetailtemp ADD COLUMN IF NOT EXISTS balrecid NUMBER(10);
-- 拨款类型的拨款账户、凭证模板分录的要素明细、科目柔性规则要素的多选值（后两者的 DTO 无标识属性，表用代理键）
CREATE TABLE IF NOT EXISTS t_fmpayacct (paytypeid NUMBER(10) NOT NULL PRIMARY KEY);
-- 拨款单银行账号（拨款单保存时按账号查重）
CREATE TABLE IF NOT EXISTS t_fmpaybillacctinfo (bankacctno VARCHAR2(60) NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS t_fmmouldsubdetail (
	mouldsubdetailid NUMBER(10) NOT NULL PRIMARY KEY, vchmouldsubid NUMBER(10), elementcode VARCHAR2(60), elementvalue NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_fmmouldsubdetail START WITH 1000;
CREATE TABLE IF NOT EXISTS t_coaflexiruleeitemmutivalue (
	mutivalueid NUMBER(10) NOT NULL PRIMARY KEY, flexiruleitemvalueid NUMBER(10), itemvalue NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coaflexiruleeitemmutivalue START WITH 1000;
-- 合并凭证的原凭证备份表（记账时按 newvchid 备份，同 T_GLVOUCHER 结构）
CREATE TABLE IF NOT EXISTS T_GLVOUCHERUNITEBAK AS SELECT * FROM T_GLVOUCHER WHERE 1=0;
-- 相关账户凭证模板的明细条件（FmVchtmpRecordDTO）
CREATE TABLE IF NOT EXISTS t_fmvchtmprecord (
	vchtmprecordid NUMBER(10) NOT NULL PRIMARY KEY, vchmouldsubid NUMBER(10), digestrule NUMBER(5) DEFAULT 0, percents NUMBER(18,4),
	uplimit NUMBER(18,2), amt NUMBER(18,2), digest VARCHAR2(500),
	INDEXLEVEL NUMBER(10) DEFAULT 0, MANAGEMENTTYPE NUMBER(10) DEFAULT 0, ACCTSYSTYPE NUMBER(10) DEFAULT 0, ACCOUNT NUMBER(10) DEFAULT 0, FUNDTYPE NUMBER(10) DEFAULT 0, BDGAGENCY NUMBER(10) DEFAULT 0, EXPFUNC NUMBER(10) DEFAULT 0, EXPECONORMIC NUMBER(10) DEFAULT 0, INCOME NUMBER(10) DEFAULT 0, PROGRAMTYPE NUMBER(10) DEFAULT 0, PROGRAM NUMBER(10) DEFAULT 0, BDGVERSION NUMBER(10) DEFAULT 0, BDGLEVEL NUMBER(10) DEFAULT 0, DEPARTMENTDIVISION NUMBER(10) DEFAULT 0, BDGMANAGEDIVISION NUMBER(10) DEFAULT 0, EXECUTEMETHOD NUMBER(10) DEFAULT 0, PAYTYPE NUMBER(10) DEFAULT 0, AGENTBANK NUMBER(10) DEFAULT 0, BDGALLOW NUMBER(10) DEFAULT 0, MAINBODY NUMBER(10) DEFAULT 0, BUSINESSTYPE NUMBER(10) DEFAULT 0, FUNDSOURCE NUMBER(10) DEFAULT 0, SUPPLIER NUMBER(10) DEFAULT 0, CHARGINGINSTITUTION NUMBER(10) DEFAULT 0, ADMCHARGE NUMBER(10) DEFAULT 0, PROPORLEVEL NUMBER(10) DEFAULT 0, GATHERINGBANKACCOUNT NUMBER(10) DEFAULT 0, PAYMENTBANKACCOUNT NUMBER(10) DEFAULT 0, SETTLEMODE NUMBER(10) DEFAULT 0, INCOMEEXPMANAGE NUMBER(10) DEFAULT 0, ELEMENT01 NUMBER(10) DEFAULT 0, ELEMENT02 NUMBER(10) DEFAULT 0, ELEMENT03 NUMBER(10) DEFAULT 0, ELEMENT04 NUMBER(10) DEFAULT 0, ELEMENT05 NUMBER(10) DEFAULT 0, ELEMENT06 NUMBER(10) DEFAULT 0, ELEMENT07 NUMBER(10) DEFAULT 0, ELEMENT08 NUMBER(10) DEFAULT 0, ELEMENT09 NUMBER(10) DEFAULT 0, ELEMENT10 NUMBER(10) DEFAULT 0, ELEMENT11 NUMBER(10) DEFAULT 0, ELEMENT12 NUMBER(10) DEFAULT 0, ELEMENT13 NUMBER(10) DEFAULT 0, ELEMENT14 NUMBER(10) DEFAULT 0, ELEMENT15 NUMBER(10) DEFAULT 0, ELEMENT16 NUMBER(10) DEFAULT 0, ELEMENT17 NUMBER(10) DEFAULT 0, ELEMENT18 NUMBER(10) DEFAULT 0, ELEMENT19 NUMBER(10) DEFAULT 0, ELEMENT20 NUMBER(10) DEFAULT 0, CURRENCY NUMBER(10) DEFAULT 0, BDGDOCNO NUMBER(10) DEFAULT 0, TEXT1 VARCHAR2(500), TEXT2 VARCHAR2(500), TEXT3 VARCHAR2(500), TEXT4 VARCHAR2(500), TEXT5 VARCHAR2(500), TEXT6 VARCHAR2(500), TEXT7 VARCHAR2(500), TEXT8 VARCHAR2(500), TEXT9 VARCHAR2(500), TEXT10 VARCHAR2(500), BDGYEAR NUMBER(10) DEFAULT 0, "MONTH" NUMBER(10) DEFAULT 0, BILLCODE VARCHAR2(500), USERID NUMBER(10) DEFAULT 0, PREPAYTAG NUMBER(10) DEFAULT 0, SOURCETAG NUMBER(10) DEFAULT 0, EXPBYINCFLAG NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_fmvchtmprecord START WITH 1000;
-- 科目柔性的科目组合与总账分录的对照（柔性定义的 togltablename 按此表的结构校验）
ALTER TABLE t_coaflexirecord ADD COLUMN IF NOT EXISTS flexibidataid NUMBER(10);
CREATE TABLE IF NOT EXISTS t_coaflexitogl (flexibidataid NUMBER(10), vchid NUMBER(10), recid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_coaflexirecord START WITH 1000;
-- 数据库包 PKG_COA（COA 科目、记账、月结）、PKG_CHKVCHNO（凭证号）、PKG_ACCOUNTTABLE（账表），见其 Java 类
CREATE SCHEMA IF NOT EXISTS PKG_COA;
CREATE ALIAS IF NOT EXISTS PKG_COA.BUILDCOAACCOUNT FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.BuildCOAAccount";
CREATE ALIAS IF NOT EXISTS PKG_COA.BUILDCOABATCHALL FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.BuildCOABatchAll";
CREATE ALIAS IF NOT EXISTS PKG_COA.KEEPACCOUNTVCH FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.KeepAccountVch";
CREATE ALIAS IF NOT EXISTS PKG_COA.KEEPACCOUNTBYBAL FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.KeepAccountByBal";
CREATE ALIAS IF NOT EXISTS PKG_COA.KEEPACCOUNTBYVCH FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.KeepAccountByVch";
CREATE ALIAS IF NOT EXISTS PKG_COA.KEEPACCOUNTMONTH FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.KeepAccountMonth";
CREATE ALIAS IF NOT EXISTS PKG_COA.REDOKEEPACCOUNTALL FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.RedoKeepAccountAll";
-- 不在包中的月结过程 monthBalance（年度的模式中）
CREATE ALIAS IF NOT EXISTS MONTHBALANCE FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.monthBalance";
CREATE SCHEMA IF NOT EXISTS PKG_CHKVCHNO;
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.CONTINUUMVCHNO FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.continuumVchNo";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.RESETVCHNO FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.reSetVchno";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDCURRNOSERIVOUCHER FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findcurrnoserivoucher";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.GETVOUCHERNOSERIAL FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.getVoucherNoSerial";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.RESETVCHNOSERI FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.reSetVchNoSeri";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.RESETNOSERIVCH FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.resetnoserivch";
CREATE SCHEMA IF NOT EXISTS PKG_ACCOUNTTABLE;
CREATE ALIAS IF NOT EXISTS PKG_ACCOUNTTABLE.P_ACCOUNTGL FOR "gov.calridor.fasp.fm.fmbusiness.accounttable.dao.PKG_ACCOUNTTABLE.P_AccountGL";
CREATE ALIAS IF NOT EXISTS PKG_ACCOUNTTABLE.P_ACCOUNTDETAIL FOR "gov.calridor.fasp.fm.fmbusiness.accounttable.dao.PKG_ACCOUNTTABLE.P_Accountdetail";
CREATE ALIAS IF NOT EXISTS PKG_ACCOUNTTABLE.P_MUTILCOLUMN FOR "gov.calridor.fasp.fm.fmbusiness.accounttable.dao.PKG_ACCOUNTTABLE.P_MutilColumn";
CREATE ALIAS IF NOT EXISTS PKG_ACCOUNTTABLE.P_ACCTELEMENTGATHER FOR "gov.calridor.fasp.fm.fmbusiness.accounttable.dao.PKG_ACCOUNTTABLE.P_AcctElementGather";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FM_FINANCEINITDATASET FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.fm_financeinitdataset";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FM_DELETE_ALL_DATASET FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.fm_delete_all_dataset";
CREATE SCHEMA IF NOT EXISTS PKG_FMACCOUNT;
-- 科目规则的两个过程写在 004 的 PKG_FMACCOUNT 类中（同一数据库包一个类）
CREATE ALIAS IF NOT EXISTS PKG_FMACCOUNT.CREATEACCTRULEDATA FOR "gov.calridor.fasp.fm.rpt.rptdetailquery.dao.PKG_FMACCOUNT.CreateAcctRuleData";
CREATE ALIAS IF NOT EXISTS PKG_FMACCOUNT.SYNCACCTRULE FOR "gov.calridor.fasp.fm.rpt.rptdetailquery.dao.PKG_FMACCOUNT.SyncAcctRule";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDGLVOUCHERPAGECOUNT FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findglvoucherpagecount";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDGLVOUCHERBYPAGIN FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findglvoucherbypagin";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDGLRECORD FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findglrecord";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDGLRECORDCOUNTBYFILTER FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findglrecordcountbyfilter";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.FINDGLRECORDBYPAGIN FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.findglrecordbypagin";
CREATE ALIAS IF NOT EXISTS PKG_CHKVCHNO.RESETFMPAYBILLDETAILBILLIDS FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_CHKVCHNO.resetfmpaybilldetailbillids";
CREATE ALIAS IF NOT EXISTS PKG_COA.ENABLEFLEXIBILITY FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.enableflexibility";
CREATE SCHEMA IF NOT EXISTS PKG_FM_INIT;
CREATE ALIAS IF NOT EXISTS PKG_FM_INIT.MOVEYEARINIT FOR "gov.calridor.fasp.fm.balanceyearinit.PKG_FM_INIT.MoveYearInit";
-- 非税集成：非税总表（PKG_TAX.doChangerCode 写入，FmNontaxManageDAO 读取）；非税收缴系统在本机数据库的模式 NONTAX（系统参数 fm_nontax_dblink 指向它），
-- 其缴款书表 FI04 有两张待转入的缴款书
CREATE TABLE IF NOT EXISTS t_fmnontaxdata (
	rid NUMBER(10) NOT NULL PRIMARY KEY, groupno VARCHAR2(60), rowno NUMBER(10), status NUMBER(2) DEFAULT 0, billids VARCHAR2(60), paydate VARCHAR2(10),
	agency NUMBER(10), expfunc NUMBER(10), agentbank NUMBER(10), amt NUMBER(18,2), appenum NUMBER(10), recnum NUMBER(10), userid NUMBER(10), datetime DATE);
CREATE SEQUENCE IF NOT EXISTS s_fmnontaxdata START WITH 1000;
CREATE SCHEMA IF NOT EXISTS NONTAX;
CREATE TABLE IF NOT EXISTS NONTAX.fi04 (
	afi020 VARCHAR2(60) NOT NULL PRIMARY KEY, afi021 VARCHAR2(10), aaz006 VARCHAR2(60), aaz007 VARCHAR2(60), afi024 VARCHAR2(60), afi023 NUMBER(18,2),
	afi031 VARCHAR2(2), afi035 VARCHAR2(200), afi032 DATE);
INSERT INTO NONTAX.fi04 (afi020, afi021, aaz006, aaz007, afi024, afi023) SELECT 'FS2010000001', '20100105', '001', '20101', '01', 1200 FROM dual WHERE NOT EXISTS (SELECT 1 FROM NONTAX.fi04 WHERE afi020='FS2010000001');
INSERT INTO NONTAX.fi04 (afi020, afi021, aaz006, aaz007, afi024, afi023) SELECT 'FS2010000002', '20100105', '002', '20101', '01', 800 FROM dual WHERE NOT EXISTS (SELECT 1 FROM NONTAX.fi04 WHERE afi020='FS2010000002');
UPDATE t_pubsystemset SET paramdata='NONTAX' WHERE paramcode='fm_nontax_dblink' AND paramdata IS NULL;
CREATE SCHEMA IF NOT EXISTS PKG_TAX;
CREATE ALIAS IF NOT EXISTS PKG_TAX.DOCHANGERCODE FOR "gov.calridor.fasp.fm.nontax.PKG_TAX.doChangerCode";
-- 同步非税基础数据（PKG_TAX.doSynBaseInfo）：导出配置（按 idx 逐个要素，field 为代码列，elementtype 为非税系统的科目代码）、
-- 已导出的基础信息（flowno 为代码的 itemid）和非税系统的基础表 FI01（列同 FmNontaxManageDAO.saveFI01）；配置预算单位和支出功能分类两个要素
CREATE TABLE IF NOT EXISTS t_fmnontaxexportconfig (
	element VARCHAR2(60) NOT NULL PRIMARY KEY, idx NUMBER(10), field VARCHAR2(60), elementtype VARCHAR2(60), isisbn NUMBER(1) DEFAULT 0);
MERGE INTO t_fmnontaxexportconfig (element, idx, field, elementtype, isisbn) KEY (element) VALUES ('AGENCY', 1, 'code', 'AGENCY', 0);
MERGE INTO t_fmnontaxexportconfig (element, idx, field, elementtype, isisbn) KEY (element) VALUES ('EXPFUNC', 2, 'code', 'EXPFUNC', 0);
CREATE TABLE IF NOT EXISTS t_fmnontaxexportbaseinfo (
	rid NUMBER(10) NOT NULL, element VARCHAR2(60) NOT NULL, flowno NUMBER(18), code VARCHAR2(60), name VARCHAR2(200), status NUMBER(18),
	superno NUMBER(18), userid NUMBER(10), startdate DATE, enddate DATE, datetime VARCHAR2(30), PRIMARY KEY (element, rid));
CREATE TABLE IF NOT EXISTS NONTAX.fi01 (
	afi010 VARCHAR2(20), afi011 VARCHAR2(60), afi012 VARCHAR2(200), afi013 VARCHAR2(20), aaz032 VARCHAR2(2), afi015 VARCHAR2(20), aaz031 DATE,
	aaz006 DATE, aaz007 VARCHAR2(20), aaz009 VARCHAR2(20), afi016 VARCHAR2(60), aaa010 VARCHAR2(60), group_id VARCHAR2(60), afi017 VARCHAR2(60),
	afi018 VARCHAR2(60));
CREATE ALIAS IF NOT EXISTS PKG_TAX.DOSYNBASEINFO FOR "gov.calridor.fasp.fm.nontax.PKG_TAX.doSynBaseInfo";
-- 银行收入自动凭证：银行收入流水（T_INCOMEMAIN，wfstatus 09 已审核、19 已入账，FmAutoVchDAO.updateBankIncomeStatus 回写）、
-- 未入账流水的视图和单据类型 1001（FmVoucherEnum.AU_VCH_BANKINCOME_CODE，FmAutoDataView 按它找视图）；银行传来两笔已审核的收入
CREATE TABLE IF NOT EXISTS t_incomemain (
	rid NUMBER(10) NOT NULL PRIMARY KEY, billid VARCHAR2(60), wfstatus VARCHAR2(2), updatetime VARCHAR2(10), createtime VARCHAR2(10), creater NUMBER(10),
	assessor NUMBER(10), filename VARCHAR2(200), element15 NUMBER(10), expfunc NUMBER(10), fisklevel NUMBER(10), amt NUMBER(18,2),
	amt01 NUMBER(18,2), amt03 NUMBER(18,2), amt04 NUMBER(18,2), amt05 NUMBER(18,2), amt06 NUMBER(18,2));
CREATE OR REPLACE VIEW v_fmbankincome AS SELECT rid, billid billids, createtime, creater, assessor, filename, element15, expfunc, fisklevel, amt, amt01, amt03, amt04, amt05, amt06 FROM t_incomemain WHERE wfstatus='09';
INSERT INTO t_incomemain (rid, billid, wfstatus, createtime, creater, filename, amt, amt01) SELECT 1, 'SR20100001', '09', '20100106', 2, 'income20100106.txt', 500, 500 FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_incomemain WHERE rid=1);
INSERT INTO t_incomemain (rid, billid, wfstatus, createtime, creater, filename, amt, amt01) SELECT 2, 'SR20100002', '09', '20100107', 2, 'income20100107.txt', 300, 300 FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_incomemain WHERE rid=2);
INSERT INTO t_fmrceiptimporttable (id, datatablecode, codespec, tablecode, tablecodeinner, acctsystypeid, importtype) SELECT 9001, '1001', '银行收入', 'T_INCOMEMAIN', 'V_FMBANKINCOME', 1, 3 FROM dual WHERE NOT EXISTS (SELECT 1 FROM t_fmrceiptimporttable WHERE datatablecode='1001');
-- PKG_COA.checkCoaCompOnFlexi（科目组合规则冲突检查）和 PKG_IncomeAdjust.getIncome（科目余额），见其 Java 类
CREATE ALIAS IF NOT EXISTS PKG_COA.CHECKCOACOMPONFLEXI FOR "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.PKG_COA.checkCoaCompOnFlexi";
CREATE SCHEMA IF NOT EXISTS PKG_INCOMEADJUST;
CREATE ALIAS IF NOT EXISTS PKG_INCOMEADJUST.GETINCOME FOR "gov.calridor.fasp.fm.coaflexibility.dao.PKG_INCOMEADJUST.getIncome";
-- 旧凭证导入的分录数据区（FmImportData 按账套、期间和凭证号读取，各列按字符串读取）
CREATE TABLE IF NOT EXISTS t_md_truedata4 (
	b_accsystypespec VARCHAR2(10), c_termno VARCHAR2(4), g_v_vchno VARCHAR2(10), h_r_digest VARCHAR2(500), i_r_dc VARCHAR2(2), j_cctcode VARCHAR2(60),
	k_code VARCHAR2(60), l_code VARCHAR2(60), m_code VARCHAR2(60), n_code VARCHAR2(60), o_code VARCHAR2(60), p_code VARCHAR2(60), r_code VARCHAR2(30),
	element19 VARCHAR2(60), element20 VARCHAR2(60));
-- 回单类型：银行回单 YH01（共享目录导入，importtype 1）、人行回单 19（交换组件导入，importtype 2）。各有原始表和内置表
-- （内置表的 RID 取序列 S_<内置表名去掉 T_>）；回单类型列 DATATABLECODE 在原始表存银行单据编码、在内置表存 t_fmbankreceipttype 的 id；
-- 内置表在字典登记，DATATABLECODE 的来源要素 BANKRECEIPTTYPE（凭证模板据此找回单类型），BDGAGENCY 对总账分录的 AGENCY
CREATE TABLE IF NOT EXISTS T_FMYH01 (RID NUMBER(10), BILLIDS VARCHAR2(200), DATATABLECODE VARCHAR2(30), PAYNO NUMBER(10), AMT NUMBER(18,2), BDGAGENCY NUMBER(10));
CREATE TABLE IF NOT EXISTS T_FMYH01IN (RID NUMBER(10), BILLIDS VARCHAR2(200), DATATABLECODE NUMBER(10), PAYNO NUMBER(10), AMT NUMBER(18,2), BDGAGENCY NUMBER(10));
CREATE TABLE IF NOT EXISTS T_FM19 AS SELECT * FROM T_FMYH01 WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS T_FM19IN AS SELECT * FROM T_FMYH01IN WHERE 1 = 0;
CREATE SEQUENCE IF NOT EXISTS S_FMYH01IN START WITH 1000;
CREATE SEQUENCE IF NOT EXISTS S_FM19IN START WITH 1000;
MERGE INTO t_fmrceiptimporttable (id, datatablecode, codespec, tablecode, tablecodeinner, separatorname, separatorfile, indextablecode, indexperiod, indexdepart, indexdate, iskeepaccount, acctsystypeid, isneeddispose, vchattr, importtype, valuefields, acctid) KEY (id) VALUES (90001, 'YH01', '银行回单', 'T_FMYH01', 'T_FMYH01IN', '-', ',', 1, 2, 3, 4, 0, 1, 1, 6, 1, 'ctrlid,ctrltypeid', 9001);
MERGE INTO t_fmrceiptimporttable (id, datatablecode, codespec, tablecode, tablecodeinner, separatorname, separatorfile, indextablecode, indexperiod, indexdepart, indexdate, iskeepaccount, acctsystypeid, isneeddispose, vchattr, importtype, valuefields, acctid) KEY (id) VALUES (90002, '19', '人行回单', 'T_FM19', 'T_FM19IN', '-', ',', 1, 3, 2, 4, 0, 1, 1, 6, 2, 'ctrlid,ctrltypeid', 9001);
MERGE INTO t_fmreceiptimportdic (columnid, tablecode, tablecodeinner, columncode, columnname, columnindex, datatype, datalength, datatypeinner, datalengthinner, scale, scaleinner, fieldtype, isused, nullable, ischeck, getinfo, glfieldname, displayorder, forcenonnull, forcenonvalue, systempretag, isfilter) KEY (columnid)
	SELECT 90000 + t.n * 10 + c.n, t.tablecode, t.tablecodeinner, c.code, c.name, c.n, c.dt, c.len, c.dti, c.len, c.sc, c.sc, c.ft, 1, 1, 0, 0, c.gl, c.n, 0, 0, 0, 0
	FROM (SELECT 0 n, 'T_FMYH01' tablecode, 'T_FMYH01IN' tablecodeinner FROM dual UNION ALL SELECT 1, 'T_FM19', 'T_FM19IN' FROM dual) t,
	(SELECT 1 n, 'RID' code, '主键' name, 'N' dt, 'N' dti, 10 len, 0 sc, 1 ft, NULL gl FROM dual
	UNION ALL SELECT 2, 'BILLIDS', '文件名', 'S', 'S', 200, 0, 4, NULL FROM dual
	UNION ALL SELECT 3, 'DATATABLECODE', '银行单据类型', 'S', 'N', 10, 0, 7, NULL FROM dual
	UNION ALL SELECT 4, 'PAYNO', '支付令号', 'N', 'N', 10, 0, 6, 'objectids' FROM dual
	UNION ALL SELECT 5, 'AMT', '金额', 'N', 'N', 18, 2, 2, 'amt' FROM dual
	UNION ALL SELECT 6, 'BDGAGENCY', '预算单位', 'N', 'N', 10, 0, 0, 'bdgagency' FROM dual) c;
MERGE INTO t_fmbankreceipttype (bankreceipttypeid, bankreceiptid, code, name, isaddbdgacc, isneedsetctrlid, vchtypeid, bctypeid, accountnode, filter, status, acctid, ctrlid) KEY (bankreceipttypeid) VALUES (90001, 90001, '01', '银行到账', 2, 0, 1, 1, 1, 'dc = -1', 1, 0, 0);
MERGE INTO t_fmbankreceipttype (bankreceipttypeid, bankreceiptid, code, name, isaddbdgacc, isneedsetctrlid, vchtypeid, bctypeid, accountnode, filter, status, acctid, ctrlid) KEY (bankreceipttypeid) VALUES (90002, 90001, '02', '银行对账明细', 0, 0, 1, 1, 1, 'dc = 1', 1, 0, 0);
MERGE INTO t_fmbankreceipttype (bankreceipttypeid, bankreceiptid, code, name, isaddbdgacc, isneedsetctrlid, vchtypeid, bctypeid, accountnode, filter, status, acctid, ctrlid) KEY (bankreceipttypeid) VALUES (90003, 90002, '01', '人行划款', 2, 0, 1, 1, 1, 'dc = -1', 1, 0, 0);
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_FMYH01IN', '银行回单(内置)', 'T_FMYH01IN', 1, 72, 'RID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_FM19IN', '人行回单(内置)', 'T_FM19IN', 1, 72, 'RID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn) KEY (tablecode) VALUES ('T_FMBANKRECEIPTTYPE', '银行单据类型', 'T_FMBANKRECEIPTTYPE', 1, 72, 'BANKRECEIPTTYPEID', 'CODE', 'NAME', 'GUID');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BANKRECEIPTTYPE', 90021, '银行单据类型', 'T_FMBANKRECEIPTTYPE', 1, '1', 'N', 10, 0);
-- 分成级次（数据元 PROPORLEVEL，代码经数据元代码服务录入）：拨款明细按分录的 proporlevel 取级次名称
CREATE TABLE IF NOT EXISTS t_pubproporlevel (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubproporlevel START WITH 1000000;
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBPROPORLEVEL', '分成级次', 'T_PUBPROPORLEVEL', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PROPORLEVEL', 90022, '分成级次', 'T_PUBPROPORLEVEL', 1, '1', 'N', 18, 0);
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubproporlevel' WHERE tablecode = 'T_PUBPROPORLEVEL' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET sourceelement = 'BANKRECEIPTTYPE' WHERE columncode = 'DATATABLECODE' AND tablecode IN ('T_FMYH01IN', 'T_FM19IN');
UPDATE t_diccolumn SET sourceelement = 'AGENCY' WHERE columncode = 'BDGAGENCY' AND tablecode IN ('T_FMYH01IN', 'T_FM19IN');
-- 银行回单数据共享（回单生成凭证后登记，状态 1 成功、2 已取、3/4 删除后待取）
CREATE TABLE IF NOT EXISTS t_fmbankdatashare (
	rid NUMBER(10), bstypecode VARCHAR2(30), billtype VARCHAR2(30), status NUMBER(2), createdate DATE, donedate DATE, viewname VARCHAR2(60));
CREATE SCHEMA IF NOT EXISTS PKG_FM_RECEIPTIMPORT;
CREATE ALIAS IF NOT EXISTS PKG_FM_RECEIPTIMPORT.FINDPAYBILLBATCH FOR "gov.calridor.fasp.fm.receiptimport.PKG_FM_RECEIPTIMPORT.findPayBillBatch";
-- 回单文件登记时只写文件信息，是否已存内置表、是否覆盖缺省为 0；查找已生成凭证的单据时用的临时表
ALTER TABLE t_fmreceiptimportfile ALTER COLUMN issaved SET DEFAULT 0;
ALTER TABLE t_fmreceiptimportfile ALTER COLUMN toreplace SET DEFAULT 0;
CREATE TABLE IF NOT EXISTS t_tmpfmbsbillfeedback (bsbillid VARCHAR2(500));
