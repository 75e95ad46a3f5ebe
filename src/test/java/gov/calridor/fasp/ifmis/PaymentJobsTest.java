/*
 * Drives the budget execution flow through its Struts actions, services and DAOs against the
 * shared root context, then checks the database with SQL. Most tests build on helpers that chain
 * the real flow. saveIndicator posts an indicator through IndiAction, application audits it so a
 * plan and a spending application are generated, and directVoucher saves that application into a
 * direct payment voucher. act and refund then invoke voucher and refund actions by method name,
 * every request gets its UI configuration from request(), and every test starts logged in as admin
 * from setUp.
 */
package gov.calridor.fasp.ifmis;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.action.IPPAction;
import gov.calridor.fasp.ifmis.bcommon.common.action.AuditSignatureAction;
import gov.calridor.fasp.ifmis.bcommon.common.action.SrcAndTargetVouAction;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dao.MatchRuleDAO;
import gov.calridor.fasp.ifmis.bcommon.common.matchrule.dto.MatchMainDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dao.AppVouDAO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SubVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.action.IndiAction;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.bo.BankBo;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.refund.action.RefundInformAction;
import gov.calridor.fasp.ifmis.bcommon.pay.viewsignature.action.ViewSignatureAction;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.action.VouAction;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.action.DirectVouAction;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.IfmisVouBO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditJob;
import gov.calridor.fasp.ifmis.epay.common.action.EPayCommonAction;
import gov.calridor.fasp.ifmis.epay.common.bo.EPayVoucherBO;
import gov.calridor.fasp.ifmis.plusin.sysconfig.action.SysParamAction;
import gov.calridor.fasp.ifmis.system.configspace.UIConfigRequestProcessor;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DateUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;
import org.quartz.JobDetail;
import org.quartz.JobExecutionException;
import org.quartz.spi.TriggerFiredBundle;
import org.quartz.JobExecutionContext;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import standin.evoucher.EVoucherServer;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.dao.VoucherBackDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.realpay.voucherback.bo.VoucherBackBO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.MainVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.bo.AutoAuditSetBO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.dao.AutoAuditDAO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ifmis.portal.login.WaitTaskBO;

/**
 * 预算执行（011）的作业：指标按单号规则保存、以收定支的收入余额、电子凭证签章标记、自动审核缺少设置
 */
public class PaymentJobsTest extends TestCase {

	/**
	 * JUnit 3 builds a new instance for each test method; the static field keeps one context for
	 * all of them.
	 */
	private static ApplicationContext context;

	/**
	 * Rebuilt in every setUp on the context's dataSource bean.
	 */
	private JdbcTemplate jdbc;

	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/**
	 * 指标录入（凭证类型 1005）：每张指标按其单号规则得到“简称+年度+顺序号”的单号，进入工作流的录入状态
	 */
	public void testIndicatorsAreSavedWithTheirSerialNumbers() throws Exception {
		String first = saveIndicator(1000);
		String second = saveIndicator(2000);
		// The bill code starts with the ZBLR prefix; substring(8) skips it and the four-digit
		// year, leaving the serial.
		assertTrue(first, first.startsWith("ZBLR"));
		// Consecutive saves must give consecutive serials: a first code ending in 0007 makes the
		// second end in 0008.
		assertEquals(Long.parseLong(first.substring(8)) + 1, Long.parseLong(second.substring(8)));
		// "001" is the entry status the workflow starts in.
		assertEquals("001", jdbc.queryForObject("select wfstatus from t_bdgmain where billcode = ?", new Object[] { second },
				String.class));

		// 指标列表（管理员角色在本菜单上的数据权限不加限制）列出刚录入的指标
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/indi/manage/queryAjaxTab.do");
		request.setServletPath("/indi/manage/queryAjaxTab.do");
		request.addParameter("submenu", "110001");
		request.addParameter("fromquery", "yes");
		// 指标录入菜单的链接带界面配置的 newurl
		String link = (String) jdbc.queryForObject("select clientform from t_pubmenu where menuid = 110001", String.class);
		// Takes everything after "newurl="; the + 7 skips the seven characters of that key.
		request.addParameter("newurl", link.substring(link.indexOf("newurl=") + 7));
		// Runs after the servlet path and parameters are set, the same order request() follows.
		UIConfigRequestProcessor.setUIConfig(request);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new IndiAction().queryAjaxTabAction(new ActionMapping(), null, request, response);
		// indexOf > 0 rather than >= 0, since the bill code cannot open the response.
		assertTrue(response.getContentAsString(), response.getContentAsString().indexOf(second) > 0);
	}

	/**
	 * 指标审核（终审）：录入时记入在途的总账凭证，终审后明细有控制记录，由指标生成计划、用款申请
	 */
	public void testIndicatorAuditCreatesPlanAndApplication() throws Exception {
		String billcode = saveIndicator(3000);
		Long billid = new Long(jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { billcode }));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/indi/manage/auditOrAssign.do");
		request.setServletPath("/indi/manage/auditOrAssign.do");
		request.addParameter("selectedbillids", billid.toString());
		request.addParameter("submenu", "110001");
		UIConfigRequestProcessor.setUIConfig(request);
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/ifmis/json", false));
		new IndiAction().auditOrAssignAction(mapping, null, request, response);
		// "003" is the status after final audit; the response body is shown on failure.
		assertEquals(response.getContentAsString(), "003", jdbc.queryForObject("select wfstatus from t_bdgmain where billid = ?", new Object[] { billid },
				String.class));
		// 指标终审生成的计划（2002）已审核并记入控制表，由它生成的直接支付申请（3001）已审核，金额同指标
		Map plan = jdbc.queryForMap("select p.billid, p.wfstatus, p.toctrlid from t_planmain p, t_bdgsub s where p.fromctrlid = s.toctrlid and s.mainid = ?",
				new Object[] { billid });
		assertEquals("003", plan.get("WFSTATUS"));
		// A positive toctrlid shows the plan itself was recorded into the control table.
		assertTrue(((Number) plan.get("TOCTRLID")).intValue() > 0);
		// The application points back to the plan by holding the plan's billid as text in
		// inditext5.
		Map apply = jdbc.queryForMap("select wfstatus, amt, vchtypeid from t_payapp where inditext5 = ?", new Object[] { plan.get("BILLID").toString() });
		assertEquals("003", apply.get("WFSTATUS"));
		assertEquals(110002, ((Number) apply.get("VCHTYPEID")).intValue());
		// compareTo ignores scale, so 3000 matches a stored 3000.00, where BigDecimal.equals would
		// not.
		assertEquals(0, new BigDecimal(3000).compareTo((BigDecimal) apply.get("AMT")));
	}

	/**
	 * 直接支付凭证：两张已审核的用款申请按合并规则（同单位、同支付方式）生成一张凭证，未审核不能发送，审核、发送后发出待办提醒；
	 * 由它录入的退款通知书审核后可撤销审核，不能撤销两次
	 */
	public void testDirectVoucherFromApplicationsAndItsRefund() throws Exception {
		// 提醒发给单位 2 的、有直接支付凭证菜单权限的用户（经管理员角色，数据权限不受限）；任务提醒开关经系统参数页面打开
		UserClsDTO cls = new UserClsDTO();
		cls.setName("单位经办");
		cls.setSupperid(new Integer(0));
		cls = ((IUserClsBPO) context.getBean("fasp.ca.UserClsBPOTx")).create(cls);
		UserDTO user = new UserDTO();
		user.setUserclsid(new Integer(cls.getUserclsid()));
		user.setCode("DW0002");
		user.setName("单位经办");
		user.setState((byte) 1);
		user.setType((byte) 0);
		user.setOrganid(new Integer(2));
		user.setOrgantype("BDGAGENCY");
		user.setManagerid(new Integer(2));
		user = ((IUserBPO) context.getBean("fasp.ca.UserBPOTx")).create(user);
		// The data right row reuses the new userid as its datarightid and gives the user role 1;
		// it is deleted again after the send.
		jdbc.update("insert into t_cadataright (datarightid, roleid, userid) values (?, 1, ?)", new Object[] { new Integer(user.getUserid()),
				new Integer(user.getUserid()) });
		String first = saveIndicator(1000);
		String second = saveIndicator(2000);
		// ids is a comma list such as 101,102, used both as the selectedbillids parameter and
		// inside SQL IN lists.
		String ids = jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { first }) + ","
				+ jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { second });
		// One audit call finishes both indicators and produces one application for each.
		new IndiAction().auditOrAssignAction(mapping(), null, request("/indi/manage/auditOrAssign.do", "selectedbillids", ids, "110001"),
				new MockHttpServletResponse());
		List apps = jdbc.queryForList("select billid, billcode from t_payapp where mainid in (" + ids + ") order by billid");
		assertEquals(2, apps.size());
		MockHttpServletRequest add = request("/voucher/directvoucher/manage/add.do", "submenu", "110003", "110003");
		new DirectVouAction().addAction(mapping(), null, add, new MockHttpServletResponse());
		String list = (String) add.getAttribute("vchlist");
		// The add page lists available applications, and the second one's bill code must appear.
		assertTrue(list, list.indexOf((String) ((Map) apps.get(1)).get("BILLCODE")) > 0);

		// maindata selects both applications with row numbers 1 and 2, so one save covers them.
		String maindata = "[{\"billid\":" + ((Map) apps.get(0)).get("BILLID") + ",\"rownum\":\"1\"},{\"billid\":"
				+ ((Map) apps.get(1)).get("BILLID") + ",\"rownum\":\"2\"}]";
		new DirectVouAction().saveAction(mapping(), null, request("/voucher/directvoucher/manage/save.do", "maindata", maindata, "110002"),
				new MockHttpServletResponse());
		// The voucher is the newest payvchid among the t_paysub rows of these indicators,
		// restricted to type 2126.
		Map voucher = jdbc.queryForMap("select billid, amt, wfstatus from t_payvch where vchtypeid = 2126 and billid = (select max(payvchid) from t_paysub where mainid in ("
				+ ids + "))");
		// 1000 + 2000 from the two indicators gives 3000 on the merged voucher.
		assertEquals(0, new BigDecimal(3000).compareTo((BigDecimal) voucher.get("AMT")));
		assertEquals(2, jdbc.queryForInt("select count(*) from t_payapp where payvchid = ?", new Object[] { voucher.get("BILLID") }));
		try {
			// Saving the same applications again must be refused with an AppException rather than
			// producing a second voucher.
			new DirectVouAction().saveAction(mapping(), null, request("/voucher/directvoucher/manage/save.do", "maindata", maindata, "110002"),
					new MockHttpServletResponse());
			fail("支付申请生成了第二张凭证");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("不能再次生成支付凭证") >= 0);
		}
		// 用款申请的来源是生成它的用款计划（经预算分录表 T_GLRECORDBDG 追溯）
		MockHttpServletRequest source = request("/common/srcandtargetvou/showSrcAndTargetVou.do", "billid", ((Map) apps.get(0)).get("BILLID").toString(), "110002");
		source.addParameter("tableName", "t_payapp");
		new SrcAndTargetVouAction().showSrcAndTargetVou(mapping(), null, source, new MockHttpServletResponse());
		assertTrue((String) source.getAttribute("sourceJson"), ((String) source.getAttribute("sourceJson")).indexOf("ZBJH") > 0);
		// 指标的代理银行带到计划、申请与凭证，凭证进入汇总打印列表（再次查询时按已生成的汇总号汇总）
		String billcode = (String) jdbc.queryForObject("select billcode from t_payvch where billid = ?", new Object[] { voucher.get("BILLID") }, String.class);
		// Both passes over the print list must show the voucher's bill code.
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest print = request("/voucher/directvoucher/manage/queryDirectPrint.do", "fromquery", "yes", "110002");
			print.addParameter("selectedTabIndex", "1");
			new DirectVouAction().queryDirectPrint(mapping(), null, print, new MockHttpServletResponse());
			assertTrue((String) print.getAttribute("json"), ((String) print.getAttribute("json")).indexOf(billcode) > 0);
		}
		String vou = "[{\"billid\":" + voucher.get("BILLID") + ",\"lastupdatetime\":0}]";
		// Sending before audit is refused, and the refusal text comes back in the response body.
		String refused = act("sendAction", "/voucher/directvoucher/manage/send.do", vou);
		assertTrue(refused, refused.indexOf("单据不能执行发送操作") > 0);
		act("auditAction", "/voucher/directvoucher/manage/audit.do", vou);
		// The reminder switch tasktlag is turned on only around the send and turned off again in
		// finally, so it does not stay on for other tests.
		new SysParamAction().saveSysparamAction(mapping(), null, request("/plusin/sysparam/saveSysparam.do", "tasktlag", "1", "110002"),
				new MockHttpServletResponse());
		try {
			act("sendAction", "/voucher/directvoucher/manage/send.do", vou);
		} finally {
			new SysParamAction().saveSysparamAction(mapping(), null, request("/plusin/sysparam/saveSysparam.do", "tasktlag", "0", "110002"),
					new MockHttpServletResponse());
		}
		// "30" is the sent status.
		assertEquals("30", jdbc.queryForObject("select wfstatus from t_payvch where billid = ?", new Object[] { voucher.get("BILLID") }, String.class));
		// acceptuser holds the userid as text, hence String.valueOf.
		assertTrue(jdbc.queryForInt("select count(*) from t_portalmessage where acceptuser = ?", new Object[] { String.valueOf(user.getUserid()) }) > 0);
		jdbc.update("delete from t_cadataright where datarightid = ?", new Object[] { new Integer(user.getUserid()) });

		MockHttpServletResponse saved = new MockHttpServletResponse();
		new RefundInformAction().saveDataAction(mapping(), null, request("/voucher/refundinform/saveData.do", "maindata", "[{\"billid\":"
				+ voucher.get("BILLID") + ",\"text5\":\"退款\",\"amt\":500}]", "110003"), saved);
		// The body must be exactly {"vous":100}.
		assertEquals(saved.getContentAsString(), "{\"vous\":100}", saved.getContentAsString());
		// The newest refund billid is taken as the one just saved.
		String refund = String.valueOf(jdbc.queryForLong("select max(billid) from t_refundinform"));
		// refund() returns the stored status followed by the body, so startsWith checks the
		// status: 003 after audit and 001 after cancelling.
		assertTrue(refund("auditAction", "/voucher/refundinform/audit.do", refund).startsWith("003"));
		assertTrue(refund("cancelAuditAction", "/voucher/refundinform/cancelAudit.do", refund).startsWith("001"));
		String again = refund("cancelAuditAction", "/voucher/refundinform/cancelAudit.do", refund);
		// A second cancel leaves the status at 001 and adds the refusal text to the body.
		assertTrue(again, again.startsWith("001") && again.indexOf("单据不能执行取消审核操作") > 0);
	}

	/**
	 * 控制记录的去向（正拉，dc 不为 -1）：只列出系统参数 bdg_srcandtargetacct 所列科目（9001）上的分录
	 */
	public void testTargetsOfAControlAreOnlyOnTheConfiguredAccounts() throws Exception {
		Integer ctrlid = new Integer(987001);
		// Both rows share ctrlid 987001 but sit on accounts 9001 and 9002; only the first is on
		// the configured account.
		jdbc.update("insert into t_glrecordbdg (recid, vchid, ctrlid, account, dc, amt) values (987001, 987001, ?, 9001, -1, 100)",
				new Object[] { ctrlid });
		jdbc.update("insert into t_glrecordbdg (recid, vchid, ctrlid, account, dc, amt) values (987002, 987001, ?, 9002, -1, 200)",
				new Object[] { ctrlid });
		try {
			// The result map holds the destination rows under "target".
			List target = (List) BcommonServiceFactory.getSrcAndTargetVouBo().findTargetCtrlRecord(ctrlid.intValue(), "to", "1", null, 110002)
					.get("target");
			assertEquals(1, target.size());
			assertEquals("9001", String.valueOf(((Map) target.get(0)).get("account")));
		} finally {
			// Cleanup in finally removes both rows even if an assertion fails.
			jdbc.update("delete from t_glrecordbdg where ctrlid = ?", new Object[] { ctrlid });
		}
	}

	/**
	 * Shorthand for act with the voucher list under the maindata parameter.
	 */
	private String act(String method, String path, String vou) throws Exception {
		return act(method, path, "maindata", vou);
	}

	/** name 为动作取凭证的参数名 */
	private String act(String method, String path, String name, String vou) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		// GBK lets getContentAsString decode the Chinese messages the actions write.
		response.setCharacterEncoding("GBK");
		// Looks up the public action method by name with the four Struts parameter types and
		// invokes it on a new DirectVouAction; any exception the method throws arrives wrapped in
		// InvocationTargetException.
		DirectVouAction.class.getMethod(method, new Class[] { ActionMapping.class, org.apache.struts.action.ActionForm.class,
				javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class }).invoke(new DirectVouAction(),
				new Object[] { mapping(), null, request(path, name, vou, "110002"), response });
		return response.getContentAsString();
	}

	private String refund(String method, String path, String billid) throws Exception {
		MockHttpServletRequest request = request(path, "billids", billid, "110003");
		// lastupdatetimes 0 is sent with the bill id, just as the voucher requests send
		// lastupdatetime 0.
		request.addParameter("lastupdatetimes", "0");
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("GBK");
		RefundInformAction.class.getMethod(method, new Class[] { ActionMapping.class, org.apache.struts.action.ActionForm.class,
				javax.servlet.http.HttpServletRequest.class, javax.servlet.http.HttpServletResponse.class }).invoke(new RefundInformAction(),
				new Object[] { mapping(), null, request, response });
		// Reads the status after the action has run and puts it in front of the body, for example
		// "003" followed by the JSON reply.
		return jdbc.queryForObject("select wfstatus from t_refundinform where billid = ?", new Object[] { billid }, String.class)
				+ response.getContentAsString();
	}

	private MockHttpServletRequest request(String path, String name, String value, String submenu) throws Exception {
		// Every action request is a POST whose servlet path equals its URI, carrying one named
		// parameter plus submenu, and it gets its UI configuration last.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
		request.setServletPath(path);
		request.addParameter(name, value);
		request.addParameter("submenu", submenu);
		UIConfigRequestProcessor.setUIConfig(request);
		return request;
	}

	private ActionMapping mapping() {
		// A fresh mapping whose only forward is success to /ifmis/json.
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/ifmis/json", false));
		return mapping;
	}

	private String saveIndicator(int amt) throws Exception {
		// Empty header and detail extras give a plain one-line indicator of the given amount.
		return saveIndicator(amt, "", "");
	}

	/** header、detail 为表头、明细另外录入的数据项（json 的 ,"名":值） */
	private String saveIndicator(int amt, String header, String detail) throws Exception {
		// The single detail repeats the amount with agency 2 and agent bank 1, and detail is
		// spliced in just before its closing brace.
		return saveIndicatorLines(amt, header, "[{\"amt\":" + amt + ",\"bdgagency\":2,\"agentbank\":1" + detail + "}]");
	}

	/** details 为明细行的 json 数组 */
	private String saveIndicatorLines(int amt, String header, String details) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/indi/manage/saveAjax.do");
		request.setServletPath("/indi/manage/saveAjax.do");
		// For example, amt 700 with header ,"text3":"X" gives
		// {"amt":700,"text3":"X","bdgagency":2,"agentbank":1,"details":[...]}.
		request.addParameter("maindata", "{\"amt\":" + amt + header + ",\"bdgagency\":2,\"agentbank\":1,\"details\":" + details + "}");
		UIConfigRequestProcessor.setUIConfig(request);
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/ifmis/json", false));
		new IndiAction().saveAjaxAction(mapping, null, request, response);
		JSONObject json = new JSONObject(response.getContentAsString());
		// A statuCode other than 200 fails the test, with the whole reply as the message.
		assertEquals(json.toString(), 200, json.getInt("statuCode"));
		// Returns the bill code of the first saved voucher in the reply.
		return json.getJSONArray("vous").getJSONObject(0).getString("billcode");
	}

	/** 指标（资金性质 1、功能科目 2）终审后生成的用款申请，返回其 billid */
	private String application(int amt) throws Exception {
		// The detail extras put fundtype 1 and expfunc 2 on the indicator's detail line before the
		// audit.
		String billid = String.valueOf(jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { saveIndicator(amt, "",
				",\"fundtype\":1,\"expfunc\":2") }));
		new IndiAction().auditOrAssignAction(mapping(), null, request("/indi/manage/auditOrAssign.do", "selectedbillids", billid, "110001"),
				new MockHttpServletResponse());
		// queryForLong needs exactly one application for this indicator and throws otherwise.
		return String.valueOf(jdbc.queryForLong("select billid from t_payapp where mainid = " + billid));
	}

	/** 由一张用款申请生成的直接支付凭证，返回其 billid */
	private String directVoucher(int amt) throws Exception {
		return directVoucher(application(amt));
	}

	/** 由用款申请 app 生成的直接支付凭证，返回其 billid */
	private String directVoucher(String app) throws Exception {
		new DirectVouAction().saveAction(mapping(), null, request("/voucher/directvoucher/manage/save.do", "maindata", "[{\"billid\":" + app
				+ ",\"rownum\":\"1\"}]", "110002"), new MockHttpServletResponse());
		// The application's payvchid is the voucher just generated from it.
		return String.valueOf(jdbc.queryForLong("select payvchid from t_payapp where billid = " + app));
	}

	/**
	 * 直接支付凭证审核列表的“待办”页签（菜单 110002 的审核、发送）：录入状态的凭证在列
	 */
	public void testDirectVoucherWaitingForAuditIsListed() throws Exception {
		String billid = directVoucher(321);
		// 其他测试直接插入、不在流程中的凭证行不计待办
		jdbc.update("delete from t_payvch where vchtypeid = 2126 and wfstatus is null");
		MockHttpServletRequest wait = request("/voucher/directvoucher/manage/auditTabList.do", "fromquery", "yes", "110002");
		wait.addParameter("selectedTabIndex", "0");
		MockHttpServletResponse list = new MockHttpServletResponse();
		new DirectVouAction().auditTabListAction(mapping(), null, wait, list);
		// The trailing comma in 'billid':<id>, keeps a longer id that starts with the same digits
		// from matching.
		assertTrue(list.getContentAsString(), list.getContentAsString().indexOf("'billid':" + billid + ",") > 0);
	}

	/**
	 * 直接支付凭证合并生成：所选用款申请按所选列（单位、支付方式）合为一张凭证，金额相加；已生成凭证的申请不能再合并
	 */
	public void testApplicationsAreMergedIntoOneVoucher() throws Exception {
		String first = application(400);
		// Applications for 400 and 500 are merged, so the voucher must hold 900.
		String apps = "[{\"billid\":" + first + "},{\"billid\":" + application(500) + "}]";
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest merge = request("/voucher/directvoucher/manage/saveMerger.do", "maindata", apps, "110002");
			// conditions lists the merge columns, each followed by a comma.
			merge.addParameter("conditions", "bdgagency,paytype,");
			MockHttpServletResponse saved = new MockHttpServletResponse();
			saved.setCharacterEncoding("GBK");
			new DirectVouAction().saveMergerAction(mapping(), null, merge, saved);
			// Both passes see 900, so the refused second pass must not change the first voucher.
			assertEquals(saved.getContentAsString(), 900, jdbc.queryForInt("select amt from t_payvch where billid = (select payvchid from t_payapp where billid = "
					+ first + ")"));
			// The first pass has no refusal text, and the second must have it.
			assertEquals(saved.getContentAsString(), i == 0, saved.getContentAsString().indexOf("不能再次生成支付凭证") < 0);
		}
	}

	/**
	 * 打印模板 110002 的签章：按界面配置链接取模板配置的印章，列出所选凭证（重点项目打印时）所盖的章；没有配置签章的模板报错
	 */
	public void testSealsOfThePrintTemplate() throws Exception {
		String billid = directVoucher(222);
		MockHttpServletRequest sel = request("/voucher/directvoucher/manage/modifySelPrint.do", "selectedbillids", "[{\"billid\":" + billid
				+ ",\"inditext2\":\"SIGN\"}]", "110002");
		// The row's inditext2 SIGN and the sels list name the seal chosen for printing.
		sel.addParameter("sels", "[{\"name\":\"直接支付专用章\",\"Sels\":\"1\"}]");
		new DirectVouAction().modifySelPrintAction(mapping(), null, sel, new MockHttpServletResponse());
		MockHttpServletRequest seals = request("/common/auditsignature/querySealListByReportID.do", "rptid", "110002", "110002");
		// linkname is the UI configuration link pattern by which the template's seals are looked
		// up.
		seals.addParameter("linkname", "/voucher/directvoucher/manage/*");
		seals.addParameter("vchtypeid", "2126");
		seals.addParameter("selectedbillids", billid);
		new AuditSignatureAction().querySealListByReportIDAction(mapping(), null, seals, new MockHttpServletResponse());
		assertTrue((String) seals.getAttribute("json"), ((String) seals.getAttribute("json")).indexOf("{'sealinfo_" + billid + "':[{'sealname'") >= 0);
		// The same request with template 110099, which has no seals configured, must return the
		// error text instead.
		seals.setParameter("rptid", "110099");
		new AuditSignatureAction().querySealListByReportIDAction(mapping(), null, seals, new MockHttpServletResponse());
		assertTrue((String) seals.getAttribute("json"), ((String) seals.getAttribute("json")).indexOf("没有为编号为【110099】的模板配置签章") > 0);
	}

	/**
	 * 凭证签章查看：审核时盖章的两张凭证各列出其印章与状态（2-有效），未盖章审核的凭证不列
	 */
	public void testSignaturesOfStampedVouchersAreListed() throws Exception {
		for (int i = 0; i < 3; i++) {
			// Amounts are 230, 231 and 232.
			String billid = directVoucher(230 + i);
			MockHttpServletRequest audit = request("/voucher/directvoucher/manage/audit.do", "maindata", "[{\"billid\":" + billid
					+ ",\"lastupdatetime\":0,\"inditext2\":\"SIGN\"}]", "110002");
			// Only i = 0 and 1 send sels, so the third voucher is audited without a seal.
			if (i < 2) {
				audit.addParameter("sels", "[{\"name\":\"直接支付专用章\",\"Sels\":\"1\"}]");
			}
			new DirectVouAction().auditAction(mapping(), null, audit, new MockHttpServletResponse());
			MockHttpServletRequest view = request("/voucher/viewsignature/QuerySignature.do", "billid", billid, "110002");
			view.addParameter("vchtypeid", "2126");
			new ViewSignatureAction().QuerySignature(mapping(), null, view, new MockHttpServletResponse());
			// 直接支付专用章、2-有效
			assertEquals(i < 2 ? "[{'sealname':'\\u76f4\\u63a5\\u652f\\u4ed8\\u4e13\\u7528\\u7ae0','status':'2-\\u6709\\u6548'}]" : "[]", view
					.getAttribute("signatureInfos"));
		}
	}

	/**
	 * 指标表头录入的发文文号随指标保存到主单与明细；文号检查对已使用的文号提示
	 */
	public void testDocumentNumberOfIndicatorIsStored() throws Exception {
		String billcode = saveIndicator(700, ",\"text3\":\"财预[2010]40号\"", "");
		// Reads text3 from the detail rows, showing the header value was copied down.
		assertEquals("财预[2010]40号", jdbc.queryForObject("select s.text3 from t_bdgmain m, t_bdgsub s where s.mainid = m.billid and m.billcode = ?",
				new Object[] { billcode }, String.class));
		String[] numbers = { "财预[2010]40号", "财预[2010]41号" };
		for (int i = 0; i < numbers.length; i++) {
			MockHttpServletResponse checked = new MockHttpServletResponse();
			checked.setCharacterEncoding("GBK");
			new IndiAction().checkIndiDocument(mapping(), null, request("/indi/manage/checkIndiDocument.do", "text3", numbers[i], "110001"), checked);
			// The first number, already used above, must bring the warning; the second must not.
			assertEquals(checked.getContentAsString(), i == 0, checked.getContentAsString().indexOf("文号已经使用") >= 0);
		}
	}

	/**
	 * 直接支付凭证审核（状态 10）、发送（30）后按清算账户、资金性质、代理银行汇总导出；没有可导出凭证的组合报“传回单据参数有误”
	 */
	public void testAuditedDirectVouchersAreExported() throws Exception {
		String vou = "[{\"billid\":" + directVoucher(1234) + ",\"lastupdatetime\":0}]";
		act("auditAction", "/voucher/directvoucher/manage/audit.do", vou);
		MockHttpServletRequest list = request("/voucher/directvoucher/manage/queryExportAuthVoucher.do", "fromquery", "yes", "110002");
		new DirectVouAction().queryExportAuthVoucherAction(mapping(), null, list, new MockHttpServletResponse());
		// The export query lists the audited voucher with fundtype 1.
		assertTrue((String) list.getAttribute("mainlist"), ((String) list.getAttribute("mainlist")).indexOf("'fundtype':1") > 0);
		act("sendAction", "/voucher/directvoucher/manage/send.do", vou);
		// clearbankaccount 0, fundtype 1 and agentbank 1 pick the group holding this voucher.
		MockHttpServletRequest export = request("/voucher/directvoucher/manage/exportFile.do", "clearbankaccount", "0", "110002");
		export.addParameter("fundtype", "1");
		export.addParameter("agentbank", "1");
		MockHttpServletResponse file = new MockHttpServletResponse();
		new DirectVouAction().exportFileAction(mapping(), null, export, file);
		// The exported line must end with the amount written with two decimals, 1234.00.
		assertTrue(file.getContentAsString(), file.getContentAsString().indexOf("20106,,001001,1234.00") > 0);
		// fundtype 2 has no sent voucher in this group, so the export must throw.
		export.setParameter("fundtype", "2");
		try {
			new DirectVouAction().exportFileAction(mapping(), null, export, new MockHttpServletResponse());
			fail("没有可导出的凭证也导出了文件");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("传回单据参数有误") >= 0);
		}
	}

	/**
	 * 两行的指标终审：两行的分录同在一张总账凭证上，各行都记入自己的控制记录，各生成一张计划
	 */
	public void testTwoLineIndicatorMakesAPlanPerLine() throws Exception {
		// Two detail lines of 600 and 400 under one indicator of 1000.
		String billcode = saveIndicatorLines(1000, "", "[{\"amt\":600,\"bdgagency\":2,\"agentbank\":1},{\"amt\":400,\"bdgagency\":2,\"agentbank\":1}]");
		Long billid = new Long(jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { billcode }));
		new IndiAction().auditOrAssignAction(mapping(), null, request("/indi/manage/auditOrAssign.do", "selectedbillids", billid.toString(), "110001"),
				new MockHttpServletResponse());
		// No detail may keep toctrlid 0 once the audit has recorded each line into control.
		assertEquals(0, jdbc.queryForInt("select count(*) from t_bdgsub where toctrlid = 0 and mainid = ?", new Object[] { billid }));
		List plans = jdbc.queryForList("select p.amt from t_planmain p, t_bdgsub s where p.fromctrlid = s.toctrlid and s.mainid = ? order by p.amt",
				new Object[] { billid });
		assertEquals(2, plans.size());
		// Ordered by amount, index 0 is the 400 plan and index 1 is the 600 plan.
		assertEquals(0, new BigDecimal(600).compareTo((BigDecimal) ((Map) plans.get(1)).get("AMT")));
	}

	/**
	 * 指标退回录入（操作类型 13）：待审的指标连同退回意见退给录入人，仍为录入状态
	 */
	public void testIndicatorIsSentBackToEntry() throws Exception {
		Long billid = new Long(jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { saveIndicator(100) }));
		MockHttpServletRequest request = request("/indi/manage/sendBack.do", "selectedbillids", billid.toString(), "110001");
		request.addParameter("auditOpinion", "金额有误");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new IndiAction().sendBackAction(mapping(), null, request, response);
		assertTrue(response.getContentAsString(), response.getContentAsString().indexOf("\"statuCode\":200") > 0);
		// The opinion is stored on the workflow step row for action 110017 while the indicator is
		// back at status 001.
		assertEquals("金额有误", jdbc.queryForObject("select s.auditopinion from t_wfstep s, t_bdgmain m where s.wfid = m.wfid and m.billid = ?"
				+ " and s.actiondescid = 110017 and m.wfstatus = '001'", new Object[] { billid }, String.class));
	}

	/**
	 * 电子凭证验证是否入库：签章入库的凭证按本菜单、本用户设置的签章位置（T_EVCSIGNATURESET）验为已盖章，未入库的不是
	 * （凭证库替身在本测试中起在空闲端口）
	 */
	public void testEVoucherCheckFindsStampedVoucher() throws Exception {
		// Port 0 asks the system for any free port; the socket is closed at once so the
		// EVoucherServer thread can bind that port.
		ServerSocket free = new ServerSocket(0);
		final int port = free.getLocalPort();
		free.close();
		Thread server = new Thread() {
			public void run() {
				try {
					new EVoucherServer().serve(port);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon thread does not keep the JVM alive after the tests end.
		server.setDaemon(true);
		server.start();
		// Gives the server 300 ms to start listening before the first call.
		Thread.sleep(300);
		ISystemSetService systemSet = (ISystemSetService) context.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO url = systemSet.findSystemSetByCode("ifmis_evoucher_webserviceurl");
		// The old URL is kept so the finally block can write it back.
		String sameUrl = url.getParamdata();
		url.setParamdata("http://localhost:" + port + "/evoucher/services/FinanceService");
		List params = new ArrayList();
		params.add(url);
		systemSet.updateSystemSet(params);
		// Inside the try, bill 990021 is stamped into the voucher store with voucher number
		// T990021.
		try {
			((EPayVoucherBO) context.getBean("ifmis.epay.common.EPayVoucherBOTx")).auditToEPaySys("990021", "3002", "<VoucherNo>T990021</VoucherNo>",
					"C1", "1", "3002");
			for (int i = 1; i <= 2; i++) {
				// "T99002" + i checks T990021, which was stamped, and T990022, which was not.
				MockHttpServletRequest request = request("/epay/common/checkIsToEPaySys.do", "billcode", "T99002" + i, "110002");
				request.addParameter("certid", "C1");
				request.addParameter("vtcode", "3002");
				MockHttpServletResponse response = new MockHttpServletResponse();
				new EPayCommonAction().checkIsToEPaySysAction(mapping(), null, request, response);
				// The body must be exactly {"success":true} for the first code and
				// {"success":false} for the second.
				assertEquals("{\"success\":" + (i == 1) + "}", response.getContentAsString());
			}
		} finally {
			url.setParamdata(sameUrl);
			systemSet.updateSystemSet(params);
		}
	}

	/**
	 * 直接支付凭证的删除（操作类型 2，DirectVouBO.deleteVou）经工作流删去凭证，放开其用款申请，由它再生成新凭证
	 */
	public void testDeletedDirectVoucherFreesItsApplication() throws Exception {
		String vou = directVoucher(200);
		String app = String.valueOf(jdbc.queryForLong("select billid from t_payapp where payvchid = " + vou));
		String answer = act("deleteAction", "/voucher/directvoucher/manage/delete.do", "[{\"billid\":" + vou + ",\"lastupdatetime\":0}]");
		assertTrue(answer, answer.indexOf("\"statuCode\":200") > 0);
		assertEquals(0, jdbc.queryForInt("select count(*) from t_payvch where billid = " + vou));
		// A new voucher from the same application shows the application was freed, and its billid
		// must be larger than the deleted one.
		assertTrue(Long.parseLong(directVoucher(app)) > Long.parseLong(vou));
	}

	/**
	 * 汇总打印列表：同一单位、代理银行的两张尚无汇总号（inditext15）的凭证同在一组，得同一个新汇总号
	 */
	public void testDirectPrintListNumbersVouchersWithoutSummary() throws Exception {
		// Two vouchers of 110 and 120, both of agency 2 with agent bank 1, fall into one group.
		String ids = directVoucher(110) + "," + directVoucher(120);
		MockHttpServletRequest print = request("/voucher/directvoucher/manage/queryDirectPrint.do", "fromquery", "yes", "110002");
		print.addParameter("selectedTabIndex", "1");
		new DirectVouAction().queryDirectPrint(mapping(), null, print, new MockHttpServletResponse());
		// Taking distinct inditext15 over both vouchers must give a single value.
		List numbers = jdbc.queryForList("select distinct inditext15 from t_payvch where billid in (" + ids + ")");
		assertEquals(1, numbers.size());
		String number = (String) ((Map) numbers.get(0)).get("INDITEXT15");
		// The number must be set and must appear in the list reply.
		assertTrue((String) print.getAttribute("json"), number != null && ((String) print.getAttribute("json")).indexOf(number) > 0);
	}

	/**
	 * 发送后的直接支付凭证打印：打印次数加一，记一行打印日志（T_PAYPRINTLOGINFO）
	 */
	public void testSentDirectVoucherPrintIsLogged() throws Exception {
		String vou = directVoucher(300);
		String maindata = "[{\"billid\":" + vou + ",\"lastupdatetime\":0}]";
		// Audit and then send bring the voucher to the state in which a print is logged.
		act("auditAction", "/voucher/directvoucher/manage/audit.do", maindata);
		act("sendAction", "/voucher/directvoucher/manage/send.do", maindata);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new DirectVouAction().printVoucherAction(mapping(), null, request("/voucher/directvoucher/manage/printVoucher.do", "accreditVchdata", maindata,
				"110002"), response);
		assertTrue(response.getContentAsString(), response.getContentAsString().indexOf("\"statuCode\":200") > 0);
		// indinumber3 holds the print count, which is 1 after one print.
		assertEquals(1, jdbc.queryForInt("select indinumber3 from t_payvch where billid = " + vou));
		assertEquals(1, jdbc.queryForInt("select count(*) from t_payprintloginfo where currentprinttimes = 1 and billid = " + vou));
	}

	/**
	 * 直接支付凭证汇总打印（清算通知单）：所选的每一行生成一张清算通知单（T_PAYVCHLEARNOTICE），其下的凭证记下通知单号；
	 * 已审核凭证的通知单列在清算通知单列表中
	 */
	public void testPrintTagStoresAClearNoticePerVoucher() throws Exception {
		String[] vous = { directVoucher(130), directVoucher(140) };
		act("auditAction", "/voucher/directvoucher/manage/audit.do", "[{\"billid\":" + vous[0] + ",\"lastupdatetime\":0},{\"billid\":" + vous[1]
				+ ",\"lastupdatetime\":0}]");
		// Each group names a summary bill code, a mainid, its amount and its single voucher in
		// details.
		String maindata = "[{\"billcode\":\"HZ1\",\"mainid\":1,\"amt\":130,\"details\":[{\"billid\":" + vous[0]
				+ "}]},{\"billcode\":\"HZ2\",\"mainid\":2,\"amt\":140,\"details\":[{\"billid\":" + vous[1] + "}]}]";
		String answer = act("savaPrintTagAction", "/voucher/directvoucher/manage/savaPrintTag.do", maindata);
		assertEquals(answer, 2, jdbc.queryForInt("select count(*) from t_payvchlearnotice n, t_payvch v where v.printclearid = n.billcode and v.billid in ("
				+ vous[0] + "," + vous[1] + ")"));
		// Uses the four-argument act, so the parameter sent is fromquery=yes rather than a voucher
		// list.
		String list = act("queryTagPrintAuthVoucherAction", "/voucher/directvoucher/manage/queryTagPrintAuthVoucher.do", "fromquery", "yes");
		String notice = (String) jdbc.queryForObject("select printclearid from t_payvch where billid = " + vous[1], String.class);
		// The listing must contain the notice number stored on the second voucher.
		assertTrue(list, list.indexOf("'printclearid':'" + notice + "'") > 0);
	}

	/**
	 * 清算通知单列表按打印日期查询：只填起始日期（截止日期为空）时，只列出起始日期及以后打印的凭证
	 * （打印日期取在其他测试的打印日期之后，列表中只有本测试的凭证）
	 */
	public void testClearNoticeListFromStartDateOnly() throws Exception {
		String[] vous = { directVoucher(150), directVoucher(160) };
		act("auditAction", "/voucher/directvoucher/manage/audit.do", "[{\"billid\":" + vous[0] + ",\"lastupdatetime\":0},{\"billid\":" + vous[1]
				+ ",\"lastupdatetime\":0}]");
		// The two print times lie before and after the start date used below.
		jdbc.update("update t_payvch set printtime = '20990105' where billid = " + vous[0]);
		jdbc.update("update t_payvch set printtime = '20990305' where billid = " + vous[1]);
		MockHttpServletRequest query = request("/voucher/directvoucher/manage/queryTagPrintAuthVoucher.do", "fromquery", "yes", "110002");
		query.addParameter("startdate", "20990201");
		query.addParameter("enddate", "");
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("GBK");
		new DirectVouAction().queryTagPrintAuthVoucherAction(mapping(), null, query, response);
		// Only the second voucher, amount 160, may appear.
		assertTrue(response.getContentAsString(), response.getContentAsString().indexOf("'amt':160,") > 0);
	}

	/**
	 * 直接支付凭证的取消打印：打印后取消回到未打印（打印时间清空），仍为 30，记一行取消日志；再取消被拒，打印日志不变
	 */
	public void testDirectVoucherPrintIsCancelled() throws Exception {
		String vou = directVoucher(310);
		String maindata = "[{\"billid\":" + vou + ",\"lastupdatetime\":0}]";
		act("auditAction", "/voucher/directvoucher/manage/audit.do", maindata);
		act("sendAction", "/voucher/directvoucher/manage/send.do", maindata);
		act("printVoucherAction", "/voucher/directvoucher/manage/printVoucher.do", "accreditVchdata", maindata);
		// Two cancel attempts: the first passes and the second must be refused, and the state
		// checks hold after both.
		for (int i = 0; i < 2; i++) {
			String answer = act("cancelPrintVoucherAction", "/voucher/directvoucher/manage/cancelPrintVoucher.do", "accreditVchdata", maindata);
			assertEquals(answer, i == 0, answer.indexOf("单据不能执行取消打印操作") < 0);
			// inditext8 is null once the print time is cleared, and the status stays at 30.
			assertEquals(1, jdbc.queryForInt("select count(*) from t_payvch where wfstatus = '30' and inditext8 is null and billid = " + vou));
			assertEquals(1, jdbc.queryForInt("select count(*) from t_payprintloginfo where iscancelmark = 1 and billid = " + vou));
		}
	}

	/**
	 * 单据审计信息：所选凭证的单位的已收入数、支付凭证金额与收支差
	 */
	public void testAuditInfoListsIncomeAndPaymentsOfTheAgency() throws Exception {
		jdbc.update("delete from t_incomereceive where billid = 990031");
		// Fixed billid 990031 is removed from both tables first, so reruns start from the same
		// rows.
		jdbc.update("delete from t_payvch where billid = 990031");
		// Agency 990031 has income 500 and one payment voucher of 200, so its balance is 500 - 200
		// = 300.
		jdbc.update("insert into t_incomereceive (billid, bdgagency, element27, amt) values (990031, 990031, 1, 500)");
		jdbc.update("insert into t_payvch (billid, bdgagency, fundtype, amt) values (990031, 990031, 0, 200)");
		MockHttpServletRequest request = request("/common/ipp/getAuidt.do", "selectrows", "[{\"billid\":\"990031\"}]", "110002");
		request.addParameter("linkvchtypeid", "2126");
		new IPPAction().getAuidtAction(mapping(), null, request, new MockHttpServletResponse());
		String list = (String) request.getAttribute("mainlist");
		assertTrue(list, list.indexOf("'curbal':'300'") > 0);
	}

	/**
	 * 单位银行账户经数据元代码服务录入后，按单位取其账户；拼错的数据元被拒绝
	 */
	public void testBankAccountOfAgencyIsFound() throws Exception {
		IElementCodeService codes = (IElementCodeService) context.getBean("fasp.dic.elementcode.elementCodeBPOTx");
		Map account = new HashMap();
		account.put("code", "6222001");
		account.put("name", "单位零余额账户");
		account.put("bdgagency", new Integer(2));
		account.put("agentbank", new Integer(1));
		List accounts = new ArrayList();
		accounts.add(account);
		// Creates the account through the element code service under element BANKACCOUNT for
		// agency 2.
		codes.createElementCode("BANKACCOUNT", accounts);
		MockHttpServletRequest request = request("/voucher/common/findBankAcctByBdgagency.do", "bdgagency", "2", "110002");
		new DirectVouAction().findBankAcctByBdgagencyAction(mapping(), null, request, new MockHttpServletResponse());
		assertTrue((String) request.getAttribute("json"), ((String) request.getAttribute("json")).indexOf("6222001") > 0);
		try {
			// The misspelled element BANKACOUNT must be refused with its name in the message.
			codes.createElementCode("BANKACOUNT", accounts);
			fail("拼错的数据元也新增了代码");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("BANKACOUNT") >= 0);
		}
	}

	/**
	 * 银行账户异步查询按拼音首字母（acctflag=1）查单位的账户，没有框架查询条件时也列出账户
	 */
	public void testBankAjaxQueryByPinyinWithoutCondition() throws Exception {
		MockHttpServletRequest request = request("/voucher/common/queryBankAjax.do", "acctflag", "1", "110002");
		request.addParameter("nxbdgagency", "2");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new VouAction().queryBankAjaxAction(mapping(), null, request, response);
		// A reply starting with [ is a JSON array of accounts.
		assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("["));
	}

	/**
	 * 以收定支：按单位严格控制（类型 1）时，收入余额为该单位已收入数减支付凭证金额，超出余额的凭证报错
	 */
	public void testIncomeCheckComparesWithIncomeLessPayments() throws Exception {
		// Removes all income of agency 3 and the fixed voucher, so the balance comes only from the
		// rows below.
		jdbc.update("delete from t_incomereceive where bdgagency = 3");
		jdbc.update("delete from t_payvch where billid = 990001");
		jdbc.update("insert into t_incomereceive (billid, bdgagency, element27, amt) values (990001, 3, 1, 500)");
		jdbc.update("insert into t_payvch (billid, bdgagency, element27, amt) values (990001, 3, 1, 200)");
		IfmisVouBO bo = (IfmisVouBO) context.getBean("ifmis.pay.voucher.common.bo.ifmisVouBO");
		IndiPayVouDTO voucher = new IndiPayVouDTO();
		voucher.setBdgagency(3);
		voucher.setElement27(1);
		voucher.setVchtypeid(2126);
		voucher.setAmt(new BigDecimal("400"));
		List vouchers = new ArrayList();
		vouchers.add(voucher);
		// The second argument 1 selects strict control per agency.
		List result = bo.incomeCheck(vouchers, 1);
		assertEquals(1, result.size());
		Map info = (Map) result.get(0);
		assertEquals(0, new BigDecimal("500").compareTo((BigDecimal) info.get("incomeamt")));
		assertEquals(0, new BigDecimal("300").compareTo((BigDecimal) info.get("curbalamt")));
		// Income 500 less payments 200 leaves 300, and the new 400 voucher exceeds it, so showinfo
		// is error.
		assertEquals("error", info.get("showinfo"));
	}

	/**
	 * 审核到电子凭证库后按单据号更新签章标记（indinumber15 为“已签章”）
	 */
	public void testSignTagIsUpdatedByBillids() throws Exception {
		jdbc.update("delete from t_payvch where billid in (990011, 990012)");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt) values (990011, 2126, 10)");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt) values (990012, 2126, 20)");
		EPayVoucherBO bo = (EPayVoucherBO) context.getBean("ifmis.epay.common.EPayVoucherBOTx");
		bo.updateSignTagByVchcode("990011,990012", "1", "3002");
		// Both vouchers named in the comma list get indinumber15 = 64.
		assertEquals(2, jdbc.queryForInt("select count(*) from t_payvch where billid in (990011, 990012) and indinumber15 = 64"));
		// 电子凭证库连不上（测试中没有启动替身）时签章入库失败，标记为 2
		bo.auditToEPaySys("990012", "3002", "SIGN", "C1", "1", "3002");
		// After the failed stamp, the value for 990012 changes from 64 to 65.
		assertEquals(65, jdbc.queryForInt("select indinumber15 from t_payvch where billid = 990012"));
	}

	/**
	 * 发送电子凭证库（/epay/common/sendToEPaySys）：发送失败（缺少银行对照）时页面得到错误，凭证不标为已发送
	 */
	public void testFailedSendToEPaySysIsReported() throws Exception {
		// Clears any row left at billid 990031 so the insert does not collide.
		jdbc.update("delete from t_payvch where billid = 990031");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt, billcode, element07) values (990031, 2126, 10, 'T990031', 1)");
		MockHttpServletRequest request = request("/epay/common/sendToEPaySys.do", "maindata", "[{\"billid\":990031}]", "-1");
		request.addParameter("vtcode", "5201");
		request.addParameter("vchcode", "3002");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new EPayCommonAction().sendToEPaySysAction(mapping(), null, request, response);
		// Any reply without statuCode 200 counts as the reported failure.
		assertFalse(response.getContentAsString(), response.getContentAsString().indexOf("\"statuCode\":200") >= 0);
		assertEquals(0, jdbc.queryForInt("select count(*) from t_payvch where billid = 990031 and indinumber15 is not null"));
	}

	/**
	 * 划款凭证查询：用户在本菜单上没有数据权限条件（管理员）时仍按所给条件查询，只列出条件内的凭证
	 */
	public void testPayVoucherQueryKeepsItsFilter() throws Exception {
		jdbc.update("delete from t_payvch where billid in (990051, 990052)");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt) values (990051, 2126, 10)");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt) values (990052, 2126, 20)");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		List rows = ((BankBo) context.getBean("ifmis.pay.bank.bo.BankBo")).queryPayVch(110002, "billid = 990051", page).getResult();
		// The rows were fetched before this cleanup, so the assertion still works on the fetched
		// list.
		jdbc.update("delete from t_payvch where billid in (990051, 990052)");
		assertEquals(1, rows.size());
	}

	/**
	 * 划款凭证导出：当天第 99 次导出（一天最多 99 次）得顺序号 99 的文件名
	 */
	public void testNinetyNinthExportOfTheDayIsAllowed() throws Exception {
		ISystemSetService systemSet = (ISystemSetService) context.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO counter = systemSet.findSystemSetByCode("voucherexpzh");
		String same = counter.getParamoption();
		String today = DateUtil.getCurrentDateStr("yyyyMMdd");
		// Marks today's counter as 98 exports already done, so the next export number is 99.
		counter.setParamoption("zh-" + today + "-98");
		List params = new ArrayList();
		params.add(counter);
		systemSet.updateSystemSet(params);
		try {
			// buildVoucher with an empty list must still name the file: prefix zh, today's date
			// and 99, as in zh<date>99.txt.
			assertEquals("zh" + today + "99.txt", ((BankBo) context.getBean("ifmis.pay.bank.bo.BankBo")).buildVoucher(new ArrayList(), "zh", false)
					.getFilename());
		} finally {
			// The old counter value is written back in finally.
			counter.setParamoption(same);
			systemSet.updateSystemSet(params);
		}
	}

	/**
	 * 自动审核任务：任务名没有对应的设置时按任务名报“无此配置”
	 */
	public void testAutoAuditJobNamesTheMissingSetting() throws Exception {
		// The job name 987654 is the setting id the job looks up, and no setting has it.
		JobDetail detail = new JobDetail("987654", "ifmis", AutoAuditJob.class);
		// The bundle carries the job detail and a simple trigger; the remaining arguments are null
		// or false.
		TriggerFiredBundle bundle = new TriggerFiredBundle(detail, new org.quartz.SimpleTrigger("t", "ifmis"), null, false,
				null, null, null, null);
		try {
			// The execution context is built without a scheduler.
			new AutoAuditJob().execute(new JobExecutionContext(null, bundle, null));
			fail("没有设置的任务也执行了");
		} catch (JobExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("配置987654，无此配置") >= 0);
		}
	}

	/**
	 * 指标直接分配回写：明细单的已分配金额加上本次金额，主单的已分配金额只加一次本次金额
	 */
	public void testDirectDistributionAddsTheAmountOnceToTheIndicator() throws Exception {
		jdbc.update("delete from t_bdgmain where billid = 990061");
		jdbc.update("delete from t_bdgsub where billid = 990062");
		jdbc.update("insert into t_bdgmain (billid, amt, inditext2) values (990061, 1000, '100.00')");
		// The main record has already distributed 100.00 and the detail 30.00, both stored as text
		// in inditext2.
		jdbc.update("insert into t_bdgsub (billid, mainid, amt, inditext2) values (990062, 990061, 500, '30.00')");
		SubVouDTO detail = new SubVouDTO();
		detail.setBillid(990062);
		detail.setMainid(990061);
		detail.setInditext2("30.00");
		AppVouDAO dao = (AppVouDAO) context.getBean("ifmis.indi.AppVouDAO");
		// Adding 50 gives the detail 30 + 50 = 80.00 and the main 100 + 50 = 150.00, added once
		// rather than once per detail.
		dao.updateDirectDistributionFlag(detail, new BigDecimal("50"));
		assertEquals("80.00", jdbc.queryForObject("select inditext2 from t_bdgsub where billid = 990062", String.class));
		assertEquals("150.00", jdbc.queryForObject("select inditext2 from t_bdgmain where billid = 990061", String.class));
	}

	/**
	 * 修改指标时读出的原明细（AppVouDAO.findOriDTO）：明细表没有的列（actiondescname）不影响其后的列，代理银行照常读出
	 */
	public void testOriginalIndicatorDetailKeepsColumnsAfterAMissingOne() throws Exception {
		jdbc.update("delete from t_bdgsub where mainid = 990063");
		jdbc.update("delete from t_bdgmain where billid = 990063");
		jdbc.update("insert into t_bdgmain (billid, amt) values (990063, 500)");
		// The detail has agentbank 1 and account code 6222063, columns read after the missing one.
		jdbc.update("insert into t_bdgsub (billid, mainid, amt, agentbank, paymentbankacctcode) values (990064, 990063, 500, 1, '6222063')");
		MainVouDTO main = new MainVouDTO();
		main.setBillid(990063);
		SubVouDTO detail = (SubVouDTO) ((AppVouDAO) context.getBean("ifmis.indi.AppVouDAO")).findOriDTO(main).getDetails().get(0);
		// Rows are removed before the assertions, so the cleanup also happens when the assertions
		// fail.
		jdbc.update("delete from t_bdgsub where mainid = 990063");
		jdbc.update("delete from t_bdgmain where billid = 990063");
		assertEquals(1, detail.getAgentbank());
		assertEquals("6222063", detail.getPaymentbankacctcode());
	}

	/**
	 * 匹配规则列表：规则的明细按规则归并，明细序号与别的规则交错时也不丢
	 */
	public void testMatchRuleListKeepsEveryDetailOfItsRule() throws Exception {
		jdbc.update("delete from T_PAYMATCHRULESUB where mainid in (990071, 990072)");
		jdbc.update("delete from T_PAYMATCHRULEMAIN where itemid in (990071, 990072)");
		jdbc.update("insert into T_PAYMATCHRULEMAIN (itemid, name, vchtypeid) values (990071, '规则甲', 990071)");
		jdbc.update("insert into T_PAYMATCHRULEMAIN (itemid, name, vchtypeid) values (990072, '规则乙', 990072)");
		// Detail rows go in as rule 990071, rule 990072, rule 990071, so the rules' details
		// interleave.
		jdbc.update("insert into T_PAYMATCHRULESUB (itemid, mainid, elementcode, type, levelno) values (990073, 990071, 'AGENCY', 2, 1)");
		jdbc.update("insert into T_PAYMATCHRULESUB (itemid, mainid, elementcode, type, levelno) values (990074, 990072, 'AGENCY', 2, 1)");
		jdbc.update("insert into T_PAYMATCHRULESUB (itemid, mainid, elementcode, type, levelno) values (990075, 990071, 'EXPFUNC', 2, 1)");
		MatchRuleDAO dao = (MatchRuleDAO) context.getBean("ifmis.pay.matchRuleDAO");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		List rules = dao.findVchSubPage("itemid in (990071, 990072)", page).getResult();
		assertEquals(2, rules.size());
		for (int i = 0; i < rules.size(); i++) {
			MatchMainDTO rule = (MatchMainDTO) rules.get(i);
			// Rule 990071 must keep both its details, and rule 990072 its single one.
			assertEquals(rule.getName(), rule.getItemid() == 990071 ? 2 : 1, rule.getDetails().size());
		}
	}

	/**
	 * 实拨退回凭证的状态回写（VoucherBackDAO.updateVouPart）：凭证的两行明细各记下自己的控制去向
	 */
	public void testVoucherBackDetailsKeepTheirOwnControlTargets() throws Exception {
		// Clears rows of earlier runs; the finally block removes them again.
		jdbc.update("delete from t_paysub where payvchid = 990041");
		jdbc.update("delete from t_payvch where billid = 990041");
		jdbc.update("insert into t_payvch (billid, vchtypeid, amt) values (990041, 110340, 30)");
		jdbc.update("insert into t_paysub (billid, payvchid, vchtypeid, amt) values (990042, 990041, 110340, 10)");
		jdbc.update("insert into t_paysub (billid, payvchid, vchtypeid, amt) values (990043, 990041, 110340, 20)");
		PayVoucherDTO voucher = new PayVoucherDTO();
		voucher.setBillid(990041);
		voucher.setVchtypeid(110340);
		voucher.setWfstatus("001");
		List details = new ArrayList();
		for (int i = 0; i < 2; i++) {
			PayApplyDTO detail = new PayApplyDTO();
			detail.setBillid(990042 + i);
			// Each detail carries its own toctrlid, 701 and 702, with control type 1.
			detail.setToctrlid(701 + i);
			detail.setToctrltype(1);
			details.add(detail);
		}
		voucher.setDetails(details);
		List vouchers = new ArrayList();
		vouchers.add(voucher);
		// updateVouPart must write each detail's own toctrlid rather than one value for the whole
		// voucher.
		try {
			((VoucherBackDAO) context.getBean("ifmis.pay.VoucherBackDAO")).updateVouPart(vouchers);
			assertEquals(701, jdbc.queryForInt("select toctrlid from t_paysub where billid = 990042"));
			assertEquals(702, jdbc.queryForInt("select toctrlid from t_paysub where billid = 990043"));
		} finally {
			jdbc.update("delete from t_paysub where payvchid = 990041");
			jdbc.update("delete from t_payvch where billid = 990041");
		}
	}

	/**
	 * 实拨退回凭证的复核（VoucherBackBO.saveImpForRealPay）：从可用 300 的申请退回 100，凭证表头金额是明细的 -100
	 */
	public void testRealPayRefundReviewHeaderIsTheSumOfItsDetails() throws Exception {
		jdbc.update("delete from t_payapp where billid = 990441");
		jdbc.update("delete from t_paysub where fromappid = 990441");
		// The application has amount and balance 300, and the existing detail ties it to voucher
		// 990440 for 300.
		jdbc.update("insert into t_payapp (billid, vchtypeid, amt, curbal, fromctrlid, fromctrltype) values (990441, 110002, 300, 300, 0, 1)");
		jdbc.update("insert into t_paysub (billid, payvchid, vchtypeid, fromappid, amt, toctrlid, toctrltype) values (990442, 990440, 2126, 990441, 300, 0, 1)");
		PayApplyDTO detail = new PayApplyDTO();
		detail.setFromappid(990441);
		detail.setAmt(new BigDecimal(100));
		List details = new ArrayList();
		details.add(detail);
		PayVoucherDTO voucher = new PayVoucherDTO();
		voucher.setBillid(990440);
		voucher.setVchtypeid(2126);
		voucher.setDetails(details);
		List vouchers = new ArrayList();
		vouchers.add(voucher);
		((VoucherBackBO) context.getBean("ifmis.pay.realpay.VoucherBackBO")).saveImpForRealPay(vouchers);
		// The generated refund voucher has type 110340 and fromvchid 990440, and max(amt) returns
		// its amount as one value.
		BigDecimal amt = (BigDecimal) jdbc.queryForObject("select max(amt) from t_payvch where vchtypeid = 110340 and fromvchid = 990440", BigDecimal.class);
		// A detail of 100 must give a header of -100.
		assertEquals(0, new BigDecimal(-100).compareTo(amt));
	}

	/**
	 * 计划打印列表（管理员在本菜单上的数据权限不加限制，没有其他查询条件）：按单位、月份汇总列出指标生成的计划
	 */
	public void testPlanPrintListWithoutConditions() throws Exception {
		Long billid = new Long(jdbc.queryForLong("select billid from t_bdgmain where billcode = ?", new Object[] { saveIndicator(770) }));
		new IndiAction().auditOrAssignAction(mapping(), null, request("/indi/manage/auditOrAssign.do", "selectedbillids", billid.toString(), "110001"),
				new MockHttpServletResponse());
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Queries plans for printing without extra conditions; the result must include one from
		// agency 2.
		page = BcommonServiceFactory.getPlanBo().findAuthPrintPage(110010, 110001, null, null, page, "", "t_planmain");
		boolean listed = false;
		for (int i = 0; i < page.getResult().size(); i++) {
			// |= keeps listed true once any plan of agency 2 has been seen.
			listed |= ((PlanDTO) page.getResult().get(i)).getBdgagency() == 2;
		}
		assertTrue(listed);
	}

	/**
	 * 自动审核任务：每批 1 张时每张凭证单独送工作流，各记一行日志
	 */
	public void testAutoAuditWithBatchSizeOneSendsEachVoucherAlone() throws Exception {
		// Two fresh vouchers of 170 and 180 feed the job.
		String[] vous = { directVoucher(170), directVoucher(180) };
		AutoAuditDAO dao = (AutoAuditDAO) context.getBean("ifmis.system.autoaudit.AutoAuditDAO");
		AutoAuditDTO setting = new AutoAuditDTO();
		setting.setVchtypeid(2126);
		setting.setTablename("t_payvch");
		setting.setAcctyear(2010);
		setting.setOperater("ADMIN");
		// The start step is the billstatus of the first voucher, so both new vouchers sit at it.
		setting.setStartstepid(jdbc.queryForInt("select billstatus from t_payvch where billid = " + vous[0]));
		setting.setDeffilter("billid in (" + vous[0] + "," + vous[1] + ")");
		// subnum 1 puts one voucher in each batch.
		setting.setSubnum(1);
		setting.setTableName("T_PUBQRTZWFJOB");
		setting.setItemid(dao.getSequence("T_PUBQRTZWFJOB"));
		// Stores the setting the job reads, with an itemid taken from the table's sequence.
		dao.insertData(DTOUtil.Object2HashMap(setting));
		// The job name is the setting's itemid as text, and the job finds its setting through it.
		JobDetail detail = new JobDetail(String.valueOf(setting.getItemid()), "ifmis", AutoAuditJob.class);
		TriggerFiredBundle bundle = new TriggerFiredBundle(detail, new org.quartz.SimpleTrigger("t", "ifmis"), null, false,
				null, null, null, null);
		new AutoAuditJob().execute(new JobExecutionContext(null, bundle, null));
		// 每批一行日志，日志列出该批的单号
		List logs = jdbc.queryForList("select logcontent from t_pubqrtzwfjoblog where itemid = " + setting.getItemid());
		// Two vouchers in batches of one give two log rows.
		assertEquals(logs.toString(), 2, logs.size());
		for (int i = 0; i < vous.length; i++) {
			String billcode = (String) jdbc.queryForObject("select billcode from t_payvch where billid = " + vous[i], String.class);
			// Each bill code must appear in exactly one log line, as the text following the
			// bill-number label and ending in a comma.
			assertEquals(logs.toString(), 1, jdbc.queryForInt("select count(*) from t_pubqrtzwfjoblog where itemid = "
					+ setting.getItemid() + " and logcontent like ?", new Object[] { "单号：" + billcode + ",%" }));
		}
	}

	/**
	 * 自动审核设置：默认过滤条件里的 or 不越过凭证类型和起始节点的条件，不在起始节点的凭证不取
	 */
	public void testAutoAuditFilterWithOrKeepsTheStepCondition() throws Exception {
		String vou = directVoucher(190);
		AutoAuditDTO setting = new AutoAuditDTO();
		setting.setVchtypeid(2126);
		setting.setTablename("t_payvch");
		// Adding 1000 to the voucher's current billstatus gives a start step the voucher is not
		// at.
		setting.setStartstepid(jdbc.queryForInt("select billstatus from t_payvch where billid = " + vou) + 1000);
		// The voucher matches billid = vou but not the start step, so the list stays empty only if
		// the or stays grouped inside the other conditions.
		setting.setDeffilter("billid = 0 or billid = " + vou);
		AutoAuditSetBO bo = (AutoAuditSetBO) context.getBean("ifmis.system.autoaudit.AutoAuditSetBO");
		assertEquals(0, bo.queryByAuditList(setting).size());
	}

	/**
	 * 自动审核任务：任务名不是数字时报“不是数字型”，并记一行失败日志
	 */
	public void testAutoAuditJobWithNonNumericNameIsRefusedAndLogged() throws Exception {
		// Counts matching log lines before the run, since earlier runs may have left some.
		int before = jdbc.queryForInt("select count(*) from t_pubqrtzwfjoblog where logcontent like '%配置nightly，不是数字型%'");
		JobDetail detail = new JobDetail("nightly", "ifmis", AutoAuditJob.class);
		TriggerFiredBundle bundle = new TriggerFiredBundle(detail, new org.quartz.SimpleTrigger("t", "ifmis"), null, false,
				null, null, null, null);
		try {
			new AutoAuditJob().execute(new JobExecutionContext(null, bundle, null));
			fail("任务名不是数字也执行了");
		} catch (JobExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("配置nightly，不是数字型") >= 0);
		}
		assertEquals(before + 1, jdbc.queryForInt("select count(*) from t_pubqrtzwfjoblog where logcontent like '%配置nightly，不是数字型%'"));
	}

	/**
	 * 直接支付凭证导出：功能科目在字典中查不到的凭证，该列留空，文件照常生成
	 */
	public void testExportLeavesUnknownFunctionClassEmpty() throws Exception {
		String billid = directVoucher(1237);
		String vou = "[{\"billid\":" + billid + ",\"lastupdatetime\":0}]";
		act("auditAction", "/voucher/directvoucher/manage/audit.do", vou);
		act("sendAction", "/voucher/directvoucher/manage/send.do", vou);
		// expfunc 990077 has no entry in the function class dictionary.
		jdbc.update("update t_payvch set expfunc = 990077 where billid = " + billid);
		MockHttpServletRequest export = request("/voucher/directvoucher/manage/exportFile.do", "clearbankaccount", "0", "110002");
		export.addParameter("fundtype", "1");
		export.addParameter("agentbank", "1");
		MockHttpServletResponse file = new MockHttpServletResponse();
		new DirectVouAction().exportFileAction(mapping(), null, export, file);
		// The line starts right after a newline, with empty columns before 001001 and the amount
		// 1237.00.
		assertTrue(file.getContentAsString(), file.getContentAsString().indexOf("\n,,001001,1237.00") > 0);
	}

	/**
	 * 电子凭证报文的数据（凭证视图）：不足一元的金额带前导零，保留两位小数
	 */
	public void testEVoucherViewAmountBelowOneKeepsLeadingZero() throws Exception {
		// The view returns a single row from dual with PayAmt 0.5.
		jdbc.execute("create or replace view vw_test_epaymain as select 990031 as \"Id\", 0.5 as \"PayAmt\" from dual");
		try {
			List list = ((EPayVoucherBO) context.getBean("ifmis.epay.common.EPayVoucherBOTx")).findEpayDataByView("990031",
					"vw_test_epaymain", null);
			assertEquals(1, list.size());
			// 0.5 must come back as the text 0.50.
			assertEquals("0.50", ((Map) list.get(0)).get("PayAmt"));
		} finally {
			jdbc.execute("drop view vw_test_epaymain");
		}
	}

	/**
	 * 门户待办：新录入的一张指标在指标录入菜单的待办总数中只计一次（录入状态有审核、修改、删除等多个操作）
	 */
	public void testPortalPendingCountsANewIndicatorOnce() throws Exception {
		int before = pendingIndicators();
		saveIndicator(500);
		// One new indicator must raise the count by exactly one.
		assertEquals(before + 1, pendingIndicators());
	}

	/** 指标录入菜单（110001）在门户待办中的总件数 */
	private int pendingIndicators() throws Exception {
		// Builds menu 110001 by hand, taking its clientform from t_pubmenu.
		MenuDTO menu = new MenuDTO();
		menu.setMenuid(110001);
		menu.setVchtypeid(new Integer(110001));
		menu.setName("指标录入");
		menu.setClientform((String) jdbc.queryForObject("select clientform from t_pubmenu where menuid = 110001", String.class));
		List menus = new ArrayList();
		menus.add(menu);
		List pending = ((WaitTaskBO) context.getBean("portal.login.WaitTaskBO")).findWaitOperate(menus);
		// An empty result counts as 0; otherwise the first row's Totalcount text is parsed.
		return pending.isEmpty() ? 0 : Integer.parseInt((String) ((Map) pending.get(0)).get("Totalcount"));
	}
}
