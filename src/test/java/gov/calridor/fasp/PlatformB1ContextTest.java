/*
 * Starts the root context with the 003-pa beans and checks several areas. These are creation of
 * every bean in the part file, refusal of a bank-account rule category whose code differs only by
 * surrounding spaces, control levels and account nodes served as enum items, a bill type saved and
 * updated together with its child rows, and a month-plan transfer that has nothing to carry over.
 * The tests share one context, fetched lazily and kept in a static field.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.bc.IBcTestService;
import gov.calridor.fasp.bc.bctype.bpo.IBctypeBPO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcStandardInfoItemDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO;
import gov.calridor.fasp.bctest.script.IFaspService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dao.IBankAcctCalRuTypeClsDAO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;

import java.util.HashSet;
import java.util.List;

import junit.framework.TestCase;

import org.springframework.jdbc.core.JdbcTemplate;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * 凭证平台、规则、交易令（003-pa）：根容器带本部分的 bean 启动；银行账户计算规则类别的编码唯一性；
 * 交易令测试取控制级别与账户节点（枚举值）；交易令随其子行保存。
 */
public class PlatformB1ContextTest extends TestCase {

	/**
	 * Classpath location of this part's Spring file; the first test creates every bean defined in
	 * it.
	 */
	private static final String OWN = "spring/fasp-003-pa.xml";

	// 本部分的 bean 引用框架、权限与数据字典（003）、总账（003-gl）、账务（009）的 bean，账务又引用报表（004）的 bean

	private static ApplicationContext context;

	/**
	 * Fetched on first use and kept for the remaining tests.
	 */
	private static ApplicationContext context() {
		if (context == null)
			context = RootContext.get();
		return context;
	}

	/**
	 * Names come from parsing the file on its own, and each bean is then created in the full root
	 * context, where its references to other parts resolve.
	 */
	public void testEachBeanOfThisPartIsCreated() {
		DefaultListableBeanFactory own = new DefaultListableBeanFactory();
		new XmlBeanDefinitionReader(own).loadBeanDefinitions(new ClassPathResource(OWN));
		String[] names = own.getBeanDefinitionNames();
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			assertNotNull(names[i], context().getBean(names[i]));
		}
	}

	public void testCategoryCodeMustBeUniqueAfterTrimming() throws AppException {
		IBankAcctCalRuTypeClsDAO dao = (IBankAcctCalRuTypeClsDAO) context().getBean("fasp.pa.bankacct.BankAcctCalRuTypeClsDAO");
		BankAcctCalRuTypeClsDTO first = new BankAcctCalRuTypeClsDTO();
		first.setCode("B1UNIQ");
		first.setName("按收支类别");
		dao.create(first);
		// create fills in the generated item id on the DTO that was passed in.
		assertTrue(first.getItemid() > 0);
		assertEquals("按收支类别", dao.findByCode("B1UNIQ").getName());

		IBankAcctCalRuTypeClsBPO service = (IBankAcctCalRuTypeClsBPO) context().getBean(
				"fasp.pa.bankacct.BankAcctCalRuTypeClsBPOTx");
		BankAcctCalRuTypeClsDTO same = new BankAcctCalRuTypeClsDTO();
		// The same code with a leading and a trailing space; the service must treat it as a
		// duplicate and refuse it.
		same.setCode(" B1UNIQ ");
		same.setName("重复编码");
		try {
			service.create(same);
			fail("编码重复的类别不应保存");
		} catch (AppException e) {
			assertEquals("编码必须唯一。", e.getMessageNoCode());
		}
		// findAll counts every category, so the expected 1 requires that the table held none
		// before this test.
		assertEquals(1, dao.findAll().size());
	}

	public void testCtrlLevelAndAccountNodesAreEnumItems() throws AppException {
		IFaspService fasp = (IFaspService) context().getBean("bctest.FaspServiceTx");
		assertEquals("刚性控制", fasp.getCtrllevel("2").getName());
		try {
			// An unknown code is refused with IllegalArgumentException, not AppException, and the
			// message names the code.
			fasp.getCtrllevel("9");
			fail("不存在的控制级别");
		} catch (IllegalArgumentException e) {
			assertEquals("找不到控制类型 CODE=9", e.getMessage());
		}
		// 枚举值没有起止日期，复制到对象时取空值
		IBcTestService bcTest = (IBcTestService) context().getBean("bctest.BcTestServiceTx");
		List levels = bcTest.findCtrllevel();
		// Exactly three control levels are expected.
		assertEquals(3, levels.size());
		assertNull(((EnumItemDTO) levels.get(0)).getStartdate());
		assertFalse(bcTest.findAccountnode().isEmpty());
	}

	public void testBillTypeIsSavedWithItsSubRows() throws AppException {
		IBctypeBPO service = (IBctypeBPO) context().getBean("bc.BctypeBPOTx");
		BctypeDTO bctype = new BctypeDTO();
		bctype.setCode("B1SUB");
		bctype.setName("子行测试");
		bctype.setIsused(1);
		BcControlRuleDTO rule = new BcControlRuleDTO();
		rule.setRuleid(7);
		BcStandardInfoItemDTO item = new BcStandardInfoItemDTO();
		item.setColumncode("AGENCY");
		item.setElementcode("AGENCY");
		HashSet rules = new HashSet();
		rules.add(rule);
		bctype.setControlrulelist(rules);
		HashSet items = new HashSet();
		items.add(item);
		bctype.setStandardlist(items);
		// The returned type's id is the key that both child tables are queried by.
		int id = service.creatBcType(bctype).getBctypeid();
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context().getBean("dataSource"));
		assertEquals(7, jdbc.queryForInt("select ruleid from t_bccontrolrule where bctypeid = ?", new Object[] { new Integer(id) }));
		assertEquals("AGENCY", jdbc.queryForObject("select columncode from t_bcstandardinfoitem where bctypeid = ?",
				new Object[] { new Integer(id) }, String.class));
		// 客户端送回修改的交易令：先删去旧的子行（带原主键），再随交易令重新保存
		BctypeDTO changed = new BctypeDTO();
		changed.setBctypeid(id);
		changed.setCode("B1SUB");
		changed.setName("子行测试");
		changed.setIsused(1);
		BcControlRuleDTO kept = new BcControlRuleDTO();
		// kept reuses the saved rule's id, so it stands for the existing row; added has no id and
		// is a new row.
		kept.setId(rule.getId());
		kept.setRuleid(7);
		BcControlRuleDTO added = new BcControlRuleDTO();
		added.setRuleid(8);
		rules = new HashSet();
		rules.add(kept);
		rules.add(added);
		changed.setControlrulelist(rules);
		service.updateBcType(changed);
		// Exactly two rule rows must remain for the type after the update: the kept rule and rule
		// 8, not three.
		assertEquals(2, jdbc.queryForInt("select count(*) from t_bccontrolrule where bctypeid = ?", new Object[] { new Integer(id) }));
	}

	/**
	 * 计划自动月结：计划退回交易令(bc_plan_backbctypeid)的数据来源给出月度计划科目；只结转有余额的分月计划，
	 * 没有时一次执行到底、不生成凭证(有余额时记账走 Oracle 的批量终审包)
	 */
	public void testPlanTransferFindsTheMonthlyPlanAccount() throws AppException {
		IBcAutoTransferPlanBO plan = (IBcAutoTransferPlanBO) context().getBean("bc.plan.BcAutoTransferPlanBOTx");
		assertEquals(9002, plan.getMonthAccountID());
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context().getBean("dataSource"));
		// A month-1 plan row with a curbal of 0; with no balance to carry over, autoTransferPlan
		// is expected to return null.
		jdbc.update("INSERT INTO T_GLPLANCTRL (CTRLID, ACCTSYSTYPE, ACCOUNT, MONTH, CURBAL, BILLCODE) VALUES (9002, 2, 9002, 1, 0, 'P9002')");
		assertNull(plan.autoTransferPlan());
	}
}
