-- 011_ifmis：预算执行。门户待办与提醒、界面配置数据项来源、支付方式树的表，以及本部分的系统参数
-- 系统参数
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('indipay_plustaskinfo_tag', '工作流插件（短信、待办提醒）开关：1 开', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('portal_mergeoperates', '门户待办按子菜单和操作合并：1 合并', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('indi_assignorupserverurl', '指标上下贯通系统服务器地址URL', 'http://localhost:8080', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('ifmis_evoucher_webserviceurl', '电子凭证库服务地址（本机的替身 standin.evoucher.EVoucherServer 18090）', 'http://localhost:18090/evoucher/services/FinanceService', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode)
	VALUES ('ifmis_evoucher_timeout', '电子凭证库调用超时（秒）', '30', 1);
-- 计划生成用款申请的默认值：第一项为直接支付申请的凭证类型（110002，编码 3001），其后可按 [计划凭证类型-属性=值;…] 配置
UPDATE t_pubsystemset SET paramdata = '110002' WHERE paramcode = 'pay_p2a_setdefalutvalue' AND paramdata IS NULL;
-- 用款申请审核时的申请书编号（标志:编号的流程状态:撤销编号的流程状态，标志 1、2 编号，0 不编号）
UPDATE t_pubsystemset SET paramdata = '0:003:001' WHERE paramcode = 'area_payaudit_control' AND paramdata = '0';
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
	logno NUMBER(10) NOT NULL PRIMARY KEY, itemid NUMBER(10), operatetime VARCHAR2(200), operatetag NUMBER(2),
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

-- ---- 预算执行：界面配置、单据表、规则与签章、提醒插件（h8） ----

-- 界面配置：一个链接（linkname，"/x/*" 匹配其下全部链接）一行，单据类型、缺省条件与缺省值；
-- 下级配置元素（TABPAGECONFIG 页签、EditFormListForLink 编辑项等）每项一行（UIConfigRequestProcessor 读取）
CREATE TABLE IF NOT EXISTS ifmis_t_uiconfig (
	linkname VARCHAR2(400) NOT NULL PRIMARY KEY, name VARCHAR2(200), vouchtypecode VARCHAR2(60), vchtypeid NUMBER(10),
	defquery VARCHAR2(4000), defvalueset VARCHAR2(4000), orderby VARCHAR2(400), defaultrows NUMBER(10), allflag NUMBER(1));
CREATE TABLE IF NOT EXISTS ifmis_t_uiconfigitem (
	linkname VARCHAR2(400) NOT NULL, listname VARCHAR2(60) NOT NULL, itemcode VARCHAR2(60) NOT NULL, ordernum NUMBER(10),
	tabpagetype VARCHAR2(2), tabname VARCHAR2(200), tabindex NUMBER(4), sqltext VARCHAR2(4000), PRIMARY KEY (linkname, listname, itemcode));
-- 支付凭证、支付申请、用款计划、退款通知（列为单据 DTO 的属性，单据DAO 按表结构生成增删改语句）
CREATE TABLE IF NOT EXISTS T_PAYVCH (
	acctsystype NUMBER(10), account NUMBER(10), fundtype NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), expeconormic NUMBER(10),
	income NUMBER(10), programtype NUMBER(10), program NUMBER(10), bdgversion NUMBER(10), bdglevel NUMBER(10), departmentdivision NUMBER(10),
	bdgmanagedivision NUMBER(10), executemethod NUMBER(10), paytype NUMBER(10), agentbank NUMBER(10), bdgallow NUMBER(10), mainbody NUMBER(10),
	businesstype NUMBER(10), fundsource NUMBER(10), supplier NUMBER(10), charginginstitution NUMBER(10), admcharge NUMBER(10), proporlevel NUMBER(10),
	gatheringbankaccount NUMBER(10), paymentbankaccount NUMBER(10), settlemode NUMBER(10), incomeexpmanage NUMBER(10), prepaytag NUMBER(10), sourcetag NUMBER(10),
	expbyincflag NUMBER(10), element01 NUMBER(10), element02 NUMBER(10), element03 NUMBER(10), element04 NUMBER(10), element05 NUMBER(10),
	element06 NUMBER(10), element07 NUMBER(10), element08 NUMBER(10), element09 NUMBER(10), element10 NUMBER(10), element11 NUMBER(10),
	element12 NUMBER(10), element13 NUMBER(10), element14 NUMBER(10), element15 NUMBER(10), element16 NUMBER(10), element17 NUMBER(10),
	element18 NUMBER(10), element19 NUMBER(10), element20 NUMBER(10), currency NUMBER(10), bdgyear NUMBER(10), month NUMBER(10),
	userid NUMBER(10), billcode VARCHAR2(4000), managementtype NUMBER(10), indexlevel NUMBER(10), bdgdocno NUMBER(10), text1 VARCHAR2(4000),
	text2 VARCHAR2(4000), text3 VARCHAR2(4000), text4 VARCHAR2(4000), text5 VARCHAR2(4000), text6 VARCHAR2(4000), text7 VARCHAR2(4000),
	text8 VARCHAR2(4000), text9 VARCHAR2(4000), text10 VARCHAR2(4000), acctdate VARCHAR2(4000), amt NUMBER(20,2), bctypeid NUMBER(10),
	billid NUMBER(10) NOT NULL PRIMARY KEY, digest VARCHAR2(4000), fromctrlid NUMBER(10), fromctrltype NUMBER(10), toctrlid NUMBER(10), toctrltype NUMBER(10),
	vchtypeid NUMBER(10), wfid NUMBER(10), ctrlback NUMBER(10), nextbctypeid NUMBER(10), glcreater NUMBER(10), glcreatetime VARCHAR2(4000),
	glauditor NUMBER(10), glaudittime VARCHAR2(4000), auditopinion VARCHAR2(4000), text20 VARCHAR2(4000), creater NUMBER(10), curbal NUMBER(20,2),
	realcreater NUMBER(10), wfstatus VARCHAR2(4000), billstatus NUMBER(10), version NUMBER(10), startamt NUMBER(20,2), createtime VARCHAR2(4000),
	auditinfo VARCHAR2(4000), printtag NUMBER(10), poster NUMBER(10), mainid NUMBER(10), ctrlid NUMBER(10), lastupdatetime NUMBER(19),
	iscur NUMBER(10), clearbank NUMBER(10), clearbankaccount NUMBER(10), element21 NUMBER(10), element22 NUMBER(10), element23 NUMBER(10),
	element24 NUMBER(10), element25 NUMBER(10), element26 NUMBER(10), element27 NUMBER(10), element28 NUMBER(10), element29 NUMBER(10),
	element30 NUMBER(10), endbal NUMBER(20,2), printtime VARCHAR2(4000), posttime VARCHAR2(4000), bdgrem VARCHAR2(4000), clearbankacctcode VARCHAR2(4000),
	clearbankacctname VARCHAR2(4000), clearbankname VARCHAR2(4000), gatheringbankacctcode VARCHAR2(4000), gatheringbankacctname VARCHAR2(4000), gatheringbankname VARCHAR2(4000), gatheringbankcity VARCHAR2(4000),
	gatheringbankprovince VARCHAR2(4000), paymentbankacctcode VARCHAR2(4000), paymentbankacctname VARCHAR2(4000), paymentbankname VARCHAR2(4000), paymentbankcity VARCHAR2(4000), paymentbankprovince VARCHAR2(4000),
	text11 VARCHAR2(4000), text12 VARCHAR2(4000), text13 VARCHAR2(4000), text14 VARCHAR2(4000), text15 VARCHAR2(4000), text16 VARCHAR2(4000),
	text17 VARCHAR2(4000), text18 VARCHAR2(4000), text19 VARCHAR2(4000), inditext6 VARCHAR2(4000), inditext7 VARCHAR2(4000), inditext8 VARCHAR2(4000),
	inditext9 VARCHAR2(4000), inditext10 VARCHAR2(4000), inditext11 VARCHAR2(4000), inditext12 VARCHAR2(4000), inditext13 VARCHAR2(4000), inditext14 VARCHAR2(4000),
	inditext15 VARCHAR2(4000), inditext16 VARCHAR2(4000), inditext17 VARCHAR2(4000), inditext18 VARCHAR2(4000), inditext19 VARCHAR2(4000), inditext20 VARCHAR2(4000),
	indinumber1 NUMBER(10), indinumber2 NUMBER(10), indinumber3 NUMBER(10), indinumber4 NUMBER(10), indinumber5 NUMBER(10), indinumber6 NUMBER(10),
	indinumber7 NUMBER(10), indinumber8 NUMBER(10), indinumber9 NUMBER(10), indinumber10 NUMBER(10), generalprintstatus NUMBER(10), generalprintcount NUMBER(10),
	generalprinttime VARCHAR2(4000), inspectresult VARCHAR2(4000), controltypecode VARCHAR2(4000), rulearray VARCHAR2(4000), linkname VARCHAR2(4000), linktel VARCHAR2(4000),
	indinumber11 NUMBER(10), indinumber12 NUMBER(10), indinumber13 NUMBER(10), indinumber14 NUMBER(10), indinumber15 NUMBER(10), appenum NUMBER(10),
	bestpaydate VARCHAR2(4000), paysuredate VARCHAR2(4000), paycleardate VARCHAR2(4000), checktag NUMBER(10), cleartag NUMBER(10), clerkdateplace VARCHAR2(4000),
	fromvchid NUMBER(10), guid VARCHAR2(4000), ishold NUMBER(10), notetype NUMBER(10), payclearcode VARCHAR2(4000), payclearid NUMBER(10),
	printenteraccttag NUMBER(10), lastauditdate VARCHAR2(4000), sumendbal NUMBER(20,2), sumcurbal NUMBER(20,2), sumamt NUMBER(20,2), printclearid VARCHAR2(4000),
	printcleartag NUMBER(10), agenceposttime VARCHAR2(4000), agenceposter NUMBER(10), sendtime VARCHAR2(4000), sender NUMBER(10), senddoctime VARCHAR2(4000),
	filename VARCHAR2(4000), contractname VARCHAR2(4000), repaymenttime VARCHAR2(4000), paymentchannels VARCHAR2(4000), dutyoffice NUMBER(10), printenteracctid VARCHAR2(4000),
	printenteracctdate VARCHAR2(4000), exporttag NUMBER(10), exporttime VARCHAR2(4000), inditext1 VARCHAR2(4000), inditext2 VARCHAR2(4000), inditext3 VARCHAR2(4000),
	inditext4 VARCHAR2(4000), inditext5 VARCHAR2(4000), exppayfiletag NUMBER(10), exppayfiletime VARCHAR2(4000), appid VARCHAR2(4000), appdate VARCHAR2(4000),
	frompaychangeid NUMBER(10), distmark NUMBER(10), payexpfilename VARCHAR2(4000), amt10 NUMBER(20,2), isprint NUMBER(10), opdate VARCHAR2(4000),
	backbillappdate VARCHAR2(4000), backbillappuser NUMBER(10), backbillalreadypaiddate VARCHAR2(4000), backbillreveicedate VARCHAR2(4000));
-- 支付凭证表的单据ID：支付凭证取支付申请的序列 s_payapp（PayVoucherBO.createVou），实拨退回凭证取 s_payvch（VoucherBackDAO），两段分开不重号
CREATE SEQUENCE IF NOT EXISTS s_payvch START WITH 1000000;
CREATE TABLE IF NOT EXISTS T_PAYAPP (
	acctsystype NUMBER(10), account NUMBER(10), fundtype NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), expeconormic NUMBER(10),
	income NUMBER(10), programtype NUMBER(10), program NUMBER(10), bdgversion NUMBER(10), bdglevel NUMBER(10), departmentdivision NUMBER(10),
	bdgmanagedivision NUMBER(10), executemethod NUMBER(10), paytype NUMBER(10), agentbank NUMBER(10), bdgallow NUMBER(10), mainbody NUMBER(10),
	businesstype NUMBER(10), fundsource NUMBER(10), supplier NUMBER(10), charginginstitution NUMBER(10), admcharge NUMBER(10), proporlevel NUMBER(10),
	gatheringbankaccount NUMBER(10), paymentbankaccount NUMBER(10), settlemode NUMBER(10), incomeexpmanage NUMBER(10), prepaytag NUMBER(10), sourcetag NUMBER(10),
	expbyincflag NUMBER(10), element01 NUMBER(10), element02 NUMBER(10), element03 NUMBER(10), element04 NUMBER(10), element05 NUMBER(10),
	element06 NUMBER(10), element07 NUMBER(10), element08 NUMBER(10), element09 NUMBER(10), element10 NUMBER(10), element11 NUMBER(10),
	element12 NUMBER(10), element13 NUMBER(10), element14 NUMBER(10), element15 NUMBER(10), element16 NUMBER(10), element17 NUMBER(10),
	element18 NUMBER(10), element19 NUMBER(10), element20 NUMBER(10), currency NUMBER(10), bdgyear NUMBER(10), month NUMBER(10),
	userid NUMBER(10), billcode VARCHAR2(4000), managementtype NUMBER(10), indexlevel NUMBER(10), bdgdocno NUMBER(10), text1 VARCHAR2(4000),
	text2 VARCHAR2(4000), text3 VARCHAR2(4000), text4 VARCHAR2(4000), text5 VARCHAR2(4000), text6 VARCHAR2(4000), text7 VARCHAR2(4000),
	text8 VARCHAR2(4000), text9 VARCHAR2(4000), text10 VARCHAR2(4000), acctdate VARCHAR2(4000), amt NUMBER(20,2), bctypeid NUMBER(10),
	billid NUMBER(10) NOT NULL PRIMARY KEY, digest VARCHAR2(4000), fromctrlid NUMBER(10), fromctrltype NUMBER(10), toctrlid NUMBER(10), toctrltype NUMBER(10),
	vchtypeid NUMBER(10), wfid NUMBER(10), ctrlback NUMBER(10), nextbctypeid NUMBER(10), glcreater NUMBER(10), glcreatetime VARCHAR2(4000),
	glauditor NUMBER(10), glaudittime VARCHAR2(4000), auditopinion VARCHAR2(4000), text20 VARCHAR2(4000), creater NUMBER(10), curbal NUMBER(20,2),
	realcreater NUMBER(10), wfstatus VARCHAR2(4000), billstatus NUMBER(10), version NUMBER(10), startamt NUMBER(20,2), createtime VARCHAR2(4000),
	auditinfo VARCHAR2(4000), printtag NUMBER(10), poster NUMBER(10), mainid NUMBER(10), lastupdatetime NUMBER(19),
	iscur NUMBER(10), clearbank NUMBER(10), clearbankaccount NUMBER(10), element21 NUMBER(10), element22 NUMBER(10), element23 NUMBER(10),
	element24 NUMBER(10), element25 NUMBER(10), element26 NUMBER(10), element27 NUMBER(10), element28 NUMBER(10), element29 NUMBER(10),
	element30 NUMBER(10), endbal NUMBER(20,2), printtime VARCHAR2(4000), posttime VARCHAR2(4000), bdgrem VARCHAR2(4000), clearbankacctcode VARCHAR2(4000),
	clearbankacctname VARCHAR2(4000), clearbankname VARCHAR2(4000), gatheringbankacctcode VARCHAR2(4000), gatheringbankacctname VARCHAR2(4000), gatheringbankname VARCHAR2(4000), gatheringbankcity VARCHAR2(4000),
	gatheringbankprovince VARCHAR2(4000), paymentbankacctcode VARCHAR2(4000), paymentbankacctname VARCHAR2(4000), paymentbankname VARCHAR2(4000), paymentbankcity VARCHAR2(4000), paymentbankprovince VARCHAR2(4000),
	text11 VARCHAR2(4000), text12 VARCHAR2(4000), text13 VARCHAR2(4000), text14 VARCHAR2(4000), text15 VARCHAR2(4000), text16 VARCHAR2(4000),
	text17 VARCHAR2(4000), text18 VARCHAR2(4000), text19 VARCHAR2(4000), inditext6 VARCHAR2(4000), inditext7 VARCHAR2(4000), inditext8 VARCHAR2(4000),
	inditext9 VARCHAR2(4000), inditext10 VARCHAR2(4000), inditext11 VARCHAR2(4000), inditext12 VARCHAR2(4000), inditext13 VARCHAR2(4000), inditext14 VARCHAR2(4000),
	inditext15 VARCHAR2(4000), inditext16 VARCHAR2(4000), inditext17 VARCHAR2(4000), inditext18 VARCHAR2(4000), inditext19 VARCHAR2(4000), inditext20 VARCHAR2(4000),
	indinumber1 NUMBER(10), indinumber2 NUMBER(10), indinumber3 NUMBER(10), indinumber4 NUMBER(10), indinumber5 NUMBER(10), indinumber6 NUMBER(10),
	indinumber7 NUMBER(10), indinumber8 NUMBER(10), indinumber9 NUMBER(10), indinumber10 NUMBER(10), generalprintstatus NUMBER(10), generalprintcount NUMBER(10),
	generalprinttime VARCHAR2(4000), inspectresult VARCHAR2(4000), controltypecode VARCHAR2(4000), rulearray VARCHAR2(4000), linkname VARCHAR2(4000), linktel VARCHAR2(4000),
	indinumber11 NUMBER(10), indinumber12 NUMBER(10), indinumber13 NUMBER(10), indinumber14 NUMBER(10), indinumber15 NUMBER(10), selfamt NUMBER(20,2),
	contractcode VARCHAR2(4000), spec VARCHAR2(4000), price NUMBER(20,2), amount NUMBER(10), contractamt NUMBER(20,2), payclearid NUMBER(10),
	payclearcode VARCHAR2(4000), planbillids VARCHAR2(4000), cleartag NUMBER(10), gatherbank NUMBER(10), fromappid NUMBER(10), paycleartime NUMBER(10),
	payvchtime NUMBER(10), isautocreated NUMBER(10), billno VARCHAR2(4000), cardno VARCHAR2(4000), consumedate VARCHAR2(4000), consumeamt NUMBER(20,2),
	consumeamttmp NUMBER(20,2), replyamt NUMBER(20,2), consumespot VARCHAR2(4000), cardowner VARCHAR2(4000), payoffdate VARCHAR2(4000), auditedamount NUMBER(20,2),
	paiuppercent NUMBER(20,2), affirmamount NUMBER(20,2), paidupamount NUMBER(20,2), lastauditdate VARCHAR2(4000), printenteraccttag NUMBER(10), plantype NUMBER(10),
	notetype NUMBER(10), printenteracctid VARCHAR2(4000), printenteracctdate VARCHAR2(4000), appenum NUMBER(10), checktag NUMBER(10), seq NUMBER(10),
	guid VARCHAR2(4000), ishold NUMBER(10), payvchid NUMBER(10), payvchcode VARCHAR2(4000), clerkdateplace VARCHAR2(4000), bestpaydate VARCHAR2(4000),
	payappdate VARCHAR2(4000), senddoctime VARCHAR2(4000), filename VARCHAR2(4000), contractname VARCHAR2(4000), repaymenttime VARCHAR2(4000), paymentchannels VARCHAR2(4000),
	dutyoffice NUMBER(10), inditext1 VARCHAR2(4000), inditext2 VARCHAR2(4000), inditext3 VARCHAR2(4000), inditext4 VARCHAR2(4000), inditext5 VARCHAR2(4000),
	gpcontractcode VARCHAR2(4000), paynum VARCHAR2(4000), paytime VARCHAR2(4000), modifylist VARCHAR2(4000), fromoldappid NUMBER(10), fromoldappcode VARCHAR2(4000),
	fromoldvchid NUMBER(10), frompaychangeid NUMBER(10), fromoldvchcode VARCHAR2(4000), distmark NUMBER(10), amt08 NUMBER(20,2), amt10 NUMBER(20,2),
	paycleardate VARCHAR2(4000), appid VARCHAR2(4000), appdate VARCHAR2(4000));
CREATE SEQUENCE IF NOT EXISTS s_payapp START WITH 1;
-- 明细随支付凭证退回、审核时一起写的退回信息列（同 T_PAYVCH）
ALTER TABLE T_PAYAPP ADD COLUMN IF NOT EXISTS backbillappdate VARCHAR2(4000);
ALTER TABLE T_PAYAPP ADD COLUMN IF NOT EXISTS backbillappuser NUMBER(10);
ALTER TABLE T_PAYAPP ADD COLUMN IF NOT EXISTS backbillalreadypaiddate VARCHAR2(4000);
ALTER TABLE T_PAYAPP ADD COLUMN IF NOT EXISTS backbillreveicedate VARCHAR2(4000);
-- 监控系统处理后的标志（PayVCHBO.initFlag 经 PayVoucherDAO.updateVoucher 写：1 存疑、2 退回、3 发送、4 存疑发送），凭证与明细（T_PAYSUB 同 T_PAYAPP）都有
ALTER TABLE T_PAYVCH ADD COLUMN IF NOT EXISTS checedkflag NUMBER(10);
ALTER TABLE T_PAYAPP ADD COLUMN IF NOT EXISTS checedkflag NUMBER(10);
CREATE TABLE IF NOT EXISTS T_PLANMAIN (
	acctsystype NUMBER(10), account NUMBER(10), fundtype NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), expeconormic NUMBER(10),
	income NUMBER(10), programtype NUMBER(10), program NUMBER(10), bdgversion NUMBER(10), bdglevel NUMBER(10), departmentdivision NUMBER(10),
	bdgmanagedivision NUMBER(10), executemethod NUMBER(10), paytype NUMBER(10), agentbank NUMBER(10), bdgallow NUMBER(10), mainbody NUMBER(10),
	businesstype NUMBER(10), fundsource NUMBER(10), supplier NUMBER(10), charginginstitution NUMBER(10), admcharge NUMBER(10), proporlevel NUMBER(10),
	gatheringbankaccount NUMBER(10), paymentbankaccount NUMBER(10), settlemode NUMBER(10), incomeexpmanage NUMBER(10), prepaytag NUMBER(10), sourcetag NUMBER(10),
	expbyincflag NUMBER(10), element01 NUMBER(10), element02 NUMBER(10), element03 NUMBER(10), element04 NUMBER(10), element05 NUMBER(10),
	element06 NUMBER(10), element07 NUMBER(10), element08 NUMBER(10), element09 NUMBER(10), element10 NUMBER(10), element11 NUMBER(10),
	element12 NUMBER(10), element13 NUMBER(10), element14 NUMBER(10), element15 NUMBER(10), element16 NUMBER(10), element17 NUMBER(10),
	element18 NUMBER(10), element19 NUMBER(10), element20 NUMBER(10), currency NUMBER(10), bdgyear NUMBER(10), month NUMBER(10),
	userid NUMBER(10), billcode VARCHAR2(4000), managementtype NUMBER(10), indexlevel NUMBER(10), bdgdocno NUMBER(10), text1 VARCHAR2(4000),
	text2 VARCHAR2(4000), text3 VARCHAR2(4000), text4 VARCHAR2(4000), text5 VARCHAR2(4000), text6 VARCHAR2(4000), text7 VARCHAR2(4000),
	text8 VARCHAR2(4000), text9 VARCHAR2(4000), text10 VARCHAR2(4000), acctdate VARCHAR2(4000), amt NUMBER(20,2), bctypeid NUMBER(10),
	billid NUMBER(10) NOT NULL PRIMARY KEY, digest VARCHAR2(4000), fromctrlid NUMBER(10), fromctrltype NUMBER(10), toctrlid NUMBER(10), toctrltype NUMBER(10),
	vchtypeid NUMBER(10), wfid NUMBER(10), ctrlback NUMBER(10), nextbctypeid NUMBER(10), glcreater NUMBER(10), glcreatetime VARCHAR2(4000),
	glauditor NUMBER(10), glaudittime VARCHAR2(4000), auditopinion VARCHAR2(4000), text20 VARCHAR2(4000), creater NUMBER(10), curbal NUMBER(20,2),
	realcreater NUMBER(10), wfstatus VARCHAR2(4000), billstatus NUMBER(10), version NUMBER(10), startamt NUMBER(20,2), createtime VARCHAR2(4000),
	auditinfo VARCHAR2(4000), printtag NUMBER(10), poster NUMBER(10), mainid NUMBER(10), ctrlid NUMBER(10), lastupdatetime NUMBER(19),
	iscur NUMBER(10), clearbank NUMBER(10), clearbankaccount NUMBER(10), element21 NUMBER(10), element22 NUMBER(10), element23 NUMBER(10),
	element24 NUMBER(10), element25 NUMBER(10), element26 NUMBER(10), element27 NUMBER(10), element28 NUMBER(10), element29 NUMBER(10),
	element30 NUMBER(10), endbal NUMBER(20,2), printtime VARCHAR2(4000), posttime VARCHAR2(4000), bdgrem VARCHAR2(4000), clearbankacctcode VARCHAR2(4000),
	clearbankacctname VARCHAR2(4000), clearbankname VARCHAR2(4000), gatheringbankacctcode VARCHAR2(4000), gatheringbankacctname VARCHAR2(4000), gatheringbankname VARCHAR2(4000), gatheringbankcity VARCHAR2(4000),
	gatheringbankprovince VARCHAR2(4000), paymentbankacctcode VARCHAR2(4000), paymentbankacctname VARCHAR2(4000), paymentbankname VARCHAR2(4000), paymentbankcity VARCHAR2(4000), paymentbankprovince VARCHAR2(4000),
	text11 VARCHAR2(4000), text12 VARCHAR2(4000), text13 VARCHAR2(4000), text14 VARCHAR2(4000), text15 VARCHAR2(4000), text16 VARCHAR2(4000),
	text17 VARCHAR2(4000), text18 VARCHAR2(4000), text19 VARCHAR2(4000), inditext6 VARCHAR2(4000), inditext7 VARCHAR2(4000), inditext8 VARCHAR2(4000),
	inditext9 VARCHAR2(4000), inditext10 VARCHAR2(4000), inditext11 VARCHAR2(4000), inditext12 VARCHAR2(4000), inditext13 VARCHAR2(4000), inditext14 VARCHAR2(4000),
	inditext15 VARCHAR2(4000), inditext16 VARCHAR2(4000), inditext17 VARCHAR2(4000), inditext18 VARCHAR2(4000), inditext19 VARCHAR2(4000), inditext20 VARCHAR2(4000),
	indinumber1 NUMBER(10), indinumber2 NUMBER(10), indinumber3 NUMBER(10), indinumber4 NUMBER(10), indinumber5 NUMBER(10), indinumber6 NUMBER(10),
	indinumber7 NUMBER(10), indinumber8 NUMBER(10), indinumber9 NUMBER(10), indinumber10 NUMBER(10), generalprintstatus NUMBER(10), generalprintcount NUMBER(10),
	generalprinttime VARCHAR2(4000), inspectresult VARCHAR2(4000), controltypecode VARCHAR2(4000), rulearray VARCHAR2(4000), linkname VARCHAR2(4000), linktel VARCHAR2(4000),
	indinumber11 NUMBER(10), indinumber12 NUMBER(10), indinumber13 NUMBER(10), indinumber14 NUMBER(10), indinumber15 NUMBER(10), startmonth NUMBER(10),
	endmonth NUMBER(10), reserveamt NUMBER(20,2), groupid NUMBER(10), iniplanid NUMBER(10), plantermtype NUMBER(10), planterm NUMBER(10),
	seq NUMBER(10), plangentype NUMBER(10), auditamt NUMBER(20,2), approveamt NUMBER(20,2), remark VARCHAR2(4000), plandatatag NUMBER(10),
	agency NUMBER(10), bdgdepartment NUMBER(10), indsource NUMBER(10), profund NUMBER(10), approvebillcoed NUMBER(10), authorizationcode NUMBER(10),
	balanceid NUMBER(10), bdgbillid NUMBER(10), plantype NUMBER(10), lastauditdate VARCHAR2(4000), fundtypecode VARCHAR2(4000), printclearnoticetag NUMBER(10),
	printclearnoticedate VARCHAR2(4000), printdate VARCHAR2(4000), bankprinttag NUMBER(10), bankprintdate VARCHAR2(4000), gatherbankaccount NUMBER(10), gatherbank NUMBER(10),
	gatherbankacctname VARCHAR2(4000), gatherbankname VARCHAR2(4000), gatherbankacctcode VARCHAR2(4000), amt08 NUMBER(20,2), amt10 NUMBER(20,2), amt13 NUMBER(20,2),
	amt46 NUMBER(20,2), amt47 NUMBER(20,2), amt48 NUMBER(20,2), amt49 NUMBER(20,2), amt50 NUMBER(20,2), exporttag NUMBER(10),
	exporttime VARCHAR2(4000), exportfilename VARCHAR2(4000), printid VARCHAR2(4000), printclearid VARCHAR2(4000), printbankid VARCHAR2(4000), printid4 VARCHAR2(4000),
	printtag4 NUMBER(10), printdate4 VARCHAR2(4000), printid5 VARCHAR2(4000), printtag5 NUMBER(10), printdate5 VARCHAR2(4000), inditext1 VARCHAR2(4000),
	inditext2 VARCHAR2(4000), inditext3 VARCHAR2(4000), inditext4 VARCHAR2(4000), inditext5 VARCHAR2(4000));
CREATE SEQUENCE IF NOT EXISTS s_planmain START WITH 1;
-- 银行查询的视图（fasp-001.sql 在这些表建立之前以 FORCE 建立）在表建好后重新编译，第一个连接即可用
ALTER VIEW IF EXISTS v_bank_pay_vch RECOMPILE;
ALTER VIEW IF EXISTS v_bank_card_vch RECOMPILE;
ALTER VIEW IF EXISTS v_bank_cardDetails RECOMPILE;
ALTER VIEW IF EXISTS v_bank_plan_vch RECOMPILE;
CREATE TABLE IF NOT EXISTS T_REFUNDINFORM (
	acctsystype NUMBER(10), account NUMBER(10), fundtype NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), expeconormic NUMBER(10),
	income NUMBER(10), programtype NUMBER(10), program NUMBER(10), bdgversion NUMBER(10), bdglevel NUMBER(10), departmentdivision NUMBER(10),
	bdgmanagedivision NUMBER(10), executemethod NUMBER(10), paytype NUMBER(10), agentbank NUMBER(10), bdgallow NUMBER(10), mainbody NUMBER(10),
	businesstype NUMBER(10), fundsource NUMBER(10), supplier NUMBER(10), charginginstitution NUMBER(10), admcharge NUMBER(10), proporlevel NUMBER(10),
	gatheringbankaccount NUMBER(10), paymentbankaccount NUMBER(10), settlemode NUMBER(10), incomeexpmanage NUMBER(10), prepaytag NUMBER(10), sourcetag NUMBER(10),
	expbyincflag NUMBER(10), element01 NUMBER(10), element02 NUMBER(10), element03 NUMBER(10), element04 NUMBER(10), element05 NUMBER(10),
	element06 NUMBER(10), element07 NUMBER(10), element08 NUMBER(10), element09 NUMBER(10), element10 NUMBER(10), element11 NUMBER(10),
	element12 NUMBER(10), element13 NUMBER(10), element14 NUMBER(10), element15 NUMBER(10), element16 NUMBER(10), element17 NUMBER(10),
	element18 NUMBER(10), element19 NUMBER(10), element20 NUMBER(10), currency NUMBER(10), bdgyear NUMBER(10), month NUMBER(10),
	userid NUMBER(10), billcode VARCHAR2(4000), managementtype NUMBER(10), indexlevel NUMBER(10), bdgdocno NUMBER(10), text1 VARCHAR2(4000),
	text2 VARCHAR2(4000), text3 VARCHAR2(4000), text4 VARCHAR2(4000), text5 VARCHAR2(4000), text6 VARCHAR2(4000), text7 VARCHAR2(4000),
	text8 VARCHAR2(4000), text9 VARCHAR2(4000), text10 VARCHAR2(4000), acctdate VARCHAR2(4000), amt NUMBER(20,2), bctypeid NUMBER(10),
	billid NUMBER(10) NOT NULL PRIMARY KEY, digest VARCHAR2(4000), fromctrlid NUMBER(10), fromctrltype NUMBER(10), toctrlid NUMBER(10), toctrltype NUMBER(10),
	vchtypeid NUMBER(10), wfid NUMBER(10), ctrlback NUMBER(10), nextbctypeid NUMBER(10), glcreater NUMBER(10), glcreatetime VARCHAR2(4000),
	glauditor NUMBER(10), glaudittime VARCHAR2(4000), auditopinion VARCHAR2(4000), text20 VARCHAR2(4000), creater NUMBER(10), curbal NUMBER(20,2),
	realcreater NUMBER(10), wfstatus VARCHAR2(4000), billstatus NUMBER(10), version NUMBER(10), startamt NUMBER(20,2), createtime VARCHAR2(4000),
	auditinfo VARCHAR2(4000), printtag NUMBER(10), poster NUMBER(10), mainid NUMBER(10), ctrlid NUMBER(10), lastupdatetime NUMBER(19),
	iscur NUMBER(10), clearbank NUMBER(10), clearbankaccount NUMBER(10), element21 NUMBER(10), element22 NUMBER(10), element23 NUMBER(10),
	element24 NUMBER(10), element25 NUMBER(10), element26 NUMBER(10), element27 NUMBER(10), element28 NUMBER(10), element29 NUMBER(10),
	element30 NUMBER(10), endbal NUMBER(20,2), printtime VARCHAR2(4000), posttime VARCHAR2(4000), bdgrem VARCHAR2(4000), clearbankacctcode VARCHAR2(4000),
	clearbankacctname VARCHAR2(4000), clearbankname VARCHAR2(4000), gatheringbankacctcode VARCHAR2(4000), gatheringbankacctname VARCHAR2(4000), gatheringbankname VARCHAR2(4000), gatheringbankcity VARCHAR2(4000),
	gatheringbankprovince VARCHAR2(4000), paymentbankacctcode VARCHAR2(4000), paymentbankacctname VARCHAR2(4000), paymentbankname VARCHAR2(4000), paymentbankcity VARCHAR2(4000), paymentbankprovince VARCHAR2(4000),
	text11 VARCHAR2(4000), text12 VARCHAR2(4000), text13 VARCHAR2(4000), text14 VARCHAR2(4000), text15 VARCHAR2(4000), text16 VARCHAR2(4000),
	text17 VARCHAR2(4000), text18 VARCHAR2(4000), text19 VARCHAR2(4000), inditext6 VARCHAR2(4000), inditext7 VARCHAR2(4000), inditext8 VARCHAR2(4000),
	inditext9 VARCHAR2(4000), inditext10 VARCHAR2(4000), inditext11 VARCHAR2(4000), inditext12 VARCHAR2(4000), inditext13 VARCHAR2(4000), inditext14 VARCHAR2(4000),
	inditext15 VARCHAR2(4000), inditext16 VARCHAR2(4000), inditext17 VARCHAR2(4000), inditext18 VARCHAR2(4000), inditext19 VARCHAR2(4000), inditext20 VARCHAR2(4000),
	indinumber1 NUMBER(10), indinumber2 NUMBER(10), indinumber3 NUMBER(10), indinumber4 NUMBER(10), indinumber5 NUMBER(10), indinumber6 NUMBER(10),
	indinumber7 NUMBER(10), indinumber8 NUMBER(10), indinumber9 NUMBER(10), indinumber10 NUMBER(10), generalprintstatus NUMBER(10), generalprintcount NUMBER(10),
	generalprinttime VARCHAR2(4000), inspectresult VARCHAR2(4000), controltypecode VARCHAR2(4000), rulearray VARCHAR2(4000), linkname VARCHAR2(4000), linktel VARCHAR2(4000),
	indinumber11 NUMBER(10), indinumber12 NUMBER(10), indinumber13 NUMBER(10), indinumber14 NUMBER(10), indinumber15 NUMBER(10), frombillcode VARCHAR2(4000),
	oldvoubillcode VARCHAR2(4000), backvoubillcode VARCHAR2(4000), generateflag NUMBER(10), tovchid NUMBER(10), appenum NUMBER(10), bestpaydate VARCHAR2(4000),
	checktag NUMBER(10), cleartag NUMBER(10), clerkdateplace VARCHAR2(4000), fromvchid NUMBER(10), guid VARCHAR2(4000), ishold NUMBER(10),
	notetype NUMBER(10), payclearcode VARCHAR2(4000), payclearid NUMBER(10), printenteraccttag NUMBER(10), lastauditdate VARCHAR2(4000), sumendbal NUMBER(20,2),
	sumcurbal NUMBER(20,2), sumamt NUMBER(20,2), printclearid VARCHAR2(4000), printcleartag NUMBER(10), agenceposttime VARCHAR2(4000), agenceposter NUMBER(10),
	sendtime VARCHAR2(4000), sender NUMBER(10), senddoctime VARCHAR2(4000), filename VARCHAR2(4000), contractname VARCHAR2(4000), repaymenttime VARCHAR2(4000),
	paymentchannels VARCHAR2(4000), dutyoffice NUMBER(10), inditext1 VARCHAR2(4000), inditext2 VARCHAR2(4000), inditext3 VARCHAR2(4000), inditext4 VARCHAR2(4000),
	inditext5 VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS T_REFUNDINFORMLOG AS SELECT * FROM T_REFUNDINFORM WHERE 1 = 0;
-- 撤销审核按日志号（所在步骤）取回审核前的退款通知书
ALTER TABLE T_REFUNDINFORMLOG ADD COLUMN IF NOT EXISTS LOGNO NUMBER(18);
CREATE SEQUENCE IF NOT EXISTS s_refundinform START WITH 1;
-- 摘要（用途）：支付、计划、用途各一张
CREATE TABLE IF NOT EXISTS T_PAYSUMMARY (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), userid NUMBER(10), bdgagency NUMBER(10), use VARCHAR2(4000), usestatus NUMBER(10));
CREATE TABLE IF NOT EXISTS T_PLANSUMMARY AS SELECT * FROM T_PAYSUMMARY WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS T_PAYUSE AS SELECT * FROM T_PAYSUMMARY WHERE 1 = 0;
CREATE SEQUENCE IF NOT EXISTS s_paysummary START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_plansummary START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_payuse START WITH 1;
-- 匹配规则、签章校验规则、银行网点、短信与待办提醒、工作流插件
CREATE TABLE IF NOT EXISTS T_PAYMATCHRULEMAIN (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(4000), vchtypeid NUMBER(10), vchtypeid_code VARCHAR2(4000), vchtypeid_name VARCHAR2(4000), sqltext VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS T_PAYMATCHRULESUB (
	entitymaincolumn VARCHAR2(4000), entitytablename VARCHAR2(4000), entitysequencename VARCHAR2(4000), entityorderby VARCHAR2(4000), entitypkcolumns VARCHAR2(4000), elementcode VARCHAR2(4000),
	type NUMBER(10), levelno NUMBER(10), admmatchset VARCHAR2(4000), itemid NUMBER(10) NOT NULL PRIMARY KEY, mainid NUMBER(10));
CREATE TABLE IF NOT EXISTS T_PUBSIGNCONFCHECKMAIN (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(4000), vchid NUMBER(10), name VARCHAR2(4000), wfdescid NUMBER(10), wfdescid_code VARCHAR2(4000),
	wfdescid_name VARCHAR2(4000), actiondescid NUMBER(10), actiondescid_code VARCHAR2(4000), actiondescid_name VARCHAR2(4000), scoperuleid NUMBER(10));
CREATE TABLE IF NOT EXISTS T_PUBSIGNCONFCHECKSUB (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, sealname VARCHAR2(4000), mainitemid NUMBER(10));
CREATE TABLE IF NOT EXISTS T_PAYBANKADDRESS (
	code VARCHAR2(4000), name VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS T_PLUS_MSGREMIND (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid VARCHAR2(4000), organtype VARCHAR2(4000), mianmenuid NUMBER(10), remark VARCHAR2(4000), content VARCHAR2(4000),
	system VARCHAR2(4000), wfstatus1 VARCHAR2(4000), operattype NUMBER(10), filtersql VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS T_PLUS_TASKREMIND (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid VARCHAR2(4000), organtype VARCHAR2(4000), mianmenuid NUMBER(10), remark VARCHAR2(4000), content VARCHAR2(4000),
	system VARCHAR2(4000), tovchtypeid VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS T_PLUSINCONFIG (
	vchtypeid NUMBER(10), invokeclass VARCHAR2(4000), keepacct NUMBER(10), operattype NUMBER(10), wfstatus VARCHAR2(4000), filtersql VARCHAR2(4000),
	remark VARCHAR2(4000));
-- 收款人模板（常用收款账户）
CREATE TABLE IF NOT EXISTS T_PAYTEMPLATE (
	itemid NUMBER(10) GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, bdgagency NUMBER(10), vchtypeid NUMBER(10), creater NUMBER(10),
	gatheringbankacctname VARCHAR2(200), gatheringbankacctcode VARCHAR2(100), gatheringbankname VARCHAR2(200), digest VARCHAR2(400),
	gatheringbankprovince VARCHAR2(100), gatheringbankcity VARCHAR2(100), bankcode VARCHAR2(60), isbaser NUMBER(10), isfirst NUMBER(10),
	ishightlight NUMBER(10), checknum NUMBER(10), isbase NUMBER(10), ispublic NUMBER(10));
-- 单位银行账户（零余额、基本户等；银行名称、清算与代理标志取自代理银行 T_PUBBANK），VW_BANKACCOUNT 为其视图
CREATE TABLE IF NOT EXISTS T_PUBBANKACCOUNT (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(100), name VARCHAR2(200), shortname VARCHAR2(200), wholename VARCHAR2(400),
	acctyear NUMBER(4), bdgagency NUMBER(10), agentbank NUMBER(10),
	type NUMBER(10), status NUMBER(3) DEFAULT 1, startdate VARCHAR2(20), enddate VARCHAR2(20), isbncode VARCHAR2(60), isleaf NUMBER(1) DEFAULT 1,
	levelno NUMBER(3) DEFAULT 1, superitemid NUMBER(10) DEFAULT 0, topitemid NUMBER(10), fromitemid NUMBER(10), toitemid NUMBER(10),
	systempretag NUMBER(10), mofdepmanager5 NUMBER(10), remark VARCHAR2(400));
CREATE SEQUENCE IF NOT EXISTS s_pubbankaccount START WITH 1;
CREATE VIEW IF NOT EXISTS VW_BANKACCOUNT AS SELECT * FROM T_PUBBANKACCOUNT;
-- 单位经办人与用户缺省经办人
CREATE TABLE IF NOT EXISTS T_PAYAGENCYCLERK (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, bdgagency NUMBER(10), clerkname VARCHAR2(100), clerktel VARCHAR2(60));
CREATE SEQUENCE IF NOT EXISTS s_payagencyclerk START WITH 1;
CREATE TABLE IF NOT EXISTS T_PAYUSERCLERKDEFVALUE (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, clerkuser NUMBER(10), clerkname VARCHAR2(100), clerktel VARCHAR2(60));
CREATE SEQUENCE IF NOT EXISTS s_payuserclerkdefvalue START WITH 1;
-- 打印信息
CREATE TABLE IF NOT EXISTS T_PRINTINFO (
	billid NUMBER(10) NOT NULL PRIMARY KEY, unitcode VARCHAR2(60), billcodes VARCHAR2(4000), billcode VARCHAR2(60));
CREATE SEQUENCE IF NOT EXISTS s_printinfo START WITH 1;
-- 凭证打印日志（IPPDAO.doPrint：每次打印、取消打印一行，上次与本次的打印次数、时间；itemid 取 s_payprintloginfo）
CREATE TABLE IF NOT EXISTS T_PAYPRINTLOGINFO (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, billid NUMBER(10), billcode VARCHAR2(60), vchtypeid NUMBER(10), userid NUMBER(10),
	lastprinttimes NUMBER(10), currentprinttimes NUMBER(10), lastprinttime VARCHAR2(30), currentprinttime VARCHAR2(30), iscancelmark NUMBER(1));
CREATE SEQUENCE IF NOT EXISTS s_payprintloginfo START WITH 1;
-- 印章、报表印章、单据签章、签章列配置
CREATE TABLE IF NOT EXISTS IFMIS_T_SEAL (
	itemid NUMBER(10) GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, sealname VARCHAR2(200), sealdata01 CLOB, vchtypeid NUMBER(10));
CREATE TABLE IF NOT EXISTS IFMIS_T_UIPRINT_SEAL (
	linkname VARCHAR2(400), reportid NUMBER(10), sealname VARCHAR2(200));
CREATE TABLE IF NOT EXISTS T_AUDITSIGNATURE (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, billid NUMBER(10), vchtypeid NUMBER(10), wfstepid NUMBER(10), prewfstepid NUMBER(10),
	opertype NUMBER(3), orgdata CLOB, signdata CLOB, sealname VARCHAR2(200), sealdata01 CLOB, signatureinfo1 VARCHAR2(4000), status NUMBER(3));
CREATE SEQUENCE IF NOT EXISTS s_auditsignature START WITH 1;
CREATE TABLE IF NOT EXISTS T_SIGNCONFIG (
	vchtypeid NUMBER(10), signcolumn VARCHAR2(4000));
-- 指标文件
CREATE TABLE IF NOT EXISTS T_BDGDOCMENT (
	billid NUMBER(10) NOT NULL PRIMARY KEY, fileautocode VARCHAR2(100), indexfileno VARCHAR2(100), indflag NUMBER(3), indstatus NUMBER(3),
	isformal NUMBER(3), oacode VARCHAR2(100), oadbifileno VARCHAR2(200), urloadbifileno VARCHAR2(400));
CREATE SEQUENCE IF NOT EXISTS s_bdgdocment START WITH 1;
-- 电子凭证自助柜面设置与日志
CREATE TABLE IF NOT EXISTS T_EPAY_BUFFETCOUNTERSET (
	itemid NUMBER(10) GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, vtcode VARCHAR2(60), type VARCHAR2(20), ordernum NUMBER(10));
CREATE TABLE IF NOT EXISTS T_EPAY_BUFFETCOUNTERLOG (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, buffetcounterid NUMBER(10), vtcode VARCHAR2(60), userid NUMBER(10), operatetime VARCHAR2(20));
CREATE SEQUENCE IF NOT EXISTS s_epay_buffetcounterlog START WITH 1;
-- 电子凭证签章位置设置（按菜单、用户：签章位置 signposition、印章 signid，tabindex 特殊章所在页签）；验证是否入库时凭证库
-- 返回的已盖章位置含其中任一位置即为已盖章。管理员在直接支付凭证菜单的签章位置：凭证库替身把签章入库的凭证记在位置 stamp
CREATE TABLE IF NOT EXISTS T_EVCSIGNATURESET (
	menuid NUMBER(10), userid NUMBER(10), signposition VARCHAR2(60), signid VARCHAR2(200), tabindex NUMBER(4));
MERGE INTO T_EVCSIGNATURESET (menuid, userid, signposition, signid, tabindex) KEY (menuid, userid, signposition) VALUES (110002, 2, 'stamp', '1', 0);
-- 指标签名临时数据
CREATE TABLE IF NOT EXISTS T_INDISIGNDATATMP (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, billid NUMBER(10), signdata CLOB);
CREATE SEQUENCE IF NOT EXISTS s_indisigndatatmp START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_indisigndata START WITH 1;
-- 支付监控：监控方法（promethod 为 monitor.MonitorBo 的方法名）、单据类型的监控规则、主子单相同的列
CREATE TABLE IF NOT EXISTS T_PAYMONITORTYPE (
	billid NUMBER(10) NOT NULL PRIMARY KEY, name VARCHAR2(200), promethod VARCHAR2(200));
CREATE TABLE IF NOT EXISTS T_PAYMONITORPROC (
	billid NUMBER(10) NOT NULL PRIMARY KEY, vchtypeid NUMBER(10), protypeid NUMBER(10), remark VARCHAR2(400));
CREATE TABLE IF NOT EXISTS T_PAYMONITORMAINANDDETAILSAME (
	billid NUMBER(10) NOT NULL PRIMARY KEY, column_name VARCHAR2(60), procid NUMBER(10));
-- 指标主单、明细的业务列（表见 fasp-003-gl.sql）
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS ctrlback NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS nextbctypeid NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS glcreater NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS glcreatetime VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS glauditor NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS glaudittime VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS auditopinion VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text20 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS printtag NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS poster NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS ctrlid NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS lastupdatetime NUMBER(19);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS iscur NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS clearbank NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS clearbankaccount NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element21 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element22 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element23 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element24 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element25 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element26 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element27 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element28 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element29 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS element30 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS printtime VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS posttime VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS clearbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS clearbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS clearbankname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS gatheringbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS gatheringbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS gatheringbankname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS gatheringbankcity VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS gatheringbankprovince VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS paymentbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS paymentbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS paymentbankname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS paymentbankcity VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS paymentbankprovince VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text11 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text12 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text13 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text14 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text15 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text16 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text17 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text18 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS text19 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext6 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext7 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext8 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext9 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext10 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext11 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext12 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext13 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext14 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext15 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext16 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext17 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext18 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext19 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext20 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber1 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber2 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber3 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber4 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber5 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber6 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber7 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber8 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber9 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber10 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS generalprintstatus NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS generalprintcount NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS generalprinttime VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inspectresult VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS controltypecode VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS rulearray VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS linkname VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS linktel VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber11 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber12 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber13 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber14 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS indinumber15 NUMBER(10);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS lastauditdate VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext1 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext2 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext3 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext4 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS inditext5 VARCHAR2(4000);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS amt04 NUMBER(20,2);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS amt08 NUMBER(20,2);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS amt10 NUMBER(20,2);
ALTER TABLE T_BDGMAIN ADD COLUMN IF NOT EXISTS amt13 NUMBER(20,2);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS ctrlback NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS nextbctypeid NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS glcreater NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS glcreatetime VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS glauditor NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS glaudittime VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS auditopinion VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text20 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS printtag NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS poster NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS ctrlid NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS lastupdatetime NUMBER(19);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS iscur NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS clearbank NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS clearbankaccount NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element21 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element22 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element23 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element24 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element25 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element26 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element27 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element28 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element29 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS element30 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS printtime VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS posttime VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS clearbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS clearbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS clearbankname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS gatheringbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS gatheringbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS gatheringbankname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS gatheringbankcity VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS gatheringbankprovince VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS paymentbankacctcode VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS paymentbankacctname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS paymentbankname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS paymentbankcity VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS paymentbankprovince VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text11 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text12 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text13 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text14 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text15 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text16 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text17 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text18 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS text19 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext6 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext7 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext8 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext9 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext10 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext11 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext12 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext13 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext14 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext15 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext16 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext17 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext18 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext19 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext20 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber1 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber2 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber3 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber4 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber5 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber6 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber7 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber8 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber9 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber10 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS generalprintstatus NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS generalprintcount NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS generalprinttime VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inspectresult VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS controltypecode VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS rulearray VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS linkname VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS linktel VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber11 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber12 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber13 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber14 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS indinumber15 NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS dc NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS oldvchtypeid NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS programid NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS lastauditdate VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext1 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext2 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext3 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext4 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS inditext5 VARCHAR2(4000);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS bdgmainid NUMBER(10);
ALTER TABLE T_BDGSUB ADD COLUMN IF NOT EXISTS receiveid NUMBER(10);
-- 本部分的单据表在数据字典登记（凭证类型的 tablecode 须在 t_dictable 中）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_PAYAPP', '支付申请', 'T_PAYAPP', 2, 72, 'BILLID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_PAYVCH', '支付凭证', 'T_PAYVCH', 2, 72, 'BILLID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_REFUNDINFORM', '退款通知书', 'T_REFUNDINFORM', 2, 72, 'BILLID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_PLANMAIN', '用款计划', 'T_PLANMAIN', 2, 72, 'BILLID');
-- 交易类型与凭证类型：指标录入（交易类型 1 见 fasp-003.sql）、直接支付申请、直接支付凭证（DirectVouAction 的 2126，编码 3002）、授权支付凭证（编码 3003）、公务卡还款凭证（编码 5008）、指标文号规则（编码 1999）、退款通知书、用款计划
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (110002, '110002', '直接支付申请', 1);
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (110003, '110003', '直接支付', 1);
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (110004, '110004', '退款', 1);
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (110005, '110005', '用款计划', 1);
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110001, '1005', '指标录入', 'ZBLR', 1, 1, 'T_BDGMAIN', 1, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110002, '3001', '直接支付申请', 'ZJSQ', 1, 1, 'T_PAYAPP', 110002, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (2126, '3002', '直接支付凭证', 'ZJZF', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110006, '3003', '授权支付凭证', 'SQZF', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110007, '5008', '公务卡还款凭证', 'GWKH', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110099, '1999', '指标文号规则', 'ZBWH', 0, 1, 'T_BDGMAIN', 1, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110004, '3060', '退款通知书', 'TKTZ', 1, 1, 'T_REFUNDINFORM', 110004, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110005, '2005', '用款计划', 'YKJH', 1, 1, 'T_PLANMAIN', 110005, DATE '2010-01-01');
-- 工作流（每种凭证类型一个）：开始 -> 录入 -> 审核 -> [已审核 -> 发送（支付凭证）] -> 结束；
-- 动作的 funcid 为业务操作类型（1 新增、7 审核、50 发送），权限给角色 1
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110001, 2, 110001, '指标录入审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110011, '开始', 3, 110001, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110012, '录入', 0, 110001, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110013, '审核', 0, 110001, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110014, '结束', 4, 110001, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110011, '新增', 2, '00', 110001, 110011, 110012, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110011, NULL, 110011, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110012, '审核', 1, '02', 110001, 110012, 110013, '001', '003', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110012, NULL, 110012, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110013, 110012, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110014, 110013, NULL, 1);
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110002, 2, 110002, '直接支付申请审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110021, '开始', 3, 110002, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110022, '录入', 0, 110002, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110023, '审核', 0, 110002, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110024, '结束', 4, 110002, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110021, '新增', 2, '00', 110002, 110021, 110022, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110021, NULL, 110021, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110022, '审核', 1, '02', 110002, 110022, 110023, '001', '003', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110022, NULL, 110022, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110023, 110022, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110024, 110023, NULL, 1);
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110003, 2, 2126, '直接支付凭证审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110031, '开始', 3, 110003, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110032, '录入', 0, 110003, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110033, '审核', 0, 110003, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110034, '已审核', 0, 110003, '03', '360,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110035, '结束', 4, 110003, '07', '470,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110031, '新增', 2, '00', 110003, 110031, 110032, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110031, NULL, 110031, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110032, '审核', 0, '02', 110003, 110032, 110033, '001', '10', 0, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110032, NULL, 110032, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110033, '发送', 0, '03', 110003, 110033, 110034, '10', '30', 1, 50);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110033, NULL, 110033, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110034, 110032, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110035, 110033, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110036, 110034, NULL, 1);
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110004, 2, 110004, '退款通知书审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110041, '开始', 3, 110004, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110042, '录入', 0, 110004, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110043, '审核', 0, 110004, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110044, '结束', 4, 110004, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110041, '新增', 2, '00', 110004, 110041, 110042, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110041, NULL, 110041, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110042, '审核', 0, '02', 110004, 110042, 110043, '001', '003', 0, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110042, NULL, 110042, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110043, 110042, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110044, 110043, NULL, 1);
-- 退款通知书审核后银行确认退款（再次审核，PayVCHBO.auditRefundVch）时流程结束，此前可撤销审核
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110043, '退款确认', 0, '03', 110004, 110043, 110044, '003', '004', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110045, NULL, 110043, 1);
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110005, 2, 110005, '用款计划审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110051, '开始', 3, 110005, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110052, '录入', 0, 110005, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110053, '审核', 0, 110005, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110054, '结束', 4, 110005, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110051, '新增', 2, '00', 110005, 110051, 110052, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110051, NULL, 110051, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110052, '审核', 1, '02', 110005, 110052, 110053, '001', '003', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110052, NULL, 110052, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110053, 110052, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110054, 110053, NULL, 1);
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('004', '已发送');
-- 银行支付确认（回单动作 02：PayVCHBO.paySure 以操作类型 8 走工作流）：直接支付凭证发送后在“已审核”步骤等银行确认，确认后结束；
-- paySure 按编码 3070、3071 取直接支付、授权支付的凭证类型（总科代理单位的支付退款通知单另行处理）
UPDATE t_wfactiondesc SET finish = 0 WHERE actiondescid = 110033;
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('005', '已支付');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110039, '支付确认', 1, '06', 110003, 110034, 110035, '30', '31', 1, 8);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110139, NULL, 110039, 1);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (8, '支付确认', '银行确认支付', 0);
-- 实拨退回凭证（编码 3034，外部系统 PayService.addbackbill 经工作流新增，VoucherBackBO.createVou 存入支付凭证表）：开始 -> 录入 -> 结束
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110340, '3034', '实拨退回凭证', 'SBTH', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110340, 2, 110340, '实拨退回', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110341, '开始', 3, 110340, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110342, '录入', 0, 110340, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110343, '结束', 4, 110340, '07', '250,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110341, '新增', 2, '00', 110340, 110341, 110342, NULL, '001', 0, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110341, NULL, 110341, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110342, 110342, NULL, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10031, '新增', 1, 'ifmis.pay.realpay.VoucherBackBO', 'createVou', 110340, 1);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110340, 110340, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1103401, 110340, 1, 1, NULL, 'SBTH', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1103402, 110340, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1103403, 110340, 3, 6, '1', '6', 0);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10024, '支付确认', 8, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110070, '3070', '直接支付', 'ZJZFQR', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110071, '3071', '授权支付', 'SQZFQR', 1, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
-- 录入步骤上的修改（操作类型 2，保持当前状态）与删除（操作类型 3，流程结束）：指标、用款计划（外部系统服务经工作流修改、删除单据）；
-- 直接支付凭证同 011 的支付凭证（DirectVouBO.doDeleteVou、AccreditVouBO.deleteVou 以 2 删除，PayVoucherBO.updateVou 以 3 修改）
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110015, '修改', 0, '04', 110001, 110012, 110012, '001', '91', 0, 2);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110016, '删除', 0, '05', 110001, 110012, 110014, '001', '001', 1, 3);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110115, NULL, 110015, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110116, NULL, 110016, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110055, '修改', 0, '04', 110005, 110052, 110052, '001', '91', 0, 2);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110056, '删除', 0, '05', 110005, 110052, 110054, '001', '001', 1, 3);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110155, NULL, 110055, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110156, NULL, 110056, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110037, '修改', 0, '04', 110003, 110032, 110032, '001', '91', 0, 3);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110038, '删除', 0, '05', 110003, 110032, 110035, '001', '001', 1, 2);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110137, NULL, 110037, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110138, NULL, 110038, 1);
-- 各页面的界面配置（链接、单据类型、缺省条件）
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/indi/manage/*', '指标录入', '1005', 110001, NULL, NULL, 'billid');
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/directvoucher/manage/*', '直接支付凭证', '3002', 2126, NULL, NULL, 'billid');
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/directvoucher/manage/add.do', '直接支付凭证生成', '3001', 110002, NULL, 'vchtypeid = 110002', 'billid');
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/refundinform/*', '退款通知书', '3060', 110004, NULL, NULL, 'billid');
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/common/*', '支付公共', '3002', 2126, NULL, NULL, 'billid');
MERGE INTO ifmis_t_uiconfigitem (linkname, listname, itemcode, ordernum, tabpagetype, tabname, tabindex, sqltext) KEY (linkname, listname, itemcode) VALUES ('/voucher/directvoucher/manage/*', 'TABPAGECONFIG', 'wait', 1, '1', '待办', 0, 'waittask');
MERGE INTO ifmis_t_uiconfigitem (linkname, listname, itemcode, ordernum, tabpagetype, tabname, tabindex, sqltext) KEY (linkname, listname, itemcode) VALUES ('/voucher/directvoucher/manage/*', 'TABPAGECONFIG', 'all', 2, '1', '全部', 1, 'all');
-- 预算执行的菜单（待办按菜单的凭证类型统计，clientform、clientmodule 为列表链接；指标列表按链接参数 newurl 取界面配置）
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, levelno, isleaf, status, vchtypeid, clientform, clientmodule) KEY (menuid) VALUES (110000, 0, '11', '预算执行', 11, 1, 0, 1, NULL, NULL, NULL);
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, levelno, isleaf, status, vchtypeid, clientform, clientmodule) KEY (menuid) VALUES (110001, 110000, '110001', '指标录入', 1, 2, 1, 1, 110001, '/indi/manage/queryAjaxTab.do?newurl=/indi/manage/queryAjaxTab.do', '/indi/manage/queryAjaxTab.do?newurl=/indi/manage/queryAjaxTab.do');
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, levelno, isleaf, status, vchtypeid, clientform, clientmodule) KEY (menuid) VALUES (110002, 110000, '110002', '直接支付凭证', 2, 2, 1, 1, 2126, '/voucher/directvoucher/manage/queryVoucher.do', '/voucher/directvoucher/manage/queryVoucher.do');
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, levelno, isleaf, status, vchtypeid, clientform, clientmodule) KEY (menuid) VALUES (110004, 110000, '110004', '自动审核设置', 4, 2, 1, 1, NULL, '/system/autoaudit/querySet.do', '/system/autoaudit/querySet.do');
MERGE INTO t_pubmenu (menuid, parentid, code, name, menuorder, levelno, isleaf, status, vchtypeid, clientform, clientmodule) KEY (menuid) VALUES (110003, 110000, '110003', '退款通知书', 3, 2, 1, 1, 110004, '/voucher/refundinform/queryForQuery.do', '/voucher/refundinform/queryForQuery.do');
-- 会计日期（单据的录入日期）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('acctdate', '会计日期', '2010-01-01', 1);
-- 工作流插件：直接支付凭证发送（操作类型 50）后的待办提醒；提醒内容按菜单发给有权限的用户
MERGE INTO T_PLUSINCONFIG (vchtypeid, invokeclass, keepacct, operattype, wfstatus, filtersql, remark) KEY (vchtypeid, invokeclass, operattype) VALUES (2126, 'ifmis.plusin.taskremind.process', NULL, 50, NULL, NULL, '直接支付凭证发送后提醒');
MERGE INTO T_PLUS_TASKREMIND (itemid, vchtypeid, organtype, mianmenuid, remark, content, system, tovchtypeid) KEY (itemid) VALUES (1, '2126', 'BDGAGENCY', 110002, '直接支付凭证待办', '有直接支付凭证待处理', 'ifmis', '2126');
-- 支付凭证的打印模板（模板文件：参数 billid，数据集取支付凭证，一个打印模板；报表模板上传可替换）
MERGE INTO IFMIS_T_REPORT (id, name, num, reportfile) KEY (id) VALUES ('110002', '直接支付凭证', 110002, X'0100000005455a52505400000001010000000662696c6c6964010000000000000001000000010100000003706179010000000466617370010000004173656c6563742062696c6c636f64652c20616d742c206469676573742066726f6d20745f7061797663682077686572652062696c6c6964203d204062696c6c69640000000000000000000000010100000012e79bb4e68ea5e694afe4bb98e587ade8af8100000000000000000000000000000000');
-- 预算执行所用的业务操作类型（工作流动作的 funcid）：type 1 为产生新工作流实例的操作（WfBO.doActions2 的新增分支），
-- 其余对已在流程中的单据执行
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (1, '新增', '新增凭证', 1);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (7, '审核', '审核凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (12, '退回', '退回凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (50, '发送', '发送凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (13, '退回录入', '退回录入凭证', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (9, '打印', '打印凭证', 0);
-- 指标的退回录入（操作类型 13，IndiAction.sendBack）：审核人把录入步骤上待审的指标连同退回意见退给录入人，仍为录入状态
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110017, '退回录入', 0, '06', 110001, 110012, 110012, '001', '001', 0, 13);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110117, NULL, 110017, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110013, '退回录入', 13, 'ifmis.indi.common.bo.indiBO', 'auditVou', 110001, 1);
-- 直接支付凭证的退回录入（操作类型 13，监控不通过时 PayVCHBO.receiveLTInspectData、DirectVouBO.doReturnVou）：录入步骤上待审的凭证退给录入人，仍为录入状态
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110312, '退回录入', 0, '10', 110003, 110032, 110032, '001', '001', 0, 13);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110312, NULL, 110312, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110312, '退回录入', 13, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
-- 直接支付凭证的打印（操作类型 9，AccreditVouBO.savePrintTag 记打印日志 T_PAYPRINTLOGINFO 后走工作流）：发送后打印，状态仍为 30；
-- 结束状态即步骤的状态 30，打印才能取消（WfBO 只取消结束状态同步骤状态的动作）
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110091, '打印', 0, '09', 110003, 110034, 110034, '30', '30', 0, 9);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110191, NULL, 110091, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110091, '打印', 9, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
-- 支付凭证明细（由支付申请生成，列同支付申请）与支付凭证的查询视图（payphase 支付阶段：支付凭证为“支付”）
CREATE TABLE IF NOT EXISTS T_PAYSUB AS SELECT * FROM T_PAYAPP WHERE 1 = 0;
CREATE SEQUENCE IF NOT EXISTS s_paysub START WITH 1;
-- 支付凭证及其明细（明细的日志表按支付申请取名；PayVoucherBO 的删除（操作类型 2）、修改（3）经 IPPBO.doCommLog 写明细自己的 T_PAYSUBLOG）、用款计划的操作日志
-- （IPPBO.batchAddCommLog、VouBO.doCommLog：日志号 LOGNO 为所在步骤，其余列同单据表）
CREATE TABLE IF NOT EXISTS T_PAYVCHLOG AS SELECT CAST(0 AS NUMBER(18)) LOGNO, T.* FROM T_PAYVCH T WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS T_PAYAPPLOG AS SELECT CAST(0 AS NUMBER(18)) LOGNO, T.* FROM T_PAYAPP T WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS T_PAYSUBLOG AS SELECT CAST(0 AS NUMBER(18)) LOGNO, T.* FROM T_PAYSUB T WHERE 1 = 0;
CREATE TABLE IF NOT EXISTS T_PLANMAINLOG AS SELECT CAST(0 AS NUMBER(18)) LOGNO, T.* FROM T_PLANMAIN T WHERE 1 = 0;
CREATE VIEW IF NOT EXISTS PAY_V_VOUCHER AS SELECT t.*, '支付' payphase FROM T_PAYVCH t;
CREATE VIEW IF NOT EXISTS PAY_V_VOUCHER_ALL AS SELECT t.*, '支付' payphase FROM T_PAYVCH t;
-- 直接支付清算通知单（DirectVouBO.savePrintTag_new 经 DirectVouDAO.insertClearNotice 每个汇总行写一张，单号 billcode 记入其凭证的 printclearid；
-- queryPrintNotice 按凭证表的列读回），列同支付凭证，单据ID 取 s_payvchlearnotice
CREATE TABLE IF NOT EXISTS T_PAYVCHLEARNOTICE AS SELECT * FROM T_PAYVCH WHERE 1 = 0;
CREATE SEQUENCE IF NOT EXISTS s_payvchlearnotice START WITH 1;
-- 代理银行（要素 AGENTBANK 的代码表）
CREATE TABLE IF NOT EXISTS T_PUBBANK (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), shortname VARCHAR2(200), wholename VARCHAR2(400),
	acctyear NUMBER(4), clearflag NUMBER(10), agentflag NUMBER(10), type NUMBER(10), status NUMBER(3) DEFAULT 1, isbncode VARCHAR2(60),
	startdate VARCHAR2(20), enddate VARCHAR2(20), isleaf NUMBER(1) DEFAULT 1, levelno NUMBER(3) DEFAULT 1, superitemid NUMBER(10) DEFAULT 0,
	topitemid NUMBER(10), fromitemid NUMBER(10), toitemid NUMBER(10), systempretag NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_pubbank START WITH 1;
-- 上级下达、本级接收的指标
CREATE TABLE IF NOT EXISTS T_BDGUPLOWLEVELINDIRECEIVE (
	billid NUMBER(10) NOT NULL PRIMARY KEY, receiveid NUMBER(10), bdgmainid NUMBER(10), createtime VARCHAR2(20));
-- 本部分的数据元：指标文件标志、是否本级支付（枚举），代理银行（代码表 T_PUBBANK）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn) KEY (tablecode) VALUES ('T_PUBBANK', '代理银行', 'T_PUBBANK', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('INDFLAG', 110001, '指标文件标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISBASER', 110002, '是否本级支付', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('AGENTBANK', 110003, '代理银行', 'T_PUBBANK', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110001, 'INDFLAG', '01', '正式文件');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110002, 'INDFLAG', '02', '非正式文件');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110003, 'ISBASER', '0', '非本级');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110004, 'ISBASER', '1', '本级');
MERGE INTO t_pubbank (itemid, code, name, wholename, levelno, isleaf, clearflag, agentflag, status) KEY (itemid) VALUES (1, '001', '工商银行', '中国工商银行', 1, 1, 1, 1, 2);
-- 动态监控的处理方式（凭证类型:处理方式;...）、直接支付凭证合并的可选合计列（类型-列:名称,列:名称;...）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_dealtype', '动态监控处理方式', '2126:1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3002_merger', '直接支付凭证合并条件', '1-bdgagency:预算单位,fundtype:资金性质;2-paytype:支付方式', 1);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BANK', 110004, '银行', 'T_PUBBANK', 1, '1', 'N', 18, 0);
-- 计划、支付凭证新增时取“未打印”“未导出”的打印、导出标志
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('INDIPAYGENERALPRINTSTATUS', 110030, '打印状态', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('EXPPAYFILETAG', 110031, '支付文件导出标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110030, 'INDIPAYGENERALPRINTSTATUS', '0', '未打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110031, 'INDIPAYGENERALPRINTSTATUS', '1', '已打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110032, 'EXPPAYFILETAG', '0', '未导出');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110033, 'EXPPAYFILETAG', '1', '已导出');
-- 单据的预算单位（计划校验银行账户时按数据元 BDGAGENCY 取单位编码、名称），代码表同 AGENCY；指标是否直接分配（INDINUMBER2）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BDGAGENCY', 110036, '预算单位', 'T_PUBAGENCY', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('INDINUMBER2', 110037, '是否直接分配', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110042, 'INDINUMBER2', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110043, 'INDINUMBER2', '1', '是');
-- 银行回写的支付凭证状态（BankQueryFaceBo.doCreateVchStatus：按回单动作 01..12 与退款取编码，记入状态日志 t_paystatuslog，列同支付凭证）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PAYVCHSTATUS', 110039, '支付凭证状态', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110046, 'PAYVCHSTATUS', '1', '银行确认（01）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110047, 'PAYVCHSTATUS', '2', '银行回单（02）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110048, 'PAYVCHSTATUS', '3', '银行检查（04）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110049, 'PAYVCHSTATUS', '41', '银行回单（07）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110050, 'PAYVCHSTATUS', '42', '银行回单（08）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110051, 'PAYVCHSTATUS', '51', '银行回单（09）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110052, 'PAYVCHSTATUS', '52', '银行回单（10）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110053, 'PAYVCHSTATUS', '53', '银行回单（11）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110054, 'PAYVCHSTATUS', '54', '银行回单（12）');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110055, 'PAYVCHSTATUS', '6', '已退款');
CREATE TABLE IF NOT EXISTS T_PAYSTATUSLOG AS SELECT * FROM T_PAYVCH WHERE 1 = 0;
-- 退款通知书：是否已生成退款凭证（新生成的通知书为“未生成”），付款账户类型（财政、单位账户：取付款人信息）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('GENERATEFLAG', 110040, '退款凭证生成标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BANKACCTTYPE', 110041, '银行账户类型', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110056, 'GENERATEFLAG', '0', '未生成');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110057, 'GENERATEFLAG', '1', '已生成');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110058, 'BANKACCTTYPE', '6', '财政账户');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110059, 'BANKACCTTYPE', '7', '单位账户');
CREATE SEQUENCE IF NOT EXISTS s_paystatuslog START WITH 1;
-- 指标直接分配的明细（列同指标明细，INDINUMBER1 为来源指标明细的 billid；终审时按其生成直分指标）
CREATE TABLE IF NOT EXISTS T_BDGDIRECTDISTRIBUTION AS SELECT * FROM T_BDGSUB WHERE 1=0;
ALTER TABLE T_BDGDIRECTDISTRIBUTION ADD COLUMN IF NOT EXISTS INDINUMBER1 NUMBER(10);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BANKPRINTTAG', 110032, '纸质凭证打印标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110034, 'BANKPRINTTAG', '0', '未打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110035, 'BANKPRINTTAG', '1', '已打印');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PRINTCLEARNOTICETAG', 110033, '清算通知单打印标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110036, 'PRINTCLEARNOTICETAG', '0', '未打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110037, 'PRINTCLEARNOTICETAG', '1', '已打印');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('EXPORTTAG', 110034, '导出标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110038, 'EXPORTTAG', '0', '未导出');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110039, 'EXPORTTAG', '1', '已导出');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISPRINT', 110035, '是否打印', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110040, 'ISPRINT', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110041, 'ISPRINT', '1', '是');
-- 计划期间类型（指标终审生成计划时按月“1”或按季“2”）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PLANTERMTYPE', 110042, '计划期间类型', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110060, 'PLANTERMTYPE', '1', '月');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110061, 'PLANTERMTYPE', '2', '季');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn) KEY (tablecode) VALUES ('T_PUBPAYTYPE', '支付方式', 'T_PUBPAYTYPE', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PAYTYPE', 110043, '支付方式', 'T_PUBPAYTYPE', 1, '1', 'N', 18, 0);
-- 可退款的支付凭证（直接支付、公务卡还款、授权支付）
CREATE VIEW IF NOT EXISTS V_PAYREFUNDVOUCHER AS SELECT * FROM T_PAYVCH;
-- 增加额度单（指标服务 IIndi.doSaveIndi 所存的单据，编码 1066）及其工作流：开始 -> 录入 -> 审核 -> 结束
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110008, '1066', '增加额度单', 'ZJED', 1, 1, 'T_BDGMAIN', 1, DATE '2010-01-01');
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110008, 2, 110008, '增加额度单审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110081, '开始', 3, 110008, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110082, '录入', 0, 110008, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110083, '审核', 0, 110008, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110084, '结束', 4, 110008, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110081, '新增', 2, '00', 110008, 110081, 110082, NULL, '001', 0, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110082, '审核', 1, '02', 110008, 110082, 110083, '001', '003', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110081, NULL, 110081, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110082, NULL, 110082, 1);
-- 增加额度单的新增由指标业务对象保存（IndiBO.createVou）
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (10014, '新增', 1, 'ifmis.indi.common.bo.indiBO', 'createVou', 110008, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110083, 110082, NULL, 1);
-- 公务卡还款凭证（编码 5008）的工作流：开始 -> 录入 -> 审核 -> 结束（发送），新增、审核、发送由支付凭证业务对象办理，审核、发送为普通流转（type 0，须在其来源步骤）；
-- 发送写入发送日期，凭证即记入待回录表 T_EXBANKBILLID（见 fasp-013.sql 的触发器）
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110007, 2, 110007, '公务卡还款凭证审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110071, '开始', 3, 110007, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110072, '录入', 0, 110007, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110073, '审核', 0, 110007, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110074, '结束', 4, 110007, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110071, '新增', 2, '00', 110007, 110071, 110072, NULL, '001', 0, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110072, '审核', 0, '02', 110007, 110072, 110073, '001', '003', 0, 7);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110073, '发送', 0, '03', 110007, 110073, 110074, '003', '004', 1, 50);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110071, NULL, 110071, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110072, NULL, 110072, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110073, NULL, 110073, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110074, 110072, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110075, 110073, NULL, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110071, '新增', 1, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'createVou', 110007, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110072, '审核', 7, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 110007, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110073, '发送', 50, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 110007, 1);
-- 单号规则：本部分每种凭证类型一条（启用），单号为 凭证简称 + 年度 + 6 位顺序号，按年度分别计数
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110001, 110001, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100011, 110001, 1, 1, NULL, 'ZBLR', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100012, 110001, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100013, 110001, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110002, 110002, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100021, 110002, 1, 1, NULL, 'ZJSQ', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100022, 110002, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100023, 110002, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (112126, 2126, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1121261, 112126, 1, 1, NULL, 'ZJZF', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1121262, 112126, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1121263, 112126, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110006, 110006, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100061, 110006, 1, 1, NULL, 'SQZF', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100062, 110006, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100063, 110006, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110007, 110007, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100071, 110007, 1, 1, NULL, 'GWKH', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100072, 110007, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100073, 110007, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110099, 110099, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100991, 110099, 1, 1, NULL, 'ZBWH', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100992, 110099, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100993, 110099, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110004, 110004, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100041, 110004, 1, 1, NULL, 'TKTZ', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100042, 110004, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100043, 110004, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110005, 110005, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100051, 110005, 1, 1, NULL, 'YKJH', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100052, 110005, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100053, 110005, 3, 6, '1', '6', 0);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110008, 110008, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100081, 110008, 1, 1, NULL, 'ZJED', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100082, 110008, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100083, 110008, 3, 6, '1', '6', 0);
-- 配套资金（接收的上级指标与本级指标明细的匹配，t_bdgmatchingfundlog 为其操作日志）
CREATE TABLE IF NOT EXISTS T_BDGMATCHINGFUND (
	billid NUMBER(10) NOT NULL PRIMARY KEY, receiveid NUMBER(10), bdgmainid NUMBER(10), mainid NUMBER(10), amt NUMBER(20,2));
CREATE TABLE IF NOT EXISTS T_BDGMATCHINGFUNDLOG (
	logno NUMBER(10) NOT NULL PRIMARY KEY, billid NUMBER(10), receiveid NUMBER(10), bdgmainid NUMBER(10), inditext1 VARCHAR2(4000),
	actiondescname VARCHAR2(60), creater VARCHAR2(20), createtime VARCHAR2(20));
CREATE SEQUENCE IF NOT EXISTS s_bdgmatchingfund START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_bdgmatchingfundlog START WITH 1;
-- 指标文号模板（vchcode 指标凭证类型编码，docnovchcode 生成文号所用单号规则的凭证类型编码）与第二文号模板
CREATE TABLE IF NOT EXISTS T_BDGDOCNOTEMPL (
	billid NUMBER(10) NOT NULL PRIMARY KEY, vchcode VARCHAR2(60), code VARCHAR2(60), name VARCHAR2(200), docnovchcode VARCHAR2(60));
CREATE TABLE IF NOT EXISTS T_BDGDOCSECONDTEMPL (
	billid NUMBER(10) NOT NULL PRIMARY KEY, vchcode VARCHAR2(60), code VARCHAR2(60), name VARCHAR2(200), text2 VARCHAR2(400));
MERGE INTO T_BDGDOCNOTEMPL (billid, vchcode, code, name, docnovchcode) KEY (billid) VALUES (1, '1005', '01', '指标文号', '1999');
MERGE INTO T_BDGDOCSECONDTEMPL (billid, vchcode, code, name, text2) KEY (billid) VALUES (1, '1005', '01', '预算指标文', '财预');
-- 动态监控的签名图片与说明（临时表在上传时写入，单据操作时移入 T_INDISIGNDATA）
ALTER TABLE T_INDISIGNDATATMP ADD COLUMN IF NOT EXISTS vchtypeid NUMBER(10);
ALTER TABLE T_INDISIGNDATATMP ADD COLUMN IF NOT EXISTS signimg BLOB;
ALTER TABLE T_INDISIGNDATATMP ADD COLUMN IF NOT EXISTS explaininfo VARCHAR2(4000);
ALTER TABLE T_INDISIGNDATATMP ADD COLUMN IF NOT EXISTS userid NUMBER(10);
ALTER TABLE T_INDISIGNDATATMP ADD COLUMN IF NOT EXISTS createtime VARCHAR2(20);
CREATE TABLE IF NOT EXISTS T_INDISIGNDATA (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, billid NUMBER(10), vchtypeid NUMBER(10), signimg BLOB, explaininfo VARCHAR2(4000),
	userid NUMBER(10), createtime VARCHAR2(20));
-- 签章校验规则、匹配规则、短信与待办提醒规则的序列
CREATE SEQUENCE IF NOT EXISTS s_pubsignconfcheckmain START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_pubsignconfchecksub START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_paymatchrulemain START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_paymatchrulesub START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_plus_msgremind START WITH 1;
CREATE SEQUENCE IF NOT EXISTS s_plus_taskremind START WITH 10;
-- 收款人是否突出显示（枚举，收款人模板的 ishightlight）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISHIGHTLIGHT', 110005, '是否突出显示', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110005, 'ISHIGHTLIGHT', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110006, 'ISHIGHTLIGHT', '1', '是');
-- 支付申请的凭证通知状态（t_payapp.inditext10：生成凭证时 DirectVouDAO 写 0，凭证作废时 PayVoucherDAO 写 1 未通知发送）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('VOUCHSTATUS', 110044, '凭证状态', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110062, 'VOUCHSTATUS', '0', '已通知发送');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110063, 'VOUCHSTATUS', '1', '未通知发送');
-- 指标明细的余额与会计科目取自其控制记录（AppVouDAO 按 toctrlid 关联 t_glbdgctrl 取 curbal、originalbal、endbal、account），明细表本身不带这些列
ALTER TABLE T_BDGSUB DROP COLUMN IF EXISTS ACCOUNT;
-- 指标（1005）终审后生成的用款计划（编码 2002，IndiBO.createPlan），其工作流：开始 -> 录入 -> 审核 -> 结束
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110010, '2002', '指标生成用款计划', 'ZBJH', 1, 1, 'T_PLANMAIN', 110005, DATE '2010-01-01');
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (110010, 2, 110010, '指标生成用款计划审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110101, '开始', 3, 110010, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110102, '录入', 0, 110010, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110103, '审核', 0, 110010, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (110104, '结束', 4, 110010, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110101, '新增', 2, '00', 110010, 110101, 110102, NULL, '001', 0, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110102, '审核', 1, '02', 110010, 110102, 110103, '001', '003', 1, 7);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110101, NULL, 110101, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110102, NULL, 110102, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110103, 110102, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110104, 110103, NULL, 1);
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110010, 110010, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100101, 110010, 1, 1, NULL, 'ZBJH', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100102, 110010, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100103, 110010, 3, 6, '1', '6', 0);
-- 各凭证类型的工作流动作所调的业务功能（操作类型 1 新增、3 删除、7 审核、50 发送；新增与修改见 fasp-001.sql）
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110011, '审核', 7, 'ifmis.indi.common.bo.indiBO', 'auditVou', 110001, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110012, '退回', 12, 'ifmis.indi.common.bo.indiBO', 'auditVou', 110001, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110101, '新增', 1, 'ifmis.plan.common.bo.planBO', 'createVou', 110010, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110102, '审核', 7, 'ifmis.plan.common.bo.planBO', 'auditVou', 110010, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110051, '审核', 7, 'ifmis.plan.common.bo.planBO', 'auditVou', 110005, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110021, '新增', 1, 'ifmis.pay.apply.ApplyBO', 'createVou', 110002, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110022, '修改', 2, 'ifmis.pay.apply.ApplyBO', 'modifyVou', 110002, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110023, '删除', 3, 'ifmis.pay.apply.ApplyBO', 'deleteVou', 110002, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110027, '审核', 7, 'ifmis.pay.apply.ApplyBO', 'auditVou', 110002, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110037, '审核', 7, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110039, '发送', 50, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110041, '新增', 1, 'refundInformBo', 'createRefundInformVou', 110004, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110043, '删除', 3, 'refundInformBo', 'deleteRefundInformVou', 110004, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110047, '审核', 7, 'refundInformBo', 'auditRefundInformVou', 110004, 1);
-- 项目的项目类型（单据说明按 t_pubprogramtype 补项目类型的编码与名称）
ALTER TABLE t_pubprogram ADD COLUMN IF NOT EXISTS programkind NUMBER(10);
CREATE TABLE IF NOT EXISTS t_pubprogramtype (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), elementcode VARCHAR2(60));
-- 本部分登记的单据表的字段登记，引用数据元的字段及其来源表（已删去的指标明细 ACCOUNT 不再登记）
DELETE FROM t_diccolumn WHERE tablecode = 'T_BDGSUB' AND columncode = 'ACCOUNT';
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
-- 单位银行账户（数据元 BANKACCOUNT）经数据元代码服务新增时主键由序列生成
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubbankaccount' WHERE tablecode = 'T_PUBBANKACCOUNT' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET sourceelement = DECODE(columncode, 'BDGAGENCY', 'AGENCY', 'EXPFUNC', 'EXPFUNC', 'PROGRAM', 'PROGRAM', 'FUNDTYPE', 'FUNDTYPE', 'AGENTBANK', 'AGENTBANK')
	WHERE columncode IN ('BDGAGENCY', 'EXPFUNC', 'PROGRAM', 'FUNDTYPE', 'AGENTBANK') AND tablecode IN ('T_PAYAPP', 'T_PAYVCH', 'T_REFUNDINFORM', 'T_PLANMAIN');
UPDATE t_diccolumn c SET sourcetable = (SELECT e.tablecode FROM t_dicelement e WHERE e.elementcode = c.sourceelement)
	WHERE c.sourceelement IS NOT NULL AND c.tablecode IN ('T_PAYAPP', 'T_PAYVCH', 'T_REFUNDINFORM', 'T_PLANMAIN');
-- 指标录入的记账节点（keepacct 为账户节点 ACCOUNTNODE：新增为“1”在途，终审为“2”记入控制表）
UPDATE t_wfactiondesc SET keepacct = 3105 WHERE actiondescid IN (110012, 110102, 110022);
-- 用款计划交易令(bctypeid 110005)：计划的控制记录与指标同为控制类型 1（生成用款申请时按类型 1 取计划的控制记录），
-- 数据来源为控制科目 9001；记账模板在预算指标账(账套 2)、账户节点 3，借 9001 取来源（指标明细的控制记录），贷 9001 取流向（计划本身）
MERGE INTO t_bcdatasource (id, bctypeid, ctrlaccountid, deletetag) KEY (id) VALUES (110005, 110005, 9001, 0);
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (110005, '110005', 1, '用款计划', 3106, 2, 90002, 110005);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (110051, 110005, 1, '可执行指标', 1, 1, 1, 9001);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (110052, 110005, 1, '用款计划', -1, 2, 2, 9001);
UPDATE t_wfactiondesc SET keepacct = 3104 WHERE actiondescid IN (110011, 110101, 110021);
-- 以收定支：控制类型（数据元 EXPBYINCCTRLTYPE；inaccttypecode 收入账户类型 01 单位 02 单位+功能科目 03 主账户 04 项目 05 统管户 06 功能科目，
-- controltype 0 严格控制 1 提示 2 不控）与银行传来的已收入数据（T_INCOMERECEIVE），收入余额由数据库包 PKG_IFMIS_INCOMECTRL 计算
CREATE TABLE IF NOT EXISTS T_PAYEXPBYINCCTRLTYPE (
	itemid NUMBER(10) NOT NULL PRIMARY KEY, code VARCHAR2(60), name VARCHAR2(200), inaccttypecode VARCHAR2(10), inaccttypename VARCHAR2(200),
	controltype VARCHAR2(2), status NUMBER(3) DEFAULT 1, isleaf NUMBER(1) DEFAULT 1, levelno NUMBER(3) DEFAULT 1, superitemid NUMBER(10) DEFAULT 0);
CREATE TABLE IF NOT EXISTS T_INCOMERECEIVE (
	billid NUMBER(10) NOT NULL PRIMARY KEY, guid VARCHAR2(100), vchtypeid NUMBER(10), bdgagency NUMBER(10), expfunc NUMBER(10), program NUMBER(10),
	element27 NUMBER(10), amt NUMBER(20,2), billdate VARCHAR2(20), createtime VARCHAR2(20), wfstatus VARCHAR2(10));
CREATE SEQUENCE IF NOT EXISTS s_incomereceive START WITH 1;
-- 单据审计信息（IPPBO.getdate：单据的单位按资金性质 common_audit_fundtype 筛选后取）：单位的已收入数、支付凭证金额与收支差
CREATE OR REPLACE VIEW VM_INCOMEANDEXPENDITUREDATA AS SELECT bdgagency, SUM(incomeamt) incomeamt, SUM(payamt) payamt,
	SUM(incomeamt) - SUM(payamt) curbal FROM (SELECT bdgagency, amt incomeamt, 0 payamt FROM T_INCOMERECEIVE
	UNION ALL SELECT bdgagency, 0, amt FROM T_PAYVCH) t GROUP BY bdgagency;
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn) KEY (tablecode) VALUES ('T_PAYEXPBYINCCTRLTYPE', '以收定支控制类型', 'T_PAYEXPBYINCCTRLTYPE', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS');
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('EXPBYINCCTRLTYPE', 110006, '以收定支控制类型', 'T_PAYEXPBYINCCTRLTYPE', 1, '1', 'N', 18, 0);
MERGE INTO T_PAYEXPBYINCCTRLTYPE (itemid, code, name, inaccttypecode, inaccttypename, controltype, status) KEY (itemid) VALUES (1, '01', '按单位严格控制', '01', '单位', '0', 2);
MERGE INTO T_PAYEXPBYINCCTRLTYPE (itemid, code, name, inaccttypecode, inaccttypename, controltype, status) KEY (itemid) VALUES (2, '02', '按单位功能科目提示', '02', '单位功能科目', '1', 2);
MERGE INTO T_PAYEXPBYINCCTRLTYPE (itemid, code, name, inaccttypecode, inaccttypename, controltype, status) KEY (itemid) VALUES (3, '04', '按项目不控', '04', '项目', '2', 2);
CREATE SCHEMA IF NOT EXISTS PKG_IFMIS_INCOMECTRL;
CREATE ALIAS IF NOT EXISTS PKG_IFMIS_INCOMECTRL.GETINCOMEINFO FOR "gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.PKG_IFMIS_INCOMECTRL.getIncomeInfo";
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
-- 数据权限：管理员角色在预算执行各菜单上取“全部数据”的范围规则（没有条件的范围规则不加限制），各列表按工作流节点与页面条件查询
MERGE INTO t_ruscopemain (scoperuleid, scoperulename, remark, ruletypeid) KEY (scoperuleid) VALUES (110001, '预算执行全部数据', '无条件', 1);
MERGE INTO t_ruscopesub (scopesubid, scopesubname, sequenceno, scoperuleid) KEY (scopesubid) VALUES (110001, '全部', 1, 110001);
MERGE INTO t_cadatarightsub (drsid, roleid, userid, ruleid, funcid, alluser, allfunc) KEY (drsid) VALUES (110001, 1, 0, 110001, 110001, 1, 0);
MERGE INTO t_cadatarightsub (drsid, roleid, userid, ruleid, funcid, alluser, allfunc) KEY (drsid) VALUES (110002, 1, 0, 110001, 110002, 1, 0);
MERGE INTO t_cadatarightsub (drsid, roleid, userid, ruleid, funcid, alluser, allfunc) KEY (drsid) VALUES (110003, 1, 0, 110001, 110003, 1, 0);
MERGE INTO t_cadatarightsub (drsid, roleid, userid, ruleid, funcid, alluser, allfunc) KEY (drsid) VALUES (110004, 1, 0, 110001, 110004, 1, 0);
MERGE INTO t_cafuncright (funcrightid, funcid, roleid, minor) KEY (funcrightid) VALUES (110001, 110001, 1, 0);
MERGE INTO t_cafuncright (funcrightid, funcid, roleid, minor) KEY (funcrightid) VALUES (110002, 110002, 1, 0);
MERGE INTO t_cafuncright (funcrightid, funcid, roleid, minor) KEY (funcrightid) VALUES (110003, 110003, 1, 0);
MERGE INTO t_cafuncright (funcrightid, funcid, roleid, minor) KEY (funcrightid) VALUES (110004, 110004, 1, 0);
-- 管理员（用户 2）授予角色 1（系统管理员），上面的功能与数据权限经此角色取得
MERGE INTO t_cadataright (datarightid, roleid, userid, rolename, username, rolecode, usercode) KEY (datarightid) VALUES (110001, 1, 2, '系统管理员', '系统管理员', 'admin', 'admin');
-- 工资生成直接支付申请（WageBO.addWageApplyNew，外部系统 WageService.addWagePlan/addWagePay）：工资汇总 t_exwage 经视图 v_wage_pay_vch
-- 以申请的列名读出（type 为工资类型，genvoucher 1 未生成凭证、2 已生成凭证：t_exwage 的 '0'/'1' 都读作 1），生成的申请与工资对应于 t_wage2apply；
-- 工资单的缺省值（列名=值，逗号分隔）；申请按单位、功能科目匹配控制类型 1、控制科目 9001 的指标控制记录
CREATE TABLE IF NOT EXISTS t_wage2apply (applyid NUMBER(10), wageid NUMBER(18));
CREATE OR REPLACE VIEW v_wage_pay_vch AS SELECT t.itemid, t.guid, t.bdgmanagedivision, t.bdgagency, t.expfunc, t.wagetype AS type,
	t.wageprogram, CAST(t.month AS NUMBER(2)) AS month, CAST(t.year AS NUMBER(4)) AS year, t.amt,
	CASE WHEN t.genvoucher = '2' THEN 2 ELSE 1 END AS genvoucher FROM t_exwage t;
UPDATE t_pubsystemset SET paramdata = 'paytype=1' WHERE paramcode = 'xm_wage_default_paytype' AND paramdata = '0';
UPDATE t_bctype SET ctrltypeid = 1 WHERE bctypeid = 110002 AND ctrltypeid = 0;
MERGE INTO t_bcdatasource (id, bctypeid, ctrlaccountid, deletetag) KEY (id) VALUES (110002, 110002, 9001, 0);
MERGE INTO T_PAYMATCHRULEMAIN (itemid, name, vchtypeid, vchtypeid_code, vchtypeid_name) KEY (itemid) VALUES (110002, '工资匹配指标', 110002, '3001', '直接支付申请');
MERGE INTO T_PAYMATCHRULESUB (itemid, mainid, elementcode, type, levelno) KEY (itemid) VALUES (110021, 110002, 'AGENCY', 2, 1);
MERGE INTO T_PAYMATCHRULESUB (itemid, mainid, elementcode, type, levelno) KEY (itemid) VALUES (110022, 110002, 'EXPFUNC', 2, 1);
-- 支付方式：代码中的直接支付类（1075，WagePlanBo、RefundInformBO 所设，直接支付列表取其下级），计划生成的用款申请所取的“1 直接支付”为其下级
MERGE INTO t_pubpaytype (itemid, code, name, superitemid) KEY (itemid) VALUES (1075, '10', '直接支付类', 0);
MERGE INTO t_pubpaytype (itemid, code, name, superitemid) KEY (itemid) VALUES (1, '1', '直接支付', 1075);
-- 直接支付申请交易令(bctypeid 110002，数据来源见下文工资一节)：审核记入控制表（控制类型 1），借 9001 取来源（计划的控制记录），
-- 贷 9001 取流向（申请本身），直接支付凭证按申请的控制记录生成
MERGE INTO t_bcacctseqtpl (acctseqtplid, code, isused, remark, accountnodeid, acctsystypeid, vchclsid, bctypeid) KEY (acctseqtplid) VALUES (110002, '110002', 1, '直接支付申请', 3106, 2, 90002, 110002);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (110021, 110002, 1, '用款计划', 1, 1, 1, 9001);
MERGE INTO t_bcacctseqtpldetail (id, acctseqtplid, groupno, summary, debitorcredit, datasourcetype, seq, acctid) KEY (id) VALUES (110022, 110002, 1, '直接支付申请', -1, 2, 2, 9001);
-- 直接支付申请(110002)合并生成直接支付凭证(2126)：合并规则类型、缺省合并规则（合并规则 110002：同预算单位、同支付方式的申请合为一张凭证，金额相加）
MERGE INTO t_pacomruletype (comruletypeid, comruletypename, srcobj, targetobj) KEY (comruletypeid) VALUES (110002, '直接支付申请生成直接支付凭证', 110002, 2126);
MERGE INTO t_pacomrule (comid, comruleid, comrulename, comruletypeid, scoperuleid, isdefault) KEY (comid) VALUES (110002, 110002, '直接支付凭证缺省合并', 110002, NULL, 1);
MERGE INTO t_rucommain (comruleid, comrulename, remark, sourcedstypeid, targetdstypeid) KEY (comruleid) VALUES (110002, '直接支付凭证合并', '同单位同支付方式合并', 110002, 2126);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110021, 110002, 'BDGAGENCY', 'BDGAGENCY', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110022, 110002, 'PAYTYPE', 'PAYTYPE', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110023, 110002, 'AMT', 'AMT', 0, 23);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110024, 110002, 'AGENTBANK', 'AGENTBANK', 0, 21);
-- 合并项按字段的数据元找字段：申请的支付方式、金额
UPDATE t_diccolumn SET sourceelement = columncode WHERE tablecode IN ('T_PAYAPP', 'T_PAYVCH') AND columncode IN ('PAYTYPE', 'AMT', 'INDITEXT15');
UPDATE t_diccolumn SET sourcetable = 'T_PUBPAYTYPE' WHERE tablecode IN ('T_PAYAPP', 'T_PAYVCH') AND columncode = 'PAYTYPE';
-- 直接支付凭证菜单为待办提醒所取的二级功能菜单（param2 = 2）
UPDATE t_pubmenu SET param2 = '2' WHERE menuid = 110002;
-- 直接支付汇总凭证（编码 3098，打印直接支付凭证时按代理银行、单位汇总，DirectVouBO.findMainPrint）：凭证类型、汇总号规则、合并规则（同单位、同代理银行，金额相加）
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (110098, '3098', '直接支付汇总凭证', 'ZJHZ', 0, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (110098, 110098, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100981, 110098, 1, 1, NULL, 'ZJHZ', 0);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100982, 110098, 2, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1100983, 110098, 3, 6, '1', '6', 0);
MERGE INTO t_pacomruletype (comruletypeid, comruletypename, srcobj, targetobj) KEY (comruletypeid) VALUES (110098, '直接支付凭证汇总', 110098, 110098);
MERGE INTO t_pacomrule (comid, comruleid, comrulename, comruletypeid, scoperuleid, isdefault) KEY (comid) VALUES (110098, 110098, '直接支付凭证缺省汇总', 110098, NULL, 1);
MERGE INTO t_rucommain (comruleid, comrulename, remark, sourcedstypeid, targetdstypeid) KEY (comruleid) VALUES (110098, '直接支付凭证汇总', '同单位同代理银行汇总', 110098, 110098);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110981, 110098, 'BDGAGENCY', 'BDGAGENCY', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110982, 110098, 'AGENTBANK', 'AGENTBANK', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110983, 110098, 'AMT', 'AMT', 0, 23);
-- 已汇总的凭证按其汇总号（inditext15）汇总（DirectVouBO.findMainPrint：合并规则须勾选 inditext15）
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110984, 110098, 'INDITEXT15', 'INDITEXT15', 0, 21);
-- 直接支付清算通知单（单据类型 2433，编码 3099）：汇总打印（savaPrintTag）与通知单列表（queryTagPrintAuthVoucher）的单据类型，通知单号按其单号规则
-- （年度+顺序号，为数字：列表以 printclearid=0 取未打印的凭证）；其合并规则（类型 srcobj = targetobj = 2433）所列数据元即列表从凭证表、通知单表所取的列
-- （DirectVouDAO.findVouPageByunitVoucher：单位、代理银行、通知单号 printclearid、金额），未打印的凭证按同一规则合为通知单行
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (2433, '3099', '直接支付清算通知单', 'ZJQS', 0, 1, 'T_PAYVCH', 110003, DATE '2010-01-01');
MERGE INTO t_paserialrule (serialruleid, vchtypeid, type, status, createdate, savenumber) KEY (serialruleid) VALUES (112433, 2433, 0, 1, '2010-01-01', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1124331, 112433, 1, 5, NULL, '年', 1);
MERGE INTO t_paserialruleitem (serialruleitemid, serialruleid, serialno, serialtype, initvalue, serialvalue, forcalcserial) KEY (serialruleitemid) VALUES (1124332, 112433, 2, 6, '1', '6', 0);
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/directvoucher/manage/savaPrintTag.do', '直接支付清算通知单', '3099', 2433, NULL, NULL, 'billid');
MERGE INTO ifmis_t_uiconfig (linkname, name, vouchtypecode, vchtypeid, defquery, defvalueset, orderby) KEY (linkname) VALUES ('/voucher/directvoucher/manage/queryTagPrintAuthVoucher.do', '直接支付清算通知单', '3099', 2433, NULL, NULL, 'billid');
MERGE INTO t_pacomruletype (comruletypeid, comruletypename, srcobj, targetobj) KEY (comruletypeid) VALUES (112433, '直接支付清算通知单', 2433, 2433);
MERGE INTO t_pacomrule (comid, comruleid, comrulename, comruletypeid, scoperuleid, isdefault) KEY (comid) VALUES (112433, 112433, '直接支付清算通知单缺省合并', 112433, NULL, 1);
MERGE INTO t_rucommain (comruleid, comrulename, remark, sourcedstypeid, targetdstypeid) KEY (comruleid) VALUES (112433, '直接支付清算通知单', '同单位同代理银行合并', 2433, 2433);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (1124331, 112433, 'AGENCY', 'AGENCY', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (1124332, 112433, 'AGENTBANK', 'AGENTBANK', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (1124333, 112433, 'PRINTCLEARID', 'PRINTCLEARID', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (1124334, 112433, 'AMT', 'AMT', 0, 23);
UPDATE t_diccolumn SET sourceelement = columncode WHERE tablecode = 'T_PAYVCH' AND columncode = 'PRINTCLEARID';
-- 单据来源与去向查询所取的控制科目（指标、计划、用款申请记账的控制科目 9001）
UPDATE t_pubsystemset SET paramdata = '9001' WHERE paramcode = 'bdg_srcandtargetacct' AND paramdata = '0';
-- 监控系统对直接支付凭证的存疑（PayVCHBO.doubtVoucherFromCheck，操作类型 53）：已审核的凭证留在审核步骤，状态 121；
-- 存疑的凭证由监控系统发送（sendVoucherFromCheck 对状态 121 以操作类型 52）时同已审核的一样发出
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (53, '存疑', '监控存疑', 0);
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (52, '存疑发送', '监控存疑发送', 0);
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('121', '存疑');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110035, '存疑', 0, '07', 110003, 110033, 110033, '10', '121', 0, 53);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110036, '存疑发送', 0, '08', 110003, 110033, 110034, '121', '30', 0, 52);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110135, NULL, 110035, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110136, NULL, 110036, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110035, '存疑', 53, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110036, '存疑发送', 52, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'auditVou', 2126, 1);
-- 监控系统退回直接支付凭证（PayVCHBO.returnVoucherFromCheck，操作类型 51，同 DirectVouBO 的销票）：审核步骤上已审核（或存疑）的凭证作废
-- （PayVoucherBO.abolishVou 删去明细、放开其支付申请），流程结束，状态 101（作废，VouAction、AutoAuditSetBO 等不再取）
MERGE INTO t_paoperattype (operattype, name, tiptext, type) KEY (operattype) VALUES (51, '作废', '作废凭证', 0);
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('101', '已作废');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (110313, '作废', 0, '11', 110003, 110033, 110035, '10', '101', 1, 51);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (110313, NULL, 110313, 1);
MERGE INTO t_pafunction (functionid, name, operattype, invokeclass, invokemethod, vchtypeid, status) KEY (functionid) VALUES (110313, '作废', 51, 'ifmis.pay.voucher.common.bo.PayVoucherBO', 'abolishVou', 2126, 1);
-- 指标文件附件（document 发文文号、oadocument 外部发文号；指标保存时按发文文号修改，IndiBO、AppVouDAO、ApplyDAO、BankQueryFaceDAO 读写）
CREATE TABLE IF NOT EXISTS T_INDIDOCFILES (
	fileid VARCHAR2(100) NOT NULL PRIMARY KEY, filename VARCHAR2(400), filecontent BLOB, keywords VARCHAR2(400), sendtime VARCHAR2(20),
	flag VARCHAR2(10), oaflag VARCHAR2(10), showflag VARCHAR2(10), vchtypeid NUMBER(10), indibillid NUMBER(10), creater NUMBER(10),
	document VARCHAR2(400), oadocument VARCHAR2(400));
-- 直接支付凭证（2126）的流程状态为代码所用的：审核“10”，发送“30”，银行确认支付“31”（工作流见上文；
-- DirectVouBO 的已审批未销票 10、30、31、96 可导出、打印通知单，BankQueryFaceBo 确认支付的 31 可清算）
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('30', '已发送');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('31', '已确认支付');
-- 直接支付凭证菜单的待办（列表的“待办”页签、IndiWaitTaskBo）：凭证类型 2126 上的审核（7）、发送（50），业务操作登记在数据元 OPERATETYPE
UPDATE t_pubmenu SET param3 = '2126,7_50' WHERE menuid = 110002;
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('OPERATETYPE', 110045, '业务操作', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110064, 'OPERATETYPE', '7', '审核');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110065, 'OPERATETYPE', '50', '发送');
-- 直接支付凭证打印模板（110002，界面配置链接 /voucher/directvoucher/manage/*）所盖的印章，印章图片为 Base64
MERGE INTO IFMIS_T_SEAL (itemid, sealname, sealdata01, vchtypeid) KEY (itemid) VALUES (110002, '直接支付专用章', 'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC', 2126);
MERGE INTO IFMIS_T_UIPRINT_SEAL (linkname, reportid, sealname) KEY (linkname, reportid, sealname) VALUES ('/voucher/directvoucher/manage/*', 110002, '直接支付专用章');
-- 直接支付凭证导出（DirectVouAction.exportFile，ExportBo.buildDirectPayNumber）：凭证按资金性质、功能科目合并，文件按资金性质汇总、
-- 按功能科目列明细；资金来源取资金性质的国标码 isbncode；指令号参数为空时取清算的序列 s_payclear；文件名流水号按业务类型每天计数（pay_tbsversionflag 3，
-- t_payfilename）；单位编码的对照（t_paybankmap，启用标志为数据元 ISUAEFLAG）
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110025, 110002, 'FUNDTYPE', 'FUNDTYPE', 0, 21);
MERGE INTO t_rucomitem (comitemid, comruleid, toelementcode, fromelementcode, systempretag, matchtypeid) KEY (comitemid) VALUES (110026, 110002, 'EXPFUNC', 'EXPFUNC', 0, 21);
ALTER TABLE t_pubfundtype ADD COLUMN IF NOT EXISTS isbncode VARCHAR2(50);
UPDATE t_pubfundtype SET isbncode = code WHERE itemid IN (1, 2) AND isbncode IS NULL;
UPDATE t_pubsystemset SET paramdata = NULL WHERE paramcode = 'exportid_direct_bankaccredit' AND paramdata = '0';
CREATE SEQUENCE IF NOT EXISTS s_payclear START WITH 1;
UPDATE t_pubsystemset SET paramdata = '3' WHERE paramcode = 'pay_tbsversionflag' AND paramdata = '0';
CREATE TABLE IF NOT EXISTS t_payfilename (type VARCHAR2(10) NOT NULL PRIMARY KEY, exportdate VARCHAR2(8), itemid NUMBER(10));
CREATE TABLE IF NOT EXISTS t_paybankmap (incode VARCHAR2(60), outcode VARCHAR2(60), isused NUMBER(10));
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISUAEFLAG', 110046, '是否启用', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110066, 'ISUAEFLAG', '0', '停用');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110067, 'ISUAEFLAG', '1', '启用');
-- 直接支付凭证的重点项目标识（打印四、五、六联时选择的印章记入 t_auditsignature，DirectVouAction.modifySelPrint 写 indinumber5）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('SELTAG', 110047, '重点项目标识', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110068, 'SELTAG', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (110069, 'SELTAG', '1', '是');
