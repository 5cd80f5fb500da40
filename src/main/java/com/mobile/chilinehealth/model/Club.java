/*
 * Plain holder for a club record: id, title, avatar, city, company, label, master and content. It
 * also holds several membership and role flags, an unread count, a manager id, an activation flag,
 * an invite code and a supervisor flag. Every field is a String with a matching getter and setter
 * and no default value, so each getter returns null until its setter runs.
 */
package com.mobile.chilinehealth.model;

public class Club {
	
	private String clubld ;
	private String title ;
	private String clubavatar ;
	private String city ;
	private String company ;
	private String label ;
	private String master ;
	private String content ;
	/**
	 * Flag fields such as isalreadyjoin, ismanager, isjoin and ismessage are strings, not
	 * booleans, so callers must compare text values. Only ifactivated has its expected values
	 * stated in this class.
	 */
	private String isalreadyjoin;
	private String ismanager;
    private String isjoin;
    private String ismessage ;
    /**
     * The unread count is stored as text, so a caller must parse it before doing any arithmetic
     * with it.
     */
    private String unreadcount ;
    private String managerId ;
    private String isMrLi ;
    private String ifactivated; //1:代表俱乐部已经激活，0是未激活
    private String code; //邀请码
    private String isSupervisor ;

    public String getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

	public String getClubld() {
		return clubld;
	}
	public void setClubld(String clubld) {
		this.clubld = clubld;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getClubavatar() {
		return clubavatar;
	}
	public void setClubavatar(String clubavatar) {
		this.clubavatar = clubavatar;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsalreadyjoin() {
		return isalreadyjoin;
	}

	public void setIsalreadyjoin(String isalreadyjoin) {
		this.isalreadyjoin = isalreadyjoin;
	}

	public String getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(String ismanager) {
		this.ismanager = ismanager;
	}

	public String getIsmessage() {
		return ismessage;
	}

	public void setIsmessage(String ismessage) {
		this.ismessage = ismessage;
	}

	public String getIsMrLi() {
		return isMrLi;
	}

	public void setIsMrLi(String isMrLi) {
		this.isMrLi = isMrLi;
	}

	public String getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}

	public String getManagerId() {
		return managerId;
	}

	public void setManagerId(String managerId) {
		this.managerId = managerId;
	}

	public String getIfactivated() {
		return ifactivated;
	}

	/**
	 * setIfactivated stores any string it is given; nothing limits the value to the 1 or 0 that
	 * the field comment describes.
	 */
	public void setIfactivated(String ifactivated) {
		this.ifactivated = ifactivated;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsSupervisor() {
		return isSupervisor;
	}

	public void setIsSupervisor(String isSupervisor) {
		this.isSupervisor = isSupervisor;
	}
}
