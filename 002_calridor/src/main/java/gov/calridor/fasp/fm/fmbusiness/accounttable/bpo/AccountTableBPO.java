package gov.calridor.fasp.fm.fmbusiness.accounttable.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.fmbusiness.accounttable.bo.AccountTableBO;

import java.util.List;

/**
 * AccountTableBPO 业务对象接口实现
 */

public class AccountTableBPO implements IAccountTableService {
    
    private AccountTableBO theAccountTableBO;
    
    /**
	 * 总账查询
	 * @param conditions 查询条件集合
	 * @return 账薄集合
	 * @throws AppException 致命错误
	 */
	public List queryAccountGL(List conditions) throws AppException {
		
		return theAccountTableBO.queryAccountGL(conditions);
	}

	public AccountTableBO getTheAccountTableBO() {
		return theAccountTableBO;
	}

	public void setTheAccountTableBO(AccountTableBO theAccountTableBO) {
		this.theAccountTableBO = theAccountTableBO;
	}

	/**
	 * 明细账查询
	 * @param conditions 查询条件集合
	 * @return 账薄集合
	 * @throws AppException 致命错误
	 */
	public List queryAccountDetail(List conditions,String elementcodes) throws AppException {
		
		return theAccountTableBO.queryAccountDetail(conditions,elementcodes);
	}
	/**
	 * 小计,累计,合计
	 * @param conditions 查询条件集合
	 * @return 账薄集合
	 * @throws AppException 致命错误
	 */
	public List querytMutilColumn(List conditions,String elementcode) throws AppException{
		return theAccountTableBO.queryMutilColumn(conditions,elementcode);
	}
	/**
	 * 要素汇总
	 * @param conditions 查询条件集合
	 * @return 账薄集合
	 * @throws AppException 致命错误
	 */
	public List querytAcctElement(List conditions,String elementcodes,String levels) throws AppException{
		return theAccountTableBO.queryAcctElement(conditions, elementcodes, levels);
	}
}
