/*
 * Struts request processor that loads UI configuration into request attributes before running any
 * action whose class name starts with the ifmis package prefix. setUIConfig loads the config space
 * and system settings through UIConfigCacheDAO and stores the config space in the DAO cache under
 * the current data-source key. It then resolves the servlet path to a ConfigElement and derives
 * defaults, the query condition, the voucher type and that type's workflow steps. Actions outside
 * the prefix run without these attributes.
 */
package gov.calridor.fasp.ifmis.system.configspace;

import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.framework.dao.MultiDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;

/**
 * 财政业务 Action 执行前的界面配置步骤：按请求的链接路径取 ifmis_t_uiconfig 的配置，连同系统参数放入请求属性
 * configContext（全部页面配置）、UIConfigElement（本链接的配置）、DEFVALUESET（缺省值）、
 * sql_param（缺省查询条件 DEFQUERY）、linkvchtypeid（单据类型）、stepidAllList 与 wfstepidList（单据类型的全部工作流节点）、
 * systemSet（参数编码 → 参数行）。
 * 在 struts-config-011.xml 的 controller 中登记。
 */
public class UIConfigRequestProcessor extends RequestProcessor {

	protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response,
			Action action, ActionForm form, ActionMapping mapping) throws IOException, ServletException {
		if (action.getClass().getName().startsWith("gov.calridor.fasp.ifmis.")) {
			setUIConfig(request);
		}
		return super.processActionPerform(request, response, action, form, mapping);
	}

	/**
	 * 设置界面配置的请求属性
	 */
	public static void setUIConfig(HttpServletRequest request) {
		UIConfigCacheDAO dao = ServiceFactory.getUIConfigCacheDAO();
		ConfigContext configContext = dao.loadConfigContext();
		String key = MultiDataSource.getCurrentDSName();
		// The key is the current data-source name, or "0;0" when none is set, followed by
		// ";UI_CONFIG_CONTEXT" (for example "0;0;UI_CONFIG_CONTEXT"), so each data source keeps
		// its own cache entry.
		UIConfigCacheDAO.getCache().put((key == null ? "0;0" : key) + ";UI_CONFIG_CONTEXT", configContext);
		request.setAttribute("configContext", configContext);
		request.setAttribute("systemSet", dao.findSystemSetMap());

		String path = request.getServletPath();
		ConfigElement element = configContext.find(path);
		// Starting from an empty list means both step attributes are always set, even when no
		// element or no voucher type is configured.
		List stepids = new ArrayList();
		if (element != null) {
			request.setAttribute("UIConfigElement", element);
			request.setAttribute("DEFVALUESET", element.get("DEFVALUESET"));
			request.setAttribute("sql_param", element.get("DEFQUERY"));
			if (element.get("VCHTYPEID") != null) {
				request.setAttribute("linkvchtypeid", element.get("VCHTYPEID"));
				stepids = dao.findStepidsByVchtypeid(element.get("VCHTYPEID"));
			}
		}
		request.setAttribute("stepidAllList", stepids);
		// Both attributes hold the same list object, so a change made through one is visible
		// through the other.
		request.setAttribute("wfstepidList", stepids);
	}
}
