package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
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
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherDataForUIDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherEnum;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherBalanceDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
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
 * <strong>My Eclipse Spring AutoCode</strong>
 * 
 * @generated
 */

public class FmVoucherManageBO {

	private FmAccountBO theFmAccountBO;
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	private IGLService4FM theIGLService4FM;
	private FmCoaMonthBO theCoaMonthBO;
	private IComRuleService theIComRuleService;
	private FmVchUniteRuleBO theFmVchUniteRuleBO;
	private FmVoucherBaseBO theFmVoucherBaseBO;
	private ISystemSetService systemSetBPO;
	private IFmTermService termBPO;
	private IFMVchManaGLDAO fmVchManaGLDAO;
	private IDictionaryService theDicService;
	DateUtil dateUtil = DateUtil.getInstance();
	/*==== public method ====*/
	/**
	 * 凭证平衡检查
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List checkBalance() throws AppException {
		List listReturn = new ArrayList();
		VoucherBalanceDTO vchBalance = null;
		List list = theAccountSystemTypeBO.findAllAccountSystemType();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter
					.next();
			Map hsInfo = theIGLService4FM.checkBalance(element);
			if (hsInfo != null) {
				BigDecimal earningTotal = (BigDecimal) hsInfo.get("debitamt");
				BigDecimal defrayTotal = (BigDecimal) hsInfo.get("creditamt");

				vchBalance = new VoucherBalanceDTO();
				if (earningTotal.compareTo(defrayTotal) == 0) {
					vchBalance.setStrStatus(0);
				} else {
					vchBalance.setStrStatus(1);
				}
				vchBalance.setEarningTotal(earningTotal);
				vchBalance.setDefrayTotal(defrayTotal);
				vchBalance.setAccountsystype(element);
				listReturn.add(vchBalance);
			} else {
				vchBalance = new VoucherBalanceDTO();
				vchBalance.setStrStatus(0);
				vchBalance.setEarningTotal(new BigDecimal(0));
				vchBalance.setDefrayTotal(new BigDecimal(0));
				vchBalance.setAccountsystype(element);
				listReturn.add(vchBalance);
			}

		}

		return listReturn;
	}

	/**
	 * 获取不连续的凭证编号
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List getNoSeriesVchNum() throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		List arrAcctSysType = theAccountSystemTypeBO
				.findAccSysTypeByDataPurview(user.getUserid());
		return getNoSeriesVchNum(arrAcctSysType);
	}

	/**
	 * 查询不连续的凭证
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List findVoucherNoSeries() throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		List arrAcctSysType = theAccountSystemTypeBO
				.findAccSysTypeByDataPurview(user.getUserid());

		if (arrAcctSysType == null || arrAcctSysType.isEmpty()) {
			return null;
		} else {
			List arrVchNoSerial = fmVchManaGLDAO.findVoucherNoSerial(0);
			if (arrVchNoSerial == null || arrVchNoSerial.isEmpty()) {
				return null;
			}
			List arrNoSerial = new ArrayList();
			Iterator it = arrAcctSysType.iterator();
			while (it.hasNext()) {
				FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) it
						.next();
				Iterator ite = arrVchNoSerial.iterator();
				while (ite.hasNext()) {
					NoSeriesVoucherDTO noSerial = (NoSeriesVoucherDTO) ite
							.next();
					if (acctSysType.getAccsystypecode().equalsIgnoreCase(
							noSerial.getAcctsystypecode())) {
						arrNoSerial.add(noSerial);
					}
				}
			}
			return arrNoSerial;
		}
	}

	/**
	 * 查询不连续的凭证,根据帐套和期间查询
	 * @param acctSysTypeId
	 * @param termno
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List findVoucherNoSeries(int acctSysTypeId, int termno)
			throws AppException {
		return fmVchManaGLDAO.findNoSerialVoucher(acctSysTypeId, termno);
	}

	/**
	 * 获取不连续的凭证编号
	 * @param acctsystypes
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List getNoSeriesVchNum(List acctsystypes) throws AppException {
		List listNo = new ArrayList();
		if (acctsystypes == null || acctsystypes.isEmpty()) {
			return null;
		} else {
			for (Iterator iter = acctsystypes.iterator(); iter.hasNext();) {
				FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter
						.next();
				listNo.addAll(setDiscontinuityVouchers(element));
			}
			return listNo;
		}
	}

	/**
	 * 凭证整理
	 * @return boolean
	 * @throws AppException
	 * @generated
	 */
	public boolean regulateFmVoucherNum() throws AppException {
		boolean b = true;
		List list = theAccountSystemTypeBO.findAllAccountSystemType();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			FmAccountSystemTypeDTO element = (FmAccountSystemTypeDTO) iter
					.next();
			theIGLService4FM.arrangeVchNo(element);
		}
		List noSeries = getNoSeriesVchNum(list);
		if (noSeries != null && noSeries.size() > 0)
			b = false;
		return b;
	}

	/**
	 * 重排凭证
	 * @return boolean
	 * @throws AppException
	 * @generated
	 */
	public boolean reSetVoucher() throws AppException {
		fmVchManaGLDAO.reSetVoucherNoSerial();
		return true;
	}

	/**
	 * 重排凭证
	 * @param acctSysTypeId
	 * @param termno
	 * @return boolean
	 * @throws AppException
	 * @generated
	 */
	public boolean reSetVoucher(int acctSysTypeId, int termno)
			throws AppException {
		fmVchManaGLDAO.reSetVoucherNoSerial(acctSysTypeId, termno);
		return true;
	}

	/**
	 * 新增凭证
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return HashMap
	 * @throws AppException
	 * @generated
	 */
	public HashMap createFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs,
			List glRecords) throws AppException {
		glVoucher.setChargeoff(0);

		setMyRecords(glVoucher, glVoucherSubs, glRecords);

		glVoucher.setRecords(glRecords);

		theIGLService4FM.saveGLVoucher(glVoucher);
		// 将session中暂存的SQL语句写入数据库
		fmVchManaGLDAO.flush();
		return findFmVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
	}

	/**
	 * 对凭证进行编辑
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return HashMap
	 * @throws AppException
	 * @generated
	 */
	public HashMap updateFmVoucher(GLVoucherDTO glVoucher,
			List glVoucherSubs, List glRecords) throws AppException {
		setMyRecords(glVoucher, glVoucherSubs, glRecords);
		glVoucher.setRecords(glRecords);
		theIGLService4FM.saveGLVoucher(glVoucher);
		return findFmVoucher(glVoucher.getAcctsystype(), glVoucher.getVchid());
	}

	/**
	 * 对凭证进行删除
	 * @param glVoucher
	 * @return void
	 * @throws AppException
	 * @generated
	 */
	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		theIGLService4FM.deleteGLVoucher(glVoucher);
	}

	/**
	 * 查询所有凭证
	 * @param acctsystppeid
	 * @param conditions
	 * @param pagin
	 * @return Map
	 * @throws AppException
	 * @generated
	 */
	public Map findAllFmVoucher(int acctsystppeid, List conditions,
			PaginationDTO pagin) throws AppException {
		long start = System.currentTimeMillis();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctsystppeid);

		List arr = theIGLService4FM.findGLVoucher4FM(acctSysType, conditions,
				pagin);

		//不把record装入voucher对象
		Iterator it = arr.iterator();
		while (it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO) it.next();
			glVch.getRecords().clear();
		}
		HashMap hm = new HashMap();
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", arr);
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);
		log.info(new StringBuffer("共耗时").append((System.currentTimeMillis() - start) / 1000.0).toString());

		return hm;
	}

	/**
	 * 根据凭证ID查询凭证
	 * @param acctsystppeid
	 * @param vchid
	 * @return HashMap
	 * @throws AppException
	 * @generated
	 */
	public HashMap findFmVoucher(int acctsystppeid, int vchid) throws AppException {
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctsystppeid);
		GLVoucherDTO glVoucher = theIGLService4FM.findGLVoucher(vchid,
				acctSysType);

		if (glVoucher == null) {
			HashMap errhm = new HashMap();
			errhm.put("<vchid>", new StringBuffer(String.valueOf(vchid)).toString());
			throw new AppException("61001", errhm,"");
		}
		HashMap hm = new HashMap();
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				setVoucherSubDTOs(glVoucher));
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVoucher
				.getRecords());

		return hm;
	}

    /**
     * 根据凭证ID查询凭证简化为查询该凭证的所有数据
     * @param acctsystppeid
     * @param vchid
     * @return Map 
     * @throws AppException
     */
    public Map findFmVoucherDataForUI(int acctsystppeid, int vchid) throws AppException {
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
	 * 根据凭据ID查询凭证
	 * @param acctsystppeid
	 * @param vchid
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO findFmVoucherByID(int acctsystppeid, int vchid)
			throws AppException {
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctsystppeid);
		GLVoucherDTO glVoucher = theIGLService4FM.findGLVoucher(vchid,
				acctSysType);
		return glVoucher;
	}

	/**
	 * 对一张凭证进行审核
	 * @param glVoucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO auditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		if (glVoucher.getStatus() == 0) //未审核
		{
			int vchattr = glVoucher.getVchattr();
			if (vchattr != 2 && vchattr != 3) {
				throw new AppException("60014");
			}

			if (vchattr == 2 || vchattr == 3) //已接入
				glVoucher.setStatus(1);
		}

		return theIGLService4FM.audit(glVoucher);
	}

	/**
	 * 对多张凭证进行审核
	 * @param glVouchers
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List auditFmVoucherlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		} else {
			Iterator it = glVouchers.iterator();
			while (it.hasNext()) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
				auditFmVoucher(glVoucher);
			}
			return glVouchers;
		}

	}

	/**
	 * 对一张凭证进行取消审核
	 * @param glVoucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO undoAuditFmVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		int vchattr = glVoucher.getVchattr();
		if (vchattr == 2 || vchattr == 3) //已接入
			glVoucher.setStatus(0);
		return theIGLService4FM.undoAudit(glVoucher);
	}

	/**
	 * 对多张凭证进行取消审核
	 * @param glVouchers
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List undoAuditFmVoucherlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		} else {
			Iterator it = glVouchers.iterator();
			while (it.hasNext()) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
				undoAuditFmVoucher(glVoucher);
			}
			return glVouchers;
		}

	}

	/**
	 * 对一张凭证进行记账
	 * @param glVoucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO keepAccount(GLVoucherDTO glVoucher)
			throws AppException {
		theIGLService4FM.findGLRecords(glVoucher);
		return theIGLService4FM.keepAccount(glVoucher);
	}

	/**
	 * 对多张凭证进行记账
	 * @param glVouchers
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List keepAccountlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		} else {
			Iterator it = glVouchers.iterator();
			while (it.hasNext()) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
				keepAccount(glVoucher);
			}
			return glVouchers;
		}

	}

	/**
	 * 对一张凭证进行取消记账
	 * @param glVoucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO undoKeepAccount(GLVoucherDTO glVoucher)
			throws AppException {
		theIGLService4FM.findGLRecords(glVoucher);
		return theIGLService4FM.undoKeepAccount(glVoucher);
	}

	/**
	 * 对多张凭证进行取消记账
	 * @param glVouchers
	 * @return List
	 * @throws AppException
	 * @generated
	 */
	public List undoKeepAccountlist(List glVouchers) throws AppException {
		if (glVouchers == null || glVouchers.isEmpty()) {
			return new ArrayList();
		} else {
			Iterator it = glVouchers.iterator();
			while (it.hasNext()) {
				GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
				undoKeepAccount(glVoucher);
			}
			return glVouchers;
		}
	}

	/**
	 * 对多张凭证进行归一检查
	 * @param glVoucherlist
	 * @return Map
	 * @throws AppException
	 * @generated
	 */
	public Map uniteVoucherCheck(List glVoucherlist) throws AppException {
		if (glVoucherlist == null || glVoucherlist.size() == 0)
			return null;
		List glRecords = new ArrayList();
		for (Iterator it = glVoucherlist.iterator(); it.hasNext();) {
			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();

			int vchid = glVoucher.getVchid();

			int newvchid = glVoucher.getNewvchid();
			if (newvchid > 0) //样表重新挂接
				vchid = newvchid;

			FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
					.find(glVoucher.getAcctsystype());
			GLVoucherDTO oldGLVoucher = theIGLService4FM.findGLVoucher(
					vchid, acctSysType);

			List tmpGLRecords = oldGLVoucher.getRecords();
			List arrD = new ArrayList();
			List arrC = new ArrayList();
			for (Iterator iter = tmpGLRecords.iterator(); iter.hasNext();) {
				GLRecordDTO element = (GLRecordDTO) iter.next();
				if (element.getVchidsrc() != glVoucher.getVchid()
						&& newvchid > 0) {
				} else {
					if (element.getDc() == 1)
						arrD.add(element);
					else
						arrC.add(element);
					glRecords.add(element);
				}
			}
			int vchclsid = glVoucher.getVchclsid();

			FmVchUniteRuleDTO vchunite = theFmVchUniteRuleBO
					.findCurrentVchUniteRule(vchclsid);
			Integer ruleid = vchunite == null ? null : vchunite.getRuleid();
			if (ruleid != null && ruleid.intValue() > 0) {
				List result = (List) theIComRuleService.doUnite(ruleid.intValue(),
						arrD, GLRecordDTO.class, "t_glrecord");
				if (result != null && result.size() > 0) {
					List resultList = (List) result.get(1);
					if (resultList.size() > 1) {
						throw new AppException("60505");
					}
				}
				result = (List) theIComRuleService.doUnite(ruleid.intValue(), arrC,
						GLRecordDTO.class, "t_glrecord");
				if (result != null && result.size() > 0) {
					List resultList = (List) result.get(1);
					if (resultList.size() > 1) {
						throw new AppException("60505");
					}
				}
			}
		}
		List voucherSubs = new ArrayList();
		voucherSubs.addAll(conVoucherSub(glRecords));
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", voucherSubs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glRecords);
		return hm;
	}

	/**
	 * 对多张凭证进行归一
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glrecordlist
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO uniteVoucher(GLVoucherDTO glVoucher,
			List glVoucherSubs, List glrecordlist) throws AppException {
		if (glVoucherSubs == null || glVoucherSubs.isEmpty())
			return null;
		if (glrecordlist == null || glrecordlist.isEmpty())
			return null;
		if (glVoucher != null && glVoucher.getVchclsid() == 0)
			throw new AppException("61002");
		List vchlist = new ArrayList();
		List arr = new ArrayList();
		for (Iterator iter = glrecordlist.iterator(); iter.hasNext();) {
			GLRecordDTO element = (GLRecordDTO) iter.next();
			VoucherSubDTO vchsub = getVchSubByAcctSeq(glVoucherSubs, element
					.getAcctseq());
			element.setAccount(vchsub.getAcctid());
			element.setRemark(vchsub.getRemark());
			if (!arr.contains(new Integer(element.getVchid()))) {

				FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
						.find(element.getAcctsystype());
				vchlist.addAll(theIGLService4FM.findGLVoucher(acctSysType,
						new StringBuffer("{a}.vchid=").append(element.getVchid())
								.toString()));

			}
			arr.add(new Integer(element.getVchid()));
		}
		for (Iterator iter = vchlist.iterator(); iter.hasNext();) {
			GLVoucherDTO voucher = (GLVoucherDTO) iter.next();
			List reclist = new ArrayList();
			for (int i = 0; i < glrecordlist.size(); i++) {
				GLRecordDTO element = (GLRecordDTO) glrecordlist.get(i);
				if (element.getVchid() == voucher.getVchid())
					reclist.add(element);
			}
			voucher.setRecords(reclist);
		}

		return theIGLService4FM.uniteVoucher(glVoucher, glrecordlist);
	}

	/**
	 * 去掉凭证已归一的标记
	 * @param glVoucher
	 * @return GLVoucherDTO
	 * @throws AppException
	 * @generated
	 */
	public GLVoucherDTO unUniteVoucher(GLVoucherDTO glVoucher)
			throws AppException {
		return theIGLService4FM.unUniteVoucher(glVoucher);
	}

	public void batUniteVoucher() throws AppException {
		List voucherlist = theIGLService4FM.findNoUniteVouchers();
		for (int i = 0; i < voucherlist.size(); i++) {
			batUniteVoucher((List) voucherlist.get(i));
		}
	}

	private void batUniteVoucher(List vchlist) throws AppException {

		int vchclsid = ((GLVoucherDTO) vchlist.get(0)).getVchclsid();
		FmVchUniteRuleDTO vchunite = theFmVchUniteRuleBO
				.findCurrentVchUniteRule(vchclsid);
		if (vchunite == null)
			return;

		List arrD = new ArrayList();
		List arrC = new ArrayList();

		for (int i = 0; i < vchlist.size(); i++) {
			GLVoucherDTO voucher = (GLVoucherDTO) vchlist.get(i);
			for (int j = 0; j < voucher.getRecords().size(); j++) {
				GLRecordDTO record = (GLRecordDTO) voucher.getRecords().get(
						j);
				if (record.getDc() == 1)
					arrD.add(record);
				else
					arrC.add(record);
			}
		}

		Integer ruleid = vchunite.getRuleid();
		if (ruleid != null && ruleid.intValue() > 0) {
			List result = (List) theIComRuleService.doUnite(ruleid.intValue(), arrD,
					GLRecordDTO.class, "t_glrecord");
			List groupArrD = (List) result.get(1);

			result = (List) theIComRuleService.doUnite(ruleid.intValue(), arrC,
					GLRecordDTO.class, "t_glrecord");
			List groupArrC = (List) result.get(1);

			for (int i = 0; i < groupArrD.size(); i++) {
				//分组
				List groupD = getHmValues((HashMap) groupArrD.get(i));
				for (int j = 0; j < groupArrC.size(); j++) {
					List groupC = getHmValues((HashMap) groupArrC.get(j));
					List vchGroup = getIntersection(groupD, groupC);

					if (vchGroup.size() <= 0)
						continue;
					GLVoucherDTO glVoucher = new GLVoucherDTO();
					theIGLService4FM.uniteVoucher(glVoucher, vchGroup);
				}
			}

		}
	}

	private List getHmValues(HashMap hm) {
		List arr = new ArrayList();
		Set myset = hm.keySet();
		for (Iterator iter = myset.iterator(); iter.hasNext();) {
			List element = (List) iter.next();
			List mylist = (List) hm.get(element);
			arr.addAll(mylist);
		}
		return arr;
	}

	private List getIntersection(List list1, List list2) {
		ArrayList arrRet = new ArrayList();

		for (int i = 0; i < list1.size(); i++) {
			GLRecordDTO obj1 = (GLRecordDTO) list1.get(i);
			for (int j = 0; j < list2.size(); j++) {
				GLRecordDTO obj2 = (GLRecordDTO) list2.get(j);
				if (obj1.getVoucher().getVchid() == obj2.getVoucher()
						.getVchid()) {
					arrRet.add(obj1.getVoucher());
					break;
				}
			}
		}
		return arrRet;
	}

	private VoucherSubDTO getVchSubByAcctSeq(List glVoucherSubs, int acctseq) {
		for (Iterator iter = glVoucherSubs.iterator(); iter.hasNext();) {
			VoucherSubDTO element = (VoucherSubDTO) iter.next();
			if (element.getAcctseq() == acctseq)
				return element;
		}
		return null;
	}

	private Map queryVoucherList(int acctsystppeid, String sfilter)
			throws AppException {
		Map hm = theIGLService4FM.findVoucherAndVchSub(acctsystppeid, sfilter);
		Map myhm = new HashMap();
		myhm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO", hm
				.get("vchlist"));
		myhm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", hm
				.get("recordlist"));
		return myhm;
	}

	/**
	 * 查询凭证列表
	 * @param acctsystppeid
	 * @param conditions
	 * @return Map
	 * @throws AppException
	 * @generated
	 */
	public Map queryVoucherList(int acctsystppeid, List conditions)
			throws AppException {
		String sfilter = SQLUtil.Collction2SQL(conditions);
		return queryVoucherList(acctsystppeid, sfilter);
	}

	public Map findFmVoucherByFilter(int acctSysTypeId, List sqlDTOs,
			PaginationDTO paginationDTO) {
		return null;
	}

	private List conVoucherSub(List glrecords) {
		ArrayList arrSub = new ArrayList();
		ArrayList arrAcctseq = new ArrayList();
		int acctseq = 1;

		Collections.sort(glrecords, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (((GLRecordDTO) o1).getDc() > ((GLRecordDTO) o2).getDc())
					return -1;
				else if (((GLRecordDTO) o1).getDc() < ((GLRecordDTO) o2).getDc())
					return 1;
				else
					return 0;
			}
		});
		for (int i = 0; i < glrecords.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) glrecords.get(i);
			if (!arrAcctseq.contains(new Integer(objRec.getAccount()
					* objRec.getDc()))) {
				VoucherSubDTO objVchSub = new VoucherSubDTO();
				objVchSub.setVchid(objRec.getVchid());
				objVchSub.setAcctseq(acctseq++);
				objVchSub.setAcctid(objRec.getAccount());
				objVchSub.setDcflag(objRec.getDc());
				setVchSubAmt(objVchSub, glrecords, 1);
				objVchSub.setRemark(objRec.getRemark());
				arrSub.add(objVchSub);

				arrAcctseq.add(new Integer(objRec.getAccount()
						* objRec.getDc()));
			}
		}
		return arrSub;
	}

	private void setMyRecords(GLVoucherDTO glVoucher, List glVoucherSubs,
			List glRecords) throws AppException {
		
		SystemSetDTO systemset = systemSetBPO.findSystemSetByCode("acctyear");
		int acctyear=Integer.parseInt(systemset.getParamdata());
		glVoucher.setAcctyear(acctyear);

		
		for (int j = 0; j < glVoucherSubs.size(); j++) {
			VoucherSubDTO vchsub = (VoucherSubDTO) glVoucherSubs.get(j);

			FmAccountDTO objAcct = theFmAccountBO.findAccountByID(vchsub
					.getAcctid());

			FmCurrencyDTO fmCurrency = null;
			if (objAcct.getFmcurrency() != null)
				fmCurrency = theFmAccountBO.findCurrency(objAcct
						.getFmcurrency().getCyid());

			if (!isAcctHaveElement(objAcct)
					&& (fmCurrency == null || fmCurrency.getIsstandard() == 1)) //如果科目没有核算要素，则根据科目币别生成凭证的默认分录
			{
				fmCurrency = theFmAccountBO.findDefaultCurr(1); //默认币别
				FmExRateDTO rateDTO = theFmAccountBO.findRateByCyid(
						fmCurrency.getCyid(), glVoucher.getTerm()); //在汇率表中首先搜索，如果没有按1设（本位币）
				BigDecimal rate = null;
				if (rateDTO == null) {
					rate = new BigDecimal(1);

				} else {
					rate = rateDTO.getBrate();
				}
				GLRecordDTO obj = new GLRecordDTO();
				obj.setDigest(vchsub.getRemark());
				obj.setAcctseq(vchsub.getAcctseq());
				obj.setAcctseqsub(vchsub.getAcctseq());
				obj.setCurrency(fmCurrency.getCyid());
				if (vchsub.getDcflag() == 1) //借方
					obj.setCyamt(vchsub.getDebitamt());
				else
					obj.setCyamt(vchsub.getCreditamt());

				obj.setRate(rate);
				obj.setAmt(obj.getCyamt().multiply(obj.getRate()));
				glRecords.add(obj);
			}
			for (int i = 0; i < glRecords.size(); i++) {
				GLRecordDTO objRec = (GLRecordDTO) glRecords.get(i);
				objRec.setVoucher(glVoucher);
				objRec.setRate(new BigDecimal(objRec.getRatestr()));
				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					objRec.setAcctsystype(glVoucher.getAcctsystype());
					objRec.setDc(vchsub.getDcflag());
					objRec.setRemark(vchsub.getRemark());
					objRec.setAccount(vchsub.getAcctid());
					objRec.setTerm(glVoucher.getTerm());
					objRec.setAcctyear(glVoucher.getAcctyear());
					objRec.setAcctdate(glVoucher.getAcctdate());
				}
			}
		}

	}

	private boolean isAcctHaveElement(FmAccountDTO objAcct) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(objAcct.getElementset()))
			return false;
		else
			return true;
	}

	private List setDiscontinuityVouchers(FmAccountSystemTypeDTO acctSysType)
			throws AppException {
		List discontinuityVouchers = new ArrayList();
		int endtermno = acctSysType.getEndtermno();
		for (int termno = 0; termno < endtermno; termno++) {
			List reVouchers = theIGLService4FM.getNoSeriesVchNo(
					acctSysType, termno);
			if (reVouchers != null && !(reVouchers.isEmpty())) {
				getNoSeriDTO(acctSysType, discontinuityVouchers, termno,
						reVouchers);
			}
		}
		return discontinuityVouchers;
	}

	private void getNoSeriDTO(FmAccountSystemTypeDTO acctSysType,
			List discontinuityVouchers, int termno, List arrGLVoucher)
			throws AppException {
		for (Iterator ite = arrGLVoucher.iterator(); ite.hasNext();) {
			GLVoucherDTO glVouc = (GLVoucherDTO) ite.next();
			NoSeriesVoucherDTO noserdto = new NoSeriesVoucherDTO();
			noserdto.setVchno(glVouc.getVchno());
			noserdto.setAcctsystypecode(acctSysType.getAccsystypecode());
			noserdto.setAcctsystypename(acctSysType.getAccsystypespec());
			FmVoucherClsDTO vchcls = theFmVoucherBaseBO
					.findVoucherClsByID(glVouc.getVchclsid());
			noserdto.setVchclscode(vchcls.getVchclscode());
			noserdto.setVchclsname(vchcls.getVchclsname());
			noserdto.setType(termno);
			//增加期间号
			FmTermDTO term = findTerm(termno);
			if (term != null) {
				noserdto.setTermname(term.getTermspec());
			}
			discontinuityVouchers.add(noserdto);
		}
	}

	//查询期间号
	private FmTermDTO findTerm(int termno) throws AppException {
		return termBPO.getTerm(termno);
	}

	/**
	 * 根据帐套、凭证类别、年度、期间查询同一凭证类别、年度、期间号最大的凭证号（只找前端未审核或审核未记账未上传后台的凭证以及已归档的凭证）
	 * @param acctsystypeid
	 * @param termno
	 * @param vchclsid
	 * @return int
	 * @throws AppException
	 * @generated
	 */
	public int findFmVoucherMaxVchno(int acctsystypeid, int termno,
			int vchclsid) throws AppException {
		int vchno = 0;
		StringBuffer sql = new StringBuffer(50);
		sql.append("select max(a.vchno) as num from t_glvoucher a");
		sql.append(" where a.newvchid = 0");
		sql.append(" and  a.vchattr < 4"); //找前端未审核或审核未记账未上传后台的凭证以及已归档的凭证,vchattr>=4的是后台凭证
		sql.append(new StringBuffer(" and a.acctsystype=").append(acctsystypeid).toString());
		sql.append(new StringBuffer(" and a.vchclsid=").append(vchclsid).toString());
		sql.append(new StringBuffer(" and a.term=").append(termno).toString());

		List arrMaxVchNo = fmVchManaGLDAO.executeQuery(sql
				.toString(), null);
		for (Iterator ite = arrMaxVchNo.iterator(); ite.hasNext();) {
			HashMap hmVchNo = (HashMap) ite.next();
			String strVchNo = (String) hmVchNo.get("num");
			if (strVchNo != null)
				vchno = Integer.parseInt(strVchNo);
		}
		return vchno;
	}

	/**
	 * 查询出审核顺序
	 * @return SystemSetDTO
	 * @generated
	 */
	public SystemSetDTO getSystemSetByParamcode() {
		return systemSetBPO.findSystemSetByCode("gl_auditor");
	}

	public Map findGlVoucher(int acctsystppeid, List conditions)
			throws AppException {
		String sfilter = buildQuery(conditions);

		Map hm = theIGLService4FM.findVoucherAndVchSub(acctsystppeid, sfilter);
		StringBuffer query = new StringBuffer(200);
		query.append("SELECT * FROM t_glvoucher t WHERE EXISTS (");
		query.append("SELECT a.* FROM t_glvoucher a,t_glrecord b WHERE ");
		query.append(" (a.vchid=b.vchid OR a.vchid=b.vchidsrc)");
		query.append(" AND t.vchid=a.vchid");
		if (!"".equals(sfilter)) {
			query.append(new StringBuffer(" AND ").append(sfilter).toString());
		}
		query.append(")");

		List arrGLVoucher = fmVchManaGLDAO.executeQuery(query.toString(),
				null);
		List arrFmVoucher = new ArrayList();
		for (Iterator ite = arrGLVoucher.iterator(); ite.hasNext();) {
			HashMap hmGLVouc = (HashMap) ite.next();
			GLVoucherDTO glvouc = (GLVoucherDTO) DTOUtil.HashMap2Object(hmGLVouc,
					GLVoucherDTO.class);
			arrFmVoucher.add(glvouc);
		}

		Map hmFmVoucher = new HashMap();
		hmFmVoucher.put(
				"gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO",
				hm.get("vchlist"));
		hmFmVoucher.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO",
				arrFmVoucher);
		hmFmVoucher.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", hm
				.get("recordlist"));
		return hmFmVoucher;
	}

	public GLVoucherDTO deliverFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		validateFmAcctElement(glVoucher);
		return theIGLService4FM.deliverGLVoucher(glVoucher);
	}

	public GLVoucherDTO undoDeliverFmVoucher(GLVoucherDTO glvouc) throws AppException {
		return theIGLService4FM.undoDeliverGLVoucher(glvouc);
	}

	public List deliverFmVoucherList(List glvouchers) throws AppException {
		List arrFmVoucher = new ArrayList();
		for (Iterator ite = glvouchers.iterator(); ite.hasNext();) {
			GLVoucherDTO glvouc = (GLVoucherDTO) ite.next();
			deliverFmVoucher(glvouc);
			arrFmVoucher.add(glvouc);
		}
		return arrFmVoucher;
	}

	public List undoDeliverFmVoucherList(List glvouchers) throws AppException {
		List arrFmVoucher = new ArrayList();
		for (Iterator ite = glvouchers.iterator(); ite.hasNext();) {
			GLVoucherDTO glvouc = (GLVoucherDTO) ite.next();
			undoDeliverFmVoucher(glvouc);
			arrFmVoucher.add(glvouc);
		}
		return arrFmVoucher;
	}

	private String buildQuery(List sqlDTOs) throws AppException {
		if (sqlDTOs == null || sqlDTOs.isEmpty()) {
			return "";
		} else {
			List columnNames = this.fmVchManaGLDAO.findSameColumnNameByTableName(FmVoucherEnum.GLRECORD_TABLECODE, FmVoucherEnum.GLVOUCHER_TABLECODE);
			Iterator it = sqlDTOs.iterator();
			while (it.hasNext()) {
				SQLDTO sqlDTO = (SQLDTO) it.next();
				String item = sqlDTO.getItem();
				String operate = sqlDTO.getOperator();
				if (columnNames.contains(item.toUpperCase())) {
					sqlDTO.setItem(new StringBuffer("A.").append(item).toString());
				}
				if (!"".equalsIgnoreCase(operate) && operate.equals("＝")) {
					sqlDTO.setOperator("=");
				}
				if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {
					String dateTime = this.dateUtil.parseDate(sqlDTO.getMinvalue().toString());
					sqlDTO.setMinvalue(dateTime);
					sqlDTO.setDatatype("S");
				}
			}
			String query = SQLUtil.Collction2SQL(sqlDTOs);
			log.info(new StringBuffer("query=").append(query).toString());
			return query;
		}

	}

	private List setVoucherSubDTOs(GLVoucherDTO glVoucher) {
		List arrRec = glVoucher.getRecords();
		ArrayList arrSub = new ArrayList();
		ArrayList arrAcctseq = new ArrayList();
		for (int i = 0; i < arrRec.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) arrRec.get(i);
			if (!arrAcctseq.contains(new Integer(objRec.getAcctseq()))) {
				VoucherSubDTO objVchSub = new VoucherSubDTO();
				objVchSub.setVchid(glVoucher.getVchid());
				objVchSub.setAcctseq(objRec.getAcctseq());
				objVchSub.setAcctid(objRec.getAccount());
				objVchSub.setDcflag(objRec.getDc());
				setVchSubAmt(objVchSub, arrRec, 0);
				objVchSub.setRemark(objRec.getRemark());
				arrSub.add(objVchSub);

				arrAcctseq.add(new Integer(objRec.getAcctseq()));
			}
		}
		return arrSub;
	}

	private void setVchSubAmt(VoucherSubDTO vchsub, List recs, int flag) {
		BigDecimal amt = new BigDecimal(0);
		for (int i = 0; i < recs.size(); i++) {
			GLRecordDTO objRec = (GLRecordDTO) recs.get(i);
			if (flag == 0) //按acctseq填金额
			{
				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					amt = amt.add(objRec.getAmt());
				}
			} else {
				if (objRec.getAccount() * objRec.getDc() == vchsub.getAcctid()
						* vchsub.getDcflag()) {
					amt = amt.add(objRec.getAmt());
					objRec.setAcctseq(vchsub.getAcctseq());
				}
			}
		}

		if (vchsub.getDcflag() == 1)
			vchsub.setDebitamt(amt);
		else
			vchsub.setCreditamt(amt);
	}

	/**
	 * 校验凭证分录的科目核算要素
	 * @param glVoucher
	 * @throws AppException 
	 */
	private void validateFmAcctElement(GLVoucherDTO glVoucher) throws AppException {
		if (glVoucher.getVchattr() == 5) {
			long start = System.currentTimeMillis();
			theIGLService4FM.findGLRecords(glVoucher);
			//科目核算要素校验
			List glRecordDTOs = glVoucher.getRecords();
			List columnDTOs = findGLColumnDTOs(FmVoucherEnum.GLRECORD_TABLECODE);
			List fmAccountDTOs = findFmAccountDTOs(glVoucher.getAcctsystype());
			if (ValidateFmVoucherUtil.isNullOrEmpty(glRecordDTOs)) {
				return;
			}
			
			for (Iterator it = glRecordDTOs.iterator(); it.hasNext();) {
				GLRecordDTO glRec = (GLRecordDTO)it.next();
				for (Iterator ite = fmAccountDTOs.iterator(); ite.hasNext();) {
					FmAccountDTO fmAccount = (FmAccountDTO)ite.next();
					if (glRec.getAccount() == fmAccount.getAcctid()) {
						Set fmAcctElementSet = fmAccount.getElementset();
						if (ValidateFmVoucherUtil.isNullOrEmpty(fmAcctElementSet)) {
							continue;
						} 						
						for (Iterator iter = fmAcctElementSet.iterator(); iter.hasNext();) {
							FmAcctElementDTO fmAcctElement = (FmAcctElementDTO)iter.next();
							String columnName = fmAcctElement.getElementcode();
							for (Iterator iterator = columnDTOs.iterator();iterator.hasNext();) {
								ColumnDTO column = (ColumnDTO)iterator.next();
								String columncode = column.getColumncode();
								if (columncode.equalsIgnoreCase(columnName)) {
									int flowNo = findFlowNoByColumn(glRec,columncode);
									CommonElementDTO commonElementDTO = this.theDicService.findElementInfo(column.getSourceelement(),flowNo);
									if (commonElementDTO == null) {
										throw new AppException("0", new StringBuffer("科目要素:").append(column.getName()).append("未核算或是对应的值在数据库中未定义！").toString(),"");
									}
								}
							}
						}
					}
				}
			}
			log.info(new StringBuffer("科目核算要素:").append((System.currentTimeMillis()-start)/1000.0).append("秒").toString());
		}
	}
	
	/**
	 * 查询指定表的所有column
	 * @return
	 * @throws AppException 
	 */
	private List findGLColumnDTOs(String tableCode) throws AppException {
		return this.theDicService.findColumnByTableCode(tableCode);
	}

	/**
	 * 查询帐套下的所有科目
	 * @return
	 */
	private List findFmAccountDTOs(int acctSysTypeId) {
		return this.theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeId);
	}

	/**
	 * 根据GLRecord表的column值查找对应的flow
	 * @param obj
	 * @param property
	 * @return
	 */
	private int findFlowNoByColumn(Object obj, String property) {
		int flowNo = 0;
		try {
			String propertyValue = BeanUtils.getProperty(obj, property.toLowerCase());
			flowNo = Integer.parseInt(propertyValue);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return flowNo;
	}

	/*==== access method for association ====*/

	/**
	 * Getter method for association.
	 * @return FmAccountBO
	 * @generated
	 */
	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	/**
	 * Setter method for association.
	 * @param theFmAccountBO
	 * @generated
	 */
	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	/**
	 * Getter method for association.
	 * @return FmAccountSystemTypeBO
	 * @generated
	 */
	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	/**
	 * Setter method for association.
	 * @param theAccountSystemTypeBO
	 * @generated
	 */
	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	/**
	 * Getter method for association.
	 * @return IGLService4FM
	 * @generated
	 */
	public IGLService4FM getTheIGLService4FM() {
		return theIGLService4FM;
	}

	/**
	 * Setter method for association.
	 * @param theIGLService4FM
	 * @generated
	 */
	public void setTheIGLService4FM(IGLService4FM theIGLService4FM) {
		this.theIGLService4FM = theIGLService4FM;
	}

	/**
	 * Getter method for association.
	 * @return FmCoaMonthBO
	 * @generated
	 */
	public FmCoaMonthBO getTheCoaMonthBO() {
		return theCoaMonthBO;
	}

	/**
	 * Setter method for association.
	 * @param theCoaMonthBO
	 * @generated
	 */
	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
		this.theCoaMonthBO = theCoaMonthBO;
	}

	/**
	 * Getter method for association.
	 * @return FmVoucherBaseBO
	 * @generated
	 */
	public FmVoucherBaseBO getTheFmVoucherBaseBO() {
		return theFmVoucherBaseBO;
	}

	/**
	 * Setter method for association.
	 * @param theFmVoucherBaseBO
	 * @generated
	 */
	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	/**
	 * Getter method for association.
	 * @return IComRuleService
	 * @generated
	 */
	public IComRuleService getTheIComRuleService() {
		return theIComRuleService;
	}

	/**
	 * Setter method for association.
	 * @param theIComRuleService
	 * @generated
	 */
	public void setTheIComRuleService(IComRuleService theIComRuleService) {
		this.theIComRuleService = theIComRuleService;
	}

	/**
	 * Getter method for association.
	 * @return FmVchUniteRuleBO
	 * @generated
	 */
	public FmVchUniteRuleBO getTheFmVchUniteRuleBO() {
		return theFmVchUniteRuleBO;
	}

	/**
	 * Setter method for association.
	 * @param theFmVchUniteRuleBO
	 * @generated
	 */
	public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO) {
		this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
	}

	private static Logger log = Logger
			.getLogger(FmVoucherManageBO.class.getName());

	public void setSystemSetBPO(ISystemSetService systemSetBPO) {
		this.systemSetBPO = systemSetBPO;
	}

	public void setTermBPO(IFmTermService termBPO) {
		this.termBPO = termBPO;
	}

	public void setFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO) {
		this.fmVchManaGLDAO = fmVchManaGLDAO;
	}

	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}
}
