/*
 * Lets the user choose which of six home page sections are shown, stored as one integer preference
 * in which each section owns one bit. onCreate reads the stored value, with 39 as the default, and
 * keeps a copy of it. iniateView splits the value into six 0/1 flags and sets each switch icon to
 * match. onClick flips a flag and its icon. Leaving by the back icon or the back key packs the
 * flags again through saveSettings and writes them. It reports RESULT_OK only when the packed
 * value differs from the copy taken at start.
 */
package com.mobile.chilinehealth.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class HomeDataSettingActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView mBackImage;
	private ImageView mHeartImage;
	private ImageView mDoubleTrendImage;
	private ImageView mTrendImage;
	private ImageView mHealthInfoImage;
	private ImageView mSleepImage;
	private ImageView mSportImage;
	
	private SharedPreferencesSettings mShared;
	/**
	 * Packed section bits, rebuilt from the six flags each time saveSettings runs.
	 */
	private int mHomePageSettings;
	/**
	 * Each of these six flags holds 0 or 1 and is the working copy of one bit until saveSettings
	 * packs them.
	 */
	private int mHeartSetting;
	private int mDoubleTrendSettings;
	private int mTrendSettings;
	private int mHealthInfoSetings;
	private int mSleepSettings;
	private int mSportSetting;
	/**
	 * Value read in onCreate, compared with the repacked value to choose between RESULT_OK and
	 * RESULT_CANCELED.
	 */
	private int mPreSettings;
	
	/**
	 * Toast text shown when a tap would switch off the last visible section.
	 */
	String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_data_settings);
		mShared = new SharedPreferencesSettings(this);
		// 39 is 32+4+2+1, so with nothing stored heart, health info, sleep and sport start on
		// while double trend and trend start off.
		mPreSettings = mHomePageSettings = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, 39);
		message = getResources().getString(R.string.message_close_all_view);
		// Must run after mHomePageSettings is read, since it decodes that value into the flags and
		// icons.
		iniateView();
	}

	private void iniateView()
	{
		mSportImage = (ImageView) findViewById(R.id.sport_checked);
		mSportImage.setOnClickListener(this);
		mSleepImage = (ImageView) findViewById(R.id.sleep_checked);
		mSleepImage.setOnClickListener(this);
		mHealthInfoImage = (ImageView) findViewById(R.id.health_info_checked);
		mHealthInfoImage.setOnClickListener(this);
		mTrendImage = (ImageView) findViewById(R.id.trend_checked);
		mTrendImage.setOnClickListener(this);
		mDoubleTrendImage = (ImageView) findViewById(R.id.double_trend_checked);
		mDoubleTrendImage.setOnClickListener(this);
		mHeartImage = (ImageView) findViewById(R.id.double_heart_checked);
		mHeartImage.setOnClickListener(this);
		mBackImage = (ImageView) findViewById(R.id.textview_back);
		mBackImage.setOnClickListener(this);
		
		// Each test takes the value modulo twice a bit's weight and divides by the weight, which
		// leaves one bit; for 39, 39%64/32 is 1 so heart is on, and 39%32/16 is 7/16, which is 0,
		// so double trend is off.
		if(mHomePageSettings%64/32!=0)
		{
			mHeartSetting = 1;
			mHeartImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mHeartSetting = 0;
			mHeartImage.setImageResource(R.drawable.icon_off);
		}
		if(mHomePageSettings%32/16!=0)
		{
			mDoubleTrendSettings = 1;
			mDoubleTrendImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mDoubleTrendSettings = 0;
			mDoubleTrendImage.setImageResource(R.drawable.icon_off);
		}
		if(mHomePageSettings%16/8!=0)
		{
			mTrendSettings = 1;
			mTrendImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mTrendSettings = 0;
			mTrendImage.setImageResource(R.drawable.icon_off);
		}
		if(mHomePageSettings%8/4!=0)
		{
			mHealthInfoSetings = 1;
			mHealthInfoImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mHealthInfoSetings = 0;
			mHealthInfoImage.setImageResource(R.drawable.icon_off);
		}
		if(mHomePageSettings%4/2!=0)
		{
			mSleepSettings = 1;
			mSleepImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mSleepSettings = 0;
			mSleepImage.setImageResource(R.drawable.icon_off);
		}
		// The lowest bit needs no division: 39%2 is 1, so sport is on.
		if(mHomePageSettings%2!=0)
		{
			mSportSetting = 1;
			mSportImage.setImageResource(R.drawable.icon_on);
		}
		else
		{
			mSportSetting = 0;
			mSportImage.setImageResource(R.drawable.icon_off);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Packs and stores before comparing, so the preference is written even when nothing
		// changed.
		saveSettings();
		if(mHomePageSettings == mPreSettings)
			setResult(RESULT_CANCELED);
		else
			setResult(RESULT_OK);
		finish();
	}
	
	private void saveSettings()
	{
		// One bit per section: heart 32, double trend 16, trend 8, health info 4, sleep 2, sport 1
		mHomePageSettings = mHeartSetting*32+mDoubleTrendSettings*16+mTrendSettings*8+mHealthInfoSetings*4+mSleepSettings*2+mSportSetting;
		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HOME_DATE_SETTING, mHomePageSettings);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Same steps as onBackPressed, so the back icon and the back key leave with the same
		// result.
		case R.id.textview_back:
			saveSettings();
			if(mHomePageSettings == mPreSettings)
				setResult(RESULT_CANCELED);
			else
				setResult(RESULT_OK);
			finish();
			break;
		case R.id.sport_checked:
			
			// A tap flips the flag, but switching off is refused with a toast when the other five
			// flags are all 0; every case below repeats this check, leaving out its own flag.
			if(mSportSetting == 1)
			{
				// At least one section has to stay visible
				if(0==mDoubleTrendSettings
						&&0==mTrendSettings
						&&0==mHealthInfoSetings
						&&0==mSleepSettings
						&&0==mHeartSetting
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mSportSetting = 0;
					mSportImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mSportSetting = 1;
				mSportImage.setImageResource(R.drawable.icon_on);
			}
			break;
		case R.id.sleep_checked:
			if(mSleepSettings == 1)
			{
				if(0==mDoubleTrendSettings
						&&0==mTrendSettings
						&&0==mHealthInfoSetings
						&&0==mSportSetting
						&&0==mHeartSetting
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mSleepSettings = 0;
					mSleepImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mSleepSettings = 1;
				mSleepImage.setImageResource(R.drawable.icon_on);
			}
			break;
		case R.id.health_info_checked:
			if(mHealthInfoSetings == 1)
			{
				if(0==mDoubleTrendSettings
						&&0==mTrendSettings
						&&0==mSleepSettings
						&&0==mSportSetting
						&&0==mHeartSetting
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mHealthInfoSetings = 0;
					mHealthInfoImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mHealthInfoSetings = 1;
				mHealthInfoImage.setImageResource(R.drawable.icon_on);
			}
			break;
		case R.id.trend_checked:
			if(mTrendSettings == 1)
			{
				if(0==mDoubleTrendSettings
						&&0==mHealthInfoSetings
						&&0==mSleepSettings
						&&0==mSportSetting
						&&0==mHeartSetting
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mTrendSettings = 0;
					mTrendImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mTrendSettings = 1;
				mTrendImage.setImageResource(R.drawable.icon_on);
			}
			break;
		case R.id.double_trend_checked:
			if(mDoubleTrendSettings == 1)
			{
				if(0==mTrendSettings
						&&0==mHealthInfoSetings
						&&0==mSleepSettings
						&&0==mSportSetting
						&&0==mHeartSetting
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mDoubleTrendSettings = 0;
					mDoubleTrendImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mDoubleTrendSettings = 1;
				mDoubleTrendImage.setImageResource(R.drawable.icon_on);
			}
			break;
		case R.id.double_heart_checked:
			if(mHeartSetting == 1)
			{
				if(0==mTrendSettings
						&&0==mHealthInfoSetings
						&&0==mSleepSettings
						&&0==mSportSetting
						&&0==mDoubleTrendSettings
						)
					Utils.showToast2(HomeDataSettingActivity.this, message);
				else
				{
					mHeartSetting = 0;
					mHeartImage.setImageResource(R.drawable.icon_off);
				}
			}
			else
			{
				mHeartSetting = 1;
				mHeartImage.setImageResource(R.drawable.icon_on);
			}
			break;

		// Any other clicked view leaves every flag unchanged.
		default:
			break;
		}
	}
}
