/*
 * Keeps one ImlPrinter for each print service, keyed by the service name and created the first
 * time that service is asked for. addPrintJob routes a job to its printer's job list. destroy
 * walks every printer and cancels each of its jobs during server shutdown.
 */
package hu.calrira.java.printerserver;

import java.awt.print.PrinterJob;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.print.PrintService;

class ImlPrinters {
  
  /**
   * Keys come from PrintService.getName(), so two services that report the same name share one
   * ImlPrinter.
   */
  private Map<String, ImlPrinter> printers = new HashMap<String, ImlPrinter>();


  void addPrintJob(PrintService printService, PrinterJob printJob) throws ImlPrinterServerException {
    
    ImlPrinterLogger.debug("Checks if printService is null.");
    if(printService == null) {
      throw new ImlPrinterServerException("printService is null!");
    }
      
    ImlPrinterLogger.debug("Checks if printJob is null.");
    if(printService == null) {
      throw new ImlPrinterServerException("printJob is null!");
    }
    
    ImlPrinter imlPrinter = getPrinter(printService);
    imlPrinter.addJobs(printJob);
    
  }
  
  
  /**
   * Returns the printer of the print service, creates it on first use.
   */
  ImlPrinter getPrinter(PrintService printService) throws ImlPrinterServerException {
    
    if(printService == null) {
      throw new ImlPrinterServerException("printService is null!");
    }
    
    // The ImlPrinter is built from the first service seen under a name; later services with that
    // name get the same object back.
    if(!printers.containsKey(printService.getName())) {
      ImlPrinter imlPrinter = new ImlPrinter(printService);
      printers.put(printService.getName(), imlPrinter);
    }

    return printers.get(printService.getName());
    
  }

  
  /**
   * Iterates all printers and iterates all their job and cancels it.
   */
  void destroy() {
    // Jobs are cancelled, but the printers stay in the map.
    Collection<ImlPrinter> imlPrinters = printers.values();
    for(ImlPrinter imlPrinter : imlPrinters) {
      ImlPrinterLogger.info("Stops printer: ", imlPrinter.getPrinter().getName());
      List<PrinterJob> printJobs = imlPrinter.getPrinterJobs();
      for(PrinterJob printJob : printJobs) {
        ImlPrinterLogger.info("Stops print job: ", printJob.getJobName()); 
        printJob.cancel();
      }
    }
  }
  
}
