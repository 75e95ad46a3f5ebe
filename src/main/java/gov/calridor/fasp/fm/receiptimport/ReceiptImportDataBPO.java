/*
 * Thin service entry point that forwards receipt saving to a ReceiptImportDataBO, which must be
 * injected through its setter before use.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptImportDataBPO implements IReceiptImportDataBPO {
	
    private ReceiptImportDataBO receiptImportDataBO;

	public void setReceiptImportDataBO(ReceiptImportDataBO receiptImportDataBO) {
		this.receiptImportDataBO = receiptImportDataBO;
	}

    /**
     * 保存回单
     * @param userId
     * @param receiptFileDTO
     * @param tablecode
     * @param listData
     * @throws AppException
     */
    public String saveReceiptData(Integer userId,ReceiptFileDTO receiptFileDTO,String tablecode,List listData) throws AppException{
        // Returns the BO's result unchanged: an error message on failure or an empty string on
        // success.
        return receiptImportDataBO.saveReceiptFileAndData(userId,receiptFileDTO,tablecode, listData);
    }
    

}
