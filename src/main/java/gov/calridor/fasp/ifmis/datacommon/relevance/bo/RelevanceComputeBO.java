/*
 * Manages compute configurations and their parameter rows through the injected
 * RelevanceComputeDAO. The save and update methods store the configuration record; when a
 * "paramObj" JSON string is present, they then replace its parameter rows with rows parsed from
 * that JSON. getReCordSetList turns the JSON's "columns" and "datas" arrays into one Map per data
 * row, keyed by column name. The other methods pass lookups and deletes through, reshaping some
 * rows for the page.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.datacommon.relevance.dao.RelevanceComputeDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RelevanceComputeBO {
	
	private RelevanceComputeDAO relevanceComputeDAO;
	
	private IDictionaryService dicService = null;

	public RelevanceComputeDAO getRelevanceComputeDAO() {
		return relevanceComputeDAO;
	}

	public void setRelevanceComputeDAO(RelevanceComputeDAO relevanceComputeDAO) {
		this.relevanceComputeDAO = relevanceComputeDAO;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	
	/**
	 * 加载表配置信息
	 * @return 表配置信息列表
	 * @throws AppException
	 */
	public List findProductsTableForMap() throws AppException{
		return relevanceComputeDAO.findProductsTableForMap();
	}

	
	/**
	 * 刪除配置和配置参数
	 * @param itemIds
	 * @throws AppException
	 */
	public void deleteReleReleCompute(String[] itemIds) throws AppException{
		// Configuration rows are deleted first, then their parameter rows, both by the same item
		// ids.
		getRelevanceComputeDAO().deleteReleCompute(itemIds);
		getRelevanceComputeDAO().deleteReleComputeParam(itemIds);
	}
	
	/**
	 * 更新启用、禁用状态
	 * @param itemIds
	 * @throws AppException
	 */
	public void updateComputeState(List itemIds) throws AppException{
		getRelevanceComputeDAO().updateComputeState(itemIds);
	}
	
	/**
	 * 加载产品名称
	 * @return 产品名称列表
	 * @throws AppException
	 */
	public List findComputeProduct() throws AppException{
		return getRelevanceComputeDAO().findComputeProduct();
	}

	/**
	 * 根据语句名称进行存在性查询
	 * @param argMap 配置信息
	 * @return
	 * @throws AppException
	 */
	public int findConfigName(HashMap argMap) throws AppException{
		return getRelevanceComputeDAO().findConfigName(argMap);
	}
	/**
	 * 加载表名称
	 * @return
	 * @throws AppException
	 */
	public List loadComputeTable()throws AppException{
		return getRelevanceComputeDAO().loadComputeTable();
	}
	
	/**
	 * 加载参数配置
	 * @param itemid
	 * @return
	 * @throws AppException
	 */
	public List loadComputeParam(String itemid) throws AppException{
		return getRelevanceComputeDAO().loadComputeParam(itemid);
	}

	/**
	 * 加载表字段
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public List findComputeColumn(String tableCode) throws AppException{
		// Rows are changed in place: each gets name and itemid copied from COLUMN_NAME, plus
		// superitemid "0" and isleaf "1".
		List columnsList = getRelevanceComputeDAO().findComputeColumn(tableCode);
		if(null != columnsList && !columnsList.isEmpty()){
			for(int i=0;i<columnsList.size();i++){
				Map columnMap = (Map)columnsList.get(i);
				columnMap.put("name", columnMap.get("COLUMN_NAME"));
				columnMap.put("superitemid", "0");
				columnMap.put("isleaf", "1");
				columnMap.put("itemid", columnMap.get("COLUMN_NAME"));
			}
		}
		return columnsList;
	}
	
	/**
	 * 保存配置和配置参数
	 * @param config Map
	 * @throws Exception
	 */
	public void saveFormComputeRele(HashMap config) throws Exception{
		//保存计算配置
		int itemid = getRelevanceComputeDAO().saveReleCompute(config, 1);
		//保存计算配置详细
		if(null!=config.get("paramObj")){
            List detailList = getReCordSetList(config);
			getRelevanceComputeDAO().saveReleComputeDetail(detailList, itemid);	
		}
	}
	
	
	/**
	 * 修改配置和配置参数
	 * @param config Map
	 * @throws Exception
	 */
	public void updateFormComputeRele(HashMap config) throws Exception{
		
		String configName =(String) config.get("configName");
		//配置语句存在性判断
		List computeList = getRelevanceComputeDAO().getItemIdForConfigName(configName);
		// When no configuration has the given name, nothing is updated or saved.
		if(null!= computeList && !computeList.isEmpty()){
			//修改配置语句
			getRelevanceComputeDAO().updateFormReleCompute(config);
			//保存计算配置详细
			if(null!=config.get("paramObj")){
				Map rowMap = (Map)computeList.get(0);
				 //获取修改后的数据
				List detailList = getReCordSetList(config);
	            //删除已有参数
                String[] itemid = {rowMap.get("ITEMID").toString()};
                getRelevanceComputeDAO().deleteReleComputeParam(itemid);
                //保存参数
                int computId = Integer.parseInt(rowMap.get("ITEMID").toString());
                getRelevanceComputeDAO().saveReleComputeDetail(detailList, computId);	
			}				
		}
	}
	
	/**
	 * 删除配置记录
	 * @param configName
	 * @throws AppException
	 */
	public void deleteFormReleReleCompute(String[] configName) throws AppException{
		//删除参数
		getRelevanceComputeDAO().deleteFormReleComputeParam(configName);
		//删除配置
		getRelevanceComputeDAO().deleteFormReleCompute(configName);	
	}
	
	
	/**
	 * 保存配置和配置参数
	 * @param config Map
	 * @throws Exception
	 */
	public void saveComputeRele(HashMap config) throws Exception{
		// An "itemId" key selects the update path, and its value must be an Integer because it is
		// cast directly.
		if(null!=config.get("itemId")){//修改配置
			//更新计算配置
			getRelevanceComputeDAO().updateReleCompute(config);
			//保存计算配置详细
			if(null!=config.get("paramObj")){
					//获取修改后的数据
				List detailList = getReCordSetList(config);
				int itemid=(Integer) config.get("itemId");
                //删除已有参数
                String[] itemIds = {itemid+""};
                // As in the form update, existing parameter rows are deleted and then re-inserted
                // from paramObj.
                getRelevanceComputeDAO().deleteReleComputeParam(itemIds);
                //保存参数
                getRelevanceComputeDAO().saveReleComputeDetail(detailList, itemid);	
			}	
		}else{
			//新增配置语句
			int itemid = getRelevanceComputeDAO().saveReleCompute(config,0);
			//保存计算配置详细
			if(null!=config.get("paramObj")){
	            List detailList = getReCordSetList(config);
				getRelevanceComputeDAO().saveReleComputeDetail(detailList, itemid);	
			}
		}
	}
	
	public  List getReCordSetList(HashMap config) throws Exception{
        // "datas" and "columns" must be strings holding JSON arrays, because each is cast to
        // String and parsed again. Example: columns '["code","type"]' and datas '[["a","String"]]'
        // give one map {code=a, type=String}.
        String paramStr = (String)config.get("paramObj");
        Map mapjason = JsonUtils.ObjectToHashMap(paramStr);
        String datasjason = (String)mapjason.get("datas");
        String columns = (String)mapjason.get("columns");
        List columnList=jsonToList(columns);
        List datasList=jsonToList(datasjason);
        return getDataColumn(columnList,datasList);   
	}
	
	public List jsonToList(String jsonList) throws Exception{
		List list = new ArrayList();
		JSONArray jsonArray = new JSONArray(jsonList);
		for(int i=0;i<jsonArray.length();i++){
			// Elements are kept as the parser returns them, so nested arrays stay JSONArray
			// objects.
			list.add(jsonArray.get(i));
		}
		return list;
	}

	public List getDataColumn(List columns,List dataList) throws Exception{
		List resultList = new ArrayList();
		if(null != dataList && !dataList.isEmpty()){
			for(int i=0;i<dataList.size();i++){
				// Each data row is re-parsed from its JSON text and paired with the column names
				// by position. A row longer than the column list raises IndexOutOfBoundsException,
				// and a shorter row leaves the later columns out of its map.
				List rowList = jsonToList(dataList.get(i).toString());
				Map rowMap = new HashMap();
                for(int j=0;j < rowList.size();j++){
                    rowMap.put(columns.get(j), rowList.get(j)); 
                }
                resultList.add(rowMap);
			}
		}
		return resultList;
	}

	/**
	 * 查询加载过滤项产品名称
	 * @return
	 * @throws AppException
	 */
	public List findComputeSelect() throws AppException {
		List resultList = new ArrayList();
		//查询加载过滤项产品名称
		List productList = getRelevanceComputeDAO().findComputeSelect();
		if(null != productList && !productList.isEmpty()){
			for(int i=0;i<productList.size();i++){
				Map rowMap = (Map)productList.get(i);
				List tempList = new ArrayList();
				// Each product row becomes a two-element list, with the code first and the name
				// second.
				tempList.add(rowMap.get("PRODUCTS"));
				tempList.add(rowMap.get("NAME"));
				resultList.add(tempList);
			}
		}
		return resultList;
	}
	
}
