<%= new java.util.Date() %> ajaxcount=<%= request.getParameter("ajaxcount") %><br>
