/*
 * Takes a command string and returns a string result, or throws AppException.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;

public interface IScriptService {

	public String exec(String cmd) throws AppException;
}
