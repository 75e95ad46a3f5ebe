/*
 * Turns business vouchers into budget general-ledger vouchers and saves, audits, un-audits or
 * deletes them, and answers queries over control-table records, floating (flex) control groups,
 * statistics and source or target ledger records. Most entry points first load the transaction
 * type (bctype) through theBctypeBO and reject it with a numbered AppException if it is missing or
 * lacks a control, control type, data source or source account. They then merge the bctype's own
 * SQL with the caller's filter before calling the GL, control or flex services. The collaborating
 * services are injected through setters and must be set before any method that uses them runs. The
 * ...ByYear methods switch MultiDataSource to the login year plus one around a call, and
 * findLastYearCtrl switches it to the previous year; each resets it in a finally block.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcStandardInfoItemDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.IFlexService;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDetailDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.depend.RuleDepend;
import gov.calridor.fasp.gl.service.bo.MatchBO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLFlexCtrlDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfgCommonImpl;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatBPO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the injected collaborators it keeps no fields; data shared between steps of one call,
 * such as the control-record map built by getFromCtrlRecord, is passed along as arguments.
 */
public class BcServiceBO {

	private IAcctSeqTPLBO acctSeqTPLBO;		// 科目分录模板业务对象

	private ICtrlService ctrlService;		// 标识GL总账服务

	private ControlTypeBO ctrlTypeBO;   	// 标识预算交易控制表查询业务对象

	private IDictionaryService dicService; 	// 标识字典服务

	private IFlexService flexService;		// 标识GlFlexService

	private IFinanceManagerService fmService; // 标识FmService

	/**
	 * Turns one business voucher, together with the pre-loaded control-record map, into budget GL
	 * vouchers; saveGLVoucher and doBdgAction both rely on it.
	 */
	private GlVoucherFactory generater;		// 预算会计凭证生成器

	private IGLService glService;			// 标识总帐服务

	private IPaService paService; 			// 标识事务会计服务

	private IStatBPO statBPO;				// 标识GL-控制表查询统计结果服务 

	private BctypeBO theBctypeBO; 			// 标识BCA-预算交易类型服务

	/**
	 * Supplies the flex rules and combine rules configured for an account; an account with any
	 * flex rule makes its bctype count as floating in checkIsFlexCtrlId.
	 */
	private ICtrlRuleCfgService ctrlRuleService;

	/**
	 * Picks the rule that a voucher matches from a rule list; a null result is treated as no match
	 * by findMatchByAcctId.
	 */
	private RuleService ruleService;

	/**
	 * Builds the SQL match condition of a matched combine rule for a voucher copy, using
	 * t_glbdgctrl as the table name.
	 */
	private IComRuleService comService;

	/**
	 * genMatchSQL asks it to append the SQL of each MatchDTO to a shared buffer.
	 */
	private MatchBO matchBO;

	/**
	 * Holder objects giving access to further GL, framework, rule and dictionary services; the
	 * year-start, income-control, flex-detail and element-matching methods reach those services
	 * only through them.
	 */
	private GLServiceDepend glDepend;

	private FrameworkDepend frameworkDepend;

	private RuleDepend ruleDepend;

	private DicDepend dicDepend;

	public BcServiceBO() {

	}

	/**
	 * 将单个业务凭证保存为预算会计凭证
	 *
	 * @param voucher
	 * @return java.util.List：包含该凭证的列表
	 * @throws AppException
	 */
	public List saveGLVoucher(VoucherDTO voucher) throws AppException {
		// The single voucher is wrapped in a new one-element list so it passes through exactly the
		// same batch validation; that list, not a generated GL voucher, is what comes back.
		List arr = new ArrayList();
		arr.add(voucher);
		return saveGLVoucher(arr);
	}

	/**
	 * 将一组业务凭证保存为预算会计凭证
	 * 校验交易令是否可用、来源控制表记录是否与交易令来源科目匹配,逐条校验凭证后生成预算会计凭证并保存
	 *
	 * @param vouchers
	 * @return java.util.List：传入的凭证列表
	 * @throws AppException
	 */
	public List saveGLVoucher(List vouchers) throws AppException {
		// An empty input is returned as is, before any bctype lookup or validation.
		if (CollectionUtils.isEmpty(vouchers))
		{
			return vouchers;
		}
		// The first voucher's bctype is loaded once and used for the validation and control-record
		// map of the whole batch.
		VoucherDTO voucherDTO = (VoucherDTO)vouchers.get(0);
		BctypeDTO bctype = theBctypeBO.findBcTypeDTO(voucherDTO.getBctypeid());
		rejectIfBctypeIsNotUsed(bctype, voucherDTO.getBctypeid());
		List glVouchers = new ArrayList();

		// Checks every from-control id of the batch, including detail vouchers, against the
		// bctype's source accounts and loads the records in one call; it throws 30028 naming all
		// bad ids. It has to run before the loop because the generator reads records from the
		// returned map.
		Map ctrlRecMap = getFromCtrlRecord(bctype,vouchers);
		
		for (int i = 0; i < vouchers.size(); i++)
		{
			voucherDTO = (VoucherDTO) vouchers.get(i);
			// A voucher that fails its checks aborts the batch before anything reaches the ledger,
			// because saving happens only once after the loop.
			saveIsRequire(voucherDTO);
			// A null result from the generator adds nothing; otherwise all GL vouchers it produced
			// for this voucher join the batch.
			List generateGLVouchers = generater.generateBdgGLVoucher(voucherDTO,ctrlRecMap);
			if (null != generateGLVouchers)
				glVouchers.addAll(generateGLVouchers);
		}
		// The whole batch is saved in one call with every voucher marked as a new record.
		saveGLVoucherList(glVouchers, true); // 保存预算分户凭证
		return vouchers;
	}

	/**
	 * Sets newrecord on every GL voucher and hands the whole list to the GL service in one call;
	 * an empty list does nothing. saveGLVoucher passes true, while doBdgAction passes false for
	 * vouchers it regenerates.
	 */
	private void saveGLVoucherList(List arr, boolean newrecord)
			throws AppException
	{
		if (CollectionUtils.isNotEmpty(arr))
		{
			// 设置新老记录标志
			Iterator arrit = arr.iterator();
			while (arrit.hasNext()){
				GLVoucherDTO glVoucher = (GLVoucherDTO) arrit.next();
				glVoucher.setNewrecord(newrecord); // true:新记录 false:老记录
			}
			
			glService.saveGLVoucher(arr);
		} 
	}

	/**
	 * 预算会计账务处理
	 *
	 * @param oldVoucher
	 * @param newVoucher
	 * @return java.util.List：新凭证列表
	 * @throws AppException
	 */
	public List doBdgAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException
	{
		// Both vouchers are wrapped in one-element lists and the batch overload does the work.
		List oldVouchers = new ArrayList();
		oldVouchers.add(oldVoucher);
		List newVouchers = new ArrayList();
		newVouchers.add(newVoucher);
		return doBdgAction(oldVouchers, newVouchers);
	}

	/**
	 * Processes each new voucher according to its account node: on-way and audit nodes are
	 * regenerated and resaved only when modified, a back bill is always regenerated, and an undo
	 * node is un-audited and, unless it is a plain un-audit, deleted. Vouchers to audit are
	 * collected and audited in one call after the loop, so an exception on any voucher stops
	 * before auditing.
	 */
	public List doBdgAction(List oldVouchers, List newVouchers)
			throws AppException
	{
		VoucherDTO newVoucher;
		int i = 0;

		// As in saveGLVoucher, the first new voucher's bctype governs the batch and supplies the
		// source-control map used for every regeneration.
		newVoucher = (VoucherDTO) newVouchers.get(0);
		BctypeDTO bcType = theBctypeBO.findBcTypeDTO(newVoucher.getBctypeid());
		rejectIfBctypeIsNotUsed(bcType, newVoucher.getBctypeid());
		Map ctrlRecMap = getFromCtrlRecord(bcType,newVouchers);
		List auditVouchers = new ArrayList();
		
		for (i = 0; i < newVouchers.size(); i++)
		{
			newVoucher = (VoucherDTO) newVouchers.get(i);
			// On top of the basic voucher checks, the account node must allow a budget action
			// (30015) and the voucher type id must be non-zero (30048) and known to the PA service
			// (30049).
			actionIsRequire(newVoucher);
			rejectIfVchTypeIdInvalid(newVoucher);
			AccountNode acctNode = newVoucher.getAccountnodeEx();
			boolean isOnWay = acctNode.isOnWay();
			boolean isAudit = acctNode.isAudit();
			newVoucher.getCtrlRules();
			
			// 处理在途凭证或者审核凭证
			if (isOnWay || isAudit)
			{
				// Only modified vouchers are regenerated; they are saved with newrecord false,
				// marking them as old records.
				if (newVoucher.isModify())
				{
					List glvList = generater.generateBdgGLVoucher(newVoucher, ctrlRecMap);
					saveGLVoucherList(glvList, false);
				}
				// Audit nodes are queued for auditing even when not modified, while on-way nodes
				// are never audited here.
				if (isAudit)
				{
					auditVouchers.add(newVoucher);
				}
			}
			else
			{
				// A back bill is always regenerated, saved as an old record and queued for audit.
				// A node that is neither on-way, audit, back bill nor undo falls through with no
				// action for that voucher.
				if (acctNode.isBackBill())	// 回单
				{
					List glvList = generater.generateBdgGLVoucher(newVoucher, ctrlRecMap);
					saveGLVoucherList(glvList, false);
					auditVouchers.add(newVoucher);
				}
				else if (acctNode.isUndo()) // 处理反审核凭证或删除凭证
				{
					// Un-audit runs first in both undo cases; the GL voucher is then deleted only
					// when the node is an undo that is not a plain un-audit.
					undoAuditGLVoucher(newVoucher);
					if (!acctNode.isUndoAudit())
					{
						glService.deleteGLVoucher(newVoucher, true);
					}
				}
			}
		}
		// Auditing is batched after the loop and skipped when no voucher qualified.
		if (CollectionUtils.isNotEmpty(auditVouchers)){
			glService.auditVoucher(auditVouchers);
		}
		return newVouchers;
	}

	/**
	 * 反审核总账凭证
	 *
	 * @param voucher
	 * @throws AppException
	 */
	private void undoAuditGLVoucher(VoucherDTO voucher) throws AppException
	{
		glService.undoAuditVoucher(voucher);
	}

	/**
	 * 资金会计账务处理,目前不做任何处理,始终返回null
	 *
	 * @param newVoucher
	 * @return java.util.List
	 */
	public List doFundAction(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	/**
	 * 分页查询控制表数据,如果是浮动ctrl,则附带浮动分组及余额信息
	 *
	 * @param bcTypeId
	 * @param plusSQL
	 * @param page
	 * @param matchColl
	 * @param sqlColl
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection matchColl, Collection sqlColl)
			throws AppException
	{
		// Passing an empty order makes the full overload fall back to the bctype's configured
		// order.
		return findCtrlRecords(bcTypeId, plusSQL, page, matchColl, sqlColl, "");
	}

	public PaginationDTO findCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection matchColl, Collection sqlColl,
			String orderSQL) throws AppException
	{
		// Requires a bctype with a control and a non-zero control type id (30004, 30024, 30022);
		// the caller's filter is merged with the bctype SQL by generateSQL before querying.
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
		plusSQL = bcTypeDTO.generateSQL(plusSQL);
		int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		// A null or blank orderSQL is replaced by the bctype's order, so callers can pass an empty
		// string to get the default sort.
		if (orderSQL == null || orderSQL.trim().length() == 0)
		{
			orderSQL = bcTypeDTO.getOrdersql();
		}

		PaginationDTO rpage = ctrlService.findCtrlRecords(ctrlTypeId, plusSQL,
				page, matchColl, sqlColl,orderSQL);
		List list = new ArrayList();
		// Each control record on the page is copied into a GLFlexCtrlDTO; one that belongs to a
		// flex group also gets the group id and the group's current and end balances. The page
		// keeps one wrapper per record in the original order, at the cost of one flex lookup per
		// record.
		for (Iterator it = rpage.getResult().iterator(); it.hasNext();){			
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
			flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
			FlexCtrlDTO flexDTO = flexService.findFlexCtrl(flexCtrlDTO
					.getCtrlid());
			if (flexDTO != null) // flexDTO为null表示它不是浮动ctrl
			{
				flexCtrlDTO.setGroupid(flexDTO.getGroupid());
				flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
				flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
			}
			list.add(flexCtrlDTO);
		}
		rpage.setResult(list);
		return rpage;
	}

	/**
	 * 根据科目查询其控制表记录
	 *
	 * @param account
	 * @param plusSQL
	 * @param page
	 * @return java.util.List
	 */
	public List findCtrlRecordsByAccount(int account, String plusSQL,
			PaginationDTO page) throws AppException
	{
		// Returns null, not an empty list, when the account has no control type.
		CtrlTypeDTO ctrlType = ctrlService.getCtrlType(account);
		if (ctrlType == null)
		{
			return null;
		}

		// The account condition is ANDed onto any caller filter, e.g. plusSQL "month=4" with
		// account 101 becomes "month=4 and account=101"; with no filter it is just " account=101".
		if (StringUtils.isNotEmpty(plusSQL))
		{
			plusSQL = new StringBuffer().append(plusSQL).append(
					" and account=").append(account).toString();
		}
		else
		{
			plusSQL = new StringBuffer().append(" account=").append(account)
					.toString();
		}

		return ctrlService.getCtrlRecords(ctrlType.getCtrltypeid(), plusSQL,
				page, null).getResult();
	}

	/**
	 * 根据单据ID和凭证类型查找预算账套中的对应科目的控制表记录
	 *
	 * @param account
	 * @param billid
	 * @param vchtypid
	 * @return java.util.List
	 */
	public List findCtrlRecordsByAccountAndBillId(int account, int billid,
			int vchtypid) throws AppException
	{
		// The three ids are turned into decimal strings for the placeholders, e.g. billid 15,
		// vchtypid 3 and account 101 give " ( billid = 15 AND vchtypeid = 3 AND account = 101 ) ".
		// The filter selects GL records of the budget account system, which getBdgAcctTypeRecords
		// then maps to control records.
		String pattern = " ( billid = {0} AND vchtypeid = {1} AND account = {2} ) ";
		String sql = StringUtils.format(pattern, new StringBuffer().append(
				billid).append("").toString(), new StringBuffer().append(
				vchtypid).append("").toString(), new StringBuffer().append(
				account).append("").toString());
		return getBdgAcctTypeRecords(sql);
	}

	/**
	 * 根据单据IDS和凭证类型查找预算账套中的对应科目的控制表记录
	 * 
	 * @param account
	 * @param billids
	 * @param vchtypid
	 * @return java.util.List
	 */
	public List findCtrlRecordsByAccountAndBillIds(int account,
			String billids, int vchtypid) throws AppException
	{
		// Unlike the integer ids, billids is a string, so it passes through escapeQuotes before
		// being placed between the quotes of the pattern.
		String pattern = " ( billids = ''{0}'' AND vchtypeid = {1} AND account = {2} ) ";
		String sql = StringUtils.format(pattern, escapeQuotes(billids), new StringBuffer()
				.append(vchtypid).append("").toString(), new StringBuffer()
				.append(account).append("").toString());
		return getBdgAcctTypeRecords(sql);
	}

	/**
	 * 根据单据ID和凭证类型查找预算账套中所有科目的控制表记录.
	 * 
	 * @param billid
	 * @param vchtypid
	 * @return java.util.List
	 */
	public List findCtrlRecordsByBillId(int billid, int vchtypid)
			throws AppException
	{
		// Same as the account variant but without an account condition, so control records of
		// every account on the bill come back.
		String pattern = " ( billid = {0} AND vchtypeid = {1} ) ";
		String sql = StringUtils.format(pattern, new StringBuffer().append(
				billid).append("").toString(), new StringBuffer().append(
				vchtypid).append("").toString());
		return getBdgAcctTypeRecords(sql);
	}

	/**
	 * 根据单据IDS和凭证类型查找预算账套中所有科目的控制表记录.
	 * 
	 * @param billids
	 * @param vchtypid
	 * @return java.util.List
	 */
	public List findCtrlRecordsByBillIds(String billids, int vchtypid)
			throws AppException
	{
		// The bill id string is passed through escapeQuotes before it is placed between the quotes
		// of the pattern; no account condition is added.
		String pattern = " ( billids = ''{0}'' AND vchtypeid = {1} ) ";
		String sql = StringUtils.format(pattern, new StringBuffer().append(
				escapeQuotes(billids)).append("").toString(), new StringBuffer().append(
				vchtypid).append("").toString());
		return getBdgAcctTypeRecords(sql);
	}

	/**
	 * 将字符串中的单引号转义为两个单引号,用于SQL字符串常量
	 *
	 * @param value
	 * @return String
	 */
	private static String escapeQuotes(String value)
	{
		// Doubles each single quote and copies every other character, e.g. a'b becomes a''b; null
		// returns null and a string without quotes keeps its content.
		if (value == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\'')
			{
				sb.append('\'');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * 根据ctrltypeid和plussql查询控制表
	 *
	 * @param ctrlTypeId
	 * @param plusSQL
	 * @param page
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findCtrlRecordsByCtrlType(int ctrlTypeId,
			String plusSQL, PaginationDTO page) throws AppException
	{
		return ctrlService.getCtrlRecords(ctrlTypeId, plusSQL, page, null);
	}

	/**
	 * 根据科目表ID找到对应的Ctrltype
	 *
	 * @param acctId
	 * @return mof.fasp.gl.ctrltype.dto.CtrlTypeDTO
	 */
	public CtrlTypeDTO findCtrlTypeByAcctId(int acctId) throws AppException
	{
		return ctrlService.getCtrlType(acctId);
	}

	/**
	 * 根据科目别名找到对应的Ctrltype
	 * 
	 * @param acctCodeAlias
	 * @return mof.fasp.gl.ctrltype.dto.CtrlTypeDTO
	 */
	public CtrlTypeDTO findCtrlTypeByCodeAlias(String acctCodeAlias)
			throws AppException
	{
		// An id of 0 from the dictionary is treated as not found and returns null without asking
		// the control service.
		int acctId = dicService.getIDByAlias("account", acctCodeAlias);
		if (acctId == 0)
		{
			return null;
		}
		return ctrlService.getCtrlType(acctId);
	}

	/**
	 * 分页查询交易令对应的控制表记录,如果是浮动ctrl,则附带浮动余额信息
	 *
	 * @param bctypeId
	 * @param plusSQL
	 * @param page
	 * @param sqlColl
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl) throws AppException
	{
		return findFlexCtrlRecords(bctypeId, plusSQL, page, sqlColl, "");
	}

	public PaginationDTO findFlexCtrlRecords(int bctypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl, String orderSQL)
			throws AppException
	{
		// Unlike findCtrlRecords, this goes through getCtrlRecords, which also requires a data
		// source list and adds its SQL; flex records here get only the balances, not the group id.
		PaginationDTO rpage = getCtrlRecords(bctypeId, plusSQL, page, sqlColl,
				orderSQL);
		List list = new ArrayList();
		for (Iterator it = rpage.getResult().iterator(); it.hasNext();){			
			CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) it.next();
			GLFlexCtrlDTO flexCtrlDTO = new GLFlexCtrlDTO();
			flexCtrlDTO.copyGLFlexCtrl(ctrlRecord);
			FlexCtrlDTO flexDTO = flexService.findFlexCtrl(flexCtrlDTO
					.getCtrlid());
			if (flexDTO != null) // flexDTO为null表示它不是浮动ctrl
			{
				flexCtrlDTO.setFlexcurbal(flexDTO.getCurbal());
				flexCtrlDTO.setFlexendbal(flexDTO.getEndbal());
			}
			list.add(flexCtrlDTO);
		}
		rpage.setResult(list);
		return rpage;

	}

	/**
	 * 分页查询浮动控制数表记录,结果存入page
	 *
	 * @param sFilter
	 * @param page
	 * @param orderSQL
	 */
	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL)
	{
		// Fills page in place; an empty result is only logged with the filter, not raised as an
		// error.
		flexService.findFlexCtrl(sFilter, page, orderSQL);

		// 记录查询结果：为空的记录
		if(CollectionUtils.isEmpty(page.getResult())){
			DTOLogger.log("BC", "BcServiceBO.findFlexCtrl()查询结果为空。[sql="+sFilter+"]", this);
		}
		
	}

	/**
	 * 分页查询交易令对应的浮动控制数记录.
	 *
	 * @param bcTypeId
	 * @param sFilter
	 * @param page
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findFlexCtrlByBcType(int bcTypeId, String sFilter,
			PaginationDTO page) throws AppException
	{
		return findFlexCtrlByBcType(bcTypeId, sFilter, page, "");
	}

	public PaginationDTO findFlexCtrlByBcType(int bcTypeId, String sFilter,
			PaginationDTO page, String orderSQL) throws AppException
	{
		// The bctype id must be positive (30014) before the bctype is loaded.
		rejectIfBcTypeIdIsNull(bcTypeId);
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
		bcTypeDTO.getCtrlTypeId();
		if (orderSQL == null || orderSQL.trim().length() == 0)
		{
			orderSQL = bcTypeDTO.getOrdersql();
		}

		// The merged filter goes to findFlexCtrl, which fills the caller's page; that same page
		// object is returned.
		String plusSql = bcTypeDTO.generateSQL(sFilter);
		this.findFlexCtrl(plusSql, page, orderSQL);
		return page;
	}

	/**
	 * 根据分组ID找到该组对应的所有控制表记录
	 *
	 * @param groupid
	 * @return java.util.List
	 */
	public List findCtrlRecordByGroupId(int groupid) throws AppException
	{
		// A null detail list yields an empty list. Each detail's control record is fetched
		// separately with the flag false, so the result keeps the detail order with one entry per
		// detail.
		List flexCtrldetails = flexService.findFlexCtrlDetailByGroupId(groupid);
		if (flexCtrldetails == null)
		{
			return new ArrayList();
		}
		List ctrlRecords = new ArrayList();
		for (Iterator it = flexCtrldetails.iterator(); it.hasNext();){			
			FlexCtrlDetailDTO detail = (FlexCtrlDetailDTO) it.next();
			ctrlRecords.add(ctrlService.getCtrlRecord(detail.getCtrlid(),
					detail.getCtrltypeid(), false));
		}
		return ctrlRecords;
	}

	/**
	 * 查询flexCtrl并填充其包含子项详细信息的details
	 *
	 * @param filter
	 * @param page
	 */
	public void findFlexCtrlForDetail(String filter, PaginationDTO page)
			throws AppException
	{
		// After the page is filled, each flex control's details are replaced with the control
		// records of its group, one lookup per flex control.
		flexService.findFlexCtrl(filter, page);
		if (page != null && CollectionUtils.isNotEmpty(page.getResult()))
		{
			for (Iterator it = page.getResult().iterator(); it.hasNext();){				
				FlexCtrlDTO flexctrl = (FlexCtrlDTO) it.next();
				flexctrl.setDetails(findCtrlRecordByGroupId(flexctrl.getGroupid()));
			}
		}else if(CollectionUtils.isEmpty(page.getResult())){
			DTOLogger.log("BC", "BcServiceBO.findFlexCtrl()查询结果为空。[sql="+filter+"]", this);
		}
	}

	/**
	 * 按交易令查询浮动控制数记录并填充其子项详细信息
	 *
	 * @param bctypeid
	 * @param plusSQL
	 * @param page
	 * @throws AppException
	 */
	public void findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL,
			PaginationDTO page) throws AppException
	{		
		findFlexCtrlForDetailByBctype(bctypeid, plusSQL, page, "");
	}

	public void findFlexCtrlForDetailByBctype(int bctypeid, String plusSQL,
			PaginationDTO page, String orderSQL) throws AppException
	{
		// Requires a control and a data source (30023), then merges the bctype SQL and default
		// order before querying, unlike findFlexCtrlForDetail, which takes the filter as given.
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bctypeid);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bctypeid);
		rejectIfDataSrcIsEmpty(bcTypeDTO);
		plusSQL = bcTypeDTO.generateSQL(plusSQL);
		if (orderSQL == null || orderSQL.trim().length() == 0)
		{
			orderSQL = bcTypeDTO.getOrdersql();
		}
		this.findFlexCtrl(plusSQL, page, orderSQL);
		if (page != null && CollectionUtils.isNotEmpty(page.getResult()))
		{
			for (Iterator it = page.getResult().iterator(); it.hasNext();){				
				FlexCtrlDTO flexctrl = (FlexCtrlDTO) it.next();
				flexctrl.setDetails(findCtrlRecordByGroupId(flexctrl
						.getGroupid()));
			}
		}
	}

	/**
	 * 根据vchtypeid和billid找到对应的所有GLRecord记录
	 *
	 * @param vchTypeId
	 * @param billId
	 * @return java.util.List
	 */
	public List findGlRecordByBillId(int vchTypeId, int billId)
			throws AppException
	{
		return glService.findGlRecordByBillId(vchTypeId, billId);
	}

	/**
	 * 根据vchtypeid和billids找到对应的所有GLRecord记录
	 *
	 * @param vchTypeId
	 * @param billIds
	 * @return java.util.List
	 */
	public List findGlRecordByBillIds(int vchTypeId, String billIds)
			throws AppException
	{
		return glService.findGlRecordByBillIds(vchTypeId, billIds);
	}

	/**
	 * 根据控制表ctrlid查找来源及目标控制表记录
	 *
	 * @param ctrlId
	 * @return java.util.List
	 */
	public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException
	{
		return ctrlService.findSourceAndTargetCtrlRecord(ctrlId);
	}

	/**
	 * 根据控制表ctrlid和控制表类型查找来源及目标控制表记录
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @return java.util.Map
	 */
	public Map findSourceAndTargetCtrlRecord(int ctrlId, int ctrlTypeId)
			throws AppException
	{
		return ctrlService.findSourceAndTargetCtrlRecord(ctrlId, ctrlTypeId);
	}

	/**
	 * 根据控制表ctrlid、科目及查询式查找来源控制表记录
	 *
	 * @param ctrlId
	 * @param account
	 * @param plusSQL
	 * @return java.util.List
	 */
	public List findSourceCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException
	{
		return ctrlService
				.findSourceCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	/**
	 * 根据来源控制表ctrlid及查询式查找来源控制表记录
	 *
	 * @param ctrlId
	 * @param plusSQL
	 * @return java.util.List
	 */
	public List findSourceCtrlRecordsBySourceCtrl(int ctrlId, String plusSQL)
			throws AppException
	{
		return ctrlService.findSourceCtrlRecordsBySourceCtrl(ctrlId, plusSQL);
	}

	/**
	 * 根据vchtypeid和控制表ctrlid查找来源总账记录
	 *
	 * @param ctrlId
	 * @param vchtypeid
	 * @param plusSQL
	 * @return java.util.List
	 */
	public List findSourceGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException
	{
		return ctrlService.findSourceGlRecordsByVchType(ctrlId, vchtypeid,
				plusSQL);
	}

	/**
	 * 按控制表结构分页查询指定交易对应的控制数在月份区间内的统计数值
	 * 
	 * @param bcTypeId
	 * @param currentMonth
	 * @param toMonth
	 * @param plusSQL
	 * @param page
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findStatDataByBctype(int bcTypeId, int currentMonth,
			int toMonth, String plusSQL, PaginationDTO page)
			throws AppException
	{
		// Statistics are computed from the control table of the bctype's control type together
		// with the budget account system's history voucher and record tables, over the month
		// range.
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
		plusSQL = bcTypeDTO.generateSQL(plusSQL);

		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(bcTypeDTO
				.getCtrlTypeId());
		String tableName = ctrlType.getCtrltable();

		FmAccountSystemTypeDTO acctSysType = fmService
				.findBudgetAcctSystemType();
		String hisVchTable = acctSysType.getHistoryvchtable();
		String hisRecTable = acctSysType.getHistoryrectable();

		// "plusSQL"不能没有条件
		if (plusSQL == null || "".equals(plusSQL))
		{
			// An empty merged filter becomes " 1=1 ", which matches every row.
			plusSQL = " 1=1 ";
		}

		ctrlService.findStatDataOfCurMonth(tableName, hisVchTable, hisRecTable,
				currentMonth, toMonth, plusSQL, page);

		// The control service writes its result into page, and that same page object is returned.
		return page;
	}

	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
			PaginationDTO page) throws AppException
	{
		return findStatDataByBctype(bcTypeId, plusSQL, page, "");
	}

	/**
	 * 按控制表结构分页查询指定交易对应的控制数统计数值
	 * 
	 * @param bcTypeId
	 * @param plusSQL
	 * @param page
	 * @param orderSQL
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO findStatDataByBctype(int bcTypeId, String plusSQL,
			PaginationDTO page, String orderSQL) throws AppException
	{
		// Same validation and filter merge as the other bctype queries; a blank orderSQL falls
		// back to the bctype's order, and statistics come from the table of the bctype's control
		// type.
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
		plusSQL = bcTypeDTO.generateSQL(plusSQL);
		if (orderSQL == null || orderSQL.trim().length() == 0)
		{
			orderSQL = bcTypeDTO.getOrdersql();
		}

		int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		CtrlTypeDTO ctrlType = ctrlTypeBO.findCtrlTypeByCtrlTypeID(ctrlTypeId);
		return statBPO.findStatDataByCtrlTable(ctrlType.getCtrltable(),
				plusSQL, page, 0, orderSQL);

	}

	/**
	 * 按控制表结构查询指定控制数在月份区间内的统计数值
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @param currentMonth
	 * @param toMonth
	 * @return java.util.List
	 */
	public List findStatDataByCtrlId(int ctrlId, int ctrlTypeId,
			int currentMonth, int toMonth) throws AppException
	{
		// Unlike the bctype version, this takes the control type id directly and returns the
		// month-range statistics of a single control record.
		CtrlTypeDTO ctrlType = ctrlTypeBO
				.findCtrlTypeByCtrlTypeID(ctrlTypeId);
		String tableName = ctrlType.getCtrltable();

		FmAccountSystemTypeDTO acctSysType = fmService
				.findBudgetAcctSystemType();
		String hisVchTable = acctSysType.getHistoryvchtable();
		String hisRecTable = acctSysType.getHistoryrectable();
		return ctrlService.findStatDataOfCurMonth(ctrlId, tableName,
				hisVchTable, hisRecTable, currentMonth, toMonth);
	}

	/**
	 * 按控制表ID和控制表类型查询统计数据
	 * 
	 * @param ctrlId
	 * @param ctrlTypeId
	 * @return mof.fasp.gl.stat.dto.GLStatDataDTO
	 */
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId)
			throws AppException
	{
		return statBPO.findStatDataByIdAndType(ctrlId, ctrlTypeId, 0);
	}

	/**
	 * 根据控制表ctrlid、科目及查询式查找目标控制表记录
	 *
	 * @param ctrlId
	 * @param account
	 * @param plusSQL
	 * @return java.util.List
	 */
	public List findTargetCtrlRecordsByAccount(int ctrlId, int account,
			String plusSQL) throws AppException
	{
		return ctrlService.findTargetCtrlRecordsByAccount(ctrlId, account, plusSQL);
	}

	/**
	 * 根据vchtypeid和控制表ctrlid查找目标总账记录
	 *
	 * @param ctrlId
	 * @param vchtypeid
	 * @param plusSQL
	 * @return java.util.List
	 */
	public List findTargetGlRecordsByVchType(int ctrlId, int vchtypeid,
			String plusSQL) throws AppException
	{
		return ctrlService.findTargetGlRecordsByVchType(ctrlId, vchtypeid,
				plusSQL);
	}

	private List getBdgAcctTypeRecords(String sql) throws AppException
	{
		// Returns null, after logging a warning, when no budget account system exists or when no
		// GL record matches the filter; callers must therefore handle null as well as a list.
		FmAccountSystemTypeDTO acctSysType = fmService
				.findBudgetAcctSystemType();
		if (acctSysType == null)
		{
			DTOLogger.log("BC", "Warning:目前系统内找不到指标账套。", this);
			return null;
		}
		List records = glService.findGlRecordsByQuery(sql, acctSysType,
				QueryType.ALL); // 查询总账记录
		if (CollectionUtils.isEmpty(records))
		{
			DTOLogger.log("BC",
					"Warning:BcServiceBO.getBdgAcctTypeRecords()找不到总账记录。[sql="
							+ sql + "]", this);
			return null;
		}
		GLRecordDTO record = null;
		List ctrlRecords = new ArrayList();
		for (Iterator it = records.iterator(); it.hasNext();){			
			record = (GLRecordDTO) it.next();
			// GL records with a control id or control type of 0 are skipped, so the list can be
			// shorter than the records found; when several records point to the same control
			// record it is added once per record.
			if ((record.getCtrlid() != 0) && (record.getCtrltypeid() != 0)){
				ctrlRecords.add(ctrlService.getCtrlRecord(
					record.getCtrlid(), record.getCtrltypeid(), true));
			}
		}
		return ctrlRecords;
	}

	private CtrlRecordDTO getCtrlRecordByCache(Map ctrlRecCache,
			int bctypeCtrlTypeId, int subFromCtrlid)
			throws AppException {
		CtrlRecordDTO ctrlRecord = null;
		if (ctrlRecCache!=null){
			ctrlRecord=(CtrlRecordDTO)ctrlRecCache.get(subFromCtrlid+"");
		}
		if (ctrlRecord==null){
			ctrlRecord = ctrlService.getCtrlRecord(
					subFromCtrlid, bctypeCtrlTypeId, true);	
		}
		
		if (ctrlRecord == null)
		{
			DTOLogger.log("gl",
					"(30003)找不到要求的来源控制表记录。[ctrlid="+subFromCtrlid+",ctrltypeid="+bctypeCtrlTypeId+"]", BcServiceBO.class);
			throw new AppException("30003");
		}
		return ctrlRecord;
	}

	/**
	 * 按交易令的数据源、交易令查询式及附加查询式分页查询控制表记录
	 *
	 * @param bcTypeId
	 * @param plusSQL
	 * @param page
	 * @param sqlColl
	 * @return mof.base.util.PaginationDTO
	 */
	public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl) throws AppException
	{
		return getCtrlRecords(bcTypeId, plusSQL, page, sqlColl, "");
	}

	/**
	 * Builds the filter from up to three parts joined by " and ": the data-source SQL, the bctype
	 * SQL and the caller's SQL, the last two wrapped in parentheses, and blank parts left out.
	 * E.g. "ds=1", "a=2" and "b=3" give "ds=1 and  ( a=2 )  and  ( b=3 ) ".
	 */
	public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL,
			PaginationDTO page, Collection sqlColl, String orderSQL)
			throws AppException
	{
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId);
		rejectIfDataSrcIsEmpty(bcTypeDTO);
		String dsSql = bcTypeDTO.generateSQLByDataSrcList();
		String bcSql = bcTypeDTO.getSql();
		ArrayList arrSql = new ArrayList();
		if (StringUtils.isNotEmptyTrim(dsSql))
		{
			arrSql.add(dsSql);
		}
		if (StringUtils.isNotEmptyTrim(bcSql))
		{
			arrSql.add(new StringBuffer().append(" ( ").append(bcSql).append(" ) ").toString());
		}
		if (StringUtils.isNotEmptyTrim(plusSQL))
		{
			arrSql.add(new StringBuffer().append(" ( ").append(plusSQL).append(" ) ").toString());
		}
		String sFilter = StringUtils.linkString(arrSql, " and ");
		int ctrlTypeId = bcTypeDTO.getCtrlTypeId();
		if (orderSQL == null || orderSQL.trim().length() == 0)
		{
			orderSQL = bcTypeDTO.getOrdersql();
		}
		return ctrlService.getCtrlRecords(ctrlTypeId, sFilter, page, sqlColl, orderSQL);
	}

	public ICtrlService getCtrlService()
	{
		return ctrlService;
	}

	public GlVoucherFactory getGenerater()
	{
		return generater;
	}

	public IGLService getGlService()
	{
		return glService;
	}

	public IDictionaryService getDicService()
	{
		return dicService;
	}

	public IPaService getPaService()
	{
		return paService;
	}

	public BctypeBO getTheBctypeBO()
	{
		return theBctypeBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO)
	{
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * 校验凭证对应的资金账套：所有目标凭证的账套必须一致且已启用
	 *
	 * @param newVoucher
	 * @param acctNode
	 * @return VoucherDTO：未定义资金账分录模板时返回null
	 * @throws AppException
	 */
	private VoucherDTO setAcctSysType(VoucherDTO newVoucher, EnumItemDTO acctNode)
			throws AppException
	{
		int bctypeid = newVoucher.getBctypeid();
		List tpls = acctSeqTPLBO.findFundAcctSeqTPLByBcTypeID(bctypeid, acctNode);
		if (CollectionUtils.isEmpty(tpls))
		{
			DTOLogger.log("BC", "Warning:该交易令没有定义资金账会计分录模板。", this);
			return null;
		}
		List toList = newVoucher.findObjectsEx(false);
		VoucherTypeDTO vchType = paService.findVchTypeByID(new StringBuffer().append("")
				.append(newVoucher.getVchtypeid()).toString());
		if (vchType == null)
		{
			LogHelper.log("BC", "\n[BC]交易凭证类型为空或无效。[vchtypeid="
					+ newVoucher.getVchtypeid() + ",bctypeid="
					+ newVoucher.getBctypeid() + "]");
			LogHelper.log("BC", "\n[BC]注：如果您使用的是开发期的接口测试程序，交易凭证类型号很可能被交易令编号重置为无效。");
			throw new AppException("30009");
		}
		int incomeAndExpense = vchType.getInandexp();
		generater.getAcctsystype(toList, incomeAndExpense);
		int acctSysTypeId = ((VoucherDTO) toList.get(0)).getAcctsystype();
		for (Iterator it = toList.iterator(); it.hasNext();)
		{
			VoucherDTO voucher = (VoucherDTO) it.next();
			if (voucher.getAcctsystype() == 0 || voucher.getAcctsystype() != acctSysTypeId)
			{
				throw new AppException("30043");
			}
		}
		FmAccountSystemTypeDTO bdgAcctSys = fmService.findFmAccountSystemTypeByID(acctSysTypeId);
		if (bdgAcctSys.getStartflag() == FmAccountSystemTypeDTO.STOP_FLAG)
		{
			throw new AppException("30044");
		}
		return newVoucher;
	}

	public void setCtrlService(ICtrlService ctrlService)
	{
		this.ctrlService = ctrlService;
	}

	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO)
	{
		this.ctrlTypeBO = ctrlTypeBO;
	}

	public void setDicService(IDictionaryService dicService)
	{
		this.dicService = dicService;
	}

	public void setFlexService(IFlexService flexService)
	{
		this.flexService = flexService;
	}

	public void setFmService(IFinanceManagerService fmService)
	{
		this.fmService = fmService;
	}

	public void setGenerater(GlVoucherFactory generater)
	{
		this.generater = generater;
	}

	public void setGlService(IGLService glService)
	{
		this.glService = glService;
	}

	public void setPaService(IPaService paService)
	{
		this.paService = paService;
	}

	public void setStatBPO(IStatBPO statBPO)
	{
		this.statBPO = statBPO;
	}

	public void setTheBctypeBO(BctypeBO theBctypeBO)
	{
		this.theBctypeBO = theBctypeBO;
	}

	/**
	 * 检查预算交易字段与总账字段的对应字段的定义是否一致，以防止错误的字典设置；
	 *
	 * @param bcTypeId：
	 * @return String：
	 * @exception AppException：
	 */
	public String checkGLElements(int bcTypeId) throws AppException
	{
		// GL columns are indexed by column code; each standard info item whose column is missing,
		// or whose source element differs from the item's element ignoring case, adds a "field ...
		// needs to be defined as ..." entry. The conflict prefix is written once before the first
		// entry, and an empty string means no conflict.
		List glColumns = ctrlService.getGLColumns();

		HashMap columnMap = new HashMap();
		GLColumnDTO column = null;
		for (int i = 0; i < glColumns.size(); i++)
		{
			column = (GLColumnDTO) glColumns.get(i);
			columnMap.put(column.getColumncode(), column);
		}
		StringBuffer buffer = new StringBuffer();
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		if (bcTypeDTO == null)
			throw new AppException("30004");
		Collection columns = bcTypeDTO.getStandardlist();
		int size = 0;
		BcStandardInfoItemDTO item = null;
		for (Iterator it = columns.iterator(); it.hasNext();){			
			item = (BcStandardInfoItemDTO) it.next();
			column = (GLColumnDTO) columnMap.get(item.getColumncode());
			if (null == column
					|| !column.getSourceelement().equalsIgnoreCase(
							item.getElementcode()))
			{
				if (size == 0)
				{
					buffer.append("总账信息项冲突：");
				}
				buffer.append("字段");
				buffer.append(item.getColumncode());
				buffer.append("需要定义为");
				buffer.append(item.getElementcode() + item.getElementname());
				size++;
			}
		}

		return buffer.toString();
	}

	/**
	 * 检测指定交易的总账会计科目分录模板中的数据项是否都已在标准信息项中定义.
	 *
	 * @param bcTypeId：
	 * @return String：
	 * @exception AppException：
	 */
	public String checkStdInfoCOA(int bcTypeId) throws AppException
	{

		// 1、取所有此bcTypeId交易的所有总账会计科目分录模板
		List acctSeqTPLs = acctSeqTPLBO.findAcctSeqTPLs(bcTypeId);
		if (CollectionUtils.isEmpty(acctSeqTPLs))
		{
			return "检测通过！";
		}

		// 2、取所有出现在总账会计科目中的总账项数据元素
		Set setAcctElement = getElementSet(acctSeqTPLs);
		if (setAcctElement.isEmpty())
		{
			return "检测通过！";
		}

		// 3、取B/S界面中配置的标准信息项数据元素
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);

		Collection standInfos = bcTypeDTO.getStandardlist();
		Set standInfo4Compare = new HashSet();
		for (Iterator it = standInfos.iterator(); it.hasNext();)
		{
			BcStandardInfoItemDTO standInfDTO = (BcStandardInfoItemDTO) it
					.next();
			// Both sides are upper-cased so the set difference below compares codes regardless of
			// case.
			standInfo4Compare.add(standInfDTO.getColumncode().toUpperCase());
		}

		Set fmelement4Compare = new HashSet();
		for (Iterator it = setAcctElement.iterator(); it.hasNext();)
		{
			FmAcctElementDTO fmelementDTO = (FmAcctElementDTO) it.next();
			fmelement4Compare
					.add(fmelementDTO.getElementcode().toUpperCase());
		}
		// 4、取总账会计科目项数据集与B/S界面上的标准信息项集合的差集
		fmelement4Compare.removeAll(standInfo4Compare);

		StringBuffer sb = new StringBuffer();
		List glColumns = ctrlService.getGLColumns();
		if (fmelement4Compare.size() > 0)
		{
			sb.append("标准信息项需要增加定义：");
			for (Iterator it = fmelement4Compare.iterator(); it.hasNext();)
			{
				// Each missing code is shown as the element name of the GL column with that code,
				// or as the code itself when none matches; a separator follows every name and the
				// last one is removed, e.g. X and Y give "X、Y" after the prefix, in HashSet order.
				sb.append(this.converseElement(glColumns,
						it.next() + ""));
				sb.append("、");
			}
			sb.deleteCharAt(sb.lastIndexOf("、"));
		}
		else
		{
			sb.append("检测通过！");
		}
		return sb.toString();
	}

	/*************************************************************************************************************************
	 * private method
	 */
	private String converseElement(List glColumns, String elementName)
			throws AppException
	{
		// Linear search over the GL columns by column code ignoring case; the input is returned
		// unchanged when no column matches.
		GLColumnDTO glColumn = null;
		for (Iterator it = glColumns.iterator(); it.hasNext();){			
			glColumn = (GLColumnDTO) it.next();
			if (elementName.equalsIgnoreCase(glColumn.getColumncode()))
			{
				return glColumn.getElementname();
			}
		}
		return elementName;
	}

	private Set getElementSet(List acctSeqTPLs)
	{

		// Union of the element sets of all accounts in all template details; templates without a
		// detail set are skipped, and the HashSet drops elements that compare equal.
		Set setAcctElement = new HashSet();

		for (Iterator it = acctSeqTPLs.iterator(); it.hasNext();){			
			AcctSeqTPLDTO acctSeqTPLDTO = (AcctSeqTPLDTO) it.next();
			Set detailcoll = acctSeqTPLDTO.getDetailcoll();
			if (null == detailcoll)
				continue;

			for (Iterator detailIt = detailcoll.iterator(); detailIt.hasNext();){
				AcctSeqTPLDetailDTO acctSeqTPLDtlDTO = (AcctSeqTPLDetailDTO) detailIt
						.next();
				FmAccountDTO fmAcctDTO = acctSeqTPLDtlDTO.getAccount();
				Set fmAcctElements = fmAcctDTO.getElementset();
				setAcctElement.addAll(fmAcctElements);
			}
		}

		return setAcctElement;
	}

	/**
	 * Works in two passes over the batch. The first collects the distinct positive from-control
	 * ids of from vouchers and their detail vouchers, only when the bctype has a control, and
	 * loads their records in one call. The second checks each record's account against the
	 * bctype's source account ids and gathers every failing id, so one exception names them all.
	 * The loaded map is returned for the voucher generator.
	 */
	private Map getFromCtrlRecord(BctypeDTO bcType, List vouchers) throws AppException{
		StringBuffer errMsg = new StringBuffer();
		Map ctrlRecCache = new HashMap();		
		List accts = bcType.getSrcAccountIDList();
		int size = vouchers.size();
		// A set, so an id shared by several vouchers or details is requested only once.
		Set fromCtrlIds = new HashSet();
		for (int i = 0; i < size; i++)
		{
			VoucherDTO voucherDTO = (VoucherDTO) vouchers.get(i);
			if (bcType.getCtrl() != null && voucherDTO.getFromctrlid() > 0
					&& voucherDTO.isFrom())
			{
				fromCtrlIds.add(new Integer(voucherDTO.getFromctrlid()));
			}
			List details = voucherDTO.getDetails();
			if (CollectionUtils.isNotEmpty(details))
			{
				int detailSize = details.size();
				for (int j = 0; j < detailSize; j++)
				{
					VoucherDTO subVoucher = (VoucherDTO) details.get(j);
					if (bcType.getCtrl() != null
							&& subVoucher.getFromctrlid() > 0
							&& subVoucher.isFrom())
					{
						fromCtrlIds.add(new Integer(subVoucher
								.getFromctrlid()));
					}
				}
			}
		}
		ctrlRecCache=ctrlService.findCtrlRecordMap(fromCtrlIds,bcType.getCtrlTypeId());
		for (int i = 0; i < size; i++)
		{
			VoucherDTO voucherDTO = (VoucherDTO) vouchers.get(i);
			if (bcType.getCtrl() != null && voucherDTO.getFromctrlid() > 0
					&& voucherDTO.isFrom())
			{
				CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)ctrlRecCache.get(new Integer(voucherDTO.getFromctrlid()));
				boolean fromCtrlidIsError1 = !accts.contains(new Integer(
						ctrlRecord.getAccount()));
				if (fromCtrlidIsError1)
				{
					// Failing ids are collected with a trailing comma, e.g. "12,15,"; the comma is
					// stripped when the error is raised.
					errMsg.append(voucherDTO.getFromctrlid()).append(",");
				}
			}
			List details = voucherDTO.getDetails();
			if (CollectionUtils.isNotEmpty(details))
			{
				int detailSize = details.size();
				for (int j = 0; j < detailSize; j++)
				{
					VoucherDTO subVoucher = (VoucherDTO) details.get(j);
					if (bcType.getCtrl() != null
							&& subVoucher.getFromctrlid() > 0
							&& subVoucher.isFrom())
					{
						CtrlRecordDTO ctrlRecord = (CtrlRecordDTO)ctrlRecCache.get(new Integer(subVoucher.getFromctrlid()));
						boolean fromCtrlidIsError = !accts
								.contains(new Integer(ctrlRecord.getAccount()));
						if (fromCtrlidIsError)
						{
							errMsg.append(subVoucher.getFromctrlid()).append(
									",");
						}
					}
				}
			}
		}
		rejectIfAccountNotMacth(bcType, errMsg);
		return ctrlRecCache;
	}

	private static void rejectIfAmtIsEmpty(VoucherDTO voucherDTO)
			throws AppException
	{
		// Only from or to vouchers need an amount; a null amount throws 30006 with the field label
		// as parameter m, while a zero amount passes.
		if (voucherDTO.isFrom() || voucherDTO.isTo())
		{
			BigDecimal amt = voucherDTO.getAmt();
			if (amt == null)
			{
				HashMap eh = new HashMap();
				eh.put("m", "金额");
				throw new AppException("30006", eh, "");
			}
		}
	}

	private static void rejectIfAccountNotMacth(BctypeDTO bcType,
			StringBuffer errMsg) throws AppException
	{
		// Nothing happens for an empty buffer; otherwise the trailing comma is removed and 30028
		// is thrown with the bctype name as m and the ids as n, e.g. "12,15," becomes "12,15".
		if (errMsg.length() > 0)
		{
			HashMap map = new HashMap();
			map.put("m", bcType.getName());
			map.put("n", errMsg.deleteCharAt(errMsg.length() - 1).toString());
			throw new AppException("30028", map, "");
		}
	}

	private static void rejectIfBctypeIsNotUsed(BctypeDTO bctype, int bctypeid) throws AppException
	{
		// 30004 for a missing bctype and 30026 when its isused flag is 0; the debug log runs only
		// after both checks pass.
		if (bctype == null){
			DTOLogger.log("gl", "(30004)找不到对应的交易令。[bctypeid="+bctypeid+"]", BcServiceBO.class);
			throw new AppException("30004");
		}
		if (bctype.getIsused() == 0){
			throw new AppException("30026");
		}

		if (Globals.DEBUG){
			DTOLogger.log(
					"BC",
					"交易令调用BcServiceBO.saveGLVoucher/doAction() " + "[bctypeid="
							+ bctypeid + ",bctype.name=" + "("
							+ bctype.getCode() + ")" + bctype.getName() + "])",
					BcServiceBO.class);
		}
	}

	private static void rejectIfBctypeCtrlIsEmpty(BctypeDTO bcTypeDTO,
			int bctypeid) throws AppException
	{
		// Checks run in order, missing bctype (30004), no control (30024), control type id 0
		// (30022), and the first failing check is the one reported.
		if (bcTypeDTO == null)
		{
			DTOLogger.log("gl", "(30004)找不到对应的交易令。[bctypeid="+bctypeid+"]",
					BcServiceBO.class);
			throw new AppException("30004");
		}
		if (bcTypeDTO.getCtrl() == null)
		{
			throw new AppException("30024");
		}
		if (bcTypeDTO.getCtrlTypeId() == 0)
		{
			throw new AppException("30022");
		}
	}

	private static void saveIsRequire(VoucherDTO voucher) throws AppException
	{
		// Save-path checks: the basic voucher fields, then the control types that go with any from
		// or to control ids.
		rejectIfVoucherInvalid(voucher);
		rejectIfFromToCtrlInvalid(voucher);
	}

	private static void actionIsRequire(VoucherDTO voucher) throws AppException
	{
		// Action-path checks: the basic voucher fields, then an account node that allows a budget
		// action; control types are not checked on this path.
		rejectIfVoucherInvalid(voucher);
		rejectIfAcctNodeIsNotAction(voucher);
	}

	private static void rejectIfFromToCtrlInvalid(VoucherDTO voucher) throws AppException
	{
		// A positive control id with a zero control type is rejected, 30036 for from and 30037 for
		// to; a zero or negative id needs no type.
		boolean hasFromCtrlid = voucher.getFromctrlid() > 0;
		boolean fromCtrltypeIsEmpty = voucher.getFromctrltype() == 0;
		if (hasFromCtrlid && fromCtrltypeIsEmpty)
		{
			throw new AppException("30036");
		}

		boolean hasToCtrlid = voucher.getToctrlid() > 0;
		boolean toCtrltypeIsEmpty = voucher.getToctrltype() == 0;
		if (hasToCtrlid && toCtrltypeIsEmpty)
		{
			throw new AppException("30037");
		}
	}

	private static void rejectIfVoucherInvalid(VoucherDTO voucher) throws AppException
	{
		// Rejects a null voucher (30013), a voucher with neither a bill id nor bill ids, and a
		// zero bctype id (30014). Unless the account node is an undo, the voucher and every detail
		// that is from or to must carry an amount and the bill code must not be blank (30010);
		// undo vouchers skip these checks.
		if (voucher == null)
		{
			throw new AppException("30013");
		}
        
        boolean billidIsEmpty = (voucher.getBillid() == 0);
        boolean billidsIsEmpty = StringUtils.isEmpty(voucher.getBillids());
        if (billidsIsEmpty && billidIsEmpty)
        { // 单据ID和单据IDs均为空
        	if(billidIsEmpty){
                throw new AppException("30035");      		
        	}
            if(billidsIsEmpty){
                throw new AppException("30047");      		      		
            }
        }

		if (voucher.getBctypeid() == 0)
		{
			throw new AppException("30014");
		}

		AccountNode acctNode = voucher.getAccountnodeEx();
		if (!acctNode.isUndo())
		{ // 非反审核/删除时校验金额和单据编号
			rejectIfAmtIsEmpty(voucher);
			if (CollectionUtils.isNotEmpty(voucher.getDetails()))
			{
				Object[] subVouchers = voucher.getDetails().toArray();
				VoucherDTO child = null;
				for (int j = 0; j < subVouchers.length; j++)
				{
					child = (VoucherDTO) subVouchers[j];
					rejectIfAmtIsEmpty(child);
				}
			}
			if (StringUtils.isEmptyTrim(voucher.getBillcode()))
			{
				throw new AppException("30010");
			}
		}
	}

    private void rejectIfVchTypeIdInvalid(VoucherDTO voucher) throws AppException
    {
        // A zero voucher type id throws 30048; an id the PA service does not know throws 30049
        // with the id as m.
        if(voucher.getVchtypeid() == 0){
            throw new AppException("30048");
        }
        VoucherTypeDTO vchType = paService.findVchTypeByID(String.valueOf(voucher.getVchtypeid()));
        if(vchType == null){
            HashMap map = new HashMap();
            map.put("m", voucher.getVchtypeid() + "");
            throw new AppException("30049", map);
        }        
	}

    private static void rejectIfDataSrcIsEmpty(BctypeDTO bcTypeDTO) throws AppException
	{		
		// The data source list must not be empty (30023), since getCtrlRecords builds part of its
		// filter from it.
		if (CollectionUtils.isEmpty(bcTypeDTO.getDatasourcelist()))
		{
			throw new AppException("30023");
		}
	}

	private static void rejectIfAcctNodeIsNotAction(VoucherDTO newVoucher)
			throws AppException
	{
		// 30015 when the voucher's account node does not allow a budget action.
		if (!newVoucher.getAccountnodeEx().allowDoBdgAction())
		{
			throw new AppException("30015");
		}
	}

	public void setComService(IComRuleService comService)
	{
		this.comService = comService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService)
	{
		this.ctrlRuleService = ctrlRuleService;
	}

	public void setRuleService(RuleService ruleService)
	{
		this.ruleService = ruleService;
	}

	/**
	 * 根据给定凭证动态条件在控制表中查询满足条件的控制表记录;
	 * 
	 * @param bcTypeId：交易令ID;
	 * @param plusSql：动态查询条件;
	 * @param voucher：给定待查询的凭证数据,可以为空;
	 * @param month：大于0时按月份过滤;
	 * @param page：分页信息;
	 * @throws AppException
	 * @exception AppException：业务层处理异常;
	 */
	public void findMatchedCtrlRecord(int bcTypeId, String plusSql,
			VoucherDTO voucher, int month, PaginationDTO page) throws AppException {
		findMatchedCtrlRecord(bcTypeId, plusSql, voucher, month, page, 0);
	}
	/**
	 * Validates the bctype, merges its SQL with plusSql (empty becomes "1=1"), adds a month
	 * condition for a positive month, and requires a data source and at least one source account.
	 * A given voucher is prepared as a to voucher of this bctype, with account node code 1 when it
	 * has none. The source account is the only one listed, or is resolved through the entry
	 * template when there are several and a voucher is given; findMatchByAcctId then runs with
	 * flex rules on.
	 */
	public void findMatchedCtrlRecord(int bcTypeId, String plusSql,
			VoucherDTO voucher, int month, PaginationDTO page,int year) throws AppException
	{
		rejectIfBcTypeIdIsNull(bcTypeId);

		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId); // 判断待统计的对象bcType本身是否有效
		plusSql = bcTypeDTO.generateSQL(plusSql); // 合并交易令查询式与前台动态查询式
		if (plusSql == null || "".equals(plusSql))
		{
			plusSql = "1=1";
		}
		// E.g. "1=1" with month 4 becomes "1=1 and month=4"; zero or negative months add nothing,
		// which is why the ByYear variant passes -1.
		if(month>0){
			plusSql=new StringBuffer().append(plusSql).append(" and month="+month).toString();
		}

		rejectIfDataSrcIsEmpty(bcTypeDTO); // 判断交易是否配置了控制表查询所需的数据源
		List srcAcctList = bcTypeDTO.getSrcAccountList();
		rejectIfSrcAcctIsEmpty(srcAcctList, bcTypeDTO.getName());
		FmAccountDTO srcAcct = null;
		//设置必要参数---begin---------------
		if(null!=voucher){
			if(voucher.getAccountnode()==null){
				EnumItemDTO acctNode = new EnumItemDTO();
				acctNode.setCode("1");
				int itemid = dicService.getIDByCode("ACCOUNTNODE", "1");
				acctNode.setItemid(itemid);
				voucher.setAccountnode(acctNode);
			}
			voucher.setTo(true);
			voucher.setBctypeid(bcTypeId);
		}
		
		//设置必要参数---end---------------

		//有多来源科目的情况
		if(srcAcctList.size()>1 && voucher != null){
			// 根据科目分录模版确定来源科目
			srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
			if(null == srcAcct) {
				throw new AppException("0",
"无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
			}
		}
		else { //只有一个来源科目的情况
			// This branch also covers several source accounts when no voucher is given, in which
			// case the first listed account is used.
			srcAcct = ((CtrlAccountDTO) srcAcctList.get(0)).getAccount();
		}
		int acctid = srcAcct.getAcctid();
		this.findMatchByAcctId(plusSql, voucher, page, acctid, true,year);
	}

	/**
	 * 根据给定凭证动态条件查询指定科目控制表中的满足给定凭证的控制表数据;
	 * 
	 * @param acctAlias：科目编码别名;
	 * @param plusSql：动态查询条件;
	 * @param voucher：给定待查询的凭证数据,可以为空;
	 * @param page：分页信息;
	 * @param useFlexRule: 是否用浮动规则;
	 * @throws AppException
	 * @exception AppException：业务层处理异常;
	 */
	public PaginationDTO findMatchByAcctAlias(String acctAlias, String plusSql,
			BaseDTO voucher, PaginationDTO page, boolean useFlexRule) throws AppException
	{
		// The alias is looked up in the ACCOUNT dictionary and the resulting id is passed on; an
		// id without a control account throws in findMatchByAcctId.
		int acctid = dicService.getIDByAlias("ACCOUNT", acctAlias);
		this.findMatchByAcctId(plusSql, voucher, page, acctid, useFlexRule, 0);
		return page;
	}

	/**
	 * 根据给定凭证动态条件查询指定科目控制表中的满足给定凭证的控制表数据;
	 * 
	 * @param plusSql：动态查询条件;
	 * @param voucher：给定待查询的凭证数据,可以为空;
	 * @param page：分页信息;
	 * @param acctid：科目ID,即可确定控制表类型;
	 * @param useFlexRule：是否用浮动规则;
	 * @return
	 * @throws AppException
	 * @exception AppException：业务层处理异常;
	 */
	public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher,
			PaginationDTO page, int acctid, boolean useFlexRule) throws AppException
	{
		return findMatchByAcctId(plusSql, voucher,
				page, acctid, useFlexRule,0);

	}
	/**
	 * The account must have a control account, otherwise exception 0 is thrown. Without a voucher
	 * all control records of the account are read, as flex data when flex rules exist and are
	 * enabled, else as statistics. With a voucher, a matching flex rule narrows the filter and
	 * reads flex data; otherwise a matching combine rule, if any, narrows it for the statistics
	 * query. Results go into page, which is returned.
	 */
	public PaginationDTO findMatchByAcctId(String plusSql, BaseDTO voucher,
			PaginationDTO page, int acctid, boolean useFlexRule,int year) throws AppException
	{
		

		// 需要确定所给的科目是否有效
		CtrlAccountDTO ctrlAccount = ctrlService
				.findCtrlAccountByAcctid(acctid);
		if (ctrlAccount == null)
		{
			DTOLogger.log("BC", "findMatchByAcctId() has error, acctid is invalid. [acctid="+acctid+"]", BcServiceBO.class);
			throw new AppException("0", "findMatchByAcctId() has error, acctid is invalid. [acctid="+acctid+"]");
		}
		CtrlTypeDTO ctrlType = ctrlAccount.getCtrltype();

		// The account condition is always appended, e.g. "month=4" with 101 gives "month=4 AND
		// account=101", or " account=101" with no filter.
		if (StringUtils.isNotEmpty(plusSql))
		{
			plusSql = new StringBuffer().append(plusSql).append(
					" AND account=").append(acctid).toString();
		}
		else
		{
			plusSql = new StringBuffer().append(" account=").append(acctid)
					.toString();
		}

		if (voucher == null)
		{// 没有凭证时查询出所有控制表记录
			List flexRules = null;
			if (useFlexRule)
			{
				flexRules = ctrlRuleService.findFlexRuleByAcctID(acctid);
			}
			if ((flexRules == null) || (flexRules.isEmpty()))
			{
				// 不是浮动规则;
				statBPO.findStatDataByCtrlTable(ctrlType.getCtrltable(),
						plusSql, page, year);
			}
			else
			{
				findFlexData(plusSql, page, ctrlType);
			}
			return page;
		}
		else
		{
			List matchColl = null;
			AbstractRuleDTO matchFlexRule = null;

			if (useFlexRule)
			{
				List flexRules = ctrlRuleService.findFlexRuleByAcctID(acctid);
				matchFlexRule = ruleService.isMatchingEx(voucher,
						flexRules);
			}

			if (matchFlexRule != null)
			{
				// The condition is built from a VoucherDTO copy of the given BaseDTO, so the rule
				// service always receives a VoucherDTO whatever object the caller passed.
				VoucherDTO vcopy = new VoucherDTO();
				voucher.copyTo(vcopy);
				String flexFilter = comService.getMatchCondiction(matchFlexRule
						.getComruleid(), vcopy, "t_glbdgctrl");

				// The condition is turned into MatchDTOs that include superior levels, then back
				// into SQL that is ANDed onto the filter.
				matchColl = MatchDTO.toMatch(flexFilter, MatchDTO.INCLUDE_SUPER);
				plusSql = new StringBuffer().append(plusSql).append(" AND ")
						.append(this.genMatchSQL(matchColl)).toString();

				// 查找浮动控制表数据;
				findFlexData(plusSql, page, ctrlType);

			}
			else
			{

				// 来源科目配置的所有的单科目规则
				List comRules = ctrlRuleService.findComRuleByAcctID(acctid);
				AbstractRuleDTO matchComRule = ruleService.isMatchingEx(
						voucher, comRules);// 寻找匹配的单科目规则
				if (matchComRule != null)
				{ // 找到匹配的单科目规则
					VoucherDTO vcopy = new VoucherDTO();
					voucher.copyTo(vcopy);
					String sFilter = comService.getMatchCondiction(matchComRule
							.getComruleid(), vcopy, "t_glbdgctrl");
					matchColl = MatchDTO.toMatch(sFilter, MatchDTO.INCLUDE_SUPER);
					plusSql = new StringBuffer().append(plusSql).append(
							" AND ").append(this.genMatchSQL(matchColl))
							.toString();
				}
				statBPO.findStatDataByCtrlTable(ctrlType.getCtrltable(),
						plusSql, page,year);
			}

			// Only on the voucher path are result rows tagged with the control type and its id; an
			// empty page is logged with the final filter.
			if (CollectionUtils.isNotEmpty(page.getResult())){
				for (Iterator it = page.getResult().iterator(); it.hasNext();){					
					GLStatDataDTO ctrlStat = (GLStatDataDTO) it.next();
					ctrlStat.setCtrltype(ctrlType);
					ctrlStat.setCtrltypeid(ctrlType.getCtrltypeid());
				}
			}else{
				DTOLogger.log("BC", "BcServiceBO.findMatchByAcctId()查询结果为空。[sql="+plusSql+"]", this);
			}
		}
		return page;

	}

	/**
	 * Loads flex controls into page, then replaces its result with one summed statistics row per
	 * flex control; a control whose detail list is null gets no row. Each detail's statistics are
	 * read separately with the given control type.
	 */
	private void findFlexData(String plusSql, PaginationDTO page, CtrlTypeDTO ctrlType) throws AppException {
		flexService.findFlexCtrl(plusSql, page);
		List result = new ArrayList();
		for (Iterator it = page.getResult().iterator(); it.hasNext();){
			FlexCtrlDTO flexCtrl = (FlexCtrlDTO) it.next();
			List details = flexService.findFlexCtrlDetailByGroupId( flexCtrl.getGroupid());
			
			List statList = new ArrayList();	
			if (details != null)
			{
				for (Iterator detailsIt = details.iterator(); detailsIt.hasNext();){					
					FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO) detailsIt.next();
					GLStatDataDTO statDTO = statBPO
							.findStatDataByIdAndType(detailDTO.getCtrlid(),
									ctrlType.getCtrltypeid(),0);
					statList.add(statDTO);
				}
				result.add(plusStatData(flexCtrl, statList));
			}
		}
		
		page.setResult(result);
	}

	private void rejectIfSrcAcctIsInvalid(List srcAcctList, String bcTypeName)
			throws AppException
	{
		// Requires exactly one source account: none throws 30024, more than one throws with the
		// bctype name in the message. checkIsFlexCtrlId relies on it, so flex detection accepts
		// only single-source bctypes.
		if ((srcAcctList == null || srcAcctList.isEmpty()))
		{
			throw new AppException("30024");
		}
		else if (srcAcctList.size() > 1)
		{
			throw new AppException(
					"不支持交易令："
							+ bcTypeName
							+ "多来源科目要素匹配");
		}

	}
	
	private void rejectIfSrcAcctIsEmpty(List srcAcctList, String bcTypeName)
	throws AppException
	{
		// Unlike rejectIfSrcAcctIsInvalid, several source accounts are accepted here; only an
		// empty list throws 30024.
		if ((srcAcctList == null || srcAcctList.isEmpty()))
		{
			throw new AppException("30024");
		}
	}

	private void rejectIfBcTypeIdIsNull(int bcType) throws AppException
	{
		// Zero or negative ids throw 30014.
		if (bcType <= 0)
			throw new AppException("30014");
	}

	/**
	 * 将浮动控制数及其子项的统计数据汇总为一条统计记录。
	 * 
	 * @param flexCtrl
	 * @param statList
	 * @return
	 */
	private GLStatDataDTO plusStatData(FlexCtrlDTO flexCtrl, List statList)
	{
		// Starts from a copy of the flex control's fields and balances, puts the group id into
		// ctrlid, then adds every detail statistic into it through GLStatDataDTO.add.
		GLStatDataDTO statDTO = new GLStatDataDTO();
		flexCtrl.copyTo(statDTO);
		statDTO.setCurbal(flexCtrl.getCurbal());
		statDTO.setEndbal(flexCtrl.getEndbal());
		statDTO.setCtrlid(flexCtrl.getGroupid());
		for (Iterator it = statList.iterator(); it.hasNext();){			
			GLStatDataDTO stat = (GLStatDataDTO) it.next();
			statDTO.add(stat);
		}
		return statDTO;
	}

	private String genMatchSQL(List matchColl) throws AppException
	{
		// Concatenates the SQL that matchBO writes for each MatchDTO, then cuts everything from
		// the last "AND" when the text ends with it, e.g. "a=1 AND b=2 AND" becomes "a=1 AND b=2
		// ".
		StringBuffer sb = new StringBuffer();
		for (Iterator it = matchColl.iterator(); it.hasNext();){			
			MatchDTO mDTO = (MatchDTO) it.next();
			matchBO.genMatchSQL(sb, mDTO);
		}
		if (sb.toString().endsWith("AND"))
		{
			sb.delete(sb.lastIndexOf("AND"), sb.length());
		}
		return sb.toString();
	}

	/**
	 * 查找浮动或非浮动控制数的统计结果;
	 * @param bctypeId
	 * @param ctrlId
	 * @return
	 * @throws AppException
	 */
	public GLStatDataDTO findFlexCtrlDetail(int bctypeId,int ctrlId) throws AppException 
	{				
		return findFlexCtrlDetail(bctypeId,ctrlId,0);
	}
	/**
	 * For a bctype whose single source account has flex rules, ctrlId is a flex control id: each
	 * detail's statistics and control record are collected and written to T_Tmpstatdata, and the
	 * stat service computes the group balance from that table. Original balances are summed over
	 * the details. Other bctypes return the statistics of ctrlId directly.
	 */
	public GLStatDataDTO findFlexCtrlDetail(int bctypeId,int ctrlId,int year) throws AppException 
	{
		BctypeDTO bcTypeDTO=this.checkBcType(bctypeId);
		String sql = "";
		GLStatDataDTO flexStatDTO= new GLStatDataDTO();
		if(checkIsFlexCtrlId(bcTypeDTO)){
			FlexCtrlDTO flexCtrl = flexService.findFlexCtrlById(ctrlId);
			List details =flexService.findFlexCtrlDetailByGroupId(flexCtrl.getGroupid());
			int i=0;
			List subStatList = new ArrayList();
			BigDecimal originalBal = new BigDecimal("0.0");
			if (details != null){				
				// The table is emptied before the first insert so that only this group's rows feed
				// flexExpression; the delete, the inserts and the expression call must keep this
				// order.
				glDepend.getGlService().executeUpdate("DELETE FROM T_Tmpstatdata");
				for (Iterator detailsIt = details.iterator(); detailsIt.hasNext();){
					FlexCtrlDetailDTO detailDTO = (FlexCtrlDetailDTO) detailsIt.next();
					GLStatDataDTO subStatDTO = statBPO.findStatDataByIdAndType(detailDTO.getCtrlid(),
							detailDTO.getCtrltypeid(),year);
					CtrlRecordDTO ctrlrecord = ctrlService.getCtrlRecord(
							detailDTO.getCtrlid(), detailDTO
									.getCtrltypeid(), false);
					// Original balances are summed, e.g. 100 and 50 give 150, which is later set
					// as originalbal of the result.
					originalBal = originalBal.add(ctrlrecord
							.getOriginalbal());
					// i counts the details processed; only the first builds an insert statement
					// and every later one builds an update statement.
					if(i==0){
						sql = subStatDTO.createInsertSql(ctrlrecord, detailDTO);
					}else{
						sql = subStatDTO.createUpdateSql(ctrlrecord, detailDTO);
					}
					i++;
					glDepend.getGlService().executeUpdate(sql);
					subStatList.add(subStatDTO);				
				}			
				
				flexStatDTO = glDepend.getStatService().flexExpression(flexCtrl.getAccount(),flexCtrl.getGroupid());
				// A null from flexExpression is printed and raised as exception 0 carrying the
				// bctype and control ids.
				if(null == flexStatDTO){
					String msg = "数据出错：查找不到动态余额信息。调试信息：bctypeid="+bctypeId+", ctrlid="+ctrlId;
					System.out.println(msg);
					throw new AppException("0",msg);
				}
				flexStatDTO.setDetails(subStatList);
			}
			// The flex control's fields overwrite the computed result, followed by its balances
			// and the group id as ctrlid; when details is null the result is a new GLStatDataDTO
			// filled only from the flex control, with originalbal 0.
			flexCtrl.copyTo(flexStatDTO);
			flexStatDTO.setCurbal(flexCtrl.getCurbal());
			flexStatDTO.setEndbal(flexCtrl.getEndbal());
			flexStatDTO.setOriginalbal(originalBal);
			flexStatDTO.setCtrlid(flexCtrl.getGroupid());
		}else{
			flexStatDTO = statBPO.findStatDataByIdAndType(ctrlId, bcTypeDTO.getCtrlTypeId(),year);
		}
		return flexStatDTO;
	}
	
	private boolean checkIsFlexCtrlId(BctypeDTO bcTypeDTO)
			throws AppException {
		// A bctype counts as flex when its one source account has any flex rule; a bctype with
		// several source accounts throws before any rule lookup.
		boolean isFlexCtrlId=false;
		List srcAcctList = bcTypeDTO.getSrcAccountList();
		this.rejectIfSrcAcctIsInvalid(srcAcctList, bcTypeDTO.getName());
		FmAccountDTO srcAcct = ((CtrlAccountDTO) srcAcctList.get(0)).getAccount();
		List flexRules = ctrlRuleService.findFlexRuleByAcctID(srcAcct.getAcctid());
		if (CollectionUtils.isNotEmpty(flexRules)){
			isFlexCtrlId = true; // 来源科目配置了浮动规则
		}
		return isFlexCtrlId;
	}

	private BctypeDTO checkBcType(int bctypeId) throws AppException {
		// Shared gate: positive id, an existing bctype with a control and a control type, and a
		// non-empty data source list.
		this.rejectIfBcTypeIdIsNull(bctypeId);
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bctypeId);
		this.rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bctypeId); // 判断待统计的对象bcType本身是否有效
		this.rejectIfDataSrcIsEmpty(bcTypeDTO); // 判断交易是否配置了控制表查询所需的数据源
		return bcTypeDTO;
	}
	/**根据交易令查询控制表对应的来源总账记录，转换为凭证列表返回
	 * @param bctypeId
	 * @param ctrlId
	 * @param plusSQL
	 * @param isIncludeOpen 是否包含期初
	 * @return List
	 * @throws AppException
	 */
	public List findSourceVoucher(int bctypeId, int ctrlId, String plusSQL,boolean isIncludeOpen)throws AppException {
		// For a flex bctype ctrlId is taken as a group id and the source GL records of every
		// control in the group are gathered; otherwise the source records of ctrlId itself. The
		// records are then turned into vouchers with from-control fields set.
		BctypeDTO bctypeDTO = this.checkBcType(bctypeId);
		List result = new ArrayList();
		//根据交易令查询科目是否存在浮动配置规则，用于判断是否需要查询浮动配置
		if(checkIsFlexCtrlId(bctypeDTO)){// 浮动
			//根据组id查询ctrlid记录   
			List details =flexService.findFlexCtrlDetailByGroupId(ctrlId);
			//根据ctrlid查询glrecord记录。     
			Iterator iter = details.iterator();
			while(iter.hasNext()){
				FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO) iter.next();
				List records = glService.findSourceGlRecordByCtrlId(flexCtrlDetail.getCtrlid(),isIncludeOpen);
				result.addAll(records);
			}
		}else{//非浮动
			List records = glService.findSourceGlRecordByCtrlId(ctrlId,isIncludeOpen);
			result.addAll(records);
		}
		return transformToVoucher(1, result);
	}
	/**
	 * Mirror of findSourceVoucher using target GL records; type 2 makes transformToVoucher fill
	 * the to-control fields.
	 */
	public List findTargetVoucher(int bctypeId, int ctrlId, String plusSQL,boolean isIncludeOpen)throws AppException {
		BctypeDTO bctypeDTO = this.checkBcType(bctypeId);
		List result = new ArrayList();
		if(checkIsFlexCtrlId(bctypeDTO)){
			List details =flexService.findFlexCtrlDetailByGroupId(ctrlId);
			Iterator iter = details.iterator();
			while(iter.hasNext()){
				FlexCtrlDetailDTO flexCtrlDetail = (FlexCtrlDetailDTO) iter.next();
				List records = glService.findTargetGlRecordByCtrlId(flexCtrlDetail.getCtrlid(),isIncludeOpen);
				result.addAll(records);
			}
		}else{
			List records = glService.findTargetGlRecordByCtrlId(ctrlId,isIncludeOpen);
			result.addAll(records);
		}
		return transformToVoucher(2, result);
	}
	/**
	 * 将总账记录转换为voucherdto返回.
	 * @param type 1：来源记录    其它：目标记录
	 * @param result
	 * @return
	 */
	private List transformToVoucher(int type,List result){
		// Any type other than 1 fills the to-control fields. Fields are first copied generically,
		// then amount, voucher type, bill id and bill ids are set explicitly.
		List vouchers = new ArrayList();
		
		for (Iterator iter = result.iterator(); iter.hasNext();){
			GLRecordDTO record = (GLRecordDTO) iter.next();
			VoucherDTO voucher = new VoucherDTO();
			record.copyTo(voucher);
			voucher.setAmt(record.getAmt());
			voucher.setVchtypeid(record.getVchtypeid());
			voucher.setBillid(record.getBillid());
			voucher.setBillids(record.getBillids());
			if(type == 1){//来源
				voucher.setFromctrlid(record.getCtrlid());
				voucher.setFromctrltype(record.getCtrltypeid());
			}else{
				voucher.setToctrlid(record.getCtrlid());
				voucher.setToctrltype(record.getCtrltypeid());
			}
			vouchers.add(voucher);
		}
		return vouchers;
	}

	public void setMatchBO(MatchBO matchBO)
	{
		this.matchBO = matchBO;
	}
	/** 调用总账公用函数
	 * @param ctrlRecList List
	 * @param curAmt
	 * @param ruleID
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID)
	throws AppException
	{
		return glService.divideRule(ctrlRecList, curAmt, ruleID);
	}
	
	/**
	 * 查找指定科目下指定预算版本的控制表记录ID
	 * @param acctid int
	 * @param bdgversion int
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findUnswitchControlBdg(int acctid, int bdgversion) throws AppException
	{
		// A new page with allflag 1 is returned. A missing control type or a non-positive type id
		// throws exception 0; e.g. account 101 and version 2 give "account=101 AND bdgversion =
		// 2", and only the matching control record ids fill the result.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);

		CtrlTypeDTO ctrltype = ctrlService.getCtrlType(acctid);
		if (ctrltype == null || ctrltype.getCtrltypeid() <= 0){
			throw new AppException("0", "找不到指定的科目。[acctid = " + acctid + "]");
		}
		String sFilter = new StringBuffer().append("account=").append(acctid).append(" AND bdgversion = ").append(bdgversion).toString();

		page.setResult(ctrlService.findCtrlRecordIDs(ctrltype.getCtrltypeid(), sFilter, null));
		return page;
	}

	/**
	 * 锁定指定科目的预算
	 * @param acctid int
	 * @param bdgversion int
	 * @return List
	 * @throws AppException
	 */
	public List lockControlBdg(int acctid, int bdgversion) throws AppException
	{
		// The lock runs first, so the ids returned are those the lookup finds for that account and
		// version after locking.
		glService.lockControlBdg(acctid, bdgversion);
		return this.findUnswitchControlBdg(acctid, bdgversion).getResult();
	}

	//初始化年初控制数相关---begin------------
	/**
	 * 根据匹配要素参数查找控制表记录，查询条件取自type对应的来源科目配置；<br>
	 * @param type 参数类型，如：incomctrl
	 * @param sysParamCode 为空时取gl_bdgswitch_matchelement
	 * @param ctrlRec
	 * @return PaginationDTO
	 * @throws AppException
	 */
	public PaginationDTO findMatchCtrlRecordByParam(String type,String sysParamCode, BaseDTO ctrlRec) throws AppException {
		// A blank parameter code falls back to gl_bdgswitch_matchelement. The source-account
		// configuration for type supplies the account id and extra SQL, combined as " ACCOUNT = id
		// and sql", and the element-matching service searches that account's control type.
		sysParamCode =  StringUtils.isEmpty(sysParamCode)?"gl_bdgswitch_matchelement":sysParamCode; // 匹配要素由系统参数决定
		GLSourceAccountDTO acctCfg = glDepend.getGlService().findSourceAccountByType(type);
		String plusSQL = new StringBuffer(" ACCOUNT = ").append(acctCfg.getSourceAcctid()).append(" and ")
		.append(acctCfg.getSourcesql()).toString();//控制表的查询条件
		
		CtrlTypeDTO ctrltype = glDepend.getCtrlService().getCtrlType(acctCfg.getSourceAcctid());	
		PaginationDTO page=glDepend.getElementMatchingBO().findCtrlRecords(ctrltype,plusSQL,sysParamCode,ctrlRec);
		return page ;		
	}
	private static void rejectIfAcctCfgInvalid(List acctCfgs, String type)throws AppException{
		if(CollectionUtils.isEmpty(acctCfgs)){
			throw new AppException("0","找不到需要的来源科目(T_GLSourceAccount)配置。[type='"+type+"']");
		}
		if(acctCfgs.size()>1){
			throw new AppException("0","年初控制数切换正式指标，找到多条T_GLSourceAccount配置。[type='"+type+"']");
		}
		GLSourceAccountDTO acctCfg = (GLSourceAccountDTO)acctCfgs.get(0);
		if(acctCfg.getSourceAcctid()<=0){
			throw new AppException("0","非法的T_GLSourceAccount配置。 [type='"+type+"']");
		}
	}
	//初始化年初控制数相关---end------------
	
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
	

	/**按收入控制数科目的合并规则查询所有单位
	 * @return
	 * @throws AppException
	 */
	public List findElementsByRule() throws AppException {
		// Reads the income control account id and the agency element code from system settings; a
		// non-numeric id makes Integer.parseInt throw. Every combine rule of that account must
		// have a scope rule with exactly one element equal to the agency code. For each rule the
		// agencies in its scope are fetched, possibly limited by level, and the results of all
		// rules are appended, so an agency can appear more than once.
		String acctid = frameworkDepend.findSystemSetByCode("gl_incexp_incomectrlaccout").getParamdata();//收入控制数科目ID——系统参数名称
		String agencyCode = frameworkDepend.findSystemSetByCode("gl_incexp_agencyElementCode").getParamdata();//扩展参数——单位的数据项编码
		List comRules = ctrlRuleService.findComRuleByAcctID(Integer.parseInt(acctid));
		if (CollectionUtils.isEmpty(comRules)) {
			throw new AppException("0", "指定的科目没有定义任何合并规则。[科目id=" + acctid + "]");
		}		
		List agencyResult = new ArrayList();
		for (Iterator it = comRules.iterator(); it.hasNext();) {							
			GlComRuleDTO comrule = (GlComRuleDTO) it.next();// 每行一条合并规则
			int scoperuleid = comrule.getScoperuleid();
			List elements = ruleDepend.getScopeRuleService().findAssociatedElementCode(scoperuleid);
			String errMsg="以收定支按合并口径查询所有单位时，范围规则需以单位作为范围条件，并且只能用单位作为唯一条件。";
			if (CollectionUtils.isEmpty(elements)) {
				throw new AppException("0", "非法的合并规则：范围规则为空。"+errMsg);
			}
			if(elements.size()>1){//范围规则不只单位一个数据项
				throw new AppException("0", "非法的合并规则：范围规则条件数>1。"+errMsg);
			}
			HashMap element = (HashMap)elements.get(0);
			String elementCode = (String)element.get("elementcode");
			if(elementCode==null || false == elementCode.equalsIgnoreCase(agencyCode)){
				throw new AppException("0", "非法的合并规则：范围规则的条件数据项["+elementCode+"]不符合系统参数配置[gl_incexp_agencyElementCode:"+agencyCode+"]。"+errMsg);
			}			
			String scopeSql = ruleDepend.getScopeRuleService().getElementSQLExpression(agencyCode, scoperuleid);//单位查询范围的sql
			String comSql=" 1=1 ";//默认为返回所有记录
			Collection items = ruleDepend.getComRuleCfgService().findRuleComItem(comrule.getComruleid());
			for (Iterator itItems = items.iterator(); itItems.hasNext();) {							
				RuleComCfgDTO rule = (RuleComCfgDTO) itItems.next();
				if(agencyCode.equalsIgnoreCase(rule.getFromelementcode()) == false){
					continue;
				}
				// For match types other than 21, 22 and 23 the type is converted to a level number
				// and the filter becomes " levelno <= n"; otherwise " 1=1 " keeps all levels. Only
				// the first combine item on the agency element is used.
				int rulelevel = rule.getMatchtypeid();
				// 匹配类型21、22、23不按级次过滤
				if(rulelevel != 21 && rulelevel != 22 && rulelevel != 23){
					int levelNo = RuleMatchType.converseCode(rulelevel);
					comSql = new StringBuffer(" levelno <= ").append(levelNo).toString();						
				}					
				
				break;//只取第一个单位条件
			}		
			// E.g. " levelno <= 2" and scope SQL S give "(  levelno <= 2 ) and ( S ) ".
			String pattern="( {0} ) and ( {1} ) ";
			String sql= StringUtils.format(pattern, comSql,scopeSql);
			List agencys = dicDepend.getDicService().findElementCodeByElement(agencyCode,sql);
			agencyResult.addAll(agencys);
		}
		return agencyResult;
	}
	
	/**按收入控制数科目的匹配合并规则查询凭证对应的单位
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	public HashMap findElementByRule(VoucherDTO voucher) throws AppException {
		// Finds the income control account's combine rule that matches the voucher (exception 0 if
		// none), expands its unite items for the voucher and loads the element of each item on the
		// agency element by item id. The map is keyed by element code, so items with the same code
		// keep only the last element loaded.
		HashMap elementMap = new HashMap();
		String acctid = frameworkDepend.findSystemSetByCode("gl_incexp_incomectrlaccout").getParamdata();//收入控制数科目ID——系统参数名称
		String agencyCode = frameworkDepend.findSystemSetByCode("gl_incexp_agencyElementCode").getParamdata();//扩展参数——单位的数据项编码
		AbstractRuleDTO matchRule = ruleDepend.findMatchRuleByAcctId(voucher, Integer.parseInt(acctid),1);		
		if (matchRule == null) {
			throw new AppException("0", "找不到匹配的合并规则。[科目id=" + acctid + "]");
		}
		List unites = ruleDepend.getComRuleService().getUniteItems(matchRule.getComruleid(), voucher,"t_glbdgctrl");
		for(Iterator iter = unites.iterator(); iter.hasNext();){
			RuleComUniteDTO comUnite = (RuleComUniteDTO) iter.next();
			if(comUnite.getElementcode().equalsIgnoreCase(agencyCode)){
				int itemid = Integer.parseInt(comUnite.getItemid()); 
				CommonElementDTO element = dicDepend.getDicService().findElementInfo(agencyCode, itemid);
				if (element==null){
					throw new AppException("0", "非法数据项目数据。[elementcode="+agencyCode+",itemid="+itemid+"]");
				} else {
					elementMap.put(element.getCode(), element);
				}
			}
		}		
		return elementMap;
	}
	
	
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}
	public void setRuleDepend(RuleDepend ruleDepend) {
		this.ruleDepend = ruleDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}
	
	/**
	 * 根据科目分录模板找到对应的目标科目
	 * @param voucher
	 * @return mof.fasp.fm.account.dto.FmAccountDTO
	 */
	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher)
		throws AppException
	{
		return acctSeqTPLBO.findTargetAccountByTPL(voucher);
	}

	/**
	 * 根据科目分录模板找到对应的来源科目
	 * @param voucher
	 * @return mof.fasp.fm.account.dto.FmAccountDTO
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher)
		throws AppException
	{
		return acctSeqTPLBO.findSourceAccountByTPL(voucher);
	}
	
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}
	/**返回Globals.NEXT_YEAR，用于判断是否切换到下一年度查询
	 * @return
	 * @throws AppException
	 */
	public int findPrepayNextYear() throws AppException
	{
		return Globals.NEXT_YEAR;
	}
	/**
	 * When apptype2 equals Globals.NEXT_YEAR the lookup runs against the data source of the login
	 * year plus one with year argument 1, and the data source is reset in finally even if it
	 * throws; any other value runs in the current year.
	 */
	public GLStatDataDTO findFlexCtrlDetailByYear(int bctypeId,int ctrlId,int apptype2) throws AppException 
	{
		int prepay = findPrepayNextYear();
		if(prepay!=apptype2){
			return findFlexCtrlDetail(bctypeId,ctrlId);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
			return findFlexCtrlDetail(bctypeId,ctrlId,1);			
		} finally {		
			MultiDataSource.resetYear();
		}				
	}
	
	/**
	 * Same year switch around findMatchedCtrlRecord; month -1 leaves out the month condition, and
	 * page is filled in place and returned.
	 */
	public PaginationDTO findMatchedCtrlRecordByYear(int bcTypeId, String plusSql,
			VoucherDTO voucher, PaginationDTO page,int apptype2) throws AppException
	{
		int prepay = findPrepayNextYear();
		if(prepay!=apptype2){
			findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1 , page);
			return page;
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
		    findMatchedCtrlRecord(bcTypeId, plusSql, voucher, -1 , page);
		} finally {		
			MultiDataSource.resetYear();
		}	
		return page;
	}

	/**
	 * Same year switch around findSourceVoucher.
	 */
	public List findSourceVoucherByYear(int bctypeId,int ctrlId,String plusSQL,boolean isIncludeOpen,int apptype2)
	throws AppException{
		if(findPrepayNextYear()!=apptype2){
			return findSourceVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
			return findSourceVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);			
		} finally {		
			MultiDataSource.resetYear();
		}			
	}

	/**
	 * Same year switch around the statistics query with the default order.
	 */
	public PaginationDTO findStatDataByBctypeYear(int bcTypeId, String plusSQL,
			PaginationDTO page,int apptype2) throws AppException
	{
		if(findPrepayNextYear()!=apptype2){
			return findStatDataByBctype(bcTypeId, plusSQL, page);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
		    return findStatDataByBctype(bcTypeId, plusSQL, page);
		} finally {		
			MultiDataSource.resetYear();
		}					
	}
	
	/**
	 * Same year switch around the month-range statistics query.
	 */
	public PaginationDTO findStatDataByBctypeYear(int bcTypeId, int currentMonth,
			int toMonth, String plusSQL, PaginationDTO page,int apptype2)
			throws AppException
	{
		if(findPrepayNextYear()!=apptype2){
			return findStatDataByBctype(bcTypeId, currentMonth,toMonth,plusSQL,page);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
		    return findStatDataByBctype(bcTypeId, currentMonth,toMonth,plusSQL,page);
		} finally {		
			MultiDataSource.resetYear();
		}					
	}
	
	/**
	 * Same year switch around the single-record statistics lookup.
	 */
	public GLStatDataDTO findStatDataByIdAndTypeYear(int ctrlId, int ctrlTypeId,int apptype2)
	throws AppException
	{
		if(findPrepayNextYear()!=apptype2){
			return findStatDataByIdAndType(ctrlId, ctrlTypeId);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
		    return findStatDataByIdAndType(ctrlId, ctrlTypeId);
		} finally {		
			MultiDataSource.resetYear();
		}	
	}
	
	/**
	 * Same year switch around findTargetVoucher.
	 */
	public List findTargetVoucherByYear(int bctypeId,int ctrlId,String plusSQL,boolean isIncludeOpen,int apptype2)
	throws AppException {
		if(findPrepayNextYear()!=apptype2){
			return findTargetVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);
		}
		try {			
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()+1);
			return findTargetVoucher(bctypeId, ctrlId, plusSQL,isIncludeOpen);
		} finally {		
			MultiDataSource.resetYear();
		}						
	}
	
	/**
	 * 按系统参数指定的匹配要素查询交易令对应的控制表记录(精确查询).
	 * 多来源科目时根据科目分录模板确定来源科目.<br>
	 * @param bcTypeId：
	 * @param sysParamCode：
	 * @param voucher：
	 * @throws AppException
	 * @exception AppException：
	 */
	public List findMatchCtrlRecordBySysSet(int bcTypeId,
			String sysParamCode, VoucherDTO voucher) throws AppException {
		// Builds an exact (find type 2) element-matching request on the bctype's control type,
		// with fundtype matched including lower levels and the bctype SQL as filter. With several
		// source accounts and a voucher, the account comes from the entry template and is added as
		// ACCOUNT=id, after a voucher without account node is given node 1. Only the page's result
		// list is returned.
		rejectIfBcTypeIdIsNull(bcTypeId);
		BctypeDTO bcTypeDTO = theBctypeBO.findBcTypeDTO(bcTypeId);
		rejectIfBctypeCtrlIsEmpty(bcTypeDTO, bcTypeId); // 判断待统计的对象bcType本身是否有效

		ElementMatchingDTO matchVO = new ElementMatchingDTO();
		MatchStrategyCfgCommonImpl msc = new MatchStrategyCfgCommonImpl();
		msc.putSpecicalCase("fundtype", MatchDTO.INCLUDE_SUB);
		matchVO.setMatchStrategycfg(msc);
		matchVO.setCtrlTypeid(bcTypeDTO.getCtrlTypeId());
		matchVO.setFindType(2);    //0 模糊查询，1 可更新记录  ，2 精确查询（查询末级）
		String sFilter = bcTypeDTO.generateSQL(); 
		
		//有多来源科目的情况
		List srcAcctList = bcTypeDTO.getSrcAccountList();
		if(srcAcctList.size()>1 && voucher != null){
			if(null == voucher.getAccountnode()){
				voucher.setAccountnodeEx("1");
			}
			FmAccountDTO srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
			if(null == srcAcct) {
				throw new AppException("0",
"无法找到来源科目, 请检查交易令分录模版的设置和传递VoucherDTO的参数是否匹配.");
			}
			sFilter += " AND ACCOUNT=" + srcAcct.getAcctid();
		}
		PaginationDTO page = glDepend.getElementMatchingBO().findCtrlRecords(matchVO, sFilter, sysParamCode, voucher);
		
		return page.getResult();
	}

	public PaginationDTO findLastYearCtrl(int bcTypeId, String plusSQL, List sqldtos, PaginationDTO page) throws AppException {
		// Numeric minvalues of criteria on dictionary node elements that have a data table are
		// converted in place to last year's item ids; getCtrlRecords then runs against last year's
		// data source, and the records are converted back before returning.
		Map hmGLColumns = ctrlService.findGLColumnsMapColumnKey();
		
		// 把要素id转换为去年的要素id
		for(int i=0; i<sqldtos.size(); ++i){
			SQLDTO sqldto = (SQLDTO)sqldtos.get(i);
			if(DTOUtil.isNumber(sqldto.getMinvalue())){
				// The GL column is found by the lower-cased criterion item, and its source element
				// decides whether the id needs converting.
				GLColumnDTO glColumn = (GLColumnDTO)hmGLColumns.get(sqldto.getItem().toLowerCase());
				String elementCode = glColumn.getSourceelement();				
				ElementDTO element = dicService.findElementByCode(elementCode);
				// 去年节点判断规则：有数据表，数据类型为“N：节点”
				if(null != element && null != element.getTablecode() && "N".equals(element.getDatatype())){
					int itemid = Integer.parseInt(sqldto.getMinvalue());
					itemid = dicService.convertIdToLastYear(elementCode, itemid);				
					sqldto.setMinvalue(new StringBuffer().append("").append(itemid).toString());
				}
			}
		}
		
		try {	
			// 改为去年多库连接ID
			MultiDataSource.changeYear(MultiDataSource.findLoginYear()-1);
			page = this.getCtrlRecords(bcTypeId, plusSQL, page, sqldtos);
		} finally {
			MultiDataSource.resetYear();
		}
		
		// This runs after the data source has been reset to the login year.
		List arr = dicService.convertFromLastYear( page.getResult(), "T_GLRECORD", false);
		page.setResult(arr);
		
		return page;
	}

    public PaginationDTO findGLRecord(String sFilter, List sqldtos, PaginationDTO page, boolean isAll) throws AppException
    {
        return glService.findGLRecord(sFilter, sqldtos, page, isAll);
    }

	
}
