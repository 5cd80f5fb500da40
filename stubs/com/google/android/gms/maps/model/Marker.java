// Stand-in for the Google Maps SDK's Marker (not served by any registry): a marker the plain map keeps until cleared.
package com.google.android.gms.maps.model;

public class Marker {
	final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
