package gov.calridor.fasp.fm;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;

import java.util.HashMap;
import java.util.List;

import java.util.Map;
public interface IFinanceManagerService {
    //账务控制接口方法
	
	///################账务设置相关接口
	/**
	 * 引用校验
	 * @param fmNo 账套
	 * @param acctNo　账户
	 * @param type
	 * @throws AppException
	 * @return true已被引用
	 */
	public  boolean checkFinanceManagerIsUse(String fmNo, String acctNo,
			String type) throws AppException;
	/**
	 * 根据会计科目查找FmSetupRptDTO
	 * @param in_AccIDLi
	 * @throws AppException
	 */
	public  HashMap findFmSetupService(List in_AccIDLi) throws AppException;
    
	/**
	 * 根据账套查找凭证摘要列表
	 * @param AcctSysTypeId
	 */
	public  List findVoucherDigestByAcctSysTypeID(int AcctSysTypeId)throws AppException;
	/**
	 * 查找预算账套
	 */
	public FmAccountSystemTypeDTO findBudgetAcctSystemType();
	
	/**
	 * 通过账套ID查找账套对象
	 * @param acctSysTypeID
	 */
	public  FmAccountSystemTypeDTO findFmAccountSystemTypeByID(int acctSysTypeID);
	
	/**
	 * 找到所有的资金账套
	 * @throws AppException
	 */
	public  List findFundAcctSystemType() throws AppException;
	
	
		
	///################会计科目相关接口 
	/**
	 * 查找所有的会计科目
	 * @throws AppException
	 */
	public  List findAllFmAccount() throws AppException;
	/**
	 * 通过账套id查找会计科目及相关类别
	 * @param acctSysID
	 * @throws AppException
	 */
	public  List findFmAccountsByAcctSysID(int acctSysID) throws AppException;
	
	/**
	 * 通过会计科目ID查找
	 * @param acctID
	 */
	public  FmAccountDTO findFmAccountByID(int acctID)throws AppException;
	/**
	 *　通过会计科目ID查找会计账套数据
	 * @param acctID
	 * @param acctSysTypeID
	 */
    public  FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctID,int acctSysTypeID);
    
    /**
     * 查找预算系统的会计科目
     */
    public  List findFmAccountsOfBudgetAccount()throws AppException;
    /**
     * 月凭证产生科目余额表及生成明细凭证等
     * @param vouchers
     * @param issum
     */
    public  void batVoucher2CoaMonth(List vouchers,boolean issum) throws AppException;
    /**
     * 合并凭证
     */
    public  void batUniteVoucher() throws AppException;
    
	
	/**
	 * 获得被会计科目使用的数据项
	 * @throws AppException
	 */
	public List getUsedElement4Account()throws AppException;

	

	public List findAccountSystemType(int orgcode);

	public Map findCOAElementByAcctsystypeid(int acctsystypeid);

}
