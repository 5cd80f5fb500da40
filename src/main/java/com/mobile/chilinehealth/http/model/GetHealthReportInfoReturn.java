/*
 * Holds a health report reply: a msgid and a reporturl string, both null until set and returned
 * unchanged.
 */
package com.mobile.chilinehealth.http.model;

public class GetHealthReportInfoReturn extends BaseReturn {
	// 记录ID
	private String msgid;
	// 报告详情链接地址
	private String reporturl;

	public String getReporturl() {
		return reporturl;
	}

	public void setReporturl(String reporturl) {
		this.reporturl = reporturl;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

}
