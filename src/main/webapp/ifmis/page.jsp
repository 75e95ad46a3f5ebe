<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.util.Enumeration"%>
<%-- 预算执行各页面：列出动作放入请求的属性 --%>
<%!
	private static String escape(Object value) {
		if (value == null)
			return "";
		String s = value.toString();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '"')
				sb.append("&quot;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
%>
<html>
<head><title>预算执行</title></head>
<body>
<table border="1" cellspacing="0">
<%
for (Enumeration en = request.getAttributeNames(); en.hasMoreElements();) {
	String name = (String) en.nextElement();
	if (name.startsWith("javax.") || name.startsWith("org.apache."))
		continue;
%>
<tr><td><%= escape(name) %></td><td><%= escape(request.getAttribute(name)) %></td></tr>
<%
}
%>
</table>
</body>
</html>
