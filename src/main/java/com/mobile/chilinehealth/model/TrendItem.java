package com.mobile.chilinehealth.model;

/**
 * 运动折线图点
 */
public class TrendItem
{
  /**
   * Public fields with no accessors. The ints default to 0 and date to null.
   */
  public String date; // 日期
  public int oneValue;// 第一个值
  public int twoValue;// 第二个值
  public int sportMaxY;// 运动最大值
  public int sleepMaxY;// 睡眠最大值
}
