/*
 * Starts the server the way main does and sends each command over HTTP, against the CUPS test
 * queue "imltest" (the default printer), which the README and .ci/run set up.
 */
package hu.calrira.java.printerserver;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PrinterJob;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts one server inside the test JVM, then drives each command through HTTP GET requests and
 * checks the XML text that comes back. Jobs are put on the imltest printer directly through the
 * server instance, so the job commands have something to list and delete. Every test shares that
 * server and its job lists. The static get method is also used by the integration test against the
 * separate jar process.
 */
class ImlPrinterServerTest {

	/**
	 * Must equal the CUPS queue name exactly, because addJob and the expected responses compare
	 * against it.
	 */
	static final String PRINTER = "imltest";

	@TempDir
	static Path dir;

	@BeforeAll
	static void startServer() {
		// Called once for the whole class; the tests assume main returns while the server keeps
		// listening.
		ImlPrinterServer.main(new String[0]);
	}

	/**
	 * Builds the URL from the server's default port and context and reads the whole body. A
	 * refused connection or an empty reply raises IOException, which the integration test relies
	 * on.
	 */
	static String get(String query) throws IOException {
		return new String(new URL("http://localhost:" + ImlHttpService.DEFAULT_PORT + "/" + ImlHttpService.DEFAULT_CONTEXT + "?" + query).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
	}

	/**
	 * Adds a job to the test queue's IML printer, as printPdf does while it prints.
	 */
	static List<PrinterJob> addJob(String name) throws Exception {
		// A fresh print job, only named; it is never printed here.
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(name);
		// Finds the queue by name among all print services, then asks the server for the IML
		// printer it keeps for that service.
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
			if (PRINTER.equals(service.getName())) {
				ImlPrinter printer = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(service);
				printer.addJobs(job);
				// The delete tests inspect this returned list after their command, so they rely on
				// it showing the server's later removals.
				return printer.getPrinterJobs();
			}
		}
		throw new IllegalStateException("no CUPS queue " + PRINTER);
	}

	/**
	 * Writes a one-page PDF with one line on it, its cross-reference offsets counted.
	 */
	static Path makePdf() throws IOException {
		// The stream's /Length 17 is the character count of "0 0 m 100 100 l S".
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] /Contents 4 0 R >>",
				"<< /Length 17 >>\nstream\n0 0 m 100 100 l S\nendstream" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.length; i++) {
			// The offset is taken before each object is written, and with ASCII text a character
			// count equals a byte count. The first object therefore sits at offset 9, the length
			// of "%PDF-1.4\n".
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		// "0 5" and /Size 5 count the free entry 0 plus the four objects.
		pdf.append("xref\n0 5\n0000000000 65535 f \n");
		for (int offset : offsets) {
			// Each entry is exactly 20 bytes: ten digits, a space, five digits, " n " and a
			// newline.
			pdf.append(String.format("%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size 5 /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		return Files.writeString(dir.resolve("small.pdf"), pdf, StandardCharsets.US_ASCII);
	}

	@Test
	void pingServerAnswersWithDateAndTime() throws Exception {
		String response = get("command=pingServer");
		// A full-match regular expression, so the literal ? and . in the request path are escaped,
		// and the id, date and time are checked only by digit shape.
		assertTrue(response.matches("<response id=\"\\d+\" state=\"OK\" message=\"\"><request>/imlprinter\\?command=pingServer</request>"
				+ "<result><ping date=\"\\d{4}\\.\\d\\d\\.\\d\\d\" time=\"\\d\\d:\\d\\d:\\d\\d\"></ping></result></response>"), response);
	}

	@Test
	void listPrintersNamesTheTestQueue() throws Exception {
		String response = get("command=listPrinters");
		assertTrue(response.contains("state=\"OK\"") && response.contains("<printer name=\"imltest\"></printer>"), response);
	}

	@Test
	void getDefaultPrinterNamesTheTestQueue() throws Exception {
		// Passes only while imltest is the system's default printer.
		assertTrue(get("command=getDefaultPrinter").contains("state=\"OK\" message=\"\"><request>/imlprinter?command=getDefaultPrinter</request>"
				+ "<result><printer name=\"imltest\"></printer></result>"));
	}

	@Test
	void printPdfPrintsOnThePrinter() throws Exception {
		String response = get("command=printPdf&printer=imltest&path=" + makePdf() + "&paperWidth=4&paperHeight=6&leftMargin=0.2");
		assertTrue(response.contains("state=\"OK\"") && response.contains("<result><printer name=\"imltest\"></printer></result>"), response);
	}

	@Test
	void printPrnSendsTheBytes() throws Exception {
		Path prn = Files.write(dir.resolve("small.prn"), "IML test\n".getBytes(StandardCharsets.US_ASCII));
		String response = get("command=printPrn&printer=imltest&path=" + prn);
		assertTrue(response.contains("state=\"OK\"") && response.contains("<result><printer name=\"imltest\"></printer></result>"), response);
	}

	@Test
	void listAllJobsShowsEachPrinterWithItsJobs() throws Exception {
		// Added straight to the printer, so the command has to report jobs it did not create
		// itself.
		addJob("all-jobs-job");
		String response = get("command=listAllJobs");
		assertTrue(response.contains("state=\"OK\"") && response.contains("<job name=\"all-jobs-job\"></job>"), response);
	}

	@Test
	void listJobsShowsTheJobsOfThePrinter() throws Exception {
		addJob("list-jobs-job");
		String response = get("command=listJobs&printer=imltest");
		assertTrue(response.contains("state=\"OK\"") && response.contains("<job name=\"list-jobs-job\"></job>"), response);
	}

	@Test
	void deleteJobCancelsAndRemovesTheJob() throws Exception {
		List<PrinterJob> jobs = addJob("delete-job");
		// The job is captured before the command, because afterwards the list no longer holds it.
		PrinterJob job = jobs.get(jobs.size() - 1);
		assertTrue(get("command=deleteJob&printer=imltest&job=delete-job").contains("state=\"OK\""));
		assertFalse(jobs.contains(job));
	}

	@Test
	void deleteAllJobsEmptiesEveryPrinter() throws Exception {
		List<PrinterJob> jobs = addJob("first-job");
		addJob("second-job");
		assertTrue(get("command=deleteAllJobs").contains("state=\"OK\""));
		// Every job on the queue is gone, not just the two added here.
		assertTrue(jobs.isEmpty());
	}

	@Test
	void unknownCommandGivesTheErrorResponse() throws Exception {
		String response = get("command=noSuchCommand");
		// An unknown command gets "#" as its id and "unknown" as its request, unlike the responses
		// of known commands.
		assertTrue(response.startsWith("<response id=\"#\" state=\"ERROR\" message=\"Exception occured.\"><request>unknown</request><result>"), response);
	}

	@Test
	void printPdfRefusesMissingPathFileAndPrinter() throws Exception {
		assertTrue(get("command=printPdf&printer=imltest").contains("state=\"ERROR\" message=\"path parameter is missing!\""));
		assertTrue(get("command=printPdf&printer=imltest&path=" + dir.resolve("none.pdf"))
				.contains("state=\"ERROR\" message=\"print failed, because file doesn't exist! path: "));
		// Error messages are matched exactly. This one has no trailing "!", while listJobs's
		// "printer not found!" has one.
		assertTrue(get("command=printPdf&printer=noSuchPrinter&path=" + makePdf()).contains("state=\"ERROR\" message=\"printer not found\""));
	}

	@Test
	void listJobsRefusesMissingAndUnknownPrinter() throws Exception {
		assertTrue(get("command=listJobs").contains("state=\"ERROR\" message=\"printer parameter is missing!\""));
		assertTrue(get("command=listJobs&printer=noSuchPrinter").contains("state=\"ERROR\" message=\"printer not found!\""));
	}

	@Test
	void deleteJobRefusesAJobThatIsNotThere() throws Exception {
		// The printer exists here, so only the job name makes the command fail.
		assertTrue(get("command=deleteJob&printer=imltest&job=noSuchJob").contains("state=\"ERROR\" message=\"job not found\""));
	}
}
