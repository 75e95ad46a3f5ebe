-- 012 数据大集中：元数据、任务、审核、备份等表与序列(可重复执行)
-- 系统参数：采集级次(1中央 2省 3市 4县 5乡)与采集地区编码
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('dc_levelno', '数据大集中采集级次', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('dc_area', '数据大集中采集地区', '32', 1);

-- 产品
CREATE TABLE IF NOT EXISTS t_dcproducts (
	products VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), clientmodule VARCHAR2(500), parentid VARCHAR2(10),
	menuid VARCHAR2(10)
);
-- 产品的菜单目录：新建采集表的菜单挂在其下(parentid)，菜单号从 menuid 起顺序加一
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, deploytag, levelno, isleaf, status) KEY (menuid) VALUES (1200000, 0, 'tpms', '数据大集中', 12, 1, 1, 0, 2);
MERGE INTO t_dcproducts (products, name, clientmodule, parentid, menuid) KEY (products) VALUES ('TPMS', '数据大集中', '/portal/component?serviceId=datacommon_otherform_service&', '1200000', '1200000');
CREATE TABLE IF NOT EXISTS t_dcproductstoconfig (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, products VARCHAR2(50), elementcode VARCHAR2(60)
);

-- 采集表定义：表、字段、表头、列公式
CREATE TABLE IF NOT EXISTS t_dctable (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), title VARCHAR2(200), formtype VARCHAR2(10),
	issysform NUMBER(1), ordernum NUMBER(10), remark VARCHAR2(500), tablecode VARCHAR2(60), amtunit VARCHAR2(10),
	totalrow NUMBER(2), product VARCHAR2(50), levelno NUMBER(2), isincrement NUMBER(1), gathersql CLOB,
	isgather NUMBER(1), classify VARCHAR2(50), primarykey VARCHAR2(60) DEFAULT 'ITEMID', sequence VARCHAR2(100)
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
-- 列公式生成更新语句时按此表判断哪些元素是须加 nvl 的表字段（预算表的字段登记；采集表不登记）
CREATE TABLE IF NOT EXISTS t_budgetformcol (tablecode VARCHAR2(60), field VARCHAR2(60));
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
	backdate VARCHAR2(8), reportdate VARCHAR2(8), remark VARCHAR2(500)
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

-- 采集表类型及各类型的默认列、功能查询栏目、扩展属性
CREATE TABLE IF NOT EXISTS t_dcformtype (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), superitemid VARCHAR2(50), isleaf NUMBER(1)
);
MERGE INTO t_dcformtype (itemid, code, name, superitemid, isleaf) KEY (itemid) VALUES ('1', '1', '单位基本表', '0', 1);
MERGE INTO t_dcformtype (itemid, code, name, superitemid, isleaf) KEY (itemid) VALUES ('2', '2', '明细表', '0', 1);
CREATE TABLE IF NOT EXISTS t_dcformtypetocol (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, formtype NUMBER(10), name VARCHAR2(200), columncode VARCHAR2(60),
	datatype VARCHAR2(20), maxlength VARCHAR2(10), format VARCHAR2(200), defaultvalue VARCHAR2(200), thousand VARCHAR2(2),
	decimalvalue VARCHAR2(2), sourceelement VARCHAR2(60), elementtype VARCHAR2(60), style VARCHAR2(200),
	isdefaultcol NUMBER(1) DEFAULT 0, sourcetable VARCHAR2(60)
);
-- 每类表的默认列：主键 ITEMID、填报单位(参照预算单位)、所属任务
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol) KEY (itemid) VALUES ('1', 1, '主键', 'ITEMID', 'S', '50', 1);
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol, sourceelement, sourcetable) KEY (itemid) VALUES ('2', 1, '单位', 'BDGAGENCY', 'N', '10', 1, 'BUDGETBDGAGENCY', 'T_PUBAGENCY');
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol) KEY (itemid) VALUES ('3', 1, '任务', 'TASKID', 'S', '50', 1);
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol) KEY (itemid) VALUES ('4', 2, '主键', 'ITEMID', 'S', '50', 1);
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol, sourceelement, sourcetable) KEY (itemid) VALUES ('5', 2, '单位', 'BDGAGENCY', 'N', '10', 1, 'BUDGETBDGAGENCY', 'T_PUBAGENCY');
MERGE INTO t_dcformtypetocol (itemid, formtype, name, columncode, datatype, maxlength, isdefaultcol) KEY (itemid) VALUES ('6', 2, '任务', 'TASKID', 'S', '50', 1);
CREATE TABLE IF NOT EXISTS t_dcformtypefunccol (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, product VARCHAR2(50), name VARCHAR2(200), columncode VARCHAR2(60),
	datatype VARCHAR2(20), sourceelement VARCHAR2(60), elementtype VARCHAR2(60), width NUMBER(6), ordernum NUMBER(6)
);
CREATE TABLE IF NOT EXISTS t_dcextendattr (
	attrid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), type NUMBER(2)
);
CREATE TABLE IF NOT EXISTS t_dcattrtablemapper (
	tablecode VARCHAR2(60), attrid NUMBER(10)
);
CREATE TABLE IF NOT EXISTS t_dcattrcolumnmapper (
	tablecode VARCHAR2(60), columncode VARCHAR2(60), attrid NUMBER(10)
);
CREATE TABLE IF NOT EXISTS t_dcattrtaskmapper (
	taskid VARCHAR2(50), attrid NUMBER(10)
);

-- 处室、单位的表单权限组
-- 处室的单位分组列出全部预算单位及其主管处室
ALTER TABLE t_pubagency ADD COLUMN IF NOT EXISTS mofdepmanager NUMBER(18);
CREATE TABLE IF NOT EXISTS t_dcformmodelusergroup (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, bdgagency VARCHAR2(50), username VARCHAR2(200), usercode VARCHAR2(60)
);
CREATE TABLE IF NOT EXISTS t_dcformpermsetmain (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, formid VARCHAR2(50), perm VARCHAR2(10), consolename VARCHAR2(200),
	consolecode VARCHAR2(60), type NUMBER(1)
);
CREATE TABLE IF NOT EXISTS t_dcformpermsetsub (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, formelementid VARCHAR2(50), mainid VARCHAR2(50), perm VARCHAR2(10),
	consolename VARCHAR2(200), consolecode VARCHAR2(60), type NUMBER(1)
);
CREATE TABLE IF NOT EXISTS t_dcformmodelpermset (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, userid NUMBER(10), usercode VARCHAR2(60), consolecode VARCHAR2(60)
);
CREATE TABLE IF NOT EXISTS t_dctpsformmodelpermset (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, bdgagency VARCHAR2(50), consolecode VARCHAR2(60)
);

-- 要素联动与关联计算
CREATE TABLE IF NOT EXISTS t_dcrelevanceelement (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, configname VARCHAR2(200), product VARCHAR2(50), ctrlcol VARCHAR2(60),
	ctrledcol VARCHAR2(60), ctrltype VARCHAR2(10), relecol VARCHAR2(200), state NUMBER(1), mark VARCHAR2(500)
);
CREATE TABLE IF NOT EXISTS t_dcreleelementdetital (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, elementid VARCHAR2(50), ctrlid VARCHAR2(50), ctrledid VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS t_dcrelevancecompute (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, configname VARCHAR2(200), product VARCHAR2(50), outputtype VARCHAR2(10),
	sql CLOB, state NUMBER(1)
);
CREATE TABLE IF NOT EXISTS t_dcrelevancecomparam (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, paramname VARCHAR2(200), relevanceid VARCHAR2(50), paramtype VARCHAR2(10),
	paramorder NUMBER(6)
);

-- 表间关系：取数定义、列对应、公共表达式
CREATE TABLE IF NOT EXISTS t_dctablesdefine (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, name VARCHAR2(200), sourcetable VARCHAR2(60), tagtable VARCHAR2(60),
	ischange NUMBER(1), isenable NUMBER(1), definecode VARCHAR2(60), remark VARCHAR2(500), product VARCHAR2(50),
	condition VARCHAR2(4000), conditionsql VARCHAR2(4000), levelno NUMBER(2), isset NUMBER(1), sourcesql VARCHAR2(4000),
	sourcetype NUMBER(1)
);
CREATE TABLE IF NOT EXISTS t_dctablescorrespond (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, defineid VARCHAR2(50), colname VARCHAR2(200), expcontent VARCHAR2(4000),
	exptype VARCHAR2(10), refrelaction VARCHAR2(500), isvalid NUMBER(1), levelno NUMBER(2), columncode VARCHAR2(60),
	product VARCHAR2(50), expcondition VARCHAR2(4000), expname VARCHAR2(200)
);
CREATE TABLE IF NOT EXISTS t_dcpubexp (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, elementcode VARCHAR2(60), pubexpress VARCHAR2(4000), product VARCHAR2(50),
	bdgagency VARCHAR2(50), levelno NUMBER(2)
);

-- 任务分类下的表间取数与审核
CREATE TABLE IF NOT EXISTS t_dctasktotables (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, taskclassificyid VARCHAR2(50), formchangeid VARCHAR2(50), levelno NUMBER(2),
	isenable NUMBER(1), bdgagency VARCHAR2(50), sourcebdgagency VARCHAR2(50)
);
CREATE TABLE IF NOT EXISTS t_dctasktoaudit (
	billid VARCHAR2(50) NOT NULL PRIMARY KEY, taskclassificyid VARCHAR2(50), auditid VARCHAR2(50), levelno NUMBER(2),
	isenable NUMBER(1), bdgagency VARCHAR2(50), sourcebdgagency VARCHAR2(50)
);

-- 接收项目(TPMS)
CREATE TABLE IF NOT EXISTS t_tpmsprojectmain (
	itemid VARCHAR2(50) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), superitemid VARCHAR2(50), isleaf NUMBER(1)
);

-- 数据元（登记方法见 fasp-003.sql 的数据字典一节）：采集地区、处室、预算单位、审核类型、任务类型、任务周期
CREATE TABLE IF NOT EXISTS t_pubdcprovince (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubdcprovince START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubmanagedivision AS SELECT * FROM t_pubdcprovince WHERE 1 = 0;
ALTER TABLE t_pubmanagedivision ALTER COLUMN STATUS SET DEFAULT 2;
CREATE SEQUENCE IF NOT EXISTS s_pubmanagedivision START WITH 1000000;
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBDCPROVINCE', '采集地区', 'T_PUBDCPROVINCE', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBMANAGEDIVISION', '处室', 'T_PUBMANAGEDIVISION', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubdcprovince' WHERE tablecode = 'T_PUBDCPROVINCE' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubmanagedivision' WHERE tablecode = 'T_PUBMANAGEDIVISION' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET sourceelement = 'STATUS' WHERE columncode = 'STATUS' AND tablecode IN ('T_PUBDCPROVINCE', 'T_PUBMANAGEDIVISION');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('DCPROVINCE', 1201, '采集地区', 'T_PUBDCPROVINCE', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BDGMANAGEDIVISION', 1202, '处室', 'T_PUBMANAGEDIVISION', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BUDGETBDGAGENCY', 1203, '预算单位', 'T_PUBAGENCY', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('DCAUDITTYPE', 1204, '审核类型', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('DCTASKTYPE', 1205, '采集任务类型', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('DCTASKCYCLETYPE', 1206, '采集任务周期', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
-- 采集地区：省(dc_area 32)与两个市
MERGE INTO t_pubdcprovince (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (1, '32', '江苏省', NULL, 1, 0);
MERGE INTO t_pubdcprovince (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (2, '3201', '南京市', 1, 2, 1);
MERGE INTO t_pubdcprovince (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (3, '3202', '无锡市', 1, 2, 1);
MERGE INTO t_pubmanagedivision (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (1, '01', '预算处', NULL, 1, 1);
MERGE INTO t_pubmanagedivision (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (2, '02', '国库处', NULL, 1, 1);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120401, 'DCAUDITTYPE', '1', '表内审核');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120402, 'DCAUDITTYPE', '2', '表间审核');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120501, 'DCTASKTYPE', '1', '统计报表');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120502, 'DCTASKTYPE', '2', '专项调查');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120601, 'DCTASKCYCLETYPE', '1', '年报');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (120602, 'DCTASKCYCLETYPE', '2', '月报');

-- 任务日志 T_TPMS_TASKLOG 登记为采集表（任务日志页按采集表展示）
MERGE INTO t_dctable (billid, name, title, formtype, issysform, ordernum, tablecode, totalrow, product, levelno, primarykey) KEY (billid) VALUES ('TPMSTASKLOG', '任务日志', '任务日志', '1', 1, 0, 'T_TPMS_TASKLOG', 0, 'TPMS', 2, 'ITEMID');
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC01', '主键', 'ITEMID', 'S', 'T_TPMS_TASKLOG', 1);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH01', '主键', 'ITEMID', 100, 1, 1, 'T_TPMS_TASKLOG', 1, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC02', '任务', 'TASKID', 'S', 'T_TPMS_TASKLOG', 1);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH02', '任务', 'TASKID', 100, 2, 1, 'T_TPMS_TASKLOG', 1, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC03', '操作时间', 'OPTIME', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH03', '操作时间', 'OPTIME', 100, 3, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC04', '单位', 'BDGAGENCY', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH04', '单位', 'BDGAGENCY', 100, 4, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC05', '地区', 'OPAREA', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH05', '地区', 'OPAREA', 100, 5, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC06', '任务编号', 'TASKNO', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH06', '任务编号', 'TASKNO', 100, 6, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC07', '任务名称', 'TASKNAME', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH07', '任务名称', 'TASKNAME', 100, 7, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC08', '下达单位', 'TASKISSUED', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH08', '下达单位', 'TASKISSUED', 100, 8, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC09', '原状态', 'OLDSTATE', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH09', '原状态', 'OLDSTATE', 100, 9, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC10', '新状态', 'NEWSTATE', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH10', '新状态', 'NEWSTATE', 100, 10, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC11', '操作人', 'OPMAN', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH11', '操作人', 'OPMAN', 100, 11, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
MERGE INTO t_dccolumn (itemid, name, columncode, datatype, tablecode, isdefaultcol) KEY (itemid) VALUES ('TPMSLOGC12', 'IP地址', 'IPADDRESS', 'S', 'T_TPMS_TASKLOG', 0);
MERGE INTO t_dchead (itemid, name, columncode, width, grade, levelno, tablecode, ishide, isleaf, superitemid, ordernum) KEY (itemid) VALUES ('TPMSLOGH12', 'IP地址', 'IPADDRESS', 100, 12, 1, 'T_TPMS_TASKLOG', 0, 1, '0', 0);
