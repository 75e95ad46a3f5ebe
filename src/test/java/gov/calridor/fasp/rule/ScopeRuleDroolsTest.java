/*
 * Tests the rule services through their transactional beans. Scope rules are built as one main
 * rule, one sub rule and one item, then matched and filtered against voucher maps; match types are
 * listed by scope; rules are exported and re-imported, including a malformed import file and a
 * rule whose sort was deleted before import. Data check rules are updated in place, and
 * print-template parameters are replaced on update. The static context and the database are
 * shared, so rules created with ruletypeid 11 by one test are counted by another, and the sort
 * test deletes its own rule in a finally block.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.pa.rpt.rptmanager.bpo.IPaReportManagerBPO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportDTO;
import gov.calridor.fasp.pa.rpt.rptmanager.dto.PaReportParameterDTO;
import gov.calridor.fasp.rule.datacheck.bpo.IDataCheckRuleBPO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuMatchTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 范围规则（/RULE/ScopeRuleService）：规则在 Drools 规则库里计算，billid>=10 的规则匹配 12、不匹配 5；
 * 规则元素的匹配方式按适用范围列出（/RULE/RuFieldService）；范围规则导出后再导入（/RULE/ImportExportService），
 * 本地没有的规则分类随导入新建，规则挂到新建的分类上；修改后的数据校验规则在其类别下替换原规则（/RULE/DataCheckRuleService）；
 * 凭证打印模板的参数保存在模板下，修改时换成新的参数（/PA/PaReportManagerService）。
 */
public class ScopeRuleDroolsTest extends TestCase {

	private static ApplicationContext context;

	protected void setUp() {
		if (context == null)
			context = RootContext.get();
	}

	/**
	 * Keys use the lower-case field name while rules name the element in upper case, and the tests
	 * expect matches across that difference.
	 */
	private static Map voucher(int billid) {
		Map voucher = new HashMap();
		voucher.put("billid", new Integer(billid));
		return voucher;
	}

	/** 建一条“元素 >= 基准值”的范围规则，返回规则ID */
	private static int createRule(int ruletypeid, String elementcode, String basevalue) throws AppException {
		return createRule(ruletypeid, elementcode, 1, basevalue);
	}

	/**
	 * Nests one item in one sub rule in one main rule on T_TEST_RULE_DATA, and returns the id that
	 * createScopeRule assigns.
	 */
	private static int createRule(int ruletypeid, String elementcode, int matchtypeid, String basevalue) throws AppException {
		RuScopeItemDTO item = new RuScopeItemDTO();
		item.setElementcode(elementcode);
		item.setIsinclude(1);
		item.setMatchtypeid(matchtypeid);
		item.setBasevalue(basevalue);
		RuScopeSubDTO sub = new RuScopeSubDTO();
		sub.setScopesubname(elementcode);
		Set items = new HashSet();
		items.add(item);
		sub.setScopeitemset(items);
		RuScopeMainDTO main = new RuScopeMainDTO();
		main.setScoperulename(elementcode + ">=" + basevalue);
		main.setRuletypeid(ruletypeid);
		main.setTablecode("T_TEST_RULE_DATA");
		Set subs = new HashSet();
		subs.add(sub);
		main.setScopesubruleset(subs);
		IScopeRuleCfgService cfg = (IScopeRuleCfgService) context.getBean("fasp.rule.ScopeRuleCfgBPOTx");
		return cfg.createScopeRule(main);
	}

	public void testScopeRuleIsEvaluatedOnDrools() throws AppException {
		int ruleid = createRule(2, "BILLID", "10");

		IScopeRuleService service = (IScopeRuleService) context.getBean("fasp.rule.ScopeRuleServiceBPOTx");
		// 12 >= 10 matches and 5 does not, so filtering [5, 12] keeps only the map with billid 12.
		assertTrue(service.isMatchingEx(ruleid, voucher(12), "T_TEST_RULE_DATA"));
		assertFalse(service.isMatchingEx(ruleid, voucher(5), "T_TEST_RULE_DATA"));
		List vouchers = new ArrayList();
		vouchers.add(voucher(5));
		vouchers.add(voucher(12));
		List matched = service.doFilterByScopeRuleEx(ruleid, vouchers, "T_TEST_RULE_DATA");
		assertEquals(1, matched.size());
		assertEquals(new Integer(12), ((Map) matched.get(0)).get("billid"));
		try {
			// Adding 100000 produces an id with no rule behind it, which must raise code 90011
			// rather than return a result.
			service.isMatchingEx(ruleid + 100000, voucher(12), "T_TEST_RULE_DATA");
			fail("不存在的规则也计算了");
		} catch (AppException e) {
			assertEquals("90011", e.getCode());
		}
	}

	/** 匹配方式 10（为空）：没有取值的凭证匹配，取值为 0 的不匹配 */
	public void testIsNullRuleMatchesOnlyAMissingValue() throws AppException {
		// Match type 10 takes no base value, so null is passed.
		int ruleid = createRule(2, "VCHTYPEID", 10, null);
		IScopeRuleService service = (IScopeRuleService) context.getBean("fasp.rule.ScopeRuleServiceBPOTx");
		assertTrue(service.isMatchingEx(ruleid, voucher(7), "T_TEST_RULE_DATA"));
		Map voucher = voucher(8);
		// A vchtypeid of 0 is a value that is present, so the is-null rule must not match this
		// map.
		voucher.put("vchtypeid", new Integer(0));
		assertFalse(service.isMatchingEx(ruleid, voucher, "T_TEST_RULE_DATA"));
	}

	public void testMatchTypesAreListedByScope() throws AppException {
		IRuFieldService service = (IRuFieldService) context.getBean("fasp.rule.RuFieldBPOTx");
		// Every type returned for scope 1 must report scope 1, and the unfiltered list must be
		// longer, so the filter actually removes types.
		List forCodes = service.findRuMatchType(1);
		assertFalse(forCodes.isEmpty());
		for (int i = 0; i < forCodes.size(); i++)
			assertEquals(1, ((RuMatchTypeDTO) forCodes.get(i)).getMatchtypeappscope());
		assertTrue(service.findRuMatchType().size() > forCodes.size());
	}

	public void testExportedRulesImportAgain() throws AppException {
		createRule(11, "BILLID", "20");
		createRule(11, "AMT", "100");
		IImportExportBPO service = (IImportExportBPO) context.getBean("fasp.rule.ImportExportBPOTx");
		// importConfigXml takes boxed bytes, so the exported array is copied element by element.
		byte[] xml = service.exportConfigXML();
		Byte[] bytes = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			bytes[i] = new Byte(xml[i]);
		service.importConfigXml(bytes);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Still exactly 2 rules of type 11 after the re-import, so importing existing rules does
		// not add copies.
		assertEquals(2, jdbc.queryForInt("SELECT COUNT(*) FROM t_ruscopemain WHERE ruletypeid = 11"));
	}

	/** 导入文件的表名不是导出的 DTO 类（java.util.ArrayList）：不建这个类的对象，导入报文件结构错误 */
	public void testImportOfATableNamedAfterAListClassIsRefused() {
		// The table name is a JDK list class rather than an exported DTO, so the import must fail
		// with the file-structure message instead of building that class.
		byte[] xml = "<tables><table name=\"java.util.ArrayList\"><record/></table></tables>".getBytes();
		Byte[] bytes = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			bytes[i] = new Byte(xml[i]);
		try {
			((IImportExportBPO) context.getBean("fasp.rule.ImportExportBPOTx")).importConfigXml(bytes);
			fail("导入了 java.util.ArrayList");
		} catch (AppException e) {
			assertEquals("导入文件结构错误！", e.getMessageNoCode());
		}
	}

	public void testImportedRuleJoinsTheSortCreatedForIt() throws AppException {
		RuSortDTO sort = new RuSortDTO();
		sort.setRusortname("导入的分类");
		int sortid = ((IScopeRuleSortService) context.getBean("fasp.rule.ScopeRuleSortBPOTx")).createScopeRuleSort(sort);
		int ruleid = createRule(11, "BILLID", "30");
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		jdbc.update("UPDATE t_ruscopemain SET rusortid = ? WHERE scoperuleid = ?",
				new Object[] { new Integer(sortid), new Integer(ruleid) });
		IImportExportBPO service = (IImportExportBPO) context.getBean("fasp.rule.ImportExportBPOTx");
		byte[] xml = service.exportConfigXML();
		// The sort is deleted after the export, so the import has to create a sort for the rule to
		// join.
		jdbc.update("DELETE FROM t_rusort WHERE rusortid = ?", new Object[] { new Integer(sortid) });
		Byte[] bytes = new Byte[xml.length];
		for (int i = 0; i < xml.length; i++)
			bytes[i] = new Byte(xml[i]);
		try {
			service.importConfigXml(bytes);
			// Reads the sort id the imported rule now carries and checks that a sort with that id
			// exists.
			int imported = jdbc.queryForInt("SELECT rusortid FROM t_ruscopemain WHERE scoperuleid = ?",
					new Object[] { new Integer(ruleid) });
			assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM t_rusort WHERE rusortid = ?",
					new Object[] { new Integer(imported) }));
		} finally {
			((IScopeRuleCfgService) context.getBean("fasp.rule.ScopeRuleCfgBPOTx")).deleteScopeRule(ruleid);
		}
	}

	public void testUpdatedDataCheckRuleReplacesTheOldOneInItsCategory() throws AppException {
		IDataCheckRuleBPO service = (IDataCheckRuleBPO) context.getBean("fasp.rule.DataCheckRuleBPOTx");
		DataCheckRuleDTO category = new DataCheckRuleDTO();
		category.setTablecode("T_TEST_DATACHECK");
		category.setName("校验类别");
		category.setDatacheckrulesubset(new HashSet());
		service.createCls(category);
		DataCheckRuleSubDTO rule = new DataCheckRuleSubDTO();
		// createCls fills the category id into the DTO it was given, and create does the same for
		// the rule id read below.
		rule.setDatacheckruleid(category.getDatacheckruleid());
		rule.setCode("01");
		rule.setName("原规则");
		service.create(rule, null);
		DataCheckRuleSubDTO changed = new DataCheckRuleSubDTO();
		// Reusing the sub id makes update replace the rule, so the category still holds one rule,
		// now with the new name.
		changed.setDatacheckrulesubid(rule.getDatacheckrulesubid());
		changed.setDatacheckruleid(category.getDatacheckruleid());
		changed.setCode("01");
		changed.setName("改后的规则");
		service.update(changed, null);
		Set rules = service.findCls(category.getDatacheckruleid()).getDatacheckrulesubset();
		assertEquals(1, rules.size());
		assertEquals("改后的规则", ((DataCheckRuleSubDTO) rules.iterator().next()).getName());
	}

	private static PaReportParameterDTO parameter(String code, String value) {
		// The name is set to the code, so each parameter is identified by its code alone.
		PaReportParameterDTO parameter = new PaReportParameterDTO();
		parameter.setCode(code);
		parameter.setName(code);
		parameter.setValue(value);
		return parameter;
	}

	public void testReportParametersStayUnderTheirReport() throws AppException {
		IPaReportManagerBPO service = (IPaReportManagerBPO) context.getBean("fasp.pa.rpt.PaReportManagerBPOTx");
		PaReportDTO report = new PaReportDTO();
		report.setVchtypeid(new Integer(3001));
		List parameters = new ArrayList();
		parameters.add(parameter("AGENCY", "1"));
		parameters.add(parameter("YEAR", "2010"));
		service.createOrUpdateReport(report, parameters);
		assertEquals(2, service.findReportByVchtypeid(new Integer(3001)).getParames().size());

		parameters = new ArrayList();
		parameters.add(parameter("MONTH", "1"));
		// Updating the found report with one parameter must drop the earlier two, leaving only
		// MONTH.
		service.createOrUpdateReport(service.findReportByVchtypeid(new Integer(3001)), parameters);
		PaReportDTO found = service.findReportByVchtypeid(new Integer(3001));
		assertEquals(1, found.getParames().size());
		assertEquals("MONTH", ((PaReportParameterDTO) found.getParames().iterator().next()).getCode());
	}
}
