// Stand-in for the AMap location SDK's fix (not served by any registry): an Android Location as Android's LocationManager gave it; no address lookup, so city and province are null.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapException exception = new AMapException(0);

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapException getAMapException() {
		return exception;
	}

	public String getCity() {
		return null;
	}

	public String getProvince() {
		return null;
	}
}
