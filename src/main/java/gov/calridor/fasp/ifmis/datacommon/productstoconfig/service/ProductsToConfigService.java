/*
 * Portal component service for the product-to-budget-element mapping screen: it loads the two pick
 * lists, fetches one product's saved mappings and replaces them. Each call gets the Bo from
 * FramestrutsFactory and wraps row lists as RecordSets with lower-cased column names. The query
 * and save actions report failures through an "error" key in the returned map instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.productstoconfig.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.datacommon.productstoconfig.bo.ProductsToConfigBo;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProductsToConfigService extends AbstractComponentService {
	
	private ProductsToConfigBo getProductsToConfigBo() {
		return (ProductsToConfigBo) FramestrutsFactory.getBean("datacommon.ProductsToConfigBoTx");
	}
	
	/**
	 * 加载产品列表和预算科目列表
	 * @param req
	 * @param res
	 * @param config
	 * @return Map 信息
	 * @throws Exception
	 */
	public Map loadComponent(HttpServletRequest req, 
			HttpServletResponse res, Map config) throws Exception {
		List ptConfig = getProductsToConfigBo().findProductsToConfigForMap();
		List ptTable = getProductsToConfigBo().findProductsTableForMap();
		RecordSet rs = new RecordSet(ptConfig, false);
		RecordSet rt = new RecordSet(ptTable, false);
		rs.setLowerColumnName(true);
		rt.setLowerColumnName(true);
		// The caller's config map is filled in and returned as the same object.
		config.put("ptConfig", rs);
		config.put("ptTable", rt);
		return config;
	}
	/**
	 * 查询之前已经保存过的产品-预算科目表
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Map queryProductsToConfig(HashMap params) throws Exception{
		Map config = new HashMap();
		try {
			// The whole params map is handed down, and the Bo reads its "products" entry.
			List ptconfig = getProductsToConfigBo().queryProductsToConfig(params);
			RecordSet rs = new RecordSet(ptconfig, false);
			rs.setLowerColumnName(true);
			config.put("ptconfig", rs);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.getMessage();
			if(error == null){
				// Exceptions without a message still produce a non-null error text for the page.
				error = "PFM2067-未知错误,请联系管理员!";
			}
			config.put("error", error);
		}
		return config;		
	}
	/**
	 * 替换产品的预算科目对应关系（先删除再保存）
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public Map saveProductsToConfig(HashMap params) throws Exception{
		Map config = new HashMap();
		try {
			List inputjson = (List) params.get("rsjason");
			String products = params.get("products").toString();
			// All existing rows for the product are deleted before the new ones are inserted, so
			// the submitted "rsjason" list becomes the product's complete mapping; each of its
			// elements must be a Map carrying "elementcode".
			getProductsToConfigBo().delProductsToConfig(products);
			getProductsToConfigBo().saveProductsToConfig(inputjson, products);
		} catch (Exception e) {
			e.printStackTrace();
			String error = e.getMessage();
			if(error == null){
				error = "PFM2067-未知错误,请联系管理员!";
			}
			config.put("error", error);
		}
		return config;
	}
}
