/*
 * Reads and saves the monitoring settings: the front-end monitor switch, the task handling type,
 * the front-end and flow interface links, and the handling feedback setting. Each find and save
 * call is passed straight to the injected InspectSystemSetDAO, so setInspectSystemSetDAO must be
 * called first. updateSystemSet goes through the sysSetService it inherits from VouBO instead, and
 * JsonToSystemSet turns JSON text into a list through IfmisJsonUtils.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.dao.InspectSystemSetDAO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.InspectSystemSetDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InspectSystemSetBO extends VouBO {
	/**
	 * Stays null until setInspectSystemSetDAO is called, and every find and save method
	 * dereferences it.
	 */
	private InspectSystemSetDAO inspectSystemSetDAO = null;

	public InspectSystemSetBO(){
		
	}
	
	/**
	 * 得到前台监控开关
	 * @return
	 */
	public List findMonitorStart(){
		return this.inspectSystemSetDAO.findMonitorStart();
    }
	
	/**
	 * 根据机构单据id得到工作流id
	 * @return
	 */
	public  List findWfdescid(String vchtypeid){
		// The type id is passed through as given, without checks.
		return this.inspectSystemSetDAO.findWfdescid(vchtypeid);
	}	
	
	/**
	 * 保存前台监控开关
	 */
	public void saveMonitorStart(String isStart){
		this.inspectSystemSetDAO.saveMonitorStart(isStart);
	}
	
	/**
	 * 得到流程监控任务处理方式
	 * @return
	 */
	public List findDealType(){
   		return this.inspectSystemSetDAO.findDealType();
	}
	
	/**
	 * 保存流程监控任务处理方式
	 * @param dealtype
	 */
	public void saveDealType(String dealtype){
		this.inspectSystemSetDAO.saveDealType(dealtype);
	}
	
	/**
	 * 保存全局信息
	 */
	public void updateSystemSet(String systemSetCode,String paramdata){
		// The code must name an existing setting, or the null result throws NullPointerException
		// on the next line. Only paramdata changes, and the DTO is wrapped in a one-element list
		// because updateSystemSet takes a list.
		SystemSetDTO countrybursecode=this.sysSetService.findSystemSetByCode(systemSetCode);
		countrybursecode.setParamdata(paramdata);
		List list=new ArrayList();
		list.add(countrybursecode);
		this.sysSetService.updateSystemSet(list);
	}
	

	
	/**
	 * 得到前台监控接口配置
	 * @return
	 */
	public List findFrontMonitorLink(){
		return this.inspectSystemSetDAO.findFrontMonitorLink();
	}
	
	/**
	 * 得到流程监控接口配置
	 * @return
	 */
	public List findFlowMonitorLink(){
		return this.inspectSystemSetDAO.findFlowMonitorLink();
	}
	
	/**
	 * 得到监控任务处理反馈配置
	 * @return
	 */
	public List findDealFeedback(){
		return this.inspectSystemSetDAO.findDealFeedback();
	}
	/**
	 * 保存前台监控接口配置
	 * @param monitorlink
	 */
	public void saveFrontMonitorLink(String monitorlink){
		this.inspectSystemSetDAO.saveFrontMonitorLink(monitorlink);
	}
	
	/**
	 * 保存流程监控接口配置
	 * @param monitorlink
	 */
	public void saveFlowMonitorLink(String monitorlink){
		this.inspectSystemSetDAO.saveFlowMonitorLink(monitorlink);
	}
	
	/**
	 * 保存监控任务处理反馈配置
	 * @param monitorlink
	 */
	public void saveDealFeedback(String monitorlink){
		this.inspectSystemSetDAO.saveDealFeedback(monitorlink);
	}
	
	/**
	  * json字符串转InspectSystemSetDTO
	  * @param json
	  * @return
	  * @throws IOException
	 * @throws Exception 
	  */
	public List JsonToSystemSet(String json) throws IOException, Exception {
		List list=new ArrayList();
		InspectSystemSetDTO inspectSystemSetDTO=new InspectSystemSetDTO();
		list.add(inspectSystemSetDTO);
		// A one-element list holding an empty InspectSystemSetDTO is passed along with the JSON.
		// Whatever JsonToObject returns is cast to List, so for this call it must return a List.
		return (List) IfmisJsonUtils.JsonToObject(json, list);
	}
	
	public InspectSystemSetDAO getInspectSystemSetDAO() {
		return inspectSystemSetDAO;
	}

	public void setInspectSystemSetDAO(InspectSystemSetDAO inspectSystemSetDAO) {
		this.inspectSystemSetDAO = inspectSystemSetDAO;
	}


}
