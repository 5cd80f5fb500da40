/*
 * Holds a run detail reply's figures: total and average distance, total and average steps, myStep,
 * a percentage, the remaining time and twcount. Every figure is a String left null until set, and
 * no parsing or unit conversion is done here.
 */
package com.mobile.chilinehealth.http.model;

public class GetRunDetailDataReturn extends BaseReturn {
    private String totalDistance;
    
	
	public String getTotalDistance() {
		return totalDistance;
	}
	
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	
	private String twcount;
	
    public String getTwcount() {
		return twcount;
	}
	
	public void setTwcount(String twcount) {
		this.twcount = twcount;
	}
	
	 private String totalStep;
	    
    public String getTotalStep() {
		return totalStep;
	}
	
	public void setTotalStep(String totalStep) {
		this.totalStep = totalStep;
	}
	
    /**
     * Kept as a string in whatever unit it was set with; nothing here converts it.
     */
    private String remainTime;

    public String getRemainTime() {
		return remainTime;
	}
	
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
	

	
    private String averageDistance;
    
	public String getAverageDistance() {
		return averageDistance;
	}
	
	public void setAverageDistance(String averageDistance) {
		this.averageDistance = averageDistance;
	}
	
    private String averageStep;

	public String getAverageStep() {
		return averageStep;
	}
	
	public void setAverageStep(String averageStep) {
		this.averageStep = averageStep;
	}


	
	  private String myStep;
		public String getMyStep() {
			return myStep;
		}
		
		public void setMyStep(String myStep) {
			this.myStep = myStep;
		}
	    
	    /**
	     * Held as a string like the other figures, so any arithmetic needs parsing first.
	     */
	    private String percentage;

		public String getPercentage() {
			return percentage;
		}
		
		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}

}
