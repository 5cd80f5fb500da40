package com.mobile.chilinehealth.model;

/** Another user's profile as api/getpersonaldatanew sends it: a User with city, picture and totals. */
public class UserNew extends User {

	private String city;
	private String dynamicPicture;
	private String totalDistance;
	private String totalStep;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDynamicPicture() {
		return dynamicPicture;
	}

	public void setDynamicPicture(String dynamicPicture) {
		this.dynamicPicture = dynamicPicture;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}

}
