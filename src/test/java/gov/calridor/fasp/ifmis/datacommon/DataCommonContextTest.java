/*
 * Runs the data-collection beans against one shared Spring setup: setUp builds, on its first run
 * only, an empty StaticWebApplicationContext whose parent is RootContext.get(), and registers it
 * in a MockServletContext as the root web context. Most tests reach the beans through the call
 * helper, which sends serviceId, method and params to a fresh ComponentServlet bound to that
 * servlet context and returns the reply's "result" object. Other tests use a JdbcTemplate on the
 * "dataSource" bean to seed rows before a call and to check rows after it. The newForm and
 * addColumn helpers build collection tables through the same services. tearDown clears the
 * thread's user and MultiDataSource state, so tests that log in as admin do not affect later
 * tests.
 */
package gov.calridor.fasp.ifmis.datacommon;

import gov.calridor.fasp.RootContext;

import com.zenmelin.framework.portal.component.ComponentServlet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.auditdef.bo.DCAuditDefBO;
import gov.calridor.fasp.ifmis.datacommon.auditdef.dto.DCAuditDefUtil;
import gov.calridor.fasp.ifmis.datacommon.backupcompare.bo.DataCompareBO;
import gov.calridor.fasp.ifmis.datacommon.collecttask.bo.DCCollectTaskBO;
import gov.calridor.fasp.ifmis.datacommon.fillform.dao.BaseFormDAO;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.DCOtherFormService;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dao.TablesDefineDAO;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

/**
 * 012 数据大集中：根容器中本部分的bean、采集任务的状态规则、门户组件服务的入口。
 */
public class DataCommonContextTest extends TestCase {

	/** 页面组件 servlet 从 ServletContext 取的 web 容器：根容器（RootContext，与其他测试共用）之下的空容器 */
	private static StaticWebApplicationContext context;

	/**
	 * Holds the child context under the root-web-context attribute; every ComponentServlet in
	 * these tests is initialised with it, which is how the servlet finds the beans.
	 */
	private static MockServletContext servletContext;

	/**
	 * Both fields are static, so the context is built once per JVM and reused by every test.
	 * setParent comes before refresh so the child is refreshed with the root beans already
	 * visible; the child defines no beans of its own, so every getBean on it falls through to
	 * RootContext.
	 */
	protected void setUp() {
		if (context == null) {
			MockServletContext sc = new MockServletContext();
			StaticWebApplicationContext ctx = new StaticWebApplicationContext();
			ctx.setServletContext(sc);
			ctx.setParent(RootContext.get());
			ctx.refresh();
			// The servlet looks up its web context under
			// WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE; without this attribute
			// the ComponentServlet instances below could not reach any bean.
			sc.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, ctx);
			servletContext = sc;
			context = ctx;
		}
	}

	/** 以用户登录的测试：本线程回到未登录、缺省数据源 */
	protected void tearDown() {
		// JUnit 3 runs tearDown even when the test fails, so a login left by divisionUser or the
		// Excel test is always cleared from the thread here.
		SecureUtil.removeCurrentUser();
		MultiDataSource.cleanupUserContext();
	}

	/**
	 * Only names starting with "dc." or "datacommon" are counted. Each getBean goes through the
	 * child context, so a bean that cannot be built fails the test with its own name as the
	 * message.
	 */
	public void testEachBeanOfThePartIsCreated() {
		String[] names = RootContext.get().getBeanDefinitionNames();
		List ours = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			if (names[i].startsWith("dc.") || names[i].startsWith("datacommon")) {
				ours.add(names[i]);
				assertNotNull(names[i], context.getBean(names[i]));
			}
		}
		// 20 个DAO、3 个工具、20 个BO及其事务代理、22 个组件服务
		assertEquals(85, ours.size());
		// The later tests cast the datacommon.*Tx beans to BO classes, so this checks that such a
		// bean can be cast to its BO type.
		assertTrue(context.getBean("datacommon.DCAuditDefBOTx") instanceof DCAuditDefBO);
		// 组件服务每次新建
		Object service = context.getBean("datacommon_otherform_service");
		assertTrue(service instanceof DCOtherFormService);
		// assertNotSame compares identity, so a service defined as a singleton would fail here.
		assertNotSame(service, context.getBean("datacommon_otherform_service"));
	}

	/**
	 * 子任务须先下达才能接受；有子任务未完成时主任务不能完成
	 */
	public void testCollectTaskStateRules() throws Exception {
		ApplicationContext ctx = context;
		DCCollectTaskBO bo = (DCCollectTaskBO) ctx.getBean("datacommon.DCCollectTaskBOTx");
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) ctx.getBean("dataSource"));
		// Clears rows left by earlier runs. The single-row queryForObject calls below throw if
		// T-STATE matches more than one row.
		jdbc.update("delete from t_dctask where taskno='T-STATE'");

		Map main = new HashMap();
		main.put("collecttaskid", "T-STATE");
		main.put("collecttaskname", "状态规则任务");
		main.put("proitemid", "32");
		assertEquals(1, bo.saveMainData(main));
		// The main task is the T-STATE row with no superitemid; its son rows point to it through
		// superitemid.
		String mainId = (String) jdbc.queryForObject("select itemid from t_dctask where taskno='T-STATE' and superitemid is null", String.class);
		// Once a task with this name is saved, isVal with that name returns 1.
		assertEquals(1, bo.isVal(null, "状态规则任务", "X"));

		Map son = new HashMap();
		son.put("superitemid", mainId);
		son.put("taskstate", "2");
		son.put("agencystr", "3201,3202");
		// agencystr lists two agency codes, so two son rows are created and the count 2 is
		// returned.
		assertEquals(2, bo.insertSonData(son));
		bo.updateTaskStateDo(mainId);
		// After updateTaskStateDo the main row's taskstatus is read back as "5", and isedit then
		// returns 0 for it. The servlet test below gets 1 for an unknown id.
		assertEquals("5", jdbc.queryForObject("select taskstatus from t_dctask where itemid=?", new Object[] { mainId }, String.class));
		assertEquals(0, bo.isedit(mainId));

		// tagarea holds the agency code that each son row was created for.
		String sonId = (String) jdbc.queryForObject("select itemid from t_dctask where superitemid=? and tagarea='3201'",
				new Object[] { mainId }, String.class);
		// doValidate(code, id) returns 1 when the step named by code is allowed for that task and
		// 0 when it is not. The assertion messages name the step each code stands for here.
		assertEquals("新建的子任务不能接受", 0, bo.doValidate("1", sonId));
		assertEquals("新建的子任务可以下达", 1, bo.doValidate("4", sonId));
		// Sets the son's status to "3", and the third argument adds a senddate assignment. After
		// this the accept check on the same son flips from 0 to 1.
		bo.updateTaskState(sonId, "3", "senddate='20261217'");
		assertEquals("已下达的子任务可以接受", 1, bo.doValidate("1", sonId));
		assertEquals("子任务未完成时主任务不能完成", 0, bo.doValidate("3", mainId));
		// Marks every son of the main task "1" with plain SQL, bypassing the BO, so the completion
		// check on the main task now sees no unfinished son.
		jdbc.update("update t_dctask set taskstatus='1' where superitemid=?", new Object[] { mainId });
		assertEquals(1, bo.doValidate("3", mainId));
	}

	/**
	 * 入口按serviceId创建服务、以params调用m(HashMap)方法并写出JSON应答；未知方法给出错误
	 */
	public void testComponentServletCallsServiceMethod() throws Exception {
		ComponentServlet servlet = new ComponentServlet();
		// MockServletConfig carries the shared servletContext, so init can find the web context
		// registered in setUp.
		servlet.init(new MockServletConfig(servletContext));

		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/portal/component");
		request.addParameter("serviceId", "datacommon_collecttask_service");
		request.addParameter("method", "isedit");
		// params is a JSON object, and itemid names no task. isedit returns 1 for it, against the
		// 0 seen for a main task with sons.
		request.addParameter("params", "{\"itemid\":\"no-such-task\"}");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		assertEquals(200, response.getStatus());
		JSONObject answer = new JSONObject(response.getContentAsString());
		// The servlet wraps the method's return under "result"; here that is a map holding the
		// isedit value.
		assertEquals(1, answer.getJSONObject("result").getInt("isedit"));

		request = new MockHttpServletRequest(servletContext, "POST", "/portal/component");
		request.addParameter("serviceId", "datacommon_collecttask_service");
		request.addParameter("method", "noSuchMethod");
		response = new MockHttpServletResponse();
		servlet.service(request, response);
		// An unknown method gives HTTP 500 and a top-level "error" text that names the method. The
		// call helper instead expects a "result" object without an "error" key.
		assertEquals(500, response.getStatus());
		assertTrue(new JSONObject(response.getContentAsString()).getString("error").indexOf("noSuchMethod") != -1);
	}

	/**
	 * 保存采集表：主键取序列表达式，级次取系统参数dc_levelno，创建时间由数据库生成，其余列按表头顺序取行中的值
	 */
	public void testSaveFormBindsRowValuesInColumnOrder() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		// The table is created only if absent, and the delete empties it, so queryForMap below
		// sees exactly one row (it throws on zero or several).
		jdbc.execute("create table if not exists T_DCFORM_TEST_SAVE (ITEMID VARCHAR2(50), NAME VARCHAR2(50), AMT NUMBER(18,2), LEVELNO NUMBER(2), CREATETIME VARCHAR2(30))");
		jdbc.update("delete from T_DCFORM_TEST_SAVE");
		FormDTO table = new FormDTO();
		table.setTablecode("T_DCFORM_TEST_SAVE");
		table.setPrimarykey("ITEMID");
		List columns = new ArrayList();
		List heads = new ArrayList();
		// The heads get itemids "1" to "5" in the same order as the column codes, so the insert
		// binds values in this order.
		String[] codes = { "ITEMID", "NAME", "AMT", "LEVELNO", "CREATETIME" };
		for (int i = 0; i < codes.length; i++) {
			FormColumnDTO column = new FormColumnDTO();
			column.setColumncode(codes[i]);
			columns.add(column);
			FormHeadDTO head = new FormHeadDTO();
			head.setItemid(String.valueOf(i + 1));
			head.setColumncode(codes[i]);
			heads.add(head);
		}
		// The row has no ITEMID or CREATETIME, and its LEVELNO of "9" is expected to be ignored.
		// The assertion of 2 below therefore depends on the dc_levelno parameter in the test
		// database.
		Map row = new HashMap();
		row.put("NAME", "甲");
		row.put("AMT", "12.5");
		row.put("LEVELNO", "9");
		List rows = new ArrayList();
		rows.add(row);
		((BaseFormDAO) context.getBean("dc.BaseFormDAO")).saveForm(new FormInfoDTO(table, columns, heads), rows);

		Map saved = jdbc.queryForMap("select * from T_DCFORM_TEST_SAVE");
		assertEquals("甲", saved.get("NAME"));
		// AMT goes in as the text "12.5" and comes back as a Number; the 0.001 tolerance absorbs
		// decimal-to-double conversion.
		assertEquals(12.5, ((Number) saved.get("AMT")).doubleValue(), 0.001);
		assertEquals(2, ((Number) saved.get("LEVELNO")).intValue());
		assertNotNull(saved.get("ITEMID"));
		assertNotNull(saved.get("CREATETIME"));
	}

	/**
	 * 审核条件只接受规定的运算符与连接符
	 */
	public void testAuditConditionRejectsUnknownOperator() throws Exception {
		// Two conditions: the second joins with "or" and uses "like", so both are in the accepted
		// sets and the list has size 2.
		assertEquals(2, DCAuditDefUtil.whereExp2ConditionList(
				"[{\"column\":\"A\",\"operator\":\"=\",\"value\":\"1\"},{\"logic\":\"or\",\"column\":\"B\",\"operator\":\"like\",\"value\":\"x\"}]").size());
		try {
			// "=1 or 1" is not an accepted operator, so an AppException is expected. If none is
			// thrown, fail raises AssertionFailedError, which this catch does not swallow.
			DCAuditDefUtil.whereExp2ConditionList("[{\"column\":\"A\",\"operator\":\"=1 or 1\",\"value\":\"1\"}]");
			fail("运算符不在规定之内");
		} catch (AppException e) {
			// 期望
		}
	}
	/**
	 * 数据采集的主流程经门户组件：定义两列的采集表、任务分类与主任务、下达两地区、填报两行、
	 * 审核(超限的单位不通过)、备份后改数、备份与当前数据对比出差异
	 */
	public void testCollectFlowFromFormDefineToBackupCompare() throws Exception {
		// newForm returns the generated table code, which later calls use as tableCode, lform,
		// rform and the backup table list.
		String table = newForm("人员表");
		addColumn(table, "XM", "姓名", "singlelinetext");
		JSONObject columns = addColumn(table, "RS", "人数", "number");
		// 默认列 ITEMID、BDGAGENCY、TASKID 加两列
		assertEquals(5, columns.getJSONObject("columnQree").getJSONArray("rows").length());

		// The new class's ITEMID is taken from the first row of the returned dataList, so this
		// relies on the new class being listed first.
		String classId = call("datacommon_taskclassification_service", "saveTaskClassification",
				"{\"form.name\":\"流程测试分类\",\"form.levelno\":\"2\",\"form.product\":\"TPMS\"}").getJSONArray("dataList").getJSONObject(0).getString("ITEMID");
		JSONObject main = call("datacommon_collecttask_service", "saveMainData", "{\"collecttaskid\":\"T-FLOW\",\"collecttaskname\":\"流程测试任务\","
				+ "\"taskclassid\":\"" + classId + "\",\"levelno\":\"2\",\"proitemid\":\"1\",\"isbenji\":\"1\"}");
		String taskId = main.getJSONArray("maintaskList").getJSONObject(0).getString("ITEMID");
		// agencystr "2,3" creates one son task per agency, so flag is 2.
		assertEquals(2, call("datacommon_collecttask_service", "insertSonData", "{\"superitemid\":\"" + taskId
				+ "\",\"taskstate\":\"2\",\"agencystr\":\"2,3\"}").getInt("flag"));

		// Two rows for the same task: agency 2 with RS 12 and agency 3 with RS 7. These values
		// drive the audit and compare checks.
		String rows = "{\"tableCode\":\"" + table + "\",\"datas\":[{\"BDGAGENCY\":2,\"TASKID\":\"" + taskId + "\",\"XM\":\"张三\",\"RS\":12},"
				+ "{\"BDGAGENCY\":3,\"TASKID\":\"" + taskId + "\",\"XM\":\"李四\",\"RS\":7}]}";
		call("datacommon_otherform_service", "saveOtherForm", rows);
		// The rule compares ${RS} with 10, grouped by BDGAGENCY. grouping is itself a JSON string
		// inside the JSON params, hence the triple-escaped quotes.
		call("datacommon_auditdefadd_service", "saveAudit", "{\"name\":\"人数不超过10\",\"lform\":\"" + table + "\",\"lfield\":\"${RS}\",\"operator\":\"5\","
				+ "\"rform\":\"" + table + "\",\"rfield\":\"10\",\"grouping\":\"[{\\\"left\\\":\\\"BDGAGENCY\\\",\\\"right\\\":\\\"BDGAGENCY\\\"}]\","
				+ "\"explain\":\"每单位不超过10人\",\"sortIndex\":\"91\",\"product\":\"TPMS\",\"agencyenabled\":\"true\",\"tableCodes\":\"" + table + "\"}");
		// The prefix is completed with an agency id and the closing brace, e.g. audit + "2}"
		// audits agency 2 only.
		String audit = "{\"taskId\":\"" + taskId + "\",\"tableCode\":\"" + table + "\",\"bdgAgencyId\":";
		// Agency 2 (RS 12) gives one failing row with leftValue 12; agency 3 (RS 7) gives none.
		JSONArray failed = call("datacommon_otherform_service", "dataAudit", audit + "2}").getJSONArray("dataList");
		assertEquals(1, failed.length());
		assertEquals(12, failed.getJSONObject(0).getInt("leftValue"));
		assertEquals(0, call("datacommon_otherform_service", "dataAudit", audit + "3}").getJSONArray("dataList").length());

		// Backs up both agencies' rows of the table before the data is changed.
		assertTrue(call("datacommon_databackup_service", "doBackup", "{\"agencys\":[\"2\",\"3\"],\"tables\":[\"" + table
				+ "\"],\"menuId\":\"0\",\"backupType\":\"1\"}").getBoolean("success"));
		// replaceAll changes every "12" in the JSON text, not only the RS value, so this relies on
		// no table code or task id in the string containing "12". Afterwards agency 2 holds RS 9.
		call("datacommon_otherform_service", "saveOtherForm", rows.replaceAll("12", "9"));
		// max(backupid) picks the latest backup of this table, which is the one just made.
		String backupId = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource")).queryForObject(
				"select max(backupid) from t_dctablebackup where formmodel=?", new Object[] { table }, String.class).toString();
		// Because the text starts with "[", call sends it as positional "args": backup id,
		// "currentdata", the agency list and two "0" flags.
		JSONObject compare = call("datacommon_datacompare_service", "compareData", new JSONArray(new Object[] { backupId, "currentdata",
				new JSONArray(new Object[] { "2", "3" }), "0", "0" }).toString());
		assertTrue(compare.getBoolean("success"));
		// rs0 holds the backed-up value 12 and rs1 the current value 9 for the first compared row.
		assertEquals(12, compare.getJSONArray("rs0").getJSONObject(0).getInt("RS"));
		assertEquals(9, compare.getJSONArray("rs1").getJSONObject(0).getInt("RS"));
	}

	/**
	 * 采集表的两条列公式保存后读回；任务树按状态名列出子任务，上报(6)写入上报日期；
	 * 审核定义按左表查找；处室的单位分组列出全部单位及所选单位
	 */
	public void testRulesTaskReportAuditSearchAndOfficeGroup() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
		String table = newForm("公式表");
		String[] cols = { "DJ", "SL", "JE" };
		for (int i = 0; i < cols.length; i++) {
			addColumn(table, cols[i], cols[i], "number");
		}
		// Shared prefix for both rules; ruleId "0" makes each save create a new rule for the
		// table.
		String rule = "{\"ruleId\":\"0\",\"formRule.tablecode\":\"" + table + "\",\"formRule.exptype\":\"0\",";
		// Two formulas on the same table: JE from DJ*SL and SL from JE/DJ, ordered 1 and 2.
		call("datacommon_formdefine_service", "saveRule", rule + "\"formRule.name\":\"金额\",\"formRule.columncode\":\"JE\",\"formRule.userinner\":\"DJ*SL\",\"formRule.ordernum\":\"1\"}");
		call("datacommon_formdefine_service", "saveRule", rule + "\"formRule.name\":\"数量\",\"formRule.columncode\":\"SL\",\"formRule.userinner\":\"JE/DJ\",\"formRule.ordernum\":\"2\"}");
		JSONArray rules = call("datacommon_formdefine_service", "loadRule", "{\"tableCode\":\"" + table + "\"}").getJSONArray("ruleList");
		assertEquals(2, rules.length());
		// Each column name in userinner is stored as a ${column('…')} call, e.g. DJ*SL becomes
		// ${column('DJ')}*${column('SL')}. The first returned rule is expected to be the JE one.
		assertEquals("${column('DJ')}*${column('SL')}", rules.getJSONObject(0).getString("innerexpression"));

		call("datacommon_taskclassification_service", "saveTaskClassification",
				"{\"form.name\":\"上报分类\",\"form.levelno\":\"2\",\"form.product\":\"TPMS\",\"form.tasktype\":\"120501\"}");
		// The class is found by name, so queryForObject needs that name to be unique in
		// t_dctaskclassification.
		String classId = (String) jdbc.queryForObject("select itemid from t_dctaskclassification where name='上报分类'", String.class);
		call("datacommon_collecttask_service", "saveMainData", "{\"collecttaskid\":\"T-REPORT\",\"collecttaskname\":\"上报任务\",\"taskclassid\":\"" + classId
				+ "\",\"levelno\":\"2\",\"proitemid\":\"32\"}");
		String mainId = (String) jdbc.queryForObject("select itemid from t_dctask where taskno='T-REPORT' and superitemid is null", String.class);
		call("datacommon_collecttask_service", "insertSonData", "{\"superitemid\":\"" + mainId + "\",\"taskstate\":\"2\",\"agencystr\":\"3201,3202\"}");
		String sonId = (String) jdbc.queryForObject("select itemid from t_dctask where superitemid=? and tagarea='3201'", new Object[] { mainId }, String.class);
		// Moves the 3201 son from state "2" to "6". The reply's projectTree rows are arrays, and
		// cell 9 of the first row must hold the status name shown below.
		JSONArray tree = call("datacommon_taskbase_service", "changeStatus", "{\"taskid\":\"" + sonId
				+ "\",\"startstate\":\"2\",\"taskstatus\":\"6\",\"proitemid\":\"3201\",\"taskTypeCode\":\"1\"}").getJSONObject("projectTree").getJSONArray("rows");
		assertEquals("已上报", tree.getJSONArray(0).getString(9));
		// queryForObject returns null for a null column, so assertNotNull checks that the step
		// wrote reportdate.
		assertNotNull(jdbc.queryForObject("select reportdate from t_dctask where itemid=?", new Object[] { sonId }, String.class));

		call("datacommon_auditdefadd_service", "saveAudit", "{\"name\":\"金额不超过100\",\"lform\":\"" + table + "\",\"lfield\":\"${JE}\",\"operator\":\"5\",\"rform\":\""
				+ table + "\",\"rfield\":\"100\",\"grouping\":\"[{\\\"left\\\":\\\"BDGAGENCY\\\",\\\"right\\\":\\\"BDGAGENCY\\\"}]\",\"explain\":\"单位金额\",\"sortIndex\":\"93\",\"product\":\"TPMS\",\"agencyenabled\":\"true\",\"tableCodes\":\"" + table + "\"}");
		// searchData filters by the left table, and only one audit definition uses this new table.
		assertEquals(1, call("datacommon_auditdef_service", "searchData", "{\"audit_ltable\":\"" + table + "\"}").getJSONArray("auditList").length());

		// Creates a group for agencies "2,3"; max(usercode) then picks the newest group of that
		// name when earlier runs left others.
		call("datacommon_officesrule_service", "saveUserGroup", "{\"bdgagency\":\"2,3\",\"username\":\"一处单位\",\"status\":\"0\"}");
		String userCode = (String) jdbc.queryForObject("select max(usercode) from t_dcformmodelusergroup where username='一处单位'", String.class);
		JSONObject group = call("datacommon_officesrule_service", "getBdgagencyData", "{\"userCode\":\"" + userCode + "\",\"menuid\":\"0\"}");
		// checkBdgagency lists the two chosen agencies, while result rows list the full agency
		// list, which is expected to be non-empty.
		assertEquals(2, group.getJSONArray("checkBdgagency").length());
		assertTrue(group.getJSONObject("result").getJSONArray("rows").length() > 0);
	}

	/** 处室规则页列出有权限的处室及其用户（数据元 USERID：organtype、organid 为该处室的用户） */
	public void testOfficeRulesPageListsDivisionUsers() throws Exception {
		// divisionUser seeds the division user and logs in admin on this thread before the page
		// loads.
		JSONObject page = call("datacommon_officesrule_service", "loadComponent", divisionUser());
		assertEquals("1", page.getString("result"));
		assertUserUnderDivision(page.getJSONArray("userData"));
	}

	/** 权限页的处室树：之前在事务中查过单位（单位规则页）也只列处室及其用户（字典的临时表按事务清空） */
	public void testPermissionPageAfterAgencyLookup() throws Exception {
		String params = divisionUser();
		// Both pages run on the same thread and login, so whatever the agency page leaves behind
		// is present when the permission page loads.
		call("datacommon_agencyrule_service", "loadComponent", params);
		assertUserUnderDivision(call("datacommon_permission_service", "loadComponent", params).getJSONArray("userlist"));
	}

	/** 任务分类的汇总SQL（CLOB）保存后随分类列表读回 */
	public void testTaskClassSummarySql() throws Exception {
		call("datacommon_taskclassification_service", "saveTaskClassification", "{\"form.name\":\"汇总分类\",\"form.levelno\":\"2\",\"form.product\":\"TPMS\"}");
		// jdbc() builds a new JdbcTemplate on each call; all of them use the same dataSource bean.
		String id = (String) jdbc().queryForObject("select itemid from t_dctaskclassification where name='汇总分类'", String.class);
		// saveTsql replies with the whole class list, so the loop picks out this class's row. If
		// the row is missing, tsql stays null and the equals check fails.
		JSONArray list = call("datacommon_taskclassification_service", "saveTsql", "{\"itemid\":\"" + id
				+ "\",\"expStr\":\"select sum(RS) from T_X\",\"product\":\"TPMS\"}").getJSONArray("dataList");
		String tsql = null;
		for (int i = 0; i < list.length(); i++) {
			if (id.equals(list.getJSONObject(i).getString("ITEMID")))
				tsql = list.getJSONObject(i).getString("TSQL");
		}
		assertEquals("select sum(RS) from T_X", tsql);
	}

	/** 计算值的公式与其参数保存后按公式查回参数 */
	public void testComputedValueWithParams() throws Exception {
		// columns and datas are sent as JSON texts (toString), not nested arrays. The one
		// parameter row is BDGAGENCY, type "1", order 1.
		JSONObject param = new JSONObject().put("columns", new JSONArray(new Object[] { "paramname", "paramtype", "paramorder" }).toString())
				.put("datas", new JSONArray(new Object[] { new JSONArray(new Object[] { "BDGAGENCY", "1", new Integer(1) }) }).toString());
		call("datacommon_relevancecompute_service", "saveReleCompute", new JSONObject().put("configName", "单位人数").put("product", "TPMS")
				.put("outPut", "1").put("sqlTxt", "select sum(RS) from T_X where BDGAGENCY=?").put("paramObj", param.toString()).toString());
		int id = jdbc().queryForInt("select itemid from t_dcrelevancecompute where configname='单位人数'");
		// paramInfo rows are arrays, and the second cell of the first row must hold the parameter
		// name.
		JSONArray rows = call("datacommon_relevancecompute_service", "findReleData", "{\"itemid\":" + id + "}").getJSONObject("paramInfo").getJSONArray("rows");
		assertEquals(1, rows.length());
		assertEquals("BDGAGENCY", rows.getJSONArray(0).getString(1));
	}

	/** 要素关联：单位控制项目，保存的对照按控制项查回被控制项 */
	public void testElementRelation() throws Exception {
		// Each itemIds entry is controller-controlled: agency 2 controls 21 and 22, and agency 3
		// controls 31.
		call("datacommon_relevanceelement_service", "saveReleElement", "{\"configName\":\"单位控制项目\",\"product\":\"TPMS\",\"ctrlCode\":\"AGENCY\","
				+ "\"ctrledCode\":\"PROGRAM\",\"ctrlType\":\"0\",\"itemIds\":\"2-21,2-22,3-31\"}");
		String id = String.valueOf(jdbc().queryForInt("select itemid from t_dcrelevanceelement where configname='单位控制项目'"));
		// Asking for controller 2 gives "21,22"; 31 is left out because it belongs to 3.
		assertEquals("21,22", call("datacommon_relevanceelement_service", "getReleSelected", "{\"itemId\":\"" + id + "\",\"ctrlId\":\"2\"}").getString("ctrledval"));
	}

	/** 表间关系按来源SQL取数：采集表先清空，再写入来源SQL查出的行 */
	public void testExtractionBySourceSql() throws Exception {
		String table = newForm("取数表");
		addColumn(table, "XM", "名称", "singlelinetext");
		call("datacommon_tablesdefine_service", "saveTablesDefine", "{\"form.name\":\"取单位名称\",\"form.tagtable\":\"" + table + "\",\"form.sourcetype\":\"2\","
				+ "\"form.sourcesql\":\"select name as XM from t_pubagency where itemid in (2, 3)\",\"form.isenable\":\"1\",\"form.product\":\"TPMS\"}");
		// An extra row is inserted before extraction; the equality check below then holds only if
		// extraction emptied the table first.
		jdbc().update("insert into " + table + " (ITEMID, XM) values ('OLD', '旧行')");
		call("datacommon_otherform_service", "extractionData", "{\"tableCode\":\"" + table + "\"}");
		// Both lists are sorted by name and rendered with toString. Renaming the NAME key to XM
		// lets the source rows and the written rows compare as equal text.
		assertEquals(jdbc().queryForList("select name from t_pubagency where itemid in (2, 3) order by name").toString().replaceAll("NAME", "XM"),
				jdbc().queryForList("select XM from " + table + " order by XM").toString());
	}

	/** 删除一个子任务后，应答的子任务列表是主任务余下的子任务 */
	public void testDeleteSubtaskListsRemainingSubtasks() throws Exception {
		call("datacommon_collecttask_service", "saveMainData", "{\"collecttaskid\":\"T-DELSON\",\"collecttaskname\":\"删子任务\",\"levelno\":\"2\",\"proitemid\":\"32\"}");
		String mainId = (String) jdbc().queryForObject("select itemid from t_dctask where taskno='T-DELSON' and superitemid is null", String.class);
		call("datacommon_collecttask_service", "insertSonData", "{\"superitemid\":\"" + mainId + "\",\"taskstate\":\"2\",\"agencystr\":\"3201,3202\"}");
		String sonId = (String) jdbc().queryForObject("select itemid from t_dctask where superitemid=? and tagarea='3201'", new Object[] { mainId }, String.class);
		// Deletes the 3201 son of the main task; the reply carries a delete mark and the refreshed
		// son list.
		JSONObject result = call("datacommon_collecttask_service", "delDataForm", "{\"itemid\":\"" + sonId + "\",\"mainitemid\":\"" + mainId
				+ "\",\"area\":\"32\",\"levelno\":\"2\",\"isbenji\":\"32\"}");
		assertEquals(1, result.getInt("delmark"));
		JSONArray sons = result.getJSONArray("sontaskList");
		assertEquals(1, sons.length());
		// Only the 3202 son remains, so the list has one row with that TAGAREA.
		assertEquals("3202", sons.getJSONObject(0).getString("TAGAREA"));
	}

	/** 无主键的比对：差异行的序号是其在结果中的行号（从0起，与有主键的比对相同） */
	public void testCompareWithoutKeyIndexesDifferingRow() throws Exception {
		String[] columns = { "XM", "RS" };
		List datas0 = new ArrayList();
		List datas1 = new ArrayList();
		// The two sides differ only in the second row's RS, 2 against 3.
		String[][] rows0 = { { "甲", "1" }, { "乙", "2" } };
		String[][] rows1 = { { "甲", "1" }, { "乙", "3" } };
		for (int i = 0; i < rows0.length; i++) {
			Map m0 = new HashMap();
			m0.put("XM", rows0[i][0]);
			m0.put("RS", rows0[i][1]);
			datas0.add(m0);
			Map m1 = new HashMap();
			m1.put("XM", rows1[i][0]);
			m1.put("RS", rows1[i][1]);
			datas1.add(m1);
		}
		// The key argument is null, so rows are compared without a key; 2 is the column count
		// passed alongside the columns array.
		Map result = ((DataCompareBO) context.getBean("dc.DataCompareBO")).doCompare(datas0, datas1, columns, null, 2, null);
		List difIndex = (List) result.get("difIndex");
		assertEquals(1, difIndex.size());
		// difIndex holds row numbers as strings. Here it holds "1", which points to the second row
		// of rs0, the changed row.
		Map changed = (Map) ((List) result.get("rs0")).get(Integer.parseInt((String) difIndex.get(0)));
		assertEquals("乙", changed.get("XM"));
		assertEquals("2", changed.get("DIFFTYPE"));
	}

	/** 布尔与数据列类型引用项按缺省的六个列名读出各自的行 */
	public void testBooleanAndDataTypeReferencesAreListed() throws Exception {
		// With an empty products filter, BOOLEAN lists two rows and DATATYPE lists nine.
		assertEquals(2, call("datacommon_taskbase_service", "loadRefData", "{\"sourceCode\":\"BOOLEAN\",\"products\":\"\"}").getJSONObject("refList")
				.getJSONArray("rows").length());
		assertEquals(9, call("datacommon_taskbase_service", "loadRefData", "{\"sourceCode\":\"DATATYPE\",\"products\":\"\"}").getJSONObject("refList")
				.getJSONArray("rows").length());
	}

	/** SQL 合法性检查：查询照常判断，删除语句不合法，也没有删掉行 */
	public void testSqlValidityCheckDoesNotRunADelete() throws Exception {
		// Removes any leftover row first, so after the insert the count is exactly 1 and can prove
		// the delete statement was not run.
		jdbc().update("delete from t_dctable where billid = '990143'");
		jdbc().update("insert into t_dctable (billid, name, tablecode) values ('990143', '检查', 'T990143')");
		TablesDefineDAO dao = (TablesDefineDAO) context.getBean("datacommon.TablesDefineDAO");
		assertTrue(dao.isValidSql("select * from t_dctable where 1 = 1 and tablecode = 'T990143'"));
		assertFalse(dao.isValidSql("select * from t_dctable where 1 = 1 and nosuchcol = 1"));
		// A delete statement is reported as invalid, and the count check after it shows the row is
		// still there.
		assertFalse(dao.isValidSql("delete from t_dctable where billid = '990143'"));
		assertEquals(1, jdbc().queryForInt("select count(*) from t_dctable where billid = '990143'"));
		// Removes the seeded row so later runs start from the same state.
		jdbc().update("delete from t_dctable where billid = '990143'");
	}

	/** 经表单设计新建一张采集表，返回其表名 */
	private String newForm(String name) throws Exception {
		// insertForm only generates a table code; saveForm with billid "0" then stores the form
		// under that code with the given name.
		String table = call("datacommon_formdefine_service", "insertForm", "{}").getString("tablecode");
		call("datacommon_formdefine_service", "saveForm", "{\"form.billid\":\"0\",\"form.name\":\"" + name + "\",\"form.formtype\":\"1\",\"form.tablecode\":\""
				+ table + "\",\"form.product\":\"TPMS\",\"form.levelno\":\"1\"}");
		return table;
	}

	/** 给采集表加一列（表头与字段同名） */
	private JSONObject addColumn(String table, String code, String name, String datatype) throws Exception {
		// The head and the column share name and code. The service reply is returned so callers
		// can read the updated column grid.
		return call("datacommon_formcolumn_service", "saveColumn", "{\"tablecode\":\"" + table + "\",\"head.name\":\"" + name + "\",\"head.columncode\":\""
				+ code + "\",\"col.name\":\"" + name + "\",\"col.columncode\":\"" + code + "\",\"col.datatype\":\"" + datatype + "\"}");
	}

	/** 处室 2 的一个用户；以 admin 登录（页面按登录用户取数据权限），返回页面参数 */
	private String divisionUser() throws Exception {
		// Delete then insert keeps user 990039 unique across runs. The user belongs to division 2
		// through organtype and organid.
		jdbc().update("delete from t_causer where userid = 990039");
		jdbc().update("insert into t_causer (userid, code, name, state, type, organtype, organid) values (990039, 'DC039', '国库处用户', 1, 0, 'BDGMANAGEDIVISION', 2)");
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		return "{\"submenu\":\"0\"}";
	}

	/** 处室树中有处室 2，其下有用户 990039 */
	private void assertUserUnderDivision(JSONArray tree) throws Exception {
		String found = "";
		for (int i = 0; i < tree.length(); i++) {
			JSONObject node = tree.getJSONObject(i);
			// Each node becomes "superitemid/itemid," in the check string, which also serves as
			// the failure message.
			found += node.getString("superitemid") + "/" + node.getString("itemid") + ",";
		}
		// The trailing comma keeps a longer id from matching, e.g. "2/9900391," does not contain
		// "2/990039,". The check needs "0/2," (division 2 under 0) and the user under 2.
		assertTrue(found, found.indexOf("0/2,") >= 0 && found.indexOf("2/990039,") >= 0);
	}

	private JdbcTemplate jdbc() {
		return new JdbcTemplate((javax.sql.DataSource) context.getBean("dataSource"));
	}

	/** 经组件入口调用页面方法，返回应答的 result */
	private JSONObject call(String serviceId, String method, String params) throws Exception {
		// A new servlet is made per call but is initialised with the shared servletContext, so all
		// calls reach the same beans.
		ComponentServlet servlet = new ComponentServlet();
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/portal/component");
		request.addParameter("serviceId", serviceId);
		request.addParameter("method", method);
		// Text starting with "[" is sent as positional "args"; anything else is sent as named
		// "params".
		request.addParameter(params.startsWith("[") ? "args" : "params", params);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// getJSONObject throws if the reply has no "result" object, as in the 500 reply, where
		// "error" sits at the top level.
		JSONObject result = new JSONObject(response.getContentAsString()).getJSONObject("result");
		// A method that reports an error inside its result fails here, and the message names the
		// method and the result.
		assertFalse(method + ": " + result, result.has("error"));
		return result;
	}

	/** Excel导入：日期列写成 2026/12/18 时，应答说出哪行哪列的日期不对 */
	public void testExcelImportNamesBadDateCell() throws Exception {
		String table = newForm("日期表");
		addColumn(table, "RQ", "日期", "datetime");
		((IUserIdentityService) context.getBean("fasp.sec.userIdentityBPOTx")).login("admin", "admin", "2010");
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook wb = Workbook.createWorkbook(xls);
		// 表头一层，数据从第6行起
		wb.createSheet("日期表", 0).addCell(new Label(0, 5, "2026/12/18"));
		// The workbook bytes reach xls only after write and close, so both must run before the
		// stream is read.
		wb.write();
		wb.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A hand-built multipart body whose boundary "b60" must match the one given in the content
		// type below.
		body.write("--b60\r\nContent-Disposition: form-data; name=\"file\"; filename=\"rq.xls\"\r\n\r\n".getBytes("UTF-8"));
		body.write(xls.toByteArray());
		body.write("\r\n--b60--\r\n".getBytes("UTF-8"));
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/portal/component");
		request.addParameter("serviceId", "datacommon_otherform_service");
		request.addParameter("tablecode", table);
		// The import result is stored in the session under a key that starts with this
		// attachItemid; it is read back below as "RQ60-2".
		request.addParameter("attachItemid", "RQ60");
		request.setContentType("multipart/form-data; boundary=b60");
		request.setContent(body.toByteArray());
		ComponentServlet servlet = new ComponentServlet();
		servlet.init(new MockServletConfig(servletContext));
		servlet.service(request, new MockHttpServletResponse());
		// getUploadError 交给页面的结果
		Map result = (Map) request.getSession().getAttribute("RQ60-2");
		assertTrue(String.valueOf(result), String.valueOf(result.get("message")).indexOf("第6行第1列日期类型转换错误") >= 0);
	}

	/** 填报往年数据：取同一分类中最近完成的任务（2010年结束）的数据，新建任务的计划结束日期（2011年）在其后 */
	public void testLoadLastDataCopiesLastFinishedTaskOfTheClass() throws Exception {
		String table = newForm("往年数据表");
		addColumn(table, "XM", "姓名", "singlelinetext");
		String classId = call("datacommon_taskclassification_service", "saveTaskClassification",
				"{\"form.name\":\"往年数据分类\",\"form.levelno\":\"2\",\"form.product\":\"TPMS\"}").getJSONArray("dataList").getJSONObject(0).getString("ITEMID");
		// Links the class to the table and the table to attribute 5 with plain SQL, so
		// loadLastData can find the table from the task's class.
		jdbc().update("insert into t_dctasktoform (billid, taskclassificyid, tablecode) values (sys_guid(), ?, ?)", new Object[] { classId, table });
		jdbc().update("insert into t_dcattrtablemapper (tablecode, attrid) values (?, 5)", new Object[] { table });
		String[] years = { "2010", "2011" };
		for (int i = 0; i < years.length; i++) {
			// Two main tasks in the same class, each with a start and end built from its year
			// string, so the second task ends after the first.
			call("datacommon_collecttask_service", "saveMainData", "{\"collecttaskid\":\"T-LAST" + years[i] + "\",\"collecttaskname\":\"往年数据" + years[i]
					+ "\",\"taskclassid\":\"" + classId + "\",\"levelno\":\"1\",\"proitemid\":\"32\",\"startdate\":\"" + years[i] + "0101\",\"enddate\":\"" + years[i] + "1231\"}");
		}
		String lastId = (String) jdbc().queryForObject("select itemid from t_dctask where taskno='T-LAST2010'", String.class);
		String newId = (String) jdbc().queryForObject("select itemid from t_dctask where taskno='T-LAST2011'", String.class);
		// The earlier task is marked "1" and given one data row; it is the task whose data
		// loadLastData is expected to copy.
		jdbc().update("update t_dctask set taskstatus='1' where itemid=?", new Object[] { lastId });
		jdbc().update("insert into " + table + " (ITEMID, TASKID, XM) values ('LAST2010-1', ?, '张三')", new Object[] { lastId });
		call("datacommon_taskbase_service", "loadLastData", "{\"taskId\":\"" + newId + "\"}");
		// After loadLastData the new task has exactly one row, with the copied XM value;
		// queryForObject fails on zero or several rows.
		assertEquals("张三", jdbc().queryForObject("select XM from " + table + " where TASKID=?", new Object[] { newId }, String.class));
	}

	/** 带条件的列公式：最后一个条件无连接符也能保存，更新语句带上各条件（不在其中、等于） */
	public void testColumnRuleWithConditionSaves() throws Exception {
		String table = newForm("条件公式表");
		String[] cols = { "DJ", "SL", "JE" };
		for (int i = 0; i < cols.length; i++) {
			addColumn(table, cols[i], cols[i], "number");
		}
		call("datacommon_formdefine_service", "saveRule", "{\"ruleId\":\"0\",\"formRule.tablecode\":\"" + table + "\",\"formRule.exptype\":\"0\",\"formRule.name\":\"金额\","
				+ "\"formRule.columncode\":\"JE\",\"formRule.userinner\":\"DJ*SL\",\"formRule.ordernum\":\"1\",\"formRule.innercondition\":\"(|DJ|8|1,2|)|and&(|SL|1|3|)\"}");
		String sql = (String) jdbc().queryForObject("select innersql from t_dcrule where tablecode=?", new Object[] { table }, String.class);
		// The assertion expects the DJ condition with code 8 and values 1,2 to become NOT IN
		// (1,2), and the SL condition with code 1 to become = '3', each joined with " and ".
		assertTrue(sql, sql.endsWith(" and (a.DJ NOT IN (1,2)) and (a.SL = '3')"));
	}

	/** 四层表头：末级列的 head 自下而上列出其上的三层名称（顶层也在内） */
	public void testFourLevelHeaderNamesEveryUpperLevel() throws Exception {
		String table = newForm("四层表头");
		addColumn(table, "A", "甲", "number");
		String[] chain = { "B", "C", "D" };
		for (int i = 0; i < chain.length; i++) {
			// Each new head's superitemid is the head itemid of the previous column, so the chain
			// is A over B over C over D.
			String sup = (String) jdbc().queryForObject("select itemid from t_dchead where tablecode=? and columncode=?",
					new Object[] { table, i == 0 ? "A" : chain[i - 1] }, String.class);
			call("datacommon_formcolumn_service", "saveColumn", "{\"tablecode\":\"" + table + "\",\"head.name\":\"" + chain[i] + "\",\"head.columncode\":\"" + chain[i]
					+ "\",\"head.superitemid\":\"" + sup + "\",\"col.name\":\"" + chain[i] + "\",\"col.columncode\":\"" + chain[i] + "\",\"col.datatype\":\"number\"}");
		}
		Map head = ((gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil) context.getBean("dc.DataUtil")).findFormByTableCode(0, table).getFormHead("TPMS");
		// The first titleList entry is the leaf D.
		Map d = (Map) ((List) head.get("titleList")).get(0);
		assertEquals("D", d.get("name"));
		// Its head array lists the upper levels from the bottom up, and the top level appears by
		// its name, not its code A.
		assertEquals("[C, B, 甲]", java.util.Arrays.asList((Object[]) d.get("head")).toString());
	}

	/** 字段对应已保存后目标表新增一列，检查字段时新列补入对应关系 */
	public void testCheckColumnAddsNewTargetColumn() throws Exception {
		String source = newForm("对应源表");
		addColumn(source, "XM", "名称", "singlelinetext");
		String target = newForm("对应目标表");
		addColumn(target, "XM", "名称", "singlelinetext");
		call("datacommon_tablesdefine_service", "saveTablesDefine", "{\"form.name\":\"字段对应\",\"form.sourcetable\":\"" + source + "\",\"form.tagtable\":\""
				+ target + "\",\"form.isenable\":\"1\",\"form.product\":\"TPMS\"}");
		String defineId = (String) jdbc().queryForObject("select itemid from t_dctablesdefine where tagtable=?", new Object[] { target }, String.class);
		// Saves one correspondence for XM; RS2 does not exist yet when this mapping is stored.
		call("datacommon_tablescolumn_service", "saveDatas", "{\"defineid\":\"" + defineId + "\",\"level\":\"0\",\"product\":\"TPMS\",\"inputobj\":[{\"COLNAME\":\"名称\","
				+ "\"EXPCONTENT\":\"名称\",\"EXPTYPE\":1,\"ISVALID\":0,\"COLUMNCODE\":\"XM\",\"EXPCONDITION\":\"XM\",\"EXPNAME\":\"名称\"}]}");
		addColumn(target, "RS2", "人数", "number");
		call("datacommon_tablescolumn_service", "checkColumn", "{\"defineid\":\"" + defineId + "\",\"sourceTable\":\"" + source + "\",\"product\":\"TPMS\",\"levelno\":\"0\"}");
		// checkColumn adds exactly one correspondence row for the column added after the mapping
		// was saved.
		assertEquals(1, jdbc().queryForInt("select count(*) from t_dctablescorrespond where defineid=? and columncode='RS2'", new Object[] { defineId }));
	}

	/** 表间公式在一个任务分类中启用，另一个用同一来源表的分类仍列出该公式且未启用 */
	public void testFormChangeEnabledPerClassification() throws Exception {
		String source = newForm("分类源表");
		String target = newForm("分类目标表");
		call("datacommon_tablesdefine_service", "saveTablesDefine", "{\"form.name\":\"分类公式\",\"form.sourcetable\":\"" + source + "\",\"form.tagtable\":\""
				+ target + "\",\"form.isenable\":\"1\",\"form.product\":\"TPMS\"}");
		String defineId = (String) jdbc().queryForObject("select itemid from t_dctablesdefine where tagtable=?", new Object[] { target }, String.class);
		String[] classIds = new String[2];
		for (int i = 0; i < 2; i++) {
			call("datacommon_taskclassification_service", "saveTaskClassification", "{\"form.name\":\"公式分类" + i + "\",\"form.levelno\":\"2\",\"form.product\":\"TPMS\"}");
			classIds[i] = (String) jdbc().queryForObject("select itemid from t_dctaskclassification where name=?", new Object[] { "公式分类" + i }, String.class);
			// Both classes link the same source table, so the same inter-table formula applies to
			// each of them.
			call("datacommon_taskclassification_service", "saveTaskForm", "{\"itemid\":\"" + classIds[i] + "\",\"levelno\":\"0\",\"rsjason\":[{\"TABLECODE\":\"" + source
					+ "\",\"DISPLAYNO\":1,\"CHANGENO\":0,\"ISHIDE\":0,\"CENTRAL\":1,\"PROVINCE\":1,\"CITY\":1,\"COUNTY\":1}]}");
		}
		// rsjason is a JSON string inside JSON, hence the escaped quotes; the formula is enabled
		// for the first class only.
		call("datacommon_taskclassification_service", "saveFormChange", "{\"itemid\":\"" + classIds[0] + "\",\"rsjason\":\"[{\\\"formchangeid\\\":\\\"" + defineId
				+ "\\\",\\\"isenable\\\":\\\"1\\\"}]\"}");
		JSONArray rows = call("datacommon_taskclassification_service", "getFormChange", "{\"itemid\":\"" + classIds[1] + "\"}").getJSONObject("dataList").getJSONArray("rows");
		assertEquals(1, rows.length());
		// The second class still lists the formula, with 0 in the first cell of its row.
		assertEquals(0, rows.getJSONArray(0).getInt(0));
	}

	/** 列公式引用{表名.列名}，校验时换成表编码.列编码 */
	public void testColumnFormulaReferenceByName() throws Exception {
		String source = newForm("公式源表");
		addColumn(source, "RS3", "公式人数", "number");
		JSONObject answer = call("datacommon_tablescolumn_service", "validExp", "{\"sourceTable\":\"" + source + "\",\"expStr\":\"{公式源表.公式人数}*2\",\"expType\":\"2\"}");
		// The {table name.column name} reference is resolved through the source form's names, so
		// {公式源表.公式人数}*2 becomes the table code followed by ".RS3*2".
		assertEquals(source + ".RS3*2", answer.getString("expcondition"));
	}

	/** 要素关联树的各节点以superitemid给出上级 */
	public void testRelationTreeGivesParentAsSuperitemid() throws Exception {
		JSONObject tree = call("datacommon_relevanceelement_service", "getReleTree", "{\"ctrlCode\":\"AGENCY\",\"ctrledCode\":\"PROGRAM\"}");
		String cols = tree.getJSONObject("ctrlTree").getJSONArray("cols").toString();
		// The relation tree's column list must name a superitemid column, which holds each node's
		// parent.
		assertTrue(cols, cols.indexOf("\"superitemid\"") >= 0);
	}
}
