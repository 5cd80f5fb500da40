/*
 * Holds the parsed parts of a personal data reply on top of the inherited status, code and
 * message: five BestGrade records, a LongestContinuousMovement, a SportAndSleepPerformance, a
 * SuccessRate and the profile as a PersonInfo. Every field is a reference that starts null and is
 * stored and returned without copying. PersonInfo extends User, which lets getUser hand the
 * profile out as a User while it still carries city and activeTime. PersonInfo also maps the
 * reply's declaration and realname names onto User's own accessors.
 */
package com.mobile.chilinehealth.http.model;

import com.mobile.chilinehealth.model.BestGrade;
import com.mobile.chilinehealth.model.LongestContinuousMovement;
import com.mobile.chilinehealth.model.SportAndSleepPerformance;
import com.mobile.chilinehealth.model.SuccessRate;
import com.mobile.chilinehealth.model.User;

/**
 * Reply of api/getpersonaldata. data keeps the whole reply text.
 */
public class GetPersonalDataReturn extends BaseReturn {

	/**
	 * The five BestGrade fields are distinct: setting bestGradeDaily leaves bestGradeWeek and the
	 * rest null.
	 */
	private BestGrade bestGradeDaily;
	private BestGrade bestGradeWeek;
	private BestGrade bestGradeMonth;
	private BestGrade bestGradeRun;
	private BestGrade bestGradeSleep;
	private String data;
	private LongestContinuousMovement longestContinuousMovement;
	private PersonInfo personInfo;
	private SportAndSleepPerformance sportAndSleepPerformance;
	private SuccessRate successRate;

	public BestGrade getBestGradeDaily() {
		return bestGradeDaily;
	}

	public void setBestGradeDaily(BestGrade bestGradeDaily) {
		this.bestGradeDaily = bestGradeDaily;
	}

	public BestGrade getBestGradeWeek() {
		return bestGradeWeek;
	}

	public void setBestGradeWeek(BestGrade bestGradeWeek) {
		this.bestGradeWeek = bestGradeWeek;
	}

	public BestGrade getBestGradeMonth() {
		return bestGradeMonth;
	}

	public void setBestGradeMonth(BestGrade bestGradeMonth) {
		this.bestGradeMonth = bestGradeMonth;
	}

	public BestGrade getBestGradeRun() {
		return bestGradeRun;
	}

	public void setBestGradeRun(BestGrade bestGradeRun) {
		this.bestGradeRun = bestGradeRun;
	}

	public BestGrade getBestGradeSleep() {
		return bestGradeSleep;
	}

	public void setBestGradeSleep(BestGrade bestGradeSleep) {
		this.bestGradeSleep = bestGradeSleep;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public LongestContinuousMovement getLongestContinuousMovement() {
		return longestContinuousMovement;
	}

	public void setLongestContinuousMovement(LongestContinuousMovement longestContinuousMovement) {
		this.longestContinuousMovement = longestContinuousMovement;
	}

	public PersonInfo getPersonInfo() {
		return personInfo;
	}

	/**
	 * Replacing personInfo also changes what getUser returns, since both read this one field.
	 */
	public void setPersonInfo(PersonInfo personInfo) {
		this.personInfo = personInfo;
	}

	public SportAndSleepPerformance getSportAndSleepPerformance() {
		return sportAndSleepPerformance;
	}

	public void setSportAndSleepPerformance(SportAndSleepPerformance sportAndSleepPerformance) {
		this.sportAndSleepPerformance = sportAndSleepPerformance;
	}

	public SuccessRate getSuccessRate() {
		return successRate;
	}

	public void setSuccessRate(SuccessRate successRate) {
		this.successRate = successRate;
	}

	/**
	 * The user's profile: the same record as getPersonInfo().
	 */
	public User getUser() {
		// Returns the same object with no cast needed. It is null when personInfo is unset, and
		// city and activeTime are not visible through the User type.
		return personInfo;
	}

	/**
	 * The "userInfo" part of the reply. Its declaration and realname are the User's declaraton
	 * and realName.
	 */
	public static class PersonInfo extends User {

		/**
		 * Stored only in this subclass, so a caller that holds the profile as a User must use
		 * getPersonInfo to read it.
		 */
		private String city;
		private String activeTime;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setActiveTime(String activeTime) {
			this.activeTime = activeTime;
		}

		public String getDeclaration() {
			// For example, setDeclaration("hi") followed by getDeclaraton() yields "hi", since no
			// separate field holds the value.
			return getDeclaraton();
		}

		public void setDeclaration(String declaration) {
			setDeclaraton(declaration);
		}

		public String getRealname() {
			return getRealName();
		}

		public void setRealname(String realname) {
			setRealName(realname);
		}
	}

}
