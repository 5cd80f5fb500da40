// Stand-in for the AMap maps SDK's AMapUtils (not served by any registry): the distance between two points, worked out by Android's Location.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import android.location.Location;

public class AMapUtils {
	/**
	 * Distance in metres along the earth's surface.
	 */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		float[] results = new float[1];
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
		return results[0];
	}
}
