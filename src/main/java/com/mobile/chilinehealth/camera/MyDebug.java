/*
 * Package-wide constant flag, set false, for gating debug logging.
 */
package com.mobile.chilinehealth.camera;

class MyDebug {
	static final boolean LOG = false;
}
