/*
 * Restores characters that the page escaped as HTML entities in an Ajax request string.
 */
package gov.calridor.fasp.ifmis.common;

/**
 * Ajax 提交的请求串的处理
 */
public class AjaxStrUtil {

	/**
	 * 还原请求串中被页面转义的字符（&quot; &lt; &gt; &#39; &amp;）；null 时返回空串
	 */
	public static String repalceRequestStr(String str) {
		if (str == null) {
			return "";
		}
		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<".
		return str.replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&#39;", "'").replaceAll("&amp;", "&");
	}
}
