/*
 * Matches each source object of a budget voucher against control records on the source account
 * that the accounting entry template names, and splits the object's amount across those records.
 * onAction resets the flags of the old and new vouchers with preSetting and, only when the new
 * voucher is modified, runs matchNewVoucher. matchNewVoucher resolves the source account once,
 * checks each source object and hands it to matchingFrom. matchingFrom builds a filter from the
 * common rule on that account, loads and sorts the candidate records, and draws their balances
 * down. The balances left after each draw go into a map that lives for one onAction call, so
 * objects matched later see what earlier objects used.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.bc.process.PlanMatchAbstract;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.MatchDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 来源单据匹配逻辑。此逻辑从来源科目账户选择来源单据。
 */
public class BdgSourceMatch4LinkBCType extends PlanMatchAbstract {

	private BctypeBO bctypeBO;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IComRuleService comService;
	private ICtrlService ctrlService;
	private BcServiceBO bcServiceBO;
	private RuleService ruleService;
	private IControlTypeDAO ctrlTypeDAO;

	/**
	 * Wraps the single voucher in a one-element list.
	 */
	protected List getObjectsALL(VoucherDTO newSpecVch) {

		List vous = new ArrayList();
		vous.add(newSpecVch);
		return vous;
	}

	/**
	 * 预先重置凭证的来源/目标标志及控制记录，并按明细是否有来源控制记录设置明细的标志。
	 */
	public VoucherDTO preSetting(VoucherDTO voucher) {
		List details = voucher.getDetails();

		// / 确保两个标志不为true。
		voucher.setFrom(false);
		voucher.setTo(false);

		voucher.setFromctrlid(0);
		voucher.setFromctrltype(0);
		voucher.setToctrlid(0);
		voucher.setToctrltype(0);

		// A detail that already carries a positive source control id is marked as source; every
		// other detail, including one with id 0, is marked as target.
		for (int i = 0; i < details.size(); i++) {
			VoucherDTO subVoucher = (VoucherDTO) details.get(i);
			if (subVoucher.getFromctrlid() > 0) {
				subVoucher.setFrom(true);
				subVoucher.setTo(false);
			} else {
				subVoucher.setFrom(false);
				subVoucher.setTo(true);
			}
		}

		return voucher;
	}

	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		if (newVoucher == null) {
			return null;
		}

		// Both vouchers are reset, but only the new one goes on to matching.
		preSetting(oldVoucher);
		preSetting(newVoucher);

		// 记录匹配过程中已经使用过的控制记录的额度。
		// 控制记录ID为key，value为剩余额度
		HashMap ctrlMap = new HashMap();

		// ctrlMap is created once here and shared by every source object of this voucher, so two
		// objects drawing on the same record cannot both spend its full balance. Keys are the
		// control id as a string.
		if (newVoucher.isModify()) {
			newVoucher = matchNewVoucher(newVoucher, ctrlMap);
		}

		ArrayList vlist = new ArrayList();
		BcVoucherDTO data = new BcVoucherDTO(newVoucher, 3);
		vlist.add(data);
		return vlist;
	}

	/**
	 * 预算匹配来源单据
	 */
	public VoucherDTO matchNewVoucher(VoucherDTO voucher, Map ctrlMap) throws AppException {

		List frmVous = voucher.findObjects(true);

		if (CollectionUtils.isNotEmpty(frmVous)) {
			FmAccountDTO srcAcct = null;
			for (Iterator it = frmVous.iterator(); it.hasNext(); ) {
				VoucherDTO vou = (VoucherDTO) it.next();

				// srcAcct is fed back in, so the template is looked up only for the first object
				// and its account is reused for all later objects.
				srcAcct = findSourceAccountByTPL(vou, srcAcct);
				// This check runs before the null test on srcAcct, so an object without a source
				// control id fails with "30020" even when no template was found.
				rejectIfFromSettingInvalid(vou);
				if (srcAcct == null) {
					throw new AppException("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。");
				}
				matchingFrom(vou, ctrlMap, srcAcct);
			}
		} else {
			// An empty source list is only logged, and the voucher is returned unchanged.
			ExpLog.log("非法参数。需要一个包括来源对象的VoucherDTO。", this);
		}
		return voucher;
	}

	/**
	 * 根据交易凭证,获取依据会计分录模板配置的来源科目.
	 */
	public FmAccountDTO findSourceAccountByTPL(VoucherDTO voucher, FmAccountDTO srcAcct) throws AppException {
		if (srcAcct != null) {
			return srcAcct;
		}
		// 从TPL中查询。
		AcctSeqTPLDTO tpl = acctSeqTPLBO.findAppropriateAcctSeqTPL(voucher, true, null);

		if (tpl == null) {
			ExpLog.log(voucher, this);
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。", this);
			return null;
		}
		CtrlAccountDTO tplSrcAccount = acctSeqTPLBO.getSrcAccount(tpl);
		return tplSrcAccount.getAccount();
	}

	public VoucherDTO matchingFrom(VoucherDTO voucher, Map ctrlMap, FmAccountDTO srcAcct) throws AppException {

		String flexFilter = null;
		List matchColl = null;
		String filterStr = null;
		PaginationDTO fPage = null;
		CtrlTypeDTO ctrltype = null;
		// The voucher's own source control record is copied into a BaseDTO whose account is
		// swapped for the source account, so the rule check below judges that record as if it sat
		// on the source account.
		CtrlRecordDTO ctrlRecord = ctrlService.getCtrlRecord(voucher.getFromctrlid(), voucher.getFromctrltype(), false);
		BaseDTO base = new BaseDTO();
		ctrlRecord.copyTo(base);
		base.setAccount(srcAcct.getAcctid());
		List comRules = ctrlRuleService.findComRuleByAcctID(srcAcct.getAcctid());
		AbstractRuleDTO matchRule2 = ruleService.isMatchingExObj(base, comRules);
		if (matchRule2 != null) {
			flexFilter = comService.getMatchCondiction(matchRule2.getComruleid(), base, "t_glbdgctrl");
			filterStr = flexFilter;
			matchColl = MatchDTO.toMatch(flexFilter, 1);
			ctrltype = ctrlService.getCtrlType(srcAcct.getAcctid());
		} else {
			VoucherDTO vtmp = new VoucherDTO();
			base.copyTo(vtmp);
			ExpLog.log(vtmp, this);
			ExpLog.log("找不到合适的会计分录模板，请检查交易令配置及交易凭证的信息项值。", this);
			ExpLog.requireRule(srcAcct);
		}
		// The query runs only when both a filter and a control type were found.
		if (matchColl != null && ctrltype != null) {
			fPage = new PaginationDTO();
			fPage.setAllflag(1);
			// Candidates are limited to the source account and the matching conditions from the
			// rule.
			fPage = bcServiceBO.findCtrlRecords(voucher.getBctypeid(), " ACCOUNT = " + srcAcct.getAcctid(), fPage, matchColl, null);
		}

		if (fPage != null && CollectionUtils.isNotEmpty(fPage.getResult())) {
			List result = fPage.getResult();

			SpComparator comparator = new SpComparator("curbal", 1);
			Collections.sort(result, comparator);

			ArrayList details = new ArrayList();
			BigDecimal zero = new BigDecimal("0");
			BigDecimal amtRemain = voucher.getAmt();
			int idx = 1;
			String billids = voucher.getBillids();
			// The loop stops as soon as the remaining amount is exactly zero or the records run
			// out.
			for (int i = 0; i < result.size() && amtRemain.compareTo(zero) != 0; i++) {

				CtrlRecordDTO ctrlRec = (CtrlRecordDTO) result.get(i);

				// / 从ctrlMap取得控制记录已使用后的剩余额度。
				BigDecimal ctrlCurbal = (BigDecimal) ctrlMap.get(ctrlRec.getCtrlid() + "");
				// A balance already drawn down earlier in this call takes precedence over the
				// stored curbal.
				if (ctrlCurbal == null) {
					ctrlCurbal = ctrlRec.getCurbal();
				}

				// /从小了选。
				BigDecimal thisAmt = null;
				// The last candidate absorbs whatever amount is left, even beyond its balance.
				// Example: amt 100 with sorted balances 30, 50, 10 gives draws of 30, 50 and then
				// 20 from the last record, which stores -10 in ctrlMap.
				if (i == (result.size() - 1)) {
					thisAmt = amtRemain;
				} else {
					// Records other than the last one that have no positive balance are skipped
					// and produce no detail.
					if (ctrlCurbal.compareTo(zero) <= 0) {
						continue;
					}
					thisAmt = (ctrlCurbal.compareTo(amtRemain) < 0) ? ctrlCurbal : amtRemain;

				}
				amtRemain = amtRemain.subtract(thisAmt);

				// Stores what remains of this record for the later objects of the same call.
				ctrlMap.put(ctrlRec.getCtrlid() + "", ctrlCurbal.subtract(thisAmt));

				VoucherDTO subVch = new VoucherDTO();
				ctrlRec.copyTo(subVch);
				subVch.setBctypeid(voucher.getBctypeid());
				subVch.setAmt(thisAmt);

				subVch.setFrom(true);
				subVch.setTo(false);
				subVch.setFromctrlid(ctrlRec.getCtrlid());
				subVch.setFromctrltype(ctrlRec.getCtrltypeid());
				subVch.setBillcode(ctrlRec.getBillcode());
				// idx advances only when a detail is added, so suffixes run _1, _2 and so on with
				// no gaps left by skipped records.
				subVch.setBillids(billids + "_" + (idx++));
				details.add(subVch);

			}

			// A single draw is folded back into the voucher itself. Zero draws, which happen when
			// amt is already zero, fall to the else branch and set an empty detail list.
			if (details.size() == 1) {
				VoucherDTO subv = (VoucherDTO) details.get(0);
				voucher.setFrom(subv.isFrom());
				voucher.setFromctrlid(subv.getFromctrlid());
				voucher.setFromctrltype(subv.getFromctrltype());
				voucher.setAmt(subv.getAmt());

				// / 单据号取自控制记录。
				voucher.setBillcode(subv.getBillcode());
			} else {
				// / 多条记录时作为明细挂到凭证上
				voucher.setDetails(details);
			}

		} else {
			// Reached when the query was skipped or returned nothing.
			ExpLog.log("找不到匹配的来源控制记录。过滤条件={0},srcAccount={1}", filterStr, srcAcct.getAcctid() + "", this);
			ExpLog.requireCtrlrecord(srcAcct, voucher, filterStr);
		}
		return voucher;
	}

	/**
	 * Rejects a source object whose source control id is not positive.
	 */
	private static void rejectIfFromSettingInvalid(VoucherDTO voucherDTO) throws AppException {
		if (voucherDTO.getFromctrlid() <= 0) {
			throw new AppException("30020");
		}
	}

	public BctypeBO getBctypeBO() {
		return bctypeBO;
	}

	public void setBctypeBO(BctypeBO bctypeBO) {
		this.bctypeBO = bctypeBO;
	}

	public AcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public IComRuleService getComService() {
		return comService;
	}

	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public RuleService getRuleService() {
		return ruleService;
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	public IControlTypeDAO getCtrlTypeDAO() {
		return ctrlTypeDAO;
	}

	public void setCtrlTypeDAO(IControlTypeDAO ctrlTypeDAO) {
		this.ctrlTypeDAO = ctrlTypeDAO;
	}
}
