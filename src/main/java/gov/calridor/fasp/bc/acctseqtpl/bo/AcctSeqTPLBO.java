/*
 * Manages accounting-entry templates (记账模板) for business-table types and picks the template and
 * account that fit a voucher. Reads go through the DAO, and each template detail is filled in with
 * its serial rule items. A voucher is matched in two stages: templates are filtered by enabled
 * flag, budget scheme and accounting node, then narrowed by scope rules on the source control
 * record and the target GL record. Create and update reload the scheme, node and detail accounts,
 * reject an enabled template that collides with another, persist it and keep serial rules in step.
 * The inner FindAccount classes reuse this template choice to pick one detail's account; all
 * collaborators come from setters and must be set before any call.
 */
package gov.calridor.fasp.bc.acctseqtpl.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dao.IAcctSeqTPLDAO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDetailDTO;
import gov.calridor.fasp.bc.acctseqtpl.dto.BCMultiStepDTO;
import gov.calridor.fasp.bc.bctype.dao.BctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;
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
 * <p>
 * Title: AcctSeqTPLBO
 * </p>
 * <p>
 * Description: 记账模板服务
 * </p>
 * 
 */

public class AcctSeqTPLBO implements IAcctSeqTPLBO {
	/**
	 * DAO for template and multi-step rows; every read and write here goes through it, including
	 * the raw SQL run by setSerialRule.
	 */
	public IAcctSeqTPLDAO theIAcctSeqTPLDAO;

	/**
	 * Evaluates scope rules by id against a control record or voucher; getTplByRule and isMatching
	 * depend on it.
	 */
	private IScopeRuleService ruleService;

	private IScopeRuleConflictTest ruConflict;

	private IScopeRuleCfgService scopeCfg;
	
	/**
	 * Source of account schemes, fund schemes and accounts, used for fund lookups and by
	 * reloadParameters.
	 */
	private IFinanceManagerService fmService;
	private IDictionaryService dicService;
	/**
	 * Creates, reads, updates and deletes the serial rules attached to template details.
	 */
	private IVchSerialRuleBPO serialRuleBPO;
	/**
	 * Resolves control records and the control account behind an account id; the FindAccount
	 * subclasses use it through the outer instance.
	 */
	private ICtrlService ctrlService;
	private BctypeDAO bctypeDAO;

	/**
	 * 按照会计业务模板标识查询记账模板
	 * 
	 * @param bctypeId
	 *            int 业务表类型标识
	 * @return List 记账模板
	 * @throws AppException
	 */
	public List findAcctSeqTPLs(int bctypeId) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
	}

	/**
	 * 根据业务表类型编号查询记账模板
	 * 
	 * @param bctypeId
	 *            int 业务表类型编号
	 * @return Map 记账模板及其明细
	 * @throws AppException
	 */
	public Map findAcctSeqTPLsByBcTypeId(int bctypeId) throws AppException {
		// Builds a two-entry map keyed by the DTO class names: the template list, and one flat
		// list of all details from every template. Returns null, not an empty map, when the type
		// has no templates.
		List arrAcctSeqTPL = theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeId);
		if (arrAcctSeqTPL == null || arrAcctSeqTPL.isEmpty()) {
			return null;
		}
		List arrAcctSeqTPLDetail = new ArrayList();
		Iterator ite = arrAcctSeqTPL.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDTO acctSeqTPL = (AcctSeqTPLDTO) ite.next();
			Set hsAcctSeqTPLDetail = acctSeqTPL.getDetailcoll();
			if (hsAcctSeqTPLDetail != null && !hsAcctSeqTPLDetail.isEmpty()) {
				Iterator it = hsAcctSeqTPLDetail.iterator();
				while (it.hasNext()) {
					AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it
							.next();
					Integer serialruleid=detail.getSerialruleid();
					// A detail without a serial rule gets an empty item set, so callers can
					// iterate its items without a null check.
					if (serialruleid==null){
						Set hsSerialRuleItem=new HashSet(1);
						detail.setSerialitems(hsSerialRuleItem);
					}else{
						SerialRuleDTO serial = serialRuleBPO.getSerialRule(serialruleid);
						// If the rule id no longer resolves, the detail keeps whatever items it
						// already had.
						if (serial!=null){							
							detail.setSerialitems(serial.getSerialitemlist());
						}
					}
				}
				arrAcctSeqTPLDetail.addAll(hsAcctSeqTPLDetail);
			} else {
				// Adding an empty list adds nothing, so templates without details add no entries
				// to the flat list.
				arrAcctSeqTPLDetail.addAll(new ArrayList(1));
			}
		}
		Map hmAcctSeqTPL = new HashMap();

		hmAcctSeqTPL.put(AcctSeqTPLDTO.class.getName(), arrAcctSeqTPL);
		hmAcctSeqTPL.put(AcctSeqTPLDetailDTO.class.getName(),
				arrAcctSeqTPLDetail);

		return hmAcctSeqTPL;
	}

	/**
	 * 按照会计业务类型查询对应的基金会计记账模板,控权科目在模板中挂上了基金
	 * 
	 * @param bctypeID
	 *            int 会计业务类型标识
	 * @return List 记账模板
	 * @throws AppException
	 */
	public List findFundAcctSeqTPLByBcTypeID(int bctypeID, EnumItemDTO acctNode)
			throws AppException {
		// Returns an empty list when the type has no templates, but null when there are no fund
		// schemes. acctNode is dereferenced only when templates exist.
		List result = new ArrayList();
		List allTPLs = this.theIAcctSeqTPLDAO.findAcctSeqTPLs(bctypeID);
		if (allTPLs != null && allTPLs.size() > 0) {
			// A template qualifies only if both its node code equals acctNode's code and its
			// scheme id is in this array.
			int[] fundIds = this.findFundAcctSystemTypeIds();// 获得基金方案的id
			if (fundIds == null)
				return null;

			String targetAcctNodeCode = acctNode.getCode();
			Iterator it = allTPLs.iterator();
			while (it.hasNext()) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();

				String sAcctNodeCode = tpl.getAccountnode().getCode();
				int iAcctSysTypeid = tpl.getAccountsystemtype().getAcctsystypeid();
				// 如果模板记账对象与目标记账对象一致而且记账方案是基金方案，则认为满足查询条件
				if (targetAcctNodeCode.equals(sAcctNodeCode)
						&& StringUtils.containValue(iAcctSysTypeid, fundIds)) {
						result.add(tpl);
				}
			}
		}
		return result;
	}

	/**
	 * 查询当前有效的基金方案的标识<br>
	 * 
	 * @return int[] 有效基金方案标识数组
	 * @throws AppException
	 */
	private int[] findFundAcctSystemTypeIds() throws AppException {
		List fundList = this.fmService.findFundAcctSystemType();
		if (fundList != null && fundList.size() > 0) {
			// The array is as long as the fund list. Stopped schemes keep the default 0 in their
			// slot instead of being removed.
			int[] fundIds = new int[fundList.size()];
			for (int i = 0; i < fundList.size(); i++) {
				FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) fundList
						.get(i);
				if (acctSysType.getStartflag() != FmAccountSystemTypeDTO.STOP_FLAG)
					fundIds[i] = acctSysType.getAcctsystypeid();
			}
			return fundIds;
		}
		return null;
	}

	/**
	 * 在记账模板规则定义运行时环境下，根据会计业务类型查找出合适的本次任务需要的记账方案
	 * 
	 * @param voucherDTO
	 *            VoucherDTO 当前交易凭证对象
	 * @param isBdgAcct
	 *            boolean 预算凭证,交易凭证对象中不能同时包括预算和业务当一的记账对象
	 * @param ctrlMap
	 *            Map
	 * @return AcctSeqTPLDTO 适配的记账模板
	 * @throws AppException
	 */
	public AcctSeqTPLDTO findAppropriateAcctSeqTPL(VoucherDTO voucherDTO,
			boolean isBdgAcct, Map ctrlMap) throws AppException {

		// Each template is first filtered on its own: it must be enabled (isused 1), and for a
		// budget voucher its scheme must be a budget scheme. It is then matched by budget node or,
		// for a non-budget voucher, by scheme and node of the voucher's first target object. The
		// two match tests are mutually exclusive through isBdgAcct, so a template is added at most
		// once.
		List allTpls = findAcctSeqTPLs(voucherDTO.getBctypeid());

		if (CollectionUtils.isEmpty(allTpls)) {
			return null;
		}
		List matchTpls = new ArrayList();

		for (int i = 0; i < allTpls.size(); i++) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) allTpls.get(i);
			if (tplIsNotUsed(tpl) || bdgAcctSysTypeNotMacth(isBdgAcct, tpl)) {
				continue;
			}
			if (bdgAcctNodeIsMacth(isBdgAcct, voucherDTO, tpl)) {
				matchTpls.add(tpl);
			}
			if (fundIsMatch(voucherDTO, isBdgAcct, tpl)) {
				matchTpls.add(tpl);
			}

		}

		if (matchTpls.size() == 0) {
			return null;
		}
		// 只匹配到一个模板且该模板未配置规则时，直接返回该模板
		if (matchTpls.size()==1 ) {
			AcctSeqTPLDTO acctSeqTPLDTO = (AcctSeqTPLDTO) matchTpls.get(0);
			if (acctSeqTPLDTO.getFromruleid() == 0
					&& acctSeqTPLDTO.getToruleid() == 0) {
				return acctSeqTPLDTO;
			}

		}
		
		
		// getTplByRule either returns a template or throws, so tpl is non-null when it is logged.
		AcctSeqTPLDTO tpl = getTplByRule(matchTpls, voucherDTO, ctrlMap);
		DTOLogger.log(
				"BC",
				"多会计分录模板匹配，匹配的模板："
						+ new StringBuffer().append("[tplCode=").append(
								tpl.getCode()).append(",bctypeid/code=").append(
								tpl.getBctype().getBctypeid()).append("/")
								.append(tpl.getBctype().getCode()).append("]"),
				this);

		return tpl;
	}

	/**
	 * 根据记账模板，得到适配的记账对象
	 * 
	 * @param voucher
	 *            VoucherDTO 凭证对象
	 * @return FmAccountDTO 适配的记账对象
	 * @throws AppException
	 */
	public FmAccountDTO findTargetAccountByTPL(VoucherDTO voucher)
			throws AppException {
		// Each find method picks the matching side by choosing a FindAccount subclass; the
		// template search always runs in budget mode with no control-record cache.
		AcctSeqTPLBO.FindAccount fAccount = new AcctSeqTPLBO.FindTargetAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	/**
	 * 根据记账模板，得到适配的记账对象
	 * 
	 * @param voucher
	 *            VoucherDTO 凭证对象
	 * @return FmAccountDTO 适配的记账对象
	 * @throws AppException
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher)
			throws AppException {
		// Only the source lookup requires the voucher's accounting node to be set beforehand.
		if (voucher.getAccountnode() == null) {
			throw new AppException("0",
					"交易凭证对象中必须设置好记账类型参数: 请使用 setAccountnode 方法赋值！");
		}
		AcctSeqTPLBO.FindAccount fAccount = new AcctSeqTPLBO.FindSourceAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	/**
	 * 根据记账模板，得到适配的记账对象
	 * 
	 * @param voucher
	 *            VoucherDTO 凭证对象
	 * @return FmAccountDTO 适配的记账对象
	 * @throws AppException
	 */
	public FmAccountDTO findRefAccountByTPL(VoucherDTO voucher)
			throws AppException {
		AcctSeqTPLBO.FindAccount fAccount = new AcctSeqTPLBO.FindRefAccount();
		return fAccount.findAccountByTPL(voucher);
	}

	/**
	 * @param voucherDTO
	 * @param isBdgAcct
	 * @param tpl
	 * @return 业务和基金都符合会计分录定义的要求
	 */
	private static boolean fundIsMatch(VoucherDTO voucherDTO,
			boolean isBdgAcct, AcctSeqTPLDTO tpl) {
		// Budget vouchers are matched only by bdgAcctNodeIsMacth, so this test applies only to
		// non-budget vouchers.
		if (isBdgAcct) {
			return false; // 预算凭证不按基金匹配
		}

		// Compares against the scheme of the voucher's first target object
		// (findFirstObject(false)), while the node comes from the voucher itself.
		int vchAcctSysType = voucherDTO.findFirstObject(false).getAcctsystype();
		int tplAcctSysType = tpl.getAccountsystemtype().getAcctsystypeid();

		String vchAcctNode = voucherDTO.getAccountnode().getCode();
		String tplAcctNode = tpl.getAccountnode().getCode();

		return tplAcctSysType == vchAcctSysType
				&& tplAcctNode.equals(vchAcctNode);
	}

	/**
	 * @param isBdgAcct
	 * @param voucherDTO
	 * @param tpl
	 * @return 预算的记账类型符合会计分录定义的要求
	 */
	private static boolean bdgAcctNodeIsMacth(boolean isBdgAcct,
			VoucherDTO voucherDTO, AcctSeqTPLDTO tpl) {
		int vchAcctNode = voucherDTO.findGLBdgAcctNode();
		// The template's node code must be numeric, since it is compared as an int with the
		// voucher's GL budget node.
		int tplAcctNode = Integer.parseInt(tpl.getAccountnode().getCode());
		return isBdgAcct && vchAcctNode == tplAcctNode;
	}

	/**
	 * @param isBdgAcct
	 * @param tpl
	 * @return 预算的方案不符合会计分录定义的要求
	 */
	private static boolean bdgAcctSysTypeNotMacth(boolean isBdgAcct,
			AcctSeqTPLDTO tpl) {
		// For non-budget vouchers this always returns false, so any scheme passes this filter.
		return isBdgAcct && tpl.getAccountsystemtype().getIsbudget() != FmAccountSystemTypeDTO.ISBUDGET_YES;
	}

	/**
	 * @param tpl
	 * @return 会计分录定义没有被启用
	 */
	private static boolean tplIsNotUsed(AcctSeqTPLDTO tpl) {
		// Only isused == 1 counts as enabled; any other value excludes the template.
		return tpl.getIsused() != 1;
	}

	/**
	 * 根据关系网规则 选择模题
	 * 
	 * @param matchTpls
	 *            List 会计分录(可能是多会计分录)
	 * @param voucherDTO
	 *            VoucherDTO
	 * @param ctrlMap
	 *            Map
	 * @throws AppException
	 * @return AcctSeqTPLDTO
	 */
	private AcctSeqTPLDTO getTplByRule(List matchTpls, VoucherDTO voucherDTO,
			Map ctrlMap) throws AppException {
		// Two stages. Stage one keeps templates whose fromruleid matches the source control
		// record, or, if none match, those with no fromruleid. Stage two returns the first kept
		// template whose toruleid matches the target voucher. Example: A(from 5, to 7) and B(0,
		// 0); rule 5 matches, rule 7 fails; stage two keeps only A and finds no default, so the
		// fallback loop returns B.
		VoucherDTO toVoucher = voucherDTO.findFirstObject(false);
		VoucherDTO fromVoucher = voucherDTO.findFirstObject(true);

		AcctSeqTPLDTO defaultTpl = null;
		List tplsFromWithoutRule = new ArrayList();// 没有指定 fromruleid
		// 的会计分录模板

		List tplsFromMatchRule = new ArrayList();// 规则和 fromctrlrecord
		// 匹配的会计分录模板
		List matchedRuleids = new ArrayList();

		for (Iterator it = matchTpls.iterator(); it.hasNext();) {
			AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
			if (tpl.getFromruleid() > 0) {
				// The control record is fetched once per rule-bearing template; without a control
				// id on the source voucher it is null and the template is dropped.
				CtrlRecordDTO fromCtrlRecord = this.getFromCtrlByCache(ctrlMap,
						fromVoucher);
				if (fromCtrlRecord != null) {
					boolean  isMatching=isMatching(matchedRuleids, tpl, fromCtrlRecord);
					if (isMatching){
						tplsFromMatchRule.add(tpl);
					}
				}
			} else {
				tplsFromWithoutRule.add(tpl);
			}
		}

		if (tplsFromMatchRule.isEmpty()) {
			// Templates with a fromruleid take priority: the rule-less ones are used only when no
			// rule-bearing template matched.
			tplsFromMatchRule = tplsFromWithoutRule;
		}
		if (tplsFromMatchRule.size() > 0) {
			matchedRuleids = new ArrayList();
			for (Iterator it = tplsFromMatchRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
				if (tpl.getToruleid() > 0) {
					String tableCode = "T_GLRECORD";
					if (toVoucher != null && ruleService.isMatchingEx(tpl.getToruleid(),
							toVoucher, tableCode)) {
						return tpl;
					}
				} else {
					// When several kept templates have no toruleid, the last one in iteration
					// order becomes the default.
					defaultTpl = tpl;
				}
			}
		}
		// 如果没有一个模板同时满足两个rule，但是模板本身没有指定torule，那么将这样的模板定位为默认模板。
		// 例如，会计分录是A-->B，A指向了指定的ctrlrecord，进而拥有制定的rule；B指向了指定的glrecord，
		// 进而拥有指定的rule。如果没有一个模板的A与B同时满足自己rule，但是有一个模板的rule为空，那么这
		// 个模板成为匹配的模板。顾有了此处的逻辑
		if (defaultTpl == null) {
			// Fallback for rule-less-from templates that were not considered in stage two, because
			// some rule-bearing template had passed stage one.
			for (Iterator it = tplsFromWithoutRule.iterator(); it.hasNext();) {
				AcctSeqTPLDTO tpl = (AcctSeqTPLDTO) it.next();
				if (tpl.getToruleid() == 0) {
					return tpl;
				}
			}
			DTOLogger.log(toVoucher, AcctSeqTPLBO.class);
			DTOLogger.log(fromVoucher, AcctSeqTPLBO.class);
			// Both vouchers are logged before throwing, so a failed match can be traced.
			throw new AppException("30016");
		} else {
			return defaultTpl;
		}

	}

	/**
	 * matchedRuleids caches rule ids that already passed, so each passing rule is evaluated once
	 * per call. Failing ids are not cached and are evaluated again for every template that uses
	 * them.
	 */
	private boolean isMatching(List matchedRuleids, AcctSeqTPLDTO tpl,
			CtrlRecordDTO fromCtrlRecord) throws AppException {
		Integer iRuleid = new Integer(tpl.getFromruleid());
		boolean isMatching=true;
		if (!matchedRuleids.contains(iRuleid)) {
			boolean matchingEx=ruleService.isMatchingEx(tpl.getFromruleid(),
					fromCtrlRecord, "T_GLRECORD");
			if (matchingEx) {
				matchedRuleids.add(iRuleid);
			}else{
				isMatching=false;
			}
		}
		return isMatching;
	}

	/**
	 * Needs both a positive control type and a positive control id, else returns null. With a map,
	 * the lookup is by Integer control id and a miss returns null without calling the service;
	 * only a null map triggers a service call.
	 */
	private CtrlRecordDTO getFromCtrlByCache(Map ctrlMap,
			VoucherDTO fromVoucher) throws AppException {
		CtrlRecordDTO fromCtrlRecord = null;
		int fromctrltype = (fromVoucher == null) ? 0 : fromVoucher
				.getFromctrltype();
		int fromctrlid = (fromVoucher == null) ? 0 : fromVoucher
				.getFromctrlid();
		if (fromctrltype > 0 && fromctrlid > 0) {
			// from ctrlrecord 从cache取
			if (ctrlMap != null) {
				fromCtrlRecord = (CtrlRecordDTO) ctrlMap.get(new Integer(
						fromctrlid));
			} else {
				fromCtrlRecord = ctrlService.getCtrlRecord(fromctrlid,
						fromctrltype, true);
			}
		}
		return fromCtrlRecord;
	}

	/**
	 * 删除会计分录模板
	 * 
	 * @param acctseq
	 *            AcctSeqTPLDTO 会计分录模板
	 * @throws AppException
	 */
	public void deleteAcctSeqTPLs(AcctSeqTPLDTO acctseq) throws AppException {

		// Template and details are removed first; afterwards the serial rules owned by the
		// template id with type TYPE_BC_ACCTSEQTPL are deleted one by one.
		theIAcctSeqTPLDAO.deleteAcctSeqTPLsCascade(acctseq);
		
		List arrSerialRule = serialRuleBPO.findSerialRule(acctseq.getAcctseqtplid(), SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
		if (arrSerialRule==null || arrSerialRule.isEmpty()){
			return;
		}
		
		Iterator ite = arrSerialRule.iterator();
		while (ite.hasNext()) {
			SerialRuleDTO serial = (SerialRuleDTO) ite.next();
			serialRuleBPO.deleteSerialRule(serial);
		}
		
		
	}

	/**
	 * 添加会计分录模板
	 * 
	 * @param newAcctseq
	 *            AcctSeqTPLDTO 会计分录模板
	 * @param acctseqTPLDetials
	 *            List 会计分录模板明细
	 * @param datasourcetypeid
	 *            int
	 * @throws AppException
	 */
	public Map createAcctSeqTPLCascade(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		Map hmAcctSeqTPL = new HashMap();
		// Order matters: details are attached before reloadParameters so their accounts get
		// reloaded, and the collision check runs only for enabled templates and before anything is
		// persisted.
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		// 为acctnode和acctsystype赋予值
		this.reloadParameters(newAcctseq);
		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}
		newAcctseq = theIAcctSeqTPLDAO.createAcctSeqTPLCascade(newAcctseq);
		
		
		boolean isContainSerial=false;
		
		// 保存明细项的序列号规则
		List arrAcctSeqTPL = new ArrayList();
		// Serial rules are saved after the create because they are keyed by the generated template
		// id.
		Set hsDetail = newAcctseq.getDetailcoll();
		Iterator ite = hsDetail.iterator();
		while (ite.hasNext()) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
			Set hsSerialRuleItem = detail.getSerialitems();
			if (hsSerialRuleItem != null && !hsSerialRuleItem.isEmpty()) {
				isContainSerial=true;
				// The template id is passed as the detailid argument, which setSerialRule stores
				// as the rule's vchtypeid.
				SerialRuleDTO serial = setSerialRule(detail.getSerialruleid(),
						detail.getAcctseqtpl().getAcctseqtplid(),
						detail.getSerialitems());
				if (serial==null){
					detail.setSerialruleid(null);								
				}else{
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
				}
			}
			arrAcctSeqTPL.add(detail);
		}
		// A second DAO update runs only if at least one detail received a serial rule id.
		if(isContainSerial){
			newAcctseq =  theIAcctSeqTPLDAO.updateAcctSeqTPL(newAcctseq);
		}
		hmAcctSeqTPL.put(AcctSeqTPLDTO.class.getName(), newAcctseq);
		hmAcctSeqTPL.put(AcctSeqTPLDetailDTO.class.getName(), arrAcctSeqTPL);
		return hmAcctSeqTPL;
	}

	/**
	 * 获得在同一会计方案和会计类型下冲突的会计分录模板集
	 * 
	 * @param newAcctseq
	 * @return
	 * @throws AppException
	 */
	private List findCollisionTpl(AcctSeqTPLDTO newAcctseq) throws AppException {

		// A collision is another enabled template of the same business type with the same scheme
		// id, node itemid, fromruleid and toruleid. Example: an existing template 3 with scheme 1,
		// node 2 and rules 0/0 collides with a new template carrying the same values; the template
		// itself is skipped by id.
		List arrAcctSeq = this.theIAcctSeqTPLDAO.findAcctSeqTPLs(newAcctseq.getBctype().getBctypeid());
		List tpls = new ArrayList();
		for (Iterator it = arrAcctSeq.iterator(); it.hasNext();) {
			AcctSeqTPLDTO acctTpl = (AcctSeqTPLDTO) it.next();
			// 模板没有用
			if (acctTpl.getIsused() == 0) {
				continue;
			}
			// 会计方案不同，肯定不冲突啦
			if (acctTpl.getAccountsystemtype().getAcctsystypeid() != newAcctseq.getAccountsystemtype().getAcctsystypeid()) {
				continue;
			}
			// 算账的类型不同，肯定不冲突啦
			if (acctTpl.getAccountnode().getItemid()!= newAcctseq.getAccountnode().getItemid()) {
				continue;
			}
			// 考查两层指定的规则是否是相同的模板
			if (acctTpl.getFromruleid() != newAcctseq.getFromruleid()
					|| acctTpl.getToruleid() != newAcctseq.getToruleid())
				continue;
			// 如果是模板自己就不按冲突看待
			if (acctTpl.getAcctseqtplid() == newAcctseq.getAcctseqtplid())
				continue;

			tpls.add(acctTpl);
		}
		return tpls;
	}

	/**
	 * 修改会计分录模板
	 * 
	 * @param newAcctseq
	 *            AcctSeqTPLDTO 会计分录模板
	 * @param acctseqTPLDetials
	 *            List 会计分录模板明细
	 * @param datasourcetypeid
	 *            int
	 * @throws AppException
	 */
	public Map updateAcctRecCascadeObject(AcctSeqTPLDTO newAcctseq,
			List acctseqTPLDetials, int datasourcetypeid) throws AppException {
		// Unlike create, serial rules here are synchronised before reloadParameters and the
		// collision check run.
		newAcctseq.setDetailcoll(acctseqTPLDetials);
		
		List arrDetail = new ArrayList();
		if (acctseqTPLDetials!=null && !acctseqTPLDetials.isEmpty()){
			
			Iterator ite = acctseqTPLDetials.iterator();
			while (ite.hasNext()) {
				AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) ite.next();
				Set hsSerialItem=detail.getSerialitems();
				// Assumes detail.getAcctseqtpl() is set on each incoming detail.
				SerialRuleDTO serial =	setSerialRule(detail.getSerialruleid(),detail.getAcctseqtpl().getAcctseqtplid(),hsSerialItem);
				if (serial==null){
					detail.setSerialruleid(null);
				}else{
					detail.setSerialruleid(new Integer(serial.getSerialruleid()));
					// The incoming item set is cleared and then replaced by the stored rule's item
					// list, so the detail carries persisted items.
					hsSerialItem.clear();
					hsSerialItem=serial.getSerialitemlist();
				}
				detail.setSerialitems(hsSerialItem);
				arrDetail.add(detail);
			}
		}
		

		// 设置基础数据
		this.reloadParameters(newAcctseq);

		// Values from the incoming object are copied onto the stored instance, and that stored
		// instance is what gets persisted and returned.
		AcctSeqTPLDTO oldAcctseq = theIAcctSeqTPLDAO.findAcctSeqTPLDTO(newAcctseq.getAcctseqtplid());

		if (newAcctseq.getIsused() == 1) {
			checkCollision(newAcctseq);
		}

		newAcctseq.copyTo(oldAcctseq);
		oldAcctseq = theIAcctSeqTPLDAO.updateAcctSeqTPLCascade(oldAcctseq);

		Map hmAcctSeqTPL = new HashMap();
		hmAcctSeqTPL.put(AcctSeqTPLDTO.class.getName(), oldAcctseq);
		hmAcctSeqTPL.put(AcctSeqTPLDetailDTO.class.getName(), arrDetail);

		return hmAcctSeqTPL;
	}

	/**
	 * A template with a fromruleid is allowed only when its business type's control tag is
	 * non-zero (else code 30030). On a collision the code depends only on toruleid: 30032 when it
	 * is 0, 30033 otherwise.
	 */
	private void checkCollision(AcctSeqTPLDTO newAcctseq) throws AppException {
		BctypeDTO bctype = bctypeDAO.findBcTypeDTO(newAcctseq.getBctype()
				.getBctypeid());
		if (newAcctseq.getFromruleid() > 0 && bctype.getControltag() == 0) {
			throw new AppException("30030");
		}

		List arrAcctSeq = this.findCollisionTpl(newAcctseq);
		if (null != arrAcctSeq && !arrAcctSeq.isEmpty()) {
			if (newAcctseq.getFromruleid() == 0) {
				if (newAcctseq.getToruleid() == 0) {
					throw new AppException("30032");
				} else {
					throw new AppException("30033");
				}
			} else {
				if (newAcctseq.getToruleid() == 0) {
					throw new AppException("30032");
				} else {
					throw new AppException("30033");
				}
			}
		}
	}

	/**
	 * 重新load 会计方案，类型，会计要素
	 * 
	 * @param newAcctseq
	 * @throws AppException
	 */
	private void reloadParameters(AcctSeqTPLDTO newAcctseq) throws AppException {
		// Scheme and node are checked even when there are no details. With a null detail
		// collection the method returns early, so scheme and node are not reloaded in that case.
		if (newAcctseq.getAccountsystemtype() == null || newAcctseq.getAccountnode() == null) {
			throw new AppException("0", "会计分录模板必须指定会计方案和记账节点");
		}
		if (null==newAcctseq.getDetailcoll()){
			return ;
		}
		for (Iterator it = newAcctseq.getDetailcoll().iterator(); it.hasNext();) {
			AcctSeqTPLDetailDTO detail = (AcctSeqTPLDetailDTO) it.next();
			// Each detail's account is replaced by the full account record looked up by its id.
			FmAccountDTO account = this.fmService.findFmAccountByID(detail
					.getAccount().getAcctid());
			detail.setAccount(account);
		}
		newAcctseq.setAccountsystemtype(this.fmService.findFmAccountSystemTypeByID(newAcctseq.getAccountsystemtype().getAcctsystypeid()));
		List acctNodeList = dicService.findElementCodeByElement("ACCOUNTNODE",
				EnumItemDTO.class, "itemid="
						+ newAcctseq.getAccountnode().getItemid());
		// Takes the first dictionary entry for the node itemid; an empty result makes get(0)
		// throw.
		newAcctseq.setAccountnode((EnumItemDTO) acctNodeList.get(0));
	}

	/**
	 * 根据会计分录模板标识查询会计分录模板
	 * 
	 * @param id
	 *            int 会计分录模板标识
	 * @return AcctSeqTPLDTO 会计分录模板DTO对象
	 * @throws AppException
	 */
	public AcctSeqTPLDTO findAcctSeqTPLDTO(int id) throws AppException {
		return theIAcctSeqTPLDAO.findAcctSeqTPLDTO(id);
	}
	
	/**
	 * 更新/创建/删除明细项下的序列号
	 * @param serialruleid 原有的序列号id
	 * @param detailid 模板明细项id
	 * @param hsSerialRuleItem 从平台过来的序列号
	 * @return newSerial 更新过之后的序列号
	 */
	private SerialRuleDTO setSerialRule(Integer serialruleid,
			int detailid, Collection hsSerialRuleItem) throws AppException{
		// Four cases. No rule id and no items returns null. No rule id with items creates a
		// started rule. A rule id with items replaces all of its items. A rule id without items
		// detaches and deletes the rule, then returns null.
		SerialRuleDTO serial = null;
		if (serialruleid ==null){
			if (hsSerialRuleItem==null || hsSerialRuleItem.isEmpty()){
				return null;
			}
			serial=new SerialRuleDTO();
			serial.setVchtypeid(detailid);
			serial.setStatus(SerialRuleDTO.STATUS_START);
			serial.setType(SerialRuleDTO.TYPE_BC_ACCTSEQTPL);
			serial.addIDToItem(hsSerialRuleItem);
			serial = serialRuleBPO.createSerialRule(serial);						
		}else{
			StringBuffer sql = null;
			
			serial = serialRuleBPO.getSerialRule(serialruleid);
			if (hsSerialRuleItem!=null && !hsSerialRuleItem.isEmpty()){
				//删除原有item下的序列号
				sql =new StringBuffer(50);
				sql.append("delete from t_paserialruleitem b ");
				sql.append(" where b.serialruleid="+serial.getSerialruleid());	
				// Old items are removed with SQL and the incoming items get id 0, so
				// updateSerialRule stores them as new rows.
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(),null);
				Iterator ite=hsSerialRuleItem.iterator();
				while (ite.hasNext()){
					SerialRuleItemDTO item=(SerialRuleItemDTO) ite.next();
					item.setSerialruleitemid(0);
				}
				serial.getSerialitemlist().clear();
				serial.addIDToItem(hsSerialRuleItem);
				serial = serialRuleBPO.updateSerialRule(serial);
			}else{
				//hsSerialRuleItem为空表明本次修改去掉了序列号
				//将明细项的serialruleid字段设置为null
				//删除原有的序列号
				sql =new StringBuffer(50);
				sql.append("update t_bcacctseqtpldetail a  ");
				sql.append(" set a.serialruleid = null ");	
				sql.append(" where a.serialruleid ="+ serial.getSerialruleid());	
				// Detail rows pointing at the rule are set to null before the rule is deleted.
				theIAcctSeqTPLDAO.executeUpdate(sql.toString(),null);
				serialRuleBPO.deleteSerialRule(serial);
				serial=null;
			}			
		}
		return serial;
	}
	/**
	 * 得到源记账对象
	 * 
	 * @param tpl
	 *            AcctSeqTPLDTO
	 * @throws AppException
	 * @return CtrlAccountDTO
	 */
	public CtrlAccountDTO getSrcAccount(AcctSeqTPLDTO tpl)
			throws AppException {
		// Throws 30018 when there are no details. Otherwise it walks the groups in order and
		// returns the first source-side detail whose account has a control account, or null when
		// there is none.
		Set detailcoll = tpl.getDetailcoll();
		if (detailcoll == null || detailcoll.isEmpty()) {
			throw new AppException("30018");
		}

		List groupList = tpl.grouping();
		for (int i = 0; i < groupList.size(); i++) {
			List tplDetailList = (List) groupList.get(i);
			for (int j = 0; j < tplDetailList.size(); j++) {
				AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) tplDetailList
						.get(j);
				if (tplDetail.isFrom()) {
					CtrlAccountDTO ctrlAcct = ctrlService.findCtrlAccountByAcctid(tplDetail.getAccount().getAcctid());
					if (null != ctrlAcct) {
						return ctrlAcct;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查找下一个业务类型编号
	 * 
	 * @param voucher
	 *            VoucherDTO
	 * @throws AppException
	 * @return int
	 */
	public int findNextBcTypeId(VoucherDTO voucher) throws AppException {

		// Returns 0 when no multi-step rows exist or none applies. The template search runs once
		// for each row whose bctypeid equals the voucher's, in budget mode with no cache.
		List arrMultiStep = theIAcctSeqTPLDAO.findMultiStep();
		if (null == arrMultiStep || arrMultiStep.isEmpty()) {
			return 0;
		}

		for (int i = 0; i < arrMultiStep.size(); i++) {
			BCMultiStepDTO multiStep = (BCMultiStepDTO) arrMultiStep.get(i);
			if (multiStep.getBctypeid()== voucher.getBctypeid()) {
				AcctSeqTPLDTO tpl = this.findAppropriateAcctSeqTPL(voucher,
						true, null);
				// A step applies only when the chosen template is exactly the step's templateid.
				if (tpl != null && tpl.getAcctseqtplid() == multiStep.getTemplateid()) {
					return multiStep.getNextbctypeid(); 
				}
			}
		}
		return 0;
	}

	
	public void setTheIAcctSeqTPLDAO(IAcctSeqTPLDAO theIAcctSeqTPLDAO) {
		this.theIAcctSeqTPLDAO = theIAcctSeqTPLDAO;
	}

	public void setRuleService(IScopeRuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}

	public void setScopeCfg(IScopeRuleCfgService scopeCfg) {
		this.scopeCfg = scopeCfg;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	
	public void setSerialRuleBPO(IVchSerialRuleBPO serialRuleBPO) {
		this.serialRuleBPO = serialRuleBPO;
	}
	
	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setBctypeDAO(BctypeDAO bctypeDAO) {
		this.bctypeDAO = bctypeDAO;
	}
	
	public IScopeRuleConflictTest getRuConflict() {
		return ruConflict;
	}

	public IScopeRuleCfgService getScopeCfg() {
		return scopeCfg;
	}

	public abstract class FindAccount {

		public FmAccountDTO findAccountByTPL(VoucherDTO voucher)
				throws AppException {
			// The loop does not stop at a hit, so the last matching detail's account is returned;
			// null if no template or no detail matches.
			AcctSeqTPLDTO tpl = AcctSeqTPLBO.this.findAppropriateAcctSeqTPL(voucher,
					true, null);
			if (tpl == null) {
				return null;
			} else {
				FmAccountDTO account = null;

				for (Iterator it = tpl.getDetailcoll().iterator(); it.hasNext();) {
					AcctSeqTPLDetailDTO tplDetail = (AcctSeqTPLDetailDTO) it
							.next();
					if (isMatching(tplDetail, voucher)) {
						account = tplDetail.getAccount();
					}
				}
				return account;
			}
		}

		public abstract boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher);
	}

	public class FindTargetAccount extends FindAccount {
		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;
			// Target side: a detail marked as to whose account has a control account.
			if (tplDetail.isTo()) {
				CtrlAccountDTO ctrlAccount = AcctSeqTPLBO.this.ctrlService
						.findCtrlAccountByAcctid(tplDetail.getAccount().getAcctid());

				if (null != ctrlAccount) {
					isMatching = true;
				}
			}
			return isMatching;
		}
	}

	public class FindSourceAccount extends FindAccount {
		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;
			// Source side: a detail marked as from whose account has a control account.
			if (tplDetail.isFrom()) {
				CtrlAccountDTO ctrlAccount = AcctSeqTPLBO.this.ctrlService
						.findCtrlAccountByAcctid(tplDetail.getAccount().getAcctid());

				if (null != ctrlAccount) {
					isMatching = true;
				}
			}
			return isMatching;
		}
	}

	public class FindRefAccount extends FindAccount {
		public boolean isMatching(AcctSeqTPLDetailDTO tplDetail,
				VoucherDTO voucher) {
			boolean isMatching = false;
			// Finds the group of the first detail whose account equals the voucher's account, then
			// matches the other accounts in that group. Example: details 101 and 202 in group 2
			// with voucher account 101 gives 202. If no detail holds that account, groupNum stays
			// 0 and details in group 0 match.
			Set tpls = tplDetail.getAcctseqtpl().getDetailcoll();
			int groupNum = 0;
			for (Iterator it = tpls.iterator(); it.hasNext();) {
				AcctSeqTPLDetailDTO tmptpl = (AcctSeqTPLDetailDTO) it.next();
				if (tmptpl.getAccount().getAcctid()== voucher.getAccount()) {
					groupNum = tmptpl.getGroupno();
					break;
				}
			}
			if (tplDetail.getGroupno() == groupNum
					&& tplDetail.getAccount().getAcctid() != voucher
							.getAccount()) {
				isMatching = true;
			}
			return isMatching;
		}
	}

}
