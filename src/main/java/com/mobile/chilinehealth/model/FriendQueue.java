/*
 * Paging state for a friend list: a current time string, a page number and two sort values.
 */
package com.mobile.chilinehealth.model;

public class FriendQueue {

	private String currentTime;
	/**
	 * herosort and sort are separate ints, both 0 by default, and this class does not relate them.
	 */
	private int herosort;
	/**
	 * page defaults to 0 and is never advanced here; callers set each new page.
	 */
	private int page;
	private int sort;

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public int getHerosort() {
		return herosort;
	}

	public void setHerosort(int herosort) {
		this.herosort = herosort;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
