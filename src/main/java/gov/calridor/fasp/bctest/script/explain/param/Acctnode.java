/*
 * Parameter whose value is an AccountNode fetched from the service facade by the given text; until
 * setValue runs, it holds a new, empty AccountNode.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Param;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;
import gov.calridor.fasp.gl.service.dto.AccountNode;

public class Acctnode extends Param {
	/**
	 * Performs the same lookup but returns the result without storing it.
	 */
	public Object get(String val) throws AppException{
		return ServiceFacade.factory().getAccountNode(val);
	}

	public String getName() {
		return ExplainFactory.PARAM_ACCTNODE;
	}
	
	private AccountNode node = new AccountNode();
	public Object getPrimeValue() {
		return node;
	}

	public void setValue(String strVal) throws AppException {
		this.node = ServiceFacade.factory().getAccountNode(strVal);
	}
}
