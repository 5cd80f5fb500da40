package com.mobile.chilinehealth.model;

/** A friend (Friend) as the run invitation list shows him, with whether he is invited. */
public class RunFriendList extends Friend {

	private String isInvite;

	public String getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(String isInvite) {
		this.isInvite = isInvite;
	}

}
