/*
 * Declares batch create, delete, find-all and update operations for big-cash rules. It also
 * declares a match step that takes a voucher object with a class mapping name and returns one
 * BigCashRuleDTO.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import java.util.List;

/**
 * 大额现金规则服务
 */
public interface IBigCashService {

	public List createBigCashRules(List bigCashRules) throws AppException;

	public void deleteBigCashRules(List bigCashRules) throws AppException;

	public List findAllBigCashRules() throws AppException;

	public List updateBigCashRules(List bigCashRules) throws AppException;

	public BigCashRuleDTO matchBigCashRules(Object voucher,String classMappingName) throws AppException;
}
