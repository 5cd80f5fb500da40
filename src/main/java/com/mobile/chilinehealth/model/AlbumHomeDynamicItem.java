/*
 * Read-only view of one album entry in a feed: the creator, the album text, the time, a photo
 * count and a list of AlbumHomePhotoItem. Every field has only a getter, so a fresh instance
 * returns null for all of them.
 */
package com.mobile.chilinehealth.model;

import java.util.ArrayList;

public class AlbumHomeDynamicItem {

	private String albumDescript;
	private String albumName;
	private String avatar;
	private String createTime;
	private String dynamicld;
	private String nickname;
	/**
	 * The photo count is text and is not checked against the size of photoarray.
	 */
	private String photoNum;
	private ArrayList<AlbumHomePhotoItem> photoarray;

	public String getAlbumDescript() {
		return albumDescript;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDynamicld() {
		return dynamicld;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this object.
	 */
	public ArrayList<AlbumHomePhotoItem> getPhotoarray() {
		return photoarray;
	}

}
