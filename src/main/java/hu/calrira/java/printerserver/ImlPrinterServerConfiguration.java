/*
 * Holds the server context, port and print job timeout behind getters.
 */
package hu.calrira.java.printerserver;

import java.util.Properties;

/**
 * Stores all configuration data.
 *
 */
class ImlPrinterServerConfiguration {
  
  /**
   * No code shown assigns these fields, so the getters return null, null and 0.
   */
  private String context;
  private String port;
  private long printerJobTimeout;
  
  /**
   * Not implemented yet.
   */
  ImlPrinterServerConfiguration(Properties configuration) {
  }

  
  public String getContext() {
    return context;
  }
  
  
  public String getPort() {
    return port;
  }
  
  
  public long getPrinterJobTimeout() {
    return printerJobTimeout;
  }
  
}
