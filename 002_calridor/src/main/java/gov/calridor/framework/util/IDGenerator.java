/*
 * Supplies numeric ids from database sequences. The instance generate is Hibernate's sequence
 * generator behind a per-instance lock, and the static generate reads the next value of a named
 * sequence over a plain JDBC connection. The static method locks the class instead, so the two
 * overloads do not exclude each other.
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

	public IDGenerator()
	{
	}

	public synchronized Serializable generate(SessionImplementor session,
			Object obj)
		throws HibernateException, SQLException
	{
		return super.generate(session, obj);
	}

	public static synchronized int generate(Connection conn, String sequenceName)
		throws SQLException
	{
		// The sequence name is put into the SQL text, so only plain identifiers are accepted
		if (sequenceName == null || !sequenceName.matches("[A-Za-z0-9_$#.]+"))
			throw new SQLException("Invalid sequence name: " + sequenceName);
		StringBuffer sbSQL = new StringBuffer();
		sbSQL.append(" select ");
		sbSQL.append(sequenceName);
		// For "HR.EMP_SEQ" the statement text is " select HR.EMP_SEQ.nextval from dual".
		sbSQL.append(".nextval from dual");
		log.debug((new StringBuilder()).append("Query string: ").append(sbSQL)
				.toString());
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = conn.prepareStatement(sbSQL.toString());
			rs = ps.executeQuery();
			log.debug((new StringBuilder()).append("Got resultset: ").append(rs)
					.toString());
			// The query yields one row, and getInt reads its first column.
			rs.next();
			int result = rs.getInt(1);
			return result;
		}
		finally
		{
			// The nested finally closes the statement even when closing the result set throws.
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
	}

	private static final Log log;
	static Class idGeneratorClass;

	/**
	 * Resolves this class by name once and builds the logger for it.
	 */
	static
	{
		Class cls = idGeneratorClass;
		if (cls == null)
			try
			{
				cls = Class.forName("gov.calridor.framework.util.IDGenerator");
			}
			catch (ClassNotFoundException e)
			{
				throw new NoClassDefFoundError(e.getMessage());
			}
		idGeneratorClass = cls;
		log = LogFactory.getLog(cls);
	}
}
