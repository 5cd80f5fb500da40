/*
 * Holds one run's details as flat Strings: title, content, dates, images and links, award links
 * and qualification, join condition and level data, a user's uid, nickname, realname and avatar,
 * the my-prefixed avatar, nickname and level number, counts, a set of is-flags and advert fields.
 * Most fields have a getter and setter that store values unchanged; avatar, award, commentcount
 * and mynickname have setters only. No field is parsed or derived, so numbers, dates and flags
 * stay text and a field never set reads null.
 */
package com.mobile.chilinehealth.model;

public class RunInfo {

	/**
	 * advertType, appName, includeData and jumpAction are plain Strings stored as given; nothing
	 * here ties them to the other fields.
	 */
	private String advertType;
	private String appName;
	private String includeData;
	private String jumpAction;
	private String avatar;
	private String award;
	/**
	 * awardlinkcn and awardlinktw are two separate links kept side by side; the class does not
	 * choose between them.
	 */
	private String awardlinkcn;
	private String awardlinktw;
	private String awardqualify;
	/**
	 * commentcount and totalpeople are kept as Strings, so callers must parse them before doing
	 * arithmetic.
	 */
	private String commentcount;
	private String content;
	private String customizeLogo;
	/**
	 * startDate, endDate and lastSyncTime are Strings in whatever format was set; no ordering
	 * between start and end is checked.
	 */
	private String endDate;
	private String img;
	private String isCustomize;
	/**
	 * isCustomize, isOffical, isfirstjoin, ismerchantrun, ismerchantrunpay and issetautorun are
	 * String flags, not booleans, so callers compare their text.
	 */
	private String isOffical;
	private String isfirstjoin;
	private String ismerchantrun;
	private String ismerchantrunpay;
	private String issetautorun;
	/**
	 * joinCondition and awardqualify are text stored as given; no rule they describe is applied
	 * here.
	 */
	private String joinCondition;
	private String lastSyncTime;
	/**
	 * level, mylevelnum and runlevel are three separate Strings; none is derived from another.
	 */
	private String level;
	private String link;
	private String myavatar;
	private String mylevelnum;
	private String mynickname;
	private String newawardquality;
	private String nickname;
	private String realname;
	private String runlevel;
	private String startDate;
	/**
	 * step is a String, unlike the long steps of SportPeriod, so it is not summed or range-checked
	 * here.
	 */
	private String step;
	private String title;
	private String totalpeople;
	private String type;
	private String uid;

	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIncludeData() {
		return includeData;
	}

	public void setIncludeData(String includeData) {
		this.includeData = includeData;
	}

	public String getJumpAction() {
		return jumpAction;
	}

	public void setJumpAction(String jumpAction) {
		this.jumpAction = jumpAction;
	}

	/**
	 * avatar and award can be set, but this class has no getter for either.
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public String getAwardlinkcn() {
		return awardlinkcn;
	}

	public void setAwardlinkcn(String awardlinkcn) {
		this.awardlinkcn = awardlinkcn;
	}

	public String getAwardlinktw() {
		return awardlinktw;
	}

	public void setAwardlinktw(String awardlinktw) {
		this.awardlinktw = awardlinktw;
	}

	public String getAwardqualify() {
		return awardqualify;
	}

	public void setAwardqualify(String awardqualify) {
		this.awardqualify = awardqualify;
	}

	/**
	 * commentcount can be set but not read back through this class.
	 */
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCustomizeLogo() {
		return customizeLogo;
	}

	public void setCustomizeLogo(String customizeLogo) {
		this.customizeLogo = customizeLogo;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getIsCustomize() {
		return isCustomize;
	}

	public void setIsCustomize(String isCustomize) {
		this.isCustomize = isCustomize;
	}

	public String getIsOffical() {
		return isOffical;
	}

	public void setIsOffical(String isOffical) {
		this.isOffical = isOffical;
	}

	public String getIsfirstjoin() {
		return isfirstjoin;
	}

	public void setIsfirstjoin(String isfirstjoin) {
		this.isfirstjoin = isfirstjoin;
	}

	public String getIsmerchantrun() {
		return ismerchantrun;
	}

	public void setIsmerchantrun(String ismerchantrun) {
		this.ismerchantrun = ismerchantrun;
	}

	public String getIsmerchantrunpay() {
		return ismerchantrunpay;
	}

	public void setIsmerchantrunpay(String ismerchantrunpay) {
		this.ismerchantrunpay = ismerchantrunpay;
	}

	public String getIssetautorun() {
		return issetautorun;
	}

	public void setIssetautorun(String issetautorun) {
		this.issetautorun = issetautorun;
	}

	public String getJoinCondition() {
		return joinCondition;
	}

	public void setJoinCondition(String joinCondition) {
		this.joinCondition = joinCondition;
	}

	public String getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(String lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMyavatar() {
		return myavatar;
	}

	public void setMyavatar(String myavatar) {
		this.myavatar = myavatar;
	}

	public String getMylevelnum() {
		return mylevelnum;
	}

	public void setMylevelnum(String mylevelnum) {
		this.mylevelnum = mylevelnum;
	}

	/**
	 * mynickname has a setter only; myavatar and mylevelnum have both.
	 */
	public void setMynickname(String mynickname) {
		this.mynickname = mynickname;
	}

	public String getNewawardquality() {
		return newawardquality;
	}

	public void setNewawardquality(String newawardquality) {
		this.newawardquality = newawardquality;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getRunlevel() {
		return runlevel;
	}

	public void setRunlevel(String runlevel) {
		this.runlevel = runlevel;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalpeople() {
		return totalpeople;
	}

	public void setTotalpeople(String totalpeople) {
		this.totalpeople = totalpeople;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
