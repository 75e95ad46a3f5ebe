package gov.calridor.fasp.wf.cache;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/**
 * 工作流（wf）模块DAO的基类。
 */
public abstract class WFHibernateDAOSupport extends CommonHibernateDAOSupport {
}
