/*
 * Serves the formula relevance page by turning request maps into calls on RelevanceComputeBO, then
 * putting the results back into the same map and returning it. The BO is looked up from
 * FramestrutsFactory on every call rather than held in a field. After each changing action the
 * whole configuration table is reloaded into configTable and result is set to "1". Deletion and
 * state updates catch failures and report result "0" with the message, while saving lets the
 * exception propagate.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.relevance.bo.RelevanceComputeBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RelevanceComputeService extends AbstractComponentService  {
	private RelevanceComputeBO getRelevanceDataBO(){
		return (RelevanceComputeBO)FramestrutsFactory.getBean("datacommon.RelevanceComputeBOTx");
	}
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		/*查询产品信息*/
		List productList = getRelevanceDataBO().findComputeProduct();
		List tableSelect = getRelevanceDataBO().findComputeSelect();
		config.put("tableSelect", tableSelect);
		RecordSet productInfo = new RecordSet(productList,false);
		config.put("productList", productInfo);	
		/*查询配置主表信息*/
		List dataTable = getRelevanceDataBO().loadComputeTable();
		RecordSet tableInfo = new RecordSet(dataTable,false);
		tableInfo.setLowerColumnName(true);	
		config.put("tableInfo", tableInfo);
		
		return config;
	}
	
	
	public Map findReleData(HashMap config) throws Exception{
		/*查询公式参数信息*/
		Integer itemid = (Integer) config.get("itemid");
		// A missing itemid becomes the text "null" here, since null + "" concatenates to that
		// string.
		List dataList = getRelevanceDataBO().loadComputeParam(itemid+"");
		RecordSet paramInfo = new RecordSet(dataList,false);	
		paramInfo.setLowerColumnName(true);
		config.put("paramInfo", paramInfo);
		return config;
	}
	
	/**
	 * 保存公式配置
	 * */
	public Map saveReleCompute(HashMap config)throws Exception {
		getRelevanceDataBO().saveFormComputeRele(config);
		List dataTable = getRelevanceDataBO().loadComputeTable();
		RecordSet configTable = new RecordSet(dataTable,false);
		configTable.setLowerColumnName(true);
		config.put("configTable", configTable);
		config.put("result", "1");
		return config;
	}
	/**
	 * 删除公式配置
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	public Map deleteReleState(HashMap argMap) throws Exception{
		try{
			String eleItemIds = (String) argMap.get("itemIds");
			// itemIds is a comma-separated string, so "3,8" becomes ["3","8"]; a missing key
			// throws NullPointerException inside the try and is reported as result "0".
			String[] itemIds = eleItemIds.split(",");
			
			getRelevanceDataBO().deleteReleReleCompute(itemIds);	
			List dataTable = getRelevanceDataBO().loadComputeTable();
			RecordSet configTable = new RecordSet(dataTable,false);
			configTable.setLowerColumnName(true);
			argMap.put("configTable", configTable);
			argMap.put("result", "1");
		}catch(Exception e){
			argMap.put("result", "0");
			argMap.put("error", e.getMessage());
			e.printStackTrace();
		}
		return argMap;
	}
	/**
	 * 更新公式状态
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	public Map updateComputeState(HashMap argMap)throws Exception {
		try {
			String states = (String) argMap.get("states");
			// states is JSON text, turned into a list of maps before the BO applies the changes.
			List thelist = JsonUtils.ObjectToHashMapList(states);
			getRelevanceDataBO().updateComputeState(thelist);
			List dataTable = getRelevanceDataBO().loadComputeTable();
			RecordSet configTable = new RecordSet(dataTable,false);
			configTable.setLowerColumnName(true);
			argMap.put("configTable", configTable);
			argMap.put("result", "1");
		} catch (Exception e) {
			argMap.put("result", "0");
			argMap.put("error", e.getMessage());
			e.printStackTrace();
		}
		
		return argMap;
	}
	
	/**
	 * 判断配置名是否存在
	 * @param argMap
	 * @return
	 * @throws Exception 
	 */
	public Map getConfigName(HashMap argMap) throws Exception{
		int configCount = getRelevanceDataBO().findConfigName(argMap);
		// The count is stored as text, so the client compares "0" rather than a number.
		argMap.put("configCount", configCount+"");
		return argMap;
	}
}
