/*
 * Starts from the shared root Spring context and checks two things: every bean defined in the
 * report part's Spring file can be created, and each remoting export points at a bean that
 * implements its declared interface. The other tests take services and business objects from that
 * context and run them against the shared database. They cover switch configuration lookup,
 * switch-state replacement, locking and unlocking down a chain of control records, filtered switch
 * detail, saved balance-detail filters, Excel-to-DBF conversion and the filling of voucher print
 * templates. Tests that write rows use fixed high ids with MERGE or delete-then-insert, so a rerun
 * overwrites its own rows. The lock test puts back the shared parameter and the cache in a finally
 * block.
 */
package gov.calridor.fasp;

import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchStateBO;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchCfgService;
import gov.calridor.fasp.dm.bdgswitch.bpo.IGLSwitchService;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchStateDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptAmtUnitDTO;
import gov.calridor.fasp.fm.rpt.rptdetailquery.dto.AccountBalmxFilterDTO;
import gov.calridor.fasp.ifmis.report.common.bo.Transducer;
import gov.calridor.fasp.ifmis.system.report.ReportBO;
import gov.calridor.framework.cache.ICacheManagerDAO;
import gov.calridor.framework.util.PaginationDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;

import com.jiuqi.ezReport.engine.EngineException;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.FieldInfo;
import com.linuxense.javadbf.DBFReader;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.protocol.ProtocolTokener;

/**
 * 004_fasp（报表）和 007_dm（数据管理）的 bean：根容器加上本部分的 Spring 文件启动，逐个取 bean；
 * 再走几个作业所依赖的规则（切换配置按编码取、切换状态先删后插、余额明细过滤、Excel 转 DBF、单据打印模板取数）。
 */
public class ReportDmContextTest extends TestCase {

	/**
	 * 根容器、平台（003），本部分引用其 bean 的 003-pa（核算、单据类型）、003-gl（总账控制）和 009（账套、科目结构），以及本部分
	 */

	private static ClassPathXmlApplicationContext context;

	/**
	 * JUnit 3 builds a new instance for every test method, so the static field with this null
	 * check is what lets all tests in the class share one context. RootContext.get caches too, so
	 * the check only skips a synchronized call.
	 */
	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
	}

	public void testEachBeanOfThisPartIsCreated() {
		// The definitions are read into a separate factory only to list this part's bean names.
		// Each bean is then fetched from the full root context, where references to beans of other
		// parts can resolve. A bean that fails to build makes getBean throw, which fails the test
		// with that exception.
		XmlBeanFactory definitions = new XmlBeanFactory(new ClassPathResource("spring/fasp-004.xml"));
		String[] names = definitions.getBeanDefinitionNames();
		// Stops the loop below from passing with nothing to check when the resource is empty or
		// has no definitions.
		assertTrue(names.length > 0);
		for (int i = 0; i < names.length; i++) {
			// The bean name is the failure message, so a failing assertion names the bean.
			assertNotNull(names[i], context.getBean(names[i]));
		}
	}

	public void testEachRemoteServiceRefersToABeanOfItsInterface() throws Exception {
		// The remoting file is under the web application directory, not on the test classpath, so
		// it is opened by a path relative to the working directory. Each bean name in it is
		// treated as an exported URL.
		XmlBeanFactory remoting = new XmlBeanFactory(new FileSystemResource("src/main/webapp/WEB-INF/remoting-004.xml"));
		String[] urls = remoting.getBeanDefinitionNames();
		for (int i = 0; i < urls.length; i++) {
			BeanDefinition definition = remoting.getBeanDefinition(urls[i]);
			MutablePropertyValues values = definition.getPropertyValues();
			// Each definition must have a bean reference in service and a class-name string in
			// serviceInterface. A definition of any other shape fails here with a
			// ClassCastException or NullPointerException.
			String service = ((RuntimeBeanReference) values.getPropertyValue("service").getValue()).getBeanName();
			Class itf = Class.forName(((TypedStringValue) values.getPropertyValue("serviceInterface").getValue()).getValue());
			// isInstance is used rather than a class comparison, so a proxy or subclass passes as
			// long as it implements the named interface.
			assertTrue(urls[i], itf.isInstance(context.getBean(service)));
		}
	}

	public void testReportAmountUnitsComeFromTheCatalogue() throws Exception {
		IRptManagerDAO dao = (IRptManagerDAO) context.getBean("fm.RptManagerDAO");
		List units = dao.findAllReportAmtUnit();
		// The catalogue must hold exactly three units, and one of them must combine the value
		// 10000 with the name 万元.
		assertEquals(3, units.size());
		boolean tenThousand = false;
		for (int i = 0; i < units.size(); i++) {
			RptAmtUnitDTO unit = (RptAmtUnitDTO) units.get(i);
			if (unit.getAmtvalue() == 10000 && "万元".equals(unit.getAmtunitname()))
				tenThousand = true;
		}
		assertTrue(tenThousand);
	}

	public void testSwitchConfigIsFoundByItsCodeOnly() throws Exception {
		IGLSwitchCfgService service = (IGLSwitchCfgService) context.getBean("dm.GlSwitchCfgBPOTx");
		GLSwitchCfgDTO cfg = new GLSwitchCfgDTO();
		cfg.setCode("TEMPBDG_T1");
		cfg.setSourceacctid(11);
		cfg.setTargetacctid(12);
		cfg.setBdgversionold(1);
		cfg.setBdgversionnew(2);
		cfg.setElementmatch("AGENCY,EXPFUNC");
		// The config is saved through the transactional bean and read back below through the
		// business object, keyed by its code alone.
		service.saveGLSwitchCfg(cfg);

		GLSwitchCfgBO bo = (GLSwitchCfgBO) context.getBean("dm.GLSwitchCfgBO");
		// Only the code is passed in, yet the target account 12 and the element match must come
		// back as they were saved.
		GLSwitchCfgDTO found = bo.getUnique("TEMPBDG_T1");
		assertEquals(12, found.getTargetacctid());
		assertEquals("AGENCY,EXPFUNC", found.getElementmatch());
		// An unknown code must raise AppException with the requested code in its message. If null
		// were returned instead, the test would fail at the call to fail.
		try {
			bo.getUnique("NO_SUCH_SWITCH");
			fail("未知的切换编码应当报错");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("NO_SUCH_SWITCH") >= 0);
		}
	}

	public void testSwitchStateIsReplacedNotDuplicated() throws Exception {
		GLSwitchStateBO bo = (GLSwitchStateBO) context.getBean("dm.GLSwitchStateBO");
		List agencies = new ArrayList();
		agencies.add(state(901));
		agencies.add(state(902));
		// The first call puts agencies 901 and 902 in state 2. The second call puts only 901 in
		// state 3.
		bo.updateState(agencies, 2);
		List one = new ArrayList();
		one.add(state(901));
		bo.updateState(one, 3);

		// The query (901, 0, -1) must return a single row for 901, in state 3, so updateState has
		// to replace the earlier row rather than add a second one.
		List all901 = bo.findSwitchState(901, 0, -1);
		assertEquals(1, all901.size());
		assertEquals(3, ((GLSwitchStateDTO) all901.get(0)).getState());
		// The query (0, 0, 2) must return only 902. This shows that 901's state-2 row is gone,
		// while 902, which the second call did not touch, keeps its row.
		List inState2 = bo.findSwitchState(0, 0, 2);
		assertEquals(1, inState2.size());
		assertEquals(902, ((GLSwitchStateDTO) inState2.get(0)).getBdgagency());
	}

	/**
	 * 锁定 9061：下级 9062 的科目不在 gl_lock_acctid 中未锁，再下级 9063 锁定；解锁 9061 时 9063 也解锁
	 */
	public void testUnlockGoesOnBelowASubrecordThatLockSkipped() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Builds a chain of three control records. Each one's relationid, ctrlid and account equal
		// its id and its superid is one less, so 9062 sits under 9061 and 9063 under 9062. All
		// start at status 0 with balances of 100.
		for (int id = 9061; id <= 9063; id++) {
			jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES ("
					+ id + ", 2, " + id + ", 2, 100, 100, 100, 0)");
			jdbc.update("MERGE INTO t_glbdgrelation (relationid, ctrlid, superid, ctrltypeid) KEY (relationid) VALUES (" + id + ", " + id + ", "
					+ (id - 1) + ", 1)");
		}
		// Sets the lock-account parameter to 9063, so that of the three records only the one with
		// account 9063 qualifies. The cache is cleared next so the service reads the new value.
		jdbc.update("UPDATE t_pubsystemset SET paramdata = '9063' WHERE paramcode = 'gl_lock_acctid'");
		ICacheManagerDAO cache = (ICacheManagerDAO) context.getBean("framework.cache.CacheManagerDAO");
		cache.clearCache();
		try {
			Map rec = new HashMap();
			rec.put("ctrlid", new Integer(9061));
			rec.put("ctrltypeid", new Integer(1));
			List datas = new ArrayList();
			datas.add(rec);
			IGLSwitchService service = (IGLSwitchService) context.getBean("dm.GLSwitchBPOTx");
			// Locking starts at 9061 and walks downward. 9062 stays at 0 because its account is
			// not listed, but the walk must go on past it so that 9063 reaches status 4.
			service.lockCtrlData(datas);
			assertEquals(0, jdbc.queryForInt("SELECT status FROM t_glbdgctrl WHERE ctrlid = 9062"));
			assertEquals(4, jdbc.queryForInt("SELECT status FROM t_glbdgctrl WHERE ctrlid = 9063"));
			// Unlocking from the same top record must also pass through the never-locked 9062 and
			// return 9063 to 0.
			service.unlock(datas);
			assertEquals(0, jdbc.queryForInt("SELECT status FROM t_glbdgctrl WHERE ctrlid = 9063"));
		} finally {
			// Puts the parameter back to '0' and clears the cache again, so later tests do not
			// inherit the lock setting.
			jdbc.update("UPDATE t_pubsystemset SET paramdata = '0' WHERE paramcode = 'gl_lock_acctid'");
			cache.clearCache();
		}
	}

	/** 切换明细只列该切换类型已切换（新预算版本）的年初控制数，并按调用方的过滤条件 */
	public void testSwitchDetailKeepsToItsTypeAndFilter() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Creates records 9071 and 9072 with the same account 9001 and budget version 97. They
		// differ only in expfunc, which is id - 9070 (1 and 2). Each one gets a switch-result row
		// that links it to itself.
		for (int id = 9071; id <= 9072; id++) {
			jdbc.update("MERGE INTO t_glbdgctrl (ctrlid, acctsystype, account, bdgagency, expfunc, bdgversion, curbal, endbal, originalbal, status) KEY (ctrlid) VALUES ("
					+ id + ", 2, 9001, 1, " + (id - 9070) + ", 97, 100, 100, 100, 0)");
			jdbc.update("MERGE INTO t_glswitchresult (id, ctrlid, switchctrlid) KEY (id) VALUES (" + id + ", " + id + ", " + id + ")");
		}
		// The config maps account 9001 to itself with new version 97, which matches both records
		// above.
		GLSwitchCfgDTO cfg = new GLSwitchCfgDTO();
		cfg.setCode("TEMPBDG_T7");
		cfg.setSourceacctid(9001);
		cfg.setTargetacctid(9001);
		cfg.setBdgversionold(81);
		cfg.setBdgversionnew(97);
		((IGLSwitchCfgService) context.getBean("dm.GlSwitchCfgBPOTx")).saveGLSwitchCfg(cfg);

		try {
			// The second argument is a condition on expfunc, so of the two switched records only
			// 9072 should be left. The third argument is null.
			Map detail = ((IGLSwitchService) context.getBean("dm.GLSwitchBPOTx")).findSwitchDetail("TEMPBDG_T7", "expfunc = 2", null);
			// The result map holds a paginated yearctrl entry and an officialbdg list, and each
			// must contain exactly one record.
			PaginationDTO yearctrl = (PaginationDTO) detail.get("yearctrl");
			assertEquals(1, yearctrl.getTotalrows());
			assertEquals(9072, ((CtrlRecordDTO) yearctrl.getResult().get(0)).getCtrlid());
			assertEquals(1, ((List) detail.get("officialbdg")).size());
		} finally {
			jdbc.update("DELETE FROM t_glswitchresult WHERE id IN (9071, 9072)");
			jdbc.update("DELETE FROM t_glbdgctrl WHERE ctrlid IN (9071, 9072)");
		}
	}

	public void testBalanceDetailFilterKeepsItsValue() {
		IAccountBalmxFilterBPO bpo = (IAccountBalmxFilterBPO) context.getBean("fm.AccountBalmxFilterBPOTx");
		AccountBalmxFilterDTO filter = new AccountBalmxFilterDTO();
		filter.setFilteritem("ACCOUNT");
		filter.setOpttype("=");
		filter.setValue("101");
		List filters = new ArrayList();
		filters.add(filter);
		// saveData takes a whole list. findData returns every stored filter, so the test searches
		// for its own item and value instead of relying on position or count.
		bpo.saveData(filters);

		List saved = bpo.findData();
		boolean found = false;
		for (int i = 0; i < saved.size(); i++) {
			AccountBalmxFilterDTO dto = (AccountBalmxFilterDTO) saved.get(i);
			if ("ACCOUNT".equals(dto.getFilteritem()) && "101".equals(dto.getValue()))
				found = true;
		}
		assertTrue(found);
	}

	public void testExcelResultIsConvertedToDbfWithColumnTypesOfFirstRow() throws Exception {
		// A new directory named with nanoTime keeps detail.dbf from colliding with a file left
		// behind by an earlier run.
		File dir = new File(System.getProperty("java.io.tmpdir"), "rptdbf" + System.nanoTime());
		assertTrue(dir.mkdirs());
		File xls = new File(dir, "detail.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		// Row 0 holds the titles, which become the DBF field names. The rows below hold a text
		// first column and a numeric second column.
		HSSFRow head = sheet.createRow(0);
		head.createCell((short) 0).setCellValue("ACCOUNT");
		head.createCell((short) 1).setCellValue("AMOUNT");
		HSSFRow row = sheet.createRow(1);
		row.createCell((short) 0).setCellValue("1010101");
		row.createCell((short) 1).setCellValue(12.5);
		row = sheet.createRow(2);
		row.createCell((short) 0).setCellValue("1020");
		row.createCell((short) 1).setCellValue(3);
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();

		// The converter receives only the .xls path and writes a .dbf with the same base name in
		// the same directory.
		Transducer.execl2Dbf(xls.getPath());

		InputStream in = new FileInputStream(new File(dir, "detail.dbf"));
		try {
			DBFReader reader = new DBFReader(in, Charset.forName("GBK"));
			assertEquals(2, reader.getFieldCount());
			assertEquals("ACCOUNT", reader.getField(0).getName());
			// Field 1 must be numeric (type code 'N'), decided from the first data row's 12.5. The
			// integer 3 in the next row comes back as 3.0.
			assertEquals('N', reader.getField(1).getType().getCode());
			Object[] first = reader.nextRecord();
			// The text '1010101' must come back as the same string, with no numeric conversion.
			assertEquals("1010101", first[0]);
			assertEquals(12.5, ((Number) first[1]).doubleValue(), 0.001);
			Object[] second = reader.nextRecord();
			assertEquals(3.0, ((Number) second[1]).doubleValue(), 0.001);
			// There must be exactly two records, so the title row is not written out as data.
			assertNull(reader.nextRecord());
		} finally {
			in.close();
		}
	}

	/** 数值列中有空单元格时照样生成 DBF，空单元格写为空值 */
	public void testBlankCellOfANumericColumnIsWrittenEmpty() throws Exception {
		// createTempFile gives a unique name ending in .xls, and the DBF path below is derived by
		// swapping that suffix.
		File xls = File.createTempFile("blank", ".xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow row = sheet.createRow(0);
		// Here the numeric column comes first, so its type is set from 12.5 in row 1 before the
		// blank cell in row 2 is reached.
		String[] titles = { "AMOUNT", "ACCOUNT" };
		for (short i = 0; i < titles.length; i++) {
			row.createCell(i).setCellValue(titles[i]);
		}
		row = sheet.createRow(1);
		row.createCell((short) 0).setCellValue(12.5);
		row.createCell((short) 1).setCellValue("101");
		row = sheet.createRow(2);
		// The cell is created without a value, so it exists but is blank.
		row.createCell((short) 0);
		row.createCell((short) 1).setCellValue("102");
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();

		Transducer.execl2Dbf(xls.getPath());

		// The pattern xls$ replaces only the trailing extension. For example, /tmp/blank123.xls
		// becomes /tmp/blank123.dbf.
		InputStream in = new FileInputStream(xls.getPath().replaceAll("xls$", "dbf"));
		try {
			DBFReader reader = new DBFReader(in, Charset.forName("GBK"));
			assertEquals(12.5, ((Number) reader.nextRecord()[0]).doubleValue(), 0.001);
			Object[] second = reader.nextRecord();
			// The blank numeric cell must read back as null rather than 0, while the text cell in
			// the same row is kept.
			assertNull(second[0]);
			assertEquals("102", second[1]);
		} finally {
			in.close();
		}
	}

	/** 报表名中带点（如“2010.1月报”）时，DBF 文件写在同名的 .dbf，导出动作按这个名字取文件 */
	public void testDbfOfAnExcelFileWhoseNameHasADotKeepsTheWholeName() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"), "rptdbf" + System.nanoTime());
		assertTrue(dir.mkdirs());
		// The base name itself contains a dot, so the converter must replace only the final .xls
		// and not cut the name at the first dot.
		File xls = new File(dir, "2010.1月报.xls");
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		sheet.createRow(0).createCell((short) 0).setCellValue("ACCOUNT");
		sheet.createRow(1).createCell((short) 0).setCellValue("101");
		FileOutputStream out = new FileOutputStream(xls);
		wb.write(out);
		out.close();

		Transducer.execl2Dbf(xls.getPath());

		assertTrue(new File(dir, "2010.1月报.dbf").exists());
	}

	public void testVoucherPrintTemplateIsFilledButTheEngineRefusesWithoutLicence() throws Exception {
		// Builds a template in memory with one built-in data set, paylist, with fields payee, amt
		// and memo. The template is then serialized to bytes for storage.
		Report template = new Report();
		DataSetDef dataSet = new DataSetDef();
		dataSet.setName("paylist");
		dataSet.setDataSetType(DataSetDef.BUILDIN);
		dataSet.getFields().add(new FieldInfo("payee", 6));
		dataSet.getFields().add(new FieldInfo("amt", 3));
		dataSet.getFields().add(new FieldInfo("memo", 6));
		template.getDataSetDefs().add(dataSet);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		template.saveToStream(bytes);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Deleting before inserting under the fixed id T_PAY avoids a duplicate key on reruns. The
		// serialized template goes into REPORTFILE.
		jdbc.update("delete from IFMIS_T_REPORT where ID=?", new Object[] { "T_PAY" });
		jdbc.update("insert into IFMIS_T_REPORT(ID,NAME,REPORTFILE,NUM) values(?,?,?,?)", new Object[] { "T_PAY",
				"支付凭证", bytes.toByteArray(), new Integer(1) });

		ReportBO bo = (ReportBO) context.getBean("ifmis.system.report.ReportBO");
		// The voucher data is parsed from text whose paylist key matches the data set name. It
		// supplies payee and amt but no memo.
		ProtocolObject po = (ProtocolObject) new ProtocolTokener("{paylist:[{payee:'甲单位',amt:12.5}]}").nextValue();
		Report report = bo.getPrintVoucherReport("T_PAY", po);

		// getPrintVoucherReport loads the stored template by id and must fill paylist with one row
		// per voucher entry, each row a map keyed by field name.
		List rows = report.getDataSetDefs().find("paylist").getRows();
		assertEquals(1, rows.size());
		Map row = (Map) rows.get(0);
		assertEquals("甲单位", row.get("payee"));
		// amt must arrive as a Double holding 12.5.
		assertEquals(12.5, ((Double) row.get("amt")).doubleValue(), 0.001);
		// A template field that the voucher data does not supply must still be present in the row,
		// with a null value.
		assertTrue(row.containsKey("memo"));
		assertNull(row.get("memo"));
		try {
			// Generation must throw EngineException here, so the test checks only the filling
			// step.
			ReportGenerator.generateData(report);
			fail("没有许可时引擎不应生成数据");
		} catch (EngineException e) {
			// 许可证被拒绝，报表作业止于此
		}
	}

	/** 模板字段名按数据库列写成大写、单据数据的键是小写时，字段照样取到值 */
	public void testVoucherPrintFillsUpperCaseTemplateFieldsFromLowerCaseKeys() throws Exception {
		Report template = new Report();
		DataSetDef dataSet = new DataSetDef();
		dataSet.setName("paylist");
		dataSet.setDataSetType(DataSetDef.BUILDIN);
		// The template field is PAYEE in upper case while the voucher key below is payee. The
		// filled row must be keyed by the template's name and still carry the value.
		dataSet.getFields().add(new FieldInfo("PAYEE", 6));
		template.getDataSetDefs().add(dataSet);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		template.saveToStream(bytes);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Uses its own id, T_PAYUP, so it does not overwrite the T_PAY template of the previous
		// test.
		jdbc.update("delete from IFMIS_T_REPORT where ID=?", new Object[] { "T_PAYUP" });
		jdbc.update("insert into IFMIS_T_REPORT(ID,NAME,REPORTFILE,NUM) values(?,?,?,?)", new Object[] { "T_PAYUP",
				"支付凭证", bytes.toByteArray(), new Integer(1) });

		ReportBO bo = (ReportBO) context.getBean("ifmis.system.report.ReportBO");
		ProtocolObject po = (ProtocolObject) new ProtocolTokener("{paylist:[{payee:'甲单位'}]}").nextValue();
		Report report = bo.getPrintVoucherReport("T_PAYUP", po);

		Map row = (Map) report.getDataSetDefs().find("paylist").getRows().get(0);
		assertEquals("甲单位", row.get("PAYEE"));
	}

	/**
	 * Sets only the agency, because updateState receives the target state as a separate argument.
	 */
	private static GLSwitchStateDTO state(int agency) {
		GLSwitchStateDTO dto = new GLSwitchStateDTO();
		dto.setBdgagency(agency);
		return dto;
	}
}
