/*
 * Handles task operations on top of the attachment and Excel services: listing a project's tasks,
 * changing a task's status, filling a task from earlier data and collecting subordinate units'
 * data. changeStatus picks a date column from the new status code and, when the update returns 1,
 * sends back the refreshed task list. collectData resolves a unit id from the reference data and
 * runs the collection only when isCollect reports 1. Each map-returning method catches failures
 * and returns them under "error".
 */
package gov.calridor.fasp.ifmis.datacommon.fillform.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:任务相关操作(状态更新、往年数据填报、数据汇总)<br>
 * 参见:BaseFormService
 */

public class TaskBaseService extends FileBaseService {
	/**
	 * @Description 描述 查询任务列表
	 * @param proitemid
	 *            项目id
	 * @param taskTypeCode
	 *            任务类型
	 * @return 返回任务LIST
	 */
	@SuppressWarnings("unchecked")
	public List findTaskAll(String proitemid, String taskTypeCode)
			throws AppException {
		// String.valueOf turns a null proitemid into the text "null" before it reaches the
		// business object.
		return getBaseFormBO().findTaskAll(String.valueOf(proitemid),
				taskTypeCode);

	}

	/**
	 * @Description 描述 更新任务状态
	 * @param paramsMap
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public Map changeStatus(HashMap paramsMap) throws Exception {

		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String proitemid = params.readString("proitemid");
			String taskstatus = params.readString("taskstatus");
			String taskid = params.readString("taskid");
			String startstate = params.readString("startstate");
			String taskTypeCode = params.readString("taskTypeCode");
			String nowDate = Tools.formatData("yyyyMMdd");
			StringBuffer updstr = new StringBuffer();
			// Status 5 sets startdate, 6 reportdate, 7 backdate and 1 enddate, each to today
			// formatted as yyyyMMdd. Any other status leaves the fragment empty, and "" is passed
			// on.
			if ("5".equals(taskstatus)) {
				updstr.append(" startdate ='").append(nowDate).append("'");
			} else if ("6".equals(taskstatus)) {
				updstr.append(" reportdate ='").append(nowDate).append("'");
			} else if ("7".equals(taskstatus)) {
				updstr.append(" backdate ='").append(nowDate).append("'");
			} else if ("1".equals(taskstatus)) {
				updstr.append(" enddate ='").append(nowDate).append("'");
			}
			int flag = getBaseFormBO().updateTaskState(taskid, startstate,
					taskstatus, updstr.toString(), proitemid);
			// Only a flag of 1 reloads the task list and returns it as "projectTree"; "flag" is
			// returned in every case.
			if (flag == 1) {
				RecordSet rs = new RecordSet(findTaskAll(String
						.valueOf(proitemid), taskTypeCode), false);
				result.put("projectTree", rs);
			}
			result.put("flag", new Integer(flag));
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * @Description 描述 填报往年数据
	 * @param paramsMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map loadLastData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			// This method reads the key "taskId", while collectData reads "taskid"; callers must
			// use the matching case.
			String itemId = params.readString("taskId");
			// 通过任务id获得此任务对应的表代码的结构
			String tableList = getBaseFormBO().findTaskFormStrById(itemId);
			// 获得表的所有选中的栏目
			List colList = getBaseFormBO().selColumn(tableList);

			// The table list and its selected columns are looked up from the task first and then
			// handed to loadLastData.
			int flag = getBaseFormBO().loadLastData(itemId, tableList, colList);
			result.put("flag", new Integer(flag));

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * @Description 描述 汇总下属单位数据
	 * @param paramsMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map collectData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String itemId = params.readString("taskid");
			String classid = params.readString("classid");
			// 通过任务id获得此任务对应的表代码的结构
			String tableList = getBaseFormBO().findTaskFormStrById(itemId);
			String levelno = params.readString("tasklevelno");
			// 获取当前用户对应的省级ID
			int proitemid = getDataUtil().getProvinceId();
			// 从referece表中取出省级对应的本级单位ID
			RefDefinition refDef = RefDefinition.getInstance("TPMS");
			// Looks in DCPROVINCE for an element with the province's itemid whose name contains
			// "本级".
			List listcount = refDef.findElementData("DCPROVINCE",
					new StringBuffer().append(" itemid='").append(proitemid)
							.append("'").append(" and name like '%本级%'")
							.toString(), new String[] {});
			// Defaults to the province id as text; when a match is found, its superitemid is used
			// instead.
			String nobenji = new StringBuffer().append(proitemid).append("")
					.toString();
			if (listcount.size() > 0) {
				Map m = (Map) listcount.get(0);
				nobenji = m.get("superitemid").toString();
			}
			int iscollect = getBaseFormBO().isCollect(itemId);
			// Collection runs only when isCollect returns 1; otherwise flag is 0. Both branches
			// return "iscollect" so the client can tell why.
			if (iscollect == 1) {
				int flag = getBaseFormBO().collectData(levelno, itemId,
						tableList, classid, nobenji);
				result.put("flag", new Integer(flag));
				result.put("iscollect",new Integer(iscollect));
			} else {
				result.put("flag", new Integer(0));
				result.put("iscollect",new Integer(iscollect));
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
}
