/*
 * Turns general-ledger vouchers, fetched through the GL service for an account-system type, into
 * finance voucher-entry rows. Rows are built either one per entry sequence number or merged by
 * root account and debit/credit direction. Query conditions arrive as SQLDTO lists; the build and
 * make methods rewrite full-width equals signs and date-typed conditions in place before SQLUtil
 * turns them into a filter string. Merging resolves each GL record's root account by walking
 * superid links, wraps it in a GatherVchSubBean, and folds beans that share a root and direction
 * into the first one, counting merged sequence numbers. Results return in HashMaps keyed by the
 * fully qualified class names of the carried types, often with the pagination object.
 * Collaborators are injected through setters and must be set before the methods that use them.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmVoucherEnum;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 *
 * <p>
 * Title:财务会计凭证处理通用业务类
 * </p>
 * <p>
 * Description: 处理财务会计凭证查询、分录合并等公用操作
 * </p>
 *
 */

public class FmVoucherGeneralBusiness {

	/**
	 * Shared date helper. It converts date-typed query conditions to strings and reformats voucher
	 * accounting dates before rows are built.
	 */
	private DateUtil dateUtil = DateUtil.getInstance();

	/**
	 * Logs the generated filters, row counts and elapsed seconds for each query.
	 */
	static Logger log = Logger
			.getLogger(FmVoucherGeneralBusiness.class.getName());

	/**
	 * Used only to list the column names that the gl_record and gl_voucher tables have in common.
	 */
	private IFMVchManaGLDAO theFmVchManaGLDAO;

	private FmAccountBO theFmAccountBO;

	private IGLService4FM theGLService4FM;

	private FmTermBO theFmTermBO;

	private ICaService theCaService;

	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	
	/**
	 * Looks up voucher classes, whose names form the voucher word-number label on each row.
	 */
	private FmVoucherBaseBO theFmVoucherBaseBO;

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO accountSystemTypeBO) {

		theAccountSystemTypeBO = accountSystemTypeBO;
	}

	public void setTheCaService(ICaService caService) {

		theCaService = caService;
	}

	public void setTheFmAccountBO(FmAccountBO fmAccountBO) {

		theFmAccountBO = fmAccountBO;
	}

	public void setTheFmTermBO(FmTermBO fmTermBO) {

		theFmTermBO = fmTermBO;
	}

	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO) {

		theFmVchManaGLDAO = fmVchManaGLDAO;
	}

	public void setTheGLService4FM(IGLService4FM GLService4FM) {

		theGLService4FM = GLService4FM;
	}
	
	public void setTheFmVoucherBaseBO(FmVoucherBaseBO fmVoucherBaseBO) {

		theFmVoucherBaseBO = fmVoucherBaseBO;
	}

	public FmVoucherGeneralBusiness() {
	}

	/******************************************************************************************************************************************
	 * 对gl_record与gl_voucher表中名称相同的列加上"A."前缀，并生成查询条件字符串
	 * 
	 * @param sqlDTOs
	 *            原始的SQLDTO列表
	 * @return 查询条件字符串
	 ******************************************************************************************************************************************/
	public String buildQueryBySameColumn(List sqlDTOs) throws AppException {

		// A null or empty condition list yields an empty filter, and the DAO is never queried.
		if (sqlDTOs == null || sqlDTOs.isEmpty()) {

			return "";
		}

		// The item is upper-cased before the contains check, so the DAO list is expected in upper
		// case. For example, item "vchid" matches "VCHID" and becomes "A.vchid", keeping its
		// original case.
		List columnNames = theFmVchManaGLDAO.findSameColumnNameByTableName(
				FmVoucherEnum.GLRECORD_TABLECODE,
				FmVoucherEnum.GLVOUCHER_TABLECODE);

		for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {

			SQLDTO sqlDTO = (SQLDTO) it.next();
			String item = sqlDTO.getItem();
			String operate = sqlDTO.getOperator();

			if (columnNames.contains(item.toUpperCase())) {

				sqlDTO.setItem(new StringBuffer("A.").append(item).toString());
			}

			// Clients may send the full-width "＝". Only that exact form is rewritten to ASCII "=",
			// and any other operator passes through unchanged.
			if (!"".equalsIgnoreCase(operate) && operate.equals("＝")) {

				sqlDTO.setOperator("=");
			}

			// 将类型为D的（日期型）的SQLDTO转化成字符型
			if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {

				// Only minvalue is converted. Switching the datatype to "S" makes the condition be
				// treated as a string one afterwards. The caller's SQLDTO objects are changed in
				// place.
				String dateTime = dateUtil
						.parseDate(sqlDTO.getMinvalue().toString());
				sqlDTO.setMinvalue(dateTime);
				sqlDTO.setDatatype("S");
			}
		}

		// The list handed to buildQuery is the caller's own list, now mutated.
		return this.buildQuery(sqlDTOs);
	}

	/******************************************************************************************************************************************
	 * 转换日期型条件后生成查询条件字符串
	 * 
	 * @param sqlDTOs
	 * @return 查询条件字符串
	 * @throws AppException
	 *****************************************************************************************************************************************/
	public String buildQuery2ConverDate(List sqlDTOs) throws AppException {

		if (sqlDTOs == null || sqlDTOs.isEmpty()) {

			return "";
		}

		// Applies the same operator and date normalization as buildQueryBySameColumn, without the
		// "A." column prefixing.
		for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {

			SQLDTO sqlDTO = (SQLDTO) it.next();
			String operate = sqlDTO.getOperator();

			if (!"".equalsIgnoreCase(operate) && operate.equals("＝")) {

				sqlDTO.setOperator("=");
			}

			// 将类型为D的（日期型）的SQLDTO转化成字符型
			if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {

				String dateTime = dateUtil
						.parseDate(sqlDTO.getMinvalue().toString());
				sqlDTO.setMinvalue(dateTime);
				sqlDTO.setDatatype("S");
			}
		}

		return this.buildQuery(sqlDTOs);
	}

	/**
	 * 转换操作符和日期型条件，返回转换后的SQLDTO列表
	 * 
	 * @param sqlDTOs
	 * @return 转换后的SQLDTO列表
	 * @throws AppException
	 */
	public List makeSQLDTO(List sqlDTOs) throws AppException {

		// A null or empty input gives an empty list rather than null. The returned list is new,
		// but it holds the same SQLDTO objects, which are modified in place, so input and output
		// share elements.
		List list = new ArrayList();

		if (sqlDTOs == null || sqlDTOs.isEmpty()) {

			return list;
		}

		for (Iterator it = sqlDTOs.iterator(); it.hasNext();) {

			SQLDTO sqlDTO = (SQLDTO) it.next();
			String operate = sqlDTO.getOperator();

			if (!"".equalsIgnoreCase(operate) && operate.equals("＝")) {

				sqlDTO.setOperator("=");
			}

			// 将类型为D的（日期型）的SQLDTO转化成字符型
			if (sqlDTO.getDatatype().equalsIgnoreCase("d")) {

				String dateTime = dateUtil
						.parseDate(sqlDTO.getMinvalue().toString());
				sqlDTO.setMinvalue(dateTime);
				sqlDTO.setDatatype("S");
			}
			list.add(sqlDTO);
		}

		return list;
	}

	/******************************************************************************************************************************************
	 * 根据要求将List型查询条件转换成String型的
	 * 
	 * @param sqlDTOs
	 * @return 查询条件字符串
	 ******************************************************************************************************************************************/
	public String buildQuery(List sqlDTOs) {

		// The conversion itself is done by SQLUtil. The resulting filter is logged at info level
		// before it is returned.
		String sfilter = SQLUtil.Collction2SQL(sqlDTOs);
		log.info(new StringBuffer("客户端过滤条件:").append(sfilter).toString());

		return sfilter;
	}

	/******************************************************************************************************************************************
	 * 根据GLVoucherDTO列表生成VoucherSubDTO列表
	 * 
	 * @param glVoucherDTOs
	 *            GLVoucherDTO列表
	 * @return VoucherSubDTO列表
	 *****************************************************************************************************************************************/
	public List buildVoucherSubDTOs(List glVoucherDTOs) {

		// glVoucherDTOs must not be null, since it is iterated without a check. Entries from all
		// vouchers are concatenated in voucher order.
		List voucherSubDTOs = new ArrayList();

		for (Iterator it = glVoucherDTOs.iterator(); it.hasNext();) {

			GLVoucherDTO glVoucher = (GLVoucherDTO) it.next();
			voucherSubDTOs.addAll(setVoucherSubDTOs(glVoucher));
		}

		return voucherSubDTOs;
	}

	/******************************************************************************************************************************************
	 * 根据GLVoucherDTO生成VoucherSubDTO
	 * 
	 * @param glVoucher
	 * @return VoucherSubDTO列表
	 *****************************************************************************************************************************************/
	public List setVoucherSubDTOs(GLVoucherDTO glVoucher) {

		List arrRec = glVoucher.getRecords(); // Rec子对象集合

		ArrayList arrSub = new ArrayList();
		// Records the sequence numbers already emitted. Each sequence number yields exactly one
		// VoucherSubDTO, taken from its first record; later records with the same number only add
		// to its amount through setVchSubAmt.
		ArrayList arrAcctseq = new ArrayList();

		int acctSysTypeId = glVoucher.getAcctsystype();

		for (int i = 0; i < arrRec.size(); i++) {

			GLRecordDTO objRec = (GLRecordDTO) arrRec.get(i);

			// 如果分录序号尚未保存过,则该分录序号插入流水序号数组中
			if (!arrAcctseq.contains(new Integer(objRec.getAcctseq()))) {

				VoucherSubDTO objVchSub = new VoucherSubDTO();

				objVchSub.setVchid(glVoucher.getVchid()); // 凭证标识号
				objVchSub.setAcctsystype(acctSysTypeId);// 科目类别标识
				objVchSub.setAcctseq(objRec.getAcctseq());// 流水序号

				objVchSub.setAcctid(objRec.getAccount()); // 科目代码
				objVchSub.setDcflag(objRec.getDc()); // 借贷标记
				// With flag 0 the amount is the sum of every record sharing this sequence number.
				// For example, records with sequence 1 and amounts 100 and 50 give one entry of
				// 150, on the side given by the first record's dc.
				setVchSubAmt(objVchSub, arrRec, 0);

				objVchSub.setRemark(objRec.getRemark()); // 分录摘要

				arrSub.add(objVchSub);
				arrAcctseq.add(new Integer(objRec.getAcctseq()));

			}
		}

		return arrSub;

	} // End SetVchSub

	/******************************************************************************************************************************************
	 * 设置凭证间表中借贷方金额
	 * 
	 * @param vchsub
	 * @param recs
	 * @param flag
	 *            如果等于0以流水序号区分 判断 否则以accoutID和dc区分
	 ******************************************************************************************************************************************/
	public void setVchSubAmt(VoucherSubDTO vchsub, List recs, int flag) {

		BigDecimal amt = new BigDecimal(0.00);

		for (int i = 0; i < recs.size(); i++) {

			GLRecordDTO objRec = (GLRecordDTO) recs.get(i);

			// Flag 0 matches records by sequence number alone.
			if (flag == 0) {
				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					amt = amt.add(objRec.getAmt());
				}
			} else { // 合并分录时比较acctseq没有意义,需要根据acctID和dc判断

				// Any other flag matches on the product of account and dc. For example, account 12
				// on debit (dc 1) gives 12 and on credit gives -12, so one account on opposite
				// sides never matches. Matched records also have their acctseq overwritten with
				// this entry's, which changes the caller's records.
				if (objRec.getAccount() * objRec.getDc() == vchsub.getAcctid()
						* vchsub.getDcflag()) {
					amt = amt.add(objRec.getAmt());
					objRec.setAcctseq(vchsub.getAcctseq());
				}
			}
		}

		// Only one side is filled. A dc of 1 sets the debit amount, and every other value,
		// including -1, sets the credit amount.
		if (vchsub.getDcflag() == 1) { // 如果科目的借贷标记为1即借方科目
			vchsub.setDebitamt(amt); // 设置其借方金额
		} else {

			vchsub.setCreditamt(amt); // 反之设置其贷方金额
		}
	}

	/******************************************************************************************************************************************
	 * 根据GLVoucherDTO按流水序号生成VoucherAndVchSubDTO列表
	 * 
	 * @param glVoucher
	 * @return VoucherAndVchSubDTO列表
	 * @throws AppException
	 *****************************************************************************************************************************************/
	public List setVoucherAndVchSubDTOs(GLVoucherDTO glVoucher)
			throws AppException {

		List arrRec = glVoucher.getRecords(); // Rec子对象集合

		ArrayList arrSub = new ArrayList();
		ArrayList arrAcctseq = new ArrayList();

		for (int i = 0; i < arrRec.size(); i++) {

			GLRecordDTO objRec = (GLRecordDTO) arrRec.get(i);

			// 如果分录序号尚未保存过,则该分录序号插入流水序号数组中
			if (!arrAcctseq.contains(new Integer(objRec.getAcctseq()))) {

				// Groups records by sequence number in the same way as setVoucherSubDTOs, but
				// builds the richer VoucherAndVchSubDTO rows.
				VoucherAndVchSubDTO voucherAndVchSub = new VoucherAndVchSubDTO();

				voucherAndVchSub.setVchid(glVoucher.getVchid()); // 凭证标识号
				voucherAndVchSub.setAcctseq(objRec.getAcctseq());// 流水序号

				voucherAndVchSub.setAccount(objRec.getAccount());// 科目标识
				voucherAndVchSub.setDcflag(objRec.getDc()); // 借贷标记
				setVoucherAndVchSubAmt(voucherAndVchSub, arrRec, 0);

				// Copies the voucher header fields onto the row and resolves its display names. An
				// AppException here, for a missing voucher class or account, aborts the whole
				// list.
				this.translatePropertiesName(glVoucher, voucherAndVchSub);
				arrSub.add(voucherAndVchSub);
				arrAcctseq.add(new Integer(objRec.getAcctseq()));

			}
		}

		return arrSub;

	} // End SetVchSub

	/******************************************************************************************************************************************
	 * 设置凭证间表中借贷方金额
	 * 
	 * @param vchsub
	 * @param recs
	 * @param flag
	 *            如果等于0以流水序号区分 判断 否则以accoutID和dc区分
	 ******************************************************************************************************************************************/
	private void setVoucherAndVchSubAmt(VoucherAndVchSubDTO vchsub, List recs,
			int flag) {

		// Works like setVchSubAmt but compares against getAccount instead of getAcctid. Within
		// this class it is called only with flag 0.
		BigDecimal amt = new BigDecimal(0.00);

		for (int i = 0; i < recs.size(); i++) {

			GLRecordDTO objRec = (GLRecordDTO) recs.get(i);

			if (flag == 0) {
				if (objRec.getAcctseq() == vchsub.getAcctseq()) {
					amt = amt.add(objRec.getAmt());
				}
			} else { // 合并分录时比较acctseq没有意义,需要根据acctID和dc判断

				if (objRec.getAccount() * objRec.getDc() == vchsub.getAccount()
						* vchsub.getDcflag()) {

					amt = amt.add(objRec.getAmt());
					objRec.setAcctseq(vchsub.getAcctseq());
				}
			}
		}

		if (vchsub.getDcflag() == 1) { // 如果科目的借贷标记为1即借方科目

			vchsub.setDebitamt(amt); // 设置其借方金额
		} else {

			vchsub.setCreditamt(amt); // 反之设置其贷方金额
		}
	}

	/******************************************************************************************************************************************
	 * 根据账套类别ID+SQLDTO来查询凭证和凭证分录的对应列表
	 * 
	 * @param acctSysTypeId
	 *            账套类别ID
	 * @param conditions
	 *            SQLDTO列表
	 * @return 凭证和凭证分录
	 ******************************************************************************************************************************************/
	public Map findVoucherAndVchSub(int acctSysTypeId, List conditions,
			int newVchId) throws AppException {

		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);
		// Conditions go straight to buildQuery, with no operator or date normalization, and then
		// to the string-filter overload.
		String filter = this.buildQuery(conditions);
		return findVoucherAndVchSub(acctSysType, filter);
	}

	/******************************************************************************************************************************************
	 * 根据账套类别和查询条件获得凭证和凭证分录的对应列表
	 * 
	 * @param acctSysType
	 *            账套类别信息
	 * @param filter
	 *            查询条件
	 * @return 目标凭证和凭证分录的对应列表
	 ******************************************************************************************************************************************/
	public Map findVoucherAndVchSub(FmAccountSystemTypeDTO acctSysType,
			String filter) throws AppException {

		// The fetched vouchers always take the merging path, so the rows are combined by root
		// account and direction.
		List arrGLVoucher = theGLService4FM.findGLVoucher4FM(acctSysType,
				filter);
		return this.makeVoucherAndVchSub(arrGLVoucher);

	}

	/******************************************************************************************************************************************
	 * 根据GLVoucherDTO列表生成未合并的VoucherAndVchSubDTO列表
	 * 
	 * @param arrGLVoucher
	 * @return 凭证和凭证分录
	 * @throws AppException
	 *****************************************************************************************************************************************/
	private Map makeVoucherAndVchSub2(List arrGLVoucher) throws AppException {

		// Builds the unmerged rows. An empty input returns an empty map that carries neither
		// result key, so callers must allow for missing keys.
		if (arrGLVoucher == null || arrGLVoucher.isEmpty()) {

			return new HashMap();
		}

		List arrVoucherAndVchSub = new ArrayList();

		for (Iterator iter = arrGLVoucher.iterator(); iter.hasNext();) {

			GLVoucherDTO glVoucher = (GLVoucherDTO) iter.next();
			// The accounting date is reformatted on the voucher itself before the rows copy it.
			// Both the rows and the returned GLVoucherDTOs therefore carry the reformatted date.
			String acctDate = dateUtil.parseDate2Separator(glVoucher
					.getAcctdate());
			glVoucher.setAcctdate(acctDate);
			List voucherAndSubDTOs = this.setVoucherAndVchSubDTOs(glVoucher);
			arrVoucherAndVchSub.addAll(voucherAndSubDTOs);
			// Records are cleared only after the rows are built, so the returned vouchers come
			// back with empty record lists. The list from getRecords must be mutable.
			glVoucher.getRecords().clear(); // 把明细的内存全部清除掉
		}

		log.info(new StringBuffer("共有").append(arrVoucherAndVchSub.size())
				.append("张凭证分录").toString());

		// Keys are class-name strings, and callers must fetch the results with exactly these
		// strings.
		Map hm = new HashMap();
		// 结果传回,1：凭证及凭证分录,2：原来的凭证
		String voucherAndSubName = "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO";
		hm.put(voucherAndSubName, arrVoucherAndVchSub);
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", arrGLVoucher);

		return hm;
	}

	/**
	 * 根据GLVoucherDTO列表 生成合并分录后的VoucherAndVchSubDTO列表
	 * 
	 * @param arrGLVoucher
	 *            GLVoucherDTO列表
	 * @return 凭证和凭证分录
	 ******************************************************************************************************************************************/
	private Map makeVoucherAndVchSub(List arrGLVoucher) throws AppException {

		// Same flow as makeVoucherAndVchSub2, except that each voucher's entries are merged by
		// root account and direction.
		if (arrGLVoucher == null || arrGLVoucher.isEmpty()) {

			return new HashMap();
		}

		List arrVoucherAndVchSub = new ArrayList();

		for (Iterator iter = arrGLVoucher.iterator(); iter.hasNext();) {

			GLVoucherDTO glVoucher = (GLVoucherDTO) iter.next();
			String acctDate = dateUtil.parseDate2Separator(glVoucher
					.getAcctdate());
			glVoucher.setAcctdate(acctDate);
			List voucherAndSubDTOs = this.setVoucherAndSubDTO(glVoucher);
			arrVoucherAndVchSub.addAll(voucherAndSubDTOs);
			glVoucher.getRecords().clear(); // 把明细的内存全部清除掉
		}

		log.info(new StringBuffer("共有").append(arrVoucherAndVchSub.size())
				.append("张凭证分录").toString());

		Map hm = new HashMap();
		// 结果传回,1：凭证及凭证分录,2：原来的凭证
		String voucherAndSubName = "gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherAndVchSubDTO";
		hm.put(voucherAndSubName, arrVoucherAndVchSub);
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", arrGLVoucher);

		return hm;
	}

	/**
	 * 按根科目和借贷方向合并凭证分录
	 * 
	 * @param glVoucher
	 * @return 合并后的VoucherAndVchSubDTO列表
	 * @throws AppException
	 */
	public List setVoucherAndSubDTO(GLVoucherDTO glVoucher)
			throws AppException {

        List siftedGatherBeanlist = new ArrayList();
		List voucherAndVchSubDTOs = new ArrayList();
		// Holds the sequence numbers already counted. It is shared across every
		// gatherVoucherAndVchSub call for this one voucher, so a number is counted at most once.
		List acctSeqlist = new ArrayList();

		List glReclist = glVoucher.getRecords();

		List newGatherBeanlist = setGatherBeans(glVoucher.getAcctsystype(), glReclist);
		// A voucher without records yields an empty list, and no account lookups are made.
		if (newGatherBeanlist.isEmpty()){
			return siftedGatherBeanlist;
		}
		GatherVchSubBean gatherBean = null;
		// Each record's bean is either folded into an earlier bean with the same root account and
		// dc, or appended as a new merged row.
		for (Iterator it = newGatherBeanlist.iterator(); it.hasNext();) {
			gatherBean = (GatherVchSubBean) it.next();
			gatherVoucherAndVchSub(gatherBean, siftedGatherBeanlist, acctSeqlist);
		}

		for (Iterator ite = siftedGatherBeanlist.iterator(); ite.hasNext();) {
			gatherBean = (GatherVchSubBean) ite.next();
			VoucherAndVchSubDTO voucherAndSub = gatherBean.getVchsub();
			// Names are resolved after merging, so the lookups run once per merged row rather than
			// once per record.
			this.translatePropertiesName(glVoucher, voucherAndSub);
			AcctSeqAmountBean cnt = gatherBean.getCnt();
			// The remark is replaced only when more than one distinct sequence number was folded
			// in; for example, a count of 3 gives "本行汇总了3条分录". Otherwise the first record's remark
			// is kept.
			if (cnt.getAmount() > 1){
				voucherAndSub.setRemark(cnt.toString());
			}
			voucherAndVchSubDTOs.add(voucherAndSub);
		}

		return voucherAndVchSubDTOs;
	}

	/**
	 * 设置凭证分录的凭证字号、科目名称、摘要及制单、审核、记帐人名称
	 * 
	 * @param glVoucher
	 * @param voucherAndVchSub
	 * @throws AppException
	 */
	private void translatePropertiesName(GLVoucherDTO glVoucher,
			VoucherAndVchSubDTO voucherAndVchSub) 
			throws AppException {

		// 与总账GLVoucherDTO之间性质相同属性设置
		this.setVoucherAndVchSub(glVoucher, voucherAndVchSub);

		// 凭证字号由凭证类别名称和凭证号组成，如：记-1
        FmVoucherClsDTO fmVoucherClsDTO = theFmVoucherBaseBO.findVoucherClsByID(glVoucher.getVchclsid());		
		int vchNo = glVoucher.getVchno();

		// A missing voucher class is treated as an error and aborts the current conversion.
		if (fmVoucherClsDTO == null){
			throw new AppException("0", "总账引用凭证类别已被删除，请与管理员联系！", ""); 
		}

		// String.valueOf prints a null class name as the text "null" instead of throwing.
		voucherAndVchSub.setVchnoname(new StringBuffer(String
				.valueOf(fmVoucherClsDTO.getVchclsname())).append("-").append(
				vchNo).toString());

		// In the merging path newGatherAssiBean has already set a "code-name" account name, so the
		// lookup is skipped. In the per-sequence path the name is unset and is looked up here,
		// using the account and acctsystype just copied onto the row.
		String acctName = voucherAndVchSub.getAccountname();

		if (acctName == null || acctName.equals("") || acctName.equals("null")) {

			FmAccountDTO fmAccountDTO = this.findFmAccountNoAcctElementSet(
					voucherAndVchSub.getAccount(), voucherAndVchSub
							.getAcctsystype());
			if (fmAccountDTO == null) {
				throw new AppException("0", "该科目已被删除，请与管理员联系！", "");
			}
			voucherAndVchSub.setAccountname(fmAccountDTO.getAcctname());
		}

		// Unlike a missing voucher class or account, a missing term is not an error and gives an
		// empty term name.
		FmTermDTO term = theFmTermBO.getTerm(voucherAndVchSub.getTerm());

		if (term == null){

			voucherAndVchSub.setTermname(""); // 摘要
		}else{

			voucherAndVchSub.setTermname(term.getTermspec()); // 摘要
		}

		// The creator, auditor and poster are looked up separately, and each user that is not
		// found yields an empty name.
		UserDTO user = theCaService.findUser(voucherAndVchSub.getCreater());

		if (user == null){

			voucherAndVchSub.setCreatername(""); // 设置制单

		}else{

			voucherAndVchSub.setCreatername(user.getName()); // 设置制单
		}

		user = theCaService.findUser(voucherAndVchSub.getAuditor());

		if (user == null){

			voucherAndVchSub.setAuditorname("");

		}else{

			voucherAndVchSub.setAuditorname(user.getName()); // 设置审核
		}

		user = theCaService.findUser(voucherAndVchSub.getPoster());
		if (user == null){
			voucherAndVchSub.setPostername("");
		}else{
			voucherAndVchSub.setPostername(user.getName()); // 记帐
		}
	}

	/**
	 * 对已封装的凭证进行合并
	 * 
	 * @param newGatherBean
	 * @param gatherBeanlist
	 * @param acctSeqlist
	 * @throws AppException
	 */
	public void gatherVoucherAndVchSub(GatherVchSubBean newGatherBean, List gatherBeanlist, List acctSeqlist) 
	throws AppException{		
        
		VoucherAndVchSubDTO vchAndSub = newGatherBean.getVchsub();
		Integer acctSeq = new Integer(vchAndSub.getAcctseq());
		// The first bean is added without any comparison, and its sequence number is counted.
		if (gatherBeanlist.isEmpty()){
			acctSeqlist.add(acctSeq);
			gatherBeanlist.add(newGatherBean);
			return;
		}
		
		boolean notExistSameAccount = true;
		int newSuperAcctId = newGatherBean.getSuperid();
		int newDcFlag = newGatherBean.getDcflag();
		// Every merged bean is checked for the same root account id and dc flag.
		for (Iterator it = gatherBeanlist.iterator();it.hasNext();){
			GatherVchSubBean oldGatherBean = (GatherVchSubBean) it.next();
			int oldSuperAcctId = oldGatherBean.getSuperid();
			int oldDcFlag = oldGatherBean.getDcflag();
			if (newSuperAcctId == oldSuperAcctId && newDcFlag == oldDcFlag){
				
				VoucherAndVchSubDTO oldVchAndVchSub = oldGatherBean.getVchsub();
				//以下进行金额合并
				BigDecimal amt = new BigDecimal(0.00);
				// A dc of -1 adds the credit amounts and a dc of 1 adds the debit amounts, into
				// the earlier bean's DTO. For example, an existing debit of 100 plus a new debit
				// of 50 leaves 150 there, and the new bean is not kept. Other dc values match but
				// add nothing.
				if (oldDcFlag == -1){
					amt = amt.add(oldVchAndVchSub.getCreditamt());
					amt = amt.add(vchAndSub.getCreditamt());
					oldVchAndVchSub.setCreditamt(amt);
					
				}else if (oldDcFlag == 1){
					amt = amt.add(oldVchAndVchSub.getDebitamt());
					amt = amt.add(vchAndSub.getDebitamt());
					oldVchAndVchSub.setDebitamt(amt);					
				}
				
				notExistSameAccount = false;
				// The count rises only for a sequence number not yet seen. For example, records
				// with sequence numbers 1, 2, 2 and the same root and dc give counts 1, then 2,
				// then still 2.
				if (acctSeqlist.contains(acctSeq)){ // 如果流水序号已存在，无须进行本行计数			
					continue;
				}else{ // 反之计数
					acctSeqlist.add(acctSeq);
					AcctSeqAmountBean amount = oldGatherBean.getCnt();	
					amount.setAmount(amount.getAmount() + 1);
					continue;
				}
			}
		}
		
		// No match was found, so the bean becomes a new row. Its sequence number is recorded so
		// that later matches carrying the same number do not count it again.
		if (notExistSameAccount){ // 如果没有合并操作发生，则将此对象存入合并列表中
			gatherBeanlist.add(newGatherBean);
			if (acctSeqlist.contains(acctSeq)){ // 如果流水序号已存在，无须进行本行计数			
				return;
			}else{ // 反之计数
				acctSeqlist.add(acctSeq);
			}
		}
	}

	/**
	 * 为每条总账分录生成合并用的bean
	 * 
	 * @param acctSysTypeId
	 * @param glRecs
	 * @return GatherVchSubBean列表
	 * @throws AppException
	 */
	private List setGatherBeans(int acctSysTypeId, List glRecs) throws AppException {
		List gatherAssiBeans = new ArrayList();
		if (glRecs == null || glRecs.isEmpty()){
			return gatherAssiBeans;
		}
		
		// A single blank prototype is created. Each record's bean is a clone of it whose fields
		// are then overwritten.
		GatherVchSubBean gatherBean = new GatherVchSubBean();

		for (Iterator it = glRecs.iterator();it.hasNext();){
			GLRecordDTO glRec = (GLRecordDTO) it.next();
			gatherAssiBeans.add(newGatherAssiBean(acctSysTypeId, glRec, gatherBean));
		}
		
		return gatherAssiBeans;
	}

	/**
	 * 将总账凭证的公共属性复制到凭证分录
	 * 
	 * @param glVch
	 * @param voucherAndSub
	 */
	private void setVoucherAndVchSub(GLVoucherDTO glVch,
			VoucherAndVchSubDTO voucherAndSub) {

		// Copies header-level fields onto a row. In the make paths the accounting date has already
		// been reformatted by the caller.
		voucherAndSub.setAcctdate(glVch.getAcctdate()); // 单据日期
		voucherAndSub.setAcctsystype(glVch.getAcctsystype()); // 账套类别
		voucherAndSub.setAppenum(glVch.getAppenum());
		voucherAndSub.setAuditor(glVch.getAuditor()); // 审核人
		voucherAndSub.setCreater(glVch.getCreater()); // 制单人
		voucherAndSub.setNewvchid(glVch.getNewvchid());
		voucherAndSub.setPoster(glVch.getPoster()); // 记帐人
		voucherAndSub.setStatus(glVch.getStatus());
		voucherAndSub.setTerm(glVch.getTerm());
		voucherAndSub.setVchid(glVch.getVchid());
		voucherAndSub.setVchno(glVch.getVchno()); // 凭证号
	}

	/**
	 * 根据总账分录生成以根科目为合并依据的bean
	 * 
	 * @param acctSysTypeId
	 * @param glRec
	 * @param gatherBean
	 *            被克隆的原型
	 * @return GatherVchSubBean
	 * @throws AppException
	 */
	private GatherVchSubBean newGatherAssiBean(int acctSysTypeId, GLRecordDTO glRec,
			GatherVchSubBean gatherBean) throws AppException {

		VoucherAndVchSubDTO voucherAndSub = new VoucherAndVchSubDTO();
		int dcFlag = glRec.getDc(); // 借贷标记

		// Walks up to the root account, which throws AppException if any account along the chain
		// is missing.
		FmAccountDTO fmAccountDTO = this.findRootFmAccountDTO(glRec.getAccount(), acctSysTypeId);
		int acctid = fmAccountDTO.getAcctid();

		// The row carries the root account, not the record's own account, so merged rows show the
		// root's id and its "code-name" label.
		voucherAndSub.setAccount(acctid);// 根科目标识
		voucherAndSub.setAccountname(new StringBuffer(String.valueOf(
				fmAccountDTO.getAcctcode())).append("-").append(
				fmAccountDTO.getAcctname()).toString());

		String digest = glRec.getRemark(); // 分录摘要

		// An empty remark is not copied, while any other value, including null, is.
		if (!"".equals(digest)){
			voucherAndSub.setRemark(digest); // 摘要
		}

		voucherAndSub.setDcflag(dcFlag);// 借贷标记
		voucherAndSub.setAcctseq(glRec.getAcctseq()); // 流水序号

		// A dc of -1 sets the credit amount and a dc of 1 sets the debit amount; any other value
		// sets neither.
		if (dcFlag == -1){ // 如果分录的借贷标记为-1即贷方科目

			voucherAndSub.setCreditamt(glRec.getAmt());
		}else if (dcFlag == 1){ // 借方科目设置其借方金额

			voucherAndSub.setDebitamt(glRec.getAmt());
		}

		// Object.clone gives a shallow copy, so the fields are replaced here rather than shared
		// with the prototype.
		GatherVchSubBean gatherAssiBean = gatherBean.getClone(); // 复制克隆属性
		gatherAssiBean.setVchsub(voucherAndSub);
		gatherAssiBean.setSuperid(acctid);// 根科目标识
		gatherAssiBean.setDcflag(dcFlag); // 借贷标识

		// Each bean gets its own counter, starting at 1, so that incrementing one merged row's
		// count never changes another's.
		AcctSeqAmountBean cnt = new AcctSeqAmountBean();//计数表示合并笔数
		gatherAssiBean.setCnt(cnt);
		
		return gatherAssiBean;
	}

	/**
	 * 获得科目的根科目
	 * 
	 * @param fmAcctId
	 * @param acctSysTypeId
	 * @return 根科目
	 * @throws AppException
	 */
	public FmAccountDTO findRootFmAccountDTO(int fmAcctId, int acctSysTypeId)
			throws AppException {

		FmAccountDTO fmAccountDTO = null;
		// Follows superid links until a superid of 0 and returns that account. For example, 1203
		// with super 12, and 12 with super 0, returns account 12; an account whose own superid is
		// 0 returns itself.
		int superId = fmAcctId;

		do {
			fmAccountDTO = this.findFmAccountNoAcctElementSet(superId, acctSysTypeId);

			if (fmAccountDTO == null) {
				throw new AppException("0", "该科目已被删除，请与管理员联系！", ""); 
			}
			
			superId = fmAccountDTO.getSuperid();
		} while (superId != 0);

		return fmAccountDTO;
	}

	/**
	 * 判断科目是否没有辅助账类，且不引用币别或引用标准币别
	 * 
	 * @param acctId
	 * @param acctSysTypeId
	 * @return 满足条件时返回true
	 */
	private boolean validateFmAccountInfo(int acctId, int acctSysTypeId) {

		// Returns true when the account is missing, or when it has no element set and either no
		// currency or a currency with isstandard 1. Callers return early on true without querying
		// GL records.
		FmAccountDTO fmAccountDTO = this.findFmAccount(acctId, acctSysTypeId);
		if (fmAccountDTO == null) {
			return true;
		}
		Set elementSet = fmAccountDTO.getElementset();

		if (elementSet == null || elementSet.isEmpty()) {

			FmCurrencyDTO fmCurrencyDTO = fmAccountDTO.getFmcurrency();

			if (fmCurrencyDTO == null) {

				return true; // “没有辅助账类，不引用币别”的科目
			} else if (fmCurrencyDTO.getIsstandard() == 1) {

				return true; // 引用标准币别的科目
			}
		}

		return false;
	}

	/**
	 * 根据查询条件查询凭证和凭证分录列表（合并分录）
	 * 
	 * @param acctSysTypeId
	 *            账套类别
	 * @param sqlDTOs
	 *            查询条件
	 * @return 对应的凭证和凭证分录列表
	 * @throws AppException
	 */
	public Map findGLVoucherAndVchSub(int acctSysTypeId, List sqlDTOs,
			PaginationDTO pagin) throws AppException {

		// The start time is taken once, so each log line reports cumulative seconds, not the time
		// of a single step.
		long start = System.currentTimeMillis();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);

		log.info(new StringBuffer("查询账套耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		// Normalization mutates the caller's SQLDTO objects before they reach the GL service.
		List transSqlDTOs = this.makeSQLDTO(sqlDTOs);

		List glVoucherDTOs = theGLService4FM.findGLVoucher4FM(acctSysType,
				transSqlDTOs, pagin);

		log.info(new StringBuffer("根据账套查询凭证耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		// Pagination is added after the build, so even an empty result map carries it.
		Map hm = makeVoucherAndVchSub(glVoucherDTOs);
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);

		log.info(new StringBuffer("根据科目和借贷方向合并分录耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());
		return hm;
	}

	/**
	 * 根据查询条件查询凭证和凭证分录列表（不合并分录）
	 * 
	 * @param acctSysTypeId
	 *            账套类别
	 * @param sqlDTOs
	 *            查询条件
	 * @return 对应的凭证和凭证分录列表
	 * @throws AppException
	 */
	public Map findGLVoucherAndVchSub2(int acctSysTypeId, int newVchId,
			List sqlDTOs, PaginationDTO pagin) throws AppException {

		long start = System.currentTimeMillis();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);
		log.info(new StringBuffer("查询账套耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		// Same flow as findGLVoucherAndVchSub, but it leads to the unmerged per-sequence rows.
		List transSqlDTOs = this.makeSQLDTO(sqlDTOs);

		List glVoucherDTOs = theGLService4FM.findGLVoucher4FM(acctSysType,
				transSqlDTOs, pagin);
		log.info(new StringBuffer("根据账套查询凭证耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		Map hm = this.makeVoucherAndVchSub2(glVoucherDTOs);
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);

		log.info(new StringBuffer("共耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());
		return hm;
	}

	/**
	 * 根据凭证、科目和借贷方向查询凭证明细
	 * 
	 * @param acctSysTypeId
	 *            账套类别
	 * @param vchId
	 *            凭证标识号
	 * @param acctId
	 *            科目标识
	 * @param dcFlag
	 *            借贷标记
	 * @param paginationDTO
	 * @return 凭证明细及分页信息
	 */
	public Map findGLRecordByVoucherAndVchSub(int acctSysTypeId, int vchId,
			int acctId, int dcFlag, PaginationDTO paginationDTO) {
		long start = System.currentTimeMillis();

		// A true result returns an empty map with no pagination key, unlike
		// findGLRecordByVoucherAndVchSub2.
		boolean isTrue = validateFmAccountInfo(acctId, acctSysTypeId);

		Map hm = new HashMap();

		if (isTrue) {
			return hm;
		}

		FmAccountSystemTypeDTO fmAccountSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);
		log.info(new StringBuffer("查询科目及账套耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		// Records are selected by voucher, account and debit/credit direction.
		List glRecords = theGLService4FM.findGLRecordByVoucherAndSub(
				fmAccountSysType, vchId, acctId, dcFlag, paginationDTO);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glRecords);
		hm.put("gov.calridor.framework.util.PaginationDTO", paginationDTO);
		log.info(new StringBuffer("共有").append(glRecords.size()).append("张凭证明细")
				.toString());
		log.info(new StringBuffer("共耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		return hm;
	}

	/**
	 * 根据凭证和流水序号查询合并分录的凭证明细
	 * 
	 * @param acctSysTypeId
	 * @param vchId
	 * @param acctId
	 * @param acctseq
	 * @param pagin
	 * @return 凭证明细及分页信息
	 */
	public Map findGLRecordByVoucherAndVchSub2(int acctSysTypeId, int vchId,
			int acctId, int acctseq, PaginationDTO pagin) {
		long start = System.currentTimeMillis();

		boolean isTrue = validateFmAccountInfo(acctId, acctSysTypeId);

		Map hm = new HashMap();
		// Pagination is stored before the early return, so callers receive it even when no records
		// are fetched.
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);
		if (isTrue) {
			return hm;
		}
		FmAccountSystemTypeDTO fmAccountSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);

		// Records are selected by voucher and sequence number, and acctId serves only for the
		// check above.
		List glRecords = theGLService4FM
				.findGLRecordByVoucherAndVchSub4Unite(fmAccountSysType, vchId,
						acctseq, pagin);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glRecords);

		log.info(new StringBuffer("凭证合并查询共有").append(glRecords.size())
				.append("张凭证明细").toString());
		log.info(new StringBuffer("耗时=")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		return hm;

	}

	/**
	 * 根据查询条件查询总账凭证
	 * 
	 * @param acctSysTypeId
	 * @param conditions
	 * @param pagin
	 * @return 凭证及分页信息
	 */
	public Map findGLVoucherMemrely4FM(int acctSysTypeId, List conditions,
			PaginationDTO pagin) {

		long start = System.currentTimeMillis();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);
		// Conditions reach buildQuery raw, without the operator or date normalization.
		String sfilter = this.buildQuery(conditions);
		List glVoucherDTOs = theGLService4FM.findGLVoucherMemrely4FM(
				acctSysType, sfilter, pagin);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucherDTOs);
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);

		log.info(new StringBuffer("共耗时:")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		return hm;
	}

	/**
	 * 查找凭证及凭证分录
	 * 
	 * @param acctSysTypeId
	 * @param vchId
	 * @param pagin
	 * @return 凭证、凭证分录及分页信息
	 * @throws AppException
	 */
	public Map findVoucherSub4FM(int acctSysTypeId, int vchId,
			PaginationDTO pagin) throws AppException {
		long start = System.currentTimeMillis();
		FmAccountSystemTypeDTO acctSysType = theAccountSystemTypeBO
				.find(acctSysTypeId);
		// The filter is built from the two ints; for example, 3 and 45 give "acctsystype=3 AND
		// vchid=45".
		String sfilter = new StringBuffer("acctsystype=").append(acctSysTypeId)
				.append(" AND vchid=").append(vchId).toString();
		List voucherSubDTOs = theGLService4FM.findVoucherSub4FM(acctSysType,
				sfilter, pagin);
		// A second query fetches the voucher header for the same id.
		GLVoucherDTO glVoucher = this.findGLVoucher(acctSysType, vchId);

		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVoucher);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				voucherSubDTOs);
		hm.put("gov.calridor.framework.util.PaginationDTO", pagin);

		log.info(new StringBuffer("共耗时:")
				.append((System.currentTimeMillis() - start) / 1000.0)
				.append("秒").toString());

		return hm;
	}

	/**
	 * 根据凭证ID和账套类别查询凭证，查不到时返回空凭证
	 * 
	 * @param acctSysType
	 * @param vchId
	 * @return 凭证
	 */
	private GLVoucherDTO findGLVoucher(FmAccountSystemTypeDTO acctSysType,
			int vchId) {
		
		// No pagination is passed. The first match is used, and an empty GLVoucherDTO is used when
		// nothing matches, so callers get an object rather than null.
		List glVoucherDTOs = theGLService4FM.findGLVoucherMemrely4FM(
				acctSysType, new StringBuffer(" vchId= ").append(vchId)
						.toString(), null);
		GLVoucherDTO glVoucher = null;
		if (glVoucherDTOs == null || glVoucherDTOs.isEmpty()) {

			glVoucher = new GLVoucherDTO();
		} else {

			glVoucher = (GLVoucherDTO) glVoucherDTOs.get(0);
		}
		return glVoucher;
	}

	/**
	 * 根据acctId和acctSysTypeId查询FmAccountDTO
	 * 
	 * @param acctId
	 * @param acctSysTypeId
	 * @return 科目
	 */
	private FmAccountDTO findFmAccount(int acctId, int acctSysTypeId) {
		
		FmAccountDTO fmAccountDTO = theFmAccountBO
				.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
		return fmAccountDTO;
	}

	/**
	 * 根据acctId和acctSysTypeId查询FmAccountDTO，返回不含辅助账类的副本
	 * 
	 * @param acctId
	 * @param acctSysTypeId
	 * @return 科目副本
	 */
	private FmAccountDTO findFmAccountNoAcctElementSet(int acctId,
			int acctSysTypeId) {
		FmAccountDTO fmAccountDTO = this.findFmAccount(acctId, acctSysTypeId);
		if (fmAccountDTO == null) {
			return null;
		}
		// The element set is cleared on the object returned by cloneFmAccount, not on the DTO from
		// FmAccountBO.
		FmAccountDTO cloneFmAccount = fmAccountDTO.cloneFmAccount();
		cloneFmAccount.setElementset(null);
		return cloneFmAccount;
	}

	/**
	 * 分录合并用的辅助bean
	 */
	class GatherVchSubBean implements Cloneable {

		/**
		 * In both merge paths superid holds the root account id, as found by findRootFmAccountDTO.
		 */
		int superid; // 分录科目的根科目代码
		int dcflag; // 分录科目的借贷标识
		/**
		 * The VoucherSubDTO path fills sub and the VoucherAndVchSubDTO path fills vchsub.
		 */
		VoucherSubDTO sub; // 初始允许的非合并分录分录子对象VoucherSubDTO
		VoucherAndVchSubDTO vchsub; // 拓展非合并分录分录子对象VoucherAndVchSubDTO
		/**
		 * The number of distinct sequence numbers folded into this row.
		 */
		AcctSeqAmountBean cnt; // 合并笔数

		public VoucherSubDTO getSub() {
			return sub;
		}

		public void setSub(VoucherSubDTO sub) {
			this.sub = sub;
		}

		public int getDcflag() {
			return dcflag;
		}

		public void setDcflag(int acctid) {
			this.dcflag = acctid;
		}

		public int getSuperid() {
			return superid;
		}

		public void setSuperid(int superid) {
			this.superid = superid;
		}

		public VoucherAndVchSubDTO getVchsub() {
			return vchsub;
		}

		public void setVchsub(VoucherAndVchSubDTO vchsub) {
			this.vchsub = vchsub;
		}

		public AcctSeqAmountBean getCnt() {
			return cnt;
		}

		public void setCnt(AcctSeqAmountBean cnt) {
			this.cnt = cnt;
		}

		public String toString() {
			return new StringBuffer().append(superid).append(".").append(dcflag)
					.append(".").append(sub.toString()).append(".").append(
							vchsub.toString()).append(cnt.toString())
					.toString();
		}

		// 复制当前对象，失败时返回null
		public GatherVchSubBean getClone() {
			// Relies on Object.clone, a shallow copy, so referenced objects are shared until they
			// are replaced. A failure prints the stack trace and returns null.
			GatherVchSubBean gather = null;
			try {
				return (GatherVchSubBean) super.clone();
			} catch (Exception e) {
				e.printStackTrace();
				return gather;
			}
		}
	}

	/**
	 * 合并笔数计数及其摘要文字
	 */
	class AcctSeqAmountBean {
		String prefix = "本行汇总了";// 前缀字符串
		String suffix = "条分录"; // 后缀字符串
		/**
		 * Starts at 1 for the row's own entry. The text is prefix, count and suffix; for example,
		 * 2 gives "本行汇总了2条分录".
		 */
		int amount = 1; // 几行被汇总的总数

		public String toString() {
			return new StringBuffer(String.valueOf(prefix)).append(
					String.valueOf(amount)).append(suffix).toString();
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int cnt) {
			amount = cnt;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getSuffix() {
			return suffix;
		}

		public void setSuffix(String suffix) {
			this.suffix = suffix;
		}
	}

	/**
	 * 生成按根科目和借贷方向合并后的VoucherSubDTO列表
	 * 
	 * @param glVoucher
	 * @return 合并后的VoucherSubDTO列表
	 * @throws AppException
	 */
	public List setVoucherSubDTOs2(GLVoucherDTO glVoucher) throws AppException {

		// First groups records into one entry per sequence number, then merges those entries by
		// root account and direction.
		List subs = this.setVoucherSubDTOs(glVoucher);
		List gatherSubs = this.gatherVoucherSubDTOs(subs);

		return gatherSubs;

	}

	/**
	 * @param voucherSubDTOs
	 * @return List 合并汇总后的VoucherSubDTO
	 * @throws AppException
	 */
	private List gatherVoucherSubDTOs(List voucherSubDTOs) throws AppException {

		List pickedVoucherSubDTOs = new ArrayList();

		if (voucherSubDTOs == null || voucherSubDTOs.isEmpty()) {

			return pickedVoucherSubDTOs;
		}

		// One bean is built per entry and folded into newGatherlist; the sub of each surviving
		// bean is returned, carrying the summed amounts.
		List gatherBeanlist = new ArrayList();
		List newGatherlist = new ArrayList();

		for (Iterator it = voucherSubDTOs.iterator(); it.hasNext();) {

			VoucherSubDTO voucherSubDTO = (VoucherSubDTO) it.next();
			gatherBeanlist.add(this.setGatherVoucherSub(voucherSubDTO));
		}

		for (Iterator ite = gatherBeanlist.iterator(); ite.hasNext();) {

			GatherVchSubBean gatherBean = (GatherVchSubBean) ite.next();
			this.gatherVoucherSub(newGatherlist, gatherBean);
		}

		for (Iterator iterator = newGatherlist.iterator(); iterator.hasNext();) {

			GatherVchSubBean gatherBean = (GatherVchSubBean) iterator.next();
			pickedVoucherSubDTOs.add(gatherBean.getSub());
		}

		return pickedVoucherSubDTOs;
	}

	/**
	 * 将分录合并到已合并列表中，没有可合并的分录时加入列表
	 * 
	 * @param gatherBeans
	 * @param newGather
	 */
	private void gatherVoucherSub(List gatherBeans, GatherVchSubBean newGather) {

		if (gatherBeans.isEmpty()) {

			gatherBeans.add(newGather);

			return;
		}

		// 只要有一个方面的属性是合并的，函数就会有合并操作
		boolean notExistSame = true;

		// Every existing bean is compared by root account id and dc flag.
		for (Iterator it = gatherBeans.iterator(); it.hasNext();) {

			GatherVchSubBean oldGatherBean = (GatherVchSubBean) it.next();
			int dcflag = oldGatherBean.getDcflag();
			int superid = oldGatherBean.getSuperid();
			VoucherSubDTO newVchSub = newGather.getSub();

			if (newGather.getSuperid() == superid && newGather.getDcflag() == dcflag) {

				VoucherSubDTO oldVchSub = oldGatherBean.getSub();

				BigDecimal amt = new BigDecimal(0.00);

				// Amounts are added into the earlier sub, and this path keeps no merge count. For
				// example, debits of 80 and 20 on one root leave 100 on the first sub.
				if (dcflag == 1){ // 如果借贷标志相同，就将同向上的金额相加

					amt = amt.add(oldVchSub.getDebitamt());
					amt = amt.add(newVchSub.getDebitamt());
					oldVchSub.setDebitamt(amt);
				}
				else if (dcflag == -1){

					amt = amt.add(oldVchSub.getCreditamt());
					amt = amt.add(newVchSub.getCreditamt());
					oldVchSub.setCreditamt(amt);
				}

				notExistSame = false;
			}else {

				newVchSub.setAcctid(newGather.getSuperid());
			}
		}

		if (notExistSame){ // 如果没有合并操作发生，则将此对象存入合并列表中

			gatherBeans.add(newGather);
		}
	}

	/**
	 * @param vchSub
	 * @return 以根科目为合并依据的bean
	 * @throws AppException
	 */
	private GatherVchSubBean setGatherVoucherSub(VoucherSubDTO vchSub)
			throws AppException {

		GatherVchSubBean gatherBean = new GatherVchSubBean();

		// Throws AppException when any account along the chain to the root is missing.
		FmAccountDTO fmAccountDTO = this.findRootFmAccountDTO(vchSub.getAcctid(),
				vchSub.getAcctsystype());

		if (fmAccountDTO == null){
			gatherBean.setSuperid(0);// 没有父科目代码
		}else{
			gatherBean.setSuperid(fmAccountDTO.getAcctid()); // 设置有父科目代码
		}

		// The dc flag is copied from the entry unchanged, so entries on opposite sides never
		// merge.
		gatherBean.setDcflag(vchSub.getDcflag());
		gatherBean.setSub(vchSub);// 初始化分录
		
		AcctSeqAmountBean cnt = new AcctSeqAmountBean();//计数表示合并笔数
		gatherBean.setCnt(cnt);
		
		return gatherBean;
	}

}
