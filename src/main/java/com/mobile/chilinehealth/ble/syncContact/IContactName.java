/*
 * Single-method callback interface whose implementers receive a byte array.
 */
package com.mobile.chilinehealth.ble.syncContact;

public interface IContactName {
	void setListner(byte[] ret);
}
