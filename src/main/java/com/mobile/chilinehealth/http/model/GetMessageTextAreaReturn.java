/*
 * Holds three strings, country, textarea and img, on top of BaseReturn; all are null until set and
 * are returned exactly as stored.
 */
package com.mobile.chilinehealth.http.model;

public class GetMessageTextAreaReturn extends BaseReturn{

	private String country;
	private String textarea;
	private String img;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTextarea() {
		return textarea;
	}

	public void setTextarea(String textarea) {
		this.textarea = textarea;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}


	
	
}
