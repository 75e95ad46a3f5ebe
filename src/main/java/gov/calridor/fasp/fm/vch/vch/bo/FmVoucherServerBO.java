/*
 * Business rules for general-ledger vouchers within one account system type: renumbering, finding
 * gaps in voucher numbers, posting and reversing a posting, and merging ("uniting") source
 * vouchers into one voucher and splitting them apart again. Reads and writes go through
 * FmVoucherServerDAO and IFMVoucherDAO. The current accounting year comes from the system setting
 * "acctyear", and new voucher numbers come from a counter kept by IGLVchNoDAO. A united voucher
 * and its sources are linked two ways: each source voucher's newvchid holds the united voucher's
 * id, and each record on the united voucher carries its source id in vchidsrc. A newvchid of 0
 * marks a voucher that is not united.
 */
package gov.calridor.fasp.fm.vch.vch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bpo.IFmTermService;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.fm.vch.vch.dao.FmVoucherServerDAO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dao.IGLVchNoDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVoucherServerBO {
	/**
	 * Collaborators are supplied only through the setters at the end of the class and are never
	 * created here, so each must be set before a method that uses it runs.
	 */
	private IFMVoucherDAO fmVchDAO;

	private ISystemSetService sysSetService;

	private FmVoucherServerDAO theFmVoucherServerDAO;

	private IFinanceManagerService fmService;

	private IBalanceService balanceService;

	private IFmTermService fmTermBPO;

	private IGLVchNoDAO vchNoDAO;

	/**
	 * Defaults to the shared DateUtil instance; keepAccount uses it to parse the accounting date
	 * string.
	 */
	DateUtil dateUtil = DateUtil.getInstance();

	public Map checkBalance(FmAccountSystemTypeDTO accountSysType) {
		return fmVchDAO.checkBalance(accountSysType);
	}

	/**
	 * Renumbers in two steps. It first lists the distinct class/term pairs of the account system
	 * type across all years, then runs one UPDATE per pair that sets vchno to the row number
	 * ordered by vchid. Example: vchids 10, 14, 20 holding numbers 1, 4, 7 end up as 1, 2, 3.
	 */
	public void arrangeVchNo(FmAccountSystemTypeDTO accountSystemTypeDTO) throws AppException {
		StringBuffer vchClsSb = new StringBuffer();
		vchClsSb.append("select gl.vchclsid,gl.term from t_glvoucher gl where gl.acctsystype=").append(
				accountSystemTypeDTO.getAcctsystypeid());
		vchClsSb.append(" group by gl.vchclsid,gl.term ");
		// Each row comes back as a HashMap keyed by lower-case column name, with the values read
		// as Strings.
		List list = fmVchDAO.excuteQuery(vchClsSb.toString());
		if (null != list && !list.isEmpty()) {
			for (Iterator it = list.iterator(); it.hasNext();) {
				HashMap tp = (HashMap) it.next();
				String vchClsId = (String) tp.get("vchclsid");
				String term = (String) tp.get("term");
				StringBuffer updateSql = new StringBuffer();

				// renumber the vouchers of this class and term sequentially by vchid
				updateSql.append(" update t_glvoucher t set vchno= (");
				updateSql.append(" SELECT vchno FROM (");
				updateSql.append(" SELECT ROW_NUMBER() OVER (ORDER BY vchid) AS vchno, vchid");
				updateSql.append(" FROM t_Glvoucher a");
				// Term and class id are appended unquoted, so they reach the SQL as numeric
				// literals.
				updateSql.append(new StringBuffer().append(" WHERE term = ").append(term).toString());
				updateSql.append(new StringBuffer().append(" AND vchclsid =").append(vchClsId).toString());
				updateSql.append(new StringBuffer().append(" AND acctyear=").append(getAcctYear()).toString());
				updateSql.append(new StringBuffer().append(" AND acctsystype=").append(
						accountSystemTypeDTO.getAcctsystypeid()).toString());
				// Only vouchers not merged into a united voucher are numbered. The outer WHERE
				// repeats every filter of the subquery, so only rows the subquery numbers are
				// updated, and no row is set to the empty result of a subquery that matches
				// nothing.
				updateSql.append(" AND newvchid = 0 ");
				updateSql.append(" order by vchid ) a ");
				updateSql.append(" WHERE a.vchid = t.vchid ) WHERE ");
				updateSql.append(new StringBuffer().append(" term =").append(term).toString());
				updateSql.append(new StringBuffer().append(" AND vchclsid =").append(vchClsId).toString());
				updateSql.append(new StringBuffer().append(" AND acctyear=").append(getAcctYear()).toString());
				updateSql.append(new StringBuffer().append(" AND acctsystype=").append(
						accountSystemTypeDTO.getAcctsystypeid()).toString());
				updateSql.append(" AND newvchid = 0 ");
				fmVchDAO.updateGLVoucherByJDBC(updateSql.toString());
			}
		}
	}

	/**
	 * Each call reads the setting again. A missing setting throws AppException with code "0";
	 * non-numeric paramdata makes Integer.valueOf throw NumberFormatException.
	 */
	private int getAcctYear() throws AppException {
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("acctyear");
		if (systemSetDTO == null) {
			throw new AppException("0", "系统参数'acctyear'不存在,请与管理员联系!", "");
		} else {
			return Integer.valueOf(systemSetDTO.getParamdata()).intValue();
		}
	}

	public void findGLRecords(GLVoucherDTO voucherDTO) throws AppException {
		theFmVoucherServerDAO.findGLRecords(voucherDTO);
	}

	public GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO fmAcctSysTypeDTO) {
		return theFmVoucherServerDAO.findGLVoucher(vchid, fmAcctSysTypeDTO);
	}

	/**
	 * The condition is an SQL predicate fragment handed unchanged to the DAO.
	 */
	public List findGLVoucher(FmAccountSystemTypeDTO accountSystemTypeDTO, String condition) {
		return theFmVoucherServerDAO.findGLVoucher(accountSystemTypeDTO, condition);
	}

	public List findGLVoucher4FM(FmAccountSystemTypeDTO dto, List schemas, PaginationDTO pagination) {
		return fmVchDAO.findGLVoucherByProcedure(dto.getAcctsystypeid(), schemas, pagination);
	}

	public List findNoUniteVouchers() throws AppException {
		return fmVchDAO.findNoUniteVouchers();
	}

	/**
	 * Resolves the account system type from its id and always queries with QueryType.CURRENT.
	 */
	public Map findVoucherAndVchSub(int acctSysType, String condition) {
		return findVoucherAndVchSub(fmService.findFmAccountSystemTypeByID(acctSysType), condition, QueryType.CURRENT);
	}

	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO accountSystemTypeDTO, String qryCondition,
			QueryType queryType) {
		return fmVchDAO.findVoucherAndVchSub(accountSystemTypeDTO, qryCondition, queryType);
	}

	/**
	 * Returns placeholder vouchers for every missing number in the voucher sequence of each voucher class.
	 */
	public List getNoSeriesVchNo(FmAccountSystemTypeDTO fmAccountSysType, int tedmno) throws AppException {
		List result = new ArrayList();

		List<String> vouchersNames = new ArrayList<String>();
		vouchersNames.add("FmVoucherClsDTO");
		// The setup service returns a map keyed by fully qualified class name, and the voucher
		// class list sits under the FmVoucherClsDTO key.
		Map map = fmService.findFmSetupService(vouchersNames);
		List clsList = (List) map.get("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO");
		// For each voucher class, loads the vouchers of the given term, the current year and this
		// type that are not united, sorts them by vchno, and emits a placeholder DTO for each
		// number skipped. Example: numbers 2, 3, 6 give placeholders 1, 4 and 5. Numbers above the
		// highest existing one are never reported.
		for (int i = 0; i < clsList.size(); i++) {
			FmVoucherClsDTO fmVoucherClsDTO = (FmVoucherClsDTO) clsList.get(i);
			StringBuffer condition = new StringBuffer();
			condition.append(new StringBuffer().append(" term =").append(tedmno).toString());
			condition.append(new StringBuffer().append(" AND vchclsid =").append(fmVoucherClsDTO.getVchclsid())
					.toString());
			condition.append(new StringBuffer().append(" AND acctyear=").append(getAcctYear()).toString());
			condition.append(" AND newvchid = 0 ");
			condition.append(new StringBuffer().append(" AND acctsystype=").append(
					fmAccountSysType.getAcctsystypeid()).toString());
			List voucherLst = theFmVoucherServerDAO.findGLVoucher(fmAccountSysType, condition.toString());
			if (!voucherLst.isEmpty()) {
				comparatGLVoucher(voucherLst);

				// Starting at 0 lets a gap before the first voucher count too. Repeated numbers
				// differ by 0 and add nothing.
				int prevVchno = 0;
				for (int j = 0; j < voucherLst.size(); j++) {
					GLVoucherDTO voucherDTO = (GLVoucherDTO) voucherLst.get(j);
					if (voucherDTO.getVchno() - prevVchno > 1) {
						for (int k = prevVchno + 1; k < voucherDTO.getVchno(); k++) {
							GLVoucherDTO emptyVch = new GLVoucherDTO();
							emptyVch.setAcctsystype(fmAccountSysType.getAcctsystypeid());
							emptyVch.setVchclsid(fmVoucherClsDTO.getVchclsid());
							emptyVch.setTerm(tedmno);
							emptyVch.setAcctyear( getAcctYear());
							emptyVch.setVchno(k);
							result.add(emptyVch);
						}

					}

					prevVchno = voucherDTO.getVchno();
				}

			}

		}

		return result;
	}

	/**
	 * Sorts the list in place by ascending vchno. Collections.sort is stable, so vouchers with
	 * equal numbers keep their order.
	 */
	private void comparatGLVoucher(List voucherLst) {
		Collections.sort(voucherLst, new Comparator() {
			public int compare(Object br1, Object br2) {
				GLVoucherDTO voucher1 = (GLVoucherDTO) br1;
				GLVoucherDTO voucher2 = (GLVoucherDTO) br2;
				int vchno1 = voucher1.getVchno();
				int vchno2 = voucher2.getVchno();

				if (vchno1 > vchno2) {
					return 1;
				} else if (vchno1 == vchno2) {
					return 0;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * Posts a voucher. The day balance is updated with direction 1 before the status changes, so
	 * when the balance update fails (rethrown as 101010), this method has written nothing. After
	 * the stored voucher is saved with status 3, poster and post time, it is backed up and then
	 * transferred.
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO voucherDTO) throws AppException {
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = fmService.findFmAccountSystemTypeByID(voucherDTO
				.getAcctsystype());
		Date gdAcctDt = dateUtil.parseString2Date(voucherDTO.getAcctdate());
		FmTermDTO termDto = fmTermBPO.getTerm(fmAccountSystemTypeDTO.getCurrenttermno());
		// A missing current term throws 61036, with the account system type code passed as the
		// message parameter.
		if (termDto == null) {
			HashMap map = new HashMap();
			map.put("<acctsystype>", fmAccountSystemTypeDTO.getAccsystypecode());
			throw new AppException("61036", map, "");
		}
		// Date.before is strict, so an accounting date equal to the term end date is accepted;
		// only a later date throws 61037.
		if (termDto.getEnddate().before(gdAcctDt)) {
			throw new AppException("61037");
		}

		// From here the stored copy is used, so status and other fields come from storage, not
		// from the argument.
		GLVoucherDTO storageVoucher = theFmVoucherServerDAO
				.findGLVoucher(voucherDTO.getVchid(), fmAccountSystemTypeDTO);
		if (null == storageVoucher) {
			throw new AppException("70016");
		}
		// Only a voucher in status 2 may be posted; any other status throws 70012.
		if (storageVoucher.getStatus() == 2) {
		} else {
			throw new AppException("70012");
		}
		try {
			balanceService.dayBalanceByVoucher(storageVoucher.getAcctsystype(), storageVoucher.getVchid(), storageVoucher
					.getAcctdate(), 1);
		} catch (Exception e) {
			throw new AppException("101010");
		}
		storageVoucher.setStatus(3);
		storageVoucher.setPoster(getCurUserId());
		storageVoucher.setPosttime(getCurrDate());
		theFmVoucherServerDAO.updateGLVoucher(storageVoucher);
		fmVchDAO.backupVoucher(voucherDTO.getVchid());
		fmVchDAO.transferVoucher(fmAccountSystemTypeDTO, storageVoucher);

		return storageVoucher;
	}

	private int getCurUserId() {
		return SecureUtil.getCurrentUser().getUserid();
	}

	/**
	 * Today's date as an eight-digit year-month-day string in the default time zone; the same form
	 * is used for post and create times.
	 */
	public String getCurrDate() {
		SimpleDateFormat simpleSdf = new SimpleDateFormat("yyyyMMdd");
		Calendar sysCal = Calendar.getInstance();
		String strDate = simpleSdf.format(sysCal.getTime());

		return strDate;
	}

	/**
	 * Splits a united voucher. Every source voucher whose NewVchID equals the united id gets back
	 * the records whose vchidsrc matches its own vchid, with vchidsrc reset to 0 and newvchid set
	 * to 0. Then the united voucher is deleted. Records that match no source voucher are handed to
	 * none.
	 */
	public GLVoucherDTO unUniteVoucher(GLVoucherDTO uVoucherDTO) throws AppException {
		FmAccountSystemTypeDTO accountSystemTypeDTO = fmService.findFmAccountSystemTypeByID(uVoucherDTO
				.getAcctsystype());
		GLVoucherDTO drvDbVoucherDTO = theFmVoucherServerDAO.findGLVoucher(uVoucherDTO.getVchid(),
				accountSystemTypeDTO);

		if (null == drvDbVoucherDTO) {
			throw new AppException("70016");
		}
		List voucherList = theFmVoucherServerDAO.findGLVoucher(accountSystemTypeDTO, new StringBuffer().append(
				" NewVchID=").append(uVoucherDTO.getVchid()).toString());
		for (int i = 0; i < voucherList.size(); i++) {
			GLVoucherDTO voucherBo = (GLVoucherDTO) voucherList.get(i);
			List recordList = new ArrayList();
			for (int j = 0; j < drvDbVoucherDTO.getRecords().size(); j++) {
				GLRecordDTO recordBO = (GLRecordDTO) drvDbVoucherDTO.getRecords().get(j);
				if (recordBO.getVchidsrc() == voucherBo.getVchid()) {
					recordList.add(recordBO);
					recordBO.setVchidsrc(0);
				}
			}
			voucherBo.setRecords(recordList);
			voucherBo.setNewvchid(0);
			theFmVoucherServerDAO.updateGLVoucher(voucherBo);
		}
		drvDbVoucherDTO.setRecords(null);
		theFmVoucherServerDAO.deleteGLVoucher(drvDbVoucherDTO);
		return drvDbVoucherDTO;
	}

	/**
	 * Reads from the current table through fmVchDAO and sets status 0, whatever the voucher's
	 * current status.
	 */
	public GLVoucherDTO undoDeliverGLVoucher(GLVoucherDTO voucherDTO) throws AppException {
		GLVoucherDTO storageVoucher = fmVchDAO.findCurrTableGLVoucher(voucherDTO.getVchid());
		storageVoucher.setStatus(0);
		theFmVoucherServerDAO.updateGLVoucher(storageVoucher);
		return storageVoucher;
	}

	/**
	 * Reverses keepAccount in the opposite order: undo the transfer, re-read, require status 3
	 * (else 70013), restore status 2 and clear the poster, undo the backup, and reverse the
	 * balance with direction -1. The transfer undo runs before the existence and status checks.
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO voucherDTO) throws AppException {
		FmAccountSystemTypeDTO fmAcctTypeDto = fmService.findFmAccountSystemTypeByID(voucherDTO.getAcctsystype());
		fmVchDAO.undoTransferVoucher(fmAcctTypeDto, voucherDTO);
		GLVoucherDTO storageVoucher = theFmVoucherServerDAO.findGLVoucher(voucherDTO.getVchid(), fmAcctTypeDto);
		if (null == storageVoucher) {
			throw new AppException("70016");
		}
		if (storageVoucher.getStatus() == 3) {
		} else {
			throw new AppException("70013");
		}
		storageVoucher.setStatus(2);
		storageVoucher.setPoster(0);
		storageVoucher.setPosttime(null);
		theFmVoucherServerDAO.updateGLVoucher(storageVoucher);
		fmVchDAO.undoBackupVoucher(voucherDTO.getVchid());
		// Balance reversal uses the acctdate from the argument, not from the stored voucher.
		balanceService.dayBalanceByVoucher(voucherDTO.getAcctsystype(), voucherDTO.getVchid(), voucherDTO.getAcctdate(),
				-1);
		return storageVoucher;
	}

	/**
	 * A positive vchid edits an existing united voucher. A vchid of 0 creates one, and a voucher
	 * number is taken first when none is set, so the new voucher is created with its number. For
	 * an existing voucher without a number, the last check assigns one after uniteModified has
	 * saved, setting it on the returned DTO and the counter.
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO voucherDTO, List recs) throws AppException {
		if (voucherDTO.getVchid() > 0) {
			uniteModified(voucherDTO, recs);
		}
		if (voucherDTO.getVchid() == 0) {
			if (voucherDTO.getVchno() < 1) {
				dealVchNo(voucherDTO);
			}
			uniteNew(voucherDTO, recs);
		}

		if (voucherDTO.getVchno() < 1) {
			dealVchNo(voucherDTO);
		}
		return voucherDTO;
	}

	/**
	 * Reloads the stored voucher and its records and copies acctdate and appenum from the
	 * argument. Stored and incoming records are then paired, unmatched stored records are split
	 * off, and unmatched incoming records are added.
	 */
	private void uniteModified(GLVoucherDTO gLVoucherDTO, List recs) throws AppException {
		FmAccountSystemTypeDTO accountSystemTypeDTO = fmService.findFmAccountSystemTypeByID(gLVoucherDTO
				.getAcctsystype());
		GLVoucherDTO storageVoucher = theFmVoucherServerDAO.findGLVoucher(gLVoucherDTO.getVchid(),
				accountSystemTypeDTO);
		if (null == storageVoucher) {
			throw new AppException("70016");
		}
		GLVoucherDTO dltVoucherDTO = null;
		GLVoucherDTO addVoucherDTO = null;

		theFmVoucherServerDAO.findGLRecords(storageVoucher);
		List records = storageVoucher.getRecords();
		storageVoucher.setAcctdate(gLVoucherDTO.getAcctdate());
		storageVoucher.setAppenum(gLVoucherDTO.getAppenum());

		// records kept on both sides are matched by source voucher and debit/credit direction
		List newRecs1 = new ArrayList();
		List newRecs2 = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			GLRecordDTO recBO = (GLRecordDTO) records.get(i);
			for (int j = 0; j < recs.size(); j++) {
				GLRecordDTO newRec = (GLRecordDTO) recs.get(j);
				// Pairing uses only the source voucher and debit/credit, not amounts. Example:
				// stored A-debit, A-credit, B-debit against incoming A-debit, C-credit removes
				// A-credit and B-debit and adds C-credit. Every record sharing a pair's key is
				// kept.
				if (recBO.getVchidsrc() == newRec.getVchidsrc() && recBO.getDc() == newRec.getDc()) {
					newRecs1.add(recBO);
					newRecs2.add(newRec);
				}
			}
		}
		// removeAll relies on GLRecordDTO equality; working on copies leaves both input lists
		// unchanged.
		List dltRecs = new ArrayList(records);
		dltRecs.removeAll(newRecs1);
		List addRecs = new ArrayList(recs);
		addRecs.removeAll(newRecs2);
		if (dltRecs != null && !dltRecs.isEmpty()) {
			unUniteRemoved(storageVoucher, dltRecs);
		}
		if (addRecs != null && !addRecs.isEmpty()) {
			uniteAdditional(storageVoucher, addRecs);
		}
		// The header changes are saved here only when nothing was removed or added;
		// uniteAdditional saves the voucher itself.
		if (dltRecs.isEmpty() && addRecs.isEmpty()) {
			theFmVoucherServerDAO.updateGLVoucher(storageVoucher);
		}
	}

	/**
	 * Collects the distinct source vouchers in a HashSet, so duplicates follow GLVoucherDTO
	 * equality. Each record is stamped with its source id and the united voucher's vchid before
	 * the voucher is created. Records are attached and saved after createGLVoucher, and only then
	 * are the sources pointed at the united voucher's id.
	 */
	private void uniteNew(GLVoucherDTO unuvoucherDTO, List recs) {
		StringBuffer vchSrcIds = null;
		GLVoucherDTO voucherBo = null;

		Set voucherSet = new HashSet();
		for (Iterator it = recs.iterator(); it.hasNext();) {
			GLRecordDTO recordBO = (GLRecordDTO) it.next();
			voucherBo = recordBO.getVoucher();
			voucherSet.add(voucherBo);
			recordBO.setVchidsrc(voucherBo.getVchid());
			recordBO.setVchid(unuvoucherDTO.getVchid());
		}

		unuvoucherDTO.setCreater(getCurUserId());
		// Every voucher built by uniting gets vchattr 4.
		unuvoucherDTO.setVchattr(4);
		unuvoucherDTO.setCreatetime(getCurrDate());
		theFmVoucherServerDAO.createGLVoucher(unuvoucherDTO);
		unuvoucherDTO.setRecords(recs);
		unuvoucherDTO.initRecordsForFM();
		theFmVoucherServerDAO.updateGLVoucher(unuvoucherDTO);
		for (Iterator iterator = voucherSet.iterator(); iterator.hasNext();) {
			GLVoucherDTO _srcVch = (GLVoucherDTO) iterator.next();
			_srcVch.setNewvchid(unuvoucherDTO.getVchid());
			theFmVoucherServerDAO.updateGLVoucher(_srcVch);
		}
	}

	/**
	 * Looks up the number counter for type, year, term and class. The lookup flag is 0 when
	 * numbering is not by class, else 1. With no counter row, the parameter itself serves as the
	 * counter, starting at 0.
	 */
	private void dealVchNo(GLVoucherDTO gLVoucherDTO) throws AppException {
		FmAccountSystemTypeDTO accountSystemTypeDTO = fmService.findFmAccountSystemTypeByID(gLVoucherDTO
				.getAcctsystype());
		GLVchNoDTO vchNoParameter = new GLVchNoDTO();
		vchNoParameter.setAcctsystypeid(gLVoucherDTO.getAcctsystype());
		vchNoParameter.setAcctyear(gLVoucherDTO.getAcctyear());
		vchNoParameter.setTerm(gLVoucherDTO.getTerm());
		vchNoParameter.setVchclsid(gLVoucherDTO.getVchclsid());
		vchNoParameter.setCurvchno(0);

		GLVchNoDTO vchNoDto = null;
		if (accountSystemTypeDTO.getVchnobycls() == FmAccountSystemTypeDTO.VCHNOBYCLS_NO) {
			vchNoDto = vchNoDAO.findCurrVchNo(vchNoParameter, 0);
		} else {
			vchNoDto = vchNoDAO.findCurrVchNo(vchNoParameter, 1);
		}
		if (null == vchNoDto) {
			vchNoDto = vchNoParameter;
		}
		int currVchNo = vchNoDto.getCurvchno();
		// A number supplied by the caller must not already be used (70053); the counter is raised
		// only when that number exceeds it, e.g. counter 10 and number 15 gives counter 15.
		if (gLVoucherDTO.getVchno() > 0) {
			if (fmVchDAO.checkDuplicateVchNo(gLVoucherDTO, accountSystemTypeDTO)) {
				throw new AppException("70053");
			}
			if (gLVoucherDTO.getVchno() > currVchNo) {
				vchNoDto.setCurvchno(gLVoucherDTO.getVchno());
				vchNoDAO.updateCurVchNo(vchNoDto);
			}
		} else {
			// Otherwise the next number is the counter plus one, e.g. counter 41 gives vchno 42
			// and stores 42. A counter already at 999999 throws 70054 instead.
			if (currVchNo == 999999) {
				throw new AppException("70054");
			}
			gLVoucherDTO.setVchno(currVchNo + 1);
			vchNoDto.setCurvchno(currVchNo + 1);
			vchNoDAO.updateCurVchNo(vchNoDto);
		}
	}

	/**
	 * Sends removed records back to their source vouchers. Any record without a source throws
	 * 70046 before anything is written. Each loaded source gets its matching records with vchidsrc
	 * reset to 0 and newvchid set to 0, and is saved.
	 */
	private void unUniteRemoved(GLVoucherDTO gLVoucherDTO, List dltRecs) throws AppException {
		StringBuffer vchSrcIds = null;
		GLVoucherDTO voucherBo = null;

		vchSrcIds = new StringBuffer();
		for (Iterator it = dltRecs.iterator(); it.hasNext();) {
			GLRecordDTO recordBO = (GLRecordDTO) it.next();
			if (recordBO.getVchidsrc() == 0) {
				throw new AppException("70046");
			}
			vchSrcIds.append(new StringBuffer().append(",").append(recordBO.getVchidsrc()).toString());
		}

		String vchIds = vchSrcIds.toString();
		// Drops the leading comma, e.g. ",5,8" becomes "5,8"; the caller passes only non-empty
		// lists, so at least one id is present.
		vchIds = vchIds.substring(1, vchIds.length());
		FmAccountSystemTypeDTO accountSystemTypeDTO = fmService.findFmAccountSystemTypeByID(gLVoucherDTO
				.getAcctsystype());
		List voucherList = theFmVoucherServerDAO.findGLVoucher(accountSystemTypeDTO,
				new StringBuffer().append(" vchid in(").append(vchIds).append(")").toString());
		for (int i = 0; i < voucherList.size(); i++) {
			voucherBo = (GLVoucherDTO) voucherList.get(i);
			List voucherRecords = new ArrayList();
			for (int j = 0; j < dltRecs.size(); j++) {
				GLRecordDTO rec = (GLRecordDTO) dltRecs.get(j);
				if (rec.getVchidsrc() == voucherBo.getVchid()) {
					voucherRecords.add(rec);
					rec.setVchidsrc(0);
				}
			}

			voucherBo.setRecords(voucherRecords);
			voucherBo.setNewvchid(0);
			theFmVoucherServerDAO.updateGLVoucher(voucherBo);
		}

		// drop the removed records from the united voucher
		List gls = gLVoucherDTO.getRecords();
		GLRecordDTO rec = null;
		for (Iterator it = gls.iterator(); it.hasNext();) {
			rec = (GLRecordDTO) it.next();
			for (Iterator it2 = dltRecs.iterator(); it2.hasNext();) {
				GLRecordDTO rec2 = (GLRecordDTO) it2.next();
				if (rec.getRecid() == rec2.getRecid()) {
					it.remove();
					break;
				}
			}
		}
		gLVoucherDTO.setRecords(gls);
	}

	/**
	 * Records are stamped with their source voucher id and with the united voucher's term, year
	 * and accounting date, then appended to its record list, which is replaced by a new list when
	 * null or empty. After the voucher is saved, each distinct source voucher is pointed at it and
	 * saved with its records set to null.
	 */
	private void uniteAdditional(GLVoucherDTO addVch, List addRecs) throws AppException {
		StringBuffer vchSrcIds = null;
		GLVoucherDTO voucherBo = null;

		Set voucherSet = new HashSet();
		for (Iterator it = addRecs.iterator(); it.hasNext();) {
			GLRecordDTO recordBO = (GLRecordDTO) it.next();
			voucherBo = recordBO.getVoucher();
			voucherSet.add(voucherBo);
			recordBO.setVchidsrc(voucherBo.getVchid());
			recordBO.setTerm(addVch.getTerm());
			recordBO.setAcctyear(addVch.getAcctyear());
			recordBO.setAcctdate(addVch.getAcctdate());
		}

		List gls = addVch.getRecords();
		if (gls == null || gls.isEmpty()) {
			gls = new ArrayList();
		}
		gls.addAll(addRecs);
		addVch.setRecords(gls);
		theFmVoucherServerDAO.updateGLVoucher(addVch);
		for (Iterator it = voucherSet.iterator(); it.hasNext();) {
			GLVoucherDTO _srcVch = (GLVoucherDTO) it.next();
			_srcVch.setNewvchid(addVch.getVchid());
			_srcVch.setRecords(null);
			theFmVoucherServerDAO.updateGLVoucher(_srcVch);
		}
	}

	public void setBalanceService(IBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	/**
	 * Replaces the shared default, so keepAccount parses dates with the given instance.
	 */
	public void setDateUtil(DateUtil dateUtil) {
		this.dateUtil = dateUtil;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setFmTermBPO(IFmTermService fmTermBPO) {
		this.fmTermBPO = fmTermBPO;
	}

	public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
		this.fmVchDAO = fmVchDAO;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setTheFmVoucherServerDAO(FmVoucherServerDAO theFmVoucherServerDAO) {
		this.theFmVoucherServerDAO = theFmVoucherServerDAO;
	}

	public void setVchNoDAO(IGLVchNoDAO vchNoDAO) {
		this.vchNoDAO = vchNoDAO;
	}

}
