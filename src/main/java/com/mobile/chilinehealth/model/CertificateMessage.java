/*
 * One notification message with content, title, time, link and id, plus two string flags for
 * customization and read state. All seven fields have getters and setters.
 */
package com.mobile.chilinehealth.model;

public class CertificateMessage {

	private String content;
	private String id;
	/**
	 * ifcustomize and isRead are strings, so a true or false test must compare text, not booleans.
	 */
	private String ifcustomize;
	private String isRead;
	/**
	 * The link is kept as given; nothing here checks that it is a well-formed URL.
	 */
	private String link;
	private String time;
	private String title;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIfcustomize() {
		return ifcustomize;
	}

	public void setIfcustomize(String ifcustomize) {
		this.ifcustomize = ifcustomize;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
