/*
 * Export writes a DTO, alone or with named relation beans, to a file path or to a byte array;
 * import reads a file into a TreeNode that typed methods turn into voucher-type or bctype DTOs.
 */
package gov.calridor.fasp.dm.migration.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

/**
 * 配置数据的导出和导入
 */
public interface DataMigrationService {
	public void doExport(Object dto, String toFilepath) throws Exception;

	public void doMultiExport(Object dto, List relationBeanNames, String toFilepath) throws Exception;

	public byte[] doMultiExportEx(Object dto, List relationBeanNames) throws Exception;

	public TreeNode doImport(String fromFilepath) throws Exception;

	public VoucherTypeDTO importVoucherType(TreeNode node) throws Exception;

	public BctypeDTO importBctype(TreeNode node) throws Exception;

	public List getAlloutterRelationsDesp() throws AppException;

	/**
	 * Takes a boxed Byte array, unlike the byte array returned by doMultiExportEx.
	 */
	public void doImportEx(Byte[] buffer) throws AppException;
}
