/*
 * Hands out sequence-based ids in two ways: through Hibernate's SequenceGenerator for mapped
 * entities, and through a static helper that reads the next value of a named database sequence on
 * a connection the caller supplies. The instance method is synchronized on the generator and the
 * static one on the class.
 */
package gov.calridor.framework.util;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.engine.SessionImplementor;
import net.sf.hibernate.id.SequenceGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IDGenerator extends SequenceGenerator
{

    private static final Log log = LogFactory.getLog(IDGenerator.class);

    public synchronized Serializable generate(SessionImplementor session, Object obj)
        throws HibernateException, SQLException
    {
        return super.generate(session, obj);
    }

    public static synchronized int generate(Connection conn, String seq_name)
        throws SQLException
    {
        // Builds Oracle-style sequence syntax, e.g. seq_name "s_user" gives " select
        // s_user.nextval from dual".
        StringBuffer sbSQL = new StringBuffer();
        sbSQL.append(" select ");
        sbSQL.append(seq_name);
        sbSQL.append(".nextval from dual");
        int id = 0;
        log.debug((new StringBuffer()).append("Query string: ").append(sbSQL).toString());
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = conn.prepareStatement(sbSQL.toString());
            rs = ps.executeQuery();
            log.debug((new StringBuffer()).append("Got resultset: ").append(rs).toString());
            // The first column of the single row holds the sequence value.
            rs.next();
            id = rs.getInt(1);
        }
        finally
        {
            // The nested finally closes the statement even if closing the result set throws; the
            // connection is left open for the caller to manage.
            try
            {
                if (rs != null)
                    rs.close();
            }
            finally
            {
                if (ps != null)
                    ps.close();
            }
        }
        return id;
    }
}
