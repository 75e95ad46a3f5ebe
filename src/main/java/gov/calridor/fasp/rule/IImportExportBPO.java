/*
 * Exports rule configuration as a byte[] and imports it from a boxed Byte[].
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

/**
 * 规则配置导出导入服务
 */
public interface IImportExportBPO {

	public byte[] exportConfigXML() throws AppException;

	public void importConfigXml(Byte[] bytes) throws AppException;
}
