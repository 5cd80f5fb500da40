/*
 * Holds messageTitle, content and time strings, plus pressentList, a list of strings, on top of
 * the inherited status, code and message.
 */
package com.mobile.chilinehealth.http.model;

import java.util.ArrayList;

public class GetLRFRunPayProcessReturn extends BaseReturn {

	private String content;
	private String messageTitle;
	/**
	 * Null until setPressentList runs; the setter keeps the caller's ArrayList itself, so later
	 * edits to that list show here.
	 */
	private ArrayList<String> pressentList;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public ArrayList<String> getPressentList() {
		return pressentList;
	}

	public void setPressentList(ArrayList<String> pressentList) {
		this.pressentList = pressentList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
