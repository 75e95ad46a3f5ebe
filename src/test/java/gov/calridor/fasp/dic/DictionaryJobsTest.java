/*
 * Integration tests that drive the data-dictionary services through beans looked up by name in the
 * application context from RootContext, against seeded data such as the AGENCY and BDGVERSION
 * elements and the T_PUBINCOMESORT, T_PUBFUNDTYPE and T_PUBAGENCY tables. Most tests call a
 * service, then read the result back through the same or another service. Others first write rows
 * or system parameters straight to the database through a JdbcTemplate on the dataSource bean, and
 * restore the parameters in finally blocks. The data-packing tests point the upload, download and
 * backup directory parameters at fresh temporary directories, so that the files the services write
 * or read can be inspected.
 */
package gov.calridor.fasp.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.datapacking.bpo.IDataPackingService;
import gov.calridor.fasp.dic.datascope.bpo.IDataScopeService;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dao.ElementDAO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.LogicElementAndCodeViewDTO;
import gov.calridor.fasp.dic.function.bpo.IFunctionService;
import gov.calridor.fasp.dic.function.dto.FunctionDTO;
import gov.calridor.fasp.dic.importdata.IImportDataService;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dao.TableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.uischeme.bpo.IUischemeService;
import gov.calridor.fasp.dic.uischeme.dto.UischemeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.PaginationDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 数据字典：在预置的数据元上新增、修改、删除代码（新增代码的主键由字段登记的序列生成），登记和删除表、删除字段。
 */
public class DictionaryJobsTest extends TestCase {

	/**
	 * Reassigned by setUp before every test; every bean in the tests is fetched through it.
	 */
	private ApplicationContext context;

	/**
	 * Resolved in setUp and shared by the tests that create, find, update and delete codes of an
	 * element.
	 */
	private IElementCodeService codeService;

	protected void setUp() throws Exception {
		context = RootContext.get();
		codeService = (IElementCodeService) context.getBean("fasp.dic.elementcode.elementCodeBPOTx");
	}

	/**
	 * 数据元、表的缓存在整个容器里共用：清掉，别的测试直接写库的字典行才能读到
	 */
	protected void tearDown() {
		((ElementDAO) context.getBean("fasp.dic.element.elementDAO")).refreshCache();
		((TableDAO) context.getBean("fasp.dic.table.tableDAO")).refreshCache();
	}

	/**
	 * The new code 009 hangs under itemid 1 at level 2, so once it is created that parent must
	 * turn into a non-leaf; the isleaf check below asserts exactly that.
	 */
	public void testCodeOfSeededElementIsCreatedUpdatedAndDeleted() throws AppException {
		Map code = new HashMap();
		code.put("code", "009");
		code.put("name", "试验局");
		code.put("superitemid", new Integer(1));
		code.put("levelno", new Integer(2));
		List codes = new ArrayList();
		codes.add(code);
		// Only the first returned map is read, and it must carry the generated itemid.
		Map created = (Map) codeService.createElementCode("AGENCY", codes).get(0);
		assertNotNull(created.get("itemid"));
		Map parent = (Map) codeService.findCodeByElementCode("AGENCY", "itemid=1").get(0);
		// isleaf is parsed from its string form, so the check works whatever numeric type the row
		// map holds.
		assertEquals(0, Integer.parseInt(parent.get("isleaf").toString()));

		// The rename is put on the map returned by create, while the list codes is what gets
		// passed to update and delete; the name check below shows whether the service saw the
		// change.
		created.put("name", "试验局（改）");
		codeService.updateElementCode("AGENCY", codes);
		Map found = (Map) codeService.findCodeByElementCode("AGENCY", "code='009'").get(0);
		assertEquals("试验局（改）", found.get("name"));

		codeService.deleteElementCode("AGENCY", codes);
		assertTrue(codeService.findCodeByElementCode("AGENCY", "code='009'").isEmpty());
	}

	public void testUnknownElementIsRefused() {
		try {
			// The condition string is empty here; the refusal must come from the element code
			// alone, and its message must name that code.
			codeService.findCodeByElementCode("NOSUCHELEMENT", "");
			fail("没有的数据元也查到了代码");
		} catch (AppException e) {
			assertTrue(e.getMessage().indexOf("NOSUCHELEMENT") >= 0);
		}
	}

	public void testTableIsRegisteredAndDeleted() throws AppException {
		ITableService tableService = (ITableService) context.getBean("fasp.dic.table.tableBPOTx");
		TableDTO table = new TableDTO();
		table.setTablecode("T_TESTDICJOB");
		table.setName("试验表");
		table.setDbtable("T_TESTDICJOB");
		// The table code and the physical table name are the same string, and both registration
		// and removal are checked through findTableByCode.
		table.setTabletype((short) 2);
		List tables = new ArrayList();
		tables.add(table);
		tableService.createTable(tables);
		assertEquals("试验表", tableService.findTableByCode("T_TESTDICJOB").getName());
		tableService.deleteTable(tables);
		// After deletion the lookup answers null rather than throwing.
		assertNull(tableService.findTableByCode("T_TESTDICJOB"));
	}

	public void testColumnIsDeleted() throws AppException {
		IColumnService columnService = (IColumnService) context.getBean("fasp.dic.column.columnBPOTx");
		List columns = columnService.findColumnByTableCode("T_PUBINCOMESORT");
		ColumnDTO remark = null;
		// Every returned column must belong to the requested table; REMARK is picked out along the
		// way as the column to delete.
		for (Iterator it = columns.iterator(); it.hasNext();) {
			ColumnDTO column = (ColumnDTO) it.next();
			assertEquals("T_PUBINCOMESORT", column.getTable().getTablecode());
			if ("REMARK".equals(column.getColumncode()))
				remark = column;
		}
		List removed = new ArrayList();
		removed.add(remark);
		columnService.deleteColumn(removed);
		// Deleting one column must shrink the table's column list by exactly one, e.g. from n to n
		// - 1.
		assertEquals(columns.size() - 1, columnService.findColumnByTableCode("T_PUBINCOMESORT").size());
	}

	/** 来源表为单位表的字段：各表引用单位的字段（如指标明细的预算单位），不是单位表自己的字段 */
	public void testColumnsSourcedFromATableAreFound() throws AppException {
		IColumnService columnService = (IColumnService) context.getBean("fasp.dic.column.columnBPOTx");
		List columns = columnService.findColumnBySourceTable("T_PUBAGENCY");
		assertFalse(columns.isEmpty());
		// The source table is compared ignoring case, so a column registered with a lower-case
		// source table still counts.
		for (Iterator it = columns.iterator(); it.hasNext();)
			assertTrue("T_PUBAGENCY".equalsIgnoreCase(((ColumnDTO) it.next()).getSourcetable()));
	}

	/** 不给分页对象查数据元的代码：答全部代码 */
	public void testElementCodesWithoutPageObjectAreAllGiven() throws AppException {
		List codes = codeService.findCodeByElementCode("BDGVERSION", "");
		assertFalse(codes.isEmpty());
		IDictionaryService dictionary = (IDictionaryService) context.getBean("fasp.dic.dictionaryService");
		// The same element is asked with no condition and a null pagination object, and the count
		// must equal the full list from the code service.
		assertEquals(codes.size(), dictionary.findElementCodeByElement("BDGVERSION", null, (PaginationDTO) null).getResult().size());
	}

	/**
	 * 字典函数：登录年度、账务日期按其计算类算出；未定义的函数代码答 null
	 */
	public void testFunctionsAreCalculatedByTheirClasses() throws AppException {
		IFunctionService functions = (IFunctionService) context.getBean("fasp.dic.function.functionBPOTx");
		List all = functions.findAllFunction();
		// Exactly two functions are expected among the seeded data, and each must have a value
		// computed.
		assertEquals(2, all.size());
		for (Iterator it = all.iterator(); it.hasNext();)
			assertNotNull(((FunctionDTO) it.next()).getFuncvalue());
		// LOGINYEAR is answered as the decimal string of the login year.
		assertEquals(String.valueOf(MultiDataSource.findLoginYear()), functions.calcFunction("LOGINYEAR"));
		assertNull(functions.calcFunction("NOSUCH"));
	}

	/**
	 * 数据范围复制到另一外围系统；部门数据打包发送各代码表，接收按数据打包的接收路径答复
	 */
	public void testDataScopeCopyAndDepartmentPacking() throws AppException {
		IDataScopeService scopes = (IDataScopeService) context.getBean("fasp.dic.datascope.dataScopeBPOTx");
		List dest = new ArrayList();
		ExternalSystemDTO sys = new ExternalSystemDTO();
		sys.setSysid(1);
		dest.add(sys);
		// Scope 2's data scope is copied onto system 1, which must then hold at least one scope
		// element.
		scopes.copyDataScope(2, dest);
		assertFalse(scopes.findDataScopeBySysId(1).getDatascopeelements().isEmpty());
		IDataPackingService dept = (IDataPackingService) context.getBean("fasp.dic.datapacking4dept.dataPacking4DeptBPOTx");
		// The send result is a message string, and success is recognised by the word 成功 appearing
		// in it.
		assertTrue(dept.sendData().indexOf("成功") >= 0);
		assertNotNull(dept.receiveData());
	}

	/**
	 * 部门数据打包：各字段以自己的标准代码为属性名导出（资金性质名称的标准代码下是名称，不是按字段编码排序后同一位置的字段）
	 */
	public void testDepartmentPackingExportsEachColumnUnderItsStandardCode() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// A unique temporary file name is reserved, deleted and recreated as a directory, giving
		// an empty folder that only this run's package files will land in.
		File dir = File.createTempFile("deptpack", "");
		dir.delete();
		dir.mkdir();
		// The directory is stored with a trailing separator, so the service can append file names
		// directly.
		jdbc.update("UPDATE t_pubsystemset SET paramdata = ? WHERE paramcode = 'xch_uploaddir'", new Object[] { dir.getPath() + File.separator });
		// The fund-type NAME column gets standard code FundTypeName, which then appears as the
		// name attribute of its exported attribute elements.
		jdbc.update("UPDATE t_diccolumn SET standardcode = 'FundTypeName' WHERE tablecode = 'T_PUBFUNDTYPE' AND columncode = 'NAME'");
		try {
			((IDataPackingService) context.getBean("fasp.dic.datapacking4dept.dataPacking4DeptBPOTx")).sendData();
			List names = new ArrayList();
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Each file in the folder is parsed as XML, and the text of every attribute
				// element named FundTypeName is collected.
				NodeList attributes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(files[i]).getElementsByTagName("attribute");
				for (int j = 0; j < attributes.getLength(); j++) {
					Element attribute = (Element) attributes.item(j);
					if ("FundTypeName".equalsIgnoreCase(attribute.getAttribute("name")))
						names.add(attribute.getTextContent());
				}
			}
			// The collected values are shown in the failure message, so a wrong column under that
			// name is visible at once.
			assertTrue(names.toString(), names.contains("预算内"));
		} finally {
			// Both the standard code and the upload directory are reset even if sending or parsing
			// fails, so later tests see the seeded setup.
			jdbc.update("UPDATE t_diccolumn SET standardcode = NULL WHERE tablecode = 'T_PUBFUNDTYPE' AND columncode = 'NAME'");
			jdbc.update("UPDATE t_pubsystemset SET paramdata = '/tmp/' WHERE paramcode = 'xch_uploaddir'");
		}
	}

	/**
	 * 数据范围复制到两个外围系统：第二个系统也得到源系统的全部代码范围（第一个系统原有的相同代码不从源范围里去掉）
	 */
	public void testDataScopeCopiedToTwoSystemsKeepsAllCodes() throws AppException {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Scope codes for systems 9200 to 9202 are deleted before their scope elements, since
		// codes hang off a scope element by datascopeid; this lets the test run again on the same
		// database.
		jdbc.update("DELETE FROM t_dicdatascopecode WHERE datascopeid IN (SELECT datascopeid FROM t_dicdatascopeelement WHERE sysid BETWEEN 9200 AND 9202)");
		jdbc.update("DELETE FROM t_dicdatascopeelement WHERE sysid BETWEEN 9200 AND 9202");
		// The three external systems are upserted by sysid, so reruns neither fail nor duplicate
		// them.
		for (int sysid = 9200; sysid <= 9202; sysid++)
			jdbc.update("MERGE INTO t_dicexternalsystem (sysid, code, name, systype) KEY (sysid) VALUES (?, ?, ?, 1)",
					new Object[] { new Integer(sysid), String.valueOf(sysid), "复制系统" + sysid });
		// Source system 9200 gets AGENCY codes 001 and 002. Target 9201 already holds 001, and
		// target 9202 holds nothing.
		jdbc.update("INSERT INTO t_dicdatascopeelement (datascopeid, sysid, elementcode) VALUES (9200, 9200, 'AGENCY')");
		jdbc.update("INSERT INTO t_dicdatascopecode (id, datascopeid, matchruleid, keycolumn, keyvalue) VALUES (9200, 9200, 1, 'CODE', '001')");
		jdbc.update("INSERT INTO t_dicdatascopecode (id, datascopeid, matchruleid, keycolumn, keyvalue) VALUES (9201, 9200, 1, 'CODE', '002')");
		jdbc.update("INSERT INTO t_dicdatascopeelement (datascopeid, sysid, elementcode) VALUES (9201, 9201, 'AGENCY')");
		jdbc.update("INSERT INTO t_dicdatascopecode (id, datascopeid, matchruleid, keycolumn, keyvalue) VALUES (9202, 9201, 1, 'CODE', '001')");
		List dest = new ArrayList();
		for (int sysid = 9201; sysid <= 9202; sysid++) {
			ExternalSystemDTO sys = new ExternalSystemDTO();
			sys.setSysid(sysid);
			dest.add(sys);
		}
		((IDataScopeService) context.getBean("fasp.dic.datascope.dataScopeBPOTx")).copyDataScope(9200, dest);
		// Codes are counted per system by joining each code to its scope element through
		// datascopeid.
		String codes = "SELECT count(*) FROM t_dicdatascopecode c, t_dicdatascopeelement e WHERE c.datascopeid = e.datascopeid AND e.sysid = ?";
		// The source keeps its 2 codes. 9201 ends with 2 (its own 001 plus the copied 002, not 3),
		// and 9202 receives both copied codes, so it also has 2.
		assertEquals(2, jdbc.queryForInt(codes, new Object[] { new Integer(9200) }));
		assertEquals(2, jdbc.queryForInt(codes, new Object[] { new Integer(9201) }));
		assertEquals(2, jdbc.queryForInt(codes, new Object[] { new Integer(9202) }));
	}

	/**
	 * 数据打包接收：收下的数据包（GB2312，末尾没有换行）原样备份，备份后删去原文件
	 */
	public void testReceivedPackageIsBackedUpAsIs() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Same temporary-directory trick as above; the backup folder sits inside the download
		// folder and is set as its own parameter.
		File download = File.createTempFile("datarecv", "");
		download.delete();
		download.mkdir();
		File backup = new File(download, "backup");
		backup.mkdir();
		jdbc.update("UPDATE t_pubsystemset SET paramdata = ? WHERE paramcode = 'xch_downloaddir'", new Object[] { download.getPath() + File.separator });
		jdbc.update("UPDATE t_pubsystemset SET paramdata = ? WHERE paramcode = 'xch_backupdir'", new Object[] { backup.getPath() + File.separator });
		try {
			// The package is encoded as GB2312 bytes with no trailing newline, so any re-encoding
			// or added line ending would change the backup.
			byte[] xml = ("<?xml version=\"1.0\" encoding=\"GB2312\"?><fasp:data><header><dataunitcode>000000</dataunitcode><from>02</from>"
					+ "<subject>数据字典基础数据同步</subject></header><body><T_DICELEMENT tablename=\"T_DICELEMENT\" keycolumn=\"ELEMENTCODE\"/></body></fasp:data>")
					.getBytes("GB2312");
			File file = new File(download, "02[9301].xml");
			FileOutputStream out = new FileOutputStream(file);
			out.write(xml);
			out.close();
			((IDataPackingService) context.getBean("fasp.dic.datapacking.dataPackingBPOTx")).receiveData();
			// After receiving, the original file must be gone from the download folder.
			assertFalse(file.exists());
			File copy = new File(backup, file.getName());
			// The backup is read whole, based on its length, and must match the written bytes
			// exactly.
			byte[] copied = new byte[(int) copy.length()];
			FileInputStream in = new FileInputStream(copy);
			in.read(copied);
			in.close();
			assertTrue(Arrays.equals(xml, copied));
		} finally {
			// Both folder parameters are reset to fixed paths whatever happens inside the try
			// block.
			jdbc.update("UPDATE t_pubsystemset SET paramdata = '/tmp/' WHERE paramcode = 'xch_downloaddir'");
			jdbc.update("UPDATE t_pubsystemset SET paramdata = '/var/tmp/' WHERE paramcode = 'xch_backupdir'");
		}
	}

	/**
	 * 数据打包：新建的数据元发送出去，在没有它的一方（删去并重读缓存）接收后按代码查得到
	 */
	public void testSentElementIsReceivedAndFound() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		File dir = File.createTempFile("datapack", "");
		dir.delete();
		dir.mkdir();
		// Upload and download share one directory, so the package produced by sendData is where
		// receiveData looks for input.
		jdbc.update("UPDATE t_pubsystemset SET paramdata = ? WHERE paramcode IN ('xch_uploaddir', 'xch_downloaddir')",
				new Object[] { dir.getPath() + File.separator });
		try {
			IElementService elements = (IElementService) context.getBean("fasp.dic.element.elementBPOTx");
			ElementDTO element = new ElementDTO();
			element.setElementcode("PACKED");
			element.setName("打包数据元");
			element.setDatatype("S");
			element.setDatalength((short) 20);
			List list = new ArrayList();
			list.add(element);
			elements.createElement(list);
			IDataPackingService packing = (IDataPackingService) context.getBean("fasp.dic.datapacking.dataPackingBPOTx");
			// The send result must mention T_DICELEMENT, which shows that the new element went
			// into the package.
			assertTrue(packing.sendData().indexOf("T_DICELEMENT") >= 0);
			// The single file the send wrote is renamed to 01[1].xml before the receive step reads
			// it.
			dir.listFiles()[0].renameTo(new File(dir, "01[1].xml"));
			// The element is removed behind the service's back, and the element cache is
			// refreshed, so the null check proves that this side no longer has it.
			jdbc.update("DELETE FROM t_dicelement WHERE elementcode = 'PACKED'");
			((ElementDAO) context.getBean("fasp.dic.element.elementDAO")).refreshCache();
			assertNull(elements.findElementByCode("PACKED"));
			packing.receiveData();
			// The element found after receiving can only have come from the package, since the row
			// had been deleted.
			assertEquals("打包数据元", elements.findElementByCode("PACKED").getName());
		} finally {
			jdbc.update("UPDATE t_pubsystemset SET paramdata = '/tmp/' WHERE paramcode IN ('xch_uploaddir', 'xch_downloaddir')");
		}
	}

	/**
	 * 界面方案：没有设默认标志（isdefault 为空）的方案照样新增，读回的默认标志为空
	 */
	public void testUischemeWithoutDefaultFlagIsCreated() throws AppException {
		IUischemeService schemes = (IUischemeService) context.getBean("fasp.dic.uischeme.uischemeBPOTx");
		UischemeDTO scheme = new UischemeDTO();
		scheme.setTablecode("T_PUBFUNDTYPE");
		scheme.setSchemecode("NODEFAULT");
		scheme.setName("无默认标志");
		List list = new ArrayList();
		list.add(scheme);
		// isdefault is never set on the DTO, so creation has to cope with a null flag.
		schemes.createUischeme(list);
		List found = schemes.findUischemeByTableCode("T_PUBFUNDTYPE");
		// Exactly one scheme is expected for T_PUBFUNDTYPE, so the seeded data must hold no other
		// scheme for that table.
		assertEquals(1, found.size());
		assertNull(((UischemeDTO) found.get(0)).getIsdefault());
		schemes.deleteUischeme(list);
	}

	/**
	 * 文本导入代码：末尾几个字段为空（行以几个制表符结束）的行照样导入；
	 * 不按级次编码的数据元（AGENCY）的代码保留导入时给的上级
	 */
	public void testImportedCodesKeepEmptyTrailingFieldsAndTheirParent() throws AppException {
		IImportDataService imports = (IImportDataService) context.getBean("fasp.dic.importdata.importDataBPOTx");
		// The header names six fields. The data row stops after the level number with two tabs,
		// leaving codealias and remark empty, and it must still import as one code.
		imports.importFromText("AGENCY", "code\tname\tsuperitemid\tlevelno\tcodealias\tremark\n"
				+ "031\t导入局\t1\t2\t\t");
		Map found = (Map) codeService.findCodeByElementCode("AGENCY", "code='031'").get(0);
		assertEquals("导入局", found.get("name"));
		// The parent is read through String.valueOf, so it parses whether the row map holds a
		// number or a string.
		assertEquals(1, Integer.parseInt(String.valueOf(found.get("superitemid"))));
		List codes = new ArrayList();
		codes.add(found);
		// The imported code is deleted through the found map so that reruns can import 031 again.
		codeService.deleteElementCode("AGENCY", codes);
	}

	/**
	 * 自定义数据引用：检查SQL按对象的属性值查，名称带撇号的数据元照样查出引用，提示里是原名称；参数在引号里接着别的文字（like '{0}%'）亦然
	 */
	public void testCustomDataRefChecksNameWithApostrophe() throws AppException {
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// Inside an SQL string literal each doubled quote stores as one quote, so every run of
		// four quotes stores two quote characters around the placeholder in checksql. sqlparams
		// maps {0} and {1} to the object's elementcode and name properties, and tipparams feeds
		// the name into the tip.
		jdbc.update("INSERT INTO t_diccustomdataref (seqno, refcode, checksql, sqlparams, tips, tipparams) VALUES (9901, 'Renamed', "
				+ "'select elementcode from t_dicelement where elementcode = ''''{0}'''' and name <> ''''{1}''''', 'elementcode,name', '改名为{0}', 'name')");
		// This check puts the placeholder inside quotes followed by a percent sign, so AGEN
		// becomes a prefix match.
		jdbc.update("INSERT INTO t_diccustomdataref (seqno, refcode, checksql, sqlparams, tips, tipparams) VALUES (9902, 'Prefixed', "
				+ "'select elementcode from t_dicelement where elementcode like ''''{0}%''''', 'elementcode', '以{0}开头', 'elementcode')");
		// Custom data references are cached under this key; clearing it makes the service read the
		// two rows just inserted, and clearing it again in finally drops them after deletion.
		CommonHibernateDAOSupport.getCache().remove("dic.customdataref");
		ElementDTO element = new ElementDTO();
		element.setElementcode("AGENCY");
		element.setName("Agency's");
		try {
			// AGENCY is found as long as its stored name differs from Agency's. The tip is the
			// formatted text plus a newline.
			assertEquals("改名为Agency's\n", ((IColumnService) context.getBean("fasp.dic.column.columnBPOTx")).checkCustomDataRefInTips(element, "Renamed"));
			element.setElementcode("AGEN");
			// With code AGEN the prefix query matches AGENCY, so the tip reads 以AGEN开头 followed by
			// a newline.
			assertEquals("以AGEN开头\n", ((IColumnService) context.getBean("fasp.dic.column.columnBPOTx")).checkCustomDataRefInTips(element, "Prefixed"));
		} finally {
			jdbc.update("DELETE FROM t_diccustomdataref WHERE seqno IN (9901, 9902)");
			CommonHibernateDAOSupport.getCache().remove("dic.customdataref");
		}
	}

	/**
	 * 逻辑数据元改源数据元时成环（LB、LC 互为源，LA 改指 LB）：被拒绝，而不是顺着 LB、LC 一直找下去
	 */
	public void testLogicElementSourceCycleIsRefused() throws AppException {
		IElementCodeViewService views = (IElementCodeViewService) context.getBean("fasp.dic.elementcodeview.elementCodeViewBPOTx");
		List logic = new ArrayList();
		for (char c = 'A'; c <= 'C'; c++)
			logic.add(logicElement("L" + c));
		// The list returned by create replaces the local one, so the later update and delete work
		// on what the service handed back.
		logic = views.createLogicElementAndCodeView(logic);
		try {
			((LogicElementAndCodeViewDTO) logic.get(0)).setSourceelement("LB");
			((LogicElementAndCodeViewDTO) logic.get(1)).setSourceelement("LC");
			((LogicElementAndCodeViewDTO) logic.get(2)).setSourceelement("LB");
			// LA points to LB, LB to LC and LC back to LB. Following sources from LA never ends,
			// and the update must fail with a cyclic-reference message.
			views.updateLigicElementAndCodeView(logic);
			fail("成环的源数据元也保存了");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("循环引用") >= 0);
		} finally {
			// All three logic elements are deleted whether or not the update was refused.
			views.deleteLogicElementAndCodeView(logic);
		}
	}

	/**
	 * 修改逻辑数据元（改名）不丢掉库里它的预置标志
	 */
	public void testLogicElementUpdateKeepsPredefine() throws AppException {
		IElementCodeViewService views = (IElementCodeViewService) context.getBean("fasp.dic.elementcodeview.elementCodeViewBPOTx");
		List logic = new ArrayList();
		logic.add(logicElement("LP"));
		views.createLogicElementAndCodeView(logic);
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) context.getBean("dataSource"));
		// The predefine flag is set directly in the table and the element cache is refreshed, so
		// the service sees the flag only as stored data.
		jdbc.update("UPDATE t_dicelement SET predefine = 1 WHERE elementcode = 'LP'");
		((ElementDAO) context.getBean("fasp.dic.element.elementDAO")).refreshCache();
		logic.clear();
		// LP is reread from the service so that the DTO being updated reflects the database row
		// rather than the one built locally.
		for (Iterator it = views.findAllLogicElementAndCodeView().iterator(); it.hasNext();) {
			LogicElementAndCodeViewDTO element = (LogicElementAndCodeViewDTO) it.next();
			if ("LP".equals(element.getElementcode()))
				logic.add(element);
		}
		try {
			((LogicElementAndCodeViewDTO) logic.get(0)).setName("逻辑LP（改）");
			views.updateLigicElementAndCodeView(logic);
			// Renaming through the service must leave the stored predefine value at 1.
			assertEquals(1, jdbc.queryForInt("SELECT predefine FROM t_dicelement WHERE elementcode = 'LP'"));
		} finally {
			views.deleteLogicElementAndCodeView(logic);
		}
	}

	/** 以 AGENCY 为源数据元、没有条件项的逻辑数据元，代码视图为 V_ 加数据元代码 */
	private LogicElementAndCodeViewDTO logicElement(String code) {
		LogicElementAndCodeViewDTO element = new LogicElementAndCodeViewDTO();
		element.setElementcode(code);
		element.setName("逻辑" + code);
		element.setViewcode("V_" + code);
		element.setSourceelement("AGENCY");
		// Each element gets its own empty filter set, so the three elements share nothing.
		element.setFilters(new HashSet());
		return element;
	}
}
