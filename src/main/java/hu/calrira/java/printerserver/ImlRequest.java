/*
 * Carries one parsed request: the raw request text, the command, path, printer and job names, and
 * the paper size and margins in inches. Each instance takes a sequential identifier from a counter
 * shared by all instances.
 */
package hu.calrira.java.printerserver;

class ImlRequest {
  
  /**
   * Read and incremented under the static lock in the constructor, so concurrent requests get
   * different identifiers; the first request gets 0.
   */
  private static int requestCounter = 0;
  private int requestIdentifier;
  private String command;
  private String path;

  private String printer;
  private String job;

  // Default paper format is A4 in inches, with about 2cm margins.
  double paperWidth = 8.26;
  double paperHeight = 11.69;
  /**
   * 0.78 inch is about 19.8 mm, which matches the 2 cm margins in the comment above.
   */
  double leftMargin = 0.78;
  double rightMargin = 0.78;
  double topMargin = 0.78;
  double bottomMargin = 0.78;
  
  
  private String httpRequest;

  /**
   * Query parameter names that ImlRequestParser reads.
   */
  static final String REQ_PARAM_COMMAND = "command";
  static final String REQ_PARAM_PATH = "path";

  static final String REQ_PARAM_PRINTER = "printer";
  static final String REQ_PARAM_JOB = "job";

  private static Object requestCounterSynchObject = new Object();

  ImlRequest(String httpRequest) {
    synchronized (requestCounterSynchObject) {
      this.requestIdentifier = requestCounter;
      requestCounter++;
    }
    this.httpRequest = httpRequest;
  }

  
  public int getRequestIdentifier() {
    return requestIdentifier;
  }

  
  String getCommand() {
    return command;
  }

  void setCommand(String command) {
    this.command = command;
  }

  
  String getPath() {
    return path;
  }

  void setPath(String path) {
    this.path = path;
  }

  
  String getPrinter() {
    return printer;
  }

  void setPrinter(String printer) {
    this.printer = printer;
  }
  
  
  String getJob() {
    return this.job;
  }
  
  void setJob(String job) {
    this.job = job;
  }

  
  String getHttpRequest() {
    return this.httpRequest;
  }

}
