/*
 * Builds the root context, then runs UIConfigRequestProcessor.setUIConfig on mock requests and
 * reads the request attributes it sets. A configured link yields the matched ConfigElement, its
 * voucher type id copied to linkvchtypeid, the workflow step list, tab settings, system parameters
 * and a ConfigContext for looking up other links. An unconfigured link still gets the context and
 * an empty step list.
 */
package gov.calridor.fasp.ifmis;

import gov.calridor.fasp.RootContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.configspace.UIConfigRequestProcessor;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 财政业务 Action 之前的界面配置步骤：按链接取 ifmis_t_uiconfig 的配置放入请求属性。
 */
public class UIConfigRequestProcessorTest extends TestCase {

	public void testConfiguredLinkSetsAttributesTheActionsRead() throws Exception {
		// Called only to make sure the root context exists before setUIConfig runs.
		RootContext.get();
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/voucher/directvoucher/manage/queryVoucher.do");
		// The servlet path is set explicitly because MockHttpServletRequest does not derive it
		// from the URI.
		request.setServletPath("/voucher/directvoucher/manage/queryVoucher.do");
		UIConfigRequestProcessor.setUIConfig(request);

		// "/voucher/directvoucher/manage/*" 的配置：直接支付凭证（编码 3002，类型 2126）与其工作流节点
		ConfigElement element = (ConfigElement) request.getAttribute("UIConfigElement");
		assertEquals("3002", element.get("vouchTypeCode"));
		assertEquals("2126", element.get("VCHTYPEID"));
		assertEquals("2126", request.getAttribute("linkvchtypeid"));
		List steps = (List) request.getAttribute("stepidAllList");
		assertEquals(5, steps.size());
		// Reads TABINDEX and SQLTEXT from each tab entry; two tabs are configured for this link.
		List tabs = ((ConfigElement) element.get("TABPAGECONFIG")).getAttributeList(new String[] { "TABINDEX", "SQLTEXT" });
		assertEquals(2, tabs.size());
		Map systemSet = (Map) request.getAttribute("systemSet");
		assertEquals("1.4.18.10", ((Map) systemSet.get("fasp_version")).get("PARAMDATA"));

		// 精确的链接优先于 "/*"：直接支付凭证生成取支付申请的缺省值
		ConfigContext context = (ConfigContext) request.getAttribute("configContext");
		assertEquals("vchtypeid = 110002", context.find("/voucher/directvoucher/manage/add.do").get("DEFVALUESET"));

		// 没有配置的链接：只有配置空间与系统参数
		request = new MockHttpServletRequest("POST", "/plusin/msg/list.do");
		request.setServletPath("/plusin/msg/list.do");
		UIConfigRequestProcessor.setUIConfig(request);
		// With no matching link, UIConfigElement is absent, but the step list is still set, as an
		// empty list rather than null.
		assertNull(request.getAttribute("UIConfigElement"));
		assertNotNull(request.getAttribute("configContext"));
		assertTrue(((List) request.getAttribute("stepidAllList")).isEmpty());
	}
}
