/*
 * Writes timestamped log lines of the form "timestamp [LEVEL] text" to standard output and, after
 * a successful init, to a log file. Every logging call takes the shared logSynchObject lock before
 * it reaches log, so the static writer, flags and formatters are used by one thread at a time.
 * init must run first: until it sets isInitialized, log drops every message. File logging turns
 * itself off when the file or writer cannot be prepared or a write fails, while console output
 * goes on. destroy flushes and closes the writer.
 */
package hu.calrira.java.printerserver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *  Enables logging to console and/or file. If no log file specified a temp file automatically created. 
 *  Default log file encoding is UTF-8.
 *  Console log and file log can be enable and disabled separately.<br>   
 *  <br>
 *  
 *  Call <b>init</b> method before use <b>info</b>, <b>debug</b>, <b>warn</b>, <b>error</b> methods.<br>   
 *  If init method does not have "file path" parameter then a temp file automatically created.<br>
 *  If init method does not have "encoding for file" parameter then default encoding is used.
 *  <br>
 *  
 *  Console log and file log can be enable and disabled by changing variable values in the code:
 *  isConsoleLogEnabled = true;
 *  isFileLogEnabled = true;
 *  
 *  
 *  Static class.
 *  If any exception occures is logged based on isConsoleLogEnabled value. 
 *  Exceptions don't pass thru.
 */
class ImlPrinterLogger {
  
  /**
   * Used by the no-argument and one-argument init overloads; it must be a charset name that
   * OutputStreamWriter accepts, or createsLogFileWriter throws and file logging is turned off.
   */
  static String DEFAULT_LOG_ENCODING_FOR_LOGFILE = "UTF-8";
  static String DEFAULT_LOG_ENCODING_FOR_CONSOLE = "UTF-8";
  
  /**
   * Both flags are read on every log call; once isFileLogEnabled becomes false, nothing in this
   * class sets it back to true.
   */
  private static boolean isConsoleLogEnabled = true;
  private static boolean isFileLogEnabled = true;
  
  private static File logFile;
  private static BufferedWriter logFileWriter;
  private static boolean isInitialized;
  
  /**
   * SimpleDateFormat keeps mutable state, so sharing this one instance relies on every caller of
   * log holding logSynchObject.
   */
  private static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
  /**
   * Argument 0 is the timestamp, 1 the five-character level and 2 the text, so a warning prints as
   * "<timestamp> [WARN ] disk low".
   */
  private static MessageFormat logFormat = new MessageFormat("{0} [{1}] {2}");

  /**
   * The one lock around init, destroy and every logging method, so writes from several request
   * threads do not interleave.
   */
  private static Object logSynchObject = new Object();


  /**
   * @return true if init successfully executed otherwise false.
   */
  static boolean init() {
    return init(null);
  }

  /**
   * @param logFilePath if null then temp file created with default encoding.
   * @return true if init successfully executed otherwise false.
   */
  static boolean init(String logFilePath) {
    return init(logFilePath, DEFAULT_LOG_ENCODING_FOR_LOGFILE);
  }
 
  
  /**
   * @param logFilePath if null then temp file created with logFileEncoding.
   * @param logFileEncoding used for write logfile. Not necessary for console log.
   * @return true if init successfully executed otherwise false.
   */
  static boolean init(String logFilePath, String logFileEncoding) {
    
    synchronized (logSynchObject) {
      try {
        
        // Cleared first, so an init that fails leaves the logger reporting uninitialized and does
        // not keep an earlier true.
        isInitialized = false;
        
        if(logFilePath == null) {
          // createTempFile puts the file in the default temp directory and adds a unique part
          // between prefix and suffix, so each run gets a new file; this local shadows the logFile
          // field, which is not set here.
          File logFile = File.createTempFile("ImlPrinterServer" + new SimpleDateFormat("yyyy_MM_dd").format(new Date()) + "_", ".log");
          logFilePath = logFile.getAbsolutePath();
          System.out.println("Log file created: " + logFilePath);
        }
        
        // logFilePath is non-null on every path by now; the flag check skips opening a file once
        // file logging has been disabled.
        if(isFileLogEnabled && logFilePath != null) {
          initFileLogging(logFilePath, logFileEncoding);
        }
        
        // Reached only when nothing above threw; a failed file setup throws out of initFileLogging
        // into the catch below.
        isInitialized = true;
        
      } catch(Exception e) {
        if(isConsoleLogEnabled) {
          System.out.println(e.getMessage());
          e.printStackTrace();
        }
        // Any init failure, including failure to create the temp file, turns off file logging, and
        // the console flag stays as it was.
        isFileLogEnabled = false;
      }
    }
    
    return isInitialized;
    
  }



  /**
   * The String and int overloads build the text by concatenation, printing "null" for a null
   * String parameter, and then come here.
   */
  static void info(String text) {
    synchronized (logSynchObject) {
      log("INFO ", text);
    }
  }

  static void info(String text, String parameter) {
    info(text + (parameter != null ? parameter : "null"));
  }

  static void info(String text, int parameter) {
    info(text + Integer.toString(parameter));
  }


  static void debug(String text) {
    synchronized (logSynchObject) {
      log("DEBUG", text);
    }
  }

  static void debug(String text, String parameter) {
    debug(text + (parameter != null ? parameter : "null"));
  }

  static void debug(String text, int parameter) {
    debug(text + Integer.toString(parameter));
  }


  static void warn(String text) {
    synchronized (logSynchObject) {
      log("WARN ", text);
    }
  }

  static void warn(String text, String parameter) {
    warn(text + (parameter != null ? parameter : "null"));
  }


  static void error(String text) {
    synchronized (logSynchObject) {
      log("ERROR", text);
    }
  }

  static void error(String text, String parameter) {
    error(text + (parameter != null ? parameter : "null"));
  }

  /**
   * The full stack trace follows the text after a newline, so one entry spans several lines on the
   * console and in the file.
   */
  static void error(String text, Exception e) {
    synchronized (logSynchObject) {
      StringWriter out = new StringWriter();
      e.printStackTrace(new PrintWriter(out));
      try {
        out.close();
      } catch (IOException e1) {
      }
      log("ERROR", text + "\n" + out.toString());
    }
  }

  /**
   * Flush writers and close them. 
   */
  static void destroy() {
    synchronized (logSynchObject) {
      if (logFileWriter != null) {
        try {
          logFileWriter.flush();
          logFileWriter.close();
        } catch (IOException e) {
          if (isConsoleLogEnabled) {
            System.out.println(e.getMessage());
            e.printStackTrace();
          }
        }
      }
      // isInitialized is cleared only while file logging is enabled, so after destroy with file
      // logging already off, console logging continues.
      if (isFileLogEnabled) {
        isInitialized = false;
      }
    }

  }

  /**
   * Creates the log file if it doesn't exist and checks that it is a writeable file.
   * @throws ImlPrinterServerException if logFilePath is null or the file can't be used.
   */
  private static File createsLogFile(String logFilePath) throws ImlPrinterServerException {
    
    File logFile = null;
      
    if (logFilePath == null) {
      throw new ImlPrinterServerException("logFilePath parameter is empty!");
    } else {
      logFile = new File(logFilePath);
    }
      
    // createNewFile returns false if the file appeared meanwhile; that is enough, because the
    // checks below only need an existing, writable file.
    if (!logFile.exists()) {
      try {
        logFile.createNewFile();
      } catch (IOException e) {
        throw new ImlPrinterServerException("logfile doesn't exist! path: " + logFilePath);
      }
    }
      
    // A directory path or a read-only file is rejected here, before any stream is opened.
    if(!logFile.isFile()) {
      throw new ImlPrinterServerException("logfile isn't a file! path: " + logFilePath);
    } else if (!logFile.canWrite()) {
      throw new ImlPrinterServerException("logfile isn't writeable! path: " + logFilePath);
    }
    
    return logFile;
      
  }
  
  
  private static BufferedWriter createsLogFileWriter(File logFile, String logFileEncoding) throws ImlPrinterServerException {
    BufferedWriter logFileWriter = null;
    if(logFile == null) {
      throw new ImlPrinterServerException("logFile parameter is null!");
    }
    if(logFileEncoding == null) {
      throw new ImlPrinterServerException("logFileEncoding parameter is null!");
    }
    
    try {
      // FileOutputStream without the append flag truncates an existing file, so each init starts
      // the log file empty.
      logFileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile), logFileEncoding));
    } catch(FileNotFoundException e) {
      throw new ImlPrinterServerException("Logfile not found! path: " + logFile.getAbsolutePath(), e);
    } catch(UnsupportedEncodingException e) {
      throw new ImlPrinterServerException("Encoding for logfile's writer not supported! encoding: " + logFileEncoding, e);
    } 
    
    return logFileWriter;
  }
  
  
  /**
   * Disables file logging if no writer could be created.
   */
  private static void initFileLogging(String logFilePath, String logFileEncoding) throws ImlPrinterServerException {
    
    try {

      // Both objects are built into locals and copied into the static fields only when both
      // succeed, so a failure keeps the previous file and writer in place.
      File logFile = createsLogFile(logFilePath);
      BufferedWriter logFileWriter = createsLogFileWriter(logFile, logFileEncoding);
      
      // The writer of an earlier init is closed before it is replaced, so its file is released.
      if (ImlPrinterLogger.logFileWriter != null) {
        try {
          ImlPrinterLogger.logFileWriter.close();
        } catch (IOException e) {
        }
      }
      
      ImlPrinterLogger.logFile = logFile;
      ImlPrinterLogger.logFileWriter = logFileWriter;
      
    } finally {
      // In this finally block the name refers to the static field, so file logging is disabled
      // only when no writer has ever been installed; a failed re-init keeps using the earlier
      // writer.
      if (logFileWriter == null) {
        isFileLogEnabled = false;
      }
    }
    
  }
  
  
  private static void log(String prefix, String text) {
    
    // Messages are dropped silently before init, or when both outputs are off.
    if(!isInitialized || !(isConsoleLogEnabled || isFileLogEnabled)) { 
      return;
    }
    
    Object [] logParameters = {dateFormat.format(new Date()), prefix, text};
    String logMessage = logFormat.format(logParameters);

    if(isConsoleLogEnabled) {
      System.out.println(logMessage);
    }
    
    if(isFileLogEnabled) {
      try {
        logFileWriter.write(logMessage);
        logFileWriter.newLine();
        // Flushing after every line keeps the file current if the process dies, at the cost of one
        // write to disk per message.
        logFileWriter.flush();
      } catch(IOException e) {
        // A write error turns off file logging for good; the line that failed has already gone to
        // the console if that is enabled.
        isFileLogEnabled = false;
        if (isConsoleLogEnabled) {
          System.out.println(e.getMessage());
          e.printStackTrace();
        }
      }
    }
    
  }

}
