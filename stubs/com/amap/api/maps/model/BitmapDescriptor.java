// Stand-in for the AMap maps SDK's BitmapDescriptor (not served by any registry): names the drawable a marker would show.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
