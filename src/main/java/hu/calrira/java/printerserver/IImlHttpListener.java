/*
 * Callback contract: receive takes each parsed request, and error takes failures raised while
 * handling one.
 */
package hu.calrira.java.printerserver;

import com.sun.net.httpserver.HttpExchange;

interface IImlHttpListener {

	void receive(HttpExchange httpRequest, ImlRequest request) throws ImlPrinterServerException;

	void error(HttpExchange httpRequest, Exception e) throws ImlPrinterServerException;
}
