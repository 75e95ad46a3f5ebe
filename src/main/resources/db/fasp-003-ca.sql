-- 平台 A1（登录安全、用户角色权限、日志）：客户端文件、机构禁用、用户/角色/权限日志、同步对照（在各部分的脚本之后执行）
-- 客户端版本与下载、缓存文件（UserIdentityDAO、两个 CacheDAO）
CREATE TABLE IF NOT EXISTS t_pubcachedfiles (
	filecode VARCHAR2(100) NOT NULL PRIMARY KEY, filename VARCHAR2(200), fileversion NUMBER(10) DEFAULT 0,
	filecontent BLOB, filetype VARCHAR2(20), remark VARCHAR2(2000), filebelong VARCHAR2(100), upgradeorder NUMBER(10),
	ismainfile NUMBER(1) DEFAULT 0, filepath VARCHAR2(500));
MERGE INTO t_pubcachedfiles (filecode, filename, fileversion, filetype, remark, ismainfile) KEY (filecode)
	VALUES ('lbaf', 'gov.calridor.fasp.rcp.lbaf', 1, 'jar', '客户端', 1);
-- 机构禁用（DisableDAO）
CREATE TABLE IF NOT EXISTS t_cadisafunc (disafuncid NUMBER(10) NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS t_cadisaorgan (elementcode VARCHAR2(100) NOT NULL, itemid NUMBER(10) NOT NULL);
-- 平台操作日志：t_pubbusinesslog 的日志类型、操作类型、表（SystemLogDAO），各表的日志方式（t_dictable.logtype：1 SQL，2 记录）
ALTER TABLE t_pubbusinesslog ADD COLUMN IF NOT EXISTS logtype NUMBER(2);
ALTER TABLE t_pubbusinesslog ADD COLUMN IF NOT EXISTS operatetype NUMBER(2);
ALTER TABLE t_pubbusinesslog ADD COLUMN IF NOT EXISTS logtablecode VARCHAR2(100);
ALTER TABLE t_dictable ADD COLUMN IF NOT EXISTS logtype NUMBER(1) DEFAULT 0;
-- 用户、角色、数据权限、功能权限的记录日志（logsubid、logid 取自 s_pubbusinesslog）
CREATE TABLE IF NOT EXISTS t_causerlog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), userid NUMBER(10), state NUMBER(3),
	name VARCHAR2(2000), code VARCHAR2(2000), createdate DATE, updatedate DATE, overduedate DATE, organtype VARCHAR2(2000),
	onlinenum NUMBER(10), remark VARCHAR2(2000), type NUMBER(3), password VARCHAR2(2000), managerid NUMBER(10),
	userclsid NUMBER(10), organid NUMBER(10), loginmode NUMBER(10), cardcode VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_carolelog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), roleid NUMBER(10), name VARCHAR2(2000),
	code VARCHAR2(2000), state NUMBER(3), remark VARCHAR2(2000), createdate DATE, updatedate DATE, overduedate DATE,
	userclsid NUMBER(10), managerid NUMBER(10), ruleid NUMBER(10), datasourcetypeid NUMBER(10), subroleid VARCHAR2(2000),
	type NUMBER(10));
CREATE TABLE IF NOT EXISTS t_cadatarightlog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), datarightid NUMBER(10), createdate DATE,
	remark VARCHAR2(2000), accreditid NUMBER(10), userid NUMBER(10), roleid NUMBER(10), ruleid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_cadatarightsublog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), drsid NUMBER(10), roleid NUMBER(10),
	userid NUMBER(10), funcid NUMBER(10), ruleid NUMBER(10), accreditid NUMBER(10), allfunc NUMBER(1), alluser NUMBER(1));
CREATE TABLE IF NOT EXISTS t_cafuncrightlog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), funcrightid NUMBER(10), createdate DATE,
	remark VARCHAR2(2000), roleid NUMBER(10), funcid NUMBER(10), ruleid NUMBER(10), ruleclsid NUMBER(10), minor NUMBER(10));
-- 用户、角色、数据权限按记录写日志（Globals.LOG_SYSTEMLOG_ON 打开时）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, logtype) KEY (tablecode)
	VALUES ('T_CAUSER', '用户', 'T_CAUSER', 1, 71, 'USERID', 'CODE', 'NAME', 2);
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, logtype) KEY (tablecode)
	VALUES ('T_CAROLE', '角色', 'T_CAROLE', 1, 71, 'ROLEID', 'CODE', 'NAME', 2);
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, logtype) KEY (tablecode)
	VALUES ('T_CADATARIGHTSUB', '数据权限', 'T_CADATARIGHTSUB', 1, 71, 'DRSID', 2);
-- 免检的远程服务（servicetype=0）：登录、选年度、客户端版本，登录前的年度列表；
-- 以及其他系统调用的接口（每次调用带口令登录的 /EX/ExService，按调用方登录的上下级指标交易，上下级监控交换）
INSERT INTO t_secremoteservice (id, url, name, servicetype)
	SELECT s_secremoteservice.NEXTVAL, v.url, v.name, 0 FROM (VALUES
		('/SEC/UserAuthService', '登录'),
		('/SEC/DataSourceService', '年度数据源'),
		('/EX/ExService', '外部系统接口'),
		('/indi/IndiTransferService', '上下级指标交易'),
		('/LTINSPECT/Service', '上下级监控交换'),
		('/LTINSPECT/ExserverService', '上下级监控交换服务端')) v (url, name)
	WHERE NOT EXISTS (SELECT 1 FROM t_secremoteservice s WHERE s.url = v.url);
-- 数据同步对照（SyncRelationBO）：指标传送 convey 对照指标明细 T_BDGSUB 及其字段（引用数据元的字段按编码传送）
MERGE INTO t_syncdatatype (datatypeid, datatypecode) KEY (datatypeid) VALUES ('convey', 'convey');
MERGE INTO t_syncrelation (relationid, datatypeid, orderno, tableid, iselement) KEY (relationid)
	VALUES ('convey.T_BDGSUB', 'convey', 0, 'T_BDGSUB', 0);
INSERT INTO t_syncrelation (relationid, datatypeid, fieldid, orderno, tableid, iselement)
	SELECT 'convey.' || c.columnid, 'convey', c.columnid, c.columnid, 'T_BDGSUB', CASE WHEN c.sourceelement IS NULL THEN 0 ELSE 1 END
	FROM t_diccolumn c WHERE c.tablecode = 'T_BDGSUB'
	AND NOT EXISTS (SELECT 1 FROM t_syncrelation r WHERE r.relationid = 'convey.' || c.columnid);
-- 部门数据打包（DataPacking4DeptService）：各代码表按 t.elementcode 取其数据元；支出经济分类（表见 fasp-004.sql）、收支管理、预算来源及其类型、支出类型的代码表
ALTER TABLE t_pubagency ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'AGENCY';
ALTER TABLE t_pubprogram ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'PROGRAM';
ALTER TABLE t_pubfunc ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'FUNC';
ALTER TABLE t_pubfundtype ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'FUNDTYPE';
ALTER TABLE t_pubpaytype ADD COLUMN IF NOT EXISTS LEVELNO NUMBER(4) DEFAULT 1;
ALTER TABLE t_pubpaytype ADD COLUMN IF NOT EXISTS ISLEAF NUMBER(1) DEFAULT 1;
ALTER TABLE t_pubpaytype ADD COLUMN IF NOT EXISTS STATUS NUMBER(18) DEFAULT 2;
ALTER TABLE t_pubpaytype ADD COLUMN IF NOT EXISTS TYPE NUMBER(10) DEFAULT 1;
ALTER TABLE t_pubpaytype ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'PAYTYPE';
ALTER TABLE t_pubexpeconormic ADD COLUMN IF NOT EXISTS ISBNCODE VARCHAR2(50);
ALTER TABLE t_pubexpeconormic ADD COLUMN IF NOT EXISTS ELEMENTCODE VARCHAR2(100) DEFAULT 'EXPECONORMIC';
CREATE TABLE IF NOT EXISTS t_pubincomeexpmanage (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), SUPERITEMID NUMBER(18),
	LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2, ELEMENTCODE VARCHAR2(100) DEFAULT 'INCOMEEXPMANAGE');
CREATE TABLE IF NOT EXISTS t_pubindsource (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), SUPERITEMID NUMBER(18),
	LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2, ELEMENTCODE VARCHAR2(100) DEFAULT 'INDSOURCE');
CREATE TABLE IF NOT EXISTS t_pubindsrctype (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), SUPERITEMID NUMBER(18),
	LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2, ELEMENTCODE VARCHAR2(100) DEFAULT 'INDSRCTYPE');
CREATE TABLE IF NOT EXISTS t_pubpaykind (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), SUPERITEMID NUMBER(18), TYPE NUMBER(10) DEFAULT 1,
	LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2, ELEMENTCODE VARCHAR2(100) DEFAULT 'PAYKIND');
MERGE INTO t_pubexpeconormic (itemid, code, name) KEY (itemid) VALUES (1, '301', '工资福利支出');
MERGE INTO t_pubexpeconormic (itemid, code, name) KEY (itemid) VALUES (2, '302', '商品和服务支出');
MERGE INTO t_pubincomeexpmanage (itemid, code, name) KEY (itemid) VALUES (1, '1', '预算管理');
MERGE INTO t_pubindsource (itemid, code, name) KEY (itemid) VALUES (1, '1', '年初预算');
MERGE INTO t_pubindsrctype (itemid, code, name) KEY (itemid) VALUES (1, '1', '本级预算');
MERGE INTO t_pubpaykind (itemid, code, name) KEY (itemid) VALUES (1, '1', '基本支出');
MERGE INTO t_pubpaytype (itemid, code, name) KEY (itemid) VALUES (1, '1', '直接支付');
