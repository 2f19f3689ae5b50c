package ej.ecom.mobile;

import java.io.IOException;

/**
 * Thrown to indicate that a failure happened while activating or deactivating a
 * PDP session.
 * 
 */
public class PDPSessionException extends IOException {

	/**
	 * Constructs an IOException with null as its error detail message.
	 */
	public PDPSessionException() {
		// Being an IOException, it is caught by callers handling any I/O failure.
		super();
	}

	/**
	 * Constructs an IOException with the specified detail message.
	 * 
	 * @param msg
	 *            The error detail message.
	 */

	public PDPSessionException(String msg) {
		super(msg);
	}
}
