/*
 * Serves the rule-type interface by forwarding each call unchanged to a VchComRuleTypeBO, which
 * holds the duplicate-name and in-use checks. Results and AppExceptions pass back as they come.
 */
package gov.calridor.fasp.pa.vchcomruletype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.bo.VchComRuleTypeBO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public class VchComRuleTypeBPO implements IVchComRuleTypeBPO {
	
	/**
	 * Must be injected through setTypeBO before use, since every interface method uses it with no
	 * null check.
	 */
	VchComRuleTypeBO typeBO=null;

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


	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException {
		return typeBO.findVchComRuleTypeByID(comruletypeid);
	}

	
	public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException {
		return typeBO.findVchComRuleType(iSourceVchType, iTargetVchType);
	}

}
