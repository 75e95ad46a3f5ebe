/*
 * Persistence for combination-rule main records: create returns an int, alongside delete, update,
 * a lookup by comruleid and a listing of all items.
 */
package gov.calridor.fasp.rule.rucomitem.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import java.util.List;

public interface IRuleComCfgDAO {

	public int create(RuComMainDTO rumain);

	public void delete(RuComMainDTO rumain);

	public void update(RuComMainDTO rumain);

	public RuComMainDTO findRuComMainByID(int comruleid) throws AppException;

	public List findAllRuComItem();
}
