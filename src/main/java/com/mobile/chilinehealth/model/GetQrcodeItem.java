/*
 * Adds a read-only qrcode string to the fields inherited from BaseReturn.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class GetQrcodeItem extends BaseReturn {

	private String qrcode;

	public String getQrcode() {
		return qrcode;
	}

}
