package gov.calridor.fasp.fm.account.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;

import java.util.List;
import java.util.Map;

/**
 * 会计科目服务接口
 */

public interface IFmAccountService {
	
	/**
	 * 获得全部会计科目列表
	 */
	public List findAllFmAccount() throws AppException;
	/**
	 * 查询所有的会计科目,核算元素表
	 * @return Map
	 */
	public Map findAllFmAccountAndFmAcctElement()throws AppException;
	/**
	 * 保存所有的会计科目
	 * 
	 * @param list
	 *            需要保存的会计科目列表
	 */
	public List saveFmAccount(List list) throws AppException;
	/**
	 * 保存会计科目及核算元素
	 * @param fmAccountList          List          会计科目列表
	 * @param fmAccountElementList   List          核算元素列表
	 * @return Map
	 */
	public Map createFmAccount(List fmAccountList,List fmAccountElementList)throws AppException;
	/**
	 * 修改并保存会计科目
	 * 
	 * @param list
	 *            需要修改的会计科目列表
	 */
	public List updateFmAccount(List list) throws AppException;
	/**
	 * 修改并会计科目列表,以及核算元素列表 
	 * @param fmAccountList  会计科目列表
	 * @param fmAcctEleList  核算元素列表
	 * @return Map
	 */
	public Map updateFmAccountAndFmAcctElement(List fmAccountList,List fmAcctEleList)throws AppException;
	/**
	 * 删除所有会计科目
	 * 
	 * @param list
	 *            需要删除的会计科目列表
	 */
	public void deleteFmAccount(List list) throws AppException;

	/**
	 * 根据账套ID查询会计科目
	 * 
	 * @param PK 账套ID
	 */
	public List findFmAccountByAcctSysTypeID(int PK);
	/**
	 * 根据账套id查找所有的会计科目，以及这些会计科目对应的核算元素 
	 * @param acctSysTypeId 账套Id
	 * @return Map
	 */
	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int acctSysTypeId);

	/**
	 * 根据科目ID查询该科目的会计科目
	 * 
	 * @param PK 科目ID
	 */
	public FmAccountDTO findFmAccountByID(int PK) throws AppException;
    public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,int acctSysTypeId);
	/**
	 * 根据账套ID查询会计科目类别
	 * 
	 * @param PK 账套ID
	 */
	public List findAccountClsByAcctSysTypeID(int PK) throws AppException;

	/**
	 * 新增会计科目类别
	 * 
	 * @param list
	 */
	public List createAccountCls(List list) throws AppException;

	/**
	 * 修改会计科目类别
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void updateAccountCls(List list) throws AppException;

	/**
	 * 删除会计科目类别
	 * 
	 * @param list
	 */
	public void deleteAccountCls(List list) throws AppException;

	/**
	 * 维护账户资金汇率
	 * @param rate
	 */
	public List createRate(List rate)throws AppException;
	
	public List updateRate(List rate)throws AppException;
	
	public void deleteRate(List rate) throws AppException;
	
	/**
	 * 查询所有的会计科目
	 * @param acctSysTypeId 账务系统类型id
	 * @return List
	 */
	public List findFmAccountDTOs(int acctSysTypeId) throws AppException;
	/**
	 * 按会计科目和当前的账务系统类型id 查询核算元素表
	 * @param acctSysTypeId
	 * @param acctId
	 * @return List
	 */
	public List findFmAcctElementDTOs(int acctSysTypeId,int acctId) throws AppException;
	/**
	 * 当前层次的FmAcctItemDTO列表,以及自上而下追溯的每层上次的FmAcctItemDTO列表
	 * @param acctSysTypeId
	 * @param acctId
	 * @return List
	 */
	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId,int acctId)
	throws AppException;
	

	/**
	 * Makes the same BO call as findAllFmAccount. Neither method writes a log entry.
	 */
	public List findAllFmAccount1() throws AppException;

	public Map createFmAccount(List fmAccountList, List fmAcctElementList, int acctSysTypeId) throws AppException;

	public Map updateFmAccountAndFmAcctElement(List fmAccountList, List fmAcctElementList, int acctSysTypeId) throws AppException;

	public List findFmAcctElementAndElement(int fmAcctSysTypeId);

	public boolean checkFmAccountRefered(int acctId, int acctSysTypeId) throws AppException;

}
