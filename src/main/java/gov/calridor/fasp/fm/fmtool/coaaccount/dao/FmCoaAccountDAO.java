/*
 * Runs the stored procedure pkg_coa.BuildCOABatchAll for an account system type over the Hibernate
 * session's JDBC connection. It also reads CoaAccountDTO rows by type with HQL through the
 * CommonHibernateDAOSupport helpers.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class FmCoaAccountDAO extends CommonHibernateDAOSupport implements
		IFmCoaAccountDAO {

    
	/**
	 * The id is final so that the anonymous callback can read it.
	 */
	public void CreateCoaAccountData(final int pAcctSysTypeID, int flag) throws AppException 
	{
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				Connection con = session.connection();
				CallableStatement proc = con.prepareCall("{ call pkg_coa.BuildCOABatchAll(?) }");

				try {
					proc.setInt(1, pAcctSysTypeID);

					proc.execute();
				} finally {
					// Closing in finally frees the statement even when execute throws, while the
					// connection is left to the session.
					proc.close();
				}
				return null;
			}
		});
	}
	public List findData(int acctsystype) throws AppException {
		// Only digits can be appended from an int, so 7 gives "t.acctsystypeid = 7".
		return super.find("from CoaAccountDTO t where t.acctsystypeid = " + acctsystype);
	}
}
