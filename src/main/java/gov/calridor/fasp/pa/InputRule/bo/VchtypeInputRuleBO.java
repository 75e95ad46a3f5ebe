/*
 * Passes every call for the rules assigned to voucher-type fields straight to an injected DAO,
 * adding no checks or state of its own. Batches are added and deleted as lists, and single
 * assignments are looked up by id or by voucher type and column code. Lists can be fetched in full
 * or by input rule.
 */
package gov.calridor.fasp.pa.InputRule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.InputRule.dao.IVchtypeInputRuleDAO;
import gov.calridor.fasp.pa.InputRule.dto.VchtypeInputRuleDTO;

import java.util.List;

/**
 * 交易凭证类型字段所用的录入控制规则
 */
public class VchtypeInputRuleBO {

	private IVchtypeInputRuleDAO vchtypeInputRuleDAO;

	/**
	 * The whole list goes to the DAO in one call.
	 */
	public void addVchtypeInputRules(List vchtypeInputRules) throws AppException {
		vchtypeInputRuleDAO.createVchtypeInputRules(vchtypeInputRules);
	}

	public void deleteVchtypeInputRules(List vchtypeInputRules) throws AppException {
		vchtypeInputRuleDAO.deleteVchtypeInputRules(vchtypeInputRules);
	}

	public VchtypeInputRuleDTO get(int id) throws AppException {
		return vchtypeInputRuleDAO.get(id);
	}

	public List findAllVchtypeInputRule() throws AppException {
		return vchtypeInputRuleDAO.findAllVchtypeInputRule();
	}

	public List findVchtypeInputRulesByInputRuleid(int inputRuleid) throws AppException {
		return vchtypeInputRuleDAO.findVchtypeInputRulesByInputRuleid(inputRuleid);
	}

	/**
	 * Looks up by voucher type id and column code, and returns a single assignment for that field.
	 */
	public VchtypeInputRuleDTO findVchtypeInputRuleByVchtypeId(int iVchtypeId, String columncode)
			throws AppException {
		return vchtypeInputRuleDAO.findVchtypeInputRuleByVchtypeId(iVchtypeId, columncode);
	}

	/**
	 * Must be set before any other method is called.
	 */
	public void setVchtypeInputRuleDAO(IVchtypeInputRuleDAO vchtypeInputRuleDAO) {
		this.vchtypeInputRuleDAO = vchtypeInputRuleDAO;
	}
}
