/*
 * Persistence contract for export schemes: list-based create, delete and update, each returning a
 * List, plus lookup of all schemes or of one by integer id.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * ExportSchemeDAO 的服务接口
 */
public interface IExportSchemeDAO {

	public List createExportScheme(List schemes) throws AppException;

	public List deleteExportScheme(List schemes) throws AppException;

	public List findAllExportScheme() throws AppException;

	public List updateExportScheme(List schemes) throws AppException;

	public ExportSchemeDTO findExportSchemeByID(int schemeID) throws AppException;

}
