// Stand-in for the AMap maps SDK's Marker (not served by any registry): a marker the plain map keeps until cleared or destroyed.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
	private final List<Marker> markers;
	final MarkerOptions options;

	public Marker(MarkerOptions options, List<Marker> markers) {
		this.options = options;
		this.markers = markers;
	}

	public void destroy() {
		markers.remove(this);
	}
}
