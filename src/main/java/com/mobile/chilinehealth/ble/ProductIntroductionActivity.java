/*
 * Step-through product introduction that shows one image set, chosen by the "select_type" extra: 1
 * waking, 2 stylish, 3 beauty, 4 bs01. Back and Next move currentIndex through that array,
 * swapping the background image and the button label; Back on the first image leaves the screen.
 * Next on the last image hands off to another screen. Types 1 and 2 go to BindWayPickerActivity
 * with both extras. Type 3 goes to DevicePairActivitybs02 and type 4 to DevicePairActivitybs01,
 * but only on devices with the BLE feature; otherwise a not-supported dialog is shown.
 */
package com.mobile.chilinehealth.ble;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.bs01.DevicePairActivitybs01;
import com.mobile.chilinehealth.ble.bs02.DevicePairActivitybs02;
import com.mobile.chilinehealth.utils.Utils;

public class ProductIntroductionActivity extends BaseActivity implements OnClickListener {

	private int[] stylishImages = {R.drawable.stylish_i1,R.drawable.stylish_i2,R.drawable.stylish_i3,R.drawable.stylish_i4};
	private int[] wakingImages = {R.drawable.waking_i1,R.drawable.waking_i2,R.drawable.waking_i3};
	private int[] beautyImages = {R.drawable.beauty_i1,R.drawable.beauty_i2,R.drawable.beauty_i3};
	private int[] bs01Images = {R.drawable.tutorial_top,R.drawable.tutorial_top,R.drawable.tutorial_top};
	/**
	 * Image set being shown, picked in onCreate from select_type; currentIndex indexes into it.
	 */
	private int[] introduction;
	
	private ImageView ivBack;
	private ImageView ivIntroduction;
	private TextView tvNext;
	
	private int type;
	/**
	 * Caller's "type" extra, default 0. It is passed on to the next screen and, for types 3 and 4,
	 * chooses the label on the last step.
	 */
	private int from;
	private int currentIndex=0;
	private Resources mResource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_introduction_activity);
		
		mResource = getResources();
		
		type = getIntent().getIntExtra("select_type", 1);
		from = getIntent().getIntExtra("type", 0);
		
		if(type==2) {
			introduction = stylishImages;
			currentIndex = 0;
		} else if(type==1) {
			introduction = wakingImages;
			currentIndex = 0;
		} else if(type==3) {
			introduction = beautyImages;
			currentIndex = 0;
		} else if(type==4) {
			introduction = bs01Images;
			currentIndex = 0;
		}
		
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		ivBack = (ImageView)findViewById(R.id.back);
		ivBack.setOnClickListener(this);
		
		ivIntroduction =  (ImageView)findViewById(R.id.introduction);
		// The first image is shown at once, because currentIndex starts at 0.
		ivIntroduction.setBackground(mResource.getDrawable(introduction[currentIndex]));
		
		tvNext = (TextView)findViewById(R.id.next);
		tvNext.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.back:
				if(currentIndex == 0) {
					finish();
				}else {
					// Going back from any later step restores the next_step label, since only the
					// last step has a different one.
					currentIndex --;
					ivIntroduction.setBackground(mResource.getDrawable(introduction[currentIndex]));
					tvNext.setText(R.string.next_step);
				}
				break;
				
			case R.id.next:
				// On the last image, Next leaves this screen instead of advancing.
				if(currentIndex == introduction.length - 1) {
                    if(type == 2||type == 1){
                        //skip to bind way picker activity.
                        Intent intent = new Intent(ProductIntroductionActivity.this,BindWayPickerActivity.class);
                        intent.putExtra("select_type", type);
                        intent.putExtra("type", from);
                        startActivity(intent);
                        finish();
                    }else if(type == 4 || type == 3){
                        // Types 3 and 4 continue only when the device reports the BLE feature;
                        // otherwise the user stays on the last image.
                        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                            Intent intent;
                            if(type == 3){
                                intent = new Intent(ProductIntroductionActivity.this,DevicePairActivitybs02.class);
                                intent.putExtra("type", from);
                                startActivity(intent);
                                finish();
                            }
                            if(type == 4){
                                intent = new Intent(ProductIntroductionActivity.this,DevicePairActivitybs01.class);
                                intent.putExtra("call_from", 3);
                                startActivity(intent);
                                finish();
                            }
                        }  else {
    	            		String noBleMsgString = getString(R.string.ble_not_supported);
    	            		Utils.showBleNotSupportDialog(this, noBleMsgString);
                            return;
                        }
                    }

				}else {
					currentIndex ++;
					ivIntroduction.setBackground(mResource.getDrawable(introduction[currentIndex]));
					
					// Example: wakingImages has 3 entries, so the second Next sets currentIndex to
					// 2 and the label to prepare_bind. For types 3 and 4, prepare_experience is
					// used only when from is 3 or 4.
					if(currentIndex == introduction.length - 1) {
                        if(type == 2||type == 1){
                            tvNext.setText(R.string.prepare_bind);
                        }else{
                            if(from == 3 || from == 4){
                                tvNext.setText(R.string.prepare_experience);
                            }else{
                                tvNext.setText(R.string.prepare_bind);
                            }
                        }
					}
				}
				break;
				
			default:
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// On the first image Back leaves; on any later image it steps back exactly like the back
		// icon.
		if(currentIndex == 0) {
			super.onBackPressed();
			finish();
		}else {
			currentIndex --;
			ivIntroduction.setBackground(mResource.getDrawable(introduction[currentIndex]));
			tvNext.setText(R.string.next_step);
		}
	}

}
