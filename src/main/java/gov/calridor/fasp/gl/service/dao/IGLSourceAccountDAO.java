/*
 * Declares the lookups for source-account configuration: all rows, the rows for one source account
 * id, and one row by a type string.
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;

import java.util.List;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;

public interface IGLSourceAccountDAO {
	
    /**
     * 取得账套所有来源账户配置列表
     * 
     * @return
     * @throws AppException
     */
    public List findAll()throws AppException;
    
    /**
     * 按来源账户ID取得配置列表
     * 
     * @param srcAcctID
     * @return
     * @throws AppException
     */
    public List findBySrcAcct(int srcAcctID)throws AppException;

	public GLSourceAccountDTO findByType(String type) throws AppException;
}
