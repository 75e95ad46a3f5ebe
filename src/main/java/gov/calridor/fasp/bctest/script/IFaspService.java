/*
 * Declares the data operations a script layer needs: clearing GL data by year, converting between
 * codes and ids for a named table, running raw SQL and queries, finding a single entity by table
 * and filter, and fetching reference items by code. Every method can throw AppException.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import java.util.List;
import java.util.Map;

public interface IFaspService {

	public void clearupGLByYear(String year) throws AppException;

	public List convertCodeToID(String tableCode, List list) throws AppException;

	public void convertIdToCode(String tableCode, List list) throws AppException;

	public void executeSQL(String sql) throws AppException;

	public Map findUniqueEntity(String tableName, String filters) throws AppException;

	public List queryForList(String sql) throws AppException;

	public AccountNode getAccountNode(String code) throws AppException;

	public BctypeDTO getBctype(String code) throws AppException;

	public EnumItemDTO getCtrllevel(String code) throws AppException;

	public int getVchtypeid(String vchCode) throws AppException;

	public Map getDatasources() throws AppException;

	/**
	 * Differs from convertIdToCode only by letter case and by returning a List instead of nothing.
	 */
	public List convertIDToCode(String tableCode, List list) throws AppException;
}
