/*
 * Declares the operations on staged import data described by an ImportFormatDTO: loading file
 * rows, moving a batch into workflow, editing rows singly or by one field for a whole set,
 * deleting, and querying by condition, by creator and voucher type, or by batch number. Every
 * method may throw AppException.
 */
package gov.calridor.app.importmod.bpo;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.Collection;
import java.util.List;

/**
 * ImportVouBO uses findImportByBatch to read a batch before grouping it into vouchers.
 */
public interface IImportBPO {
	/**
	 * @功能：导入文件
	 */
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException;
	
	/**
	 * @功能：工作流导入
	 */
	public List doImport(ImportFormatDTO importFormatDTO,
			int actionDescID, int userID, int batchno)throws AppException;
	
	/**
	 * @功能：修改导入数据
	 */
	public List updateImport(ImportFormatDTO importFormatDTO, List importList, String[] columnList) throws AppException;
	
	/**
	 * @功能：批量修改导入数据
	 */
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName, String fieldValue) throws AppException;
	
	/**
	 * @功能：删除指定的导入数据
	 */
	public List deleteImport(ImportFormatDTO importFormatDTO)throws AppException;
	
	/**
	 * @功能：删除指定的导入数据
	 */
	public List deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException;
	
	/**
	 * @功能：查询出所有的导入数据
	 */
	public List findImport(ImportFormatDTO importFormatDTO)throws AppException;
	
	/**
	 * @功能：根据查询语句查询出所需信息
	 */
	public List findAllByCondition(int menuId, Collection queryList,ImportFormatDTO importFormatDTO) throws AppException;
	
	/**
	 * @功能：根据制单人和凭证类型id查询出所需信息
	 */
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,int creater,List arrColumn) throws AppException;
	
	/**
	 * @功能：根据批号查询出所需信息
	 */
	public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno) throws AppException;
	
}
