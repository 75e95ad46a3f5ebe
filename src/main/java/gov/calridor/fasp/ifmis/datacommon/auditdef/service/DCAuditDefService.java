/*
 * Backs the audit definition list page. loadComponent first settles which product to show: a
 * productType parameter overrides product, and if neither is given the first entry of the product
 * list is used. It then fills config with the header list, the definition rows as a RecordSet, the
 * product list and the chosen product. The remaining methods answer asynchronous calls for a
 * product's definitions, deletion by billid and filtered search, each returning a result map.
 */
package gov.calridor.fasp.ifmis.datacommon.auditdef.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.auditdef.bo.DCAuditDefBO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DCAuditDefService extends AbstractComponentService {
	private static final Log logger = LogFactory
			.getLog(DCAuditDefService.class);

	/**
	 * Looked up by bean name on every call, so this service holds no instance between calls.
	 */
	private DCAuditDefBO getAuditDefBO() {
		return (DCAuditDefBO) FramestrutsFactory
				.getBean("datacommon.DCAuditDefBOTx");
	}

	protected DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory
				.getBean("dc.DataUtil");
	}

	/**
	 * 系统初始加载
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		beforeActionHandler("loadComponent", request, response, config);

		// 处理调用相关上下文数据
		DefaultRequestReader reqReader = new DefaultRequestReader(request);
		int menuId = reqReader.readInt("submenu");
		String product = reqReader.readString("product", "");
		config.put("menuId", String.valueOf(menuId));

		int mainmenu = reqReader.readInt("mainmenu"); // 处理调用相关上下文数据
		config.put("mainmenu", String.valueOf(mainmenu));
		//表头
		Map titleMap = getAuditDefBO().getFormTiltle();
		// Header labels and row column names both come from this one map, so the page header and
		// the RecordSet columns line up.
		List headList = (List)titleMap.get("returnList");

		String billid = reqReader.readString("billid");
		config.put("billid", billid);

		String productType = reqReader.readString("productType", "");

		// 传入了产品类型时，优先采用传过来的值
		if (!"".equals(productType)) {
			product = productType;
			config.put("productTypeMark", Boolean.TRUE);
		}

		else {
			// 没有传入产品类型
			config.put("productTypeMark", Boolean.FALSE);
		}

		// 提供产品的选择列表
		List productList = getDataUtil().getProductList(null);
		config.put("productList", productList);

		// 未指定产品时默认取第一个产品的代码
		if ((null == product || "".equals(product)) && productList != null
				&& productList.size() > 0) {
			product = (String) ((Map) productList.get(0)).get("products");
		}

		// 兼容TPMS
		if (null != product && "TPMS".equals(product
				)) {
			// For TPMS the level number comes from the dc_levelno system setting. A non-numeric
			// setting throws NumberFormatException out of loadComponent.
			int levelno = Integer.parseInt(getDataUtil().getSystemSet(
					"dc_levelno"));
			getDataUtil().getProvinceId();

			config.put("levelno", new Integer(levelno));
		}

		// ------------显示列表数据------------
		// 获得所有显示列表
		List auditList = getAuditDefBO().loadData(product);
		// Rows are loaded for the resolved product, so the default chosen above also decides which
		// definitions are listed.
		RecordSet rs = new RecordSet(auditList, false);
		// 显示列名
		String[] colName = (String[])titleMap.get("mappercol");
		rs.setColNames(colName);
		// 类属性
		rs.setLowerColumnName(true);
		// 放入容器
		config.put("auditList", rs);

		// 将产品代码写入前台
		config.put("product", product);
		config.put("headList",headList);
		afterActionHandler("loadComponent", request, response, config);
		return config;
	}

	protected void beforeActionHandler(String actionMethodName,
			HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		logger.debug(new StringBuffer().append("actionMethodName=").append(
				actionMethodName).toString());
	}

	/**
	 * Unlike the other asynchronous handlers, this one has no catch, so a failure propagates to
	 * the caller instead of returning an "error" entry.
	 */
	public Map getTableData(HashMap paramsMap) throws Exception {
		Map resultMap = new HashMap();

		DefaultRequestReader params = new DefaultRequestReader(
				new ParameterRequestWrapper(request, paramsMap));
		String product = params.readString("product");
		List tableDefineList = getAuditDefBO().loadAuditDefineData(product);
		resultMap.put("auditDefineList", tableDefineList);

		return resultMap;
	}

	protected void afterActionHandler(String actionMethodName,
			HttpServletRequest request, HttpServletResponse response, Map config)
			throws Exception {
		logger.debug(new StringBuffer().append("actionMethodName=").append(
				actionMethodName).toString());
	}

	/**
	 * 删除
	 */
	public Map deleteData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String billid = params.readString("billid");
			// Any failure while deleting is reported in the "error" entry rather than thrown.
			getAuditDefBO().delData(billid);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", "删除审核定义失败!");
		}

		return result;
	}

	/**
	 * 查询
	 */
	public Map searchData(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			// 封装request
			DefaultRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			// Each filter defaults to an empty string when absent, and all four are passed to
			// searchDataByCondition as given.
			String name = params.readString("audit_name", "");
			String ltable = params.readString("audit_ltable", "");
			String rtable = params.readString("audit_rtable", "");
			// 产品类型
			String producttype = params.readString("producttype", "");
			List auditList = getAuditDefBO().searchDataByCondition(producttype,
					name, ltable, rtable);
			result.put("auditList", auditList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", "删除审核定义失败!");
		}

		return result;
	}
}
