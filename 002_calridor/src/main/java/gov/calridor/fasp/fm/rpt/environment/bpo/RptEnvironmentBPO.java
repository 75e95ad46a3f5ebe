/*
 * Service layer for running reports. Every method except createCoaData and the setters writes a
 * LogHelper entry and then delegates unchanged. Report generation and data-source listing go to
 * RptEnvironmentBO; data-source, driver and createCoaData calls go to RptDataSourceBO. The class
 * holds no state besides the two injected BOs, and both must be set before calls reach them.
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
	RptEnvironmentBO rptEnvironBO = null;
	RptDataSourceBO rptDataSourceBO;
	public void setRptEnvironBO(RptEnvironmentBO rptEnvironBO) {
		this.rptEnvironBO = rptEnvironBO;
	}

	/**
	 * @param rptDataSourceBO the rptDataSourceBO to set
	 */
	public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
		this.rptDataSourceBO = rptDataSourceBO;
	}

	/**
	 * 水晶报表方法 参数rptid:报表定义id 
	 *            params：报表查询数据参数
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid, List params) throws AppException {
		LogHelper.log("账务报表运行", "获取当前报表的数据");
		// Returns a new spec whose data model holds the generated Base64 grid rather than the
		// stored model.
		return rptEnvironBO.rptEnvironment(rptid, params);
	}

	public List getDataSouceForDelp() throws AppException {
		LogHelper.log("账务报表运行", "获取有效的数据源");
		// The result has the default entry first, followed by stored sources tagged as registered.
		return rptEnvironBO.getDataSouceForDelp();
	}

	public void createDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "新增数据源");
		// RptEnvironmentBO registers data sources only during its one-time init, so it does not
		// register sources created here after that has run.
		rptDataSourceBO.createDataSources(sourceList);
	}

	public void updateDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "修改数据源");
		// Changes to an already registered source are not re-registered by RptEnvironmentBO after
		// its init has run.
		rptDataSourceBO.updateDataSources(sourceList);
	}

	public void deleteDataSources(List sourceList) throws AppException {
		LogHelper.log("账务报表运行", "删除数据源");
		rptDataSourceBO.deleteDataSources(sourceList);
	}

	public List findAllDataSource() throws AppException {
		LogHelper.log("账务报表运行", "查询数据源");
		return rptDataSourceBO.findAllDataSource();
	}

	public RptDataSourceDTO findDataSourceById(Integer dataSourceId)
			throws AppException {
		LogHelper.log("账务报表运行", "查询数据源");
		return rptDataSourceBO.findDataSourceById(dataSourceId);
	}

	public RptDBDriverDTO findDBDriverByDataSourceTypeId(
			Integer dataSourceTypeId) throws AppException {
		LogHelper.log("账务报表运行", "查询数据源驱动");
		return rptDataSourceBO.findDBDriverByDataSourceTypeId(dataSourceTypeId);
	}

	public List findAllDBDrivers() throws AppException {
		LogHelper.log("账务报表运行", "查询数据源驱动");
		return rptDataSourceBO.findAllDBDrivers();
	}

	public Object[] generatReportDate(Integer rptId) throws AppException {
		LogHelper.log("账务报表运行", "查询报表对象");
		// The returned Report is loaded but not generated, so its parameters and data are still
		// those of the stored model.
		return rptEnvironBO.generatReportDate(rptId);
	}

	public void createCoaData(Integer iFlexId, Integer iBound)
			throws AppException {
		
		rptDataSourceBO.createCoaData(iFlexId, iBound);
	}

	
}
