/*
 * Loads every AccountBalmxFilterDTO through HQL, and saves a list of them with an immediate flush
 * so the writes reach the database before the method returns.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 *@ClassName:  AccountBalmxFilterDAO.java
 *<p>Description: 缓存查询条件</p>
 */
public class AccountBalmxFilterDAO extends CommonHibernateDAOSupport implements IAccountBalmxFilterDAO {

    public List findData() {
        return find("from AccountBalmxFilterDTO");
    }

    public void saveDtata (List accountBalmxFilter) {
        super.saveAll(accountBalmxFilter);
        super.flush();
    }

}
