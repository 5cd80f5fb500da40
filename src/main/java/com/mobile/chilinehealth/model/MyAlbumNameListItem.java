package com.mobile.chilinehealth.model;

public class MyAlbumNameListItem {

	private String albumId;
	private String albumName;

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

}
