/*
 * Writes binary data and text through two DAOs from the shared root context and reads each back by
 * its id, expecting the same content. The first test saves a report whose rptfile is a byte array.
 * The second creates an exchange schema whose schemainfo is an XML-like string. Each comparison is
 * made on a fresh read, so a test fails if either the write path or the read mapping alters the
 * data.
 */
package standin.oracle;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.system.report.ReportDAO;
import gov.calridor.fasp.xch.schema.dao.ISchemaDAO;
import gov.calridor.fasp.xch.schema.dto.SchemaDTO;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.context.ApplicationContext;

/**
 * Oracle 替身上的 LOB 写入：报表模板文件经 OracleLobHandler 的临时 BLOB 保存（004 ReportDAO.saveReport），
 * 交换方案的 CLOB 在 for update 取出后就地写入（016 SchemaDAO.createSchema），都能原样读回。
 */
public class OracleLobTest extends TestCase {

	private ApplicationContext context;

	protected void setUp() throws Exception {
		context = RootContext.get();
	}

	public void testReportTemplateFileIsSavedThroughOracleLobHandler() throws Exception {
		ReportDAO dao = (ReportDAO) context.getBean("ifmis.system.report.ReportDAO");
		// The same UTF-8 charset is used to encode here and to decode below, so the comparison
		// depends only on the stored bytes, not on the platform's default charset.
		byte[] file = "报表模板文件".getBytes("UTF-8");
		Map report = new HashMap();
		report.put("id", "990001");
		report.put("rptname", "LOB 测试模板");
		report.put("num", "1");
		report.put("rptfile", file);
		dao.saveReport(report);
		Map saved = dao.getReportById("990001");
		assertEquals("LOB 测试模板", saved.get("rptname"));
		assertEquals("报表模板文件", new String((byte[]) saved.get("rptfile"), "UTF-8"));
	}

	public void testSchemaTextIsWrittenInPlaceAfterSelectForUpdate() throws Exception {
		ISchemaDAO dao = (ISchemaDAO) context.getBean("xch.SchemaDAO");
		SchemaDTO schema = new SchemaDTO();
		schema.setCode("LOBTEST");
		schema.setName("LOB 测试方案");
		schema.setSchemainfo("<schema><table>指标</table></schema>");
		// The id for the read-back is taken from the DTO that createSchema returns, because the
		// generated schemaid is known only from that result.
		schema = dao.createSchema(schema);
		assertEquals("<schema><table>指标</table></schema>", dao.findSchemaById(schema.getSchemaid()).getSchemainfo());
	}
}
