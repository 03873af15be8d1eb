<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.persistence.Row, com.adventnet.servicedesk.helpdesk.util.NotificationUtil,
	com.calvodex.servicedesk.security.XSSEncoder, java.util.Iterator, org.json.JSONArray" %><%--
The notification rules of a module (?module=Problem): which are on and who is notified. The form posts back here and
is saved through updateNotificationDetails(request, module). Empty user fields are not sent, which keeps a rule's users.
--%><%
	String module = request.getParameter("module");
	NotificationUtil util = NotificationUtil.getInstance();
	if ("POST".equals(request.getMethod())) {
		util.updateNotificationDetails(request, module);
	}
	JSONArray enabled = new JSONArray(util.getDetailsForModule(module, pageContext));
	XSSEncoder enc = XSSEncoder.getInstance();
%><html>
<head><title>Notification rules</title></head>
<body>
<h1>Notification rules: <%= enc.encodeHTML(module) %></h1>
<p id="enabled"><%= enc.encodeHTML(enabled.toString()) %></p>
<form method="post" action="NotificationRules.jsp?module=<%= enc.encodeHTML(module) %>"
	onsubmit="for (var f of this.elements) if (/_USERS$/.test(f.name) && !f.value) f.disabled = true;">
<table>
<tr><th>On</th><th>Rule</th><th>Subject</th><th>Notified users</th><th>User ids (comma separated)</th></tr>
<%	for (Iterator it = util.getDOForModule(module).getRows("NotificationContent"); it.hasNext();) {
		Row row = (Row) it.next();
		String type = enc.encodeHTML((String) row.get("NOTIFICATIONTYPE"));
%><tr><td><input type="checkbox" name="<%= type %>"<%= enabled.toList().contains(row.get("NOTIFICATIONTYPE")) ? " checked" : "" %>></td>
<td><%= type %></td><td><%= enc.encodeHTML((String) row.get("SUBJECT")) %></td>
<td><%= enc.encodeHTML((String) pageContext.getAttribute(row.get("NOTIFICATIONTYPE") + "_NAMES")) %></td>
<td><input type="text" name="<%= type %>_USERS" value="<%= enc.encodeHTML((String) pageContext.getAttribute(row.get("NOTIFICATIONTYPE") + "_IDS")) %>"></td></tr>
<%	} %></table>
<input type="submit" value="Save">
</form>
</body>
</html>
