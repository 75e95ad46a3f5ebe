/*
 * XML parser that reuses the Excel import path: the list-based doParse defers entirely to
 * ExcelParser, so batch numbering and storage match the Excel case.
 */
package gov.calridor.app.importmod;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

/**
 * 导入某张单据的XML实现
 */
public class XMLParser extends ExcelParser implements IParser {

	/**
	 * This stream-based overload reads nothing from importStream and returns 0; Importer calls
	 * only the list-based overload.
	 */
	public long doParse(InputStream importStream, ImportFormatDTO importFormatDTO, List arrColumn)
			throws AppException{
		long batchNo = 0;

		return batchNo;
	}
	public long doParse(ImportFormatDTO importFormatDTO, List importList,
			List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
			IllegalStateException, SQLException, IOException {
		// 客户端已把XML解析成与 Excel 相同的行(HashMap)，编批次号、单据ID并写入导入表同 Excel
		return super.doParse(importFormatDTO, importList, arrColumn);
	}
}
