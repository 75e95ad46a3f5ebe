/*
 * Contract for storing vouchers with their details, drawing the next number of a named sequence,
 * and writing log copies of workflow vouchers.
 */
package gov.calridor.app.importmod.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IImportVouDAO {
	
	 /**
     * 要新增的dto做insert
     * @param vouList
     * @return
     */
    public List insertVou(List vouList) throws AppException;
    
    /**
	  * 
	  * 取得下一個序號
	  * @return 
	  */
    public int getSequence(String sequenceName);
    
    public void createLog(List mainList) throws AppException;

}
