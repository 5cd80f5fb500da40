/*
 * Per-team paging and display state: the team id and name, the current page index, and two flags
 * for whether the team has refreshed and whether a loading view shows.
 */
package com.mobile.chilinehealth.model;

public class ClubGroup {

	/**
	 * pageIndex starts at 0 and changes only through setPageIndex; nothing here blocks negative
	 * values or advances the index.
	 */
	private int pageIndex;
	/**
	 * teamId and teamName have getters only, so they read null on a new instance.
	 */
	private String teamId;
	private String teamName;
	/**
	 * Both flags default to false on a new instance.
	 */
	private boolean everRefresh;
	private boolean loadingShow;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public boolean isEverRefresh() {
		return everRefresh;
	}

	public void setEverRefresh(boolean everRefresh) {
		this.everRefresh = everRefresh;
	}

	public boolean isLoadingShow() {
		return loadingShow;
	}

	public void setLoadingShow(boolean loadingShow) {
		this.loadingShow = loadingShow;
	}

}
