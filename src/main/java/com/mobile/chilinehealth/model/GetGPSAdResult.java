/*
 * Result object that adds a list of GPS ad image entries to BaseReturn; the list starts empty
 * rather than null.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetGPSAdResult extends BaseReturn{
	private ArrayList<GPSAdImageArray> imagearray = new ArrayList<GPSAdImageArray>();
   
	public ArrayList<GPSAdImageArray> getImagearray() {
		return imagearray;
	}
	public void setImagearray(ArrayList<GPSAdImageArray> imagearray) {
		this.imagearray = imagearray;
	}
}
