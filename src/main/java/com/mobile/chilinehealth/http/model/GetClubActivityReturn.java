/*
 * Holds a list of ClubActivity entries plus img and url strings. The list starts as an empty
 * ArrayList, and getClubActivities returns that same object, so adding to the returned list
 * changes this reply's contents.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubActivity;

import java.util.ArrayList;
import java.util.List;

public class GetClubActivityReturn extends BaseReturn {

	// ClubActivityAnnouncement adds each page to the list of a new instance
	private List<ClubActivity> clubActivities = new ArrayList<ClubActivity>();
	private String img;
	private String url;

	public List<ClubActivity> getClubActivities() {
		return clubActivities;
	}

	public void setClubActivities(List<ClubActivity> clubActivities) {
		this.clubActivities = clubActivities;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
