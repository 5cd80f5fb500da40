// Stand-in for the AMap location SDK's error holder (not served by any registry): error code 0 means the fix is good.
package com.amap.api.location;

public class AMapException extends Exception {
	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
