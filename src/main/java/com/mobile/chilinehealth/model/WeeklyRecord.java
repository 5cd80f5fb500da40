package com.mobile.chilinehealth.model;

public class WeeklyRecord {

	private String averageSteps;
	private String date;
	private String step;

	public String getAverageSteps() {
		return averageSteps;
	}

	public void setAverageSteps(String averageSteps) {
		this.averageSteps = averageSteps;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
