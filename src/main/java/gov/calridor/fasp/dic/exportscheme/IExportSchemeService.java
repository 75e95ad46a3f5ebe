/*
 * Service contract for export schemes covering create, delete and find-all, with no update or
 * lookup by id.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;
import java.util.List;

/**
 * ExportSchemeBPO 的服务接口
 */
public interface IExportSchemeService {

	public List createExportScheme(List schemes) throws AppException;

	public List deleteExportScheme(List schemes) throws AppException;

	public List findAllExportScheme() throws AppException;

}
