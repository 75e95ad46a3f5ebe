/*
 * Prepares data for the task-log page and runs ad hoc table queries. loadComponent gets tasks and
 * classifications through the task-log bean and merges loadForm output for T_TPMS_TASKLOG into
 * config. It then hangs each task without a superior under its task type, building one tree list.
 * queryTaskLog reads any table and condition from its parameters and returns either the rows or an
 * error message.
 */
package gov.calridor.fasp.ifmis.datacommon.tasklog.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.FileBaseService;
import gov.calridor.fasp.ifmis.datacommon.tasklog.bo.DCTaskLogBo;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DCTaskLogService extends FileBaseService 
	{
		private DCTaskLogBo getDCTaskLogBo()
		{
	   		// The bean is looked up on every call, so loadComponent fetches it twice.
	   		return (DCTaskLogBo) FramestrutsFactory.getBean("datacommon.DCTaskLogBoTx");		
		}
		
		public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{

			List dcTask = getDCTaskLogBo().findTaskLogForMap();
			List taskClass = getDCTaskLogBo().findTaskClassForMap();

			final String tableCode = "T_TPMS_TASKLOG";	//要操作的表
			final String condition = "1=1";			//要操作的实例（可空）
	
			Map resultMap = loadForm(config, tableCode, condition, "TPMS");
			
			//将loadForm的结果添加到config对象中
			config.putAll(resultMap);
			//放入页面JSTL组件
			//没有上级的任务挂到其任务类型下
			for (int i = 0; i < dcTask.size(); i++) 
			{
				Object sup = ((Map)dcTask.get(i)).get("SUPERITEMID");
				if(sup==null)
				{
					// toString throws if TASKTYPEID is also null. For example, a root task with
					// TASKTYPEID 3 gets SUPERITEMID "3", which points at classification row 3.
					String taskid = ((Map)dcTask.get(i)).get("TASKTYPEID").toString();
					((Map)dcTask.get(i)).put("SUPERITEMID", taskid);						
				}
			}
			RecordSet rsdcTask = new RecordSet(dcTask,false);
			// Classification rows have no SUPERITEMID, so they become the tree's roots.
			rsdcTask.addAll(taskClass);
			rsdcTask.setLowerColumnName(true);
			config.put("dcTask", rsdcTask);
			// Returns the same config map that was passed in, now changed in place.
			return config;
		}
		
		public Map queryTaskLog(HashMap paramsMap) throws Exception
		{
			Map result = new HashMap<>();
			try
			{
				DefaultParamsReader params = new DefaultParamsReader(paramsMap);
				String tableCode = params.readString("tableCode");
				String condition = params.readString("condition");
				List formData = getDataUtil().findAllFromTable(tableCode, condition, true);
				RecordSet rs = new RecordSet(formData, false);
				result.put("formData", rs);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result.put("error", e.getMessage());
			}
			return result;
		}
	}
