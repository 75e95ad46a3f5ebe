/*
 * Reads the id, name and type columns of t_ruscopemain for one rule type through the inherited
 * VouDAO executeQuery.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.ruscope;

import gov.calridor.fasp.ifmis.common.dao.VouDAO;

import java.util.List;

public class RuScopeDAO extends VouDAO {

    
    public List findRuScope(int ruletypeid){
        String sql =   new StringBuffer().append("select t.scoperuleid,t.scoperulename,t.ruletypeid")
        .append(" from t_ruscopemain t where t.ruletypeid=")
        .append(ruletypeid)
        .toString();
        return this.executeQuery(sql, null);
    }
}
