package com.mobile.chilinehealth.ble.updatebleimage;

/**
 * Outcome of a batch of GATT requests: PENDING while an answer is still to come.
 */
public class Commands {

	public enum GATT_OP_STATUS {
		GATT_OP_WRITE_PENDING,
		GATT_OP_WRITE_COMPLETE
	}
}
