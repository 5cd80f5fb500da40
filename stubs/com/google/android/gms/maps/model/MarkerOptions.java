// Stand-in for the Google Maps SDK's MarkerOptions (not served by any registry): a marker's position, icon, anchor, dragging and visibility, which the plain map does not draw.
package com.google.android.gms.maps.model;

public class MarkerOptions {
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}
}
