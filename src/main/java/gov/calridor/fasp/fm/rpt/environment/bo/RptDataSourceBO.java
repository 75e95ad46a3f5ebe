/*
 * Business logic for report data sources. It passes create, update and delete requests for lists
 * of RptDataSourceDTO to the DAO one element at a time, forwards lookups of data sources and
 * database drivers unchanged, and builds calls to the pkg_coa stored procedure. Every method goes
 * through the rptDataSourceDAO field, which starts null and must be set with setRptDataSourceDAO
 * first.
 */
package gov.calridor.fasp.fm.rpt.environment.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dao.IRptDataSourceDAO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * <p>
 * Description: 数据源业务处理
 * </p>
 * 
 */
public class RptDataSourceBO {
    // 数据库访问接口
    IRptDataSourceDAO rptDataSourceDAO = null;

    /**
     * 
     * 描述 创建COA流处理
     * 
     * @param iFlexId
     * @param iBound
     * @throws AppException
     */
    public void createCoaData(Integer iFlexId, Integer iBound)
            throws AppException {

        // This call always runs, whatever iBound is, with arguments (0, iFlexId, 0, 0).
        StringBuffer sSql2 = new StringBuffer(
                "{ call pkg_coa.CREATEFLEXIRECORDBYACC (0, ");
        sSql2.append(iFlexId).append(", 0, 0 )}");
        this.rptDataSourceDAO.callCoaPackage(sSql2.toString());

        // The second call differs only in its third argument, which is 5.
        StringBuffer sSql = new StringBuffer(
                "{ call pkg_coa.CREATEFLEXIRECORDBYACC (0, ");
        sSql.append(iFlexId);

        // For iFlexId 12 and iBound 1 the two statements are "{ call
        // pkg_coa.CREATEFLEXIRECORDBYACC (0, 12, 0, 0 )}" and then the same with (0, 12, 5, 0 ). A
        // null iBound throws NullPointerException only after the first call has already run.
        if (iBound.intValue() == 1) {
            sSql.append(", 5, 0 )}");
            this.rptDataSourceDAO.callCoaPackage(sSql.toString());
        }
    }

    /**
     * 
     * 描述 创建新数据源
     * 
     * @param List
     *            sourceList
     * @throws AppException
     */
    public void createDataSources(List sourceList) throws AppException {
        // Each element must be a RptDataSourceDTO and is created by its own DAO call, in list
        // order. An empty list does nothing and a null list throws NullPointerException. A failure
        // part-way leaves the earlier elements already passed to the DAO.
        Iterator itm = sourceList.iterator();

        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.createDataSource(rptDataSource);
        }

    }

    /**
     * 
     * 描述 删除数据源
     * 
     * @param List
     *            sourceList
     * @throws AppException
     */
    public void deleteDataSources(List sourceList) throws AppException {
        // Uses the same per-element pattern as createDataSources and deletes each data source in
        // list order.
        Iterator itm = sourceList.iterator();

        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.deleteDataSource(rptDataSource);
        }
    }

    /**
     * 
     * 描述 查找所有数据源
     * 
     * @return List
     * @throws AppException
     */
    public List findAllDataSource() throws AppException {
        return rptDataSourceDAO.findAllDataSource();
    }

    /**
     * 
     * 描述 查找所有数据库驱动
     * 
     * @return List
     * @throws AppException
     */
    public List findAllDBDrivers() throws AppException {
        return rptDataSourceDAO.findAllDBDrivers();
    }

    /**
     * 
     * 描述 根据ID查找一个数据源
     * 
     * @param Integer
     *            dataSourceId
     * @return RptDataSourceDTO
     * @throws AppException
     */
    public RptDataSourceDTO findDataSourceById(Integer dataSourceId)
            throws AppException {
        return rptDataSourceDAO.findDataSourceById(dataSourceId);
    }

    /**
     * 描述 根据数据源查看对应的数据驱动
     * 
     * @param Integer
     *            dataSourceTypeId
     * @return RptDBDriverDTO
     * @throws AppException
     */
    public RptDBDriverDTO findDBDriverByDataSourceTypeId(
            Integer dataSourceTypeId) throws AppException {
        // Looks up the driver that belongs to a data source type id and returns the DAO's result
        // directly.
        return rptDataSourceDAO
                .findDBDriverByDataSourceTypeId(dataSourceTypeId);
    }

    /**
     * 
     * 描述 用于Spring 的依赖注入
     * 
     * @param rptDataSourceDAO
     *            IRptDataSourceDAO
     */
    public void setRptDataSourceDAO(IRptDataSourceDAO rptDataSourceDAO) {
        this.rptDataSourceDAO = rptDataSourceDAO;
    }

    /**
     * 
     * 描述 更新数据源
     * 
     * @param List
     *            sourceList
     * @throws AppException
     */
    public void updateDataSources(List sourceList) throws AppException {
        // Uses the same per-element pattern and updates each data source in list order.
        Iterator itm = sourceList.iterator();

        while (itm.hasNext()) {
            RptDataSourceDTO rptDataSource = (RptDataSourceDTO) itm.next();
            rptDataSourceDAO.updateDataSource(rptDataSource);
        }
    }
}
