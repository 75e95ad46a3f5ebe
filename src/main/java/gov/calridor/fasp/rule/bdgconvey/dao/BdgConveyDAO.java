/*
 * Stores and reads three kinds of rule records, trigger rules, convey amount rules and verify
 * amount rules, through the saveAll, deleteAll, update and find helpers inherited from
 * CommonHibernateDAOSupport. It also lists the scheduler triggers attached to one fixed job by
 * querying qrtz_triggers with plain JDBC on the current Hibernate session's connection. Create and
 * update methods return the same list they were given, so callers get back the objects they passed
 * in.
 */
package gov.calridor.fasp.rule.bdgconvey.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bdgconvey.dto.ConveyAmtRuleDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.SimplenessTriggerDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.TiggerRuleDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.VerifyAmtRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.hibernate.Session;

public class BdgConveyDAO extends CommonHibernateDAOSupport implements IBdgConveyDAO {


    /**
     * Matched exactly against job_name in findTriggers, so triggers registered under any other job
     * name are not returned.
     */
    private static final String JOB_NAME = "银行指标自动下达";

    public List createTiggerRule(List tiggerRules) throws AppException {
        saveAll(tiggerRules);
        return tiggerRules;
    }

    public void deleteTiggerRule(List tiggerRules) throws AppException {
         deleteAll(tiggerRules);
    }

    public List findAllTiggerRule() throws AppException {
        String queryHQL = "from TiggerRuleDTO t1";
        return find(queryHQL);
    }

    /**
     * Updates elements one at a time in list order. Each element is cast to TiggerRuleDTO, so an
     * element of another type raises ClassCastException after the earlier elements have already
     * been passed to update.
     */
    public List updateTiggerRule(List tiggerRules) throws AppException {
        Iterator t = tiggerRules.iterator();
        while (t.hasNext()) {
            update((TiggerRuleDTO) t.next());
        }
        return tiggerRules;
    }

    public List createConveyAmtRules(List conveyAmtRules) throws AppException {
        saveAll(conveyAmtRules);
        return conveyAmtRules;
    }

    public List createVerifyAmtRules(List verifyAmtRules) throws AppException {
        saveAll(verifyAmtRules);
        return verifyAmtRules;
    }

    public void deleteConveyAmtRules(List conveyAmtRules) throws AppException {
        deleteAll(conveyAmtRules);
    }

    public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException {
        deleteAll(verifyAmtRules);
    }

    public List findAllConveyAmtRules() throws AppException {
        String queryHQL = "from ConveyAmtRuleDTO";
        return find(queryHQL);
    }

    public List findAllVerifyAmtRules() throws AppException {
        String queryHQL = "from VerifyAmtRuleDTO";
        return find(queryHQL);
    }

    public List updateConveyAmtRules(List conveyAmtRules) throws AppException {
        Iterator t = conveyAmtRules.iterator();
        while (t.hasNext()) {
            update((ConveyAmtRuleDTO) t.next());
        }
        return conveyAmtRules;
    }

    public List updateVerifyAmtRules(List verifyAmtRules) throws AppException {
        Iterator t = verifyAmtRules.iterator();
        while (t.hasNext()) {
            update((VerifyAmtRuleDTO) t.next());
        }
        return verifyAmtRules;
    }

    /**
     * Returns one SimplenessTriggerDTO per matching row with only name and group set, or an empty
     * list when no row matches.
     */
    public List findTriggers() throws AppException {
        String sSql = "SELECT trigger_name,trigger_group FROM qrtz_triggers WHERE job_name = ?";
        List list = new ArrayList();
        Session session = getSession();
        Connection con = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            con = session.connection();
            ps = con.prepareStatement(sSql);
            ps.setString(1, JOB_NAME);
            rs = ps.executeQuery();
            while (rs.next()) {
                SimplenessTriggerDTO trigger = new SimplenessTriggerDTO();
                trigger.setTrigger_group(rs.getString("TRIGGER_GROUP"));
                trigger.setTrigger_name(rs.getString("TRIGGER_NAME"));
                list.add(trigger);
            }
        } catch (Exception e) {
            // Any failure while preparing the statement, querying or reading rows is reported only
            // as AppException code 101002, and the original exception is not attached.
            throw new AppException("101002");
        }
        finally {
            // Closes the result set before its statement. If closing fails, AppException 101003 is
            // thrown from finally and replaces any exception already thrown from the try block.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return list;

    }
}
