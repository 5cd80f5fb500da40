// Stand-in for the Google Maps SDK's BitmapDescriptor (not served by any registry): a marker's icon, which the plain map does not draw.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
