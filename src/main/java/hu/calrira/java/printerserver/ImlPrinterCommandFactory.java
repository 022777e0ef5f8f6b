package hu.calrira.java.printerserver;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;

/**
 * Ez az osztály felelõs azért, hogy létrehozza a paraméterben jelzett nevû parancsos objektumot.
 * Figyelem, hogy a parancsokban a perform() metódus a kiírással kezdõdjön (logger).
 */
class ImlPrinterCommandFactory {
	
    /**
     * Visszaad egy konkrét parancs objektumot, melyet a parancs argumentuma jelöl ki.
     * @param req A parancs paramétereit hordozó objektum.
     * @return A konkrét parancs objektuma, vagy null, ha a parancs ismeretlen.
     * @throws ImlPrinterServerException
     */
    ImlPrinterCommand getCommand(ImlRequest req) throws ImlPrinterServerException {
    	
        ImlPrinterCommand result = null;
        String cmd = req.getCommand();

		if ("stopServer".equals(cmd)) {
	        // Leállítja a szervert.
			result = new StopServer(req);
	    } else if ("killServer".equals(cmd)) {
        	// Brutális gyorsasággal beendezi a szervert. 
			result = new KillServer(req);
		} else if ("pingServer".equals(cmd)) {
        	// Visszaadja az aktuális dátumot és idõt.
			result = new PingServer(req);
		} else if ("listPrinters".equals(cmd)) {
			// Visszaadja az elérhetõ nyomtatók neveit.
			result = new ListPrinters(req);
		} else if ("getDefaultPrinter".equals(cmd)) {
			// Visszaad az alapértelmezett nyomtató nevét.
			result = new GetDefaultPrinter(req);
		} else if ("printPdf".equals(cmd)) {
			// nyomtat egy pdf file.
			result = new PrintPdf(req);
		} else if ("printPrn".equals(cmd)) {
			// Nyomtat egy prn file.
			result = new PrintPrn(req);
		} else if ("listAllJobs".equals(cmd)) {
			// Visszaadja a beállt nyomtatási feladatokat.
			result = new ListAllJobs(req);
		} else if ("listJobs".equals(cmd)) {
			// Visszaadja az adott nyomtatón beállt nyomtatási feladatokat.
			result = new ListJobs(req);
		} else if ("deleteJob".equals(cmd)) {
			// Az adott nyomtatón adott nevû feladatot törli. 
			result = new DeleteJob(req);
		} else if ("deleteAllJobs".equals(cmd)) {
			// Az összes nyomtatón az összes munkát törli.
			result = new DeleteAllJobs(req);
		}
        
        return result;
    }
    
    /** 
     * Szerver megállítása.
     */
    private class StopServer extends ImlPrinterCommand {

		/**
		 * Alap konstruktor.
		 * @param req
		 * @throws ImlPrinterServerException
		 */
		StopServer(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		/**
		 * Leállítjuk a szervert.
		 */
		@Override
		public void perform() {
            ImlPrinterLogger.info("stopServer");
	        try { ImlPrinterServer.serverInstance().stop(); } 
	        catch(Exception e) { e.printStackTrace(); }
		}
    }

    /**
     * Nem szépen leállít mindent.
     */
    private class KillServer extends ImlPrinterCommand {

		/**
		 * Alap konstruktora.
		 * @param req
		 * @throws ImlPrinterServerException
		 */
		KillServer(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		/**
		 * Kiírja a parancs nevét, majd azonnal kilép a programból.
		 */
		@Override
		public void perform() {
            ImlPrinterLogger.info("killServer");
            System.exit(-1);
		}
    }
    
    /**
     * Visszaadja az aktuális dátumot és idõt, így megtudjuk hogy él e a daemon.
     */
    private class PingServer extends ImlPrinterCommand {

		PingServer(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
			ImlPrinterLogger.info("pingServer");
			Tag currentTag = new Tag("ping");
			Date currentDateAndTime = new Date();
			currentTag.attr("date", (new SimpleDateFormat("yyyy.MM.dd")).format(currentDateAndTime));
			currentTag.attr("time", (new SimpleDateFormat("HH:mm:ss")).format(currentDateAndTime));
			this.result.children.add(currentTag);
			this.state = "OK"; this.message = "";
		}
    }

    /**
     * Visszaadja az elérhetõ nyomtatók neveit.
     */
    private class ListPrinters extends ImlPrinterCommand {

		ListPrinters(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
			PrintService[] foundPrintServices = null;            	
            String foundPrintService = null;
            
            ImlPrinterLogger.info("listPrinters");
            ImlPrinterLogger.debug("Queries printers.");
            
	        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
            foundPrintServices = PrintServiceLookup.lookupPrintServices(null, null);
            
            if(foundPrintServices != null) {            
				ImlPrinterLogger.debug("Steps through printers.");
				ImlPrinterLogger.info("number of printers: ", foundPrintServices.length);
	            for (PrintService printService : foundPrintServices) {
	            	ImlPrinterLogger.debug("Get name of next printer.");
	            	foundPrintService = printService.getName();
	            	ImlPrinterLogger.info("name of printer: ", foundPrintService);
	            	ImlPrinterLogger.debug("Adds name of print service to result.");
					Tag currentTag = new Tag("printer");
					currentTag.attr("name", foundPrintService);
					this.result.children.add(currentTag);
	            }
            }
            
            ImlPrinterLogger.debug("Set state of the command to OK.");
            this.state = "OK"; this.message = "";
		}
    }
    
    /** 
     * Visszaadja az alapértelmezett nyomtató nevét.
     */
    private class GetDefaultPrinter extends ImlPrinterCommand {

		GetDefaultPrinter(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
			PrintService foundPrintService = null;            	
            String foundPrintServiceName = null;

            ImlPrinterLogger.info("getDefaultPrinter");
            
            // Az alapértelmezett nyomtató szerviz.
            ImlPrinterLogger.debug("Gets default printer.");
            foundPrintService = PrintServiceLookup.lookupDefaultPrintService();
            
            if (foundPrintService != null) {
            	// Van default printer
	            ImlPrinterLogger.debug("Get name of default printer.");
	            foundPrintServiceName = foundPrintService.getName();
	            ImlPrinterLogger.info("name of default printer: ", foundPrintServiceName);
				ImlPrinterLogger.debug("Adds name of default print service to result.");
				Tag currentTag = new Tag("printer");
				currentTag.attr("name", foundPrintServiceName);
				this.result.children.add(currentTag);
				this.state = "OK"; this.message = "";
            }
            else {
            	// Nincs default printer, de ezért nem lesz olyan, hogy nem teljesült a feladat!
            	this.state = "OK"; this.message = "there isn't default printer";
            }
            
		}
    }
    
    private class ListAllJobs extends ImlPrinterCommand {

		ListAllJobs(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
			PrintService[] foundPrintServices = null; 
            ImlPrinterLogger.info("listAllJobs");
            
            this.state = "OK"; this.message = "";
            
	        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
            foundPrintServices = PrintServiceLookup.lookupPrintServices(null, null);
            
            if(foundPrintServices != null) {            
	            for (PrintService printservice : foundPrintServices) {
            					                                 					          					                       			
	            	ImlPrinter imlprinter = null;
	            	try {
	            		imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printservice);
	            	}
	            	catch(ImlPrinterServerException isse) {
	            		ImlPrinterLogger.error("Gets IML printer failed! printService: "+printservice.getName(), isse);
	            	}
										
	            	if(imlprinter != null) {
						Tag currentTag = new Tag("printer");
						currentTag.attr("name", imlprinter.getPrinter().getName());
						this.result.children.add(currentTag);
						
						List<PrinterJob> printerJobs = imlprinter.getPrinterJobs();
						if(printerJobs != null) {
    						for (PrinterJob currPrinterJob : printerJobs) {
    							Tag jobTag = new Tag("job");
    							jobTag.attr("name", currPrinterJob.getJobName());
    							currentTag.children.add(jobTag);
    						}
						}
	            	}
	            }
            }
		}
    }
       
    /**
     * Visszaadja az adott nyomtatón beállt nyomtatási feladatokat.
     */
    private class ListJobs extends ImlPrinterCommand {

		ListJobs(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
			PrintService[] foundPrintServices = null; 
            ImlPrinterLogger.info("listJobs");
            
            this.state = "OK"; this.message = "";
            
	        String printerAttr = this.getRequest().getPrinter();
            if(printerAttr == null) { this.state = "ERROR"; this.message = "printer parameter is missing!"; return; }

            boolean isPrinterFound = false;
	        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
            foundPrintServices = PrintServiceLookup.lookupPrintServices(null, null);
                        
            if(foundPrintServices != null) {            
	            for (PrintService printservice : foundPrintServices) {
	            	if(printerAttr.equals(printservice.getName())) {
	            		isPrinterFound = true;
	            				        					                                 					          					                       			
		            	ImlPrinter imlprinter = null;
		            	try {
		            		imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printservice);
		            	}
		            	catch(ImlPrinterServerException isse) {
		            		ImlPrinterLogger.error("Gets IML printer failed! printService: "+printservice.getName(), isse);
		            	}
											
		            	if(imlprinter != null) {
							Tag currentTag = new Tag("printer");
							currentTag.attr("name", imlprinter.getPrinter().getName());
							this.result.children.add(currentTag);
							
							List<PrinterJob> printerJobs = imlprinter.getPrinterJobs();
							if(printerJobs != null) {
	    						for (PrinterJob currPrinterJob : printerJobs) {
	    							Tag jobTag = new Tag("job");
	    							jobTag.attr("name", currPrinterJob.getJobName());
	    							currentTag.children.add(jobTag);
	    						}
							}
		            	}
	            	}
	            }
            }
            
            if(!isPrinterFound) { this.state = "ERROR"; this.message = "printer not found!"; }
            
            ImlPrinterLogger.info("End listJobs.");
		}
    }
       
    /**
     * Nyomtat egy pdf file.
     */
    private class PrintPdf extends ImlPrinterCommand {

		PrintPdf(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

        @Override
        public void perform() {
            
            try {
	        	ImlPrinterLogger.info("printPdf");
		        	      
	            PrintService printService = null;
	            PrintService[] printServices = null;
	            
		        // printer parameter
		        String printerAttr = this.getRequest().getPrinter();

		        // if don't exist printer parameter
		        if(printerAttr == null) { 
		        	// lookup default print service
		            printService = PrintServiceLookup.lookupDefaultPrintService();
		            // if there is no default printer
		            if(printService == null) {
		                this.state = "ERROR"; this.message = "print failed, because there isn't default printer";
		                ImlPrinterLogger.warn(this.message); return;
		            }
		            printerAttr = printService.getName();
		        }
	
		        printService = null;
		        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
		        printServices = PrintServiceLookup.lookupPrintServices(null, null);
		        if(printServices != null) {
				    for (PrintService print : printServices)                    
				    	// » Ha a nyomtató megegyezik a paraméter szerint adottal,
					    if(printerAttr.equals(print.getName())) {
					    	printService = print; // akkor kiválasztom
					    }
	            }
		        
		        // ha nem találta a megadott nyomtatót
		        if(printService == null) { 
		        	this.state = "ERROR"; this.message = "printer not found";
			        ImlPrinterLogger.warn(this.message); return;
		        }
	
			    String pathAttr = this.getRequest().getPath();
			    if(pathAttr != null){
			    	if(!(new File(pathAttr)).exists()) {
			    		this.state = "ERROR"; this.message = "print failed, because file doesn't exist! path: "+(new File(pathAttr)).getAbsolutePath();
				        ImlPrinterLogger.warn(this.message); return;
			    	}
			    	
			    	if(!(new File(pathAttr)).canRead()) {
			    		this.state = "ERROR"; this.message = "print failed, because file isn't readable! path: "+(new File(pathAttr)).getAbsolutePath();
				        ImlPrinterLogger.warn(this.message); return;
			    	}
			    }
			    else{
			    	this.state = "ERROR"; this.message = "path parameter is missing!";
				    ImlPrinterLogger.warn(this.message); return;
			    }
	
			    File f = new File(pathAttr);
			    ImlPrinterLogger.info("pdf filepath: "+f.getAbsolutePath());

		        ByteBuffer bb = null;	       
		        try {
		            byte[] pdfContent = getBytesFromFile(f);
	
					//Bytebuffer objektum létrejötte
	                bb = ByteBuffer.wrap(pdfContent);
	
	                /** PDF fájl a pufferbõl. */
	               	PDFFile pdffile  = new PDFFile(bb);
	
	                /** Pdf oldal megjelenítésére. */
	                PDFPrintPage pages = new PDFPrintPage(pdffile);
		
		            PrinterJob pjob = PrinterJob.getPrinterJob();
		            Paper paper = new Paper();
		            
        			// méretek hüvelykben, 72 pont/hüvelyk
        			double w = this.getRequest().paperWidth;
        			double h = this.getRequest().paperHeight;
        			paper.setSize(w*72., h*72.);
        			
        			double l = this.getRequest().leftMargin;
        			double r = this.getRequest().rightMargin;
        			double t = this.getRequest().topMargin;
        			double b = this.getRequest().bottomMargin;
        			
        			ImlPrinterLogger.info("width: "+w+" height: "+h+" left: "+l+" right: "+r+" top: "+t+" bottom: "+b);
        			paper.setImageableArea(l*72., t*72., (w-l-r)*72. , (h-t-b)*72. );
        			                			
		            PageFormat pf = new PageFormat(); // oldalformátum. - hosszúság, szélesség
		            pf.setPaper(paper);
		
		            pjob.setJobName(f.getName());
		
		            Book b1 = new Book();
		            b1.append(pages, pf, pdffile.getNumPages());
		
		            // set document
		            pjob.setPageable(b1);
		            
		            //Adds Job to the printType
		            ImlPrinter imlprinter = null;
	            	try {
	            		imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printService);
	            	}
	            	catch(ImlPrinterServerException isse) {
	            		this.state = "ERROR"; this.message = "Gets IML printer failed! printService: "+printService.getName();
	            		ImlPrinterLogger.error(this.message, isse); return;
	            	}
						
	            	// if IML printer not exist then do nothing
	            	if(imlprinter != null) {
						
	            		imlprinter.addJobs(pjob);
						        				        			
			        	try {
							Tag currentTag = new Tag("printer");
							currentTag.attr("name", imlprinter.getPrinter().getName());
							this.result.children.add(currentTag);
							
				            // exceptionok dobhatnak
				            pjob.setPrintService(printService);
				        	pjob.print();
				        	this.state = "OK"; this.message = "";
			        	}
			        	catch(PrinterException pe) {
			        		this.state = "ERROR"; this.message = "print file failed"; ImlPrinterLogger.error(this.message, pe);
			        	}
			        	finally {
			        		// Job torlese
				        	imlprinter.getPrinterJobs().remove(pjob);
			        	}
	            	}
		        }
		        catch (IOException ex) { this.state = "ERROR"; this.message = "print failed"; ImlPrinterLogger.error(this.message, ex); }
		        finally {
		        	try{ 
		        		// ha már nem kell a file akkor felszabadjuk
		        		if(bb != null) bb.clear();
		        		ImlPrinterLogger.info("pdf file released");
		        	}
		        	catch(Exception e) {
		        		// File nem lett felszabaditva
		        		this.message = "release file failed";
		        	}
		        }
            }
            catch(Exception e) {
            	// nyomtatás sikertelen
            	ImlPrinterLogger.error("print file failed", e); this.state = "ERROR"; this.message = "print file failed"; 
            }
        }
    }

    /**
     * Nyomtat egy prn file.
     */
    private class PrintPrn extends ImlPrinterCommand {

		PrintPrn(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

        @Override
        public void perform() {
        	
        	try {
    			ImlPrinterLogger.info("printPrn");
    			        	      
	            PrintService printService = null;
	            PrintService[] printServices = null;

		        // printer parameter
		        String printerAttr = this.getRequest().getPrinter();

		        // if don't exist printer parameter
		        if(printerAttr == null) { 
		        	// lookup default print service
		            printService = PrintServiceLookup.lookupDefaultPrintService();
		            // if there is no default printer
		            if(printService == null) {
		                this.state = "ERROR"; this.message = "print failed, because there isn't default printer";
		                ImlPrinterLogger.warn(this.message); return;
		            }
		            printerAttr = printService.getName();
		        }
	
		        printService = null;
		        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
		        printServices = PrintServiceLookup.lookupPrintServices(null, null);
		        if(printServices != null) {
				    for (PrintService print : printServices)                    
				    	// » Ha a nyomtató megegyezik a paraméter szerint adottal,
					    if(printerAttr.equals(print.getName())) {
					    	printService = print; // akkor kiválasztom
					    }
	            }
		        
		        // ha nem találta a megadott nyomtatót
		        if(printService == null) { 
		        	this.state = "ERROR"; this.message = "printer not found";
			        ImlPrinterLogger.warn(this.message); return;
		        }
	
			    String pathAttr = this.getRequest().getPath();
			    if(pathAttr != null){
			    	if(!(new File(pathAttr)).exists()) {
			    		this.state = "ERROR"; this.message = "print failed, because file doesn't exist! path: "+(new File(pathAttr)).getAbsolutePath();
				        ImlPrinterLogger.warn(this.message); return;
			    	}
			    	
			    	if(!(new File(pathAttr)).canRead()) {
			    		this.state = "ERROR"; this.message = "print failed, because file isn't readable! path: "+(new File(pathAttr)).getAbsolutePath();
				        ImlPrinterLogger.warn(this.message); return;
			    	}
			    }
			    else{
			    	this.state = "ERROR"; this.message = "path parameter is missing!";
				    ImlPrinterLogger.warn(this.message); return;
			    }
	
			    File f = new File(pathAttr);
			    ImlPrinterLogger.info("prn filepath: "+f.getAbsolutePath());
			    
			    DocPrintJob pjob = printService.createPrintJob(); 
		        
		        ImlPrinter imlprinter = null;
            	try {
            		imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printService);
            	}
            	catch(ImlPrinterServerException isse) {
            		this.state = "ERROR"; this.message = "Gets IML printer failed! printService: "+printService.getName();
            		ImlPrinterLogger.error(this.message, isse); return;
            	}
					
            	// if IML printer not exist then do nothing
            	if(imlprinter == null){ return; }
			    
        		Tag currentTag = new Tag("printer");
				currentTag.attr("name", imlprinter.getPrinter().getName());
				this.result.children.add(currentTag);
					        
  		        // set the flavor
		        DocFlavor myFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
		        
		        // create a SimpleDoc
		        if(printService.isDocFlavorSupported(myFlavor)) {
				    SimpleDoc myDoc = new SimpleDoc(getBytesFromFile(f), myFlavor, null);
			        pjob.print(myDoc, null);
		        	this.state = "OK"; this.message = "";
		        }
		        else {
	            	this.state = "ERROR"; this.message = "print file failed, plain text not supported";
		        }
        	}
        	catch(Exception e) { 
        		// Ha ide bejutunk akkor nem sikerült a nyomtatás
        		this.state = "ERROR"; this.message = "print file failed"; e.printStackTrace(); }
        }       
    }
    
    /*
     * Returns the contents of the file in a byte array.
     * @param file this input File instance
     * @return the contents of the file in a byte array
     * @throws IOException
     */
    public byte[] getBytesFromFile(File file) throws IOException { 
        InputStream is = new FileInputStream(file); 
        // The finally closes the stream also when reading fails.
        try {
    
        // Get the size of the file
        long length = file.length();
    
        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];
    
        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
               && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
    
        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }
    
        return bytes;
        } finally {
            // Close the input stream
            is.close();
        }
    }
  
    /**
     * Az adott nyomtatón egy munkát szûr ki, s azt megpróbálja leállitani.  
     */
    private class DeleteJob extends ImlPrinterCommand {

		DeleteJob(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}

		@Override
		public void perform() {
	        PrintService printService = null;
	        PrintService[] printServices = null; 
            
	        String printerAttr = this.getRequest().getPrinter();
            if(printerAttr == null) { this.state = "ERROR"; this.message = "printer parameter missing"; ImlPrinterLogger.warn(this.message); return; }
            String jobAttr = this.getRequest().getJob();
            if(jobAttr == null) { this.state = "ERROR"; this.message = "job parameter missing"; ImlPrinterLogger.warn(this.message); return; }
            
	        printService = null;
	        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
	        printServices = PrintServiceLookup.lookupPrintServices(null, null);
	        if(printServices != null) {
			    for (PrintService print : printServices) 
			    	if(printerAttr.equals(print.getName())) printService = print;
            }
	        
	        if(printService == null) { this.state = "ERROR"; this.message = "printer not found"; ImlPrinterLogger.warn(this.message); return; }
	        
	        ImlPrinter imlprinter = null;
        	try {
            	imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printService);
        	}
        	catch(ImlPrinterServerException isse) {
        		this.state = "ERROR"; this.message = "Gets IML printer failed! printService: "+printService.getName();
        		ImlPrinterLogger.error(this.message, isse); return;
        	}
				
        	if(imlprinter != null) {
                // Get the list of jobs from the IML printer
                List<PrinterJob> printerJobs = imlprinter.getPrinterJobs();
                
                if(printerJobs == null) {
                	this.state = "ERROR"; this.message = "there aren't jobs at this printer"; ImlPrinterLogger.error(this.message);
                	return;
                }

                // flag for ready
                boolean f = false;
                
            	for (int i = 0; i < printerJobs.size() && !f; i++) {
                	PrinterJob job = printerJobs.get(i);
                    if (jobAttr.equals(job.getJobName())) {
                    	f = true;
                    	if(!job.isCancelled()) job.cancel();
	                    // job remove from printType
	                    imlprinter.getPrinterJobs().remove(job); 
                    	this.state = "OK"; this.message = "";
	                }
                }

	            // if job not found
	            if(!f) { this.state = "ERROR"; this.message = "job not found"; ImlPrinterLogger.warn(this.message); return; }
        	}
        }
    }
    
    /**
     * Az összes nyomtatón az összes munkát törli.
     */
    private class DeleteAllJobs extends ImlPrinterCommand {

		DeleteAllJobs(ImlRequest req) throws ImlPrinterServerException {
			super(req);
		}
			
		@Override
		public void perform() {
            ImlPrinterLogger.info("deleteAllJobs");
	        PrintService[] foundPrintServices = null;
	        
	        this.state = "OK"; this.message = "";

	        // ismerteti a rendszerben elérhetõ összes nyomtató szervizt
            foundPrintServices = PrintServiceLookup.lookupPrintServices(null, null);
            if(foundPrintServices != null) {            
	            for (PrintService printservice : foundPrintServices) {
            					                                 					          					                       			
	            	ImlPrinter imlprinter = null;
	            	try {
	            		imlprinter = ImlPrinterServer.serverInstance().getImlPrinters().getPrinter(printservice);
	            	}
	            	catch(ImlPrinterServerException isse) {
	            		ImlPrinterLogger.error("Gets IML printer failed! printService: "+printservice.getName(), isse);
	            	}
										
	            	if(imlprinter != null) {
						Tag currentTag = new Tag("printer");
						currentTag.attr("name", imlprinter.getPrinter().getName());
						this.result.children.add(currentTag);
						
						List<PrinterJob> printerJobs = imlprinter.getPrinterJobs();
						if(printerJobs != null) {
    						for (int i = 0 ; i < printerJobs.size() ; i++) {
    							PrinterJob printerJob = printerJobs.get(i);
                            	if(!printerJob.isCancelled()) printerJob.cancel();
               	                // job remove from printType
               	                imlprinter.getPrinterJobs().remove(printerJob); 
                               	// stay on the same index, since the element has been removed from the list
    							i--;
    						}
						}
	            	}
	            }
            }
        }
    }    
}
