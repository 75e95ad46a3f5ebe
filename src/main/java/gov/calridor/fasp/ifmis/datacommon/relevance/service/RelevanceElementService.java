/*
 * Serves the element relevance page. Each public method reads request values from a map, calls
 * RelevanceElementBO (and RelevanceComputeBO for the product and selection lists), then stores the
 * results in the same map and returns it. Both BOs are fetched from FramestrutsFactory on each
 * call. Save, state and delete actions reload configTable afterwards and report result "1", or "0"
 * plus the error text when the BO throws.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.relevance.bo.RelevanceComputeBO;
import gov.calridor.fasp.ifmis.datacommon.relevance.bo.RelevanceElementBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RelevanceElementService extends AbstractComponentService  {
	
	private RelevanceElementBO getRelevanceDataBO(){
		return (RelevanceElementBO)FramestrutsFactory.getBean("datacommon.RelevanceElementBOTx");
	}
	private RelevanceComputeBO getRelevanceComputeBO(){
		return (RelevanceComputeBO)FramestrutsFactory.getBean("datacommon.RelevanceComputeBOTx");
	}
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
		List relevanceList = getRelevanceDataBO().findProductsTable();
		// Product and selection lists come from the compute BO, so this page and the formula page
		// load them through the same calls.
		List productList = getRelevanceComputeBO().findComputeProduct();
		List tableSelect = getRelevanceComputeBO().findComputeSelect();
		RecordSet relevanceInfo = new RecordSet(relevanceList,false );	
		config.put("relevanceInfo",relevanceInfo);
		config.put("tableSelect", tableSelect);
		RecordSet productInfo = new RecordSet(productList,false);
		config.put("productList", productInfo);
		
		List dataTable = getRelevanceDataBO().loadElementDataTable();
		RecordSet configTable = new RecordSet(dataTable,false);
		configTable.setLowerColumnName(true);
		
		config.put("configTable", configTable);
		return config;
	}
	/**
	 * 构造关联创建相关树
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	public Map getReleTree(HashMap argMap) throws Exception {
		// ctrlCode and ctrledCode are required, and a missing key throws NullPointerException
		// before any lookup.
		String ctrlcode = argMap.get("ctrlCode").toString();
		String ctrledcode = argMap.get("ctrledCode").toString();	
		List ctrlList = getRelevanceDataBO().findReletionTree(ctrlcode);
		List ctrledList = getRelevanceDataBO().findReletionTree(ctrledcode);
		RecordSet ctrlTree = new RecordSet(ctrlList,false);
		RecordSet ctrledTree = new RecordSet(ctrledList,false);
		
		argMap.put("ctrlTree",ctrlTree);
		argMap.put("ctrledTree",ctrledTree);
		
		// checkTree is added only when an itemId is sent, carrying the rows findReletionData
		// returns for that configuration.
		if(null != argMap.get("itemId")){
			String itemId = argMap.get("itemId").toString();
			List dataList = getRelevanceDataBO().findReletionData(itemId);
			RecordSet checkTree = new RecordSet(dataList,false);
			argMap.put("checkTree",checkTree);
		}
		
		return argMap;
		
	}
	/**
	 * 获得被控弹出框中之前被关联的项目
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	public Map getReleSelected(HashMap argMap) throws Exception{
		// Both keys must be present because toString runs before the empty test; an empty itemId
		// skips the lookup and leaves ctrledval unset.
		String itemId = argMap.get("itemId").toString();	
		String ctrlId = argMap.get("ctrlId").toString();	
		if(null != itemId && !itemId.equals("")){
			String ctrledval = getRelevanceDataBO().findReletionData(itemId,ctrlId);
			argMap.put("ctrledval", ctrledval);
		}
		return argMap;
	}
	
	/**
	 * Unlike saveReleCompute on the formula page, failures here are caught and reported as result
	 * "0" instead of being thrown.
	 */
	public Map saveReleElement(HashMap argMap)throws Exception {
		try{
			getRelevanceDataBO().saveReleElement(argMap);
			List dataTable = getRelevanceDataBO().loadElementDataTable();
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
	 * 更新关联关系状态
	 * @param argMap
	 * @return
	 * @throws Exception
	 */
	public Map updateReleElementState(HashMap argMap)throws Exception {
		try {
			String states = (String) argMap.get("states");
			// states is JSON text, turned into a list of maps before the BO applies the new
			// states.
			List thelist = JsonUtils.ObjectToHashMapList(states);
			getRelevanceDataBO().updateElementState(thelist);
			List dataTable = getRelevanceDataBO().loadElementDataTable();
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
	
	
	public Map deleteReleElementState(HashMap argMap) throws Exception{
		try{
			String eleItemIds = (String) argMap.get("itemIds");
			// For example, "4,9" splits into ["4","9"]; a missing itemIds key throws inside the
			// try and is reported as result "0".
			String[] itemIds = eleItemIds.split(",");
			
			getRelevanceDataBO().deleteElementRele(itemIds);	
			List dataTable = getRelevanceDataBO().loadElementDataTable();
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
	public Map getReleColumn(HashMap argMap) throws Exception{
		
		// The whole request map is passed on, so the BO reads whatever keys it needs from it.
		List dataTable = getRelevanceDataBO().getReleColumn(argMap);
		RecordSet columnTable = new RecordSet(dataTable,false);
		columnTable.setLowerColumnName(true);
		argMap.put("columnTable",columnTable);
		return argMap;
	}
	
	public Map getProductRele(HashMap argMap)throws Exception {
    	String product = (String)argMap.get("product");
    	// relevanctrl holds the rows the BO returns for the given product.
    	List relevanceDataList = getRelevanceDataBO().findProductsTable(product);
    	RecordSet relevanctrl = new RecordSet(relevanceDataList,false);
		argMap.put("relevanctrl", relevanctrl);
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

		// Stored as text, like configCount on the formula page.
		argMap.put("configCount", configCount+"");
		return argMap;
	}

	
}
