/*
 * Drives the exchange service bean through registration of application systems and data types,
 * then an upload whose receiving system comes from the file name. Each test builds DTOs with the
 * appSystem helper or setters, calls the service, and reads the results back through its find
 * methods. Rejections are expected as AppException with code 210001, both for duplicates and for
 * missing names. The text-file test also inserts a file-name rule row by JDBC, which the service
 * uses when it splits the upload's name.
 */
package gov.calridor.fasp.xch;

import gov.calridor.fasp.RootContext;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PlatformAContextTest;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;

import java.util.List;

import javax.sql.DataSource;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 文件交换服务（/XCH/ExchangeService）的应用系统登记：登记后按编码和年度能查到，同一年度的编码不能重复，名称不能为空；
 * 数据类型同样要有名称；上传的文本文件按文件名取接收系统。
 */
public class ExchangeServiceAppSystemTest extends TestCase {

	/**
	 * Static so the root context is fetched once and reused across the separate instances JUnit 3
	 * creates for each test method.
	 */
	private static ApplicationContext context;

	private IExchangeService service;

	protected void setUp() throws Exception {
		if (context == null) {
			context = RootContext.get();
		}
		service = (IExchangeService) context.getBean("fasp.xch.ExchangeServiceBPOTx");
	}

	/**
	 * Builds an enabled application system; callers vary only the code, name and year.
	 */
	private AppSystemDTO appSystem(String code, String name, int year) {
		AppSystemDTO dto = new AppSystemDTO();
		dto.setAppsystemcode(code);
		dto.setAppsystemname(name);
		dto.setAccountyear(year);
		dto.setEnabled(true);
		return dto;
	}

	public void testAddedAppSystemIsFoundAndCodeIsUniquePerYear() throws AppException {
		Integer id = service.addAppSystem(appSystem("A01", "预算系统", 2010));
		assertNotNull(id);
		AppSystemDTO found = service.findAppSystemByAppSystemCodeAndAccountYear("A01", 2010);
		assertEquals(id, found.getAppsystemid());
		assertEquals("预算系统", found.getAppsystemname());
		// The lookup is keyed on both code and year, so the same code in 2011 is expected to find
		// nothing and return null.
		assertNull(service.findAppSystemByAppSystemCodeAndAccountYear("A01", 2011));
		try {
			service.addAppSystem(appSystem("A01", "重复的系统", 2010));
			fail("同一年度登记了相同编码的应用系统");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
		// 另一年度可以用相同的编码
		assertNotNull(service.addAppSystem(appSystem("A01", "预算系统", 2011)));
	}

	public void testNameIsRequired() {
		try {
			// A single space counts as no name, so whitespace alone is refused with the same code
			// as a duplicate.
			service.addAppSystem(appSystem("A02", " ", 2010));
			fail("没有名称的应用系统也登记了");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
	}

	/** 数据类型带名称、年度、存放路径登记，按ID查回；没有名称的不能登记 */
	public void testDataTypeAddedWithNameAndFound() throws AppException {
		DataTypeDTO dataType = new DataTypeDTO();
		dataType.setDatatypecode("D01");
		dataType.setDatatypename("预算数据");
		dataType.setAccountyear(2010);
		dataType.setStorepath("store");
		Integer id = service.addDataType(dataType);
		DataTypeDTO found = service.findDataTypeById(id);
		assertEquals("预算数据", found.getDatatypename());
		assertEquals(2010, found.getAccountyear());
		assertEquals("store", found.getStorepath());

		// The same DTO is reused with a new code, so the null name is the only change that can
		// cause the refusal.
		dataType.setDatatypecode("D02");
		dataType.setDatatypename(null);
		try {
			service.addDataType(dataType);
			fail("没有名称的数据类型也登记了");
		} catch (AppException e) {
			assertEquals("210001", e.getCode());
		}
	}
	/**
	 * 文本文件（文件类型 2）的接收系统取文件名的第三部分，文件名按数据类型规则中的分隔符原样切分：
	 * 分隔符为“.”时，“D05.U05.R05.20100101.txt”的接收系统是 R05
	 */
	public void testTextFileNameIsSplitOnTheRuleSeparatorAsWritten() throws AppException {
		Integer uploadId = service.addAppSystem(appSystem("U05", "上传系统", 2010));
		Integer receiveId = service.addAppSystem(appSystem("R05", "接收系统", 2010));
		DataTypeDTO dataType = new DataTypeDTO();
		dataType.setDatatypecode("D05");
		dataType.setDatatypename("文本数据");
		dataType.setAccountyear(2010);
		// File type 2 marks the data type as text, which makes the service split file names by the
		// rule inserted below.
		dataType.setFiletype(2);
		dataType.setEnabled(true);
		dataType.setStorepath("store");
		Integer dataTypeId = service.addDataType(dataType);
		// The rule row gets its id from the sequence, and its separator is the single character
		// '.', tied to the new data type.
		new JdbcTemplate((DataSource) context.getBean("dataSource")).update(
				"INSERT INTO t_extxtfilerule (txtfileruleid, filenameseparator, datatypeid) VALUES (s_extxtfilerule.nextval, '.', ?)",
				new Object[] { dataTypeId });
		// Links the data type to the uploading system, so the upload below comes from a system
		// registered for it.
		service.setUploadDataTypesOfAppSystem(uploadId, new Integer[] { dataTypeId });

		UploadFileInfoDTO file = new UploadFileInfoDTO();
		file.setUploadappsystemid(uploadId);
		file.setDatatypeid(dataTypeId);
		// Split on '.', the name gives D05, U05, R05, 20100101 and txt. The third part, R05, is
		// the system registered above, so one download record for receiveId is expected.
		file.setFilename("D05.U05.R05.20100101.txt");
		file.setOriginalfilename("D05.U05.R05.20100101.txt");
		file.setMd5value("900150983cd24fb0d6963f7d28e17f72");
		Integer fileId = service.addUploadFileInfo(file);
		List downloads = service.findDownloadFileInfoByUploadFileInfoId(fileId);
		assertEquals(1, downloads.size());
		assertEquals(receiveId, ((DownloadFileInfoDTO) downloads.get(0)).getDownloadappsystemid());
	}
}
