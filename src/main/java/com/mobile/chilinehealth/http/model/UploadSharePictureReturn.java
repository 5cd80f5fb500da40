/*
 * Response that adds two independent strings, pictureArray and pictureUrl, to the BaseReturn
 * fields.
 */
package com.mobile.chilinehealth.http.model;

public class UploadSharePictureReturn extends BaseReturn {

	/**
	 * Held as one String even though it is named an array; any splitting into items is left to
	 * whoever reads it.
	 */
	private String pictureArray;
	private String pictureUrl;

	public String getPictureArray() {
		return pictureArray;
	}

	public void setPictureArray(String pictureArray) {
		this.pictureArray = pictureArray;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

}
