/*
 * Passes every import data request straight to ImportBO, with arguments and results unchanged, so
 * callers can work through the IImportBPO interface. Since each method dereferences importBO,
 * setImportBO must run before any call.
 */
package gov.calridor.app.importmod.bpo;

import gov.calridor.app.importmod.bo.ImportBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.Collection;
import java.util.List;

/**
 * @功能：导入数据管理调用业务层
 */
public class ImportBPO implements IImportBPO {
	/**
	 * The only collaborator, null until setImportBO injects it.
	 */
	private ImportBO importBO;
	
	public void setImportBO(ImportBO importBO){
		this.importBO=importBO;
	}
	/**
	 * @功能：导入文件
	 */
	public List doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException{
		return importBO.doFileImport(importFormatDTO, importList, arrColumn);
	}
	
	/**
	 * @功能：工作流导入
	 */
	public List doImport(ImportFormatDTO importFormatDTO,int actionDescID, int userID,int batchno)throws AppException{
		// The action id, user id and batch number reach ImportBO in the order received.
		return importBO.doImport(importFormatDTO,actionDescID,userID,batchno);
	}
	
	/**
	 * @功能：修改导入数据
	 */
	public List updateImport(ImportFormatDTO importFormatDTO, List importList, String[] columnList) throws AppException{
		return importBO.updateImport(importFormatDTO, importList, columnList);
	}
	
	/**
	 * @功能：批量修改导入数据
	 */
	public List updateImportForBatch(ImportFormatDTO importFormatDTO, String fieldName, String fieldValue) throws AppException{
		return importBO.updateImportForBatch(importFormatDTO, fieldName, fieldValue);
	}
	
	/**
	 * @功能：删除指定的导入数据
	 */
	public List deleteImport(ImportFormatDTO importFormatDTO)throws AppException{
		return importBO.deleteImport(importFormatDTO);
	}
	
	/**
	 * @功能：删除指定的导入数据
	 */
	public List deleteImportByCondition(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException{
		return importBO.deleteImportByCondition(importFormatDTO, importList, arrColumn);
	}
	
	/**
	 * @功能：查询出所有的导入数据
	 */
	public List findImport(ImportFormatDTO importFormatDTO)throws AppException{
		return importBO.findImport(importFormatDTO);
	}
	
	/**
	 * @功能：根据查询语句查询出所需信息
	 */
	public List findAllByCondition(int menuId, Collection queryList,ImportFormatDTO importFormatDTO){
		// This method and the two finders below declare no AppException. Java allows that for an
		// implementation, but callers typed as IImportBPO must still handle it.
		return importBO.findAllByCondition(menuId,queryList,importFormatDTO);
	}
	
	/**
	 * @功能：根据制单人和凭证类型id查询出所需信息
	 */
	public List findImportByVchtypeIdAndCreater(ImportFormatDTO importFormatDTO,int creater,List arrColumn){
		return importBO.findImportByVchtypeIdAndCreater(importFormatDTO, creater, arrColumn);
	}
	
	/**
	 * @功能：根据批号查询出所需信息
	 */
	public List findImportByBatch(ImportFormatDTO importFormatDTO,int batchno){
		// ImportVouBO reaches this method through IImportBPO when it loads a batch to group into
		// main and detail vouchers.
		return importBO.findImportByBatch(importFormatDTO, batchno);
	}
	
	
}
