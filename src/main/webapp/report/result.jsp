<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.jiuqi.ezReport.output.HTMLReportGenerator"%>
<%-- 报表查询结果：引擎生成的 HTML 表格 --%>
<html>
<head><title>报表查询结果</title></head>
<body>
<%
HTMLReportGenerator htmlRptgen = (HTMLReportGenerator) request.getAttribute("htmlRptgen");
if (htmlRptgen != null) {
	out.print(htmlRptgen.generateHTML());
}
%>
</body>
</html>
