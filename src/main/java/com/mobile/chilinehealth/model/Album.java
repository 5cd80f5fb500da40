/*
 * Groups a date string with a list of PictureInfo entries; both are only written, through their
 * setters.
 */
package com.mobile.chilinehealth.model;

import java.util.List;

public class Album {

	private String date;
	private List<PictureInfo> mListPictureInfo;

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Keeps the list reference it is given, not a copy.
	 */
	public void setmListPictureInfo(List<PictureInfo> mListPictureInfo) {
		this.mListPictureInfo = mListPictureInfo;
	}

}
