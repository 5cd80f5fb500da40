/*
 * Holds a reply's PictureInfo list, which starts empty so getmListPictureInfo returns a list
 * before any setter runs. setmListPictureInfo stores the given list object itself.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.PictureInfo;

import java.util.ArrayList;
import java.util.List;

public class GetPictureListReturn extends BaseReturn {
	private List<PictureInfo> mListPictureInfo = new ArrayList<PictureInfo>();

	public List<PictureInfo> getmListPictureInfo() {
		return mListPictureInfo;
	}

	public void setmListPictureInfo(List<PictureInfo> mListPictureInfo) {
		this.mListPictureInfo = mListPictureInfo;
	}
}
