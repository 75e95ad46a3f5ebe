/*
 * Implements the rule-type service calls by forwarding each one, with arguments and results
 * unchanged, to the VchComRuleTypeBO injected through setTypeBO. All checks and logging therefore
 * happen in the BO, and a call made before the setter runs fails on the null field.
 */
package gov.calridor.fasp.pa.vchcomruletype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.bo.VchComRuleTypeBO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public class VchComRuleTypeBPO implements IVchComRuleTypeBPO {
	VchComRuleTypeBO typeBO = null ;
	public void setTypeBO(VchComRuleTypeBO typeBO) {
		this.typeBO = typeBO;
	}

	public List findAllVchComRuleType() throws AppException {
		return typeBO.findAllVchComRuleType();
	}

	public List createVchComRuleType(List comruletypeS) throws AppException {
		return typeBO.createVchComRuleType(comruletypeS);
	}

	public List updateVchComRuleType(List comruletypeS) throws AppException {
		return typeBO.updateVchComRuleType(comruletypeS);
	}

	public void deleteVchComRuleType(List comruletypeS) throws AppException {
		typeBO.deleteVchComRuleType(comruletypeS);
	}

	public VchComRuleTypeDTO findVchComRuleTypeByID( int comruletypeid) throws AppException {
		return typeBO.findVchComRuleTypeByID(comruletypeid);
	}

}
