/*
 * Loads a stored report template and fills its built-in data sets from a protocol object so the
 * report engine can render it. getPrintVoucherReport first calls init, which registers the
 * injected data source under "orcl" and loads the engine license from configuration. It then
 * fetches the template row through the DAO and reads its "rptfile" bytes. Each key of the protocol
 * object names a data set, and each array element becomes one appended row whose fields are copied
 * by lower-cased name. A missing data set, or a data, database or stream error, yields null rather
 * than a partial report.
 */
package gov.calridor.fasp.ifmis.system.report;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.DataSourceRegister;
import com.jiuqi.ezReport.engine.EngineException;
import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.FieldInfo;
import com.jiuqi.sql.FieldInfoList;
import com.jiuqi.sql.OutputDataSet;
import com.jiuqi.util.StreamException;
import com.zenmelin.framework.rpc.protocol.ProtocolArray;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;

import gov.calridor.fasp.SysConfig;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表业务封装
 */

public class ReportBO {
	private static Log logger = LogFactory.getLog(ReportBO.class);
	/**
	 * 报表数据访问对象
	 */
	private ReportDAO reportDao = null;

	/**
	 * Registered with the report engine under the name "orcl" each time init runs, so it must be
	 * set before getPrintVoucherReport is called.
	 */
	private MultiDataSource faspDataSource = null;
	/**
	 * 
	 * @return
	 */
	public MultiDataSource getFaspDataSource() {
		return faspDataSource;
	}
	/**
	 * @param reportid
	 * @param po
	 * @return
	 */
	public Report getPrintVoucherReport(String reportid, ProtocolObject po) {
		// Engine setup runs again on every call, so driver loading, data source registration and
		// license loading repeat for each report.
		init();
		Map rpt = getReportById(reportid);
		Report report = new Report();
		try {
			// The row map must hold the template bytes under "rptfile"; a null row or missing key
			// throws a NullPointerException, which none of the catch blocks below handle.
			report.loadFromStream(new ByteArrayInputStream((byte[]) rpt.get("rptfile")));
			DataSetDefList dataSetList = report.getDataSetDefs();
			// A template with no data sets cannot receive data, so the method gives up with null.
			if (dataSetList.size() == 0) {
				logger.error("该模板没有定义数据集");
				return null;
			}
			// 循环 设置数据
			for (Iterator it = po.keys(); it.hasNext();) {
				String key = it.next().toString();
				DataSetDef dataSet = dataSetList.find(key);
				// 2: 内建数据集
				if (dataSet == null || dataSet.getDataSetType() != 2) {
					logger.error("模板没有定义内建数据集");
					return null;
				}
				OutputDataSet out = dataSet.createOutputDataSet();
				FieldInfoList fields = out.getFields();
				out.open();
				ProtocolArray pa = po.getProtocolArray(key);

				// 循环设置字段值
				for (int i = 0; i < pa.length(); i++) {
					ProtocolObject payReport = (ProtocolObject) pa.get(i);

					out.append();

					for (int p = 0; p < fields.size(); p++) {
						FieldInfo field = fields.get(p);
						// Protocol keys are matched against the lower-cased field name, so a field
						// named PAYNO is read from the key "payno".
						if (payReport.has(field.name.toLowerCase())) {
							// 字段类型: 6 字符串, 3 浮点数, 5 整数
							if (field.type == 6) {
								out.setString(field.name, payReport.getString(field.name.toLowerCase()));
							} else if (field.type == 3) {
								out.setDouble(field.name, payReport.getDouble(field.name.toLowerCase()));
							} else if (field.type == 5) {
								out.setInt(field.name, payReport.getInt(field.name.toLowerCase()));
							}
						} else {
							// A field with no matching key is set to null explicitly.
							out.setNull(field.name);
						}
					}
					out.post();
				}
				out.close();
			}
		} catch (DataException e) {
			e.printStackTrace();
			return null;
		} catch (DBException e) {
			e.printStackTrace();
			return null;
		} catch (StreamException e) {
			logger.error("加载报表模板出错！", e);
			return null;
		}
		return report;
	}
	/**
	 * 根据报表ID返回报表
	 * @param rptid
	 * @return
	 */
	public Map getReportById(String rptid) {
		return reportDao.getReportById(rptid);
	}
	/**
	 * 
	 * @return
	 */
	public ReportDAO getReportDao() {
		return reportDao;
	}
	/**
	 * 
	 * @return
	 */
	public List getReports() {
		return reportDao.getReports();
	}
	/**
	 * 初始化报表引擎
	 */
	public void init() {
		// A missing driver class is only logged, and registration still goes ahead.
		try {
			java.lang.Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			logger.error("加载数据库驱动时出错！", e);
		}
		DataSourceRegister.registerDataSource("orcl", faspDataSource, true);
		try {
			// License errors are only logged, so init still returns normally.
			ReportGenerator.loadLicenseString(SysConfig.getString("jq.license"));
		} catch (EngineException e) {
			logger.error("注册报表引擎时出错！", e);
		}
	}
	/**
	 * 
	 * @param report
	 */
	public void saveReport(Map report) {
		reportDao.saveReport(report);
	}
	/**
	 * 
	 * @param faspDataSource
	 */
	public void setFaspDataSource(MultiDataSource faspDataSource) {
		this.faspDataSource = faspDataSource;
	}
	/**
	 * 
	 * @param reportDao
	 */
	public void setReportDao(ReportDAO reportDao) {
		this.reportDao = reportDao;
	}
}
