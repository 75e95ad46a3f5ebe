package gov.calridor.fasp.dm.migration.importer;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/**
 * 导入数据时保存对象
 */
public class ImporterDAO extends CommonHibernateDAOSupport {
}
