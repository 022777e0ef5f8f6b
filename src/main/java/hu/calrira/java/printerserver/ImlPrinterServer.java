/*
 * Entry point that builds one ImlPrinterServer, sets up logging, an HTTP service, the printer
 * registry and a command factory, then starts the HTTP service. The service calls back into
 * receive with parsed requests and into error on failures. receive turns each request into a
 * command, performs it and writes the command's response back as an HTTP 200 body. stop tears down
 * the printers, the HTTP service and the logger, in that order.
 */
package hu.calrira.java.printerserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Main method entry point.
 * Initializes and starts HTTP service. 
 * Stops server if "stopServer" command received.
 *
 */
class ImlPrinterServer implements IImlHttpListener {
  
  /**
   * Created on the first serverInstance call; other classes reach the HTTP service and the
   * printers through this instance.
   */
  private static ImlPrinterServer imlPrinterServer;
  private ImlHttpService httpService;
  private ImlPrinters imlPrinters;
  private ImlPrinterCommandFactory commandFactory;
  
  public static void main(String[] args) {

    try {
      // init has to come before start, because start uses the httpService that init creates.
      serverInstance().init();
      serverInstance().start();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  
  
  /**
   * Hold onle one instance of server.
   */
  static ImlPrinterServer serverInstance() {
    if(imlPrinterServer == null) {
      imlPrinterServer = new ImlPrinterServer();
    }
    return imlPrinterServer;
  }
  
  
  /**
   * Initializes needed components.
   */
  private void init() throws ImlPrinterServerException {
    
    // Starts first so that the steps below are logged; its boolean result is ignored, and if it
    // fails, every later log call is dropped.
    ImlPrinterLogger.init();

    ImlPrinterLogger.info("Creates HTTP service.");
    httpService = new ImlHttpService(this);
    
    ImlPrinterLogger.info("Creates IML printers.");
    imlPrinters = new ImlPrinters();

    ImlPrinterLogger.info("Creates command factory.");
    commandFactory = new ImlPrinterCommandFactory();
    
  }

  
  /**
   * Starts needed components.
   */
  private void start() {
    ImlPrinterLogger.info("Starts HTTP service.");
    httpService.start(null, null);
  }

  
  /**
   * Stops HTTP service.
   * Stops IML printers. Cancels printer jobs. 
   */
  void stop() throws ImlPrinterServerException {
    ImlPrinterLogger.info("Stops IML printers.");
    // Jobs are cancelled before the HTTP service stops, and the logger is closed last so these
    // steps are still written.
    imlPrinters.destroy();
    httpService.stop();
    ImlPrinterLogger.destroy();
  }
  
  
  @Override
  public void receive(HttpExchange httpRequest, ImlRequest imlRequest) throws ImlPrinterServerException {
    
    ImlPrinterLogger.debug("Creates command.");
    ImlPrinterCommand command = commandFactory.getCommand(imlRequest);
    
    ImlPrinterLogger.debug("Performs command.");
    command.perform();
    
    // No response is written for the stopServer command; every other command that returns from
    // perform gets one.
    if(!"stopServer".equals(command.getRequest().getCommand())) {
      ImlPrinterLogger.debug("Sends response.");
      send(httpRequest, new ImlResponse(command));
    }  
      
  }

  
  @Override
  public void error(HttpExchange httpRequest, Exception e) throws ImlPrinterServerException {
    ImlPrinterLogger.error(e.getMessage());
    // The response's request tag holds the fixed text "unknown", because the request string is not
    // passed to this method.
    send(httpRequest, new ImlResponse("unknown", e));
  }

  
  /**
   * @param httpRequest exchange the response is written to.
   * @param imlResponse response to send.
   */
  private void send(HttpExchange httpRequest, ImlResponse imlResponse) throws ImlPrinterServerException {
    OutputStream out = null;
    try {
      String response = imlResponse.toString();
      ImlPrinterLogger.info("response: ", response);
      // getBytes uses the platform default charset, and the header gets the byte count rather than
      // the character count, so multi-byte characters are counted correctly.
      byte[] responseBytes = response.getBytes();
      // The status is 200 for error responses as well; the state attribute in the body carries the
      // outcome.
      httpRequest.sendResponseHeaders(200, responseBytes.length);
      out = httpRequest.getResponseBody();
      out.write(responseBytes);
      // Closing the response body ends the exchange for the client.
      out.close();
    } catch (IOException e) {
      throw new ImlPrinterServerException("Send response failed!", e);
    }
  }

    
  ImlHttpService getHttpService(){
    return httpService;
  }
  
  
  ImlPrinters getImlPrinters() {
    return imlPrinters;
  }
  
}
