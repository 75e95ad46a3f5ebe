/*
 * Sets response headers so that browsers and proxies neither cache nor store the page.
 */
package gov.calridor.fasp.ifmis.common;

import javax.servlet.http.HttpServletResponse;

/**
 * 页面输出的公共处理
 */
public class WebUtils {

	/**
	 * 禁止浏览器缓存本次响应
	 */
	public static void clearBrowerCache(HttpServletResponse response) {
		response.setHeader("Pragma", "No-cache");
		response.setHeader("Cache-Control", "no-cache, no-store");
		// A date of zero marks the response as already expired.
		response.setDateHeader("Expires", 0);
	}
}
