-- 系统参数
CREATE TABLE IF NOT EXISTS t_pubsystemset (
	paramcode VARCHAR2(60) NOT NULL PRIMARY KEY,
	paramname VARCHAR2(200),
	paramoption VARCHAR2(2000),
	paramdata VARCHAR2(2000),
	remark VARCHAR2(2000),
	isused NUMBER(1) DEFAULT 1,
	datatype VARCHAR2(20),
	dispensable NUMBER(1) DEFAULT 0,
	editable NUMBER(1) DEFAULT 1,
	datalength NUMBER(10) DEFAULT 0,
	editmask VARCHAR2(100)
);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fasp_version', '平台版本', '1.4.18.10', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('init', '初始化锁', '1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('sec_extlogin', '启用外部登录', '0', 1);
-- 系统参数：程序经系统参数服务读取的参数（参数服务只改不增，故都须有行）；值取最平常的可用值
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('Agency_Type', '单位类型（数据交换取单位的条件）', '1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('RPTMENUCODE_ACCT', '账务报表主菜单编码', 'rptacct', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('RPTMENUCODE_BDG', '预算报表主菜单编码', 'rptbdg', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('rpt_nodeselectmodel', '报表节点选择方式', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_Switch_chargeoffbctype', '自动核销业务类型', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_Switch_loadRefAcct', '自动核销及合并入账科目', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_Switch_vchtype', '自动核销凭证类型', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_multi_step', '多步交易模板（模板-业务类型;…）', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_plan_backbctypeid', '计划退回业务类型', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_plan_transfer', '计划自动转入凭证类型', '2', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bc_plan_transferbctypeid', '计划自动转入业务类型', '1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('budget_showoffice', '预算显示处室', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ca_disable_func', '机构禁用启动', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ca_login_mode', '登录方式（编号-名称;…）', '0-口令;1-证书', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('chargeoff', '是否冲销', '否', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('dic_find_for_department', '按处室查单位的机构类型', 'BDGMANAGEDIVISION', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ele_limit', '数据元范围受限', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fm_emptyelement', '会计核算空要素', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('fm_nontax_dblink', '非税数据库链接', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_auditor', '总账审核人', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_checkLogic', '总账凭证逻辑检查', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_delete_days', '过期数据保留天数', '30', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_expenseElementCode', '以收定支的支出数据元', 'EXPFUNC', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_incomeElementCode', '以收定支的收入数据元', 'INCOMESORT', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_incexp_agencyElementCode', '以收定支的单位数据元', 'AGENCY', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_incexp_incomectrlaccout', '收入控制数科目', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_incomeexpctrlpara', '以收定支提前期数', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_lock_acctid', '锁定的科目', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gl_relation_vchtypeid', '关联凭证类型', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('operate_lock', '加锁操作的凭证类型', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pa_bankacct_rule', '银行账户规则已组装', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('serveruser', '后台任务用户', '1', 1);
-- 上、下年度的库用户（表名前缀）：2010 年度在模式 PUBLIC，2011 年度在模式 FASP2011（db/years.sql）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('sys_next_year', '下年度数据库用户', 'FASP2011', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('sys_last_year', '上年度数据库用户', 'SA', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('wf_delete_action_config', '删除动作时删除流程', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_syncdicsystemcode', '字典同步系统编码', '01', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_syncdictypecode', '字典同步数据类型', '01', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_dicdataUnit', '字典数据单位', '000000', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_uploaddir', '字典数据包发送目录', '/tmp/', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_downloaddir', '字典数据包接收目录', '/tmp/', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_backupdir', '字典数据包备份目录', '/var/tmp/', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_feedbackdir', '字典数据包反馈目录', '/tmp/', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xch_unzipfiledir', '字典数据包解压目录', '/tmp/', 1);
-- 支付、指标、银行接口等业务开关（0 为关闭；空值表示未配置，读取处按未配置处理）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('PAY_ISQUOTA', 'PAY_ISQUOTA', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('YCGKDM', 'YCGKDM', '0000', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('area_payaudit_control', 'area_payaudit_control', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bank_face_isclear', 'bank_face_isclear', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_ms3_filenamelimit13', 'bankexport_ms3_filenamelimit13', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_ms3_key', 'bankexport_ms3_key', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_ms3_module', 'bankexport_ms3_module', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_name_usecodealias', 'bankexport_name_usecodealias', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_tcbs_detailfrist', 'bankexport_tcbs_detailfrist', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankexport_tcbs_txtfristflag', 'bankexport_tcbs_txtfristflag', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bankinterface_inform_param', 'bankinterface_inform_param', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bdg_srcandtargetacct', 'bdg_srcandtargetacct', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bdg_t2faudit', 'bdg_t2faudit', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bdg_t2fcheckdatas', 'bdg_t2fcheckdatas', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('bdg_t2fsetdefalutvalue', 'bdg_t2fsetdefalutvalue', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ca_czzsbs', 'ca_czzsbs', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ca_fileSignedEnvelop_EncAlice', 'ca_fileSignedEnvelop_EncAlice', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ca_fileSignedEnvelop_sort', 'ca_fileSignedEnvelop_sort', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('common_audit_fundtype', 'common_audit_fundtype', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('countrybursecode', 'countrybursecode', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('exportid_accredit_bankaccredit', 'exportid_accredit_bankaccredit', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('exportid_direct_bankaccredit', 'exportid_direct_bankaccredit', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('gatheringbankacctcode', 'gatheringbankacctcode', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_admindiv', 'ifmis_admindiv', '000000', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_institutionid', 'ifmis_institutionid', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_plancheckbankflag', 'ifmis_plancheckbankflag', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_planchecknoticeflag', 'ifmis_planchecknoticeflag', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_planmonthtype', 'ifmis_planmonthtype', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ifmis_plannotice_audit', 'ifmis_plannotice_audit', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_1090_oaurl', 'indi_1090_oaurl', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_assignorupaccount', 'indi_assignorupaccount', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_checkdatas_1005', 'indi_checkdatas_1005', 'bdgagency', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_createplancondition_1005', 'indi_createplancondition_1005', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_document_save', 'indi_document_save', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_editform_checktype', 'indi_editform_checktype', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_editform_checkuniqueness', 'indi_editform_checkuniqueness', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_editform_checkvchtypeid', 'indi_editform_checkvchtypeid', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_editform_isconfirm', 'indi_editform_isconfirm', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_program_filter', 'indi_program_filter', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_setdefalutvalue_1005', 'indi_setdefalutvalue_1005', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_sync_type', 'indi_sync_type', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indi_text3_createrule', 'indi_text3_createrule', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indipay_plustaskinfo_smgstatus', 'indipay_plustaskinfo_smgstatus', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('indipay_plustaskinfo_wait', 'indipay_plustaskinfo_wait', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('inspectStatusCompare', '动态监控控制类型与处理状态对照(状态:代码,代码;…)，监控返回 0 通过、1 不通过', '0:0;1:1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('isdesignednull', 'isdesignednull', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('isnewltinspectstart', 'isnewltinspectstart', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('issignimagemust', 'issignimagemust', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_autoauditor', '动态监控自动审核用户', 'admin', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_dealfeedback', 'ltinspect_dealfeedback', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_localserver', 'ltinspect_localserver', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_monitorlink_flow', 'ltinspect_monitorlink_flow', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_monitorlink_front', 'ltinspect_monitorlink_front', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_server_url', 'ltinspect_server_url', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('ltinspect_start', 'ltinspect_start', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3001_fcsflag', 'pay_3001_fcsflag', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3001_savestyle', 'pay_3001_savestyle', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3002_ismodifyclearacct', 'pay_3002_ismodifyclearacct', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3002_sorttype4dirvouchsave', 'pay_3002_sorttype4dirvouchsave', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3003_isonlychecknum', 'pay_3003_isonlychecknum', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3003_withdrawlimitedway', 'pay_3003_withdrawlimitedway', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3008_admareacode', 'pay_3008_admareacode', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3008_bankexpareacode', 'pay_3008_bankexpareacode', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3008_expnumlimit', 'pay_3008_expnumlimit', '100', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3008_isexpeconormic', 'pay_3008_isexpeconormic', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3098_incrementalmerge', 'pay_3098_incrementalmerge', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_3230_requiredelement', 'pay_3230_requiredelement', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_clearformexpvchnoval', 'pay_clearformexpvchnoval', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_filenameitemidarea', 'pay_filenameitemidarea', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_getfrombackground', 'pay_getfrombackground', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_i2pcreateplanfundtype', 'pay_i2pcreateplanfundtype', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_i2pdefaultvalueforindi', 'pay_i2pdefaultvalueforindi', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_i2pdefaultvalueforplan', 'pay_i2pdefaultvalueforplan', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_i2pisauditplan', 'pay_i2pisauditplan', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_i2piscreateplan', 'pay_i2piscreateplan', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_incomesysctrl', 'pay_incomesysctrl', '1-1', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_isbase_user', 'pay_isbase_user', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_isexpfileagencymark', 'pay_isexpfileagencymark', '0-0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_isuserecieve', 'pay_isuserecieve', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_ltinspect_autooperattype', 'pay_ltinspect_autooperattype', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_p2a_checkdatas', 'pay_p2a_checkdatas', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_p2a_setdefalutvalue', 'pay_p2a_setdefalutvalue', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_refundctrl', 'pay_refundctrl', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_sal2billdefset', 'pay_sal2billdefset', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_sal2billtypectl', 'pay_sal2billtypectl', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pay_tbsversionflag', 'pay_tbsversionflag', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_2005_salisover', 'plan_2005_salisover', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_bdgsalplanistogetherpost', 'plan_bdgsalplanistogetherpost', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_createapp', 'plan_createapp', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_createnoticeclear', 'plan_createnoticeclear', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_expeconormicdefaultfcode', 'plan_expeconormicdefaultfcode', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_futuremonth_finishacct', 'plan_futuremonth_finishacct', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_gatherbankctrl', 'plan_gatherbankctrl', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('plan_p2sistogetherpost', 'plan_p2sistogetherpost', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pub_isshowmaxpage', 'pub_isshowmaxpage', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pub_signcheckctrl', 'pub_signcheckctrl', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('pub_signcheckrule', 'pub_signcheckrule', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('sa_3051_isuseronceaccount', 'sa_3051_isuseronceaccount', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('salaryFalg_control', 'salaryFalg_control', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('salary_realpayisonestepend', 'salary_realpayisonestepend', '0', 1);
-- 需签名校验的凭证类型编码（逗号分隔，空为都不需要）
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('signvchcodelist', 'signvchcodelist', NULL, 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('voucherexpbk', 'voucherexpbk', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('voucherexpts', 'voucherexpts', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('voucherexpzh', 'voucherexpzh', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('wage_fundsourcetype', 'wage_fundsourcetype', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('websign_address', 'websign_address', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('websign_control', 'websign_control', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xm_payclear_type_control', 'xm_payclear_type_control', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xm_show_control_month', 'xm_show_control_month', '0', 1);
MERGE INTO t_pubsystemset (paramcode, paramname, paramdata, isused) KEY (paramcode) VALUES ('xm_wage_default_paytype', 'xm_wage_default_paytype', '0', 1);
-- 异步消息
CREATE TABLE IF NOT EXISTS t_pubasynchmessage (
	id NUMBER(10) NOT NULL PRIMARY KEY, beanid VARCHAR2(100), enddate DATE, billid NUMBER(10), acctyear NUMBER(4),
	status NUMBER(2) DEFAULT 0, userid NUMBER(10), vchtypeid NUMBER(10), message VARCHAR2(4000),
	string1 VARCHAR2(1000), string2 VARCHAR2(1000), string3 VARCHAR2(1000), string4 VARCHAR2(1000), string5 VARCHAR2(1000),
	text CLOB, startdate DATE);
CREATE SEQUENCE IF NOT EXISTS s_pubasynchmessage;
CREATE TABLE IF NOT EXISTS tmp_glrecalstatctrldata (ctrlid NUMBER(10));
-- 业务日志和错误日志
CREATE TABLE IF NOT EXISTS t_pubbusinesslog (
	logid NUMBER(10) NOT NULL PRIMARY KEY, username VARCHAR2(100), functionname VARCHAR2(200), billtype VARCHAR2(100),
	billid VARCHAR2(100), message VARCHAR2(4000), datetime VARCHAR2(30), remoteip VARCHAR2(50));
CREATE TABLE IF NOT EXISTS t_puberrorlog (
	logid NUMBER(10) NOT NULL PRIMARY KEY, username VARCHAR2(100), functionname VARCHAR2(200), code VARCHAR2(100),
	message VARCHAR2(4000), systemmessage CLOB, datetime VARCHAR2(30), remoteip VARCHAR2(50));
CREATE SEQUENCE IF NOT EXISTS s_businesslog;
CREATE SEQUENCE IF NOT EXISTS s_errorlog;
CREATE SEQUENCE IF NOT EXISTS s_pubbusinesslog;
-- 平台：远程服务登记、权限、工作流、数据字典、附件、同步对照、文件交换、错误信息
CREATE TABLE IF NOT EXISTS t_secremoteservice (
	ID NUMBER(10) NOT NULL PRIMARY KEY,
	URL VARCHAR2(2000),
	NAME VARCHAR2(2000),
	SERVICETYPE NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_secremoteservice;
CREATE TABLE IF NOT EXISTS t_secservicesecurity (
	ID NUMBER(10) NOT NULL PRIMARY KEY,
	SERVICEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_secservicesecurity;
CREATE TABLE IF NOT EXISTS t_causer (
	USERID NUMBER(10) NOT NULL PRIMARY KEY,
	CODE VARCHAR2(2000),
	CREATEDATE DATE,
	NAME VARCHAR2(2000),
	ONLINENUM NUMBER(10) DEFAULT 0,
	OVERDUEDATE DATE,
	PASSWORD VARCHAR2(2000),
	REMARK VARCHAR2(2000),
	STATE NUMBER(3) DEFAULT 0,
	TYPE NUMBER(3) DEFAULT 0,
	UPDATEDATE DATE,
	USERCLSID NUMBER(10),
	ORGANID NUMBER(10),
	MANAGERID NUMBER(10),
	ORGANTYPE VARCHAR2(2000),
	ADDRIP VARCHAR2(2000),
	LOGINDATE DATE,
	LOGINMODE NUMBER(10) DEFAULT 0,
	CARDCODE VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_causer START WITH 100;
CREATE TABLE IF NOT EXISTS t_carole (
	ROLEID NUMBER(10) NOT NULL PRIMARY KEY,
	TYPE NUMBER(10),
	SUBROLEID VARCHAR2(2000),
	CODE VARCHAR2(2000),
	NAME VARCHAR2(2000),
	REMARK VARCHAR2(2000),
	STATE NUMBER(3) DEFAULT 0,
	CREATEDATE DATE,
	OVERDUEDATE DATE,
	UPDATEDATE DATE,
	MANAGERID NUMBER(10),
	USERCLSID NUMBER(10),
	RULEID NUMBER(10),
	DATASOURCETYPEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_carole;
CREATE TABLE IF NOT EXISTS t_pubmenu (
	MENUID NUMBER(10) NOT NULL PRIMARY KEY,
	PARENTID NUMBER(10) DEFAULT 0,
	CODE VARCHAR2(2000),
	NAME VARCHAR2(2000),
	MENUORDER NUMBER(10) DEFAULT 0,
	DEPLOYTAG NUMBER(3),
	RIGHTTAG NUMBER(3) DEFAULT 0,
	APPSYSTEM NUMBER(3) DEFAULT 0,
	SYSTEMPRETAG NUMBER(10),
	ELEMENTCODE VARCHAR2(2000),
	LEVELNO NUMBER(10),
	ISLEAF NUMBER(10),
	STATUS NUMBER(10),
	MENUTYPE VARCHAR2(2000),
	VCHTYPEID NUMBER(10),
	STEPDESCID NUMBER(10),
	APPTYPEID NUMBER(10),
	ICON VARCHAR2(2000),
	CLIENTMODULE VARCHAR2(2000),
	CLIENTFORM VARCHAR2(2000),
	GUID VARCHAR2(2000),
	TABLECODE VARCHAR2(2000),
	PARAM2 VARCHAR2(2000),
	PARAM3 VARCHAR2(2000),
	REMARK VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_pubmenu;
CREATE TABLE IF NOT EXISTS t_pubbutton (
	BUTTONID NUMBER(10) NOT NULL PRIMARY KEY,
	CODE VARCHAR2(2000),
	FUNCTIONID NUMBER(10) DEFAULT 0,
	HINT VARCHAR2(2000),
	ICON VARCHAR2(2000),
	NAME VARCHAR2(2000),
	VCHTYPEID NUMBER(10) DEFAULT 0,
	WEBFORM VARCHAR2(2000),
	WHOLENAME VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_pubbutton;
CREATE TABLE IF NOT EXISTS t_cafuncright (
	FUNCRIGHTID NUMBER(10) NOT NULL PRIMARY KEY,
	CREATEDATE DATE,
	REMARK VARCHAR2(2000),
	FUNCID NUMBER(10),
	MINOR NUMBER(1) DEFAULT 0,
	RULEID NUMBER(10),
	ROLEID NUMBER(10),
	RULECLSID NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_cafuncright;
CREATE TABLE IF NOT EXISTS t_cadataright (
	DATARIGHTID NUMBER(10) NOT NULL PRIMARY KEY,
	CREATEDATE DATE,
	ACCREDITID NUMBER(10),
	ROLEID NUMBER(10),
	USERID NUMBER(10),
	REMARK VARCHAR2(2000),
	ROLENAME VARCHAR2(2000),
	USERNAME VARCHAR2(2000),
	ROLECODE VARCHAR2(2000),
	USERCODE VARCHAR2(2000),
	RULEID NUMBER(10),
	DATASOURCETYPEID NUMBER(10),
	ROLECLSID NUMBER(10),
	ROLESTATE NUMBER(3) DEFAULT 0,
	USERCLSID NUMBER(10),
	USERSTATE NUMBER(3) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_cadataright;
CREATE TABLE IF NOT EXISTS t_cadatarightsub (
	DRSID NUMBER(10) NOT NULL PRIMARY KEY,
	ROLEID NUMBER(10),
	USERID NUMBER(10),
	RULEID NUMBER(10),
	FUNCID NUMBER(10),
	ALLUSER NUMBER(1) DEFAULT 0,
	ALLFUNC NUMBER(1) DEFAULT 0,
	ACCREDITID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_cadatarightsub;
CREATE TABLE IF NOT EXISTS t_caaccredit (
	ACCREDITID NUMBER(10) NOT NULL PRIMARY KEY,
	STARTDATE DATE,
	ENDDATE DATE,
	REMARK VARCHAR2(2000),
	MANAGERID NUMBER(10),
	SUPPERID NUMBER(10),
	ACCREDITAGAIN NUMBER(1) DEFAULT 0,
	STATE NUMBER(3) DEFAULT 0,
	STOPDATE DATE);
CREATE SEQUENCE IF NOT EXISTS s_caaccredit;
CREATE TABLE IF NOT EXISTS t_causercls (
	USERCLSID NUMBER(10) NOT NULL PRIMARY KEY,
	NAME VARCHAR2(2000),
	REMARK VARCHAR2(2000),
	TYPE NUMBER(3) DEFAULT 0,
	SUPPERID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_causercls;
CREATE TABLE IF NOT EXISTS t_wfdesc (
	WFDESCID NUMBER(10) NOT NULL PRIMARY KEY,
	CREATER NUMBER(10) DEFAULT 0,
	VOUCHERTYPE NUMBER(10) DEFAULT 0,
	NAME VARCHAR2(2000),
	NULLPERMIT NUMBER(1) DEFAULT 0,
	CREATEDATE DATE,
	ENDDATE DATE,
	STARTDATE DATE,
	STATE NUMBER(3) DEFAULT 0,
	DATASOURCETYPEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_wfdesc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_wfstepdesc (
	STEPDESCID NUMBER(10) NOT NULL PRIMARY KEY,
	NAME VARCHAR2(2000),
	TYPE NUMBER(3) DEFAULT 0,
	AUTO NUMBER(1) DEFAULT 0,
	WFDESCID NUMBER(10) DEFAULT 0,
	FUNCID NUMBER(10) DEFAULT 0,
	DAYS NUMBER(10),
	STEPCODE VARCHAR2(2000),
	POSITION VARCHAR2(2000),
	DELETEACTIONID NUMBER(10),
	SUSPENDACTIONID NUMBER(10),
	MODIFYACTIONID NUMBER(10),
	MODIFYFLAG NUMBER(1) DEFAULT 0,
	PAUSEFLAG NUMBER(1) DEFAULT 0,
	SRCWFDESCID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_wfstepdesc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_wfactiondesc (
	ACTIONDESCID NUMBER(10) NOT NULL PRIMARY KEY,
	CANCELFLAG NUMBER(1) DEFAULT 0,
	MAINACTIONDESCID NUMBER(10),
	BILLSTATUS NUMBER(10),
	CANCEL NUMBER(1) DEFAULT 0,
	FUNCID NUMBER(10),
	ACTIONCODE VARCHAR2(2000),
	POSITION VARCHAR2(2000),
	MAINACTIONFLAG NUMBER(1) DEFAULT 0,
	UNTREADFLAG NUMBER(1) DEFAULT 0,
	UNTREADACTIONID NUMBER(10),
	UNTREADSTATUS VARCHAR2(2000),
	DESTSTEPID NUMBER(10) DEFAULT 0,
	SRCSTEPID NUMBER(10) DEFAULT 0,
	NAME VARCHAR2(2000),
	FINISH NUMBER(1) DEFAULT 0,
	TYPE NUMBER(3) DEFAULT 0,
	WFDESCID NUMBER(10) DEFAULT 0,
	KEEPACCT NUMBER(10),
	CTRLLEVEL NUMBER(10),
	STARTSTATUS VARCHAR2(2000),
	ENDSTATUS VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_wfactiondesc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_wfconditiondesc (
	ID NUMBER(10) NOT NULL PRIMARY KEY,
	ACTIONDESCID NUMBER(10),
	STEPDESCID NUMBER(10),
	LOGIC NUMBER(3) DEFAULT 0,
	NAME VARCHAR2(2000),
	RULEID NUMBER(10),
	PARAM VARCHAR2(2000),
	CUSTOMCONDITION VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_wfconditiondesc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_wfpermissiondesc (
	ID NUMBER(10) NOT NULL PRIMARY KEY,
	USERCODE VARCHAR2(2000),
	ACTIONDESCID NUMBER(10),
	STEPDESCID NUMBER(10),
	USERNAME VARCHAR2(2000),
	USERCLSID NUMBER(10),
	USERID NUMBER(10),
	ROLEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_wfpermissiondesc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_wfstep (
	STEPID NUMBER(10) NOT NULL PRIMARY KEY,
	ACTIONDESCID NUMBER(10),
	CALLER NUMBER(10) DEFAULT 0,
	ENDDATE DATE,
	OWNER NUMBER(10) DEFAULT 0,
	STARTDATE DATE,
	STATUS VARCHAR2(2000),
	STEPDESCID NUMBER(10),
	WFID NUMBER(10) DEFAULT 0,
	DONE NUMBER(1) DEFAULT 0,
	CANCELFLAG NUMBER(1) DEFAULT 0,
	AUDITOPINION VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_wfstep;
CREATE TABLE IF NOT EXISTS t_wf (
	WFID NUMBER(10) NOT NULL PRIMARY KEY,
	OWNER NUMBER(10) DEFAULT 0,
	STATE NUMBER(3) DEFAULT 0,
	BUSSISTATE NUMBER(1) DEFAULT 0,
	WFDESCID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_wf;
CREATE TABLE IF NOT EXISTS t_wfstatus (
	STATUS VARCHAR2(100) NOT NULL PRIMARY KEY,
	NAME VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_wfcustomcondition (
	CUSTOMCONDITIONID NUMBER(10) NOT NULL PRIMARY KEY,
	INVOKECLASS VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_wfcustomcondition;
CREATE TABLE IF NOT EXISTS t_dictable (
	TABLECODE VARCHAR2(100) NOT NULL PRIMARY KEY,
	DBTABLE VARCHAR2(2000),
	PREDEFINE NUMBER(10) DEFAULT 0,
	TABLECLASS NUMBER(10) DEFAULT 0,
	STANDARDCODE VARCHAR2(2000),
	GUID VARCHAR2(2000),
	GUIDCOLUMN VARCHAR2(2000),
	ENDDATECOLUMN VARCHAR2(2000),
	ISLEAFCOLUMN VARCHAR2(2000),
	LEVELNOCOLUMN VARCHAR2(2000),
	STARTDATECOLUMN VARCHAR2(2000),
	STATUSCOLUMN VARCHAR2(2000),
	VERSION NUMBER(10) DEFAULT 0,
	CLASSNAME VARCHAR2(2000),
	CACHETAG NUMBER(5) DEFAULT 0,
	CODECOLUMN VARCHAR2(2000),
	KEYCOLUMN VARCHAR2(2000),
	NAME VARCHAR2(2000),
	NAMECOLUMN VARCHAR2(2000),
	REMARK VARCHAR2(2000),
	SUPERCOLUMN VARCHAR2(2000),
	SYNCPRIORITY NUMBER(10) DEFAULT 0,
	SYNCTAG NUMBER(5) DEFAULT 0,
	TABLETYPE NUMBER(5) DEFAULT 0,
	TEMPLATETABLE VARCHAR2(2000),
	READWAY NUMBER(5) DEFAULT 0,
	LOGTYPE NUMBER(1) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_dicelement (
	ELEMENTCODE VARCHAR2(100) NOT NULL PRIMARY KEY,
	ELEMENTID NUMBER(10) DEFAULT 0,
	CODEPREDEFINE NUMBER(10) DEFAULT 0,
	INPAGING NUMBER(10) DEFAULT 0,
	PREDEFINE NUMBER(5) DEFAULT 0,
	MAINTAINCEBY NUMBER(10) DEFAULT 0,
	GUID VARCHAR2(2000),
	CODEFORMAT VARCHAR2(2000),
	CODETYPE NUMBER(5) DEFAULT 0,
	DATALENGTH NUMBER(5) DEFAULT 0,
	DATATYPEB VARCHAR2(2000),
	DATATYPE VARCHAR2(2000),
	DISPLAYORDER NUMBER(10) DEFAULT 0,
	ELEMENTCATEGORY VARCHAR2(2000),
	ELEMENTCLASS VARCHAR2(2000),
	ELEMENTTYPE NUMBER(5) DEFAULT 0,
	NAME VARCHAR2(2000),
	REMARK VARCHAR2(2000),
	SCALE NUMBER(5) DEFAULT 0,
	STATUS NUMBER(5) DEFAULT 0,
	TABLECODE VARCHAR2(2000),
	ENDDATE DATE,
	STARTDATE DATE,
	VERSION NUMBER(10) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_dicuischeme (
	SCHEMEID NUMBER(10) NOT NULL PRIMARY KEY,
	PREDEFINE NUMBER(10) DEFAULT 0,
	VERSION NUMBER(10) DEFAULT 0,
	TABLECODE VARCHAR2(2000),
	SCHEMECODE VARCHAR2(2000),
	NAME VARCHAR2(2000),
	BROWSESCHEME VARCHAR2(2000),
	EDITSCHEME VARCHAR2(2000),
	ISDEFAULT NUMBER(5),
	REMARK VARCHAR2(2000),
	FILTERSCHEME VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_dicuischeme;
CREATE TABLE IF NOT EXISTS t_dicexternalsystem (
	SYSID NUMBER(10) NOT NULL PRIMARY KEY,
	CODE VARCHAR2(2000),
	IP VARCHAR2(2000),
	NAME VARCHAR2(2000),
	PORT NUMBER(10) DEFAULT 0,
	REMARK VARCHAR2(2000),
	SHORTNAME VARCHAR2(2000),
	SYSTYPE NUMBER(5) DEFAULT 0,
	VERSION VARCHAR2(2000),
	SIMULTANESIMULTANE VARCHAR2(10),
	WHOLENAME VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_dicexternalsystem START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubfile (
	ID NUMBER(10) NOT NULL PRIMARY KEY,
	CONTENT BLOB,
	FILETYPE VARCHAR2(2000),
	FILENAME VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_pubfile;
CREATE TABLE IF NOT EXISTS t_syncrelation (
	RELATIONID VARCHAR2(100) NOT NULL PRIMARY KEY,
	DATATYPEID VARCHAR2(2000),
	FIELDID NUMBER(10),
	ORDERNO NUMBER(10) DEFAULT 0,
	TABLEID VARCHAR2(2000),
	ISELEMENT NUMBER(10) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_syncdatatype (
	DATATYPEID VARCHAR2(100) NOT NULL PRIMARY KEY,
	DATATYPECODE VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_diccolumn (
	COLUMNID NUMBER(10) NOT NULL PRIMARY KEY,
	TABLECODE VARCHAR2(2000),
	COLUMNCODE VARCHAR2(2000),
	DATALENGTH NUMBER(10) DEFAULT 0,
	DATATYPE VARCHAR2(2000),
	DBOPRFLAG NUMBER(5) DEFAULT 0,
	DEFAULTTYPE NUMBER(5) DEFAULT 0,
	DEFAULTVALUE VARCHAR2(2000),
	FILTER VARCHAR2(2000),
	NAME VARCHAR2(2000),
	SCALE NUMBER(5) DEFAULT 0,
	SOURCEELEMENT VARCHAR2(2000),
	SOURCETABLE VARCHAR2(2000),
	STANDARDCODE VARCHAR2(2000),
	SYSTEMPRETAG NUMBER(5) DEFAULT 0,
	TEMPLATETABLE VARCHAR2(2000),
	USED NUMBER(5) DEFAULT 0,
	VERSION NUMBER(10) DEFAULT 0,
	CODEFORMAT VARCHAR2(2000),
	CODETYPE NUMBER(5) DEFAULT 0,
	GUID VARCHAR2(2000),
	NULLABLE NUMBER(5) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_diccolumn START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_exappsystem (
	APPSYSTEMID NUMBER(10) NOT NULL PRIMARY KEY,
	ACCOUNTYEAR NUMBER(10) DEFAULT 0,
	ADMDIVCODE VARCHAR2(2000),
	APPSYSTEMCODE VARCHAR2(2000),
	APPSYSTEMNAME VARCHAR2(2000),
	DEPTCODE VARCHAR2(2000),
	ENABLED NUMBER(1) DEFAULT 0,
	DEPTTYPE NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_exappsystem;
CREATE TABLE IF NOT EXISTS t_exdatatype (
	DATATYPEID NUMBER(10) NOT NULL PRIMARY KEY,
	ACCOUNTYEAR NUMBER(10) DEFAULT 0,
	DATATYPECODE VARCHAR2(2000),
	DATATYPENAME VARCHAR2(2000),
	FILETYPE NUMBER(10) DEFAULT 0,
	STOREPATH VARCHAR2(2000),
	ENABLED NUMBER(1) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_exdatatype;
CREATE TABLE IF NOT EXISTS t_extxtfilerule (
	TXTFILERULEID NUMBER(10) NOT NULL PRIMARY KEY,
	FILENAMESEPARATOR VARCHAR2(2000),
	DATATYPEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_extxtfilerule;
CREATE TABLE IF NOT EXISTS t_extxtfieldrule (
	TXTFIELDRULEID NUMBER(10) NOT NULL PRIMARY KEY,
	FIELDNO NUMBER(10) DEFAULT 0,
	TXTFILERULEID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_extxtfieldrule;
CREATE TABLE IF NOT EXISTS t_exuploadfileinfo (
	UPLOADFILEINFOID NUMBER(10) NOT NULL PRIMARY KEY,
	EXCHANGEID VARCHAR2(2000),
	FILENAME VARCHAR2(2000),
	FILESIZE NUMBER(19) DEFAULT 0,
	MD5VALUE VARCHAR2(2000),
	ORIGINALFILENAME VARCHAR2(2000),
	STARTTIME DATE,
	STOREFILENAME VARCHAR2(2000),
	UPLOADSTATE NUMBER(10) DEFAULT 0,
	ENABLED NUMBER(1) DEFAULT 0,
	NEEDCOMPRESS NUMBER(1) DEFAULT 0,
	BACKINFO VARCHAR2(2000),
	ENDTIME DATE,
	NEEDENCRYPT NUMBER(1) DEFAULT 0,
	ORIGINALFILESIZE NUMBER(19) DEFAULT 0,
	ORIGINALMD5VALUE VARCHAR2(2000),
	DATATYPEID NUMBER(10),
	UPLOADAPPSYSTEMID NUMBER(10),
	FILECONTENT BLOB);
CREATE SEQUENCE IF NOT EXISTS s_exuploadfileinfo;
CREATE TABLE IF NOT EXISTS t_exdownloadfileinfo (
	DOWNLOADFILEINFOID NUMBER(10) NOT NULL PRIMARY KEY,
	DOWNLOADSTATE NUMBER(10) DEFAULT 0,
	ENABLED NUMBER(1) DEFAULT 0,
	DOWNLOADCOUNT NUMBER(10) DEFAULT 0,
	ENDTIME DATE,
	REMARK VARCHAR2(2000),
	STARTTIME DATE,
	DOWNLOADAPPSYSTEMID NUMBER(10),
	UPLOADFILEINFOID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_exdownloadfileinfo;
CREATE TABLE IF NOT EXISTS t_exuploadthreadinfo (
	UPLOADTHREADINFOID NUMBER(10) NOT NULL PRIMARY KEY,
	DATALENGTH NUMBER(19) DEFAULT 0,
	STARTPOSITION NUMBER(19) DEFAULT 0,
	THREADSTATE NUMBER(10) DEFAULT 0,
	UPLOADLENGTH NUMBER(19) DEFAULT 0,
	GUID VARCHAR2(2000),
	UPLOADFILEINFOID NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_exuploadthreadinfo;
CREATE TABLE IF NOT EXISTS t_pubmessage (
	CODE VARCHAR2(100) NOT NULL PRIMARY KEY,
	MESSAGE VARCHAR2(2000),
	TYPE VARCHAR2(2000));
CREATE TABLE IF NOT EXISTS t_exappuploaddatatype (
	APPSYSTEMID NUMBER(10) NOT NULL,
	DATATYPEID NUMBER(10) NOT NULL);
CREATE TABLE IF NOT EXISTS t_exappdownloaddatatype (
	APPSYSTEMID NUMBER(10) NOT NULL,
	DATATYPEID NUMBER(10) NOT NULL);
CREATE TABLE IF NOT EXISTS t_wfprestep (
	ID NUMBER(10) NOT NULL,
	PREID NUMBER(10) NOT NULL,
	PRIMARY KEY (ID, PREID));
CREATE TABLE IF NOT EXISTS t_pubmenubutton (
	MENUID NUMBER(10) NOT NULL,
	BUTTONID NUMBER(10) NOT NULL,
	ACTIONDESCID NUMBER(10),
	BUTTONORDER NUMBER(10),
	PRIMARY KEY (MENUID, BUTTONID));
-- 未登录时（后台任务、登录失败的日志）当作当前用户的系统用户（SecureUtil 取 userid=1），停用，不能登录
MERGE INTO t_causer (userid, code, name, state, type) KEY (userid) VALUES (1, 'SERVER', '系统', 0, 2);
-- 系统管理员：编码 ADMIN（用户编码按大写存，登录时不分大小写），口令 admin（库中存 MD5 摘要），新装的系统由他来设置
MERGE INTO t_causer (userid, code, name, password, state, type) KEY (userid) VALUES (2, 'ADMIN', '系统管理员', '21232f297a57a5a743894a0e4a801fc3', 1, 1);

-- ======================================================================
-- 基础数据（数据字典、凭证类型、交易类型、机构类型、工作流）
-- 各部分在自己的脚本里按下面的写法登记自己的表、字段、数据元和代码，凭证类型、工作流也一样：
--   固定编号：003 用 1..9999，第 NNN 部分用 NNN*10000+n（如 011 用 110001 起）；各序列从 1000000 起，不会撞上。
--   1) 表：MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn,
--        supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn)
--        KEY (tablecode) VALUES ('T_XXX', '名称', 'T_XXX', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
--      tablecode 用大写物理表名；tabletype 1 基础表、2 业务表、4 枚举表（T_DICENUMITEM）；tableclass 71 平台表、72 业务表（数据元 TABLECLASS 的 itemid）。
--   2) 字段：表建好后执行 RUNSCRIPT FROM 'classpath:db/diccolumns.sql'，
--      已登记的表里还没登记的字段都登记上（可重复执行）；代码表的主键由序列生成：
--        UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_xxx' WHERE tablecode = 'T_XXX' AND columncode = 'ITEMID';
--      字段取自某数据元时：UPDATE t_diccolumn SET sourceelement = 'AGENCY' WHERE tablecode = 'T_XXX' AND columncode = 'AGENCY';
--   3) 数据元：MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status)
--        KEY (elementcode) VALUES ('XXX', NNN0001, '名称', 'T_XXX', 1, '1', 'N', 18, 0);   -- elementtype 1 物理数据元，status 0 启用
--      枚举数据元的表为 T_DICENUMITEM，代码：MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (NNN0001, 'XXX', '0', '否');
--      代码表的代码 status 取 2（数据元 STATUS 代码 0“正常”的 itemid，012 DataUtil 按 status=2 取有效代码），默认即是。
-- ======================================================================
-- 机构类型（用户的 organtype 对应数据元；organtype：0 不限、1 本单位、2 下级、3 上级）
CREATE TABLE IF NOT EXISTS t_caorgantype (
	ELEMENTCODE VARCHAR2(100) NOT NULL PRIMARY KEY,
	ORGANTYPE VARCHAR2(10) DEFAULT '0',
	DISABLEALL NUMBER(1) DEFAULT 0);
MERGE INTO t_caorgantype (elementcode, organtype, disableall) KEY (elementcode) VALUES ('AGENCY', '1', 0);
MERGE INTO t_caorgantype (elementcode, organtype, disableall) KEY (elementcode) VALUES ('BDGMANAGEDIVISION', '2', 0);
-- 枚举数据元的代码表
CREATE TABLE IF NOT EXISTS t_dicenumitem (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, ELEMENTCODE VARCHAR2(100), CODE VARCHAR2(50), NAME VARCHAR2(200),
	SHORTNAME VARCHAR2(200), WHOLENAME VARCHAR2(500), CODEALIAS VARCHAR2(100), SUPERITEMID NUMBER(18),
	LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_dicenumitem START WITH 1000000;
-- 代码表（树形：上级、级次、末级；状态为数据元 STATUS 的 itemid）
CREATE TABLE IF NOT EXISTS t_pubagency (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500), DEPARTMENTDIVISION NUMBER(18), TYPE NUMBER(10) DEFAULT 1,
	ISBNCODE VARCHAR2(50), ISVIRTUAL NUMBER(1) DEFAULT 0, SECRETDEGREE NUMBER(2) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_pubagency START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubprogram (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500), BDGAGENCY NUMBER(18), AGENCYCODE VARCHAR2(50),
	SECRETDEGREE NUMBER(2) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_pubprogram START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubfunc (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubfunc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubexpfunc (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubexpfunc START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubincomesort (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubincomesort START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_pubfundtype (
	ITEMID NUMBER(18) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), CODEALIAS VARCHAR2(100),
	SUPERITEMID NUMBER(18), LEVELNO NUMBER(4) DEFAULT 1, ISLEAF NUMBER(1) DEFAULT 1, STATUS NUMBER(18) DEFAULT 2,
	STARTDATE DATE, ENDDATE DATE, GUID VARCHAR2(40), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_pubfundtype START WITH 1000000;
-- 凭证类别（账套的凭证字，FmAccountSystemTypeBO 按数据元 VOUCHERCLS 建）
CREATE TABLE IF NOT EXISTS t_fmvouchercls (
	VCHCLSID NUMBER(10) NOT NULL PRIMARY KEY, VCHCLSCODE VARCHAR2(30), VCHCLSNAME VARCHAR2(100), VCHCLSCHAR VARCHAR2(10),
	ISBUDGET NUMBER(1) DEFAULT 0, ACCTSYSTYPEID NUMBER(10), GUID VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS s_fmvouchercls START WITH 1000000;
-- 字典自身的表
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn) KEY (tablecode) VALUES ('T_DICTABLE', '表', 'T_DICTABLE', 1, 71, 'TABLECODE', 'TABLECODE', 'NAME');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn) KEY (tablecode) VALUES ('T_DICCOLUMN', '字段', 'T_DICCOLUMN', 1, 71, 'COLUMNID', 'COLUMNCODE', 'NAME');
-- 数据元的增删改要同步给外围系统（数据打包发送，按 GUID 记版本）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn, synctag) KEY (tablecode) VALUES ('T_DICELEMENT', '数据元', 'T_DICELEMENT', 1, 71, 'ELEMENTCODE', 'ELEMENTCODE', 'NAME', 'GUID', 1);
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn) KEY (tablecode) VALUES ('T_DICUISCHEME', '界面方案', 'T_DICUISCHEME', 1, 71, 'SCHEMEID', 'SCHEMECODE', 'NAME');
-- 代码表
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_DICENUMITEM', '枚举值', 'T_DICENUMITEM', 4, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
-- 预算单位的代码增改按记录记日志（logtype 2）
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn, logtype) KEY (tablecode) VALUES ('T_PUBAGENCY', '预算单位', 'T_PUBAGENCY', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE', 2);
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBPROGRAM', '项目', 'T_PUBPROGRAM', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBFUNC', '功能科目', 'T_PUBFUNC', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBEXPFUNC', '支出功能分类', 'T_PUBEXPFUNC', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBINCOMESORT', '收入分类', 'T_PUBINCOMESORT', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, supercolumn, levelnocolumn, isleafcolumn, statuscolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_PUBFUNDTYPE', '资金性质', 'T_PUBFUNDTYPE', 1, 71, 'ITEMID', 'CODE', 'NAME', 'SUPERITEMID', 'LEVELNO', 'ISLEAF', 'STATUS', 'GUID', 'STARTDATE', 'ENDDATE');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn) KEY (tablecode) VALUES ('T_FMVOUCHERCLS', '凭证类别', 'T_FMVOUCHERCLS', 1, 71, 'VCHCLSID', 'VCHCLSCODE', 'VCHCLSNAME', 'GUID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn) KEY (tablecode) VALUES ('T_FMACCOUNTSYSTEMTYPE', '账套', 'T_FMACCOUNTSYSTEMTYPE', 1, 71, 'ACCTSYSTYPEID', 'ACCSYSTYPECODE', 'ACCSYSTYPESPEC', 'GUID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn, codecolumn, namecolumn, guidcolumn, startdatecolumn, enddatecolumn) KEY (tablecode) VALUES ('T_FMTERM', '会计期间', 'T_FMTERM', 1, 71, 'TERMNO', 'TERMNO', 'TERMSPEC', 'GUID', 'STARTDATE', 'ENDDATE');
-- 系统数据元
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('STATUS', 1, '状态', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('USESTATUS', 2, '使用状态', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('RULETYPE', 3, '规则类型', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISBASE', 4, '是否基本支出', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISFIRST', 5, '是否首次', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ISPAPER', 6, '是否纸质', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PRINTTAG', 7, '打印标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('INDINUMBER15', 8, '签章标志', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('TABLECLASS', 9, '表分类', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BDGVERSION', 10, '指标版本', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('BDGYEAR', 11, '预算年度', 'T_DICENUMITEM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('AGENCY', 12, '预算单位', 'T_PUBAGENCY', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('PROGRAM', 13, '项目', 'T_PUBPROGRAM', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('FUNC', 14, '功能科目', 'T_PUBFUNC', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('EXPFUNC', 15, '支出功能分类', 'T_PUBEXPFUNC', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('INCOMESORT', 16, '收入分类', 'T_PUBINCOMESORT', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('FUNDTYPE', 17, '资金性质', 'T_PUBFUNDTYPE', 1, '1', 'N', 18, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('VOUCHERCLS', 18, '凭证类别', 'T_FMVOUCHERCLS', 1, '1', 'N', 10, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('ACCTSYSTYPE', 19, '账套', 'T_FMACCOUNTSYSTEMTYPE', 1, '1', 'N', 10, 0);
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('TERM', 20, '会计期间', 'T_FMTERM', 1, '1', 'N', 4, 0);
-- 用户（按 organtype、organid 列出处室、单位的用户：012 处室规则与权限页、011 消息）
MERGE INTO t_dicelement (elementcode, elementid, name, tablecode, elementtype, elementcategory, datatype, datalength, status) KEY (elementcode) VALUES ('USERID', 21, '用户', 'T_CAUSER', 1, '1', 'N', 10, 0);
-- 枚举代码（STATUS 代码 0 的 itemid 2 是各代码表 STATUS 字段的默认值）
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (2, 'STATUS', '0', '正常');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (1, 'STATUS', '9', '停用');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (11, 'USESTATUS', '0', '未启用');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (12, 'USESTATUS', '1', '启用');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (21, 'RULETYPE', '1', '范围规则');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (22, 'RULETYPE', '2', '合并规则');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (31, 'ISBASE', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (32, 'ISBASE', '1', '是');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (41, 'ISFIRST', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (42, 'ISFIRST', '1', '是');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (51, 'ISPAPER', '0', '否');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (52, 'ISPAPER', '1', '是');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (61, 'PRINTTAG', '0', '未打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (62, 'PRINTTAG', '1', '已打印');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (63, 'INDINUMBER15', '0', '未签章');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (64, 'INDINUMBER15', '1', '已签章');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (65, 'INDINUMBER15', '2', '签章失败');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (66, 'INDINUMBER15', '3', '已发送');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (71, 'TABLECLASS', '1', '平台表', 'PFTABLE');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (72, 'TABLECLASS', '2', '业务表', 'BUSTABLE');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (81, 'BDGVERSION', '1', '年初控制数', '年初控制数');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (82, 'BDGVERSION', '2', '正式指标', '正式指标');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name, codealias) KEY (itemid) VALUES (83, 'BDGVERSION', '3', '已核销年初控制数', '已核销年初控制数');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (91, 'BDGYEAR', '2010', '2010年');
MERGE INTO t_dicenumitem (itemid, elementcode, code, name) KEY (itemid) VALUES (92, 'BDGYEAR', '2011', '2011年');
-- 代码表的几个代码
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (1, '001', '财政局', NULL, 1, 0, NULL);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (2, '001001', '财政局本级', 1, 2, 1, 1);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (3, '002', '教育局', NULL, 1, 1, NULL);
-- 按单位 ID 前两位分主单的导入(ImportVouBO.importLoadBdgInWfMainSub)：ID 与代码相同、前两位为上级的单位
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (11, '11', '农业局', NULL, 1, 0, NULL);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (1101, '1101', '农业局本级', 11, 2, 1, 1);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (1102, '1102', '农机站', 11, 2, 1, 1);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (12, '12', '卫生局', NULL, 1, 0, NULL);
MERGE INTO t_pubagency (itemid, code, name, superitemid, levelno, isleaf, departmentdivision) KEY (itemid) VALUES (1201, '1201', '卫生局本级', 12, 2, 1, 1);
MERGE INTO t_pubprogram (itemid, code, name, levelno, isleaf, bdgagency, agencycode) KEY (itemid) VALUES (1, '001', '日常运转', 1, 1, 2, '001001');
MERGE INTO t_pubprogram (itemid, code, name, levelno, isleaf, bdgagency, agencycode) KEY (itemid) VALUES (2, '002', '专项业务', 1, 1, 3, '002');
MERGE INTO t_pubfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (1, '201', '一般公共服务', NULL, 1, 0);
MERGE INTO t_pubfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (2, '20106', '财政事务', 1, 2, 1);
MERGE INTO t_pubfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (3, '205', '教育', NULL, 1, 1);
MERGE INTO t_pubexpfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (1, '201', '一般公共服务', NULL, 1, 0);
MERGE INTO t_pubexpfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (2, '20106', '财政事务', 1, 2, 1);
MERGE INTO t_pubexpfunc (itemid, code, name, superitemid, levelno, isleaf) KEY (itemid) VALUES (3, '205', '教育', NULL, 1, 1);
MERGE INTO t_pubincomesort (itemid, code, name, levelno, isleaf) KEY (itemid) VALUES (1, '101', '税收收入', 1, 1);
MERGE INTO t_pubincomesort (itemid, code, name, levelno, isleaf) KEY (itemid) VALUES (2, '103', '非税收入', 1, 1);
MERGE INTO t_pubfundtype (itemid, code, name, levelno, isleaf) KEY (itemid) VALUES (1, '1', '预算内', 1, 1);
MERGE INTO t_pubfundtype (itemid, code, name, levelno, isleaf) KEY (itemid) VALUES (2, '2', '预算外', 1, 1);
-- 字段：已登记的表中，库里有而字典里还没有的字段都登记（可重复执行；各部分登记表后同样执行）
RUNSCRIPT FROM 'classpath:db/diccolumns.sql';
-- 代码表主键由序列生成，状态字段取自数据元 STATUS
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_dicenumitem' WHERE tablecode = 'T_DICENUMITEM' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubagency' WHERE tablecode = 'T_PUBAGENCY' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubprogram' WHERE tablecode = 'T_PUBPROGRAM' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubfunc' WHERE tablecode = 'T_PUBFUNC' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubexpfunc' WHERE tablecode = 'T_PUBEXPFUNC' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubincomesort' WHERE tablecode = 'T_PUBINCOMESORT' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_pubfundtype' WHERE tablecode = 'T_PUBFUNDTYPE' AND columncode = 'ITEMID';
UPDATE t_diccolumn SET defaulttype = 9, defaultvalue = 's_fmvouchercls' WHERE tablecode = 'T_FMVOUCHERCLS' AND columncode = 'VCHCLSID';
UPDATE t_diccolumn SET sourceelement = 'STATUS' WHERE columncode = 'STATUS' AND tablecode IN ('T_PUBAGENCY', 'T_PUBPROGRAM', 'T_PUBFUNC', 'T_PUBEXPFUNC', 'T_PUBINCOMESORT', 'T_PUBFUNDTYPE');
-- 交易类型（t_bcprocess 见 fasp-003-pa.sql）
CREATE TABLE IF NOT EXISTS t_bctype (
	BCTYPEID NUMBER(10) NOT NULL PRIMARY KEY, CODE VARCHAR2(50), NAME VARCHAR2(200), REMARK VARCHAR2(500),
	CTRLTYPEID NUMBER(10) DEFAULT 0, BCPROCESSID NUMBER(10) DEFAULT 0, SQL VARCHAR2(4000), SQLREMARK VARCHAR2(4000),
	ORDERSQL VARCHAR2(2000), ISACTIVE NUMBER(1) DEFAULT 1, RECORDTAG VARCHAR2(50), CONTROLTAG NUMBER(1) DEFAULT 0,
	APPTYPEID NUMBER(10) DEFAULT 0, ABSOLUTE NUMBER(1) DEFAULT 0, DELETETAG NUMBER(1) DEFAULT 0,
	LINKBCTYPE NUMBER(10), TORULEID NUMBER(10), TORULETYPE NUMBER(10));
CREATE SEQUENCE IF NOT EXISTS s_bctype START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_bccontrolrule (
	ID NUMBER(10) NOT NULL PRIMARY KEY, BCTYPEID NUMBER(10), RULEID NUMBER(10), CTRLLEVEL NUMBER(10), RULETYPE NUMBER(10),
	SCOPERULEID NUMBER(10), REMARK VARCHAR2(500), DELETETAG NUMBER(1) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_bcdatasource (
	ID NUMBER(10) NOT NULL PRIMARY KEY, BCTYPEID NUMBER(10), CTRLACCOUNTID NUMBER(10), REMARK VARCHAR2(500), SQL VARCHAR2(4000),
	DELETETAG NUMBER(1) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_bcstandardinfoitem (
	ITEMID NUMBER(10) NOT NULL PRIMARY KEY, BCTYPEID NUMBER(10), COLUMNCODE VARCHAR2(100), ELEMENTCODE VARCHAR2(100));
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (1, '001', '指标录入', 1);
MERGE INTO t_bctype (bctypeid, code, name, isactive) KEY (bctypeid) VALUES (2, '002', '指标调整', 1);
-- 交易凭证类型（tablecode 为凭证的表，须在 t_dictable 登记）
CREATE TABLE IF NOT EXISTS t_pavouchertype (
	VCHTYPEID NUMBER(10) NOT NULL PRIMARY KEY, VCHCODE VARCHAR2(50), NAME VARCHAR2(200), PRNAME VARCHAR2(50),
	ISDATASOURCE NUMBER(1) DEFAULT 0, HAVESUB NUMBER(1) DEFAULT 0, CREATEDATE DATE, STATUS NUMBER(1) DEFAULT 1,
	FLOWTAG NUMBER(1) DEFAULT 0, REMARK VARCHAR2(500), APPTYPEID NUMBER(10) DEFAULT 0, INANDEXP NUMBER(1) DEFAULT 0,
	SERIALRULEVCHTYPEID NUMBER(10) DEFAULT 0, INPUTRULEID NUMBER(10) DEFAULT 0, PARENTVCHTYPEID NUMBER(10),
	TARGETVCHTYPEID NUMBER(10) DEFAULT 0, TABLECODE VARCHAR2(100), BCTYPEID NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_pavouchertype START WITH 1000000;
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_GLVOUCHER', '总账凭证', 'T_GLVOUCHER', 2, 72, 'VCHID');
MERGE INTO t_dictable (tablecode, name, dbtable, tabletype, tableclass, keycolumn) KEY (tablecode) VALUES ('T_BDGMAIN', '指标', 'T_BDGMAIN', 2, 72, 'BILLID');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (1, '0001', '总账凭证', 'GL', 1, 1, 'T_GLVOUCHER', 0, DATE '2010-01-01');
MERGE INTO t_pavouchertype (vchtypeid, vchcode, name, prname, flowtag, status, tablecode, bctypeid, createdate) KEY (vchtypeid) VALUES (2, '0002', '预算指标', 'ZB', 1, 1, 'T_BDGMAIN', 1, DATE '2010-01-01');
-- 工作流：凭证类型 1 的审核流程（开始 -> 录入 -> 审核 -> 结束）；动作 type 2 为开始动作、0 为普通流转（1 为无源节点的流程动作），
-- funcid 为操作类型（t_paoperattype：1 新增、4 送审、5 审核）；nullpermit 0 时人人可办，权限行给角色 1；状态为程序的两位码（00 待发送、01 待初审、10 终审）
MERGE INTO t_carole (roleid, code, name, state, type, managerid) KEY (roleid) VALUES (1, 'admin', '系统管理员', 1, 0, 2);
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('001', '录入');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('002', '已送审');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('003', '已审核');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('00', '待发送');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('01', '待初审');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('10', '终审');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('80', '挂起');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('91', '保持当前状态');
MERGE INTO t_wfstatus (status, name) KEY (status) VALUES ('92', '退回前一状态');
MERGE INTO t_wfdesc (wfdescid, creater, vouchertype, name, nullpermit, createdate, startdate, enddate, state) KEY (wfdescid) VALUES (1, 2, 1, '总账凭证审核', 0, DATE '2010-01-01', DATE '2010-01-01', DATE '2099-12-31', 2);
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (1, '开始', 3, 1, '00', '30,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (2, '录入', 0, 1, '01', '140,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (3, '审核', 0, 1, '02', '250,100');
MERGE INTO t_wfstepdesc (stepdescid, name, type, wfdescid, stepcode, position) KEY (stepdescid) VALUES (4, '结束', 4, 1, '07', '360,100');
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (1, '新增', 2, '00', 1, 1, 2, NULL, '00', 0, 1);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (2, '送审', 0, '01', 1, 2, 3, '00', '01', 0, 4);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (3, '审核', 0, '02', 1, 3, 4, '01', '10', 1, 5);
MERGE INTO t_wfactiondesc (actiondescid, name, type, actioncode, wfdescid, srcstepid, deststepid, startstatus, endstatus, finish, funcid) KEY (actiondescid) VALUES (4, '导入', 2, '03', 1, 1, 2, NULL, '00', 0, 10);
UPDATE t_wfactiondesc SET keepacct = 3104, ctrllevel = 3111 WHERE wfdescid = 1 AND keepacct IS NULL;
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (1, 2, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (2, 3, NULL, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (3, NULL, 1, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (4, NULL, 2, 1);
MERGE INTO t_wfpermissiondesc (id, stepdescid, actiondescid, roleid) KEY (id) VALUES (5, NULL, 3, 1);
-- 数据库包 PKG_WF2（用户待办的操作，见其 Java 类）
CREATE SCHEMA IF NOT EXISTS PKG_WF2;
CREATE ALIAS IF NOT EXISTS PKG_WF2.FINDWAITOPERATE FOR "gov.calridor.fasp.wf.work.PKG_WF2.findwaitoperate";
-- 字典：自定义数据引用（删除、停用前的引用检查）、版本控制列、代码的历史版本
CREATE TABLE IF NOT EXISTS t_diccustomdataref (
	SEQNO NUMBER(10) NOT NULL PRIMARY KEY, REFCODE VARCHAR2(100), NAME VARCHAR2(200), CHECKSQL VARCHAR2(4000),
	SQLPARAMS VARCHAR2(2000), TIPS VARCHAR2(2000), TIPPARAMS VARCHAR2(2000));
CREATE SEQUENCE IF NOT EXISTS s_diccustomdataref START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicverctrlcolumn (
	ELEMENTCODE VARCHAR2(100) NOT NULL, COLUMNCODE VARCHAR2(100) NOT NULL, PRIMARY KEY (ELEMENTCODE, COLUMNCODE));
CREATE TABLE IF NOT EXISTS t_dicelementcodeversion (
	VERSIONID NUMBER(10) NOT NULL PRIMARY KEY, CHANGEDATE DATE, ELEMENTCODE VARCHAR2(100), GUID VARCHAR2(40),
	KEYCOLUMN VARCHAR2(100), KEYVALUE VARCHAR2(100));
CREATE SEQUENCE IF NOT EXISTS s_dicelementcodeversion START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicelementcodeversiondtl (
	VERSIONDTLID NUMBER(18) NOT NULL PRIMARY KEY, VERSIONID NUMBER(10), COLUMNCODE VARCHAR2(100), ISINTIALVALUE NUMBER(1) DEFAULT 0,
	COLUMNVALUE VARCHAR2(2000), GUID VARCHAR2(40));
CREATE SEQUENCE IF NOT EXISTS s_dicelementcodeversiondtl START WITH 1000000;
-- 字典：逻辑数据元的代码视图及其条件、同步版本、代码日志、函数、导出方案、编辑控件、数据范围、结转的数据元
CREATE TABLE IF NOT EXISTS t_dicelementcodeview (
	VIEWCODE VARCHAR2(100) NOT NULL PRIMARY KEY, NAME VARCHAR2(200), REMARK VARCHAR2(500), SOURCEELEMENT VARCHAR2(100),
	ELEMENTID NUMBER(10) DEFAULT 0, PREDEFINE NUMBER(5) DEFAULT 0);
CREATE TABLE IF NOT EXISTS t_dicelementcodeviewfilter (
	CODEVIEWFILTERID NUMBER(18) NOT NULL PRIMARY KEY, VIEWCODE VARCHAR2(100), SEQNO NUMBER(5), LEFTBRACKET VARCHAR2(20),
	NOTSYMBOL VARCHAR2(20), COLUMNCODE VARCHAR2(100), DATATYPE VARCHAR2(20), OPERATOR VARCHAR2(20), MINVALUE VARCHAR2(2000),
	MAXVALUE VARCHAR2(2000), RIGHTBRACKET VARCHAR2(20), LOGICALSYMBOL VARCHAR2(20));
CREATE SEQUENCE IF NOT EXISTS s_dicelementcodeviewfilter START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicsynctableversion (
	SYNCID NUMBER(10) NOT NULL PRIMARY KEY, TABLECODE VARCHAR2(100), LATESTVERSION NUMBER(10) DEFAULT 0,
	LASTSYNCVERSIOIN NUMBER(10) DEFAULT 0, SYNCTYPE NUMBER(5) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_dicsynctableversion START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicsyncrecordversion (
	RECORDID NUMBER(18) NOT NULL PRIMARY KEY, SYNCID NUMBER(10), KEYVALUE VARCHAR2(100), KEYCOLUMN VARCHAR2(100),
	SYSTEMCODE VARCHAR2(100), CURRENTVERSION NUMBER(10) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_dicsyncrecordversion START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicelementcodelog (
	LOGSUBID NUMBER(18) NOT NULL PRIMARY KEY, LOGID NUMBER(18), PREVLOGID NUMBER(18), ELEMENTCODE VARCHAR2(100),
	KEYVALUE VARCHAR2(100), CODE VARCHAR2(100), NAME VARCHAR2(500), TABLECODE VARCHAR2(100));
CREATE TABLE IF NOT EXISTS t_dicelementcodeitemlog (
	LOGITEMID NUMBER(18) NOT NULL PRIMARY KEY, LOGSUBID NUMBER(18), LOGID NUMBER(18), COLUMNCODE VARCHAR2(100), VALUE VARCHAR2(4000));
CREATE TABLE IF NOT EXISTS t_dicfunction (
	FUNCCODE VARCHAR2(100) NOT NULL PRIMARY KEY, NAME VARCHAR2(200), CLASSNAME VARCHAR2(500), CALCDATE DATE, FUNCVALUE VARCHAR2(2000));
-- 字典函数（classname 为实现 IFunction 的计算类）
MERGE INTO t_dicfunction (funccode, name, classname) KEY (funccode) VALUES ('LOGINYEAR', '登录年度', 'gov.calridor.fasp.dic.function.bo.LoginYearFunction');
MERGE INTO t_dicfunction (funccode, name, classname) KEY (funccode) VALUES ('ACCTDATE', '账务日期', 'gov.calridor.fasp.dic.function.bo.AcctDateFunction');
CREATE TABLE IF NOT EXISTS t_dicexportscheme (SCHEMEID NUMBER(10) NOT NULL PRIMARY KEY, NAME VARCHAR2(200));
CREATE SEQUENCE IF NOT EXISTS s_dicexportscheme START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_diceditcontrol (
	EDITCONTROLID NUMBER(10) NOT NULL PRIMARY KEY, CONTROLCODE VARCHAR2(100), CONTROLNAME VARCHAR2(200), REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_diceditcontrol START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_diceditcontrolprop (
	EDITCONTROLPROPID NUMBER(10) NOT NULL PRIMARY KEY, EDITCONTROLID NUMBER(10), PROPCODE VARCHAR2(100), PROPNAME VARCHAR2(200),
	MANDATORY NUMBER(1) DEFAULT 0, REMARK VARCHAR2(500));
CREATE SEQUENCE IF NOT EXISTS s_diceditcontrolprop START WITH 1000000;
MERGE INTO t_diceditcontrol (editcontrolid, controlcode, controlname) KEY (editcontrolid) VALUES (1, 'TEXT', '文本框');
MERGE INTO t_diceditcontrol (editcontrolid, controlcode, controlname) KEY (editcontrolid) VALUES (2, 'COMBO', '下拉框');
CREATE TABLE IF NOT EXISTS t_dicdatascopeelement (
	DATASCOPEID NUMBER(10) NOT NULL PRIMARY KEY, SYSID NUMBER(10), ELEMENTCODE VARCHAR2(100), INCLUDE NUMBER(1) DEFAULT 1,
	LOWESTMAINTENCELEVEL NUMBER(5) DEFAULT 0, HIGHESTMAINTENCELEVEL NUMBER(5) DEFAULT 0, LOWESTEXPANDLEVEL NUMBER(5) DEFAULT 0,
	HIGHESTEXPANDLEVEL NUMBER(5) DEFAULT 0, UPLOADLEVEL NUMBER(5) DEFAULT 0);
CREATE SEQUENCE IF NOT EXISTS s_dicdatascopeelement START WITH 1000000;
CREATE TABLE IF NOT EXISTS t_dicdatascopecode (
	ID NUMBER(10) NOT NULL PRIMARY KEY, DATASCOPEID NUMBER(10), MATCHRULEID NUMBER(10) DEFAULT 0, KEYCOLUMN VARCHAR2(100), KEYVALUE VARCHAR2(100));
CREATE SEQUENCE IF NOT EXISTS s_dicdatascopecode START WITH 1000000;
-- 外部系统：本系统（systype 3）和一个下级系统，下级的数据范围为预算单位
MERGE INTO t_dicexternalsystem (sysid, code, name, shortname, systype) KEY (sysid) VALUES (1, '01', '本级财政', '本级', 3);
MERGE INTO t_dicexternalsystem (sysid, code, name, shortname, systype) KEY (sysid) VALUES (2, '02', '下级财政', '下级', 1);
MERGE INTO t_dicdatascopeelement (datascopeid, sysid, elementcode, include, lowestmaintencelevel, highestmaintencelevel, lowestexpandlevel, highestexpandlevel)
	KEY (datascopeid) VALUES (1, 2, 'AGENCY', 1, 1, 99, 1, 99);
-- 年度结转时转换代码的数据元
CREATE TABLE IF NOT EXISTS t_dicchangeelement (ELEMENTCODE VARCHAR2(100) NOT NULL PRIMARY KEY);
CREATE TABLE IF NOT EXISTS t_dicchangecode (ELEMENTCODE VARCHAR2(100), OLDCODE VARCHAR2(100), NEWCODE VARCHAR2(100));
MERGE INTO t_dicchangeelement (elementcode) KEY (elementcode) VALUES ('AGENCY');
-- 工作流实例（与 t_wf 同一数据）
CREATE OR REPLACE VIEW t_wfdto AS SELECT wfid, owner, state, bussistate, wfdescid FROM t_wf;
-- 字典数据集 ListDataSet 补上级代码用的临时表 t_tmpdicitemid 在 Oracle 上为事务级临时表（每个事务只见自己写的行），
-- H2 上每个连接各有一份本地临时表：连接打开时由连接串的 INIT 执行 db/temporary.sql 建立，不在这里建
