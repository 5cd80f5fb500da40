/*
 * Carries a server reply that adds a list of album name entries to the inherited base return
 * fields.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetMyAlbumResult extends BaseReturn{

	/**
	 * Starts empty rather than null, and the getter hands out this live list, so callers can add
	 * entries to it directly.
	 */
	private ArrayList<MyAlbumNameListItem> albumList = new ArrayList<MyAlbumNameListItem>();

	public ArrayList<MyAlbumNameListItem> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<MyAlbumNameListItem> albumList) {
		this.albumList = albumList;
	}
	
}
