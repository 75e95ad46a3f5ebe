/*
 * Forwards each voucher import call unchanged to ImportVouBO, which does the workflow set-up,
 * saving and logging; setImportVouBO must run before any call.
 */
package gov.calridor.app.importmod.bpo;

import gov.calridor.app.importmod.bo.ImportVouBO;
import gov.calridor.app.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.AppException;

import java.util.Collection;
import java.util.List;

/**
 * @功能：导入凭证管理调用业务层
 */
public class ImportVouBPO implements IImportVouBPO {
	/**
	 * Package-private and null until setImportVouBO injects it.
	 */
	ImportVouBO importVouBO;
	
	public List importVou(List vouList) throws AppException{
		// Returns ImportVouBO's workflow context list, not the inserted vouchers.
		return importVouBO.importVou(vouList);
	}

	public void setImportVouBO(ImportVouBO importVouBO){
		this.importVouBO=importVouBO;
	}

	public List importVouForSingleTable(List vouList)throws AppException{
		return importVouBO.importVouForSingleTable(vouList);
	}
	
	/**
	 * @功能：工作流导入load_bdg表数据
	 */
	public Collection importLoadBdgInWf(ImportFormatDTO importFormatDTO,int actionDescID, int userID,List loadBdglist)throws AppException{
		return importVouBO.importLoadBdgInWf(importFormatDTO, actionDescID, userID, loadBdglist);
	}
	
	/**
	 * @功能：工作流导入load_bdg表数据
	 */
	public Collection importLoadBdgInWfMainSub(ImportFormatDTO importFormatDTO, int userId, int batchno)throws AppException{
		// Takes only a batch number; ImportVouBO fetches and groups the rows itself.
		return importVouBO.importLoadBdgInWfMainSub(importFormatDTO, userId, batchno);
	}
}
