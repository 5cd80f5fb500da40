/*
 * Shows five sharing toggles (real name, height, weight, sex, birthday) for the
 * SecurityPrivacyData the caller passes under the "SecurityPrivacy" extra. A tap flips one of its
 * string flags between "1" and "0". When the user leaves by the back icon or the back key, the
 * edited object is returned as the RESULT_OK extra "mSecurityPrivacyData". initViews first paints
 * every toggle from that object. If the device is offline, onCreate then shows a warning and
 * repaints from a five-digit int stored per user id, so the offline screen reflects the locally
 * saved state. Taps are refused with a toast while offline, so the object changes only when a
 * network is available.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.model.SecurityPrivacyData;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

public class PrivacyShowRulesActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mLeftBack;
    private ImageView mHeightCanBeSharedImage;
    private ImageView mWeightCanBeSharedImage;
    private ImageView mSexCanBeSharedImage;
    private ImageView mBirthdayCanBeSharedImage;
    private ImageView mRealnameCanBeSharedImage;
    private SharedPreferencesSettings mShared;
    /**
     * These fields hold the flags decoded from the stored int, one per digit. A value of 1 is
     * painted as shareable.
     */
    private int realname;
    private int hight;
    private int weight;
    private int sex;
    private int age;
    private Resources resources;
    /**
     * This object is received from the caller, edited in place by the toggles and handed back on
     * exit.
     */
    private SecurityPrivacyData mSecurityPrivacyData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_show_rules);
		mSecurityPrivacyData = new SecurityPrivacyData();
		// The intent extra replaces the object created on the line above.
		mSecurityPrivacyData = (SecurityPrivacyData) getIntent().getSerializableExtra("SecurityPrivacy");
    	resources = getResources();
    	// The settings are scoped by the current user's uid, so each account keeps its own stored
    	// privacy value.
    	mShared = new SharedPreferencesSettings(PrivacyShowRulesActivity.this,User.getInstance().getUid());
		// For example, 10110 decodes to realname 1, height 0, weight 1, sex 1 and age 0. The
		// default of 0 turns every flag off when nothing has been stored.
		int mPrivacy = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
		// each decimal digit of the stored value is one sharing flag
		realname = mPrivacy / 10000;
		hight = (mPrivacy % 10000) / 1000;
		weight = ((mPrivacy % 1000 ) / 100);
		sex = ((mPrivacy % 100 ) / 10);
		// ReFlashView shows any digit other than 1 as off. A value above 99999 makes realname 10
		// or more, which is also shown as off.
		age = mPrivacy % 10;
		initViews();
		// Offline, this repaint replaces the images initViews just set from the intent data, but
		// the object itself keeps its original flags.
		if(!Utils.getNetWorkStatus(this)){			
    		String str = resources.getString(R.string.network_warning2);
    		Utils.showToast(PrivacyShowRulesActivity.this, str);
			ReFlashView(realname, hight, weight, sex, age);
		}
    }

	/**
	 * Maps getters to toggles: Data4 is real name, Data0 height, Data1 weight, Data2 sex and Data3
	 * birthday. Any string other than "1" is shown as off.
	 */
	private void initViews() {
		mLeftBack = (ImageView) findViewById(R.id.textview_left);
		mHeightCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_height_image);
		mWeightCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_weight_iamge);
		mSexCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_sex_image);
		mBirthdayCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_birthday_iamge);
		mRealnameCanBeSharedImage = (ImageView) findViewById(R.id.privacy_rules_realname_image);
    	
		if (mSecurityPrivacyData.getInfoValueData4().equals("1")) {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		
		if (mSecurityPrivacyData.getInfoValueData0().equals("1")) {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (mSecurityPrivacyData.getInfoValueData1().equals("1")) {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (mSecurityPrivacyData.getInfoValueData2().equals("1")) {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (mSecurityPrivacyData.getInfoValueData3().equals("1")) {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		// Listeners are attached only after every image has been painted.
		mLeftBack.setOnClickListener(this);
		mRealnameCanBeSharedImage.setOnClickListener(this);
		mHeightCanBeSharedImage.setOnClickListener(this);
		mWeightCanBeSharedImage.setOnClickListener(this);
		mSexCanBeSharedImage.setOnClickListener(this);
		mBirthdayCanBeSharedImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Even offline, the back icon still returns the object. The toast is only a warning.
		case R.id.textview_left:
    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
    		}			
			// The result key "mSecurityPrivacyData" is not the "SecurityPrivacy" key read in
			// onCreate, so the caller must read this one.
			Intent data = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("mSecurityPrivacyData", mSecurityPrivacyData);
			data.putExtras(mBundle);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.privacy_rules_realname_image:

    		// This break leaves the switch before the flag flips, so while offline both the image
    		// and the data stay unchanged. The same guard opens every toggle case below.
    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
				break;
    		}
            // The image and the string flag flip together, so the next tap reads a flag that
            // matches what is shown.
            if (mSecurityPrivacyData.getInfoValueData4().equals("1")) {
            	mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
            	mSecurityPrivacyData.setInfoValueData4("0");
            }else{
            	mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
            	mSecurityPrivacyData.setInfoValueData4("1");
            }			
			break;	
		case R.id.privacy_rules_height_image:

    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
				break;
    		}
            if (mSecurityPrivacyData.getInfoValueData0().equals("1")) {
            	mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
            	mSecurityPrivacyData.setInfoValueData0("0");
            }else{
            	mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
            	mSecurityPrivacyData.setInfoValueData0("1");
            }			
			break;	
		case R.id.privacy_rules_weight_iamge:

    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
				break;
    		}
            if (mSecurityPrivacyData.getInfoValueData1().equals("1")) {
            	mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
            	mSecurityPrivacyData.setInfoValueData1("0");
            }else{
            	mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
            	mSecurityPrivacyData.setInfoValueData1("1");
            }			
			break;	

		case R.id.privacy_rules_sex_image:

    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
				break;
    		}
            if (mSecurityPrivacyData.getInfoValueData2().equals("1")) {
            	mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
            	mSecurityPrivacyData.setInfoValueData2("0");
            }else{
            	mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
            	mSecurityPrivacyData.setInfoValueData2("1");
            }			
			break;

		case R.id.privacy_rules_birthday_iamge:

    		if(!Utils.getNetWorkStatus(this)){			
        		String str = resources.getString(R.string.network_warning2);
        		Utils.showToast(PrivacyShowRulesActivity.this, str);
				break;
    		}
            if (mSecurityPrivacyData.getInfoValueData3().equals("1")) {
            	mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
            	mSecurityPrivacyData.setInfoValueData3("0");
            }else{
            	mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
            	mSecurityPrivacyData.setInfoValueData3("1");
            }			
			
			
			break;	
		}
	}
	@Override
	public void onBackPressed() {
		// Builds the same result as the back icon, so both exit paths hand the edits back.
		Intent data = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("mSecurityPrivacyData", mSecurityPrivacyData);
		data.putExtras(mBundle);
		setResult(RESULT_OK, data);
		finish();
		super.onBackPressed();
	}
	private class myHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	}
	/**
	 * Paints the toggles from int flags, where only 1 means on. In this class it is called only
	 * from onCreate while offline.
	 */
	public void ReFlashView(int realname, int hight, int weight, int sex, int age){
		if (realname == 1) {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mRealnameCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		
		if (hight == 1) {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mHeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (weight == 1) {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mWeightCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (sex == 1) {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mSexCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
		if (age == 1) {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_on);
		} else {
			mBirthdayCanBeSharedImage.setBackgroundResource(R.drawable.icon_off);
		}
	}	
}
