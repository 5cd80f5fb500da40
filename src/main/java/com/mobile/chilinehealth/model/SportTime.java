/*
 * Holds one exercise record: distance, step count, duration, start and end times, plus a list of
 * TimeInfo spans. It travels between Android components as a Parcelable, and writeToParcel and
 * CREATOR share one fixed order of five longs followed by the list.
 */
package com.mobile.chilinehealth.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SportTime implements Parcelable
{
  public long distance; // 距离
  public long steps; // 步数
  public long timeLength; // 运动时长
  public long sportStartTime; // 运动开始时间
  public long sportEndTime; // 运动结束时间
  /**
   * Unlike the longs, this list starts null and stays null until setSportTimes is called.
   */
  public ArrayList<TimeInfo> sportTimes;

  public ArrayList<TimeInfo> getSportTimes()
  {
    return sportTimes;
  }

  public void setSportTimes(ArrayList<TimeInfo> sportTimes_)
  {
    this.sportTimes = sportTimes_;
  }

  public long getDistance()
  {
    return distance;
  }

  public void setDistance(long distance_)
  {
    this.distance = distance_;
  }

  public long getSteps()
  {
    return steps;
  }

  public void setSteps(long steps_)
  {
    this.steps = steps_;
  }

  public long getTimeLength()
  {
    return timeLength;
  }

  public void setTimeLength(long timeLength_)
  {
    this.timeLength = timeLength_;
  }

  public long getSportStartTime()
  {
    return sportStartTime;
  }

  public void setSportStartTime(long sportStartTime)
  {
    this.sportStartTime = sportStartTime;
  }

  public long getSportEndTime()
  {
    return sportEndTime;
  }

  public void setSportEndTime(long sportEndTime)
  {
    this.sportEndTime = sportEndTime;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The order is distance, steps, timeLength, sportStartTime, sportEndTime, then the list;
    // createFromParcel reads in the same order, so reordering only one side swaps values between
    // fields.
    dest.writeLong(distance);
    dest.writeLong(steps);
    dest.writeLong(timeLength);
    dest.writeLong(sportStartTime);
    dest.writeLong(sportEndTime);
    dest.writeList(sportTimes);
  }

  public static final Parcelable.Creator<SportTime> CREATOR =
      new Parcelable.Creator<SportTime>()
      {
        public SportTime createFromParcel(Parcel source)
        {
          // Built with the no-argument constructor and then filled by the setters; TimeInfo's
          // class loader lets the Parcel resolve the list elements.
          SportTime info = new SportTime();
          info.setDistance(source.readLong());
          info.setSteps(source.readLong());
          info.setTimeLength(source.readLong());
          info.setSportStartTime(source.readLong());
          info.setSportEndTime(source.readLong());
          info.setSportTimes(
              source.readArrayList(TimeInfo.class.getClassLoader()));
          return info;
        }

        public SportTime[] newArray(int size)
        {
          return new SportTime[size];
        }
      };
}
