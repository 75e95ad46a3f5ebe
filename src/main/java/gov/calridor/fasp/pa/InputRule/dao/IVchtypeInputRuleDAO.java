/*
 * Persistence contract for rules assigned to voucher-type fields: batch create and delete, plus
 * lookups by id, by input rule, by voucher type and column, and of all rows. Every method declares
 * AppException.
 */
package gov.calridor.fasp.pa.InputRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;
import java.util.List;

public interface IVchtypeInputRuleDAO {

	public void createVchtypeInputRules(List vchtypeInputRules) throws AppException;

	public void deleteVchtypeInputRules(List vchtypeInputRules) throws AppException;

	public List findAllVchtypeInputRule() throws AppException;

	public VchtypeInputRuleDTO get(int id) throws AppException;

	public List findVchtypeInputRulesByInputRuleid(int inputRuleid) throws AppException;

	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int iVchtypeId, String columncode) throws AppException;
}
