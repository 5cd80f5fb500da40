// Stand-in for the AMap maps SDK's PolylineOptions (not served by any registry): the points, width and colour of a line, which the plain map does not draw.
package com.amap.api.maps.model;

public class PolylineOptions {
	public PolylineOptions add(LatLng... points) {
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}
}
