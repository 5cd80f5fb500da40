/*
 * Pairs a uid with a nickname in a serializable object.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class Pray implements Serializable{

	public Pray() {

	}

	/**
	 * The uid comes first and the nickname second; both are Strings, so swapped arguments at a
	 * call site still compile.
	 */
	public Pray(String uid, String nickName) {
		this.prayNickname = nickName;
		this.prayUid = uid;
	}

	private String prayUid;
	private String prayNickname;

	public String getPrayUid() {
		return prayUid;
	}

	public void setPrayUid(String prayUid) {
		this.prayUid = prayUid;
	}

	public String getPrayNickname() {
		return prayNickname;
	}

	public void setPrayNickname(String prayNickname) {
		this.prayNickname = prayNickname;
	}

}
