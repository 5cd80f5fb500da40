// Stand-in for the AMap maps SDK's CameraUpdate (not served by any registry): a camera move, which the plain map does not draw.
package com.amap.api.maps;

public class CameraUpdate {
}
