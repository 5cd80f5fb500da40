package com.mobile.chilinehealth.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.db.model.Device;
import com.mobile.chilinehealth.http.model.GetTrendDataReturn;
import com.mobile.chilinehealth.model.DailySleepData;
import com.mobile.chilinehealth.model.DailySportData;
import com.mobile.chilinehealth.model.HeartData;
import com.mobile.chilinehealth.model.bs01_MeasureData;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.steps.StepService;
import com.mobile.chilinehealth.trend.TrendUtils;
import com.mobile.chilinehealth.utils.Health;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ComplexTrendFigureView;
import com.mobile.chilinehealth.view.HealthProgressBar;
import com.mobile.chilinehealth.view.HomeHeartRateView;
import com.mobile.chilinehealth.view.SingleTrendFigureView;
import com.mobile.chilinehealth.view.SleepFigureView;
import com.mobile.chilinehealth.view.SportFigureView;
import com.mobile.chilinehealth.view.VerticalProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Home screen activity. Shows the home data cards (sport, sleep, health,
 * single and complex trend, heart rate) in a pager, each with its sync time label.
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener ,IWXAPIEventHandler
{

	//趋势按钮，跳转不同的标志
	public static int REQUEST_SINGLE_TREND = 5;
	public static int REQUEST_COMPLEX_TREND = 6;
	private Resources resources;
	SharedPreferences sp = null;//存放该应用信息的property
	private ViewPager mHomeDataPager;
	private int mCurPageItem , mCurPageItemTrend;
	public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE; // 目标
	private Device device;		//体脂秤
	private SharedPreferencesSettings preferencesSettings;
	
	/**
	 * Pager adapter over a fixed list of prebuilt card views. Views are added and removed but
	 * never recreated, so each card keeps its state between page swaps.
	 */
	private class MyHomeDataViewPagerAdater extends PagerAdapter {
		private List<View> content;
		public MyHomeDataViewPagerAdater(List<View> content) {
			this.content = content;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(content.get(position));
			return content.get(position);
		}

		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This identity test works because instantiateItem returns the view itself as the page
			// key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(content.get(position));
		}
	}
	
	ArrayList<View> mLayoutList;
	MyHomeDataViewPagerAdater mViewAdapter;
	
	ComplexTrendFigureView mComplexFigureView;
	
	TextView mWeightView;	//体重	
	private RelativeLayout mSportItemLayout;	//运动数据的布局
	private RelativeLayout mSleepItemLayout;	//睡眠数据的布局	
	private RelativeLayout mHealthItemLayout;	//体检数据的布局
	RelativeLayout mTrendItemLayout;    //单曲线的布局
	RelativeLayout mComplexTrendItemLayout; //双曲线的布局
	SingleTrendFigureView mSingleTrendFigure;   //单曲线的图表
	TextView mAverageView;	// 平均值
	TextView mTrendTypeView;
	
	TextView mHealthDataView; //BMI
	HealthProgressBar mHealthProgressBar; //身体指数
	TextView mHealthDataView1; //内脏脂肪
	HealthProgressBar mHealthProgressBar1; //身体指数
	TextView mHealthDataView2; //脂肪率
	HealthProgressBar mHealthProgressBar2; //身体指数
	TextView mHealthDataView3; //水分
	HealthProgressBar mHealthProgressBar3; //身体指数
	private SeekBar mBar;   //睡眠进度条
	private int mMeasureDataIndex;
	private SportFigureView mSportView;		//运动显示的视图
	private TextView mStepNumTextView;		//步数
	private TextView mStepCompletePercentTextView;	//步数完成百分比
	private VerticalProgressBar mProgressBar;		//自定义竖直方向的进度条
	private SleepFigureView mSleepView;		//睡眠图像	
	private TextView mHourTextView;			//时
	private TextView mMinuteText;			//分
	private TextView mSportViewUpdateTime,mHealthViewUpdateTime,mHeartRateUpdateTime;  //同步显示时间的控件
	TextView mSleepViewUpdateTime,mTrendViewUpdateTime,mCompareViewUpdateTime;  //同步显示时间的控件
	
	private  int			 goalCompletePercent;
	private  DailySportData dailySportData;
	private  DailySleepData dailySleepData;
	private  bs01_MeasureData dailyMeasureData;
	
	private int msex; //性别
	private int mage; //年龄
	private HeartData mHeartData;//当天心率数据
	private TextView tvAverageHeartRate,tvMaxHeartRate,tvMinHeartRate;     //平均，最大，最小	
	private Handler mHandler;
	RelativeLayout mHeartRateView;
	HomeHeartRateView heartRateView;
	private SeekBar mHeartBar;//手控条
	private int mCurrentChengState =0;
	
	boolean mShowSport = false;
	boolean mShowSleep = false;
	boolean mShowHealth = false;
	boolean mShowSingleTrend = false;
	boolean mShowComplexTrend = false;
	boolean mShowHeartRate = false;
	
	/**
	 * Fills every enabled card from the current fields. The pager's page list is only replaced on
	 * a whole refresh. Other calls update the existing card views in place, so showing or hiding a
	 * card takes effect only when isWholeRefresh is true.
	 */
	private void refreshViewPager()
	{

		LogUtils.logDebug("LMO","***refreshViewPager()");
		ArrayList<View> mTempLayoutList = new ArrayList<View>();
		
		/* 运动 */
		if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
			mSportViewUpdateTime.setText(getString(R.string.sync_at)
					+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
		}else {
			mSportViewUpdateTime.setText(getString(R.string.sync_at)
					+ getString(R.string.sync_at_no));
		}
		//有数据
		if(dailySportData!=null) {
			
				/* 目标 */
				NumberFormat nf1 = NumberFormat.getInstance(Locale.CHINA);  
				mStepNumTextView.setText(nf1.format(Integer.parseInt(dailySportData.getTotalSteps())));
				int totalStep = Integer.valueOf(dailySportData.getTotalSteps());
				System.out.println("步数目标设置:"+goalSport);
				// This is rounded to a whole percent. For example, 7500 steps against a goal of
				// 10000 gives 75. The progress bar below gets the raw fraction, 0.75.
				goalCompletePercent = Math.round(totalStep * 100f / goalSport);

				mStepCompletePercentTextView.setText(goalCompletePercent + "%");
				
				mProgressBar.setProgressValue((float)totalStep / goalSport);				
				mSportView.setDailySportData(dailySportData);
				localStep = Integer.parseInt(dailySportData.getTotalSteps());
				//判断是否为同一天
				if(Utils.isSameDay(System.currentTimeMillis(), currentTime)) {
					Intent homeBar = new Intent(StepService.ACTION_HOME_BAR_DATA);
					homeBar.putExtra("localStep", localStep);
					homeBar.putExtra("lai", "refreshViewPager");
					sendBroadcast(homeBar);
				}			
		}
		//无数据
		else {
			mStepNumTextView.setText("0");
			mStepCompletePercentTextView.setText("0%");
			mProgressBar.setProgressValue(0f);
			mSportView.setDailySportData(null);
		}
		
		
		if (mShowSport) {
			mTempLayoutList.add(mSportItemLayout);
		}
		
		/* 睡眠 */
		if (mShowSleep) {				
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mSleepViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			
			if(dailySleepData != null){//有数据
				// A null length, the text "null" and "0" are all treated as no sleep recorded.
				if(dailySleepData!=null&& !(dailySleepData.getTotalSleepTimeLength()==null 
						|| "null".equals(dailySleepData.getTotalSleepTimeLength()) || "0".equals(dailySleepData.getTotalSleepTimeLength()))){ //有数据				
					LogUtils.logDebug("timeLength:" + dailySleepData.getTotalSleepTimeLength());
					LogUtils.logDebug("sleepStarttime:" + dailySleepData.getSleepStartTime());
					LogUtils.logDebug("sleepEndtime:" + dailySleepData.getSleepEndTime());
					// The value is in milliseconds despite the name. For example, 27000000 gives 7
					// hours and 30 minutes, and leftover seconds are dropped.
					int mSeconds = Integer.valueOf(dailySleepData.getTotalSleepTimeLength());
					int hour = (int)(mSeconds/(1000 * 60 * 60) );
					int minute= (int)(mSeconds % (1000 *60 *60) /(1000 * 60));								
					LogUtils.logDebug("mills:"+mSeconds+" hour:"+hour+" minute:"+minute);
					mHourTextView.setText(hour+"");
					mMinuteText.setText(minute+"");
					mSleepView.setDailySleepData(dailySleepData,currentTime);
					    // The seek bar is shown only when the figure can scroll. Its progress and
					    // listener are reset on every refresh, so an old drag position is not
					    // carried into new data.
					    if(mSleepView.canMoved())
                        {
                            mBar.setVisibility(View.VISIBLE);
                            mBar.setProgress(0);
                            mBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onProgressChanged(SeekBar seekBar,
                                        int progress, boolean fromUser) {
                                	mSleepView.setProgress(progress,30);
                                }
                            });
                        }else
                        {
                            mBar.setVisibility(View.GONE);
                        }
				}else{//无数据
					LogUtils.logDebug("timeLength ==null");
					mHourTextView.setText("0");
					mMinuteText.setText("0");
					mSleepView.setDailySleepData(null,currentTime);
					mBar.setVisibility(View.GONE);
				}
			}else { //无数据
				LogUtils.logDebug("dailySleepData ==null");
				mHourTextView.setText("0");
				mMinuteText.setText("0");
				mSleepView.setDailySleepData(null,currentTime);
				mBar.setVisibility(View.GONE);
			}			
			mTempLayoutList.add(mSleepItemLayout);
		}
		/** 身体指标 */
		if (mShowHealth) {			
			User.getInstance().reloadDeviceFromDB();
			device = User.getInstance().getBalanceDevice();
			if(sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0)!=0) {
				LogUtils.logDebug("LMO", "体况视图更新时间"+sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0));
				mHealthViewUpdateTime.setVisibility(View.VISIBLE);
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontimeHealth"+User.getInstance().getUid(), 0)));
			}else {
				mHealthViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			// Measurement values are shown only in state 1. Every other state shows the zeroed
			// card.
			if(mCurrentChengState ==1)			
			{
				if(mCurrentDateMeasureList.size()>0){				 
					// mMeasureDataIndex must be below the list size for the chosen date.
					bs01_MeasureData measureData = mCurrentDateMeasureList.get(mMeasureDataIndex);dailyMeasureData = measureData;
					int mWeight = Integer.parseInt(measureData.getWeight());
					int mFatRate = Integer.parseInt(measureData.getFatRate());
					int mVisceralFat = Integer.parseInt(measureData.getVisceralFat());
					int mBodyWater = Integer.parseInt(measureData.getBodyWater());
					int mBMI = Integer.parseInt(measureData.getBMI());
					
					// Weight is stored in grams and is cut, not rounded, to one decimal. For
					// example, 65480 shows as "65.4".
					String tvWeightStr = String.valueOf(mWeight/1000)+"."+String.valueOf((mWeight/100 % 10));
					mWeightView.setText(tvWeightStr);
					//BMI
					if (mBMI < 32767 && mBMI > 0) {
						mHealthDataView.setText(mBMI/10.0f+"");
						int face = Health.JudgeBmiFace((mBMI/10.0f));
						mHealthProgressBar.setGrade(1,face);
					}else{
						mHealthProgressBar.setGrade(1);
						mHealthDataView.setText("0.0");
					}  
					
					//内脏脂肪
					if (mVisceralFat > 0) {
						float mVisceralFloat = (float)mVisceralFat/10.0f;
						mHealthDataView1.setText(mVisceralFloat+"");
						int face = Health.JudgeNzFace(mVisceralFloat);
						mHealthProgressBar1.setGrade(2,face);
					}else{
						mHealthProgressBar1.setGrade(2);
						mHealthDataView1.setText("0.0");
					}
					
					//脂肪率
					if (mFatRate > 0) {
						// Fat rate is in tenths of a percent, so 215 shows as "21.5%". Grading
						// also needs sex, age and BMI.
						mHealthDataView2.setText(mFatRate/10.0f+"%");
						int face = Health.JdugeTzFace(msex,mage,(float)mBMI/10.0f,(float)mFatRate/10.0f);
						mHealthProgressBar2.setGrade(3,face);
					}else{
						mHealthProgressBar2.setGrade(3);
						mHealthDataView2.setText("0.0%");
					}
					
					//身体水分
					if (mBodyWater > 0) {
						// Body water is used as a whole percent with no scaling.
						mHealthDataView3.setText(mBodyWater+"%");
						int face = Health.JudegWaterFace(msex,mBodyWater);
						mHealthProgressBar3.setGrade(4,face);
					}else{
						mHealthProgressBar3.setGrade(4);
						mHealthDataView3.setText("0%");
					}	
				}else
				{
					mHealthDataView.setText("0.0");
					mHealthProgressBar.setGrade(1);
					mHealthDataView1.setText("0.0");
					mHealthProgressBar1.setGrade(2);
					mHealthDataView2.setText("0.0%");
					mHealthProgressBar2.setGrade(3);
					mHealthDataView3.setText("0%");
					mHealthProgressBar3.setGrade(4);
					mWeightView.setText("0.0");					
				}
			}else
			{
				mHealthDataView.setText("0.0");
				mHealthProgressBar.setGrade(1);
				mHealthDataView1.setText("0.0");
				mHealthProgressBar1.setGrade(2);
				mHealthDataView2.setText("0.0%");
				mHealthProgressBar2.setGrade(3);
				mHealthDataView3.setText("0%");
				mHealthProgressBar3.setGrade(4);
				mWeightView.setText("0.0");
			}					
			mTempLayoutList.add(mHealthItemLayout);
			
		}
		
		/* 单条曲线 */
		if (mShowSingleTrend) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mTrendViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			
			// The stored option, or 9 by default, is used directly as an index into
			// trend_option_array3. It must stay within that array's bounds.
			int mOption = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SINGLE_TREND_OPTION,9);
			mTrendTypeView.setText(getResources().getStringArray(R.array.trend_option_array3)[mOption]);
			// The figure is looked up from the card layout on each refresh.
			SingleTrendFigureView mSingleTrendFigure=(SingleTrendFigureView) mTrendItemLayout.findViewById(R.id.single_trend_figure);
			// Without trend data, the figure and average keep whatever they last showed. Only the
			// week labels are refreshed.
			if(mOneTrendReturn!=null){
			    mSingleTrendFigure.setDatas(mOneTrendReturn,mOption);
			}
			mSingleTrendFigure.setDates(TrendUtils.getWeekDays(this));
			if(mOneTrendReturn!=null){
			    mAverageView.setText(TrendUtils.getTrendFormatData(this,mOption,mOneTrendReturn.getDataAverage0()));
			}
			mTempLayoutList.add(mTrendItemLayout);
		}
		
		/* 双条曲线 */
		if (mShowComplexTrend) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mCompareViewUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			mComplexFigureView.setDates(TrendUtils.getWeekDays(this));
			// The two curves default to options 6 and 9 when nothing is stored.
			int mOptionFirst = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION1,6);
			int mOptionSecond = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_DOUBLE_TREND_OPTION2,9);
			if(mTwoTrendReturn!=null){
			    mComplexFigureView.setDatas(mTwoTrendReturn,mOptionFirst,mOptionSecond);
			}
			mTempLayoutList.add(mComplexTrendItemLayout);
		}
		
		/* 心率 */
		if (mShowHeartRate) {
			if(sp.getLong("commontime"+User.getInstance().getUid(), 0)!=0) {
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) 
						+ Utils.displayTimeStamp(resources, sp.getLong("commontime"+User.getInstance().getUid(), 0)));
			}else {
				mHeartRateUpdateTime.setText(getString(R.string.sync_at) 
						+ getString(R.string.sync_at_no));
			}
			if(mHeartData != null) {
				LogUtils.logDebug("LMO",  
						"mHeartData.endTime:" +mHeartData.getEndTime()+
						"   mHeartData.size:" +mHeartData.getHeartArray().size());
				heartRateView.setHeartData(mHeartData);
				tvAverageHeartRate.setText(mHeartData.getAverageHeart());
				tvMaxHeartRate.setText(mHeartData.getMaxHeart());
				tvMinHeartRate.setText(mHeartData.getMinHeart());
				// The heart rate seek bar follows the same rule as the sleep bar. It is shown only
				// when the view can scroll, and it is reset on each refresh.
				if(heartRateView.canMoved())
				{
					mHeartBar.setVisibility(View.VISIBLE);
					mHeartBar.setProgress(0);
					mHeartBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						
						@Override
						public void onStopTrackingTouch(SeekBar arg0) {
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar arg0) {
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							heartRateView.setProgress(progress, 30);
						}
					});
					
				}else
				{
					mHeartBar.setVisibility(View.GONE);
				}
				
			}else {
				heartRateView.setHeartData(null);
				mHeartBar.setVisibility(View.GONE);
				tvAverageHeartRate.setText("0");
				tvMaxHeartRate.setText("0");
				tvMinHeartRate.setText("0");
			}		
			mTempLayoutList.add(mHeartRateView);
		}
		
		checkDisplaySyncTime();
		
		// Cards are added in a fixed order: sport, sleep, health, single trend, complex trend,
		// heart rate. Page indexes such as mCurPageItemTrend depend on that order and on which
		// cards are enabled.
		if (isWholeRefresh) {
			mLayoutList = mTempLayoutList;
			mViewAdapter = new MyHomeDataViewPagerAdater(mLayoutList);
			mHomeDataPager.setAdapter(mViewAdapter);
			mHomeDataPager.setOnPageChangeListener(this);
			mCurPageItem = mHomeDataPager.getCurrentItem();
			handleChartTitle(mCurPageItem);
			// The dots are rebuilt only on a normal entry. When returning from a trend request,
			// the dots are left as they are.
			if (mRequestCode != REQUEST_COMPLEX_TREND && mRequestCode != REQUEST_SINGLE_TREND) {
				initDots(mLayoutList.size());
			}

			if (mRequestCode == REQUEST_COMPLEX_TREND || mRequestCode == REQUEST_SINGLE_TREND) {
				// This restores the trend page the user left from. The request code is then
				// cleared so later whole refreshes do not jump back to it.
				mHomeDataPager.setCurrentItem(mCurPageItemTrend);
				mRequestCode = 0;
			}		
			// Cleared so later refreshes reuse the current adapter instead of rebuilding the
			// pager.
			isWholeRefresh = false;
		}
		// This message is sent after every refresh, whether whole or partial.
		mHandler.sendEmptyMessage(6);
		LogUtils.logDebug("refresh finish time:"+mFormat.format(new Date()));
	}
	
	/**
	 * This is true at first so the first refresh builds the pager.
	 */
	private boolean isWholeRefresh = true;
	private int mRequestCode = 0; 
	private long currentTime;
	ArrayList<bs01_MeasureData> mCurrentDateMeasureList;
	
    private GetTrendDataReturn mOneTrendReturn;
    private GetTrendDataReturn mTwoTrendReturn;
    SimpleDateFormat mFormat;
    private int localStep,progress;
}
