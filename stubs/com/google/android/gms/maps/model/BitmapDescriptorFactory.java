// Stand-in for the Google Maps SDK's BitmapDescriptorFactory (not served by any registry).
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
