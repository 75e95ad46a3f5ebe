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
