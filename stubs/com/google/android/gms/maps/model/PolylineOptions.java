// Stand-in for the Google Maps SDK's PolylineOptions (not served by any registry): the points and colour of a line, which the plain map does not draw.
package com.google.android.gms.maps.model;

public class PolylineOptions {
	public PolylineOptions add(LatLng... points) {
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}
}
