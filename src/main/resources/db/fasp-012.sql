-- 012 数据大集中：元数据、任务、审核、备份等表与序列(可重复执行)
-- 系统参数：采集级次(1中央 2省 3市 4县 5乡)与采集地区编码
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('dc_levelno', '数据大集中采集级次', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('dc_area', '数据大集中采集地区', '32', 1);

-- 产品
CREATE TABLE IF NOT EXISTS t_dcproducts (
	products VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), clientmodule VARCHAR2(500)
);
MERGE INTO t_dcproducts (products, name, clientmodule) KEY (products) VALUES ('TPMS', '数据大集中', '/portal/component?serviceId=datacommon_otherform_service&');
CREATE TABLE IF NOT EXISTS t_dcproductstoconfig (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, products VARCHAR2(50), elementcode VARCHAR2(60)
);

-- 采集表定义：表、字段、表头、列公式
CREATE TABLE IF NOT EXISTS t_dctable (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), title VARCHAR2(200), formtype VARCHAR2(10),
	issysform NUMBER(1), ordernum NUMBER(10), remark VARCHAR2(500), tablecode VARCHAR2(60), amtunit VARCHAR2(10),
	totalrow NUMBER(2), product VARCHAR2(50), levelno NUMBER(2), isincrement NUMBER(1), gathersql CLOB,
	isgather NUMBER(1), classify VARCHAR2(50), primarykey VARCHAR2(60), sequence VARCHAR2(100)
);
CREATE TABLE IF NOT EXISTS t_dccolumn (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, iskey NUMBER(1) DEFAULT 0, name VARCHAR2(200), columncode VARCHAR2(60),
	datatype VARCHAR2(20), maxlength VARCHAR2(10), minlength VARCHAR2(10), regexp VARCHAR2(200), format VARCHAR2(200),
	defaultval VARCHAR2(200), maxvalue NUMBER(18), minvalue NUMBER(18), thousand VARCHAR2(2), decimalvalue VARCHAR2(2),
	sourceelement VARCHAR2(60), sourcetable VARCHAR2(60), tablecode VARCHAR2(60), elementtype VARCHAR2(60),
	isadddetail NUMBER(1), style VARCHAR2(200), defaultrule VARCHAR2(200), isdefaultcol NUMBER(1) DEFAULT 0,
	elementitemid VARCHAR2(50), elementcode VARCHAR2(60), elementname VARCHAR2(200), elementisleaf VARCHAR2(2),
	elementsuperitemid VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS t_dchead (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), columncode VARCHAR2(60), width NUMBER(6), grade NUMBER(6),
	levelno NUMBER(2), columnvalue VARCHAR2(200), year VARCHAR2(4), isaddedit NUMBER(1), tablecode VARCHAR2(60),
	required NUMBER(1), ishide NUMBER(1) DEFAULT 0, isrelevance NUMBER(1), ismust NUMBER(1), sysyear VARCHAR2(4),
	userobj VARCHAR2(200), isedit NUMBER(1), istotal NUMBER(1), isleaf NUMBER(1), superitemid VARCHAR2(50),
	isorder NUMBER(1), ordernum NUMBER(6)
);
CREATE TABLE IF NOT EXISTS t_dcrule (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), tablecode VARCHAR2(60), columncode VARCHAR2(60),
	exptype VARCHAR2(10), innerexpression VARCHAR2(2000), outterexpression VARCHAR2(2000), userinner VARCHAR2(2000),
	innersql VARCHAR2(4000), outtersql VARCHAR2(4000), defaultrule VARCHAR2(200), useroutter VARCHAR2(2000),
	innercondition VARCHAR2(2000), outtercondition VARCHAR2(2000), isusing NUMBER(1), ordernum NUMBER(6)
);
CREATE SEQUENCE IF NOT EXISTS s_dcform_dynamic START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_programtype START WITH 1;

-- 任务分类、命名规则、权限、采集任务与任务日志
CREATE TABLE IF NOT EXISTS t_dctaskclassification (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), tasktype NUMBER(10), taskcycletype NUMBER(10),
	remark VARCHAR2(500), orderno NUMBER(6), levelno NUMBER(2), tsql CLOB, isreporting NUMBER(1), product VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS t_dccodenamerule (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, classitemid VARCHAR2(50), type NUMBER(1), maxseq VARCHAR2(10)
);
CREATE TABLE IF NOT EXISTS t_dccnamedetail (
	itemid VARCHAR2(50), name VARCHAR2(200), value VARCHAR2(200), ordernumber NUMBER(6)
);
CREATE SEQUENCE IF NOT EXISTS s_dccodenamerule START WITH 1;
CREATE TABLE IF NOT EXISTS t_dcpermission (
	itemid VARCHAR2(50), billid VARCHAR2(50), userid VARCHAR2(50), taskclassifyitemid VARCHAR2(50), permission VARCHAR2(2)
);
CREATE TABLE IF NOT EXISTS t_dctask (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, superitemid VARCHAR2(50), taskno VARCHAR2(60), taskname VARCHAR2(200),
	tasktypeid VARCHAR2(50), taskstatus VARCHAR2(2), levelno NUMBER(2), isleaf NUMBER(1), bdgagency VARCHAR2(50),
	tagarea VARCHAR2(50), startdate VARCHAR2(8), enddate VARCHAR2(8), receivedate VARCHAR2(8), senddate VARCHAR2(8),
	backdate VARCHAR2(8), remark VARCHAR2(500)
);
CREATE TABLE IF NOT EXISTS t_tpms_tasklog (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, taskid VARCHAR2(50), optime VARCHAR2(14), bdgagency VARCHAR2(50),
	oparea VARCHAR2(50), taskno VARCHAR2(60), taskname VARCHAR2(200), taskissued VARCHAR2(50), oldstate VARCHAR2(2),
	newstate VARCHAR2(2), opman VARCHAR2(60), ipaddress VARCHAR2(60)
);
CREATE TABLE IF NOT EXISTS t_dctasktoform (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, taskclassificyid VARCHAR2(50), tablecode VARCHAR2(60), levelno NUMBER(2),
	displayno NUMBER(6), changeno NUMBER(6), ishide NUMBER(1), central NUMBER(1), province NUMBER(1), city NUMBER(1),
	county NUMBER(1), bdgagency VARCHAR2(50)
);

-- 审核定义
CREATE TABLE IF NOT EXISTS t_dcauditdef (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), lform VARCHAR2(60), lfield VARCHAR2(2000),
	lwhere VARCHAR2(2000), operator NUMBER(2), rform VARCHAR2(60), rfield VARCHAR2(2000), rwhere VARCHAR2(2000),
	grouping VARCHAR2(2000), inaccuracy NUMBER(18,4), isinoutaudit NUMBER(1), sortindex NUMBER(6), explain VARCHAR2(500),
	budgetenabled NUMBER(1), agencyenabled NUMBER(1), isconnum NUMBER(1), projectabled NUMBER(1), product VARCHAR2(50),
	scale NUMBER(2), lsql VARCHAR2(4000), rsql VARCHAR2(4000), customsql VARCHAR2(4000), central NUMBER(1),
	province NUMBER(1), city NUMBER(1), audittype NUMBER(10), levelno NUMBER(2), alarmlevels NUMBER(2)
);
CREATE TABLE IF NOT EXISTS t_dcauditdeftable (
	auditid VARCHAR2(50), tablecode VARCHAR2(60)
);

-- 备份信息、备份日志、单位状态
CREATE TABLE IF NOT EXISTS t_dctablebackup (
	backupid VARCHAR2(50), batchno VARCHAR2(50), bdgagency NUMBER(10), formmodel VARCHAR2(60), backuptable VARCHAR2(60),
	usercode VARCHAR2(60), backuptime VARCHAR2(60), backupdate VARCHAR2(60), remark VARCHAR2(500), backuptype NUMBER(2),
	cycleset VARCHAR2(500)
);
CREATE SEQUENCE IF NOT EXISTS s_dcformbak START WITH 1;
CREATE TABLE IF NOT EXISTS t_dcformbacklog (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, backupdate VARCHAR2(10), backuptime VARCHAR2(19), backupstatus VARCHAR2(200),
	backupoption VARCHAR2(200), bdgagency NUMBER(10), usercode VARCHAR2(60)
);
CREATE SEQUENCE IF NOT EXISTS s_dcformbacklog START WITH 1;
CREATE TABLE IF NOT EXISTS t_dcreceiverstate (
	itemid VARCHAR2(50), code VARCHAR2(60), name VARCHAR2(200), bdgagency VARCHAR2(50), type VARCHAR2(10)
);

-- 附件
CREATE TABLE IF NOT EXISTS t_dcattach (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, filename VARCHAR2(200), filetype VARCHAR2(20), filesize NUMBER(10),
	filebinary BLOB, projectid VARCHAR2(50), type NUMBER(2)
);
CREATE TABLE IF NOT EXISTS t_dcmapperattach (
	itemid VARCHAR2(50), attachid VARCHAR2(50)
);

-- 关联计算与要素联动
CREATE SEQUENCE IF NOT EXISTS s_dcreleelementdetital START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_dcrelevancecomparam START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_dcrelevanceelement START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_dcrelevancecompute START WITH 1;

-- Oracle 字典视图在 H2 上的对应(代码按表名查 user_tables、user_tab_columns)
CREATE VIEW IF NOT EXISTS user_tables AS SELECT table_name FROM information_schema.tables WHERE table_schema = CURRENT_SCHEMA;
CREATE VIEW IF NOT EXISTS user_tab_columns AS SELECT table_name, column_name, data_type FROM information_schema.columns WHERE table_schema = CURRENT_SCHEMA;
