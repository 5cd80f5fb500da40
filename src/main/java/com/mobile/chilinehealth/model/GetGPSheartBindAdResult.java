/*
 * Same shape as GetGPSAdResult but holds GPSheartBindAdImg entries; the list starts empty, and
 * setImagearray can replace it with any list, null included.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetGPSheartBindAdResult extends BaseReturn{
	private ArrayList<GPSheartBindAdImg> imagearray = new ArrayList<GPSheartBindAdImg>();
   
	public ArrayList<GPSheartBindAdImg> getImagearray() {
		return imagearray;
	}
	public void setImagearray(ArrayList<GPSheartBindAdImg> imagearray) {
		this.imagearray = imagearray;
	}
}
