/*
 * Declares the voucher import operations that ImportVouBPO forwards to ImportVouBO.
 */
package gov.calridor.app.importmod.bpo;

import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.Collection;
import java.util.List;

public interface IImportVouBPO {
	/**
	 * @功能：工作流导入
	 */
	List importVou(List vouList)throws AppException;
	
	public List importVouForSingleTable(List vouList)throws AppException;
	
	/**
	 * @功能：工作流导入load_bdg表数据
	 */
	public Collection importLoadBdgInWf(ImportFormatDTO importFormatDTO,int actionDescID, int userID,List loadBdglist)throws AppException;
	
	/**
	 * Unlike importLoadBdgInWf, this reads its rows by batch number instead of taking them as a
	 * list.
	 */
	public Collection importLoadBdgInWfMainSub(ImportFormatDTO importFormatDTO, int userId, int batchno)throws AppException ;
	
	
}
