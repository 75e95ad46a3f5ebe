/*
 * Service contract for interface schemes: list-in, list-out create, update and delete, plus
 * lookups of all schemes, one table code's schemes, or all edit controls, each declaring
 * AppException.
 */
package gov.calridor.fasp.dic.uischeme.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IUischemeService {
	
	public List createUischeme(List uischemes) throws AppException;
	
	public List updateUischeme(List uischemes) throws AppException;
	
	public List deleteUischeme(List uischemes) throws AppException;
	
	public List findAllUischeme() throws AppException;
	
	public List findUischemeByTableCode(String tablecode) throws AppException;
	
	public List findAllEditControl() throws AppException;
}
