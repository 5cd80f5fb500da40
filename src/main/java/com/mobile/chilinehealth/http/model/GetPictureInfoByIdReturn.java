/*
 * Carries the PictureInfo from a picture-by-id reply; it stays null until setPictureInfo is
 * called.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.PictureInfo;

public class GetPictureInfoByIdReturn  extends BaseReturn {

	private PictureInfo pictureInfo;

	public PictureInfo getPictureInfo() {
		return pictureInfo;
	}

	public void setPictureInfo(PictureInfo pictureInfo) {
		this.pictureInfo = pictureInfo;
	}
}
