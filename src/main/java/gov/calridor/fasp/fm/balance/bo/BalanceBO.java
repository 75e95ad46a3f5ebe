/*
 * Runs day, month and year closing for accounting sets and offers the checks and queries those
 * closings rely on. A day close calls each flexibility's stored procedure through balanceDAO, then
 * moves the set's current accounting date forward and saves the set. A month close checks term
 * limits, unposted vouchers, voucher-number gaps and trial balance (checks skipped for budget
 * sets), catches up day closes to the term end, runs the month procedure, deletes vouchers with
 * status above 2 and moves to the next term. A year close runs the same checks at the final term,
 * then month-closes and marks the year over. A static flag guarded by the class lock stops two day
 * closes from running at once through dayBalanceByAcctSysType.
 */
package gov.calridor.fasp.fm.balance.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.balance.dao.IBalanceDAO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日结、月结、年结
 */
public class BalanceBO implements updateAcctSysTypeDate{
	//标记日结是否正在运行
	private static int isBalancing=0;	
	/**
	 * Handles stored-procedure calls, reloads of sets by id and raw SQL updates; most public
	 * methods reload the set through it rather than trusting the caller's DTO.
	 */
	private IBalanceDAO balanceDAO;
	/**
	 * Used only by dayBalanceAll, to record a sync version for the accounting-set table.
	 */
	private IDictionaryService dicService;
	/**
	 * Resolves term numbers to FmTermDTO start and end dates for the day and month closing date
	 * logic.
	 */
	IFmTermService fmTermService;
	Log log = LogFactory.getLog(BalanceBO.class);
	
	///////////////////////////////////////////////////////////////////////////////
	//															Begin 变量定义 															//
	///////////////////////////////////////////////////////////////////////////////
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	/**
	 * Collaborators are injected through these setters and are dereferenced without null checks,
	 * so each one needs to be set before the methods that use it run.
	 */
	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}
	private IFlexInfoService theFlexInfoBPO;
	public void setTheFlexInfoBPO(IFlexInfoService theFlexInfoBPO) {
		this.theFlexInfoBPO = theFlexInfoBPO;
	}
	private IGLService4FM theGL4FM;
	public void setTheGL4FM(IGLService4FM theGL4FM) {
		this.theGL4FM = theGL4FM;
	}
	private FmVoucherManageBO theFmVoucherManageBO;
	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}
	///////////////////////////////////////////////////////////////////////////////
	//															END 变量定义 															//
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * @param balanceDAO The balanceDAO to set.
	 */
	public void setBalanceDAO(IBalanceDAO balanceDAO) {
		this.balanceDAO = balanceDAO;
	}
	
	public void setDicService(IDictionaryService dicService){
		this.dicService=dicService;
	}
	
	
	public void setFmTermService(IFmTermService fmTermService){
		this.fmTermService=fmTermService;
	}
	

	public void asynchProcess(AsynchMessage message) {	
	}
	
	/**
	 * 凭证记账（调用存储过程）
	 * 
	 * @param acctSysTypeId 启用的财务记账体系
	 * @param termNo 期间号
	 * @param remark 说明
	 * @param vchType 凭证类型
	 */
	public void balanceByVoucher(int acctSysTypeId, int termNo, String remark, int vchType) throws AppException{
		// The remark is not passed on; posting happens in the stored procedure named in
		// keepAccountVch.
		keepAccountVch(acctSysTypeId, termNo, vchType);
	}
	
	/**
	 * Redoes posting for one term by delegating to doCacluBalance, which maps any failure to code
	 * 101010.
	 */
	public void CacluBalance(int acctSysTypeId, int termNo) throws AppException{
		//还账————对某一个会计期间的数据重新进行还账
		doCacluBalance(acctSysTypeId,  termNo);
	}

	
	/**
	 * 补日结－－循环若干次即可
	 * 
	 * @param dto 启用的财务记账体系
	 * @param dayCount 补日结的天数
	 */
	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO dto, int dayCount) throws AppException{
		// The set is reloaded by id so the loop starts from stored state; each doDayBalance call
		// moves dto1's date forward one step in memory and saves it, so the next pass closes the
		// following day. A missing set or a dayCount of zero or less does nothing.
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(dto.getAcctsystypeid()));		
		if(dto1 != null){
			for (int count = 0; count < dayCount; count++){
				doDayBalance(dto1);
			}
		}	
	}
	
	public List checkAccount(Integer acctSysTypeId) throws AppException{
		// Only the first legal flexibility entry's isbuilddaydata flag decides which form the
		// query takes.
		List flexInfos = theFlexInfoBPO.findLegalFlexInfo(acctSysTypeId);
		
		StringBuffer bufSearchList = new StringBuffer();
		bufSearchList.append(" SELECT t2.flexibilityname || ' - ' || t1.coaaccountspec || ' - ' || t1.coaaccountcode ");
		bufSearchList.append(" FROM t_coaflexirecord t1, t_coaflexibility t2, t_fmaccount t3 ");
		// With no legal flexibility entries, no query is run and null is returned instead of an
		// empty list.
		if (null != flexInfos && flexInfos.size() != 0){
			if (((FlexInfoDTO)flexInfos.get(0)).getIsbuilddaydata() == 1){
				// Subquery t5 keeps the latest acctdate for each flexibility, rule and account
				// code, so only the most recent day's rows are matched when day data is built.
				bufSearchList.append(" , (SELECT t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode, ");
				bufSearchList.append(" max(t4.acctdate) acctdate ");
				bufSearchList.append(" FROM t_coaflexirecord t4 ");
				bufSearchList.append(" GROUP BY t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode) t5 ");
				
				bufSearchList.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
				bufSearchList.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
				bufSearchList.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
				bufSearchList.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
				// Rows must belong to a settled, legal flexibility with isdisenable 1, an account
				// with conbal 3, a term of at least 12 and a non-zero end balance; each result
				// reads as flexibility name, account spec and account code joined by dashes.
				bufSearchList.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
				bufSearchList.append(" AND t1.endbal <> 0 AND t1.acctdate = t5.acctdate ");
				
				// acctSysTypeId is an Integer, so it is appended without quotes.
				bufSearchList.append(" AND t2.acctsystypeid = ");
				bufSearchList.append(acctSysTypeId);
			}else{
				bufSearchList.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
				bufSearchList.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
				bufSearchList.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
				bufSearchList.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
				bufSearchList.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
				bufSearchList.append(" AND t1.endbal <> 0 AND t2.acctsystypeid = ");
				bufSearchList.append(acctSysTypeId);
			}
			return balanceDAO.checkAccount(bufSearchList.toString());
		}else{
			return null;
		}

	}
	
	public List checkBalance(FmAccountSystemTypeDTO dto) throws AppException{
		List list = new ArrayList();
		VoucherBalanceDTO dto2 = null;
		
		// The GL service returns trial totals under the keys debitamt and creditamt, or null.
		Map map = theGL4FM.checkBalance(dto);
		if (null != map){
			//转换对象
			BigDecimal debitAmt = (BigDecimal)map.get("debitamt"); //借方试算
			BigDecimal creditAmt = (BigDecimal)map.get("creditamt"); //贷方试算
			
			dto2 = new VoucherBalanceDTO();
			
			//设置平衡标记,0：平衡，1：不平衡
			if(debitAmt.compareTo(creditAmt) == 0)
				dto2.setStrStatus(0);
			else
				dto2.setStrStatus(1);
			
			// Debit is stored as the earning total and credit as the defray total.
			dto2.setEarningTotal(debitAmt);
			dto2.setDefrayTotal(creditAmt);
			dto2.setAccountsystemtype(dto);
			
			list.add(dto2);
			
		}else{
			// With no totals from the GL, the set counts as balanced with zero totals, so the
			// returned list always holds exactly one entry.
			dto2 = new VoucherBalanceDTO();
			dto2.setStrStatus(0);
			dto2.setEarningTotal(new BigDecimal(0));
			dto2.setDefrayTotal(new BigDecimal(0));
			dto2.setAccountsystemtype(dto);
			list.add(dto2);
		}
		
		return list;
		
	}

	/**
	 * Throws code 101020 while the current term is still below the set's end term.
	 */
	public void checkTermIsEnd(Integer acctSysTypeId) throws AppException{
		FmAccountSystemTypeDTO dto = theAccountSystemTypeBPO.find(acctSysTypeId);
		
		//当前的期间不能小于作业最大期间
		if(dto.getEndtermno() > dto.getCurrenttermno()){
			throw new AppException("101020");
		}
	}
	
	public void createBalanceRecord(FmAccountSystemTypeDTO dto, int balType, 
			int isAuto, int issucceed, String message) throws AppException{
		
		BalanceRecordDTO dto1 = null;
		String execMessage = "";
		
		// A null message is stored as an empty string; one longer than 255 characters is cut with
		// substring(0, 254), so a 300-character message keeps its first 254.
		if(null != message){
			if(message.length() > 255)
				execMessage = message.substring(0, 254);
			else
				execMessage = message;
		}
		
		
		dto1 = new BalanceRecordDTO();
		dto1.setAcctsystypeid(dto.getAcctsystypeid());
		// The record captures the set's date and term as they are at the time of the call, so the
		// caller decides whether that is before or after the close.
		dto1.setCurrdate(dto.getCurracctdate());
		dto1.setCurrtermno(dto.getCurrenttermno());
		dto1.setBaltype(balType);
		dto1.setIsauto(isAuto);
		dto1.setExecmessage(execMessage);
		dto1.setIssucceed(issucceed);
		dto1.setExecdate(getDate());
		
		balanceDAO.createBalanceRecord(dto1);
		
	}
	
	/**
	 * 日结所有的账套
	 */
	public void dayBalanceAll() throws AppException{
		// Each set is closed one day without the isBalancing guard; an exception from any set
		// stops the loop before the sync version is written.
		List acctSysTypes = theAccountSystemTypeBPO.findAllAccountSystemType();
		for (Iterator it = acctSysTypes.iterator(); it.hasNext();) {
			doDayBalance((FmAccountSystemTypeDTO) it.next());
		}
		dicService.createSyncVersion("T_FMACCOUNTSYSTEMTYPE", acctSysTypes);
	}

	
	/**
	 * 对账套日结
	 * 
	 * @param dto 启用的财务记账体系
	 * @param isAuto 是否自动
	 */
	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO dto, int isAuto) throws AppException{
		if(log.isDebugEnabled())
			log.debug(new StringBuffer().append("Debug: 开始日结dayBalanceByAcctSysType()，isAuto=").append(isAuto).toString());
		DateUtil dateUtil = DateUtil.getInstance();
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(dto.getAcctsystypeid()));
		
		// This check runs before taking the lock to fail fast; automatic runs get a readable
		// message and manual runs get code 101021.
		if(isBalancing > 0){
			if(isAuto > 0){
				throw new AppException("其他用于正在进行日结");
			}else{
				throw new AppException("101021");
			}
		}	
		//账套不存在则跳出
		if(dto1 == null){
			// An unknown set id returns silently without closing anything.
			return;
		}
		
		Date currAcctDate = dateUtil.parseString2Date(dto1.getCurracctdate());
		// The term comes from the caller's DTO term number, while the date comes from the reloaded
		// copy.
		FmTermDTO currterm = fmTermService.getTerm(dto.getCurrenttermno());
		// A manual close (isAuto 0) is refused with 101018 on the last day of an unadjusted term;
		// automatic runs go ahead.
		if(currAcctDate.equals(currterm.getEnddate())&&currterm.getIsadjust()==FmTermDTO.FMTERM_UNADJUST&&isAuto==0){
			throw new AppException("101018");
		}else{
			//开始日结操作
			synchronized(BalanceBO.class){
				// Checked again inside the lock because another thread may have set the flag after
				// the first check.
				if(isBalancing > 0){
					if(isAuto > 0){
						throw new AppException("其他用于正在进行日结");
					}else{
						throw new AppException("101021");
					}
				}
				// The flag is static, so it blocks day closes of every set through this method,
				// not just this one.
				isBalancing = 1;
			}
			try{
				doDayBalance(dto1);
			}catch(Exception e){
				e.printStackTrace();
				// The flag is cleared before rethrowing so a failed close does not block later
				// ones; only automatic runs keep the cause in the exception.
				isBalancing = 0;
				if(isAuto > 0){
					throw new AppException("101010", e, "E");				
				}else{
					throw new AppException("101010");
				}
			}
			//紧接着把标志设为0，表示系统空闲
			isBalancing = 0;
			if(log.isDebugEnabled())
				log.debug("Debug: 结束日结dayBalanceByAcctSysType()");
		}
	}
	
	/**
	 * 系统日结
	 * 
	 * @param dto 启用的财务记账体系
	 */
	private void doDayBalance(FmAccountSystemTypeDTO dto) throws AppException{
		//对需日结的科目柔性调用其日结存储过程
		List flexInfos = findNeedBalanceCoaFlexInfoByAcctSysID(new Integer(dto.getAcctsystypeid()));
		// Entries without a procedure name are skipped; the others run their own procedure with
		// the two trailing arguments fixed at 0.
		for (Iterator it = flexInfos.iterator(); it.hasNext();) {
			FlexInfoDTO flexInfo = (FlexInfoDTO) it.next();
			if (flexInfo.getProcedurename() != null) {
				balanceDAO.doBalance(dto.getAcctsystypeid(), flexInfo.getFlexibilityid(), 0, 0, flexInfo.getProcedurename());
			}
		}
		//会计日期移到下一天，保存账套
		updateFmAcctTypeForDayBalance(dto);
		// The procedures run before the date moves, so they close the old date; the save persists
		// the date changed in memory by the line above.
		theAccountSystemTypeBPO.udpateFmAcctType(dto);
	}

	/**
	 * 还账——记账重算
	 * 
	 * @param acctSysTypeId 启用的财务记账体系
	 * @param termNo 期间号
	 */	
	public void doCacluBalance(int acctSysTypeId, int termNo) throws AppException{
		try {
			// Any failure, including a DAO exception, is printed and rethrown as code 101010
			// without its cause.
			balanceDAO.CacluBalance(acctSysTypeId,  termNo, "pkg_coa.RedoKeepAccountAll");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("101010");
		}
		
	}
	
	/**
	 * 查询所有已启用的账套
	 * 
	 * @return 会计体系List
	 */
	public List findAllStartedAcctsystype() throws AppException{
		// Returns the DAO's list as is.
		return balanceDAO.findAllStartedAcctsystype();
	}
	
	private List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysTypeId) throws AppException{
		return theFlexInfoBPO.findNeedBalanceCoaFlexInfoByAcctSysID(acctSysTypeId);
	}
	
	/**
	 * Doubles every single quote, so O'Neil becomes 'O''Neil'; callers check value for null first.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + value.replaceAll("'", "''") + "'";
	}
	
	/**
	 * Returns the current moment as a java.sql.Date holding the same milliseconds.
	 */
	private Date getDate() {
		Date d = new Date();
		d = new java.sql.Date(d.getTime());
		return d;
	}
	
	public List getGLVCHNotKeepAccForYear(Integer acctSysTypeId) throws AppException {
		List glVCHNotKeepAccounts = new ArrayList();
		
		FmAccountSystemTypeDTO dto = theAccountSystemTypeBPO.find(acctSysTypeId);
		int startTermNo = dto.getStarttermno();
		int currTermNo = dto.getCurrenttermno();
		
		// Gathers gaps from each term from start to current, inclusive: start 1 and current 4
		// means four lookups concatenated; a start above current gives an empty list.
		for (int i = startTermNo; i <= currTermNo; ++i) {
			glVCHNotKeepAccounts.addAll(findVoucherNoseries(acctSysTypeId.intValue(), i));
		}
		return glVCHNotKeepAccounts;
	}
	
	private List findVoucherNoseries(int acctSysTypeID, int termNo)
	throws AppException {
		return theFmVoucherManageBO.findVoucherNoSeries(acctSysTypeID, termNo);
	}

	/**
	 * Builds the filter term=N AND acctyear = Y AND status<3 from the set's current term and year,
	 * so any voucher below status 3 in that term counts as not posted.
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO dto)
	throws AppException {
		StringBuffer buf = new StringBuffer();
		buf.append("term=");
		buf.append(dto.getCurrenttermno());
		buf.append(" AND acctyear = ");
		buf.append(dto.getCurracctyear());
		buf.append(" AND status<3");
		
		return theGL4FM.findGLVoucher(dto, buf.toString());
	}

	public List getNoSeriesVchNo(FmAccountSystemTypeDTO dto) throws AppException {
		// Looks up voucher-number gaps for the set's current term only.
		return findVoucherNoseries(dto.getAcctsystypeid(), dto.getCurrenttermno());
	}
	
	public void monthBalance(FmAccountSystemTypeDTO dto)
			throws AppException {
		// Month Balance
		int acctSysTypeId = dto.getAcctsystypeid();
		DateUtil.getInstance();
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeId));
		// The term number comes from the reloaded copy, while the caller's DTO is what gets passed
		// to the procedure call.
		int termNo = dto1.getCurrenttermno();
		
		try {
			balanceDAO.monthBalance(dto, termNo, "pkg_coa.KeepAccountMonth");
		} catch (Exception e) {
			// Any failure becomes code 101010 without its cause, and the term is then not
			// advanced.
			throw new AppException("101010");
		}	
		// Deletes vouchers with status above 2 and moves the reloaded copy to the next term if it
		// is below the end term.
		updateFmAcctTypeForMonthBalance(dto1);
	}	
	
	/**
	 * 月结
	 * 
	 * @param dto 启用的财务记账体系
	 * @param isAuto 是否自动
	 */
	public void monthBalanceByAcctSysType(FmAccountSystemTypeDTO dto, int isAuto) throws AppException{
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(dto.getAcctsystypeid()));
		
		DateUtil dateUtil = DateUtil.getInstance();
		
		/* 检查是否可以进行月结 */	
		//当前期间等于账套的最大期间时不能月结
		if(dto1.getCurrenttermno() == dto1.getEndtermno()){
			if(isAuto > 0){
				throw new AppException("当前期间达到账套最大期间，不能月结！");
			}else{
				throw new AppException("101035");
			}
		}
		
		String currdate = dto1.getCurracctdate();
		FmTermDTO currterm = fmTermService.getTerm(dto1.getCurrenttermno());
		Date currDate = dateUtil.parseString2Date(currdate);
		// A current date past the term end is refused; automatic runs get a message and manual
		// runs get code 101034.
		if(currDate.after(currterm.getEnddate())){
			if(isAuto > 0){
				throw new AppException("账套的当前会计日期不在当前会计期间之内");
			}else{
				throw new AppException("101034");
			}
		}
		
		/* 检查是否可以进行月结 */
		//2	检查是否有未过账的凭证
		if(dto1.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO){//不为预算帐套,则检查
			List l = getGLVoucherNotKeepAccount(dto1);
				
			// Any voucher not yet posted in the current term aborts the close.
			if(null == l || l.isEmpty()){
							
			}else{
				if(isAuto > 0){
					throw new AppException("该账套下部分凭证未过帐");
				}else{
					throw new AppException();
				}
			}			
			
			//3	检查是否断号
			List noSeriesVchNo = getNoSeriesVchNo(dto1);
			// Any gap in voucher numbers aborts the close.
			if(null == noSeriesVchNo || noSeriesVchNo.isEmpty()){
				
			}else{
				if(isAuto > 0){
					throw new AppException("该账套下凭证号不连续");
				}else{
					throw new AppException();
				}
			}
			
			//4	检查是否平衡
			List balances = checkBalance(dto1);
			// checkBalance never returns null, so this condition is false and the else branch
			// always runs.
			if(null == balances && balances.isEmpty()){
				
			}else{
				Iterator it = balances.iterator();
				VoucherBalanceDTO balDTO = null;
				while(it.hasNext()){
					balDTO = (VoucherBalanceDTO)it.next();
					// Status 0 means balanced; any other status aborts the close.
					if(balDTO.getStrStatus()==0){
						
					}else{
						if(isAuto > 0){
							throw new AppException("该账套试算不平衡");
						}else{
							throw new AppException();
						}
					}
				}				
			}	
		}
		
		/* 进行月结操作 */
		//1	调用补日结，补日结的结束日期为当前期间的最后一天
		//补日结的天数
		Date endTermDate = currterm.getEnddate();	
		long currDateLong = currDate.getTime();
		// Counts day closes up to the term end plus one: current date on the 10th and term end on
		// the 31st gives 21 whole days plus 1, which is 22. The final close runs on the end date,
		// and in a term below the end term it moves the date to the next term's start.
		int days = ((int)((endTermDate.getTime() - currDateLong)/(24*60*60*1000))) + 1;
		batDayBalanceByAcctSysType(dto1, days);
		// The day closes advanced a separately loaded copy, so the set is read again.
		dto1 = balanceDAO.findAcctSysTypeById(new Integer(dto1.getAcctsystypeid()));
		
		//2	执行月结
		try {
			// Runs the month close by set id with the procedure name monthBalance, on the copy
			// reloaded after the day closes.
			balanceDAO.monthBalance(dto1.getAcctsystypeid(), "monthBalance");
		} catch (Exception e) {
			// Automatic runs keep the cause message; manual runs get code 101010.
			if(isAuto>0){
				throw new AppException(e.getMessage());
			}else if(isAuto==0){
				throw new AppException("101010");
			}
		}	
		
		//3	删除相应凭证并修改期间号
		updateFmAcctTypeForMonthBalance(dto1);
	}
	
	/**
	 * 反月结
	 * 
	 * @param dto 启用的财务记账体系
	 * @param termNo 被反结的期间号
	 */
	public void unMonthBalance(FmAccountSystemTypeDTO dto, int termNo) throws AppException{
		int acctSysTypeId = dto.getAcctsystypeid();
		// The set is reloaded so only the term number changes; the procedure itself receives the
		// caller's DTO.
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeId));
		
		//执行反月结
		try {
			balanceDAO.unMonthBalance(dto, termNo, "pkg_coa.KeepAccountMonth");
			//调整期间
			dto1.setCurrenttermno(termNo);
			theAccountSystemTypeBPO.udpateFmAcctType(dto1);
		}catch(Exception e ) {
			throw new AppException("101010");
		} 
	}	
	
	/**
	 * 更新账套的日期属性
	 * @param dto 账套
	 */
	private void updateFmAcctTypeForDayBalance(FmAccountSystemTypeDTO dto) throws AppException{
		DateUtil dateUtil = DateUtil.getInstance();
		String curracctdate = dto.getCurracctdate();
		Date currAcctDate = dateUtil.parseString2Date(curracctdate);
		//取当前期间，与其结束日期比较
		FmTermDTO currterm = fmTermService.getTerm(dto.getCurrenttermno());
		// In the set's last term the date stops at the term end, so closing on the end date leaves
		// it unchanged.
		if(dto.getEndtermno() == dto.getCurrenttermno()){
			//如果相等则不更新天数，不相等更新
			if(currAcctDate.equals(currterm.getEnddate())){
				return;
			}else{
				dto.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(curracctdate)));
			}
		}else{
			// In earlier terms, closing on the term end moves the date to the start of term number
			// plus 1; otherwise it moves to the next calendar day.
			if(currAcctDate.equals(currterm.getEnddate())){
				//如果相等则会计日期为下一期间的开始日期
				FmTermDTO dto2 = fmTermService.getTerm(dto.getCurrenttermno()+1);
				
				// The change is made only in memory; doDayBalance saves it.
				dto.setCurracctdate(dateUtil.parseDate2String(dto2.getStartdate()));
			}else{
				dto.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(curracctdate)));
			}
		}
	}

	/**
	 * 该方法验证并调用其他月结方法
	 * @param acctSysTypeID
	 * 
	 */
	public List updateFmAcctTypeForIsyearover(Integer acctSysTypeID)
			throws AppException {
		// 查询账套
		FmAccountSystemTypeDTO dto = balanceDAO.findAcctSysTypeById(acctSysTypeID);
		// 检查平衡
		List balances = checkBalance(dto);
		// Only a balanced first entry proceeds; otherwise the balance list is returned so the
		// caller can show the totals, and null means the year close went through.
		if (null != balances && !balances.isEmpty()
				&& ((VoucherBalanceDTO) balances.get(0)).getStrStatus() == 0) {
			// 当前的期间不能小于作业最大期间
			if (dto.getCurrenttermno() < dto.getEndtermno()) {
				// Code 101020 while the current term is below the end term.
				throw new AppException("101020");
			}
			// 月结
			monthBalance(dto);
			// At the end term monthBalance deletes vouchers but does not save a term change, so
			// this separate save is what stores isyearover 1.
			dto.setIsyearover(1);
			theAccountSystemTypeBPO.udpateFmAcctType(dto);
			return null;
		} else {
			return balances;
		}
	}

	
	/**
	 * 月结后更新账套的期间号
	 * @param dto 账套
	 */
	private void updateFmAcctTypeForMonthBalance(FmAccountSystemTypeDTO dto) throws AppException{
		//删除当前期间及0期间中status>2的分录和凭证，再设置账套的期间号
		int acctsystypeid = dto.getAcctsystypeid();
		int termno = dto.getCurrenttermno();
		//删除分录
		StringBuffer sbr= new StringBuffer();
		// Ledger records are found by joining to their vouchers, so they must be deleted before
		// the vouchers themselves; in the other order this join would match nothing and the
		// records would remain.
		sbr.append("delete (select t3. *  from t_glvoucher t2, t_glrecord t3 where t2.vchid = t3.vchid and t2.status > 2 and t2.acctsystype =");
		sbr.append(acctsystypeid);
		sbr.append(" AND (t2.term = 0 OR t2.term = ");
		sbr.append(termno);
		sbr.append("))");
		StringBuffer sb = new StringBuffer();
		sb.append("delete (select t2. *  from t_glvoucher t2 where t2.status > 2 and t2.acctsystype =");
		sb.append(acctsystypeid);
		sb.append(" AND (t2.term = 0 OR t2.term = ");
		sb.append(termno);
		sb.append("))");
		// Both deletes cover term 0 and the current term, for vouchers with status above 2.
		balanceDAO.executeUpdate(sbr.toString());
		balanceDAO.executeUpdate(sb.toString());
		// Only moves forward below the end term; at the end term the set is not saved here.
		if(termno < dto.getEndtermno()){
			dto.setCurrenttermno(termno + 1);	
			theAccountSystemTypeBPO.udpateFmAcctType(dto);			
		}
	}	
	
	/**
	 * Refuses to run below the end term, runs the same checks as a month close for non-budget
	 * sets, then hands over to updateFmAcctTypeForIsyearover. That method checks balance again,
	 * month-closes and marks the year over, and the list it returns when unbalanced is discarded
	 * here.
	 */
	public void yearBalanceByAcctSysType(FmAccountSystemTypeDTO dto, int isAuto) throws AppException{
		FmAccountSystemTypeDTO dto1 = balanceDAO.findAcctSysTypeById(new Integer(dto.getAcctsystypeid()));		
		//是否达到最大期间
		if(dto1.getCurrenttermno() < dto1.getEndtermno()){ 
			if(isAuto > 0){
				throw new AppException("账套未达到最大期间,不能年结!");
			}else{
				throw new AppException("101020");
			}
		}	
		/* 检查是否可以进年结 */
		if(dto1.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_NO){//不为预算账套，则检查
			//1.包含未过帐的凭证			
			List l = getGLVoucherNotKeepAccount(dto1);			
			if(null == l || l.isEmpty()){
				
			}else{//有未过账凭证
				if(isAuto > 0){
					throw new AppException("该账套下部分凭证未过帐");
				}else{
					throw new AppException();				
				}
			}
		
//		2.检查是否断号		
		List noSeriesVchNo=getNoSeriesVchNo(dto1);
		if(null == noSeriesVchNo || noSeriesVchNo.isEmpty()){
			
		}else{
			if(isAuto > 0){
				throw new AppException("该账套下凭证号不连续");
			}else{
				throw new AppException();
			}	
		}
		
		//3.检查是否平衡；
		List balances=checkBalance(dto1);
		if(null == balances && balances.isEmpty()){
				
		}else{
			Iterator it = balances.iterator();
			VoucherBalanceDTO balDTO = null;
			while(it.hasNext()){
				balDTO = (VoucherBalanceDTO)it.next();
				if(balDTO.getStrStatus() == 0){
					
				}else{
					if(isAuto > 0){
						throw new AppException("该账套试算不平衡");
					}else{
						throw new AppException();
					}
				}
			}				
		}	
	}	
		//5. 然后设置一下启用账套表的IsYearOver为1；
		updateFmAcctTypeForIsyearover(new Integer(dto1.getAcctsystypeid()));
	}

	
	public PaginationDTO findUnbalancedVoucher(Integer flexID,	PaginationDTO pageContext)
			throws AppException {
		// A null or zero flexibility id returns the page context unchanged without a query.
		if (null == flexID || 0 == flexID.intValue()) {
			return pageContext;
		}

		FlexInfoDTO flexInfo = theFlexInfoBPO.findFlexInfoByFlexID(flexID);

		return balanceDAO.findUnbalancedVoucher(flexInfo, pageContext);
	}

	public PaginationDTO findBalanceRecordPage(Integer acctSysTypeID, String currDate,
			Integer currTermNo, Integer isSucceed, Integer balanceType,
			PaginationDTO pageContext) throws AppException {
		// Without a set id the page context is returned unchanged.
		if (null == acctSysTypeID) {
			return pageContext;
		}
		
		StringBuffer buf = new StringBuffer();
		// Optional filters are skipped when null or negative, and the date is also skipped when
		// blank. Set 3 with term 5 gives acctsystypeid = 3 and currtermno = 5, sorted by currdate,
		// baltype, issucceed.
		buf.append(" acctsystypeid = ").append(acctSysTypeID);
		if (null != currDate && !"".equalsIgnoreCase(currDate.trim())) {
			buf.append(" and currdate = ").append(toSqlLiteral(currDate));
		}
		if (null != currTermNo && currTermNo.intValue() >= 0) {
			buf.append(" and currtermno = ").append(currTermNo);
		}
		if (null != isSucceed && isSucceed.intValue() >= 0) {
			buf.append(" and issucceed = ").append(isSucceed);
		}
		if (null != balanceType && balanceType.intValue() >= 0) {
			buf.append(" and baltype = ").append(balanceType);
		}
		
		return balanceDAO.findBalanceRecordPage(buf.toString(), " currdate,baltype,issucceed", pageContext);
	}

	public List findBalanceRecord(Integer acctSysTypeID, String currdate,
			Integer currtermno, Integer issucceed, Integer baltype)
			throws AppException {
		
		// Same filters as findBalanceRecordPage without paging; a null set id returns null rather
		// than an empty list.
		if (null == acctSysTypeID) {
			return null;
		}
		
		StringBuffer buf = new StringBuffer();
		buf.append(" acctsystypeid = ").append(acctSysTypeID);
		if (null != currdate && !"".equalsIgnoreCase(currdate.trim())) {
			buf.append(" and currdate = ").append(toSqlLiteral(currdate));
		}
		if (null != currtermno && currtermno.intValue() >= 0) {
			buf.append(" and currtermno = ").append(currtermno);
		}
		if (null != issucceed && issucceed.intValue() >= 0) {
			buf.append(" and issucceed = ").append(issucceed);
		}
		if (null != baltype && baltype.intValue() >= 0) {
			buf.append(" and baltype = ").append(baltype);
		}
		
		return balanceDAO.findBalanceRecord(buf.toString(), " currdate,baltype,issucceed");
	}	
	
	/**
	 * 调用存储过程  凭证记账
	 * @param 　acctSysTypeId
	 * @param 　term
	 */
	public void keepAccountVch(int acctSysTypeId, int term, int vchType) throws AppException {
		//调用外部存储过程
		balanceDAO.keepAccountVch(acctSysTypeId, term, vchType , "pkg_coa.KeepAccountVch");
	}
	
	/**
	 * 单张凭证记账（调用存储过程）<br>
	 * 
	 * @param acctSysTypeId
	 * @param term
	 */
	public void keepAccountByVch(int acctSysTypeId, int term, int vchType, int vchId) throws AppException{
		//调用外部存储过程
		balanceDAO.keepAccountByVch(acctSysTypeId, term, vchType, vchId, "pkg_coa.KeepAccountByVch");
	}
}
