/*
 * QR-code response that adds a device id and a QR ticket to what BaseReturn holds, each through a
 * plain getter and setter.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class WeiXinGetQRcodeReturn extends BaseReturn{
	private String device_id;
	private String qrticket;
	

	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}		
	public String getQrticket() {
		return qrticket;
	}
	public void setQrticket(String qrticket) {
		this.qrticket = qrticket;
	}
	
}
