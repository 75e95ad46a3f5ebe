/*
 * Turns a stored report definition into report-engine grid data for the current user. init loads
 * the engine license once per instance from SysConfig, then on every call registers the data
 * sources with the engine: the year-keyed MultiDataSource entries, the login data source bound to
 * the dataSource bean, and the JDBC sources kept by rptDataSourceBO. rptEnvironment fetches the
 * stored spec, and parseData decodes its Base64 data model. parseData then fills the parameters
 * from caller values, data-right where clauses and defaults, points "sysconn" datasets at the
 * login data source, generates the grid and re-encodes it as Base64. The collaborators are
 * injected through setters and must be set before the public methods run.
 */
package gov.calridor.fasp.fm.rpt.environment.bo;

import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.IRptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @业务功能说明 :根据布局得到报表对象。查询条件。生成数据，生成模版；
 */
public class RptEnvironmentBO {
    /** 报表引擎license的key */
    private static final String JQ_LICENSE = "jq.license";

    /**
     * Supplies stored report specs through getReportSpecField and report metadata, parameters and
     * menu id through getRpt.
     */
    IRptManagerBPO rptManaBPO = null;

    /**
     * Used only by registerDataSource, to resolve each MultiDataSource name to a DataSource
     * through getDataSourceByYear.
     */
    MultiDataSource dataSource = null;

    RptDataSourceBO rptDataSourceBO = null;

    Log log = LogFactory.getLog(RptEnvironmentBO.class);

    /**
     * Only the license load in init is guarded by this flag; data source registration still runs
     * on every init call.
     */
    private boolean isInit = false;

    // 数据权限
    private IDataRightBPO dataRightBPO = null;

    /**
     * 验证是否存在参数
     * 设置REPORTID参数以及USERID参数
     */
    private void checkIsExistParam(Parameters params, int rptId) {
        boolean notContainRptid = true;
        boolean notContainUserid = true;
        // Names match case-insensitively, so an existing "REPORTID" or "UserId" parameter is
        // overwritten in place rather than added a second time.
        for (int i = 0; i < params.size(); i++) {
            Parameter param = params.get(i);
            if (param.getName().equalsIgnoreCase("reportid")) {
                param.setValue(String.valueOf(rptId));
                notContainRptid = false;
            } else if (param.getName().equalsIgnoreCase("userid")) {
                param.setValue(String.valueOf(getUserid()));
                notContainUserid = false;
            }
        }
        // A missing parameter is appended with data type 3. For example, with rptId 15 and no
        // report-id parameter, a parameter named ReportID with value "15" is added at the end.
        if (notContainRptid) {
            Parameter p = params.add(params.size());
            p.setName("ReportID");
            p.setDataType(3);
            p.setValue(String.valueOf(rptId));
        }
        if (notContainUserid) {
            Parameter p = params.add(params.size());
            p.setName("userid");
            p.setDataType(3);
            p.setValue(String.valueOf(getUserid()));
        }
    }

    /**
     * 功能概要：获取报表数据模型和参数EXCEL模型 参数：rptid 报表对象主键 返回：Object[] 数组中0个元素是Report对象。1个元素是ReportSpecFieldDTO对象。
     * @throws AppException
     */
    public Object[] generatReportDate(Integer rptId) throws AppException {
        ReportSpecFieldDTO specField = null;
        Report report = new Report();
        try {
            // An AppException from this block is rethrown; any other failure becomes code 62004.
            init();
            // The stored data model is a Base64 string that Report decodes; a lookup or decode
            // failure other than AppException surfaces as code 62004.
            specField = rptManaBPO.getReportSpecField(rptId);
            report.loadFromBase64Str(specField.getRptdatamodel());
        } catch (AppException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("62004");
        }
        // Callers read index 0 as the loaded Report and index 1 as the stored spec it came from.
        Object[] obj = new Object[2];
        obj[0] = report;
        obj[1] = specField;
        return obj;
    }

    /**
     * @函数功能说明: 返回所有可用的数据源
     * @算法描述: 获取缺省数据源 注册的数据源
     */
    public List getDataSouceForDelp() throws AppException {
        // The default entry always comes first, followed by the registered sources in the order
        // findAllDataSource returns them.
        List arrDataSource = new ArrayList();
        // 添加缺省数据源
        RptDataSourceDTO defDsType = new RptDataSourceDTO();
        defDsType.setDatasourcename(RptDataSourceDTO.DEFAULT_DATASOUCENAME);
        defDsType.setJqdstype(RptDataSourceDTO.DEFAULT_DATASOURCETYPE);
        // The driver for data source type 1 is attached to the default entry only when one is
        // found; otherwise its dbdriver stays unset.
        RptDBDriverDTO driver = rptDataSourceBO.findDBDriverByDataSourceTypeId(new Integer(1));
        if (driver != null) {
            defDsType.setDbdriver(driver);
        }

        arrDataSource.add(defDsType);

        // 添加注册数据源
        List dataSources = rptDataSourceBO.findAllDataSource();
        if (dataSources != null && !dataSources.isEmpty()) {
            RptDataSourceDTO dataSource;
            // Each registered DTO is marked with the register type on the objects
            // findAllDataSource returned, rather than on new copies.
            for (Iterator ite = dataSources.iterator(); ite.hasNext();) {
                dataSource = (RptDataSourceDTO) ite.next();
                dataSource.setJqdstype(RptDataSourceDTO.REGISTER_DATASOURCETYPE);
            }

            arrDataSource.addAll(dataSources);
        }
        return arrDataSource;
    }

    /**
     * If getCurrentUser returns null, the getUserid call throws a NullPointerException.
     */
    private int getUserid() {
        UserDTO user = SecureUtil.getCurrentUser();
        return user.getUserid();
    }

    /**
     * @函数功能说明:初始化报表引擎环境
     */
    public void init() throws AppException {
        // Any failure in license loading or registration is reported as AppException code 62005;
        // the original cause appears only in the printed stack trace.
        try {
            if (!this.isInit) {
                String jq = SysConfig.getString(JQ_LICENSE);
                // The license is passed as the bytes of the configured string, encoded in the
                // platform default charset.
                ReportGenerator.loadLicense(jq.getBytes());
                isInit = true;
            }
            // Because registration runs on every call, data sources added since the last call are
            // registered before the next report is generated.
            registerDataSource();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("62005");
        }
    }

    /**
     * @参数与返回值说明:报表模板中的"sysconn"数据源替换为登录时的数据源
     */
    private String parseData(String data, List params, Integer rptid) throws AppException {

        // 报表模版
        Report report = new Report();
        // 报表数据
        GridData gd = null;
        // 生成数据的模版
        String dataTemple = null;
        String loginDataSource = null;
        // Order matters here. Caller values are set first, and checkIsExistParam then overrides
        // any reportid or userid value. Datasets are remapped before generateData runs their
        // queries.
        try {
            // 得到模版
            report.loadFromBase64Str(data);
            // 设定参数
            report = setParamVal2Rpt(report, params, rptid);
            this.checkIsExistParam(report.getParameters(), rptid);
            // 用登录数据源代替"sysconn"
            DataSetDefList dataSetArray = report.getDataSetDefs();
            if (dataSetArray != null) {
                // 得到登录数据源
                loginDataSource = MultiDataSource.getUserDataSource().getLoginDS();
                for (int i = 0; i < dataSetArray.size(); i++) {
                    // 得到报表数据集定义集合
                    String dataSourceName = dataSetArray.get(i).getDataSourceName();
                    // The match is case-insensitive and skips datasets with no data source name.
                    // For example, "SysConn" becomes the login name, while any other name is kept
                    // as is and must already be registered.
                    if (dataSourceName != null && dataSourceName.equalsIgnoreCase("sysconn")) {
                        // 设置登录数据源
                        dataSetArray.get(i).setDataSourceName(loginDataSource);
                    }
                }
            }
            // 取得数据对象
            gd = ReportGenerator.generateData(report);
            // 把报表数据对象转换成模版
            dataTemple = GridData.gridToBase64(gd);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("62004");
        }
        return dataTemple;
    }

    /**
     * @函数功能说明: 注册数据源
     * @算法描述: 注册数据源
     */
    private void registerDataSource() throws Exception {
        // 具备业务功能的数据源
        Class.forName("oracle.jdbc.driver.OracleDriver");
        // Each name in the MultiDataSource map is resolved through the injected instance and
        // registered with the engine under that same name.
        Map dataSourceMap = MultiDataSource.getDatasources();
        Iterator it = dataSourceMap.keySet().iterator();
        while (it.hasNext()) {
            String dsName = (String) it.next();
            DataSource dataSource2 = dataSource.getDataSourceByYear(dsName);
            DataSourceRegister.registerDataSource(dsName, dataSource2, false);
        }
        // Binds the current user's login data source name to the ServiceFactory dataSource bean,
        // which is the target of parseData's "sysconn" remapping.
        DataSourceRegister.registerDataSource(MultiDataSource.getUserDataSource().getLoginDS(), (DataSource) ServiceFactory.getBean("dataSource"), false);
        // 注册的数据源
        List dataSources = rptDataSourceBO.findAllDataSource();
        if (dataSources != null && !dataSources.isEmpty()) {
            RptDataSourceDTO dataSource;

            for (Iterator ite = dataSources.iterator(); ite.hasNext();) {
                dataSource = (RptDataSourceDTO) ite.next();
                // A registered source whose driver name is null or empty is skipped. Otherwise its
                // driver class is loaded before the source is registered by URL, user and
                // password.
                String driver = dataSource.getDbdriver().getDrivername();
                if (driver == null || driver.equals("")) {
                    continue;
                }
                Class.forName(driver);
                String dataSourceName = dataSource.getDatasourcename();
                String url = dataSource.getUrl();
                String user = dataSource.getUserid();
                String pwd = dataSource.getUserpwd();
                DataSourceRegister.registerDataSource(dataSourceName, url, user, pwd, false);
            }
        }
    }
    /**
     * Runs init first so that the license and data sources are in place before parseData generates
     * data. Returns a new spec carrying only the report id, the generated Base64 data and the
     * stored print model.
     */
    public ReportSpecFieldDTO rptEnvironment(Integer rptid, List params) throws AppException {

        ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
        init();
        // 获得报表模版
        ReportSpecFieldDTO specField = rptManaBPO.getReportSpecField(rptid);
        // 生成数据的模版
        String dataTemple = this.parseData(specField.getRptdatamodel(), params, rptid);
        // 打印模版
        String printTemple = specField.getRptprintmodel();
        spec.setReportid(specField.getReportid());
        spec.setRptdatamodel(dataTemple);
        spec.setRptprintmodel(printTemple);
        specField = null;
        return spec;
    }

    /**
     * @函数功能说明 注入数据权限
     * @算法描述 数据权限
     */
    public void setDataRightBPO(IDataRightBPO dataRightBPO) {
        this.dataRightBPO = dataRightBPO;
    }

    /**
     * @函数功能说明 设置ds
     * @算法描述 设置ds
     */
    public void setDataSource(MultiDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 功能概要：给模板中参数赋值 参数：模板report 返回：附加赋值后的Report
     * @throws AppException
     */
    private Report setParamVal2Rpt(Report report, List params, Integer rptid) throws AppException {
        // Each report parameter can receive values in three passes: caller values, then data-right
        // where clauses, then an amtunit default. A data-right value replaces a caller value of
        // the same name.
        Parameters paramJQs = report.getParameters();
        if (paramJQs == null || paramJQs.size() < 0) {
            return report;
        }

        Parameter paramJQ = null;
        String paramNameJQ = null;

        // When no metadata exists for rptid, the method returns null in place of the report.
        ReportDTO rep = rptManaBPO.getRpt(rptid);
        if (rep == null) {
            return null;
        }
        List allParaList = rep.paramesSet2List();// 所有params
        List dataRightParaList = new ArrayList();
        // 做报表细节 参数权限过滤
        RptParameterDTO rptParameterDTO = null;
        // Only parameters tied to a non-blank table name take part in data-right filtering. A null
        // alias defaults to "t", and other aliases are trimmed; for example, alias " v " becomes
        // "v".
        if (allParaList != null && allParaList.size() > 0) {
            for (int i = 0; i < allParaList.size(); i++) {
                rptParameterDTO = (RptParameterDTO) allParaList.get(i);
                if (rptParameterDTO.getTablename() == null || rptParameterDTO.getTablename().trim().equals("")) {
                    continue;
                }
                if (rptParameterDTO.getTablealias() == null) {
                    rptParameterDTO.setTablealias("t");
                } else {
                    rptParameterDTO.setTablealias(rptParameterDTO.getTablealias().trim());
                }

                dataRightParaList.add(rptParameterDTO);
            }
        }
        // 设置参数权限
        int menuid = rep.getMenuid() == null ? 0 : rep.getMenuid().intValue();
        int userid = SecureUtil.getCurrentUser().getUserid();
        String where = "";
        // 遍历报表内参数
        for (int i = 0; i < paramJQs.size(); i++) {
            paramJQ = paramJQs.get(i);
            paramNameJQ = paramJQ.getName();
            // 给参数赋传入的值
            if (params != null && params.size() >= 0) {
                Iterator it = params.iterator();
                while (it.hasNext()) {
                    SQLDTO sql = (SQLDTO) it.next();
                    String paramName = sql.getItem();
                    String paramValue = sql.getMinvalue();
                    if (paramNameJQ.equalsIgnoreCase(paramName)) {
                        if (paramValue == null || paramValue.trim().equals("")) {
                            paramValue = "";
                        }
                        paramJQ.setValue(paramValue);
                    }
                }
            }
            // 给数据权限参数赋值
            for (int j = 0; j < dataRightParaList.size(); j++) {
                rptParameterDTO = (RptParameterDTO) dataRightParaList.get(j);
                // 数据权限参数
                if (paramNameJQ.equalsIgnoreCase(rptParameterDTO.getParametername())) {
                    where = dataRightBPO.findUserDataRightByMenu2(menuid, userid, rptParameterDTO.getTablealias(), rptParameterDTO.getTablename().trim());
                    if (where == null) {
                        where = "";
                    }
                    paramJQ.setValue(where);
                }
            } // 数据权限参数结束

            // amtunit takes the report's amount unit only when neither earlier pass left a value.
            if (paramJQ.getName().equalsIgnoreCase("amtunit") && paramJQ.getValue() == null) {
                paramJQ.setValue(String.valueOf(rep.getAmtunit()));
            }
        }// 参数循环结束
        return report;
    }

    /**
     * 注入rptDataSourceBO
     */
    public void setRptDataSourceBO(RptDataSourceBO rptDataSourceBO) {
        this.rptDataSourceBO = rptDataSourceBO;
    }

    /** 注入rptManaBPO */
    public void setRptManaBPO(IRptManagerBPO rptManaBPO) {
        this.rptManaBPO = rptManaBPO;
    }

}
