package com.mobile.chilinehealth.model;

public class RunList {

	/**
	 * Every field starts as an empty string, so getters return "" rather than null until a setter
	 * passes null.
	 */
	private String runld = "";

	private String title = "";

	private String startDate = "";

	private String endDate = "";

	private String runlevel = "";

	private String alreadyJoin = "";

	private String runType = "";

	/**
	 * Flag fields such as issetup, isjoin and isPresent are Strings, and their values are not
	 * checked here.
	 */
	private String issetup = "";

	private String isjoin = "";

	private String nickname = "";

	private String avatar = "";

	private String isPresent = "";
	
	private String isaward = "";
	
	
	/**
	 * getMyAward and setMyAward read and write the isaward field, so the accessor name differs
	 * from the field name.
	 */
	public String getMyAward() {
		return isaward;
	}

	public void setMyAward(String myAward) {
		this.isaward = myAward;
	}

	public String getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(String isPresent) {
		this.isPresent = isPresent;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @return the runld
	 */
	public String getRunld() {
		return runld;
	}

	/**
	 * @param runld
	 *            the runld to set
	 */
	public void setRunld(String runld) {
		this.runld = runld;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate
	 *            the startDate to set
	 */
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the runlevel
	 */
	public String getRunlevel() {
		return runlevel;
	}

	/**
	 * @param runlevel
	 *            the runlevel to set
	 */
	public void setRunlevel(String runlevel) {
		this.runlevel = runlevel;
	}

	/**
	 * @return the alreadyJoin
	 */
	public String getAlreadyJoin() {
		return alreadyJoin;
	}

	/**
	 * @param alreadyJoin
	 *            the alreadyJoin to set
	 */
	public void setAlreadyJoin(String alreadyJoin) {
		this.alreadyJoin = alreadyJoin;
	}

	/**
	 * @return the runType
	 */
	public String getRunType() {
		return runType;
	}

	/**
	 * @param runType the runType to set
	 */
	public void setRunType(String runType) {
		this.runType = runType;
	}

	/**
	 * @return the issetup
	 */
	public String getIssetup() {
		return issetup;
	}

	/**
	 * @param issetup the issetup to set
	 */
	public void setIssetup(String issetup) {
		this.issetup = issetup;
	}

	/**
	 * @return the isjoin
	 */
	public String getIsjoin() {
		return isjoin;
	}

	/**
	 * @param isjoin the isjoin to set
	 */
	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	/**
	 * Also starts as "", like the fields declared above.
	 */
	private String rank = "";

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}
	
	/**
	 * Both start as "" and have no link to each other checked here.
	 */
	private String isCustomize = "";
	private String customizeLogo = "";

	public String getIsCustomize() {
		return isCustomize;
	}

	public void setIsCustomize(String isCustomize) {
		this.isCustomize = isCustomize;
	}

	public String getCustomizeLogo() {
		return customizeLogo;
	}

	public void setCustomizeLogo(String customizeLogo) {
		this.customizeLogo = customizeLogo;
	}
	
}
