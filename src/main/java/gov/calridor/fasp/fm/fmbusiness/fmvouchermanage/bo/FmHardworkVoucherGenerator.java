/*
 * Turns a voucher template into an unsaved general ledger voucher for display, together with its
 * records and sorted voucher sub rows. generatorTemplate first builds the header from the
 * template's account set type. It then expands each template entry into one or more zero-amount or
 * template-amount records and has the voucher manage BO assign their sequence numbers. Only after
 * that does it derive and sort the sub rows from the filled voucher. Every lookup, numbering step
 * and save is delegated to three collaborators that must be injected through the setters before
 * any call, and saving happens only in createGLVoucher.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 *模板化分录解析及凭证生成工具BOImpl
 */
public class FmHardworkVoucherGenerator {
	/**
	 * Shared collaborator used for the account set type lookup, sequence numbering, sub-row
	 * derivation, sorting and saving.
	 */
	private FmVoucherManageBO theFmVoucherManageBO;
	private FmVoucherTemplateBO theVoucherTemplateBO;
	/**
	 * Resolves an account to the base account id that each record stores in element20.
	 */
	private FmAccountBO theFmAccountBO;

	/**
	 * 模板解析
	 */
	@SuppressWarnings("unchecked")
	public Map generatorTemplate(FmVoucherTemplateDTO theVoucherTemplate,
			int term) throws AppException {
		// Order matters: makeGLVoucher must build and sequence the records before
		// setVoucherSubDTOs derives sub rows from that voucher.
		GLVoucherDTO mainDTO = makeGLVoucher(theVoucherTemplate, term);
		List subList = setVoucherSubDTOs(mainDTO);
		// Callers read each part back by key: class names for the voucher and records, and a fixed
		// string for the sub rows. The records entry is the list the voucher holds.
		Map map = new HashMap();
		map.put(GLVoucherDTO.class.getName(), mainDTO);
		map.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", subList);
		map.put(GLRecordDTO.class.getName(), mainDTO.getRecords());
		return map;
	}

    /**
	 * 制造凭证主表（展现期）
	 * 
	 * @param voucherTemplateDto
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private GLVoucherDTO makeGLVoucher(FmVoucherTemplateDTO voucherTemplateDto,
			int term) throws AppException {
		// The template's account set type id is both the key for looking up the current accounting
		// year and the voucher's own acctsystype.
		int acctid = voucherTemplateDto.getAcctsystypeid();
		FmAccountSystemTypeDTO fmAccountSystemTypeDTO = findFmAcctSysType(acctid);
		GLVoucherDTO glVoucher = new GLVoucherDTO();
		glVoucher.setVchattr(1);
		glVoucher.setVchclsid(voucherTemplateDto.getVchclsid());
		glVoucher.setAcctsystype(acctid);
		glVoucher.setAcctdate(FmUtil.getCurrAcctDate());
		glVoucher.setAcctyear(fmAccountSystemTypeDTO.getCurracctyear());
		// The voucher type is looked up again on each call, including once per generated record.
		glVoucher.setVchtypeid(findVchTypeid());
		glVoucher.setTerm(term);
		List mainRecords = makeGLRecordList(voucherTemplateDto);
		// Numbering runs once over the combined list, after every template entry has been
		// expanded.
		setRecordAcctSeq(mainRecords);
		glVoucher.setRecords(mainRecords);
		return glVoucher;
	}

	/**
	 * 生成凭证分录主表
	 * 
	 * voucherTemplateDTO中包含一个（展现期）模板分录集合 每条模板分录生成[1:N]条分录
	 */
	private List makeGLRecordList(FmVoucherTemplateDTO voucherTemplateDto)
			throws AppException {
		List recordList = new ArrayList();
		// 1、获取展现期凭证模板的分录集合
		Set fmMouldsubaccts = voucherTemplateDto.getListmouldsubacct();
		// A missing or empty entry set is rejected with an AppException instead of producing a
		// voucher without records.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(fmMouldsubaccts)) {
			int acctsystypeid = voucherTemplateDto.getAcctsystypeid();
			Iterator fmMouldsubacctIt = fmMouldsubaccts.iterator();
			// 2、遍历每条模板分录
			while (fmMouldsubacctIt.hasNext()) {
				FmMouldsubacctDTO fmMouldsubacct = (FmMouldsubacctDTO) fmMouldsubacctIt
						.next();
				// Records follow the entry set's iteration order. For example, one plain entry
				// plus one entry with three common accounts gives four records.
				List subRecordFormMouldsubacct = makeGLRecord(fmMouldsubacct,
						acctsystypeid);
				if (subRecordFormMouldsubacct != null
						&& !subRecordFormMouldsubacct.isEmpty())
					recordList.addAll(subRecordFormMouldsubacct);
			}
		} else {
			// voucherTemplateDTO中没有分录集合,抛出提示
			throw new AppException("0", "模板未设置分录信息！", "");
		}
		return recordList;
	}

	/**
	 * 每条模板分录（展现期）至少包含一条记录 有公共科目时每条公共科目生成一条记录
	 * 
	 * @param fmMouldsubacct
	 * @return
	 * @throws AppException
	 */
	private List makeGLRecord(FmMouldsubacctDTO fmMouldsubacct, int acctsystypeid)
			throws AppException {
		List recordList = new ArrayList();
		BigDecimal zeroBD = new BigDecimal(0);
		String digest = fmMouldsubacct.getRemark();
		// A missing or empty remark becomes "", and that value is used for both remark and digest
		// on plain records.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
			digest = "";
		}
		Set comAcctSubTemplates = fmMouldsubacct.getListcommsubdetai();
		// 模板分录没有公共科目，则模板分录为核算单一科目
		if (ValidateFmVoucherUtil.isNullOrEmpty(comAcctSubTemplates)) {
			// Plain entry: one record on the entry's own account, with amount zero and the entry's
			// debit/credit flag.
			GLRecordDTO glVoucherRecordDTO = new GLRecordDTO();
			int acctid = fmMouldsubacct.getAcctid();
			glVoucherRecordDTO.setAcctsystype(acctsystypeid);
			glVoucherRecordDTO.setAccount(acctid);
			glVoucherRecordDTO.setVchtypeid(findVchTypeid());
			glVoucherRecordDTO.setAmt(zeroBD);
			glVoucherRecordDTO.setDc(fmMouldsubacct.getDcflag());
			glVoucherRecordDTO.setRemark(digest);
			glVoucherRecordDTO.setDigest(digest);
			// A NullPointerException raised by the base-account lookup is reported as a missing
			// account.
			try {
				int accountid = findRootAccountid(acctsystypeid, acctid);
				glVoucherRecordDTO.setElement20(accountid);
			} catch (NullPointerException ex) {
				throw new AppException("0", "科目不存在", "");
			}
			recordList.add(glVoucherRecordDTO);
		}
		// 模板分录公共科目不为空，则模板分录为核算组合科目
		else {
			Iterator comAcctSubTemplateIt = comAcctSubTemplates.iterator();
			// 遍历每条模板分录公共科目
			while (comAcctSubTemplateIt.hasNext()) {
				FmVchtmpRecordDTO comAcctSubTemplate = (FmVchtmpRecordDTO) comAcctSubTemplateIt
						.next();
				GLRecordDTO glVoucherRecordDTO = new GLRecordDTO();
				// Matching properties are copied from the common-account template first, and the
				// explicit setters below override them. Copy failures are only printed, and the
				// record is still added.
				try {
					BeanUtils.copyProperties(glVoucherRecordDTO,
							comAcctSubTemplate);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				glVoucherRecordDTO.setAcctsystype(acctsystypeid);
				int account = comAcctSubTemplate.getAccount();
				glVoucherRecordDTO.setAccount(account);
				try {
					int accountid = findRootAccountid(acctsystypeid, account);
					glVoucherRecordDTO.setElement20(accountid);
				} catch (NullPointerException ex) {
					throw new AppException("0", "科目不存在", "");
				}
				glVoucherRecordDTO.setVchtypeid(findVchTypeid());
				// The amount defaults to zero and is replaced only by a non-negative template
				// amount. For example, 150.00 is kept, while -20 or null leave 0.
				glVoucherRecordDTO.setAmt(zeroBD);
				glVoucherRecordDTO.setDc(fmMouldsubacct.getDcflag());
				BigDecimal comSubAmt = comAcctSubTemplate.getAmt();
				if (comSubAmt != null && comSubAmt.signum() >= 0)
					glVoucherRecordDTO.setAmt(comSubAmt);
				// Here the digest comes from the common account and the remark from the entry,
				// whereas plain records use the remark for both.
				glVoucherRecordDTO.setDigest(comAcctSubTemplate.getDigest());
				glVoucherRecordDTO.setRemark(digest);
				recordList.add(glVoucherRecordDTO);
			}
		}
		return recordList;
	}

	/**
	 * 获取科目的基础数据ID
	 */
	private int findRootAccountid(int acctsystypeid, int acctid) {
		return theFmAccountBO.findBaseAccount(acctsystypeid, acctid);
	}

	/**
	 * 根据账套类型ID找到对应的账套类型
	 */
	private FmAccountSystemTypeDTO findFmAcctSysType(int acctid) {
		return theFmVoucherManageBO.findFmAccountSystemType(acctid);
	}

	/**
	 * 获取类型的基础数据ID
	 */
	private int findVchTypeid() throws AppException {
		return this.theVoucherTemplateBO.findVoucherType(
				"9998").getVchtypeid();
	}

	/**
	 * 为展现期分录集合设置ACCTSEQ字段（每条分录@unique）
	 * @param records
	 * @throws AppException
	 */
	private void setRecordAcctSeq(List records) throws AppException {
		theFmVoucherManageBO.setAcctSeq(records);
	}

	/**
	 * 解析展现期数据凭证至模板分录
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	private List setVoucherSubDTOs(GLVoucherDTO glVoucher) throws AppException {
		// Sub rows are derived from the voucher whose records are already numbered, then sorted by
		// the manage BO.
		List rs = theFmVoucherManageBO.setVoucherSubDTOs(glVoucher);
		return sortVoucherSubs(rs);
	}

	/**
	 * 为模板分录集合排序
	 */
	@SuppressWarnings("unchecked")
	private List sortVoucherSubs(List voucherSubDTOs) {
		return this.theFmVoucherManageBO.sortVoucherSub(voucherSubDTOs);
	}

	/**
	 * Public entry to the same sequence numbering that generation applies to records.
	 */
	public void setAcctSeq(List voucherSubs)
			throws AppException {
		theFmVoucherManageBO.setAcctSeq(voucherSubs);
	}

	/**
	 * 保存凭证（展现期）
	 * @param voucherDto
	 * @return
	 * @throws AppException
	 */
	public GLVoucherDTO createGLVoucher(GLVoucherDTO voucherDto)
			throws AppException {
		// Generation never saves anything; persisting a voucher happens only through this call.
		return theFmVoucherManageBO.saveGLVoucher(voucherDto);
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public void setTheVoucherTemplateBO(
			FmVoucherTemplateBO theVoucherTemplateBO) {
		this.theVoucherTemplateBO = theVoucherTemplateBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

}
