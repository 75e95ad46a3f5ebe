package gov.calridor.framework.dao;

import org.springframework.orm.hibernate.support.HibernateDaoSupport;

/**
 * 只使用 Hibernate 会话和 HibernateTemplate 的简单DAO基类（没有缓存和SQL帮助方法）。
 */
public abstract class DAOSupport extends HibernateDaoSupport {
}
