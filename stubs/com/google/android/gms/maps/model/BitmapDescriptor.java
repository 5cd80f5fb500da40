// Stand-in for the Google Maps SDK's BitmapDescriptor (not served by any registry): names the drawable a marker would show.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
