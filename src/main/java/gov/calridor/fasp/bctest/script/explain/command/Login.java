/*
 * Command that logs in through the service facade with a user name, a password and an optional
 * year.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Login implements Command {

	private String username = null;
	private String password = null;
	private String year = null;
	public void execute() throws AppException {
		ServiceFacade.factory().login(this.username,this.password,this.year);
	}

	public void setParam(String strVal) {
		// Example: "u,p,y" fills all three fields and "u,p" leaves year null. Fewer than two parts
		// throws ArrayIndexOutOfBoundsException, and more than three parts also leave year null.
		String[] vals = strVal.split(ExplainFactory.SEPARATOR_TOKEN_PROPERTY);
		this.username = vals[0];
		this.password = vals[1];
		if(vals.length==3)
			this.year = vals[2];
	}

}
