/*
 * Holds a list of ClubMessage entries with an avatar and a realname string. The list is null until
 * setConversationList runs, so a reply whose list was never set yields null from
 * getConversationList, not an empty list.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.ClubMessage;

import java.util.List;

public class GetClubConversationListReturn extends BaseReturn {

	private String avatar;
	private List<ClubMessage> conversationList;
	private String realname;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public List<ClubMessage> getConversationList() {
		return conversationList;
	}

	public void setConversationList(List<ClubMessage> conversationList) {
		this.conversationList = conversationList;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

}
