/* Requests uri and hands the answer to the callbacks that update_<id>() of the com.cj.ajax tags pass. */
function cjAjaxEngine(uri,handler,error,beforeAction,afterAction){
 var req=new XMLHttpRequest();
 req.onreadystatechange=function(){
  if (req.readyState!=4) return;
  if (req.status==200) handler(req.responseText,req.responseXML);
  else if (error!=null) error(req.status,req.statusText);
  if (afterAction!=null) afterAction();
 };
 req.open('GET',uri,true);
 if (beforeAction!=null) beforeAction();
 req.send(null);
}
