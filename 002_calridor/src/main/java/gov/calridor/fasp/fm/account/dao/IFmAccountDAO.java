package gov.calridor.fasp.fm.account.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;

import java.util.List;

/**
 * Data access for accounts, account classes, currencies and exchange rates. Account lookups go
 * through a cache per account system type.
 */
public interface IFmAccountDAO {

	/**
	 * The argument is an account id.
	 */
	public FmAccountDTO findAccount(int recid);
	
	/**
	 * 通过会计科目及科目体系类型ID取得结果
	 * 
	 * @param acctId
	 * @param acctSysTypeId
	 * @return
	 */
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId);

	/**
	 * Delete, update and create reload the account cache for the account's system type, so
	 * fmacctsystype must be set.
	 */
	public void deleteAccount(FmAccountDTO account);

	public void updateAccount(FmAccountDTO account);

	public void createAccount(FmAccountDTO account);

	/**
	 * 通过科目体系类型id查询科目
	 * 
	 * @param acctSysTypeId
	 * @return
	 */
	public List findFmAccountsByAcctSysID(int acctSysTypeId);

	/**
	 * 查找所有会计科目类别
	 * 
	 * @return
	 */
	public List findAllFmAcctCls();

	/**
	 * 更新科目类别的缓存
	 */
	public void updateFmAcctClsCache();

	/**
	 * 根据ID查找科目类别
	 * 
	 * @param id
	 * @return
	 */
	public FmAccountClsDTO findAcctCls(int id);

	/**
	 * 根据ID取得货币信息
	 * 
	 * @param id
	 * @return
	 */
	public FmCurrencyDTO findCurrency(int id);

	/**
	 * 通过标志取得默认货币信息
	 * 
	 * @param isStandard
	 * @return
	 */
	public FmCurrencyDTO findDefaultCurrency(int isStandard);

	/**
	 * 清除未关联会计科目的科目要素
	 */
	public void clearAcctElement();

	/**
	 * Returns each element definition used by at least one account element.
	 */
	public List getUsedElement4Account();

	/**
	 * The find methods take HQL queries.
	 */
	public List find(String query);

	public List find(String query, Object value);

	public List find(String query, Object[] values);
	
	/**
	 * 根据货币主键和期间号得到汇率对象
	 * @param cyid
	 * @param termno
	 * @return
	 */
	public FmExRateDTO findRateByCyid(int cyid,int termno);
	
	/**
	 * 得到所有汇率
	 * @return
	 */
	public List findAllRate();
	
	/**
	 * 批量保存汇率
	 * @param rates
	 */
	public List createRate(List rates)throws AppException ;
	
	/**
	 * 批量更新汇率
	 * @param rates
	 */
	public List updateRate(List rates)throws AppException ;
	
	/**
	 * 批量删除汇率
	 * @param rates
	 */
	public void deleteRate(List rates)throws AppException ;

	
	/**
	 * 批量保存会计科目
	 */
	public void createFmAccountlist(List fmAccounts);
	
	/**
	 * 批量更新会计科目
	 */
	public void updateFmAccountlist(List fmAccounts);
	
	/**
	 * 更新会计科目末级标志
	 */
	public void updateFmAccounIsLeaf(final int account,final int isLeaf);
	
	/**
	 * 批量删除会计科目
	 */
	public void deleteFmAccountlist(List fmAccounts);
	
	/**
	 * 批量删除会计科目，不管理缓存
	 */
	public void deleteFmAccountlistNotRefreshCache(List fmAccounts);
	
	/**
	 * 检查期间是否存在
	 * 
	 * @param cyid
	 * @param termno
	 * @throws AppException
	 */
	public void checkTermnoIsExitFmExRate(int cyid,int termno)throws AppException;
	
	/**
	 * 检查会计科目是否被引用
	 * 
	 * @param fmAcctId
	 * @throws AppException
	 */
	public void checkFmAccountIsRef(int fmAcctId)throws AppException;
	
	/**
	 * 根据会计科目ID查询其DTO
	 * @param fmAcctId
	 * @return
	 */
	public FmAccountDTO findFmAccountDTOByFmAcctId(int fmAcctId);
	
	/**
	 * 根据父级ID查询其下级科目
	 * @param superId
	 * @return
	 */
	public List findFmAccountBySuperId(int superId);

	/**
	 * 通过父级科目查询符合条件的科目个数
	 * @param superId
	 * @return
	 */
	public int findFmAccountCountBySuperId(int superId);
	
	/**
	 * Flushes pending writes, then reloads the cache of every system type that occurs in the list.
	 */
	public void refreshAndCommitFmAccountCache(List fmAccountDTOs);

}
