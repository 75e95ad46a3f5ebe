-- 013_bank：公务卡
-- 银行前置机（WH 威海 / GX 广西）：键,主机,端口,连接超时,读超时,编码；本机的替身银行见 README
MERGE INTO t_pubsystemset (paramcode, paramname, paramoption, paramdata, isused) KEY (paramcode)
	VALUES ('card_socketClientConfig', '公务卡前置机', 'WH', 'default,localhost,19001,10000,10000,gbk', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('card_socketServerConfig', '公务卡回录服务', '19002,gbk', 1);
CREATE TABLE IF NOT EXISTS T_CARDCONSUME (
	busitime VARCHAR2(14), busidate VARCHAR2(8), grantno VARCHAR2(20), posno VARCHAR2(40) NOT NULL PRIMARY KEY,
	account VARCHAR2(60), cardholdername VARCHAR2(60), busimoney_fen VARCHAR2(20), busimoney_yuan VARCHAR2(20),
	busiaddress VARCHAR2(120), businame VARCHAR2(120), bankcode_open VARCHAR2(20), bankname_open VARCHAR2(120),
	pay_sum_account VARCHAR2(60), pay_sum_name VARCHAR2(120), receive_fullname VARCHAR2(120),
	receive_account VARCHAR2(60), receive_bank VARCHAR2(120), bank_open_area VARCHAR2(20), noteno VARCHAR2(40));
-- 公务卡状态视图（fasp-001.sql 在本表建立之前以 FORCE 建立）在表建好后重新编译，第一个连接即可用
ALTER VIEW IF EXISTS v_bank_cardStatus RECOMPILE;
CREATE TABLE IF NOT EXISTS T_EXBANKIDCOMPARE (bankid VARCHAR2(20), exbankid VARCHAR2(20), password VARCHAR2(60));
CREATE TABLE IF NOT EXISTS T_EXBANKBILLID (billid NUMBER(10), flag VARCHAR2(1) DEFAULT '0');
CREATE TABLE IF NOT EXISTS T_EXBANKPAYCOMPARE (paybilltype NUMBER(4), faspfield VARCHAR2(60), exfield VARCHAR2(60));
CREATE TABLE IF NOT EXISTS T_EXBANKCARDPAYVCH (
	printid VARCHAR2(40), flag VARCHAR2(1) DEFAULT '0', paybankcode VARCHAR2(60), payeebankcode VARCHAR2(60),
	bdgagency VARCHAR2(60), detailamt NUMBER(18,2), payee VARCHAR2(120), payeebankaccount VARCHAR2(60),
	detailaccount VARCHAR2(60), indinumber1 NUMBER(18,2), inditext9 VARCHAR2(120), inditext10 VARCHAR2(120),
	longon VARCHAR2(60), vuochertype VARCHAR2(20), billtype VARCHAR2(20), itemid VARCHAR2(40), guid VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS S_EXBANKCARDPAYVCH;
-- 多银行对照：缺省前置机
MERGE INTO T_EXBANKIDCOMPARE (bankid, exbankid, password) KEY (bankid) VALUES ('default', 'default', '');
-- 公务卡还款凭证回录的字段对照：3 主单（查询视图 v_bank_card_vch 的字段 -> T_EXBANKCARDPAYVCH），11 明细（卡号、消费金额、消费日期、单据编号）
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'billcode', 'PRINTID');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'paymentbankacctcode', 'PAYBANKCODE');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'gatheringbankname', 'PAYEEBANKCODE');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'bdgagency', 'BDGAGENCY');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'gatheringbankacctname', 'PAYEE');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (3, 'gatheringbankacctcode', 'PAYEEBANKACCOUNT');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (11, 'amt', 'DETAILAMT');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (11, 'cardno', 'DETAILACCOUNT');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (11, 'consumeamt', 'INDINUMBER1');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (11, 'consumedate', 'INDITEXT9');
MERGE INTO T_EXBANKPAYCOMPARE (paybilltype, faspfield, exfield) KEY (paybilltype, exfield) VALUES (11, 'billno', 'INDITEXT10');
-- 公务卡还款凭证的明细（银行查询 finVch 按 payvchid 与凭证的类型取）：凭证的明细行 t_paysub（fasp-001.sql 先以 t_payapp 建立）
CREATE OR REPLACE VIEW v_bank_cardDetails AS SELECT s.* EXCEPT (vchtypeid), v.vchtypeid FROM t_paysub s JOIN t_payvch v ON s.payvchid = v.billid;
-- 公务卡还款凭证发送（写入 sendtime）后记入待回录表 T_EXBANKBILLID，取消发送时删去未回录的（Oracle 上的触发器，写在 Java 中）
CREATE TRIGGER IF NOT EXISTS TRG_EXBANKBILLID AFTER INSERT, UPDATE ON T_PAYVCH FOR EACH ROW
	CALL 'gov.calridor.fasp.ifmis.ex.bank.weihai.server.dao.TRG_EXBANKBILLID';
