/*
 * Command that keeps the raw parameter text as an SQL statement and runs it through the service
 * facade when execute is called.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class SQLExecutor implements Command {
	
	private String sql;

	public void execute() throws AppException {
		ServiceFacade.factory().executeSQL(this.sql);		
	}

	public void setParam(String strVal) {
		this.sql = strVal;		
	}
}
