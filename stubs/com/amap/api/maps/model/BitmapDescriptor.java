// Stand-in for the AMap maps SDK's BitmapDescriptor (not served by any registry): a marker's icon, which the plain map does not draw.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
