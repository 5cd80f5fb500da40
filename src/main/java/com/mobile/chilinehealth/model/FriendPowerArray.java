/*
 * Holds one nickName string behind a getter only, so it reads null on a new instance.
 */
package com.mobile.chilinehealth.model;

public class FriendPowerArray {

	private String nickName;

	public String getNickName() {
		return nickName;
	}

}
