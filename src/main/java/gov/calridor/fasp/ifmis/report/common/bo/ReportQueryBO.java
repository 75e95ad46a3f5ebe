/*
 * Runs configured reports for a web front end and builds their query forms. Each action loads a
 * report definition (a Base64 data model plus print templates) by id or code. It turns request
 * parameters into an ordered list of SQLDTO values and has reportFormsBO produce a result grid,
 * which it returns as page attributes, an Excel or DBF file, a JasperReports PDF or a JSON print
 * payload. The query form is built from the report's parameter interface entries: they are
 * filtered and sorted, rendered as HTML control strings, and wired to generated JavaScript
 * selector functions. The last values a user submitted and the chosen query schema are saved and
 * read back to prefill controls. The session attribute acctsystype is shared state written by
 * setAcctsystypeMenuid and read later, so the actions call setAcctsystypeMenuid,
 * dealWithQuerySchema, readLastConditionValues and getHtmlQueryContrlors in that order.
 */
package gov.calridor.fasp.ifmis.report.common.bo;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.output.ExcelExportor;
import com.jiuqi.ezReport.output.HTMLReportGenerator;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.PrintTemplet;
import com.jiuqi.ezReport.report.PrintTemplets;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.grid.GridData;
import com.jiuqi.util.Base64;
import com.jiuqi.util.StreamException;
import com.zenmelin.framework.rpc.protocol.ProtocolObject;
import com.zenmelin.framework.rpc.protocol.ProtocolTokener;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ParameterDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.report.common.dto.ColumnDTO;
import gov.calridor.fasp.ifmis.report.common.dto.ColumnSchemaDTO;
import gov.calridor.fasp.ifmis.report.common.dto.ConditionValueDTO;
import gov.calridor.fasp.ifmis.report.common.dto.HtmlQueryReportDTO;
import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaDTO;
import gov.calridor.fasp.ifmis.report.common.dto.QuerySchemaSettingDTO;
import gov.calridor.fasp.ifmis.report.schema.bo.ReportSchemaBO;
import gov.calridor.fasp.ifmis.system.report.ReportBO;
import gov.calridor.fasp.ifmis.system.ui.dto.TreeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLDTO;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no per-request fields; every action works only on the request and session passed to it, so
 * one instance can serve concurrent requests once the collaborators below are injected.
 */
public class ReportQueryBO {

	/**
	 * Used only by printVoucherAction to log print failures.
	 */
	private static Log logger = LogFactory.getLog(ReportQueryBO.class);

	private ReportSchemaBO reportSchemaBO;
	private ReportFormsBO reportFormsBO;
	/**
	 * Needed only by printVoucherAction; the other actions go through reportFormsBO and
	 * reportSchemaBO.
	 */
	private gov.calridor.fasp.ifmis.system.report.ReportBO reportBO;
    public ReportBO getReportBO() {
		return reportBO;
	}
	public void setReportBO(ReportBO reportBO) {
		this.reportBO = reportBO;
	}

	/**
	 * Hides result-grid columns according to the column schema chosen on the query page. With a
	 * schemaid other than "0", every report column whose code matches, ignoring case, a schema
	 * entry with isshow 1 stays visible and all others are hidden. Example: columns A(ordernum 1),
	 * B(2), C(3) and a schema showing A and C give setColVisible(2,false) only. With no schemaid
	 * or "0", allcolumns=1 keeps every column, and any other value hides every listed column.
	 * Non-numeric reportId or schemaid throws NumberFormatException.
	 */
	private void dealWithColumnSchema(HttpServletRequest request,
			String reportId, GridData gd) {
		String schemaid = request.getParameter("schemaid");
		List columnList = reportSchemaBO.findColumnDTOs(" reportId="
				+ Integer.parseInt(reportId.trim()), null);
		ColumnDTO column = null;
		// A report with no configured columns has nothing to hide, so it returns before the schema
		// lookup.
		if (schemaid != null && !schemaid.equals("0")) {
			if (columnList == null || columnList.size() == 0) {
				return;
			}
			List columnSchemaList = reportSchemaBO.findColumnSchemaDTOs(
					" schemaid=" + Integer.parseInt(schemaid.trim()), null);
			// Matches are collected first and removed after the loops, because removing from
			// columnList while indexing through it would skip entries.
			List deleteList = new ArrayList();
			if (columnSchemaList != null && columnSchemaList.size() != 0) {
				ColumnSchemaDTO columnSchema = null;
				for (int i = 0; i < columnList.size(); i++) {
					column = (ColumnDTO) columnList.get(i);
					for (int j = 0; j < columnSchemaList.size(); j++) {
						columnSchema = (ColumnSchemaDTO) columnSchemaList
								.get(j);
						// A column may match several schema rows; removeAll drops every copy, so
						// duplicates in deleteList are harmless.
						if ((column.getColumncode().equalsIgnoreCase(columnSchema
								.getColumncode()))
								&& columnSchema.getIsshow() == 1) {
							deleteList.add(column);
						}
					}
				}
			}
			// What is left in columnList is exactly the set of columns the schema does not show,
			// and all of them get hidden below.
			columnList.removeAll(deleteList);
		} else {
			// allcolumns=1 clears the list so the hiding loop is skipped and the full grid is
			// shown.
			String allcolumns = request.getParameter("allcolumns");
			if (allcolumns != null && allcolumns.equals("1")) {
				columnList = null;
			}
		}
		if (columnList != null && columnList.size() != 0) {
			for (int i = 0; i < columnList.size(); i++) {
				column = (ColumnDTO) columnList.get(i);

				// Columns are addressed by their ordernum, so that value must equal the column's
				// index in the generated grid.
				gd.setColVisible(column.getOrdernum(), false);
			}
		}
	}

	/**
	 * 处理多模版
	 * 
	 * @param request
	 * @param reportId
	 * @param report
	 * @param matchMoreTemplate
	 * @return
	 * @throws StreamException
	 * @throws gov.calridor.fasp.AppException
	 */
	private boolean dealWithMoreTemplate(HttpServletRequest request,
			String reportId, Report report, boolean matchMoreTemplate)
			throws AppException, StreamException {
		// 多模板处理
		List list = reportFormsBO.findMoreTemplateByReportid(Integer
				.valueOf(reportId));

		// The lookup returns a two-element list: a Map whose matchpara key names the request
		// parameters to test, separated by ";", and the list of candidate template Maps.
		Map mp = (Map) list.get(0);
		List mt = (List) list.get(1);
		String matchpara = mp.get("matchpara").toString();
		// Without match parameters or candidates, the flag passed in comes back unchanged and the
		// stored report model is used.
		if (matchpara == null || matchpara.equals("")) {
			return matchMoreTemplate;
		}
		if (mt == null || mt.size() == 0)
			return matchMoreTemplate;
		String[] mpArray = matchpara.split(";");
		Map matchExpress = new HashMap();
		String para = null;
		// Only parameters the request actually fills take part; blank ones are left out of
		// matchExpress.
		for (int i = 0; i < mpArray.length; i++) {
			para = request.getParameter(mpArray[i]);
			if (para == null || para.equals("")) {
			} else {
				matchExpress.put(mpArray[i], para);
			}
		}
		// If the request fills none of the match parameters, no template is dropped, so loading
		// happens only when exactly one candidate was configured.
		if (matchExpress == null || matchExpress.isEmpty())
			;
		else {
			Map tempTemplate = null;
			List delList = new ArrayList();
			HashMap toMatchExpress = null;
			String[] layer_1 = null;
			String[] layer_2 = null;
			String matchStr = null;
			String toMatchKey = null;
			String toMatchStr = null;
			for (int i = 0; i < mt.size(); i++) {
				tempTemplate = (Map) mt.get(i);
				// A candidate with a blank matchpress is never dropped, so it survives every
				// request.
				if (tempTemplate.get("matchpress") == null
						|| ((String) tempTemplate.get("matchpress")).trim()
								.equals(""))

					continue;
				toMatchExpress = new HashMap();

				// matchpress has the form "key=value;key=value"; each pair must contain "=",
				// otherwise indexing layer_2[1] throws ArrayIndexOutOfBoundsException.
				layer_1 = ((String) tempTemplate.get("matchpress")).trim()
						.split(";");
				for (int j = 0; j < layer_1.length; j++) {
					layer_2 = layer_1[j].split("=");
					toMatchExpress.put(layer_2[0].trim(), layer_2[1].trim());

				}
				// Keys are checked one by one. A key whose request value matches continues to the
				// next key. The first key that is missing from the request, or whose value does
				// not match, marks the template for removal and stops the scan, so a template
				// survives only if all of its keys match.
				for (Iterator it = toMatchExpress.keySet().iterator(); it
						.hasNext();) {
					toMatchKey = (String) it.next();
					if (matchExpress.containsKey(toMatchKey)) {
						// Both sides get a trailing comma, so the request value is accepted when
						// "value," occurs in the template's comma list. Example: template "01,02"
						// becomes "01,02,"; request "02" becomes "02,", is found, and the key
						// matches.
						toMatchStr = ((String) toMatchExpress.get(toMatchKey))
								.trim() + ",";
						matchStr = ((String) matchExpress.get(toMatchKey))
								.trim() + ",";
						if (toMatchStr.indexOf(matchStr) > -1)
							continue;
						delList.add(tempTemplate);
						break;
					} else {
						delList.add(tempTemplate);
					}
					break;
				}
			}
			mt.removeAll(delList);
		}
		// Exactly one survivor is required. Its stored rpt bytes replace the report model and the
		// method reports true. Zero or several survivors leave the report unloaded and the flag
		// unchanged.
		if (mt != null && mt.size() == 1) {
			Map m = reportFormsBO.getMoreTemplateFileById((String) ((Map) mt
					.get(0)).get("templateid"));

			byte[] b = (byte[]) m.get("rpt");
			report.loadFromStream(new ByteArrayInputStream(b));
			matchMoreTemplate = true;
		}
		return matchMoreTemplate;
	}

	/**
	 * Exports the report result to Excel in a file named after reportspec at a fixed drive root,
	 * converts it with Transducer.execl2Dbf, and returns the DBF path. It returns null when the
	 * result grid is null. Parameter handling and the session-cached replay follow
	 * exportReportResultAction.
	 */
	public String getExportDBFFile(ReportDTO reportDTO,
			HttpServletRequest request) throws Exception {
		String reportId = request.getParameter("reportid");
		boolean hasThunderAgent = "ThunderAgent".equals(request
				.getParameter("ThunderAgent"));
		boolean isThunderAgentDown = false;
		// The replay case applies when reportcode is absent and the session already holds a list
		// stored under this report id. The cached SQLDTO list is then used instead of reading the
		// request again, and no conditions are saved.
		if (request.getParameter("reportcode") == null
				&& request.getSession().getAttribute(reportId) != null) {
			isThunderAgentDown = true;
		}

		Report report = new Report();
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());
		List sqlDTOs = new ArrayList();
		reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);
		if (!isThunderAgentDown) {
			Parameters ps = report.getParameters();
			Parameter param = null;
			SQLDTO sqlDTO = null;
			String inputValue = null;

			for (int i = 0; i < ps.size(); i++) {
				param = ps.get(i);
				sqlDTO = new SQLDTO();
				sqlDTO.setItem(param.getName().toLowerCase());
				inputValue = request.getParameter(param.getName().toLowerCase());
				if (inputValue == null)
					inputValue = "";
				// Values of parameters with data type 2 lose every "-", e.g. "12-34" becomes
				// "1234", before being handed to the report engine.
				if (param.getDataType() == 2) {
					inputValue = inputValue.replaceAll("-", "");
				}
				sqlDTO.setMinvalue(inputValue);
				sqlDTOs.add(sqlDTO);
			}

			updateConditionValue(request, reportId);
			reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值

		} else {
			sqlDTOs = (List) request.getSession().getAttribute(reportId);
		}
		// On a first request that carries the marker parameter, the built list is cached in the
		// session under the report id, so a later request without reportcode can replay it.
		if (hasThunderAgent && !isThunderAgentDown) {
			request.getSession().setAttribute(reportId, sqlDTOs);
		}
		ReportSpecFieldDTO resultDTO = reportFormsBO.generateReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());
		this.dealWithColumnSchema(request, reportId, gd);
		if (gd != null) {
			ExcelExportor out2Excel = new ExcelExportor(report, gd);
			out2Excel.setAutoAdjust(false);
			String xlsFileName = "c:\\" + reportDTO.getReportspec() + ".xls";
			String dbfFileName = "c:\\" + reportDTO.getReportspec() + ".dbf";
			File file = new File(xlsFileName);
			// deleteOnExit only schedules removal when the JVM ends, so both files stay on disk
			// for the caller to read the returned path.
			file.deleteOnExit();
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			out2Excel.export(fos);
			fos.close();
			// 将xls文件转成dbf文件。
			File dbfFile = new File(dbfFileName);
			dbfFile.deleteOnExit();
			try {
				// The DBF path is returned only if the conversion call returns normally; any
				// failure is rethrown wrapped with a message.
				Transducer.execl2Dbf(xlsFileName);
				return dbfFileName;
			} catch (Exception e) {
				throw new Exception("导出到DBF异常", e);
			}
		}
		return null;
	}

	/**
	 * Saves the user's current query as defaults. First the chosen schema id is recorded as the
	 * default for this user, report and acctsystype. Then every non-blank request parameter,
	 * including control companions such as code_ and show_ fields, is stored as a
	 * ConditionValueDTO keyed by user, report, schema and acctsystype. readLastConditionValues
	 * later reads these back.
	 */
	private void updateConditionValue(HttpServletRequest request,
			String reportId) throws AppException {
		Iterator it = request.getParameterMap().keySet().iterator();
		List valueList = new ArrayList();
		String pName = null;
		String pValue = null;
		ConditionValueDTO cv = null;
		int userid = SecureUtil.getCurrentUser().getUserid();
		int reportid = Integer.valueOf(reportId);
		String schemaid = request.getParameter("schemaid");

		int intSchemaid = 0;
		String acctsystypeid = (String) request.getSession().getAttribute(
				"acctsystype");

		// A missing or blank acctsystype in the session is stored as 0; a non-numeric one throws
		// NumberFormatException.
		if (acctsystypeid == null || acctsystypeid.equals("")) {
			acctsystypeid = "0";
		}
		int acctsystype = Integer.valueOf(acctsystypeid);
		// A blank or absent schemaid is saved as schema 0, the same id readLastConditionValues
		// falls back to.
		if (schemaid != null && !schemaid.equals("")) {

			intSchemaid = Integer.valueOf(schemaid);
		}
		reportFormsBO.updateDefaultSchemaid(reportid + "", userid
				+ "", intSchemaid + "", acctsystype + "");
		byte[] bt = null;
		while (it.hasNext()) {
			pName = it.next().toString();
			pValue = request.getParameter(pName);
			if (pValue == null || pValue.trim().equals(""))
				continue;

			cv = new ConditionValueDTO();
			cv.setUserid(userid);
			cv.setReportid(reportid);
			cv.setSchemaid(intSchemaid);
			cv.setName(pName);
			cv.setAcctsystype(acctsystype);
			// Length is measured in bytes of the platform default charset, not in characters.
			// Example: 1,500 Chinese characters are 3,000 bytes in GBK and go to value, but 4,500
			// bytes in UTF-8 and go to the clob field.
			bt = pValue.getBytes();
			if (bt.length > 4000) {
				cv.setIsclob(1);
				cv.setClob(pValue);
			} else {
				cv.setIsclob(0);
				cv.setValue(pValue);
			}
			valueList.add(cv);
		}
		// All values are written in one call after the loop, so nothing is saved if building the
		// list fails part way.
		reportFormsBO.updateConditionValues(valueList);
	}

	/**
	 * 导出报表结果
	 * 
	 * @throws Exception
	 * 
	 */
	public void exportReportResultAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Streams the report result to the browser as an Excel attachment. Apart from the hidden_
		// override it follows the same parameter, caching and replay rules as getExportDBFFile.
		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(
				reportId));

		boolean hasThunderAgent = "ThunderAgent".equals(request
				.getParameter("ThunderAgent"));
		boolean isThunderAgentDown = false;
		if (request.getParameter("reportcode") == null
				&& request.getSession().getAttribute(reportId) != null) {
			isThunderAgentDown = true;
		}

		Report report = new Report();
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());
		List sqlDTOs = new ArrayList();
		if (!isThunderAgentDown) {
			Parameters ps = report.getParameters();
			Parameter param = null;
			SQLDTO sqlDTO = null;
			String inputValue = null;
			String hiddeninputValue = null;

			for (int i = 0; i < ps.size(); i++) {
				param = ps.get(i);
				sqlDTO = new SQLDTO();
				sqlDTO.setItem(param.getName().toLowerCase());
				inputValue = request.getParameter(param.getName().toLowerCase());
				hiddeninputValue = request.getParameter("hidden_"
						+ param.getName().toLowerCase());
				// A hidden_<name> parameter wins whenever it is present, even if empty, over the
				// visible control of the same name.
				inputValue = (hiddeninputValue == null) ? inputValue
						: hiddeninputValue;
				if (inputValue == null)
					inputValue = "";
				if (param.getDataType() == 2) {
					inputValue = inputValue.replaceAll("-", "");
				}
				sqlDTO.setMinvalue(inputValue);
				sqlDTOs.add(sqlDTO);
			}

			// Conditions are saved before the report runs, so they are kept even if generation
			// fails afterwards.
			updateConditionValue(request, reportId);
			reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值

		} else {
			sqlDTOs = (List) request.getSession().getAttribute(reportId);
		}
		if (hasThunderAgent && !isThunderAgentDown) {
			request.getSession().setAttribute(reportId, sqlDTOs);
		}
		ReportSpecFieldDTO resultDTO = reportFormsBO.generateReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());
		this.dealWithColumnSchema(request, reportId, gd);
		if (gd != null) {
			ExcelExportor out2Excel = new ExcelExportor(report, gd);
			out2Excel.setAutoAdjust(false);
			response.setContentType("application/vnd.ms-excel;charset=GBK");
			Date date = new Date();
			// The 14-digit yyyyMMddHHmmss stamp makes each download name distinct, e.g. reportspec
			// "Ledger" gives Ledger followed by the stamp and ".xls".
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = df.format(date);
			String fileName = "attachment;filename="
					+ reportDTO.getReportspec() + time + ".xls";
			// The name's bytes in the default charset are re-read as ISO-8859-1, so each byte maps
			// to one char and the container writes the same bytes back out, letting non-ASCII
			// names reach the browser.
			String dispositionHeader = new String(fileName.getBytes(),
					"iso8859-1");
			response.setHeader("Content-Disposition", dispositionHeader);
			ServletOutputStream servletOut = response.getOutputStream();
			out2Excel.export(servletOut);
			// Closing the servlet stream ends the response, so nothing can be written after the
			// export.
			servletOut.close();
		}

	}

	/**
	 * @param reportDTO
	 * @param request
	 * @return
	 */
	private List getHtmlQueryContrlors(ReportDTO reportDTO,
			HttpServletRequest request) {
		// Builds the visible query controls in coaorderno order and puts hidden inputs into the
		// hideList request attribute. The ConditionValueMap attribute is read for prefilling, so
		// readLastConditionValues must run first when remembered values are wanted.
		String para = null;
		List temps = new ArrayList();
		List hideList = new ArrayList();// 隐藏的控件集合
		// sortHtmlQueryContrlors removes every element from the list it is given, so the list
		// returned by getParaminterfacelist is empty afterwards. Any filtering of that list, as in
		// dealWithQuerySchema, must happen before this call.
		List paraminterfaces = sortHtmlQueryContrlors(reportDTO
				.getParaminterfacelist());
		// 过滤树模式的条件
		List items = reportFormsBO.findUnionTreeModeItem(reportDTO
				.getReportid().toString());
		// A field that the union tree navigator drives (DBCOLNUMNAME compared with datasoure,
		// ignoring case) is dropped from the form, so the tree is its only input.
		if (items.size() > 0) {
			for (int i = 0; items != null && i < items.size(); i++) {// 树模式要用掉的字段
				Map m = (Map) items.get(i);
				String elementcode = (String) m.get("DBCOLNUMNAME");
				for (Iterator it = paraminterfaces.iterator(); it.hasNext();) {
					RptParamInterFaceDTO rptParamInterFaceDTO = (RptParamInterFaceDTO) it
							.next();
					if (elementcode.equalsIgnoreCase(rptParamInterFaceDTO
							.getDatasoure())) {
						it.remove();// 去除条件中和树的要对应的栏位
					}
				}
			}
		}
		Set paramslist = reportDTO.getParames();
		for (Iterator it = paraminterfaces.iterator(); it.hasNext();) {
			RptParamInterFaceDTO rptParamInterFaceDTO = (RptParamInterFaceDTO) it
					.next();
			int datasouretype = rptParamInterFaceDTO.getDatasouretype();
			// Entries with data source type -1 produce no control at all.
			if (datasouretype == -1)
				continue;

			para = rptParamInterFaceDTO.getToparametername();
			// When the session isbudget is "0", the hsagency control is left out; the query
			// actions then take hsagency from the session instead.
			if ((para != null) && (para.equalsIgnoreCase("hsagency"))) {
				String isbudget = (String) request.getSession().getAttribute(
						"isbudget");
				if (isbudget != null)
					if (isbudget.equals("0")) {
						continue;

					}
			}
			// A null or zero ishide gives a visible control; any other value gives only a hidden
			// input carrying the remembered value.
			if (rptParamInterFaceDTO.getIshide() == null
					|| (rptParamInterFaceDTO.getIshide().intValue() == 0)) {
				temps.add(getHtmlQueryReportDTO(reportDTO.getMenuid(),
						rptParamInterFaceDTO, paramslist, request));
			} else {
				HtmlQueryReportDTO htmlQueryReportDto = new HtmlQueryReportDTO();
				Map pMap = (Map) request.getAttribute("ConditionValueMap");
				if (pMap == null) {
					pMap = new HashMap();
				}
				// getUnitValue returns "" for a missing key, so the hidden input's value is either
				// the stored value or empty.
				String value = getUnitValue(pMap, rptParamInterFaceDTO
						.getToparametername().toLowerCase());
				if (value == null) {
					value = "";
				}
				String htmlContent = "<input  name=\'"
						+ rptParamInterFaceDTO.getToparametername()
								.toLowerCase()
						+ "\' value=\'"
						+ value
						+ "\' type='hidden'  class='hidden' id=\'"
						+ rptParamInterFaceDTO.getToparametername()
								.toLowerCase() + "\'/>";

				htmlQueryReportDto.setHtmlContent(htmlContent);
				htmlQueryReportDto.setLabelName(rptParamInterFaceDTO
						.getToparametername().toLowerCase());

				hideList.add(htmlQueryReportDto);
			}
		}
		// Set even when empty so the page can always read hideList.
		request.setAttribute("hideList", hideList);
		return temps;
	}

	/**
	 * 将要显示的条件和CYQB的条件对像联系到一起
	 * 
	 * @param menuid
	 * @param rptParamInterFaceDTO
	 * @param paramslist
	 * @param request
	 * @return
	 */
	private HtmlQueryReportDTO getHtmlQueryReportDTO(Integer menuid,
			RptParamInterFaceDTO rptParamInterFaceDTO, Set paramslist,
			HttpServletRequest request) {
		// Renders one parameter interface entry as an HTML fragment and wraps it with its label
		// id, label name, must-input flag and control type. Values come from the request first and
		// otherwise from the stored ConditionValueMap. Tree-style controls carry three values: the
		// displayed text in value, the id in valueid and the code in valuecode; the generated
		// JavaScript reads valueid.
		HtmlQueryReportDTO htmlQueryReportDTO = new HtmlQueryReportDTO();
		StringBuffer htmlContent = new StringBuffer("");
		String labelId = null;
		String labelName = null;
		int controlerType = rptParamInterFaceDTO.getControltype();
		int datasourceType = rptParamInterFaceDTO.getDatasouretype();
		// A null getvaluetype is set to 0 on the entry itself, so the emitted getvaluetype
		// attribute is never "null".
		if (rptParamInterFaceDTO.getGetvaluetype() == null) {
			rptParamInterFaceDTO.setGetvaluetype(new Integer(0));
		}
		String name = rptParamInterFaceDTO.getToparametername().toLowerCase();
		String selected = "";
		String value = request.getParameter(name);
		Map pMap = (Map) request.getAttribute("ConditionValueMap");
		if (pMap == null) {
			pMap = new HashMap();
		}
		// Date controls (type 4) are exempt from this normalisation.
		if (((value == null) || value.trim().equals("")) && controlerType != 4) {
			value = "";
		}

		// Signals the page that an acctsystype control exists on the form.
		if (name.equalsIgnoreCase("acctsystype")) {
			request.setAttribute("hasAcctsystype", "1");
		}

		String showValue = request.getParameter("show_" + name);
		if (((showValue == null) || showValue.trim().equals(""))) {
			showValue = "";
		}
		String codeValue = request.getParameter("code_" + name);
		if (((codeValue == null) || codeValue.trim().equals(""))) {
			codeValue = "";
		}

		// == 缓存最后的查询条件 ==
		if (((value == null) || value.trim().equals(""))) {// 如果以前没有值
			String storeValue = getUnitValue(pMap, name);

			if (storeValue != null) {
				value = storeValue;
				storeValue = getUnitValue(pMap, "code_" + name);
				if (storeValue != null) {
					codeValue = storeValue;
				}
				storeValue = getUnitValue(pMap, "show_" + name);
				if (storeValue != null) {
					showValue = storeValue;
				}
			}
		}

		// Type 0 yields an empty fragment, but the label and type are still returned.
		if (controlerType == 0) {// 隐藏
			htmlContent = new StringBuffer("");
		}

		else if (controlerType == 1) {// 文本框

			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' value=\'"
							+ value
							+ "\' type='text'  class='main_lookup_input' id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\'/>");

		} else if ((controlerType == 2)
				&& (datasourceType == 1)) {// 下拉控件，自定义的数据
			StringBuffer bufferContent = new StringBuffer(
					"<select name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value='" + value
							+ "'>");
			// Options are "value-name" pairs separated by ";". The option value is the text before
			// the first "-", and the label is the whole item. Example: "01-Cash;02-Bank" with
			// value "02" renders two options, and the one with value 02 and label "02-Bank" is
			// selected.
			String dataSources = rptParamInterFaceDTO.getDatasoure();// 数据来源，符合规则为value1-name1；value2-name2；value3-name3
			if (dataSources != null) {
				String[] items = dataSources.split(";");
				String[] subItems = null;
				for (int i = 0; i < items.length; i++) {
					subItems = items[i].split("-");
					if (value.equalsIgnoreCase(subItems[0])) {
						// 用-分开
						bufferContent
								.append("<option value='"
										+ subItems[0]
										+ "' selected >"
										+ items[i] + "</option>");
					} else {
						bufferContent
								.append("<option value='" + subItems[0] + "'>"
										+ items[i] + "</option>");
					}
				}
			}
			bufferContent.append("</select>");
			htmlContent = bufferContent;
		} else if ((controlerType == 2)
				&& (datasourceType == 2)) {// 下拉控件，ＳＱＬ直接取数据
			StringBuffer bufferContent = new StringBuffer(
					"<select name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value='" + value
							+ "'>");
			List dataSources = null;
			try {
				String sql = rptParamInterFaceDTO.getDatasoure();
				// The {acctsystype} placeholder in the stored SQL is replaced by the session
				// value, or removed if the session has none.
				if (sql != null && sql.indexOf("{acctsystype}") > -1) {
					String acctsystype = (String) request.getSession()
							.getAttribute("acctsystype");
					if (acctsystype == null)
						acctsystype = "";
					sql = sql.replaceAll("\\{acctsystype\\}", acctsystype);
				}
				dataSources = ReportServiceFactory.getRptManagerBPO()
						.findValueInfoBySql(sql);
			} catch (AppException e) {
				// A failed lookup is only printed; dataSources stays null and the select renders
				// with no options.
				e.printStackTrace();
			}
			ParameterDTO parameterDTO = null;
			for (int i = 0; dataSources != null && i < dataSources.size(); i++) {
				parameterDTO = (ParameterDTO) dataSources.get(i);

				if (value.equalsIgnoreCase(parameterDTO.getParameter1())) {
					selected = " selected ";
				} else {
					selected = "";
				}
				// Option labels are parameter2 and parameter3 joined by "-", while parameter1 is
				// the submitted value and the selection key.
				bufferContent.append("<option value='"
						+ parameterDTO.getParameter1() + "'  " + selected + ">"
						+ parameterDTO.getParameter2() + "-"
						+ parameterDTO.getParameter3() + "</option>");
			}
			bufferContent.append("</select>");
			htmlContent = bufferContent;
		} else if (controlerType == 4) { // 日期控件
			String todayValue = value;
			if (todayValue == null) {
				todayValue = getToday();
			}
			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' type='text'  class='main_lookup_input' id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value=\'" + todayValue
							+ "\' />"
							+ " <img src=\'/images/calendar/date.gif\' alt=\'选择日期\' onclick=\"return showCalendar('"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "', '%Y-%m-%d', null, true);\""
							+ " style=\"cursor: hand; border:"
							+ " 0;\" onmouseover=\"this.style.background='red';\" "
							+ "onmouseout=\"this.style.background=''\" />");

		} else if (controlerType == 5) {// 失去焦点
			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' type='text'  class='main_lookup_input' id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value=\'" + value
							+ "\' />");

		} else if (controlerType == 3) { // 单树控件

			// An empty hsagency falls back to the session's unit. It is used only when both code
			// and name are non-empty, and the shown text becomes "code-name".
			if (value.equals("")
					&& rptParamInterFaceDTO.getToparametername().toLowerCase()
							.equals("hsagency")) {
				String hsagency = (String) request.getSession().getAttribute(
						"hsagency");
				String hsagencyCode = (String) request.getSession()
						.getAttribute("hsagencyCode");
				String hsagencyName = (String) request.getSession()
						.getAttribute("hsagencyName");
				if ((hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyName != null) && (!hsagencyName.equals(""))) {
					value = hsagency;
					codeValue = hsagencyCode;
					showValue = codeValue + "-" + hsagencyName;
				}

			}

			// The readonly text box shows showValue; valueid and valuecode hold the selected id
			// and code for the selector functions that buildJavaScriptString generates.
			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' type='text' class='main_lookup_input'  id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value='" + showValue
							+ "' valueid=\'").append(
							value
									+ "\' readonly getvaluetype='"
									+ rptParamInterFaceDTO.getGetvaluetype()
									+ "\' valuecode='" + codeValue + "\' />");
			// The button calls <name>_selecttree, which buildShowFilterConfig emits for this
			// parameter name.
			htmlContent
					.append("<button name='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("button'  id='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("button' value='...'   onclick='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("_selecttree(this.form."
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + ")" + "'>" + "</button>");

			// 增加清空按钮
			htmlContent.append("<img align=middle type ='image' value='清空'"

					+ " src='/images/done_btn/clear_qry2.gif' "
					+ "onclick='clearInput($(\""+rptParamInterFaceDTO.getToparametername().toLowerCase()+"\"));'>");

		} else if (controlerType == 6) { // 多树控件

			if (value.equals("")
					&& rptParamInterFaceDTO.getToparametername().toLowerCase()
							.equals("hsagency")) {
				String hsagency = (String) request.getSession().getAttribute(
						"hsagency");
				String hsagencyCode = (String) request.getSession()
						.getAttribute("hsagencyCode");
				String hsagencyName = (String) request.getSession()
						.getAttribute("hsagencyName");
				if ((hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyName != null) && (!hsagencyName.equals(""))) {
					value = hsagency;
					codeValue = hsagencyCode;
					showValue = codeValue + "-" + hsagencyName;
				}

			}

			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' type='text' class='main_lookup_input' onclick='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "_selecttree(this)'"
							+ " id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value='" + showValue
							+ "' valueid=\'").append(
							value
									+ "\' readonly getvaluetype='"
									+ rptParamInterFaceDTO.getGetvaluetype()
									+ "\' valuecode='" + codeValue + "\' />");

			htmlContent
					.append("<button name='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("button'   class='main_lookup_input' id='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("button' value='...'   onclick='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("_selecttree(" + "this.form."
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + ")" + "'>" + "</button>");

			// 增加清空按钮
			htmlContent.append("<img align=middle type ='image' value='清空'"

					+ " src='/images/done_btn/clear_qry2.gif' "
					+ "onclick='clearInput($(\""+rptParamInterFaceDTO.getToparametername().toLowerCase()+"\"));'>");

		} else if (controlerType == 8) { // 多树控件(内容)

			// Type 8 renders only for the parameter named program and calls <name>_selecttree2;
			// any other name gets an empty fragment.
			if (rptParamInterFaceDTO.getToparametername().toLowerCase()
					.equals("program")) {
				htmlContent
						.append("<input name=\'"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase()
								+ "\' type='text' class='main_lookup_input' onclick='"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase()
								+ "_selecttree2(this)'"
								+ " id=\'"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase() + "\' value='"
								+ showValue + "' valueid=\'").append(
								value
										+ "\' readonly getvaluetype='"
										+ rptParamInterFaceDTO
												.getGetvaluetype()
										+ "\' valuecode='" + codeValue
										+ "\' />");

				htmlContent
						.append("<button name='"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase())
						.append("button'   class='main_lookup_input' id='"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase())
						.append("button' value='...'   onclick='"
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase())
						.append("_selecttree2(" + "this.form."
								+ rptParamInterFaceDTO.getToparametername()
										.toLowerCase() + ")" + "'>" + "</button>");

				// 增加清空按钮
				htmlContent.append("<img align=middle type ='image' value='清空'"

						+ " src='/images/done_btn/clear_qry2.gif' "
						+ "onclick='clearInput($(\""+rptParamInterFaceDTO.getToparametername().toLowerCase()+"\"));'>");

			}
		} else if (controlerType == 7) { // 自动联想控件

			if (value.equals("")
					&& rptParamInterFaceDTO.getToparametername().toLowerCase()
							.equals("hsagency")) {
				String hsagency = (String) request.getSession().getAttribute(
						"hsagency");
				String hsagencyCode = (String) request.getSession()
						.getAttribute("hsagencyCode");
				String hsagencyName = (String) request.getSession()
						.getAttribute("hsagencyName");
				if ((hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyCode != null) && (!hsagencyCode.equals(""))
						&& (hsagencyName != null) && (!hsagencyName.equals(""))) {
					value = hsagency;
					codeValue = hsagencyCode;
					showValue = codeValue + "-" + hsagencyName;
				}

			}

			// Type 7 is editable (no readonly). Clicking the box calls <name>_inputtips for
			// suggestions, and the button still opens <name>_selecttree.
			htmlContent
					.append("<input name=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "\' type='text' class='main_lookup_input' onclick='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase()
							+ "_inputtips(this)'"
							+ " id=\'"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + "\' value='" + showValue
							+ "' valueid=\'").append(
							value
									+ "\' getvaluetype='"
									+ rptParamInterFaceDTO.getGetvaluetype()
									+ "\' valuecode='"
									+ codeValue
									+ "\' /><button name='"
									+ rptParamInterFaceDTO.getToparametername()
											.toLowerCase())
					.append("button'   class='main_lookup_input' id='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("button' value='...' style='background-image:"
							+ "url(/ifmis_images/bg/edit_dot_pop_black5.gif);' onclick='"
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase())
					.append("_selecttree(" + "this.form."
							+ rptParamInterFaceDTO.getToparametername()
									.toLowerCase() + ")" + "'>" + "</button>");

			// 增加清空按钮
			htmlContent.append("<img align=middle type ='image' value='清空'"

			+ " src='/images/done_btn/clear_qry2.gif' "
			+ "onclick='clearInput($(\""+rptParamInterFaceDTO.getToparametername().toLowerCase()+"\"));'>");

		}
		labelName = rptParamInterFaceDTO.getControlname();
		// Only an explicit 1 marks the control as required; null or other values mean optional.
		if ((rptParamInterFaceDTO.getIsmustinput() != null)
				&& (rptParamInterFaceDTO.getIsmustinput().intValue() == 1)) {
			htmlQueryReportDTO.setIsmustinput(1);
		} else {
			htmlQueryReportDTO.setIsmustinput(0);
		}
		labelId = rptParamInterFaceDTO.getToparametername().toLowerCase();

		htmlQueryReportDTO.setLabelId(labelId);
		htmlQueryReportDTO.setLabelName(labelName);
		htmlQueryReportDTO.setHtmlContent(htmlContent.toString());
		htmlQueryReportDTO.setControlType(rptParamInterFaceDTO
				.getControltype());

		return htmlQueryReportDTO;
	}

	/**
	 * Returns the index of the first entry with the smallest coaorderno below the starting value,
	 * or 0 if none is smaller. Callers pass element 0's number, so 0 is correct in that case.
	 * Example: orders [5,3,3,7] start at 5, i=1 sets record 1, i=2 is not strictly smaller, and 1
	 * is returned.
	 */
	private int getMinCoaOrderNo(int value, List paraminterfacelist) {
		int record = 0;
		for (int i = 0; i < paraminterfacelist.size(); i++) {
			RptParamInterFaceDTO rptParamInterFaceDTO = (RptParamInterFaceDTO) paraminterfacelist
					.get(i);
			if (rptParamInterFaceDTO.getCoaorderno() < value) {
				value = rptParamInterFaceDTO.getCoaorderno();
				record = i;
			}
		}
		return record;
	}

	/**
	 * Lists the tree-navigation entries of the report; callers use only the first one.
	 */
	public List getreedata(int reportid) {
		return reportFormsBO.getReportTreedataList(reportid);
	}

	private String getToday() {

		// Uses the server's default time zone; the pattern matches the %Y-%m-%d format the date
		// control's calendar writes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date date = new Date();

		return sdf.format(date);
	}

	// 从查询条件Map 中取出相应的值..
	private String getUnitValue(Map pMap, String key) {
		// Absent keys give "" rather than null, so callers' null checks on the result never fire.
		String storeValue = (String) pMap.get(key);
		if (storeValue == null) {
			return "";
		} else {
			return storeValue;
		}

	}

	/**
	 * 直接去查询页面
	 * 
	 */
	public void goToQueryAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// reportcode is required; a missing parameter throws NullPointerException at trim.
		String reportcode = request.getParameter("reportcode").trim();
		// The Report is handed to the page without loading a model, because this page shows only
		// the query form.
		Report report = new Report();

		ReportDTO reportDTO = reportFormsBO.getReportBigDto(reportcode);

		// The order is needed: acctsystype must be in the session before dealWithQuerySchema
		// selects schemas. That call sets the schemaid attribute, which readLastConditionValues
		// reads. Its ConditionValueMap is then read by getHtmlQueryContrlors.
		setAcctsystypeMenuid(request, reportDTO);

		this.dealWithQuerySchema(request, reportDTO);

		readLastConditionValues(request, reportDTO);
		List queryContrlors = this.getHtmlQueryContrlors(reportDTO, request);

		request.setAttribute("reportid", reportDTO.getReportid() + "");
		request.setAttribute("reportcode", reportDTO.getReportcode());
		request.setAttribute("report", report);
		request.setAttribute("queryContrlors", queryContrlors);
		request.setAttribute("dependjs", this.buildJavaScriptString(reportDTO
				.getReportid()
				+ "", request));

	}

	/**
	 * @param request
	 * @param response
	 * @throws java.lang.Exception
	 */
	public void printReportResultAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Runs the report and writes a JSON print payload for the client. It contains the Base64
		// grid and, when printTemplet is given, the chosen template's Base64 data plus its page
		// and column settings.
		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(
				reportId));
		Report report = new Report();
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());

		Parameters ps = report.getParameters();
		Parameter param = null;
		List sqlDTOs = new ArrayList();
		SQLDTO sqlDTO = null;
		String inputValue = null;

		for (int i = 0; i < ps.size(); i++) {
			param = ps.get(i);
			sqlDTO = new SQLDTO();
			sqlDTO.setItem(param.getName().toLowerCase());
			inputValue = request.getParameter(param.getName().toLowerCase());
			if (inputValue == null)
				inputValue = "";
			if (param.getDataType() == 2) {
				inputValue = inputValue.replaceAll("-", "");
			}
			sqlDTO.setMinvalue(inputValue);
			sqlDTOs.add(sqlDTO);
		}
		this.updateConditionValue(request, reportId);
		reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值

		ReportSpecFieldDTO resultDTO = reportFormsBO.generateReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());
		this.dealWithColumnSchema(request, reportId, gd);

		String gridData = GridData.gridToBase64(gd);
		String templetdata = null;
		boolean useCWPage = false;
		String msgCols = null;
		String copyCols = null;
		String sumCols = null;
		// printTemplet is a zero-based index into the report's print templates. A non-numeric
		// value throws, and without it templetdata and the column settings stay null and
		// templetIndex becomes "".
		String templetIndex = request.getParameter("printTemplet");
		if (templetIndex != null) {
			if (templetIndex == null)
				templetIndex = "0";

			PrintTemplets printTemplets = report.getPrintTemplets();
			PrintTemplet printTemplet = printTemplets.get(Integer
					.parseInt(templetIndex));
			byte[] templetbytes = printTemplet.getTempletData();
			templetdata = Base64.byteArrayToBase64(templetbytes);
			useCWPage = printTemplet.getNeedCWPage();
			copyCols = printTemplet.getCWCopyCols();
			msgCols = printTemplet.getCWMsgCol();
			sumCols = printTemplet.getCWSumCols();
		} else {
			templetIndex = "";
		}
		Map map = new HashMap();
		map.put("griddata", gridData);
		map.put("templetdata", templetdata);
		map.put("useCWPage", useCWPage + "");
		map.put("copyCols", copyCols);
		map.put("msgCols", msgCols);
		map.put("sumCols", sumCols);
		map.put("templetIndex", templetIndex);
		// The same JSON is stored as a request attribute and written to the response; the writer
		// is flushed but left open.
		String json = JsonUtils.ObjectToJson(map);
		request.setAttribute("json", json);
		response.setHeader("Content-Type", "application/json;charset=GBK");
		PrintWriter pw = response.getWriter();
		pw.print(json);
		pw.flush();
	}

	/**
	 * @param request
	 * @param response
	 * @throws java.lang.Exception
	 */
	public void printVoucherPreviewAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		// Preview for voucher-style reports: it uses generateVoucherReportResult and neither saves
		// conditions nor applies the column schema.
		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(
				reportId));
		Report report = new Report();
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());

		Parameters ps = report.getParameters();
		Parameter param = null;
		List sqlDTOs = new ArrayList();
		SQLDTO sqlDTO = null;
		String inputValue = null;

		for (int i = 0; i < ps.size(); i++) {
			param = ps.get(i);
			sqlDTO = new SQLDTO();
			sqlDTO.setItem(param.getName().toLowerCase());
			inputValue = request.getParameter(param.getName().toLowerCase());
			if (inputValue == null)
				inputValue = "";
			if (param.getDataType() == 2) {
				inputValue = inputValue.replaceAll("-", "");
			}
			sqlDTO.setMinvalue(inputValue);
			sqlDTOs.add(sqlDTO);
		}

		ReportSpecFieldDTO resultDTO = reportFormsBO.generateVoucherReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());

		String gridData = GridData.gridToBase64(gd);

		request.setAttribute("gd", gd);
		request.setAttribute("reportid", reportId);
		request.setAttribute("report", report);

		request.setAttribute("gridData", gridData);

	}

	/**
	 * Produces a detail account book as a PDF through JasperReports at filepath. Data comes from
	 * detailAccountBookReport with the hsagency, schemaid, startterm, endterm and ischeck request
	 * parameters, which must all be numeric. Integer.valueOf throws NumberFormatException for a
	 * missing or non-numeric one. Conditions are saved only after a successful export.
	 */
	public void queryReportAction(HttpServletRequest request,
			HttpServletResponse response, String filepath) throws Exception {

		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = null;
		// A report can be addressed by id or by code; with neither, the method returns without
		// writing anything.
		if (reportId == null || reportId.trim().equals("")) {
			String reportcode = request.getParameter("reportcode");
			if (reportcode == null || reportcode.trim().equals("")) // 参数列表里面没有读到。。暂定不处理
				return;
			reportDTO = reportFormsBO.getReportBigDto(reportcode);
			reportId = reportDTO.getReportid().toString();
		} else {
			reportDTO = reportFormsBO.getBigReportDTO(new Integer(reportId));
		}
		// This Report is never loaded from the stored model, so the parameter loop below iterates
		// whatever parameters a fresh Report holds.
		Report report = new Report();
		Parameters ps = report.getParameters();
		Parameter param = null;
		List sqlDTOs = new ArrayList();
		SQLDTO sqlDTO = null;
		String inputValue = null;

		// Same setup order as goToQueryAction without readLastConditionValues, so controls are
		// prefilled only from the request.
		setAcctsystypeMenuid(request, reportDTO);
		dealWithQuerySchema(request, reportDTO);

		List queryContrlors = this.getHtmlQueryContrlors(reportDTO, request);

		// 把参数带回列表
		String hidePara = "";
		for (int i = 0; i < ps.size(); i++) {
			param = ps.get(i);
			sqlDTO = new SQLDTO();
			sqlDTO.setItem(param.getName().toLowerCase());
			inputValue = request.getParameter(param.getName().toLowerCase());
			if (inputValue == null) {
				inputValue = "";
			}
			if (param.getDataType() == 2) {
				inputValue = inputValue.replaceAll("-", "");
			}
			// For non-budget sessions (isbudget "0"), hsagency is always taken from the session,
			// whatever the request sent.
			if (param.getName().toLowerCase().equals("hsagency")) {
				String isbudget = (String) request.getSession().getAttribute(
						"isbudget");
				if ((isbudget != null)) {
					if (isbudget.equals("0")) {
						inputValue = (String) request.getSession().getAttribute(
								"hsagency");
					}
				}
			}
			sqlDTO.setMinvalue(inputValue);
			sqlDTOs.add(sqlDTO);

			hidePara = hidePara + "&" + param.getName().toLowerCase() + "="
					+ inputValue;
		}

		// hidePara carries the parameters back as "&name=value" pairs, e.g. "&a=1&b=2", but only
		// when the form has no visible controls to resubmit them.
		if ((queryContrlors != null) && (queryContrlors.size() != 0)) {
			// 如果这里有查询控件就不需要再进行放入下面的参数
			hidePara = "";
		}
		reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值
		
		// Content type and disposition headers are set before the exporter writes, since they
		// cannot change once output starts.
		response.setContentType("application/pdf");
		String fileName = "attachment;filename="
				+ reportDTO.getReportspec() + ".pdf";
		String dispositionHeader = new String(fileName.getBytes(), "iso8859-1");
		response.setHeader("Content-Disposition", dispositionHeader);
		ReportExporter export = new ReportExporter(response);
		try {
			List datas = null;
			// == 数据参数 ==
			int userid = SecureUtil.getCurrentUser().getUserid();
			int reportid = reportDTO.getReportid().intValue();
			String acctsystypeid = request.getParameter("acctsystype");
			if (acctsystypeid == null || acctsystypeid.equals("")) {
				acctsystypeid = "0";
			}
			int acctsystype = Integer.valueOf(acctsystypeid);
			int hsagency = Integer.valueOf(request
					.getParameter("hsagency"));
			int schemaid = Integer.valueOf(request
					.getParameter("schemaid"));
			int startterm = Integer.valueOf(request
					.getParameter("startterm"));
			int endterm = Integer.valueOf(request
					.getParameter("endterm"));
			int ischeck = Integer.valueOf(request.getParameter("ischeck"));
			String wheresql = request.getParameter("wheresql");
			wheresql = wheresql == null ? "" : wheresql;
			datas = reportFormsBO.detailAccountBookReport(userid, reportid, acctsystype,
					hsagency, schemaid, startterm, endterm, ischeck, wheresql);
			// == 参数 ==
			Map parameters = new HashMap();
			String year = (String) request.getSession().getAttribute(
					"loginacctyear");
			// 会话中没有登录年度时（远程服务登录不设它）取登录时选的年度（“年度;…”的第一项）
			if (year == null)
				year = SecureUtil.getUserSelectYear().split(";")[0];
			// Years 2009 to 2014 are spelled in Chinese numerals for the title, e.g. "2012" gives
			// "二〇一二明细帐"; any other year stays in digits.
			if (year.equals("2009")) {
				year = "二〇〇九";
			}
			if (year.equals("2010")) {
				year = "二〇一〇";
			}
			if (year.equals("2011")) {
				year = "二〇一一";
			}
			if (year.equals("2012")) {
				year = "二〇一二";
			}
			if (year.equals("2013")) {
				year = "二〇一三";
			}
			if (year.equals("2014")) {
				year = "二〇一四";
			}
			parameters.put("ReportTitle", year + "明细帐");
			parameters.put("User", SecureUtil.getCurrentUser().getCode() + "-"
					+ SecureUtil.getCurrentUser().getName());
			parameters.put("Time", getToday());
			parameters.put("startterm", startterm + "");
			parameters.put("endterm", endterm + "");

			// 导出
			export.exportDocument(1, filepath,
					parameters, new JRBeanCollectionDataSource(datas));

		} catch (JRException e) {
			// An export error is printed and the method returns early, so updateConditionValue
			// below is skipped and the conditions are not saved.
			e.printStackTrace();
			return;
		}

		this.updateConditionValue(request, reportId);
	}

	/**
	 * Runs the report and prepares everything the result page renders: the grid and its HTML
	 * generator, the query controls and dependency script, optional tree navigation data and the
	 * account status line.
	 */
	public void queryReportResultAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = null;
		if (reportId == null || reportId.trim().equals("")) {
			String reportcode = request.getParameter("reportcode");
			if (reportcode == null || reportcode.trim().equals("")) // 参数列表里面没有读到。。暂定不处理
				return;
			reportDTO = reportFormsBO.getReportBigDto(reportcode);
			reportId = reportDTO.getReportid().toString();
		} else {
			reportDTO = reportFormsBO.getBigReportDTO(new Integer(reportId));
		}

		Report report = new Report();
		boolean matchMoreTemplate = false;
		// A matching alternative template takes precedence. Only when none matches is the stored
		// model loaded, and a report without one raises the "not uploaded" error.
		matchMoreTemplate = dealWithMoreTemplate(request, reportId, report,
				matchMoreTemplate);
		if (reportDTO.getRptdatamodel() == null && !matchMoreTemplate)
			throw new Exception("还没有上传报表模版!");
		else if (!matchMoreTemplate) {
			report.loadFromBase64Str(reportDTO.getRptdatamodel());
			report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());
		}
		request.getParameter("mytest");
		Parameters ps = report.getParameters();
		// about conditions
		List conditions = new ArrayList();
		Parameter param = null;
		List sqlDTOs = new ArrayList();
		SQLDTO sqlDTO = null;
		String inputValue = null;

		// Same setup order as queryReportAction; ConditionValueMap is not loaded here, so controls
		// show what this request submitted.
		setAcctsystypeMenuid(request, reportDTO);
		dealWithQuerySchema(request, reportDTO);
		List queryContrlors = this.getHtmlQueryContrlors(reportDTO, request);

		// 把参数带回列表
		String hidePara = "";
		for (int i = 0; i < ps.size(); i++) {
			param = ps.get(i);
			sqlDTO = new SQLDTO();
			sqlDTO.setItem(param.getName().toLowerCase());
			inputValue = request.getParameter(param.getName().toLowerCase());
			if (inputValue == null)
				inputValue = "";
			if (param.getDataType() == 2) {
				inputValue = inputValue.replaceAll("-", "");
			}
			if (param.getName().toLowerCase().equals("hsagency")) {
				String isbudget = (String) request.getSession().getAttribute(
						"isbudget");
				if ((isbudget != null)) {
					if (isbudget.equals("0")) {
						inputValue = (String) request.getSession().getAttribute(
								"hsagency");
					}
				}
			}
			sqlDTO.setMinvalue(inputValue);
			sqlDTOs.add(sqlDTO);

			hidePara = hidePara + "&" + param.getName().toLowerCase() + "="
					+ inputValue;
		}

		if ((queryContrlors != null) && (queryContrlors.size() != 0)) {
			// 如果这里有查询控件就不需要再进行放入下面的参数
			hidePara = "";
		}
		// Conditions are saved before generation, so they persist even if the report fails to run.
		this.updateConditionValue(request, reportId);
		reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值
		ReportSpecFieldDTO resultDTO = reportFormsBO.generateReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());
		this.dealWithColumnSchema(request, reportId, gd);
		HTMLReportGenerator htmlRptgen = new HTMLReportGenerator(report, gd,
				request);

		request.setAttribute("gd", gd);
		request.setAttribute("reportid", reportId);
		request.setAttribute("conditions", conditions);
		request.setAttribute("htmlRptgen", htmlRptgen);
		request.setAttribute("report", report);
		request.setAttribute("showResult", "1");
		request.setAttribute("hidePara", hidePara);

		request.setAttribute("queryContrlors", queryContrlors);
		request.setAttribute("addremark", request.getParameter("addremark"));
		request.setAttribute("dependjs", this.buildJavaScriptString(reportDTO
				.getReportid()
				+ "", request));

		// Only the first tree entry is used. Its element is resolved to a physical table through
		// the dictionary service, and that table's key, code, name and parent columns are read
		// into a list for the tree.
		List treedata = getreedata(reportDTO.getReportid());
		String elementname = "";
		String elementcode = "";
		String elementvalue = "";
		String ifshowtree = "0";
		if (treedata != null && treedata.size() > 0) {
			ifshowtree = "1";
			HashMap pmap = (HashMap) treedata.get(0);
			elementname = pmap.get("controlname").toString();
			elementcode = pmap.get("toparametername").toString();
			if (elementcode != null && !"".equals(elementcode)) {
				elementvalue = request.getParameter(elementcode);
			}

			String sourceElement = (String) pmap.get("datasoure");
			IDictionaryService dictionaryService = ReportServiceFactory
					.getDicService();
			// 通过要素编码查询要素表名
			String tablecode = dictionaryService
					.findPhysicalTable(sourceElement);
			// 通过要素表名查询要素表字典信息
			TableDTO tabledto = dictionaryService
					.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			// Without a parent column, the literal '0' is passed as the parent expression, so
			// every row gets the same parent.
			String superid = tabledto.getSupercolumn() == null ? "'0' "
					: tabledto.getSupercolumn().toLowerCase();
			String wheresql = "";
			// Account trees are filtered to the session's acctsystype. Here the session must hold
			// acctsystype, or toString throws NullPointerException.
			if (sourceElement.toLowerCase().equals("account")) {
				wheresql = " acctsystypeid = ";
				String acctsystype = request.getSession()
						.getAttribute("acctsystype").toString();
				wheresql += acctsystype + " ";
			}
			List data = reportFormsBO.getDataLiset(tablecode, key, code, name,
					superid, wheresql);
			request.setAttribute("elementname", elementname);
			request.setAttribute("elementcode", elementcode);
			request.setAttribute("elementvalue", elementvalue);
			request.setAttribute("ELEMENTDATA", data);
		}

		// -----------加载组合导航-----------------------------------------------
		String tablecode = reportDTO.getBusinesstable();
		String isuniontree = "0";
		if (tablecode != null && tablecode.trim().length() > 0) {
			isuniontree = "1";
			String uniontreejson = reportFormsBO.getUnionTreeJson(reportDTO);
			if (uniontreejson != null) {
				ifshowtree = "1";
				elementname = "组合导航";
				elementcode = "s";
				request.setAttribute("elementname", elementname);
				request.setAttribute("elementcode", elementcode);
				request.setAttribute("uniontreejson", uniontreejson);
			}
		}
		// --------------------------------------------------------------
		request.setAttribute("ifshowtree", ifshowtree);
		request.setAttribute("isuniontree", isuniontree);
		ShowAccsysStatus(request);

	}

	/**
	 * 读取最后保存的查询条件值，放到请求属性ConditionValueMap中
	 * 
	 * @param request
	 */
	private void readLastConditionValues(HttpServletRequest request,
			ReportDTO reportDTO) throws AppException {
		// The schemaid attribute is the one dealWithQuerySchema just set; without it, schema 0 is
		// used, matching what updateConditionValue stores for a blank schemaid.
		String schemaid = (String) request.getAttribute("schemaid");
		String acctsystype = "0";
		if (request.getSession().getAttribute("acctsystype") != null) {
			acctsystype = (String) request.getSession().getAttribute(
					"acctsystype");
		}
		if (schemaid == null || schemaid.equals("")) {
			schemaid = "0";
		}
		Map pMap = reportFormsBO.queryConditionValueByAcct(reportDTO.getReportid()
				+ "", SecureUtil.getCurrentUser().getUserid() + "", schemaid,
				acctsystype);
		// These keys are always dropped from the remembered values, so account system, unit, menu
		// and frame context come from the session and current request, never from an earlier
		// query.
		pMap.remove("acctsystype");
		pMap.remove("hsagency");
		pMap.remove("code_hsagency");
		pMap.remove("submenu");
		pMap.remove("reportcode");
		pMap.remove("show_hsagency");
		pMap.remove("inframe");
		request.setAttribute("ConditionValueMap", pMap);
	}

	/**
	 * Despite its name, it sets only the session acctsystype, taken from the report's type. When
	 * several types share the id the last one wins, and no match leaves the session value as it
	 * was.
	 */
	private void setAcctsystypeMenuid(HttpServletRequest request,
			ReportDTO reportDTO) throws AppException {
		// 报表所属类别的会计核算体系放入会话，查询方案、数据选取按 acctsystype 读取
		List types = reportFormsBO.findAllReportTypeDTO();
		for (int i = 0; types != null && i < types.size(); i++) {
			ReportTypeDTO typeDTO = (ReportTypeDTO) types.get(i);
			if (typeDTO.getReporttypeid().equals(reportDTO.getReporttypeid())
					&& typeDTO.getAcctsystypeid() != null) {
				request.getSession().setAttribute("acctsystype",
						typeDTO.getAcctsystypeid().toString());
			}
		}
	}

	/**
	 * Builds the showstatus text only when the session holds both the current term and
	 * acctsystypedto, e.g. "当前登录账套:01-X--会计期间:3月.". When isbudget is non-zero the unit part is
	 * added, and the session must then hold hsagencyname or toString throws.
	 */
	private void ShowAccsysStatus(HttpServletRequest request) {

		HttpSession session = request.getSession();
		Object acctSysType = session.getAttribute("acctsystypedto");
		String hsagencyname = "";
		String acctsystypename = "";
		if (acctSysType != null) {
			acctsystypename = DTOUtil.getString(acctSysType,
					"accsystypespec");
		}
		String showstatus = "";
		// 会计期间
		if (session.getAttribute("strcurterm") != null) {
			showstatus = session.getAttribute("strcurterm").toString();
		}

		int isbudget = 0;
		if (acctSysType != null) {
			isbudget = DTOUtil.getInt(acctSysType, "isbudget");
		}
		if (isbudget != 0) {
			hsagencyname = "--核算单位:"
					+ session.getAttribute("hsagencyname").toString();
		}
		if ((showstatus != null) && (!showstatus.equals("")) && (acctSysType != null)) {
			showstatus = "当前登录账套:"
					+ DTOUtil.getString(acctSysType, "accsystypecode")
					+ "-" + acctsystypename
					+ hsagencyname
					+ "--会计期间:" + showstatus
					+ "月.";
		}
		request.setAttribute("showstatus", showstatus);

	}

	/**
	 * @param request
	 * @param response
	 * @throws java.lang.Exception
	 */
	public void showReportResultAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Opens the query page with the report's empty template grid rather than query results.
		// Controls are prefilled from remembered conditions, and the tree, union tree and status
		// line are prepared as in queryReportResultAction.
		String reportcode = request.getParameter("reportcode").trim();
		Report report = new Report();

		ReportDTO reportDTO = reportFormsBO.getReportBigDto(reportcode);

		setAcctsystypeMenuid(request, reportDTO);

		dealWithQuerySchema(request, reportDTO);

		readLastConditionValues(request, reportDTO);

		List queryContrlors = this.getHtmlQueryContrlors(reportDTO, request);

		// The check runs after the query form is built, so a missing model still fails the whole
		// action before any attributes below are set.
		if (reportDTO.getRptdatamodel() == null) {
			throw new Exception("还没有上传报表模版!");
		}
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());
		GridData gd = report.getGrid();
		HTMLReportGenerator htmlRptgen = new HTMLReportGenerator(report, gd,
				request);

		request.setAttribute("dependjs", this.buildJavaScriptString(reportDTO
				.getReportid()
				+ "", request));

		String ifshowtree = "0";
		List treedata = getreedata(reportDTO.getReportid());
		String elementname = "";
		String elementcode = "";
		if (treedata != null && treedata.size() > 0) {
			ifshowtree = "1";
			HashMap pmap = (HashMap) treedata.get(0);
			elementname = pmap.get("controlname").toString();
			elementcode = pmap.get("toparametername").toString();
			String sourceElement = (String) pmap.get("datasoure");
			IDictionaryService dictionaryService = ReportServiceFactory
					.getDicService();
			// 通过要素编码查询要素表名
			String tablecode = dictionaryService
					.findPhysicalTable(sourceElement);
			// 通过要素表名查询要素表字典信息
			TableDTO tabledto = dictionaryService
					.findTableByCode(tablecode);
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? "'0' "
					: tabledto.getSupercolumn().toLowerCase();
			String wheresql = "";
			if (sourceElement.toLowerCase().equals("account")) {
				wheresql = " acctsystypeid = ";
				String acctsystype = request.getSession()
						.getAttribute("acctsystype").toString();
				wheresql += acctsystype + " ";
			}
			List data = reportFormsBO.getDataLiset(tablecode, key, code, name,
					superid, wheresql);
			request.setAttribute("elementname", elementname);
			request.setAttribute("elementcode", elementcode);
			request.setAttribute("ELEMENTDATA", data);
		}

		// -----------加载组合导航-----------------------------------------------
		String tablecode = reportDTO.getBusinesstable();
		String isuniontree = "0";
		if (tablecode != null && tablecode.trim().length() > 0) {
			isuniontree = "1";
			String uniontreejson = reportFormsBO.getUnionTreeJson(reportDTO);
			if (uniontreejson != null) {
				request.setAttribute("uniontreejson", uniontreejson);
			}
		}
		// --------------------------------------------------------------
		request.setAttribute("isuniontree", isuniontree);
		request.setAttribute("gd", gd);
		request.setAttribute("reportid", reportDTO.getReportid() + "");
		request.setAttribute("reportcode", reportDTO.getReportcode());
		request.setAttribute("htmlRptgen", htmlRptgen);
		request.setAttribute("report", report);
		request.setAttribute("queryContrlors", queryContrlors);
		request.setAttribute("ifshowtree", ifshowtree);
		request.setAttribute("addremark", request.getParameter("addremark"));
		// An explicit request schemaid replaces the schemaid attribute dealWithQuerySchema chose.
		if (request.getParameter("schemaid") != null
				&& !"".equals(request.getParameter("schemaid")))
			request.setAttribute("schemaid", request.getParameter("schemaid"));

		ShowAccsysStatus(request);
	}

	/**************************************************************************
	 * 把List中的过滤要素信息，按CoaOrderNo进行排序.
	 * 
	 * @param paraminterfacelist
	 *            要排序的过滤要素List
	 * @return List.按CoaOrderNo排序后的List
	 */
	private List sortHtmlQueryContrlors(List paraminterfacelist) {
		// A selection sort that repeatedly moves the first lowest coaorderno out of the input, so
		// equal numbers keep their order. Example: [5,3,3,7] yields 3 (second), 3 (third), 5, 7.
		// The input list is left empty.
		List temps = new ArrayList();
		int record;
		while (paraminterfacelist.size() > 0) {
			RptParamInterFaceDTO rptParamInterFaceDTO = (RptParamInterFaceDTO) paraminterfacelist
					.get(0);
			record = getMinCoaOrderNo(rptParamInterFaceDTO.getCoaorderno(),
					paraminterfacelist);
			temps.add(paraminterfacelist.get(record));
			paraminterfacelist.remove(record);
		}

		return temps;
	}

	/**
	 * 直接去显示预览报表结果，参数通过request传递进来
	 */
	public void viewReportResultAction(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Runs the report with the request's parameters, saves them as defaults and puts the grid,
		// both as an object and in Base64, on the request for a preview page.
		String reportId = request.getParameter("reportid");
		ReportDTO reportDTO = reportFormsBO.getBigReportDTO(new Integer(
				reportId));

		Report report = new Report();
		report.loadFromBase64Str(reportDTO.getRptdatamodel());
		report.loadTempletsFromBase64Str(reportDTO.getRptprintmodel());

		Parameters ps = report.getParameters();
		Parameter param = null;
		List sqlDTOs = new ArrayList();
		SQLDTO sqlDTO = null;
		String inputValue = null;

		for (int i = 0; i < ps.size(); i++) {
			param = ps.get(i);
			sqlDTO = new SQLDTO();
			sqlDTO.setItem(param.getName().toLowerCase());
			inputValue = request.getParameter(param.getName().toLowerCase());
			if (inputValue == null)
				inputValue = "";
			if (param.getDataType() == 2) {
				inputValue = inputValue.replaceAll("-", "");
			}
			sqlDTO.setMinvalue(inputValue);
			sqlDTOs.add(sqlDTO);
		}
		this.updateConditionValue(request, reportId);
		reportFormsBO.updateParamsDefault(reportDTO.getReportid(), sqlDTOs);// 更新参数默认值

		ReportSpecFieldDTO resultDTO = reportFormsBO.generateReportResult(
				reportDTO.getReportid(), sqlDTOs);
		GridData gd = GridData.base64ToGrid(resultDTO.getRptdatamodel());
		this.dealWithColumnSchema(request, reportId, gd);

		String gridData = GridData.gridToBase64(gd);

		request.setAttribute("gd", gd);
		request.setAttribute("reportid", reportId);
		request.setAttribute("report", report);

		request.setAttribute("gridData", gridData);
	}

	/**
	 * Emits one script block with a selector function per query parameter: first those with
	 * dependency rules (filtered by controlling fields), then those without. The system setting
	 * rpt_nodeselectmodel equal to "1" turns on the extra flag for multi-select trees.
	 */
	public String buildJavaScriptString(String reportid,
			HttpServletRequest request) {
		List list = reportFormsBO.getReportConditionDepend(reportid);
		List list2 = reportFormsBO.getReportNoConditionDepend(reportid);
		ISystemSetService systemSetService = (ISystemSetService) ServiceFactory
				.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = systemSetService
				.findSystemSetByCode("rpt_nodeselectmodel");
		String nodeselectmodel = "0";
		if (systemSetDTO.getParamdata() != null) {
			if (systemSetDTO.getParamdata().equals("1")) {
				nodeselectmodel = "1";
			}
		}
		StringBuffer str = new StringBuffer(
				"\n <script type=\"text/javascript\"> \n");
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				int type = Integer.parseInt((String) map.get("type"));
				String element = (String) map.get("controlledcol");
				String filter = (String) map.get("controllercol");
				String datasoure = (String) map.get("datasoure");
				String tablefield = (String) map.get("tablefield");
				String controltype = (String) map.get("controltype");
				String elementfilter = (String) map.get("filter");
				ArrayList showInputRuleList = new ArrayList();
				// For type 2 rules, the controlling fields are not turned into SQL filters; they
				// are passed as values on the Obj argument, so filter is cleared after copying
				// them.
				if (type == 2) {
					if (!"".equals(filter)) {
						String[] arrFilter = filter.split(",");
						for (int j = 0; j < arrFilter.length; j++) {
							showInputRuleList.add(arrFilter[j]);
						}
						filter = "";
					}
				}
				str
						.append(this.buildShowFilterConfig(element, filter,
								showInputRuleList, datasoure, request,
								tablefield, controltype, nodeselectmodel,
								elementfilter));
			}
		}
		if (list2 != null && list2.size() > 0) {
			for (int i = 0; i < list2.size(); i++) {
				Map map = (Map) list2.get(i);
				String element = (String) map.get("toparametername");
				String datasoure = (String) map.get("datasoure");
				String controltype = (String) map.get("controltype");
				str.append(this.buildShowFilterConfig(element, "",
						new ArrayList(), datasoure, request, "", controltype,
						nodeselectmodel, ""));
			}
		}
		str.append("</script>\n ");
		return str.toString();
	}

	public String buildShowFilterConfig(String element, String filter,
			List showInputRuleList, String datasoure,
			HttpServletRequest request, String tablefield, String controltype,
			String nodeselectmodel, String elementfilter) {
		// Generates function <element>_selecttree, or _selecttree2 for type 8, which the HTML
		// controls call. The function collects values from controlling fields into elementfilter
		// and Obj, then opens the tree picker. For type 7 it also generates <element>_inputtips,
		// which feeds the same values to selectQueryAuto.
		String submenu = request.getParameter("submenu");

		String mainmenu = request.getParameter("mainmenu");
		// The string "null" is inserted into the script, so the picker receives a JavaScript null
		// rather than an undefined name.
		if (mainmenu == null || mainmenu.equals("")) {
			mainmenu = "null";
		}
		// For these two main menus, submenu is replaced by the session's acctsystypemenuid when
		// present.
		if (request.getParameter("mainmenu") != null
				&& ((request.getParameter("mainmenu").equalsIgnoreCase("28000")) || (request
						.getParameter("mainmenu").equalsIgnoreCase("30000")))) {
			if (request.getSession().getAttribute("acctsystypemenuid") != null) {
				submenu = request.getSession().getAttribute("acctsystypemenuid")
						.toString();
			}
		}
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("\n");
		outHTML.append("function ").append(element.toLowerCase());
		if (controltype.equals("8")) {
			outHTML.append("_selecttree2(inputObj){\n ");
		} else {
			outHTML.append("_selecttree(inputObj){\n ");
		}
		outHTML
				.append(
						"var divobj=document.getElementById('hidden_para'); if(divobj) divobj.innerHTML=''; ")
				.append("\n");
		// Handles the field arriving as a collection of same-named inputs by using its first
		// element.
		outHTML
				.append("  if(inputObj.length!=undefined) \n inputObj=inputObj[0];");
		outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
		// Each controlling field adds an IN clause over its comma-separated valueid. Example:
		// filter "agency", tablefield "agency_id" and valueid "3,5" produce "(1=1)and agency_id in
		// (3,5)". tablefield must list at least as many names as filter; a blank tablefield reuses
		// the filter names.
		if (!"".equals(filter)) {
			outHTML.append("elementfilter = '(1=1)'; ");
			String[] arrFilter = filter.split(",");
			String[] arrTablefield;
			if (!"".equals(tablefield)) {
				arrTablefield = tablefield.split(",");// 传入字段名称
			} else {
				arrTablefield = filter.split(",");
			}
			for (int i = 0; i < arrFilter.length; i++) {
				outHTML.append("\n var dependElementid=$('reportqueryform').")
						.append(arrFilter[i]).append(".valueid; ");
				outHTML
						.append("\n if(dependElementid!=undefined&&dependElementid!=null&&dependElementid!=\"\"){");
				outHTML
						.append("\n  var dependElementids=dependElementid.split(\",\");");
				outHTML
						.append("\n for(var i=0;i<dependElementids.length;i++){ \n if(dependElementids[i]==\"\") \n break;");
				outHTML
						.append("\n if(i==0){ \n elementfilter += 'and ")
						.append(arrTablefield[i])
						.append(" in (\'+dependElementids[i];\n}else{");
				outHTML
						.append("\n elementfilter += ','+dependElementids[i];\n}}");
				outHTML.append("\n elementfilter += ')");
				// For program, rows whose field is null or 0 are also kept through the added OR
				// clause.
				if (element.equals("program")) {
					outHTML.append(" or (").append(arrTablefield[i]).append(
							" is null or ").append(arrTablefield[i]).append(
							"=0)");
				}
				outHTML.append("\'}");
			}
		}
		// Each field in this list passes only the first id of its valueid, as a property named
		// after the field on Obj.
		if (showInputRuleList.size() > 0) {
			Iterator it = showInputRuleList.iterator();
			while (it.hasNext()) {
				String ele = (String) it.next();
				outHTML
						.append(
								"\n var dependElementid=$('reportqueryform')." + ele + ".valueid; ");
				outHTML
						.append("\n if(dependElementid!=undefined&&dependElementid!=null&&dependElementid!=\"\"){");
				outHTML
						.append("\n dependElementid=dependElementid.split(\",\")[0]");
				outHTML.append(" \n Obj." + ele + "= dependElementid;\n} \n");
			}
		}
		// A fixed filter from the configuration is appended with " and ", or used alone when
		// nothing else was collected.
		if (elementfilter != null && !("").equals(elementfilter)) {
			outHTML
					.append("if(elementfilter != '') {elementfilter += \" and ")
					.append(elementfilter).append("  \";\n } else {")
					.append("elementfilter = \"").append(
							elementfilter + "\";}");
		}
		// Type 8 calls selectQueryTree with an object literal built from TreeDTO's readable
		// properties via BeanUtils. class and temp_ properties are skipped, and null values are
		// written as null. backinput and voucher are added last.
		if (controltype.equals("8")) {
			TreeDTO dto = new TreeDTO();
			dto.setId(datasoure);
			dto.setMainmenu(mainmenu);
			dto.setSubmenu(submenu);
			dto.setTemp_method("selectQueryTree");
			dto.setTreetype("programtree");
			dto.setType("checkbox");
			dto.setVchtypecode("8888");
			dto.setVchfieldcode(datasoure);
			String method = dto.getTemp_method();
			String inputProp = dto.getTemp_inputProp();
			if (inputProp != null && !"".equals(inputProp)) {
				outHTML.append(inputProp);

			}
			outHTML.append("var params = {");
			BeanUtilsBean bub = BeanUtilsBean.getInstance();
			PropertyDescriptor[] origDescriptors = bub.getPropertyUtils()
					.getPropertyDescriptors(dto);
			for (int i = 0; i < origDescriptors.length; i++) {
				String name = origDescriptors[i].getName();
				if ("class".equals(name)
						|| name.indexOf("temp_") > -1
						|| !bub.getPropertyUtils().isReadable(dto, name)) {
					continue;
				}

				try {

					if (bub.getPropertyUtils().getProperty(dto, name) != null) {
						String value = bub.getPropertyUtils().getProperty(dto,
								name).toString();

						outHTML.append(name).append(":\"").append(value)
								.append("\",");
					} else {
						outHTML.append(name).append(":null,");
					}

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}

			}
			outHTML.append("backinput:inputObj,");
			outHTML.append("voucher:Obj");
			outHTML.append("};\n");
			if (method != null) {

				// A global <id>_queryoptions object is created on first use and passed on every
				// call, so options persist between openings of the same tree.
				outHTML.append("if(typeof(").append(dto.getId()).append(
						"_queryoptions) == 'undefined')\n");
				outHTML.append(dto.getId()).append("_queryoptions = {};\n");
				outHTML.append(method).append("(params, ").append(dto.getId())
						.append("_queryoptions");

			}

		} else {

			if (controltype.equals("6")) {
				outHTML.append("selectMutlElememt");// 多选树
			} else {
				outHTML.append("selectElememtWithAllField");// 单选树
			}
			// Argument order is mainmenu, submenu, "8888", datasoure, the input, "0",
			// elementfilter, Obj, and true for multi-select trees when nodeselectmodel is "1".
			outHTML.append("(").append(mainmenu).append(",");
			outHTML.append(submenu);
			outHTML.append(",\"").append("8888").append("\",\"").append(
					datasoure).append("\",inputObj").append(",\"").append(0)
					.append("\",elementfilter").append(",Obj");
			if (controltype.equals("6") && nodeselectmodel.equals("1")) {
				outHTML.append(",true");
			}
		}
		outHTML.append(");").append("\n}\n");
		if (controltype.equals("7")) {
			outHTML.append("function ").append(element.toLowerCase()).append(
					"_inputtips(inputObj){\n  ");
			outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
			if (!"".equals(filter)) {
				outHTML.append("elementfilter = '(1=1)'; ");
				String[] arrFilter = filter.split(",");
				String[] arrTablefield;
				if (!"".equals(tablefield)) {
					arrTablefield = tablefield.split(",");// 传入字段名称
				} else {
					arrTablefield = filter.split(",");
				}
				for (int i = 0; i < arrFilter.length; i++) {
					outHTML.append("\n var dependElementid=$('reportqueryform')." + arrFilter[i]).append(
							".valueid; ");
					outHTML
							.append("\n if(dependElementid!=undefined&&dependElementid!=null&&dependElementid!=\"\"){");
					outHTML
							.append("\n  var dependElementids=dependElementid.split(\",\");");
					outHTML
							.append("\n for(var i=0;i<dependElementids.length;i++){ \n if(dependElementids[i]==\"\") \n break;");
					outHTML
							.append("\n if(i==0){ \n elementfilter += 'and ")
							.append(arrTablefield[i])
							.append(" in (\'+dependElementids[i];\n}else{");
					outHTML
							.append("\n elementfilter += ','+dependElementids[i];\n}}");
					outHTML.append("\n elementfilter += ')'}");
				}
			}
			if (showInputRuleList.size() > 0) {
				Iterator it = showInputRuleList.iterator();
				while (it.hasNext()) {
					String ele = (String) it.next();
					outHTML
							.append(
									"\n var dependElementid=$('reportqueryform')." + ele + ".valueid; ");
					outHTML
							.append("\n if(dependElementid!=undefined&&dependElementid!=null&&dependElementid!=\"\"){");
					outHTML
							.append("\n dependElementid=dependElementid.split(\",\")[0]");
					outHTML.append(" \n Obj." + ele
							+ "= dependElementid;\n} \n");
				}
			}
			outHTML.append("selectQueryAuto");
			outHTML.append("(").append(mainmenu).append(",");
			outHTML.append(submenu);
			outHTML.append(",\"").append("8888").append("\",\"").append(
					datasoure).append("\",inputObj.form.").append(
					element.toLowerCase()).append(",\"").append(0).append(
					"\",elementfilter").append(",Obj");
			if (controltype.equals("6") && nodeselectmodel.equals("1")) {
				outHTML.append(",''");
			}
			outHTML.append(");").append("\n}\n");
		}
		return outHTML.toString();

	}

	/**
	 * Loads the report's query schema setting and, when it is shown, the schemas visible to this
	 * user in the current acctsystype, ordered by isdefault. It puts settingDTO, schemas and the
	 * effective schemaid on the request. A schemaid sent with the request is first saved as the
	 * user's default.
	 */
	private void dealWithQuerySchema(HttpServletRequest request,
			ReportDTO reportDTO) throws AppException {
		List settings = reportSchemaBO.findQuerySchemasetting(
				" reportid = " + reportDTO.getReportid(), null);
		List schemas = null;
		String acctsystype = "0";
		String schemaid = "0";
		if (request.getSession().getAttribute("acctsystype") != null) {
			acctsystype = request.getSession().getAttribute("acctsystype")
					.toString();
		}
		if (request.getParameter("schemaid") != null) {
			schemaid = request.getParameter("schemaid").toString();
			reportFormsBO.updateDefaultSchemaid(reportDTO.getReportid()
					+ "", SecureUtil.getCurrentUser().getUserid() + "",
					schemaid + "", acctsystype + "");
		}
		QuerySchemaSettingDTO settingDTO = null;
		if (settings != null && settings.size() != 0) {
			// 只取第一个
			settingDTO = (QuerySchemaSettingDTO) settings.get(0);
			if (settingDTO.getIsshow() == 1) {
				// 通过settingDTO判断是否要进行在后续判断
				schemas = reportSchemaBO
						.findQuerySchemas(
								" reportid = "
										+ reportDTO.getReportid()
										+ " and (userid="
										+ SecureUtil.getCurrentUser()
												.getUserid()
										+ " or exists (select * from t_causer t_x where upper(t_x.code)='IFMIS' and t.userid=t_x.userid )) and acctsystype="
										+ acctsystype, " isdefault ");
			}
		}
		request.setAttribute("settingDTO", settingDTO);
		request.setAttribute("schemas", schemas);
		QuerySchemaDTO s = null;
		int userid = SecureUtil.getCurrentUser().getUserid();
		// Among default schemas, the current user's own one is chosen and ends the loop. Otherwise
		// the last default seen is taken, and s is reset after each pass. Example: defaults id 7
		// (another user) and id 9 (this user) give schemaid 9 with s kept; only id 7 gives
		// schemaid 7 with s null.
		if (schemas != null && !schemas.isEmpty()) {
			for (int i = 0; i < schemas.size(); i++) {
				s = (QuerySchemaDTO) schemas.get(i);
				if (s.getIsdefault() == 1) {
					if (s.getUserid() == userid) {
						schemaid = s.getSchemaid() + "";
						break;
					}
					schemaid = s.getSchemaid() + "";
				}
				s = null;
			}
		}
		// Runs only when the user's own default schema was found. Entries of data source type 3 or
		// 6 with control width 10000 whose lowercased datasoure is a key of that schema's
		// condition map are dropped. This must happen before getHtmlQueryContrlors drains the
		// list.
		if (s != null) {
			List l = reportDTO.getParaminterfacelist();
			Map map = s.getConditionSchemaMap();
			if ((!(l == null || l.isEmpty()))) {
				List removes = new ArrayList();
				RptParamInterFaceDTO interfaceDTO = null;
				for (int i = 0; i < l.size(); i++) {
					interfaceDTO = (RptParamInterFaceDTO) l.get(i);
					if (((interfaceDTO.getDatasouretype()
							.equals(new Integer(3)) || interfaceDTO
							.getDatasouretype().equals(new Integer(6))))
							&& interfaceDTO.getControlwidth().equals(
									new Integer(10000))) {
						if (map.containsKey(interfaceDTO.getDatasoure()
								.toLowerCase())) {
							removes.add(interfaceDTO);
						}
					}
				}
				l.removeAll(removes);
			}
		}
		// This attribute is the schemaid that readLastConditionValues uses to load stored values.
		request.setAttribute("schemaid", schemaid);// 当前的过滤方案编号
	}

	
	// ----------------------凭证打印方法-------------------------------------
	   public String printVoucherAction(String json, String printid) throws Exception{

	       // Builds a voucher print payload from a JSON description. printid and the parsed object
	       // select the report, whose first print template is used. The grid and template are
	       // returned Base64-encoded in a single-quoted string. Any failure, including a report
	       // without templates, is logged and returned as success false with the exception
	       // message.
	       String templetData = null;
	       String prtStr = null;
	       try {
	           ProtocolTokener pt = new ProtocolTokener(json);
	           ProtocolObject po = (ProtocolObject) pt.nextValue();
	           Report report = reportBO.getPrintVoucherReport(printid, po);
	           PrintTemplets printTemplets = report.getPrintTemplets();
	           if (printTemplets.size() == 0) {
	               throw new RuntimeException("没有配置打印模板！");
	           }
	           PrintTemplet printTemplet = printTemplets.get(0);
	           byte[] templetbytes = printTemplet.getTempletData();
	           templetData = Base64.byteArrayToBase64(templetbytes);
	           GridData gd = ReportGenerator.generateData(report);
	           prtStr = GridData.gridToBase64(gd);
	           return new StringBuffer().append("{'success':true,'rpt':'").append(prtStr).append("','tmp':'").append(templetData)
	                   .append("'}").toString();
	       } catch (Exception e) {
	           logger.error("打印错误！", e);
	           return new StringBuffer().append("{'success':false,'msg':'打印单据时出错 (").append(e.getMessage()).append(")'}").toString();
	       }
	   }
	// ----------------------------------------------------------------------

	public ReportSchemaBO getReportSchemaBO() {
		return reportSchemaBO;
	}

	/**
	 * Injected before use; reportSchemaBO backs the column-schema and query-schema lookups.
	 */
	public void setReportSchemaBO(ReportSchemaBO reportSchemaBO) {
		this.reportSchemaBO = reportSchemaBO;
	}

	public ReportFormsBO getReportFormsBO() {
		return reportFormsBO;
	}

	/**
	 * Injected before use; nearly every action calls reportFormsBO for report definitions, results
	 * and saved conditions.
	 */
	public void setReportFormsBO(ReportFormsBO reportFormsBO) {
		this.reportFormsBO = reportFormsBO;
	}

}
