/*
 * Response holder pairing a list of CertificateMessage entries with a raw data string.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.CertificateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取荣誉证书接口
 * 
 */
public class GetCertificateMessageReturn extends BaseReturn {

	/**
	 * It starts as an empty ArrayList, so callers can read it without a null check unless a setter
	 * passes null.
	 */
	private List<CertificateMessage> mListCertificateMessage = new ArrayList<CertificateMessage>();
	/**
	 * It stays null until setData is called, and nothing here derives it from the list.
	 */
	private String data;

	public List<CertificateMessage> getmListCertificateMessage() {
		return mListCertificateMessage;
	}

	public void setmListCertificateMessage(List<CertificateMessage> mListCertificateMessage) {
		this.mListCertificateMessage = mListCertificateMessage;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
