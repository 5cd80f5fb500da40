/*
 * Holds weekly, monthly and overall success rates as unparsed strings; it implements Serializable,
 * so Java serialization can write the whole object, String fields included.
 */
package com.mobile.chilinehealth.model;

import java.io.Serializable;

public class SuccessRate implements Serializable
{
  private String weekRate;
  private String monthRate;
  private String totalRate;

  public String getWeekRate()
  {
    return weekRate;
  }

  public void setWeekRate(String weekRate)
  {
    this.weekRate = weekRate;
  }

  public String getMonthRate()
  {
    return monthRate;
  }

  public void setMonthRate(String monthRate)
  {
    this.monthRate = monthRate;
  }

  public String getTotalRate()
  {
    return totalRate;
  }

  public void setTotalRate(String totalRate)
  {
    this.totalRate = totalRate;
  }
}
