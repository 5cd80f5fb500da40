/*
 * Adds content, img and text Strings to the fields inherited from BaseReturn; text has a setter
 * but no getter here, while content and img have both.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class RLFPresentInfo extends BaseReturn {

	private String content;
	private String img;
	private String text;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setText(String text) {
		this.text = text;
	}

}
