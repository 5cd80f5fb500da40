// Stand-in for the AMap maps SDK's Polyline (not served by any registry): a line the plain map keeps until cleared.
package com.amap.api.maps.model;

public class Polyline {
	final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}
}
