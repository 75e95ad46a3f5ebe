/*
 * Warms caches at startup: for each data source name reported by the injected MultiDataSource, it
 * binds that name as this thread's login data source and, when Globals.loadCacheOnStartup is 1,
 * calls initCache on every DAO in initlist. Each DAO therefore loads once per data source. Both
 * setters must run before init, and a null or empty list makes init return at once.
 */
package gov.calridor.framework.cache;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.MultiDataSource;

import java.util.Iterator;
import java.util.List;

public class CacheManagerBO {

    private MultiDataSource datasource;

    private List initlist;

    public void init() {
        if (null == initlist || initlist.isEmpty())
            return;
        try {
            Object[] names = datasource.getDataSourceNames();
            for (int i = 0; i < names.length; i++) {
                String dataSourceName = (String) names[i];
                MultiDataSource.setLoginDS(dataSourceName);
                if (Globals.loadCacheOnStartup == 1) {
                    for (Iterator iter = initlist.iterator(); iter.hasNext();) {
                        CommonHibernateDAOSupport element = (CommonHibernateDAOSupport) iter.next();
                        element.initCache();
                    }
                }
            }
            MultiDataSource.resetYear();
        } catch (AppException e) {
            e.printStackTrace();
        }
        // 本线程的数据源上下文停在最后一个数据源上，恢复缺省（启动线程随后还要用缺省数据源）
        MultiDataSource.cleanupUserContext();
    }

    public List getInitlist() {
        return initlist;
    }

    public void setInitlist(List initlist) {
        this.initlist = initlist;
    }

    public MultiDataSource getDatasource() {
        return datasource;
    }

    public void setDatasource(MultiDataSource datasource) {
        this.datasource = datasource;
    }


}
