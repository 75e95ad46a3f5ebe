/*
 * Reads rows of t_pubcachedfiles. findCacheFile returns one file's content bytes by name, using a
 * JDBC statement run on the Hibernate session's connection. findCacheInfo lists every file name
 * with its version through executeQuery.
 */
package gov.calridor.fasp.cache.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * 缓存DAO实现。
 * 
 */
public class CacheDAO extends CommonHibernateDAOSupport implements
        ICacheDAO
{

    /** 
     * 用于取得本地文件的更新数据，
     */
    public byte[] findCacheFile(final String fileName)
    {

        return (byte[])execute(new HibernateCallback()
        {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException
            {

                Connection conn = session.connection();
                PreparedStatement st = conn
                        .prepareStatement("select * from t_pubcachedfiles where filename= ?");
                // The try begins after prepareStatement, so finally closes a statement that
                // exists. Under JDBC rules, closing it also closes its ResultSet.
                try
                {
                st.setString(1, fileName);
                ResultSet rs = st.executeQuery();
                // Only the first matching row is read. When there is no row, or the blob is null
                // or empty, the method returns null.
                if ( rs.next())
                {
                    Blob cont = rs.getBlob("filecontent");
                    if (cont != null && cont.length() > 0)
                    {
                        // Blob positions start at 1, and the length is narrowed to int to size the
                        // array.
                        return cont.getBytes(1, (int)cont.length());
                    }
                    
                }

                return null;
                }
                finally
                {
                    st.close();
                }
            }
        });
    }

    /** 
     * 取得本地文件的更新版本。
     */
    public List findCacheInfo()
    {

		String sql = "select fileName, fileversion from t_pubcachedfiles";
		// The parameter list is null because the query has no placeholders.
		List parameterValues = null;
		return executeQuery(sql, parameterValues);
    }
}
