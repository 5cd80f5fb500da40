// Stand-in for Google Play services' GooglePlayServicesUtil (not served by any registry): no Play services are on this device.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
