/*
 * Shows a VCard passed in the launching Intent and offers two actions on it: saving it as a phone
 * contact, or opening a personal home page for its uid. onCreate reads the VCard, binds the views
 * and fills the name, phone and email fields. It then shows the add-friend button only if the user
 * table has at least one row. The contact save runs on a worker thread that reports back through
 * myHandler. The friend action starts PersonalHomeActivityNew with the uid.
 */
package com.mobile.chilinehealth.nfc;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * 显示一张Vcard的Activity
 */
public class NFCVcardShowActivity extends BaseActivity implements View.OnClickListener {
	
	/** Handler：刷新UI */
	private final static int REFRESH_VIEW = 1;//  1
	/** Handler：弹出Loading框   */
	private final static int SHOW_PROGRESS_DIALOG = 2;//  2
	/** Handler：关闭Loading框      */
	private final static int DISMISS_PROGRESS_DIALOG = 3;//  3
	/** Handler：显示Toast error message */
	private final static int SHOW_TOAST_MESSAGE = 4;// 4 
	/** Handler：更新FriendList UI*/
	private final static int REFRESH_VIEW_FRIEND_LIST = 5;// 5
	
	/** Intent传递VCard的key */
	public static String INTENT_KEY_VCARD = "vcard";
	
	/** VCard */
	private VCard vCard;
	
	/** 名字 */
	private TextView tvName;
	/** 电话 */
	private TextView tvPhone;
	/** Email */
	private TextView tvEmail;
	
	/** 按钮：添加至联系人 */
	private Button btnAddToContact;
	/** 按钮：添加至好友 */
	private Button btnAddToFriend;
	
	/** 弹出Loading Dialog*/
	private Dialog mProgressDialog;
	
	/**
	 * Created on the UI thread as a field initializer, so messages sent from AddContactThread are
	 * handled on that thread, where dialogs and toasts may be touched.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case REFRESH_VIEW_FRIEND_LIST:
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// An earlier dialog is dismissed and dropped first, so a second show request
					// does not stack a new dialog over the old one. msg.obj must be the String
					// shown as the dialog text.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(NFCVcardShowActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(NFCVcardShowActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_vcard_show_activity);
		
		//获取VCard
		try {
			// If the extra is missing or is not a VCard, vCard stays null, and the later steps
			// check for null.
			vCard = (VCard) getIntent().getSerializableExtra(INTENT_KEY_VCARD);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		initViews();
		
		//数据处理完成，更新UI
		try {
			if(vCard != null){
				tvName.setText(vCard.getName());
				tvPhone.setText(vCard.getMobile());
				tvEmail.setText(vCard.getEmail());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//准备DB
		try {
			
			ContentResolver mResolver = getContentResolver();
			
			Cursor mCursor = mResolver.query(DataStore.UserTable.CONTENT_URI,
					new String[]{"_id", "uid", "account", "password", "type"}, null, null, null);
			LogUtils.logDebug("mCursor.movetofirst:"+mCursor.moveToFirst());
			// Shows the add-friend button only when the user table returns at least one row. An
			// empty result hides it with INVISIBLE, which keeps its layout space.
			if(mCursor != null && mCursor.moveToFirst()){
				this.btnAddToFriend.setVisibility(View.VISIBLE);
			}else{
				this.btnAddToFriend.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes this screen directly instead of using the default back handling.
		this.finish();
	}
	
	/**
	 * 各个Button的具体点击事件
	 * @param v Button
	 */
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent();
			
			switch (v.getId()) {
			// Saving as a contact needs a VCard whose name, mobile and email are all non-empty.
			// Otherwise a toast is shown and no thread starts.
			case R.id.button_add_to_contact:
				//添加至联系人
				if(vCard == null){
					Utils.showToast(NFCVcardShowActivity.this, getString(R.string.nfc_vcard_null));
					return;
				}
				//名字、电话、Email都不为空时才可以添加到联系人中
				if( TextUtils.isEmpty(vCard.getName()) || 
					TextUtils.isEmpty(vCard.getMobile()) || 
					TextUtils.isEmpty(vCard.getEmail())
				  ){
					Utils.showToast(NFCVcardShowActivity.this, getString(R.string.nfc_vcard_uid_null));
					return;
				}
				// The save runs off the UI thread, and its results come back only as messages to
				// myHandler.
				AddContactThread addContactThread = new AddContactThread();
				addContactThread.start();
				break;
			case R.id.button_add_to_friend:
				// An empty uid or the string "0" is rejected with a toast before anything is
				// passed on as PersonalHomeActivityNew.INTENT_KEY_UID.
				if(vCard == null){
					Utils.showToast(NFCVcardShowActivity.this, getString(R.string.nfc_vcard_null));
					return;
				}
				//由NFC接触过来的vCard可能一些字段是null，比如uid，这时候就不可以进行添加好友的操作了
				if( TextUtils.isEmpty(vCard.getUid()) || 
					("0".equals(vCard.getUid())) ){
					Utils.showToast(NFCVcardShowActivity.this, getString(R.string.nfc_vcard_uid_null));
					return;
				}
				//添加至好友：跳转至PersonalHome
				intent.setClass(NFCVcardShowActivity.this, PersonalHomeActivityNew.class);
				intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, vCard.getUid());
				startActivity(intent);
				break;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	/**
	 * 初始化所有的View
	 * @return void
	 */
	private void initViews(){
		tvName 				= (TextView) findViewById(R.id.textview_name);
		tvPhone 			= (TextView) findViewById(R.id.textview_phone);
		tvEmail 			= (TextView) findViewById(R.id.textview_email);
		btnAddToFriend 		= (Button)   findViewById(R.id.button_add_to_friend);
		btnAddToContact 	= (Button)   findViewById(R.id.button_add_to_contact);
		
		// Both buttons share this activity as their listener, and onClick tells them apart by view
		// id.
		btnAddToFriend.setOnClickListener(this);
		btnAddToContact.setOnClickListener(this);
		
	}
	
	/**
	 * 添加通讯录联系人
	 */
	private class AddContactThread extends Thread{
		@Override
		public void run() {
			super.run();
			
			// Sent first so the loading dialog appears before the save starts. The three messages
			// are handled in the order sent: dialog, then toast, then dismiss.
			Message message = new Message();
			message.what = SHOW_PROGRESS_DIALOG;
			message.obj = getString(R.string.progress_message_set_data);
			myHandler.sendMessage(message);
			
			// res starts at 0. A return of 1 gives the success text, 2 the fail text and 0 the
			// repeat text. Any other value keeps the unknown-error text.
			int res = 0;
			String errorCodeMessage = getString(R.string.error_code_message_unknown);
			
			try {
				res = NFCUtils.addContact(NFCVcardShowActivity.this, vCard.getName(), vCard.getMobile(), vCard.getEmail());
			} catch (Exception e) {
				e.printStackTrace();
				errorCodeMessage = getString(R.string.error_code_message_unknown);
			}
			
			if(res == 1){
				errorCodeMessage = getString(R.string.nfc_vcard_save_contact_success);
			}else if(res == 2){
				errorCodeMessage = getString(R.string.nfc_vcard_save_contact_fail);
			}else if(res == 0){
				errorCodeMessage = getString(R.string.nfc_vcard_save_contact_repeat);
			}
			
			//最后通知UI更新，弹出Toast提示message
			Message message2 = new Message();
			message2.what = SHOW_TOAST_MESSAGE;
			message2.obj = errorCodeMessage;
			myHandler.sendMessage(message2);
			
			//通知UI，关闭掉Loading框
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			
		}
	}
	
}
