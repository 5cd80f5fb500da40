package com.mobile.chilinehealth.exception;

/**
 * Thrown when the connection broke or the reply could not be read or had an invalid form.
 */
public class ResponseException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public ResponseException(String message) {
		super(message);
	}

	public ResponseException(Throwable cause) {
		super(cause);
	}
}
