/*
 * Turns the raw request URL into an ImlRequest. parseParameters cuts off the server context,
 * splits the rest on '&' into name/value pairs, and parse copies the command, path, printer and
 * job values and converts the six paper size and margin values to doubles. It depends on
 * ImlPrinterServer.serverInstance() already holding an HTTP service, because the context length
 * decides where the query starts. Names and values are percent-decoded after the split; the
 * request kept in the ImlRequest is decoded whole.
 */
package hu.calrira.java.printerserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class ImlRequestParser {

  ImlRequest parse(String httpRequest) throws ImlPrinterServerException {

    ImlPrinterLogger.info("Starts parsing received httpRequest: ", httpRequest);

    // The request is created before parsing, so a request that then fails to parse still uses up
    // an identifier.
    ImlRequest result = new ImlRequest(URLDecoder.decode(httpRequest, StandardCharsets.UTF_8));
    
    Map<String, String> parameters;
 
    ImlPrinterLogger.debug("Parses parameters from httpRequest.");
    parameters = parseParameters(httpRequest);

    // Missing parameters leave these fields null.
    result.setCommand(getParameterValue(parameters, ImlRequest.REQ_PARAM_COMMAND));
    result.setPath(getParameterValue(parameters, ImlRequest.REQ_PARAM_PATH));
    result.setPrinter(getParameterValue(parameters, ImlRequest.REQ_PARAM_PRINTER));    
    result.setJob(getParameterValue(parameters, ImlRequest.REQ_PARAM_JOB));

    // A missing or empty value falls back to the A4 size. A value that is not a number is logged
    // and the field keeps its initializer, so paperWidth=abc still gives 8.26. Any parseable
    // number is taken without a range check. Width and height errors log the stack trace; margin
    // errors log only the exception message.
    if((getParameterValue(parameters, "paperWidth") == null)
    || (getParameterValue(parameters, "paperWidth").length() == 0)) {
      result.paperWidth = 8.26;
    } else {
      try {
        result.paperWidth = Double.parseDouble(getParameterValue(parameters, "paperWidth"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing paperWidth failed", e);
      }
    }

    if((getParameterValue(parameters, "paperHeight") == null)
    || (getParameterValue(parameters, "paperHeight").length() == 0)) {
      result.paperHeight = 11.69;
    } else {
      try {
        result.paperHeight = Double.parseDouble(getParameterValue(parameters, "paperHeight"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing paperHeight failed", e);
      }
    }

    // The margins use the same fallback; for a String, length() <= 0 means the same as length() ==
    // 0.
    if((getParameterValue(parameters, "leftMargin") == null) 
    || (getParameterValue(parameters, "leftMargin").length() <= 0)) {
      result.leftMargin = 0.78;
    } else {
      try {
        result.leftMargin = Double.parseDouble(getParameterValue(parameters, "leftMargin"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing leftMargin failed", e.getMessage());
      }
    }
    
    if((getParameterValue(parameters, "rightMargin") == null)
    || (getParameterValue(parameters, "rightMargin").length() <= 0)) {
      result.rightMargin = 0.78;
    } else {
      try {
        result.rightMargin = Double.parseDouble(getParameterValue(parameters, "rightMargin"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing rightMargin failed", e.getMessage());
      }
    }

    if((getParameterValue(parameters, "topMargin") == null)
    || (getParameterValue(parameters, "topMargin").length() <= 0)) {
      result.topMargin = 0.78;
    } else {
      try {
        result.topMargin = Double.parseDouble(getParameterValue(parameters, "topMargin"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing topMargin failed", e.getMessage());
      }
    }

    if((getParameterValue(parameters, "bottomMargin") == null)
    || (getParameterValue(parameters, "bottomMargin").length() <= 0)) {
      result.bottomMargin = 0.78;
    } else {
      try {
        result.bottomMargin = Double.parseDouble(getParameterValue(parameters, "bottomMargin"));
      } catch(NumberFormatException e) {
        ImlPrinterLogger.error("parsing bottomMargin failed", e.getMessage());
      }
    }

    return result;
  }

  /**
   * Splits the query part of the request into name/value pairs. Later duplicates overwrite earlier ones.
   */
  private Map<String, String> parseParameters(String requestUrl) throws ImlPrinterServerException {
    
    ImlPrinterLogger.debug("Parses requestUrl.");
    ImlPrinterLogger.debug("requestUrl: ", requestUrl);
    
    if(requestUrl == null) {
      throw new ImlPrinterServerException("requestUrl parameter is null!");
    }

    Map<String, String> result = new HashMap<String, String>();

    // skips the context and the two characters around it
    String query = requestUrl.substring(ImlPrinterServer.serverInstance().getHttpService().getContext().length() + 2);
    
    // If the context were "print", the request "/print?command=list" loses its first 7 characters
    // and the query is "command=list"; a URL shorter than the context length plus two makes
    // substring throw StringIndexOutOfBoundsException.
    ImlPrinterLogger.debug("query: ", query);
    
    // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs and an empty query yields
    // none.
    StringTokenizer st = new StringTokenizer(query, "&", false);
    while (st.hasMoreTokens()) {

      String paramName = null;
      String paramValue = null;

      String nextParameter = st.nextToken().trim();

      ImlPrinterLogger.debug("nextParameter: ", nextParameter);

      // Only the first '=' splits a token, so "path=a=b" gives the name "path" and the value
      // "a=b".
      int delimiterIndex = nextParameter.indexOf("=");
      if (delimiterIndex > -1) {

        paramName = URLDecoder.decode(nextParameter.substring(0, delimiterIndex), StandardCharsets.UTF_8).trim();
        ImlPrinterLogger.debug("paramName: ", paramName);
        
        paramValue = URLDecoder.decode(nextParameter.substring(delimiterIndex + 1, nextParameter.length()), StandardCharsets.UTF_8).trim();
        ImlPrinterLogger.debug("paramValue: ", paramValue);
        
      } else {
        
        // A token without '=', such as "debug", is stored with a null value, which later reads the
        // same as a missing parameter.
        paramName = URLDecoder.decode(nextParameter, StandardCharsets.UTF_8).trim();
        ImlPrinterLogger.debug("paramName: ", paramName);
        paramValue = null;
        ImlPrinterLogger.debug("paramValue: ", paramValue);

      }

      // The later value replaces the earlier one; the warning records both.
      if(result.containsKey(paramName)) {

        ImlPrinterLogger.warn("Parameter is duplicated! name: " + paramName
          + " old value: " + (result.get(paramName) != null ? result.get(paramName) : "null")
          + " new value: " + (paramValue != null ? paramValue : "null"));

      }

      result.put(paramName, paramValue);

    }
    
    return result;
    
  }

  
  /**
   * @return value of the parameter or null if it is missing.
   */
  private String getParameterValue(Map<String, String> parameters, String paramName) {

    String result = null;

    // The result is the same as get alone, since an absent key and a key stored without '=' both
    // give null.
    if (parameters.containsKey(paramName)) {
      result = parameters.get(paramName);
    }

    return result;

  }
 

}
