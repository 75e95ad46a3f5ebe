/*
 * Service layer for element relevance configuration, where almost every method passes straight
 * through to the relevance element DAO. Only a few methods reshape data: findReletionData joins
 * controlled IDs into one comma string, and findReletionTree turns dictionary rows into tree-node
 * maps using the table's key and parent columns. saveReleElement chooses insert or update by
 * whether itemId is present, then rewrites the detail rows. Both collaborators are injected
 * through setters and must be set before use; dicService is used only by findReletionTree.
 */
package gov.calridor.fasp.ifmis.datacommon.relevance.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.datacommon.relevance.dao.RelevanceElementDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelevanceElementBO {
	private RelevanceElementDAO relevanceElementDAO;
	 
    private IDictionaryService dicService = null;

	public RelevanceElementDAO getRelevanceElementDAO() {
		return relevanceElementDAO;
	}

	public void setRelevanceElementDAO(RelevanceElementDAO relevanceElementDAO) {
		this.relevanceElementDAO = relevanceElementDAO;
	}


    public IDictionaryService getDicService() {
        return dicService;
    }
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
	/**
	 * 新建要素配置查询所有要素字段
	 * @return List
	 * @throws AppException
	 */
	public List findProductsTableForMap() throws AppException{
		return getRelevanceElementDAO().findProductsTableForMap();
	}

	/**
	 * 加载要素编辑器的数据表(维度树的根节点）
	 * @return List
	 * @throws AppException
	 */
	public List loadElementDataTable() throws AppException{
		return getRelevanceElementDAO().loadElementDataTable();
	}

	/**
	 * 加载选中的数据表的数据明细
	 * @return String 以逗号分隔的受控ID
	 * @throws AppException
	 */
    public String findReletionData(String itemId, String ctrlId) throws AppException{
		List relevance = getRelevanceElementDAO().getElementRelevanceData(itemId, ctrlId);
		StringBuffer ctrled = new StringBuffer();
		if(null!=relevance && !relevance.isEmpty()){
			for(int i=0;i<relevance.size();i++){
				Map rowdata =(Map)relevance.get(i);
				// The first ID is appended bare and each later one gets a leading comma, so rows
				// with CTRLEDID 7, 9 and 12 give "7,9,12"; a null or empty list yields an empty
				// string, not null.
				if(i==0){
					ctrled.append(rowdata.get("CTRLEDID"));
				}else{
					ctrled.append(new StringBuffer().append(",").append(rowdata.get("CTRLEDID")).toString());
				}
			}
		}
		return ctrled.toString();
	}

	/**
	 * 加载选中的数据表的数据明细
	 * @return List
	 * @throws AppException
	 */
	public List findReletionData(String itemId) throws AppException{
		return getRelevanceElementDAO().getElementRelevanceData(itemId);
	}
    /**
     * 维度预算元素表tree
     * @return List
     * @throws AppException
     */
    public List findReletionTree(String elementCode) throws AppException {
        List dataList = new ArrayList();
        List resultList = dicService.findElementCodeByElement(
                elementCode, null);
        // The element's physical table definition decides which columns hold the node key and the
        // parent key.
        String tablecode = dicService.findPhysicalTable(elementCode);
        TableDTO tabledto = dicService.findTableByCode(tablecode);
        String key = tabledto.getKeycolumn();
        String superColumn = tabledto.getSupercolumn();
        // Blank key or parent column names fall back to itemid and superitemid, so the lookups
        // below always have a column name.
        if (key == null || key.length() < 1) {
            key = "itemid";
        }
        if (superColumn == null || superColumn.length() < 1) {
            superColumn = "superitemid";
        }
        int returnsize = 0;
        // A null or empty dictionary result returns an empty list rather than null.
        if (resultList != null && resultList.size() > 0) {
            returnsize = resultList.size();
            Map temmap = null;
            for (int i = 0; i < returnsize; i++) {
                Map dataMap = new HashMap();
                temmap = (Map) resultList.get(i);
                // Source column names are lowercased before lookup, so a key column ELEMID is read
                // from the row as elemid; the output map always uses the fixed keys itemid and
                // superitemid, whatever the source columns are called.
                dataMap.put("itemid", temmap.get(key.toLowerCase()));
                dataMap.put("code", temmap.get("code"));
                dataMap.put("isleaf", temmap.get("isleaf"));
                dataMap.put("name", temmap.get("name"));
                dataMap.put("levelno", temmap.get("levelno"));
                dataMap.put("superitemid", temmap.get(superColumn.toLowerCase()));
                dataList.add(dataMap);
            }
        }

        return dataList;
    }

	/**
	 * 保存或更新配置信息
	 * @throws AppException
	 */
	public void saveReleElement(Map argMap) throws AppException{
		// 新增
		if (null == argMap.get("itemId")
				|| argMap.get("itemId").equals("")) {
			// A missing or empty itemId means a new configuration; the DAO returns the new row's
			// ID, which then keys the detail rows.
			int elementId = getRelevanceElementDAO().saveReleElement(argMap);
			String itemids = (String) argMap.get("itemIds");
			// Details are written only when itemIds is present and ctrlType is the string "0";
			// itemIds "3,5" is split into {"3","5"} and passed with the element ID.
			if (null != itemids && null != argMap.get("ctrlType")
					&& argMap.get("ctrlType").equals("0")) {
				getRelevanceElementDAO().insertElementDetail(elementId,
						itemids.split(","));
			}
		} else {
			// 修改
			// 修改配置信息表
			getRelevanceElementDAO().updateReleElement(argMap);// 修改配置信息表
			// 删除配置明细表
			getRelevanceElementDAO().deleteElementDetail(
					argMap.get("itemId").toString());//删除配置明细表
			String itemids = (String) argMap.get("itemIds");//前台提交的 itemds
			if (null != itemids && null != argMap.get("ctrlType")
					&& argMap.get("ctrlType").equals("0")) {//前台提交的 itemds != null 并且 ctrlType == "0"来插入配置明细表
				// The existing itemId is reused as the element ID, so it must parse as an integer
				// or a NumberFormatException is thrown; because old details were deleted above, a
				// ctrlType other than "0" leaves the configuration with no detail rows.
				int elementId = new Integer(argMap.get("itemId").toString());
				getRelevanceElementDAO().insertElementDetail(elementId,
						itemids.split(","));//插入配置明细表
			}
		}
	}

	/**
	 * 删除元素配置
	 * @throws AppException
	 */
	public void deleteElementRele(String[] itemIds) throws AppException{
		getRelevanceElementDAO().deleteElementRele(itemIds);//根据选中的行删除配置信息表
		getRelevanceElementDAO().deleteElementReleDetail(itemIds);//根据选中的行删除配置明细表
	}
	/**
	 * 更新要素配置状态
	 * @throws AppException
	 */
	public void updateElementState(List itemIds) throws AppException{
		getRelevanceElementDAO().updateElementState(itemIds);
	}

	/**
	 * 查询受控要素表中与控制要素对应的关联列
	 * @return List
	 * @throws Exception
	 */
	public List getReleColumn(HashMap argMap) throws Exception{
		// ctrledCode selects the controlled element's table first, then ctrlCode selects the
		// linking column inside that table.
		String ctrlCode = (String) argMap.get("ctrlCode");
		String ctrledCode = (String) argMap.get("ctrledCode");
		String tableCode = getRelevanceElementDAO().findElementTableCode(
				ctrledCode);
		return getRelevanceElementDAO().findElementColumnCode(tableCode,
				ctrlCode);
	}

    public List findProductsTable(String product) throws AppException {
        return  getRelevanceElementDAO().findProductsTable(product);
    }
    public int findConfigName(Map argMap) throws AppException{
       return getRelevanceElementDAO().findConfigName( argMap);
    }
    
    public List findProductsTable() throws AppException {
        return getRelevanceElementDAO().findProductsTable();
    }
}
