/*
 * Carries five activity totals (days kept up, distance, steps, time, calories) as plain strings.
 * Nothing here parses or checks them, so units and number format are whatever the filling code
 * uses, and each getter returns null until its setter runs.
 */
package com.mobile.chilinehealth.model;

public class SportAndSleepPerformance
{
  private String activityDays;// 坚持天数
  private String totalDistance;// 总距离
  private String totalSteps;// 总步数
  private String totalTime;// 总时间
  private String totalCalorie;// 总热量

  public String getActivityDays()
  {
    return activityDays;
  }

  public void setActivityDays(String activityDays)
  {
    this.activityDays = activityDays;
  }

  public String getTotalDistance()
  {
    return totalDistance;
  }

  public void setTotalDistance(String totalDistance)
  {
    this.totalDistance = totalDistance;
  }

  public String getTotalSteps()
  {
    return totalSteps;
  }

  public void setTotalSteps(String totalSteps)
  {
    this.totalSteps = totalSteps;
  }

  public String getTotalTime()
  {
    return totalTime;
  }

  public void setTotalTime(String totalTime)
  {
    this.totalTime = totalTime;
  }

  public String getTotalCalorie()
  {
    return totalCalorie;
  }

  public void setTotalCalorie(String totalCalorie)
  {
    this.totalCalorie = totalCalorie;
  }

}
