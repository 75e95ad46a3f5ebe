/*
 * Reads the database's current date and time by running a query on the JDBC connection of a
 * Hibernate session. The constructor stores each new instance in a static field, and the static
 * getSysDate works through that stored instance.
 */
package gov.calridor.framework.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class SysDateDAO extends CommonHibernateDAOSupport {
	
	/**
	 * 构造时设置；getSysDate 使用最后创建的实例（fasp-root.xml 中的 framework.dao.SysDateDAO）
	 */
	private static SysDateDAO self;
	
	public SysDateDAO() {
		self = this;
	};
	
	/**
	 * 获取数据库时间，永远实时。
	 * 不使用缓冲区。
	 */
	public static Date getSysDate() {
		// Before any instance is constructed, self is null and this call throws
		// NullPointerException.
		Date date = self.findSysDate();
		// A query that returns no row yields null here; query errors propagate from the callback.
		if (null == date) {
			throw new RuntimeException("获取系统时间失败！");
		} 
		return date;
	}
	
	private Date findSysDate() {
		Date date = (Date)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				Date date = null;
				ResultSet rs = null;
				Statement st = null;
				try {
					Connection conn = session.connection();
					st = conn.createStatement();
					// The query relies on the database accepting SYSDATE and the dual table.
					rs = st.executeQuery("SELECT SYSDATE FROM dual");
					if (rs.next()) {
						// getTimestamp keeps the time of day, unlike getDate.
						date = rs.getTimestamp(1);
					}
				} catch (Exception e) {
					// SQL and Hibernate exceptions are rethrown as their own types, as the
					// callback declares; anything else is wrapped in a RuntimeException.
					if (e instanceof SQLException) {
						throw (SQLException) e;
					}
					if (e instanceof HibernateException) {
						throw (HibernateException) e;
					}
					throw new RuntimeException(e);
				} finally {
					// The result set is closed before its statement.
					if (rs != null) {
						rs.close();
					}
					if (st != null) {
						st.close();
					}
				}
				return date;
			}});
		return date;
	}
	
}
