/*
 * Integration tests load two JSP pages from the server at BASE into an HtmlUnit WebClient, run
 * page scripts, wait for background JavaScript, then check element text, attributes and the
 * recorded request URLs. JUnit makes a new instance per test, so each test gets a fresh browser
 * and request list; recordRequests runs before any getPage so every request is seen, and close
 * releases the browser afterwards.
 */
package com.cj.ajax;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.WebConnectionWrapper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Opens the example and the test page, served by Jetty with the packaged jar, in a browser that
 * runs their JavaScript.
 */
public class AjaxTagsIT
{
 private static final String BASE="http://localhost:8080/";
 private final WebClient browser=new WebClient();
 private final List<String> requested=new ArrayList<String>();

 @Before
 public void recordRequests(){
  // Constructing the wrapper installs it as the client's connection, so it needs no field of its
  // own.
  new WebConnectionWrapper(browser) {
   public WebResponse getResponse(WebRequest request) throws IOException {
    requested.add(request.getUrl().toString());
    return super.getResponse(request);
   }
  };
 }

 @After
 public void close(){
  browser.close();
 }

 private String text(HtmlPage page,String id){
  return page.getElementById(id).getTextContent();
 }

 /** Runs script, waits for its requests and returns, then clears, the page's callback log. */
 private String run(HtmlPage page,String script){
  page.executeJavaScript(script);
  // Waits at most 1000 ms, so timers set further out may not have fired yet.
  browser.waitForBackgroundJavaScript(1000);
  // splice(0) empties the page's log array while returning its entries, so each call reports only
  // the callbacks from its own script.
  return String.valueOf(page.executeJavaScript("log.splice(0).join('|')").getJavaScriptResult());
 }

 @Test
 public void exampleAreasChangeOnTheirOwn() throws Exception {
  HtmlPage page=browser.getPage(BASE+"index.jsp");
  assertEquals("Waiting for the time...",text(page,"clock"));
  assertEquals("",text(page,"log"));
  // The clock must show its first update within 3 s and its second within 2 s more; clock replaces
  // its text while log keeps each update in order.
  browser.waitForBackgroundJavaScript(3000);
  assertTrue(text(page,"clock").contains("ajaxcount=1\n"));
  assertTrue(text(page,"log").contains("ajaxcount=1\n"));
  browser.waitForBackgroundJavaScript(2000);
  assertTrue(text(page,"clock").contains("ajaxcount=2\n"));
  assertFalse(text(page,"clock").contains("ajaxcount=1\n"));
  assertTrue(text(page,"log").matches("(?s).*ajaxcount=1\n.*ajaxcount=2\n"));
 }

 @Test
 public void updateSendsNameValuePairsAndNothingPollsWithoutTimeout() throws Exception {
  HtmlPage page=browser.getPage(BASE+"tags.jsp");
  assertEquals("body",text(page,"manual"));
  browser.waitForBackgroundJavaScript(1500);
  // After 1.5 s no ajaxcount request has been made, so no area on tags.jsp updates without being
  // called.
  assertFalse(requested.toString().contains("ajaxcount"));
  run(page,"update_manual('p','a b&c','q')");
  // The space becomes %20 and the ampersand %26; the argument with no value is sent as a bare name
  // after the counter.
  assertEquals(BASE+"time.jsp?ajaxcount=1&p=a%20b%26c&q",requested.get(requested.size()-1));
  assertTrue(text(page,"manual").endsWith("ajaxcount=1\n"));
 }

 @Test
 public void callbacksRunAroundEachRequest() throws Exception {
  HtmlPage page=browser.getPage(BASE+"tags.jsp");
  String calls=run(page,"update_calls()");
  assertTrue(calls,calls.matches("before\\|handler .*ajaxcount=1<br>\n\\|after"));
  assertEquals("kept",text(page,"calls"));
  assertEquals("before|error 404|after",run(page,"update_missing()"));
 }

 @Test
 public void scrollAreaAddsBelowOrAboveItsContent() throws Exception {
  HtmlPage page=browser.getPage(BASE+"tags.jsp");
  assertEquals("overflow:auto",page.getElementById("down").getAttribute("style"));
  assertEquals("area",page.getElementById("down").getAttribute("class"));
  assertEquals("color:red",page.getElementById("up").getAttribute("style"));
  run(page,"update_down();update_up()");
  assertTrue(text(page,"down").matches("(?s)top.*ajaxcount=1\n"));
  // down gets new text below "top", up gets it above.
  assertTrue(text(page,"up").matches("(?s).*ajaxcount=1\ntop"));
 }

 @Test
 public void reusedTagWithoutBodyUpdatesOnlyItsOwnEmptyDiv() throws Exception {
  HtmlPage page=browser.getPage(BASE+"tags.jsp");
  assertEquals("",text(page,"first"));
  assertEquals("",text(page,"second"));
  run(page,"update_second()");
  assertEquals("",text(page,"first"));
  assertEquals("body",text(page,"manual"));
  assertTrue(text(page,"second").endsWith("ajaxcount=1\n"));
 }
}
