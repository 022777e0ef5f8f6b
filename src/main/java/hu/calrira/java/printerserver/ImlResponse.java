/*
 * Builds the response as a tree of Tag objects: a response root with id, state and message
 * attributes, a request child holding the original request text, and a result child. One
 * constructor takes these from a performed command and its result tag; the other builds an ERROR
 * response whose result text is the exception's stack trace. toString renders the tree.
 */
package hu.calrira.java.printerserver;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds the tags of the response.
 * Use toString method get responseText.
 */
class ImlResponse {
  
  private Tag response;

  
  /**
   * Creates response from a performed command.
   * @param command
   */
  ImlResponse(ImlPrinterCommand command) {
  
    response = new Tag("response");
    
    response.attr("id", command.getId());
    response.attr("state", command.getState());
    response.attr("message", command.getMessage());
    
    Tag request = new Tag("request");
    request.text = command.getRequest().getHttpRequest();
    response.children.add(request);
    
    // The command's own result tag is attached as it is, so its content comes from the command.
    response.children.add(command.result);
    
  }
  
  
  /**
   * Creates error response. Adds text from stack trace of the exception as result.
   * @param httpRequest
   * @param e
   */
  ImlResponse(String httpRequest, Exception e ) {
  
    response = new Tag("response");
    
    // The fixed id "#" marks responses that no command produced.
    response.attr("id", "#");
    response.attr("state", "ERROR");
    response.attr("message", "Exception occured.");
    
    Tag request = new Tag("request");
    request.text = httpRequest;
    response.children.add(request);
    
    Tag result = new Tag("result");
    
    StringWriter out = new StringWriter();
    e.printStackTrace(new PrintWriter(out));
    try {
      // If this step throws, the result tag stays without text and the message attribute is
      // replaced to say so.
      out.close();
      result.text = out.toString();
    } catch (IOException e2) {
      ImlPrinterLogger.error("Exception occured, but stacktrace added to result failed!", e);
      response.attr("message", "Exception occured, but stacktrace added to result failed!");
    }
    response.children.add(result);
    
  }
  
  
  @Override
  public String toString() {
    return response.toString();
  }

}
