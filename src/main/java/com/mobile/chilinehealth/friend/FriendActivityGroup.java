/*
 * Hosts the friends section as an activity group: child activities run through the
 * LocalActivityManager, and their decor views are put into the container layout, so one child
 * screen shows at a time. The friend tab loads FriendActivity, the dynamic tab loads
 * FriendDynamicActivity, and the forum tab opens the forum home page in a browser. The post button
 * starts PostDynamicActivity for a result, and results for the dynamic screen are passed on to the
 * current child. Several views and contentTop are public static fields, so they hold the views of
 * the group created last and any class can read them.
 */
package com.mobile.chilinehealth.friend;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivityGroup;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.FriendDynamicActivity;
import com.mobile.chilinehealth.community.PostDynamicActivity;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * @Description 好友
 */
public class FriendActivityGroup extends BaseActivityGroup implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Static, so initViews of the latest instance assigns it and other classes can reach it
	 * without a reference to the group.
	 */
	public static TextView mTextViewFriendActivity;
	public static TextView mTextViewHotActivity;
	public static LinearLayout container;
	public static TextView mTextViewFriend;
	private LinearLayout.LayoutParams layoutParams;
	private ImageView mImageViewPostDynamic;
	private TextView mTextViewAddFriend;
	public static RelativeLayout rlTop;
	public static int contentTop = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity_group);
		// One params object is shared by every child decor view added to the container, so each
		// child fills it.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		initViews();
		resetTabBackground(1);
		// This needs initViews to have run, because that is where the static container is
		// assigned; FriendActivity is started here under the id "one".
		FriendActivityGroup.container.addView(getLocalActivityManager().startActivity("one", new Intent(this,FriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);

	}
	/**
	 * 
	 * 创建的时候 ，各个控件的初始化
	 * 
	 */
	private void initViews(){
		mTextViewFriendActivity = (TextView)findViewById(R.id.textview_friend_activity);
		mTextViewHotActivity = (TextView)findViewById(R.id.textview_hot_activity);
		container = (LinearLayout)findViewById(R.id.linearlayout_contain);
		mTextViewFriend = (TextView)findViewById(R.id.textview_friend);
		mImageViewPostDynamic = (ImageView)findViewById(R.id.imageview_post_dynamic_friend);
		mTextViewAddFriend = (TextView)findViewById(R.id.textview_add_friend);
		rlTop = (RelativeLayout) findViewById(R.id.top_relativelayout);
		
		mTextViewFriendActivity.setOnClickListener(this);
		mTextViewHotActivity.setOnClickListener(this);
		mTextViewFriend.setOnClickListener(this);
		mImageViewPostDynamic.setOnClickListener(this);
		// Short and long presses on the post button open the same screen, but they pass type 1 and
		// type 2.
		mImageViewPostDynamic.setOnLongClickListener(this);
		
	}
	
	/**
	 * Not a listener despite its name: it reads the top offset of the window's content view into
	 * the static contentTop.
	 */
	public void OnWindowFocusChangeListener(){
		 contentTop=getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
			 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//跳转到发布动态的界面
		case R.id.imageview_post_dynamic_friend:
			//游客状态显示对话框提示登录
			if(Utils.isVisitor(this)){
				Utils.showLoginDialogToVisitor(this);
			}else{
				// The post screen is launched only when ClickUtils.isFastDoubleClick returns
				// false.
				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent = new Intent();
					intent.setClass(this, PostDynamicActivity.class);
					intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 1);
					// The long-click path uses the same request code 0x5B, and both results come
					// back through onActivityResult.
					startActivityForResult(intent, 0x5B);
					//BI
					LogUtils.logDebug("BI", "***075 好友 - 动态 - 发布动态***");
					BiRecord mBiRecord = new BiRecord(FriendActivityGroup.this);
					mBiRecord.addContact("02", "075", null);
					}
			}
			break;
		//显示好友
		case R.id.textview_friend:	
						OnWindowFocusChangeListener();
						System.out.println("contentTop:" + contentTop);
			resetTabBackground(1);
			// The friend tab shows the add-friend label and hides the post button; the dynamic tab
			// does the reverse.
			mTextViewAddFriend.setVisibility(View.VISIBLE);
			mImageViewPostDynamic.setVisibility(View.GONE);
				// Clearing first keeps a single child view in the container.
				FriendActivityGroup.container.removeAllViews();
				// Uses id "two", so this FriendActivity is a separate manager entry from the one
				// that onCreate started under "one".
				FriendActivityGroup.container.addView(getLocalActivityManager().startActivity("two", new Intent(this,FriendActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
			break;
		//动态按钮
		case R.id.textview_friend_activity:
			resetTabBackground(2);
			mTextViewAddFriend.setVisibility(View.GONE);
			mImageViewPostDynamic.setVisibility(View.VISIBLE);
			FriendActivityGroup.container.removeAllViews();
			// Reuses the id "one" that onCreate gave to FriendActivity, so the manager's entry for
			// that id now runs FriendDynamicActivity.
			FriendActivityGroup.container.addView(getLocalActivityManager().startActivity("one", new Intent(this,FriendDynamicActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), layoutParams);
			//BI
			LogUtils.logDebug("BI", "***010FriendDynamicPage***");
			BiRecord mBiRecord2 = new BiRecord(this);
			mBiRecord2.addContact("02", "010", null);
			break;
		//论坛按钮，在浏览器中打开论坛首页
		case R.id.textview_hot_activity:
			
			//BI
			LogUtils.logDebug("BI", "***019藕粉論壇***");
			BiRecord mBiRecord3 = new BiRecord(this);
			mBiRecord3.addContact("02", "019", null);
			// Network status only decides whether the connection error toast is shown; the browser
			// intent below is sent in both cases.
			boolean b =Utils.getNetWorkStatus(this);
			if(!b){
				Utils.showToast(this, getString(R.string.connection_error));
			}
			Uri uri = Uri.parse(HttpConfig.BASE_URL_BBS_HOME);
			// ACTION_VIEW with the forum URI hands the page to whichever app handles the link.
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	
	
	/**
	 * 
	 * 根据选中的选项卡设置标签文字颜色
	 * presetNum :1 好友，2 动态，3 保持不变，其他值全部重置
	 * 
	 */
	private void resetTabBackground(int presetNum){
		
		// Only the friend and dynamic labels are recolored: one color marks the selected tab and
		// the other the unselected one.
		if(presetNum == 1){
			mTextViewFriend.setTextColor(Color.parseColor("#e94c1e"));
			mTextViewFriendActivity.setTextColor(Color.parseColor("#2f2f2f"));
		}else if(presetNum == 2){
			mTextViewFriend.setTextColor(Color.parseColor("#2f2f2f"));
			mTextViewFriendActivity.setTextColor(Color.parseColor("#e94c1e"));
		}else if(presetNum == 3){
			//保持当前颜色
		}else{
			//所有都重置
			mTextViewFriend.setTextColor(Color.parseColor("#2f2f2f"));
			mTextViewFriendActivity.setTextColor(Color.parseColor("#2f2f2f"));
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode,  int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the three FriendDynamicActivity request codes are forwarded; any other code stops
		// at the superclass call.
		if (requestCode == FriendDynamicActivity.GO_TO_MYREPLY_REQUEST || requestCode == FriendDynamicActivity.GO_TO_COMMENT_LIST||requestCode == FriendDynamicActivity.GO_TO_PUBLISH) {
			try {
				// getCurrentActivity returns the child started last; if that is FriendActivity,
				// the cast throws, the catch only prints it, and the result is dropped.
				FriendDynamicActivity activity = (FriendDynamicActivity) getLocalActivityManager().getCurrentActivity();
				activity.handleActivityForResult(requestCode, resultCode, data);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onLongClick(View v) {
		// Any exception is printed and the long click is still reported as handled.
		try {
			switch (v.getId()) {
			//跳转到发布动态的界面
			case R.id.imageview_post_dynamic_friend:
				//游客状态显示对话框提示登录
				if(Utils.isVisitor(this)){
					Utils.showLoginDialogToVisitor(this);
				}else{
					Intent intent = new Intent();
					intent.setClass(this, PostDynamicActivity.class);
					// Type 2 sets the long press apart from a tap's type 1, and this path has no
					// fast double click check.
					intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 2);
					startActivityForResult(intent, 0x5B);
					//BI
					LogUtils.logDebug("BI", "***075 好友 - 动态 - 发布动态***");
					BiRecord mBiRecord = new BiRecord(FriendActivityGroup.this);
					mBiRecord.addContact("02", "075", null);
				}
				break;
			
			default:
				break;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long click so the normal click does not also fire.
		return true;
	}
	
}
