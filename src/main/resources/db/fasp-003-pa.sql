-- 003-pa：凭证平台（pa）、规则（rule）、交易令（bc）所用的表（可重复执行）
-- 银行账户计算规则类别
CREATE TABLE IF NOT EXISTS t_pabankacctcalrutypecls (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), superitemid NUMBER(10),
	remark VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pabankacctcalrutypecls;

-- 交易令处理流程：beanid 为处理步骤的 Spring bean 名（见 spring/fasp-003-pa.xml）
CREATE TABLE IF NOT EXISTS t_bcprocess (id NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), beanid VARCHAR2(200), remark VARCHAR2(500));
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (1, '控制数冲销', 'bc.process.biz.ChargeOffControl');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (2, '临时数冲销', 'bc.process.biz.ChargeOffTemp');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (3, '年初控制数自动切换', 'bc.process.biz.ControlBdgAutoSwitch');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (4, '控制数余额', 'bc.process.biz.ControlBdgBalance');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (5, '控制数核销', 'bc.process.biz.ControlBdgChargeOff');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (6, '控制数切换', 'bc.process.biz.ControlBdgSwitch');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (7, '临时指标冲销', 'bc.process.biz.TempBdgChargeOff');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (8, '绝对设置目标', 'bc.process.fromto.AbsoluteSetTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (9, '子单批量来源目标', 'bc.process.fromto.BatchSubFromTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (10, '主单来源子单目标', 'bc.process.fromto.MainFromSubToVoucher');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (11, '主单目标子单来源', 'bc.process.fromto.MainToSubFrom');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (12, '主单设置来源目标', 'bc.process.fromto.MainVoucherSetFromTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (13, '主单设置目标', 'bc.process.fromto.MainVoucherSetTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (14, '混合来源目标', 'bc.process.fromto.MixFromTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (15, '按来源控制记录设置目标', 'bc.process.fromto.SetToByFromCtrl');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (16, '子单来源目标', 'bc.process.fromto.SubVoucherFromTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (17, '子单设置来源目标', 'bc.process.fromto.SubVoucherSetFromTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (18, '子单设置目标', 'bc.process.fromto.SubVoucherSetTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (19, '子单目标', 'bc.process.fromto.SubVoucherTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (20, '指标调整匹配', 'bc.process.matching.BdgAdjust');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (21, '指标追加匹配', 'bc.process.matching.BdgAppendMatch');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (22, '指标匹配', 'bc.process.matching.BdgMatch');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (23, '指标匹配处理', 'bc.process.matching.BdgMatchProcess');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (24, '指标匹配处理2', 'bc.process.matching.BdgMatchProcess2');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (25, '关联交易令的来源匹配', 'bc.process.matching.BdgSourceMatch4LinkBCType');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (26, '控制数退回', 'bc.process.matching.CtrlBack');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (27, '支付匹配', 'bc.process.matching.PayMatch');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (28, '支付匹配2', 'bc.process.matching.PayMatch2');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (29, '支付目标匹配', 'bc.process.matching.PayMatchTo');
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (30, '计划匹配', 'bc.process.matching.PlanMatch');

-- 年初预算自动转入执行：Quartz 任务（不带触发器，由任务管理 RemoteQuartzBPO 安排执行时间）
MERGE INTO qrtz_job_details (job_name, job_group, description, job_class_name, is_durable, is_volatile, is_stateful, requests_recovery) KEY (job_name, job_group) VALUES ('BcAutoTransferPlan', 'bc', '年初预算自动转入执行', 'gov.calridor.fasp.bc.plan.bpo.BcAutoTransferPlanBPO', '1', '0', '1', '0');

-- 范围规则：主规则、子规则、规则元素、元素取值，及其分类
CREATE TABLE IF NOT EXISTS t_ruscopemain (
	scoperuleid NUMBER(10) NOT NULL PRIMARY KEY, scoperulename VARCHAR2(200), remark VARCHAR2(2000), action VARCHAR2(4000),
	ruletypeid NUMBER(10), rusortid NUMBER(10), tablecode VARCHAR2(60), salience NUMBER(10), setelement VARCHAR2(200));
CREATE TABLE IF NOT EXISTS t_ruscopesub (
	scopesubid NUMBER(10) NOT NULL PRIMARY KEY, scopesubname VARCHAR2(200), sequenceno NUMBER(10), remark VARCHAR2(2000),
	scoperuleid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_ruscopeitem (
	scopeitemid NUMBER(10) NOT NULL PRIMARY KEY, elementcode VARCHAR2(200), isinclude NUMBER(1), sequenceno NUMBER(10),
	matchtypeid NUMBER(10), basevalue VARCHAR2(2000), "CONDITION" VARCHAR2(4000), "FILTER" VARCHAR2(4000), scopesubid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_rubasevalue (
	basevalueid NUMBER(10) NOT NULL PRIMARY KEY, basevalue NUMBER(10), scopeitemid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_ruscopemain;
CREATE SEQUENCE IF NOT EXISTS s_ruscopesub;
CREATE SEQUENCE IF NOT EXISTS s_ruscopeitem;
CREATE SEQUENCE IF NOT EXISTS s_rubasevalue;
CREATE TABLE IF NOT EXISTS t_rusort (
	rusortid NUMBER(10) NOT NULL PRIMARY KEY, rusortname VARCHAR2(200), remark VARCHAR2(2000), superid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_rusort;
-- 范围规则日志
CREATE TABLE IF NOT EXISTS t_ruscopemainlog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), scoperuleid NUMBER(10),
	scoperulename VARCHAR2(200), remark VARCHAR2(2000), action VARCHAR2(4000), ruletypeid NUMBER(10), rusortid NUMBER(10),
	tablecode VARCHAR2(60), salience NUMBER(10), setelement VARCHAR2(200));
CREATE TABLE IF NOT EXISTS t_ruscopesublog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), scopesubid NUMBER(10),
	scopesubname VARCHAR2(200), sequenceno NUMBER(10), remark VARCHAR2(2000), scoperuleid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_ruscopeitemlog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), scopeitemid NUMBER(10),
	elementcode VARCHAR2(200), isinclude NUMBER(1), sequenceno NUMBER(10), matchtypeid NUMBER(10), basevalue VARCHAR2(2000),
	scopesubid NUMBER(10), "CONDITION" VARCHAR2(4000), "FILTER" VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS t_rubasevaluelog (
	logsubid NUMBER(10) NOT NULL PRIMARY KEY, logid NUMBER(10), prevlogid NUMBER(10), basevalue NUMBER(10),
	basevalueid NUMBER(10), scopeitemid NUMBER(10));
-- 合并规则及其合并项
CREATE TABLE IF NOT EXISTS t_rucommain (
	comruleid NUMBER(10) NOT NULL PRIMARY KEY, comrulename VARCHAR2(200), remark VARCHAR2(2000), sourcedstypeid NUMBER(10),
	targetdstypeid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_rucomitem (
	comitemid NUMBER(10) NOT NULL PRIMARY KEY, comruleid NUMBER(10), toelementcode VARCHAR2(60), fromelementcode VARCHAR2(60),
	systempretag NUMBER(1), remark VARCHAR2(2000), matchtypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_rucommain;
CREATE SEQUENCE IF NOT EXISTS s_rucomitem;
-- 数据检查规则及其明细
CREATE TABLE IF NOT EXISTS t_rudatacheckrule (
	datacheckruleid NUMBER(10) NOT NULL PRIMARY KEY, tablecode VARCHAR2(60), name VARCHAR2(200), remark VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_rudatacheckrulesub (
	datacheckrulesubid NUMBER(10) NOT NULL PRIMARY KEY, datacheckruleid NUMBER(10), scoperuleid NUMBER(10), code VARCHAR2(60),
	name VARCHAR2(200), remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_rudatacheckrule;
CREATE SEQUENCE IF NOT EXISTS s_rudatacheckrulesub;
-- 凭证合并规则及其类型
CREATE TABLE IF NOT EXISTS t_pacomrule (
	comid NUMBER(10) NOT NULL PRIMARY KEY, comruleid NUMBER(10), comrulename VARCHAR2(200), comruletypeid NUMBER(10),
	scoperuleid NUMBER(10), isdefault NUMBER(1));
CREATE TABLE IF NOT EXISTS t_pacomruletype (
	comruletypeid NUMBER(10) NOT NULL PRIMARY KEY, comruletypename VARCHAR2(200), srcobj NUMBER(10), targetobj NUMBER(10),
	remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_pacomrule;
CREATE SEQUENCE IF NOT EXISTS s_pacomruletype;
-- 分录录入控制规则、子规则（上文、下文为范围规则ID）及交易凭证类型字段所用的规则
CREATE TABLE IF NOT EXISTS t_painputrule (
	inputruleid NUMBER(10) NOT NULL PRIMARY KEY, inputrulename VARCHAR2(200), tablecode VARCHAR2(60), remark VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_painputrulesub (
	inputrulesubid NUMBER(10) NOT NULL PRIMARY KEY, inputruleid NUMBER(10), inputrulesubname VARCHAR2(200),
	suggestvalue NUMBER(10), downcontext NUMBER(10), columncode VARCHAR2(60), upcontext NUMBER(10), sign NUMBER(2),
	salience NUMBER(10));
CREATE TABLE IF NOT EXISTS t_pavchtype_inputrule (
	id NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), columncode VARCHAR2(60), inputruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_painputrule;
CREATE SEQUENCE IF NOT EXISTS s_painputrulesub;
CREATE SEQUENCE IF NOT EXISTS s_pavchtype_inputrule;
-- 单号规则及其组成项、流水号（PKG_PA.getSerialSeq 取流水号为 Oracle 包，H2 上不运行；按序列取号可用）
CREATE TABLE IF NOT EXISTS t_paserialrule (
	serialruleid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), type NUMBER(2), status NUMBER(2),
	hisvalue VARCHAR2(4000), createdate VARCHAR2(20), savenumber NUMBER(1), seqname VARCHAR2(60));
CREATE TABLE IF NOT EXISTS t_paserialruleitem (
	serialruleitemid NUMBER(10) NOT NULL PRIMARY KEY, serialruleid NUMBER(10), serialno NUMBER(10), serialtype NUMBER(2),
	initvalue VARCHAR2(200), serialvalue VARCHAR2(200), maxvalue VARCHAR2(200), forcalcserial NUMBER(1));
CREATE TABLE IF NOT EXISTS t_paserialnumber (
	serialruleid NUMBER(10), serialprefix VARCHAR2(200), maxserialno NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_paserialrule;
CREATE SEQUENCE IF NOT EXISTS s_paserialruleitem;
-- 定值规则及其取值
CREATE TABLE IF NOT EXISTS t_pasetval (
	setvalid NUMBER(10) NOT NULL PRIMARY KEY, setvaltype NUMBER(2), description VARCHAR2(500), elementcode VARCHAR2(60),
	remark VARCHAR2(2000), datasourcetypeid NUMBER(10), scoperuleid NUMBER(10), suggestvalue NUMBER(10), vchtypeid NUMBER(10),
	ctrllevel NUMBER(2), valuetype NUMBER(2));
CREATE TABLE IF NOT EXISTS t_pasetvalitem (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, setvalid NUMBER(10), elementvalue NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_pasetval;
CREATE SEQUENCE IF NOT EXISTS s_pasetvalitem;
-- 凭证打印模板及其参数
CREATE TABLE IF NOT EXISTS t_pareport (
	reportid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), creater VARCHAR2(100), createdate TIMESTAMP,
	reportdatamodel BLOB, reportprintmodel BLOB);
CREATE TABLE IF NOT EXISTS t_pareportparameter (
	parameterid NUMBER(10) NOT NULL PRIMARY KEY, reportid NUMBER(10), name VARCHAR2(200), code VARCHAR2(60),
	paramvalue VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_pareport;
CREATE SEQUENCE IF NOT EXISTS s_pareportparameter;
