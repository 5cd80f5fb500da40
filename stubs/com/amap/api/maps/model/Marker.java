// Stand-in for the AMap maps SDK's Marker (not served by any registry): a marker on the plain map, which draws none.
package com.amap.api.maps.model;

public class Marker {
	public void destroy() {
	}
}
