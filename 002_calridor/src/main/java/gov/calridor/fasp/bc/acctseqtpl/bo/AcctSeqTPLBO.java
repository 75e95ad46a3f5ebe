/*
 * Keeps the templates that turn a voucher type into account entries, together with their details
 * and the serial rules tied to those details. Read paths load templates through the DAO and attach
 * serial-rule items. findAppropriateAcctSeqTPL filters a voucher type's templates by the enabled
 * flag and by budget or fund matching, then narrows the rest by from-control and to-control scope
 * rules. Create and update reload the referenced account, system type and account node, check
 * enabled templates for a duplicate rule pair, persist through the DAO, and create, rewrite or
 * delete serial rules through setSerialRule.
 */
package gov.calridor.fasp.bc.acctseqtpl.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 凭证会计科目生成规则Bo类
 * <p>
 * 功能：凭证会计科目生成规则BO类
 */
public class AcctSeqTPLBO implements IAcctSeqTPLBO {
	/**
	 * Stores templates and details, and also runs the raw update statements in setSerialRule.
	 */
	public IAcctSeqTPLDAO theIAcctSeqTPLDAO;
	/**
	 * Evaluates a template's from-rule or to-rule ID against a control record or voucher, with
	 * table code T_GLRECORD.
	 */
	private IScopeRuleService ruleService;
	private IScopeRuleConflictTest ruConflict;
	private IScopeRuleCfgService scopeCfg;

	/**
	 * Supplies fund account system types and reloads accounts and system types by ID.
	 */
	private IFinanceManagerService fmService;
	private IDictionaryService dicService;

	/**
	 * Reads, creates, updates and deletes the serial rules of type TYPE_BC_ACCTSEQTPL that belong
	 * to template details.
	 */
	private IVchSerialRuleBPO serialRuleBPO;

	/**
	 * Supplies from-control records when the caller passes no ctrlMap.
	 */
	private ICtrlService ctrlService;
	/**
	 * Loads the voucher type whose control tag checkCollision inspects.
	 */
	private BctypeDAO bctypeDAO;

	/**
	 * 根据凭证类型ID获得凭证会计科目生成规则列表
	 * 
	 * @param bctypeId
	 *            凭证类型ID
	 * @return 凭证会计科目生成规则列表
	 * @throws AppException
	 *             查询异常
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
	}

	/**
	 * 获得凭证会计科目生成规则及其明细
	 * <p>
	 * 函数逻辑：逻辑为，获得凭证类型下的会计分录编码规则列表，然后判断是否存在流水等规则，
	 * 如果存在则设置到规则中，然后返回对象给用户。
	 * 
	 * @param bctypeId
	 *            凭证类型ID
	 * @return 以DTO类名为键的规则列表与明细列表，无规则时为null
	 * @throws AppException
	 *             查询异常
	 */
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException {
		List arrAcctSeqTPL = theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
		// Returns null, not an empty map, when the voucher type has no templates, so callers must
		// check for null.
		if (arrAcctSeqTPL == null || arrAcctSeqTPL.isEmpty()) {
			return null;
		}
		List arrAcctSeqTPLDetail = new ArrayList();
		Iterator ite = arrAcctSeqTPL.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDTO acctSeqTPL = (AcctSeqTPLDTO) ite.next();
			Set hsAcctSeqTPLDetail = acctSeqTPL.getDetailcoll();
			if (hsAcctSeqTPLDetail == null || hsAcctSeqTPLDetail.isEmpty()) {

				// Adding an empty list changes nothing, so a template without details adds no
				// entries to the detail list.
				arrAcctSeqTPLDetail.addAll(new ArrayList(1));
			} else {
				Iterator it = hsAcctSeqTPLDetail.iterator();
				while(it.hasNext()){
					AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
					Integer serialruleid = detail.getSerialruleid();
					// A detail without a serial rule gets an empty set, so callers never see null
					// serial items on it.
					if(serialruleid == null){
						Set hsSerialRuleItem = new HashSet(1);
						detail.setSerialitems(hsSerialRuleItem);
						continue;
					}
					// This costs one lookup per detail that has a rule ID. If the rule is not
					// found, the detail's existing serial items are left as they were.
					SerialRuleDTO serial = serialRuleBPO.getSerialRule(serialruleid);
					if(serial != null) {
					    detail.setSerialitems(serial.getSerialitemlist());
					}
				}
				
				// Details from all templates go into one flat list, and the map does not group
				// them by template.
				arrAcctSeqTPLDetail.addAll(hsAcctSeqTPLDetail);
			}
		}

		// Keys are the fully qualified DTO class names, mapping to the template list and the
		// flattened detail list.
		Map hmAcctSeqTPL = new HashMap();
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO",
				arrAcctSeqTPL);
		hmAcctSeqTPL
				.put(
						"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO",
						arrAcctSeqTPLDetail);
		return hmAcctSeqTPL;
	}

	/**
	 * 根据凭证类型ID查询“项目生成规则”
	 * 
	 * @param bctypeID
	 *            ：凭证类型ID
	 * @return ：List, 类型为AcctSeqTPLDTO
	 */
	public List findFundAcctSeqTPLByBcTypeID(int bctypeID, EnumItemDTO acctNode)
			throws AppException {
		List result = new ArrayList();

		List allTPLs = this.theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeID);
		// No templates gives an empty list, while no fund system types gives null below, so
		// callers see two different "nothing" results.
		if (!(allTPLs != null && allTPLs.size() > 0)) {
			return result;
		}

		// 找到所有的Fund类型的AcctSysTypeId，用于找FundType的科目生成发方案
		int[] fundIds = findFundAcctSystemTypeIds();
		if (fundIds == null) {
			return null;
		}

		// 所有的科目生成方案
		String targetAcctNodeCode = acctNode.getCode();
		for (Iterator it = allTPLs.iterator(); it.hasNext();) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

			String sAcctNodeCode = tpl.getAccountnode().getCode();// 本方案的AcctNodeCOde
			int iAcctSysTypeid = tpl.getAccountsystemtype().getAcctsystypeid();

			// A template qualifies when its node code equals the target code and
			// StringUtils.containValue accepts its system type ID against fundIds.
			if (targetAcctNodeCode.equals(sAcctNodeCode) && // 匹配是否与指定的AcctNode相同，并且是基金类型
					StringUtils.containValue(iAcctSysTypeid, fundIds)) {
				result.add(tpl);
			}
		}

		return result;
	}

	/*--------------------------------------------------------------
	 * 找到已启用的fundType科目体系类型的ID，未启用的位置保留为0
	 * -------------------------------------------------------------*/
	private int[] findFundAcctSystemTypeIds() throws AppException {
		List fundList = this.fmService.findFundAcctSystemType();
		// Returns null when the finance service reports no fund system types.
		if (fundList == null || fundList.size() <= 0) {
			return null;
		}

		// The array keeps the list's positions: a type whose startflag is 0 leaves its slot at
		// Java's default 0. For example, types [3 started, 4 not started, 9 started] give {3, 0,
		// 9}.
		int[] fundIds = new int[fundList.size()];// 所有的FundType的AcctSysTypeid

		for (int i = 0; i < fundList.size(); i++) {
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) fundList
					.get(i);
			if (acctSysType.getStartflag() != 0) {
				fundIds[i] = acctSysType.getAcctsystypeid();
			}
		}

		return fundIds;
	}

	/*-----------------------------------------------------------
	 * 根据凭证来寻找匹配的科目生成规则
	 * -----------------------------------------------------------*/
	public AcctSeqTPLDTO findAppropriateAcctSeqTPL(VoucherDTO voucherDTO,
			boolean isBdgAcct, Map ctrlMap) throws AppException {

		// Candidates are the templates of the voucher's own voucher type. Each enabled template
		// that passes budget filtering is kept if it passes either the budget node match or the
		// fund match.
		List allTpls = this.findAcctSeqTPLs(voucherDTO.getBctypeid());
		if (CollectionUtils.isEmpty(allTpls)) { // 如果Template是空的就不用继续查找了
			return null;
		}

		List matchTpls = new ArrayList();
		for (int i = 0; i < allTpls.size(); i++) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) allTpls.get(i);
			if (tplIsNotUsed(tpl)) { // 如果没有启用 就过滤
				continue;
			}
			if (bdgAcctSysTypeNotMacth(isBdgAcct, tpl)) {
				continue;
			}

			// bdgAcctNodeIsMacth needs isBdgAcct true and fundIsMatch returns false when it is
			// true, so at most one of the two adds a given template and matchTpls holds no
			// duplicates.
			if (bdgAcctNodeIsMacth(isBdgAcct, voucherDTO, tpl)) { // 如果该凭证为预算凭证，并且会计代码与模板相同
				matchTpls.add(tpl);
			}
			if (fundIsMatch(voucherDTO, isBdgAcct, tpl)) { // 如果是根据基金流向，找该模板，则其项目类型与科目类型也相同
				matchTpls.add(tpl);
			}
		}

		// 如果模版只有一条并且是nullnull配置，直接使用
		if (matchTpls.size() == 0) {
			return null;
		} else if (matchTpls.size() == 1) {
			AcctSeqTPLDTO acctSeqTPLDTO = (AcctSeqTPLDTO) matchTpls.get(0);
			if (tplIsDefault(acctSeqTPLDTO)) {
				return acctSeqTPLDTO;
			}
		}

		return getTplByRule(matchTpls, voucherDTO, ctrlMap);
	}

	/**
	 * A default template has from rule 0 and to rule 0, meaning no scope rule limits it.
	 */
	private static boolean tplIsDefault(AcctSeqTPLDTO acctSeqTPLDTO) {
		if (acctSeqTPLDTO.getFromruleid() == 0
				&& acctSeqTPLDTO.getToruleid() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the to-side first voucher object's system type and the voucher's account node item
	 * ID with the template's. Both are ID comparisons, unlike the code-based budget match.
	 */
	private static boolean fundIsMatch(VoucherDTO voucherDTO,
			boolean isBdgAcct, AcctSeqTPLDTO tpl) {
		if (isBdgAcct) { // 如果不是根据基金流向找的，则返回false
			return false;
		}
		int vchAcctSysType = voucherDTO.findFirstObject(false)
				.getAcctsystype();
		int tplAcctSysType = tpl.getAccountsystemtype().getAcctsystypeid();

		int vchAcctNode = voucherDTO.getAccountnode().getItemid();
		int tplAcctNode = tpl.getAccountnode().getItemid();
		if (tplAcctSysType == vchAcctSysType && tplAcctNode == vchAcctNode) { // 如果是根据基金流向找模板，且其项目类型与科目类型相同
			return true;
		}
		return false;
	}

	/**
	 * The template node's code is parsed as an integer before comparing, so code "03" matches GL
	 * budget node 3.
	 */
	private static boolean bdgAcctNodeIsMacth(boolean isBdgAcct, VoucherDTO voucher, AcctSeqTPLDTO tpl) {
		int vchAcctNode = voucher.findGLBdgAcctNode();
		int tplAcctNode = Integer.parseInt(tpl.getAccountnode().getCode());
		if (isBdgAcct &&
				vchAcctNode == tplAcctNode) { // 不是基金流向找模板，凭证是预算凭证，并且凭证与模板会计科目类型相同
			return true;
		}
		return false;
	}

	/**
	 * In budget mode, only templates whose system type has isbudget equal to 1 survive. In fund
	 * mode this filter removes nothing.
	 */
	private static boolean bdgAcctSysTypeNotMacth(boolean isBdgAcct, AcctSeqTPLDTO tpl) {
		if (isBdgAcct&& tpl.getAccountsystemtype().getIsbudget() != 1) { // 所找规则必须是预算类型
			return true;
		}
		return false;
	}

	/**
	 * Any isused value other than 1 counts as disabled.
	 */
	private static boolean tplIsNotUsed(AcctSeqTPLDTO tpl) {
		if (tpl.getIsused() != 1) { // 而且该规则并不启用，则过滤掉
			return true;
		}
		return false;
	}

	/**
	 * 根据凭证类型Id得到凭证表的编码
	 * 
	 * @param vchTypeId
	 *            凭证类型Id
	 * @return 凭证表的编码
	 */
	@SuppressWarnings("unused")
	private String getVoucherTableCode(int vchTypeId) throws AppException {
		// The voucher type BPO is fetched by bean name from DBUtil, and the method returns null
		// when no voucher type has that ID.
		VoucherTypeBPO vchTypeBPO = (VoucherTypeBPO) DBUtil
				.getBeanByName("fasp.pa.vouchertype.VoucherTypeBPO");

		String tableCode = null;
		VoucherTypeDTO vchType = vchTypeBPO.findById(String.valueOf(vchTypeId));

		if (vchType != null) {
			tableCode = vchType.getTable().getTablecode();
		}
		return tableCode;
	}

	/**
	 * 按从控制规则与到控制规则在候选模板中选出适用的模板
	 * 
	 * @param matchTpls
	 * @param voucherDTO
	 * @param ctrlMap
	 * @return
	 * @throws AppException
	 *             找不到适用的模板
	 */
	private AcctSeqTPLDTO getTplByRule(List matchTpls, VoucherDTO voucherDTO,
			Map ctrlMap) throws AppException {
		// The from-side object supplies the from-control type and ID, and the to-side object is
		// tested against each to rule.
		VoucherDTO toVoucher = voucherDTO.findFirstObject(false);
		VoucherDTO fromVoucher = voucherDTO.findFirstObject(true);

		AcctSeqTPLDTO defaultTpl = null; // 到控制为0的规则
		List tplsFromWithoutRule = new ArrayList(); // 没有从控制规则的
		List tplsFromMatchRule = new ArrayList(); // 从控制存在并且符合要求的
		// Holds from-rule IDs already confirmed to match; isMatching reads and extends it during
		// the first loop.
		List matchedRuleids = new ArrayList();

		int toRuleid = 0;
		int fromRuleid = 0;
		// 从控制的规则
		for (Iterator it = matchTpls.iterator(); it.hasNext();) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
			// The control record is fetched again for each template that has a from rule. With
			// ctrlMap this is a map lookup, otherwise a ctrlService call.
			if (tpl.getFromruleid() > 0) {
				CtrlRecordDTO fromCtrlRecord = this.getFromCtrlByCache(ctrlMap,
						fromVoucher);
				if (fromCtrlRecord == null) { // 规则的定义中从控制不为0，但是相应的控制记录并未找到，就执行下一个
					continue;
				}
				if (isMatching(matchedRuleids, tpl, fromCtrlRecord)) {
					tplsFromMatchRule.add(tpl);
				}
			} else {
				tplsFromWithoutRule.add(tpl);
			}
		}

		// 到控制的规则
		if (tplsFromMatchRule.isEmpty()) {
			tplsFromMatchRule = tplsFromWithoutRule;
		}
		if (tplsFromMatchRule.size() > 0) {
			matchedRuleids = new ArrayList();
			for (Iterator it = tplsFromMatchRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
				// The first template, in list order, whose to rule matches the to-side voucher is
				// returned at once. Each template with to rule 0 overwrites defaultTpl, so the
				// last one seen is kept.
				if (tpl.getToruleid() > 0) {
					// TODO 为什么是写死的？得从配置文件取
					String tableCode = "T_GLRECORD";

					// Without a to-side voucher, no template with a to rule can match.
					if (toVoucher != null
							&& ruleService.isMatchingEx(tpl
									.getToruleid(), toVoucher, tableCode)) {
						return tpl;
					}
				} else {
					defaultTpl = tpl;
				}
			}
		}

		// This runs when no candidate had to rule 0. It looks for a fully default template among
		// those without a from rule. Example: A (from 5, to 8) passed its from rule but failed to
		// 8, and B (from 0, to 0) exists, so B is returned here.
		if (defaultTpl == null) {
			for (Iterator it = tplsFromWithoutRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
				if (tpl.getToruleid() == 0) {
					return tpl;
				}
			}
			// 如果不存在，那么会提示.
			DTOLogger.log(toVoucher, AcctSeqTPLBO.class);
			DTOLogger.log(fromVoucher, AcctSeqTPLBO.class);
			throw new AppException("30016");
		}
		return defaultTpl;
	}

	/**
	 * A from-rule ID that matched once is recorded, so later templates carrying the same ID are
	 * accepted without calling the rule service again. A failed ID is not recorded and is
	 * evaluated again for every template that carries it.
	 */
	private boolean isMatching(List matchedRuleids, AcctSeqTPLDTO tpl,
			CtrlRecordDTO fromCtrlRecord) throws AppException {

		Integer iRuleid = new Integer(tpl.getFromruleid());
		boolean isMatching = true;
		if (!matchedRuleids.contains(iRuleid)) {
			// TODO 这里怎么能是写死的了？？？最好从配置文件中进行读取
			boolean matchingEx = ruleService.isMatchingEx(tpl.getFromruleid(),
					fromCtrlRecord, "T_GLRECORD");
			if (matchingEx) {
				matchedRuleids.add(iRuleid);
			} else {
				isMatching = false;
			}
		}
		return isMatching;
	}

	private CtrlRecordDTO getFromCtrlByCache(Map ctrlMap,
			VoucherDTO fromVoucher) throws AppException {
		CtrlRecordDTO fromCtrlRecord = null;

		// A null fromVoucher, or a control type or ID that is not positive, gives null, and the
		// template with a from rule is then skipped.
		int fromctrltype = fromVoucher == null ? 0 : fromVoucher
				.getFromctrltype();

		int fromctrlid = fromVoucher == null ? 0 : fromVoucher.getFromctrlid();

		if (fromctrltype > 0 && fromctrlid > 0) { // 如果从控制类型与从控制ID都大于0

			if (ctrlMap != null) {
				// The cache is keyed only by the control ID as a string (ID 42 becomes "42"), not
				// by type. A map that lacks the key yields null with no fall back to ctrlService.
				fromCtrlRecord = (CtrlRecordDTO) ctrlMap.get(new StringBuffer(
						String.valueOf(fromctrlid)).toString());
			} else {
				fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid,
						fromctrltype, true);

			}
		}
		return fromCtrlRecord;
	}

	/**
	 * 删除凭证会计科目生成规则
	 * <p>
	 * 函数逻辑：级联删除凭证会计科目生成规则及其其明细
	 * 
	 * @param acctseq
	 *            页面页面的凭证会计科目生成规则
	 * @throws AppException
	 *             删除异常
	 */
	public void deleteAcctSeqTPLs(AcctSeqTPLDTO acctseq) throws AppException {
		// Details go in the cascading delete first, then every serial rule of type
		// TYPE_BC_ACCTSEQTPL that findSerialRule returns for this template ID is deleted one at a
		// time; setSerialRule creates such rules with the template ID as its detailid argument.
		theIAcctSeqTPLDAO.deleteAcctSeqTPLsCascade(acctseq);
		List arrSerialRule = serialRuleBPO.findSerialRule(acctseq.getAcctseqtplid(),
				SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
		if (arrSerialRule == null || arrSerialRule.isEmpty()) {
			return;
		}
		Iterator ite = arrSerialRule.iterator();
		while (ite.hasNext()) {
			SerialRuleDTO serial = (SerialRuleDTO) ite.next();
			serialRuleBPO.deleteSerialRule(serial);
		}
	}

	/**
	 * 根据规则明细提交凭证会计科目生成规则
	 * 
	 * @param newAcctseq
	 *            新的凭证会计科目生成规则
	 * @param acctseqTPLDetials
	 *            新的凭证会计科目生成规则明细
	 * @return 以DTO类名为键的规则与明细列表
	 * @throws AppException
	 *             与已启用的规则冲突时，提交失败，抛出AppException
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		Map hmAcctSeqTPL = new HashMap();
		// Details are attached before reloadParameters so their accounts are reloaded too.
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		// 获取参照对象
		reloadParameters(newAcctseq);
		// Only enabled templates (isused 1) are checked for collisions; disabled ones are saved
		// without the check.
		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}
		// The template is saved before its serial rules are handled, and setSerialRule receives
		// each detail's template ID read back from the saved object.
		newAcctseq = theIAcctSeqTPLDAO.createAcctSeqTPLCascade(newAcctseq);
		boolean isContainSerial = false;
		List arrAcctSeqTPL = new ArrayList();
		// 生成内部流水号
		Set hsDetail = newAcctseq.getDetailcoll();
		Iterator ite = hsDetail.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
			Set hsSerialRuleItem = detail.getSerialitems();
			// A detail with serial items gets a new or updated rule and records its ID. If any
			// detail had items, the template is saved a second time to store those IDs.
			if (hsSerialRuleItem != null && !hsSerialRuleItem.isEmpty()) {
				isContainSerial = true;
				SerialRuleDTO serial = setSerialRule(detail.getSerialruleid(), detail
								.getAcctseqtpl().getAcctseqtplid(),
						detail.getSerialitems());
				if (serial == null) {
					detail.setSerialruleid(null);
				} else {
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
				}

			}
			arrAcctSeqTPL.add(detail);
		}

		if (isContainSerial) {
			newAcctseq = theIAcctSeqTPLDAO.updateAcctSeqTPL(newAcctseq);
		}
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO", newAcctseq);
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO",
				arrAcctSeqTPL);
		return hmAcctSeqTPL;
	}

	/**
	 * A collision is another enabled template of the same voucher type with the same system type,
	 * account node item ID, from rule and to rule. The template's own ID is skipped so an update
	 * does not collide with itself.
	 */
	private List findCollisionTpl(AcctSeqTPLDTO newAcctseq) throws AppException {
		List arrAcctSeq = theIAcctSeqTPLDAO.findAcctSeqTPLs(newAcctseq
				.getBctype().getBctypeid());
		List tpls = new ArrayList();
		for (Iterator it = arrAcctSeq.iterator(); it.hasNext();) {
			AcctSeqTPLDTO acctTpl = (AcctSeqTPLDTO) it.next();
			if(acctTpl.getIsused() == 0)continue;
			// 只比较同一科目体系类型、同一会计节点下的规则
			if (acctTpl.getAccountsystemtype().getAcctsystypeid() != newAcctseq
					.getAccountsystemtype().getAcctsystypeid()
					|| acctTpl.getAccountnode().getItemid() != newAcctseq
					.getAccountnode().getItemid()) {
				continue;
			}
			if(acctTpl.getFromruleid()!= newAcctseq.getFromruleid())continue;
			if(acctTpl.getToruleid()!= newAcctseq.getToruleid())continue;
			if(acctTpl.getAcctseqtplid()==newAcctseq.getAcctseqtplid())continue;
			tpls.add(acctTpl);
			}
		return tpls;
	}

	/**
	 * 修改凭证会计科目生成规则
	 * <p>
	 * 函数逻辑：从通用页面中获得满足特定类型的POJO对象，然后转化为凭证会计科目生成规则对象后，进行级联更新操作。
	 * 
	 * @param newAcctseq
	 *            新的凭证会计科目生成规则
	 * @param acctseqTPLDetials
	 *            新的凭证会计科目生成规则明细
	 * @return 以DTO类名为键的级联修改后的规则与明细列表
	 * @throws AppException
	 *             级联修改异常
	 */
	public Map updateAcctRecCascadeObject(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		// Serial rules for each detail are brought in line before reloadParameters and the
		// collision check run.
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		List arrDetail = new ArrayList();
		if (acctseqTPLDetials != null && !acctseqTPLDetials.isEmpty()) {
			Iterator ite = acctseqTPLDetials.iterator();
			while (ite.hasNext()) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
				// setSerialRule creates, rewrites or removes the detail's rule. When a rule comes
				// back, the submitted set is cleared and replaced by the rule's stored items. When
				// null comes back, the detail loses its rule ID and keeps the set it was given.
				Set hsSerialItem = detail.getSerialitems();
				SerialRuleDTO serial = setSerialRule(detail.getSerialruleid(), detail
								.getAcctseqtpl().getAcctseqtplid(), hsSerialItem);
				if (serial == null) {
					detail.setSerialruleid(null);
				} else {
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
					hsSerialItem.clear();
					hsSerialItem = serial.getSerialitemlist();
				}
				detail.setSerialitems(hsSerialItem);
				arrDetail.add(detail);
			}
		}
		// 获取参照对象
		reloadParameters(newAcctseq);
		// The stored template is loaded, receives the submitted values through copyTo, and that
		// loaded object is what the DAO updates.
		AcctSeqTPLDTO oldAcctseq = theIAcctSeqTPLDAO.findAcctSeqTPLDTO(newAcctseq
				.getAcctseqtplid());
		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}
		newAcctseq.copyTo(oldAcctseq);
		oldAcctseq = theIAcctSeqTPLDAO.updateAcctSeqTPLCascade(oldAcctseq);
		Map hmAcctSeqTPL = new HashMap();
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO", oldAcctseq);
		hmAcctSeqTPL.put(
				"gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO",
				arrDetail);
		return hmAcctSeqTPL;
	}

	private void checkCollision(AcctSeqTPLDTO newAcctseq) throws AppException {
		BctypeDTO bctype = bctypeDAO.findBcTypeDTO(newAcctseq
				.getBctype().getBctypeid());
		// A template with a from rule needs a voucher type whose controltag is not 0; otherwise
		// "30030" is thrown.
		if (newAcctseq.getFromruleid() > 0 && bctype.getControltag() == 0) {
			throw new AppException("30030");
		}
		List arrAcctSeq = findCollisionTpl(newAcctseq);
		if (arrAcctSeq == null || arrAcctSeq.isEmpty()) {
			return;
		}

		// The error code depends only on the to rule: "30032" when it is 0, "30033" otherwise.
		// Both branches agree, because findCollisionTpl already requires equal rule pairs.
		if (newAcctseq.getFromruleid() == 0) {
			if (newAcctseq.getToruleid() == 0) {
				throw new AppException("30032");
			}
			throw new AppException("30033");
		}

		if (newAcctseq.getToruleid() == 0) {
			throw new AppException("30032");
		}
		throw new AppException("30033");
	}

	// 重新加载级联对象
	private void reloadParameters(AcctSeqTPLDTO newAcctseq) throws AppException {
		// With no detail collection the method returns early, so the system type and account node
		// are not reloaded either.
		if (newAcctseq.getDetailcoll() == null) {
			return;
		}
		Iterator it = newAcctseq.getDetailcoll().iterator();
		while (it.hasNext()) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			// Each detail's account is replaced by the finance service's copy found by its ID.
			FmAccountDTO account = fmService.findFmAccountByID(detail
					.getAccount().getAcctid());
			detail.setAccount(account);
		}
		newAcctseq.setAccountsystemtype(fmService
				.findFmAccountSystemTypeByID(newAcctseq.getAccountsystemtype()
						.getAcctsystypeid()));
		// The node is re-read from the ACCOUNTNODE dictionary with a filter such as "itemid=17",
		// and the first result is used.
		List acctNodeList = dicService.findElementCodeByElement(
				"ACCOUNTNODE", EnumItemDTO.class,
				new StringBuffer("itemid=").append(
						newAcctseq.getAccountnode().getItemid()).toString());
		newAcctseq.setAccountnode((EnumItemDTO) acctNodeList.get(0));

	}

	/**
	 * 根据科目生成规则ID找到科目生成规则
	 * 
	 * @param id
	 *            科目生成规则ID
	 * @return 科目生成规则
	 * @throws AppException
	 *             DAO查询出现异常，转交
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLDTO(id);
	}

	private SerialRuleDTO setSerialRule(Integer serialruleid, int detailid,
			Collection hsSerialRuleItem) throws AppException {
		SerialRuleDTO serial = null;
		// With no rule ID, a new enabled rule is created when items exist, and null is returned
		// when there are none. With a rule ID, items cause the rule's stored items to be
		// rewritten; no items cause the rule to be unlinked and deleted.
		if (serialruleid == null) {
			if (hsSerialRuleItem == null || hsSerialRuleItem.isEmpty()) {
				return null;
			}
			serial = new SerialRuleDTO();
			serial.setVchtypeid(detailid);
			serial.setStatus(1);// 启用
			serial.setType(SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
			serial.addIDToItem(hsSerialRuleItem);
			serial = serialRuleBPO.createSerialRule(serial);
		} else {
			serial = serialRuleBPO.getSerialRule(serialruleid);
			StringBuffer sql = null;
			if (hsSerialRuleItem != null && !hsSerialRuleItem.isEmpty()) {
				sql = new StringBuffer(50);
				sql.append("delete from t_paserialruleitem b ");
				sql
						.append(new StringBuffer(" where b.serialruleid=")
								.append(serial.getSerialruleid()).toString());
				// The rule's old item rows are removed first, so the submitted items fully replace
				// them.
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(), null);
				Iterator ite = hsSerialRuleItem.iterator();
				while (ite.hasNext()) {
					SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
					// Resetting each item ID to 0 makes the update insert the items as new rows.
					item.setSerialruleitemid(0);
				}
				serial.getSerialitemlist().clear();
				serial.addIDToItem(hsSerialRuleItem);
				serial = serialRuleBPO.updateSerialRule(serial);

			} else {
				// Details that point to the rule are unlinked before the rule itself is deleted,
				// and null is returned so the caller clears its own rule ID.
				sql = new StringBuffer(50);
				sql.append("update t_bcacctseqtpldetail a  ");
				sql.append(" set a.serialruleid = null ");
				sql.append(new StringBuffer(" where a.serialruleid =").append(
						serial.getSerialruleid()).toString());
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(), null);
				serialRuleBPO.deleteSerialRule(serial);
				serial = null;
			}
		}
		return serial;

	}

	/**
	 * Collaborators are injected through these setters and none is checked for null, so every
	 * collaborator a call path uses must be set before that path runs.
	 */
	public void setTheIAcctSeqTPLDAO(IAcctSeqTPLDAO theIAcctSeqTPLDAO) {
		this.theIAcctSeqTPLDAO = theIAcctSeqTPLDAO;
	}

	/**
	 * 设置规则服务类方法
	 * @param ruleService
	 */
	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * 设置规则冲突检测类方法
	 * @param ruConflict
	 */
	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}

	/**
	 * 设置规则配置服务方法
	 * @param scopeCfg
	 */
	public void setScopeCfg(IScopeRuleCfgService scopeCfg) {
		this.scopeCfg = scopeCfg;
	}

	/**
	 * 设置财务管理接口服务方法
	 * @param fmService
	 */
	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	/**
	 * 设置数据字典接口服务方法
	 * @param dicService
	 */
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * 设置流水规则业务对像服务方法
	 * @param serialRuleBPO
	 */
	public void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO) {
		this.serialRuleBPO = serialRuleBPO;
	}

	/**
	 * 设置控制服务组件方法
	 * @param ctrlService
	 */
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	/**
	 * 设置 凭证类型数据访问对象 BctypeDAO接口方法
	 * 
	 * @param bctypeDAO
	 */
	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}

	/** 获得规则冲突检测类方法 */
	public IScopeRuleConflictTest getRuConflict() {
		return ruConflict;
	}

	public IScopeRuleCfgService getScopeCfg() {
		return scopeCfg;
	}

}
