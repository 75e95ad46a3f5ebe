package gov.calridor.fasp.ca;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/**
 * 权限（ca）模块DAO的基类。
 */
public abstract class CAHibernateDAOSupport extends CommonHibernateDAOSupport {
}
