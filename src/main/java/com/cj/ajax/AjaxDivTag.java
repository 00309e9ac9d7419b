/*
 * Renders a div and an inline script that reloads the div's contents from a URL through a
 * page-level cjAjaxEngine function. The container calls the setters, then doAfterBody captures the
 * trimmed body once. doEndTag then writes the div holding that body, followed by the script, and
 * clears every field through dropData. The script declares a request counter and a timer for this
 * id, and a handler that replaces innerHTML unless a handler attribute names another function. Its
 * update function builds the request URI and calls cjAjaxEngine.
 */
package com.cj.ajax;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AjaxDivTag extends BodyTagSupport
{
 private String id=null;
 private String style=null;
 private String className=null;
 private String url=null;
 /**
  * Interval in seconds as written in the tag; doEndTag turns it into milliseconds in place, and
  * zero or less means no automatic refresh.
  */
 private int timeout=0;
 /**
  * JavaScript function taking (txt, xmlDoc); when null, doEndTag generates handler_<id> and keeps
  * that name here until dropData.
  */
 private String handler=null;
 private String error=null;
 private String beforeAction=null;
 private String afterAction=null;
 private String sBody=null;
 

 /** Defines beforeAction handler */
 public void setBeforeAction(String beforeAction){
  this.beforeAction=beforeAction;
 }
 /** Gets  beforeAction handler */
 public String getBeforeAction(){
  return beforeAction;
 }

 /** Defines afterAction handler */
 public void setAfterAction(String afterAction){
  this.afterAction=afterAction;
 }
 /** Gets  afterAction handler */
 public String getAfterAction(){
  return afterAction;
 }

 /** Defines id tag attribute */
 public void setId(String id){
  this.id=id;
 }
 /** Gets id tag attribute */
 public String getId(){
  return id;
 }

 /** Defines style tag  */
 public void setStyle(String style){
  this.style=style;
 }
 /** Gets style tag */
 public String getStyle(){
  return style;
 }

 /** Defines className tag attribute */
 public void setClassName(String className){
  this.className=className;
 }
 /** Gets class tag attribute */
 public String getClassName(){
  return className;
 }

 /** Defines url tag attribute */
 public void setUrl(String url){
  this.url=url;
 }
 /** Gets url tag attribute */
 public String getUrl(){
  return url;
 }

 /** Set timeout attribute */
 public void setTimeout(int timeout){
  this.timeout=timeout;
 }
 /** Gets timeout attribute */
 public int getTimeout(){
  return this.timeout;
 }

 /** Set handler function attribute */
 public void setHandler(String handler){
  this.handler=handler;
 }
 /** Gets handler function attribute  */
 public String getHandler(){
  return this.handler;
 }
 /** Set error function attribute */
 public void setError(String error){
  this.error=error;
 }
 /** Gets error function attribute  */
 public String getError(){
  return this.error;
 }
   
 /**
  * implements jsp doAfterBody method
  */
   public int doAfterBody() throws JspException 
   {
    BodyContent bodyContent = getBodyContent();
    // getBodyContent can return null, so an empty string keeps the trim and later append from
    // failing.
    if (bodyContent==null) sBody="";
    else sBody=bodyContent.getString();
    sBody=sBody.trim();
    // SKIP_BODY evaluates the body only once.
    return (SKIP_BODY);
   }

 /**
 * implements jsp tag doEndTag method
  */
 public int doEndTag() throws JspException 
 {
  StringBuffer sb=new StringBuffer("");
  // Converts seconds to the milliseconds setTimeout expects, e.g. 5 becomes 5000.
  timeout=1000*timeout;
  if (sBody==null) sBody="";
  sb.append("<div id=\"");
  sb.append(id);
  sb.append("\"");
  if (className!=null) { sb.append(" class=\""); sb.append(className); sb.append("\""); }
  if (style!=null) { sb.append(" style=\""); sb.append(style); sb.append("\""); }
  sb.append(">"); 
  sb.append(sBody);
  sb.append("</div>\n");

  sb.append("<script language=\"JavaScript\" type=\"text/javascript\">\n");
  // The id is spliced into JavaScript names, so id "news" yields cnt_news, timer_news and
  // update_news, which keeps several tags on one page apart.
  sb.append("var cnt_"+id+"=1;");
  sb.append("var timer_"+id+"=null;");

  if (handler==null) { 
   handler="handler_"+id;
   sb.append("function "+handler+"(txt,xmlDoc){");
   sb.append("document.getElementById('"+id+"').innerHTML='';");   
   sb.append("document.getElementById('"+id+"').innerHTML=txt;}\n");
  }

  sb.append("function update_"+id+"(){");
  sb.append("var uri='"+url+"';");    
  sb.append("if (uri.indexOf('?')<0) uri+='?';");
  sb.append("else uri+='&';");
  // ajaxcount rises by one per call, so each request URI differs.
  sb.append("uri+='ajaxcount=';");
  sb.append("uri+=cnt_"+id+";");    
  sb.append("cnt_"+id+"++;");

  sb.append("if (update_"+id+".arguments.length>0)");
  sb.append("{");
   sb.append("if (uri.indexOf('?')<0) uri+='?';");
   sb.append("else uri+='&';");
   // Arguments are read as name/value pairs and the values are escaped; for url data.jsp,
   // update_news('page',3) requests data.jsp?ajaxcount=1&page=3, and an odd trailing name is added
   // without '='.
   sb.append("var cnt=0; while (cnt<update_"+id+".arguments.length) {");
   sb.append("if (cnt!=0) uri+='&';");
   sb.append("uri+=update_"+id+".arguments[cnt];");
   sb.append("cnt++;");    
   sb.append("if (cnt<update_"+id+".arguments.length) {");
   sb.append("uri+='=';");
   sb.append("uri+=escape(update_"+id+".arguments[cnt]);");
   sb.append("cnt++;");    
   sb.append("}");
  sb.append("}");
 sb.append("}");

  // These attributes are written as raw JavaScript expressions, normally function names, and
  // become the literal null when unset.
  sb.append("cjAjaxEngine(uri,"+handler+",");
  if (error==null) { sb.append("null"); } else { sb.append(error); }
  if (beforeAction==null) sb.append(",null");
  else sb.append(","+beforeAction);
  if (afterAction==null) sb.append(",null");
  else sb.append(","+afterAction);
  sb.append(");");
  if (timeout>0) sb.append("timer_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");
  sb.append("}");
  // Schedules the first update; the copy inside update_<id> then re-arms the timer after each
  // call.
  if (timeout>0) sb.append("timer_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");
  sb.append("\n</script>\n");

  try {  
   pageContext.getOut().write(sb.toString());
  } catch (Exception ex) { 
   throw new JspException("AjaxDiv: could not write data"); }
  // Clears the millisecond timeout and the generated handler name so a reused instance does not
  // carry them over.
  dropData();
  return EVAL_PAGE;
 }
         

/**
 * release the tag
 */
public void release() {
 dropData();
}

/** reset local tag information */
private void dropData() {
 id=null;
 style=null;
 className=null;
 url=null;
 timeout=0;
 handler=null;
 error=null;
 beforeAction=null;
 afterAction=null;
 sBody=null;
}

}
