/*
 * Service layer for balance checks and closing-related queries on an account system type. Each
 * method passes its arguments to the injected BalanceBO and returns its result unchanged. The day,
 * month and year checks have auto forms that pass 1 as the last argument. The day check and
 * batDayBalanceByAcctSysType pass 0, or the caller's value. As an AsynchProcess it also forwards
 * asynchronous messages to the same BalanceBO.
 */
package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public class BalanceBPO extends AsynchProcess implements IBalanceService {
	/**
	 * Set through setBalanceBO. Every method dereferences it, so it must be injected before any
	 * call.
	 */
	private BalanceBO balanceBO;

	/**
	 * @param balanceBO
	 *            The balanceBO to set.
	 */
	public void setBalanceBO(BalanceBO balanceBO) {
		this.balanceBO = balanceBO;
	}

	/**
	 * 所有核算模型平衡性检查
	 * 
	 * @throws AppException
	 */
	public void dayBalanceAllAcctInfo() throws AppException {
		// Covers every model at once, so no account system type or flag is passed.
		balanceBO.dayBalanceAll();
	}

	/**
	 * 某一核算模型平衡性检查
	 * 
	 * @param acctSysType
	 * @throws AppException
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		// The 0 here versus 1 in autoDayBalanceByAcctSysType is the only difference between the
		// two calls.
		balanceBO.dayBalanceByAcctSysType(acctSysType, 0);
	}

	public void monthBalance(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		// Takes no flag and calls a different BO method than autoMonthBalanceByAcctSysType does.
		balanceBO.monthBalance(acctSysType);
	}

	/**
	 * 验证结账时判断登账凭证中是否存在未登账凭证
	 * 
	 * @param acctSysType
	 * @return
	 * @throws AppException
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		return balanceBO.getGLVoucherNotKeepAccount(acctSysType);
	}

	/**
	 * @return List
	 * @throws AppException
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		return balanceBO.getNoSeriesVchNo(acctSysType);
	}


	/**
	 * 对某个账套下的所有核算模型进行一次平衡性检查
	 * @param acctSysType 账套
	 * @throws AppException
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType, Integer isAuto)
			throws AppException {
		// A null isAuto becomes 0, the value the manual daily check passes. Otherwise the value is
		// unboxed as is; for example, Integer 1 becomes 1.
		balanceBO.batDayBalanceByAcctSysType(acctSysType, isAuto==null?0:isAuto.intValue());
	}

	/**
	 * 平衡性检查，返回所有出错的核算模型ID
	 * @param acctSysType
	 * @return List
	 * @throws AppException
	 */
	public List checkBalance(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		return balanceBO.checkBalance(acctSysType);
	}

	/**
	 * 会计凭证平衡性检查
	 * 
	 * @param iAcctSysTypeId
	 * @param iVchId
	 * @param sCurracctdate
	 * @param iRequestType
	 * @throws AppException
	 */
	public void dayBalanceByVoucher(int iAcctSysTypeId, int iVchId,
			String sCurracctdate, int iRequestType) throws AppException {
		balanceBO.balanceByVoucher(iAcctSysTypeId, iVchId, sCurracctdate,
				iRequestType);
	}

	/**
	 * 验证结账时判断终端是否已经进行期结
	 * 
	 * @param iAcctSysTypeID
	 * @throws AppException
	 */
	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException {
		balanceBO.checkTermIsEnd(iAcctSysTypeID);
	}

	/**
	 * 验证年结时判断登账凭证中是否存在未登账凭证
	 * 
	 * @param iAcctSysTypeID
	 * @return List
	 * @throws AppException
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID)
			throws AppException {
		return balanceBO.getGLVCHNotKeepAccForYear(iAcctSysTypeID);
	}

	/**
	 * 更新isyearover标识
	 * 
	 * @param iAcctSysTypeID
	 * @throws AppException
	 */
	public void updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID)
			throws AppException {
		balanceBO.updateFmAcctTypeForIsyearover(iAcctSysTypeID);
	}

	/**
	 * 反账检查
	 * 
	 * @param iAcctSysTypeID
	 * @return List
	 * @throws AppException
	 */
	public List checkAccount(Integer iAcctSysTypeID) throws AppException {
		return balanceBO.checkAccount(iAcctSysTypeID);
	}


	/**
	 * 获取所有开始使用的账套
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException {
		return balanceBO.findAllStartedAcctsystype();
	}

	/**
	 * Same BO method as dayBalanceByAcctSysType, but with flag 1.
	 */
	public void autoDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException {
		this.balanceBO.dayBalanceByAcctSysType(acctSysType, 1);
	}
	
	/**
	 * 根据账套进行月结检查，仅用于自动检查
	 * @param acctSysType
	 * @throws AppException
	 */
	public void autoMonthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType)
	throws AppException {
		// Passes 1 like the other auto checks.
		this.balanceBO.monthBalanceByAcctSysType(acctSysType, 1);
	}
	
	/**
	 * 根据账制进行自动年结检查
	 * @param acctSysType
	 * @throws AppException
	 */
	public void autoYearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException {
		// Passes flag 1, matching the day and month auto checks.
		this.balanceBO.yearBalanceByAcctSysType(acctSysType, 1);
	}

	/**
	 * All flags are primitive ints, so unlike batDayBalanceByAcctSysType there is no null case to
	 * map.
	 */
	public void createBalanceRecord(FmAccountSystemTypeDTO acctSysType, int balanceModel, int isAuto, int issucceed, String message) throws AppException {
		this.balanceBO.createBalanceRecord(acctSysType, balanceModel, isAuto, issucceed, message);
		
	}
	
	/**
	 * The BO fills and returns the page.
	 */
	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid, PaginationDTO page) throws AppException {
		return this.balanceBO.findUnbalancedVoucher(flexibilityid, page);
	}
	
	/**
	 * 查找结账记录
	 */
	public List findBalanceRecord(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType) throws AppException {
		// The filters are Integer or String and may be null. They reach BalanceBO unchanged, so
		// that class decides what null means.
		return this.balanceBO.findBalanceRecord(acctSystypeid, acctDate, term, isSuccced, balanceType);
		
	}
	
	/**
	 * 查找结账记录带分页
	 */
	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid, String acctDate, Integer term, Integer isSuccced, Integer balanceType, PaginationDTO page) throws AppException {
		// Takes the same filters as findBalanceRecord plus the page.
		return this.balanceBO.findBalanceRecordPage(acctSystypeid, acctDate, term, isSuccced, balanceType, page);
		
	}

	/**
	 * Synchronized on this instance, so messages delivered here are handled one at a time.
	 */
	public synchronized void asynchProcess(AsynchMessage msg) {
		balanceBO.asynchProcess(msg);
	}
}
