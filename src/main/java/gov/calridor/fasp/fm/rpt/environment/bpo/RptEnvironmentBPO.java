/*
 * Service facade for running reports. Every method except createCoaData first writes a LogHelper
 * entry under the same category, then delegates to one of two injected objects. Data source,
 * driver and auxiliary-accounting maintenance go to RptDataSourceBO. Report loading, data
 * generation and the selectable data source list go to RptEnvironmentBO. No results are
 * transformed here.
 */
package gov.calridor.fasp.fm.rpt.environment.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.bo.RptDataSourceBO;
import gov.calridor.fasp.fm.rpt.environment.bo.RptEnvironmentBO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptEnvironmentBPO implements IRptEnvironmentBPO {

	/**
	 * Both collaborators are injected through setters and must be set before the methods that
	 * delegate to them are called.
	 */
	RptEnvironmentBO rptEnvironBO = null;

	RptDataSourceBO rptDataSourceBO;


	/**
	 * The only delegating method that writes no log entry; it passes the flex id and bound
	 * straight through.
	 */
	public void createCoaData(Integer iFlexId, Integer iBound) throws AppException {

		rptDataSourceBO.createCoaData(iFlexId, iBound);
	}

	public void createDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "新增数据源") ;

		rptDataSourceBO.createDataSources(sourceList);
	}

	public void deleteDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "删除数据源") ;
		rptDataSourceBO.deleteDataSources(sourceList);
	}

	public List findAllDataSource() throws AppException {
		LogHelper.log("账务报表运行", "查询数据源") ;
		return rptDataSourceBO.findAllDataSource();
	}

	public List findAllDBDrivers() throws AppException {
		LogHelper.log("账务报表运行", "查询数据源驱动") ;
		return rptDataSourceBO.findAllDBDrivers();
	}

	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException {
		LogHelper.log("账务报表运行", "查询数据源") ;
		return rptDataSourceBO.findDataSourceById(dataSourceId);
	}

	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException {
		LogHelper.log("账务报表运行", "查询数据源驱动") ;
		return rptDataSourceBO.findDBDriverByDataSourceTypeId(dataSourceTypeId);
	}

	/**
	 * Returns the loaded Report at index 0 and the stored spec at index 1.
	 */
	public Object[] generatReportDate(Integer rptId) throws AppException {
		LogHelper.log("账务报表运行", "查询报表对象") ;
		return rptEnvironBO.generatReportDate(rptId);
	}

	public List getDataSouceForDelp() throws AppException {
		LogHelper.log("账务报表运行", "获取有效的数据源") ;
		return rptEnvironBO.getDataSouceForDelp();
	}

	/**
	 * The returned spec holds freshly generated Base64 grid data, not the stored data model,
	 * together with the stored print model.
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid,List params) throws AppException {
		LogHelper.log("账务报表运行", "获取当前报表的数据") ;
		return rptEnvironBO.rptEnvironment(rptid, params);
	}

	/** rptDataSourceBO */
	public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
		this.rptDataSourceBO = rptDataSourceBO;
	}

	/** rptEnvironBO */
	public void setRptEnvironBO(RptEnvironmentBO rptEnvironBO) {
		this.rptEnvironBO = rptEnvironBO;
	}

	public void updateDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "修改数据源") ;
		rptDataSourceBO.updateDataSources(sourceList);
	}
}
