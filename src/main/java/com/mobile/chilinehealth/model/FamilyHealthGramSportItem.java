/*
 * One day's step entry for a family chart: a date, a step count and a step difference, all
 * strings.
 */
package com.mobile.chilinehealth.model;

public class FamilyHealthGramSportItem {

	private String date;
	/**
	 * diffStep is stored as given and not derived from step in this class.
	 */
	private String diffStep;
	private String step;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDiffStep() {
		return diffStep;
	}

	public void setDiffStep(String diffStep) {
		this.diffStep = diffStep;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

}
