package com.mobile.chilinehealth.nfc;

import java.io.Serializable;

/**
 * The card that a band's NFC tag carries: the tag version, the band's serial number and MAC
 * address, and the owner's contact (name, mobile, email, uid). NFCUtils.getVCard fills it from the
 * tag's text lines; it goes to NFCVcardShowActivity as a Serializable extra.
 */
public class VCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ver;
	private String sn;
	private String macAddress;
	private String name;
	private String mobile;
	private String email;
	private String uid;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
