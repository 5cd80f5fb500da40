// Stand-in for the Google Maps SDK's Polyline (not served by any registry): a line the plain map keeps until cleared.
package com.google.android.gms.maps.model;

public class Polyline {
	private float width;

	public Polyline(PolylineOptions options) {
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
