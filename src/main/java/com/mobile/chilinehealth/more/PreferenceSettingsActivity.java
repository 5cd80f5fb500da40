/*
 * Lets the user pick how often data syncs (every day, every time or never) and whether sync runs
 * over BLE or USB, and stores both choices through SharedPreferencesSettings. onCreate reads the
 * stored values and paints the current choice. The click and radio callbacks then repaint and
 * write each new value at once, so there is no separate save step. A text option shows it is
 * selected by swapping its left compound drawable between icon_pitch_on and icon_pitch_up, and
 * each branch sets every option in its group, one on and the rest off. The transport can be
 * written from the radio group or from the two text views, and both write the same key.
 */
package com.mobile.chilinehealth.more;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.sync.DataHandleService;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

public class PreferenceSettingsActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	
	
	private ImageView mBackButton;
	private TextView mSyncEveryDayView;
	private TextView mNeverSyncView;
	private TextView mSyncEverytimeView;
	private SharedPreferencesSettings mShared;
	private RadioGroup mRadioGroup;
	private TextView mSyncByBle;
	private TextView mSyncByUsb;
	private Resources resources;
	/**
	 * These three ints are the values stored under Preference_Key_Sync_Rate. onCreate treats any
	 * stored value other than 0 or 1 the same as Never_sync.
	 */
	public  static final int Sync_EveryDay = 0 ;
	public  static final int Sync_EveryTime = 1 ;
	public  static final int Never_sync = 2 ;
	public  static final boolean Checked = true ;
	public  static final boolean UnChecked = false ;
	/**
	 * Starts as BLE and is replaced in onCreate by the stored transport.
	 */
	private int syncIoWay = DataHandleService.SYNC_BY_BLE;
	
	/**
	 * This key holds one of the three sync-rate ints above.
	 */
	public static String Preference_Key_Sync_Rate = "sync_rate";
	public static String Preference_Key_EveryDay_Sync = "sync_everyday";
	public static String Preference_Key_Everytime_Sync = "sync_everytime";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_settings_activity);
		resources = getResources();
		
		mSyncEverytimeView = (TextView)findViewById(R.id.sync_everytime);
		mSyncEverytimeView.setOnClickListener(this);
		mSyncEveryDayView = (TextView)findViewById(R.id.sync_everyday);
		mSyncEveryDayView.setOnClickListener(this);
		mNeverSyncView = (TextView)findViewById(R.id.never_sync);
		mNeverSyncView.setOnClickListener(this);
		mRadioGroup = (RadioGroup)findViewById(R.id.sync_io_radioGroup1);
		// The listener is attached before the check() calls below, so restoring the saved radio
		// button in onCreate also fires onCheckedChanged, which writes the value it just read back
		// to the same key.
		mRadioGroup.setOnCheckedChangeListener(this);
		mSyncByBle = (TextView)findViewById(R.id.sync_by_ble);
		mSyncByBle.setOnClickListener(this);
		mSyncByUsb = (TextView)findViewById(R.id.sync_by_usb);
		mSyncByUsb.setOnClickListener(this);
		mShared = new SharedPreferencesSettings(this);
		// When no transport has been stored yet, BLE is used.
		syncIoWay = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
		switch (syncIoWay) {
			case DataHandleService.SYNC_BY_BLE:
				mRadioGroup.check(R.id.sync_io_radio1);
				mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
				mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
				break;
			case DataHandleService.SYNC_BY_USB:
				mRadioGroup.check(R.id.sync_io_radio2);
				mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
				mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
				break;
			// For any other stored value, no radio button is checked and neither transport
			// drawable is set.
			default:
				break;

		}
		// The default is 0, so if no rate has been stored the every-day option shows as selected.
		// The final else catches Never_sync and any unexpected number: a stored 5, for example,
		// shows never-sync as selected.
		int syncRate = mShared.getPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryDay);
		if(syncRate==Sync_EveryDay){
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);	
		}else if(syncRate==Sync_EveryTime){
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}else{
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
		}
		
		
		mBackButton = (ImageView) findViewById(R.id.alarm_back_button);
		// The back icon only closes the screen. Every choice was already saved when it was tapped.
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceSettingsActivity.this.finish();
			}
		});
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Each case repaints its whole group before writing the preference, so the screen and the
		// stored value change together. Ids not listed fall to default and change nothing.
		switch (v.getId()) {
		case R.id.sync_everyday:
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryDay);
			break;
		case R.id.sync_everytime:
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Sync_EveryTime);
			break;
		case R.id.never_sync:
			mNeverSyncView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncEverytimeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mSyncEveryDayView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mShared.setPreferenceValue(Preference_Key_Sync_Rate, Never_sync);
			break;
		// Tapping this text view sets the key and the drawables but does not call
		// mRadioGroup.check, so the radio group keeps whichever button it had before.
		case R.id.sync_by_ble:
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
			break;
		case R.id.sync_by_usb:
			mSyncByBle.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_up), null, null, null);
			mSyncByUsb.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icon_pitch_on), null, null, null);
			mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_USB);
			break;
		default:
			break;
		}
		
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the two radio button ids to the transport constants, and any other id writes
            // nothing. This also runs once during onCreate because of the check() call there.
            switch(checkedId){
                    case R.id.sync_io_radio1:
                    	mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_BLE);
                            break;
                    case R.id.sync_io_radio2:
                    	mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_SYNC_IO_WAY, DataHandleService.SYNC_BY_USB);
                            break;
            }       
    }
	
}
