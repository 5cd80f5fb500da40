package com.mobile.chilinehealth.exception;

/**
 * Thrown by the HTTP proxy when a request could not be carried out: the server could not be
 * reached or the exchange failed. ResponseException, the failure while reading a reply, is a kind
 * of it, so a catch of ConnectionException covers both.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(Throwable cause) {
		super(cause);
	}
}
