/*
 * Runs the day, month and year closing of an account system type, the checks that must pass before
 * a close, and the queries over stored closing records. A day close (doDayBalance) runs each flex
 * entry's stored procedure through the DAO, then moves the current account date on and saves the
 * type. A month close day-closes every remaining day of the term, runs the month procedure,
 * deletes status-3 vouchers of the term and moves to the next term. A year close requires the last
 * term, month-closes it and sets the year-over flag. Per-voucher balancing can be called directly
 * or through an asynchronous message. dayBalanceByAcctSysType uses a class-wide flag to refuse a
 * second day close while one is marked running.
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
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.AsynchMessageBO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 结账类功能BO层
 *
 */
public class BalanceBO implements updateAcctSysTypeDate {
	/**
	 * Set to 1 while dayBalanceByAcctSysType runs doDayBalance and set back to 0 on both its
	 * success and failure paths. Being static, it is shared by every instance. Only
	 * dayBalanceByAcctSysType reads it; dayBalanceAll, batDayBalanceByAcctSysType and monthBalance
	 * run day closes without looking at it.
	 */
	private static int isBalancing;
	private IBalanceDAO balanceDAO;

	/**
	 * Converts account dates between the string form held on the account system type DTO and Date.
	 */
	private DateUtil dateUtil = DateUtil.getInstance();

	private IDictionaryService dicService;
	IFmTermService fmTermService;

	Log log = LogFactory.getLog(BalanceBO.class);

	private AsynchMessageBO msgBO;
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	private IFlexInfoService theFlexInfoBPO;
	private IGLService4FM theGL4FM;

	public void setBalanceDAO(IBalanceDAO balanceDAO) {
		this.balanceDAO = balanceDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setFmTermService(IFmTermService fmTermService) {
		this.fmTermService = fmTermService;
	}

	public void setMsgBO(AsynchMessageBO msgBO) {
		this.msgBO = msgBO;
	}

	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}

	public void setTheFlexInfoBPO(IFlexInfoService theFlexInfoBPO) {
		this.theFlexInfoBPO = theFlexInfoBPO;
	}

	public void setTheGL4FM(IGLService4FM theGL4FM) {
		this.theGL4FM = theGL4FM;
	}

	public void asynchProcess(AsynchMessage msg) {
		// Only this message text is handled; any other message is ignored. String4 carries the
		// account system type id, String1 the voucher id, String2 the account date as yyyyMMdd and
		// String3 the request type.
		if (msg.getMessage().equals("doDayBalanceByVoucher")) {
			int iAcctSysTypeId = Integer.parseInt(msg.getString4());
			int iVchId = Integer.parseInt(msg.getString1());
			String Curracctdate = msg.getString2();
			int iRequestType = Integer.parseInt(msg.getString3());
			try {
				doDayBalanceByVoucher(iAcctSysTypeId, iVchId, Curracctdate, iRequestType);
			} catch (AppException e) {
				// The AppException is printed and dropped, so the sender of the message is not
				// told that balancing failed. A non-numeric id field throws NumberFormatException
				// from parseInt before this try and is not caught here.
				e.printStackTrace();
			}
		}
	}

	public void balanceByVoucher(int iAcctSysTypeId, int iVchId,
			String Curracctdate, int iRequestType) throws AppException {
		// Nothing is done for any other request type; for example 0 returns without balancing.
		if (iRequestType == -1) {
			doDayBalanceByVoucher(iAcctSysTypeId, iVchId, Curracctdate, iRequestType);
		}
	}

	public void batDayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int count)
			throws AppException {

		// The type is reloaded by id and that one object is passed to every pass. doDayBalance
		// advances its current date and saves it, so each pass closes the next day. An unknown id
		// returns silently, and a count of 0 or less runs no pass.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		if (acctSysType == null) {
			return;
		}

		for (int i = 0; i < count; ++i) {
			doDayBalance(acctSysType);
		}
	}

	public List checkAccount(Integer iAcctSysTypeID) throws AppException {
		// Only the first legal flex entry decides the query shape; its isbuilddaydata of 1 adds a
		// subquery that keeps, per flexibility, rule and account code, only the row with the
		// latest acctdate. The select yields one text column per row, joined with " - ".
		List list = theFlexInfoBPO.findLegalFlexInfo(iAcctSysTypeID);

		StringBuffer sql = new StringBuffer();
		sql.append(" SELECT t2.flexibilityname || ' - ' || t1.coaaccountspec");
		sql.append(" || ' - ' || t1.coaaccountcode ");
		sql.append(" FROM t_coaflexirecord t1, t_coaflexibility t2, t_fmaccount t3 ");

		// A null and an empty list both give null, and the SQL begun above is never run.
		if (list == null || list.size() == 0) {
			return null;
		} else {
			FlexInfoDTO flexInfo = (FlexInfoDTO) list.get(0);
			if (flexInfo.getIsbuilddaydata() == 1) {
				sql.append(" , (SELECT t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode, ");
				sql.append(" max(t4.acctdate) acctdate ");
				sql.append(" FROM t_coaflexirecord t4 ");
				sql.append(" GROUP BY t4.flexibilityid, t4.flexiruleid, t4.coaaccountcode) t5 ");
				sql.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
				sql.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
				sql.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
				sql.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
				sql.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
				sql.append(" AND t1.endbal <> 0 AND t1.acctdate = t5.acctdate ");
				sql.append(" AND t2.acctsystypeid = ");
				// The id is appended as a number, so the clause compares it to acctsystypeid
				// without quotes.
				sql.append(iAcctSysTypeID);
			} else {
				sql.append(" WHERE t1.flexibilityid = t2.flexibilityid ");
				sql.append(" AND t2.issettle = 1 AND t2.islegal =1 ");
				sql.append(" AND t2.isdisenable = 1 AND t1.ACCOUNT = t3.acctid ");
				sql.append(" AND t3.conbal = 3 AND t2.acctsystypeid = t3.acctsystypeid ");
				sql.append(" AND t1.coaaccountcode = t3.acctcode AND t1.acctterm >=12");
				sql.append(" AND t1.endbal <> 0 AND t2.acctsystypeid = ");
				sql.append(iAcctSysTypeID);
			}
		}

		return balanceDAO.checkAccount(sql.toString());
	}

	public List checkBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		List listReturn = new ArrayList();
		VoucherBalanceDTO vchBalance = null;
		// The map from the GL service carries debit and credit totals under the keys debitamt and
		// creditamt.
		Map hsInfo = theGL4FM.checkBalance(acctSysTypeDTO);
		if (hsInfo != null) {
			BigDecimal earningTotal = (BigDecimal) hsInfo.get("debitamt");
			BigDecimal defrayTotal = (BigDecimal) hsInfo.get("creditamt");

			vchBalance = new VoucherBalanceDTO();
			// compareTo ignores scale, so totals of 10.0 and 10.00 count as equal and give status
			// 0; any difference gives status 1.
			if (earningTotal.compareTo(defrayTotal)==0) {
				vchBalance.setStrStatus(0);
			} else {
				vchBalance.setStrStatus(1);
			}
			vchBalance.setEarningTotal(earningTotal);
			vchBalance.setDefrayTotal(defrayTotal);
			vchBalance.setAccountsystemtype(acctSysTypeDTO);
			listReturn.add(vchBalance);
		} else {
			// When the GL service returns no map, the type is reported as balanced with zero
			// totals. Either branch adds exactly one entry to the list.
			vchBalance = new VoucherBalanceDTO();
			vchBalance.setStrStatus(0);
			vchBalance.setEarningTotal(new BigDecimal(0));
			vchBalance.setDefrayTotal(new BigDecimal(0));
			vchBalance.setAccountsystemtype(acctSysTypeDTO);
			listReturn.add(vchBalance);
		}
		return listReturn;
	}

	public void checkTermIsEnd(Integer iAcctSysTypeID) throws AppException {
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBPO.find(iAcctSysTypeID);
		// Passes only when the current term has reached or passed the end term; for example end 12
		// and current 11 throws.
		if (acctSysType.getEndtermno() > acctSysType.getCurrenttermno()) {
			throw new AppException("101020");
		}
	}

	public void createBalanceRecord(FmAccountSystemTypeDTO acctSysTypeDTO,
			int balanceModel, int isAuto, int issucceed, String message) throws AppException {
		String msg = "";
		if (message != null) {
			// A message longer than 255 characters keeps its first 254; one of exactly 255 is
			// stored whole. A null message is stored as an empty string.
			if (message.length() > 255) {
				msg = message.substring(0, 254);
			} else {
				msg = message;
			}
		}

		BalanceRecordDTO balanceRecord = new BalanceRecordDTO();
		balanceRecord.setAcctsystypeid(acctSysTypeDTO.getAcctsystypeid());
		// Date and term come from the DTO as passed by the caller; it is not reloaded here.
		balanceRecord.setCurrdate(acctSysTypeDTO.getCurracctdate());
		balanceRecord.setCurrtermno(acctSysTypeDTO.getCurrenttermno());
		balanceRecord.setBaltype(balanceModel);
		balanceRecord.setIsauto(isAuto);
		balanceRecord.setExecmessage(msg);
		balanceRecord.setIssucceed(issucceed);
		balanceRecord.setExecdate(getDate());
		balanceDAO.createBalanceRecord(balanceRecord);
	}

	public void dayBalanceAll() throws AppException {
		// Each type is day-closed once, one after another. An exception from any type stops the
		// loop, and the sync version below is then not created.
		List accountList = theAccountSystemTypeBPO.findAllAccountSystemType();

		Iterator accountiterator = accountList.iterator();
		for (; accountiterator.hasNext();) {
			FmAccountSystemTypeDTO acctSysTypeDTO = (FmAccountSystemTypeDTO) accountiterator.next();
			doDayBalance(acctSysTypeDTO);
		}
		dicService.createSyncVersion("T_FMACCOUNTSYSTEMTYPE", accountList);
	}

	public void dayBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto)
			throws AppException {
		int iAcctSysTypeId = acctSysTypeDTO.getAcctsystypeid();

		// The reloaded type is used for the date and the close, but the term below is looked up
		// from the caller's DTO term number.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(iAcctSysTypeId));
		// A quick refusal before any lookup; automatic runs get a message text, manual runs get a
		// code.
		if (isBalancing > 0) {
			if (isAuto > 0) {
				throw new AppException("其他用于正在进行日结");
			} else {
				throw new AppException("101021");
			}
		}

		if (acctSysType != null) {
			Date acctDateValue = dateUtil.parseString2Date(acctSysType.getCurracctdate());

			FmTermDTO termDTO = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno());
			// A manual close is refused when the current date is the last day of a term that is
			// still unadjusted; an automatic close with isAuto above 0 goes on.
			if (acctDateValue.equals(termDTO.getEnddate())
					&& (termDTO.getIsadjust() == FmTermDTO.FMTERM_UNADJUST)
					&& (isAuto == 0)) {
				throw new AppException("101018");
			}

			// The flag is checked again under the class lock, so two threads that both passed the
			// first check cannot both set it; only the first to take the lock goes on.
			synchronized (BalanceBO.class) {
				if (isBalancing > 0) {
					if (isAuto > 0) {
						throw new AppException("其他用于正在进行日结");
					} else {
						throw new AppException("101021");
					}
				}
				isBalancing = 1;
			}
			try {
				doDayBalance(acctSysType);
			} catch (Exception e) {
				e.printStackTrace();
				isBalancing = 0;
				if (isAuto > 0) {
					throw new AppException("101010", e, "E");
				} else {
					throw new AppException("101010");
				}
			}
			isBalancing = 0;
		}
	}

	/**
	 * 日结
	 *
	 * @param acctSysTypeDTO
	 * @throws AppException
	 */
	private void doDayBalance(FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		// Only the flex entries the flex service marks as needing balance are run. Request type
		// and voucher id are both 0 here, which the procedure call receives for a whole-day run.
		List coaFlexInfoList = findNeedBalanceCoaFlexInfoByAcctSysID(new Integer(
				acctSysTypeDTO.getAcctsystypeid()));

		Iterator coaflexinfoiterator = coaFlexInfoList.iterator();
		for (; coaflexinfoiterator.hasNext();) {
			FlexInfoDTO flexinfoDTO = (FlexInfoDTO) coaflexinfoiterator.next();
			// Entries without a procedure name are skipped. An exception from doBalance leaves the
			// loop before the date is advanced and saved, so the day stays where it was.
			if (flexinfoDTO.getProcedurename() != null) {
				balanceDAO.doBalance(acctSysTypeDTO.getAcctsystypeid(),
						flexinfoDTO.getFlexibilityid(),
						0,
						0,
						flexinfoDTO.getProcedurename());

			}
		}
		// The date is changed on the DTO first and then written by the service; the order matters
		// because the save writes the DTO as it stands.
		this.updateFmAcctTypeForDayBalance(acctSysTypeDTO);
		theAccountSystemTypeBPO.udpateFmAcctType(acctSysTypeDTO);
	}

	public void doDayBalanceByVoucher(int iAcctSysTypeId, int iVchId,
			String Curracctdate, int iRequestType) throws AppException {

		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBPO.find(iAcctSysTypeId);

		// All flex entries of the type are loaded, not only those marked as needing balance, and
		// filtered in the loop below.
		List list = theFlexInfoBPO.findCoaFlexInfoByAcctSysID(new Integer(iAcctSysTypeId));

		Iterator t = list.iterator();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date curracctdate = null;
		Date flexSetDate = null;
		while (t.hasNext()) {
			FlexInfoDTO flexInfoDTO = (FlexInfoDTO) t.next();
			try {
				if ((flexInfoDTO.getIsdisenable() == 1)
						&& (flexInfoDTO.getProcedurename() != null)) {
					// Real-time entries run at once. Others run only when the type's current date
					// is strictly after the given date; for example a current date one day later
					// than the given date runs, and the same day skips.
					if (flexInfoDTO.getIsrealtime() == 1) {
						balanceDAO.doBalance(iAcctSysTypeId,
								flexInfoDTO.getFlexibilityid(),
								iRequestType,
								iVchId,
								flexInfoDTO.getProcedurename());
					} else {
						// Both dates are parsed as yyyyMMdd inside the try, so a date that does
						// not parse becomes the same AppException as a failed procedure.
						curracctdate = format.parse(acctSysType.getCurracctdate());
						flexSetDate = format.parse(Curracctdate);
						if (curracctdate.after(flexSetDate)) {
							balanceDAO.doBalance(iAcctSysTypeId,
									flexInfoDTO.getFlexibilityid(),
									iRequestType,
									iVchId,
									flexInfoDTO.getProcedurename());
						}
					}
				}
			} catch (Exception e) {
				// The first failure stops the loop; entries already run before it stay applied.
				throw new AppException("101010");
			}
		}
	}

	public List findAllStartedAcctsystype() throws AppException {
		List acctSysTypes = balanceDAO.findAllStartedAcctsystype();
		return acctSysTypes;
	}

	private List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID)
			throws AppException {
		return theFlexInfoBPO.findNeedBalanceCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	/**
	 * 获取日期
	 *
	 * @return
	 */
	private Date getDate() {
		Date today = new Date();
		// A java.sql.Date carrying the current time is returned as a java.util.Date, so the DAO
		// receives a SQL date type.
		Date date = new java.sql.Date(today.getTime());
		return date;
	}

	/**
	 * 获取从起始期间到当前期间不连续的凭证号
	 *
	 * @return
	 */
	public List getGLVCHNotKeepAccForYear(Integer iAcctSysTypeID)
			throws AppException {
		List list = new ArrayList();
		// One GL call is made per term from the start term to the current term inclusive; for
		// example start 1 and current 3 gives three calls, merged in term order. A start after the
		// current term gives an empty list.
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBPO.find(iAcctSysTypeID);
		int iStarttermno = acctSysType.getStarttermno();
		int iCurrenttermno = acctSysType.getCurrenttermno();
		for (int i = iStarttermno; i <= iCurrenttermno; i++) {
			List tempList = theGL4FM.getNoSeriesVchNo(acctSysType, i);
			list.addAll(tempList);
		}
		return list;
	}

	/**
	 * 获取凭证未过帐期间
	 *
	 * @return
	 */
	public List getGLVoucherNotKeepAccount(FmAccountSystemTypeDTO acctSysTypeDTO)
			throws AppException {
		StringBuffer sqlwhere = new StringBuffer();
		// Selects the type's vouchers in the current term and year whose status is anything other
		// than 3; both values are appended as numbers.
		sqlwhere.append("term=");
		sqlwhere.append(acctSysTypeDTO.getCurrenttermno());
		sqlwhere.append(" AND acctyear = ");
		sqlwhere.append(acctSysTypeDTO.getCurracctyear());
		sqlwhere.append(" AND status<>3");
		return theGL4FM.findGLVoucher(acctSysTypeDTO, sqlwhere.toString());
	}

	/**
	 * 获取不连续的凭证号
	 *
	 * @return
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		// Only the current term is checked, unlike getGLVCHNotKeepAccForYear.
		return theGL4FM.getNoSeriesVchNo(acctSysType,
				acctSysType.getCurrenttermno());
	}

	public void monthBalance(FmAccountSystemTypeDTO acctSysTypeDTO)
			throws AppException {

		int acctId = acctSysTypeDTO.getAcctsystypeid();
		// The type is reloaded by id, and the date and term below are taken from the stored
		// values.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctId));
		int currentTermNo = acctSysType.getCurrenttermno();
		String acctDate = acctSysType.getCurracctdate();

		FmTermDTO termDTO = fmTermService.getTerm(currentTermNo);

		Date d = dateUtil.parseString2Date(acctDate);

		if (d.after(termDTO.getEnddate())) {
			throw new AppException("101034");
		}

		long t1 = d.getTime();
		long t2 = termDTO.getEnddate().getTime();

		// The day count is the whole number of days from the current date to the term end, plus
		// one for the current day. For example, dates two days apart at the same time of day give
		// 2 + 1 = 3 day closes. The divisor 86,400,000 fits in an int, and integer division drops
		// any part day.
		batDayBalanceByAcctSysType(acctSysType, (int) ((t2 - t1) / (1000 * 24 * 60 * 60)) + 1);

		// The month procedure runs only when the term's isadjust is 0. monthBalanceByAcctSysType
		// runs it without that check.
		if (termDTO.getIsadjust() == 0) {
			try {
				balanceDAO.monthBalance(acctId, "monthBalance");
			} catch (Exception e) {
				throw new AppException("101010");
			}
		}

		updateFmAcctTypeForMonthBalance(acctSysType);
	}

	public void monthBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto) throws AppException {
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		// The last term is never month-closed here; yearBalanceByAcctSysType handles it.
		if (acctSysType.getCurrenttermno() == acctSysType.getEndtermno()) {
			if (isAuto > 0) {
				throw new AppException("当前期间达到账套最大期间，不能月结！");
			} else {
				throw new AppException("101035");
			}
		}

		String acctDate = acctSysType.getCurracctdate();

		FmTermDTO termDTO = fmTermService.getTerm(acctSysType.getCurrenttermno());

		Date d = dateUtil.parseString2Date(acctDate);

		if (d.after(termDTO.getEnddate())) {
			if (isAuto > 0) {
				throw new AppException("账套的当前会计日期不在当前会计期间之内");
			} else {
				throw new AppException("101034");
			}
		}

		// The voucher checks run only for types whose isbudget is 0. Manual runs throw an
		// AppException with no code or text.
		if (acctSysType.getIsbudget() == 0) {
			//判断当前期间是否有未过帐的凭证
			List vchList = getGLVoucherNotKeepAccount(acctSysType);
			if (vchList != null && (!vchList.isEmpty())) {
				if (isAuto > 0) {
					throw new AppException("该账套下部分凭证未过帐");
				} else {
					throw new AppException();
				}
			}

			//判断当前期间凭证号是否连续
			List vchNoList = getNoSeriesVchNo(acctSysType);
			if (vchNoList != null && (!vchNoList.isEmpty())) {
				if (isAuto > 0) {
					throw new AppException("该账套下凭证号不连续");
				} else {
					throw new AppException();
				}
			}

			//判断借贷是否平衡
			List checkBalanceList = checkBalance(acctSysType);
			// checkBalance returns one entry, so this loop throws as soon as that entry has a
			// nonzero status.
			if (checkBalanceList != null || (!checkBalanceList.isEmpty())) {
				Iterator ii = checkBalanceList.iterator();
				for (; ii.hasNext();) {
					VoucherBalanceDTO vchBalance = (VoucherBalanceDTO) ii.next();
					if (vchBalance.getStrStatus() == 0) {
						continue;
					}
					if (isAuto > 0) {
						throw new AppException("该账套试算不平衡");
					} else {
						throw new AppException();
					}
				}
			}
		}

		long t1 = d.getTime();
		long t2 = termDTO.getEnddate().getTime();

		batDayBalanceByAcctSysType(acctSysType, (int) ((t2 - t1) / (1000 * 24 * 60 * 60)) + 1);
		// batDayBalanceByAcctSysType advances and saves its own copy of the type, so it is
		// reloaded here. Otherwise the term update below would write back the date from before the
		// day closes.
		acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysType.getAcctsystypeid()));
		try {
			balanceDAO.monthBalance(acctSysType.getAcctsystypeid(), "monthBalance");
		} catch (Exception e) {
			// With an isAuto below 0, neither branch throws, so the failure is dropped and the
			// term is still advanced below.
			if (isAuto > 0) {
				throw new AppException(e.getMessage());
			} else if (isAuto == 0) {
				throw new AppException("101010");
			}
		}

		updateFmAcctTypeForMonthBalance(acctSysType);
	}

	private void updateFmAcctTypeForDayBalance(
			FmAccountSystemTypeDTO acctSysTypeDTO) throws AppException {
		// Only the DTO is changed here; doDayBalance saves it afterwards.
		String acctDate = acctSysTypeDTO.getCurracctdate();

		Date d = dateUtil.parseString2Date(acctDate);
		FmTermDTO termDTO = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno());
		// In the last term the date stops on the term's end date and is not moved past it. Before
		// that last day, it moves to the next day.
		if (acctSysTypeDTO.getEndtermno() == acctSysTypeDTO.getCurrenttermno()) {
			if (d.equals(termDTO.getEnddate()))
				return;
			acctSysTypeDTO.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(acctDate)));
		} else if (d.equals(termDTO.getEnddate())) {
			FmTermDTO nextterm = fmTermService.getTerm(acctSysTypeDTO.getCurrenttermno() + 1);
			acctSysTypeDTO.setCurracctdate(dateUtil.parseDate2String(nextterm.getStartdate()));
		} else {
			acctSysTypeDTO.setCurracctdate(dateUtil.getNextDay(dateUtil.parseDate2Separator(acctDate)));
		}
	}

	public List updateFmAcctTypeForIsyearover(Integer iAcctSysTypeID) throws AppException {
		// Month close and the year-over flag happen only when the single balance entry has status
		// 0. Otherwise that entry is returned with nothing changed; null means the year was
		// closed.
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(iAcctSysTypeID);
		List result = checkBalance(acctSysType);
		if (result != null && !result.isEmpty()
				&& ((VoucherBalanceDTO) result.get(0)).getStrStatus() == 0) {
			int currentTerm = acctSysType.getCurrenttermno();
			int endTerm = acctSysType.getEndtermno();
			if (currentTerm < endTerm) {
				throw new AppException("101020");
			}
			// monthBalance does not advance the term here, since the current term already equals
			// the end term.
			monthBalance(acctSysType);
			acctSysType.setIsyearover(1);
			theAccountSystemTypeBPO.udpateFmAcctType(acctSysType);
			return null;
		}
		return result;
	}

	private void updateFmAcctTypeForMonthBalance(
			FmAccountSystemTypeDTO acctSysType) throws AppException {
		int acctId = acctSysType.getAcctsystypeid();
		int termNo = acctSysType.getCurrenttermno();

		StringBuffer sql1 = new StringBuffer();
		// Record rows are deleted before voucher headers because this statement finds the records
		// through a join on status-3 headers; with the headers gone it would match nothing. Term 0
		// vouchers are removed along with the current term's.
		sql1.append("delete (select t3. *  from t_glvoucher t2, t_glrecord t3 ");
		sql1.append("where t2.vchid = t3.vchid and t2.status = 3 and t2.acctsystype =");
		sql1.append(acctId);
		sql1.append(" AND (t2.term = 0 OR t2.term = ");
		sql1.append(termNo);
		sql1.append("))");

		StringBuffer sql2 = new StringBuffer();
		sql2.append("delete (select t2. *  from t_glvoucher t2 ");
		sql2.append("where t2.status = 3 and t2.acctsystype =");
		sql2.append(acctId);
		sql2.append(" AND (t2.term = 0 OR t2.term = ");
		sql2.append(termNo);
		sql2.append("))");

		balanceDAO.executeUpdate(sql1.toString());
		balanceDAO.executeUpdate(sql2.toString());

		int endTermNo = acctSysType.getEndtermno();
		// At the end term the term stays and nothing is saved here.
		if (termNo < endTermNo) {
			acctSysType.setCurrenttermno(termNo + 1);
			theAccountSystemTypeBPO.udpateFmAcctType(acctSysType);
		}
	}

	public void yearBalanceByAcctSysType(FmAccountSystemTypeDTO acctSysTypeDTO, int isAuto) throws AppException {
		FmAccountSystemTypeDTO acctSysType = balanceDAO.findAcctSysTypeById(new Integer(acctSysTypeDTO.getAcctsystypeid()));
		int currentTerm = acctSysType.getCurrenttermno();
		int endTerm = acctSysType.getEndtermno();
		// Year close needs the current term to have reached the end term. The three voucher checks
		// below match monthBalanceByAcctSysType.
		if (currentTerm < endTerm) {//判断当前期间是否为结束期间
			if (isAuto > 0) {
				throw new AppException("账套未达到最大期间,不能年结!");
			} else {
				throw new AppException("101020");
			}
		}
		if (acctSysType.getIsbudget() == 0) {
			//判断当前期间是否有未过帐的凭证
			List vchList = getGLVoucherNotKeepAccount(acctSysType);
			if (vchList != null && (!vchList.isEmpty())) {
				if (isAuto > 0) {
					throw new AppException("该账套下部分凭证未过帐");
				} else {
					throw new AppException();
				}
			}
			//判断当前期间凭证号是否连续
			List vchNoList = getNoSeriesVchNo(acctSysType);
			if (vchNoList != null && (!vchNoList.isEmpty())) {
				if (isAuto > 0) {
					throw new AppException("该账套下凭证号不连续");
				} else {
					throw new AppException();
				}
			}

			//判断借贷是否平衡
			List checkBalanceList = checkBalance(acctSysType);
			if (checkBalanceList != null || (!checkBalanceList.isEmpty())) {
				Iterator ii = checkBalanceList.iterator();
				for (; ii.hasNext();) {
					VoucherBalanceDTO vchBalance = (VoucherBalanceDTO) ii.next();
					if (vchBalance.getStrStatus() == 0) {
						continue;
					}
					if (isAuto > 0) {
						throw new AppException("该账套试算不平衡");
					} else {
						throw new AppException();
					}
				}
			}
		}
		// The balance is checked again inside this call. A failed check there returns a list that
		// is dropped here, so the year is then not closed and no exception is thrown.
		updateFmAcctTypeForIsyearover(new Integer(acctSysType.getAcctsystypeid()));
	}

	public PaginationDTO findUnbalancedVoucher(Integer flexibilityid,
			PaginationDTO page) throws AppException {
		// A null or 0 flex id returns the page unchanged, without any query.
		if (flexibilityid == null || flexibilityid.intValue() == 0) {
			return page;
		}
		FlexInfoDTO flexibility = theFlexInfoBPO.findFlexInfoByFlexID(flexibilityid);
		page = balanceDAO.findUnbalancedVoucher(flexibility, page);
		return page;
	}

	/**
	 * 结账记录分页
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @return
	 */
	public PaginationDTO findBalanceRecordPage(Integer acctSystypeid,
			String acctDate, Integer term, Integer isSuccced,
			Integer balanceType, PaginationDTO page) throws AppException {
		// With no account system type id nothing is queried and the page comes back unchanged. A
		// negative term, success flag or close type is treated as no filter; for example term -1
		// matches every term. A blank date is ignored. Rows are ordered by date, close type and
		// then success flag.
		if (acctSystypeid != null) {
			StringBuffer sql = new StringBuffer();
			sql.append(" acctsystypeid = ").append(acctSystypeid);
			if (acctDate != null && !("".equalsIgnoreCase(acctDate.trim()))) {
				// 日期作为带转义的字符串字面量拼接
				sql.append(" and currdate = '").append(acctDate.replace("'", "''")).append("'");
			}
			if (term != null && term.intValue() >= 0) {
				sql.append(" and currtermno = ").append(term);
			}
			if (isSuccced != null && isSuccced.intValue() >= 0) {
				sql.append(" and issucceed = ").append(isSuccced);
			}
			if (balanceType != null && balanceType.intValue() >= 0) {
				sql.append(" and baltype = ").append(balanceType);
			}
			String orderbyStr = " currdate,baltype,issucceed";
			page = balanceDAO.findBalanceRecordPage(sql.toString(), orderbyStr, page);
		}
		return page;
	}

	/**
	 * 结账记录查询
	 * @param acctSystypeid
	 * @param acctDate
	 * @param term
	 * @param isSuccced
	 * @param balanceType
	 * @return
	 * @throws AppException
	 */
	public List findBalanceRecord(Integer acctSystypeid, String acctDate,
			Integer term, Integer isSuccced, Integer balanceType) throws AppException {
		// Builds the same filter as findBalanceRecordPage but returns every matching row. It
		// returns null rather than an empty list when the id is null.
		if (acctSystypeid != null) {
			StringBuffer sql = new StringBuffer();
			sql.append(" acctsystypeid = ").append(acctSystypeid);
			if (acctDate != null && !("".equalsIgnoreCase(acctDate.trim()))) {
				// 日期作为带转义的字符串字面量拼接
				sql.append(" and currdate = '").append(acctDate.replace("'", "''")).append("'");
			}
			if (term != null && term.intValue() >= 0) {
				sql.append(" and currtermno = ").append(term);
			}
			if (isSuccced != null && isSuccced.intValue() >= 0) {
				sql.append(" and issucceed = ").append(isSuccced);
			}
			if (balanceType != null && balanceType.intValue() >= 0) {
				sql.append(" and baltype = ").append(balanceType);
			}
			String orderbyStr = " currdate,baltype,issucceed";
			return balanceDAO.findBalanceRecord(sql.toString(), orderbyStr);
		}
		return null;
	}
}
