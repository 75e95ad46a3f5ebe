/*
 * Data-access contract matching the service: list-based create, update and delete of schemes, plus
 * three lookups, with no checked exceptions.
 */
package gov.calridor.fasp.dic.uischeme.dao;

import java.util.List;

public interface IUischemeDAO {	
	
	public List findAllUischeme();
	
	public List createUischeme(List uischemes);
	
	public List updateUischeme(List uischemes);
	
	public List deleteUischeme(List uischemes);	

	public List findUischemeByTableCode(String tablecode);
	
	public List findAllEditControl();
}
