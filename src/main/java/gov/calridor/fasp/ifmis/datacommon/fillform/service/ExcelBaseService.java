/*
 * Imports an uploaded .xls sheet into a form table and exports a form table as an .xls download;
 * it also serves as the upload adapter for the file upload framework. On upload, afterFileUploaded
 * runs afterFileUploadedExec and stores the resulting map in the HTTP session under the key
 * "attachItemid-userId". The client then calls getUploadError with the same attachItemid, as the
 * same user, to read that map, and the call also removes it. The client can obtain an attachItemid
 * beforehand from getAttachItemid. Export builds a where and order clause, fetches the rows, sets
 * the response headers and streams the workbook, reporting progress through setConsoleMsg.
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.service;

import com.jspsmart.upload.SmartUpload;
import com.zenmelin.businessframework.common.fileupload.FileUploadAdapter;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DCExcel;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ExcelTpms;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 描述:用于作基础采集表的导入,导出功能<br>
 * 参见:BaseFormService
 */
public class ExcelBaseService extends BaseFormService implements
		FileUploadAdapter {

	@SuppressWarnings({ "unchecked", "unchecked" })
	public Map beforeFileUploaded(HttpServletRequest rep,
			SmartUpload smartUpload, int startIndex) {
		// Returns null, so nothing is done before the framework saves the file.
		return null;
	}

	@SuppressWarnings( { "unchecked", "unchecked" })
	public void afterFileUploaded(HttpServletRequest request,
			SmartUpload smartUpload, Map smartFileMap, int startIndex) {
		// The map is filled by afterFileUploadedExec, or by the catch block on failure, and is
		// always put into the session so that the client callback finds an entry.
		Map result = new HashMap();
		String attachItemid = request.getParameter("attachItemid");

		try {
			afterFileUploadedExec(request, smartFileMap, startIndex, result);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.getMessage();
			// A failure is reported to the client only through "message", with a fixed fallback
			// text when the exception carries no message.
			result.put("message", error == null ? "未知异常,请联系管理员!" : error);
		}

		int currentUserId = SecureUtil.getCurrentUser().getUserid();
		// The key joins the item id and the user id, for example "abc-42"; getUploadError rebuilds
		// exactly this key. A missing attachItemid parameter is appended as "null".
		String sessionId = new StringBuffer().append(attachItemid)
				.append("-").append(currentUserId).toString();
		request.getSession().setAttribute(sessionId, result);
	}

	/**
	 * 
	 * @Description 描述：导入excel后将数据保存到实际表中
	 * @Function 函数名称：afterFileUploadedExec
	 * @param request
	 * @param smartFileMap
	 * @param startIndex
	 * @param result
	 */
	protected void afterFileUploadedExec(HttpServletRequest request,
			Map smartFileMap, int startIndex, Map result) throws Exception {
		final String tablecode = request.getParameter("tablecode");
		final String condition = request.getParameter("condition");
		final String taskid = request.getParameter("taskid");
		Map<String, String> uploadResult = new HashMap<String, String>();

		uploadResult.put("result", "1");

		String ext = smartFileMap.get("ext").toString();
		// Only the extension "xls" is imported; any other extension leaves result empty, so
		// getUploadError returns an empty map rather than the fallback message.
		if ("xls".equals(ext)) {
			String path = smartFileMap.get("path").toString();
			InputStream in = new FileInputStream(path);
			List dataList;
			try {
				// The table's title map for tablecode tells ExcelTpms.readExcel how to turn the
				// sheet into a list of row maps.
				Map tableMap = getBaseFormBO().getTableTitileByLev(tablecode);
				ExcelTpms et = new ExcelTpms();
				dataList = et.readExcel(in, tableMap);
			} finally {
				// The finally block closes the upload stream even when reading the sheet fails.
				in.close();
			}

			// Every row is stamped with the request's taskid before saving, so the imported rows
			// belong to that task.
			for (int i = 0; i < dataList.size(); i++) {
				((Map) dataList.get(i)).put("TASKID", taskid);
			}
			saveForm(tablecode, dataList, condition);

			RecordSet rs = new RecordSet();
			rs.addAll(dataList);
			// The saved rows go back to the client as a RecordSet under "result".
			result.put("result", rs);
		}
	}

	/**
	 * @Description 描述 获得客户端回写的错误信息,放入一个HashMap中记录.
	 * 同时并清除掉session中存储的错误信息. 此方法提供给客户端回调调用
	 * @param paramsMap
	 *            请求参数
	 * 
	 * @return 返回错误信息
	 */
	@SuppressWarnings("unchecked")
	public Map getUploadError(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String attachItemid = params.readString("attachItemid");
			int currentUserId = SecureUtil.getCurrentUser().getUserid();
			String sessionId = new StringBuffer().append(attachItemid).append(
					"-").append(currentUserId).toString();

			// The stored map is handed back once and then removed, so a repeated call for the same
			// key gets the "上传数据异常" message.
			if (session.getAttribute(sessionId) == null) {
				result.put("message", "上传数据异常");
			} else {
				result = (Map) session.getAttribute(sessionId);
				session.removeAttribute(sessionId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * @Description 描述 生成附件的itemId
	 * @param paramsMap
	 *            请求参数
	 * 
	 * @return 返回uuid
	 */
	@SuppressWarnings("unchecked")
	public Map getAttachItemid(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {

			String itemId = getBaseFormBO().getSequence("sys_guid()");
			result.put("itemId", itemId);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * @Description 获取业务中心传递到session域的名称相对应
	 * @return 产品名称
	 */
	public String getProduct() {

		return "DATACOMMON_EXCELBASE";
	}

	/**
	 * @Description 描述 将指定表的数据导出为Excel
	 * 
	 * @param tableCode
	 *            要导出的表Code
	 * @param condition
	 *            查询条件
	 */
	public void export2Excel(String tableCode,String condition) throws Exception {
		// 检测参数是否正确
		if (tableCode == null || "".equals(tableCode)) {
			// A null or empty table code is rejected before any query runs.
			throw new IllegalArgumentException("请传入表名");
		}
		setConsoleMsg(0.2, "正在生成查询所需数据");
		FormInfoDTO formInfo = getDataUtil().findFormByTableCode(0,
				tableCode);
		formInfo.getFormHead("");
		List isOrderList = formInfo.getIsOrderList();
		Iterator iterator = null;
		StringBuffer orderSb = new StringBuffer();
		// Builds the clause as condition (or " 1=1 " when empty) + " order by " + each order
		// column followed by " , " + the key column. With no condition, order columns A and B and
		// key ID, this gives " 1=1  order by A , B , ID". The key column always ends the clause,
		// so it is valid even when the order list is empty.
		orderSb.append(condition!=null && !"".equals(condition)?condition:" 1=1 ");
		orderSb.append(" order by ");
		iterator = isOrderList.iterator();

		while (iterator.hasNext()) {
			String orderColumn = (String) iterator.next();
			orderSb.append(orderColumn).append(" , ");
		}
		orderSb.append(formInfo.getKeyColName());
		Map tableMap = getBaseFormBO().changeDataTable(tableCode,
				orderSb.toString());
		
		List titleList=getBaseFormBO().getName(tableCode);
		// The first row's "name" is used both as the download file name and as the title passed to
		// writeExcel, so getName must return at least one row with a non-null name.
		String name=((Map)titleList.get(0)).get("name").toString();
		String excelName = new StringBuffer().append(name).append(".xls")
				.toString();
		OutputStream outStream = null;
		try {

			// 1 设置输出的文件类型
			String dispositionHeader = new StringBuffer().append(
					"attachment;filename=").append(
					new String(excelName.getBytes(), "iso8859-1")).toString();
			// Headers are set before getOutputStream is called and before any content is written.
			console.setHeader("Content-Disposition", dispositionHeader);
			console.setContentType("application/vnd.ms-excel");
			
			// 2 得到流
			outStream = console.getOutputStream();

			// 3 将得到的数据输出到流中
			setConsoleMsg(0.5, "正在生成Excel");
			DCExcel te = new DCExcel();
			te.writeExcel(outStream, tableMap,name);

			setConsoleMsg(0.8, "Excel已经生成正在传输");
			outStream.flush();
			outStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is rethrown as AppException code "0" with the original message; the
			// finally block still closes the stream if it was opened.
			throw new AppException("0", e.getMessage());
		} finally {
			if (outStream != null) {
				outStream.close();
			}
		}

		return;
	}

	/**
	 * @Description 描述 往客户端输出信息
	 * 
	 * @param process
	 *            当前进度，范围0~1 (用于进度条显示)
	 * @param msg
	 *            写到客户端的消息
	 */
	protected void setConsoleMsg(double process, String msg) {
		//设置输出内容
		console.setProcess(process);
		// Prints progress scaled to tenths, for example 0.5 prints "5.0/10: 正在生成Excel".
		console.println(new StringBuffer().append(process * 10)
				.append("/10: ").append(msg).toString());
	}
}
