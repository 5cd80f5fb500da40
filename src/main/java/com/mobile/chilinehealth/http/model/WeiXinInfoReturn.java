package com.mobile.chilinehealth.http.model;

/**
 * Plain holder of eight profile strings for one user. Unlike the response classes beside it, it
 * does not extend BaseReturn, so it has no shared status fields. Nickname, openid and sex have
 * getters here; the other five fields have setters only.
 */
public class WeiXinInfoReturn {

	private String nickname;
	private String openid;
	/**
	 * The sex field is a String, so any numeric code or word is passed through unchanged.
	 */
	private String sex;
	private String city;
	private String country;
	private String headimgurl;
	private String province;
	private String unionid;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

}
