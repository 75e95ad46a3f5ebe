/*
 * Rule field-source lookups: match types, either all of them or filtered by a scope id. Element
 * data registries can be listed, created and deleted in batches, or found one by element id. A
 * final method maps an element code to a column name for a given table.
 */
package gov.calridor.fasp.rule.fieldsourcecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import java.util.List;

public interface IRuFieldDAO {

	public List findRuMatchType();

	public List findRuMatchType(int scopeid);

	public List findAllApplyElements() throws AppException;

	public List createDataRegistry(List ruelements) throws AppException;

	public void deleteDataRegistry(List ruelements) throws AppException;

	public List findDataRegistrys() throws AppException;

	public List findCADataRegistrys() throws AppException;

	public RuElementDTO findOneDataRegistry(int elementId) throws AppException;

	public String elementToColumnForTable(String elementCode, String tableCode) throws AppException;
}
