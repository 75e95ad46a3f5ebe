/*
 * Contract for a format-specific parser that takes the same format, rows and columns as IImporter
 * and returns a long batch number; Importer picks the implementation by file type.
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
 * 解析实现
 */
public interface IParser {
	public long doParse(ImportFormatDTO importFormatDTO, List importList,
			List arrColumn) throws AppException,
			DataAccessResourceFailureException, HibernateException,
			IllegalStateException, SQLException, IOException;
	
}
