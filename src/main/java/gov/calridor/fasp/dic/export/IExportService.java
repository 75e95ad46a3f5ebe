/*
 * Service contract for exporting one data element's values as text.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;
import java.util.Map;

/**
 * ExportBPO 的服务接口
 */
public interface IExportService {

	public String exportToText(String elementCode, Map exportScheme) throws AppException;

}
