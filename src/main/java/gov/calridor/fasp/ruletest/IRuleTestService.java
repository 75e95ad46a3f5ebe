/*
 * Declares the rule-testing operations: listing voucher types and their rules, running a scope
 * rule on test data chosen by an SQL condition, and reading and saving test rows. Each method can
 * throw AppException.
 */
package gov.calridor.fasp.ruletest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import java.util.List;

/**
 * 规则测试服务
 */
public interface IRuleTestService {

	public List findVchTypeList() throws AppException;

	public VoucherTypeDTO findVchTypeDTO(int vchtypeid) throws AppException;

	public List findSetRule(int vchtypeid) throws AppException;

	public List computting(int scoperuleid, String testdatasql) throws AppException;

	public List getTestData(String sql) throws AppException;

	public List updateTestData(List bdgList) throws AppException;
}
