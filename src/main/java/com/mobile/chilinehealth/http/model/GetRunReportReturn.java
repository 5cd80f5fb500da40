/*
 * Holds a run report reply as eleven string fields, such as run id, title, type, step, rank, coin,
 * image and award flag, each with a plain getter and setter. Every field starts as an empty string
 * rather than null, so the getters return a non-null string unless a setter stores null.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunReportReturn extends BaseReturn {
	
	private String runid ="";
	private String runtitle ="";
	private String runtype ="";
	/**
	 * Numeric values such as step, rank and coin are kept as strings, so callers must parse them
	 * before doing arithmetic.
	 */
	private String step ="";
	private String rank ="";
	private String text ="";
	private String coin ="";
	private String messagetitle ="";
	private String img ="";
	private String ifgetaward ="";
	private String time ="";
	
	public GetRunReportReturn() {
		super();
	}

	public String getRunid() {
		return runid;
	}

	public void setRunid(String runid) {
		this.runid = runid;
	}

	public String getRuntitle() {
		return runtitle;
	}

	public void setRuntitle(String runtitle) {
		this.runtitle = runtitle;
	}

	public String getRuntype() {
		return runtype;
	}

	public void setRuntype(String runtype) {
		this.runtype = runtype;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getMessagetitle() {
		return messagetitle;
	}

	public void setMessagetitle(String messagetitle) {
		this.messagetitle = messagetitle;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIfgetaward() {
		return ifgetaward;
	}

	public void setIfgetaward(String ifgetaward) {
		this.ifgetaward = ifgetaward;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	
}
