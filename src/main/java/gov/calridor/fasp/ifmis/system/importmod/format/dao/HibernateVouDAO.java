package gov.calridor.fasp.ifmis.system.importmod.format.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/**
 * 导入格式中按 Hibernate 会话访问单据的 DAO 的基类（分页查询、回调、缓存、结果集填充）
 */
public class HibernateVouDAO extends CommonHibernateDAOSupport {
}
