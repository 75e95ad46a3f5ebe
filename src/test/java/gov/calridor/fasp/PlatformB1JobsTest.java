/*
 * Runs the voucher-platform, rule and bill-type services end to end against the root context's
 * database and checks the rows they write with direct SQL. Two static helpers build the scope-rule
 * fixtures that most tests share: subs makes a set with one sub-rule holding one include item, and
 * createRule saves that set as a type-2 scope rule on a table and returns the new rule id. Some
 * tests remove the set values they create in finally blocks, and others work on ids set aside for
 * them, such as 9281 to 9286.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.plan.bo.IBcAutoTransferPlanBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValItemDTO;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import gov.calridor.fasp.pa.vchfunction.bpo.IVchFunctionBPO;
import gov.calridor.fasp.pa.vchfunction.dto.VchFunctionDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.ruletest.IRuleTestService;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 凭证平台、规则、交易令的作业（003-pa）：交易令保存凭证记总账；单号规则出单号；范围规则按各自的表计算；
 * 银行账户规则经 PKG_TRANS_RULE 展开后定出账户；没有范围规则的定值；规则修改的日志读回；新建凭证类型按编码查到，
 * 只给表编码修改（表未变，已有单号规则）照常保存；
 * 年初控制数自动切换的交易令记账。
 */
public class PlatformB1JobsTest extends TestCase {

	/**
	 * Static, so setUp fetches it only once and every later test reuses it.
	 */
	private static ApplicationContext context;

	protected void setUp() {
		if (context == null)
			context = RootContext.get();
	}

	/**
	 * Builds a new JdbcTemplate on each call over the shared dataSource bean; tests that run
	 * several statements keep one in a local variable.
	 */
	private static JdbcTemplate jdbc() {
		return new JdbcTemplate((DataSource) context.getBean("dataSource"));
	}

	/** 一条子规则、一个规则项的范围规则子规则集合；values 为“包含”的取值 */
	public static Set subs(String element, int matchtype, String base, int[] values) {
		// matchtype and base go on the single item; values, when not null, become its base-value
		// set, and a null array gives an empty set.
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode(element);
		item.setIsinclude(1);
		item.setSequenceno(1);
		item.setMatchtypeid(matchtype);
		item.setBasevalue(base);
		Set baseValues = new HashSet();
		for (int i = 0; values != null && i < values.length; i++) {
			RuBaseValueDTO value = new RuBaseValueDTO();
			value.setBasevalue(values[i]);
			baseValues.add(value);
		}
		item.setBasevalueset(baseValues);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.setScopesubname(element);
		sub.setSequenceno(1);
		Set items = new HashSet();
		items.add(item);
		sub.setScopeitemset(items);
		Set subs = new HashSet();
		subs.add(sub);
		return subs;
	}

	/**
	 * The rule name and the table code are both the table name; the return value is the new rule's
	 * id.
	 */
	private static int createRule(String table, Set subs) throws AppException {
		RuScopeMainDTO main = new RuScopeMainDTO();
		main.setScoperulename(table);
		main.setRuletypeid(2);
		main.setTablecode(table);
		main.setScopesubruleset(subs);
		return ((IScopeRuleCfgService) context.getBean("fasp.rule.ScopeRuleCfgBPOTx")).createScopeRule(main);
	}

	public void testVoucherSavedThroughTransactionCommandWritesItsGLRecords() throws AppException {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(1);
		voucher.setVchtypeid(1);
		voucher.setBillid(880001);
		voucher.setAmt(new BigDecimal("1000.00"));
		voucher.setAccountnode(AccountNode.get("3"));
		voucher.setTo(true);
		voucher.setBdgagency(1);
		IBcService service = (IBcService) context.getBean("fasp.bc.BcServiceBPOTx");
		try {
			// The first save has no bill code and must fail with 30010; the same DTO is then given
			// a code and saved.
			service.saveGLVoucher(voucher);
			fail("没有单据编号的凭证");
		} catch (AppException e) {
			assertEquals("30010", e.getCode());
		}
		voucher.setBillcode("ZB-880001");
		service.saveGLVoucher(voucher);
		// 记账模板：借预算来源 9003、贷预算指标 9001
		List records = jdbc().queryForList("select account, dc, amt from t_glrecord where billid = 880001 order by dc");
		assertEquals(2, records.size());
		assertEquals(9001, ((Number) ((Map) records.get(0)).get("ACCOUNT")).intValue());
		assertEquals(9003, ((Number) ((Map) records.get(1)).get("ACCOUNT")).intValue());
		// Only the first entry's amount is checked against 1000.
		assertEquals(0, new BigDecimal("1000").compareTo(new BigDecimal(((Map) records.get(0)).get("AMT").toString())));
	}

	public void testSerialRuleGivesConsecutiveBillNumbers() throws AppException {
		IVchSerialRuleBPO service = (IVchSerialRuleBPO) context.getBean("fasp.pa.vchserialrule.VchSerialRuleBPOTx");
		SerialRuleDTO rule = new SerialRuleDTO();
		rule.setVchtypeid(3001);
		rule.setStatus(1);
		rule.setSavenumber(1);
		// Items in order: serial type 5 with value 年月, then type 6 with value "3" and initial
		// value 1; the first number must end in 001.
		SerialRuleItemDTO date = new SerialRuleItemDTO();
		date.setSerialno(1);
		date.setSerialtype(5);
		date.setSerialvalue("年月");
		SerialRuleItemDTO sequence = new SerialRuleItemDTO();
		sequence.setSerialno(2);
		sequence.setSerialtype(6);
		sequence.setSerialvalue("3");
		sequence.setInitvalue("1");
		Set items = new HashSet();
		items.add(date);
		items.add(sequence);
		rule.setSerialitemlist(items);
		service.createSerialRule(rule);

		VoucherDTO first = new VoucherDTO();
		first.setVchtypeid(3001);
		// getVchSerialRuleID returns the number as a string, and makeBillID sets the next number
		// on each voucher as an int, so the second voucher must get the first number plus 1.
		String no = service.getVchSerialRuleID(first);
		assertTrue(no, no.endsWith("001"));
		List vouchers = new ArrayList();
		VoucherDTO second = new VoucherDTO();
		second.setVchtypeid(3001);
		vouchers.add(second);
		service.makeBillID(vouchers);
		assertEquals(Integer.parseInt(no) + 1, second.getBillid());
		// Voucher type 1 has no serial rule and is refused with 80026.
		VoucherDTO noRule = new VoucherDTO();
		noRule.setVchtypeid(1);
		try {
			service.getVchSerialRuleID(noRule);
			fail("没有单号规则的凭证类型");
		} catch (AppException e) {
			assertEquals("80026", e.getCode());
		}
	}

	/** 流水号项没有初始值的单号规则：从 1 起出单号 */
	public void testSerialRuleWithoutInitialValueStartsAtOne() throws AppException {
		// A new voucher type is created, so the rule below is the only serial rule for it.
		VoucherTypeDTO vchType = new VoucherTypeDTO();
		vchType.setVchcode("B29");
		vchType.setName("单号测试凭证");
		vchType.setTablecode("T_TEST_RULE_DATA");
		((IVoucherTypeBPO) context.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx")).create(vchType);
		IVchSerialRuleBPO service = (IVchSerialRuleBPO) context.getBean("fasp.pa.vchserialrule.VchSerialRuleBPOTx");
		SerialRuleDTO rule = new SerialRuleDTO();
		rule.setVchtypeid(vchType.getVchtypeid());
		rule.setStatus(1);
		rule.setSavenumber(1);
		SerialRuleItemDTO date = new SerialRuleItemDTO();
		date.setSerialno(1);
		date.setSerialtype(5);
		date.setSerialvalue("年月");
		// Unlike the rule for 3001 there is no setInitvalue here, yet the first number must still
		// end in 001.
		SerialRuleItemDTO sequence = new SerialRuleItemDTO();
		sequence.setSerialno(2);
		sequence.setSerialtype(6);
		sequence.setSerialvalue("3");
		Set items = new HashSet();
		items.add(date);
		items.add(sequence);
		rule.setSerialitemlist(items);
		service.createSerialRule(rule);
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(vchType.getVchtypeid());
		String no = service.getVchSerialRuleID(voucher);
		assertTrue(no, no.endsWith("001"));
	}

	public void testScopeRulesOfTwoTablesEachMatchTheirOwnRows() throws AppException {
		// The amount rule on T_TEST_RULE_DATA uses match type 1 with base 100, and the agency rule
		// on T_GLBDGCTRL uses match type 3 with the value set {1}.
		int amtRule = createRule("T_TEST_RULE_DATA", subs("AMT", 1, "100", null));
		int agencyRule = createRule("T_GLBDGCTRL", subs("AGENCY", 3, null, new int[] { 1 }));
		IScopeRuleService service = (IScopeRuleService) context.getBean("fasp.rule.ScopeRuleServiceBPOTx");
		VoucherDTO row = new VoucherDTO();
		row.setAmt(new BigDecimal("150"));
		// 150 matches and 50 does not, consistent with 100 acting as a lower bound.
		assertTrue(service.isMatchingEx(amtRule, row, "T_TEST_RULE_DATA"));
		row.setAmt(new BigDecimal("50"));
		assertFalse(service.isMatchingEx(amtRule, row, "T_TEST_RULE_DATA"));
		GLBdgCtrlDTO ctrl = new GLBdgCtrlDTO();
		ctrl.setBdgagency(1);
		// Each rule is checked against a DTO shaped like its own table: VoucherDTO for the data
		// table and GLBdgCtrlDTO for the control table.
		assertTrue(service.isMatchingEx(agencyRule, ctrl, "T_GLBDGCTRL"));
		ctrl.setBdgagency(2);
		assertFalse(service.isMatchingEx(agencyRule, ctrl, "T_GLBDGCTRL"));
	}

	public void testBankAccountRuleDecidesTheVoucherAccount() throws AppException {
		JdbcTemplate jdbc = jdbc();
		// Rows inserted directly: a rule type for element PAYMENTBANKACCOUNT, its link to voucher
		// type 3001, and bank account 9281 with agent bank 9.
		jdbc.update("insert into t_pabankacctcalrutype (bacalrutypeid, code, name, elementcode) values (9281, '9281', '支出户', 'PAYMENTBANKACCOUNT')");
		jdbc.update("insert into t_pavchtypebankacctcalrutype (id, vchtypeid, bacalrutypeid) values (9281, 3001, 9281)");
		jdbc.update("insert into t_pubbankaccount (itemid, code, name, agentbank) values (9281, '9281', '零余额账户', 9)");
		IBankAccCalRuBPO service = (IBankAccCalRuBPO) context.getBean("fasp.pa.bankacct.BankAccCalRuBPOTx");
		BankAccCalRuDTO rule = new BankAccCalRuDTO();
		rule.setBankacctno(9281);
		rule.setBacalrutypeid(9281);
		// The rule gives account 9281 to vouchers whose agency is 1.
		service.createBankAccCalRu(rule, subs("AGENCY", 3, null, new int[] { 1 }), 0);

		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(3001);
		voucher.setBdgagency(1);
		service.execBankAcctRule(voucher);
		// The account and its agent bank 9 are both set on the voucher; agency 2 matches no rule
		// and leaves the account at 0.
		assertEquals(9281, voucher.getPaymentbankaccount());
		assertEquals(9, voucher.getAgentbank());
		VoucherDTO other = new VoucherDTO();
		other.setVchtypeid(3001);
		other.setBdgagency(2);
		service.execBankAcctRule(other);
		assertEquals(0, other.getPaymentbankaccount());
		// 同一范围给另一账户：规则冲突，不保存
		BankAccCalRuDTO same = new BankAccCalRuDTO();
		same.setBankacctno(9282);
		same.setBacalrutypeid(9281);
		try {
			// A second rule with the same type and the same scope but another account is refused,
			// and only one rule of type 9281 remains.
			service.createBankAccCalRu(same, subs("AGENCY", 3, null, new int[] { 1 }), 0);
			fail("范围相同的银行账户规则");
		} catch (AppException e) {
			assertEquals(1, service.findBankAccCalRuByType(9281).size());
		}
	}

	/** 没有范围规则（ruleid 为空）的银行账户规则：按凭证类型计算银行账户照样进行，不因它中断 */
	public void testBankAccountCalculationPassesRuleWithoutScopeRule() throws AppException {
		// This rule type carries vchtypeid 9283 itself instead of having a link row.
		jdbc().update("insert into t_pabankacctcalrutype (bacalrutypeid, code, name, elementcode, vchtypeid) values (9283, '9283', '支出户', 'PAYMENTBANKACCOUNT', 9283)");
		IBankAccCalRuBPO service = (IBankAccCalRuBPO) context.getBean("fasp.pa.bankacct.BankAccCalRuBPOTx");
		BankAccCalRuDTO rule = new BankAccCalRuDTO();
		rule.setBankacctno(9281);
		rule.setBacalrutypeid(9283);
		service.createBankAccCalRu(rule, null, 0);
		VoucherTypeDTO vchType = new VoucherTypeDTO();
		vchType.setVchtypeid(9283);
		vchType.setName("规则测试凭证");
		TableDTO table = new TableDTO();
		table.setTablecode("T_TEST_RULE_DATA");
		vchType.setTable(table);
		List vouchers = new ArrayList();
		vouchers.add(new VoucherDTO());
		// The test checks only that the call completes without error and that the list still holds
		// its one voucher.
		service.calculateBankAccount(vchType, vouchers);
		assertEquals(1, vouchers.size());
	}

	public void testSetValueWithoutScopeRuleOffersItsValues() throws AppException {
		ISetRuleBPO service = (ISetRuleBPO) context.getBean("fasp.pa.setrule.SetRuleBPOTx");
		SetValDTO setVal = new SetValDTO();
		setVal.setVchtypeid(3001);
		setVal.setElementcode("AMT");
		SetValItemDTO item = new SetValItemDTO();
		item.setElementvalue(5);
		Set items = new HashSet();
		items.add(item);
		setVal.setItemlist(items);
		// A null scope rule, so the value applies to every voucher of type 3001.
		service.createSetVal(setVal, null);
		VoucherDTO voucher = new VoucherDTO();
		voucher.setVchtypeid(3001);
		// The result is keyed by element code; AMT maps to a collection that prints as [5].
		assertEquals("[5]", service.calculateSetValRule(voucher).get("AMT").toString());
		// 凭证服务的上下文计算：同样的可选范围，按数据元编码，不带定值计算的凭证
		Map contextValues = ((IPaService) context.getBean("fasp.pa.paservice.paSeriviceBPOTx")).calculateContextRule(voucher);
		assertEquals("[5]", contextValues.get("AMT").toString());
		// The context values must not contain a VoucherDTO entry.
		assertFalse(contextValues.containsKey("VoucherDTO"));
	}

	/** 没有范围规则的定值与带范围规则的定值并存时，定值规则的依赖关系照样取得 */
	public void testReliantRelationWithSetValueWithoutScopeRule() throws AppException {
		ISetRuleBPO service = (ISetRuleBPO) context.getBean("fasp.pa.setrule.SetRuleBPOTx");
		SetValDTO plain = new SetValDTO();
		plain.setVchtypeid(3001);
		plain.setElementcode("AMT");
		SetValItemDTO item = new SetValItemDTO();
		item.setElementvalue(5);
		Set items = new HashSet();
		items.add(item);
		plain.setItemlist(items);
		service.createSetVal(plain, null);
		SetValDTO scoped = new SetValDTO();
		scoped.setVchtypeid(3001);
		scoped.setElementcode("VCHTYPEID");
		scoped.setSuggestvalue(3002);
		scoped.setItemlist(new HashSet());
		// The second set value writes VCHTYPEID under a scope rule on AMT, so it depends on the
		// AMT that the first set value supplies.
		service.createSetVal(scoped, subs("AMT", 1, "100", null));
		try {
			List relations = service.findReliantRelationForSetValRule(3001);
			assertEquals(1, relations.size());
			// There is exactly one relation, whose downContext is the scoped set value; its
			// element code comes back in lower case.
			assertEquals("vchtypeid", ((SetValDTO) ((Map) relations.get(0)).get("downContext")).getElementcode());
		} finally {
			service.deleteSetVal(scoped);
			service.deleteSetVal(plain);
		}
	}

	/** 带范围规则的单值置值：金额不小于 100 的凭证置凭证类型 3002，其余不变 */
	public void testScopedSetValueSetsMatchingVouchers() throws AppException {
		ISetRuleBPO service = (ISetRuleBPO) context.getBean("fasp.pa.setrule.SetRuleBPOTx");
		SetValDTO setVal = new SetValDTO();
		setVal.setVchtypeid(3001);
		setVal.setElementcode("VCHTYPEID");
		setVal.setSuggestvalue(3002);
		setVal.setItemlist(new HashSet());
		service.createSetVal(setVal, subs("AMT", 1, "100", null));
		try {
			int[] amts = { 150, 50 };
			for (int i = 0; i < amts.length; i++) {
				VoucherDTO voucher = new VoucherDTO();
				voucher.setVchtypeid(3001);
				voucher.setAmt(new BigDecimal(amts[i]));
				// calculateSetValRule changes vchtypeid on the voucher passed in: 150 becomes 3002
				// and 50 stays 3001.
				service.calculateSetValRule(voucher);
				assertEquals(i == 0 ? 3002 : 3001, voucher.getVchtypeid());
			}
		} finally {
			service.deleteSetVal(setVal);
		}
	}

	/** 修改带范围规则的置值：范围规则按新的取值改写，置值记录存下新的值 */
	public void testScopedSetValueUpdateRewritesItsScopeRule() throws AppException {
		SetValDTO setVal = new SetValDTO();
		setVal.setVchtypeid(3001);
		setVal.setElementcode("VCHTYPEID");
		setVal.setItemlist(new HashSet());
		setVal.setSuggestvalue(3002);
		ISetRuleBPO service = (ISetRuleBPO) context.getBean("fasp.pa.setrule.SetRuleBPOTx");
		service.createSetVal(setVal, subs("AMT", 1, "100", null));
		try {
			// The same DTO is updated, so it still carries the setvalid and scoperuleid that
			// create filled in.
			setVal.setSuggestvalue(3003);
			service.updateSetVal(setVal, subs("AMT", 1, "200", null));
			assertEquals(3003, jdbc().queryForInt("select suggestvalue from t_pasetval where setvalid = " + setVal.getSetvalid()));
			// The scope rule's setelement records the element and the new value together.
			assertEquals("(VCHTYPEID,3003)", jdbc().queryForObject("select setelement from t_ruscopemain where scoperuleid = "
					+ setVal.getScoperuleid(), String.class));
		} finally {
			service.deleteSetVal(setVal);
		}
	}

	public void testRuleChangeIsLoggedAndReadBack() throws AppException {
		int ruleid = createRule("T_TEST_RULE_DATA", subs("AMT", 1, "10", null));
		IScopeRuleLogBPO logs = (IScopeRuleLogBPO) context.getBean("fasp.rule.ScopeRuleLogBPOTx");
		// The log is written from the rule as read back by findOneScopeRule.
		logs.createScopeRuleLog(((IScopeRuleCfgService) context.getBean("fasp.rule.ScopeRuleCfgBPOTx")).findOneScopeRule(ruleid));
		PaginationDTO page = logs.findScopeRuleLog("scoperuleid=" + ruleid, new PaginationDTO());
		assertEquals(1, page.getResult().size());
		// max(logsubid) picks the newest sub-rule log of this rule.
		int logsubid = jdbc().queryForInt("select max(logsubid) from t_ruscopemainlog where scoperuleid = ?",
				new Object[] { new Integer(ruleid) });
		RuScopeSubDTO sub = (RuScopeSubDTO) logs.findScopeRuleSubLog(logsubid).iterator().next();
		assertEquals("AMT", ((RuScopeItemDTO) sub.getScopeitemset().iterator().next()).getElementcode());
	}

	/** 凭证合并规则成批保存：列表里的每条规则都存下 */
	public void testCombinationRulesSavedAsAList() throws AppException {
		IVchComRuleBPO service = (IVchComRuleBPO) context.getBean("fasp.pa.vchcomrule.VchComRuleBPOTx");
		List rules = new ArrayList();
		for (int i = 1; i <= 2; i++) {
			VchComRuleDTO rule = new VchComRuleDTO();
			rule.setComrulename("成批保存的合并规则" + i);
			rule.setComruletypeid(9285);
			rules.add(rule);
		}
		service.saveAll(rules);
		// Type id 9285 is used by no other test here, so the count sees only the two rules saved
		// now.
		assertEquals(2, jdbc().queryForInt("select count(*) from t_pacomrule where comruletypeid = 9285"));
	}

	/** 修改带范围规则的合并规则，界面传回的行不带范围规则 ID：改的是该行已存的范围规则，行仍指向它 */
	public void testCombinationRuleUpdateChangesItsStoredScopeRule() throws AppException {
		IVchComRuleBPO service = (IVchComRuleBPO) context.getBean("fasp.pa.vchcomrule.VchComRuleBPOTx");
		RuComMainDTO main = new RuComMainDTO();
		main.setComrulename("合并规则修改");
		main.setRucomlist(new HashSet());
		VchComRuleDTO rule = new VchComRuleDTO();
		rule.setComrulename("合并规则修改");
		rule.setComruletypeid(9286);
		List rules = new ArrayList();
		rules.add(rule);
		service.createComRules(rules, main, subs("AMT", 1, "100", null), 0);
		int scoperuleid = jdbc().queryForInt("select scoperuleid from t_pacomrule where comruletypeid = 9286");

		VchComRuleDTO edited = new VchComRuleDTO();
		// edited copies the comid and comruleid that createComRules set on rule, but carries no
		// scope rule id.
		edited.setComid(rule.getComid());
		edited.setComruleid(rule.getComruleid());
		edited.setComrulename("合并规则修改");
		edited.setComruletypeid(9286);
		rules.clear();
		rules.add(edited);
		service.updateComRules(rules, main, subs("AMT", 1, "200", null), 0);
		// The row keeps the scope rule id it got at creation, and that rule's item now holds the
		// base value 200.
		assertEquals(scoperuleid, jdbc().queryForInt("select scoperuleid from t_pacomrule where comruletypeid = 9286"));
		assertEquals("200", jdbc().queryForObject("select i.basevalue from t_ruscopeitem i, t_ruscopesub s"
				+ " where i.scopesubid = s.scopesubid and s.scoperuleid = " + scoperuleid, String.class));
	}

	/** 修改交易凭证功能：保留自己的操作类型照样保存；改用同一凭证类型下另一功能的操作类型（功能 1 的“新增”）不保存 */
	public void testFunctionUpdateRefusesOnlyAnotherFunctionsOperation() throws AppException {
		IVchFunctionBPO service = (IVchFunctionBPO) context.getBean("fasp.pa.vchfunction.VchFunctionBPOTx");
		// Function 2 is read first and all its fields copied, so the remark is the only change in
		// the first update.
		VchFunctionDTO stored = service.findFunction(2);
		VchFunctionDTO function = new VchFunctionDTO();
		function.setFunctionid(2);
		function.setName(stored.getName());
		function.setOperattype(stored.getOperattype());
		function.setInvokeclass(stored.getInvokeclass());
		function.setInvokemethod(stored.getInvokemethod());
		function.setStatus(stored.getStatus());
		function.setVouchertype(stored.getVouchertype());
		function.setRemark("送审凭证");
		List functions = new ArrayList();
		functions.add(function);
		service.updateFunctions(functions);
		assertEquals("送审凭证", jdbc().queryForObject("select remark from t_pafunction where functionid = 2", String.class));
		// Operation type 1 belongs to another function of the same voucher type, so the update is
		// refused and the stored operation type stays 4.
		function.setOperattype(new Integer(1));
		try {
			service.updateFunctions(functions);
			fail("同一凭证类型的两个功能用同一操作类型");
		} catch (AppException e) {
			assertEquals(4, jdbc().queryForInt("select operattype from t_pafunction where functionid = 2"));
		}
	}

	public void testCreatedVoucherTypeIsFoundByCodeWithItsTable() throws AppException {
		IVoucherTypeBPO service = (IVoucherTypeBPO) context.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
		// Counting before create keeps the check independent of voucher types that other tests
		// have added.
		int before = service.findAllVchType().size();
		VoucherTypeDTO vchType = new VoucherTypeDTO();
		vchType.setVchcode("B28");
		vchType.setName("规则测试凭证");
		vchType.setTablecode("T_TEST_RULE_DATA");
		service.create(vchType);
		assertEquals(vchType.getVchtypeid(), service.findVchTypeByVchCode("B28").getVchtypeid());
		assertEquals(before + 1, service.findAllVchType().size());
		assertEquals("T_TEST_RULE_DATA", service.findVchTypeByID("" + vchType.getVchtypeid()).getTable().getTablecode());
		// 工作流定义还用着的凭证类型不能删除（80019），凭证类型留下
		jdbc().update("insert into t_wfdesc (wfdescid, vouchertype, name, state) values (9281, ?, '流程测试', 2)",
				new Object[] { new Integer(vchType.getVchtypeid()) });
		List vchTypes = new ArrayList();
		vchTypes.add(vchType);
		try {
			service.deleteVchType(vchTypes);
			fail("工作流用着的凭证类型被删除了");
		} catch (AppException e) {
			assertEquals("80019", e.getCode());
		}
		// The type can still be found after the refused delete.
		assertNotNull(service.findById("" + vchType.getVchtypeid()));
	}

	public void testVoucherTypeUpdatedByTableCodeKeepsItsTable() throws AppException {
		IVoucherTypeBPO service = (IVoucherTypeBPO) context.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
		VoucherTypeDTO vchType = new VoucherTypeDTO();
		vchType.setVchcode("B27");
		vchType.setName("改名测试凭证");
		vchType.setTablecode("T_TEST_RULE_DATA");
		service.create(vchType);
		// A serial rule row is inserted for the type before the update.
		jdbc().update("insert into t_paserialrule (serialruleid, vchtypeid, type, status, savenumber) values (9271, ?, 0, 0, 1)",
				new Object[] { new Integer(vchType.getVchtypeid()) });
		VoucherTypeDTO changed = new VoucherTypeDTO();
		changed.setVchtypeid(vchType.getVchtypeid());
		changed.setVchcode("B27");
		changed.setName("改名后的凭证");
		changed.setTablecode("T_TEST_RULE_DATA");
		// The update carries only the table code, not a table DTO, and the stored table must stay
		// T_TEST_RULE_DATA.
		service.update(changed);
		VoucherTypeDTO found = service.findVchTypeByID("" + vchType.getVchtypeid());
		assertEquals("改名后的凭证", found.getName());
		assertEquals("T_TEST_RULE_DATA", found.getTable().getTablecode());
	}

	public void testTopVoucherTypeWithSubTypesKeepsItsSubFlagWhenUpdated() throws AppException {
		IVoucherTypeBPO service = (IVoucherTypeBPO) context.getBean("fasp.pa.vouchertype.VoucherTypeBPOTx");
		VoucherTypeDTO top = new VoucherTypeDTO();
		top.setVchcode("B41");
		service.create(top);
		VoucherTypeDTO sub = new VoucherTypeDTO();
		sub.setVchcode("B4101");
		sub.setParent(top);
		// The sub-type is created with top as its parent; havesub on top must still be 1 after top
		// is read back and updated.
		service.create(sub);
		VoucherTypeDTO found = service.findVchTypeByID("" + top.getVchtypeid());
		found.setName("改名的上级凭证");
		service.update(found);
		assertEquals(1, jdbc().queryForInt("select havesub from t_pavouchertype where vchtypeid = ?",
				new Object[] { new Integer(top.getVchtypeid()) }));
	}
	/**
	 * 年初控制数自动切换（交易令 3，处理流程 3）：按匹配数据元找年初控制数后按模板记账；
	 * 匹配上年初控制数且基准科目余额不大于本次金额时，按冲销交易令 4 转余额
	 */
	public void testBudgetSwitchBillTypePostsItsVoucher() throws AppException {
		VoucherDTO voucher = new VoucherDTO();
		voucher.setBctypeid(3);
		voucher.setVchtypeid(1);
		voucher.setBillid(660001);
		voucher.setBillids("660001");
		voucher.setBillcode("SW-1");
		voucher.setAmt(new BigDecimal("300"));
		voucher.setAccountnode(AccountNode.get("3"));
		voucher.setTo(true);
		voucher.setBdgagency(1);
		IBcService bc = (IBcService) context.getBean("fasp.bc.BcServiceBPOTx");
		// The first save, bill type 3 for 300, gives one entry each on 9001 and 9003; the ctrlid
		// of the 9001 entry identifies the record that the later steps work on.
		bc.saveGLVoucher(voucher);
		assertEquals(1, jdbc().queryForInt("select count(*) from t_glrecord where billid = 660001 and account = 9001"));
		assertEquals(1, jdbc().queryForInt("select count(*) from t_glrecord where billid = 660001 and account = 9003"));
		int ctrlid = jdbc().queryForInt("select ctrlid from t_glrecord where billid = 660001 and account = 9001");

		// 指标录入终审记入该年初控制数（300 + 200），预算来源（基准科目）有余额 200
		voucher.setBctypeid(1);
		voucher.setAccountnode(AccountNode.get("2"));
		voucher.setBillid(660002);
		voucher.setBillids("660002");
		voucher.setAmt(new BigDecimal("200"));
		voucher.setToctrlid(ctrlid);
		voucher.setToctrltype(jdbc().queryForInt("select ctrltypeid from t_glrecord where billid = 660001 and account = 9001"));
		// With toctrlid set, bill type 1 posts 200 into that record: 300 + 200 = 500.
		bc.saveGLVoucher(voucher);
		// 正式指标 500 匹配上该年初控制数：记入它，冲销交易令冲回基准余额 200（500 + 500 - 200），改为正式指标的版本
		voucher.setBctypeid(3);
		voucher.setBillid(660003);
		voucher.setBillids("660003");
		voucher.setAmt(new BigDecimal("500"));
		// toctrlid is set back to 0, so this save reaches the record by matching rather than by
		// id; curbal must end at 800, not 1000.
		voucher.setToctrlid(0);
		voucher.setBdgversion(82);
		bc.saveGLVoucher(voucher);
		Map ctrl = jdbc().queryForMap("select bdgversion, curbal from t_glbdgctrl where ctrlid = " + ctrlid);
		assertEquals(82, ((Number) ctrl.get("bdgversion")).intValue());
		assertEquals(800, ((Number) ctrl.get("curbal")).intValue());
		// The 200 taken back appears as a dc 1 entry of 200 on 9001 for this record.
		assertEquals(200, jdbc().queryForInt("select amt from t_glrecord where ctrlid = " + ctrlid + " and account = 9001 and dc = 1"));
		// 控制记录的分录同样改为正式指标的版本
		assertEquals(0, jdbc().queryForInt("select count(*) from t_glrecord where ctrlid = " + ctrlid + " and bdgversion <> 82"));
	}

	/** 自动月结（Quartz 任务 BcAutoTransferPlan 的业务）：月度计划的余额由计划退回交易令 2 收回，按转入交易令 1 记成指标 */
	public void testAutoTransferPlanMovesMonthPlanBalance() throws AppException {
		// The control row 9101 is copied into the plan table so every column is filled, then
		// turned into month-1 plan 9201 on account 9002 with a balance of 300.
		jdbc().update("INSERT INTO t_glplanctrl SELECT * FROM t_glbdgctrl WHERE ctrlid = 9101");
		jdbc().update("UPDATE t_glplanctrl SET ctrlid = 9201, account = 9002, month = 1, billcode = 'JH-9201', curbal = 300, endbal = 300 WHERE ctrlid = 9101");
		((IBcAutoTransferPlanBO) context.getBean("bc.plan.BcAutoTransferPlanBOTx")).autoTransferPlan();
		// After the run the plan balance is 0, and a 9001 record with the plan's bill code holds
		// the 300.
		assertEquals(0, jdbc().queryForInt("select curbal from t_glplanctrl where ctrlid = 9201"));
		assertEquals(300, jdbc().queryForInt("select curbal from t_glbdgctrl where account = 9001 and billcode = 'JH-9201'"));
	}

	/** 一次删除多张没有处理流程的交易令（交易令 1）凭证：每一张的总账记录都删除 */
	public void testDeletingSeveralVouchersRemovesTheGLRecordsOfEach() throws AppException {
		IBcService bc = (IBcService) context.getBean("fasp.bc.BcServiceBPOTx");
		final List vouchers = new ArrayList();
		for (int billid = 880101; billid <= 880102; billid++) {
			VoucherDTO voucher = new VoucherDTO();
			voucher.setBctypeid(1);
			voucher.setVchtypeid(1);
			voucher.setBillid(billid);
			voucher.setBillids(String.valueOf(billid));
			voucher.setBillcode("ZB-" + billid);
			voucher.setAmt(new BigDecimal("100"));
			// 账户节点“支付”（字典项 3106），删除时按它读回凭证
			EnumItemDTO node = AccountNode.get("3");
			node.setItemid(3106);
			voucher.setAccountnode(node);
			voucher.setTo(true);
			voucher.setBdgagency(1);
			bc.saveGLVoucher(voucher);
			vouchers.add(voucher);
		}
		// Two vouchers with two ledger entries each give 4.
		assertEquals(4, jdbc().queryForInt("select count(*) from t_glrecord where billid in (880101, 880102)"));
		final IBCFront front = (IBCFront) context.getBean("bc.BCFrontBO");
		// Runs the delete in a TransactionTemplate; the checked AppException is wrapped in a
		// RuntimeException so the callback can throw it, and TransactionTemplate rolls back on a
		// RuntimeException.
		new TransactionTemplate((PlatformTransactionManager) context.getBean("transactionManager"))
				.execute(new TransactionCallback() {
					public Object doInTransaction(TransactionStatus status) {
						try {
							front.deleteGLVoucher(vouchers);
						} catch (AppException e) {
							throw new RuntimeException(e);
						}
						return null;
					}
				});
		assertEquals(0, jdbc().queryForInt("select count(*) from t_glrecord where billid in (880101, 880102)"));
	}

	/**
	 * 规则测试数据按列与常量的条件取出；含子查询的条件被拒绝
	 */
	public void testRuleTestDataFoundByPlainConditionOnly() throws AppException {
		IRuleTestService ruleTest = (IRuleTestService) context.getBean("ruletest.RuleTestServiceBOTx");
		// A condition made of column-equals-constant tests, or of between, is accepted; each
		// matches the one row with billid 1 and vchtypeid 3001.
		assertEquals(1, ruleTest.getTestData("vchtypeid = 3001 and billid = 1").size());
		assertEquals(1, ruleTest.getTestData("billid between 1 and 1 and vchtypeid = 3001").size());
		try {
			// A condition with a subquery is refused with code "0".
			ruleTest.getTestData("billid in (select billid from t_test_rule_data)");
			fail("a condition with a subquery must be refused");
		} catch (AppException e) {
			assertEquals("0", e.getCode());
		}
	}

}
