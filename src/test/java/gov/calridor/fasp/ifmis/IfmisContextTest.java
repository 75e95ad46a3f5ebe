/*
 * Checks the budget execution part's wiring against the shared root context. Bean definitions are
 * read from spring/fasp-011.xml into a separate factory only to list their names, which are then
 * fetched from the live context. struts-config-011.xml is parsed, and each mapping's class and
 * dispatch method are checked by reflection. The remaining tests each run a single request or DAO
 * call: the portal wait-task page, an auto-audit setting round trip and the bank face switching
 * the current user.
 */
package gov.calridor.fasp.ifmis;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.SysConfig;

import gov.calridor.fasp.ifmis.bcommon.common.action.BcommonAction;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.face.bo.BankQueryFaceBo;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.AutoAuditDTO;
import gov.calridor.fasp.ifmis.bcommon.system.autoaudit.dao.AutoAuditDAO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.EncryptUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 预算执行（011）：根容器带上本部分的 bean 启动，每个 bean 都能创建；门户待办页按菜单的任务说明跳转。
 */
public class IfmisContextTest extends TestCase {

	/** 本部分的 bean 以及它们引用的其他部分的 bean（平台、凭证规则与核算、总账、账务） */

	private static ApplicationContext context;

	/**
	 * JUnit 3 makes a new instance per test method, so the static field is what keeps one context
	 * across the tests.
	 */
	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
	}

	/**
	 * fasp-011.xml 中定义的每个 bean 都已创建，银行接口、支付凭证接口和指标接口可按接口取用
	 */
	public void testEveryBeanOfThisPartIsCreated() {
		// Loading definitions into this factory only registers them; nothing in it is
		// instantiated, and it only supplies the names.
		DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(factory).loadBeanDefinitions(new ClassPathResource("spring/fasp-011.xml"));
		String[] names = factory.getBeanDefinitionNames();
		List missing = new ArrayList();
		int count = 0;
		for (int i = 0; i < names.length; i++) {
			// Abstract definitions are parent templates that cannot be fetched, so they are
			// skipped and not counted.
			if (factory.getBeanDefinition(names[i]).isAbstract()) {
				continue;
			}
			count++;
			// A bean that fails to build makes getBean throw, ending the test with that error; the
			// list only gathers names that resolve to null.
			if (context.getBean(names[i]) == null) {
				missing.add(names[i]);
			}
		}
		// More than 100 counted beans guards against the definition file being read almost empty.
		assertTrue(count > 100);
		assertEquals("没有创建的 bean", new ArrayList(), missing);
		assertTrue(context.getBean("ifmis.Bank.BankQueryFaceTx") instanceof gov.calridor.fasp.ifmis.pay.bank.face.IBank);
		assertTrue(context.getBean("gov.calridor.fasp.ifmis.pay.ipay.payvchTx") instanceof gov.calridor.fasp.ifmis.bcommon.pay.ipay.IPayVCH);
		assertTrue(context.getBean("ifmis.indi.IndiFace") instanceof gov.calridor.fasp.ifmis.bcommon.indi.face.IIndi);
	}

	/**
	 * 门户待办页：菜单配置了页面方式（type 1）的任务说明时，带上说明页直接显示，不再统计待办
	 */
	public void testWaitTaskPageShowsTaskIntroduce() throws Exception {
		JdbcTemplate jdbc = (JdbcTemplate) context.getBean("ifmis.common.JdbcTemplate");
		// Deleting first lets the insert run again on each rerun without a duplicate row for menu
		// 910101.
		jdbc.update("delete from t_portaltaskintroduce where menuid = ?", new Object[] { new Integer(910101) });
		jdbc.update("insert into t_portaltaskintroduce (menuid, type, url, height) values (?, ?, ?, ?)", new Object[] {
				new Integer(910101), "1", "/indi/intro.html", "420" });

		ActionMapping mapping = new ActionMapping();
		mapping.addForwardConfig(new ActionForward("success", "/ifmis/page.jsp", false));
		MockHttpServletRequest request = new MockHttpServletRequest();
		// submenu 910101 is the menu seeded above with a page-type introduction.
		request.addParameter("mainmenu", "910100");
		request.addParameter("submenu", "910101");

		ActionForward forward = new BcommonAction().showWaitTaskAction(mapping, null, request,
				new MockHttpServletResponse());

		assertEquals("/ifmis/page.jsp", forward.getPath());
		assertEquals("1", request.getAttribute("introducetype"));
		assertEquals("/indi/intro.html", request.getAttribute("introduceurl"));
		assertEquals("420", request.getAttribute("introduceheight"));
		// The absence of an operates attribute shows the wait-task counting was skipped.
		assertNull(request.getAttribute("operates"));
	}

	/**
	 * 自动审核设置的保存：新设置按序列取 itemid 后按表结构插入，已有设置按 itemid 修改（单据DAO 读取表的列）
	 */
	public void testAutoAuditSettingIsInsertedThenUpdated() throws Exception {
		AutoAuditDAO dao = (AutoAuditDAO) context.getBean("ifmis.system.autoaudit.AutoAuditDAO");
		AutoAuditDTO setting = new AutoAuditDTO();
		setting.setVchtypeid(2191);
		setting.setTablename("t_payvch");
		setting.setAcctyear(2010);
		setting.setSubnum(20);
		setting.setRemark("直接支付凭证自动审核");
		setting.setTableName("T_PUBQRTZWFJOB");
		// The itemid comes from the table's sequence before the insert, and the same value keys
		// the update and the lookup below.
		setting.setItemid(dao.getSequence("T_PUBQRTZWFJOB"));
		dao.insertData(DTOUtil.Object2HashMap(setting));

		setting.setRemark("直接支付凭证夜间审核");
		dao.updateData(DTOUtil.Object2HashMap(setting), new String[] { "itemid" });

		List params = new ArrayList();
		params.add(new Integer(setting.getItemid()));
		List found = dao.findAutoAuditSet("itemid = ?", params);
		assertEquals(1, found.size());
		AutoAuditDTO stored = (AutoAuditDTO) found.get(0);
		assertEquals("直接支付凭证夜间审核", stored.getRemark());
		// Neither actiontype nor operater was set on the DTO, so these values are filled in on the
		// save path or by table defaults.
		assertEquals(7, stored.getActiontype());
		assertEquals("IFMIS", stored.getOperater());
		assertEquals(2191, stored.getVchtypeid());
	}

	/**
	 * 银行接口切换为系统用户 IFMIS：以设置的密码登录
	 */
	public void testBankFaceLogsInAsIfmisUser() throws Exception {
		JdbcTemplate jdbc = (JdbcTemplate) context.getBean("ifmis.common.JdbcTemplate");
		jdbc.update("delete from t_causer where userid = 9811");
		// The stored password is the hash of the configured bankface.ifmis.password, so the face's
		// login as IFMIS can match it.
		jdbc.update("insert into t_causer (userid, code, name, password, state, type) values (9811, 'IFMIS', '银行接口', ?, 1, 1)",
				new Object[] { EncryptUtil.hash(SysConfig.getString("bankface.ifmis.password")) });
		// getUserIdByCode is expected to switch the current user as a side effect; the finally
		// block logs back in as admin so later tests do not run as IFMIS.
		try {
			((BankQueryFaceBo) context.getBean("gov.calridor.fasp.ifmis.pay.bank.face.bo")).getUserIdByCode("IFMIS");
			assertEquals("IFMIS", SecureUtil.getCurrentUser().getCode());
		} finally {
			((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		}
	}

	/**
	 * struts-config-011.xml：每个映射的动作类都能生成，parameter 指向该类的分派方法；代码中写死的两个路径已映射
	 */
	public void testEveryActionMappingDispatchesToAMethod() throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setValidating(false);
		// With external DTD loading off, parsing needs neither the DTD file nor network access.
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The path is relative to the working directory, so the test must run from the project
		// root.
		Document doc = dbf.newDocumentBuilder().parse(new File("src/main/webapp/WEB-INF/struts-config-011.xml"));
		NodeList actions = doc.getElementsByTagName("action");
		List paths = new ArrayList();
		List broken = new ArrayList();
		for (int i = 0; i < actions.getLength(); i++) {
			Element action = (Element) actions.item(i);
			paths.add(action.getAttribute("path"));
			// Class.forName and newInstance sit outside the try, so a missing class or one without
			// a public no-argument constructor fails the test at once instead of being listed.
			Class type = Class.forName(action.getAttribute("type"));
			type.newInstance();
			try {
				// getMethod finds only a public method with exactly the four Struts parameter
				// types.
				Method method = type.getMethod(action.getAttribute("parameter"), new Class[] { ActionMapping.class,
						ActionForm.class, HttpServletRequest.class, HttpServletResponse.class });
				// The return type must be ActionForward itself; a method declared to return a
				// subclass is also listed as broken.
				if (!ActionForward.class.equals(method.getReturnType())) {
					broken.add(action.getAttribute("path"));
				}
			} catch (NoSuchMethodException e) {
				broken.add(action.getAttribute("path"));
			}
		}
		assertEquals("没有分派方法的映射", new ArrayList(), broken);
		assertTrue(paths.size() > 250);
		assertTrue(paths.contains("/common/index_showWaitTask"));
		assertTrue(paths.contains("/voucher/directvoucher/manage/add"));
	}
}
