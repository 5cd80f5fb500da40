/*
 * Checked exception that carries only a caller-supplied message, so callers must catch or declare
 * it.
 */
package com.mobile.chilinehealth.ble.btsmart;

public class ServiceRegistrationFailedException extends Exception {

	private static final long serialVersionUID = -6793650367597494575L;

	public ServiceRegistrationFailedException(String message) {
		super(message);
	}
}
