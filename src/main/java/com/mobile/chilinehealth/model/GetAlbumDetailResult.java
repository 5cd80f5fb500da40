/*
 * Response for one album's detail. It adds to the BaseReturn fields the creator's avatar and
 * nickname, the album name and description, the creation time, a photo count and a list of
 * GetAlbumDetailPhoto. Every added field has a getter only.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

import java.util.ArrayList;

public class GetAlbumDetailResult extends BaseReturn {

	private String albumDescript;
	private String albumName;
	private String avatar;
	private String createTime;
	private String nickname;
	/**
	 * The photo count is text and is not checked against the size of the list.
	 */
	private String photoNum;
	private ArrayList<GetAlbumDetailPhoto> photoarray;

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

	public String getNickname() {
		return nickname;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	/**
	 * Returns the stored list, not a copy, so callers that modify it change this result; it is
	 * null if no list was filled in.
	 */
	public ArrayList<GetAlbumDetailPhoto> getPhotoarray() {
		return photoarray;
	}

}
