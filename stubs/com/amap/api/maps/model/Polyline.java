// Stand-in for the AMap maps SDK's Polyline (not served by any registry): a line on the plain map, which draws none.
package com.amap.api.maps.model;

public class Polyline {
}
