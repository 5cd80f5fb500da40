/*
 * Describes one album entry: a description, a time string and a list of photo items.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;

public class MyAlbumDetailItem {

	private String dynamicDescript;
	private String dynamicTime;
	/**
	 * Starts empty, so callers can iterate it without a null check unless a setter passes null;
	 * the getter returns the live list.
	 */
	private ArrayList<MyAlbumDetailPhotoItem> photoarray = new ArrayList<MyAlbumDetailPhotoItem>();
	public String getDynamicDescript() {
		return dynamicDescript;
	}
	public void setDynamicDescript(String dynamicDescript) {
		this.dynamicDescript = dynamicDescript;
	}
	public String getDynamicTime() {
		return dynamicTime;
	}
	public void setDynamicTime(String dynamicTime) {
		this.dynamicTime = dynamicTime;
	}
	
	public ArrayList<MyAlbumDetailPhotoItem> getPhotoarray() {
		return photoarray;
	}
	public void setPhotoarray(ArrayList<MyAlbumDetailPhotoItem> photoarray) {
		this.photoarray = photoarray;
	}
	
	
}
