/*
 * Re-checks budget-linked vouchers when a control record is audited. onAudit reads the record and
 * loads the source-account settings for its account. It turns each setting into an SQL condition
 * on ACCOUNT and REFACCOUNT, narrowed when a common rule matches, and queries current GL records
 * of the budget account system type from vouchers with status 0. Each record found is reduced to
 * bill id, bill ids and voucher type and handed to bcPlan.updateSourceTag.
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

/**
 * 预算级次控制业务逻辑处理类
 */
public class GLOpenPlanBO {

    IGLSourceAccountDAO srcAcctDAO;

    IGLVoucherDAO glvoucherDAO;

    IFinanceManagerService fmService;

    ICtrlService ctrlService;

    private ICtrlRuleCfgService ctrlRuleService;

    private RuleService ruleService;

    private IComRuleService comService;

    IBcPlan bcPlan;

    private FmAccountSystemTypeDTO getAcctSysType() {
        return fmService.findBudgetAcctSystemType();
    }

    public void onAudit(int ctrlid, int ctrltypeid) throws AppException {
        // With no source-account setting, or no matching record, the method returns without
        // calling bcPlan.
        CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(ctrlid, ctrltypeid, false);
        // 首先，获取预算科目信息，是否需要预算联查或守成控制
        List srcAcctList = srcAcctDAO.findBySrcAcct(ctrlRec.getAccount());
        // 查询出是否有预算相关的找出相应的凭证，并更新是否满足条件
        List glrecList = null;
        if (CollectionUtils.isNotEmpty(srcAcctList)) {
            int i = 0;
            // There is one slot per setting; i advances on every pass, so all slots are filled
            // before joining.
            String[] sqls = new String[srcAcctList.size()];
            for (Iterator it = srcAcctList.iterator(); it.hasNext();) {
                GLSourceAccountDTO acctCfg = (GLSourceAccountDTO) it.next();
                int targetAcctid = acctCfg.getTargetAcctid();
                int refAccount = acctCfg.getRefAccount();

                VoucherDTO voucher = new VoucherDTO();
                String comFilter = null;
                ctrlRec.copyTo(voucher);
                // Common rules come from the setting's target account, not from the control
                // record's own account.
                List comRules = ctrlRuleService.findComRuleByAcctID(acctCfg.getTargetAcctid());
                AbstractRuleDTO matchRule = ruleService.isMatchingEx(voucher, comRules);
                if (matchRule != null) {
                    VoucherDTO voucherCopy = new VoucherDTO();
                    voucher.copyTo(voucherCopy);
                    comFilter = comService.getMatchCondiction(matchRule.getComruleid(), voucherCopy, "t_glbdgctrl");
                }

                // Example: targetAcctid 101, refAccount 5 and filter "X=1" give " ( ACCOUNT =101
                // and REFACCOUNT = 5 AND X=1  ) ". With no matching rule the AND part is left out.
                comFilter = comFilter != null ? (" AND " + comFilter) : "";
                sqls[i++] = " ( " + "ACCOUNT =" + targetAcctid + " and REFACCOUNT = " + refAccount + comFilter + "  ) ";
            }
            // The OR group is wrapped in parentheses, so the status condition appended next
            // restricts every alternative.
            String sql = " ( " + StringUtils.linkString(sqls, " OR ") + " ) AND ";

            sql += "  vchid in ( select vchid from t_glvoucher where status = 0) ";

            // Queried against the budget account system type from getAcctSysType, with
            // QueryType.CURRENT.
            glrecList = glvoucherDAO.findGlRecordsByQuery(sql, getAcctSysType(), QueryType.CURRENT);

        }

        if (CollectionUtils.isNotEmpty(glrecList)) {
            List voucherList = new ArrayList();
            for (Iterator it = glrecList.iterator(); it.hasNext();) {
                GLRecordDTO glrec = (GLRecordDTO) it.next();
                VoucherDTO voucher = new VoucherDTO();
                // Only billid, billids and vchtypeid are set; updateSourceTag receives nothing
                // else about the record.
                voucher.setBillid(glrec.getBillid());
                voucher.setBillids(glrec.getBillids());
                voucher.setVchtypeid(glrec.getVchtypeid());
                voucherList.add(voucher);
            }

            bcPlan.updateSourceTag(voucherList);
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
