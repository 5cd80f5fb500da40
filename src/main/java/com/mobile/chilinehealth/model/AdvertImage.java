package com.mobile.chilinehealth.model;

/**
 * Describes one advert entry as six strings: an image, a target url, a type, a jump action, extra
 * data and an app name. Every field has a matching getter and setter and starts as null.
 */
public class AdvertImage {

	private String appName;
	private String image;
	/**
	 * The extra payload is kept as an opaque string; nothing here parses it.
	 */
	private String includeData;
	/**
	 * The jump action is stored as text; what each value triggers is decided by whoever reads it.
	 */
	private String jumpAction;
	private String type;
	private String url;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIncludeData() {
		return includeData;
	}

	public void setIncludeData(String includeData) {
		this.includeData = includeData;
	}

	public String getJumpAction() {
		return jumpAction;
	}

	public void setJumpAction(String jumpAction) {
		this.jumpAction = jumpAction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
