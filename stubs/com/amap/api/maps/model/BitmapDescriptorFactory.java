// Stand-in for the AMap maps SDK's BitmapDescriptorFactory (not served by any registry).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
