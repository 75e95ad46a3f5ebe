-- 001：适配器注册表与适配器调用日志（AdapterDAO；与 AdapterManagerMBean.createAdapterTable/createAdapterLogTable 的建表语句一致）
CREATE TABLE IF NOT EXISTS mdl_adp_adapter (
	IDS NUMBER(18) NOT NULL,
	IP VARCHAR2(15) NOT NULL,
	PORT NUMBER(5) NOT NULL,
	APPLICATIONID VARCHAR2(10) NOT NULL,
	REGDATE DATE,
	CONSTRAINT PK_mdl_adp_adapter PRIMARY KEY (APPLICATIONID));
CREATE SEQUENCE IF NOT EXISTS COMMONSEQ START WITH 1 INCREMENT BY 1 CACHE 100;
-- 日志的 APPLICATIONID 比建表语句宽：客户端代理以 adapterSelf（11 个字符）记录适配器自身以外的调用
CREATE TABLE IF NOT EXISTS mdl_adp_adapterlog (
	IDS NUMBER(18) NOT NULL,
	APPLICATIONID VARCHAR2(20) NOT NULL,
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
-- 011 银行接口（BankQueryFace，经 ExService.exIBank* 与 BankServiceImpl 调用）：查询日志 t_recstatus（序列 s_recstatus，
-- status1..status14 为各回置动作的结果，-1 未做、0 失败、1 成功）；查询名 vchname 与视图的对照 t_recvchtype
CREATE TABLE IF NOT EXISTS t_recstatus (
	logno NUMBER(18) NOT NULL PRIMARY KEY,
	vchname VARCHAR2(100),
	param VARCHAR2(4000),
	actid NUMBER(10),
	script VARCHAR2(4000),
	createtime VARCHAR2(14),
	status1 NUMBER(2), status2 NUMBER(2), status3 NUMBER(2), status4 NUMBER(2), status5 NUMBER(2), status6 NUMBER(2), status7 NUMBER(2),
	status8 NUMBER(2), status9 NUMBER(2), status10 NUMBER(2), status11 NUMBER(2), status12 NUMBER(2), status13 NUMBER(2), status14 NUMBER(2));
CREATE SEQUENCE IF NOT EXISTS s_recstatus START WITH 1;
CREATE TABLE IF NOT EXISTS t_recvchtype (
	vchname VARCHAR2(100) NOT NULL PRIMARY KEY,
	name VARCHAR2(200),
	queryview VARCHAR2(100));
MERGE INTO t_recvchtype (vchname, name, queryview) KEY (vchname) VALUES ('v_bank_card_vch', '公务卡还款凭证', 'v_bank_card_vch');
MERGE INTO t_recvchtype (vchname, name, queryview) KEY (vchname) VALUES ('v_bank_pay_vch', '支付凭证', 'v_bank_pay_vch');
MERGE INTO t_recvchtype (vchname, name, queryview) KEY (vchname) VALUES ('v_bank_plan_vch', '额度通知单', 'v_bank_plan_vch');
-- 银行回写的打印状态（IBank.doPrintInformation）：一次打印的凭证号串 billcodes（,号1,号2,）一行，印刷序号 billnum 取序列 s_vouprintlog，
-- billtype 01 支付凭证、02 额度通知单
CREATE TABLE IF NOT EXISTS t_vouprintlog (
	billnum NUMBER(18), billcodes VARCHAR2(4000), printer VARCHAR2(100), printtime VARCHAR2(20), billtype VARCHAR2(2));
CREATE SEQUENCE IF NOT EXISTS s_vouprintlog START WITH 1;
-- 银行查询的视图：单据号、凭证类型为字符（BankQueryFace 按字符取 billid、vchtypeid）。所依的表由 011（t_payvch、t_payapp、
-- t_planmain）与 013（T_CARDCONSUME）的脚本建立，在其后执行，所以视图以 FORCE 建立，在表建好后重新编译（fasp-011.sql、fasp-013.sql）
CREATE OR REPLACE FORCE VIEW v_bank_pay_vch AS SELECT TO_CHAR(t.billid) billid, TO_CHAR(t.vchtypeid) vchtypeid, t.* EXCEPT (billid, vchtypeid) FROM t_payvch t;
CREATE OR REPLACE FORCE VIEW v_bank_card_vch AS SELECT TO_CHAR(t.billid) billid, TO_CHAR(t.vchtypeid) vchtypeid, t.* EXCEPT (billid, vchtypeid) FROM t_payvch t;
CREATE OR REPLACE FORCE VIEW v_bank_cardDetails AS SELECT * FROM t_payapp;
CREATE OR REPLACE FORCE VIEW v_bank_plan_vch AS SELECT TO_CHAR(t.billid) billid, TO_CHAR(t.vchtypeid) vchtypeid, t.* EXCEPT (billid, vchtypeid) FROM t_planmain t;
-- 公务卡状态：按卡号汇总银行送来的消费记录
CREATE OR REPLACE FORCE VIEW v_bank_cardStatus AS SELECT account, MAX(cardholdername) cardholdername, MAX(bankcode_open) bankcode_open,
	MAX(bankname_open) bankname_open, COUNT(*) consumecount, SUM(TO_NUMBER(busimoney_yuan)) consumeamt, MAX(busidate) lastbusidate
	FROM T_CARDCONSUME GROUP BY account;
-- 外部系统服务（PlanServiceImpl、IndexServiceImpl、PayServiceImpl）经工作流新增、修改、删除单据时调用的业务功能：
-- 用款计划（110005）、指标录入（110001）、直接支付凭证（2126）这几个凭证类型（011 的脚本建立）的操作类型 1、2、3
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10001, '新增', 1, 'ifmis.plan.common.bo.planBO', 'createVou', 110005, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10002, '修改', 2, 'ifmis.plan.common.bo.planBO', 'modifyVou', 110005, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10003, '删除', 3, 'ifmis.plan.common.bo.planBO', 'deleteVou', 110005, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10011, '新增', 1, 'ifmis.indi.common.bo.indiBO', 'createVou', 110001, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10012, '修改', 2, 'ifmis.indi.common.bo.indiBO', 'updateVou', 110001, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10013, '删除', 3, 'ifmis.indi.common.bo.indiBO', 'deleteVou', 110001, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10021, '新增', 1, 'directVouBO', 'createVou', 2126, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10022, '删除', 2, 'directVouBO', 'deleteVou', 2126, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10023, '修改', 3, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'updateVou', 2126, 1);
