/*
 * Struts actions that read and write settings stored as delimited strings: a processing type per
 * voucher type, a monitoring start flag, and voucher-to-work-item links for front monitoring, flow
 * monitoring and processing rollback. Each find action takes the first row from the business
 * object, parses its paramdata text into InspectSystemSetDTO objects or a flag, serialises the
 * result to JSON on the request and forwards to "success". Each save action turns the "maindata"
 * JSON parameter into DTOs, rebuilds the delimited string and hands it both to a dedicated save
 * method and to updateSystemSet under a fixed key. The link pages also call setAll for their
 * work-item dropdown data.
 */
package gov.calridor.fasp.ifmis.bcommon.common.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.bo.InspectSystemSetBO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.InspectSystemSetDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.WebUtils;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InspectSystemSetAction extends IPPAction {
	/**
	 * Service objects are fetched once when the action instance is created and then shared by
	 * every request it handles.
	 */
	private VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
	private InspectSystemSetBO inspectSystemSetBO = BcommonServiceFactory.getInspectSystemSetBO();
    /**
     * Looked up by bean name and cast, so the cast fails at construction if the bean has another
     * type.
     */
    private IActionDescBPO actionDescBPO = (IActionDescBPO) BcommonServiceFactory.getBean("fasp.wf.ActionDescBPOTx");
    private IDictionaryService dicService = (IDictionaryService) BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
	
	/**
	 * 查询凭证处理类型参数
	 */
    public ActionForward findDealTypeAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only the first row is read, so an empty result makes get(0) throw before anything is
		// written to the request.
		List rlist = inspectSystemSetBO.findDealType();
		Map rmap = (HashMap) rlist.get(0);
		// Stored format is vchtypeid:dealtype pairs joined by ";", e.g. "1:2;3:4" yields two DTOs
		// (1,2) and (3,4).
		String dealtype = "";
		{
			List list = new ArrayList();
			if (rmap.get("paramdata") != null) {
				dealtype = (String) rmap.get("paramdata");
				// indexOf(";")>0 picks the multi-pair branch; text with no ";" is treated as one
				// pair, e.g. "5:1" gives a single DTO (5,1).
				if(dealtype.indexOf(";")>0){
					String[] dealtypes  = dealtype.split(";");
					for(int i=0;i<dealtypes.length;i++){
						InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
						String[] str = dealtypes[i].split(":");
						// Non-numeric parts make Integer.parseInt throw NumberFormatException, and
						// a pair without ":" makes str[1] throw ArrayIndexOutOfBoundsException.
						inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
						inspectSystemSetDTO.setDealtype(Integer.parseInt(str[1]));
						list.add(inspectSystemSetDTO);
					}
				}else{
					InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
					String[] str = dealtype.split(":");
					inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
					inspectSystemSetDTO.setDealtype(Integer.parseInt(str[1]));
					list.add(inspectSystemSetDTO);
				}
			}
			// The voucher explanations are added before serialising so the page gets them in the
			// same JSON as the pairs; a null paramdata still goes through here with an empty list.
			list = voucherUtil.appendMainVouchExplain(request, list);
			String json = JsonUtils.ObjectToJson(list);
		
			request.setAttribute("json", json);
		}
		WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
	/**
	 * 验证凭证处理类型参数
	 */
    public ActionForward checkDealTypeAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Starts true and only ever flips to false, so the result is true only when no two
    	// submitted entries share a voucher type.
    	boolean isUnique = true;
    	String json = request.getParameter("maindata");
		List list = new ArrayList();
		try {
			list = inspectSystemSetBO.JsonToSystemSet(json);
		} catch (Exception e) {
			// Any conversion failure is rethrown as AppException with code "0" and the original
			// exception text appended to the message.
			throw new AppException("0",new StringBuffer().append("属性复制错误，异常如下：").append(e.toString()).toString());
		}
    	// Compares every pair (i, j>i) once; e.g. voucher types [1, 2, 1] set isUnique false on
    	// the pair (0, 2).
    	for(int i=0; i<list.size(); i++){
    		InspectSystemSetDTO systemSetDTO = (InspectSystemSetDTO)list.get(i);
    		int vchtypeid = systemSetDTO.getVchtypeid(); // 获取凭证类型
    		for(int j=i+1; j<list.size(); j++){
    			InspectSystemSetDTO systemSetDTO2 = (InspectSystemSetDTO)list.get(j);
    			int vchtypeid2 = systemSetDTO2.getVchtypeid(); // 获取凭证类型
    			if(vchtypeid == vchtypeid2){
    				isUnique = false;
    			}
    		}
    	}
    	// Result is returned as a tiny JSON object such as {"isUnique":false} in the "json"
    	// request attribute.
    	request.setAttribute("json", new StringBuffer().append("{\"isUnique\":").append(isUnique).append("}").toString());
		WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
	/**
	 * 保存凭证处理类型参数
	 */
    public ActionForward saveDealTypeAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	String json = request.getParameter("maindata");
		List list = new ArrayList();
		try {
			list = inspectSystemSetBO.JsonToSystemSet(json);
		} catch (Exception e) {
			throw new AppException("0",new StringBuffer().append("属性复制错误，异常如下：").append(e.toString()).toString());
		}
		
		StringBuffer sb = new StringBuffer("");
		for(int i=0; i<list.size(); i++){
			InspectSystemSetDTO systemSetDTO = (InspectSystemSetDTO)list.get(i);
			// The ";" separator is added only between entries, so [(1,2),(3,4)] becomes "1:2;3:4"
			// and an empty list becomes "".
			if(i != list.size()-1){
				sb.append(systemSetDTO.getVchtypeid()).append(":").append(systemSetDTO.getDealtype()).append(";");
			}else{
				sb.append(systemSetDTO.getVchtypeid()).append(":").append(systemSetDTO.getDealtype());
				}
		}
		// The same string is passed to saveDealType and then to updateSystemSet under the key
		// "ltinspect_dealtype".
		inspectSystemSetBO.saveDealType(sb.toString());
		inspectSystemSetBO.updateSystemSet("ltinspect_dealtype", sb.toString());
    	WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    
	/**
	 * 查询预处理监控是否启动参数参数
	 */
    public ActionForward findMonitorStartAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
		List list = inspectSystemSetBO.findMonitorStart();
		Map rmap = (HashMap) list.get(0);
		// Defaults to "0" when the stored paramdata is null; otherwise the stored text is passed
		// through unchanged.
		String isStart = "0";
		if (rmap.get("paramdata") != null)
			isStart = (String) rmap.get("paramdata");
		request.setAttribute("isStart", isStart);
    	WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
	/**
	 * 保存预处理监控是否启动参数参数
	 */
    public ActionForward saveMonitorStartAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The "isRun" parameter is saved as given, with no check of its value, both through
		// saveMonitorStart and under the key "ltinspect_start".
		String isStart = request.getParameter("isRun");
		inspectSystemSetBO.saveMonitorStart(isStart);
		inspectSystemSetBO.updateSystemSet("ltinspect_start", isStart);
    	WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    
	/**
	 * 查询前台监控凭证与工作事项关联/查询流程监控凭证与工作事项关联
	 */
    public ActionForward findMonitorLinkAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Puts the work-item dropdown JSON on the request before the link rows are loaded.
    	setAll(request);
    	List list = new ArrayList();
		// The same list is filled first with front links and then with flow links, each DTO tagged
		// with its rule type so the page can tell them apart.
		list = findAllMonitorLink(list, "front");
		list = findAllMonitorLink(list, "flow");
		// 显示凭证说明
		list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ObjectToJson(list);
    	request.setAttribute("detailjson", json);
		WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

    
	/**
	 * 查询资金处理回退凭证与工作事项关联
	 */
    public ActionForward findDealFeedbackAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// Fills the work-item dropdown data; the parsing below mirrors findAllMonitorLink except
    	// that no rule type is set on the DTOs.
    	setAll(request);
    	/**
    	 *  存储格式为 凭证类型:工作事项-工作事项;凭证类型:工作事项
    	 */
    	// 加载资金处理回退凭证与工作事项关联数据到页面
    	List list = new ArrayList();
		List rlist = inspectSystemSetBO.findDealFeedback();
		Map rmap = (HashMap) rlist.get(0);
		String monitorlink = "";
		if (rmap.get("paramdata") != null) {
			monitorlink = (String) rmap.get("paramdata");
			// A stored value like "5:11-12;6:13" expands to three DTOs: (5,11), (5,12) and (6,13),
			// one per work item.
			if(monitorlink.indexOf(";")>0){	// 存在多条数据
				String[] monitorlinks  = monitorlink.split(";");
				for(int i=0;i<monitorlinks.length;i++){
					String[] str = monitorlinks[i].split(":");
					// A "-" at index 0 is not counted as a split point here, so such an item is
					// kept whole as one action id.
					if(str[1].indexOf("-")>0){	// 一对多条数据
						String[] wfs = str[1].split("-");
						for(int j=0; j<wfs.length; j++){
							InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
							inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
							inspectSystemSetDTO.setActiondescid(wfs[j]);
							list.add(inspectSystemSetDTO);
						}
					}else{
						InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
						inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
						inspectSystemSetDTO.setActiondescid(str[1]);
						list.add(inspectSystemSetDTO);
					}
				}
			}else{
				// 只存在一条数据
				String[] str = monitorlink.split(":");
				if(str[1].indexOf("-")>0){	// 一对多条数据
					String[] wfs = str[1].split("-");
					for(int j=0; j<wfs.length; j++){
						InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
						inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
						inspectSystemSetDTO.setActiondescid(wfs[j]);
						list.add(inspectSystemSetDTO);
					}
				}else{
					InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
					inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
					inspectSystemSetDTO.setActiondescid(str[1]);
					list.add(inspectSystemSetDTO);
				}
			}
		}

		// 显示凭证说明
		list = voucherUtil.appendDetailVouchExplain(request, list);
		String json = JsonUtils.ObjectToJson(list);
		request.setAttribute("detailjson", json);
		WebUtils.clearBrowerCache(response);
		return mapping.findForward("success");
    }
    
    /**
     * 查询指定监控凭证与工作事项关联
     */
    public List findAllMonitorLink(List list, String param) throws AppException{
    	/**
    	 *  存储格式为 凭证类型:工作事项-工作事项;凭证类型:工作事项
    	 */
    	int frontid = dicService.getIDByCode("RULETYPE", "2");
    	int flowid = dicService.getIDByCode("RULETYPE", "1");
    	
    	// 加载指定关联数据到页面
    	List rlist = new ArrayList();
    	int ruletype = -1;
    	// Callers must pass "front" or "flow"; any other value leaves rlist empty so rlist.get(0)
    	// throws.
    	if("front".equals(param)){
    		rlist = inspectSystemSetBO.findFrontMonitorLink();
    		ruletype = frontid;
    	}else if("flow".equals(param)){
    		rlist = inspectSystemSetBO.findFlowMonitorLink();
    		ruletype = flowid;
    	}
		// The first row's paramdata is parsed into one DTO per (voucher type, work item) pair, all
		// tagged with the chosen rule type and appended to the caller's list, which is returned.
		Map rmap = (HashMap) rlist.get(0);
		String monitorlink = "";
		if (rmap.get("paramdata") != null) {
			monitorlink = (String) rmap.get("paramdata");
			if(monitorlink.indexOf(";")>0){	// 存在多条数据
				String[] monitorlinks  = monitorlink.split(";");
				for(int i=0;i<monitorlinks.length;i++){
					String[] str = monitorlinks[i].split(":");
					// Splitting on "-" turns a voucher with several work items, such as "5:11-12",
					// into one DTO per item.
					if(str[1].indexOf("-")>0){	// 一对多条数据
						String[] wfs = str[1].split("-");
						for(int j=0; j<wfs.length; j++){
							InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
							inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
							inspectSystemSetDTO.setRuletype(ruletype);
							inspectSystemSetDTO.setActiondescid(wfs[j]);
							list.add(inspectSystemSetDTO);
						}
					}else{
						InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
						inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
						inspectSystemSetDTO.setRuletype(ruletype);
						inspectSystemSetDTO.setActiondescid(str[1]);
						list.add(inspectSystemSetDTO);
					}
				}
			}else{
				// 只存在一条数据
				String[] str = monitorlink.split(":");
				if(str[1].indexOf("-")>0){	// 一对多条数据
					String[] wfs = str[1].split("-");
					for(int j=0; j<wfs.length; j++){
						InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
						inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
						inspectSystemSetDTO.setRuletype(ruletype);
						inspectSystemSetDTO.setActiondescid(wfs[j]);
						list.add(inspectSystemSetDTO);
					}
				}else{
					InspectSystemSetDTO inspectSystemSetDTO = new InspectSystemSetDTO();
					inspectSystemSetDTO.setVchtypeid(Integer.parseInt(str[0]));
					inspectSystemSetDTO.setRuletype(ruletype);
					inspectSystemSetDTO.setActiondescid(str[1]);
					list.add(inspectSystemSetDTO);
				}
			}
		}
		// The list passed in is modified and returned, so calling it twice on one list
		// concatenates both results.
		return list;
    }
    
	/**
	 * 设置关联下拉列表(凭证、工作事项等)
	 * @throws Exception 
	 */
	public void setAll(HttpServletRequest request) throws Exception{
    	//关联下拉列表
    	//1.加载工作事项
        List actionDescDTOs = actionDescBPO.findAll();

		// 排除类型为3的工作事项
		List actionDescDTOMaps = new ArrayList();
		// Every work item whose type is not 3 becomes a map with code, name, wfdescid and
		// actiondescid; the ids are boxed as Integer before JSON conversion.
		for(Iterator it = actionDescDTOs.iterator(); it.hasNext();){
			ActionDescDTO actionDescDTO = (ActionDescDTO)it.next();
			if (actionDescDTO.getType() != 3) {
				Map map = new HashMap();
				map.put("code", actionDescDTO.getActioncode());
				map.put("name", actionDescDTO.getName());
				map.put("wfdescid", new Integer(actionDescDTO.getWfdescid()));
				map.put("actiondescid", new Integer(actionDescDTO.getActiondescid()));
				actionDescDTOMaps.add(map);
			}
		}
		request.setAttribute("actionDescDTOs", JsonUtils.ObjectToJson(actionDescDTOMaps));
	}
	
	/**
	 * 根据选择凭证，查询工作事项id
	 */
    public ActionForward findWfdescid(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// The first matching row's wfdescid, cast to String, is placed into the response; an empty
    	// or null result leaves it as "".
    	String vchtypeid = request.getParameter("vchtypeid");
    	List list = inspectSystemSetBO.findWfdescid(vchtypeid);
    	String wfdescid = "";
    	if(list!=null && list.size()!=0){
    		Map rmap = (HashMap) list.get(0);
    		wfdescid = (String)rmap.get("wfdescid");
    	}
    	// The value is appended unquoted, so the page receives it as a bare JSON value, e.g.
    	// {"wfdescid":42}.
    	request.setAttribute("json", new StringBuffer().append("{\"wfdescid\":").append(wfdescid).append("}").toString());
		WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    
	/**
	 * 保存前台监控凭证与工作事项关联/保存流程监控凭证与工作事项关联
	 */
    public ActionForward saveMonitorLinkAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	
    	/**
    	 *  存储格式为 凭证类型:工作事项-工作事项;凭证类型:工作事项
    	 */
    	int frontid = dicService.getIDByCode("RULETYPE", "2");
    	int flowid = dicService.getIDByCode("RULETYPE", "1");

    	String json = request.getParameter("maindata");
		List list = new ArrayList();
		try {
			list = inspectSystemSetBO.JsonToSystemSet(json);
		} catch (Exception e) {
			throw new AppException("0",new StringBuffer().append("属性复制错误，异常如下：").append(e.toString()).toString());
		}
		
		StringBuffer sbfront = new StringBuffer("");
		StringBuffer sbflow = new StringBuffer("");
		// i holds the count of entries still in the list; each pass consumes entry 0 plus every
		// later entry with the same voucher type and rule type, removing them and decrementing i
		// for each.
		for(int i=list.size(); i>0;){
			// Always reads index 0 because the previous pass removed the entry that was handled.
			InspectSystemSetDTO systemSetDTO = (InspectSystemSetDTO)list.get(0);//获取
			int itemid = systemSetDTO.getRuletype();
			if(itemid == frontid){
	    		int vchtypeid = systemSetDTO.getVchtypeid(); // 获取凭证类型
	    		sbfront.append(vchtypeid).append(":").append(systemSetDTO.getActiondescid());
	    		// j only advances when nothing is removed, since a removal shifts the next entry
	    		// into index j.
	    		for(int j=1; j<i;){
	    			InspectSystemSetDTO systemSetDTO2 = (InspectSystemSetDTO)list.get(j);
	    			// Merges same-voucher front entries; e.g. (5,front,A),(7,flow,B),(5,front,C)
	    			// gives front "5:A-C" and flow "7:B".
	    			if(vchtypeid == systemSetDTO2.getVchtypeid() && systemSetDTO2.getRuletype() == frontid){
	    				sbfront.append("-").append(systemSetDTO2.getActiondescid());
		    			list.remove(j);
		    			i--;
	    			}else{
	    				j++;
	    			}
	    		}
	    		sbfront.append(";");
	    		list.remove(0);
	    		i--;
			}else if(itemid == flowid){
	    		int vchtypeid = systemSetDTO.getVchtypeid(); // 获取凭证类型
	    		sbflow.append(vchtypeid).append(":").append(systemSetDTO.getActiondescid());
	    		for(int j=1; j<i;){
	    			InspectSystemSetDTO systemSetDTO2 = (InspectSystemSetDTO)list.get(j);
	    			if(vchtypeid == systemSetDTO2.getVchtypeid() && systemSetDTO2.getRuletype() == flowid){
	    				sbflow.append("-").append(systemSetDTO2.getActiondescid());
		    			list.remove(j);
		    			i--;
	    			}else{
	    				j++;
	    			}
	    		}
	    		sbflow.append(";");
	    		list.remove(0);
	    		i--;
			}else{
				list.remove(0);
				i--;
			}
		}
		String sfront = sbfront.toString();
		// Strips the trailing ";" left by the last group; an empty buffer stays "" and is saved as
		// is.
		if(sfront != null && !"".equals(sfront)){
			sfront = sfront.substring(0, sfront.lastIndexOf(";"));
		}
		String sflow = sbflow.toString();
		if(sflow != null && !"".equals(sflow)){
			sflow = sflow.substring(0, sflow.lastIndexOf(";"));
		}
		
		// Both strings are always saved, so a submission without front or without flow entries
		// stores "" for that side.
		inspectSystemSetBO.saveFrontMonitorLink(sfront); // 前台监控
		inspectSystemSetBO.updateSystemSet("ltinspect_monitorlink_front", sfront);
		inspectSystemSetBO.saveFlowMonitorLink(sflow); // 资金流程监控
		inspectSystemSetBO.updateSystemSet("ltinspect_monitorlink_flow", sflow);
    	WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }
    
    
	/**
	 * 保存资金处理回退凭证与工作事项关联
	 */
    public ActionForward saveDealFeedbackAction(ActionMapping mapping,ActionForm form,HttpServletRequest request, HttpServletResponse response) throws Exception {
    	String json = request.getParameter("maindata");
		List list = new ArrayList();
		try {
			list = inspectSystemSetBO.JsonToSystemSet(json);
		} catch (Exception e) {
			throw new AppException("0",new StringBuffer().append("属性复制错误，异常如下：").append(e.toString()).toString());
		}
		
		StringBuffer sb = new StringBuffer("");
		// The header's i-- accounts for removing entry 0 at the end of each pass, while the inner
		// loop decrements i once per merged duplicate.
		for(int i=list.size(); i>0; i--){
			InspectSystemSetDTO systemSetDTO = (InspectSystemSetDTO)list.get(0);//获取
    		int vchtypeid = systemSetDTO.getVchtypeid(); // 获取凭证类型
    		sb.append(vchtypeid).append(":").append(systemSetDTO.getActiondescid());
    		for(int j=1; j<i;){
    			InspectSystemSetDTO systemSetDTO2 = (InspectSystemSetDTO)list.get(j);
    			// Grouping uses the voucher type only; e.g. (5,A),(6,B),(5,C) becomes "5:A-C;6:B"
    			// after the trailing ";" is trimmed.
    			if(vchtypeid == systemSetDTO2.getVchtypeid()){
    				sb.append("-").append(systemSetDTO2.getActiondescid());
	    			list.remove(j);
	    			i--;
    			}else{
    				j++;
    			}
    		}
    		sb.append(";");
    		list.remove(0);
		}
		String str = sb.toString();
		if(str != null && !"".equals(str)){
			str = str.substring(0, str.lastIndexOf(";"));
		}
		// The rebuilt string goes to saveDealFeedback and also to updateSystemSet under the key
		// "ltinspect_dealfeedback".
		inspectSystemSetBO.saveDealFeedback(str);
		inspectSystemSetBO.updateSystemSet("ltinspect_dealfeedback", str);
    	WebUtils.clearBrowerCache(response);
        return mapping.findForward("success");
    }

}
