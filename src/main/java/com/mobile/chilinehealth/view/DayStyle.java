/*
 * Holds the week-day labels loaded from the string array resource and maps a column position to a
 * Calendar day-of-week constant. The constructor fills the label table at once, so getWeekDayName
 * works right after construction.
 */
package com.mobile.chilinehealth.view;

import java.util.Calendar;

import android.content.Context;

import com.mobile.chilinehealth.R;

public class DayStyle {
	public static int Calendar_WeekBgColor=0;
	public static int Calendar_WeekFontColor=0;
	public static int Calendar_DayBgColor=0;
	public static int isHoliday_BgColor=0;
	public static int unPresentMonth_FontColor=0;
	public static int isPresentMonth_FontColor=0;
	public static int isToday_BgColor=0;
	public static int special_Reminder=0;
	public static int common_Reminder=0;
	private Context mContext;
	
	public DayStyle(Context context){
		this.mContext=context;
		getWeekDayNames();
	}
	
    /**
     * Table of 10 slots where slots 1 to 7 hold weeks[0] to weeks[6] and slots 0, 8 and 9 stay
     * null, so indices line up with Calendar's 1-based day constants.
     */
    private String[] vecStrWeekDayNames = null; 
    
    //获取星期的显示
    private String[] getWeekDayNames(){
		 String []vec=new String[10];
		 // The resource array must have at least seven entries or the copies below throw.
		 String[] weeks=mContext.getResources().getStringArray(R.array.week);
		vec[1] = weeks[0];
        vec[2] = weeks[1];
        vec[3] = weeks[2];
        vec[4] = weeks[3];
        vec[5] = weeks[4];
        vec[6] = weeks[5];
        vec[7] = weeks[6];
        vecStrWeekDayNames=vec;
        return vecStrWeekDayNames;
	}
	
	 //返回相应index的星期
    public  String getWeekDayName(int iDay )
    { 
        return vecStrWeekDayNames[iDay];
    }
       
    /**
     * For a Monday start, index 0 gives MONDAY (2) and index 6 gives 8, which wraps to SUNDAY (1).
     * For a Sunday start, index 0 gives SUNDAY. Any other first day returns -1.
     */
    public static int getWeekDay(int index, int iFirstDayOfWeek)
    {
    	int iWeekDay = -1; 
        if( iFirstDayOfWeek == Calendar.MONDAY )
        { 
            iWeekDay = index + Calendar.MONDAY;
            if( iWeekDay > Calendar.SATURDAY ) 
            { 
        	    iWeekDay = Calendar.SUNDAY; 
            }    
        } 
        if( iFirstDayOfWeek == Calendar.SUNDAY )
        {
            iWeekDay = index + Calendar.SUNDAY;
        }
        return iWeekDay;
    }

}
