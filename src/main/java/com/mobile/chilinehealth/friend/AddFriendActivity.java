/*
 * Shows a menu of ways to add friends and turns each tap into two steps: a BI event recorded
 * through BiRecord.addContact under group "02" with a per-row code, then a jump to the screen for
 * that row. The nearby and possibly-known rows both open the same result screen, told apart by the
 * INTENT_KEY_TYPE extra. The mail row hands an invitation to whatever app handles email sends. One
 * onClick serves every row and the back button, so initViews wires each view to this activity.
 */
package com.mobile.chilinehealth.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.utils.LogUtils;

/**
 * 加朋友
 */
public class AddFriendActivity extends BaseActivity implements OnClickListener{
	
	private TextView msearchfriend,mnearbypeople,mknowpeople,minvitefrommail,
				mAddLocalContacts,mEditMyGroup;
	private ImageView mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById looks up the rows in it; a
		// missing id would give null and fail at setOnClickListener.
		setContentView(R.layout.add_friend);
		
		initViews();
	}
	
	
	private void initViews() {
		
		msearchfriend = (TextView)findViewById(R.id.textview_search_friend);
		mnearbypeople = (TextView)findViewById(R.id.textview_nearby_people);
		mknowpeople = (TextView)findViewById(R.id.textview_know_people);		
		minvitefrommail = (TextView)findViewById(R.id.textview_invite_from_mail);
		mAddLocalContacts  =(TextView)findViewById(R.id.textview_add_mycontact); 	
		mEditMyGroup = (TextView)findViewById(R.id.textview_add_my_group); 
		msearchfriend.setOnClickListener(this);
		mnearbypeople.setOnClickListener(this);
		mknowpeople.setOnClickListener(this);
		minvitefrommail.setOnClickListener(this);
		mAddLocalContacts.setOnClickListener(this);
		
		mBtnBack = (ImageView)findViewById(R.id.btn_back);	
		mBtnBack.setOnClickListener(this);
		mEditMyGroup.setOnClickListener(this);
			
	}
	
	
	@Override
	public void onClick(View v) {
		// Any exception from recording the BI event or from startActivity, such as no app
		// accepting the mail intent, is printed and the screen stays open.
		try{
			Intent intent = null;
			switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
					
			case R.id.textview_search_friend://搜索千里好友
				LogUtils.logDebug("BI", "***036搜索千里好友***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","036",null);
				intent = new Intent(AddFriendActivity.this,SearchFriendActivity.class);
				startActivity(intent);
				break;
			case R.id.textview_nearby_people://发现附近的人
				LogUtils.logDebug("BI", "***033附近的人***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","033",null);
				intent = new Intent(AddFriendActivity.this,SearchFriendResultActivity.class);
				// Type 1 asks the result screen for nearby people; the next case passes 2 for
				// people the user may know.
				intent.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 1);
				startActivity(intent);
				break;
					
			case R.id.textview_know_people://可能认识的人
				LogUtils.logDebug("BI", "***034可能認識的人***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","034",null);
				intent = new Intent(AddFriendActivity.this,SearchFriendResultActivity.class);
				intent.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 2);
				startActivity(intent);
				break;
				
			case R.id.textview_add_mycontact://添加手机联络人
				LogUtils.logDebug("BI", "***037新增手機聯絡人***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","037",null);
				intent = new Intent(AddFriendActivity.this,MyContactActivity.class);
				startActivity(intent);
				break;
				
			case R.id.textview_invite_from_mail://从邮件通讯录邀请
				
				LogUtils.logDebug("BI", "***038邀請郵件連絡人***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","038",null);
				// The message/rfc822 type limits the offered apps to those that handle email.
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("message/rfc822");
				// The invite_subject format receives the nickname first and the app name second,
				// so its placeholders must be in that order.
				intent.putExtra(Intent.EXTRA_SUBJECT, 
						String.format(getString(R.string.invite_subject),
								User.getInstance().getNickname(),getString(R.string.app_name))); 
				intent.putExtra(Intent.EXTRA_TEXT,getString(R.string.invite_content)); 				
				startActivity(intent);
				break;
				
			case R.id.textview_add_my_group:  //添加我的圈子成员	
				LogUtils.logDebug("BI", "***035編輯圈子成員***");
				//BI记录
				new BiRecord(AddFriendActivity.this).addContact("02","035",null);
				// Only this row registers the activity with MyApplication before opening the next
				// screen.
				MyApplication.addActivity(this);
				intent = new Intent(this,EditMyGroupActivity.class);
				startActivity(intent);
				
				break;
				
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

}
