package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Persistence contract for accounts, account classes, currencies, rates and account elements.
 * Checks such as checkTermnoIsExitFmExRate and checkElementStatus return void and report a failed
 * check only by throwing AppException. FmExRateBO hands createRate a list in which all-term rates
 * are already expanded to one DTO per term, and calls checkTermnoIsExitFmExRate with termno -1
 * before that expansion.
 */
public interface IFmAccountDAO {
	/**
	 * 查询会计科目DTO
	 * 
	 * @param acctId
	 *            会计科目ID
	 * @return 会计科目DTO
	 */
	public FmAccountDTO findAccount(int acctId);

	/**
	 * 查询会计科目DTO
	 * 
	 * @param acctId
	 *            会计科目ID
	 * @param acctSysTypeId
	 *            账套ID
	 * @return 会计科目DTO
	 */
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId);

	/**
	 * 删除会计科目DTO
	 * 
	 * @param doAccount
	 *            会计科目DTO
	 */
	public void deleteAccount(FmAccountDTO doAccount);

	/**
	 * 修改会计科目DTO
	 * 
	 * @param doAccount
	 *            会计科目DTO
	 */
	public void updateAccount(FmAccountDTO doAccount);

	/**
	 * 保存会计科目DTO
	 * 
	 * @param doAccount
	 *            会计科目DTO
	 */
	public void createAccount(FmAccountDTO doAccount);

	/**
	 * 查找当前帐套下的所有会计科目DTO
	 * 
	 * @return 会计科目DTO
	 */

	public List findFmAccountsByAcctSysID(int acctSysID);

	/**
	 * 查找当前帐套下的所有会计科目类别
	 * 
	 * @return 会计科目类别 ArrayList
	 */
	public List findAllFmAcctCls();

	/**
	 * 更新会计科目类别到FmCache
	 */
	public void updateFmAcctClsCache();

	/**
	 * 查询会计科目类别
	 * 
	 * @param acctClsId
	 *            会计科目类别ID
	 * @return 会计科目类别DTO
	 */
	public FmAccountClsDTO findAcctCls(int acctClsId);

	/**
	 * 查找某一币种类别
	 * 
	 * @param objID
	 *            币种ID
	 * @return 币种类别
	 */
	public FmCurrencyDTO findCurrency(int objID);

	/**
	 * 查找默认币种
	 * 
	 * @return 币种类别
	 */
	public FmCurrencyDTO findDefaultCurrency(int objID);

	/**
	 * 清除账务科目中已经被引用核算元素的更新
	 */
	public void clearAcctElement();

	/**
	 * 获取已经被会计科目引用的核算元素
	 * 
	 * @return 核算元素的FmElementDTO列表
	 */
	public List getUsedElement4Account();

	// 查询方法
	public List find(String queryHql);

	/**
	 * Overloads of find that pass one argument, or an array of arguments, along with the query
	 * string.
	 */
	public List find(String hql, Object arg);

	public List find(String hql, Object[] args);

	/**
	 * 查找汇率DTO
	 * 
	 * @param cyId
	 *            币种ID
	 * @param termNo
	 *            期号
	 * @return 汇率DTO
	 */
	public FmExRateDTO findRateByCyid(int cyId, int termNo);

	/**
	 * 查找当前帐套下的所有汇率DTO
	 * 
	 * @return 汇率DTO
	 */
	public List findAllRate();

	/**
	 * 保存汇率
	 * 
	 * @param list
	 *            汇率DTO列表
	 * @return ArrayList汇率DTO列表
	 */
	public List createRate(List list) throws AppException;

	/**
	 * 检查当前币种是否存在的汇率信息
	 * 
	 * @param cyid
	 *            币种ID
	 * @param termno
	 *            期别号
	 */
	public void checkTermnoIsExitFmExRate(int cyid, int termno)
			throws AppException;

	/**
	 * 修改保存汇率
	 * 
	 * @param list
	 *            汇率DTO列表
	 * @return 汇率Mster列表
	 */
	public List updateRate(List list) throws AppException;

	/**
	 * 删除汇率
	 * 
	 * @param list
	 *            汇率DTO列表
	 */
	public void deleteRate(List list) throws AppException;

	// ////////////////////////////以下主要是为了处理会计科目树/////////////////////////////////	
	/**
	 * 批量新增会计科目
	 * 
	 * @param fmAcctList
	 *            需要新增的会计科目列表
	 */
	public void createFmAccountlist(List fmAcctList);

	/**
	 * 批量修改会计科目
	 * 
	 * @param fmAcctList
	 *            需要修改的会计科目列表
	 */
	public void updateFmAccountlist(List fmAcctList);

	/**
	 * 当在会计科目下新增一个自己或者删除一个自己时， 将自己的父亲改为非叶子节点
	 * 
	 * @param fmAcctTypeId
	 * @param superId
	 */
	public void updateFmAccounIsLeaf(int fmAcctTypeId, int superId);

	/**
	 * 删除若干个会计科目及其核算元素所对应的值；
	 * 
	 * @param fmAcctList
	 *            需要删除的会计科目列表
	 */
	public void deleteFmAccountlist(List fmAcctList);

	/**
	 * 删除某一会计类别下的所有会计科目；
	 * 
	 * @param acctClsId
	 *            会计类别ID
	 */
	public void deleteFmAccounts(int acctClsId, List fmAccountList, Set supers);

	/**
	 * 检查当前科目是否被使用。
	 * 
	 * @param fmAcctTypeCacheId
	 *            当前科目的ID
	 * @return 返回检查结果
	 */
	public HashMap checkFmAccountIsRef(int fmAcctTypeCacheId)
			throws AppException;

	/**
	 * 删除选中科目时判断子科目是否被其他账套引用。
	 * 
	 * @param strAcctSysTypeIDs
	 *            其他FM_ACCOUNT_SYS_TYPE的ID号
	 * @param acctSysTypeId
	 *            当前账套的ID号
	 * @param ids
	 *            当前科目的ID号
	 * @return List
	 */
	public List findUnUsedChildAccount(String strAcctSysTypeIDs,
			int acctSysTypeId, int ids) throws AppException;

	/**
	 * 根据会计科目ID，返回对应的会计科目
	 * 
	 * @param fmAccountId
	 * @return
	 */
	public FmAccountDTO findFmAccountDTOByFmAcctId(int fmAccountId);

	/**
	 * 查询当前会计科目主键ID 的子会计科目主键
	 * 
	 * @param superId
	 * @return List
	 */
	public List findFmAccountBySuperId(int superId);

	/**
	 * 查询当前会计科目主键ID 的子会计科目数量
	 * 
	 * @param superId
	 * @return List
	 */
	public List findFmAccountCountBySuperId(int superId, int acctSysTypeId);

	/**
	 * 合并会计科目DTO并且刷新Cache
	 * 
	 * @param fmAccountList
	 *            会计科目list
	 */
	public void refreshAndCommitFmAccountCache(List fmAccountList);

	/**
	 * 查询所有会计科目与其相关信息
	 * 
	 * @return List
	 */
	public List findFmAcctElementAndElement(int acctSysTypeId);

	/**
	 * 查询该科目是否被FSS_FlexiConfig引用
	 * 
	 * @return boolean true 被引用
	 */
	public boolean checkFmAccountReferedByFlexi(int acctId);

	/**
	 * Distinct from findChildAccount(int, int) despite the similar name. This one takes the whole
	 * account DTO instead of the account-set and parent ids.
	 */
	public List findChildAcount(FmAccountDTO account);

	/**
	 * 执行sql语句,更新原表数据.
	 * 
	 * @param sql
	 */
	public boolean executeSql(String sql) throws AppException;

	/**
	 * 返回特定账套的下所有的子科目
	 * 
	 * @param fmAcctTypeId
	 * @param superId
	 * @return
	 */
	public List findChildAccount(int fmAcctTypeId, int superId);

	/**
	 * Lookup takes both an account-set id and a code. Declares no AppException.
	 */
	public FmAccountDTO findAccountByCode(int acctSysTypeID, String code);

	/**
	 * Returns every currency, while findCurrency and findDefaultCurrency each return a single
	 * FmCurrencyDTO.
	 */
	public List findAllFmCurrency();

	/**
	 * Returns nothing; a failed check is reported only by throwing AppException.
	 */
	public void checkElementStatus(int acctSysTypeId, String currCode)
			throws AppException;

	/**
	 * Takes any Collection rather than a List, unlike deleteAcctElements, which also needs the
	 * account-set id and may throw AppException.
	 */
	public void deleteFmAcctElements(Collection fmAcctElementList);

	/**
	 * Overload of updateFmAccounts without the account-set id or the set of parent ids to leave
	 * unchanged.
	 */
	public void updateFmAccounts(List accountlist);

	/**
	 * 
	 * @param fmAcctTypeId
	 * @param fmAccountList
	 * @param notUpdatedSuperIds
	 *            父帐号的ID,这些父帐号不需更新
	 */
	public void updateFmAccounts(int fmAcctTypeId, List fmAccountList,
			Set notUpdatedSuperIds);

	/**
	 * 更新单个科目，此方法与会计科目树中的updateFmAccountlist方法不同
	 */
	public void updateFmAccount(FmAccountDTO doAccount);

	/**
	 * 检查该会计科目是否被总账凭证和账务引用该会计科目
	 * 
	 * @return boolean true 被引用
	 */
	public boolean checkGLVoucherRef(
			FmAccountSystemTypeDTO fmAccountSystemTypeDTO, int acctId);

	/**
	 * 判断新增的会计科目所分配的核算元素是否对应已经被引用的会计科目，如果再被引用，则 不能删除分配，并且提供提示给用户
	 * 
	 * @return String
	 */
	public String checkAcctElesIsNotUsed(
			FmAccountSystemTypeDTO fmAccountSystemTypeDTO, String currencyCode,
			List fmAcctElelist) throws AppException;

	/**
	 * 获得被比对String 参数二：对空的记录进行编辑的情况下需为null 参数三：修改记录时，存放原来科目被分配的核算元素范围
	 * 
	 * @return HashMap 参数：accountString 存放比对String
	 */
	public HashMap getAcctEleEditInfo(int fmAcctSysTypeId,
			FmAccountDTO accountDTO, List accountAcctEle);

	/**
	 * Converts a user's element selection list to one String. Unlike the insert, update and delete
	 * element methods that take the same list, it declares no AppException.
	 */
	public String getStrFromAcctEleList(List userSelectionEleList);

	/**
	 * 根据界面逻辑所生成的要删除的核算元素
	 * 负责把存在数据库中参数二中所对应的核算元素进行删除
	 */
	public void deleteAcctElements(int acctSysTypeID, List userSelectionEleList)
			throws AppException;

	/**
	 * insertAcctElements 根据界面逻辑所生成的要插入的核算元素
	 * 负责把参数二中所对应的核算元素插入数据库
	 * 
	 * @param acctSysTypeID
	 * @param userSelectionEleList
	 * @param accountId
	 */

	public void insertAcctElements(int acctSysTypeID, List userSelectionEleList,
			int accountId) throws AppException;

	/**
	 * updateAcctElements 根据界面逻辑所生成的要修改的核算元素
	 * 负责把存在数据库中参数二中所对应的核算元素进行修改
	 * 
	 * @param acctSysTypeID
	 * @param userSelectionEleList
	 */
	public void updateAcctElements(int acctSysTypeID, List userSelectionEleList)
			throws AppException;

	/**
	 * loadFmAcctCacheByAcctSysTypeId 根据账套类别Id块加载缓存数据
	 * 
	 * @param acctSysTypeId
	 */
	public void loadFmAcctCacheByAcctSysTypeId(int acctSysTypeId);

	/**
	 * One of several single-account updates alongside updateAccount and updateFmAccount. It takes
	 * only the DTO and declares no AppException.
	 */
	public void updateAccountWithoutElementSet(FmAccountDTO doAccount);

}
