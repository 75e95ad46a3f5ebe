/*
 * Declares persistence for voucher combination rules: list and condition queries, batch save,
 * create, update and delete on Collections, an id-based update overload, a lookup by comid, and
 * update and delete that accept any Object.
 */
package gov.calridor.fasp.pa.vchcomrule.dao;

import gov.calridor.fasp.pa.vchcomrule.dto.VchComRuleDTO;
import java.util.Collection;

public interface IVchComRuleDAO {

	public Collection findComRuleList();

	public Collection findComRuleByCond(String condition);

	public Collection saveAll(Collection rulelist, int type);

	public Collection createComRules(Collection rulelist);

	public Collection updateComRules(Collection rulelist);

	public void updateComRules(int comid, int scoperuleid, int type);

	public void deleteComRules(Collection rulelist);

	public VchComRuleDTO findVchComruleByID(int comid);

	// 以下由 CommonHibernateDAOSupport 实现
	public void update(Object entity);

	public void delete(Object entity);
}
