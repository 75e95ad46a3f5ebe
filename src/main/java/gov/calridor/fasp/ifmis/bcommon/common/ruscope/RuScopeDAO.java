/*
 * Reads id, name and type from the scope-rule main table for one rule type, appending the int
 * directly into the SQL.
 */
package gov.calridor.fasp.ifmis.bcommon.common.ruscope;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.List;

public class RuScopeDAO extends VouDAO {
	public List findRuScope(int ruletypeid) {

		String sql = new StringBuffer()
			.append("select t.scoperuleid,t.scoperulename,t.ruletypeid from t_ruscopemain t where t.ruletypeid=")
			.append(ruletypeid).toString();
		return this.executeQuery(sql, null);

	}

}
