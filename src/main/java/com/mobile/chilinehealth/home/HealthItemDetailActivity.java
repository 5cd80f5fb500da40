/*
 * Shows the title, description and an optional warning for one body-composition item chosen by
 * intent extras. The "item_type" extra indexes health_item_array for the title and selects the
 * description text. The "item_grade" extra decides whether the warning is shown and which tip it
 * carries. Both extras default to 0 when missing.
 */
package com.mobile.chilinehealth.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

public class HealthItemDetailActivity extends BaseActivity {
	private Resources mResources;
	private ImageView mBackImageView;
	public static final String ITEM_TYPE_STRING = "item_type";
	public static final String ITEM_GRADE_STRING = "item_grade";
	/**
	 * These values also index health_item_array for the title, so they must match the array's
	 * order; index 0 is used when no type is passed.
	 */
	public static final int TYPE_BMI = 1;
	public static final int TYPE_FATRATE = 2;
	public static final int TYPE_VISCERAL = 3;
	public static final int TYPE_BODYWATER = 4;
	public static final int TYPE_BASALME = 5;
	public static final int TYPE_BONEMASS = 6;
	public static final int TYPE_MUSCLE = 7;
	public static final int TYPE_BODYAGE = 8;
	private TextView mItemTitleView;
	private TextView mItemDescriptionView;
	private TextView mItemWaringView;
	
	private String[] mHealthItems;
	private int mItemType, mItemGrade;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
		mHealthItems = mResources.getStringArray(R.array.health_item_array);
		setContentView(R.layout.health_item_detail_activity);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			mItemType = mIntent.getIntExtra(ITEM_TYPE_STRING, 0);
			mItemGrade = mIntent.getIntExtra(ITEM_GRADE_STRING, 0);
		}
		// Runs after setContentView and after the extras are read, because it looks up views and
		// fills them from mItemType and mItemGrade.
		iniateView();
	}
	
	private void iniateView() {
		mBackImageView = (ImageView) findViewById(R.id.btnBack);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mItemTitleView = (TextView) findViewById(R.id.tv_item_title);
		mItemDescriptionView = (TextView) findViewById(R.id.tv_item_description);
		mItemWaringView = (TextView) findViewById(R.id.tv_item_warning);
		// Hidden by default; only out-of-normal grades of the first four types make it visible.
		mItemWaringView.setVisibility(View.GONE);
		// A type outside the array's range throws here; type 0 gets a title but matches no case,
		// so the description is left empty.
		mItemTitleView.setText(mHealthItems[mItemType] + ":");
		switch (mItemType) {
		case TYPE_BMI:
			mItemDescriptionView.setText(R.string.bs01_bmi_description);
			//If Bmi is not normal give warning
			if (mItemGrade != 2 && mItemGrade != 0) {
				mItemWaringView.setVisibility(View.VISIBLE);
				if (mItemGrade < 2) {
					mItemWaringView.setText(R.string.bs01_bmi_too_low_tips);
				} else {
					mItemWaringView.setText(R.string.bs01_bmi_too_high_tips);
				}
			}
			break;
		case TYPE_FATRATE:
			mItemDescriptionView.setText(R.string.bs01_fat_description);
			//If FatRate is not normal give warning
			if (mItemGrade != 2 && mItemGrade != 0) {
				mItemWaringView.setVisibility(View.VISIBLE);
				if (mItemGrade < 2) {
					mItemWaringView.setText(R.string.bs01_fatrate_too_low_tips);
				} else {
					mItemWaringView.setText(R.string.bs01_fatrate_too_high_tips);
				}
			}
			break;
		case TYPE_VISCERAL:
			mItemDescriptionView.setText(R.string.bs01_vcfat_description);
			//If visceral fat is not normal give warning
			if (mItemGrade != 1 && mItemGrade != 0) {
				mItemWaringView.setVisibility(View.VISIBLE);
				mItemWaringView.setText(R.string.bs01_vcfat_too_high_tips);
			}
			break;
		case TYPE_BODYWATER:
			mItemDescriptionView.setText(R.string.bs01_waterbody_description);
			//If water in body is not normal give warning
			if (mItemGrade != 2 && mItemGrade != 0) {
				mItemWaringView.setVisibility(View.VISIBLE);
				if (mItemGrade < 2) {
					mItemWaringView.setText(R.string.bs01_bodywater_too_low_tips);
				} else {
					mItemWaringView.setText(R.string.bs01_bodywater_too_high_tips);
				}
			}
			break;
		case TYPE_BASALME:
			// The remaining four types show only a description and never a grade-based warning.
			mItemDescriptionView.setText(R.string.bs01_metabolism_description);
			mItemWaringView.setVisibility(View.GONE);
			break;
		case TYPE_BONEMASS:
			mItemDescriptionView.setText(R.string.bs01_bonemass_description);
			mItemWaringView.setVisibility(View.GONE);
			break;
		case TYPE_MUSCLE:
			mItemDescriptionView.setText(R.string.bs01_muscle_description);
			mItemWaringView.setVisibility(View.GONE);
			break;
		case TYPE_BODYAGE:
			mItemDescriptionView.setText(R.string.bs01_bodyage_description);
			mItemWaringView.setVisibility(View.GONE);
			break;
		}
	}
}
