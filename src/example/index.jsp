<%@ taglib uri="urn:com.cj.ajax" prefix="cj" %>
<html>
<head><script src="cjajax.js"></script></head>
<body>
<cj:ajaxDiv id="clock" url="time.jsp" timeout="2">Waiting for the time...</cj:ajaxDiv>
<cj:ajaxScrollArea id="log" url="time.jsp" timeout="2"></cj:ajaxScrollArea>
</body>
</html>
