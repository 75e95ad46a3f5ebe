/*
 * Counts rows of a caller-named table under a caller-supplied clause, using raw JDBC inside a
 * Hibernate callback, and pages through value-set rows through the inherited SQL paging helper.
 * getLeafCount appends the filter right after the table name, so the filter must carry its own
 * "where" keyword or be empty.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * <p>
 * 功能描述: 数据元代码数据层接口实现,继承于CommonHibernateDAOSupport,实现IElementCodeDAO
 * </p>
 */
public class ElementCodeDAO extends CommonHibernateDAOSupport implements
		IElementCodeDAO
{

	/**
	 * 得到一个帐套中的记录数
	 * 
	 * @param tablecode
	 * @param filter
	 * @return
	 */
	public int getLeafCount(final String tablecode, final String filter)
	{
		// The template hands the callback a session, and the Integer the callback returns is
		// unboxed into the int result.
		return ((Integer) getHibernateTemplate().execute(
				new HibernateCallback()
				{
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException
					{
						int recoudcount = 0;
						Connection con = session.connection();
						StringBuffer sql = new StringBuffer();
						// For example, tablecode "T_X" and filter "where a=1" give "select
						// count(*) from T_X where a=1"; an empty filter counts every row.
						sql.append("select count(*) from ").append(tablecode)
								.append(" ").append(filter);
						Statement stm = con.createStatement();
						ResultSet rs;
						try
						{
							rs = stm.executeQuery(sql.toString());
							// The nested finally blocks close the result set and then the
							// statement, even when reading the count throws.
							try
							{
								// count(*) yields one row; if none comes back, the count stays 0.
								if (rs.next())
								{
									recoudcount = rs.getInt(1);
								}
							} finally
							{
								rs.close();
							}
						} finally
						{
							stm.close();
						}
						return new Integer(recoudcount);
					}
				}));
	}

	/**
	 * 分页查询数据元值集信息
	 * 
	 * @param sTableCode
	 *            求知的表
	 * @param sFilter
	 *            查询条件
	 * @param page
	 *            分页信息
	 * @param orderColumn
	 *            排序字段
	 * @return PaginationDTO
	 */

	public PaginationDTO findCodeByElementCodePage(String sTableCode,
			String sFilter, PaginationDTO page, String orderColumn)
			throws AppException
	{
		// Only the filter, page, table code and order column are passed; the first and last
		// arguments are null.
		return findPageBySql(null, sFilter, page, sTableCode, orderColumn, null);
	}
}
