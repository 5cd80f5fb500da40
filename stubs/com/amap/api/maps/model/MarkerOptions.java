// Stand-in for the AMap maps SDK's MarkerOptions (not served by any registry): the position and icon of a marker, which the plain map does not draw.
package com.amap.api.maps.model;

public class MarkerOptions {
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
