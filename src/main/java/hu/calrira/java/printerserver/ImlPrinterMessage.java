/*
 * Pairs a numeric code with a java.text.MessageFormat pattern, checks both when an instance is
 * built, and renders message text by filling the pattern with arguments; the static codes list is
 * shared by all instances and consulted in the constructor.
 */
package hu.calrira.java.printerserver;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class ImlPrinterMessage {

  private static List<Integer> codes = new ArrayList<Integer>();

  private int code;
  private MessageFormat format;
  
  
  ImlPrinterMessage(int code, String pattern) throws ImlPrinterServerException {

    if(code < -1) {
      throw new ImlPrinterServerException("code parameter is less than zero! code: " + code);
    } else if(codes.contains(code)) {
      throw new ImlPrinterServerException("code already exists! code: " + code);
    }

    try {
      // Parsing once here turns a malformed pattern into an ImlPrinterServerException that carries
      // the pattern, where it would otherwise be an IllegalArgumentException.
      new MessageFormat(pattern);
    } catch(IllegalArgumentException e) {
      throw new ImlPrinterServerException("pattern is invalid! pattern: " + pattern + " exception: " + e.getMessage(), e);
    }

    this.code = code;
    this.format = new MessageFormat(pattern);
    
  }

  
  public int getCode() {
    return this.code;
  }
  
  
  public String getPattern() {
    return this.format.toPattern();
  }
  
  
  /**
   * For the pattern "Printer {0} has {1} jobs" and arguments {"P1", 3} the result is "Printer P1
   * has 3 jobs"; an argument whose type does not fit its format element is reported as
   * ImlPrinterServerException.
   */
  public String getMessage(Object [] arguments) throws ImlPrinterServerException {
    String result = null;
    
    try {
      result = format.format(arguments);
    } catch(IllegalArgumentException e) {
      throw new ImlPrinterServerException("invalid arguments for creating message. exception: " + e.getMessage(), e);
    }
    
    return result;
    
  }

}
