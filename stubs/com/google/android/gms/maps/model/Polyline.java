// Stand-in for the Google Maps SDK's Polyline (not served by any registry): a line on the plain map, which draws none.
package com.google.android.gms.maps.model;

public class Polyline {
	public void setWidth(float width) {
	}
}
