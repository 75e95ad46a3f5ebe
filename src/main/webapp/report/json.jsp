<%@ page contentType="text/plain;charset=UTF-8" pageEncoding="UTF-8"%><%-- 报表动作放在请求属性 json 中的结果 --%><%
Object json = request.getAttribute("json");
out.print(json == null ? "" : json.toString());
%>
