/*
 * Control-time queries: the income/expense sum for one voucher, balances for a rule code over a
 * date range and group, and the rules of one expense type.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.util.List;

/**
 * 收支控制服务接口
 */
public interface IIncomeExpCtrlService {

    public GlIncExpSumInfoDTO findIncExpenseSum(VoucherDTO vouherDTO) throws AppException;

    public List findIncExpBal(String ruleCode, String startdate, String enddate, int group) throws AppException;

    public List findIncomeExpRule(int exptype) throws AppException;

	
	
}
