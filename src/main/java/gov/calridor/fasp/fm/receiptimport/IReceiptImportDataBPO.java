/*
 * Declares one operation that stores imported receipt rows for a target table and returns a result
 * string.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IReceiptImportDataBPO {
	
	/**
	 * 保存导入的回单数据和导入日志，返回导入结果
	 */
	String saveReceiptData(Integer userId, ReceiptFileDTO receiptFileDTO, String tablecode, List listData) throws AppException;
}
