/*
 * Result for the album home: a hasAlbum value and a list of MyAlbumHomeListItem entries that
 * starts empty rather than null.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetMyAlbumHomeResult extends BaseReturn{

	/**
	 * Kept as a String and not parsed here, so callers compare its text themselves.
	 */
	private String hasAlbum;
	
	private ArrayList<MyAlbumHomeListItem> albumList = new ArrayList<MyAlbumHomeListItem>();

	public String getHasAlbum() {
		return hasAlbum;
	}

	public void setHasAlbum(String hasAlbum) {
		this.hasAlbum = hasAlbum;
	}

	public ArrayList<MyAlbumHomeListItem> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<MyAlbumHomeListItem> albumList) {
		this.albumList = albumList;
	}
	
}
