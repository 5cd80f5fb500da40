/*
 * Holds four strings and a list of RLFPresentInfo entries on top of BaseReturn; each value is
 * stored and returned exactly as given.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.RLFPresentInfo;

import java.util.ArrayList;

public class GetLRFPresentInfoReturn extends BaseReturn{

	private String receiveimg; 
	private String time;
	private String messageTitle;
	private String content;
	/**
	 * This list is not initialised, so getPressentList returns null until setPressentList runs,
	 * and callers that iterate it need a null check.
	 */
	private ArrayList<RLFPresentInfo> pressentList; 
	
	public String getReceiveimg() {
		return receiveimg;
	}
	public void setReceiveimg(String receiveimg) {
		this.receiveimg = receiveimg;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMessageTitle() {
		return messageTitle;
	}
	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<RLFPresentInfo> getPressentList() {
		return pressentList;
	}
	public void setPressentList(ArrayList<RLFPresentInfo> pressentList) {
		this.pressentList = pressentList;
	}
	

}
