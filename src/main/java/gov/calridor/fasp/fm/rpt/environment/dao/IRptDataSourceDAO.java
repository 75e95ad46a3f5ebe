/*
 * Declares the data access for report data sources. It adds, updates, deletes and lists data
 * source records, reads one record by its id, and lists database driver types or reads one driver
 * by its type id. It can also run a raw callable SQL statement. Every method reports failure
 * through AppException, so callers handle a single checked exception type.
 */
package gov.calridor.fasp.fm.rpt.environment.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;

import java.util.List;

/**
 * <p>Description:FRM模块报表管理中数据源配置功能的数据库处理 </p>
 */
public interface IRptDataSourceDAO {
    /**
     * The caller passes the complete call text; no parameters are bound by this operation.
     */
    void callCoaPackage(String sSql) throws AppException;
    /**
     * 数据源定义-添加数据源配置信息
     * @param rptDataSource
     */
    void createDataSource(RptDataSourceDTO rptDataSource)
      throws AppException;

    /**
     * 数据源定义-删除数据源
     * @param rptDataSource
     *
     */
    void deleteDataSource(RptDataSourceDTO rptDataSource)
      throws AppException;

    /**
     * 数据源定义-获取所有数据源列表
     * @return
     */
    List findAllDataSource() throws AppException;

    /**
     * 数据源定义-获取所有数据库驱动信息列表
     * @return
     */
    List findAllDBDrivers() throws AppException;

    /**
     * 数据源定义-根据数据源编号获取数据源信息
     * @param dataSourceId
     * @return
     */
    RptDataSourceDTO findDataSourceById(java.lang.Integer dataSourceId)
      throws AppException;

    /**
     * 数据源定义-根据数据库类型获取驱动类
     * @return
     */
    RptDBDriverDTO findDBDriverByDataSourceTypeId(java.lang.Integer
      dataSourceTypeId) throws AppException;

    /**
     * 数据源定义-更新数据源
     * @param rptDataSource
     *
     */
    void updateDataSource(RptDataSourceDTO rptDataSource)
      throws AppException;
}
