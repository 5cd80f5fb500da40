/*
 * Holds the award reply fields on top of the inherited status, code and message: messageTitle,
 * content, time, present, presentway, a set-only prensentImg and a list of image strings. imgarray
 * is null until setImgarray runs and is stored and returned as the same ArrayList object.
 */
package com.mobile.chilinehealth.http.model;

import java.util.ArrayList;

public class GetLRFRaceAwardInfoReturn extends BaseReturn {

	private String content;
	private ArrayList<String> imgarray;
	private String messageTitle;
	private String present;
	private String presentway;
	private String time;
	/**
	 * Separate from present: writing either field leaves the other unchanged.
	 */
	private String prensentImg;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImgarray() {
		return imgarray;
	}

	public void setImgarray(ArrayList<String> imgarray) {
		this.imgarray = imgarray;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getPresent() {
		return present;
	}

	public void setPresent(String present) {
		this.present = present;
	}

	public String getPresentway() {
		return presentway;
	}

	public void setPresentway(String presentway) {
		this.presentway = presentway;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPrensentImg(String prensentImg) {
		this.prensentImg = prensentImg;
	}

}
