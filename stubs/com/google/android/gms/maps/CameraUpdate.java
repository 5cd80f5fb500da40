// Stand-in for the Google Maps SDK's CameraUpdate (not served by any registry): a camera move, which the plain map does not draw.
package com.google.android.gms.maps;

public class CameraUpdate {
}
