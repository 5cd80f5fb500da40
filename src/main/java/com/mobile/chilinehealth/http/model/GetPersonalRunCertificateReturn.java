/*
 * Holds the text fields of a run certificate reply on top of the inherited status, code and
 * message. Every field is a string that starts null and is stored unchanged, and four of them
 * (img, messagetitle, runid, time) have setters but no getters. GetRunCertificateReturn extends
 * this class without adding anything, so a field added or renamed here changes both replies.
 */
package com.mobile.chilinehealth.http.model;

public class GetPersonalRunCertificateReturn extends BaseReturn {

	private String companyLogo;
	private String cvslogo;
	private String endTime;
	/**
	 * Kept as text, not a boolean; no conversion happens here, so callers compare the exact
	 * string.
	 */
	private String ifcompany;
	private String nickname;
	private String rank;
	private String runtitle;
	private String startTime;
	/**
	 * A count held as text: a reply value "12000" stays the string "12000" until a caller parses
	 * it.
	 */
	private String step;
	private String img;
	private String messagetitle;
	private String runid;
	private String time;

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getCvslogo() {
		return cvslogo;
	}

	public void setCvslogo(String cvslogo) {
		this.cvslogo = cvslogo;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIfcompany() {
		return ifcompany;
	}

	public void setIfcompany(String ifcompany) {
		this.ifcompany = ifcompany;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getRuntitle() {
		return runtitle;
	}

	public void setRuntitle(String runtitle) {
		this.runtitle = runtitle;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setMessagetitle(String messagetitle) {
		this.messagetitle = messagetitle;
	}

	public void setRunid(String runid) {
		this.runid = runid;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
