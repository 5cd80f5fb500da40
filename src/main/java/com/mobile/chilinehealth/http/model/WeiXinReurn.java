/*
 * Holds six token-related strings: access token, openid, unionid, expiry, refresh token and scope.
 * Like WeiXinInfoReturn, it does not extend BaseReturn.
 */
package com.mobile.chilinehealth.http.model;

public class WeiXinReurn {

	private String access_token;
	private String openid;
	private String unionid;
	/**
	 * The expiry is kept as text, so any expiry arithmetic must parse it first.
	 */
	private String expires_in;
	private String refresh_token;
	private String scope;

	public String getAccess_token() {
		return access_token;
	}

	/**
	 * The accessors keep the underscore in their names, so JavaBeans-style binding sees properties
	 * named access_token, expires_in and refresh_token.
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

}
