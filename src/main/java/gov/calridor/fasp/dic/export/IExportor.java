/*
 * Contract for writing an ExportDataDTO to the file at fileName.
 */
package gov.calridor.fasp.dic.export;

import gov.calridor.fasp.AppException;

/**
 * TextExportor 的服务接口
 */
public interface IExportor {

	public void export(ExportDataDTO xData, String fileName) throws AppException;

}
