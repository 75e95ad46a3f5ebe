/*
 * Turns business bill rows into general-ledger vouchers, previews and saves them, and deletes them
 * along with their bill-to-voucher feedback links. makeVouchers4BSData is the core path. It checks
 * the rows and maps each one to a GLRecordDTO through source elements shared in the data
 * dictionary. It then matches each record to one debit and one credit line of the bill type's
 * single template, expands the pairs into records and wraps them in one voucher. Preview methods
 * merge records, renumber them and build feedbacks and sub rows, returned in maps keyed by class
 * names. Save methods regroup these by temporary voucher ids before clearing the ids.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessVoucher;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.bankreturn.QueueReceive;
import gov.calridor.fasp.fm.bankreturn.QueueSend;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.nontax.FmNontaxManageBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptColumnDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptImportBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.DateUtil;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.FmVoucherEnum;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.FmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmAutoVoucherRuleDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmBankDataShareDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.SQLDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 总账凭证生成器 同时提供凭证预览功能（有N个生成凭证方法）
 * 
 * <p>
 * 机制凭证生成算法基本原理 流程简述如下：
 * <p>
 * 1、根据当前业务单据，找到对应的模板 2、假设单据科目条数：m条，模板分录数：n条 3、将单据科目，按货币对象分录规则，
 * 根据货币分组、账户分组、科目分组
 **/
public class GLVoucherGenerator {

	/**
	 * 机制凭证模板对象，用于对数据的查询
	 */
	private FmVoucherTemplateBO voucherTemplateBO;

	/**
	 * Scope-rule matcher used by matchByRule to find, for each record, the template detail whose
	 * rule the record satisfies.
	 */
	private IScopeRuleService ruleService;

	private IDictionaryService theDictionService;

	private IFmAccountSystemTypeService theFmSysTypeService;

	/**
	 * Merge-rule engine used by unitedVoucherByGroup. Its doUnite result is read at index 0 for
	 * the merged records and at index 2 for the source records behind each merged one.
	 */
	private IComRuleService theComRuleService;

	private FmAccountBO theFmAccountBO;

	/**
	 * Builds digest text from a VoucherDTO and a rule id in getDigest, where its failures are
	 * printed and turned into an empty string.
	 */
	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;

	private ReceiptImportBO theReceiptImportBO;

	private IBcService theBcService;

	private FmNontaxManageBO theFmNontaxManageBO;

	private FmVoucherManageBO theFmVoucherManaBO;

	/**
	 * Holds per-row status records for bank data that is handled by queue message rather than by a
	 * budget voucher; see the flag-2 path of makeVoucherByTag.
	 */
	private FmBankDataShareBO theFmBankDataShareBO;

	private FmTermBO theFmTermBO;

	private IBusinessVoucher theBusinessVoucher;

	/**
	 * Same type as voucherTemplateBO but used here only for UpdateAccountStatusAdd at the start of
	 * both save methods, so both fields must be injected.
	 */
	private FmVoucherTemplateBO theFmVoucherTemplateBO;
	
	/**
	 * Supplies the field-type map read by buildRecord, plus the bill-type check and feedback list
	 * used by the control-voucher methods near the end of the class.
	 */
	private FmVoucherTemplateDAO theFmVoucherTemplateDAO;
	
	private IGLService theGLService;

	private Logger log = Logger.getLogger(this.getClass());

	/*
	 * 根据总账凭证给对应子表插入值
	 */
	private List setVoucherSubs(GLVoucherDTO glvoucher) throws AppException {
		// Flattens the voucher into sub rows through FmUtil, passing the base-account setting, and
		// then orders them debit first. Call it only after the voucher's final records are in
		// place, because the subs mirror those records.
		return sortVoucherSub(FmUtil.setVoucherSubDTOs(glvoucher,
				checkBaseAccount()));
	}

	/**
	 * 将整批业务单据生成一个总账凭证， 该总账凭证的科目按住分录规则进行归并，对应业务单据的科目都有归并关系记录。
	 * 
	 * @param dataCode -
	 *            业务单据的表名
	 * @param bsDataList -
	 *            业务单据集合，会计主体下提交的核心业务数据
	 * @return Map 转换为凭证的信息集合，其中键值为
	 *         GLVoucherDTO.class.getName()的时候，其 对应的实例为GLVouherDTO实例
	 *         GLRecordDTO.class.getName()的时候， 其对应的实例为List(GLRecordDTO)实例
	 *         BsBillFeedBackInfoDTO.class.getName()
	 *         的时候，其对应的实例为List(BsBillFeedBackDTO)实例
	 * @throws AppException
	 *             抛出所有的异常
	 */
	public Map geneVoucherByBSDataList(String dataCode, List bsDataList)
			throws AppException {
		Map result = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsDataList)) {
			return result;
		}
		// 找到业务数据所在的回单表，并且判断是否已经注册
		ReceiptTableDTO receiptTable = this
				.findReceiptTableByDataCode(dataCode);
		String tableCode = receiptTable.getTablecodeinner();
		// Account system type 0 makes makeVouchers4BSData use the type registered on the receipt
		// table. transType 0 lets rows that match no template line on either side be dropped
		// instead of raising an error.
		List glVouchers = makeVouchers4BSData(0, receiptTable.getId(),
				tableCode, bsDataList, 0);
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)) {
			return result;
		}
		// Only the first voucher is used. makeVouchers4BSData yields at most one, because
		// matchTemplate always returns a single match entry.
		GLVoucherDTO glVoucher = (GLVoucherDTO) glVouchers.get(0);
		// Overrides the attribute taken from the receipt table; the one-to-one preview below sets
		// 5 instead.
		glVoucher.setVchattr(6);
		// The records are reordered into a new list and put back, so the voucher, the returned
		// record list and the feedbacks built below all share the same objects in the same order.
		List glRecords = this.settleAcctSeq(glVoucher.getRecords());
		glVoucher.setRecords(null);
		glVoucher.addRecords(glRecords);

		result.put(GLVoucherDTO.class.getName(), glVoucher);
		result.put(GLRecordDTO.class.getName(), glRecords);
		// newFmBSFeedBacks2 renumbers the records' recid from 1001 in list order and emits one
		// feedback per distinct bill id. It is evaluated before setVoucherSubs on the next
		// statement, so the sub rows see the new recids.
		result
				.put(BsBillFeedBackInfoDTO.class.getName(),
						this.newFmBSFeedBacks2(receiptTable.getId(), glVoucher
								.getAcctsystype(), glRecords));
		result.put("billtypeid", receiptTable.getId());
		result.put(VoucherSubDTO.class.getName(), this
				.setVoucherSubs(glVoucher));
		return result;
	}

	/**
	 * 业务单据与凭证分录一对一关系的方式，进行凭证预览
	 * 
	 * @param dataCode
	 *            业务单据的表名
	 * @param bdList
	 *            业务单据集合
	 * @return Map 预览凭证结果集map，业务单据集合为空时返回一个空的map对象
	 * @throws AppException
	 *             抛出异常信息
	 */
	public Map geneVoucherAndFeedBackByBsBillDataList(String dataCode,
			List bdList) throws AppException {
		Map retResult = new HashMap();
		int acctSysType = 0;
		if (ValidateFmVoucherUtil.isNullOrEmpty(bdList)) {
			return retResult;
		}

		// 找到业务数据所在的回单表，并且判断是否已经注册
		ReceiptTableDTO receiptTable = this
				.findReceiptTableByDataCode(dataCode);
		String tableCode = receiptTable.getTablecodeinner();
		List vouchers = makeVouchers4BSData(acctSysType, receiptTable.getId(),
				tableCode, bdList, 0);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return retResult;
		}
		GLVoucherDTO glVoucher = (GLVoucherDTO) vouchers.get(0);
		glVoucher.setVchattr(5);
		List gLRecordDTOs = glVoucher.getRecords();
		// Unlike geneVoucherByBSDataList, records here are merged according to the template's
		// consacct flag and its merge rules, while the feedbacks are taken from the records as
		// they were before merging.
		List[] vouchAndBSFeedBackList = this.unitedVoucherAndMakeFeedBackInfo(
				receiptTable.getId(), gLRecordDTOs, glVoucher);

		// 对记录进行调序
		List records = this.settleAcctSeq(vouchAndBSFeedBackList[0]);
		glVoucher.setRecords(null);
		glVoucher.addRecords(records);

		retResult.put(GLVoucherDTO.class.getName(), glVoucher);
		retResult.put(GLRecordDTO.class.getName(), records);
		retResult.put(BsBillFeedBackInfoDTO.class.getName(),
				vouchAndBSFeedBackList[1]);
		retResult.put("billtypeid", receiptTable.getId());

		retResult.put(VoucherSubDTO.class.getName(), this
				.setVoucherSubs(glVoucher));
		return retResult;
	}

	/**
	 * 根据业务单据主单号集合生成凭证， 如果一个单据生成多个凭证，则只取第一个凭证
	 * 
	 * @param receiptTableId
	 *            回单表ID
	 * @param tablecode
	 *            业务单据 表或模型编码
	 * @param bdList
	 *            业务单据集合
	 * @return Map 总账凭证集合Map, 如果key值为GLVoucherDTO.class.getName()时， 其对应的value值是总账凭证；
	 *         <p>
	 *         如果key值为GLRecordDTO.class.getName()时，
	 *         其对应的value值是一个List(GLRecordDTO)集合
	 * @throws AppException
	 *             抛出异常
	 */
	public Map geneVoucherByBsBillDataList(int receiptTableId, String tablecode,
			List bdList) throws AppException {
		Map retResult = new HashMap(2);
		int transType = 0;
		if (ValidateFmVoucherUtil.isNullOrEmpty(bdList)) {
			return retResult;
		}

		// No reordering, feedback or sub rows are built here. The map holds only the raw voucher
		// and its records, and empty input or no voucher gives an empty map.
		List vouchers = makeVouchers4BSData(0, receiptTableId,
				tablecode, bdList, transType);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return retResult;
		}
		GLVoucherDTO glVoucher = (GLVoucherDTO) vouchers.get(0);
		retResult.put(GLVoucherDTO.class.getName(), glVoucher);
		retResult.put(GLRecordDTO.class.getName(), glVoucher.getRecords());
		return retResult;
	}

	/**
	 * 根据传入的业务单据，核心业务数据编码、表或模型编码生成凭证
	 * 
	 * @param receiptTableId
	 *            回单表系统自动生成唯一ID
	 * @param tablecode
	 *            表或模型编码
	 * @param bData
	 *            单条业务单据
	 * @return Map 总账凭证结果集，如果未生成凭证则返回一个空的Map对象
	 * @throws AppException
	 *             抛出异常
	 */
	public Map geneVoucherByBsBillData(int receiptTableId, String tablecode,
			Map bData) throws AppException {
		Map retResult = new HashMap(2);
		// 该生成逻辑就一条核心业务数据转为一条凭证中间逻辑
		int acctSysType = 0;

		List bsData = new ArrayList();
		bsData.add(bData);

		// transType 1 makes matchTemplate raise an error when the single row matches neither side,
		// instead of silently dropping it and returning an empty map.
		List vouchers = makeVouchers4BSData(acctSysType, receiptTableId,
				tablecode, bsData, 1);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return retResult;
		}
		GLVoucherDTO glVoucher = (GLVoucherDTO) vouchers.get(0);
		retResult.put(GLVoucherDTO.class.getName(), glVoucher);
		retResult.put(GLRecordDTO.class.getName(), glVoucher.getRecords());
		return retResult;
	}

	/**
	 * 将单笔业务数据转换为总账凭证分录记录对象
	 * 
	 * @param bsData
	 *            业务数据
	 * @param receiptTableId
	 *            其他模块中业务单据的ID
	 * @param tableCode
	 *            业务单据对应的表编码
	 * @param transType
	 *            value=1表示 业务数据转为凭证时进行验证， value=0表示不进行校验
	 * @return Object[] 分录记录、回单类型ID、付款序号
	 * @throws AppException
	 *             如果有异常，该笔业务数据转换失败
	 */
	private Object[] makeGLRecordByBsData(Map bsData, int receiptTableId,
			String tableCode, int transType) throws AppException {
		// 判断当前凭证是否已经生成
		if (transType == 1) {
			// Throws if the row lacks rid, amt or billids, or if a stored feedback already links
			// this rid to the bill type.
			this.checkCurrBsBillData(receiptTableId, bsData);
		}

		// 创建总账凭证分录记录对象
		// 首先找到对象表的字段
		List bsdatadicdtos = findColumnByTableCode(tableCode);

		// 找到总账凭证表的字段
		List glrecord = findColumnByTableCode(FmVoucherEnum.GLRECORD_TABLECODE);

		// Keys are lower-cased source elements and values are business column codes. A GL column
		// whose source element is X therefore takes the business value of the column that also has
		// source element X.
		Map sourceCols = this.getSourceElementColumns(bsdatadicdtos);

		GLRecordDTO entity = new GLRecordDTO();

		Integer bankReceiptTypeId = null;
		Integer payno = null;

		// 遍历总账凭证表的字段
		for (Iterator it = glrecord.iterator(); it.hasNext();) {
			ColumnDTO glcol = (ColumnDTO) it.next();

			// 如果总账凭证字段无来源要素项，则下一个
			String glColSourceEle = glcol.getSourceelement();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(glColSourceEle)) {
				continue;
			}
			// 如果业务字段和总账凭证字段无关联，则下一个
			if (!sourceCols.containsKey(glColSourceEle.toLowerCase())) {
				continue;
			}

			Object value = null;

			value = bsData.get(((String) sourceCols.get(glColSourceEle
					.toLowerCase())).toLowerCase());

			// 如果业务数据该值为空，则给定为0
			if (value == null) {
				// Values are coerced to Integer. A mapped business value that is not integer text,
				// such as 12.5, throws NumberFormatException.
				value = new Integer(0);
			} else {
				value = new Integer(value.toString());
			}
			// 将业务数据的值赋予总账凭证字段
			try {
				// BeanUtils sets the property named by the lower-cased GL column code. Reflection
				// failures are printed and rethrown wrapped in AppException.
				BeanUtils.setProperty(entity, glcol.getColumncode()
						.toLowerCase(), value);

			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new AppException("0",
						new Exception(e), "");
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				throw new AppException("0",
						new Exception(e), "");
			}

			// 分录金额
			BigDecimal amt = new BigDecimal("0.0");
			// 处理总账凭证的特殊值，比如分录金额、单据来源的id、单据来源的编码
			Object acctamt = bsData.get("amt");
			if (acctamt != null) {
				amt = new BigDecimal(acctamt.toString());
			}

			// Amount, bill id, bill code and payno are set inside the loop, so they stay unset
			// when no GL column matched a business column. When one does match, rid and billids
			// must be present in the row or toString throws.
			entity.setAmt(amt);
			// 业务数据的单据id
			entity.setBillids(bsData.get("rid").toString());
			// 业务数据的单据编码
			entity.setBillcode(bsData.get("billids").toString());

			// 业务单据付款编号
			if (bsData.get("payno") != null)
				entity.setPayno(Integer.valueOf(bsData.get("payno").toString()));
		}

		// bankReceiptTypeId ends up 0 when the table has no bankreceipttype source element, null
		// when it has one but the row value is null, and otherwise the row's integer value.
		// makeVoucher builds nothing for 0.
		if (sourceCols.containsKey("bankreceipttype")) {
			// 获取业务字段的字段名称
			Object key = sourceCols.get("bankreceipttype");
			String columnname = key.toString();
			if (bsData.get(columnname.toLowerCase().toString()) != null)
				// 获取对应字段的值
				bankReceiptTypeId = new Integer(bsData
						.get(columnname.toLowerCase()).toString());
		} else {
			bankReceiptTypeId = new Integer(0);
		}

		// 付款序号
		Integer payno1 = null;
		// payno defaults to 0 both when the key is absent and when its value is null.
		if (bsData.containsKey("payno")) {
			if (bsData.get("payno") != null) {
				payno1 = new Integer(bsData.get("payno").toString());
			} else {
				payno1 = new Integer(0);
			}

		} else {
			payno1 = new Integer(0);
		}

		return new Object[] { entity, bankReceiptTypeId, payno1 };
	}

	/**
	 * An unregistered or column-less table raises AppException rather than returning empty, so
	 * every caller may rely on a non-empty list.
	 */
	private List findColumnByTableCode(String tableCode) throws AppException {
		// 首先找到对象表的字段
		List bsdatadicdtos = theDictionService.findColumnByTableCode(tableCode);
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsdatadicdtos)) {
			throw new AppException("0", "表"
					+ tableCode + "未在数据字典注册！", "");
		}
		return bsdatadicdtos;
	}

	// 获取来源要素（小写）为key，字段编码为value的map
	public Map getSourceElementColumns(List bsDataColumn) {
		// Columns without a source element are skipped, and if two columns share one, the later
		// column wins. Example: column PAY_AMT with source element AMT gives the entry amt ->
		// PAY_AMT.
		Map map = new HashMap();
		for (Iterator it = bsDataColumn.iterator(); it.hasNext();) {
			ColumnDTO bsdatacol = (ColumnDTO) it.next();
			String businesscolname = bsdatacol.getSourceelement();
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(businesscolname)) {
				continue;
			}
			map.put(businesscolname.toLowerCase(), bsdatacol.getColumncode());
		}

		return map;
	}

	/**
	 * 根据详查的单据集合生成预览总账凭证
	 * 
	 * @param billtypeid
	 *            业务单据类型ID
	 * @param oldgvoucher
	 *            生成回单时，生成的总账凭证
	 * @param gRDtos
	 *            详查后的回单 集合
	 * @return Map 预览总账凭证结果集合
	 * @throws AppException
	 *             抛出异常
	 */
	public Map geneBrowseVoucher(Integer billtypeid, GLVoucherDTO oldgvoucher,
			List gRDtos) throws AppException {

		Map result = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(gRDtos)) {
			return result;
		}

		// 重组分录，根据规则进行合并，并获取对应的业务单据与凭证关系
		List vouchAndBSFeedBackList[] = this.unitedVoucherAndMakeFeedBackInfo(
				billtypeid, gRDtos, oldgvoucher);

		// The merge above needs a template for billtypeid in the voucher's account system type;
		// findFmTemplates throws when none is registered, so this early return is reached only for
		// an empty result.
		if (vouchAndBSFeedBackList == null
				|| vouchAndBSFeedBackList.length == 0) {
			return result;
		}
		// 对记录进行调序
		List records = this.settleAcctSeq(vouchAndBSFeedBackList[0]);
		List feedBacks = vouchAndBSFeedBackList[1];// 反馈对应的业务单据要关联上总账凭证
		oldgvoucher.addRecords(records);

		List voucherSubDto = setVoucherSubs(oldgvoucher);

		result.put(BsBillFeedBackInfoDTO.class.getName(), feedBacks);
		result.put(GLRecordDTO.class.getName(), records);
		result.put(GLVoucherDTO.class.getName(), oldgvoucher);

		result.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				voucherSubDto);

		return result;
	}

	/**
	 * 根据单据集合生成预览凭证对象 和 业务单据与凭证关系
	 * 
	 * @param billtypeid
	 *            业务单据类型ID
	 * @param oldGLvoucher
	 *            原生成凭证的凭证头信息
	 * @param newRecords
	 *            修改单据后的业务单据
	 * @param type
	 *            0表示合并分录，其它值表示不合并
	 * @return Map 关系集合
	 * @throws AppException
	 *             抛出异常
	 */
	public Map geneBrowseVoucher2(Integer billtypeid, GLVoucherDTO oldGLvoucher,
			List newRecords, int type) throws AppException {
		// type 0 merges records through geneBrowseVoucher. Any other value keeps each record as it
		// is and builds one feedback per record.
		if (type == 0) {
			return geneBrowseVoucher(billtypeid, oldGLvoucher, newRecords);
		} else {
			Map result = new HashMap();
			if (ValidateFmVoucherUtil.isNullOrEmpty(newRecords)) {
				return result;
			}

			// 对记录进行调序
			List records = this.settleAcctSeq(newRecords);
			// newFmBsFeedBacks keeps each record's existing recid and bill id and also sums the
			// amounts; only the feedback list at index 0 is used here. Empty input was already
			// excluded, so that slot is filled.
			Object[] newBSFeedBacks = newFmBsFeedBacks(billtypeid, oldGLvoucher,
					newRecords);

			List feedBacks = (List) newBSFeedBacks[0];// 反馈对应的业务单据要关联上总账凭证

			oldGLvoucher.addRecords(records);

			List voucherSub = setVoucherSubs(oldGLvoucher);
			result.put(BsBillFeedBackInfoDTO.class.getName(), feedBacks);
			result.put(GLRecordDTO.class.getName(), records);
			result.put(GLVoucherDTO.class.getName(), oldGLvoucher);

			result.put(
					"gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
					voucherSub);

			return result;
		}
	}

	/**
	 * 对记录的科目序号进行调序
	 * 
	 * @param records
	 *            未调序记录
	 * @return List 已经调序记录
	 * @throws AppException
	 *             : 抛出异常
	 */
	public List settleAcctSeq(List records) throws AppException {
		// 对记录进行调序
		List recs = new ArrayList();
		// Returns a new list holding the passed records after setAcctSeq has run on them, so
		// callers can reset the voucher's records and re-add this list without aliasing the source
		// list.
		theFmVoucherManaBO.setAcctSeq(records);
		recs.addAll(records);
		return recs;
	}

	/**
	 * 合并凭证，并生成对应的业务单据于凭证之间的关系
	 * 
	 * @param billtypeid
	 *            业务单据类型ID
	 * @param gdtos
	 *            总账凭证分录集合
	 * @param oldgvoucher
	 *            原总账凭证
	 * @return List[]:第一个值是合并后新的分录结果集合，第二个结果是对应业务单据与凭证之间的反馈记录集合，其中 总账凭证字段还没有值
	 * @throws AppException
	 *             抛出的异常
	 */
	private List[] unitedVoucherAndMakeFeedBackInfo(Integer billtypeid,
			List gdtos, GLVoucherDTO oldgvoucher) throws AppException {
		// 默认合并后凭证的集合
		List newUnitedVouchers = new ArrayList();
		List vouchers = new ArrayList();
		// Feedbacks are built next from the unmerged records, because rule merging later clears
		// billids on merged records. Building them also renumbers the records' recids from 1001.
		int acctsystype = oldgvoucher.getAcctsystype();

		// 将原来的分录根据业务单据id集合的实例化
		List feedBacks = this
				.newFmBSFeedBacks2(billtypeid, acctsystype, gdtos);
		List acctRecords = null;

		boolean isCollectVch = false;

		// 获取当前的业务单据的模板
		List tmpDtos = findFmTemplates(acctsystype, billtypeid.intValue());
		// Only the first template of the bill type is consulted here, and findFmTemplates throws
		// if there is none.
		FmVoucherTemplateDTO tmpdto = (FmVoucherTemplateDTO) tmpDtos.get(0);
		// 如果按单据归并，则将当前记录合并到一条记录
		isCollectVch = tmpdto.getConsacct() == FmVoucherTemplateDTO.CONSACCT_TRUE;
		// With consacct true, records of an account merge when they also share the account's
		// element values (uniteVoucher). Otherwise only accounts without any element merge
		// (uniteVoucher2).
		if (isCollectVch) {
			acctRecords = uniteVoucher(acctsystype, gdtos);
		} else {
			acctRecords = uniteVoucher2(acctsystype, gdtos);
		}

		// 将单据的分录按借贷方向分组
		List gDcDtos[] = groupGLRecByDC(acctRecords);

		// 合并总账凭证，并能根据业务单据关系获取并实例化对应的业务单据于总账凭证之间的反馈关系集合
		List debitRecs = gDcDtos[0];
		// The records are split by direction first, so the merge rules applied per group can never
		// combine a debit with a credit. The result of the first group is listed before that of
		// the second.
		List creditRecs = gDcDtos[1];

		newUnitedVouchers.addAll(this.unitedVoucherByGroup(billtypeid,
				debitRecs, oldgvoucher));
		newUnitedVouchers.addAll(this.unitedVoucherByGroup(billtypeid,
				creditRecs, oldgvoucher));

		List lists[] = new ArrayList[2];
		lists[0] = newUnitedVouchers;
		lists[1] = feedBacks;
		return lists;

	}

	/**
	 * 根据借贷方向，将总账凭证分组
	 * 
	 * @param gdtos -
	 *            合并方向的分录
	 * @return List[]: 分组后的凭证分录，第一组为贷方、第二组为借方的分录集合
	 */
	public List[] groupGLRecByDC(List gdtos) {
		// 返回的结果值,第一组为贷方、第二组为借方的分录集合
		List result[] = new List[2];
		List creRecs = new ArrayList();
		List debRecs = new ArrayList();
		for (Iterator it = gdtos.iterator(); it.hasNext();) {
			GLRecordDTO gdto = (GLRecordDTO) it.next();
			int dc = gdto.getDc();

			// Direction 0 is logged and dropped; -1 goes to the first list and any other value to
			// the second. Example: directions [1, -1, 0, 1] give a first list of one record and a
			// second list of two.
			if (dc == 0) {
				this.log.info("借贷方向为0，舍去；业务单据id：" + gdto.getBillids());
				continue;
			}

			if (dc == -1) {
				creRecs.add(gdto);
			} else {
				debRecs.add(gdto);
			}

		}
		result[0] = creRecs;
		result[1] = debRecs;

		return result;
	}

	/**
	 * 根据分组的分录集合，将其进行合并，并该进行相应归并规则的组合处理
	 * 
	 * @param billtypeid
	 *            业务单据类型ID
	 * @param grouphdtos
	 *            分组后的分录
	 * @param oldgvoucher
	 *            指定的原始的单据
	 * @return List ：合并的凭证的集合
	 */
	private List unitedVoucherByGroup(Integer billtypeid, List grouphdtos,
			GLVoucherDTO oldgvoucher) throws AppException {
		// 其次找到这些分录对应的模板合并规则，并根据合并规则进行合并
		List united = new ArrayList();
		// typeid 2 keys the groups by account times direction, so account 1002 as debit (1) and as
		// credit (-1) gives keys 1002 and -1002. That signed key is then passed as the scope-rule
		// id of the relation lookup.
		Map aids = this.groupByAccount(grouphdtos, 2);

		Set accountcodes = aids.keySet();
		for (Iterator it = accountcodes.iterator(); it.hasNext();) {
			Integer accountcode = (Integer) it.next();
			List records = (List) aids.get(accountcode);

			int acctsystypeid = oldgvoucher.getAcctsystype();
			// Relation type 3 selects the relation whose data id is used below as the merge rule
			// id.
			Integer datatype = new Integer(3);

			// 查找 模板合并规则
			FmVchTemplateRelationDTO bsobjrDto = findVchTmpRelation(
					new Integer(acctsystypeid), accountcode, billtypeid,
					datatype);
			// A missing relation or a null or zero rule id keeps the group's records unmerged.
			if (bsobjrDto == null) {
				united.addAll(records);
				continue;
			}

			// 获取合并规则
			Integer ruleId = bsobjrDto.getDataid();
			if (ruleId == null || ruleId.intValue() == 0) {
				united.addAll(records);
				continue;
			}

			List results = theComRuleService.doUnite(ruleId, records, null,
					FmVoucherEnum.GLRECORD_TABLECODE);
			List batchUnitedRecords = (List) results.get(0);
			// 如果归并结果集合为空，下一个
			if (ValidateFmVoucherUtil.isNullOrEmpty(batchUnitedRecords)) {
				// An empty merge result drops the whole group: neither its original records nor
				// any merged ones reach the output.
				continue;
			}
			List batchFeedBacks = (List) results.get(2);

			// 处理对应的总账凭证分录的业务单据关系
			for (int i = 0; i < batchUnitedRecords.size(); i++) {
				GLRecordDTO newGdto = (GLRecordDTO) batchUnitedRecords.get(i);
				// batchFeedBacks runs parallel to batchUnitedRecords: entry i lists the source
				// records merged into record i.
				List arrayOfFeedBack = (List) batchFeedBacks.get(i);

				Object feedBackAmt[] = newFmBsFeedBacks(billtypeid,
						oldgvoucher, arrayOfFeedBack);

				// 记录金额为合并后业务单据金额的合集
				BigDecimal amt = new BigDecimal(0.0);
				// The merged record's amount is replaced by the sum of its sources, for example
				// sources of 100 and 250 give 350. billids is cleared because the record now
				// stands for several bills.
				amt = (BigDecimal) feedBackAmt[1];
				newGdto.setAmt(amt);

				newGdto.setBillids(null);
			}

			united.addAll(batchUnitedRecords);
		}

		return united;
	}

	/**
	 * Returns {feedback list, amount sum}; for empty or null input both slots stay null. Each
	 * feedback carries its record's recid and bill id but no voucher id yet.
	 */
	public Object[] newFmBsFeedBacks(Integer billtypeid,
			GLVoucherDTO oldgvoucher, List gdtos) {
		// 返回对应业务单据关系集合和合计金额
		Object result[] = new Object[2];
		if (ValidateFmVoucherUtil.isNullOrEmpty(gdtos)) {
			return result;
		}
		int acctsystypeid = oldgvoucher.getAcctsystype();

		BigDecimal amt = new BigDecimal(0.0);
		List feedBacks = new ArrayList();
		// 生成该笔分录与单据的关系
		for (int i = 0; i < gdtos.size(); i++) {
			GLRecordDTO gdto = (GLRecordDTO) gdtos.get(i);
			int recid = gdto.getRecid();
			String sourceRecId = gdto.getBillids();
			BsBillFeedBackInfoDTO feedBack = newBSFeedBack(acctsystypeid,
					billtypeid.intValue(), recid, sourceRecId);
			amt = amt.add(gdto.getAmt());
			feedBacks.add(feedBack);
		}

		result[0] = feedBacks;
		result[1] = amt;

		return result;
	}

	/**
	 * 新建业务数据 与 凭证之间的反馈数据
	 * 
	 * @param acctsystypeid
	 *            账套类型ID
	 * @param bstype
	 *            业务单据类型ID
	 * @param recid
	 *            凭证分录ID
	 * @param sourceRecId
	 *            凭证分录对应的业务单据ID
	 * @return BsBillFeedBackInfoDTO 反馈数据
	 */
	private BsBillFeedBackInfoDTO newBSFeedBack(int acctsystypeid,
			int bstype, int recid, String sourceRecId) {
		// 生成关系
		BsBillFeedBackInfoDTO feedBack = new BsBillFeedBackInfoDTO();
		// vchid is left unset here; newFmBSFeedBacks2 copies it from the record and saveFeedBacks
		// overwrites it on save.
		feedBack.setRecid(new Integer(recid));
		feedBack.setBsbillid(sourceRecId);
		feedBack.setBstypeid(new Integer(bstype));
		feedBack.setAcctsystypeid(new Integer(acctsystypeid));
		return feedBack;
	}

	private List newFmBSFeedBacks2(Integer billtypeid, int acctsystypeid,
			List gdtos) {
		// 返回对应业务单据关系集合
		List feedBacks = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(gdtos)) {
			return feedBacks;
		}

		Set srcIds = new HashSet();
		// recid is incremented before use, so records are renumbered 1001, 1002, ... in list
		// order. Every record is renumbered, even one whose bill already has a feedback.
		int recid = 1000;

		// 给分录重新编号，并对每个业务单据生成一条关系
		for (Iterator it = gdtos.iterator(); it.hasNext();) {
			GLRecordDTO gdto = (GLRecordDTO) it.next();
			recid++;
			gdto.setRecid(recid);
			String sourceRecId = gdto.getBillids();
			// Only one feedback is made per distinct bill id. Records of bills A, A, B give two
			// feedbacks, for A and B, each with recid 0 and the vchid of the first record of that
			// bill.
			if (srcIds.contains(sourceRecId)) {
				continue;
			} else {
				srcIds.add(sourceRecId);
			}

			BsBillFeedBackInfoDTO feedBack = newBSFeedBack(acctsystypeid,
					billtypeid.intValue(), 0, sourceRecId);
			feedBack.setVchid(new Integer(gdto.getVchid()));
			feedBacks.add(feedBack);
		}
		return feedBacks;
	}

	/**
	 * 将处理后的凭证保存，包括凭证头、凭证分录、业务单据于凭证的关系
	 * 
	 * @param glvoucher
	 *            总账凭证
	 * @param digestReuleIds
	 *            凭证子表集合，用于设置分录摘要
	 * @param gdtos
	 *            凭证分录
	 * @param feedBacks
	 *            业务 单据于总账凭证之间建立的关系
	 * @throws AppException
	 *             抛出异常
	 */
	public Map createVoucherAndFeedBack(GLVoucherDTO glvoucher,
			List digestReuleIds, List gdtos, List feedBacks)
			throws AppException {
		Map result = new HashMap();
		List updateFeedBack = new ArrayList();
		updateFeedBack.add(glvoucher);

		theFmVoucherTemplateBO.UpdateAccountStatusAdd(feedBacks);

		// The given records replace what the voucher held. clearFlowno then zeroes the temporary
		// voucher and record ids, so the save does not reuse preview ids.
		glvoucher.setRecords(gdtos);
		// 清除临时凭证、分录ID编号
		this.clearFlowno(glvoucher);

		// 凭证类型处理
		if (glvoucher.getVchtypeid() < 1) {
			// A voucher type below 1 is filled from the fixed base type. If that lookup finds
			// nothing, the voucher keeps its value.
			this.setVchTypeId(glvoucher);
		}

		// Marks the bills as having a voucher (tag 1) before numbering and saving. The bill type
		// comes from the first feedback that has one.
		saveVoucherByTag(feedBacks, 1);

		// 凭证编码处理
		this.dealVchno(glvoucher);

		this.createGLVoucher(glvoucher, digestReuleIds);

		// Feedbacks are stamped with the voucher id as it stands after createGLVoucher has run,
		// and are then persisted one by one.
		this.saveFeedBacks(glvoucher.getVchid(), feedBacks);

		result.put(GLVoucherDTO.class.getName(), glvoucher);
		result.put(GLRecordDTO.class.getName(), glvoucher.getRecords());
		result.put(BsBillFeedBackInfoDTO.class.getName(), feedBacks);

		result.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				this.setVoucherSubs(glvoucher));

		return result;

	}

	private void clearFlowno(GLVoucherDTO oldvoucher) {
		// Any lookup keyed by the temporary voucher id must happen before this call, as
		// createVoucherAndFeedBack2 does by grouping first.
		oldvoucher.setVchid(0);
		List records = oldvoucher.getRecords();
		for (Iterator it = records.iterator(); it.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) it.next();
			record.setRecid(0);
			record.setVchid(0);
		}
	}

	/**
	 * 将业务单据关联项生成关系数据持久化
	 * 
	 * @param voucherid:
	 *            凭证ID，给业务单据关联项凭证赋值
	 * @param feedBacks:
	 *            反馈信息集合
	 */
	private List saveFeedBacks(int voucherid, List feedBacks) {
		// Returns the same list after setting vchid on each entry and persisting it. Empty input
		// writes nothing and returns a new empty list.
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks)) {
			return new ArrayList();
		}

		for (Iterator it = feedBacks.iterator(); it.hasNext();) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			feedBack.setVchid(new Integer(voucherid));
			voucherTemplateBO.createBsBillFeedBack(feedBack);
		}

		return feedBacks;
	}

	public Map groupByAccount(List gdtos, int typeid) {
		// typeid 1 groups by element20 instead of the account, filling a zero element20 from
		// findBaseAccount and writing it back onto the record; any other typeid groups by the
		// account itself. Direction 0 puts every such record under key 0.
		int acctid = 0;
		List difList = null;

		// 定义结果集合
		Map result = new HashMap();

		for (Iterator dtoItt = gdtos.iterator(); dtoItt.hasNext();) {
			GLRecordDTO gdto = (GLRecordDTO) dtoItt.next();
			acctid = gdto.getAccount();
			if (typeid == 1) {
				int envalue20 = gdto.getElement20();
				if (envalue20 == 0) {
					envalue20 = this.findBaseAccount(gdto.getAcctsystype(),
							acctid);
					gdto.setElement20(envalue20);
				}
				acctid = envalue20;
			}
			difList = (List) result.get(new Integer(acctid * gdto.getDc()));
			if (ValidateFmVoucherUtil.isNullOrEmpty(difList)) {
				difList = new ArrayList();
				difList.add(gdto);
				result.put(new Integer(acctid * gdto.getDc()), difList);
			} else {
				difList.add(gdto);
			}
		}

		return result;
	}

	/**
	 * 检测当前业务单据对应的总账凭证是否已经生成，如未生成则可以生成
	 * 
	 * @param bstypeid
	 *            业务单据类型ID
	 * @param bsBillData
	 *            核心业务单据数据
	 * @throws AppException
	 *             抛出异常
	 */
	private void checkCurrBsBillData(int bstypeid, Map bsBillData)
			throws AppException {
		// rid must be integer text. A missing rid throws NullPointerException and non-numeric text
		// throws NumberFormatException, before the checks below run.
		Integer rid = new Integer(bsBillData.get("rid").toString());
		if (rid == null || rid.intValue() == 0) {
			throw new AppException("0",
					"业务数据编号为空，请刷新缓存或与管理员联系！", "");
		}
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(bsBillData.get("amt")
				.toString())) {
			throw new AppException("0",
					"业务数据金额为空，请刷新缓存或与管理员联系！", "");
		}
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(bsBillData.get("billids")
				.toString())) {
			throw new AppException("0",
					"业务数据文件名为空，请刷新缓存或与管理员联系！", "");
		}
		// Loads every feedback of the bill type and compares each bill id case-insensitively with
		// the rid text, so rid 42 matches a stored bsbillid of "42".
		List vouchers = voucherTemplateBO.findBsBillFeedBackInfo(new Integer(
				bstypeid));
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return;
		}
		for (Iterator it = vouchers.iterator(); it.hasNext();) {
			BsBillFeedBackInfoDTO f = (BsBillFeedBackInfoDTO) it.next();
			if (f.getBsbillid().equalsIgnoreCase(String.valueOf(rid))) {
				throw new AppException("0", "业务数据编号："
						+ rid + "已产生总账凭证，请刷新缓存或与管理员联系！", "");
			}
		}

	}

	public Map findVoucherBySourceData(Integer acctsystype, Integer bsTypeId,
			Integer bsBillId) throws AppException {
		Map retResult = new HashMap();
		// The feedbacks include those of other bills that share a voucher with this bill; see
		// findBsBillFeedBack.
		List feedBacks = this.findBsBillFeedBack(bsTypeId, bsBillId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks)) {
			return retResult;
		}

		List vouchers = new ArrayList();
		Set billids = new HashSet();
		for (Iterator it = feedBacks.iterator(); it.hasNext();) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			int vchid = feedBack.getVchid();
			// 获取总账凭证
			GLVoucherDTO voucher = findGLVoucher(feedBack.getAcctsystypeid(),
					vchid);

			// The voucher is loaded for every feedback but kept only for the first feedback of
			// each bill id. A bill whose feedbacks point to several vouchers therefore contributes
			// only the first of them.
			String billid = feedBack.getBsbillid();
			if (billids.contains(billid)) {
				continue;
			}
			vouchers.add(voucher);
			billids.add(billid);
		}
		// There is one voucher entry per distinct bill id. When there are no feedbacks the map
		// stays empty, which deleteVoucherAndFeedBacks treats as an error.
		retResult.put(GLVoucherDTO.class.getName(), vouchers);
		retResult.put("bsbillid", billids);
		return retResult;
	}

	/**
	 * @param acctsystype
	 *            账套ID
	 * @param bsTypeId
	 *            业务单据的类型ID
	 * @param bsBillId
	 *            业务单据ID
	 * @throws AppException
	 *             当前方法抛出异常
	 */
	public void deleteVoucherAndFeedBacks(Integer acctsystype,
			Integer bsTypeId, Integer bsBillId) throws AppException {

		Map retResult = findVoucherBySourceData(acctsystype, bsTypeId,
				bsBillId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(retResult)) {
			throw new AppException("0",
					"单据对应的反馈信息已被删除，请与管理员联系！", "");
		}

		List vouchers = (List) retResult.get(GLVoucherDTO.class.getName());
		Set bsbillids = (Set) retResult.get("bsbillid");

		cleanUpVoucherAndFeedback(bsTypeId, vouchers, bsbillids);
	}

	private void cleanUpVoucherAndFeedback(Integer bsTypeId, List vouchers,
			Set bsbillids) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return;
		}

		// Links are removed before the vouchers, and the bill flags are reset last (tag 0) for
		// every collected bill id. This includes bills that only shared a voucher with the
		// requested one.
		this.deleteFmBSfeedback(vouchers);

		// 删除总账凭证
		theFmVoucherManaBO.deleteFmVoucherList(vouchers);

		// 存在银行回单的更新银行回单的凭证标志
		this.makeVoucherByTag(bsTypeId, bsbillids, 0);
	}

	/**
	 * 删除凭证集合对应的业务单据关联项目
	 * 
	 * @param glvouchers
	 *            是该业务单据 对应的已经生成的凭证集合
	 */
	public void deleteFmBSfeedback(List glvouchers) {
		for (Iterator it = glvouchers.iterator(); it.hasNext();) {
			GLVoucherDTO glvoucher = (GLVoucherDTO) it.next();
			deleteFmBSfeedback(glvoucher.getVchid());
		}

	}

	/**
	 * 根据凭证信息删除 该 凭证 对应的 业务单据关联项目
	 * 
	 * @param vchid
	 *            凭证ID
	 */
	public void deleteFmBSfeedback(int vchid) {
		// 删除对应的凭证与业务数据的反馈信息
		voucherTemplateBO.deleteBSBillFeedBackByVchId(new Integer(vchid));
	}

	/**
	 * 根据来源的记录ID和回单编号删除 总账凭证
	 * 
	 * @param dataCode
	 *            表或模型编码
	 * @param bsBillId
	 *            业务单据ID
	 * @throws AppException
	 *             当前方法抛出异常
	 */
	public void deleteNontaxVoucherAndFeedBacks(String dataCode,
			Integer bsBillId) throws AppException {
		// 找到业务数据所在的回单表，并且判断是否已经注册
		ReceiptTableDTO receiptTable = this
				.findReceiptTableByDataCode(dataCode);
		// 获取回单表中的账套类型信息
		int acctsystypeid = receiptTable.getFmaccountsystemtype()
				.getAcctsystypeid();

		// The receipt table's id also serves as the bill type id stored on the feedback records.
		this.deleteVoucherAndFeedBacks(new Integer(acctsystypeid), receiptTable
				.getId(), bsBillId);

	}

	private List findBsBillFeedBack(Integer bsTypeId, Integer bsBillId)
			throws AppException {
		List feedBacks = voucherTemplateBO.findBsBillFeedBackInfo(bsTypeId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks)) {
			return new ArrayList();
		}
		List subResult = new ArrayList();
		for (Iterator it = feedBacks.iterator(); it.hasNext();) {
			BsBillFeedBackInfoDTO feedBack = (BsBillFeedBackInfoDTO) it.next();
			// bsBillId must not be null; it is compared as decimal text with each feedback's
			// bsbillid.
			if (feedBack.getBsbillid().equals(String.valueOf(bsBillId.intValue()))) {
				subResult.add(feedBack);
				// 添加查询相同 凭证的查询条件
				List queryDtos = new ArrayList();
				// The query is vchid = this feedback's voucher and bsbillid <> this bill, which
				// pulls in feedbacks of other bills merged into the same voucher. For a voucher
				// shared by bills 5 and 9, looking up bill 5 returns both links.
				SQLDTO sqlcondition = new SQLDTO();
				sqlcondition.setItem("vchid");
				sqlcondition.setOperator("=");
				sqlcondition.setMinvalue(feedBack.getVchid().intValue() + "");
				sqlcondition.setDatatype("N");
				sqlcondition.setLogical("and");
				queryDtos.add(sqlcondition);

				SQLDTO sqlcondition2 = new SQLDTO();
				sqlcondition2.setItem("bsbillid");
				sqlcondition2.setOperator("<>");
				sqlcondition2.setMinvalue(feedBack.getBsbillid() + "");
				sqlcondition2.setDatatype("S");
				queryDtos.add(sqlcondition2);

				List dtos = voucherTemplateBO.findFmBsFeedbackBySQLs(queryDtos);
				if (ValidateFmVoucherUtil.isNullOrEmpty(dtos)) {
					continue;
				}
				subResult.addAll(dtos);
			}
		}
		return subResult;
	}

	private FmAccountSystemTypeDTO findAcctSysType(int acctsystype)
			throws AppException {
		return theFmSysTypeService.find(acctsystype);
	}

	/**
	 * 获取总账凭证及分录
	 * 
	 * @param acctsystype
	 *            账套类型ID
	 * @param vchid
	 *            总账凭证ID
	 * @return GLVoucherDTO
	 * @throws AppException
	 *             当前方法抛出异常
	 */
	private GLVoucherDTO findGLVoucher(int acctsystype, int vchid)
			throws AppException {
		return theFmVoucherManaBO.findGLVoucher(acctsystype, vchid);

	}

	/**
	 * 获取账户对应的模板关系
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param senceRuleId
	 *            规则ID
	 * @param bsType
	 *            业务单据类型
	 * @param relateType
	 *            关系类型
	 * @return FmVchTemplateRelationDTO 模板关系对象
	 */
	private FmVchTemplateRelationDTO findVchTmpRelation(Integer acctSysType,
			Integer senceRuleId, Integer bsType, Integer relateType) {

		return voucherTemplateBO.findTmpRelation(acctSysType, bsType,
				relateType, senceRuleId);
	}

	/**
	 * 根据规则生成摘要
	 * 
	 * @param records
	 *            分录信息
	 * @param digestRuleId
	 *            模板的摘要规则
	 * @return String: 生成的单据摘要，生成失败时为空串
	 * @throws AppException
	 */
	private String getDigest(GLRecordDTO records, int digestRuleId)
			throws AppException {
		VoucherDTO dto = new VoucherDTO();
		// copyTo moves the record's fields onto the VoucherDTO that the single-number rule reads;
		// the digest and voucher type are then set explicitly.
		records.copyTo(dto);

		if (null != records.getDigest()) {
			dto.setDigest(records.getDigest().toString());
		}

		dto.setVchtypeid(records.getVchtypeid());

		String digest = "";

		try {
			// Rule failures are printed and yield an empty string, so in updateGLRecords a failing
			// rule leaves the remark and digest as they were.
			digest = theFmVchTmpSingleNoRuleBO.makeSingleNo(dto, digestRuleId);
		} catch (AppException e) {
			e.printStackTrace();
		}

		return digest;
	}

	/**
	 * 查找基础凭证类型
	 * 
	 * @return VoucherTypeDTO VoucherTypeDTO凭证类型
	 */
	private VoucherTypeDTO findVoucherType() throws AppException {
		// Looks up the voucher type by a fixed code. setVchTypeId treats a null result as
		// leave-unchanged.
		return theBusinessVoucher.findVchTypeByVchCode("9998");
	}

	// 从反馈中获取业务单据类型与业务单据ID
	private Map getBsTypeAndBsBillId(List records) {
		Map result = new HashMap(2);
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return result;
		}

		Integer bsTypeId = null;
		Set bsBillId = new HashSet();

		for (Iterator i = records.iterator(); i.hasNext();) {
			BsBillFeedBackInfoDTO dto = (BsBillFeedBackInfoDTO) i.next();
			// The type comes from the first feedback with a non-null type, and later ones are not
			// compared. Bill ids are de-duplicated in a set.
			if (bsTypeId == null) {
				bsTypeId = dto.getBstypeid();
			}
			bsBillId.add(dto.getBsbillid());
		}

		result.put("bstype", bsTypeId);

		result.put("billid", bsBillId);

		return result;
	}

	/**
	 * 查找业务来源数据
	 * 
	 * @param receiptTableId
	 *            业务单据注册标号
	 * @param bsBillIds
	 *            业务单据数据ID集合
	 * @return List 业务来源数据
	 * @throws AppException
	 *             当前方法抛出异常
	 */
	public List findBsBillData(int receiptTableId, Collection bsBillIds)
			throws AppException {
		List results = new ArrayList();
		List bsBillData = this.voucherTemplateBO
				.findBSBillTypeData(receiptTableId);
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsBillData)) {
			return results;
		}
		for (Iterator j = bsBillData.iterator(); j.hasNext();) {
			Map data = (Map) j.next();
			// Loads every row of the receipt table and filters in memory. rid must be a String in
			// the row map or the cast fails, and bsBillIds must hold Strings for contains to
			// match.
			if (bsBillIds.contains((String) data.get("rid"))) {
				results.add(data);
			}
		}
		return results;
	}

	/**
	 * 获取单据表数据
	 * 
	 * @param bsTypeId
	 *            业务类型Id
	 * @return ReceiptTableDTO
	 */

	public ReceiptTableDTO findReceiptTable(int bsTypeId) throws AppException {
		ReceiptTableDTO receiptTableDTO = theReceiptImportBO
				.findReceiptTableById(bsTypeId);
		if (receiptTableDTO == null) {
			throw new AppException("0", "当前选择回单未注册，"
					+ "请刷新缓存或重新注册业务单据！", "");
		}

		return receiptTableDTO;
	}

	private ReceiptTableDTO findReceiptTableByDataCode(String dataCode)
			throws AppException {
		// 找到业务数据所在的回单表，并且判断是否已经注册
		ReceiptTableDTO receiptTable = theReceiptImportBO
				.findReceiptTablesByCode(dataCode);
		if (receiptTable == null) {
			throw new AppException("0", "回单"
					+ dataCode + "未注册，请刷新缓存或与管理员联系！", "");
		}
		return receiptTable;
	}

	/**
	 * 用于 资金解决总账正、反记账的生成和删除凭证的功能入口
	 * 
	 * @param bsFeedBacks
	 *            总账凭证与业务数据之间的关联
	 * @throws AppException
	 *             抛出异常
	 * @return Object[] 第一个值是业务单据类型ID,第二个值是业务单据ID集合
	 */
	public Object[] saveBdgVoucher(List bsFeedBacks) throws AppException {
		Integer bsType;
		Set billids;

		Map bsTypeAndBillIds = this.getBsTypeAndBsBillId(bsFeedBacks);
		bsType = (Integer) bsTypeAndBillIds.get("bstype");

		billids = (Set) bsTypeAndBillIds.get("billid");

		// doAction runs with tag 1, so each row is also checked against existing feedback before
		// it is posted to the BC service.
		bsFeedBacks.addAll(this.doAction(bsType, billids, 1));

		Object[] result = new Object[2];
		// The bill type is returned as text; the bill id set is the same set read from the
		// feedbacks.
		result[0] = String.valueOf(bsType);

		result[1] = billids;

		return result;
	}

	/*
	 * 涉及到预算表的操作
	 */
	private List doAction(int bsType, Set billids, int tag) throws AppException {
		List result = new ArrayList();
		List dataAndBillType = this.findBsBillData(bsType, billids);
		if (ValidateFmVoucherUtil.isNullOrEmpty(dataAndBillType)) {
			return result;
		}

		// 获取当前的回单
		ReceiptTableDTO dto = this.findReceiptTable(bsType);
		// 获取表或模型编号
		String tableCode = dto.getTablecodeinner();

		// 遍历业务数据、制造业务数据、反馈信息
		Iterator bsItt = dataAndBillType.iterator();

		while (bsItt.hasNext()) {
			Map bsData = (Map) bsItt.next();
			GLRecordDTO gldto = null;
			Integer bankReceiptTypeId = null;
			// The tag doubles as the transType that triggers checkCurrBsBillData, and in
			// getEnumItem tag 1 keeps the account node as configured.
			Object[] invokeResult = this.makeGLRecordByBsData(bsData, bsType,
					tableCode, tag);
			gldto = (GLRecordDTO) invokeResult[0];
			bankReceiptTypeId = (Integer) invokeResult[1];
			Integer payno = (Integer) invokeResult[2];
			// 转化为VoucherDTO
			VoucherDTO voucher = this.makeVoucher(gldto, dto, bankReceiptTypeId,
					payno, tag);
			// 此时可能是银行对账明细，不用生成总账凭证
			if (voucher == null) {
				// A null voucher means the row has no bank receipt type or its type's isaddbdgacc
				// is not 1; such rows are not posted.
				continue;
			}
			theBcService.doAction(voucher, voucher);
		}

		return result;
	}

	public VoucherDTO makeVoucher(GLRecordDTO gldto, ReceiptTableDTO dto,
			int bankReceiptTypeId, int payno, int tag) throws AppException {
		// 转化为VoucherDTO
		VoucherDTO voucher = null;
		// 0 is what makeGLRecordByBsData returns when the table has no bank receipt type element,
		// so no voucher is built.
		if (bankReceiptTypeId == 0) {
			return voucher;
		}
		Map bankReceiptTypeData = this.findBankReceiptData(bankReceiptTypeId);
		// Each receipt-type column read in this method must hold integer text. A null value throws
		// NullPointerException on toString, and other text throws NumberFormatException.
		Integer isbdgacc = new Integer(bankReceiptTypeData.get(FmVoucherEnum.COLUMN_ISADDBDGACC)
				.toString());
		checkBankReciptTypeColumn(isbdgacc, FmVoucherEnum.COLUMN_ISADDBDGACC);

		// Only isaddbdgacc equal to 1 builds a voucher; any other value returns null.
		if (isbdgacc.intValue() == 1) {
			voucher = new VoucherDTO();
			gldto.copyTo(voucher);
			Integer isNeedSetCtrlId = new Integer(bankReceiptTypeData.get(
					"isneedsetctrlid").toString());
			checkBankReciptTypeColumn(isNeedSetCtrlId, "isneedsetctrlid");
			// When isneedsetctrlid is 1, the control id and type come from findGLRecordBdgCtrlid
			// using the payno and the receipt table's account. If no control id is found, both are
			// set to 0.
			if (isNeedSetCtrlId.intValue() == 1) {
				// 根据业务单据的账户和付款序号找到对应的指标类型、指标ID
				Map tempMap = this.findGLRecordBdgCtrlid("0", String
						.valueOf(payno), dto.getAcctid());

				// 如果不存在指标数据，则指标相关字段都为0

				if (tempMap.get(FmVoucherEnum.COLUMMN_CTRLID) == null) {
					voucher.setFromctrlid(0);
					voucher.setFromctrltype(0);
				} else {
					voucher.setFromctrlid(Integer.parseInt(tempMap
							.get(FmVoucherEnum.COLUMMN_CTRLID).toString()));
					voucher.setFromctrltype(Integer.parseInt(tempMap.get(
							"ctrltypeid").toString()));
				}
			}
			// 凭证类型
			Integer vchTypeId = new Integer(bankReceiptTypeData.get(FmVoucherEnum.COLUMMN_VCHTYPEID)
					.toString());
			checkBankReciptTypeColumn(vchTypeId, FmVoucherEnum.COLUMMN_VCHTYPEID);
			voucher.setVchtypeid(vchTypeId);
			// 变更类型
			Integer bctypeid = new Integer(bankReceiptTypeData.get("bctypeid")
					.toString());
			checkBankReciptTypeColumn(bctypeid, "bctypeid");
			voucher.setBctypeid(bctypeid);

			// 依据银行回单收付属性赋值
			Integer accountode = new Integer(bankReceiptTypeData.get(
					FmVoucherEnum.COLUMMN_ACCOUNTNODE).toString());
			checkBankReciptTypeColumn(accountode, FmVoucherEnum.COLUMMN_ACCOUNTNODE);
			// tag 1 keeps the configured account node. tag 0 swaps in the element whose code is
			// the same code prefixed with '-'; see getEnumItem.
			voucher.setAccountnode(getEnumItem(accountode.intValue(), tag));
			voucher.setBillids(gldto.getBillids());
			voucher.setAmt(gldto.getAmt());
			// 将更新规则设置为一般更新
			voucher.setModify(true);
		}
		return voucher;
	}

	/*
	 * 查找 回单类型数据
	 */
	public Map findBankReceiptData(int bankReceiptTypeId) throws AppException {
		List banktype = voucherTemplateBO
				.findBankReceiptData(bankReceiptTypeId);
		// Takes the first row only; an empty result throws IndexOutOfBoundsException.
		return (Map) banktype.get(0);
	}

	/**
	 * 为分录或凭证赋值凭证类型ID
	 * 
	 * @param obj
	 *            分录或凭证
	 * @throws AppException
	 *             : 当前方法抛出异常
	 */
	private VoucherTypeDTO setVchTypeId(Object obj) throws AppException {
		// Accepts a GLRecordDTO or a GLVoucherDTO. Any other object is left untouched, but the
		// found type is still returned.
		VoucherTypeDTO vchTypeDto = this.findVoucherType();
		// 如果凭证类型不存在则返回
		if (vchTypeDto == null) {
			return null;
		}
		if (obj instanceof GLRecordDTO) {
			GLRecordDTO gldto = (GLRecordDTO) obj;
			if (gldto != null) {
				gldto.setVchtypeid(vchTypeDto.getVchtypeid());
			}
		} else if (obj instanceof GLVoucherDTO) {
			GLVoucherDTO gvdto = (GLVoucherDTO) obj;
			if (gvdto != null) {
				gvdto.setVchtypeid(vchTypeDto.getVchtypeid());
			}
		}
		return vchTypeDto;
	}

	/**
	 * 查找指标ID、指标类型ID
	 * 
	 * @param isAttachBdg
	 *            和总账记录记录上的BDGTYPE对应
	 * @param paynoNum
	 *            付款号
	 * @param bankaccountId
	 *            银行账户ID
	 * @return Map 记录指标操作类型ID与指标ID
	 */
	public Map findGLRecordBdgCtrlid(String isAttachBdg, String paynoNum,
			int bankaccountId) {
		// 调用单子模块接口，获取指标类型和指标ID
		return theReceiptImportBO.findGLRecordBdgCtrlid(isAttachBdg, paynoNum,
				bankaccountId);
	}

	public void checkBankReciptTypeColumn(Integer data, String name)
			throws AppException {
		// Only null is rejected; zero passes.
		if (ValidateFmVoucherUtil.isNull(data)) {
			throw new AppException("0", "回单类型字段"
					+ name + "的值为空，请刷新缓存或与管理员联系！", "");
		}
	}

	/*
	 * 保存总账凭证与预算单据的关联
	 */
	public void saveBdgFeedBacks(List vouchers, Integer bsTypeId, String bsBillId) {
		// Writes one feedback per record of each voucher returned by the BC service, all tied to
		// the same bill id and bill type.
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return;
		}
		for (Iterator t = vouchers.iterator(); t.hasNext();) {
			GLVoucherDTO voucher = (GLVoucherDTO) t.next();
			for (Iterator r = voucher.getRecords().iterator(); r.hasNext();) {
				GLRecordDTO record = (GLRecordDTO) r.next();
				BsBillFeedBackInfoDTO feedBack = new BsBillFeedBackInfoDTO();
				feedBack.setVchid(new Integer(voucher.getVchid()));
				feedBack.setRecid(new Integer(record.getRecid()));
				feedBack.setAcctsystypeid(new Integer(voucher.getAcctsystype()));
				feedBack.setBsbillid(bsBillId);
				feedBack.setBstypeid(bsTypeId);
				voucherTemplateBO.createBsBillFeedBack(feedBack);
			}
		}
	}

	public EnumItemDTO getEnumItem(int value, int tag) throws AppException {
		// For tag 0 the element is looked up again by its code with a leading '-', so code 3
		// becomes -3. The returned item carries the id and code of whichever element was looked up
		// last.
		CommonElementDTO elementDto = this.theDictionService.findElementInfo(
				FmVoucherEnum.FM_ELEMENT_ACCOUNTNODE, value);
		if (tag == 0) {
			elementDto = this.theDictionService.findElementInfoByCode(
					FmVoucherEnum.FM_ELEMENT_ACCOUNTNODE, "-" + elementDto.getCode());
		}
		// 利用要素字典给EnumItemDTO赋值
		EnumItemDTO outDto = new EnumItemDTO();
		outDto.setItemid(Integer.parseInt(elementDto.getItemid().toString()));
		outDto.setCode(elementDto.getCode().toString());
		return outDto;
	}

	/**
	 * 设置分录摘要信息并保存总账凭证
	 * 
	 * @param glvoucher
	 * @param digestReuleIds
	 * @throws AppException
	 */
	private void createGLVoucher(GLVoucherDTO glvoucher, List digestReuleIds)
			throws AppException {

		// Digests are set on the records from the sub rows before the voucher is saved, so the
		// saved records carry them.
		theFmVoucherManaBO.setGLRecordDigest(digestReuleIds, glvoucher
				.getRecords());
		// 保存总账凭证对象
		theFmVoucherManaBO.saveGLVoucher(glvoucher);
	}

	/**
	 * : 分录排序，借方在前，贷方在后
	 */
	private List sortVoucherSub(List subs) {
		List result = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
			return result;
		}

		// Debit rows (direction 1) come first, sorted by acctid descending, then credit rows (-1)
		// ascending; rows with any other direction are left out. Example: debits 1001, 1002 and
		// credits 2002, 2001 come out as 1002, 1001, 2001, 2002.
		Map tempResult = this.groupByDc(subs);
		List debRecs = (List) tempResult.get("debit");
		List creRecs = (List) tempResult.get("credit");

		// 按降序排列
		FmUtil.sortDescList(debRecs, "acctid");
		FmUtil.sortAscList(creRecs, "acctid");

		result.addAll(debRecs);
		result.addAll(creRecs);

		return result;
	}

	/**
	 * 将分录按借贷方向分组
	 * 
	 * @param records
	 *            :总账凭证分录记录
	 * @return Map: 放置借方与贷方的集合
	 */
	private Map groupByDc(List records) {
		Map result = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return result;
		}

		// 贷方集合
		List creRecs = new ArrayList();
		List debRecs = new ArrayList();

		for (Iterator i = records.iterator(); i.hasNext();) {
			Object detail = i.next();
			// Handles both GLRecordDTO (dc) and VoucherSubDTO (dcflag), because the same sort
			// serves records and sub rows; objects of other types are ignored.
			if (detail instanceof GLRecordDTO) {
				GLRecordDTO gdto = (GLRecordDTO) detail;
				int dc = gdto.getDc();
				if (dc == -1) {
					creRecs.add(gdto);
				} else if (dc == 1) {
					debRecs.add(gdto);
				}
			}

			if (detail instanceof VoucherSubDTO) {
				VoucherSubDTO vDto = (VoucherSubDTO) detail;
				int dc = vDto.getDcflag();
				if (dc == -1) {
					creRecs.add(vDto);
				} else if (dc == 1) {
					debRecs.add(vDto);
				}
			}

		}

		result.put("credit", creRecs);
		result.put("debit", debRecs);
		return result;
	}

	/**
	 * 根据业务单据与凭证之间的关系对象，更新业务单据的凭证标志
	 * 
	 * @param records
	 *            :业务单据与凭证之间的关系对象
	 * @param tag
	 *            1表示生成，0表示删除
	 * @throws AppException
	 *             : 当前方法会抛出异常
	 */
	private void saveVoucherByTag(List records, int tag) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return;
		}

		Set billids;
		Integer bsType = null;

		Map bsTypeAndBillIds = this.getBsTypeAndBsBillId(records);
		bsType = (Integer) bsTypeAndBillIds.get("bstype");
		billids = (Set) bsTypeAndBillIds.get("billid");

		// The type is unboxed, so the feedbacks must carry a bill type.
		this.makeVoucherByTag(bsType.intValue(), billids, tag);
	}

	public void makeVoucherByTag(int bsTypeId, Collection billids, int tag)
			throws AppException {
		// tag 1 marks bills as having a voucher and tag 0 undoes that. Nontax bills and bills
		// whose table has a bankreceipttype element are handled; any other table is left alone.
		if (ValidateFmVoucherUtil.isNullOrEmpty(billids)) {
			return;
		}

		List dataAndBillType = null;
		// 获取当前的回单
		ReceiptTableDTO dto = this.findReceiptTable(bsTypeId);
		// 获取表或模型编号
		String tableCode = dto.getTablecodeinner();

		List bsBillData = findColumnByTableCode(tableCode);

		Map sorurceElement = this.getSourceElementColumns(bsBillData);

		// A table with no source-element columns has nothing to update.
		if (ValidateFmVoucherUtil.isNullOrEmpty(sorurceElement)) {
			return;
		}
		String realtablecode = dto.getDatatablecode();

		// The nontax check compares the data table code, not the internal table code used for the
		// dictionary columns.
		if (FmVoucherEnum.NONTAX_BSTYPE.equals(realtablecode)) {
			if (tag == 1) {
				// 修改非税表的结算状态为1-成功
				for (Iterator t = billids.iterator(); t.hasNext();) {
					String rid = (String) t.next();
					// rid text must parse as an integer. tag 1 sets each bill's status to 1. tag 0
					// resets the whole group the bill belongs to, and findFmNontaxByRid throws if
					// the nontax row is gone.
					this.updateFmNontaxDataStatus(Integer.parseInt(rid), 1);
				}
			} else if (tag == 0) {
				for (Iterator t = billids.iterator(); t.hasNext();) {
					String rid = (String) t.next();
					String groupno = this.findFmNontaxByRid(Integer
							.parseInt(rid));
					// 分组下面所有的数据状态都更新为0
					this.updateFmNontaxStatusByGroupno(groupno, 0);
				}
			}
		} else {
			if (sorurceElement.containsKey("bankreceipttype")) {
				String name = (String) sorurceElement.get("bankreceipttype");
				List bdgData = new ArrayList();
				List otherData = new ArrayList();
				dataAndBillType = this.findBsBillData(bsTypeId, billids);
				for (Iterator j = dataAndBillType.iterator(); j.hasNext();) {
					HashMap map = (HashMap) j.next();
					// Each selected row must carry integer text in its bank receipt type column.
					// isaddbdgacc is read as a String, and a blank value skips the row.
					Map bankReceiptData = this
							.findBankReceiptData(Integer.parseInt((String) map
									.get(name.toLowerCase())));
					String isaddbdgacc = (String) bankReceiptData
							.get(FmVoucherEnum.COLUMN_ISADDBDGACC);
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(isaddbdgacc)) {
						continue;
					}
					// Flag 1 sends the row to the budget path and flag 2 to the message path; 0
					// and any other value are skipped.
					int flag = Integer.parseInt(isaddbdgacc);
					if (flag == 0) {
						continue;
					} else if (flag == 1) {
						bdgData.add(map);
					}
					// 银行回单数据计算
					if (flag == 2) {
						otherData.add(map);
					}
				}

				// 如果预算数据有值，生成预算相关的总账
				if (!ValidateFmVoucherUtil.isNullOrEmpty(bdgData)) {
					// 遍历业务数据、制造业务数据、反馈信息
					Iterator bsItt = bdgData.iterator();
					while (bsItt.hasNext()) {
						Map bsData = (Map) bsItt.next();
						GLRecordDTO gldto = null;
						// Unlike makeVoucher, this path builds the voucher without consulting
						// isneedsetctrlid and never sets a control id.
						Object[] invokeResult = this.makeGLRecordByBsData(bsData, bsTypeId,
								tableCode, tag);
						gldto = (GLRecordDTO) invokeResult[0];
						// 转化为VoucherDTO
						VoucherDTO voucher = new VoucherDTO();
						gldto.copyTo(voucher);

						Map bankReceiptData = this
								.findBankReceiptData(Integer
										.parseInt((String) bsData
												.get(name.toLowerCase())));
						// 凭证类型ID
						Integer vchTypeId = new Integer(bankReceiptData.get(
								FmVoucherEnum.COLUMMN_VCHTYPEID).toString());
						checkBankReciptTypeColumn(vchTypeId, FmVoucherEnum.COLUMMN_VCHTYPEID);
						voucher.setVchtypeid(vchTypeId);
						// BCTypeID
						Integer bctypeid = new Integer(bankReceiptData.get(
								"bctypeid").toString());

						checkBankReciptTypeColumn(bctypeid, "bctypeid");
						voucher.setBctypeid(bctypeid);

						// 依据银行回单收付属性赋值
						Integer accountode = new Integer(bankReceiptData.get(
								FmVoucherEnum.COLUMMN_ACCOUNTNODE).toString());
						checkBankReciptTypeColumn(accountode, FmVoucherEnum.COLUMMN_ACCOUNTNODE);
						voucher.setAccountnode(this.getEnumItem(accountode
								.intValue(), tag));

						voucher.setBillids(gldto.getBillids());
						voucher.setAmt(gldto.getAmt());
						// 将更新规则设置为一般更新
						voucher.setModify(true);
						// Vouchers returned by the BC service get feedback links only on create
						// (tag 1).
						List ret = theBcService.doAction(voucher, voucher);
						if (tag == 1) {
							this.saveBdgFeedBacks(ret, new Integer(bsTypeId),
									gldto.getBillids());
						}
					}
				}

				// url holds the message sent after the loop. It becomes 201 for tag 0 and 101 for
				// tag 1, and stays empty for any other tag.
				String url = "";
				if (!ValidateFmVoucherUtil.isNullOrEmpty(otherData)) {
					List feedBacks = new ArrayList();
					// 处理其他数据（银行回单等通过消息来构造的）
					for (Iterator o = otherData.iterator(); o.hasNext();) {
						HashMap other = (HashMap) o.next();
						String rid = (String) other.get("rid");
						FmBankDataShareDTO dto2 = this.findFmBankDataShare(realtablecode,
								Integer.parseInt(rid));
						if (tag == 0) {
							// On delete, status 2 becomes 3 and status 1 becomes 4; other statuses
							// are left as they are. The share record must exist here.
							int status = dto2.getStatus();
							if (status == 2) {
								this.updateFmBankDataShare(realtablecode, Integer
										.parseInt(rid), 3);
							} else if (status == 1) {
								this.updateFmBankDataShare(realtablecode, Integer
										.parseInt(rid), 4);
							}
							url = "201";
						} else if (tag == 1) {
							// On create, a row without a share record gets a new one with status
							// 1, saved in one batch after the loop; an existing record is updated
							// to status 1.
							if (dto2 == null) {
								FmBankDataShareDTO dto3 = this
										.newFmBankDataShare(realtablecode, Integer
												.parseInt(rid));
								feedBacks.add(dto3);
							} else if (dto2 != null) {
								// 成功：对应状态1-成功
								this
										.updateFmBankDataShare(realtablecode, Integer
												.parseInt(rid), 1);
							}
							url = "101";
						}
					}

					this.saveFmBankDataShare(feedBacks);
					// 发送指令性消息
					try {
						// The listener is registered before the message is sent. Any failure is
						// printed and rethrown as AppException after the status writes above have
						// already been made.
						QueueReceive.addListening();
						QueueSend messageSend = QueueSend.newInstance();
						messageSend.send(url);
						messageSend.close();
					} catch (Exception e) {
						e.printStackTrace();
						throw new AppException("0",
								"退款数据异常！", "");
					}
				}
			}

		}
	}

	/*
	 * 更新非税数据相关数据的状态
	 */
	public void updateFmNontaxDataStatus(int rid, int status) {
		theFmNontaxManageBO.updateFmNontaxDataStatus(rid, status);
	}

	/**
	 * 
	 * 根据业务单据的RID 找到非税数据的分组标志
	 * 
	 * @param rid
	 *            ：业务单据数据中的rid字段的值
	 * @return String 分组标志信息
	 * @throws AppException
	 *             : 抛出异常
	 */
	public String findFmNontaxByRid(int rid) throws AppException {
		String groupno = theFmNontaxManageBO.findFmNontaxByRid(rid);
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(groupno)) {
			throw new AppException("0", "非税数据已被删除！",
					"");
		}
		return groupno;
	}

	/*
	 * 根据分组标志更新分组下所有非税数据的状态
	 */
	public void updateFmNontaxStatusByGroupno(String groupno, int status) {
		theFmNontaxManageBO.updateFmNontaxStatusByGroupno(groupno, status);
	}

	/**
	 * 针对提交的业务数据，批量生成凭证
	 * 
	 * @param acctYearNum
	 *            账套类型，为0时取回单表注册的账套类型
	 * @param receiptTableId -
	 *            从回单表中获取账套类型相关字段
	 * @param tablecode
	 *            业务单据对应的表编号
	 * @param bsData
	 *            业务回单数据
	 * @param transType -
	 *            是否需要校验 ： 1 需要、0、不需要
	 * @return List 根据模板规则生成的总账凭证
	 * @throws AppException
	 *             : 会抛 出异常
	 */
	public List makeVouchers4BSData(int acctYearNum, int receiptTableId,
			String tablecode, List bsData, int transType) throws AppException {
		// 校验传入的业务数据是否合法
		// 在生成这批次数据之前，如果有已经生成的数据，则提示生成失败
		this.checkBSData(receiptTableId, bsData);

		// checkBSData above throws before any lookup if a row is incomplete or if any rid already
		// has feedback for this receipt table.
		ReceiptTableDTO receiptTable = this
				.findReceiptTableByTablecode(receiptTableId);
		Integer vchattr = receiptTable.getVchattr();
		// A receipt table without a voucher attribute falls back to 6.
		if (vchattr == null) {
			vchattr = new Integer(6);
		}

		int acctSysType = acctYearNum;
		// The first argument is used as the account system type; 0 means the type registered on
		// the receipt table.
		if (acctSysType == 0) {
			acctSysType = receiptTable.getFmaccountsystemtype()
					.getAcctsystypeid();// 根据业务表注册账套信息取得账套类型
		}

		// 根据业务数据构造凭证分录
		Map buildRecord = buildRecord(receiptTable, tablecode, bsData);
		List records = (List) buildRecord.get("rec");

		// 根据总账凭证分录与凭证规则匹配凭证

		List templateMatchs = matchTemplate(acctSysType, receiptTableId,
				records, transType);

		// 凭证的附件数
		Integer appEnum = new Integer(0);
		// The attachment count is the last non-null appenum found among the rows, or 0 if there is
		// none.
		Object value = buildRecord.get("appenum");
		if (value != null) {
			appEnum = (Integer) value;
		}

		// matchTemplate returns exactly one match entry, so at most one voucher comes back; an
		// empty result returns a new empty list.
		List vouchers = buildGLVoucher(acctSysType, vchattr, templateMatchs,
				appEnum);

		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return new ArrayList();
		}
		return vouchers;
	}

	/*
	 * 将总账凭证与模板的关系，对应的生成总账凭证
	 */
	private List buildGLVoucher(int acctSysType, int vchattr,
			List templateMatchs, int appEnum) throws AppException {
		List vouchers = new ArrayList();

		// Matches are grouped by template id text in a HashMap, so voucher order follows the map
		// rather than the input.
		Map mouthCat = new HashMap();

		for (Iterator t = templateMatchs.iterator(); t.hasNext();) {
			MatchRecTemplate tmplMach = (MatchRecTemplate) t.next();

			String tmplid = String.valueOf(tmplMach.getTplid());
			List matchTmp = (List) mouthCat.get(tmplid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(matchTmp)) {
				matchTmp = new ArrayList();
				matchTmp.add(tmplMach);
				mouthCat.put(tmplid, matchTmp);
			} else {
				matchTmp.add(tmplMach);
			}
		}

		Set keys = mouthCat.keySet();
		for (Iterator t = keys.iterator(); t.hasNext();) {
			String key = (String) t.next();
			List records = (List) mouthCat.get(key);
			// 此时返回一个总账凭证记录
			Object[] vouchsThree = updateGLRecords(records);
			// Each group's records are expanded and numbered from 1000 in updateGLRecords, and the
			// voucher class id of the group's last match is used.
			List recs = (List) vouchsThree[0];
			Integer vchclsid = (Integer) vouchsThree[1];
			GLVoucherDTO gvDto = this.newGLVoucher(acctSysType, vchclsid,
					vchattr, recs, appEnum);
			if (gvDto == null) {
				continue;
			}
			vouchers.add(gvDto);
		}

		return vouchers;
	}

	/**
	 * 根据分录生成总账凭证实例
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param vchClsId
	 *            凭证类别ID
	 * @param vchAttr
	 *            凭证属性
	 * @param records
	 *            分录
	 * @param appEnum
	 *            附件数
	 * @return GLVoucherDTO 总账凭证实例，分录为空时返回null
	 * @throws AppException
	 *             : 抛出异常
	 */
	private GLVoucherDTO newGLVoucher(int acctSysType, int vchClsId,
			int vchAttr, List records, int appEnum) throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return null;
		}
		FmAccountSystemTypeDTO sysTypeDto = theFmSysTypeService
				.find(acctSysType);
		GLVoucherDTO gvDto = new GLVoucherDTO();
		gvDto.addRecords(records);
		// An attribute of 0 falls back to 6, and an attachment count of 0 or less falls back to 1.
		if (vchAttr == 0) {
			gvDto.setVchattr(6);
		} else {
			gvDto.setVchattr(vchAttr);
		}

		gvDto.setVchclsid(vchClsId);

		// 通过账套类型，获取对应的 核算日期等
		gvDto.setAcctsystype(acctSysType);

		// Term, year and accounting date come from the account system type's current period;
		// geneVoucherByBsBillDataList2 may later override the term and date.
		gvDto.setTerm(sysTypeDto.getCurrenttermno());
		gvDto.setAcctyear(sysTypeDto.getCurracctyear());

		if (appEnum > 0) {
			gvDto.setAppenum(appEnum);
		} else {
			gvDto.setAppenum(1); // 默认第一张
		}

		// 凭证类型取基础凭证类型
		this.setVchTypeId(gvDto);
		gvDto.setAcctdate(sysTypeDto.getCurracctdate());
		FmUtil.copySameColumn(gvDto, records);
		return gvDto;
	}

	/**
	 * 根据分录与模板的匹配关系生成凭证分录
	 * 
	 * @param records
	 *            分录与模板的匹配关系
	 * @return Object[] 第一个值为生成的分录，第二个值为凭证类别ID
	 * @throws AppException
	 *             : 抛出创建总账凭证异常信息
	 */
	private Object[] updateGLRecords(List records) throws AppException {
		List recs = new ArrayList();
		Integer vchClsId = new Integer(0);

		// Temporary record ids start at 1000 and rise by one per generated record across all
		// matches.
		int vchid = 1000;
		for (Iterator iter = records.iterator(); iter.hasNext();) {
			MatchRecTemplate matchRec = (MatchRecTemplate) iter.next();
			int acctsystype = matchRec.getAcctsystypeid();

			vchClsId = new Integer(matchRec.getVchclsid());
			// 非绝对值处理时，负金额的借贷方向取反
			int absolute = matchRec.getAbsolute();

			List dcRecord = matchRec.getMatchs();
			for (Iterator gtTemIt = dcRecord.iterator(); gtTemIt.hasNext();) {
				GLRecAndTplSub matchs = (GLRecAndTplSub) gtTemIt.next();
				GLRecordDTO clone2 = matchs.getGlrec();

				// Each source record carries two subs, debit then credit, so it yields two records
				// sharing its data. Amount 500 with subs 1 and -1 becomes a debit record and a
				// credit record of 500.
				List subs = matchs.getSubs();
				for (Iterator subIte = subs.iterator(); subIte.hasNext();) {
					FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) subIte
							.next();
					GLRecordDTO record = clone2.cloneRecord();

					// 根据绝对不绝对处理的 情况，设置 金额的 值
					BigDecimal amt = record.getAmt();
					// Non-absolute templates flip the direction for negative amounts and store the
					// absolute value, so -80 on a debit sub (1) becomes a credit record (-1) of
					// 80. Absolute templates keep the sub's direction and the signed amount.
					if (absolute == 0) {
						if (amt.signum() < 0) {
							record.setDc((sub.getDcflag() * -1));
							amt = amt.abs();
							record.setAmt(amt);
						} else {
							record.setDc((sub.getDcflag()));
						}
					} else {
						// 绝对进行处理，借贷方向取模板的方向
						record.setDc(sub.getDcflag());
					}

					// 汇率统一为一
					record.setRate(new BigDecimal("1.0"));
					// The currency amount equals the possibly sign-corrected amount, because the
					// rate is fixed at 1.
					record.setCyamt(amt);

					this.setVchTypeId(record);

					// 获取分录模板科目，只取第一条明细
					Set tmplDetails = sub.getDetails();
					// matchByRule leaves exactly one detail on each matched sub, so the first
					// detail is the matched one.
					if (ValidateFmVoucherUtil.isNullOrEmpty(tmplDetails)) {
						throw new AppException(
								"0", "模板明细为空！",
								"");
					}

					// 将模板科目部分，赋给分录
					FmVoucherTemplateDetailDTO tempDetail = (FmVoucherTemplateDetailDTO) tmplDetails
							.iterator().next();

					int accountId = tempDetail.getAcctid();
					// 明细账户
					record.setDetailaccount(accountId);
					// The detail's account always becomes detailaccount, while account is filled
					// only if the source record had none.
					if (record.getAccount() == 0) {
						record.setAccount(accountId);
					}

					// 币种获取
					FmAccountDTO fmAcctDto = this.findFmAccount(acctsystype,
							accountId);
					FmCurrencyDTO fmCurrency = fmAcctDto.getFmcurrency();
					// An account with no currency, or with currency id 0, falls back to the
					// default currency; if there is none at all, it throws.
					record.setCurrency(this.findFmCurrecy(fmCurrency));

					// 第一步查找规则摘要
					String digest = record.getRemark();
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(digest)) {
						digest = "";
					}

					// The remark is the source remark followed by the output of the sub's digest
					// rule. Remark "Pay" and rule output " rent" give "Pay rent"; an empty or
					// failed rule adds nothing.
					Integer digestReuleId = sub.getDigestrule();
					if (!ValidateFmVoucherUtil.isNullOrZero(digestReuleId)) {
						FmVchTemplateRelationDTO ruleRelaDto = findFmTmpRelation(
								acctsystype, digestReuleId);
						// 在此需要再次查找对照关系
						String s = getDigest(record, ruleRelaDto.getDataid());
						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(s)) {
							digest = digest.concat(s);
						}
					}
					record.setRemark(digest);

					String ccdigest = record.getDigest();
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(ccdigest)) {
						ccdigest = "";
					}
					// 查找明细的摘要规则
					Integer ruleId = tempDetail.getSingleruleid();
					// When the detail has a single-number rule, its output replaces the digest, or
					// the old digest is kept if the output is empty. Without a rule, an empty
					// digest falls back to the remark just built.
					if (!ValidateFmVoucherUtil.isNullOrZero(ruleId)) {
						FmVchTemplateRelationDTO ruleRelaDto = findFmTmpRelation(
								acctsystype, ruleId);
						String s = getDigest(record, ruleRelaDto.getDataid());
						if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(s)) {
							ccdigest = s;
						}
						record.setDigest(ccdigest);
					} else {
						if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(ccdigest)) {
							record.setDigest(digest);
						} else {
							record.setDigest(ccdigest);
						}
					}

					// 此时进行设置 ELEMENT20
					int baseAccountId = findBaseAccount(acctsystype, accountId);
					record.setElement20(baseAccountId);
					record.setRecid(vchid);

					recs.add(record);
					vchid++;
				}
			}
		}

		Object[] returnInfo = new Object[2];
		returnInfo[0] = recs;
		returnInfo[1] = vchClsId;
		return returnInfo;
	}

	/**
	 * 根据当前业务单据获取对应的机制凭证模板，并匹配分录
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param billTypeId
	 *            业务单据类型ID
	 * @param records
	 *            分录
	 * @param transType
	 *            为0时不匹配的分录被忽略
	 * @return List 匹配的分录
	 * @throws AppException
	 *             抛出异常
	 */
	private List matchTemplate(int acctSysType, int billTypeId, List records,
			int transType) throws AppException {
		List matchRuleRec = new ArrayList();

		List fmVoucherTemplates = findFmTemplates(acctSysType, billTypeId);

		if (CollectionUtils.isEmpty(fmVoucherTemplates)) {
			throw new AppException("0", "找不到模板，请设置好机制凭证模板！");
		}

		// Exactly one template per bill type and account system type is required; finding none or
		// several throws.
		if (fmVoucherTemplates.size() != 1) {
			throw new AppException("0", "机制凭证模板不唯一，请设置好机制凭证模板！");
		}

		FmVoucherTemplateDTO vouchTemplate = (FmVoucherTemplateDTO) fmVoucherTemplates
				.get(0);

		int vchclsid = vouchTemplate.getVchclsid();

		MatchRecTemplate matchRecTemp = new MatchRecTemplate();

		matchRecTemp.setAbsolute(vouchTemplate.getAbsolute());

		matchRecTemp.setConsacct(vouchTemplate.getConsacct());

		matchRecTemp.setTplid(vouchTemplate.getVchmouldid());

		matchRecTemp.setAcctsystypeid(acctSysType);

		matchRecTemp.setVchclsid(vchclsid);

		// transType 0 passes isCheck true, which drops rows that match neither side; any other
		// value makes such rows throw.
		matchRecTemp.setMatchs(this.getUsableFmVoucherTemplate(records,
				transType == 0, vouchTemplate));

		matchRuleRec.add(matchRecTemp);
		if (ValidateFmVoucherUtil.isNullOrEmpty(matchRuleRec)) {
			throw new AppException("0",
					"没有相匹配的模板,请修改模板或手工编辑凭证！", "");
		}

		return matchRuleRec;
	}

	// 字段名为空时取默认字段名，否则取其小写形式
	private String getLowerCaseString(String fieldName, String defaultName) {
		String result;
		// A null or empty name takes the default, so with no mapping for field type 2 the amount
		// is read from "amt".
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(fieldName)) {
			result = defaultName;
		} else {
			result = fieldName.toLowerCase();
		}
		return result;
	}

	/**
	 * 根据回单表字段构造分录对象
	 * 
	 * @param receiptTable
	 *            回单表
	 * @param tablecode
	 *            业务单据表编码
	 * @param bsData
	 *            回单原始数据
	 * @return Map 键"rec"为分录集合，键"appenum"为附件数
	 * @throws AppException
	 *             抛异常
	 */
	private Map buildRecord(ReceiptTableDTO receiptTable, String tablecode,
			List bsData) throws AppException {
		Map returnVal = new HashMap();

		List bsDataColumns = this.findColumnByTableCode(tablecode);
		Map sourceColumnName = this.getSourceElementColumns(bsDataColumns);

		// 来源要素与总账分录字段名的对应关系
		Map cname = this.getSourceElementAndColumnName(sourceColumnName);

		// The field-type map (keys 1 to 6) names the row keys read below, and each missing entry
		// falls back to a fixed lower-case default.
		HashMap machValue = this.findFieldtype(tablecode);

		// 其原来默认单据编码
		String billcode = fineBillcodeByReceiptColumns(receiptTable);
		if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(billcode)) {
			billcode = billcode.toLowerCase();
		}

		Integer appenum = new Integer(0);

		String columnName = "";
		String ridfield = this.getLowerCaseString((String) machValue
				.get(new Integer(1)),
				"rid");

		String amtfield = this.getLowerCaseString((String) machValue
				.get(new Integer(2)),
				"amt");

		String sumamtfield = this.getLowerCaseString((String) machValue
				.get(new Integer(3)),
				"sumamt");

		String billcodefield = this.getLowerCaseString((String) machValue
				.get(new Integer(4)),
				"billids");

		String paydatefield = this.getLowerCaseString((String) machValue
				.get(new Integer(5)),
				"paydate");

		String paynofield = this.getLowerCaseString((String) machValue
				.get(new Integer(6)),
				"payno");

		List entitys = new ArrayList();

		for (Iterator it = bsData.iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			GLRecordDTO entity = new GLRecordDTO();

			Object amt = map.get(amtfield);
			if (amt == null) {
				entity.setAmt(new BigDecimal("0.0"));
			} else {
				entity.setAmt(new BigDecimal(amt.toString()));
			}

			// 付款编号
			Object payno = map.get(paynofield);
			if (payno == null) {
				entity.setPayno(0);
			} else {
				entity.setPayno(Integer.parseInt(payno.toString()));
			}

			// The rid and bill-code fields must be non-null in every row. billids receives the rid
			// value and objectids the bill-code value.
			entity.setBillids(map.get(ridfield).toString());
			entity.setObjectids(map.get(billcodefield).toString());
			Object paydate = map.get(paydatefield);
			if (paydate == null) {
				entity.setText10("");
			} else {
				// text10 holds the pay date as formatted by DateUtil; the getAcctdateByPaydate
				// methods later slice it by character position.
				entity.setText10(DateUtil.getDateUpperCase(paydate.toString()));
			}

			// 附件数
			Object inviteno = map.get("appenum");
			// Every row with an appenum overwrites the count, so the last such row wins.
			if (inviteno != null) {
				appenum = new Integer(inviteno.toString());
			}

			// When the outer receipt table registers a field-type-10 column, that column fills
			// billcode, and rows without a value get an empty string.
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(billcode)) {
				String billcodevalue = (String) map.get(billcode);
				if (ValidateFmVoucherUtil
						.isNullOrEqualsEmpty(billcodevalue)) {
					billcodevalue = "";
				}
				entity.setBillcode(billcodevalue);
			}
			// 将摘要值根据字段类型查找
			columnName = fineColumnCodeByReceiptColumns(receiptTable, 11)
					.toLowerCase();
			// The field-type-11 column is looked up again for every row. A key that is present
			// with a null value throws on toString.
			if (!ValidateFmVoucherUtil.isNullOrEqualsEmpty(columnName)) {
				if (map.containsKey(columnName)) {
					String ds = map.get(columnName).toString();
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(ds)) {
						ds = "";
					}
					entity.setDigest(ds);
				}
			}

			if (!ValidateFmVoucherUtil.isNullOrEmpty(cname)) {
				for (Iterator cnIt = cname.keySet().iterator(); cnIt.hasNext();) {
					String s = (String) cnIt.next();
					columnName = (String) cname.get(s);

					// The dictionary column supplies the datatype: 'N' values become Integer and
					// others are set as read. A null value or a missing column sets 0.
					ColumnDTO col = this.theDictionService
							.findColumnBySourceElement(tablecode, s);

					// 通过业务字段名称来获取对应的业务字段值
					Object value = null;
					String sourceelementkey = ((String) sourceColumnName.get(s))
							.toLowerCase();
					value = map.get(sourceelementkey);

					if (value != null && col != null) {
						if ("N".equals(col.getDatatype())) {
							value = new Integer(value.toString());
						}
					} else {
						value = new Integer(0);
					}
					FmUtil.setProperty(entity, columnName, value);

				}
			}
			entitys.add(entity);
		}

		returnVal.put("appenum", appenum);
		returnVal.put("rec", entitys);

		return returnVal;
	}

	public HashMap findFieldtype(String tablecode) {
		return this.theFmVoucherTemplateDAO.findFieldtype(tablecode);

	}

	/*
	 * 返回匹配的字段名称 1-主键、2-金额、3-合计金额、4-单据编号、5-付款日期、6-付款序号
	 * 
	 * @param index 标识索引
	 * 
	 * @return 所找到的对应的回单字段名，未知索引时为null
	 */

	public String findMatchingColumnName(int index) {
		String val = null;
		switch (index) {
		case 1:
			val = "RID";
			break;
		case 2:
			val = "AMT";

			break;

		case 3:
			val = "SUMAMT";
			break;

		case 4:
			val = "BILLIDS";
			break;

		case 5:
			val = "PAYDATE";
			break;

		case 6:
			val = "PAYNO";
			break;
		default:
			break;
		}
		return val;
	}

	/*
	 * 工具方法
	 */
	private void checkBSData(int receiptTableId, List bsData)
			throws AppException {
		// Stops at the first bad row. rid must be non-zero integer text, and amt and billids must
		// be non-blank.
		List billIds = new ArrayList(bsData.size());
		for (Iterator nit = bsData.iterator(); nit.hasNext();) {
			Map data = (Map) nit.next();
			if (data.get("rid") == null) {
				throw new AppException("0",
						"数据异常，业务数据编码为空！", "");
			}
			Integer rid = new Integer(data.get("rid").toString());
			if (rid == null || rid.intValue() == 0) {
				throw new AppException("0",
						"数据异常，业务数据编码为空！", "");
			}
			if (data.get("amt") == null) {
				throw new AppException("0",
						"数据异常，业务数据金额为空！", "");
			}
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(data.get("amt")
					.toString())) {
				throw new AppException("0",
						"数据异常，业务数据金额为空！", "");
			}
			if (data.get("billids") == null) {
				throw new AppException("0",
						"数据异常，业务数据文件名为空！", "");
			}
			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(data.get("billids")
					.toString())) {
				throw new AppException("0",
						"数据异常，业务数据文件名为空！", "");
			}
			billIds.add(rid);
		}

		// One query then covers all rids: an existing feedback for any of them rejects the whole
		// batch.
		List feedBacks = voucherTemplateBO.findFmBsFeedBack(receiptTableId,
				billIds);
		if (CollectionUtils.isNotEmpty(feedBacks)) {
			throw new AppException("0", "当前业务数据已生成凭证！",
					"");
		}
	}

	/**
	 * 根据匹配的回单字段，在总账凭证表中找到对应的字段名，以集合的形式返回
	 * 
	 * @return Map 其中来源要素为key，对应的总账凭证字段名称为value值，全部小写
	 * @throws AppException
	 */
	private Map getSourceElementAndColumnName(Map sourceColumnName)
			throws AppException {
		List bsDataColumns = this.findColumnByTableCode(FmVoucherEnum.GLRECORD_TABLECODE);

		Map nameAndcname = new HashMap();
		for (Iterator it = bsDataColumns.iterator(); it.hasNext();) {
			ColumnDTO col = (ColumnDTO) it.next();
			String columName = col.getSourceelement();

			if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(columName)) {
				continue;
			}

			columName = columName.toLowerCase();

			// Keeps only GL record columns whose lower-cased source element the business table
			// also uses. Values are lower-cased GL column codes, so source element amt on GL
			// column AMT gives amt -> amt.
			if (sourceColumnName.containsKey(columName)) {
				nameAndcname.put(columName,
						col.getColumncode().toLowerCase());
			}
		}

		return nameAndcname;
	}

	private List getUsableFmVoucherTemplate(List records, boolean isCheck,
			FmVoucherTemplateDTO valideStr) throws AppException {

		// 复制模板
		FmVoucherTemplateDTO voucherTemplate = valideStr
				.cloneFmVchTemplate();

		List result = new ArrayList();

		// Matching uses the template returned by cloneFmVchTemplate, split into debit and credit
		// lines. The template passed in still supplies the account system type stamped on each
		// accepted record.
		List gdSubs[] = voucherTemplate.groupingDebitAndCredit();

		List debitSubs = gdSubs[0];
		List creditSubs = gdSubs[1];

		// Each side returns one entry per record, with null where no line matched, so both lists
		// line up with records by index.
		List debitMatchSub = matchByRule(debitSubs, records, voucherTemplate, 1);
		if (debitMatchSub.size() != records.size()) {
			throw new AppException("0",
					"批量处理异常：借方模板匹配错误！", "");
		}

		List creditMatchSub = matchByRule(creditSubs, records, voucherTemplate,
				-1);
		if (creditMatchSub.size() != records.size()) {
			throw new AppException("0",
					"批量处理异常：借方模板匹配错误！", "");
		}

		for (int i = 0; i < records.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) records.get(i);
			FmVoucherTemplateSubDTO subDebit = (FmVoucherTemplateSubDTO) debitMatchSub
					.get(i);
			FmVoucherTemplateSubDTO subCredit = (FmVoucherTemplateSubDTO) creditMatchSub
					.get(i);
			// With isCheck true, a record that matches neither side is skipped. Once a record is
			// let in, a missing side throws, so no half-matched record passes.
			if ((subDebit != null || subCredit != null) || !isCheck) {
				if (subDebit == null) {
					String msg = "数据异常：未匹配到借方模板！单号="
							+ rec.getObjectids() + ", amt=" + rec.getAmt();
					throw new AppException("0",
							msg, "");
				}
				if (subCredit == null) {
					String msg = "数据异常：未匹配到贷方模板！单号="
							+ rec.getObjectids() + ", amt=" + rec.getAmt();
					throw new AppException("0",
							msg, "");
				}

				List gdSub = new ArrayList();
				// updateGLRecords relies on this pair order, debit then credit.
				gdSub.add(subDebit);
				gdSub.add(subCredit);

				rec.setAcctsystype(valideStr.getAcctsystypeid());

				GLRecAndTplSub gdA = new GLRecAndTplSub();
				gdA.setGlrec(rec);
				gdA.setSubs(gdSub);

				result.add(gdA);
			}

		}
		return result;
	}

	private List matchByRule(List subs, List records,
			FmVoucherTemplateDTO valideStr, int dcflag) throws AppException {
		// 账套类型
		int acctsystypeid = valideStr.getAcctsystypeid();

		Map daIdAsub = new HashMap();
		Map daIdAdt = new HashMap();
		List dataIds = new ArrayList(100);
		// Maps each detail's scope-rule data id to its sub and detail, and collects the ids in
		// template order. A data id used by two details keeps the later pair.
		for (Iterator subIt = subs.iterator(); subIt.hasNext();) {
			FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) subIt
					.next();
			Set dSet = sub.getDetails();
			for (Iterator detailIt = dSet.iterator(); detailIt.hasNext();) {
				FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) detailIt
						.next();
				Integer scoperuleid = detail.getScoperuleid();
				FmVchTemplateRelationDTO frelationdto = this.findFmTmpRelation(
						acctsystypeid, scoperuleid);
				Integer dataId = frelationdto.getDataid();
				daIdAsub.put(dataId, sub);
				daIdAdt.put(dataId, detail);
				dataIds.add(dataId);
			}
		}

		// 批量匹配规则，返回索引
		String senceRuleCodePrefix = "fm_" + valideStr.getVchmouldid() + "_"
				+ dcflag;
		// The rule scene code is built as 'fm_' + template id + '_' + direction, so template 12 on
		// the credit side gives fm_12_-1.
		if (dataIds.isEmpty()) {
			throw new AppException("0", "不存在规则！");
		}
		// matchRuleIds returns one entry per record. 0 means no match, and any other value is used
		// as one of the data ids collected above.
		int[] index = ruleService.matchRuleIds(dataIds, records, FmVoucherEnum.GLRECORD_TABLECODE,
				senceRuleCodePrefix);
		// 存放匹配结果，分录匹配不到模板时对应位置为null
		List result = new ArrayList();

		try {
			for (int i = 0; i < index.length; i++) {
				// 获取索引
				int valueId = index[i];
				if (valueId == 0) {
					result.add(null);
					continue;
				}
				FmVoucherTemplateSubDTO sub = null;
				FmVoucherTemplateDetailDTO detail = null;
				Integer tmpId = new Integer(valueId);
				sub = (FmVoucherTemplateSubDTO) daIdAsub.get(tmpId);
				// Sub and detail are cloned, and the sub's details are replaced by the single
				// matched detail, so records matched by different details of the same sub do not
				// share state.
				sub = (FmVoucherTemplateSubDTO) sub.clone();

				detail = (FmVoucherTemplateDetailDTO) daIdAdt.get(tmpId);
				detail = (FmVoucherTemplateDetailDTO) detail.clone();

				Set details = new HashSet();
				details.add(detail);

				sub.setDetails(details);
				result.add(sub);
			}
		} catch (CloneNotSupportedException e) {
			// A clone failure is printed and the list built so far is returned, which then fails
			// the size check in getUsableFmVoucherTemplate.
			e.printStackTrace();
		}
		return result;
	}

	/*
	 * 获取模板 作相关判断处理
	 */
	private List findFmTemplates(int acctsystype, int templateId)
			throws AppException {
		List fmVoucherTemplateDTOs = new ArrayList();

		List templateDtos = voucherTemplateBO
				.findFmVoucherTemplate(new Integer(acctsystype));

		if (ValidateFmVoucherUtil.isNullOrEmpty(templateDtos)) {
			throw new AppException("0", "当前账套未设置模板！",
					"");
		}

		for (Iterator it = templateDtos.iterator(); it.hasNext();) {
			FmVoucherTemplateDTO dto = (FmVoucherTemplateDTO) it.next();
			Integer apptype = dto.getApptype();
			// Templates without an application type are ignored; the rest must match the bill type
			// id passed in as templateId.
			if (ValidateFmVoucherUtil.isNullOrZero(apptype)) {
				continue;
			}
			if (apptype.intValue() != templateId) {
				continue;
			}
			fmVoucherTemplateDTOs.add(dto);
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(fmVoucherTemplateDTOs)) {
			throw new AppException("0",
					"当前账套未设置当前业务类型模板！", "");
		}

		return fmVoucherTemplateDTOs;
	}

	private FmAccountDTO findFmAccount(int acctSysType, int accountId)
			throws AppException {
		return theFmVoucherManaBO.findFmAccount(acctSysType, accountId);

	}

	private int findFmCurrecy(FmCurrencyDTO currency) throws AppException {
		// Currency id 0 counts as unset.
		if (currency == null || currency.getCyid() == 0) {
			currency = theFmVoucherManaBO.findDefaultCurr();
		}
		if (currency == null) {
			throw new AppException("0",
					"本位币不存在，请与管理员联系！", "");
		}
		return currency.getCyid();
	}

	private ReceiptTableDTO findReceiptTableByTablecode(int receiptTableId)
			throws AppException {
		ReceiptTableDTO table = theReceiptImportBO
				.findReceiptTableById(receiptTableId);
		if (table == null) {
			throw new AppException("0", "当前业务单据表字段未注册！",
					"");
		}
		return table;
	}

	private void saveFmBankDataShare(List dtos) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(dtos)) {
			return;
		}
		theFmBankDataShareBO.createFmBankDataShare(dtos);
	}

	public void updateFmBankDataShare(String datacode, int rid, int status) {
		theFmBankDataShareBO.updateFmBankDataShare(datacode, rid, status);
	}

	private FmBankDataShareDTO findFmBankDataShare(String datacode, int rid)
			throws AppException {
		return theFmBankDataShareBO.findFmBankDataShare(datacode, rid);

	}

	private FmBankDataShareDTO newFmBankDataShare(String datacode, int rid)
			throws AppException {
		FmBankDataShareDTO dto = new FmBankDataShareDTO();
		dto.setBstypecode(datacode);
		dto.setRid(rid);
		// New share rows start at status 1, the same value an existing row is set to on create.
		dto.setStatus(1);
		dto.setViewname(FmVoucherEnum.BANKDATASHARE_VIEW);
		dto
				.setBilltype(theFmBankDataShareBO
						.tranlateBillPayType(datacode));
		return dto;
	}

	private int checkBaseAccount() throws AppException {
		return theFmVoucherManaBO.checkIsBaseAccount();
	}

	private int findBaseAccount(int acctsystype, int accountId) {
		return theFmAccountBO.findBaseAccount(acctsystype, accountId);
	}

	/**
	 * 合并收付款凭证
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param records
	 *            待合并的记录
	 * @return List 合并后的分录
	 * @throws AppException
	 *             抛出异常
	 */
	private List uniteVoucher(int acctSysType, List records)
			throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return new ArrayList();
		}
		Map cols = new HashMap();
		Map group = new HashMap();
		for (Iterator recIt = records.iterator(); recIt.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) recIt.next();
			int account = record.getAccount();
			String acct = String.valueOf(account);
			Set columns = (Set) cols.get(acct);
			if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
				columns = getColumncodes(findFmAccount(acctSysType, account));
			}
			// The group key is "ACCOUNT:<id>;" followed by "code:value;" for each element of the
			// account, so account 1002 with element dept=7 gives ACCOUNT:1002;dept:7;. Records
			// equal in account and element values merge.
			StringBuffer b = new StringBuffer(500);
			b.append("ACCOUNT").append(":").append(acct).append(";");
			for (Iterator colIt = columns.iterator(); colIt.hasNext();) {
				String colcode = (String) colIt.next();
				String o = FmUtil.getPropery(record, colcode);
				b.append(colcode).append(":").append(o).append(";");
			}
			acct = b.toString();
			log.info("分录合并值集：" + acct);
			List lst = (List) group.get(acct);
			if (ValidateFmVoucherUtil.isNullOrEmpty(lst)) {
				lst = new ArrayList();
				lst.add(record);
				group.put(acct, lst);
			} else {
				lst.add(record);
			}
		}

		// 针对一个分录合并机制
		return sumRecAmt(group);
	}

	/**
	 * 合并收款凭证
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param records
	 *            待合并的记录
	 * @return List 合并后的分录
	 * @throws AppException
	 *             抛出异常
	 */
	private List uniteVoucher2(int acctSysType, List records)
			throws AppException {
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return new ArrayList();
		}

		List returnLst = new ArrayList();
		Map group = new HashMap();
		for (Iterator recIt = records.iterator(); recIt.hasNext();) {
			GLRecordDTO record = (GLRecordDTO) recIt.next();
			int account = record.getAccount();
			// 只合并没有核算要素的科目的分录
			FmAccountDTO acctDTO = findFmAccount(acctSysType, account);
			// Accounts with any element pass through unmerged. The others are grouped by account
			// alone, and their merged records are appended after the pass-through ones.
			Set columns = acctDTO.getElementset();

			if (ValidateFmVoucherUtil.isNullOrEmpty(columns)) {
				StringBuffer b = new StringBuffer(500);
				b.append("ACCOUNT").append(":").append(account).append(";");
				String acct = b.toString();
				log.info("分录合并值集：" + acct);
				List lst = (List) group.get(acct);
				if (ValidateFmVoucherUtil.isNullOrEmpty(lst)) {
					lst = new ArrayList();
					lst.add(record);
					group.put(acct, lst);
				} else {
					lst.add(record);
				}
			} else {
				returnLst.add(record);
			}

		}
		// 针对一个分录合并机制
		returnLst.addAll(sumRecAmt(group));
		return returnLst;
	}

	/**
	 * 合并分录金额
	 * 
	 * @param group
	 * @return List 合并后的分录
	 */
	private List sumRecAmt(Map group) {
		List returnLst = new ArrayList();
		for (Iterator i = group.keySet().iterator(); i.hasNext();) {
			// 合并一个分录
			String acct = (String) i.next();
			List creRecs;
			List debRecs;
			// Nets each group: the first record of the larger side keeps the difference as amount
			// and currency amount, and the rest are dropped. Debits 300 and 200 against a credit
			// of 100 give one debit record of 400, equal totals give no record, and one side alone
			// gives its total.
			List gDcDtos[] = groupGLRecByDC((List) group.get(acct));

			creRecs = gDcDtos[0];
			debRecs = gDcDtos[1];
			// 取贷方金额
			BigDecimal creAmt = getRecAmt(creRecs);
			// 取借方金额
			BigDecimal debAmt = getRecAmt(debRecs);
			// 若贷方无分录，借方有分录
			if (ValidateFmVoucherUtil.isNullOrEmpty(creRecs)
					&& !(ValidateFmVoucherUtil.isNullOrEmpty(debRecs))) {
				// 取第一条分录
				GLRecordDTO record = (GLRecordDTO) debRecs.get(0);
				// 借方金额-贷方金额
				BigDecimal amt = debAmt.subtract(creAmt);
				record.setAmt(amt);
				// 设置原币金额
				record.setCyamt(amt);
				returnLst.add(record);
				// 若贷方有分录，借方无分录
			} else if (!(ValidateFmVoucherUtil.isNullOrEmpty(creRecs))
					&& ValidateFmVoucherUtil.isNullOrEmpty(debRecs)) {
				// 取第一条分录
				GLRecordDTO record = (GLRecordDTO) creRecs.get(0);
				// 贷方金额-借方金额
				BigDecimal amt = creAmt.subtract(debAmt);
				record.setAmt(amt);
				// 设置原币金额
				record.setCyamt(amt);
				returnLst.add(record);
				// 若借方与贷方都有分录
			} else if (!(ValidateFmVoucherUtil.isNullOrEmpty(creRecs))
					&& !(ValidateFmVoucherUtil.isNullOrEmpty(debRecs))) {
				int state = creAmt.compareTo(debAmt);
				// 比较结果，借方大
				if (state == -1) {
					// 取第一条分录
					GLRecordDTO record = (GLRecordDTO) debRecs.get(0);
					// 取最大值，减最小值
					BigDecimal amt = debAmt.subtract(creAmt);
					// 金额和原币金额赋值
					record.setAmt(amt);
					record.setCyamt(amt);
					returnLst.add(record);
					// 比较结果，贷方大
				} else if (state == 1) {
					// 取第一条分录
					GLRecordDTO record = (GLRecordDTO) creRecs.get(0);
					// 取最大值，减最小值
					BigDecimal amt = creAmt.subtract(debAmt);
					// 金额和原币金额赋值
					record.setAmt(amt);
					record.setCyamt(amt);
					returnLst.add(record);
				}
			}
		}
		return returnLst;
	}

	private String fineBillcodeByReceiptColumns(ReceiptTableDTO receiptTable)
			throws AppException {
		List receiptColumns = findReceiptColumns(receiptTable);
		String billcode = "";
		// 匹配满足条件的字段名称
		for (Iterator colIt = receiptColumns.iterator(); colIt.hasNext();) {
			ReceiptColumnDTO receColumn = (ReceiptColumnDTO) colIt.next();
			// Returns the code of the last column with field type 10, or an empty string if there
			// is none.
			int type = receColumn.getFieldtype();
			if (type <= 0) {
				continue;
			}
			if (type == 10) {
				billcode = receColumn.getColumncode();
			}
		}
		return billcode;
	}

	private String fineColumnCodeByReceiptColumns(ReceiptTableDTO receiptTable,
			int val) throws AppException {
		List receiptColumns = findReceiptColumns(receiptTable);
		String billcode = "";
		// 匹配满足条件的字段名称
		for (Iterator colIt = receiptColumns.iterator(); colIt.hasNext();) {
			ReceiptColumnDTO receColumn = (ReceiptColumnDTO) colIt.next();
			// The same scan for any field type. Non-positive types are skipped, so they never
			// match.
			int type = receColumn.getFieldtype();
			if (type <= 0) {
				continue;
			}
			if (type == val) {
				billcode = receColumn.getColumncode();
			}
		}
		return billcode;
	}

	private BigDecimal getRecAmt(List lst) {
		BigDecimal amt = new BigDecimal(0.0);
		if (ValidateFmVoucherUtil.isNullOrEmpty(lst)) {
			return amt;
		}
		for (Iterator it = lst.iterator(); it.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// Direction-0 records are logged and left out of the total.
			if (rec.getDc() == 0) {
				this.log.info("借贷方向为0，舍去；业务单据id："
						+ rec.getBillids());
				continue;
			}
			amt = amt.add(rec.getAmt());
		}
		return amt;
	}

	private List findReceiptColumns(ReceiptTableDTO receiptTable)
			throws AppException {
		// The columns are those of the outer table type registered under the receipt table code;
		// if none are registered, it throws.
		List receiptColumns = theReceiptImportBO.findColumnsByTableCode(
				receiptTable.getTablecode(), ReceiptTableDTO.TABLETYPE_OUTER);
		if (ValidateFmVoucherUtil.isNullOrEmpty(receiptColumns)) {
			// 如果业务单据表的字段未注册，则抛出异常
			throw new AppException("0", "数据异常：银行回单"
					+ receiptTable.getDatatablecode() + "未注册！", "");
		}
		return receiptColumns;
	}

	/**
	 * 凭证集合生成器，按自动凭证规则将业务数据分组，每组生成一张凭证。
	 * 
	 * @param acctSysType
	 *            账套类型
	 * @param receiptTableId
	 *            回单表ID
	 * @param tableCode
	 *            业务单据表编码
	 * @param bsData
	 *            回单数据
	 * @param autoVoucherRules
	 *            自动凭证规则，按其中字段的值对业务数据分组；为空时整批数据生成一张凭证
	 * @param acctDate
	 *            核算日期，为空时根据付款日期获取
	 * @return Map 获取凭证的数据
	 * @throws AppException
	 *             会对外抛出异常
	 */
	public Map geneVoucherByBsBillDataList2(int acctSysType,
			int receiptTableId, String tableCode, List bsData,
			List autoVoucherRules, String acctDate) throws AppException {
		Map retResult = new HashMap();
		// A zero receipt table id, blank table code or empty data returns an empty map without
		// touching storage.
		if (receiptTableId == 0
				|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(tableCode)) {
			return retResult;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(bsData)) {
			return retResult;
		}
		int tempAcctDate = 0;
		// Temporary voucher ids start at 1 and rise per group. The save step relies on them to
		// pair vouchers with their records, subs and feedbacks.
		int vchId = 1; // 总账凭证的起始临时ID
		List vouchers = new ArrayList();
		List voucherRecords = new ArrayList();

		if (ValidateFmVoucherUtil.isNullOrEmpty(autoVoucherRules)) {
			// 没有业务的凭证合并规则，整批凭证数据一个凭证
			GLVoucherDTO glVoucher = generatorVoucher(acctSysType,
					receiptTableId, tableCode, bsData);
			if (glVoucher == null) {
				return retResult;
			}
			glVoucher.setVchid(vchId);
			
			// 按单据中获取的账期生成凭证
			String voucherAcctDate;
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctDate)){
				// Without an explicit date, the date comes from the last row's pay date, re-read
				// through buildRecord. The voucher keeps its period defaults unless matchTerm
				// finds a term numbered above 0.
				voucherAcctDate = this.getAcctdateByPaydate(receiptTableId,
						tableCode, bsData);
				FmTermDTO dto = this.matchTerm(voucherAcctDate);
				if (dto != null) {
					tempAcctDate = dto.getTermno();	
				}			
			}else{
				FmTermDTO dto = this.matchTerm(acctDate);
				if (dto != null) {
					tempAcctDate = dto.getTermno();
				}		
				voucherAcctDate = acctDate;
			}
			if(tempAcctDate > 0){
				glVoucher.setAcctdate(voucherAcctDate);
				glVoucher.setTerm(tempAcctDate);				
			}				
			updateVchid4Recs(vchId, glVoucher.getRecords());
			vouchers.add(glVoucher);
			voucherRecords.addAll(glVoucher.getRecords());
		} else {
			// 根据业务自动分类规则进行分组
			Map separate = tidy4FmAutoVoucherRules(bsData, autoVoucherRules);

			// 一个分组对应的一张凭证
			for (Iterator i = separate.keySet().iterator(); i.hasNext();) {
				// Rows with equal values in every rule column form one group, and each group goes
				// through makeVouchers4BSData on its own.
				String separateKey = (String) i.next();
				GLVoucherDTO glVoucher = generatorVoucher(acctSysType,
						receiptTableId, tableCode, (List) separate
								.get(separateKey));
				// If any group yields no voucher, the whole call returns an empty map and discards
				// the groups already built.
				if (glVoucher == null) {
					// 任何一个分组出了问题，整批都不处理
					return retResult;
				}

				List records = glVoucher.getRecords();
				glVoucher.setVchid(vchId);
				// tempAcctDate is reset for each group, so a term found for an earlier group is
				// not reused.
				tempAcctDate = 0;
				
				// 按单据中获取的账期生成凭证
				String voucherAcctDate;
				if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(acctDate)){
					// In grouped mode the date comes from the first record that has a pay date,
					// not from the last.
					voucherAcctDate = this.getAcctdateByPaydate(records);
					FmTermDTO dto = this.matchTerm(voucherAcctDate);
					if (dto != null) {
						tempAcctDate = dto.getTermno();	
					}			
				}else{
					FmTermDTO dto = this.matchTerm(acctDate);
					if (dto != null) {
						tempAcctDate = dto.getTermno();
					}		
					voucherAcctDate = acctDate;
				}
				if(tempAcctDate > 0){
					glVoucher.setAcctdate(voucherAcctDate);
					glVoucher.setTerm(tempAcctDate);		
				}		
				// Records get their group's temporary voucher id so that groupRecByVchid can match
				// them back later.
				updateVchid4Recs(vchId, glVoucher.getRecords());
				vouchers.add(glVoucher);
				voucherRecords.addAll(glVoucher.getRecords());
				vchId++;
			}
		}

		retResult.put(GLVoucherDTO.class.getName(), vouchers);
		retResult.put(GLRecordDTO.class.getName(), voucherRecords);

		return retResult;
	}

	/**
	 * 根据自动凭证规则的字段值对业务数据分组
	 * 
	 * @param bsData
	 * @param autoVoucherRules
	 * @return Map 供凭证获取的业务数据集合
	 */
	private Map tidy4FmAutoVoucherRules(List bsData, List autoVoucherRules) {
		Map result = new HashMap();
		for (Iterator i = bsData.iterator(); i.hasNext();) {
			HashMap data = (HashMap) i.next();
			StringBuffer bf = new StringBuffer(200);
			for (Iterator rit = autoVoucherRules.iterator(); rit.hasNext();) {
				FmAutoVoucherRuleDTO autoR = (FmAutoVoucherRuleDTO) rit.next();
				// The key is each rule column's value followed by '.', so columns dept and kind
				// with values 7 and A give "7.A."; a missing value adds "null.". Rows must be
				// HashMaps.
				bf.append(data.get(autoR.getColumncode().toLowerCase()));
				bf.append(".");
			}
			String separate = bf.toString();
			List c = (List) result.get(separate);
			if (ValidateFmVoucherUtil.isNullOrEmpty(c)) {
				c = new ArrayList();
				c.add(data);
				result.put(separate, c);
			} else {
				c.add(data);
			}
		}
		return result;
	}

	/**
	 * @param acctSysType
	 *            账套类型
	 * @param receiptTableId
	 *            回单表ID
	 * @param tableCode
	 *            业务单据表编码
	 * @param bsData
	 *            业务单据数据
	 * @return GLVoucherDTO 凭证对象，未生成时为null
	 * @throws AppException
	 *             会对外抛出异常
	 */
	public GLVoucherDTO generatorVoucher(int acctSysType, int receiptTableId,
			String tableCode, List bsData) throws AppException {
		// transType 0 here, so rows that match no template line on either side are dropped. Only
		// the first voucher is returned, or null if there is none.
		List vouchers = makeVouchers4BSData(acctSysType, receiptTableId,
				tableCode, bsData, 0);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return null;
		}
		return (GLVoucherDTO) vouchers.get(0);
	}

	/**
	 * 将总账凭证ID更新到总账凭证的所有分录上
	 * 
	 * @param vchId
	 *            总账凭证ID
	 * @param records
	 *            总账凭证的分录
	 */
	private void updateVchid4Recs(int vchId, List records) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return;
		}

		for (Iterator i = records.iterator(); i.hasNext();) {
			GLRecordDTO gr = (GLRecordDTO) i.next();
			gr.setVchid(vchId);
		}
	}

	/**
	 * 根据凭证的ID更新相关的总账凭证分录
	 * 
	 * @param billTypeId
	 *            业务单据关联的类型ID
	 * @param glVouchers
	 *            凭证数据
	 * @param newAndOrigRecords
	 *            凭证更改后的分录（利用凭证中的凭证ID与凭证分录关联）
	 * @throws AppException
	 *             抛出异常
	 */
	public Map geneBrowseVoucher3(Integer billTypeId, List glVouchers,
			List newAndOrigRecords) throws AppException {
		Map result = new HashMap();
		if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)) {
			return result;
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(newAndOrigRecords)) {
			return result;
		}

		// 根据凭证ID将分录分组
		Map vchid4Recs = this.groupRecByVchid(newAndOrigRecords);
		List records = null;
		GLVoucherDTO oldgvoucher = null;

		List resultRecs = new ArrayList();
		List resultVous = new ArrayList();
		List resultfeedBacks = new ArrayList();
		List resultVchSubDtos = new ArrayList();

		// 设置分录的业务单据关联
		for (Iterator it = glVouchers.iterator(); it.hasNext();) {
			oldgvoucher = (GLVoucherDTO) it.next();
			// 获取分录
			records = (List) vchid4Recs.get(String.valueOf(oldgvoucher
					.getVchid()));
			// A voucher with no records in the map passes null, and merging then yields no records
			// and no feedbacks for it.
			List vouchAndBSFeedBackList[] = this
					.unitedVoucherAndMakeFeedBackInfo(billTypeId, records,
							oldgvoucher);

			if (vouchAndBSFeedBackList == null
					|| vouchAndBSFeedBackList.length == 0) {
				return result;
			}

			// 对分录排序
			records = this.settleAcctSeq(vouchAndBSFeedBackList[0]);
			List feedBacks = vouchAndBSFeedBackList[1];// 反馈对应的业务单据要关联上总账凭证
			oldgvoucher.addRecords(records);

			List voucherSubDto = setVoucherSubs(oldgvoucher);

			resultVous.add(oldgvoucher);
			resultRecs.addAll(records);
			resultfeedBacks.addAll(feedBacks);
			resultVchSubDtos.addAll(voucherSubDto);
		}

		result.put(BsBillFeedBackInfoDTO.class.getName(), resultfeedBacks);
		result.put(GLRecordDTO.class.getName(), resultRecs);
		result.put(GLVoucherDTO.class.getName(), resultVous);

		result.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				resultVchSubDtos);
		return result;
	}

	private Map groupRecByVchid(List records) {
		Map result = new HashMap();

		for (Iterator vit = records.iterator(); vit.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) vit.next();
			// Keys are vchid strings. groupVchSubsByVchid also uses strings, while
			// groupFeedBackByVchid uses Integer keys.
			String vchId = String.valueOf(rec.getVchid());
			List vouchers4NewRec = (List) result.get(vchId);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers4NewRec)) {
				vouchers4NewRec = new ArrayList();
				vouchers4NewRec.add(rec);
				result.put(vchId, vouchers4NewRec);
			} else {
				vouchers4NewRec.add(rec);
			}
		}
		return result;
	}

	/**
	 * 根据凭证生成总账凭证
	 * 
	 * @param vchMas
	 *            凭证数据
	 * @param vchSubs
	 *            凭证子表数据
	 * @param newAndOrigRecords
	 *            所有凭证对应的 分录数据
	 * @param feedBacks
	 *            单据和凭证关联的数据
	 * @return Map 用于返回关系数据
	 * @throws AppException
	 *             抛出异常
	 */
	public Map createVoucherAndFeedBack2(List vchMas, List vchSubs,
			List newAndOrigRecords, List feedBacks) throws AppException {
		Map result = new HashMap();

		// The bill status update runs even when the header or record list is empty and nothing
		// else gets saved.
		theFmVoucherTemplateBO.UpdateAccountStatusAdd(feedBacks);
		
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchMas)) {
			return result;
		}

		if (ValidateFmVoucherUtil.isNullOrEmpty(newAndOrigRecords)) {
			return result;
		}
		// 根据凭证id，分组分录
		Map vouchers4NewRec = this.groupRecByVchid(newAndOrigRecords);
		// All grouping by temporary vchid happens here, before clearFlowno zeroes those ids inside
		// the loop.
		Map vouchers4Feed = groupFeedBackByVchid(feedBacks);
		Map sub4newVoucher = groupVchSubsByVchid(vchSubs);

		Map dtobj = new HashMap();
		List vchnos = new ArrayList();
		for (Iterator it = vchMas.iterator(); it.hasNext();) {
			GLVoucherDTO glvoucher = (GLVoucherDTO) it.next();

			int vch = glvoucher.getVchid();
			String vchStr = String.valueOf(vch);
			List vous = (List) vouchers4NewRec.get(vchStr);
			List recSubs = (List) sub4newVoucher.get(vchStr);

			glvoucher.setRecords(vous);

			// Feedbacks are keyed by Integer vchid, unlike records and subs, which are keyed by
			// its text.
			List feedBackList = (List) vouchers4Feed.get(new Integer(vch));

			int sysid = glvoucher.getAcctsystype();
			int acctyear = glvoucher.getAcctyear();
			int vchcls = glvoucher.getVchclsid();
			int term = glvoucher.getTerm();

			// 查找凭证号在结果集合中是否存在
			int vchnoByCls = findAcctSysType(sysid).getVchnobycls();
			StringBuffer font = new StringBuffer(50);
			font.append(sysid).append(",").append(acctyear).append(",").append(
					vchcls).append(",").append(term);

			// A counter already handed out in this batch is reused when present; otherwise the
			// stored current number is loaded. With stored number 7, two vouchers sharing a key
			// get 8 and 9, and the batch entry ends at 9.
			GLVchNoDTO currEntity = getGLVchno(sysid, acctyear, vchcls, term,
					new ArrayList(dtobj.values()), vchnoByCls);

			if (currEntity == null) {
				currEntity = findCurrVchno(sysid, acctyear, vchcls, term,
						vchnoByCls);
			}

			GLVchNoDTO gVchnoDto = null;
			try {
				// The clone only supplies the current number; the entity kept in dtobj is the one
				// advanced and saved at the end.
				gVchnoDto = (GLVchNoDTO) currEntity.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			int vno = gVchnoDto.getCurvchno();
			vno++;

			// One number record per voucher is returned to the caller, but only the final counter
			// per key is saved.
			GLVchNoDTO v = newGLVchno(sysid, acctyear, vno, term, vchcls);
			vchnos.add(v);
			currEntity.setCurvchno(vno);

			// 按账套、年度、凭证字、账期分组存放
			dtobj.put(font.toString(), currEntity);
			glvoucher.setVchno(vno);

			// 清除临时凭证、分录ID编号
			this.clearFlowno(glvoucher);

			// 凭证类型处理
			if (glvoucher.getVchtypeid() < 1) {
				this.setVchTypeId(glvoucher);
			}

			// 标记写入凭证
			saveVoucherByTag(feedBackList, 1);

			this.createGLVoucher(glvoucher, recSubs);

			this.saveFeedBacks(glvoucher.getVchid(), feedBackList);
		}

		// Counters are saved once, after every voucher of the batch has been written.
		// createGlCtrlVoucher then runs with type 1 over every feedback of the batch.
		saveGLVchnos(new ArrayList(dtobj.values()));
		// 存在地方指标需要更新的话，就更新
		createGlCtrlVoucher(feedBacks, 1);
		result.put(GLVchNoDTO.class.getName(), vchnos);
		result.put(GLVoucherDTO.class.getName(), vchMas);

		return result;
	}

	/**
	 * 更新地方指标生成凭证的状态
	 * 
	 * @param feedBacks
	 *            业务单据与凭证的关联数据
	 * @param type
	 *            操作类型
	 * @throws AppException
	 *             : 抛出异常信息
	 */
	public void createGlCtrlVoucher(List feedBacks, int type)
			throws AppException {
		List records = null;
		List ctrlData = null;
		for (Iterator i = feedBacks.iterator(); i.hasNext();) {
			BsBillFeedBackInfoDTO fdto = (BsBillFeedBackInfoDTO) i.next();
			// 先判断凭证类型ID是否存在，存在则更新指标信息
			Integer billtype = fdto.getBstypeid();
			// Only feedbacks whose bill type passes the DAO check are updated, one bill id per
			// call. Type 1 is used on create and 0 from deleteGlCtrlVoucher.
			Object ref = theFmVoucherTemplateDAO
					.ifVchTypeIdExist(billtype);

			if (ref != null) {
				String dataids = fdto.getBsbillid();

				List dataidlist = new ArrayList();
				dataidlist.add(dataids);
				this.theGLService.updateFmState(1, dataidlist, type);
				records = null;
				ctrlData = null;
			}
		}
	}

	/*
	 * 删除地方 指标生成的总账凭证
	 */
	public void deleteGlCtrlVoucher() throws AppException {
		List feedBacks = this.theFmVoucherTemplateDAO
				.findFeedBackByVchid();
		createGlCtrlVoucher(feedBacks, 0);
	}

	private Map groupFeedBackByVchid(List feedBacks) {
		if (ValidateFmVoucherUtil.isNullOrEmpty(feedBacks)) {
			return new HashMap();
		}

		Map vchid4Recs = new HashMap();
		for (Iterator rit = feedBacks.iterator(); rit.hasNext();) {
			BsBillFeedBackInfoDTO rec = (BsBillFeedBackInfoDTO) rit.next();
			Integer vchId = rec.getVchid();
			List vouchers4NewRec = (List) vchid4Recs.get(vchId);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers4NewRec)) {
				vouchers4NewRec = new ArrayList();
				vouchers4NewRec.add(rec);
				vchid4Recs.put(vchId, vouchers4NewRec);
			} else {
				vouchers4NewRec.add(rec);
			}
		}
		return vchid4Recs;
	}

	private Map groupVchSubsByVchid(List vchSubs) {
		Map vchid4Recs = new HashMap();

		if (ValidateFmVoucherUtil.isNullOrEmpty(vchSubs)) {
			return vchid4Recs;
		}
		for (Iterator rit = vchSubs.iterator(); rit.hasNext();) {
			VoucherSubDTO rec = (VoucherSubDTO) rit.next();
			String vchId = String.valueOf(rec.getVchid());
			List vouchers4NewRec = (List) vchid4Recs.get(vchId);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers4NewRec)) {
				vouchers4NewRec = new ArrayList();
				vouchers4NewRec.add(rec);
				vchid4Recs.put(vchId, vouchers4NewRec);
			} else {
				vouchers4NewRec.add(rec);
			}
		}
		return vchid4Recs;
	}

	/**
	 * 根据凭证及分录生成预览数据并保存总账凭证
	 * 
	 * @param bsTypeId
	 *            业务单据类型ID
	 * @param vouchers
	 *            凭证集合
	 * @param records
	 *            分录集合
	 * @return Map 生成的总账凭证结果
	 * @throws AppException
	 *             抛出异常
	 */
	public Map generatorBrowerAndCreateVoucher(Integer bsTypeId,
			List vouchers, List records) throws AppException {
		HashMap result = new HashMap();

		if (ValidateFmVoucherUtil.isNullOrEmpty(vouchers)) {
			return result;
		}
		if (ValidateFmVoucherUtil.isNullOrEmpty(records)) {
			return result;
		}

		// 根据凭证ID将分录分组
		Map vchid4Recs = this.groupRecByVchid(records);
		List resultRecs = new ArrayList();
		List resultVous = new ArrayList();
		List resultfeedBacks = new ArrayList();
		List resultVchSubDtos = new ArrayList();
		List newRecs = null;

		GLVoucherDTO oldgvoucher = null;

		for (Iterator it = vouchers.iterator(); it.hasNext();) {
			oldgvoucher = (GLVoucherDTO) it.next();
			// Every voucher must have records under its vchid, and each record needs a non-empty
			// digest. Otherwise the whole call fails before anything is saved.
			records = (List) vchid4Recs.get(String.valueOf(oldgvoucher
					.getVchid()));
			newRecs = new ArrayList();

			// 摘要为空的分录视为数据异常
			for (Iterator rit = records.iterator(); rit.hasNext();) {
				GLRecordDTO rec = (GLRecordDTO) rit.next();
				if (StringUtils.isEmpty(rec.getDigest())
						|| rec.getDigest().equals("")) {
					throw new AppException(
							"0", "数据异常，摘要为空！",
							"");
				}
			}

			List vouchAndBSFeedBackList[] = this
					.unitedVoucherAndMakeFeedBackInfo(bsTypeId, records,
							oldgvoucher);

			if (vouchAndBSFeedBackList == null
					|| vouchAndBSFeedBackList.length == 0) {
				return result;
			}

			// 对记录进行调序
			records = this.settleAcctSeq(vouchAndBSFeedBackList[0]);
			List feedBacks = vouchAndBSFeedBackList[1];// 反馈对应的业务单据要关联上总账凭证
			oldgvoucher.addRecords(records);

			List voucherSubDto = setVoucherSubs(oldgvoucher);

			resultVous.add(oldgvoucher);
			resultRecs.addAll(records);
			resultfeedBacks.addAll(feedBacks);
			resultVchSubDtos.addAll(voucherSubDto);
		}

		// The merged previews go straight into createVoucherAndFeedBack2, which still sees the
		// temporary vchids.
		return createVoucherAndFeedBack2(resultVous, resultVchSubDtos,
				resultRecs, resultfeedBacks);
	}

	private GLVchNoDTO findCurrVchno(int acctsystype, int acctyear,
			int vchclsid, int term, int vchnobycls) throws AppException {
		return theFmVoucherManaBO.findCurrGLVchno(acctsystype, acctyear,
				vchclsid, term, vchnobycls);

	}

	/**
	 * 根据核算日期匹配会计期
	 * 
	 * @param acctDate
	 *            核算日期
	 * @return FmTermDTO:匹配的会计期
	 */
	private FmTermDTO matchTerm(String acctDate) throws AppException {
		return theFmTermBO.matchTerm(acctDate);
	}

	/**
	 * 保存凭证号集合
	 * 
	 * @param vchnos
	 *            总账凭证号集合
	 * @throws AppException
	 *             抛出异常
	 */
	private void saveGLVchnos(List vchnos) throws AppException {
		theFmVoucherManaBO.saveGLVchnos(vchnos);
	}

	private FmVchTemplateRelationDTO findFmTmpRelation(int acctsystype,
			Integer systemRuleId) throws AppException {
		return voucherTemplateBO.findTmpRelation(acctsystype, systemRuleId);
	}

	/**
	 * 初始化一个凭证号对象
	 * 
	 * @param acctsystype
	 *            账套类型ID
	 * @param acctYear
	 *            会计年度
	 * @param maxNo
	 *            凭证号
	 * @param term
	 *            账期
	 * @param vchClsId
	 *            凭证字ID
	 * @return GLVchno :返回凭证号对象
	 */
	public GLVchNoDTO newGLVchno(int acctsystype, int acctYear, int maxNo,
			int term, int vchClsId) {
		GLVchNoDTO v = new GLVchNoDTO();
		v.setAcctsystypeid(acctsystype);
		v.setAcctyear(acctYear);
		v.setCurvchno(maxNo);
		v.setTerm(term);
		v.setVchclsid(vchClsId);
		return v;
	}

	/**
	 * 处理凭证号
	 * 
	 * @param oldvoucher
	 *            :原来的凭证对象
	 * @throws AppException
	 *             :抛出当前异常
	 */
	private void dealVchno(GLVoucherDTO oldvoucher) throws AppException {
		// Numbering for a single-voucher save is delegated to the manage BO, unlike the batch
		// numbering in createVoucherAndFeedBack2.
		theFmVoucherManaBO.dealVchNo(oldvoucher);
	}

	/**
	 * 从总账凭证号集合中获取相应的凭证号对象
	 * 
	 * @param acctsystype
	 *            账套类型ID
	 * @param acctYear
	 *            会计年度
	 * @param currVchClsId
	 *            凭证字ID
	 * @param term
	 *            账期
	 * @param gLVchnoNo
	 *            凭证号总集合
	 * @param vchnoByCls
	 *            是否按凭证字编号
	 * @return GLVchNoDTO: 对应的凭证号对象
	 */
	public GLVchNoDTO getGLVchno(int acctsystype, int acctYear,
			int currVchClsId, int term, List gLVchnoNo, int vchnoByCls) {
		return theFmVoucherManaBO
				.getGLVchno(acctsystype, acctYear, currVchClsId, term,
						gLVchnoNo, vchnoByCls);
	}

	/**
	 * 根据分录的付款日期获取总账凭证的核算日期
	 * 
	 * @param records
	 *            分录
	 */
	private String getAcctdateByPaydate(List records) {
		String result = "";
		if (!records.isEmpty()) {
			Object paydate = null;
			for (Iterator it = records.iterator(); it.hasNext();) {
				GLRecordDTO rec = (GLRecordDTO) it.next();
				paydate = rec.getText10();
				// Builds an eight-character date from characters 0-3, 5-6 and 8-9 of the first
				// record's pay date, dropping the separators at positions 4 and 7; the text must
				// be at least 10 characters. An empty list or no pay date gives an empty string.
				if (paydate != null && paydate != "") {
					// 选择第一条数据的 付款日期(paydate)字段
					StringBuffer buffer = new StringBuffer();
					buffer.append(rec.getText10().substring(0, 4));
					buffer.append(rec.getText10().substring(5, 7));
					buffer.append(rec.getText10().substring(8, 10));
					return buffer.toString();
				}
			}

		}
		return result;
	}

	/**
	 * 根据原始数据的付款日期获取总账凭证的核算日期
	 * 
	 * @param receiptTableId
	 * @param tableCode
	 * @param bsData
	 * @return String 核算日期，无付款日期时为null
	 */
	private String getAcctdateByPaydate(int receiptTableId, String tableCode,
			List bsData) {
		Object date = null;
		Map buildrecort = null;
		try {
			// Rebuilds the records only to read their pay dates. The last record's pay date is
			// used, and null is returned when it is absent.
			buildrecort = buildRecord(this
					.findReceiptTableByTablecode(receiptTableId), tableCode,
					bsData);
		} catch (AppException e2) {
			e2.printStackTrace();
		}
		if (!buildrecort.isEmpty()) {
			for (Iterator iterator = ((List) buildrecort.get("rec")).iterator(); iterator
					.hasNext();) {
				GLRecordDTO record = (GLRecordDTO) iterator.next();
				date = record.getText10();
			}
		}
		if (date != null && date != "") {
			// 取最后一条数据的付款日期
			StringBuffer buffer = new StringBuffer();
			buffer.append(date.toString().substring(0, 4));
			buffer.append(date.toString().substring(5, 7));
			buffer.append(date.toString().substring(8, 10));
			return buffer.toString();
		} else {
			return null;
		}

	}

	/**
	 * 获取科目的会计要素编码集合
	 * 
	 * @param acctid
	 *            科目信息
	 * @return Set:返回会计要素编码集合
	 */
	private Set getColumncodes(FmAccountDTO acctid) throws AppException {
		// Element codes of the account, used as the merge key columns in uniteVoucher; an account
		// with no elements gives an empty set.
		Set set2 = acctid.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(set2)) {
			return new HashSet();
		}
		Set columns = new HashSet();
		for (Iterator it = set2.iterator(); it.hasNext();) {
			FmAcctElementDTO elements = (FmAcctElementDTO) it.next();
			columns.add(elements.getElementcode());
		}
		return columns;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setVoucherTemplateBO(
			FmVoucherTemplateBO voucherTemplateBo) {
		this.voucherTemplateBO = voucherTemplateBo;
	}

	public void setTheDictionService(IDictionaryService theDictionService) {
		this.theDictionService = theDictionService;
	}

	public void setTheFmSysTypeService(
			IFmAccountSystemTypeService theFmSysTypeService) {
		this.theFmSysTypeService = theFmSysTypeService;
	}

	public void setTheComRuleService(IComRuleService theComRuleService) {
		this.theComRuleService = theComRuleService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBo) {
		this.theFmAccountBO = theFmAccountBo;
	}

	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBo) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBo;
	}

	public void setTheReceiptImportBO(ReceiptImportBO theReceiptImportBo) {
		this.theReceiptImportBO = theReceiptImportBo;
	}

	public void setTheBcService(IBcService theBcService) {
		this.theBcService = theBcService;
	}
	
	public void setTheFmNontaxManageBO(FmNontaxManageBO theFmNontaxManageBo) {
		this.theFmNontaxManageBO = theFmNontaxManageBo;
	}

	public void setTheFmVoucherManaBO(FmVoucherManageBO theFmVoucherManaBo) {
		this.theFmVoucherManaBO = theFmVoucherManaBo;
	}

	public void setTheFmBankDataShareBO(
			FmBankDataShareBO theFmBankDataShareBo) {
		this.theFmBankDataShareBO = theFmBankDataShareBo;
	}

	public void setTheFmTermBO(FmTermBO theFmTermBo) {
		this.theFmTermBO = theFmTermBo;
	}

	public void setTheBusinessVoucher(IBusinessVoucher theBusinessVoucher) {
		this.theBusinessVoucher = theBusinessVoucher;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBo) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBo;
	}

	public void setTheGLService(IGLService theGLService) {
		this.theGLService = theGLService;
	}
	public void setTheFmVoucherTemplateDAO(
			FmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}
	
	/**
	 * Pairs one source record with the template lines it matched, the debit sub first and the
	 * credit sub second.
	 */
	private class GLRecAndTplSub {
		GLRecordDTO glrec;

		List subs = new ArrayList();

		public GLRecordDTO getGlrec() {
			return glrec;
		}

		public void setGlrec(GLRecordDTO glrec) {
			this.glrec = glrec;
		}

		public List getSubs() {
			return subs;
		}

		public void setSubs(List subs) {
			this.subs = subs;
		}
	}

	/**
	 * 一条分录可形成n条分录，记录分录与模板的匹配关系
	 */
	private class MatchRecTemplate {
		// 模板ID
		private int tplid;

		// 账套类型
		private int acctsystypeid;

		// 凭证分类类别
		private int vchclsid;

		// 是否绝对值处理
		private int absolute;

		// 是否按原始单据合并
		private int consacct;

		// 集合格式[GLRecAndTplSub]
		private List matchs;

		/**
		 * @return the tplid
		 */
		public int getTplid() {
			// The template id is the key buildGLVoucher groups matches by, so matches of one
			// template end up in one voucher.
			return tplid;
		}

		/**
		 * @param tplid
		 *            the tplid to set
		 */
		public void setTplid(int tplid) {
			this.tplid = tplid;
		}

		/**
		 * @return the matchs
		 */
		public List getMatchs() {
			return matchs;
		}

		/**
		 * @param matchs
		 *            the matchs to set
		 */
		public void setMatchs(List matchs) {
			this.matchs = matchs;
		}

		public int getAcctsystypeid() {
			return acctsystypeid;
		}

		public void setAcctsystypeid(int acctsystypeid) {
			this.acctsystypeid = acctsystypeid;
		}

		public int getVchclsid() {
			return vchclsid;
		}

		public void setVchclsid(int vchclsid) {
			this.vchclsid = vchclsid;
		}

		/**
		 * Read by updateGLRecords, where 0 flips the direction for negative amounts and any other
		 * value keeps the template's direction.
		 */
		public int getAbsolute() {
			return absolute;
		}

		public void setAbsolute(int absolute) {
			this.absolute = absolute;
		}

		public int getConsacct() {
			return consacct;
		}

		public void setConsacct(int consacct) {
			this.consacct = consacct;
		}

	}

}
