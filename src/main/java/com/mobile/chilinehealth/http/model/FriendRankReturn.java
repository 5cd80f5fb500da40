/*
 * Response that adds the friend ranking, held as a string, to the fields of BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class FriendRankReturn extends BaseReturn {
	// 好友排名

	private String mFriendRank;

	public void setFriendRank(String mFriendRank) {
		this.mFriendRank = mFriendRank;
	}

	public String getFriendRank() {
		return mFriendRank;
	}

}
