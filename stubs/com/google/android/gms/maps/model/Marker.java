// Stand-in for the Google Maps SDK's Marker (not served by any registry): a marker on the plain map, which draws none.
package com.google.android.gms.maps.model;

public class Marker {
}
