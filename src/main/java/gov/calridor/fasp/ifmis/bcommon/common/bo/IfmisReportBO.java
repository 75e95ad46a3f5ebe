/*
 * Loads report definitions stored as bytes under "rptfile", fills them with data through the
 * report engine, and returns either Base64 text for a client or a filled Report object. Each print
 * method first calls initNew, which loads the engine licence from the "jq.license" setting and
 * registers every data source with the engine. It then fetches the report row through the injected
 * ReportDAO. The bill-id methods set the first report parameter and pick a print template, then
 * call parseData, which points every data set at the login data source before generating the grid.
 * getPrintVoucherReport instead fills built-in data sets from rows the caller supplies, and
 * findAllReportSet adds display names to the entries of a report list.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.PrintTemplet;
import com.jiuqi.ezReport.report.PrintTemplets;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.FieldInfo;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.sql.OutputDataSet;
import com.jiuqi.util.Base64;
import com.jiuqi.util.StreamException;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.SysConfig;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.report.ReportDAO;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IfmisReportBO {
    private static Log logger = LogFactory.getLog(IfmisReportBO.class);

    /**
     * Set through setReportDao before any method that reads reports, since getReportById and
     * findAllReportSet use it directly.
     */
    private ReportDAO reportDao = null;

    public IfmisReportBO() {
    }

    /**
     * Runs again at the start of each print method, so the licence is loaded and the data sources
     * are registered again on every request. Any failure, including a missing "jq.license"
     * setting, is printed and replaced by AppException "62005", so the original cause only appears
     * on the console.
     */
    public void initNew() throws AppException {
        try {
            //加载报表引擎许可
            String jq = SysConfig.getString("jq.license");

            // The licence text is turned into bytes with the platform default charset.
            ReportGenerator.loadLicense(jq.getBytes());

            registerDataSource();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new AppException("62005");
        }
    }

    //向报表引擎注册所有数据源
    private void registerDataSource() throws Exception {
        // The driver class is loaded before any registration; if it is missing, the
        // ClassNotFoundException becomes AppException "62005" in initNew.
        Class.forName("oracle.jdbc.driver.OracleDriver");
        Map dataSourceMap = MultiDataSource.getDatasources();
        String dsName = null;
        // Each data source from MultiDataSource is registered under its own map key. The login
        // name is then registered again, pointing at the dataSource bean.
        for (Iterator it = dataSourceMap.keySet().iterator(); it.hasNext(); ) {
            dsName = (String) it.next();
            DataSourceRegister.registerDataSource(dsName,
                    (DataSource) dataSourceMap.get(dsName), false);
        }

        //当前登录数据源使用默认的dataSource
        DataSourceRegister.registerDataSource(MultiDataSource.getUserDataSource().
                getLoginDS(),
                (DataSource) ServiceFactory.getBean("dataSource"), false);
    }

    /**
     * Builds the Base64 print template and the Base64 data grid for one bill, and always uses the
     * first print template. getPrintVoucherBillidReportWithTemp chooses the template by name
     * instead.
     */
    public ReportSpecFieldDTO getPrintVoucherBillidReport(String reportid,
            String billid) throws AppException {
        ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
        this.initNew();

        String templetData = null;
        String dataTemple = null;
        // A null row or a missing "rptfile" value makes the stream constructor throw
        // NullPointerException, which the StreamException handler below does not catch.
        Map rpt = this.getReportById(reportid);
        Parameter paramJQ = null;
        Report report = new Report();
        try {
            report.loadFromStream(new ByteArrayInputStream( (byte[]) rpt.get("rptfile")));

            //第一个参数传入单据id
            Parameters paramJQs = report.getParameters();

            // The report must declare at least one parameter, and the bill id always goes into the
            // first one, whatever its name.
            paramJQ = paramJQs.get(0);
            paramJQ.setValue(billid);

            PrintTemplets printTemplets = report.getPrintTemplets();
            // An empty template list throws a RuntimeException, which escapes the StreamException
            // handler and reaches the caller unwrapped.
            if (printTemplets.size() == 0) {
                throw new RuntimeException("\u6ca1\u6709\u914d\u7f6e\u6253\u5370\u6a21\u677f\uff01")
                        ;
            }

            //使用第一个打印模板
            PrintTemplet printTemplet = printTemplets.get(0);
            byte[] templetbytes = printTemplet.getTempletData();

            templetData = Base64.byteArrayToBase64(templetbytes);

            // This runs after the bill id has been placed in the parameter, so the data is
            // generated with that value.
            dataTemple = this.parseData(report);
            spec.setRptdatamodel(dataTemple);

            spec.setRptprintmodel(templetData);

        } catch (StreamException ex) {
            // After a load error the spec is still returned, with neither model set, so callers
            // get null fields rather than an exception.
            logger.error("\u52a0\u8f7d\u62a5\u8868\u6a21\u677f\u51fa\u9519\uff01", ex);
        }
        return spec;
    }

    /**
     * Redirects every data set of the report to the current login data source, generates the grid
     * and returns it as Base64 text. Any failure is printed and rethrown as AppException "62004".
     */
    private String parseData(Report report) throws AppException {
        GridData gd = null;
        String dataTemple = null;
        String loginDataSource = null;
        try {
            //所有数据集改用当前登录数据源
            DataSetDefList dataSetArray = report.getDataSetDefs();
            // A null data set list is skipped, and generation then runs without any data set being
            // redirected.
            if (dataSetArray != null) {

                // The login name is read once and applied to each data set. It is the same name
                // that registerDataSource registers for the dataSource bean.
                loginDataSource = MultiDataSource.getUserDataSource().getLoginDS();
                for (int i = 0; i < dataSetArray.size(); i++) {
                    dataSetArray.get(i).setDataSourceName(loginDataSource);
                }
            }

            gd = ReportGenerator.generateData(report);
            dataTemple = GridData.gridToBase64(gd);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new AppException("62004");

        }
        return dataTemple;
    }

    /**
     * Returns whatever the DAO gives for the id; the print methods expect a map that holds the
     * report bytes under "rptfile".
     */
    public Map getReportById(String rptid) {
        return this.reportDao.getReportById(rptid);
    }

    public ReportDAO getReportDao() {
        return reportDao;
    }

    public void setReportDao(ReportDAO reportDao) {
        this.reportDao = reportDao;
    }

    /**
     * Each key of po names a data set, and each element of its array becomes one row. Returns null
     * when the report defines no data sets, when a key names no built-in data set, or when a data,
     * DB or load error occurs (the error is printed or logged).
     */
    public Report getPrintVoucherReport(String reportid, ProtocolObject po) throws
            AppException {
        // Unlike the bill-id methods, this fills data sets directly and returns the Report object
        // itself, so no parameter is set and no template is chosen.
        this.initNew();
        Map rpt = this.getReportById(reportid);
        Report report = new Report();
        try {
            report.loadFromStream(new ByteArrayInputStream( (byte[]) rpt.get("rptfile")));
            DataSetDefList dataSetList = report.getDataSetDefs();

            if (dataSetList.size() == 0) {
                logger.error("\u8be5\u6a21\u677f\u6ca1\u6709\u5b9a\u4e49\u6570\u636e\u96c6");
                return null;
            }
            // Keys are handled one at a time, so a bad key returns null even after the data sets
            // for earlier keys were filled.
            Iterator it = po.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                DataSetDef dataSet = dataSetList.find(key);
                //2: 内建数据集
                if (dataSet == null || dataSet.getDataSetType() != 2) {
                    logger.error("\u6a21\u677f\u6ca1\u6709\u5b9a\u4e49\u5185\u5efa\u6570\u636e\u96c6");
                    return null;
                }
                // Each key gets a fresh output data set, which is opened before any row is
                // appended and closed after its last row.
                OutputDataSet out = dataSet.createOutputDataSet();
                FieldInfoList fields = out.getFields();
                out.open();
                //按数据集名称取出传入的数据
                ProtocolArray pa = po.getProtocolArray(key);
                // Each element of pa must be a ProtocolObject and becomes one posted row. For
                // example, a key whose array holds three objects posts three rows.
                for (int i = 0; i < pa.length(); i++) {
                    ProtocolObject payReport = (ProtocolObject) pa.get(i);
                    out.append();

                    for (int p = 0; p < fields.size(); p++) {
                        FieldInfo field = fields.get(p);

                        // Field names are looked up in lower case in the row object, so a field
                        // named CODE reads the row's "code" entry. A field missing from the row is
                        // set to null, and a present field of any type other than the three below
                        // is left unwritten.
                        if (payReport.has(field.name.toLowerCase())) {
                            //字段类型 6: 字符串, 3: 浮点数, 5: 整数
                            if (field.type == 6) {
                                out.setString(field.name,
                                              payReport.getString(field.name.toLowerCase()));
                            } else if (field.type == 3) {
                                out.setDouble(field.name,
                                              payReport.getDouble(field.name.toLowerCase()));
                            } else if (field.type == 5) {
                                out.setInt(field.name,
                                           payReport.getInt(field.name.toLowerCase()));
                            }
                        } else {
                            out.setNull(field.name);
                        }

                    }
                    out.post();
                }
                out.close();
            }

        } catch (DataException ex1) {
            ex1.printStackTrace();
            return null;
        } catch (DBException ex2) {
            ex2.printStackTrace();
            return null;
        } catch (StreamException ex) {
            logger.error("\u52a0\u8f7d\u62a5\u8868\u6a21\u677f\u51fa\u9519\uff01", ex);
            return null;
        }
        return report;
    }

    //按模板名称取打印模板
    public ReportSpecFieldDTO getPrintVoucherBillidReportWithTemp(String reportid,
            String billid, String tempname) throws AppException {
        // Works like getPrintVoucherBillidReport, except that the print template is the first one
        // whose name equals tempname.
        ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
        this.initNew();

        String templetData = null;
        Map rpt = this.getReportById(reportid);
        Parameter paramJQ = null;
        Report report = new Report();
        try {
            report.loadFromStream(new ByteArrayInputStream( (byte[]) rpt.get("rptfile")));

            //第一个参数传入单据id
            Parameters paramJQs = report.getParameters();

            paramJQ = paramJQs.get(0);
            paramJQ.setValue(billid);

            PrintTemplets printTemplets = report.getPrintTemplets();
            if (printTemplets.size() == 0) {
                throw new RuntimeException("\u6ca1\u6709\u914d\u7f6e\u6253\u5370\u6a21\u677f\uff01");
            }
            for (int i = 0; i < printTemplets.size(); i++) {
                PrintTemplet printTemplet = printTemplets.get(i);
                // tempname must not be null, because equals is called on it. If no name matches,
                // templetData stays null and the spec carries a null print model, while the data
                // model is still filled.
                if (tempname.equals(printTemplet.getName())) {
                    byte[] templetbytes = printTemplet.getTempletData();
                    templetData = Base64.byteArrayToBase64(templetbytes);
                    break;
                }
            }

            String dataTemple = this.parseData(report);
            spec.setRptdatamodel(dataTemple);
            spec.setRptprintmodel(templetData);
            // On success the method returns here. The return below is reached only after a
            // StreamException, with both models unset.
            return spec;

        } catch (StreamException ex) {
            logger.error("\u52a0\u8f7d\u62a5\u8868\u6a21\u677f\u51fa\u9519\uff01", ex);
        }
        return spec;
    }

    /**
     * Adds a "name" entry in place to each map in the list and picks the source table by the map's
     * "engine" value. For example, a map with engine "2" gets t_rptmanager.reportspec for its
     * reportid, while any other engine, or none, gets ifmis_t_report.name.
     */
    public void findAllReportSet(List listreport) {
        for (int i = 0; i < listreport.size(); i++) {
            Map map = (Map) listreport.get(i);

            // engine is compared with the String "2", so an Integer 2 falls through to the else
            // branch.
            if (map.get("engine") != null && map.get("engine").equals("2")) {
                List list = this.reportDao.getJdbcTemplate().queryForList(
                        "select t.reportspec from t_rptmanager t where t.reportid=?",
                        new Object[] { map.get("reportid") });
                // At least one row is expected: extra rows are ignored, and an empty result makes
                // get(0) throw IndexOutOfBoundsException.
                Map tempMap = (Map) list.get(0);
                map.put("name", tempMap.get("reportspec"));
            } else {
                List list = this.reportDao.getJdbcTemplate().queryForList(
                        "select t.name from ifmis_t_report t where t.id=?",
                        new Object[] { map.get("reportid") });
                // The same one-row rule applies to the ifmis_t_report lookup.
                Map tempMap = (Map) list.get(0);
                map.put("name", tempMap.get("name"));
            }
        }

    }

}
