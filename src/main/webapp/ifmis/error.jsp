<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%-- 预算执行动作的错误页：显示请求属性 auditInfos / error 中的错误信息 --%>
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
<head><title>错误</title></head>
<body>
<p>操作未能完成</p>
<pre><%= escape(request.getAttribute("auditInfos")) %></pre>
<pre><%= escape(request.getAttribute("error")) %></pre>
</body>
</html>
