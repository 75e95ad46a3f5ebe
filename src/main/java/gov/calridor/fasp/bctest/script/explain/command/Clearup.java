/*
 * Command that clears general-ledger data for the year given as its whole parameter text.
 */
package gov.calridor.fasp.bctest.script.explain.command;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.faspfacade.ServiceFacade;

public class Clearup implements Command {

	private String year;
	
	public void execute() throws AppException {
		//清除指定年度的总账数据
		ServiceFacade.factory().clearupGLByYear(year);
	}

	/**
	 * The block is stored as given, neither parsed nor trimmed.
	 */
	public void setParam(String paramBlock) {
		this.year = paramBlock;
	}

}
