/*
 * Thirteen strings describing one forum thread, from its id and subject to its author, reply and
 * view counts, and post times. Every field has only a setter, so the object is filled one field at
 * a time and read by no method in this class.
 */
package com.mobile.chilinehealth.model;

public class BBSThread {

	private String attachment;
	private String author;
	private String authorid;
	private String dateline;
	/**
	 * dateline and dbdateline are stored separately, as are lastpost and dblastpost, so setting
	 * one field of a pair leaves the other untouched.
	 */
	private String dbdateline;
	private String dblastpost;
	private String lastpost;
	private String lastposter;
	private String readperm;
	/**
	 * Counts such as replies and views are held as strings, not numbers, so no range check happens
	 * here.
	 */
	private String replies;
	private String subject;
	private String tid;
	private String views;

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public void setDblastpost(String dblastpost) {
		this.dblastpost = dblastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setReadperm(String readperm) {
		this.readperm = readperm;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setViews(String views) {
		this.views = views;
	}

}
