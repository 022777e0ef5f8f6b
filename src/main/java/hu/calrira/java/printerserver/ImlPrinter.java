/*
 * Pairs one print service with the PrinterJob objects added for it. The constructor rejects a null
 * service and addJobs rejects a null job. getPrinterJobs returns the internal list itself, so
 * caller changes affect this object.
 */
package hu.calrira.java.printerserver;

import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;

class ImlPrinter {

	private PrintService printer;
	private List<PrinterJob> jobs;

	ImlPrinter(PrintService printer) throws ImlPrinterServerException {
		if (printer == null) {
			throw new ImlPrinterServerException("printer is null!");
		}
		this.printer = printer;
		this.jobs = new ArrayList<PrinterJob>();
	}

	void addJobs(PrinterJob printerJob) throws ImlPrinterServerException {
		if (printerJob == null) {
			throw new ImlPrinterServerException("printerJob is null!");
		}
		this.jobs.add(printerJob);
	}

	List<PrinterJob> getPrinterJobs() {
		return jobs;
	}

	PrintService getPrinter() {
		return printer;
	}

}
