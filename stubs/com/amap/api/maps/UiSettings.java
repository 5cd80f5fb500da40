// Stand-in for the AMap maps SDK's UiSettings (not served by any registry): the plain map has no controls to show or hide.
package com.amap.api.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}
}
