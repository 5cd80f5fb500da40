/*
 * Result for one album: its name and description as Strings, which start null, and its dynamicList
 * of MyAlbumDetailItem entries, which starts as an empty list.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetMyAlbumDetailResult extends BaseReturn{
	
	private String albumName;
	
	private String albumDescript;
	
	/**
	 * The getter returns this list itself, so callers adding entries change the result.
	 */
	private ArrayList<MyAlbumDetailItem> dynamicList = new ArrayList<MyAlbumDetailItem>();

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumDescript() {
		return albumDescript;
	}

	public void setAlbumDescript(String albumDescript) {
		this.albumDescript = albumDescript;
	}

	public ArrayList<MyAlbumDetailItem> getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(ArrayList<MyAlbumDetailItem> dynamicList) {
		this.dynamicList = dynamicList;
	}

	
}
