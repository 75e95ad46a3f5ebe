/*
 * Thin business layer over IExportSchemeDAO. Create, delete and find-all pass straight to the
 * injected DAO, which must be set first. The DAO's update and find-by-id are not exposed here.
 */
package gov.calridor.fasp.dic.exportscheme;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * <p>Description: 导出方案的业务处理</p>
 */
public class ExportSchemeBO {

	private IExportSchemeDAO exportSchemeDAO;

	public void setExportSchemeDAO(IExportSchemeDAO exportSchemeDAO) {
		this.exportSchemeDAO = exportSchemeDAO;
	}

	public List createExportScheme(List schemes) throws AppException {
		return exportSchemeDAO.createExportScheme(schemes);
	}

	public List deleteExportScheme(List schemes) throws AppException {
		return exportSchemeDAO.deleteExportScheme(schemes);
	}

	public List findAllExportScheme() throws AppException {
		return exportSchemeDAO.findAllExportScheme();
	}
}
