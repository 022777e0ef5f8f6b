/*
 * Declares an empty public class that has no fields or methods.
 */
package hu.calrira.java.printerserver;

public class ImlPrinterJob {
}
