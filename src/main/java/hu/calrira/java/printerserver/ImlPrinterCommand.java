/*
 * Base for commands built from a non-null ImlRequest. Subclasses implement perform and fill state,
 * code, message and result, a Tag named "result". Until perform assigns them, state and message
 * are null and code is 0.
 */
package hu.calrira.java.printerserver;

abstract class ImlPrinterCommand {

	private ImlRequest request;
	protected String state;
	protected int code;
	protected String message;
	protected Tag result;

	/**
	 * Intended values for state.
	 */
	static final String COMMAND_STATE_OK = "OK";
	static final String COMMAND_STATE_ERROR = "ERROR";

	ImlPrinterCommand(ImlRequest request) throws ImlPrinterServerException {
		if (request == null) {
			throw new ImlPrinterServerException("request is null!");
		}
		this.request = request;
		this.result = new Tag("result");
	}

	abstract void perform();

	ImlRequest getRequest() {
		return request;
	}

	int getId() {
		return request.getRequestIdentifier();
	}

	String getState() {
		return state;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
