/*
 * When a control record is audited, finds the general-ledger records that the source-account
 * configuration links to it and marks their source bills through the plan service. onAudit reads
 * the control record, loads every source-account configuration for its account, and turns each one
 * into an SQL condition on target account, reference account and an optional rule-derived filter.
 * The conditions are ORed, limited to vouchers whose status is 0, and run against current records
 * of the budget account system type. Each hit becomes a VoucherDTO carrying only bill ids and
 * voucher type for updateSourceTag.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcPlan;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dao.RuleService;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GLOpenPlanBO {

	IGLSourceAccountDAO srcAcctDAO;

	IGLVoucherDAO glvoucherDAO;

	IFinanceManagerService fmService;

	ICtrlService ctrlService;

	private ICtrlRuleCfgService ctrlRuleService;

	private RuleService ruleService;

	private IComRuleService comService;

	IBcPlan bcPlan;

	/**
	 * The record query in onAudit always targets the budget account system type.
	 */
	private FmAccountSystemTypeDTO getAcctSysType() {
		return this.fmService.findBudgetAcctSystemType();
	}

	public void onAudit(int ctrlid, int ctrltypeid) throws AppException {

		// 查找源ctrl信息
		CtrlRecordDTO ctrlRec = this.ctrlService.getCtrlRecord(ctrlid, ctrltypeid, false);

		// 先找到全部相同源科目配置,在找调整数据支持按单据处理
		List srcAcctList = srcAcctDAO.findBySrcAcct(ctrlRec.getAccount());

		List glrecList = null;
		if (CollectionUtils.isNotEmpty(srcAcctList)) {
			// One slot per configuration; i fills them in list order, so every entry is set before
			// the join.
			String sqls[] = new String[srcAcctList.size()];
			int i = 0;

			for (Iterator it = srcAcctList.iterator(); it.hasNext();) {
				GLSourceAccountDTO acctCfg = (GLSourceAccountDTO) it.next();

				int targetAcctid = acctCfg.getTargetAcctid();
				int refAccount = acctCfg.getRefAccount();

				VoucherDTO voucher = new VoucherDTO();
				String comFilter = null;
				// The control record's fields are copied into a VoucherDTO so the target account's
				// common rules can be matched against it.
				ctrlRec.copyTo(voucher);
				// 按目标科目的规则过滤
				List comRules = this.ctrlRuleService.findComRuleByAcctID(acctCfg.getTargetAcctid());
				AbstractRuleDTO matchRule = this.ruleService.isMatchingEx(voucher, comRules);

				if (matchRule != null) {
					// A second copy is handed to getMatchCondiction, keeping the VoucherDTO used
					// for matching apart from that call.
					VoucherDTO voucherCopy = new VoucherDTO();
					voucher.copyTo(voucherCopy);
					comFilter = this.comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy,
							"t_glbdgctrl");
				}
				// A filter is prefixed with AND so it narrows only its own clause; when no rule
				// matches, an empty string is used instead.
				comFilter = comFilter != null ? (" AND " + comFilter) : "";

				// For target 101, reference 7 and no filter this yields " ( ACCOUNT =101 and
				// REFACCOUNT = 7  ) "; two such clauses become " ( clause1 OR clause2 ) AND "
				// before the status subquery is appended.
				sqls[i++] = " ( ACCOUNT =" + targetAcctid + " and REFACCOUNT = " + refAccount + comFilter + "  ) ";
			}
			String sql = " ( " + StringUtils.linkString(sqls, " OR ") + " ) AND ";
			sql = sql + "  vchid in ( select vchid from t_glvoucher where status = 0) ";
			glrecList = glvoucherDAO.findGlRecordsByQuery(sql, getAcctSysType(), QueryType.CURRENT);
		}

		// With no configurations glrecList stays null, and with no matching records it is empty;
		// either way updateSourceTag is not called.
		if (CollectionUtils.isNotEmpty(glrecList)) {
			List voucherList = new ArrayList();
			for (Iterator it = glrecList.iterator(); it.hasNext();) {
				GLRecordDTO glrec = (GLRecordDTO) it.next();
				VoucherDTO voucher = new VoucherDTO();
				// Only billid, billids and vchtypeid are copied, so updateSourceTag receives
				// vouchers with nothing else set.
				voucher.setBillid(glrec.getBillid());
				voucher.setBillids(glrec.getBillids());
				voucher.setVchtypeid(glrec.getVchtypeid());
				voucherList.add(voucher);
			}
			this.bcPlan.updateSourceTag(voucherList);
		}
	}

	public void setBcPlan(IBcPlan bcPlan) {
		this.bcPlan = bcPlan;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setGlvoucherDAO(IGLVoucherDAO glvoucherDAO) {
		this.glvoucherDAO = glvoucherDAO;
	}

	public void setSrcAcctDAO(IGLSourceAccountDAO srcAcctDAO) {
		this.srcAcctDAO = srcAcctDAO;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public void setRuleService(RuleService ruleService) {
		this.ruleService = ruleService;
	}

	public void setComService(IComRuleService comService) {
		this.comService = comService;
	}

}
