/*
 * Lets the user enter one sleep record as a bedtime and a wake-up time, then upload it. Each time
 * is kept as text in a TextView: month, month label, day, day label, hour and minute. The parse
 * methods turn that text back into the int fields, and both the dialogs and the save path read
 * those fields. Tapping either time row opens a bottom dialog of four wheels; their change
 * listeners snap values back to keep bedtime before wake-up and wake-up before now. Save parses
 * both texts on the UI thread, then a worker thread posts them as epoch-millisecond strings and
 * reports back through myHandler.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ManualAddSleepost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ArrayWheelAdapter;
import com.mobile.chilinehealth.view.BottomDialog;
import com.mobile.chilinehealth.view.WheelView;
import com.mobile.chilinehealth.view.WheelView.OnWheelChangedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddSleepRecordActivity extends BaseActivity implements OnClickListener{
	private Button mBackButton;
	private Button mSaveButton;
	private LinearLayout mSleepLayout;
	private LinearLayout mWakeupLayout;
	private TextView mGoToSleepTextView;
	private TextView mWakeUpTextView;
	private BottomDialog mSleepDateDialog;
	private BottomDialog mWakeUpDialog;
	private String[] mMonths;
	private String[] mHours;
	private String[] mMinutes;
	/**
	 * Year taken from the clock when the screen or a dialog opens; the upload uses it for both the
	 * start and the end timestamp.
	 */
	private int mCurrentYear;
	/**
	 * Sleep and wake-up months and days are 1-based, hours run 0 to 23 and minutes 0 to 59, as
	 * parsed from the TextViews.
	 */
	private int mSleepMonth;
	private int mSleepDay;
	private int mWakeUPMonth;
	private int mWakeUpDay;
	private int mCurrentMonth;
	private int mCurrentDay;
	private int mSleepHour;
	private int mSleepMinute;
	private int mWakeUpHour;
	private int mWakeUpMinute;
	private int mCurrentHour;
	private int mCurrentMinute;
	/**
	 * Month and day labels from resources; they are used both to build the displayed text and as
	 * separators when parsing it back, so both sides must use the same strings.
	 */
	private String MonthString;
	private String DayString;
	/**
	 * Days per month indexed by month minus one, with February set by the leap-year test; filled
	 * only by iniateCurrentTime, so it is null until a dialog has been opened.
	 */
	private int[] daysinmonth;
	/**
	 * Set while the sleep wheels sit on the wake-up month, day or hour; the day, hour and minute
	 * listeners clamp only when the flag one level up is set.
	 */
	private boolean isSleepMaxMonth = false;
	private boolean isSleepMaxDay = false;
	private boolean isSleepMaxHour = false;
	/**
	 * Max flags mark the wake-up wheels sitting at now's month, day or hour; min flags mark them
	 * at the sleep month, day or hour; listeners read them to pick which bound applies.
	 */
	private boolean isWakeUpMaxMonth = false;
	private boolean isWakeUpMaxDay = false;
	private boolean isWakeUpMaxHour = false;
	private boolean isWakeUpMinMonth = false;
	private boolean isWakeUpMinDay = false;
	private boolean isWakeUpMinHour = false;
	private Dialog mProgressDialog;
	private Resources resources;
	/**
	 * Message codes handled by myHandler so the worker thread can drive dialogs and toasts on the
	 * UI thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG=2;
	private static final int DISMISS_PROGRESS_DIALOG=3;
	private static final int SHOW_TOAST_MESSAGE=4;
	private static final int UPDATE_SLEEP_TECORD_SUCESS=5;
	/**
	 * Set by judgeSleepCurrentTime as a chain: day counts only if the month matches now, and hour
	 * only if the day matches too.
	 */
	private boolean isSleepCurrentMonth=false;
	private boolean isSleepCurrentDay=false;
	private boolean isSleepCurrentHour=false;
	private boolean isLeapYear=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sleeprecord_activity);
		resources=getResources();
		
		// Labels must be loaded before iniateTime, since its date pattern embeds them.
		MonthString=getResources().getString(R.string.birthday_month);
		DayString=getResources().getString(R.string.birthday_day);
		mBackButton=(Button)findViewById(R.id.btn_back);
		mSaveButton=(Button)findViewById(R.id.btn_save);
		mBackButton.setOnClickListener(this);
		mSaveButton.setOnClickListener(this);
		mSleepLayout=(LinearLayout)findViewById(R.id.start_time_layout);
		mSleepLayout.setOnClickListener(this);
		mWakeupLayout=(LinearLayout)findViewById(R.id.finish_time_layout);
		mWakeupLayout.setOnClickListener(this);
		mGoToSleepTextView=(TextView)findViewById(R.id.go_to_bed_time_value);
		mWakeUpTextView=(TextView)findViewById(R.id.wake_up_time_value);
		// Month entries are "1" to "12", so a wheel index is month minus one; hour and minute
		// entries start at "0", so their index equals the value.
		mMonths=new String[12];
		int i=0;
		while(i<mMonths.length){
			mMonths[i]=(i+1)+"";
			i++;
		}
		mHours=new String[24];
		i=0;
		while(i<mHours.length){
			mHours[i]=i+"";
			i++;
		}
		mMinutes=new String[60];
		i=0;
		while(i<mMinutes.length){
			mMinutes[i]=i+"";
			i++;
		}
		 // Fills both TextViews with defaults so the parse methods always find text to read.
		 iniateTime();
	}
	// Default record: wake up now, went to bed eight hours earlier.
	private void iniateTime(){
		Calendar mCalendar=Calendar.getInstance();
		mCurrentYear=mCalendar.get(Calendar.YEAR);
		Date mDate = mCalendar.getTime();
		// Gives two-digit month, month label, two-digit day, day label, a space, then 24-hour
		// time; replacing both labels with colons later yields four numeric fields.
		SimpleDateFormat sdm=new SimpleDateFormat("MM"+MonthString+"dd"+DayString+" HH:mm");
		mWakeUpTextView.setText(sdm.format(mDate));
		// Adding to the hour field rolls the date as needed: a wake-up at 03-14 07:30 gives a
		// bedtime of 03-13 23:30.
		mCalendar.add(Calendar.HOUR, -8);
		mDate=mCalendar.getTime();
		mGoToSleepTextView.setText(sdm.format(mDate));
		
	}
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			// Both texts are parsed into fields here on the UI thread; Thread.start makes those
			// writes visible to the worker, which reads only the fields. Each tap starts another
			// upload.
			getCurrentSleepTime();
			getCurrentWakeUpTime();
			new AddSleepRecordThread().start();
			break;
		
		case R.id.start_time_layout:
			// A new dialog is built on every tap; its button listeners dismiss through this field,
			// so it must be assigned before the init call.
			mSleepDateDialog=new BottomDialog(this);
			 iniateSleepDialog();
			
			break;
		case R.id.finish_time_layout:
			mWakeUpDialog=new BottomDialog(this);
			 iniateWakeUpDialog();
			 break;
		
		}
		
	}
	
	/**
	 * Refreshes now's date and rebuilds the month-length table for the current year; both dialogs
	 * call it first because their wheels index daysinmonth.
	 */
	private void iniateCurrentTime(){
		Calendar mCalendar=Calendar.getInstance();
		mCurrentYear=mCalendar.get(Calendar.YEAR);
		// Gregorian rule, since && binds tighter than ||: 2000 is leap through the 400 test, 1900
		// is not, 2024 is.
		if((mCurrentYear%400==0||(mCurrentYear%100!=0)&&(mCurrentYear%4==0)))
		{
			isLeapYear=true;//判断是否其中一年是闰年！   
		}else{
			isLeapYear=false;
		}
		// Calendar.MONTH is 0-based, so one is added to compare with the 1-based parsed months.
		mCurrentMonth=mCalendar.get(Calendar.MONTH)+1;
		mCurrentDay=mCalendar.get(Calendar.DAY_OF_MONTH);
		mCurrentHour=mCalendar.get(Calendar.HOUR_OF_DAY);
		mCurrentMinute=mCalendar.get(Calendar.MINUTE);
		System.out.println(mCurrentYear+":"+mCurrentMonth+":"+mCurrentDay);
		System.out.println(mCurrentHour+":"+mCurrentMinute);
		daysinmonth=new int[12];
		daysinmonth[0]=31;
		if(isLeapYear){
			daysinmonth[1]=29;
		}else{
			daysinmonth[1]=28;
		}
		daysinmonth[2]=31;
		daysinmonth[3]=30;
		daysinmonth[4]=31;
		daysinmonth[5]=30;
		daysinmonth[6]=31;
		daysinmonth[7]=31;
		daysinmonth[8]=30;
		daysinmonth[9]=31;
		daysinmonth[10]=30;
		daysinmonth[11]=31;
	}
	private void logBooleanValue(){
		System.out.println("isSleepCurrentMonth:"+isSleepCurrentMonth+" isSleepCurrentDay\uff1a"+isSleepCurrentDay+"isSleepCurrentHour"+isSleepCurrentHour);
		System.out.println("isWakeUpMaxMonth"+isWakeUpMaxMonth+" isWakeUpMinMonth"+isWakeUpMinMonth);
		System.out.println("isWakeUpMaxDay"+isWakeUpMaxDay+" isWakeUpMinDay"+isWakeUpMinDay);
		System.out.println("isWakeUpMaxHour:"+isWakeUpMaxHour+" isWakeUpMinHour:"+isWakeUpMinHour);
	}
	// Parses the displayed sleep time and checks how much of it matches the current time.
	private void judgeSleepCurrentTime(){
		// Flags are cleared first so a match from an earlier call cannot survive a changed time.
		isSleepCurrentMonth=false;
		isSleepCurrentDay=false;
		isSleepCurrentHour=false;
		Calendar mCalendar=Calendar.getInstance();
		// Now is read afresh on every call, so the bounds follow the clock while a dialog stays
		// open.
		mCurrentMonth=mCalendar.get(Calendar.MONTH)+1;
		mCurrentDay=mCalendar.get(Calendar.DAY_OF_MONTH);
		mCurrentHour=mCalendar.get(Calendar.HOUR_OF_DAY);
		mCurrentMinute=mCalendar.get(Calendar.MINUTE);
		String mSleepValue=mGoToSleepTextView.getText().toString();
		// Each label becomes a colon, so month, day, hour and minute land at indices 0 to 3; the
		// hour keeps a leading space, which trim removes before Integer.valueOf.
		String[] mValues=mSleepValue.replace(MonthString, ":").replace(DayString, ":").split(":");
		mSleepMonth=Integer.valueOf(mValues[0].trim());
		if(mSleepMonth==mCurrentMonth){
			isSleepCurrentMonth=true;
		}
		mSleepDay=Integer.valueOf(mValues[1].trim());
		// Example: now is 03-14 08:10 and sleep text is 03-14 07:50, so month and day match but
		// hour 7 is not 8, and isSleepCurrentHour stays false.
		if(isSleepCurrentMonth&&(mSleepDay==mCurrentDay)){
			isSleepCurrentDay=true;
		}
		mSleepHour=Integer.valueOf(mValues[2].trim());
		if(isSleepCurrentDay&&(mSleepHour==mCurrentHour)){
			isSleepCurrentHour=true;
		}
		mSleepMinute=Integer.valueOf(mValues[3].trim());
		System.out.println("isSleepCurrentMonth:"+isSleepCurrentMonth);
		System.out.println("isSleepCurrentDay:"+isSleepCurrentDay);
		System.out.println("isSleepCurrentHour:"+isSleepCurrentHour);
	}
	/**
	 * Same parsing as the sleep side; text of any other shape makes Integer.valueOf throw
	 * NumberFormatException or the array index fail.
	 */
	private void getCurrentWakeUpTime(){
		String mWakeUpValue=mWakeUpTextView.getText().toString();
    	String[] mValues=mWakeUpValue.replace(MonthString, ":").replace(DayString, ":").split(":");
		mWakeUPMonth=Integer.valueOf(mValues[0].trim());
		mWakeUpDay=Integer.valueOf(mValues[1].trim());
		mWakeUpHour=Integer.valueOf(mValues[2].trim());
		mWakeUpMinute=Integer.valueOf(mValues[3].trim());
	}
	private void getCurrentSleepTime(){
		String mSleepValue=mGoToSleepTextView.getText().toString();
		String[] mValues=mSleepValue.replace(MonthString, ":").replace(DayString, ":").split(":");
		mSleepMonth=Integer.valueOf(mValues[0].trim());
		mSleepDay=Integer.valueOf(mValues[1].trim());
		mSleepHour=Integer.valueOf(mValues[2].trim());
		mSleepMinute=Integer.valueOf(mValues[3].trim());
	}
	// The wheels keep the wake-up time between the sleep time and now.
	private void iniateWakeUpDialog(){
		// Month table, now and both times must be fresh before the flags below are computed and
		// the wheels are positioned.
		iniateCurrentTime();
		getCurrentWakeUpTime();
		getCurrentSleepTime();
		// Max means the wake-up month is at or past now's month; min means it is at or before the
		// sleep month; both can hold when all three share one month.
		if(mWakeUPMonth>=mCurrentMonth){
			isWakeUpMaxMonth=true;
		}
		if(mWakeUPMonth<=mSleepMonth){
			isWakeUpMinMonth=true;
		}
		// Day flags are checked only inside a boundary month, and hour flags only on a boundary
		// day.
		if(isWakeUpMaxMonth||isWakeUpMinMonth){
			if((mWakeUpDay>=mCurrentDay)&&isWakeUpMaxMonth){
				isWakeUpMaxDay=true;
			}
			if((mWakeUpDay<=mSleepDay)&&isWakeUpMinMonth){
				isWakeUpMinDay=true;
			}
			if(isWakeUpMaxDay||isWakeUpMinDay){
				if((mWakeUpHour<=mSleepHour)&&isWakeUpMinDay){
					isWakeUpMinHour=true;
				}
				if((mWakeUpHour>=mCurrentHour)&&isWakeUpMaxDay){
					isWakeUpMaxHour=true;
				}
			}
		}
		// Both dialogs inflate the same four-wheel layout, each time afresh.
		LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_wheel_layout, null);
		final WheelView mMonthWheelView = (WheelView) mLinearLayout.findViewById(R.id.month_wheel);
		final WheelView mDayWheelView = (WheelView) mLinearLayout.findViewById(R.id.day_wheel);
		final WheelView mHourWheelView = (WheelView) mLinearLayout.findViewById(R.id.hour_wheel);;
		final WheelView mMinuteWheelView = (WheelView) mLinearLayout.findViewById(R.id.minute_wheel);
		mMonthWheelView.setAdapter(new ArrayWheelAdapter<String>(mMonths));
		mMonthWheelView.setCurrentItem(mWakeUPMonth-1);
		mMonthWheelView.setVisibleItems(7);
		// Months do not wrap, so scrolling past December cannot land on January.
		mMonthWheelView.setCyclic(false);
		mMonthWheelView.setLabel(MonthString);
		mMonthWheelView.addChangingListener(new OnWheelChangedListener() {
           
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The sleep text is re-read on each change, so bounds follow the latest bedtime
				// and clock.
				judgeSleepCurrentTime();
				// With bedtime in now's month, any other wake-up month snaps back to now's month.
				if(isSleepCurrentMonth){
                	if(newValue!=mCurrentMonth-1){
                		mWakeUPMonth=mCurrentMonth;
                		mMonthWheelView.setCurrentItem(mWakeUPMonth-1);
					}
                }else{
                	// Index at or past now's month: with now in March (index 2), choosing June
                	// (index 5) snaps back to March and the day, hour and minute are re-bounded.
                	if(newValue>=(mCurrentMonth-1)){
                		mWakeUPMonth=mCurrentMonth;
						isWakeUpMaxMonth=true;
						mMonthWheelView.setCurrentItem(mWakeUPMonth-1);
						int mCurrentWakeUpDay=mDayWheelView.getCurrentItem()+1;
						
						// The day list is rebuilt to the new month's length, so a wheel index can
						// never point past the month's last day.
						final String[] days = new String[daysinmonth[mWakeUPMonth-1]]; 
						for (int i = 0; i < daysinmonth[mWakeUPMonth-1]; i++){
			           	      days[i] = (i+1) +"";  
			
			           	 }
						mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
						// The chosen day is kept only if it is below both the month length and
						// today; otherwise it becomes the smaller of the two, so day 20 with today
						// the 14th becomes 14.
						if((mCurrentWakeUpDay<daysinmonth[mWakeUPMonth-1])&&(mCurrentWakeUpDay<mCurrentDay)){
							isWakeUpMaxDay=false;
							mDayWheelView.setCurrentItem(mCurrentWakeUpDay-1);
						}else{
							 mCurrentWakeUpDay=Math.min(daysinmonth[mWakeUPMonth-1],mCurrentDay);
							 mDayWheelView.setCurrentItem(mCurrentWakeUpDay-1);
							 isWakeUpMaxDay=true;
							 int mCurrentWakeUpHour=mHourWheelView.getCurrentItem();
							 // On today's date the hour and then the minute are pulled down to
							 // now.
							 if(mCurrentWakeUpHour>=mCurrentHour){
								 isWakeUpMaxHour=true;
								 mCurrentWakeUpHour=mCurrentHour;
								 mHourWheelView.setCurrentItem(mCurrentWakeUpHour);
								 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
								 if(mCurrentWakeUpMinute>=mCurrentMinute){
									 mCurrentWakeUpMinute=mCurrentMinute;
									 mMinuteWheelView.setCurrentItem(mCurrentMinute);
								 }
							 }else{
								 isWakeUpMaxHour=false;
							 }
						}
					
						// Cyclic, visible count and label are set again after the new adapter.
						mDayWheelView.setCyclic(true);
						mDayWheelView.setVisibleItems(7);
						mDayWheelView.setLabel(DayString);
                	}else if(newValue<=(mSleepMonth-1)){
                		isWakeUpMaxMonth=false;
						mWakeUPMonth=mSleepMonth;
						isWakeUpMinMonth=true;
						mMonthWheelView.setCurrentItem(mWakeUPMonth-1);
						int mCurrentWakeUpDay=mDayWheelView.getCurrentItem()+1;
						
						// Array size and loop bound use the same month here, since mWakeUPMonth
						// was just set to mSleepMonth.
						final String[] days = new String[daysinmonth[mWakeUPMonth-1]]; 
						for (int i = 0; i < daysinmonth[mSleepMonth-1]; i++)
			           	 {
			           	      days[i] = (i+1) +"";
			
			           	 }        
						mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
						
						
						
						mDayWheelView.setCyclic(true);
						mDayWheelView.setVisibleItems(7);
						mDayWheelView.setLabel(DayString);
					
						// A day at or before the sleep day becomes the sleep day, and hour and
						// minute are raised to the sleep hour and minute when they fall at or
						// below them.
						if(mCurrentWakeUpDay<=mSleepDay){
							 mCurrentWakeUpDay=mSleepDay;
							 mDayWheelView.setCurrentItem(mCurrentWakeUpDay-1);
							 isWakeUpMinDay=true;
							 int mCurrentWakeUpHour=mHourWheelView.getCurrentItem();
							 if(mCurrentWakeUpHour<=mSleepHour){
								 isWakeUpMinHour=true;
								 mCurrentWakeUpHour=mSleepHour;
								 mHourWheelView.setCurrentItem(mCurrentWakeUpHour);
								 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
								 if(mCurrentWakeUpMinute<=mSleepMinute){
									 mCurrentWakeUpMinute=mSleepMinute;
									 mMinuteWheelView.setCurrentItem(mSleepMinute);
								 }
							 }else{
								 isWakeUpMinHour=false;
							 }
						}else{
							// A day past the month length is pulled to the last day; a day between
							// the bounds stays as it is.
							if(mCurrentWakeUpDay>=daysinmonth[mWakeUPMonth-1]){
								isWakeUpMinDay=false;
								 mCurrentWakeUpDay=daysinmonth[mWakeUPMonth-1];
								 mDayWheelView.setCurrentItem(mCurrentWakeUpDay-1);
								 
								
							}else{
								isWakeUpMinDay=false;
							}
						}
                	}else{
                		// A month strictly between the sleep month and now has no bound, so both
                		// month flags are cleared.
                		isWakeUpMaxMonth=false;
	                	isWakeUpMinMonth=false;
                	}
                }
	          
			}
		});
		
		// Initial day list sized to the parsed wake-up month, before any month change.
		final String[] days = new String[daysinmonth[mWakeUPMonth-1]]; 
	       for (int i = 0; i < daysinmonth[mWakeUPMonth-1]; i++)
	       {
	               days[i] = (i+1) +"";
	
	       }        
		mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
		mDayWheelView.addChangingListener(new OnWheelChangedListener() {
            
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				judgeSleepCurrentTime();
				
					// Bedtime in now's month: the day must lie between the sleep day and today.
					if(isSleepCurrentMonth){
						if(isSleepCurrentDay){
							 // Bedtime today means wake-up must also be today, so any other day
							 // snaps back.
							 if(newValue!=mCurrentDay-1){
								 mWakeUpDay=mCurrentDay;
								 mDayWheelView.setCurrentItem(mWakeUpDay-1);
							 }
						}else{
							// Day at or past today is pulled to today, with hour and minute capped
							// at now.
							if(newValue>=(mCurrentDay-1)){
								 mWakeUpDay=mCurrentDay;
								 mDayWheelView.setCurrentItem(mWakeUpDay-1);
								 isWakeUpMaxDay=true;
								 int mCurrentWakeHour=mHourWheelView.getCurrentItem();
								 if(mCurrentWakeHour>=mCurrentHour){
									 mCurrentWakeHour=mCurrentHour;
									 mHourWheelView.setCurrentItem(mCurrentWakeHour);
									 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
									 if(mCurrentWakeUpMinute>=mCurrentMinute){
										 mCurrentWakeUpMinute=mCurrentMinute;
										 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
									 }
								 }
							}else if(newValue<=mSleepDay-1){
								mWakeUpDay=mSleepDay;
								mDayWheelView.setCurrentItem(mWakeUpDay-1);
								 isWakeUpMinDay=true;
								 isWakeUpMaxDay=false;
								 int mCurrentWakeHour=mHourWheelView.getCurrentItem();
								 if(mCurrentWakeHour<=mSleepHour){
									 mCurrentWakeHour=mSleepHour;
									 mHourWheelView.setCurrentItem(mCurrentWakeHour);
									 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
									 if(mCurrentWakeUpMinute<=mSleepMinute){
										 mCurrentWakeUpMinute=mSleepMinute;
										 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
									 }
								 }
							}else{
								isWakeUpMaxDay=false;
								isWakeUpMinDay=false;
							}
						}
						
					}else{
						// Bedtime in an earlier month: the month flags say which bound the current
						// wake-up month sits at.
						if(isWakeUpMaxMonth){
							if(newValue>=(mCurrentDay-1)){
								 mWakeUpDay=mCurrentDay;
								 mDayWheelView.setCurrentItem(mWakeUpDay-1);
								 isWakeUpMaxDay=true;
								 int mCurrentWakeHour=mHourWheelView.getCurrentItem();
								 if(mCurrentWakeHour>=mCurrentHour){
									 mCurrentWakeHour=mCurrentHour;
									 isWakeUpMaxHour=true;
									 mHourWheelView.setCurrentItem(mCurrentWakeHour);
									 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
									 if(mCurrentWakeUpMinute>=mCurrentMinute){
										 mCurrentWakeUpMinute=mCurrentMinute;
										 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
									 }
								 }else{
									 isWakeUpMaxHour=false;
								 }
							
							}
						}else{
							// At the sleep month only the lower bound applies: the day is raised
							// to the sleep day.
							if(isWakeUpMinMonth){
								if(newValue<=mSleepDay-1){
									mWakeUpDay=mSleepDay;
									mDayWheelView.setCurrentItem(mWakeUpDay-1);
									 isWakeUpMaxDay=false;
									 isWakeUpMinDay=true;
									 int mCurrentWakeHour=mHourWheelView.getCurrentItem();
									 if(mCurrentWakeHour<=mSleepHour){
										 mCurrentWakeHour=mSleepHour;
										 isWakeUpMaxHour=true;
										 mHourWheelView.setCurrentItem(mCurrentWakeHour);
										 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
										 if(mCurrentWakeUpMinute<=mSleepMinute){
											 mCurrentWakeUpMinute=mSleepMinute;
											 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
										 }
									 }else{
										 isWakeUpMaxHour=false;
									 }
								}
							}else{
								isWakeUpMaxDay=false;
								isWakeUpMinDay=false;
							}
						}
						
					}
	            
			}
		});
		// Wheel index is the day minus one, matching the 1-based list built above.
		mDayWheelView.setCurrentItem(mWakeUpDay-1);
		mDayWheelView.setVisibleItems(7);
		mDayWheelView.setCyclic(true);
		mDayWheelView.setLabel(DayString);
		
		// Hour and minute wheels open on the parsed wake-up values; index equals value.
		mHourWheelView.setAdapter(new ArrayWheelAdapter<String>(mHours));
		mHourWheelView.setCurrentItem(mWakeUpHour);
		mHourWheelView.setVisibleItems(7);
		mHourWheelView.setCyclic(true);
		mHourWheelView.addChangingListener(new OnWheelChangedListener() {
            
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				judgeSleepCurrentTime();
				logBooleanValue();
				// Bedtime today: the hour must lie between the sleep hour and now's hour.
				if(isSleepCurrentDay){
					// Bedtime in now's hour leaves only that hour for waking up.
					if(isSleepCurrentHour){
						if(newValue!=mCurrentHour){
							mHourWheelView.setCurrentItem(mCurrentHour);
						}
					}else{
						// Hour at or past now is pulled to now and the minute is capped at now's
						// minute.
						if(newValue>=mCurrentHour){
							isWakeUpMaxHour=true;
							 mHourWheelView.setCurrentItem(mCurrentHour);
							 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
							 if(mCurrentWakeUpMinute>=mCurrentMinute){
								 mCurrentWakeUpMinute=mCurrentMinute;
								 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
							 }
						}else if(newValue<=mSleepHour){
							isWakeUpMinHour=true;
							isWakeUpMaxHour=false;
							mHourWheelView.setCurrentItem(mSleepHour);
							 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
							 if(mCurrentWakeUpMinute<=mSleepMinute){
								 mCurrentWakeUpMinute=mSleepMinute;
								 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
							 }
						}else{
							isWakeUpMinHour=false;
							isWakeUpMaxHour=false;
						}
					}
				}else{
					// Bedtime on an earlier day: the day flags decide whether now or the sleep
					// time bounds the hour.
					if(isWakeUpMaxDay){
						if(newValue>=mCurrentHour){
							isWakeUpMaxHour=true;
							 mHourWheelView.setCurrentItem(mCurrentHour);
							 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
							 if(mCurrentWakeUpMinute>=mCurrentMinute){
								 mCurrentWakeUpMinute=mCurrentMinute;
								 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
							 }
						}else{
							isWakeUpMaxHour=false;
						}
					}else{
						if(isWakeUpMinDay){
							if(newValue<=mSleepHour){
								isWakeUpMinHour=true;
								mHourWheelView.setCurrentItem(mSleepHour);
								 int mCurrentWakeUpMinute=mMinuteWheelView.getCurrentItem();
								 if(mCurrentWakeUpMinute<=mSleepMinute){
									 mCurrentWakeUpMinute=mSleepMinute;
									 mMinuteWheelView.setCurrentItem(mCurrentWakeUpMinute);
								 }
							}else{
								isWakeUpMinHour=false;
							}
						}else{
							isWakeUpMinHour=false;
							isWakeUpMaxHour=false;
						}
					}
				}
	            
			}
		});
		mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(mMinutes));
		mMinuteWheelView.setCurrentItem(mWakeUpMinute);
		mMinuteWheelView.setVisibleItems(7);
		mMinuteWheelView.setCyclic(true);
		mMinuteWheelView.addChangingListener(new OnWheelChangedListener() {
            
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
               judgeSleepCurrentTime();
               logBooleanValue();
               System.out.println("newValue:"+newValue+" mCurrentMinute:"+mCurrentMinute);
               // Bedtime in now's hour: the wake-up minute cannot pass now's minute.
               if(isSleepCurrentHour){
            	   if(newValue>=mCurrentMinute){
            		   mMinuteWheelView.setCurrentItem(mCurrentMinute);
            	   }else{
            		   if(newValue>=mSleepMinute){
                		   mMinuteWheelView.setCurrentItem(mSleepMinute);
            		   }
            	   }
               }else{
            	   // At now's hour the minute is capped at now's minute.
            	   if(isWakeUpMaxHour){
            		   if(newValue>=mCurrentMinute){
                		   mMinuteWheelView.setCurrentItem(mCurrentMinute);
                	   }
            	   }else{
            		   // At the sleep hour the minute is raised to the sleep minute.
            		   if(isWakeUpMinHour){
            			   if(newValue<=mSleepMinute){
            				   mMinuteWheelView.setCurrentItem(mSleepMinute);
            			   }
            		   }
            	   }
               }
              
			}
		});
		final Button mPostiveButton = (Button) mLinearLayout.findViewById(R.id.btn_positive);
		final Button mCancelButton = (Button) mLinearLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Month and day add one to turn indices into values; hour and minute
						// indices are already values.
						int mCurrentSleepMonth=mMonthWheelView.getCurrentItem()+1;
						int mCurrentSleepDay=mDayWheelView.getCurrentItem()+1;
						int mCurrentSleepHour=mHourWheelView.getCurrentItem();
						int mCurrentSleepMinute=mMinuteWheelView.getCurrentItem();
						
						// Written without zero padding, such as 3, label, 14, label, 7:5; parsing
						// still works since it splits on labels and the colon and Integer.valueOf
						// reads either form.
						mWakeUpTextView.setText(mCurrentSleepMonth+MonthString+mCurrentSleepDay+DayString+mCurrentSleepHour+":"+mCurrentSleepMinute);
						mWakeUpDialog.dismiss();
					}
				});
		mCancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mWakeUpDialog.dismiss();
					}
				});
		// Content is set before show, and size is applied after the dialog is showing.
		mWakeUpDialog.setContentView(mLinearLayout);
		mWakeUpDialog.show();
		mWakeUpDialog.setDialogSize(550);
	}

	// The wheels keep the sleep time from passing the wake-up time.
	private void iniateSleepDialog(){
		// Same preparation as the wake-up dialog: month table and both parsed times first.
		iniateCurrentTime();
		getCurrentWakeUpTime();
		getCurrentSleepTime();
		// Nested checks: the day is compared only when bedtime is in or after the wake-up month,
		// and the hour only when the day also matches.
		if(mSleepMonth>=mWakeUPMonth){
			isSleepMaxMonth=true;
			if(mSleepDay>=mWakeUpDay){
				isSleepMaxDay=true;
				if(mSleepHour>=mWakeUpHour){
					isSleepMaxHour=true;
				}else{
					isSleepMaxHour=false;
				}
			}else{
				isSleepMaxDay=false;
			}
		}else{
			isSleepMaxMonth=false;
		}
		LinearLayout mLinearLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.date_time_wheel_layout, null);
		final WheelView mMonthWheelView = (WheelView) mLinearLayout.findViewById(R.id.month_wheel);
		final WheelView mDayWheelView = (WheelView) mLinearLayout.findViewById(R.id.day_wheel);
		final WheelView mHourWheelView = (WheelView) mLinearLayout.findViewById(R.id.hour_wheel);;
		final WheelView mMinuteWheelView = (WheelView) mLinearLayout.findViewById(R.id.minute_wheel);
		mMonthWheelView.setAdapter(new ArrayWheelAdapter<String>(mMonths));
		mMonthWheelView.setCurrentItem(mSleepMonth-1);
		mMonthWheelView.setVisibleItems(7);
		mMonthWheelView.setCyclic(false);
		mMonthWheelView.setLabel(MonthString);
		mMonthWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Index at or past the wake-up month snaps back to it, then the day, hour and
            	// minute are checked against wake-up.
            	if(newValue>=(mWakeUPMonth-1)){
            		mMonthWheelView.setCurrentItem(mWakeUPMonth-1);
            		mSleepMonth=mWakeUPMonth;
					int mCurrentSleepDay=mDayWheelView.getCurrentItem()+1;
					
					// Day list rebuilt to the new month's length before any day index is set.
					final String[] days = new String[daysinmonth[mSleepMonth-1]]; 
					for (int i = 0; i < daysinmonth[mSleepMonth-1]; i++)
		           	 {
		           	      days[i] = (i+1) +"";
		
		           	 }        
					mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
					mDayWheelView.setCyclic(true);
					mDayWheelView.setVisibleItems(7);
					mDayWheelView.setLabel(DayString);
					
					isSleepMaxMonth=true;
					// Day at or past the wake-up day is pulled to it, then the hour is compared
					// and set to the wake-up hour.
					if(mCurrentSleepDay>=mWakeUpDay){
						isSleepMaxDay=true;
						mDayWheelView.setCurrentItem(mWakeUpDay-1);
						int mCurrentSleepHour=mHourWheelView.getCurrentItem()+1;
						if(mCurrentSleepHour>=mWakeUpHour){
							isSleepMaxHour=true;
							mHourWheelView.setCurrentItem(mWakeUpHour);
							int mCurrentSleepMinute=mMinuteWheelView.getCurrentItem();
							if(mCurrentSleepMinute>=mWakeUpMinute){
								// Moves the minute wheel to one below the wake-up minute.
								mMinuteWheelView.setCurrentItem(mWakeUpMinute-1);
							}
						}else{
							isSleepMaxHour=false;
						}
					}else{
						isSleepMaxDay=false;
					}
                }else{
                	// An earlier month has no upper bound; only the day is fitted to the month's
                	// length.
                	isSleepMaxMonth=false;
					mSleepMonth=newValue+1;
					int mCurrentSleepDay=mDayWheelView.getCurrentItem()+1;
					
					final String[] days = new String[daysinmonth[mSleepMonth-1]]; 
					for (int i = 0; i < daysinmonth[mSleepMonth-1]; i++)
		           	 {
		           	      days[i] = (i+1) +"";
		
		           	 }        
					mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
					 // A day past the new month's end moves to its last day: day 31 with April
					 // chosen becomes 30.
					 if(mCurrentSleepDay>=daysinmonth[mSleepMonth-1]){
						 mDayWheelView.setCurrentItem(daysinmonth[mSleepMonth-1]-1);
					 }else{
						 mDayWheelView.setCurrentItem(mCurrentSleepDay-1);
					 }
					mDayWheelView.setCyclic(true);
					mDayWheelView.setVisibleItems(7);
					mDayWheelView.setLabel(DayString);
				
                }
	          
			}
		});
		
		final String[] days = new String[daysinmonth[mSleepMonth-1]]; 
	       for (int i = 0; i < daysinmonth[mSleepMonth-1]; i++)
	       {
	               days[i] = (i+1) +"";
	
	       }        
		mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
		mDayWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	// Re-reads the wake-up text on each change so the bound matches what is shown.
            	getCurrentWakeUpTime();
            	// The day is capped only while bedtime sits in the wake-up month.
            	if((newValue>=mWakeUpDay-1)&&isSleepMaxMonth){
            		isSleepMaxDay=true;
            		mDayWheelView.setCurrentItem(mWakeUpDay-1);
            		int mCurrentSleepHour=mHourWheelView.getCurrentItem()+1;
					if(mCurrentSleepHour>=mWakeUpHour){
						isSleepMaxHour=true;
						mHourWheelView.setCurrentItem(mWakeUpHour);
						int mCurrentSleepMinute=mMinuteWheelView.getCurrentItem();
						if(mCurrentSleepMinute>=mWakeUpMinute){
							mMinuteWheelView.setCurrentItem(mWakeUpMinute-1);
						}
					}else{
						isSleepMaxHour=false;
					}
				}else{
					isSleepMaxDay=false;
				}
               
			}
		});
		mDayWheelView.setCurrentItem(mSleepDay-1);
		mDayWheelView.setVisibleItems(7);
		mDayWheelView.setCyclic(true);
		mDayWheelView.setLabel(DayString);
		
		mHourWheelView.setAdapter(new ArrayWheelAdapter<String>(mHours));
		mHourWheelView.setCurrentItem(mSleepHour);
		mHourWheelView.setVisibleItems(7);
		mHourWheelView.setCyclic(true);
		mHourWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	getCurrentWakeUpTime();
                // The hour is capped at the wake-up hour only while bedtime sits on the wake-up
                // day.
                if((newValue>=mWakeUpHour)&&isSleepMaxDay){
                	isSleepMaxHour=true;
                	mHourWheelView.setCurrentItem(mWakeUpHour);
                	int mCurrentSleepMinute=mMinuteWheelView.getCurrentItem()+1;
					if(mCurrentSleepMinute>=mWakeUpMinute){
						mMinuteWheelView.setCurrentItem(mWakeUpMinute-1);
					}
                }else{
                	isSleepMaxHour=false;
                }
               
			}
		});
		mMinuteWheelView.setAdapter(new ArrayWheelAdapter<String>(mMinutes));
		mMinuteWheelView.setCurrentItem(mSleepMinute);
		mMinuteWheelView.setVisibleItems(7);
		mMinuteWheelView.setCyclic(true);
		mMinuteWheelView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	getCurrentWakeUpTime();
                // The minute is clamped only while bedtime sits in the wake-up hour.
                if((newValue>=mWakeUpMinute)&&isSleepMaxHour){
                	mMinuteWheelView.setCurrentItem(mWakeUpMinute-1);
                }
               
			}
		});
		final Button mPostiveButton = (Button) mLinearLayout.findViewById(R.id.btn_positive);
		final Button mCancelButton = (Button) mLinearLayout.findViewById(R.id.btn_cancel);
		mPostiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int mCurrentSleepMonth=mMonthWheelView.getCurrentItem()+1;
						int mCurrentSleepDay=mDayWheelView.getCurrentItem()+1;
						int mCurrentSleepHour=mHourWheelView.getCurrentItem();
						int mCurrentSleepMinute=mMinuteWheelView.getCurrentItem();
						
						// Same unpadded text shape as the wake-up dialog writes, which the parse
						// methods accept.
						mGoToSleepTextView.setText(mCurrentSleepMonth+MonthString+mCurrentSleepDay+DayString+mCurrentSleepHour+":"+mCurrentSleepMinute);
						mSleepDateDialog.dismiss();
						// Refreshes the sleep fields and the isSleepCurrent flags from the new
						// text.
						judgeSleepCurrentTime();
					}
				});
		mCancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mSleepDateDialog.dismiss();
					}
				});
		mSleepDateDialog.setContentView(mLinearLayout);
		mSleepDateDialog.show();
		mSleepDateDialog.setDialogSize(550);
	}
	/**
	 * Built during activity construction on the main thread, so messages sent from the worker are
	 * handled on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any earlier progress dialog is dismissed and dropped before a new one shows msg.obj
			// as its text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {

						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							AddSleepRecordActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// Hides the dialog but keeps the reference; the next show replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {

						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			
			// msg.obj carries the text, already resolved by the worker.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(AddSleepRecordActivity.this, (String) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Shown after a status of "true" from the server.
			case UPDATE_SLEEP_TECORD_SUCESS:
				try {
					Utils.showToast(AddSleepRecordActivity.this, resources
							.getString(R.string.login_success));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			
			}
		}
	};
	/**
	 * Runs the upload off the UI thread; it reads the fields filled just before start and talks
	 * back only through myHandler.
	 */
	class AddSleepRecordThread extends Thread{
		@Override
		public void run() {
			super.run();
			// The progress dialog is requested first, so it shows before the network call returns.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_set_data);
			myHandler.sendMessage(msg);
			try{
				ManualAddSleepost mAddSleepPost=new ManualAddSleepost();
				Calendar mCalendar=Calendar.getInstance();
				// Months are kept 1-based, Calendar expects 0-based.
				mCalendar.set(mCurrentYear, mSleepMonth-1, mSleepDay, mSleepHour, mSleepMinute, 00);
				// Start time is sent as epoch milliseconds in decimal text.
				String startTime=mCalendar.getTimeInMillis()+"";
				// The same Calendar is reused; set overwrites year through second for the wake-up
				// time.
				mCalendar.set(mCurrentYear, mWakeUPMonth-1, mWakeUpDay, mWakeUpHour, mWakeUpMinute, 00);
				String endTime=mCalendar.getTimeInMillis()+"";
				mAddSleepPost.setUid(User.getInstance().getUid());
				mAddSleepPost.setEndTime(endTime);
				mAddSleepPost.setStartTime(startTime);
				// Blocking network call, which is why this runs on a worker thread.
				BaseReturn loginReturn=PYHHttpServerUtils.getManualAddSleep(mAddSleepPost);
				// Comparing from the literal side gives false rather than an exception when the
				// status is null.
				if("true".equals(loginReturn.getStatus())){
					// Messages are handled in the order sent, so the progress dialog closes before
					// the toast.
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(UPDATE_SLEEP_TECORD_SUCESS);
				} else {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					// The server's error code is mapped to a user-facing message for the toast.
					String message = ErrorMessageUtils.getErrorMessage(AddSleepRecordActivity.this,
							loginReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
	
				}
			} catch (Exception e) {
				// Any exception in building or sending the request ends the same way, with the
				// message for code "-1".
				e.printStackTrace();
				myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
				String message = ErrorMessageUtils.getErrorMessage(AddSleepRecordActivity.this,
						"-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
	
			}
		}
	}
}
