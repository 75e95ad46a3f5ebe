/*
 * Prepares report data for the report engine. On first use it loads the engine license from
 * SysConfig and registers an expression-parsing connection plus every stored data source. For a
 * report id it then loads the stored data model, substitutes query parameter values, generates the
 * grid and returns it Base64-encoded together with the print model. The isInit flag limits
 * registration to one successful run per instance, and both rptEnvironment and generatReportDate
 * call init() before loading a model. rptManaBPO, dataSource and rptDataSourceBO come from setters
 * and must be set before use.
 */
package gov.calridor.fasp.fm.rpt.environment.bo;

import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RptEnvironmentBO {
	private static final String JQ_LICENSE = "jq.license";// 获取水晶报表License的KEY
	IRptManagerBPO rptManaBPO = null;
	DataSource dataSource = null;
	RptDataSourceBO rptDataSourceBO=null;
	/**
	 * 日志处理
	 */
	Log log = LogFactory.getLog(RptEnvironmentBO.class);
	/**
	 * Becomes true only after license loading and data-source registration both succeed, so a
	 * failure leaves it false and the next call retries the whole sequence.
	 */
	private boolean isInit = false;
	public RptEnvironmentBO(){
	}

	public void setRptManaBPO(IRptManagerBPO rptManaBPO) {
		this.rptManaBPO = rptManaBPO;
	}


	/**
	 * 水晶报表方法 参数rptid:报表定义id 
	 *            params：报表查询数据参数
	 */
	public ReportSpecFieldDTO rptEnvironment(Integer rptid, List params) throws AppException {
		// A new DTO is filled and returned, so the caller receives the generated grid in
		// rptdatamodel while the fetched spec object is not modified.
		ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
		//初始化
		init();
		ReportSpecFieldDTO specField =rptManaBPO.getReportSpecField(rptid);
		// On any failure in loading, substitution or generation, parseData throws AppException
		// with code 62004.
		String dataTemple = parseData(specField.getRptdatamodel(), params,rptid);
		String printTemple = specField.getRptprintmodel();
		spec.setReportid(specField.getReportid());
		spec.setRptdatamodel(dataTemple);
		spec.setRptprintmodel(printTemple);
		specField = null;
		return spec;

	}
	
	//获取默认数据源
	public List getDataSouceForDelp() throws AppException {
		List arrDataSource = new ArrayList();
		RptDataSourceDTO defDsType = new RptDataSourceDTO();
		// The default entry is always at index 0; the driver for data source type id 1 is attached
		// only when the lookup finds one.
		defDsType.setDatasourcename(RptDataSourceDTO.DEFAULT_DATASOUCENAME);
		defDsType.setJqdstype(RptDataSourceDTO.DEFAULT_DATASOURCETYPE);
		RptDBDriverDTO driver =rptDataSourceBO.findDBDriverByDataSourceTypeId(new Integer(1));
		if(driver!=null){
			defDsType.setDbdriver(driver);	
		}
		arrDataSource.add(defDsType);
		List dataSources =rptDataSourceBO.findAllDataSource();
		if(dataSources==null||dataSources.isEmpty()){
			return arrDataSource;
		}
		Iterator ite = dataSources.iterator();
		RptDataSourceDTO dataSource =null;
		while(ite.hasNext()){
				dataSource = (RptDataSourceDTO)ite.next();
				// Each stored source is tagged REGISTER_DATASOURCETYPE, which sets it apart from
				// the default entry at index 0.
				dataSource.setJqdstype(RptDataSourceDTO.REGISTER_DATASOURCETYPE);
			}
		arrDataSource.addAll(dataSources);
		return arrDataSource;
	}

	/**
	 * 设置查询条件的值
	 * @param report
	 * @param params
	 * @param rptid
	 * @return
	 * @throws AppException 
	 */
	private Report setParamVal2Rpt(Report report,List params,Integer rptid) throws AppException{
		// Returns null when the report has no Parameters object; otherwise the same report
		// instance comes back with matching values applied.
		Parameters paramJQs = report.getParameters();
		//取得参数设置
		if(paramJQs==null||paramJQs.size()<0){
			return null;
		}
		//第一步：遍历查询条件
		for(int i=0;i<paramJQs.size();i++){
			Parameter paramJQ = paramJQs.get(i);
			String paramNameJQ = paramJQ.getName();
			//第二步：查询报表的基本信息，根据条件查询获取数据
			ReportDTO rep = rptManaBPO.getRpt(rptid);
			if(rep==null){
				continue;
			}
			//第三步：遍历查询条件，取出参数名和参数值(运用IGNORE是不区分查询大小写)
			Iterator it =params.iterator();
			while(it.hasNext()){
				SQLDTO sql = (SQLDTO)it.next();
				String paramName = sql.getItem();
				String paramValue = sql.getMinvalue();
				// Names match without regard to case, and later SQLDTO entries overwrite earlier
				// ones. Example: entries (Year, "10") then (YEAR, null) leave Year at "10",
				// because a null value never overwrites a non-amtunit parameter.
				if(paramNameJQ.equalsIgnoreCase(paramName)){
					//如果取出参数名是AMTUNIT,如果参数值没有则设定默认值，否则将查询的参数值放到
					//查询实例中
					if(paramNameJQ.equalsIgnoreCase("amtunit")){
						// A null amtunit value falls back to the report record's own amtunit,
						// turned into text through StringBuffer.append.
						if(paramValue==null){
							paramJQ.setValue(new StringBuffer().append(rep.getAmtunit()).toString());
						}else{
							paramJQ.setValue(paramValue);
						}
						continue;
					}
					//其余条件如果有参数值，则设置相应的值
					if(paramValue==null){
						paramValue="";
					}else{
						paramJQ.setValue(paramValue);
					}
				}

			}

		}

		return report;
		
	}

	/**
	 * 初始化注册水晶报表License
	 * 
	 */
	private void init() throws AppException{
		try{
			if(!isInit){
		// Any exception from license loading or registration has its stack trace printed and is
		// rethrown as AppException with code 62005.
		String jq = SysConfig.getString(JQ_LICENSE);
		//jq授权证书
		ReportGenerator.loadLicense(jq.getBytes());
		registerDataSource();
			isInit=true;
			}
		}
		catch (Exception e){
			e.printStackTrace();
			throw new AppException("62005");
		}
	}

	//注册水晶报表数据源，指定的名字就是自定义数据源名称
	private void registerDataSource()throws Exception {
		//注册oracle驱动
		Class.forName("oracle.jdbc.driver.OracleDriver");
		//注册表达式解析数据库
		DataSourceRegister.registerDataSource("sysconn", ((MultiDataSource)dataSource).getDataSourceByYear(), false);
		//注册自定义数据源
		List dataSources =rptDataSourceBO.findAllDataSource();
		// With no stored sources, only the sysconn connection has been registered at this point.
		if(dataSources==null||dataSources.isEmpty()){
			return;
		}
		 Iterator ite = dataSources.iterator();
		 RptDataSourceDTO dataSource =null;
		 while(ite.hasNext()){
				dataSource = (RptDataSourceDTO)ite.next();
				String driver=dataSource.getDbdriver().getDrivername();
				  // A source whose driver class name is null or empty is skipped and never
				  // registered.
				  if(driver==null||driver.equals("")){
					  continue;
				  }
				  // If a driver class cannot be loaded, the exception stops the loop, so later
				  // sources stay unregistered and init reports code 62005.
				  Class.forName(driver);
				String dataSourceName = dataSource.getDatasourcename();
				String url = dataSource.getUrl();
				String user = dataSource.getUserid();
				String pwd =  dataSource.getUserpwd();
				DataSourceRegister.registerDataSource(dataSourceName,url,user,pwd,false);
			}
	}

	/**
	 * 解析成数据模板
	 * 
	 * @param data
	 *            数据模型
	 * @return 数据模板
	 */
	private String parseData(String data, List params,Integer rptid) throws AppException{
		Report report = new Report();
		GridData gd = null;
		String dataTemple = null;
		try {
			//第一步：从文件中将配置信息读出
			report.loadFromBase64Str(data);// 将数据从字符中读取出
			//第二步：如果给入了查询条件，则用给入的查询条件将报表查询参数替换
			if(params!=null && params.size()>0){
				report = setParamVal2Rpt(report,params,rptid);
			}
			//第三步：获取数据
			gd = ReportGenerator.generateData(report);
			//第四步：将获取的数据转化成BASE64
			dataTemple = GridData.gridToBase64(gd);

		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("62004");
		}

		return dataTemple;
		
	}
	
	/**
	 * Returns a two-element array: index 0 holds the loaded but not yet generated Report model,
	 * and index 1 holds the stored ReportSpecFieldDTO.
	 */
	public Object[] generatReportDate(Integer rptId) throws AppException{

		
		ReportSpecFieldDTO specField = null;
		Report report = new Report();
		
		try {
			//第一步：初始化
			init();
			specField = rptManaBPO.getReportSpecField(rptId);
			report.loadFromBase64Str(specField.getRptdatamodel());
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("62004");
		}
		
		Object[] obj = new Object[2];
		obj[0] = report;
		obj[1] = specField;
		
		return obj;
	}

	/**
	 * Must be a MultiDataSource, because registerDataSource casts it to call getDataSourceByYear.
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @param rptDataSourceBO the rptDataSourceBO to set
	 */
	public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
		this.rptDataSourceBO = rptDataSourceBO;
	}
	
}
