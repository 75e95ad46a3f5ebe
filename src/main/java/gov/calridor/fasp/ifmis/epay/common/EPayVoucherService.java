package gov.calridor.fasp.ifmis.epay.common;

import java.util.Map;

/**
 * Title: EPayVoucherSercice
 * Description: 处理与电子交换平台交互的接口类
 */

public interface EPayVoucherService {
	
	

    /**
     * EPayVoucherSercice
     * @param fayear date
     * @param func String
     * @param vtcode String
     * @throws Exception
     * @return Map
     */
    Map queryVoucherSignStampPositions(String fayear, String func, String vtcode) throws Exception;


    /**
     * 根据章位置返回图章的信息
     * @param vtcode vtcode
     * @param stampPos stampPos
     * @throws Exception
     * @return Map
     */
    Map queryStampPositionWithName(String vtcode, String stampPos) throws Exception;

    
    /**
     * 根据验签数据修改凭证验签笔数
     * @param filename filename
     * @param noString noString
     * @param linkView linkView
     * @param trxCode trxCode
     * @return Map
     * @throws Exception
     */
    Map signByNos(String filename, String noString, String linkView, String trxCode) throws Exception;
    
	
	 /**
	 * 签发电子凭证
	 * @param filename filename
	 * @param createFlag createFlag
	 * @param file_url file_url
	 * @param selectedBillids selectedBillids
	 * @param signTypes signTypes
	 * @return Map
	 * @throws Exception
	 */
    Map signByNos(String filename, String createFlag, 
    		int signSheet, String file_url, String selectedBillids, String signTypes) throws Exception;
	
	
	 /**
	  * Timeout setting exposed by implementations of this interface. The interface fixes neither
	  * its unit nor which calls use it, so callers of setTimeOut must use whatever unit the
	  * implementation reads back through getTimeOut.
	  */
	 public int getTimeOut();
     public void setTimeOut(int timeout);


	
}
