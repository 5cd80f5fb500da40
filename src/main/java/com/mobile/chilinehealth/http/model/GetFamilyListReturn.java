/*
 * Holds a family-list reply: a data string and one CaringFamily object, both null until their
 * setters run and returned as stored.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.CaringFamily;

public class GetFamilyListReturn extends BaseReturn {
	private String data;
	private CaringFamily caringFamily;
	public CaringFamily getCaringFamily() {
		return caringFamily;
	}
	public void setCaringFamily(CaringFamily caringFamily) {
		this.caringFamily = caringFamily;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

}
