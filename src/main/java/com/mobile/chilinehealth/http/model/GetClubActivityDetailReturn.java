/*
 * Response holder for one club activity's details: the club avatar, title, content, image, time
 * and comment, all plain strings.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 获取俱乐部活动详情Return
 * 
 */
public class GetClubActivityDetailReturn extends BaseReturn {
	/**
	 * Every field starts null and is set only through its own setter; nothing here checks or
	 * formats the values.
	 */
	private String clubavatar;
	private String activityTitle;
	private String activityContent;
	private String activityimg;
	/**
	 * The time is kept as an unparsed string in whatever form the setter received, so callers
	 * parse it themselves.
	 */
	private String time;
	private String activityComment;

	public String getClubavatar() {
		return clubavatar;
	}

	public void setClubavatar(String clubavatar) {
		this.clubavatar = clubavatar;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

	public String getActivityimg() {
		return activityimg;
	}

	public void setActivityimg(String activityimg) {
		this.activityimg = activityimg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActivityComment() {
		return activityComment;
	}

	public void setActivityComment(String activityComment) {
		this.activityComment = activityComment;
	}

}
