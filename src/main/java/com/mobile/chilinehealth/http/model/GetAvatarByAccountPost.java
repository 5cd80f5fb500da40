/*
 * Request parameters with a single account value, kept in the inherited map under the "account"
 * key.
 */
package com.mobile.chilinehealth.http.model;

/**
 * 通过邮箱或手机号获取头像接口
 * 
 */
public class GetAvatarByAccountPost extends BasePost {
	private String KEY_ACCOUNT = "account";

	public String getAccount() {
		return mHashMapParameter.get(KEY_ACCOUNT);
	}

	public void setAccount(String account) {
		mHashMapParameter.put(KEY_ACCOUNT, account);
	}

}
