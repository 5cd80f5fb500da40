/*
 * Adds three int values, icon, tw and zh, to the base return fields; each is zero until set.
 */
package com.mobile.chilinehealth.model;

import com.mobile.chilinehealth.http.model.BaseReturn;

public class ScreenShowTypeReturn extends BaseReturn {
	private int icon;
	private int tw;
	private int zh;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * The accessor names use uppercase TW and ZH while the fields stay lowercase.
	 */
	public int getTW() {
		return tw;
	}

	public void setTW(int TW) {
		this.tw = TW;
	}

	public int getZH() {
		return zh;
	}

	public void setZH(int ZH) {
		this.zh = ZH;
	}
}
