// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry): a new centre and zoom for the map's camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {
	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
