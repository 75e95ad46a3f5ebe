package gov.calridor.fasp.ifmis.report.common.bo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;

/**
 *
 * <p>Title: IFMIS-FRAMEWORK</p>
 * <p>Description: 负责打印处理</p>
 */
public class ReportExporter {

    /**
     * Each export writes to this response's output stream and then closes it.
     */
    private HttpServletResponse response;

    public static final class ExportType {
        private ExportType() {
        }

        /**
         * These are the codes that exportDocument accepts as docType.
         */
        static final int PDF = 1;
        static final int HTML = 2;
        static final int XLS = 3;
        static final int RTF = 4;
    };

    public ReportExporter(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * 编译jri文件
     * @param filepath
     * @return 编译生成的jasper文件路径
     * @throws JRException
     */
    public String compile(String filepath) throws JRException {
        // 指定使用xerces的SAXParserFactory
        System.setProperty("javax.xml.parsers.SAXParserFactory",
                           "org.apache.xerces.jaxp.SAXParserFactoryImpl");
        // The SAXParserFactory property set above applies to the whole JVM and stays set after
        // this call. The compiled file is written beside the source.
        // Only the part after the last dot is replaced, so "a/b/r.jrxml" gives "a/b/r.jasper". A
        // path with no dot makes substring throw.
        String jasperFile = filepath.substring(0, filepath.lastIndexOf("."));
        jasperFile += ".jasper";
        JasperCompileManager.compileReportToFile(filepath, jasperFile);
        return jasperFile;

    }

    /**
     *
     * @param docType int
     * @param printFile JasperPrint
     * @throws JRException
     * @throws IOException
     * @throws ServletException
     */
    public void exportDocument(int docType, JasperPrint printFile) throws
            JRException, IOException, ServletException {
        // A docType outside 1 to 4 gives null here, and the next call then throws
        // NullPointerException.
        JRAbstractExporter exporter = getJRExporter(docType);

        exporter.setParameter(JRExporterParameter.JASPER_PRINT, printFile);
        OutputStream ouputStream = response.getOutputStream();
        exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, ouputStream);

        try {
            exporter.exportReport();
        } catch (JRException e) {
            // Export failures are rethrown as ServletException. The stream is closed either way,
            // and errors from closing it are ignored.
            throw new ServletException(e);
        } finally {
            if (ouputStream != null) {
                try {
                    ouputStream.close();
                } catch (IOException ex) {
                }
            }
        }

    }

    /**
     * 导出文件
     * @param docType
     * @param filepath
     * @param parameters
     * @param dataSource
     * @throws JRException
     * @throws Exception
     * @throws ServletException
     */
    public void exportDocument(int docType, String filepath, Map parameters,
                               JRDataSource dataSource) throws JRException,
            Exception, ServletException {

        // The report is compiled, then filled, then streamed, and every call compiles it again.
        String jasperFile = compile(filepath);

        JasperPrint printFile = fill(jasperFile, parameters, dataSource);

        exportDocument(docType, printFile);
    }

    public JasperPrint fill(String fileName, Map parameters,
                            JRDataSource dataSource) throws Exception {
         File reportFile = new File(fileName);

		// If report file doesn't exist, throw exception
		if (!reportFile.exists()) {
			// The file is checked before it is opened, so a missing file gives this message
			// instead of FileNotFoundException.
			throw new JRRuntimeException("不存在报表文件");
		}

		FileInputStream inputStream = new FileInputStream(reportFile);

		try {
			// Fill report with data
			JasperPrint jasperPrint = JasperFillManager.fillReport(inputStream,
	                parameters,
	                dataSource);
	        return jasperPrint;
		} finally {
			// The stream is closed even when filling fails.
			inputStream.close();
		}
    }

    /**
     * 获得报表输出的类型
     * @param docType int
     * @return JRAbstractExporter
     */
    private JRAbstractExporter getJRExporter(int docType) {

        JRAbstractExporter exporter = null;

        switch (docType) {
        case ExportType.PDF:
            exporter = new JRPdfExporter();
            break;
        case ExportType.HTML:
            exporter = new JRHtmlExporter();
            break;
        case ExportType.XLS:
            exporter = new JExcelApiExporter();
            break;
        case ExportType.RTF:
            exporter = new JRRtfExporter();
            break;
        }
        return exporter;
    }
}
