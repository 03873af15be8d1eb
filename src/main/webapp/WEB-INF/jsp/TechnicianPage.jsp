<%@ page contentType="text/plain;charset=UTF-8" import="java.util.Collections,java.util.List" %><%--
  The technician page: each attribute that the action put on the request, one a line (the container's and Struts' own, whose names hold a dot, and the form bean left out).
--%><%
	List<String> names = Collections.list(request.getAttributeNames());
	Collections.sort(names);
	for (String name : names) {
		if (!name.contains(".") && !(request.getAttribute(name) instanceof org.apache.struts.action.ActionForm)) {
			out.println(name + " = " + request.getAttribute(name));
		}
	}
%>
