/*
 * Serializable user-profile holder whose constructor fills defaults: sex 0, height 170, index 1
 * and a fixed birthday string.
 */
package com.mobile.chilinehealth.database.model;

import java.io.Serializable;

public class ChengUserInfoItem implements Serializable {

	public int mSex;
	public int mHeight;
	public String mBirthday;
	public int index;

	public ChengUserInfoItem() {
		mSex = 0;
		mHeight = 170;
		mBirthday = "1983-6-15";
		index = 1;
	}

}
