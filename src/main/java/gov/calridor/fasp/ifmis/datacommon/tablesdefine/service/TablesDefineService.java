/*
 * Serves the page for defining relations between tables: each definition links a source table to a
 * target table and carries a fetch condition, alongside public formulas stored per product.
 * loadComponent builds the initial page model into the framework's config map. The other public
 * methods are request handlers. Each reads its parameters through a DefaultRequestReader over the
 * inherited request merged with the passed map, calls the TablesDefineBO bean, and returns a fresh
 * map. Most of them report failure as an "error" entry instead of throwing. saveCondition repeats
 * validCondition's resolve-then-validate sequence and only persists when validation passes.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.bo.TablesDefineBO;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.dto.TablesDefineDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @(#)File Name:TablesDefineService.java
 * 
 * <br>
 * <b>功能：</b><br>
 *表间关系定义
 */
public class TablesDefineService extends AbstractComponentService {

    /**
     * Used only by the before/after action hooks in the shown code.
     */
    private static final Log logger = LogFactory.getLog(TablesDefineService.class);

    /**
     * Looked up from FramestrutsFactory by bean name on every call rather than held in a field, so
     * each BO call goes through the factory.
     */
    protected TablesDefineBO getTablesDefineBO() {
        return (TablesDefineBO) FramestrutsFactory.getBean("datacommon.TablesdefineBOTx");
    }

    protected DataUtil getDataUtil() {
        return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
    }

	/**
	 * Resolves the product in three steps. A non-empty productType overrides product and sets
	 * productTypeMark true. Otherwise the product parameter is used. If that is still empty, the
	 * "products" value of the first product-list entry is used. Example: product "" and
	 * productType "" with a list whose first row has products "TPMS" yields TPMS, which then
	 * triggers the level lookup.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		beforeActionHandler("loadComponent", request, response, config);
		DefaultRequestReader reqReader = new DefaultRequestReader(request);
		int menuId = reqReader.readInt("submenu");
		String product = reqReader.readString("product", "");
		String productType = reqReader.readString("productType", "");
		if (!"".equals(productType)) {
			product = productType;
			config.put("productTypeMark", Boolean.TRUE);
		} else {
			config.put("productTypeMark", Boolean.FALSE);
		}
		List productList = getDataUtil().getProductList(null);
		// Fallback applies only when the product list is non-null and non-empty; otherwise product
		// stays empty and is passed on as is.
		if ((null == product || "".equals(product)) && productList != null && productList.size() > 0)
			product = (String) ((Map) productList.get(0)).get("products");
		if (null != product && "TPMS".equals(product)) {
			// Integer.parseInt throws NumberFormatException when the dc_levelno setting is missing
			// or non-numeric, which aborts the whole load for TPMS.
			int levelno = Integer.parseInt(getDataUtil().getSystemSet("dc_levelno"));
			getDataUtil().getProvinceId(); // 取省代码
			config.put("levelno", new Integer(levelno));
		}
		String tablecode = reqReader.readString("tablecode");
		config.put("tablecode", tablecode);
		config.put("productList", productList);
		// Stored as a String, unlike levelno, which goes into the config as an Integer.
		config.put("menuId", String.valueOf(menuId));
		int mainmenu = reqReader.readInt("mainmenu");
		config.put("mainmenu", String.valueOf(mainmenu));
		// Header rows come from the "returnList" entry of the title map; any other entries in that
		// map are ignored here.
		Map titleMap = getTablesDefineBO().getFormTiltle();
		List headList = (List) titleMap.get("returnList");
		List tableDefineList = getTablesDefineBO().loadTablesDefineData(product);
		List tablesList = getTablesDefineBO().loadTablesData(product);
		RecordSet rs = new RecordSet(tableDefineList, false);
		// These names are assigned in this order to the record set's columns, so the order must
		// stay in step with the row layout loadTablesDefineData returns.
		String mapperStrings[] = { "ITEMID", "NAME", "SOURCETABLE", "TAGTABLE", "ISCHANGE", "ISENABLE", "DEFINECODE",
				"REMARK", "PRODUCT", "CONDITION", "LEVELNO", "SOURCESQL", "SOURCETYPE" };
		rs.setColNames(mapperStrings);
		config.put("tableDefineList", rs);
		config.put("tablesList", tablesList);
		config.put("product", product);
		config.put("headList", headList);

		// Runs only when every step above succeeded, since exceptions propagate out of
		// loadComponent.
		afterActionHandler("loadComponent", request, response, config);
		return config;
	}

    /**
     * Protected hooks around loadComponent that only log the action name; a subclass can override
     * them to act on the request or config.
     */
    protected void beforeActionHandler(String actionMethodName, HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {
        logger.debug("actionMethodName=" + actionMethodName);
    }

    protected void afterActionHandler(String actionMethodName, HttpServletRequest request, HttpServletResponse response, Map config)
            throws Exception {
        logger.debug("actionMethodName=" + actionMethodName);
    }

    /**
     * 保存设计
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map saveTablesDefine(HashMap paramsMap) throws Exception {
        // Returns either a refreshed "tableDefineList" or an "error" message, never both.
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
            TablesDefineDTO tablesDefineDTO = (TablesDefineDTO) params.readObject("form", TablesDefineDTO.class);
            String itemid = tablesDefineDTO.getItemid();
            String product = tablesDefineDTO.getProduct();
            // A duplicate name or target table stops the save; the AppException is caught below,
            // so the caller receives its message under "error".
            boolean isname = getTablesDefineBO().isContainsName(tablesDefineDTO, itemid, product);
            if (isname) {
                throw new AppException("0", "表间关系定义名称或者目标表已存在！");
            }
            //判断是保存还是修改
            if (itemid != null && !itemid.equals(""))
                getTablesDefineBO().updateTablesDefineData(tablesDefineDTO);
            else
                getTablesDefineBO().saveTablesDefineData(tablesDefineDTO);
            // Reloads the list for the DTO's product so the page can refresh after the change.
            List tableDefineList = getTablesDefineBO().loadTablesDefineData(product);
            result.put("tableDefineList", tableDefineList);
        } catch(Exception e) {
        	e.printStackTrace();
            result.put("error",e.getMessage());       	
        }

        return result;
    }

    /**
     * 删除记录
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map delTablesDefine(HashMap paramsMap) throws Exception {

        // An empty map means success; on failure only a fixed message is returned and the
        // exception detail is printed to stderr.
        Map result = new HashMap();
        try {
            DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
            String id = params.readString("itemid");
            getTablesDefineBO().delTablesDefine(id);
        } catch(Exception e) {
        	e.printStackTrace();
            result.put("error","删除错误,请检查！");
        }
        return result;
    }
    /**
     * 验证条件
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map validCondition(HashMap paramsMap) throws Exception {
		Map resultMap = new HashMap();
		// Parameter reading sits outside the try, so failures there propagate instead of becoming
		// an "error" entry.
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
		String sourceTable = params.readString("sourceTable");		
		String expStr = params.readString("expStr");			
		try
		{
			// resolveCondition turns the expression into a SQL text ("conSql") and a display form
			// ("conExp"). The display form is returned even when the SQL later proves invalid.
			Map sqlMap = getTablesDefineBO().resolveCondition(expStr, sourceTable);
			String sql = (String)sqlMap.get("conSql");
			String conExp = (String)sqlMap.get("conExp");
			resultMap.put("expcondition", conExp);
			// An invalid SQL result gets the same message as an exception, so the caller cannot
			// tell the two apart.
			boolean isValid = getTablesDefineBO().isValidSql(sql);
			if(!isValid){
				resultMap.put("error","取数条件设置不正确,请联系管理员!");
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			resultMap.put("error","取数条件设置不正确,请联系管理员!");
		}		
		return resultMap;
    }
    /**
     * 保存条件设计
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map saveCondition(HashMap paramsMap) throws Exception {
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
		String sourceTable = params.readString("sourceTable");		
		String expStr = params.readString("expStr");		
		String itemid= params.readString("itemid");		
		String product = params.readString("product");		
		try
		{
			Map sqlMap = getTablesDefineBO().resolveCondition(expStr, sourceTable);
			String sql = (String)sqlMap.get("conSql");
			String conExp = (String)sqlMap.get("conExp");
			resultMap.put("expcondition", conExp);
			// The condition is saved against itemid only when the resolved SQL validates.
			boolean isValid = getTablesDefineBO().isValidSql(sql);
			if(!isValid){
				resultMap.put("error","取数条件设置不正确,请联系管理员!");
			}else{
				getTablesDefineBO().saveCondition(expStr, conExp,itemid);				
			}			
			// The list is reloaded whether or not the save happened, but it is skipped when an
			// exception was thrown earlier in the try.
			List tableDefineList = getTablesDefineBO().loadTablesDefineData(product);
			resultMap.put("tableDefineList", tableDefineList);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			resultMap.put("error","取数条件设置不正确,请联系管理员!");
		}		
		return resultMap;
    }
    /**
     * 获取公共公式列表
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map getPubExpList(HashMap paramsMap) throws Exception {
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
		String product = params.readString("product");				
		int levelno = 0; 
		List pubRefList = getTablesDefineBO().getPubExp(product,levelno);
		// Each row is exposed with the columns ELEMENTCODE and NAME, in that order.
		RecordSet rs = new RecordSet(pubRefList, false);
		String mapperStrings[] = { "ELEMENTCODE", "NAME"};
		rs.setColNames(mapperStrings);
		resultMap.put("pubRefList",rs);
		return resultMap;
    }
    /**
     * 保存公共公式设计
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map savePubExp(HashMap paramsMap) throws Exception {
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));
		String elementcode = params.readString("elementcode");			
		String expression = params.readString("expStr");			
		String product = params.readString("product");			
		String newelementcode= params.readString("newelementcode");			 
		try
		{
    		// The existence check on product and elementcode decides between updating the stored
    		// formula and inserting a new one.
    		boolean isMod = getTablesDefineBO().isModPubSet(product, elementcode);    		
    		if (isMod)getTablesDefineBO().updatePubSet(expression,elementcode,product);
    		else getTablesDefineBO().insertPubSet(expression,elementcode,product);    	    
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			resultMap.put("error","公共公式设置不正确,请联系管理员!");
		}	
		//获取公式表达式
		String expString = getTablesDefineBO().getExpByElementcode(newelementcode,product);
		resultMap.put("expString", expString);
		return resultMap;
    }
    /**
     * 设计器中获取公共公式设计
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map getPubExp(HashMap paramsMap) throws Exception {
        // Read-only counterpart of the final lookup in savePubExp, returning the expression for
        // newelementcode under "expString".
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));	
		String product = params.readString("product");			
		String newelementcode= params.readString("newelementcode");	
		String expString = getTablesDefineBO().getExpByElementcode(newelementcode,product);
		resultMap.put("expString", expString);
		return resultMap;	    
    }
    /**
     * 页面初始化获取表间关系信息
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map getTableData(HashMap paramsMap) throws Exception {
        // Returns the same two lists loadComponent prepares, but as plain lists rather than a
        // RecordSet, and without the product fallback.
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));	
		String product = params.readString("product");			
		List tableDefineList = getTablesDefineBO().loadTablesDefineData(product);
		List tablesList = getTablesDefineBO().loadTablesData(product);
		resultMap.put("tableDefineList", tableDefineList);
		resultMap.put("tablesList", tablesList);
		return resultMap;	    
    }
    /**
     * 根据分表审核加载数据
     * @param paramsMap 参数Map
     * @return
     * @throws Exception
     */
    public Map getFormByAudit(HashMap paramsMap) throws Exception {
        // Loads the forms attached to one audit id and returns them unchanged under "formList".
        Map resultMap = new HashMap();
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request, paramsMap));	
		String auditId = params.readString("auditId");			
		List formList = getTablesDefineBO().loadFormByAuditId(auditId);
		resultMap.put("formList", formList);
		return resultMap;  
    }
}
