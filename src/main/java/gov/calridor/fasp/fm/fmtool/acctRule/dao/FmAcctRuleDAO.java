/*
 * Data access for account rules. Two methods call procedures in pkg_fmaccount through the JDBC
 * connection of the Hibernate Session handed to a HibernateCallback. The other two run HQL over
 * FmAccountRuleDTO, filtered by account system type and isdefault. The procedure callbacks return
 * null because no result is read back.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class FmAcctRuleDAO extends CommonHibernateDAOSupport implements IFmAcctRuleDAO {
	
	
	public void CreateAcctRuleData(final int pAcctSysTypeID) throws AppException {		
		execute(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
        		CallableStatement cs = session.connection().prepareCall(
        			"{ call pkg_fmaccount.CreateAcctRuleData(?,?) }");            
            try {
            cs.setInt(1,pAcctSysTypeID);  
            // The second procedure argument is always 0 here, and callers have no way to choose
            // it.
            cs.setInt(2,0);
            cs.execute();            
            } finally {
            // Closing in finally releases the statement even when execute throws; the session's
            // connection itself is not closed here.
            cs.close();
            }
            return null;
         }
		});
	}
	
	public List findData(int pAcctSysTypeID) throws AppException{
		// The ID is concatenated into the query text. For example, pAcctSysTypeID 7 gives "from
		// FmAccountRuleDTO t where t.acctsystypeid = 7 and isdefault = 0".
		String hql="from FmAccountRuleDTO t where t.acctsystypeid = "+pAcctSysTypeID+" and isdefault = 0";
		return find(hql);
	}
	public List findDataByDefault(int pAcctSysTypeID,int isDefault) throws AppException{
		// Same query as findData, but the isdefault value comes from the caller; FmAcctRuleBO
		// passes 1.
		String hql="from FmAccountRuleDTO t where t.acctsystypeid = "+pAcctSysTypeID+" and isdefault = "+isDefault;
		return find(hql);
	}
	
	public void syncAcctRule(final int pAcctSysTypeID) throws AppException{
		
		execute(new HibernateCallback(){
		            public Object doInHibernate(Session session) throws HibernateException, SQLException {
		        		CallableStatement cs = session.connection().prepareCall(
		        			"{ call pkg_fmaccount.SyncAcctRule(?) }");            
		            try {
		            cs.setInt(1,pAcctSysTypeID);  
		            cs.execute();            
		            } finally {
		            cs.close();
		            }
		            return null;
		         }
		});
	}

	
}
