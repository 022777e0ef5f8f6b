/*
 * Checked exception thrown throughout the server code.
 */
package hu.calrira.java.printerserver;

class ImlPrinterServerException extends Exception {
  
  private static final long serialVersionUID = 2894019194044890740L;

  ImlPrinterServerException(String message) {
    super(message);
  }
 
  ImlPrinterServerException(String message, Exception e) {
    // Folds the cause's message into the text, so "Send response failed!" with a cause whose
    // message is "Broken pipe" becomes "Send response failed! exception: Broken pipe".
    super(message + " exception: " + e.getMessage(), e);
  }

}
