/*
 * Passes voucher sums, balances by rule code, date range and group, and rules by expense type
 * straight to the injected IncomeExpCtrlBO without adding logic. setIncomeExpBO must run before
 * any query, or each call throws NullPointerException on the empty field.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * 类名：IncomeExpCtrlBPO <br>
 * 描述：以收定支控制服务，提供收支合计查询
 */
public class IncomeExpCtrlBPO implements IIncomeExpCtrlService {
    private IncomeExpCtrlBO incomeExpBO;

    /**
     * Returns null when no income-expense rule matches the voucher.
     */
    public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO voucher) throws AppException {
        return incomeExpBO.findIncExpenseSum(voucher);
    }

    /**
     * The four arguments go through unchanged; any further filtering or choice of procedure
     * happens inside IncomeExpCtrlBO.
     */
    public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException {
        return incomeExpBO.findIncExpBal(ruleCode, startdate, enddate, group);
    }

    public List findIncomeExpRule(int exptype) throws AppException {
        return incomeExpBO.findIncomeExpRule(exptype);
    }

    public void setIncomeExpBO(IncomeExpCtrlBO incomeExpBO) {
        this.incomeExpBO = incomeExpBO;
    }
}
