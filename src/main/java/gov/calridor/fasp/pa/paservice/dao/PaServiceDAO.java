package gov.calridor.fasp.pa.paservice.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;

/**
 * @clsdesc
 * <p>
 * 标题: 交易凭证服务
 * </p>
 * <p>
 * 说明: PaServiceDAO业务对象实现类。
 * </p>
 */
public class PaServiceDAO extends CommonHibernateDAOSupport implements
		IPaServiceDAO {

	/**
	 * 执行语句的查询。
	 * 
	 * @param sql
	 *            String 数据库中的SQL语句
	 * @param returnAlias
	 *            String 返回值的别名
	 * @param returnClass
	 *            返回的Class类型
	 * @return 结果对象集合
	 */
	public List findByHsql(String sql, String returnAlias, Class returnClass)
			throws AppException {

		// Hibernate native SQL query. returnAlias names the entity alias that the SQL refers to,
		// and each row is mapped to returnClass.
		Query query = this.getSession().createSQLQuery(sql, returnAlias,
				returnClass);

		List arrDTO = null;

		try {
			arrDTO = query.list();

		} catch (HibernateException e) {
			e.printStackTrace();
			// The Hibernate exception is printed, then rethrown as the exception
			// DBUtil.convertException builds, so callers never receive HibernateException itself.
			throw DBUtil.convertException(e);

		}
		return arrDTO;

	}
}
