/*
 * Wraps the JDK HttpServer. start binds a port and registers this object as the handler for one
 * context path. handle turns each request URI into an ImlRequest and passes it to the listener.
 * start, stop and restart share one static lock, so only one runs at a time across all instances.
 * restart reuses the port and context that start last stored. Any exception in handling, including
 * a parse failure, is sent to the listener's error callback instead of escaping.
 */
package hu.calrira.java.printerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

class ImlHttpService implements HttpHandler {

	private ImlRequestParser requestParser;
	private IImlHttpListener requestListener;
	private Integer port;
	private String context;
	private HttpServer httpServer;
	/**
	 * Set only after httpServer.start returns, so a failed start leaves it false and a later start
	 * can retry.
	 */
	private boolean isHttpServerStarted;

	static final Integer DEFAULT_PORT = 8001;
	static final String DEFAULT_CONTEXT = "imlprinter";

	/**
	 * Static, so the lock is shared by every instance, not just this one.
	 */
	private static Object startStopSynchObject = new Object();

	ImlHttpService(IImlHttpListener requestListener) throws ImlPrinterServerException {
		ImlPrinterLogger.debug("Creates HTTP request parser.");
		requestParser = new ImlRequestParser();
		if (requestListener == null) {
			throw new ImlPrinterServerException("requestListener is null!");
		}
		this.requestListener = requestListener;
	}

	void start(Integer port, String context) {
		synchronized (startStopSynchObject) {
			try {
				ImlPrinterLogger.debug("Checks if HTTP server is already started.");
				if (isHttpServerStarted) {
					ImlPrinterLogger.warn("HTTP server is already started!");
					return;
				}
				ImlPrinterLogger.debug("Checks if port is null.");
				if (port == null) {
					ImlPrinterLogger.info("Set port to default: ", DEFAULT_PORT.toString());
					port = DEFAULT_PORT;
				}
				ImlPrinterLogger.debug("Checks if port is less than zero.");
				// Zero passes this check, and InetSocketAddress then binds an ephemeral port while
				// the stored port stays 0; values above 65535 make InetSocketAddress throw, which
				// the outer catch logs.
				if (port < 0) {
					throw new ImlPrinterServerException("port is less than zero! port: " + port);
				}
				ImlPrinterLogger.debug("Checks if context is null.");
				if (context == null) {
					ImlPrinterLogger.info("Set context to default: ", DEFAULT_CONTEXT);
					context = DEFAULT_CONTEXT;
				}
				this.port = port;
				this.context = context;
				try {
					ImlPrinterLogger.info("Creates HTTP server on given port.");
					httpServer = HttpServer.create(new InetSocketAddress(port), 0);
					// A null executor makes HttpServer use its default executor, which runs
					// handlers on the server's dispatching thread.
					httpServer.setExecutor(null); // creates a default executor
				} catch (IOException e) {
					ImlPrinterLogger.error("Creating HTTP server failed! ", e);
					return;
				}
				ImlPrinterLogger.info("Sets context to HTTP server.");
				// The default context gives the path "/imlprinter", and HttpServer routes every
				// request whose path starts with it here.
				httpServer.createContext("/" + context, this);
				ImlPrinterLogger.info("Starts HTTP server.");
				ImlPrinterLogger.info("port: ", port.intValue());
				ImlPrinterLogger.info("context: ", context);
				httpServer.start();
				isHttpServerStarted = true;
			} catch (Exception e) {
				ImlPrinterLogger.error("Starts HTTP serverice failed! ", e);
			}
		}
	}

	void stop() {
		synchronized (startStopSynchObject) {
			try {
				ImlPrinterLogger.info("Stops HTTP service.");
				ImlPrinterLogger.debug("Checks if HTTP server exists.");
				if (httpServer == null) {
					ImlPrinterLogger.warn("Stops HTTP service failed, because it doesn't exist!");
					return;
				}
				ImlPrinterLogger.info("Stops HTTP server.");
				httpServer.stop(0);
				isHttpServerStarted = false;
			} catch (Exception e) {
				ImlPrinterLogger.error("Stops HTTP server failed!", e);
			}
		}
	}

	/**
	 * The lock is reentrant, so the nested stop and start reacquire it; if start never ran, port
	 * and context are null and start falls back to the defaults.
	 */
	void restart() {
		synchronized (startStopSynchObject) {
			ImlPrinterLogger.info("Restarts HTTP service.");
			stop();
			start(port, context);
		}
	}

	@Override
	public void handle(HttpExchange httpRequest) throws IOException {
		try {
			ImlPrinterLogger.info("--------------------------------");
			ImlPrinterLogger.info("Starts handling of HTTP request.");

			ImlPrinterLogger.debug("Gets string representation of HTTP request.");
			// Includes path and query, so "/imlprinter?a=x%20y" decodes to "/imlprinter?a=x y";
			// URLDecoder also turns '+' into a space. The parser gets the request as sent and
			// decodes each name and value after splitting, so an encoded '&' or '=' stays inside its
			// value.
			String request = httpRequest.getRequestURI().toString();
			ImlPrinterLogger.info("request: ", request);

			ImlPrinterLogger.debug("Decodes request with UTF-8 encoding.");
			String decodedRequest = URLDecoder.decode(request, "utf-8");
			ImlPrinterLogger.info("decoded request: ", decodedRequest);

			ImlRequest imlRequest = null;
			ImlPrinterLogger.debug("Parses HTTP request.");
			imlRequest = requestParser.parse(request);
			requestListener.receive(httpRequest, imlRequest);
		} catch (Exception e) {
			// handle writes no response of its own, so answering the exchange is left to receive
			// or error; an ImlPrinterServerException from error is only logged.
			try {
				ImlPrinterLogger.error("Handles request failed!", e);
				requestListener.error(httpRequest, e);
			} catch (ImlPrinterServerException e1) {
				ImlPrinterLogger.error("Handling error failed!");
			}
		}
	}

	Integer getPort() {
		return port;
	}

	String getContext() {
		return context;
	}

	boolean isHttpServerStarted() {
		return isHttpServerStarted;
	}

}
