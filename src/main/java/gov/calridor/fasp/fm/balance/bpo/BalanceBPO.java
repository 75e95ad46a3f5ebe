package gov.calridor.fasp.fm.balance.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bo.BalanceBO;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchProcess;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Facade that forwards every call to BalanceBO and also takes asynchronous messages. balanceBO
 * must be set through the setter before any call, or each method fails with a
 * NullPointerException.
 */
public class BalanceBPO extends AsynchProcess implements IBalanceService {

	private BalanceBO balanceBO;

	public void setBalanceBO(BalanceBO balanceBO) {
		this.balanceBO = balanceBO;
	}

	public BalanceBPO() {

	}

	/**
	 * 记账
	 * 
	 * @throws AppException
	 */
	public void dayBalanceAllAcctInfo() throws AppException {
		this.balanceBO.dayBalanceAll();
	}

	/**
	 * 按帐套记账
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO dto)
			throws AppException {
		// The second argument is 0 here and 1 in autoDayBalanceByAcctSysType. That flag alone
		// separates the manual and scheduled day posting.
		this.balanceBO.dayBalanceByAcctSysType(dto, 0);
	}

	/**
	 * 手工月结
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void monthBalance(FmAccountSystemTypeDTO dto) throws AppException {
		this.balanceBO.monthBalance(dto);
	}

	/**
	 * 获取流水账中未执行记账操作的凭证
	 * 
	 * @return List
	 * @throws AppException
	 */

	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO dto)
			throws AppException {
		return this.balanceBO.getGLVoucherNotKeepAccount(dto);

	}

	/**
	 * 获取凭证号断号信息
	 * 
	 * @throws AppException
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO dto)
			throws AppException {
		return balanceBO.getNoSeriesVchNo(dto);
	}

	/**
	 * 按帐套重新记账
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO dto,
			Integer remUnBalancedVch) throws AppException {
		// A null remUnBalancedVch is passed on as 0, so callers may leave it out.
		this.balanceBO.batDayBalanceByAcctSysType(dto, null == remUnBalancedVch ? 0
				: remUnBalancedVch.intValue());
	}

	public List checkBalance(FmAccountSystemTypeDTO dto) throws AppException {
		return this.balanceBO.checkBalance(dto);
	}

	/**
	 * 按单笔凭证记账
	 * 
	 * @param acctTerm
	 * @param voucherId
	 * @param coreDB
	 * @param unitid
	 * @throws AppException
	 */
	public void dayBalanceByVoucher(int acctTerm, int voucherId, String coreDB,
			int unitid) throws AppException {
		// The BO method here is balanceByVoucher, not dayBalanceByVoucher.
		this.balanceBO.balanceByVoucher(acctTerm, voucherId, coreDB, unitid);
	}

	/**
	 * 检查核算期是否传过来的期间的最后一天
	 * 
	 * @param currentTermNo
	 *            Integer
	 * @throws AppException
	 */
	public void checkTermIsEnd(Integer currentTermNo) throws AppException {
		balanceBO.checkTermIsEnd(currentTermNo);
	}

	/**
	 * 获取流水账中未执行记账操作的凭证
	 * 
	 * @param currentTermNo
	 *            当前期间号
	 * @return list
	 * @throws AppException
	 */
	public List getGLVCHNotKeepAccForYear(Integer currentTermNo)
			throws AppException {
		return this.balanceBO.getGLVCHNotKeepAccForYear(currentTermNo);
	}

	/**
	 * 年结后，将当前期间改为期初
	 * 
	 * @param acctsystypeid
	 *            Integer
	 * @throws AppException
	 */
	public void updateFmAcctTypeForIsyearover(Integer acctsystypeid)
			throws AppException {
		this.balanceBO.updateFmAcctTypeForIsyearover(acctsystypeid);
	}

	/**
	 * 年结
	 * 
	 * @param acctsystypeid
	 *            Integer
	 * @throws AppException
	 */
	public List checkAccount(Integer acctsystypeid) throws AppException {
		return this.balanceBO.checkAccount(acctsystypeid);
	}

	/**
	 * 查询各帐套的启用状态
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException {
		return balanceBO.findAllStartedAcctsystype();
	}

	/**
	 * 自动的 按日调用 的 按帐套记账
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void autoDayBalanceByAcctSysType(FmAccountSystemTypeDTO dto)
			throws AppException {
		// Called by DayBalanceJob. Flag 1 marks the scheduled run, unlike the 0 passed by
		// dayBalanceByAcctSysType.
		this.balanceBO.dayBalanceByAcctSysType(dto, 1);
	}

	/**
	 * 自动的 按日调用 的 月结
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void autoMonthBalanceByAcctSysType(FmAccountSystemTypeDTO dto)
			throws AppException {
		// Scheduled month close, called by MonthBalanceJob with flag 1. The manual monthBalance
		// calls a different BO method without a flag.
		this.balanceBO.monthBalanceByAcctSysType(dto, 1);
	}

	/**
	 * 自动的 按日调用 的 年结
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @throws AppException
	 */
	public void autoYearBalanceByAcctSysType(FmAccountSystemTypeDTO dto)
			throws AppException {
		// Scheduled year close, called by YearBalanceJob with flag 1.
		this.balanceBO.yearBalanceByAcctSysType(dto, 1);
	}

	/**
	 * 记录记账、月、年结日志
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @param opserType
	 *            int
	 * @param automation
	 *            int
	 * @param status
	 *            int
	 * @param message
	 *            String
	 * @throws AppException
	 */
	public void createBalanceRecord(FmAccountSystemTypeDTO dto, int opserType,
			int automation, int status, String message) throws AppException {
		// The jobs pass opserType 1, 2 and 3 for day, month and year. They pass automation 1, and
		// status 1 on success or 0 when an error message was caught.
		this.balanceBO.createBalanceRecord(dto, opserType, automation, status,
				message);
	}

	/**
	 * 查询未记账的凭证
	 * 
	 * @param flexibilityid
	 *            Integer
	 * @param pdto
	 *            PaginationDTO
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid,
			PaginationDTO pdto) throws AppException {
		return this.balanceBO.findUnbalancedVoucher(flexibilityid, pdto);
	}

	/**
	 * 查询 记账、月、年结日志
	 * 
	 * @param flexibilityid
	 * @param createdate
	 * @param acctterm
	 * @param unbaltype
	 * @param status
	 * @return List
	 * @throws AppException
	 */
	public List findBalanceRecord(Integer flexibilityid, String createdate,
			Integer acctterm, Integer unbaltype, Integer status)
			throws AppException {
		return this.balanceBO.findBalanceRecord(flexibilityid, createdate,
				acctterm, unbaltype, status);
	}

	/**
	 * 查询 记账、月、年结日志，分页
	 * 
	 * @param flexibilityid
	 *            Integer
	 * @param createdate
	 *            String
	 * @param acctterm
	 *            Integer
	 * @param unbaltype
	 *            Integer
	 * @param status
	 *            Integer
	 * @param pdto
	 *            PaginationDTO
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findBalanceRecordPage(Integer flexibilityid,
			String createdate, Integer acctterm, Integer unbaltype,
			Integer status, PaginationDTO pdto) throws AppException {
		return this.balanceBO.findBalanceRecordPage(flexibilityid, createdate,
				acctterm, unbaltype, status, pdto);
	}

	/**
	 * 异步任务执行入口
	 * 
	 * @param message
	 *            AsynchMessage
	 */
	public synchronized void asynchProcess(AsynchMessage message) {
		this.balanceBO.asynchProcess(message);
	}

	/**
	 * 按帐套取消月结
	 * 
	 * @param dto
	 *            FmAccountSystemTypeDTO
	 * @param acctType
	 *            int
	 * @throws AppException
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO dto, int acctType)
			throws AppException {
		this.balanceBO.unMonthBalance(dto, acctType);
	}

	/**
	 * 手工记账前，对凭证调用DHC的记账接口，生成note表中的 数据
	 * 
	 * @param acctType
	 *            int
	 * @param voucherID
	 *            int
	 * @param flexID
	 *            int
	 * @throws AppException
	 */
	public void keepAccountVch(int acctType, int voucherID, int flexID)
			throws AppException {
		this.balanceBO.keepAccountVch(acctType, voucherID, flexID);
	}

	/**
	 * 计算当前期间的期初数
	 * 
	 * @param acctTerm
	 *            int
	 * @param flexID
	 *            int
	 * @throws AppException
	 */
	public void CacluBalance(int acctTerm, int flexID) throws AppException {
		this.balanceBO.CacluBalance(acctTerm, flexID);
	}

	/**
	 * 按选定的凭证 对流水账进行记账
	 * 
	 * @param termNo
	 *            int
	 * @param currentTermNo
	 *            int
	 * @param flexID
	 *            int
	 * @param unitid
	 *            int
	 * @throws AppException
	 */
	public void keepAccountByVch(int termNo, int currentTermNo, int flexID,
			int unitid) throws AppException {
		this.balanceBO.keepAccountByVch(termNo, currentTermNo, flexID, unitid);
	}
}
