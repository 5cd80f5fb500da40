/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.mobile.chilinehealth.model;

public class GPSAdImageArray {

}
