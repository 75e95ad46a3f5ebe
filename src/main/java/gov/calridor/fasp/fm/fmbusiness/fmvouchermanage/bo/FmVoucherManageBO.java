/*
 * Manages general-ledger vouchers per account system type: creating, updating, deleting, auditing,
 * delivering, posting, merging, printing and listing them, while keeping the per-year, per-term
 * and optionally per-class voucher number counters (GLVchNoDTO) in step with each change. Write
 * paths take the DAO lock first, force the accounting year from the "acctyear" system parameter,
 * check or renumber the voucher number against the current counter, build GL records from the
 * voucher subs, and then persist through IFmVoucherDAO. Read paths load vouchers and regroup their
 * records into VoucherSubDTO rows, debits first. The "fm_rootaccount" parameter, read through
 * checkIsBaseAccount, decides throughout whether a record's account id lives in account or in
 * element20. Results go back as HashMaps keyed by fully qualified DTO class names.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFmVoucherDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherAccountlistDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherDataForUIDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vch.vch.bpo.IFmVoucherServerBPO;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Holds no per-call state of its own; every collaborator is injected through the setters at the
 * end, and the synchronized methods lock only on this instance.
 */
public class FmVoucherManageBO
{
	private FmAccountBO				theFmAccountBO;
	private FmAccountSystemTypeBO	theAccountSystemTypeBO;
	/**
	 * Server-side voucher service used for balance checks, renumbering, gap scans, posting,
	 * merging and most voucher loads.
	 */
	private IFmVoucherServerBPO		theFmVoucherServerBPO;
	private FmCoaMonthBO			theCoaMonthBO;
	private IComRuleService			theIComRuleService;

	private FmVchUniteRuleBO		theFmVchUniteRuleBO;
	private FmVoucherBaseBO			theFmVoucherBaseBO;
	/**
	 * Used for the acctyear, fm_rootaccount and FM_EMPTYELEMENT parameters and by
	 * getSystemSetByParamcode; isSameAuditor and findParamFmDeliver read through theSystemSet
	 * instead.
	 */
	private ISystemSetService 		systemSetBPO;
	private IFmTermService 			termBPO;
	private IFMVchManaGLDAO			fmVchManaGLDAO;
	private IDictionaryService		theDicService;
	/**
	 * Direct persistence: voucher rows, GL records, number counters, renumbering and the voucher
	 * lock.
	 */
	private IFmVoucherDAO			theFmVoucherDAO;
	private ISystemSetService 		theSystemSet;
	private IBcService		theBsCommand;

	/**
	 * Only buildQuery writes to it, logging each generated where clause.
	 */
	private static Logger	log	= null;
	static
	{
		log = Logger.getLogger(FmVoucherManageBO.class.getName());
	}


	/**
	 * Returns one VoucherBalanceDTO for every account system type, in the order
	 * findAllAccountSystemType gives, with status 0 for balanced and 1 for unbalanced.
	 */
	public List checkBalance() throws AppException
	{
		List roles = new ArrayList();
		String primaryKey = null;

		List lfList = theAccountSystemTypeBO.findAllAccountSystemType();
		Iterator itAst = lfList.iterator();
		while (itAst.hasNext())
		{
			FmAccountSystemTypeDTO lsysty = (FmAccountSystemTypeDTO) itAst.next();

			Map balancemap = theFmVoucherServerBPO.checkBalance(lsysty);
			if (balancemap != null)
			{
				// A non-null map must carry both keys, because a missing one leaves a null that
				// compareTo cannot take.
				BigDecimal debitamt = (BigDecimal) balancemap.get("debitamt");
				BigDecimal creditamt = (BigDecimal) balancemap.get("creditamt");

				VoucherBalanceDTO dto = new VoucherBalanceDTO();

				// compareTo ignores scale, so debit 100.00 against credit 100.0 gives 0 and the
				// type counts as balanced.
				if (debitamt.compareTo(creditamt) == 0)
					dto.setStrStatus(0);
				else
					dto.setStrStatus(1);

				dto.setEarningTotal(debitamt);
				dto.setDefrayTotal(creditamt);
				dto.setAccountsystemtype(lsysty);
				roles.add(dto);
			}
			else
			{
				// With no totals from the service the type is reported as balanced with zero on
				// both sides.
				VoucherBalanceDTO dto = new VoucherBalanceDTO();
				dto.setStrStatus(0);
				dto.setEarningTotal(new BigDecimal(0));
				dto.setDefrayTotal(new BigDecimal(0));
				dto.setAccountsystemtype(lsysty);
				roles.add(dto);
			}
		}
		return roles;
	}

	/**
	 * Limits the gap scan to the account system types that findAccSysTypeByDataPurview returns for
	 * the current user's id.
	 */
	public List getNoSeriesVchNum() throws AppException
	{
		UserDTO currentUser = SecureUtil.getCurrentUser();
		List aslist = theAccountSystemTypeBO.findAccSysTypeByDataPurview(currentUser.getUserid());
		return getNoSeriesVchNum(aslist);
	}

	/**
	 * Returns null rather than an empty list when the user has no account system types or the DAO
	 * reports no gaps. Otherwise it returns each gap entry whose account system type code matches
	 * one of the user's codes, ignoring case.
	 */
	public List findVoucherNoSeries() throws AppException
	{

		UserDTO currentUser = SecureUtil.getCurrentUser();
		List aslist = theAccountSystemTypeBO.findAccSysTypeByDataPurview(currentUser.getUserid());
		
		if (aslist == null || aslist.isEmpty())
		{
			return null;
		}

		List result = null;

		List noseris = fmVchManaGLDAO.findVoucherNoSerial(0);
		if (noseris == null || noseris.isEmpty())
		{
			return null;
		}
		result = new ArrayList();
		Iterator asi = aslist.iterator();
		FmAccountSystemTypeDTO asdto;
		while (asi.hasNext())
		{
			asdto = (FmAccountSystemTypeDTO) asi.next();
			Iterator li = noseris.iterator();
			NoSeriesVoucherDTO ns;
			while (li.hasNext())
			{
				ns = (NoSeriesVoucherDTO) li.next();
				// A gap entry is added once for every user type whose code it matches, so two
				// codes that differ only in case would add it twice.
				if (asdto.getAccsystypecode().equalsIgnoreCase(ns.getAcctsystypecode()))
				{
					result.add(ns);
				}
			}
		}
		return result;
	}

	public List findVoucherNoSeries(int page, int pagecount) throws AppException
	{
		return fmVchManaGLDAO.findNoSerialVoucher(page, pagecount);
	}

	/**
	 * Returns null for a null or empty input; otherwise it concatenates the gap entries that
	 * setDiscontinuityVouchers finds for each account system type.
	 */
	public List getNoSeriesVchNum(List noSeriesList) throws AppException
	{
		List result = new ArrayList();
		if (noSeriesList == null || noSeriesList.isEmpty())
		{
			return null;
		}
		FmAccountSystemTypeDTO systemType;
		Iterator atiter = noSeriesList.iterator();
		while (atiter.hasNext())
		{
			systemType = (FmAccountSystemTypeDTO) atiter.next();
			result.addAll(setDiscontinuityVouchers(systemType));
		}
		return result;
	}

	/**
	 * The gap scan has to run after every arrangeVchNo call, so that false means gaps are still
	 * left after renumbering all types.
	 */
	public boolean regulateFmVoucherNum() throws AppException
	{
		boolean result = true;
		
		List aslist = theAccountSystemTypeBO.findAllAccountSystemType();
		Iterator asi = aslist.iterator();
		while (asi.hasNext())
		{
			FmAccountSystemTypeDTO systemType = (FmAccountSystemTypeDTO) asi.next();
			theFmVoucherServerBPO.arrangeVchNo(systemType);
		}
		
		if(getNoSeriesVchNum(aslist).size() > 0)
			result = false;
		
		return result;
	}

	/**
	 * Returns true in every case; a failure of the reset can only reach the caller as an
	 * exception.
	 */
	public boolean reSetVoucher() throws AppException
	{
		boolean result = true;
		fmVchManaGLDAO.reSetVoucherNoSerial();
		return result;
	}

	public boolean reSetVoucher(int acctsyte, int term) throws AppException
	{
		boolean result = true;
		fmVchManaGLDAO.reSetVoucherNoSerial(acctsyte, term);
		return result;
	}

	/**
	 * Saves a new voucher. The lock is taken before checkVchNo so that the counter is read,
	 * advanced and saved under it. The accounting year is overwritten with the "acctyear"
	 * parameter, and chargeoff is reset to 0.
	 */
	public HashMap createFmVoucher(GLVoucherDTO vDTO, List vsDTO, List recordlist)
		throws AppException
	{
		int currAcctYear = getAcctYear();
		if (vDTO.getAcctyear() != currAcctYear)
			vDTO.setAcctyear(currAcctYear);
		lockFmVoucher(vDTO.getAcctsystype(), currAcctYear, vDTO.getTerm(), vDTO.getVchclsid());

		checkVchNo(vDTO);
		vDTO.setChargeoff(0);

		int vchattr = vDTO.getVchattr();
		// For vchattr 5 and 6 the caller supplies complete records, so only remarks and digests
		// are copied from the subs; for every other value setMyRecords builds and completes the
		// records from the subs.
		if (vchattr == 6 || vchattr == 5)
			setGLRecordDigest(vsDTO, recordlist);
		else
			setMyRecords(vDTO, vsDTO, recordlist);
		vDTO.setRecords(recordlist);

		saveGLVoucher(vDTO);

		// The subs returned are rebuilt from the saved voucher rather than echoing the input, and
		// then ordered debits first.
		List vsubs = setVoucherSubDTOs(vDTO);
		vsubs = sortVoucherSub(vsubs);

		// Callers read these entries back by class name, as findFmVoucherDataForUI does with
		// VoucherSubDTO.class.getName().
		HashMap dtos = new HashMap();
		dtos.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", vDTO);
		dtos.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", vsubs);
		dtos.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", vDTO.getRecords());

		return dtos;
	}

	/**
	 * Same flow as createFmVoucher, except that numbering goes through checkVchNoPrint with the
	 * caller's flag. A number still 0 afterwards is forced to 1.
	 */
	public HashMap createFmVoucherPrint(GLVoucherDTO vDTO, List vsDTO, List recordlist, int flag)
		throws AppException
	{
		int currAcctYear = getAcctYear();
		if (vDTO.getAcctyear() != currAcctYear)
			vDTO.setAcctyear(currAcctYear);
		lockFmVoucher(vDTO.getAcctsystype(), currAcctYear, vDTO.getTerm(), vDTO.getVchclsid());

		checkVchNoPrint(vDTO, flag);
		if (vDTO.getVchno() == 0)
			vDTO.setVchno(1);
		vDTO.setChargeoff(0);

		int vchattr = vDTO.getVchattr();
		if (vchattr == 6 || vchattr == 5)
			setGLRecordDigest(vsDTO, recordlist);
		else
			setMyRecords(vDTO, vsDTO, recordlist);
		vDTO.setRecords(recordlist);

		saveGLVoucher(vDTO);

		List vsubs = setVoucherSubDTOs(vDTO);
		vsubs = sortVoucherSub(vsubs);

		HashMap dtos = new HashMap();
		dtos.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", vDTO);
		dtos.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", vsubs);
		dtos.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", vDTO.getRecords());

		return dtos;
	}

	/**
	 * Fixes dto's voucher number against the counter for its type, year, term and, when numbering
	 * is by class, its class. For a new voucher (vchid 0) the next number is counter + 1. With
	 * counter 7, a requested 9 is rejected, 0 or 8 becomes 8, and 5 is handed to continuumVchNo
	 * with type 1. In each case that does not throw, the counter is saved as 8.
	 */
	private void checkVchNo(GLVoucherDTO dto) throws AppException
	{
		int vchno = dto.getVchno();
		int vchid = dto.getVchid();
		int acctsystype = dto.getAcctsystype();

		int vchclsid = dto.getVchclsid();
		FmAccountSystemTypeDTO acctsys = findFmAccountSystemType(acctsystype);
		int term = dto.getTerm();
		int vchnobycls = acctsys.getVchnobycls();
		int currAcctYear = dto.getAcctyear();

		GLVchNoDTO curGLVchno = this.findCurrGLVchno(acctsystype, currAcctYear, vchclsid, term, vchnobycls);

		int curvchno = curGLVchno.getCurvchno();

		if (vchid == 0)
		{
			curvchno = curvchno + 1;
			if (vchno > curvchno)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("凭证号<");
				sb.append(vchno);
				sb.append(">大于该类别当前最大凭证号<");
				sb.append(curvchno);
				sb.append(">!");
				throw new AppException("0", sb.toString());
			}
			else if (vchno == 0 || vchno == curvchno)
			{
				dto.setVchno(curvchno);
			}
			else
			{
				dto.setVchno(continuumVchNo(dto, vchno, vchid, acctsystype, term, vchnobycls, 1));
			}
						
			curGLVchno.setCurvchno(curvchno);
			saveGLVchno(curGLVchno);
		}
		else
		{
			// Existing vouchers must still be stored and must not have status 2, which is the
			// status auditFmVoucher sets.
			GLVoucherDTO oldvoucher = findFmVoucherByID(acctsystype, vchid);

			if (null == oldvoucher)
				throw new AppException("70016");

			if (oldvoucher.getStatus() == 2)
				throw new AppException("70002");

			int oldvchclsid = oldvoucher.getVchclsid();


			// When numbering is by class and the class changed, the voucher leaves the old class's
			// count and joins the new one. With a new-class counter of 4 and an old one of 10,
			// they are saved as 5 and 9, and numbers above 5 are then rejected.
			if ((acctsys.getVchnobycls() == FmAccountSystemTypeDTO.VCHNOBYCLS_YES) && (oldvchclsid != vchclsid))
			{
				curGLVchno.setCurvchno(curvchno + 1);
				this.saveGLVchno(curGLVchno);

				GLVchNoDTO oldGLVchno = this.findCurrGLVchno(acctsystype, currAcctYear, oldvchclsid, term, vchnobycls);
				oldGLVchno.setCurvchno(oldGLVchno.getCurvchno() - 1);
				this.saveGLVchno(oldGLVchno);

				curvchno = curvchno + 1;
			}

			if (vchno > curvchno)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("凭证号<").append(vchno).append(">大于该类别当前最大凭证号<").append(curvchno).append(">!");
				throw new AppException("0", sb.toString());

			}

			// Only a changed number or class triggers renumbering through continuumVchNo with type
			// 0; an unchanged voucher keeps its number.
			if ((oldvoucher.getVchno() != vchno) || (vchclsid != oldvchclsid))
			{
				dto.setVchno(continuumVchNo(dto, vchno, vchid, acctsystype, term, vchnobycls, 0));
			}
		}
	}

	/**
	 * Print-time variant of checkVchNo that checks whether the number is actually taken
	 * (findHaveVchno) instead of only comparing it with the counter.
	 */
	private void checkVchNoPrint(GLVoucherDTO dto, int flag) throws AppException
	{
		int vchno = dto.getVchno();
		int vchid = dto.getVchid();
		int acctsystype = dto.getAcctsystype();

		int vchclsid = dto.getVchclsid();
		FmAccountSystemTypeDTO acctsys = findFmAccountSystemType(acctsystype);
		int term = dto.getTerm();
		int vchnobycls = acctsys.getVchnobycls();
		int currAcctYear = dto.getAcctyear();

		GLVchNoDTO curGLVchno = this.findCurrGLVchno(acctsystype, currAcctYear, vchclsid, term, vchnobycls);
		int curvchno = curGLVchno.getCurvchno();

		if (vchid == 0)
		{
			curvchno = curvchno + 1;
			// A taken number sends the voucher through continuumVchNo with type 1. With flag 1,
			// updateStatus is also run on the clashing number before the renumbered value is set.
			if (theFmVoucherDAO.findHaveVchno(acctsystype, currAcctYear, vchclsid, term, vchnobycls, vchno) == 1)
			{

				int resubVchno = continuumVchNo(dto, vchno, vchid, acctsystype, term, vchnobycls, 1);
				if (flag == 1)
					theFmVoucherDAO.updateStatus(acctsystype, currAcctYear, vchclsid, term, vchnobycls, vchno);
				dto.setVchno(resubVchno);
			}
			else if (vchno == 0)
			{
				int vchnoMax = theFmVoucherDAO.findMaxVchno(acctsystype, currAcctYear, vchclsid, term, acctsys.getVchnobycls());
				dto.setVchno(vchnoMax + 1);
			}
			else
			{
				dto.setVchno(vchno);
			}
			curGLVchno.setCurvchno(curvchno);
			saveGLVchno(curGLVchno);
		}
		else
		{						
			GLVoucherDTO oldvoucher = findFmVoucherByID(acctsystype, vchid);

			if (null == oldvoucher)
				throw new AppException("70016");

			if (oldvoucher.getStatus() == 2)
				throw new AppException("70002");

			int oldvchclsid = oldvoucher.getVchclsid();
			int oldvchno = oldvoucher.getVchno();
			// A blank number on an edit means keep the stored one.
			if (vchno == 0)
			{
				vchno = oldvchno;
				dto.setVchno(vchno);
			}

			// With numbering by class, a class change moves one count from the old class counter
			// to the new one, as in checkVchNo.
			if ((acctsys.getVchnobycls() == FmAccountSystemTypeDTO.VCHNOBYCLS_YES))
			{
				if (oldvchclsid != vchclsid)
				{
					curGLVchno.setCurvchno(curvchno + 1);
					this.saveGLVchno(curGLVchno);

					GLVchNoDTO oldGLVchno = this
						.findCurrGLVchno(acctsystype, currAcctYear, oldvchclsid, term, vchnobycls);
					oldGLVchno.setCurvchno(oldGLVchno.getCurvchno() - 1);
					this.saveGLVchno(oldGLVchno);

					curvchno = curvchno + 1;
				}
				if ((oldvoucher.getVchno() != vchno) || (vchclsid != oldvchclsid))
				{
					// A target number already in use is handled by updateStatusForUpdate followed
					// by continuumVchNo with type 0. A free number above the counter raises the
					// counter to that number.
					if (theFmVoucherDAO.findHaveVchno(acctsystype, currAcctYear, vchclsid, term, vchnobycls, vchno) == 1)
					{
						theFmVoucherDAO.updateStatusForUpdate(
							acctsystype,
							currAcctYear,
							vchclsid,
							oldvchclsid,
							term,
							vchnobycls,
							vchno,
							oldvchno);
						int resubVchno = continuumVchNo(dto, vchno, vchid, acctsystype, term, vchnobycls, 0);
						dto.setVchno(resubVchno);
					}
					else
					{
						if (vchno > curvchno)
						{
							curGLVchno.setCurvchno(vchno);
							this.saveGLVchno(curGLVchno);
						}
						dto.setVchno(vchno);
					}
				}
			}
			else
			{
				if (oldvoucher.getVchno() != vchno)
				{
					if (theFmVoucherDAO.findHaveVchno(acctsystype, currAcctYear, vchclsid, term, vchnobycls, vchno) == 1)
					{
						theFmVoucherDAO.updateStatusForUpdate(
							acctsystype,
							currAcctYear,
							vchclsid,
							oldvchclsid,
							term,
							vchnobycls,
							vchno,
							oldvchno);
						int resubVchno = continuumVchNo(dto, vchno, vchid, acctsystype, term, vchnobycls, 0);
						dto.setVchno(resubVchno);
					}
					else
					{
						if (vchno > curvchno)
						{
							curGLVchno.setCurvchno(vchno);
							this.saveGLVchno(curGLVchno);
						}
						dto.setVchno(vchno);
					}
				}
			}
		}
	}

	/**
	 * Synchronized on this BO instance only, so it serializes callers that share this object and
	 * nothing more. The class id comes from dto. Callers pass type 1 for inserts and 0 for edits,
	 * while tidyVchno and tidyVchnoMove call the DAO directly with -1.
	 */
	private synchronized int continuumVchNo(
		GLVoucherDTO dto,
		int vchno,
		int vchid,
		int acctsystype,
		int term,
		int vchnobycls,
		int type)
		throws AppException
	{

		return this.theFmVoucherDAO.continuumVchNo(acctsystype, term, vchnobycls, vchno, vchid, dto.getVchclsid(), type);
	}

	/**
	 * Persists whatever counter it is given, including a fresh GLVchNoDTO built by findCurrGLVchno
	 * when no stored row exists.
	 */
	public void saveGLVchno(GLVchNoDTO vcno) throws AppException
	{
		this.theFmVoucherDAO.saveCurrVchNo(vcno);
		
	}

	/**
	 * For vchattr 5 and 6, digests are copied first and setMyRecords still runs afterwards; other
	 * values get only setMyRecords. The result is reloaded from storage by vchid, so it reflects
	 * what was actually saved.
	 */
	public HashMap updateFmVoucher(GLVoucherDTO vDTO, List vsDTO, List recordlist)
		throws AppException
	{
		int currAcctYear = getAcctYear();
		if (vDTO.getAcctyear() != currAcctYear)
			vDTO.setAcctyear(currAcctYear);
		lockFmVoucher(vDTO.getAcctsystype(), currAcctYear, vDTO.getTerm(), vDTO.getVchclsid());

		checkVchNo(vDTO);

		int vchattr = vDTO.getVchattr();
		if (vchattr == 6 || vchattr == 5)
		{
			setGLRecordDigest(vsDTO, recordlist);
		}
		setMyRecords(vDTO, vsDTO, recordlist);
		
		vDTO.setRecords(recordlist);
		saveGLVoucher(vDTO);

		HashMap newDtos = findFmVoucher(vDTO.getAcctsystype(), vDTO.getVchid());

		return newDtos;
	}

	/**
	 * Print-time variant of updateFmVoucher, with numbering done by checkVchNoPrint using the
	 * caller's flag.
	 */
	public HashMap updateFmVoucherPrint(GLVoucherDTO vDTO, List vsDTO, List recordlist, int flag)
		throws AppException
	{
		int currAcctYear = getAcctYear();
		if (vDTO.getAcctyear() != currAcctYear)
			vDTO.setAcctyear(currAcctYear);
		lockFmVoucher(vDTO.getAcctsystype(), currAcctYear, vDTO.getTerm(), vDTO.getVchclsid());

		checkVchNoPrint(vDTO, flag);

		int vchattr = vDTO.getVchattr();
		if (vchattr == 6 || vchattr == 5)
		{
			setGLRecordDigest(vsDTO, recordlist);
		}
		setMyRecords(vDTO, vsDTO, recordlist);

		vDTO.setRecords(recordlist);
		saveGLVoucher(vDTO);

		HashMap newDtos = findFmVoucher(vDTO.getAcctsystype(), vDTO.getVchid());

		return newDtos;
	}

	/**
	 * The order matters: after deletion, tidyVchno closes the gap in numbering and lowers the
	 * counter by one.
	 */
	public void deleteFmVoucher(GLVoucherDTO v) throws AppException
	{
		lockFmVoucher(v.getAcctsystype(), v.getAcctyear(), v.getTerm(), v.getVchclsid());
		deleteGLVoucher(v);
		tidyVchno(v);
	}

	/**
	 * Only type 1 renumbers and lowers the counter; for any other type tidyVchnoMove just saves
	 * the counter unchanged.
	 */
	public void deleteFmVoucherMove(GLVoucherDTO v, int type) throws AppException
	{
		lockFmVoucher(v.getAcctsystype(), v.getAcctyear(), v.getTerm(), v.getVchclsid());
		deleteGLVoucher(v);
		tidyVchnoMove(v, type);
	}

	public void saveToTempTable(int acctsystypeid)
	{
		fmVchManaGLDAO.saveToTempTable(acctsystypeid);
	}

	/**
	 * Deletes several vouchers under one lock, taken from the first voucher's keys. Each counter
	 * touched is loaded once, kept in vchnos and lowered once per deleted voucher, so three
	 * deletions in one class and term lower it by 3. It is saved once at the end.
	 */
	public void deleteFmVoucherList(List vl) throws AppException
	{
		if (ValidateFmVoucherUtil.isNullOrEmpty(vl))
			return;

		GLVoucherDTO first = (GLVoucherDTO) vl.get(0);
		lockFmVoucher(first.getAcctsystype(), first.getAcctyear(), first.getTerm(), first.getVchclsid());

		List vchnos = new ArrayList();
		StringBuffer vchids = new StringBuffer(200);
		GLVoucherDTO v;
		for (int i = 0; i < vl.size(); i++)
		{
			v = (GLVoucherDTO) vl.get(i);
			int acctsysty = v.getAcctsystype();
			FmAccountSystemTypeDTO as = findFmAccountSystemType(acctsysty);
			// budget account systems are skipped
			if (as.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES)
				continue;
			// Vouchers with status 1 or higher, or with vchattr 4, stop the whole call. Deletions
			// issued earlier in the loop have already been sent to the DAO.
			if (v.getStatus() >= 1 || v.getVchattr() == 4)
				throw new AppException("0", "该数据已经送审或被合并，不允许删除！", "");

			deleteGLVoucher(v);
			int acctyear = v.getAcctyear();
			int vchclsid = v.getVchclsid();
			int term = v.getTerm();
			int vchnobycls = as.getVchnobycls();
			GLVchNoDTO vn = getGLVchno(acctsysty, acctyear, vchclsid, term, vchnos, vchnobycls);
			if (vn == null)
			{
				vn = this.findCurrGLVchno(acctsysty, acctyear, vchclsid, term, vchnobycls);
				vchnos.add(vn);
			}
			vn.setCurvchno(vn.getCurvchno() - 1);
			vchids.append(v.getVchid());
			vchids.append(",");
		}
		saveGLVchnos(vchnos);
		// The ids are collected as "12,15," and passed through FmUtil.subEndString before
		// renumbering each counter group.
		resetVouchernoList(FmUtil.subEndString(vchids.toString()), vchnos);
	}

	/**
	 * Applies the same checks and counter decrements as deleteFmVoucherList, but takes no lock and
	 * saves no counters. The adjusted counters are left in the caller's vchnos; when that is null
	 * or empty a local list is used instead, so the caller sees none of them.
	 */
	public void deleteFmVoucherList2(List vl, List vchnos) throws AppException
	{
		if (ValidateFmVoucherUtil.isNullOrEmpty(vl))
			return;
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchnos))
			vchnos = new ArrayList();

		GLVoucherDTO v;
		for (int i = 0; i < vl.size(); i++)
		{
			v = (GLVoucherDTO) vl.get(i);
			int acctsysty = v.getAcctsystype();
			FmAccountSystemTypeDTO as = findFmAccountSystemType(acctsysty);
			if (as.getIsbudget() == FmAccountSystemTypeDTO.ISBUDGET_YES)
				continue;
			if (v.getStatus() >= 1 || v.getVchattr() == 4)
				throw new AppException("0", "该数据已经送审或被合并，不允许删除！", "");

			deleteGLVoucher(v);
			int acctyear = v.getAcctyear();
			int vchclsid = v.getVchclsid();
			int term = v.getTerm();
			int vchnobycls = as.getVchnobycls();
			GLVchNoDTO vn = getGLVchno(acctsysty, acctyear, vchclsid, term, vchnos, vchnobycls);
			if (vn == null)
			{
				vn = this.findCurrGLVchno(acctsysty, acctyear, vchclsid, term, vchnobycls);
				vchnos.add(vn);
			}
			vn.setCurvchno(vn.getCurvchno() - 1);
		}
	}

	private void deleteGLVoucher(GLVoucherDTO v)
	{
		theFmVoucherDAO.deleteGLVoucher(v);
	}

	/**
	 * Returns voucher headers only: each voucher's record list is cleared after loading, so
	 * getRecords must not be null for any voucher returned.
	 */
	public Map findAllFmVoucher(int acctsystypeid, List ldto, PaginationDTO page) throws AppException
	{
		FmAccountSystemTypeDTO acctsystemtype = theAccountSystemTypeBO.find(acctsystypeid);
		List vl = theFmVoucherServerBPO.findGLVoucher4FM(acctsystemtype, ldto, page);
		for (int i = 0; i < vl.size(); i++)
		{
			((GLVoucherDTO) vl.get(i)).getRecords().clear();
		}
		HashMap finddtos = new HashMap();
		finddtos.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", vl);
		finddtos.put("gov.calridor.framework.util.PaginationDTO", page);
		return finddtos;
	}

	/**
	 * Throws 61001 with the requested id under the "<vchid>" placeholder when the voucher does not
	 * exist.
	 */
	public HashMap findFmVoucher(int acctsystype, int id) throws AppException
	{
		
		GLVoucherDTO v = findGLVoucher(acctsystype, id);
		if(v == null){
			HashMap exmap = new HashMap();
			exmap.put("<vchid>", id+"");
			throw new AppException("61001", exmap,"");
		}
		List vsubs = setVoucherSubDTOs(v);
		vsubs = sortVoucherSub(vsubs);
		HashMap GLvoucherfordtos = new HashMap();
		GLvoucherfordtos.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", v);
		GLvoucherfordtos.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", vsubs);
		GLvoucherfordtos.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", v.getRecords());
		
		return GLvoucherfordtos;
	}

	/**
	 * 查询凭证，并把凭证分录和流水拼成界面使用的串
	 */
	public Map findFmVoucherDataForUI(int acctsystppeid, int vchid) throws AppException {
		// Both UI strings are built from the map findFmVoucher returns, looked up by the same
		// class-name keys it uses.
		HashMap hmFmVoucherInfo = findFmVoucher(acctsystppeid, vchid);
		FmVoucherDataDForUI fmVoucherDataForUI = FmVoucherDataDForUI.getInstance();
		List voucherSubDTOs = (List) hmFmVoucherInfo.get(VoucherSubDTO.class.getName());
		List glRecordDTOs = (List) hmFmVoucherInfo.get(GLRecordDTO.class.getName());

		FmVoucherDataForUIDTO fmVoucherDataForUIDTO = new FmVoucherDataForUIDTO();

		fmVoucherDataForUIDTO.setVouchersubstr(fmVoucherDataForUI.buildFmVoucherSubDataForUI(voucherSubDTOs));
		fmVoucherDataForUIDTO.setGlrecordstr(fmVoucherDataForUI.buildFmRecordDataForUI(glRecordDTOs));

		GLVoucherDTO glVoucherDTO = (GLVoucherDTO) hmFmVoucherInfo.get(GLVoucherDTO.class.getName());
		Map hmFmVoucherDataInfo = new HashMap();
		hmFmVoucherDataInfo.put(GLVoucherDTO.class.getName(), glVoucherDTO);
		hmFmVoucherDataInfo.put(FmVoucherDataForUIDTO.class.getName(), fmVoucherDataForUIDTO);
		return hmFmVoucherDataInfo;
	}

	/**
	 * Loads through the server service; findGLVoucher below loads through the DAO.
	 */
	public GLVoucherDTO findFmVoucherByID(int acctsystype, int id) throws AppException
	{
		FmAccountSystemTypeDTO acctsystemtype = theAccountSystemTypeBO.find(acctsystype);
		return theFmVoucherServerBPO.findGLVoucher(id, acctsystemtype);
	}

	/**
	 * Raises a voucher to status 2 (audited). A status-0 voucher is first moved to status 1 when
	 * the FM_CANCELDELIVE parameter is "1"; otherwise only vchattr 2, 3 and 11 may skip delivery,
	 * and any other value throws 60014. Vouchers already in another status go straight to 2.
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO v) throws AppException
	{
		
		GLVoucherDTO elementv = findGLVoucher(v.getAcctsystype(), v.getVchid());
		
		if (elementv.getStatus() == 0)
		{
			if (findParamFmDeliver() == 1)
			{
				elementv.setStatus(1);
			}
			else
			{
				int vchattr = elementv.getVchattr();
				if (vchattr != 2 && vchattr != 3
					&& vchattr != 11)
				{
					throw new AppException("60014");

				}
				if (vchattr == 2 || vchattr == 3
					|| vchattr == 11)
				{
					elementv.setStatus(1);
				}
			}
		}
		int curuserid = getCurUserId();
		// Unless the gl_auditor parameter allows it, the creator may not audit their own voucher
		// (70052).
		if (!isSameAuditor() && (curuserid == elementv.getCreater()))
		{
			throw new AppException("70052");
		}
		elementv.setStatus(2);
		elementv.setAuditor(curuserid);
		elementv.setAudittime(DateUtil.getCurrDate());
		updateGLVoucher(elementv);
		return elementv;
	}

	/**
	 * Audits in list order and stops at the first failure; it returns the input list, not the
	 * reloaded DTOs.
	 */
	public List auditFmVoucherlist(List vl) throws AppException
	{
		if (vl == null || vl.isEmpty())
			return new ArrayList();

		GLVoucherDTO v;
		for (int i = 0; i < vl.size(); i++)
		{
			v = (GLVoucherDTO) vl.get(i);
			auditFmVoucher(v);
		}
		return vl;
	}

	/**
	 * Only audited vouchers (status 2) can be reverted. They drop to 0 when FM_CANCELDELIVE is "1"
	 * or vchattr is 2, 3 or 11, and to 1 otherwise, and the auditor and audit time are cleared.
	 */
	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO v) throws AppException
	{
		GLVoucherDTO elementv = findGLVoucher(v.getAcctsystype(), v.getVchid());
		if(null == elementv)
		{
			throw new AppException("70016");
		}
		if (elementv.getStatus() != 2)
			throw new AppException("70011"); 

		

		int vchattr = elementv.getVchattr();
		if (findParamFmDeliver() == 1)
		 {
			elementv.setStatus(0);
		}
		else if (vchattr != 2 && vchattr != 3
				&& vchattr != 11)
		{
			elementv.setStatus(1);
		}
		else 
		{
			elementv.setStatus(0);
		}
		elementv.setAuditor(0);
		elementv.setAudittime(null);
		updateGLVoucher(elementv);

		return elementv;
	}
	
	public List undoAuditFmVoucherlist(List vl) throws AppException
	{
		if (vl == null || vl.isEmpty())
			return new ArrayList();

		GLVoucherDTO v;
		for (int i = 0; i < vl.size(); i++)
		{
			v = (GLVoucherDTO) vl.get(i);
			undoAuditFmVoucher(v);
		}
		return vl;
	}

	/**
	 * Looks up the ACCOUNTNODE dictionary element whose code is the decimal form of value, for
	 * example "2" or "-2".
	 */
	private EnumItemDTO getEnumItem(int value) throws AppException
	{
		String element = "ACCOUNTNODE";
		CommonElementDTO elebto = theDicService.findElementInfoByCode(element, String.valueOf(value));
		EnumItemDTO enmbto = new EnumItemDTO();
		enmbto.setItemid(Integer.parseInt(elebto.getItemid().toString()));
		enmbto.setCode(elebto.getCode().toString());
		return enmbto;
	}

	/**
	 * Mirrors a posted voucher into the bill service for account system types whose isinexp is 1;
	 * other types are left alone. Records with dc 1 are skipped. A record whose dc differs from
	 * its account's dc is sent negated, so a dc -1 record of 50 on a dc 1 account becomes -50.
	 * Mode 2 saves the bill voucher and any other mode deletes it.
	 */
	private void payFromInGLVoucher(GLVoucherDTO v, int mode) throws AppException
	{
		FmAccountSystemTypeDTO acctsys = theAccountSystemTypeBO.find(v.getAcctsystype());
		if (acctsys.getIsinexp() != 1)
			return;

		// The fund voucher type is looked up by a fixed code.
		VoucherTypeDTO vouchertype = fmVchManaGLDAO.findFundVoucherTypeByCode("9997");

		VoucherDTO vDTO = new VoucherDTO();
		vDTO.setAccountnode(getEnumItem(mode));
		vDTO.setVchtypeid(vouchertype.getVchtypeid());
		vDTO.setBctypeid(vouchertype.getBctype().getBctypeid());
		vDTO.setBillids(String.valueOf(v.getVchid()));
		vDTO.setBillcode(String.valueOf(v.getVchid()));

		List recordlist = v.getRecords();

		List recordlistedit = new ArrayList();
		for (int i = 0; i < recordlist.size(); i++)
		{
			GLRecordDTO rec = (GLRecordDTO) recordlist.get(i);
			if (rec.getDc() == 1)
				continue;
			VoucherDTO vDetailDTO = new VoucherDTO();
			rec.copyTo(vDetailDTO);
			vDetailDTO.setBillid(rec.getRecid());
			FmAccountDTO account = findFmAccount(v.getAcctsystype(), rec.getAccount());
			BigDecimal amt = rec.getAmt();
			if (rec.getDc() != account.getDc())
				amt = amt.multiply(BigDecimal.valueOf(-1));
			vDetailDTO.setAmt(amt);
			recordlistedit.add(vDetailDTO);
		}
		vDTO.setDetails(recordlistedit);

		if (mode == 2)
			theBsCommand.saveGLVoucher(vDTO);
		else {theBsCommand.deleteGLVoucher(vDTO);}
	}

	public GLVoucherDTO keepAccount(GLVoucherDTO v) throws AppException
	{
		// Records are loaded into v before posting, because payFromInGLVoucher iterates the posted
		// voucher's records.
		theFmVoucherServerBPO.findGLRecords(v);
		GLVoucherDTO vi = theFmVoucherServerBPO.keepAccount(v);
		payFromInGLVoucher(vi, 2);
		
		FmUtil.getCurrCPU();
		FmUtil.getLocalAdress();


		return vi;
	}

	/**
	 * Clears the DAO's account list, then posts each voucher and mirrors it with mode 2. It
	 * returns the input list. The elapsed time is printed in whole seconds, so 1999 ms prints 1.
	 */
	public List keepAccountlist(List vl) throws AppException
	{
		List forexport = null;
		
		if (vl == null || vl.isEmpty())
			return new ArrayList();
		
		long occurrencetime=System.currentTimeMillis();
		
		fmVchManaGLDAO.clearAccountList();
		forexport = new ArrayList();
		GLVoucherDTO v;
		int every = 0;
		for (int i = 0; i < vl.size(); i++)
		{
			if (every == 0)
				((GLVoucherDTO) vl.get(i)).getAcctsystype();

			every += 1;

			v = (GLVoucherDTO) vl.get(i);
			GLVoucherDTO vi = theFmVoucherServerBPO.keepAccount(v);

			forexport.add(convertFrom(vi));
			payFromInGLVoucher(vi, 2);		
		}
		
		long occurrencetime2=System.currentTimeMillis();
		System.out.println("this used time is "+((occurrencetime2-occurrencetime)/1000));
		return vl;
	}

	private FmVoucherAccountlistDTO convertFrom(GLVoucherDTO v)
	{
		FmVoucherAccountlistDTO vl = new FmVoucherAccountlistDTO();
		vl.setVchid(v.getVchid());
		return vl;
	}

	/**
	 * Reverses posting and removes the mirrored bill voucher (mode -2).
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO v) throws AppException
	{
		theFmVoucherServerBPO.findGLRecords(v);
		GLVoucherDTO vi = theFmVoucherServerBPO.undoKeepAccount(v);
		payFromInGLVoucher(vi, -2);
		return vi;
	}

	/**
	 * Batch form of undoKeepAccount, with the same clearing of the account list and the same
	 * timing output as keepAccountlist.
	 */
	public List undoKeepAccountlist(List vl) throws AppException
	{
		if (vl == null || vl.isEmpty())
			return new ArrayList();

		
		long occurrencetime=System.currentTimeMillis();
		fmVchManaGLDAO.clearAccountList();
		List forexport = new ArrayList();
		GLVoucherDTO v;
		int every = 0;
		for (int i = 0; i < vl.size(); i++)
		{
			if (every == 0)
				((GLVoucherDTO) vl.get(i)).getAcctsystype();

			every += 1;

			v = (GLVoucherDTO) vl.get(i);
			GLVoucherDTO vi = theFmVoucherServerBPO.undoKeepAccount(v);

			forexport.add(convertFrom(vi));
			payFromInGLVoucher(vi, -2);
		}
		
		long occurrencetime2=System.currentTimeMillis();
		System.out.println("this used time is "+((occurrencetime2-occurrencetime)/1000));
		return vl;
	}

	/**
	 * Marks the list as printed through the DAO for the given type. An empty input returns a new
	 * empty list.
	 */
	public List printFmVoucherlist(List vl, int acctsystypeid) throws AppException
	{
		if (vl == null || vl.isEmpty())
			return new ArrayList();
		
		FmAccountSystemTypeDTO acctsystemtype = findFmAccountSystemType(acctsystypeid);
		fmVchManaGLDAO.printFmVoucherlist(vl, acctsystemtype);
		return vl;
	}

	public List undoPrintFmVoucherlist(List vl, int acctsystypeid) throws AppException
	{
		if (vl == null || vl.isEmpty())
			return new ArrayList();		
		FmAccountSystemTypeDTO acctsystemtype = findFmAccountSystemType(acctsystypeid);
		fmVchManaGLDAO.undoPrintFmVoucherlist(vl, acctsystemtype);
		return vl;
	}

	/**
	 * Gathers the records of the vouchers about to be merged and checks that each voucher's
	 * records collapse under its class's unite rule. For a voucher already merged (newvchid > 0),
	 * the merged voucher is loaded and only records whose vchidsrc is this voucher are kept.
	 * Records from all vouchers accumulate in lsDTO and are folded into subs by conVoucherSub.
	 */
	public Map uniteVoucherCheck(List voucherlist) throws AppException
	{
		if (voucherlist == null || (voucherlist.size() == 0))
			return null;

		int vchid;
		int newvchid;
		GLVoucherDTO vchdto;
		FmAccountSystemTypeDTO acctsystemtype;

		List lsDTO = new ArrayList();
		for (int j = 0; j < voucherlist.size(); j++)
		{
			vchdto = (GLVoucherDTO) voucherlist.get(j);
			vchid = vchdto.getVchid();
			newvchid = vchdto.getNewvchid();
			if (newvchid > 0)
				vchid = newvchid;

			acctsystemtype = theAccountSystemTypeBO.find(vchdto.getAcctsystype());
			
			List records = theFmVoucherServerBPO.findGLVoucher(vchid, acctsystemtype).getRecords();
			List debitrecords = new ArrayList();
			List creditrecords = new ArrayList();
			GLRecordDTO record;
			for (int k = 0; k < records.size(); k++)
			{
				record = (GLRecordDTO) records.get(k);
				// for an already merged voucher only the records coming from this voucher count
				if (record.getVchidsrc() == vchdto.getVchid() || newvchid <= 0)
				{
					if (record.getDc() == 1)
					{
						debitrecords.add(record);
					}
					else
					{
						creditrecords.add(record);
					}
					lsDTO.add(record);
				}
			}
			int vchclsid = vchdto.getVchclsid();
			FmVchUniteRuleDTO curvouruleDTO = theFmVchUniteRuleBO.findCurrentVchUniteRule(vchclsid);
			Integer ruleid = curvouruleDTO == null ? null : curvouruleDTO.getRuleid();
			if (ruleid != null && (ruleid.intValue()) > 0)
			{
				List debitlist = theIComRuleService
					.doUnite(ruleid, debitrecords, GLRecordDTO.class, "t_glrecord");

				// doUnite's result must hold a list at index 1. Having more than one entry there
				// for either side raises 60505.
				if (debitlist != null && debitlist.size() > 0 && ((List) debitlist.get(1)).size() > 1)
				{
					throw new AppException("60505");
				}

				List creditlist = theIComRuleService
					.doUnite(ruleid, creditrecords, GLRecordDTO.class, "t_glrecord");

				if (creditlist != null && creditlist.size() > 0 && ((List) creditlist.get(1)).size() > 1)
				{
					throw new AppException("60505");
				}
			}
		}
		List lsvs = new ArrayList();
		lsvs.addAll(conVoucherSub(lsDTO));

		Map finddtos = new HashMap();
		finddtos.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", lsvs);
		finddtos.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", lsDTO);
		return finddtos;

	}

	/**
	 * Returns null when either list is empty and throws 61002 for a voucher with no class. Each
	 * record takes its account and remark from the sub with the same acctseq, so every record
	 * needs a matching sub. The server merge then receives v together with all the records.
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO v, List lsvs, List lsDTO) throws AppException
	{
		if (lsvs == null || lsvs.isEmpty())
			return null;
		if (lsDTO == null || lsDTO.isEmpty())
			return null;
		
		VoucherSubDTO ims = null;
		if (v != null && v.getVchclsid() == 0)
			throw new AppException("61002");

		GLVoucherDTO dDto;
		List lDDto = new ArrayList();
		List lIds = new ArrayList();

		FmAccountSystemTypeDTO acctsystemtype = theAccountSystemTypeBO.find(v.getAcctsystype());
		for (int i = 0; i < lsDTO.size(); i++)
		{		
			GLRecordDTO recorddto = (GLRecordDTO) lsDTO.get(i);
			
			ims = getVchSubByAcctSeq(lsvs, recorddto.getAcctseq());
			recorddto.setAccount(ims.getAcctid());
			recorddto.setRemark(ims.getRemark());
			// lIds keeps each source voucher from being loaded more than once, while the account
			// and remark are still set on every record.
			if (lIds.contains(new Integer(recorddto.getVchid())))
			{
				continue;
			}
			else
			{

				// The server query takes a filter with the "{a}" alias placeholder.
				lDDto.addAll(theFmVoucherServerBPO.findGLVoucher(
					acctsystemtype,
					"{a}.vchid=" + recorddto.getVchid()));


			}
			lIds.add(new Integer(recorddto.getVchid()));
		}

		int vcid;
		List shifenlist;
		for (int k = 0; k < lDDto.size(); k++)
		{
			dDto = (GLVoucherDTO) lDDto.get(k);
			vcid = dDto.getVchid();
			shifenlist = new ArrayList();

			for (int h = 0; h < lsDTO.size(); h++)
			{
				GLRecordDTO dto = (GLRecordDTO) lsDTO.get(h);
				if (dto.getVchid() == vcid)
				{
					shifenlist.add(dto);
				}
			}

			dDto.setRecords(shifenlist);
		}

		v = theFmVoucherServerBPO.uniteVoucher(v, lsDTO);
		return v;
	}

	public GLVoucherDTO unUniteVoucher(GLVoucherDTO v) throws AppException
	{
		return theFmVoucherServerBPO.unUniteVoucher(v);
	}

	/**
	 * findNoUniteVouchers yields groups, each a List of GLVoucherDTO, and each group is merged on
	 * its own.
	 */
	public void batUniteVoucher() throws AppException
	{
		List lsSheesDTOs = theFmVoucherServerBPO.findNoUniteVouchers();
		List aRecord;

		for (int i = 0; i < lsSheesDTOs.size(); i++)
		{
			aRecord = (List) lsSheesDTOs.get(i);
			batUniteVoucher(aRecord);
		}
	}

	/**
	 * The unite rule comes from the first voucher's class, and a group without a rule is skipped.
	 * Debit and credit records of all vouchers in the group are pooled and united separately.
	 * Every pair of a debit group and a credit group that share vouchers produces one new merged
	 * voucher.
	 */
	private void batUniteVoucher(List lsrecordid) throws AppException
	{
		GLVoucherDTO v = (GLVoucherDTO) lsrecordid.get(0);
		int vchclsid = v.getVchclsid();
		FmVchUniteRuleDTO rule = theFmVchUniteRuleBO.findCurrentVchUniteRule(vchclsid);
		if (null == rule)
			return;

		GLRecordDTO dto;
		List lsrec;

		List lsDebit = new ArrayList();
		List lsCredit = new ArrayList();

		for (int i = 0; i < lsrecordid.size(); i++)
		{
			v = (GLVoucherDTO) lsrecordid.get(i);
			lsrec = v.getRecords();
			for (int k = 0; k < lsrec.size(); k++)
			{
				dto = (GLRecordDTO) lsrec.get(k);
				if (dto.getDc() == 1)
					lsDebit.add(dto);
				else
					lsCredit.add(dto);
			}
		}

		Integer ruleid = rule.getRuleid();
		if (ruleid != null && (ruleid.intValue()) > 0)
		{
			List lsDComRes = theIComRuleService
				.doUnite(ruleid, lsDebit, GLRecordDTO.class, "t_glrecord");
			lsDComRes = (List) lsDComRes.get(1);

			List lsCComRes = theIComRuleService.doUnite(ruleid, lsCredit, GLRecordDTO.class, "t_glrecord");
			lsCComRes = (List) lsCComRes.get(1);
			HashMap dtodebitMap = null;
			List lDebitDtos = null;
			HashMap dtoCreditMap = null;
			List lCreditDtos = null;

			List interrecord;
			for (int i = 0; i < lsDComRes.size(); i++)
			{
				dtodebitMap = (HashMap) lsDComRes.get(i);
				lDebitDtos = getHmValues(dtodebitMap);

				for (int k = 0; k < lsCComRes.size(); k++)
				{
					dtoCreditMap = (HashMap) lsCComRes.get(k);
					lCreditDtos = getHmValues(dtoCreditMap);
					interrecord = getIntersection(lDebitDtos, lCreditDtos);
					if (interrecord.size() > 0)
					{
						v = new GLVoucherDTO();
						theFmVoucherServerBPO.uniteVoucher(v, interrecord);
					}

				}
			}
		}
	}

	/**
	 * Flattens the map by concatenating every value, each of which must be a List.
	 */
	private List getHmValues(HashMap hm)
	{
		List lsreturn = new ArrayList();
		Iterator it = hm.keySet().iterator();
		while (it.hasNext())
		{
			lsreturn.addAll((List) hm.get((List) it.next()));

		}
		return lsreturn;
	}

	/**
	 * For each debit record, adds its voucher once when some credit record belongs to the same
	 * voucher id.
	 */
	private List getIntersection(List lDebitDtos, List lCreditDtos)
	{
		GLRecordDTO dto;
		GLRecordDTO dtocredit;
		ArrayList reinterr = new ArrayList();
		for (int i = 0; i < lDebitDtos.size(); i++)
		{
			dto = (GLRecordDTO) lDebitDtos.get(i);
			for (int j = 0; j < lCreditDtos.size(); j++)
			{
				dtocredit = (GLRecordDTO) lCreditDtos.get(j);
				if (dto.getVoucher().getVchid() == dtocredit.getVoucher().getVchid())
				{
					reinterr.add(dto.getVoucher());
					break;
				}
			}
		}
		return reinterr;
	}

	/**
	 * Returns the first sub with the given acctseq, or null when none has it.
	 */
	private VoucherSubDTO getVchSubByAcctSeq(List lsvs, int acctseq)
	{
		VoucherSubDTO vs;
		for (int i = 0; i < lsvs.size(); i++)
		{
			vs = (VoucherSubDTO) lsvs.get(i);
			if (vs.getAcctseq() == acctseq)
				return vs;
		}
		return null;
	}

	/**
	 * Re-keys the server's "vchlist" and "recordlist" entries under the class-name keys callers
	 * expect.
	 */
	private Map queryVoucherList(int acctsystypeid, String strwhere) throws AppException
	{
		Map findvouchers = theFmVoucherServerBPO.findVoucherAndVchSub(acctsystypeid, strwhere);

		Map finddtos = new HashMap();

		finddtos.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO",
			findvouchers.get("vchlist"));

		finddtos.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",findvouchers.get("recordlist"));

		return finddtos;
	}

	/**
	 * The filters go straight to SQL without the column qualifying and operator cleanup done in
	 * buildQuery.
	 */
	public Map queryVoucherList(int acctsystypeid, List ldto) throws AppException
	{
		String strwhere = SQLUtil.Collction2SQL(ldto);

		return queryVoucherList(acctsystypeid, strwhere);
	}

	public Map findFmVoucherByFilter(int acctsystypeid,
		List ldto,
		PaginationDTO pg)
	{
		return null;
	}

	/**
	 * True when no record carries this acctseq yet, which stops setMyRecords from adding a second
	 * generated record for the same sub.
	 */
	private boolean isEmptyRecords(int acctseq, List records)
	{
		GLRecordDTO record;
		for (int i = 0; i < records.size(); i++)
		{
			record = (GLRecordDTO) records.get(i);
			if (record.getAcctseq() == acctseq)
				return false;
		}
		return true;
	}

	/**
	 * Builds and completes GL records from the voucher subs. For each sub, it finds the account,
	 * the currency (the account's own or the default) and that currency's rate for the term. A
	 * generated record gets amount = cyamt × rate, so a debit of 200 at rate 1.5 gives 300, and a
	 * missing rate counts as 1.
	 */
	private void setMyRecords(GLVoucherDTO vDTO, List vsDTO, List recordlist) throws AppException
	{
		int acctyear = Integer.parseInt(findSystemSetValueByCode("acctyear"));
		vDTO.setAcctyear(acctyear);
		int vchsysty = vDTO.getAcctsystype();

		VoucherSubDTO vs;
		int acctid;
		FmAccountDTO acct;

		GLRecordDTO record;
		FmCurrencyDTO currency;
		FmExRateDTO exrate;

		// Mode 0 (fm_rootaccount not "是") generates a record only for accounts without elements.
		// Mode 1 also requires the account to have no child accounts. Both modes require a
		// standard currency and no existing record for the sub's acctseq.
		int rootAcct = this.checkIsBaseAccount();
		for (int i = 0; i < vsDTO.size(); i++)
		{
			vs = (VoucherSubDTO) vsDTO.get(i);
			acctid = vs.getAcctid();
			acct = findFmAccount(vDTO.getAcctsystype(), acctid);

			if (acct.getFmcurrency() == null)
				currency = findDefaultCurr();
			else currency = findFmCurrency(acct.getFmcurrency().getCyid());
			exrate = findFmExRate(currency, vDTO.getTerm());

			if (0 == rootAcct)
			{
				if (!isContainAcctEle(acct) && (currency.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD)
					&& isEmptyRecords(vs.getAcctseq(), recordlist))
				{
					record = new GLRecordDTO();
					record.setDigest(vs.getRemark());
					record.setAcctseq(vs.getAcctseq());
					record.setAcctseqsub(vs.getAcctseq());
					record.setCurrency(currency.getCyid());

					// A dcflag of 1 takes the debit amount; any other value takes the credit
					// amount.
					if (vs.getDcflag() == 1)
						record.setCyamt(vs.getDebitamt());
					else record.setCyamt(vs.getCreditamt());
					record.setRate(getBrate(exrate));
					record.setAmt(record.getCyamt().multiply(record.getRate()));

					recordlist.add(record);
				}
			}
			else if (1 == rootAcct
				&& ValidateFmVoucherUtil.isNullOrEmpty(findChildAccount(vchsysty, acctid))
				&& ValidateFmVoucherUtil.isNullOrEmpty(acct.getElementset())
				&& currency.getIsstandard() == FmCurrencyDTO.CURRENCY_STANDARD && isEmptyRecords(vs.getAcctseq(), recordlist))
			{
				record = new GLRecordDTO();
				record.setDigest(vs.getRemark());
				record.setAcctseq(vs.getAcctseq());
				record.setAcctseqsub(vs.getAcctseq());
				record.setCurrency(currency.getCyid());

				record.setAccount(vs.getAcctid());
				if (vs.getDcflag() == 1)
					record.setCyamt(vs.getDebitamt());
				else record.setCyamt(vs.getCreditamt());
				record.setRate(getBrate(exrate));
				record.setAmt(record.getCyamt().multiply(record.getRate()));

				recordlist.add(record);
			}

			// This pass runs over every record for every sub. Linking, the currency default and
			// the rate (ratestr if given, else the sub's rate) touch all records each time, while
			// the block below applies only to records carrying the current sub's acctseq.
			for (int j = 0; j < recordlist.size(); j++)
			{
				record = (GLRecordDTO) recordlist.get(j);
				record.setVoucher(vDTO);

				if (record.getCurrency() == 0)
					record.setCurrency(currency.getCyid());
				String strRate = record.getRatestr();
				if (strRate == null || strRate.equals(""))
					record.setRate(getBrate(exrate));
				else record.setRate(new BigDecimal(strRate));

				if (record.getAcctseq() == vs.getAcctseq())
				{
					record.setAcctsystype(vDTO.getAcctsystype());
					record.setDc(vs.getDcflag());
					record.setRemark(vs.getRemark());

					// The chosen account id goes to element20 in mode 1 and to account in mode 0,
					// matching checkIsBaseAccount.
					if (rootAcct == 1)
						record.setElement20(acctid);
					else if (0 == rootAcct) record.setAccount(acctid);
					record.setTerm(vDTO.getTerm());
					record.setAcctyear(vDTO.getAcctyear());
					record.setAcctdate(vDTO.getAcctdate());

				}
			}
		}
	}

	/**
	 * Returns 1 only when fm_rootaccount equals "是" exactly; any other value gives 0, and a
	 * missing parameter throws.
	 */
	public int checkIsBaseAccount() throws AppException
	{
		boolean usesMultiCurrency = findSystemSetValueByCode("fm_rootaccount").equals("是");
		if (usesMultiCurrency)
		{
			return 1;
		}
		else{
			return 0;
		}
	}

	/**
	 * Throws when the parameter is not registered; otherwise returns its raw data, which may be
	 * any string.
	 */
	private String findSystemSetValueByCode(String code) throws AppException
	{
		SystemSetDTO dto = systemSetBPO.findSystemSetByCode(code);
		if (dto == null)
			throw new AppException("0", "参数：" + code + "未在参数列表注册！", "");

		return dto.getParamdata();
	}

	/**
	 * True only when the account has a non-empty element set.
	 */
	public boolean isContainAcctEle(FmAccountDTO acct)
	{
		if (ValidateFmVoucherUtil.isNullOrEmpty(acct.getElementset()))
			return false;
		return true;
	}

	/**
	 * Scans term indexes 0 to endtermno - 1, so endtermno 12 scans 0 to 11, and turns each gap
	 * voucher the server reports into a NoSeriesVoucherDTO.
	 */
	private List setDiscontinuityVouchers(FmAccountSystemTypeDTO as) throws AppException
	{
		List lsvis = new ArrayList();
		int tnum = as.getEndtermno();

		List lvDTO;
		int i;
		for (i = 0; i < tnum; i++)
		{
			lvDTO = theFmVoucherServerBPO.getNoSeriesVchNo(as, i);
			if (lvDTO == null || lvDTO.isEmpty())
					continue;
			getNoSeriDTO(as, lsvis, i, lvDTO);
		}
		return lsvis;
	}

	/**
	 * type is the term index. The voucher class is looked up once per voucher, and the term name
	 * is filled in only when that term exists.
	 */
	private void getNoSeriDTO(
		FmAccountSystemTypeDTO as,
		List temp,
		int type,
		List lvDTO)
		throws AppException
	{
		GLVoucherDTO vDTO;
		NoSeriesVoucherDTO ns;
		for (int j = 0; j < lvDTO.size(); j++)
		{
			vDTO = (GLVoucherDTO) lvDTO.get(j);
			ns = new NoSeriesVoucherDTO();
			ns.setVchno(vDTO.getVchno());
			ns.setAcctsystypecode(as.getAccsystypecode());
			ns.setAcctsystypename(as.getAccsystypespec());
			FmVoucherClsDTO vchclsDTO = theFmVoucherBaseBO.findVoucherClsByID(vDTO.getVchclsid());
			ns.setVchclscode(vchclsDTO.getVchclscode());
			ns.setVchclsname(vchclsDTO.getVchclsname());
			ns.setType(type);
			FmTermDTO termdto = findTerm(type);
			if (termdto != null)
				ns.setTermname(termdto.getTermspec());
			
			temp.add(ns);
		}
	}

	private FmTermDTO findTerm(int termno) throws AppException
	{
		return this.termBPO.getTerm(termno);
	}

	/**
	 * Builds the query by concatenating the three ints and counts only rows with newvchid 0 and
	 * vchattr below 4. The DAO must return "num" as a String. With no row or a null max, 0 is
	 * returned.
	 */
	public int findFmVoucherMaxVchno(int acctsysty, int term, int vchcls) throws AppException
	{		
		int maxno = 0;
		StringBuffer per = new StringBuffer(50);
		
		per.append("select max(a.vchno) as num from t_glvoucher a");
		per.append(" where a.newvchid = 0");
		per.append(" and  a.vchattr < 4");
		per.append(" and a.acctsystype=" + acctsysty);
		per.append(" and a.vchclsid=" + vchcls);
		per.append(" and a.term=" + term);
		List lvDTO = fmVchManaGLDAO.executeQuery(per.toString(), null);
		for (int i = 0; i < lvDTO.size(); i++)
		{
			HashMap map = (HashMap)lvDTO.get(i);
			String num = (String)map.get("num");
			if(num != null) maxno = Integer.parseInt(num);
		}
		return maxno;
	}

	/**
	 * Returns the gl_auditor parameter row, which is null when it is not registered.
	 */
	public SystemSetDTO getSystemSetByParamcode()
	{
		return systemSetBPO.findSystemSetByCode("gl_auditor");
	}

	/**
	 * Runs the filter twice. queryVoucherList supplies the voucher-and-sub list and the records. A
	 * separate query then picks every voucher that has a record, joined by vchid or by vchidsrc,
	 * matching the filter. Those rows become GLVoucherDTOs under the GLVoucherDTO key.
	 */
	public Map findGlVoucher(int acctsystypeid, List strwhere) throws AppException
	{
		String where = buildQuery(strwhere);
		Map finddtos = queryVoucherList(acctsystypeid, where);
		
		StringBuffer per = new StringBuffer(200);
		per.append("SELECT * FROM t_glvoucher t WHERE EXISTS (");
		per.append("SELECT a.* FROM t_glvoucher a,t_glrecord b WHERE ");
		per.append(" (a.vchid=b.vchid OR a.vchid=b.vchidsrc)");
		per.append(" AND t.vchid=a.vchid");
		if(!"".equals(where))
			per.append(" AND " + where);
		per.append(")");
		
		List lGVoRe = fmVchManaGLDAO.executeQuery(per.toString(), null);
		List lGlDt = new ArrayList();
		for(HashMap h : (List<HashMap>)lGVoRe)
		{
			lGlDt.add((GLVoucherDTO)DTOUtil.HashMap2Object(h, GLVoucherDTO.class));
		}
		
		finddtos.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", lGlDt);
		return finddtos;
	}

	/**
	 * When the FM_EMPTYELEMENT parameter is "否" or "0", account elements are validated first. Only
	 * status-0 vouchers may be delivered, and they move to status 1.
	 */
	public GLVoucherDTO deliverFmVoucher(GLVoucherDTO v) throws AppException
	{
		String strEmpty = findSystemSetValueByCode(FmVoucherEnum.FM_EMPTYELEMENT);
		if("否".equals(strEmpty) || "0".equals(strEmpty))
			validateFmAcctElement(v);
		
		GLVoucherDTO vel = findGLVoucher(v.getAcctsystype(), v.getVchid());
		if (vel.getStatus() != 0)
			throw new AppException("0", "凭证状态异常，不能送审！", "");

		vel.setStatus(1);
		updateGLVoucher(vel);
		return vel;
	}

	public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO v) throws AppException
	{
		return theFmVoucherServerBPO.undoDeliverGLVoucher(v);
	}

	/**
	 * Stops at the first voucher that fails; returns the input DTOs, not the updated ones.
	 */
	public List deliverFmVoucherList(List vl) throws AppException
	{
		List delieve = new ArrayList();

		for (int i = 0; i < vl.size(); i++)
		{
			deliverFmVoucher((GLVoucherDTO) vl.get(i));
			delieve.add((GLVoucherDTO) vl.get(i));
		}
		return delieve;
	}

	public List undoDeliverFmVoucherList(List vl) throws AppException
	{
		List delieve = new ArrayList();

		for (int i = 0; i < vl.size(); i++)
		{
			undoDeliverFmVoucher((GLVoucherDTO) vl.get(i));
			delieve.add((GLVoucherDTO) vl.get(i));
		}
		return delieve;
	}


	/**
	 * Rewrites the SQLDTO filters in place before turning them into SQL. Columns that both the
	 * record table and the voucher table have get an "A." prefix. A full-width equals operator
	 * becomes "=". For date items, the minvalue is parsed by DateUtil and the datatype is changed
	 * to "S".
	 */
	private String buildQuery(List strwhere) throws AppException
	{
		if(strwhere == null || strwhere.isEmpty()) return "";

		// columns present in both tables must be qualified with the voucher alias
		List lCZ = fmVchManaGLDAO.findSameColumnNameByTableName(FmVoucherEnum.GLRECORD_TABLECODE, FmVoucherEnum.GLVOUCHER_TABLECODE);
		
		SQLDTO pi = null;
		for(int i = 0; i< strwhere.size(); i++)
		{
			pi = (SQLDTO)strwhere.get(i);
			String odorpr = pi.getItem();
			String operator = pi.getOperator();
			
			// The column list is matched in upper case, so the DAO is expected to return
			// upper-case names.
			if(lCZ.contains(odorpr.toUpperCase()))
				pi.setItem("A."+odorpr);
				
			if( !"".equalsIgnoreCase(operator) && operator.equals("＝") )
				pi.setOperator("=");
			
			if (pi.getDatatype().equalsIgnoreCase("d"))
			{
				pi.setMinvalue(DateUtil.parseDate(pi.getMinvalue().toString()));
				pi.setDatatype("S");
			}

		}
		
		String query = SQLUtil.Collction2SQL(strwhere);
		log.info("query=" + query);
		return query;
	}

	/**
	 * Delegates to FmUtil with the current fm_rootaccount mode, so subs read account ids from the
	 * same field that setMyRecords wrote.
	 */
	public List setVoucherSubDTOs(GLVoucherDTO vDTO) throws AppException
	{
		int rootAcct = this.checkIsBaseAccount();
		List lsvsDTO = FmUtil.setVoucherSubDTOs(vDTO, rootAcct);

		return lsvsDTO;
	}

	/**
	 * Applies only to vchattr 5, 6 and 8. For each record whose account has elements, it reads the
	 * record property named by the element code in lower case (for example "element3"), maps that
	 * column to its source element code, and requires a dictionary entry for the value; otherwise
	 * it throws.
	 */
	private void validateFmAcctElement(GLVoucherDTO v) throws AppException
	{
		if(!checkGLVchattr(v.getVchattr()))
			return;
		
		FmAccountDTO acct;
		findGLRecords(v);
		List records = v.getRecords();
		if(ValidateFmVoucherUtil.isNullOrEmpty(records))
			return ;
		GLRecordDTO record;
		int acctid;
		int vchsysty = v.getAcctsystype();
		
		String elecolname;
		String eleSysCode;
		
		Set eles;
		Iterator ite;
		CommonElementDTO ele;
		for (int j = 0; j < records.size(); j++)
		{
			record = (GLRecordDTO) records.get(j);
			acctid = record.getAccount();
			acct = findFmAccount(vchsysty, acctid);
			if (acct == null)
				continue;
			eles = acct.getElementset();
			if (ValidateFmVoucherUtil.isNullOrEmpty(eles))
				continue;
			ite = eles.iterator();
			while (ite.hasNext())
			{
				FmAcctElementDTO acctele = (FmAcctElementDTO) ite.next();
				elecolname = acctele.getElementcode();

				int eleid = findFlowNoByColumn(record, elecolname);
				eleSysCode = findSourceElementByCOAColumn(elecolname);
				ele = findElementInfo(eleSysCode, eleid);
				if (ele == null)
				{
					throw new AppException("0", "科目要素:" + elecolname + "未核算或是对应的值在数据库中未定义！", "");
				}
			}
		}
	}

	private boolean checkGLVchattr(int vchattr)
	{
		if( vchattr == 6 ||
			vchattr == 5 ||
			vchattr == 8 )
			return true;
		return false;
	}
	
	/**
	 * Returns 0, after printing the stack trace, when the property cannot be read. A null or
	 * non-numeric property value is not caught here and escapes as a NumberFormatException.
	 */
	private int findFlowNoByColumn(Object o, String colname)
	{
		int id = 0;
		try
		{
			id = Integer.parseInt(BeanUtils.getProperty(o, colname.toLowerCase()));

		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		return id;
	}


	private CommonElementDTO findElementInfo(String eleSysCode, int flow) throws AppException
	{
		return theDicService.findElementInfo(eleSysCode, flow);
	}

	private void findGLRecords(GLVoucherDTO v) throws AppException
	{
		theFmVoucherServerBPO.findGLRecords(v);
	}

	/**
	 * Throws instead of returning null when the currency is unknown.
	 */
	public FmCurrencyDTO findFmCurrency(int currencyid) throws AppException
	{
		FmCurrencyDTO dto = theFmAccountBO.findCurrency(currencyid);
		if (dto == null)
			throw new AppException("0", "货币不存在，请刷新还存或与管理员联系！", "");
		return dto;
	}

	public FmCurrencyDTO findDefaultCurr() throws AppException
	{
		return theFmAccountBO.findDefaultCurr(1);
	}

	private FmExRateDTO findFmExRate(FmCurrencyDTO currencyDTO, int term) throws AppException
	{
		return theFmAccountBO.findRateByCyid(currencyDTO.getCyid(), term);
	}

	/**
	 * A missing exchange rate counts as rate 1.
	 */
	private BigDecimal getBrate(FmExRateDTO exrateDTO)
	{
		BigDecimal brat = null;
		if (exrateDTO == null)
			brat = new BigDecimal(1);
		else brat = exrateDTO.getBrate();
		return brat;
	}

	/**
	 * Throws instead of returning null, so callers never see a missing account.
	 */
	public FmAccountDTO findFmAccount(int acctsystypeid, int acctid) throws AppException
	{
		FmAccountDTO dto = theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
		if (dto == null)
			throw new AppException("0", "该科目为空，请刷新缓存或与管理员联系！", "");
		
		return dto;
	}

	public FmAccountSystemTypeDTO findFmAccountSystemType(int acctsystypeid)
	{
		return theAccountSystemTypeBO.find(acctsystypeid);
	}


	/**
	 * Assigns a number only when the voucher has none (below 1), then saves, then asks the DAO to
	 * create COA accounts for vo.
	 */
	public GLVoucherDTO saveGLVoucher(GLVoucherDTO vo) throws AppException
	{
		if(vo.getVchno() < 1)
			checkVchNo(vo);
		GLVoucherDTO vl = this.saveGLVoucherNoTidyvchno(vo);
		theFmVoucherDAO.createCOAAccount(vo);
		
		return vl;
	}

	/**
	 * element20 is filled in before either branch. On update, the stored voucher must exist and
	 * not be audited (status 2); its records are deleted, the new values and records are copied
	 * onto it, and the stored object is returned. On insert, the creator, the year when below 1,
	 * and the create time are set before the DAO creates vo.
	 */
	private GLVoucherDTO saveGLVoucherNoTidyvchno(GLVoucherDTO vo) throws AppException
	{
		FmAccountSystemTypeDTO acctsystemtype=findFmAccountSystemType(vo.getAcctsystype());
		updateBaseAccount(vo);
		if (vo.getVchid() > 0)
		{
			GLVoucherDTO oldvo = theFmVoucherDAO.findGLVoucher(vo.getVchid(), acctsystemtype);
			if (null == oldvo)
				throw new AppException("70016");
			
			if (oldvo.getStatus() == 2)
				throw new AppException("70002");
			theFmVoucherDAO.deleteGLRecords(oldvo);
			vo.copyTo(oldvo);
			oldvo.setRecords(vo.getRecords());
			oldvo.initRecords();
			theFmVoucherDAO.updateGLVoucher(oldvo);
			return oldvo;
		}
		else
		{
			vo.setCreater(getCurUserId());
			if (vo.getAcctyear() < 1)
				vo.setAcctyear(getAcctYear());
			
			vo.setCreatetime(getCurrDate());			
			vo.initRecords();
			
			theFmVoucherDAO.createGLVoucher(vo);
			return vo;
		}
	}

	/**
	 * Throws when the parameter is missing; non-numeric data fails in Integer.valueOf.
	 */
	private int getAcctYear() throws AppException
	{
		String acctyear = "acctyear";
		SystemSetDTO systemSetDTO = systemSetBPO
			.findSystemSetByCode(acctyear);
		if (systemSetDTO == null)
		{
			throw new AppException("0", "系统参数'" + acctyear + "'不存在,请与管理员联系!", "");
		}
		return Integer.valueOf(systemSetDTO.getParamdata()).intValue();
	}

	public String getCurrDate()
	{
		return FmUtil.getCurrAcctDate();
	}

	/**
	 * A given number is rejected as a duplicate (70053) or, when above the counter, raises the
	 * counter to it. A blank number takes counter + 1, so counter 41 gives 42 and the counter is
	 * saved as 42; a counter already at 99999 throws 70054.
	 */
	public void dealVchNo(GLVoucherDTO vo) throws AppException
	{
		int acctsystype = vo.getAcctsystype();
		FmAccountSystemTypeDTO acctsys = findFmAccountSystemType(acctsystype);

		int currAcctYear = vo.getAcctyear();
		int term = vo.getTerm();
		GLVchNoDTO curGLVchno = this.findCurrGLVchno(
			acctsystype,
			currAcctYear,
			vo.getVchclsid(),
			term,
			acctsys.getVchnobycls());

		int curvchno = curGLVchno.getCurvchno();

		if (vo.getVchno() > 0)
		{
			if (theFmVoucherDAO.checkDuplicateVchNo(vo, acctsys))
				throw new AppException("70053");
			else if (vo.getVchno() > curvchno)
			{
				curGLVchno.setCurvchno(vo.getVchno());
				this.saveGLVchno(curGLVchno);
			}
		}
		else
		{
			if (curvchno == 99999)
				throw new AppException("70054");
			vo.setVchno(curvchno + 1);
			curGLVchno.setCurvchno(curvchno + 1);
			this.saveGLVchno(curGLVchno);
		}
	}

	/**
	 * Only records with element20 still 0 get their base account, so values already set are kept.
	 */
	private void updateBaseAccount(GLVoucherDTO vo)
	{

		List alRecords = vo.getRecords();
		if ((alRecords == null) || (alRecords.isEmpty()))
			return;

		int acctsysty = vo.getAcctsystype();
		GLRecordDTO recordDTO = null;
		for (int i = 0; i < alRecords.size(); i++)
		{
			recordDTO = (GLRecordDTO) alRecords.get(i);
			if (recordDTO.getElement20() == 0)
				recordDTO.setElement20(findBaseAccount(acctsysty, recordDTO.getAccount()));
		}
	}

	/**
	 * With debits on accounts A, A, B and a credit on C, the debit groups get acctseq 1 and 2 and
	 * the credit group continues with 3. Records whose dc is neither 1 nor -1 are dropped by
	 * groupByDc and never numbered.
	 */
	public void setAcctSeq(List records) throws AppException
	{
		if (ValidateFmVoucherUtil.isNullOrEmpty(records))
			return;

		Map dcMap = groupByDc(records);
		// debit records are numbered first, credit records continue the sequence
		int nextSeq = setGLRecAcctSeq((List) dcMap.get("debit"), 1);
		setGLRecAcctSeq((List) dcMap.get("credit"), nextSeq);
	}

	/**
	 * Accepts GLRecordDTO and VoucherSubDTO items mixed together. dc -1 goes to "credit", 1 goes
	 * to "debit", and other values and other types are ignored. Non-empty input always yields both
	 * keys; empty input yields an empty map.
	 */
	public Map groupByDc(List subsOrRecords)
	{
		Map map = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subsOrRecords))
			return map;

		List subC = new ArrayList();
		List subD = new ArrayList();

		Object obj;
		GLRecordDTO rec;
		VoucherSubDTO sub;
		for (int i = 0; i < subsOrRecords.size(); i++)
		{
			obj = subsOrRecords.get(i);
			if (obj instanceof GLRecordDTO)
			{
				rec = (GLRecordDTO) obj;
				int dc = rec.getDc();
				if (dc == -1)
				{
					subC.add(rec);
				}
				else if (dc == 1)
				{
					subD.add(rec);
				}
			}
			if (obj instanceof VoucherSubDTO)
			{
				sub = (VoucherSubDTO) obj;
				int dc = sub.getDcflag();
				if (dc == -1)
				{
					subC.add(sub);
				}
				else if (dc == 1)
				{
					subD.add(sub);
				}
			}
		}
		map.put("credit", subC);
		map.put("debit", subD);
		return map;
	}

	/**
	 * Groups records by account (mode 0) or element20 (mode 1) and gives each group one acctseq
	 * from acctseqorder upwards. Groups are visited in HashMap order, not input order. acctseqsub
	 * keeps counting across groups: with records A, A, B starting at 1, the A group gets seq 1
	 * with subs 1 and 2, and B gets seq 2 with sub 3. Returns the next free acctseq.
	 */
	public int setGLRecAcctSeq(List recordDTO, int acctseqorder) throws AppException
	{
		List accounts;
		Map accountRecords = new HashMap();
		
		GLRecordDTO rec;
		String acctkey;
		int subaccount = 1;
		
		int rootAcct = this.checkIsBaseAccount();
		
		for (int i = 0; i < recordDTO.size(); i++)
		{
			rec = (GLRecordDTO) recordDTO.get(i);

			acctkey = "";
			
			if(0 == rootAcct){
				acctkey = String.valueOf(rec.getAccount());
			}
			else if(rootAcct == 1){
				acctkey = String.valueOf(rec.getElement20());
			}
			
			accounts = (List) accountRecords.get(acctkey);
			if (ValidateFmVoucherUtil.isNullOrEmpty(accounts))
			{
				accounts = new ArrayList();
				accounts.add(rec);
				accountRecords.put(acctkey, accounts);
			}
			else accounts.add(rec);
		}
		
		
		Iterator it = accountRecords.keySet().iterator();
		String key;
		while (it.hasNext())
		{
			key = (String) it.next();
			accounts = (List) accountRecords.get(key);
			for (int j = 0; j < accounts.size(); j++)
			{
				rec = (GLRecordDTO) accounts.get(j);
				rec.setAcctseq(acctseqorder);
				rec.setAcctseqsub(subaccount);
				subaccount++;
			}

			acctseqorder++;
		}

		return acctseqorder;
	}

	
	/**
	 * Debit subs come first by acctid descending, then credit subs ascending. Subs whose dcflag is
	 * neither 1 nor -1 are left out.
	 */
	public List sortVoucherSub(List sub)
	{
		List lsSort = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(sub))
			return lsSort;

		Map subMap = groupByDc(sub);

		List subDList = (List) subMap.get("debit");
		List subCList = (List) subMap.get("credit");
		String sortColumn = "acctid";

		FmUtil.sortDescList(subDList, sortColumn);
		FmUtil.sortAscList(subCList, sortColumn);

		lsSort.addAll(subDList);
		lsSort.addAll(subCList);

		return lsSort;

	}

	/**
	 * Throws when the column has no mapped element code.
	 */
	public String findSourceElementByCOAColumn(String theid) throws AppException
	{
		String element = fmVchManaGLDAO.findSourceElementByCOAColumn(theid);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(element))
			throw new AppException("0", "字段" + theid + "未对应数据项！", "");

		return element;
	}

	/**
	 * Copies each sub's remark to the records sharing its acctseq, always to remark and to digest
	 * only when that is empty. When two subs share an acctseq, the later one's remark wins.
	 */
	public void setGLRecordDigest(List vs, List recordDTO)
	{
		if (ValidateFmVoucherUtil.isNullOrEmpty(vs))
			return;
		if (ValidateFmVoucherUtil.isNullOrEmpty(recordDTO))
			return;

		VoucherSubDTO vsDTO;
		Map mapdigest = new HashMap();
		for (int i = 0; i < vs.size(); i++)
		{
			vsDTO = (VoucherSubDTO) vs.get(i);
			mapdigest.put(String.valueOf(vsDTO.getAcctseq()), vsDTO.getRemark());
		}

		GLRecordDTO recordDTO2;
		String remrk;
		String seq;
		for (int j = 0; j < recordDTO.size(); j++)
		{
			recordDTO2 = (GLRecordDTO) recordDTO.get(j);
			seq = String.valueOf(recordDTO2.getAcctseq());
			if (mapdigest.containsKey(seq))
			{
				remrk = (String) mapdigest.get(seq);
				recordDTO2.setRemark(remrk);
				if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(recordDTO2.getDigest()))
					recordDTO2.setDigest(remrk);
			}
		}
	}

	public String findTableCodeByVchID(int acctsysty, int vchID)
	{
		return fmVchManaGLDAO.findTableCodeByVchID(acctsysty,vchID);
	}

	public List findBSDataByVchID(int acctsysty, int vchID, String sTableCode)
	{
		return fmVchManaGLDAO.findBSDataByVchID(acctsysty,vchID, sTableCode);
	}

	private List findChildAccount(int acctsysty, int acctid) throws AppException
	{
		return theFmAccountBO.findChildAccount(acctsysty, acctid);
	}


	/**
	 * Sorts recordDTO in place, dc 1 before dc -1, then makes one sub per account and side keyed
	 * by account × dc, so account 1001 gives 1001 for debit and -1001 for credit. The sub amounts
	 * come from FmUtil.setVchSubAmt over the whole record list. acctseq counts up from 1.
	 */
	private List conVoucherSub(List recordDTO) throws AppException
	{
		List lsVS = new ArrayList();

		VoucherSubDTO vs;
		GLRecordDTO record;
		int index = 1;

		List recordlink = new ArrayList();
		
		// debit records first
		Collections.sort(recordDTO, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				if(((GLRecordDTO)o1).getDc() > ((GLRecordDTO)o2).getDc())
					return -1;
				else if(((GLRecordDTO)o1).getDc() < ((GLRecordDTO)o2).getDc())
					return 1;
				else
					return 0;
			}
		}); 
		
		for (int i = 0; i < recordDTO.size(); i++)
		{
			record = (GLRecordDTO) recordDTO.get(i);

			if (!recordlink.contains(new Integer(record.getAccount() * (record.getDc()))))
			{
				vs = new VoucherSubDTO();
				vs.setVchid(record.getVchid());
				vs.setAcctseq(index++);

				vs.setAcctid(record.getAccount());
				vs.setDcflag(record.getDc());
				FmUtil.setVchSubAmt(vs, recordDTO, 1);
				int isSetElement20 = checkIsBaseAccount();
				// In mode 1 the sub's acctid is replaced by element20, overriding the account set
				// above.
				vs.setAcctid((isSetElement20 == 1) ? record.getElement20() : record.getAccount());
				vs.setRemark(record.getRemark());
				lsVS.add(vs);
				recordlink.add(new Integer(record.getAccount() * (record.getDc())));
			}
			
		}
		return lsVS;
	}
		


	/**
	 * Only a status of -1 triggers work: the stored records are cloned onto v and v is saved
	 * again. Any other status returns v unchanged.
	 */
	public GLVoucherDTO refuseAudit(GLVoucherDTO v) throws AppException
	{
		if (v.getStatus() == -1)
		{
			FmAccountSystemTypeDTO acctsystemtype = findFmAccountSystemType(v.getAcctsystype());
			v.setRecords(theFmVoucherServerBPO.findGLVoucher(v.getVchid(), acctsystemtype)
				.cloneVoucherAll()
				.getRecords());
			saveGLVoucher(v);
		}
		return v;
			
	}

	public int findBaseAccount(int acctsysty, int acctid)
	{
		return this.theFmAccountBO.findBaseAccount(acctsysty, acctid);
	}


	/**
	 * Returns 1 when vno may be used: either it is the voucher's own number in the history table
	 * or it is not taken in the current year. Returns 2 when another voucher holds it.
	 * Non-positive or unknown account system types throw.
	 */
	public int checkMaxVchNo(int acctsysty, int vchclsid, int tno, int vno, int vchid) throws AppException
	{
		FmAccountSystemTypeDTO dto = null;
		if (acctsysty <= 0)
			throw new AppException("0", "数据异常：账套不存在！");
		else
			dto = findFmAccountSystemType(acctsysty);
		if (null == dto)
			throw new AppException("0", "数据异常：账套不存在！");

		if (vchid > 0)
		{
			int curvchno = findFmVoucherVchnoByVchid(dto.getHistoryvchtable(), vchid);
			if (vno == curvchno)
				return 1;
		}
		
		int currAcctYear = this.getAcctYear();

		if (theFmVoucherDAO.findHaveVchno(
			acctsysty,
			currAcctYear,
			vchclsid,
			tno,
			dto.getVchnobycls(),
			vno) == 1)
			return 2;
		else
			return 1;
	}

	/**
	 * Returns 1 only when vno equals the current largest stored number, and 2 otherwise.
	 */
	public int checkMaxVchNoForDel(
		int acctsysty,
		int vchclsid,
		int tno,
		int vno,
		int vchid) throws AppException
	{
		FmAccountSystemTypeDTO dto = null;
		if (acctsysty <= 0)
		{
			throw new AppException("0", "数据异常：账套不存在！");
		}
		else
		{
			dto = findFmAccountSystemType(acctsysty);
		}

		if (null == dto)
		{
			throw new AppException("0", "数据异常：账套不存在！");
		}

		int currAcctYear = this.getAcctYear();
		int curvchno = theFmVoucherDAO.findMaxVchno(
			acctsysty,
			currAcctYear,
			vchclsid,
			tno,
			dto.getVchnobycls());
		if (vno == curvchno)
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	public void updateGLVoucher(GLVoucherDTO vel)
	{
		theFmVoucherDAO.updateGLVoucher(vel);
	}

	public GLVoucherDTO findGLVoucher(int acctsysty, int vchid)
	{
		FmAccountSystemTypeDTO as = findFmAccountSystemType(acctsysty);
		return theFmVoucherDAO.findGLVoucher(vchid, as);
	}
	
	/**
	 * Reads through theSystemSet, not systemSetBPO. True for "是" or "1"; a missing parameter
	 * throws.
	 */
	private boolean isSameAuditor() throws AppException
	{
		boolean isReturn = false;
		
		SystemSetDTO paramDTO = theSystemSet.findSystemSetByCode("gl_auditor");
		if(paramDTO == null)
		{
			throw new AppException("0","系统参数'gl_auditor'不存在,请与管理员联系!", "");
		}
		if("是".equals(paramDTO.getParamdata()) || "1".equals(paramDTO.getParamdata()))
		{
			isReturn = true;
		}
		else
		{
			isReturn = false;
		}
		
		return isReturn;
	}

	private int getCurUserId()
	{
		UserDTO userDTO = SecureUtil.getCurrentUser();
		return userDTO.getUserid();
	}


	/**
	 * Synchronized on this instance and locked with zero year, class and term. Returns without
	 * saving when any of the three lists is empty. Subs and records are grouped by the incoming
	 * vchid string, so grouping must happen before clearVchid zeroes the ids. Counters for
	 * repeated keys are reused from voList, raised by one per voucher, and saved together at the
	 * end.
	 */
	public synchronized void createGLVouchers(int acctsysty, List vl, List records,List lheader) throws AppException
	{
		if(ValidateFmVoucherUtil.isNullOrEmpty(vl)){
			return ;
		}
		if(ValidateFmVoucherUtil.isNullOrEmpty(records)){
			return ;
		}
		if(ValidateFmVoucherUtil.isNullOrEmpty(lheader)){
			return ;
		}		
		lockFmVoucher(acctsysty, 0, 0, 0);
		FmAccountSystemTypeDTO acctsystemtype = findFmAccountSystemType(acctsysty);
		int vchnobycls = acctsystemtype.getVchnobycls();

		Map VouchersMap = groupSubByVchid(lheader);
		Map RecordsMap = groupRecordByVchid(records);
		List voList = new ArrayList();
		
		List lsvs = null;
		List lsrecord = null;
		GLVoucherDTO vo = null;
		int acctyear;
		int vchclsid;
		int term;
		GLVchNoDTO vn;
		for (int i = 0; i < vl.size(); i++)
		{
			vo = (GLVoucherDTO) vl.get(i);
			lsvs = (List) VouchersMap.get(String.valueOf(vo.getVchid()));
			lsrecord = (List) RecordsMap.get(String.valueOf(vo.getVchid()));
			vo.setChargeoff(0);

			int vchattr = vo.getVchattr();
			if (vchattr == 6 || vchattr == 5)
			{
				setGLRecordDigest(lsvs, lsrecord);
			}
			else
			{
				setMyRecords(vo, lsvs, lsrecord);
			}

			vo.setRecords(lsrecord);
			acctyear = vo.getAcctyear();
			vchclsid = vo.getVchclsid();
			term = vo.getTerm();			
			vn = getGLVchno(acctsysty, acctyear, vchclsid, term, voList, vchnobycls);
			if(vn == null)
			{
				vn = this.findCurrGLVchno(acctsysty, acctyear, vchclsid, term, vchnobycls);
			}			
			vn.setCurvchno(vn.getCurvchno() + 1);
			voList.add(vn);

			// Zeroing the voucher and record ids makes saveGLVoucherNoTidyvchno take its insert
			// branch.
			clearVchid(vo);
			clearVchidAndRecid4Record(lsrecord);
			vo.addRecords(lsrecord);
			saveGLVoucher(vo);

		}
		saveGLVchnos(voList);
	}

	private void clearVchid(GLVoucherDTO v)
	{
		if (v.getVchid() > 0)
			v.setVchid(0);
	}

	private void clearVchidAndRecid4Record(List lsrecord)
	{
		GLRecordDTO recorddto;

		for (int k = 0; k < lsrecord.size(); k++)
		{
			recorddto = (GLRecordDTO) lsrecord.get(k);
			if (recorddto.getVchid() > 0)
				recorddto.setVchid(0);
			if (recorddto.getRecid() > 0)
				recorddto.setRecid(0);
		}
	}

	/**
	 * Keys are String.valueOf(vchid), matching the lookups in createGLVouchers.
	 */
	private Map groupRecordByVchid(List iniRecord)
	{
		Map newRecords = new HashMap();
		List recordList;
		GLRecordDTO recordDto;
		for (int j = 0; j < iniRecord.size(); j++)
		{
			recordDto = (GLRecordDTO) iniRecord.get(j);
			recordList = (List) newRecords.get(String.valueOf(recordDto.getVchid()));
			if (ValidateFmVoucherUtil.isNullOrEmpty(recordList))
			{
				recordList = new ArrayList();
				recordList.add(recordDto);
				newRecords.put(String.valueOf(recordDto.getVchid()), recordList);
			}
			else recordList.add(recordDto);
		}
		return newRecords;
	}

	private Map groupSubByVchid(List iniVs)
	{
		Map vchSubsByVchid = new HashMap();
		List vsList;
		VoucherSubDTO vsDto;
		for (int i = 0; i < iniVs.size(); i++)
		{
			vsDto = (VoucherSubDTO) iniVs.get(i);
			vsList = (List) vchSubsByVchid.get(String.valueOf(vsDto.getVchid()));
			if (ValidateFmVoucherUtil.isNullOrEmpty(vsList))
			{
				vsList = new ArrayList();
				vsList.add(vsDto);
				vchSubsByVchid.put(String.valueOf(vsDto.getVchid()), vsList);
			}
			else vsList.add(vsDto);
		}
		return vchSubsByVchid;
	}

	/**
	 * When no counter row is stored, a new DTO is built with the four keys, so callers can adjust
	 * and save it like a stored one. vchnobycls is not recorded on it.
	 */
	public GLVchNoDTO findCurrGLVchno(int acctsysty, int acctyear, int vchclsid, int term, int vchnobycls) throws AppException
	{
		GLVchNoDTO vn = theFmVoucherDAO.findCurrVchNo(acctsysty, acctyear, vchclsid, term, vchnobycls);
		if(vn == null)
		{
			vn = new GLVchNoDTO();
			vn.setAcctsystypeid(acctsysty);
			vn.setAcctyear(acctyear);
			vn.setVchclsid(vchclsid);
			vn.setTerm(term);
		}
		return vn;
	}
	
	public void saveGLVchnos(List vls) throws AppException
	{
		if(ValidateFmVoucherUtil.isNullOrEmpty(vls)){
			return ;
		}
		GLVchNoDTO vo;
		for(int i = 0; i< vls.size(); i++)
		{
			vo = (GLVchNoDTO)vls.get(i);
			saveGLVchno(vo);
		}
	}
	
	/**
	 * Each counter is renumbered with the same id list, and each looks up its own type's
	 * vchnobycls.
	 */
	private void resetVouchernoList(String strVchid, List vls)
	{
		if(ValidateFmVoucherUtil.isNullOrEmpty(vls)){
			return ;
		}
		GLVchNoDTO vo;
		int acctsysty, acctyear, vchclsid, term;
		for(int i = 0; i< vls.size(); i++)
		{
			vo = (GLVchNoDTO)vls.get(i);

				acctsysty = vo.getAcctsystypeid();
				acctyear = vo.getAcctyear();
				vchclsid = vo.getVchclsid();
				term = vo.getTerm();
				resetVoucherVchno(acctsysty, acctyear, vchclsid, term, findFmAccountSystemType(acctsysty).getVchnobycls(), strVchid);
		}
	}
	
	private void resetVoucherVchno(int acctsysty, int acctyear, int vchclsid, int term, int vchnobycls, String strVchid)
	{		
		theFmVoucherDAO.resetVoucherVchno(acctsysty,acctyear,vchclsid,term,vchnobycls,strVchid);
	}
	
	/**
	 * Closes the gap left by the deleted number through the DAO with type -1, then lowers the
	 * counter by one and saves it.
	 */
	public void tidyVchno(GLVoucherDTO v) throws AppException
	{	
		int delno = v.getVchno();
		int vchid = v.getVchid();
		int acctsysty = v.getAcctsystype();
		int vchnobycls = findFmAccountSystemType(acctsysty).getVchnobycls();
		
		theFmVoucherDAO.continuumVchNo(acctsysty,v.getTerm(),vchnobycls,delno,vchid,v.getVchclsid(),-1);
		
		int acctyear = v.getAcctyear();
		int term = v.getTerm();
		GLVchNoDTO vno = this.findCurrGLVchno(acctsysty, acctyear, v.getVchclsid(), term, vchnobycls);
		vno.setCurvchno(vno.getCurvchno() - 1);
		this.saveGLVchno(vno);
	}

	/**
	 * Only type 1 updates status, closes the gap and lowers the counter. The counter is saved in
	 * every case, which for a fresh DTO stores a new row.
	 */
	public void tidyVchnoMove(GLVoucherDTO v, int type) throws AppException
	{
		int delno = v.getVchno();
		int vchid = v.getVchid();
		int acctsysty = v.getAcctsystype();
		FmAccountSystemTypeDTO as = findFmAccountSystemType(acctsysty);
		int acctyear = v.getAcctyear();
		int vchclsid = v.getVchclsid();
		int term = v.getTerm();
		int vchnobycls = as.getVchnobycls();
		
		GLVchNoDTO vno = this.findCurrGLVchno(acctsysty, acctyear, vchclsid, term, vchnobycls);
		
		if(type == 1)
		{
			theFmVoucherDAO.updateStatus(acctsysty,acctyear,vchclsid,term,vchnobycls,delno);
			theFmVoucherDAO.continuumVchNo(acctsysty,v.getTerm(),vchnobycls,delno,vchid,v.getVchclsid(),-1);
			vno.setCurvchno(vno.getCurvchno() - 1);
		}
		this.saveGLVchno(vno);
	}
	
	/**
	 * Finds an already loaded counter with the same type, year and term. The class must also match
	 * only when vchnobycls is 1, so with 0, classes 3 and 5 in one term share a counter.
	 */
	public GLVchNoDTO getGLVchno(int acctsysty, int acctyear, int vchclsid, int term, List vchnos, int vchnobycls)
	{
		if(ValidateFmVoucherUtil.isNullOrEmpty(vchnos))
			return null;
		
		GLVchNoDTO vn;
		for(int i = 0; i < vchnos.size(); i++)
		{
			vn = (GLVchNoDTO)vchnos.get(i);
			if(vn.getAcctsystypeid() != acctsysty ||
			  vn.getAcctyear() != acctyear ||
			  (vchnobycls == 1 && vn.getVchclsid() != vchclsid) ||
			  vn.getTerm() != term)
			  continue;
			return vn;
		}
		return null;
	}
	
	/**
	 * Returns false for types 1, 2, 4 and 7, and true for any other value.
	 */
	public boolean autoVoucher(int type)
	{
		if(type == 1 || type == 4 || 
		   type == 2 || type == 7)
			return false;
		return true;
	}
	
	/**
	 * Returns 1 only when FM_CANCELDELIVE is exactly "1"; a missing or empty parameter gives 0.
	 */
	private int findParamFmDeliver()
	{

		SystemSetDTO systemSetDTO = this.theSystemSet
			.findSystemSetByCode(FmVoucherEnum.FM_CANCELDELIVE);
		if (systemSetDTO == null)
			return 0;
		String fmCanceldeliver = systemSetDTO.getParamdata();
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(fmCanceldeliver))
			return 0;
		if (fmCanceldeliver.equals("1"))
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * A stored number of 0 is treated as an error.
	 */
	private int findFmVoucherVchnoByVchid(String tablename, int vchid) throws AppException
	{
		int vchno = theFmVoucherDAO.findFmVoucherVchnoByVchid(tablename, vchid);
		if(vchno == 0)
			throw new AppException("0", "数据异常：凭证号或者凭证出现异常！");
		return vchno;
	}

	public void setTheSystemSet(ISystemSetService theSystemSet)
	{
		this.theSystemSet = theSystemSet;
	}

	/**
	 * Loads the current user's largest voucher id for the type. DAO errors are wrapped in an
	 * AppException that carries their message. When no voucher is found the map comes back empty
	 * and page is untouched; otherwise page is set to one page with one row.
	 */
	public Map findMaxVoucherByUser(int acctsysty, PaginationDTO page) throws AppException, SQLException
	{
		int userid = SecureUtil.getCurrentUser().getUserid();
		int maxvchid = 0;
		Map finddto = new HashMap();
		try
		{
			maxvchid = fmVchManaGLDAO.findMaxVoucherByUser(acctsysty,userid);
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("0", "查询用户最新凭证失败：" + e.getMessage(), "");
		}
		GLVoucherDTO v = findFmVoucherByID(acctsysty, maxvchid);
		if(null == v) return finddto;
		
		finddto.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", 
					v);
		page.setCurrpage(1);
		page.setTotalpages(1);
		page.setTotalrows(1);
		finddto.put("gov.calridor.framework.util.PaginationDTO", page);

		return finddto;
	}

	/**
	 * Rejects non-positive account system type ids before asking the DAO for the lock.
	 */
	public void lockFmVoucher(int acctsysty, int acctyear, int vchclsid, int term)
		throws AppException
	{
		if (acctsysty <= 0)
			throw new AppException("0", "账套id不能为零！", "");
		theFmVoucherDAO.lockFmVoucher(acctsysty, acctyear, vchclsid, term);
	}

	public String findGlVoucherBillids(int vchid) throws AppException
	{
		return theFmVoucherDAO.findGlVoucherBillids(vchid);
	}
	
	
    /**
     * Collaborators are wired only through these setters; there is no constructor.
     */
    public void setTheFmAccountBO(FmAccountBO theFmAccountBO)
    {
        this.theFmAccountBO = theFmAccountBO;
    }
	
    public FmAccountSystemTypeBO getTheAccountSystemTypeBO()
    {
        return theAccountSystemTypeBO;
    }

    public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO)
    {
        this.theAccountSystemTypeBO = theAccountSystemTypeBO;
    }

	public FmCoaMonthBO getTheCoaMonthBO()
	{
		return theCoaMonthBO;
	}

	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO)
	{
		this.theCoaMonthBO = theCoaMonthBO;
	}

    public FmVoucherBaseBO getTheFmVoucherBaseBO()
    {
        return theFmVoucherBaseBO;
    }

    public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO)
    {
        this.theFmVoucherBaseBO = theFmVoucherBaseBO;
    }
   
    public IComRuleService getTheIComRuleService()
    {
        return theIComRuleService;
    }

    public void setTheIComRuleService(IComRuleService theIComRuleService)
    {
        this.theIComRuleService = theIComRuleService;
    }

    public FmVchUniteRuleBO getTheFmVchUniteRuleBO()
    {
        return theFmVchUniteRuleBO;
    }

    public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO)
    {
        this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
    }
    
	public void setSystemSetBPO(ISystemSetService systemSetBPO)
	{
		this.systemSetBPO = systemSetBPO;
	}

	public void setTermBPO(IFmTermService termBPO)
	{
		this.termBPO = termBPO;
	}

	public void setFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO)
	{
		this.fmVchManaGLDAO = fmVchManaGLDAO;
	}

	public void setTheDicService(IDictionaryService theDicService)
	{		
		this.theDicService = theDicService;
	}

	public void setTheFmVoucherDAO(IFmVoucherDAO theFmVoucherDAO) {
		this.theFmVoucherDAO = theFmVoucherDAO;
	}

	public IBcService getTheBsCommand()
	{
		return theBsCommand;
	}

	public void setTheBsCommand(IBcService theBsCommand)
	{
		this.theBsCommand = theBsCommand;
	}

	public List findAllUserForAcctSysType() throws AppException
	{
		return fmVchManaGLDAO.findAllUserForAcctSysType();
	}

	public IFmVoucherServerBPO getTheFmVoucherServerBPO()
	{
		return theFmVoucherServerBPO;
	}

	public void setTheFmVoucherServerBPO(IFmVoucherServerBPO theFmVoucherServerBPO)
	{
		this.theFmVoucherServerBPO = theFmVoucherServerBPO;
	}

}
