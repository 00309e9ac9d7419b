<%@ taglib uri="urn:com.cj.ajax" prefix="cj" %>
<html>
<head>
<script src="cjajax.js"></script>
<script>
var log=[];
function got(txt){log.push('handler '+txt);}
function failed(status){log.push('error '+status);}
function before(){log.push('before');}
function after(){log.push('after');}
</script>
</head>
<body>
<cj:ajaxDiv id="manual" url="time.jsp">
 body
</cj:ajaxDiv>
<cj:ajaxDiv id="first" url="time.jsp"/>
<cj:ajaxDiv id="second" url="time.jsp"/>
<cj:ajaxDiv id="calls" url="time.jsp" handler="got" beforeAction="before" afterAction="after">kept</cj:ajaxDiv>
<cj:ajaxDiv id="missing" url="missing.jsp" error="failed" beforeAction="before" afterAction="after"/>
<cj:ajaxScrollArea id="down" url="time.jsp" className="area">top</cj:ajaxScrollArea>
<cj:ajaxScrollArea id="up" url="time.jsp" direction="up" style="color:red">top</cj:ajaxScrollArea>
</body>
</html>
