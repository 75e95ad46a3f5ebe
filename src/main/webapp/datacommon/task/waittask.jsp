<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%-- 数据大集中待办任务页：给出主菜单参数 --%>
<%
	Object mainmenu = request.getAttribute("mainmenu");
	if (mainmenu == null)
		mainmenu = request.getParameter("mainmenu");
	String s = mainmenu == null ? "" : mainmenu.toString();
	s = s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
%>
<html>
<head><title>待办任务</title></head>
<body>
<div id="waittask" mainmenu="<%= s %>">待办任务</div>
</body>
</html>
