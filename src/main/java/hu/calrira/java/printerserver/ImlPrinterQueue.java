/*
 * An empty package-private type with no fields or methods.
 */
package hu.calrira.java.printerserver;

class ImlPrinterQueue {
  
}
