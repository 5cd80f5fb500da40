/*
 * Shows a swipeable guide of one page per drawable in bitmaps, with a row of dot buttons that
 * marks the current page. onCreate prepares the preferences, resources and inflater before
 * initViews, which builds the dots, highlights the first and attaches the adapter and page
 * listener. The adapter inflates each page on demand, keeps it in mViews and shows the enter image
 * only on the final page. That image and the skip text both call goNext, which opens the tutorial
 * or the login screen and then closes this guide.
 */
package com.mobile.chilinehealth;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.user.LoginActivity;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;

/**
 * 操作引导页面
 */
public class OperationGuideActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = OperationGuideActivity.class.getSimpleName();

	private LinearLayout mNumLayout;
	private Button mPreSelectedBt;// 当前活动的小圆点
	private Resources resources;
	private LayoutInflater mLayoutInflater;

	private ViewPager vPager;// ViewPager类
	private MyPagerAdapter myPagerAdapter;// PagerAdapter类
	private View[] mViews;// 保存View

	private int currentIndex = 0;// 当前页面索引

	/**
	 * The length of this array sets the page count, the number of dots and the size of mViews, so
	 * adding a drawable here adds a page and a dot.
	 */
	private int[] bitmaps = { R.drawable.operation_guid_info_1, R.drawable.operation_guid_info_2, R.drawable.operation_guid_info_3 };// 保存图片资源
	private TextView mImageViewJump;// 跳过

	private SharedPreferencesSettings preferencesSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_guide_activity);
		preferencesSettings = new SharedPreferencesSettings(this);
		resources = this.getResources();
		
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initViews();
	}

	private void initViews() {
		mNumLayout = (LinearLayout) findViewById(R.id.num_layout);
		//设置默认小圆点
		Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.dot_gray1);
		for (int i = 0; i < bitmaps.length; i++) {
			Button bt = new Button(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
			layoutParams.setMargins(10, 0, 10, 0);
			bt.setLayoutParams(layoutParams);
			bt.setBackgroundResource(R.drawable.dot_gray1);
			mNumLayout.addView(bt);
		}
		// currentIndex is still 0 here, so the first dot is blue before any page-change event
		// arrives.
		mPreSelectedBt = (Button) mNumLayout.getChildAt(currentIndex);
		mPreSelectedBt.setBackgroundResource(R.drawable.dot_blue1);

		// mViews has to exist before setAdapter, because getCount reads its length; while it is
		// null the pager reports zero pages.
		mViews = new View[bitmaps.length];
		vPager = (ViewPager) findViewById(R.id.vPager);
		myPagerAdapter = new MyPagerAdapter();
		vPager.setAdapter(myPagerAdapter);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		mImageViewJump = (TextView)findViewById(R.id.imageview_jump);
		mImageViewJump.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With mViews cleared, getCount returns 0 for any later adapter call.
		mViews = null;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:// 返回
				finish();
				break;
			case R.id.imageview_jump:
				goNext();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Log.e(TAG, "onPageScrollStateChanged " + state);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.e(TAG, "onPageSelected " + position);
			// The previous dot goes gray and the new one blue, then becomes the previous one, so
			// only one dot is blue at a time.
			currentIndex = position;
			
			if(mPreSelectedBt != null){
				mPreSelectedBt.setBackgroundResource(R.drawable.dot_gray1);
			}
			Button currentBt = (Button) mNumLayout.getChildAt(currentIndex);
			currentBt.setBackgroundResource(R.drawable.dot_blue1);
			mPreSelectedBt = currentBt;
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
		}

		@Override
		public int getCount() {
			return (mViews == null ? 0 : mViews.length);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.e(TAG, "destroyItem position = " + position);
			((ViewPager) container).removeView(mViews[position]);
			// The slot is refilled by instantiateItem when the pager needs that page again.
			mViews[position] = null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.e(TAG, "instantiateItem position = " + position);
			View view = mLayoutInflater.inflate(R.layout.operation_guide_frame, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.productView = (ImageView) view.findViewById(R.id.guide_product_image);
			viewHolder.mImageViewClick = (ImageView) view.findViewById(R.id.imageview_item_click);
			view.setTag(viewHolder);
			
			// 只有最后一页显示进入按钮
			if(position == mViews.length -1){
				viewHolder.mImageViewClick.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageViewClick.setVisibility(View.INVISIBLE);
			}
			
			new BitmapDrawable(getResources().openRawResource(bitmaps[position])).getBitmap();

			viewHolder.productView.setBackgroundResource(bitmaps[position]);
			mViews[position] = view;
			((ViewPager) container).addView(view, 0);
			
			try{
				
				viewHolder.mImageViewClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goNext();
					}
				});
			} catch(Exception e){
				e.printStackTrace();
			}
			

			return view;
		}
	}

	
	private void goNext() {
		try {
			Intent intent = new Intent();
			// The key is isFirstUsedString with "2" appended by string concatenation; when nothing
			// has been stored the default true sends the user to the tutorial.
			if (preferencesSettings.getPreferenceValue(SplashActivity.isFirstUsedString + 2, true)) {
				intent.setClass(this, TutorialActivity.class);
			} else {

				String mUserAccount = "";
				String mUserPassword = "";
				boolean isThirdUser = false;
				ContentResolver mResolver = getContentResolver();
				Cursor mCursor = mResolver.query(DataStore.UserTable.CONTENT_URI, new String[] { "_id", "uid",
						"account", "password", "type" }, null, null, null);

				// Only the first user row is read; with no rows the account and password stay
				// empty and the login screen gets empty extras.
				if (mCursor.moveToFirst()) {
					mUserAccount = mCursor.getString(2);
					mUserPassword = mCursor.getString(3);
					String mUserTypeString = mCursor.getString(4);
					
					// Only the FacebookRegisterUser type counts as a third-party user; a null type
					// is treated as a normal account.
					if(mUserTypeString != null && mUserTypeString.equals(MyApplication.FacebookRegisterUser)){
						isThirdUser = true;
					}
				}

				if (mCursor != null) {
					mCursor.close();
				}
				
				// 第三方登录用户不带入账号密码
				if(isThirdUser){
					mUserAccount = "";
					mUserPassword = "";
				}
				
				intent.setClass(this, LoginActivity.class);
				intent.putExtra(SplashActivity.UserAccountString, mUserAccount);
				intent.putExtra(SplashActivity.UserPasswordString, mUserPassword);
			}

			// finish runs after starting the next screen, so going back does not return to this
			// guide.
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static class ViewHolder
	{
		ImageView productView;
		ImageView mImageViewClick;
	}
}
