/*
 * Serializable record for one family group entry, holding its id, title, set time, joinNmber value
 * and owner nickname. Every field starts as an empty string, so getters return "" rather than null
 * until a setter is passed null.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class FamilyGroupItem  implements Serializable{
	private String familyId = "";
	private String familyTitle = "";
	private String setTime = "";
	private String joinNmber = "";
	private String ownerNickname = "";
	
	
	public String getFamilyId() {
		return familyId;
	}
	public String getFamilyTitle() {
		return familyTitle;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public void setFamilyTitle(String familyTitle) {
		this.familyTitle = familyTitle;
	}
	public String getSetTime() {
		return setTime;
	}
	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}
	
	public void setOwnerNickname(String ownerNickname) {
		this.ownerNickname = ownerNickname;
	}
	public String getJoinNmber() {
		return joinNmber;
	}
	public void setJoinNmber(String joinNmber) {
		this.joinNmber = joinNmber;
	}
	public String getOwnerNickname() {
		return ownerNickname;
	}
}
