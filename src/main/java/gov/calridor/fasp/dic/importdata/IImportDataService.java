/*
 * Service contract that imports a data element's values from text in the tab-separated,
 * header-first form that ExportBO produces.
 */
package gov.calridor.fasp.dic.importdata;

import gov.calridor.fasp.AppException;

/**
 * ImportDataBPO 的服务接口
 */
public interface IImportDataService {

	public void importFromText(String elementCode,String importData) throws AppException;

}
