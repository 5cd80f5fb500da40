/*
 * Shows and edits the signed-in user's security and privacy settings: who may view the home page,
 * three on/off switches, an auto add-run switch, and five info-visibility digits that are edited
 * on another screen. onCreate loads the values from per-user preferences, where they are packed as
 * decimal digits, and draws them. GetThread then fetches the server values and writes them into
 * the preferences, the shared SecurityPrivacyData snapshot and the int fields. Each toggle or
 * sub-screen result changes the fields and the snapshot, then UploadThread posts the snapshot; on
 * success it saves the values, and on failure it rolls them back. Both threads change fields off
 * the main thread and ask myHandler to redraw with REFRESH_VIEW.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyPost;
import com.mobile.chilinehealth.http.model.GetSecurityAndPrivacyReturn;
import com.mobile.chilinehealth.http.model.SetSecurityAndPrivacydPost;
import com.mobile.chilinehealth.model.SecurityPrivacyData;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

/**
 * The activity handles its own clicks, and onClick dispatches on the view id.
 */
public class SecurityPrivacyActivity extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Home page visibility level, kept as the thousands digit of the packed privacy preference and
	 * parsed from the server strings "0", "1" and "2".
	 */
	private static final int MAINVIEW_RIGHT_ALL = 0;		// default
	private static final int MAINVIEW_RIGHT_FIRENDS = 1; 
	private static final int MAINVIEW_RIGHT_OWNER = 2;
	
	/**
	 * Email-sharing switch, kept as the hundreds digit of the packed privacy preference.
	 */
	private static final int SHAREEMAIL_RIGHT_OFF = 0;
	private static final int SHAREEMAIL_RIGHT_ON = 1;		// default
	
	/**
	 * Confirm switch, kept as the tens digit of the packed privacy preference.
	 */
	private static final int CONFIRM_RIGHT_OFF = 0;
	private static final int CONFIRM_RIGHT_ON = 1;			// default
	
	/**
	 * Nearby switch, kept as the units digit of the packed privacy preference.
	 */
	private static final int NEARBY_RIGHT_OFF = 0;	
	private static final int NEARBY_RIGHT_ON= 1;	// default
	
	/**
	 * Auto add-run switch, kept in its own preference key instead of the packed value.
	 */
	private static final int AddRun_RIGHT_OFF = 0;	
	private static final int AddRun_RIGHT_ON= 1;	// default
		
	/**
	 * Handler message codes.
	 */
	private static final int REFRESH_VIEW = 1;
		
	/**
	 * Dialog codes that myHandler handles alongside REFRESH_VIEW.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	/**
	 * The toast text travels in msg.obj as a String.
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on
	 * REQUEST_CHANGE_MAINVIEW and REQUEST_CHANGE_RIGHT, so the password screen's result falls
	 * through to default.
	 */
	private static final int REQUEST_CHANGE_PASSWORD = 1;
	private static final int REQUEST_CHANGE_MAINVIEW = 2;
	private static final int REQUEST_CHANGE_RIGHT = 3;
	
    /**
     * Back control; clicking it finishes the activity.
     */
    private ImageView mTextViewLeft;
    private TextView mTextViewTitle;
    /**
     * Both home-view permission views open MainViewPrivacyActivity, but only this one shows the
     * current level text.
     */
    private TextView mTextViewHomeViewPermission;
    private TextView mTextViewHomeViewPermission1;
    private TextView mTextViewInfoSee;
    private TextView mTextViewChagePwd;
    private TextView mTextViewEmailCanBeSharedTips;
    /**
     * Each icon shows a switch's state and is also its click target; REFRESH_VIEW redraws it from
     * the matching int field.
     */
    private ImageView mEmailCanBeSharedImage;
    private TextView mTextViewAddByVartifyTips;
    private ImageView mAddByVartifyImage;
    private TextView mTextViewVisbleToNearByTips;
    private ImageView mVisbleToNearByImage;
    private ImageView mAutoAddRunImage;
    private TextView mTextViewInfoRight;
    
    /**
     * Read and written only inside myHandler's dialog cases.
     */
    private Dialog mProgressDialog;
    
    /**
     * The values currently shown and edited; they can run ahead of the server until an upload
     * ends.
     */
    private int mMainViewRight = MAINVIEW_RIGHT_ALL;		
    private int mShareEmailRight = SHAREEMAIL_RIGHT_ON;		
    private int mConfirmRight = CONFIRM_RIGHT_ON;		
    private int mNearbyRight = NEARBY_RIGHT_ON;
    private int mAutoAddRun = AddRun_RIGHT_ON;
    
    /**
     * The last values loaded from preferences or confirmed by the server. getRightValues writes
     * them and rollbackRightValues reads them; the auto add-run switch has no such copy and is
     * restored from its preference.
     */
    private int mMainViewOld = mMainViewRight;		
    private int mShareEmailOld = mShareEmailRight;		
    private int mConfirmOld = mConfirmRight;		
    private int mNearbyOld = mNearbyRight;
    
    /**
     * String snapshot of every setting. UploadThread sends exactly what it holds, and the info
     * rules screen receives it and returns a replacement.
     */
    private SecurityPrivacyData mSecurityPrivacyData;
    
    /**
     * All three are built the same way from the current uid; each is used with its own preference
     * key.
     */
    private SharedPreferencesSettings mShared;
    private SharedPreferencesSettings mSharedMyInfo;
    private SharedPreferencesSettings mRunSetting;
    
    private Resources resources;
    
	/**
	 * Reads the saved preferences first so the screen can draw at once, then refreshes from the
	 * server when a network is available.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.security_privacy_activity);
				
		resources = getResources();
		
		// A fresh snapshot; its info values stay unset until GetThread or rollbackRightValues
		// fills them.
		mSecurityPrivacyData = new SecurityPrivacyData();
		
        // 實例化SharedPreferencesSettings
		mShared = new SharedPreferencesSettings(this, User.getInstance().getUid());
		mSharedMyInfo = new SharedPreferencesSettings(this, User.getInstance().getUid());
		mRunSetting = new SharedPreferencesSettings(this, User.getInstance().getUid());
		// Packed digits are thousands=home view, hundreds=email, tens=confirm and units=nearby.
		// The default 111 decodes to 0,1,1,1: everyone may see the home page and all three
		// switches are on.
		int mPrivacy = mShared.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY, 111);	// 默認 我的主頁:所有人可看  其它:可以/可以/可以  
		// Each digit goes to both the current and the fallback field; for example, 2101 gives home
		// 2, email 1, confirm 0 and nearby 1.
		mMainViewOld = mMainViewRight = mPrivacy / 1000;
		mShareEmailOld = mShareEmailRight = mPrivacy % 1000 / 100;
		mConfirmOld = mConfirmRight = mPrivacy % 100 / 10;
		mNearbyOld = mNearbyRight = mPrivacy % 10;

		// Stored separately, with a default of 1 (on).
		mAutoAddRun = mRunSetting.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING, 1); 

		// Seeds the snapshot so that an upload started before GetThread finishes still sends the
		// saved rights.
		mSecurityPrivacyData.setValueData0(mMainViewOld + "");
		mSecurityPrivacyData.setValueData1(mShareEmailOld + "");
		mSecurityPrivacyData.setValueData2(mConfirmOld + "");
		mSecurityPrivacyData.setValueData3(mNearbyOld + "");
		mSecurityPrivacyData.setRunSetting(mAutoAddRun + "");
		System.out.println("mMainViewOld mShareEmailOld mConfirmOld mNearbyOld : " + mMainViewOld + " " + mShareEmailOld + " " + mConfirmOld + " " + mNearbyOld);
		
		// Views must be bound before REFRESH_VIEW is handled, because the handler writes into
		// them.
		initViews();
		// The message is queued rather than run now, so it draws the preference values after
		// onCreate returns.
		myHandler.sendEmptyMessage(REFRESH_VIEW);
		// 從服務器取數據
		if (!Utils.getNetWorkStatus(this))
		{
			// Offline: the preference values stay on screen and only a warning is shown.
			String str = resources.getString(R.string.network_warning2);
			Utils.showToast(this, str);				
		}
		else
		{
			// The fetch runs off the main thread and reports back through myHandler.
			GetThread st = new GetThread();
			st.start();
		}
	
		resources = getResources();
		// A second pass looks up the same views and sets the title, spans and listeners again.
		initViews();
	}
	
	/**
	 * Binds every view, routes clicks to onClick, and builds three tip texts in which the
	 * localized "me" string is colored.
	 */
	private void initViews()
	{	
	    mTextViewLeft = (ImageView)findViewById(R.id.textview_left);
	    mTextViewTitle = (TextView)findViewById(R.id.textview_title);
	    mTextViewHomeViewPermission = (TextView)findViewById(R.id.textview_my_home_view_permission);
	    mTextViewHomeViewPermission1 = (TextView)findViewById(R.id.textview_my_home_view_permission1);
	    mTextViewChagePwd = (TextView)findViewById(R.id.textview_change_password);
	    mTextViewInfoRight = (TextView)findViewById(R.id.textview_info_right);
	    
	    mTextViewLeft.setOnClickListener(this);
	    mTextViewHomeViewPermission.setOnClickListener(this);
	    mTextViewHomeViewPermission1.setOnClickListener(this);
	    mTextViewChagePwd.setOnClickListener(this);
	    mTextViewInfoRight.setOnClickListener(this);
        
	    mTextViewTitle.setText(R.string.security_and_privacy);
        
        mTextViewEmailCanBeSharedTips = (TextView)findViewById(R.id.textview_my_email_can_be_shared_tips);
        mEmailCanBeSharedImage = (ImageView)findViewById(R.id.email_can_be_shared_image);
        
        String meString = resources.getString(R.string.me);     // me
        String mEmailCanBeSharedTips = resources.getString(R.string.my_email_can_be_shared);
        
        SpannableString mSpan = new SpannableString(mEmailCanBeSharedTips + meString);
        // The color span covers only the appended "me": with a 10-character tip and a 2-character
        // "me" it covers [10, 12). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // uncolored.
        mSpan.setSpan(new ForegroundColorSpan(resources.getColor(R.color.me_color_change)), mEmailCanBeSharedTips.length(), mEmailCanBeSharedTips.length() + meString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewEmailCanBeSharedTips.setText(mSpan);
        mEmailCanBeSharedImage.setOnClickListener(this);
        
        mTextViewAddByVartifyTips = (TextView)findViewById(R.id.textview_add_me_by_verify_tips);
        mAddByVartifyImage = (ImageView)findViewById(R.id.add_me_by_verify_image);
        
        String mAddByVartifyTips = resources.getString(R.string.add_me_by_verify);
        String mAddByVartifyTips2 = resources.getString(R.string.add_me_by_verify2);
        
        // Here "me" sits between two strings, so the span ends exactly where the second string
        // begins.
        SpannableString mSpan1 = new SpannableString(mAddByVartifyTips + meString + mAddByVartifyTips2);
        mSpan1.setSpan(new ForegroundColorSpan(resources.getColor(R.color.me_color_change)), mAddByVartifyTips.length(), mAddByVartifyTips.length() + meString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewAddByVartifyTips.setText(mSpan1);
        mAddByVartifyImage.setOnClickListener(this);
        
        mTextViewVisbleToNearByTips = (TextView)findViewById(R.id.textview_visible_to_nearby_tips);
        mVisbleToNearByImage = (ImageView)findViewById(R.id.visible_to_nearby_image);
        // No tip text is built for the auto add-run icon; only its click is wired.
        mAutoAddRunImage = (ImageView)findViewById(R.id.visible_to_auto_add_run_image);
        
        String mVisbleToNearByTips = resources.getString(R.string.visible_to_nearby);
          
        SpannableString mSpan2 = new SpannableString(mVisbleToNearByTips + meString);
        mSpan2.setSpan(new ForegroundColorSpan(resources.getColor(R.color.me_color_change)), mVisbleToNearByTips.length(), mVisbleToNearByTips.length() + meString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextViewVisbleToNearByTips.setText(mSpan2);
        mVisbleToNearByImage.setOnClickListener(this);
        mAutoAddRunImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Any exception thrown by a branch is printed and swallowed, so a bad click does not crash
		// the screen.
		try
		{
			switch (v.getId()) 
			{
				case R.id.textview_left:
					 finish();
					 break;
					 
				/* My Home View Permission */
				case R.id.textview_my_home_view_permission1:
	            case R.id.textview_my_home_view_permission:
	            {    
	                // Logs and records a BiRecord entry with the codes shown before opening the
	                // sub-screen.
	                LogUtils.logDebug("BI", "***056我的主頁訪問權限***");
	                new BiRecord(this).addContact("02", "056", null);
	            	Intent inentMV = new Intent(SecurityPrivacyActivity.this, MainViewPrivacyActivity.class);
	            	Bundle bundle = new Bundle();
	            	// The current level goes in as "select", and onActivityResult reads the choice
	            	// back under the same key.
	            	bundle.putInt("select", mMainViewRight);
	            	inentMV.putExtras(bundle);
	            	startActivityForResult(inentMV, REQUEST_CHANGE_MAINVIEW);
	            	break;	
	            }	
	            /* My Info See */
	            case R.id.textview_info_right:
	            {    
	                LogUtils.logDebug("BI", "***057我的信息檢視權限***");
	                new BiRecord(this).addContact("02", "057", null);
	            	Intent inentIR = new Intent(SecurityPrivacyActivity.this, PrivacyShowRulesActivity.class);
	            	Bundle mBundle = new Bundle();
	            	// Sent under "SecurityPrivacy", while onActivityResult reads the result under
	            	// "mSecurityPrivacyData".
	            	mBundle.putSerializable("SecurityPrivacy", mSecurityPrivacyData);
	            	inentIR.putExtras(mBundle);
	            	startActivityForResult(inentIR, REQUEST_CHANGE_RIGHT);
	            	break;
	            }		            	
	            	            
	            /* Email can be shared */
	            case R.id.email_can_be_shared_image:
	            { 
	            	// Toggles check the network first; when offline, neither the field nor the
	            	// snapshot changes.
	            	if (!Utils.getNetWorkStatus(this))
	    	        {
	    		        String str = resources.getString(R.string.network_warning2);
	    			    Utils.showToast(this, str);	            
	    	        }
	    	        else
	    	        {
		            	// Flips the field and the snapshot, then uploads. The icon is not redrawn
		            	// here; it changes on the upload's REFRESH_VIEW, after a rollback if the
		            	// upload fails.
		            	if (mShareEmailRight == SHAREEMAIL_RIGHT_ON)
		            	{
		            		mShareEmailRight = SHAREEMAIL_RIGHT_OFF;
		            	}
		            	else
		            	{
		            		mShareEmailRight = SHAREEMAIL_RIGHT_ON;
		            	}
		            	mSecurityPrivacyData.setValueData1(String.valueOf(mShareEmailRight));
		            	UploadThread ut = new UploadThread();
		            	ut.start();
	    	        }
	            	break;
	            }
	            
	            /* Add Me by verify */
	            case R.id.add_me_by_verify_image:
	            { 
	            	if (!Utils.getNetWorkStatus(this))
	    	        {
	    		        String str = resources.getString(R.string.network_warning2);
	    			    Utils.showToast(this, str);	            
	    	        }
	    	        else
	    	        {
		            	// Same pattern as the email switch, applied to the snapshot's second
		            	// rights value.
		            	if (mConfirmRight == CONFIRM_RIGHT_ON)
		            	{
		            		mConfirmRight = CONFIRM_RIGHT_OFF;
		            	}
		            	else
		            	{
		            		mConfirmRight = CONFIRM_RIGHT_ON;
		            	}
		            	mSecurityPrivacyData.setValueData2(String.valueOf(mConfirmRight));
		            	UploadThread ut = new UploadThread();
		            	ut.start();
	    	        }
	            	break;
	            }
	            
	            /* Visible to nearby */
	            case R.id.visible_to_nearby_image:
	            { 
	            	if (!Utils.getNetWorkStatus(this))
	    	        {
	    		        String str = resources.getString(R.string.network_warning2);
	    			    Utils.showToast(this, str);	            
	    	        }
	    	        else
	    	        {
		            	// Same pattern, applied to the snapshot's third rights value.
		            	if (mNearbyRight == NEARBY_RIGHT_ON)
		            	{
		            		mNearbyRight = NEARBY_RIGHT_OFF;
		            	}
		            	else
		            	{
		            		mNearbyRight = NEARBY_RIGHT_ON;
		            	}
		            	mSecurityPrivacyData.setValueData3(String.valueOf(mNearbyRight));
		            	UploadThread ut = new UploadThread();
		            	ut.start();
	    	        }
	            	break;
	            }
	            /* Visible to auto addrun */
	            case R.id.visible_to_auto_add_run_image:
	            {
	            	if (!Utils.getNetWorkStatus(this))
	    	        {
	    		        String str = resources.getString(R.string.network_warning2);
	    			    Utils.showToast(this, str);	            
	    	        }
	    	        else
	    	        {
		            	// Only the run setting changes in the snapshot. On failure it is restored
		            	// from its preference, because it has no fallback field.
		            	if (mAutoAddRun == AddRun_RIGHT_ON)
		            	{
		            		mAutoAddRun = AddRun_RIGHT_OFF;
		            	}
		            	else
		            	{
		            		mAutoAddRun = AddRun_RIGHT_ON;
		            	}
		            	mSecurityPrivacyData.setRunSetting(String.valueOf(mAutoAddRun));
		            	UploadThread ut = new UploadThread();
		            	ut.start();
	    	        }
	            	break;
	            }
	               
	            case R.id.textview_change_password:   // 直接到修改密碼頁面
	            {    
	                LogUtils.logDebug("BI", "***058修改密碼***");
	                new BiRecord(this).addContact("02", "058", null);
	                // Opened for a result, but no branch of onActivityResult handles
	                // REQUEST_CHANGE_PASSWORD.
	                Intent inentCP = new Intent(SecurityPrivacyActivity.this, ChangePasswordActivity.class);
	            	startActivityForResult(inentCP, REQUEST_CHANGE_PASSWORD);
	            	break;
	            } 
			 }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result other than RESULT_OK, such as backing out of a sub-screen, changes nothing and
		// skips super.
		if (resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				//修改隱私權限主頁
				case REQUEST_CHANGE_MAINVIEW:
				{
					// The field is set before any check, so it holds the new choice even when the
					// upload below is skipped because there is no network.
					mMainViewRight = data.getExtras().getInt("select");
					System.out.println("mSecurityPrivacyData.getValueData0() : " + mSecurityPrivacyData.getValueData0());
					System.out.println("mMainViewRight : " + mMainViewRight);
					// Compares against the snapshot string; choosing 1 when the snapshot already
					// holds "1" uploads nothing.
					if (!mSecurityPrivacyData.getValueData0().equals(String.valueOf(mMainViewRight)))
					{
						if (!Utils.getNetWorkStatus(this))
				        {
							String str = resources.getString(R.string.network_warning2);
							Utils.showToast(this, str);				
				        }
				        else
				        {
				        	// Only the snapshot's home value changes; the upload sends every other
				        	// value as it stands.
				        	mSecurityPrivacyData.setValueData0(String.valueOf(mMainViewRight));
				        	UploadThread ut = new UploadThread();
				        	ut.start();
				        }  
					}
					break;
				}
				case REQUEST_CHANGE_RIGHT:
				{
					Bundle b = data.getExtras();
					// The returned object is adopted only when one of the five info digits differs
					// from the current snapshot.
					SecurityPrivacyData mSecurityPrivacyDataTemp =  (SecurityPrivacyData)b.getSerializable("mSecurityPrivacyData");
					if (!(mSecurityPrivacyDataTemp.getInfoValueData0().equals(mSecurityPrivacyData.getInfoValueData0()) && 
						  mSecurityPrivacyDataTemp.getInfoValueData1().equals(mSecurityPrivacyData.getInfoValueData1()) && 
						  mSecurityPrivacyDataTemp.getInfoValueData2().equals(mSecurityPrivacyData.getInfoValueData2()) && 
						  mSecurityPrivacyDataTemp.getInfoValueData3().equals(mSecurityPrivacyData.getInfoValueData3()) && 
						  mSecurityPrivacyDataTemp.getInfoValueData4().equals(mSecurityPrivacyData.getInfoValueData4())))
					{
						// The whole returned snapshot is adopted, including its home, switch and
						// run values, and then uploaded.
						mSecurityPrivacyData = (SecurityPrivacyData)b.getSerializable("mSecurityPrivacyData");
						UploadThread ut = new UploadThread();
			        	ut.start();
					}
					break;
				}
				
				default:
					break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
    /**
     * Created on the main thread together with the activity, so every case runs there; the worker
     * threads only post messages to it.
     */
    private Handler myHandler = new Handler()
    {
		@Override
	    public void handleMessage(Message msg) 
	    {
	        switch(msg.what)
	        {
	            case REFRESH_VIEW:
	            {
	            	try
	            	{
		                // Redraws from the int fields, not from the snapshot; a home level outside
		                // 0-2 leaves the previous text in place.
		                if (mMainViewRight == MAINVIEW_RIGHT_ALL)
		                {
		                	mTextViewHomeViewPermission.setText(resources.getString(R.string.mypage_all));
		                }
		                else if (mMainViewRight == MAINVIEW_RIGHT_FIRENDS)
		                {
		                	mTextViewHomeViewPermission.setText(resources.getString(R.string.mypage_friend));
		                }
		                else if (mMainViewRight == MAINVIEW_RIGHT_OWNER)
		                {
		                	mTextViewHomeViewPermission.setText(resources.getString(R.string.mypage_own));
		                }
		                
		                if (mShareEmailRight == SHAREEMAIL_RIGHT_ON)
		                {
		                	mEmailCanBeSharedImage.setImageResource(R.drawable.icon_on);
		                }
		                else
		                {
		                	mEmailCanBeSharedImage.setImageResource(R.drawable.icon_off);
		                }
		                
		                if (mConfirmRight == CONFIRM_RIGHT_ON)
		                {
		                	mAddByVartifyImage.setImageResource(R.drawable.icon_on);
		                }
		                else
		                {
		                	mAddByVartifyImage.setImageResource(R.drawable.icon_off);
		                }
		                
		                if (mNearbyRight == NEARBY_RIGHT_ON)
		                {
		                	mVisbleToNearByImage.setImageResource(R.drawable.icon_on);
		                }
		                else
		                {
		                	mVisbleToNearByImage.setImageResource(R.drawable.icon_off);
		                }
		                if (mAutoAddRun == AddRun_RIGHT_ON)
		                {
		                	mAutoAddRunImage.setImageResource(R.drawable.icon_on);
		                }
		                else
		                {
		                	mAutoAddRunImage.setImageResource(R.drawable.icon_off);
		                }
	            	}
	            	catch (Exception e)
	            	{
	            		e.printStackTrace();
	            	}
	                break;
	            }
	            case SHOW_TOAST_MESSAGE:
	            {
	            	Utils.showToast(SecurityPrivacyActivity.this, (String)msg.obj);
	                break;
	            }
	            case SHOW_PROGRESS_DIALOG:
	            {
	            	try
	            	{
		                // Dismisses and drops any earlier dialog so that only one is shown at a
		                // time.
		                if (mProgressDialog != null)
		                {
		                    if (mProgressDialog.isShowing())
		                    {
		                        mProgressDialog.dismiss();
		                    }
		                    mProgressDialog = null;
		                }
		                // msg.obj must be the String message for the dialog.
		                mProgressDialog = Utils.getProgressDialog(SecurityPrivacyActivity.this, (String)msg.obj);
		                mProgressDialog.show();
	            	}
	            	catch (Exception e)
	            	{
	            		e.printStackTrace();
	            	}
	                break;
	            }
	            case DISMISS_PROGRESS_DIALOG: 
	            {
	            	try
	            	{	            	
	            		// A dialog that was never created or is already hidden is left alone.
	            		if (mProgressDialog != null && mProgressDialog.isShowing())
	            		{
	            			mProgressDialog.dismiss();
	            		}
	            	}
	            	catch (Exception e)
	            	{
	            		e.printStackTrace();
	            	}
	                break;
	            }
	        }   
	    }
    };
	
    /**
     * Builds the four rights as a digit string in nearby, confirm, email, home order; the defaults
     * 1,1,1,0 give "1110". It also copies them into the fallback fields, marking them as the
     * values a later rollback restores.
     */
    private String getRightValues()
    {
    	String result = "";
    	
    	result = result + mNearbyRight + mConfirmRight + mShareEmailRight + mMainViewRight;
    	
    	mMainViewOld = mMainViewRight;		
        mShareEmailOld = mShareEmailRight;		
        mConfirmOld = mConfirmRight;		
        mNearbyOld = mNearbyRight;
    	
        return result;
    }
    
    /**
     * Restores the four rights from the values last copied into the *Old fields, and the run
     * setting and info values from their saved preferences. The SecurityPrivacyData snapshot is
     * set back to match.
     */
    private void rollbackRightValues()
    {
    	mMainViewRight = mMainViewOld;		
        mShareEmailRight = mShareEmailOld;		
        mConfirmRight = mConfirmOld;		
        mNearbyRight = mNearbyOld;
        mAutoAddRun = mRunSetting.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING, 1);
        mSecurityPrivacyData.setValueData0(mMainViewOld + "");
        mSecurityPrivacyData.setValueData1(mShareEmailOld + "");
        mSecurityPrivacyData.setValueData2(mConfirmOld + "");
        mSecurityPrivacyData.setValueData3(mNearbyOld + "");
        mSecurityPrivacyData.setRunSetting(mAutoAddRun + "");
        // Info digits are packed as realname, height, weight, sex and age from the ten-thousands
        // digit down, and the default 0 makes all five "0". For example, 10110 gives realname 1,
        // height 0, weight 1, sex 1 and age 0.
        int mPrivacyMyInfo = mSharedMyInfo.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
        mSecurityPrivacyData.setInfoValueData4(String.valueOf(mPrivacyMyInfo / 10000));
        mSecurityPrivacyData.setInfoValueData0(String.valueOf((mPrivacyMyInfo  % 10000) / 1000));
        mSecurityPrivacyData.setInfoValueData1(String.valueOf((mPrivacyMyInfo  % 1000) / 100));
        mSecurityPrivacyData.setInfoValueData2(String.valueOf((mPrivacyMyInfo  % 100) / 10));
        mSecurityPrivacyData.setInfoValueData3(String.valueOf(mPrivacyMyInfo  % 10));
    }
    
	// 獲取上面五個值
	private class GetThread extends Thread
	{
		public GetThread()
		{
		}
		
		/**
		 * Fetches every setting for the account's uid. On success it rewrites the three
		 * preferences, the snapshot and the fields, then makes them the rollback point.
		 */
		public void run()
		{
			super.run();
		    try
		    {
		    	// The account row is read and closed first; only mUid is used afterwards.
		    	UserAccount account = new UserAccount(SecurityPrivacyActivity.this);
			    account.getAccount();
			    account.close();
			    GetSecurityAndPrivacyPost msgPost = new GetSecurityAndPrivacyPost();
			    msgPost.setUid(account.mUid);
			    GetSecurityAndPrivacyReturn msgReturn = PYHHttpServerUtils.getGetSecurityAndPrivacy(msgPost);
		    	LogUtils.logDebug("getSetSecurityAndPrivacy:" + msgReturn.getStatus());
		        // Only the exact string "true" counts as success; any other status reloads the
		        // saved info digits and shows the generic error.
		        if ("true".equals(msgReturn.getStatus()))
		    	{
		    		String mainview = msgReturn.getDatas().getData0();
		    		String shareEmail = msgReturn.getDatas().getData1();
		    		String confirm = msgReturn.getDatas().getData2();
		    		String nearby = msgReturn.getDatas().getData3();
		    		
		    		LogUtils.logDebug("mainview=" + mainview);
		    		LogUtils.logDebug("shareEmail=" + shareEmail);
		    		LogUtils.logDebug("confirm=" + confirm);
		    		LogUtils.logDebug("nearby=" + nearby);
		    		
		    		String height = msgReturn.getInfodatas().getData0();
		    		String weight = msgReturn.getInfodatas().getData1();
		    		String sex = msgReturn.getInfodatas().getData2();
		    		String age = msgReturn.getInfodatas().getData3();
		    		String runSetting = msgReturn.getInfodatas().getAutoRunAdd();
		    		String realname = msgReturn.getInfodatas().getData4();
		    		
		    		LogUtils.logDebug("height=" + height);
		    		LogUtils.logDebug("weight=" + weight);
		    		LogUtils.logDebug("sex=" + sex);
		    		LogUtils.logDebug("age=" + age);
		    		LogUtils.logDebug("realname=" + realname);
		    		LogUtils.logDebug("runSetting=" + runSetting);
		    		
		    		// All nine values are parsed before any preference is written, so a
		    		// non-numeric one jumps to the catch with the preferences untouched.
		    		int mMain = Integer.parseInt(mainview);
		    		int mEmail = Integer.parseInt(shareEmail);
		    		int mConfir = Integer.parseInt(confirm);
		    		int mNear = Integer.parseInt(nearby);
		    		
		    		int mheight = Integer.parseInt(height);
		    		int mweight = Integer.parseInt(weight);
		    		int msex = Integer.parseInt(sex);
		    		int mage = Integer.parseInt(age);
		    		
		    		int mrealname = Integer.parseInt(realname);
		    		
		    		// 設置權限
		    		int mPrivacy = mMain * 1000 + mEmail * 100 + mConfir * 10 + mNear;
		    		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY, mPrivacy);
		    		
		    		// 设置我的信息权限
		            int mPrivacyMyInfo = mrealname * 10000 + mheight * 1000 + mweight * 100 + msex * 10 + mage;
		    		mSharedMyInfo.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, mPrivacyMyInfo);
		    		
		    		// 設置addrun權限
		    		int runsetting = Integer.parseInt(runSetting);
		    		mRunSetting.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING, runsetting); 
		    		
		            mSecurityPrivacyData.setValueData0(mainview);
		            mSecurityPrivacyData.setValueData1(shareEmail);
		            mSecurityPrivacyData.setValueData2(confirm);
		            mSecurityPrivacyData.setValueData3(nearby);
		            
		            mSecurityPrivacyData.setInfoValueData0(height);
		            mSecurityPrivacyData.setInfoValueData1(weight);
		            mSecurityPrivacyData.setInfoValueData2(sex);
		            mSecurityPrivacyData.setInfoValueData3(age);
		            mSecurityPrivacyData.setInfoValueData4(realname);
		            mSecurityPrivacyData.setRunSetting(runSetting);
		    		
		    		// A home value outside "0"-"2" keeps the current field, while any switch value
		    		// other than "1" means off.
		    		if (mainview.equals("0"))
			    	{
			    		mMainViewRight = MAINVIEW_RIGHT_ALL;	
			    	}
		    		
		    		else if(mainview.equals("1"))
		    		{
		    			mMainViewRight = MAINVIEW_RIGHT_FIRENDS;	
			    	}   
		    		else if(mainview.equals("2"))
		    		{
		    			mMainViewRight = MAINVIEW_RIGHT_OWNER;	
			    	}
		    		
		    		if (shareEmail.equals("1"))
			    	{
		    			mShareEmailRight = SHAREEMAIL_RIGHT_ON;
			    	}
		    		else
		    		{
		    			mShareEmailRight = SHAREEMAIL_RIGHT_OFF;
			    	}
		    		
		    		if (confirm.equals("1"))
			    	{
		    			mConfirmRight = CONFIRM_RIGHT_ON;
			    	}
		    		else
		    		{
		    			mConfirmRight = CONFIRM_RIGHT_OFF;
			    	}
		    		
		    		if (nearby.equals("1"))
			    	{
		    			mNearbyRight = NEARBY_RIGHT_ON;
			    	}
		    		else
		    		{
		    			mNearbyRight = NEARBY_RIGHT_OFF;
			    	}
		    		if (runSetting.equals("1"))
		    		{
		    			mAutoAddRun = AddRun_RIGHT_ON;
		    		}
		    		else
		    		{
		    			mAutoAddRun = AddRun_RIGHT_OFF;
		    		}	    		
		    		// Records the fetched rights as the values to roll back to.
		    		getRightValues();
		    	}
		        else
		    	{
		    		// Only the info digits are reloaded; the rights keep the preference values
		    		// read in onCreate.
		    		int mPrivacyMyInfo = mSharedMyInfo.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
	    	        mSecurityPrivacyData.setInfoValueData4(String.valueOf(mPrivacyMyInfo / 10000));
	    	        mSecurityPrivacyData.setInfoValueData0(String.valueOf((mPrivacyMyInfo  % 10000) / 1000));
		            mSecurityPrivacyData.setInfoValueData1(String.valueOf((mPrivacyMyInfo  % 1000) / 100));
		            mSecurityPrivacyData.setInfoValueData2(String.valueOf((mPrivacyMyInfo  % 100) / 10));
		            mSecurityPrivacyData.setInfoValueData3(String.valueOf(mPrivacyMyInfo  % 10));
		    		
		            String message = ErrorMessageUtils.getErrorMessage(SecurityPrivacyActivity.this, "-1");
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
		    	}		   
		        // Sent for both the success and the refused status.
		        myHandler.sendEmptyMessage(REFRESH_VIEW);
		    }
		    catch (Exception e)
			{
		    // 獲取失敗時使用本地保存的值
		    	int mPrivacyMyInfo = mSharedMyInfo.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, 0);
		        // This path skips the REFRESH_VIEW above, so the screen keeps what onCreate drew.
		        mSecurityPrivacyData.setInfoValueData4(String.valueOf(mPrivacyMyInfo / 10000));
	            mSecurityPrivacyData.setInfoValueData0(String.valueOf((mPrivacyMyInfo  % 10000) / 1000));
	            mSecurityPrivacyData.setInfoValueData1(String.valueOf((mPrivacyMyInfo  % 1000) / 100));
	            mSecurityPrivacyData.setInfoValueData2(String.valueOf((mPrivacyMyInfo  % 100) / 10));
	            mSecurityPrivacyData.setInfoValueData3(String.valueOf(mPrivacyMyInfo  % 10));
	            Log.d(" privacyInfo", "height weight gender birth:  "+mPrivacyMyInfo);
	    		e.printStackTrace(); 
	    		String message = ErrorMessageUtils.getErrorMessage(SecurityPrivacyActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}
	
	// 设置上面五个值
	private class UploadThread extends Thread
	{
		public UploadThread()
		{
		}
		
		/**
		 * Sends the whole snapshot, not just the changed value, so every upload carries all
		 * settings.
		 */
		public void run()
		{
			super.run();
		    try
			{
				UserAccount account = new UserAccount(SecurityPrivacyActivity.this);
				
				account.getAccount();
				
				account.close();
				
				SetSecurityAndPrivacydPost msgPost = new SetSecurityAndPrivacydPost();
				msgPost.setUid(account.mUid);
				
				// Rights go out nearby first: home 2, email 1, confirm 0 and nearby 1 send "1012",
				// the same order getRightValues builds.
				String value = mSecurityPrivacyData.getValueData3() + mSecurityPrivacyData.getValueData2() + mSecurityPrivacyData.getValueData1() + mSecurityPrivacyData.getValueData0();
				msgPost.setValue(value);
				
				// Info goes out realname first, matching the packed preference: realname 1, height
				// 0, weight 1, sex 1 and age 0 send "10110".
				String infoValue = mSecurityPrivacyData.getInfoValueData4() + mSecurityPrivacyData.getInfoValueData0() +
								   mSecurityPrivacyData.getInfoValueData1() + mSecurityPrivacyData.getInfoValueData2() + 
								   mSecurityPrivacyData.getInfoValueData3();
				msgPost.setInfovalue(infoValue);
				
		    	String runSetting = mSecurityPrivacyData.getRunSetting();
		    	msgPost.setRunSetting(runSetting);
				
				// A failed request throws into the catch below, which rolls back just as a refused
				// status does.
				BaseReturn msgReturn = PYHHttpServerUtils.getSetSecurityAndPrivacy(msgPost);
		    		
				LogUtils.logDebug("getSetSecurityAndPrivacy:" + msgReturn.getStatus());
		        
				if ("true".equals(msgReturn.getStatus()))
		        {
		        	// Makes the uploaded rights the rollback point before they are saved.
		        	getRightValues();
		        	// Preferences are written from the snapshot strings, not from the int fields.
		        	int mMain = Integer.parseInt(mSecurityPrivacyData.getValueData0());
		    		int mEmail = Integer.parseInt(mSecurityPrivacyData.getValueData1());
		    		int mConfir = Integer.parseInt(mSecurityPrivacyData.getValueData2());
		    		int mNear = Integer.parseInt(mSecurityPrivacyData.getValueData3());
		    		
		    		int height = Integer.parseInt(mSecurityPrivacyData.getInfoValueData0());
		    		int weight = Integer.parseInt(mSecurityPrivacyData.getInfoValueData1());
		    		int sex = Integer.parseInt(mSecurityPrivacyData.getInfoValueData2());
		    		int age = Integer.parseInt(mSecurityPrivacyData.getInfoValueData3());
		    		
		    		int realname = Integer.parseInt(mSecurityPrivacyData.getInfoValueData4());
		    		
		    		int mPrivacy = mMain * 1000 + mEmail * 100 + mConfir * 10 + mNear;
		    		mShared.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY, mPrivacy);
		    		
		            // The second + is unary, so the sum is the same five-digit packing GetThread
		            // uses.
		            int mPrivacyMyInfo = realname * 10000 + height * 1000 + weight * 100 + + sex * 10 + age;
		    		mSharedMyInfo.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_MY_INFO, mPrivacyMyInfo);
		    		
		    		// 設置addrun權限
		    		int runsetting = Integer.parseInt(mSecurityPrivacyData.getRunSetting());
		    		// The run setting gets its own key and is never packed with the other digits.
		    		mRunSetting.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_PRIVACY_RUN_SETTING, runsetting); 
		    		
		    		String message = resources.getString(R.string.set_seccess);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
		    		
		    		myHandler.sendEmptyMessage(REFRESH_VIEW);
		        }
		        else
		        {
		        	// The int fields, the run setting and the snapshot go back to the last saved
		        	// values.
		        	rollbackRightValues();		// 回退權限值
		        	// A refusal shows set_fail, while a thrown exception shows the generic error
		        	// instead.
		        	String message = resources.getString(R.string.set_fail);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
		        }
		        myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		    catch (Exception e)
			{
		        e.printStackTrace();
		        // A network or parse failure shows the generic error and rolls back the toggled
		        // values.
		        rollbackRightValues();
		        // The redraw is queued before the toast, so the icons already show the restored
		        // values when the message appears.
		        myHandler.sendEmptyMessage(REFRESH_VIEW);
		        String message = ErrorMessageUtils.getErrorMessage(SecurityPrivacyActivity.this, "-1");
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);
			}
		}
	}
}
