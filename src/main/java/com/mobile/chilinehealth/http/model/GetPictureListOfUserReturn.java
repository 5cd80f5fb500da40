/*
 * Holds a reply's album list, which starts as an empty ArrayList, so getmListAlbum returns a list
 * until setmListAlbum swaps in another.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.Album;

import java.util.ArrayList;
import java.util.List;

public class GetPictureListOfUserReturn extends BaseReturn {

	private List<Album> mListAlbums = new ArrayList<Album>();

	public List<Album> getmListAlbum() {
		return mListAlbums;
	}

	public void setmListAlbum(List<Album> mListAlbums) {
		this.mListAlbums = mListAlbums;
	}

}
