/*
 * Renders a scrollable div and an inline script that fetches text from a URL through a page-level
 * cjAjaxEngine function and adds it to the div instead of replacing it. doAfterBody captures the
 * trimmed body once. doEndTag writes the div with that body and the script, then dropData restores
 * the defaults. The generated handler appends each response, or prepends it when direction is
 * "up". update_<id> builds the request URI and passes that handler and the optional callbacks to
 * cjAjaxEngine.
 */
package com.cj.ajax;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AjaxScrollAreaTag extends BodyTagSupport
{
 private String id=null;
 /**
  * Keeps the div scrollable as content piles up; a style attribute replaces the whole value, so
  * overflow must be restated if still wanted.
  */
 private String style="overflow:auto";
 private String className=null;
 private String url=null;
 private int timeout=0;
 /**
  * Only the exact value "up" prepends; any other value, null included, appends.
  */
 private String direction="down";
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

 /** Set direction attribute */
 public void setDirection(String direction){
  this.direction=direction;
 }
 /** Gets direction attribute */
 public String getDirection(){
  return this.direction;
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
    // getBodyContent can return null, so an empty string keeps the trim and the later append from
    // failing.
    if (bodyContent==null) sBody="";
    else sBody=bodyContent.getString();
    sBody=sBody.trim();
    return (SKIP_BODY);
   }

 /**
 * implements jsp tag doEndTag method
  */
 public int doEndTag() throws JspException 
 {
  StringBuffer sb=new StringBuffer("");
  // Seconds become milliseconds for setTimeout, e.g. 3 becomes 3000.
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
  sb.append("var cnt_"+id+"=1;");
  sb.append("var timer_"+id+"=null;");

  // This is a local variable and has no attribute, so each tag writes its own handler named after
  // the id, e.g. handler_log for id "log".
  String handler="handler_"+id;
  sb.append("function "+handler+"(txt,xmlDoc){");
   if ("up".equals(direction))
   {
    // Newest text goes on top: response "b" arriving while the div holds "a" gives "ba", while the
    // default direction gives "ab".
    sb.append("document.getElementById('"+id+"').innerHTML=txt+document.getElementById('"+id+"').innerHTML;");
   } else {
    sb.append("document.getElementById('"+id+"').innerHTML+=txt;");
   }
  sb.append("}\n");

  sb.append("function update_"+id+"(){");
  sb.append("var uri='"+url+"';");    
  sb.append("if (uri.indexOf('?')<0) uri+='?';");
  sb.append("else uri+='&';");
  // The counter makes each request URI unique, e.g. ajaxcount=1, then ajaxcount=2.
  sb.append("uri+='ajaxcount=';");
  sb.append("uri+=cnt_"+id+";");    
  sb.append("cnt_"+id+"++;");

  sb.append("if (update_"+id+".arguments.length>0)");
  sb.append("{");
   sb.append("if (uri.indexOf('?')<0) uri+='?';");
   sb.append("else uri+='&';");
   // Arguments pair up as name=value with escaped values; update_log('from',7) on url feed.jsp
   // requests feed.jsp?ajaxcount=1&from=7.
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

  // error, beforeAction and afterAction go in as raw JavaScript expressions, or as the literal
  // null when unset.
  sb.append("cjAjaxEngine(uri,"+handler+",");
  if (error==null) { sb.append("null"); } else { sb.append(error); }
  if (beforeAction==null) sb.append(",null");
  else sb.append(","+beforeAction);
  if (afterAction==null) sb.append(",null");
  else sb.append(","+afterAction);
  sb.append(");");
  if (timeout>0) sb.append("timer_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");
  sb.append("}");
  // Starts the cycle; the call inside update_<id> re-arms the timer, so fetched text keeps
  // accumulating every timeout milliseconds.
  if (timeout>0) sb.append("timer_"+id+"=setTimeout('update_"+id+"()',"+timeout+");");
  sb.append("\n</script>\n");
  try {  
   pageContext.getOut().write(sb.toString());
  } catch (Exception ex) { 
   // A write failure becomes a JspException, and dropData is then skipped.
   throw new JspException("AjaxDiv: could not write data"); }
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
 // Defaults are restored rather than nulled, so a reused instance is still scrollable and appends
 // downward unless its attributes say otherwise.
 style="overflow:auto";
 className=null;
 url=null;
 timeout=0;
 direction="down";
 error=null;
 beforeAction=null;
 afterAction=null;
 sBody=null;
}

}
