/*
 * Implements report data source access on the Hibernate DAO base class. Create, update and delete
 * hand the DTO straight to the base save, update and delete. The two list methods run unfiltered
 * HQL over the mapped entities. The two id lookups call the base get with a Class that is resolved
 * once and kept in a static field. callCoaPackage instead uses JDBC on the session's connection to
 * run a callable statement.
 */
package gov.calridor.fasp.fm.rpt.environment.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import net.sf.hibernate.Session;

/**
 * <p>Description:FRM模块报表管理中数据源配置功能的数据库处理实现 </p>
 */
public class RptDataSourceDAO extends CommonHibernateDAOSupport
  implements IRptDataSourceDAO {
    /**
     * Null until the first findDataSourceById, which fills it through classForName; later calls
     * reuse the stored Class.
     */
    static Class rptDataSourceDTOClass;
    /**
     * Same lazy cache for the driver class, filled on the first findDBDriverByDataSourceTypeId.
     */
    static Class rptDBDriverDTOClass;

    public RptDataSourceDAO() {
    }

    public void callCoaPackage(String sSql) throws AppException {
        Session session = this.getSession();
        Connection con = null;
        CallableStatement proc = null;
        try {
            // The statement runs on the session's own connection; only the statement is closed
            // below, and the connection is left to the session.
            con = session.connection();
            proc = con.prepareCall(sSql);
            proc.executeUpdate();
        } catch (Exception e) {
            // Any exception from getting the connection, preparing or running the call becomes
            // AppException with code 101006; a failure to close the statement becomes 101003
            // instead.
            throw new AppException("101006");
        } finally {
            if (proc != null) { //关闭CallableStatement
                try {
                    proc.close();
                } catch (SQLException sqle) {
                    throw new AppException("101003");
                }
            }
        }
    }

    /**
     * 数据源定义-添加数据源配置信息
     * @param rptDataSource
     */
    public void createDataSource(RptDataSourceDTO rptDataSource) throws
      AppException {
        this.save(rptDataSource);
    }

    /**
     * 数据源定义-删除数据源
     * @param rptDataSource
     *
     */
    public void deleteDataSource(RptDataSourceDTO rptDataSource) throws
      AppException {
        this.delete(rptDataSource);
    }

    /**
     * 数据源定义-获取所有数据源列表
     * @return
     */
    public List findAllDataSource() throws AppException {
        return this.find("from RptDataSourceDTO ");
    }

    /**
     * 数据源定义-获取所有数据库驱动信息列表
     * @return
     */
    public List findAllDBDrivers() throws AppException {
        return this.find("from RptDBDriverDTO ");
    }

    /**
     * 数据源定义-根据数据源编号获取数据源信息
     * @param dataSourceId
     * @return
     */
    public RptDataSourceDTO findDataSourceById(
      java.lang.Integer dataSourceId) throws AppException {
        // On the first call the field is null, so the class is loaded by name and stored; every
        // later call takes the stored Class. The id is the entity's key.
        return (RptDataSourceDTO) this.get(rptDataSourceDTOClass == null ?
                                           (rptDataSourceDTOClass = classForName(
          "gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO")) :
                                           rptDataSourceDTOClass, dataSourceId,
          null);
    }

    /**
     * 数据源定义-根据数据库类型获取驱动类信息
     * @return
     */
    public RptDBDriverDTO findDBDriverByDataSourceTypeId(
      java.lang.Integer dataSourceTypeId) throws AppException {
        // The data source type id serves as the primary key of the driver record.
        return (RptDBDriverDTO) this.get(rptDBDriverDTOClass == null ?
                                         (rptDBDriverDTOClass = classForName(
          "gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO")) :
                                         rptDBDriverDTOClass, dataSourceTypeId,
          null);
    }

    /**
     * 数据源定义-更新数据源
     * @param rptDataSource
     *
     */
    public void updateDataSource(RptDataSourceDTO rptDataSource) throws
      AppException {
        this.update(rptDataSource);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookups above
     * need no catch.
     */
    static Class classForName(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
