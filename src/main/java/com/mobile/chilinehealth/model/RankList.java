package com.mobile.chilinehealth.model;

public class RankList {

	private String averageStep;
	private int pageIndex;
	private String teamId;
	private String teamName;
	private String teamNumber;
	private boolean everRefresh;
	private boolean loadingShow;

	public String getAverageStep() {
		return averageStep;
	}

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

	public String getTeamNumber() {
		return teamNumber;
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
