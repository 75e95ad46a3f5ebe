/*
 * Hibernate-backed storage for big-cash rules, built on the save, delete, find and update helpers
 * inherited from CommonHibernateDAOSupport.
 */
package gov.calridor.fasp.rule.bigcashrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bigcashrule.dto.BigCashRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * Description: 大额现金DAO对象
 * </p>
 */
public class BigCashRuleDAO extends CommonHibernateDAOSupport implements IBigCashRuleDAO {
    public List createBigCashRules(List bigCashRules) throws AppException {
        saveAll(bigCashRules);
        return bigCashRules;
    }

    public void deleteBigCashRules(List bigCashRules) throws AppException{
        deleteAll(bigCashRules);            
    }

    public List findAllBigCashRules() throws AppException{
        // The HQL names the mapped entity class rather than a table and has no filter or ordering,
        // so every stored rule comes back.
        String queryHQL = "from BigCashRuleDTO";
        return find(queryHQL);
    }

    public List updateBigCashRules(List bigCashRules) throws AppException{
        // Each element must be a BigCashRuleDTO or the cast throws ClassCastException. Rows are
        // updated one at a time, and the same input list is returned.
        Iterator t = bigCashRules.iterator();
        while (t.hasNext()) {
            update((BigCashRuleDTO) t.next());
        }
        return bigCashRules;        
    }
}
