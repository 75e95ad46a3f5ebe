package gov.calridor.fasp.sec.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * <p>
 * 此类的主要功能是:系统安全访问数据操作类
 * </p>
 * @see gov.calridor.fasp.sec.dao.ISecurityDAO
 * <pre>
 *   类的主要方法包括：（按顺序）
 *   1	   public List findServiceSecurityDefinition()	
 * </pre>
 */
public class SecurityDAO extends CommonHibernateDAOSupport implements
		ISecurityDAO {
	
	/**
	 * 取所有远程服务的安全定义
	 */
	public List findServiceSecurityDefinition() {
			// HQL names the mapped entity, not a table. With no filter or order, all rows come
			// back.
			return find("From RemoteServiceDTO");
	}

}
