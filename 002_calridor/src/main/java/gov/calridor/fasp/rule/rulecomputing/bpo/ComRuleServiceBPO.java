/*
 * Implements IComRuleService by passing each call, with its arguments unchanged, to the
 * ComRuleServiceBO held in its one field, and returning that result or letting its AppException
 * through. The BO must be set through the setter before any service method runs; until then every
 * call throws NullPointerException.
 */
package gov.calridor.fasp.rule.rulecomputing.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IComRuleService;
import gov.calridor.fasp.rule.rulecomputing.bo.ComRuleServiceBO;

import java.util.Collection;
import java.util.List;

public class ComRuleServiceBPO implements IComRuleService {

	

  private ComRuleServiceBO comRuleServiceBO;

	public void setComRuleServiceBO(ComRuleServiceBO comRuleServiceBO){
	  this.comRuleServiceBO = comRuleServiceBO;
	}

	public Collection doUnite(int comruleid, Collection voucherDTOList, Class targetclass, String tableCode) throws AppException {
		return comRuleServiceBO.doUnite(comruleid, voucherDTOList, targetclass, tableCode);
	}

	public String getMatchCondiction(int comruleid, Object voucherdto, String tableCode) throws AppException {
		return comRuleServiceBO.getMatchCondiction(comruleid, voucherdto, tableCode);
	}

	public List getUniteItems(int comruleid, Object voucherdto, String tableCode) throws AppException {
		return comRuleServiceBO.getUniteItems(comruleid, voucherdto, tableCode);
	}

};
