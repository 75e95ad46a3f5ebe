/*
 * Declares configuration operations for combination rules keyed by an int comruleid. Create
 * returns an int id, and the other methods find, update or delete the main record or list its
 * items.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import java.util.List;

/**
 * 合并规则配置服务
 */
public interface IComRuleCfgService {

	public List findRuComMain(int comruleid) throws AppException;

	public int create(RuComMainDTO ruComMainDTO) throws AppException;

	public void delete(int comruleid) throws AppException;

	public void update(int comruleid, RuComMainDTO ruComMainDTO) throws AppException;

	public List findRuleComItem(int comruleid) throws AppException;

	/**
	 * One update overload takes the id apart from the DTO; this one takes only the DTO.
	 */
	public void update(RuComMainDTO ruComMainDTO) throws AppException;

	public RuComMainDTO findRuComMainByID(int comruleid) throws AppException;

	public List findAllRuComItem() throws AppException;
}
