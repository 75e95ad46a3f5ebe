/*
 * Routes a file import to one of three injected parsers according to the format's type and returns
 * the batch number that parser yields. Each parser must be set through its setter before
 * doFileImport reaches that type. The rows and column list are passed on unchanged.
 */
package gov.calridor.app.importmod;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 导入的实现
 */
public class Importer implements IImporter {
	private ExcelParser excelParser;
	private XMLParser xmlParser;
	private TextParser textParser;

	public void setExcelParser(ExcelParser excelParser) {
		this.excelParser = excelParser;
	}
	public void setTextParser(TextParser textParser) {
		this.textParser = textParser;
	}
	public void setXmlParser(XMLParser xmlParser) {
		this.xmlParser = xmlParser;
	}

	public long doFileImport(ImportFormatDTO importFormatDTO, List importList,
			List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
			IllegalStateException, SQLException, IOException {
		long batchNo = 0;
		// Type matching ignores case, so "xls" and "Xls" both take the Excel path.
		if ("XLS".equals(importFormatDTO.getType().toUpperCase())) {
			batchNo = excelParser.doParse(importFormatDTO, importList,
					arrColumn);
		} else if ("XML".equals(importFormatDTO.getType().toUpperCase())) {
			batchNo = xmlParser.doParse(importFormatDTO, importList, arrColumn);
		} else if ("TXT".equals(importFormatDTO.getType().toUpperCase())) {
			 batchNo = textParser.doParse(importFormatDTO, importList, arrColumn);
		} else {
			// Any other type, including an empty one, calls no parser and yields batch number 0.
			batchNo = 0;
		}
		return batchNo;
	}
}
