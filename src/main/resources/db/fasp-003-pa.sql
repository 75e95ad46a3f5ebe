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
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (3, '年初控制数自动切换', 'bc.process.ControlBdgAutoSwitch');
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
MERGE INTO t_bcprocess (id, name, beanid) KEY (id) VALUES (21, '指标追加匹配', 'bc.process.BdgAppendMatch');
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
-- 自动月结生成的回收、转移凭证记录(BcAutoTransferPlanDAO.create)
CREATE TABLE IF NOT EXISTS T_BCAUTOTRANSFERPLAN (
	id NUMBER(10) NOT NULL PRIMARY KEY, billids VARCHAR2(200), billcode VARCHAR2(200), bctypeid NUMBER(10), vchtypeid NUMBER(10),
	amt NUMBER(18,2), fromctrlid NUMBER(10), fromctrltype NUMBER(10), toctrlid NUMBER(10), toctrltype NUMBER(10), month NUMBER(2),
	bdgagency NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS S_BCAUTOTRANSFERPLAN;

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
-- 范围规则在数据字典登记，logtype 2：规则的修改逐条记入日志表(ScopeRuleLogBO)
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, logtype) KEY (tablecode) VALUES ('T_RUSCOPEMAIN', '范围规则', 'T_RUSCOPEMAIN', 2, 72, 'SCOPERULEID', 2);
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
-- 单号规则及其组成项、流水号（数据库包 PKG_PA 见其 Java 类，在 Oracle 替身上登记于下）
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
CREATE SCHEMA IF NOT EXISTS PKG_PA;
CREATE ALIAS IF NOT EXISTS PKG_PA.GETSERIALSEQ FOR "gov.calridor.fasp.pa.vchserialrule.dao.PKG_PA.getSerialSeq";
-- 凭证类型 2(预算指标，通用单据模板)的单号：四位顺序号
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, savenumber) KEY (serialruleid) VALUES (901, 2, 0, 0, 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (901, 901, 1, 6, '1', '4', 0);
-- 指标录入交易令(bctypeid 1)的控制类型为指标(1)：双表单据查询时按它取来源控制记录(DoubleTableVouBO.findVou)
UPDATE t_bctype SET ctrltypeid = 1 WHERE bctypeid = 1 AND ctrltypeid = 0;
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
-- 规则数据元（规则可用的元素）及元素匹配方式（appscope 0 数值元素、1 有代码表的元素）
CREATE TABLE IF NOT EXISTS t_ruelement (elementid NUMBER(10) NOT NULL PRIMARY KEY, elementcode VARCHAR2(100));
CREATE SEQUENCE IF NOT EXISTS s_ruelement START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_rumatchtype (
	matchtypeid NUMBER(10) NOT NULL PRIMARY KEY, matchtypename VARCHAR2(100), matchtypeappscope NUMBER(2) DEFAULT 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (1, '大于等于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (2, '小于等于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (3, '包含', 1);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (4, '末级', 1);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (5, '全部', 1);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (6, '等于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (7, '不等于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (8, '大于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (9, '小于', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (10, '为空', 0);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (11, '级次大于', 1);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (12, '级次等于', 1);
MERGE INTO t_rumatchtype KEY (matchtypeid) VALUES (13, '级次小于', 1);
-- 规则测试数据（RuleTestService 按凭证类型的表试算范围规则），登记在数据字典里，BILLID、AMT 为数值数据元
CREATE TABLE IF NOT EXISTS t_test_rule_data (
	billid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), amt NUMBER(20,2));
MERGE INTO t_dicelement (elementcode, elementid, name, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BILLID', 3001, '单据标识', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('AMT', 3002, '金额', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('VCHTYPEID', 3003, '凭证类型', 1, '1', 'N', 18, 0);
MERGE INTO t_ruelement KEY (elementid) VALUES (1, 'BILLID');
MERGE INTO t_ruelement KEY (elementid) VALUES (2, 'AMT');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_TEST_RULE_DATA', '规则测试数据', 'T_TEST_RULE_DATA', 2, 72, 'BILLID');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (3001, 'RT01', '规则测试数据', 'RT', 0, 1, 'T_TEST_RULE_DATA', 0, DATE '2010-01-01');
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
UPDATE t_diccolumn SET sourceelement = columncode WHERE tablecode = 'T_TEST_RULE_DATA' AND columncode IN ('BILLID', 'AMT', 'VCHTYPEID');
-- 三条规则测试数据(金额 50、150、500)
MERGE INTO t_test_rule_data KEY (billid) VALUES (1, 3001, 50);
MERGE INTO t_test_rule_data KEY (billid) VALUES (2, 3001, 150);
MERGE INTO t_test_rule_data KEY (billid) VALUES (3, 3001, 500);
-- 交易凭证的功能（按钮）与操作类型、凭证所用字段
CREATE TABLE IF NOT EXISTS t_pafunction (
	functionid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), operattype NUMBER(10), invokeclass VARCHAR2(500),
	invokemethod VARCHAR2(200), vchtypeid NUMBER(10), status NUMBER(2) DEFAULT 1, remark VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pafunction START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_paoperattype (
	operattype NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), tiptext VARCHAR2(500), icon VARCHAR2(200),
	type NUMBER(2) DEFAULT 0, mainoperattype NUMBER(10) DEFAULT 0, mainaction NUMBER(10) DEFAULT 0);
-- type 1 为产生新工作流实例的操作（WfBO.doActions2 的新增分支），其余对已在流程中的单据执行
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (1, '新增', '新增凭证', 1);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (2, '修改', '修改凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (3, '删除', '删除凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (4, '送审', '送审凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (5, '审核', '审核凭证', 0);
-- 凭证类型 1（总账凭证，fasp-003.sql 的审核流程）的业务功能：新增、送审、审核（及其取消）只做工作流的流转（WfProcess 按凭证类型和操作类型调用）
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (1, '新增', 1, 'fasp.wf.WfBPO', 'doProcess', 1, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (2, '送审', 4, 'fasp.wf.WfBPO', 'doProcess', 1, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (3, '审核', 5, 'fasp.wf.WfBPO', 'doProcess', 1, 1);
-- 总数(操作类型 50，WfProcess.findProcess)：按步骤数流程中的主单(t_bdgmain)，属主从凭证(类型 2)；总账凭证(类型 1)没有总数功能
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (4, '总数', 50, 'app.MainSubVouBPO', 'findVouNum', 2, 1);
-- 导入(操作类型 10，开始新工作流)：导入入工作流(ImportVouBO.importLoadBdgInWfMainSub、importLoadBdgInWf)的凭证由导入功能保存并记账：
-- 主从凭证存 t_bdgmain、t_bdgsub(ImportVouBPO.importVou)，单表凭证存 t_bdgload(SingleTableVouBPO.createVou)；
-- 总账凭证(类型 1)没有单号规则和交易令，导入被拒绝；预算指标(类型 2，主从)和指标单表(类型 3，单号同类型 2)各有一个导入流程：开始 -> 录入
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (10, '导入', '导入凭证', 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10, '导入', 10, 'app.ImportVouBPO', 'importVou', 1, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (11, '导入', 10, 'app.ImportVouBPO', 'importVou', 2, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (12, '导入', 10, 'app.SingleTableVouBPO', 'createVou', 3, 1);
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, serialrulevchtypeid, createdate) KEY (vchtypeid) VALUES (3, '0003', '指标(单表)', 'ZD', 1, 1, 'T_BDGLOAD', 1, 2, DATE '2010-01-01');
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (201, 2, 2, '预算指标导入', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (301, 2, 3, '指标单表导入', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (201, '开始', 3, 201, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (202, '录入', 0, 201, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (301, '开始', 3, 301, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (302, '录入', 0, 301, '01', '140,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid, keepacct, ctrllevel) KEY (actiondescid) VALUES (201, '导入', 2, '03', 201, 201, 202, NULL, '00', 0, 10, 3104, 3111);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid, keepacct, ctrllevel) KEY (actiondescid) VALUES (301, '导入', 2, '03', 301, 301, 302, NULL, '00', 0, 10, 3104, 3111);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (201, 202, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (301, 302, NULL, 1);
-- 预算指标(类型 2)导入后送审、审核(主从凭证的审核功能)：录入 -> 审核 -> 结束
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (5, '送审', 4, 'app.MainSubVouBPO', 'auditVou', 2, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (6, '审核', 5, 'app.MainSubVouBPO', 'auditVou', 2, 1);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (203, '审核', 0, 201, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (204, '结束', 4, 201, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid, keepacct, ctrllevel) KEY (actiondescid) VALUES (202, '送审', 0, '01', 201, 202, 203, '00', '01', 0, 4, 3104, 3111);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid, keepacct, ctrllevel) KEY (actiondescid) VALUES (203, '审核', 0, '02', 201, 203, 204, '01', '10', 1, 5, 3104, 3111);
CREATE TABLE IF NOT EXISTS t_pavchcolumn (columnid NUMBER(10) NOT NULL PRIMARY KEY);
-- 银行账户计算规则、规则类型及其适用的凭证类型
CREATE TABLE IF NOT EXISTS t_pabankaccountcalru (
	acctcalruid NUMBER(10) NOT NULL PRIMARY KEY, bankaccountno NUMBER(10), ruleid NUMBER(10), bacalrutypeid NUMBER(10),
	vindicatebyman NUMBER(1) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_pabankaccountcalru START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pabankacctcalrutype (
	bacalrutypeid NUMBER(10) NOT NULL PRIMARY KEY, paytypecode NUMBER(10) DEFAULT 0, incomexptypecode NUMBER(10) DEFAULT 0,
	incomexptypename VARCHAR2(200), batypecode VARCHAR2(60), code VARCHAR2(60), name VARCHAR2(200), tablecode VARCHAR2(60),
	elementcode VARCHAR2(60), bankaccttypeid NUMBER(10) DEFAULT 0, bankacctcalrutypeclsid NUMBER(10) DEFAULT 0,
	defaultruid NUMBER(10), initialize NUMBER(1) DEFAULT 0, vchtypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_pabankacctcalrutype START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pavchtypebankacctcalrutype (
	id NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), bacalrutypeid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_pavchtypebankacctcalrutype START WITH 1000000;
-- 账户判定表：银行账户规则按凭证类型、账户要素(acctelement)和要素取值展开(数据库包 PKG_TRANS_RULE 写，要素列随规则增加)；
-- 数据元到凭证字段名的对照 t_sysdatafield（未列出的数据元以本名为列名）
CREATE TABLE IF NOT EXISTS t_rubankacct (
	acctcalruid NUMBER(10), vchtypeid NUMBER(10), acctelement VARCHAR2(60), bankaccountno NUMBER(10), bank NUMBER(10),
	sysgatherbank NUMBER(10));
CREATE TABLE IF NOT EXISTS t_sysdatafield (elementcode VARCHAR2(60) NOT NULL PRIMARY KEY, fieldname VARCHAR2(60));
MERGE INTO t_sysdatafield KEY (elementcode) VALUES ('AGENCY', 'BDGAGENCY');
-- 数据元：银行账户（单位银行账户表 T_PUBBANKACCOUNT 建于 fasp-011.sql）；银行账户规则冲突时按它说出冲突规则的账户
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn) KEY (tablecode) VALUES ('T_PUBBANKACCOUNT', '单位银行账户', 'T_PUBBANKACCOUNT', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BANKACCOUNT', 3007, '银行账户', 'T_PUBBANKACCOUNT', 1, '1', 'N', 10, 0);
CREATE SCHEMA IF NOT EXISTS PKG_TRANS_RULE;
CREATE ALIAS IF NOT EXISTS PKG_TRANS_RULE.RECORD_TRANS FOR "gov.calridor.fasp.pa.bankaccoutcomrule.dao.PKG_TRANS_RULE.record_trans";
CREATE ALIAS IF NOT EXISTS PKG_TRANS_RULE.INI_TRANS FOR "gov.calridor.fasp.pa.bankaccoutcomrule.dao.PKG_TRANS_RULE.ini_trans";
-- 指标下达的触发规则、下达金额规则、核对金额规则，大额现金规则
CREATE TABLE IF NOT EXISTS t_rutiggerrule (
	tiggerruleid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), scoperuleid NUMBER(10), remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_rutiggerrule START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_ruconveyamtrule (
	conveyamtruleid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), scoperuleid NUMBER(10), remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_ruconveyamtrule START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_ruverifyamtrule (
	verifyamtruleid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), scoperuleid NUMBER(10), remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_ruverifyamtrule START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_rubigcashrule (
	bigcashruleid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), scopeid NUMBER(10), scopesql VARCHAR2(4000),
	remark VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_rubigcashrule START WITH 1000000;
-- 交易类型的处理流程、标准信息项、控制规则、数据来源（表见 fasp-003.sql）的序列，记账模板及其明细
CREATE SEQUENCE IF NOT EXISTS s_bcprocess START WITH 1000000;
ALTER TABLE t_bcstandardinfoitem ADD COLUMN IF NOT EXISTS elementname VARCHAR2(200);
CREATE SEQUENCE IF NOT EXISTS s_bcstandardinfoitem START WITH 1000000;
CREATE SEQUENCE IF NOT EXISTS s_bccontrolrule START WITH 1000000;
CREATE SEQUENCE IF NOT EXISTS s_bcdatasource START WITH 1000000;
-- 计划退回交易令(bc_plan_backbctypeid=2)的数据来源：月度计划控制科目 9002(fasp-003-gl.sql)
MERGE INTO t_bcdatasource (id, bctypeid, ctrlaccountid, deletetag) KEY (id) VALUES (2, 2, 9002, 0);
CREATE TABLE IF NOT EXISTS t_bcacctseqtpl (
	acctseqtplid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), isused NUMBER(1) DEFAULT 1, remark VARCHAR2(500),
	deletetag NUMBER(1) DEFAULT 0, fromruletype NUMBER(10) DEFAULT 0, fromruleid NUMBER(10) DEFAULT 0,
	toruletype NUMBER(10) DEFAULT 0, toruleid NUMBER(10) DEFAULT 0, accountnodeid NUMBER(10) DEFAULT 0,
	acctsystypeid NUMBER(10) DEFAULT 0, vchclsid NUMBER(10) DEFAULT 0, bctypeid NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_bcacctseqtpl START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_bcacctseqtpldetail (
	id NUMBER(10) NOT NULL PRIMARY KEY, acctseqtplid NUMBER(10), groupno NUMBER(10) DEFAULT 0, summary VARCHAR2(500),
	debitorcredit NUMBER(2) DEFAULT 0, datasourcetype NUMBER(2) DEFAULT 0, seq NUMBER(10) DEFAULT 0, acctid NUMBER(10),
	deletetag NUMBER(1) DEFAULT 0, serialruleid NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_bcacctseqtpldetail START WITH 1000000;
-- 指标录入交易令(bctypeid 1)：数据来源为指标控制科目 9001；记账模板 1 在预算指标账(账套 2)、账户节点 3(在途、审核、记账都归到 3)，
-- 借预算来源 9003、贷预算指标 9001，两条都取凭证的流向对象(datasourcetype 2)
MERGE INTO t_bcdatasource (id, bctypeid, ctrlaccountid, deletetag) KEY (id) VALUES (1, 1, 9001, 0);
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (1, '001', 1, '指标录入', 3106, 2, 90002, 1);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (1, 1, 1, '预算来源', 1, 2, 1, 9003);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (2, 1, 1, '预算指标', -1, 2, 2, 9001);
-- 计划退回的记账模板(自动月结回收月度计划余额)：两边都取自来源(月度计划)控制记录，借月度计划 9002、贷预算来源 9003
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (2, '002', 1, '计划退回', 3106, 2, 90002, 2);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (7, 2, 1, '月度计划', 1, 1, 1, 9002);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (8, 2, 1, '预算来源', -1, 1, 2, 9003);
-- 年初控制数切换交易令(bctypeid 3，处理流程 3 ControlBdgAutoSwitch)：按 gl_bdgswitch_matchelement 匹配年初控制数，记账模板同指标录入
MERGE INTO t_bctype (bctypeid, code, name, isactive, bcprocessid) KEY (bctypeid) VALUES (3, '003', '年初控制数切换', 1, 3);
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (3, '003', 1, '年初控制数切换', 3106, 2, 90002, 3);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (3, 3, 1, '预算来源', 1, 2, 1, 9003);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (4, 3, 1, '预算指标', -1, 2, 2, 9001);
-- 年初控制数冲销（年初控制数切换转余额时用）：两边都取自来源控制记录，冲回预算来源和预算指标
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (4, '004', '年初控制数冲销', 1);
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (4, '004', 1, '年初控制数冲销', 3106, 2, 90002, 4);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (5, 4, 1, '预算来源', -1, 1, 1, 9003);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (6, 4, 1, '预算指标', 1, 1, 2, 9001);
-- 交易令（记账模板、测试服务）用的枚举数据元：账户节点、经费域的账户节点、控制级别（总账凭证的账户节点按别名取）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('FLOWACCTNODE', 3004, '账户节点', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('CTRLLEVEL', 3005, '控制级别', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ACCOUNTNODE', 3006, '账户节点', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3101, 'FLOWACCTNODE', '1', '指标');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3102, 'FLOWACCTNODE', '2', '计划');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3103, 'FLOWACCTNODE', '3', '支付');
-- 账户节点按别名取（GlVoucherFactory 把在途、审核、取消审核记到别名 3 的节点）：别名同代码
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (3104, 'ACCOUNTNODE', '1', '指标', '1');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (3105, 'ACCOUNTNODE', '2', '计划', '2');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (3106, 'ACCOUNTNODE', '3', '支付', '3');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3111, 'CTRLLEVEL', '0', '不控制');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3112, 'CTRLLEVEL', '1', '提示控制');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (3113, 'CTRLLEVEL', '2', '刚性控制');
-- 交易令测试数据（BcTestService）
CREATE TABLE IF NOT EXISTS t_testtable (billid NUMBER(10) NOT NULL PRIMARY KEY, account NUMBER(10) DEFAULT 0,
	acctdate VARCHAR2(4000), acctnodeid NUMBER(10) DEFAULT 0, acctsystype NUMBER(10) DEFAULT 0, acctyear NUMBER(10)
	DEFAULT 0, admcharge NUMBER(10) DEFAULT 0, agentbank NUMBER(10) DEFAULT 0, amt NUMBER(20,2), auditOpinion
	VARCHAR2(4000), bctypeid NUMBER(10) DEFAULT 0, bdgagency NUMBER(10) DEFAULT 0, bdgallow NUMBER(10) DEFAULT 0,
	bdgdocno NUMBER(10) DEFAULT 0, bdglevel NUMBER(10) DEFAULT 0, bdgmanagedivision NUMBER(10) DEFAULT 0, bdgversion
	NUMBER(10) DEFAULT 0, bdgyear NUMBER(10) DEFAULT 0, billcode VARCHAR2(4000), billids VARCHAR2(4000), businesstype
	NUMBER(10) DEFAULT 0, charginginstitution NUMBER(10) DEFAULT 0, ctrlback NUMBER(10) DEFAULT 0, ctrllevelid NUMBER(10)
	DEFAULT 0, currency NUMBER(10) DEFAULT 0, departmentdivision NUMBER(10) DEFAULT 0, digest VARCHAR2(4000), element01
	NUMBER(10) DEFAULT 0, element02 NUMBER(10) DEFAULT 0, element03 NUMBER(10) DEFAULT 0, element04 NUMBER(10) DEFAULT 0,
	element05 NUMBER(10) DEFAULT 0, element06 NUMBER(10) DEFAULT 0, element07 NUMBER(10) DEFAULT 0, element08 NUMBER(10)
	DEFAULT 0, element09 NUMBER(10) DEFAULT 0, element10 NUMBER(10) DEFAULT 0, element11 NUMBER(10) DEFAULT 0, element12
	NUMBER(10) DEFAULT 0, element13 NUMBER(10) DEFAULT 0, element14 NUMBER(10) DEFAULT 0, element15 NUMBER(10) DEFAULT 0,
	element16 NUMBER(10) DEFAULT 0, element17 NUMBER(10) DEFAULT 0, element18 NUMBER(10) DEFAULT 0, element19 NUMBER(10)
	DEFAULT 0, element20 NUMBER(10) DEFAULT 0, executemethod NUMBER(10) DEFAULT 0, expbyincflag NUMBER(10) DEFAULT 0,
	expeconormic NUMBER(10) DEFAULT 0, expfunc NUMBER(10) DEFAULT 0, fromctrlid NUMBER(10) DEFAULT 0, fromctrltype
	NUMBER(10) DEFAULT 0, fundsource NUMBER(10) DEFAULT 0, fundtype NUMBER(10) DEFAULT 0, gatheringbankaccount NUMBER(10)
	DEFAULT 0, glauditor NUMBER(10) DEFAULT 0, glaudittime VARCHAR2(4000), glcreater NUMBER(10) DEFAULT 0, glcreatetime
	VARCHAR2(4000), govid NUMBER(10) DEFAULT 0, groupid NUMBER(10) DEFAULT 0, income NUMBER(10) DEFAULT 0,
	incomeexpmanage NUMBER(10) DEFAULT 0, indexlevel NUMBER(10) DEFAULT 0, isfrom NUMBER(10) DEFAULT 0, isto NUMBER(10)
	DEFAULT 0, lastopertype NUMBER(10) DEFAULT 0, mainbody NUMBER(10) DEFAULT 0, managementtype NUMBER(10) DEFAULT 0,
	month NUMBER(10) DEFAULT 0, nextBcTypeId NUMBER(10) DEFAULT 0, opertype NUMBER(10) DEFAULT 0, paymentbankaccount
	NUMBER(10) DEFAULT 0, paytype NUMBER(10) DEFAULT 0, prepaytag NUMBER(10) DEFAULT 0, program NUMBER(10) DEFAULT 0,
	programtype NUMBER(10) DEFAULT 0, proporlevel NUMBER(10) DEFAULT 0, settlemode NUMBER(10) DEFAULT 0, sourcetag
	NUMBER(10) DEFAULT 0, supplier NUMBER(10) DEFAULT 0, text1 VARCHAR2(4000), text10 VARCHAR2(4000), text2
	VARCHAR2(4000), text20 VARCHAR2(4000), text3 VARCHAR2(4000), text4 VARCHAR2(4000), text5 VARCHAR2(4000), text6
	VARCHAR2(4000), text7 VARCHAR2(4000), text8 VARCHAR2(4000), text9 VARCHAR2(4000), toctrlid NUMBER(10) DEFAULT 0,
	toctrltype NUMBER(10) DEFAULT 0, userid NUMBER(10) DEFAULT 0, vchtypeid NUMBER(10) DEFAULT 0, wfid NUMBER(10) DEFAULT
	0);
-- 两条指标录入的测试单据(交易令 1，流向对象)，BcTestService.saveGLVouchers 按单据标识区间取出记账
MERGE INTO t_testtable (billid, bctypeid, vchtypeid, amt, isto, bdgagency, billcode) KEY (billid) VALUES (1001, 1, 1, 500, 1, 1, 'T1001');
MERGE INTO t_testtable (billid, bctypeid, vchtypeid, amt, isto, bdgagency, billcode) KEY (billid) VALUES (1002, 1, 1, 300, 1, 1, 'T1002');
-- 年初控制数自动切换(交易令处理流程 3)按这些数据元匹配年初控制数与正式指标
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_bdgswitch_matchelement', '年初控制数切换的匹配数据元', 'AGENCY,EXPFUNC', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_bdgswitch_replaceelement', '年初控制数切换后改写的数据元', 'BDGVERSION', 1);
