/*
 * Keeps one shared instance, created eagerly, that holds whatever invite-info reply callers last
 * stored in it.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.GetInviteInfoReturn;

import java.io.Serializable;

public class InventFriendInfo implements Serializable{
	/**
	 * Created when the class loads; the private constructor stops other classes from making more
	 * instances with new.
	 */
	private static InventFriendInfo info = new InventFriendInfo();
	public static InventFriendInfo getInstance(){
		return info;
	}
	private InventFriendInfo(){
		
	}

	public GetInviteInfoReturn getGetInviteInfoReturn() {
		return getInviteInfoReturn;
	}

	public void setGetInviteInfoReturn(GetInviteInfoReturn getInviteInfoReturn) {
		this.getInviteInfoReturn = getInviteInfoReturn;
	}

	private GetInviteInfoReturn getInviteInfoReturn;
}
