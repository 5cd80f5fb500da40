/*
 * Hosts the community screen: a group activity that swaps one embedded child activity at a time (a
 * run list, a club welcome page or a club home page) into a shared container, chosen by three
 * header tabs whose state lives in mTabFlag (1, 2 or 3). onCreate loads the run list with sort
 * code "4" and starts GetAutoRunInfoThread, which fetches auto-run info and the club list and
 * posts results to myHandler. myHandler may then open a dialog offering to join a run; its button
 * starts addRun, whose outcome comes back through the same handler and can open the run's detail
 * page. Popup menus change the run list's sort code, kept in the shared
 * MyApplication.hotSortCache. A broadcast receiver launches other apps on request.
 */
package com.mobile.chilinehealth.community;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivityGroup;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.ApplyClubActivity;
import com.mobile.chilinehealth.club.ClubHomeActivity;
import com.mobile.chilinehealth.club.ClubWelcomeActivity;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.ClubListPost;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoPost;
import com.mobile.chilinehealth.http.model.GetAutoRunInfoReturn;
import com.mobile.chilinehealth.http.model.UploadCompanyRunPost;
import com.mobile.chilinehealth.http.model.UploadCompanyRunReturn;
import com.mobile.chilinehealth.run.AddRunTogetherActivity;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.run.RunHomeActivity;
import com.mobile.chilinehealth.run.SeachRunActivity;
import com.mobile.chilinehealth.run.VerificationInfoActivity;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

public class CommunityActivityGroup extends BaseActivityGroup implements OnClickListener,OnLongClickListener {
	
	/**
	 * Message codes for myHandler. Background threads send these instead of touching views, so the
	 * UI work runs on the handler's thread.
	 */
	private final static int SHOW_TOAST_MESSAGE=3;//ToastMessage
	private static final int ADD_RUN_SUCCESS = 5;
	private static final int CONNECTION_ERROR = 4;
	private static final int ADD_RUN_FAIL = 6;
	private static final int SHOW_DIALOG_VIEW = 1;


	/**
	 * Top of the parent window's content view. OnWindowFocusChangeListener refreshes it just
	 * before a popup is shown, and it is added to container.getTop() to give the popup's y offset.
	 */
	int contentTop=0;
	/**
	 * Holds the decor view of the embedded child activity. Every switch calls removeAllViews
	 * first, so it holds at most the one view that was added last. Along with the other public
	 * static fields, code outside this class can reach it.
	 */
	public static LinearLayout container;
	public static BaseActivityGroup thisGroup;
	public static LayoutParams layoutParams ;
	private Resources resources;
	/**
	 * Labels for the hot sort popup. The label at index i goes with sort code i+4; for example,
	 * index 0 is "4" and index 5 is "9".
	 */
	private String[] hotSorts;
	private String[] mySorts;
	private TextView mTextViewCity;
	public static TextView mTextViewFriend;
	public static TextView mTextViewRun;
	private TextView tvSeachRun;
	private ListView mListViewSort;
	public static TextView mTextViewClubActivity;
	private ImageView mImageViewPublishThread;
	private ImageView mImageViewPostDynamic;
	private PopupWindow hotPopupWindowSort;
	private PopupWindow myPopupWindowSort;
	/**
	 * Receives RunHomeActivity.ACTION_JUMP_APP broadcasts; registerReceivers creates and registers
	 * it during onCreate.
	 */
	private RunReceiver mRunReceiver;
	/**
	 * Set to 1 once the club welcome page has been shown by this instance, so later club-tab
	 * clicks open club home even if the club list still reports not joined.
	 */
	private int Ifjoin = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_activity_group);
		// Resets the shared sort code to "4", which pairs with hotSorts[0], the label initViews
		// puts on mTextViewRun.
		MyApplication.hotSortCache="4";
		resources=this.getResources();
		layoutParams= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        thisGroup = this;
        // Order matters: initViews loads hotSorts and finds container, initHotPopupMenu builds its
        // adapter from hotSorts, and container must be set before removeAllViews below.
        initViews();
        initHotPopupMenu();
        registerReceivers();
        container.removeAllViews();
        Intent intent=new Intent(this,RunHomeActivity.class);
        intent.putExtra("sort", MyApplication.hotSortCache);
        intent.putExtra("showtopcreaterun", "0");
		// The first run list is started under the id "one", while later switches use the sort code
		// string as the id. LocalActivityManager keys child activities by this id, so the id
		// decides whether an existing child is reused or replaced.
		container.addView(getLocalActivityManager().startActivity("one",
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).getDecorView(),layoutParams);
		// Runs off the main thread; its results reach the UI only through myHandler messages.
		new GetAutoRunInfoThread().start();
	}
	/**
	 * Written by GetAutoRunInfoThread only when the server status is "true", before
	 * SHOW_DIALOG_VIEW is posted. It is read by the handler and by addRun.
	 */
	private GetAutoRunInfoReturn autoRunInfo;

private Dialog mAutoRunDialog;
/**
 * Created as a field while the activity is constructed, so its messages are handled on the main
 * thread and may touch views.
 */
private Handler myHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The message text is only written to the debug log; no toast is shown here.
		case SHOW_TOAST_MESSAGE:
			try {
				LogUtils.logDebug("jerry", msg.obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ADD_RUN_FAIL:
			Utils.showToast2(CommunityActivityGroup.this, "快速添加失败");
			break;
		case ADD_RUN_SUCCESS:
			// Opens the detail page for the run just joined, passing its id and the LRFAutoRun
			// extra "1".
			Intent intent = new Intent(CommunityActivityGroup.this,
					RunDetailActivity.class);
			intent.putExtra("RunId", autoRunInfo.getRunid());
			intent.putExtra("LRFAutoRun", "1");
			startActivity(intent);
			break;
		case CONNECTION_ERROR:
			LogUtils.logDebug("jerry", "communitygroup no net");
			break;
		case SHOW_DIALOG_VIEW:
			// The dialog opens only when both ifallow and ifjoin are non-empty, ifallow is "1" and
			// ifjoin is "0". It is built on the parent activity's context because this group runs
			// embedded in that parent.
			if (!TextUtils.isEmpty(autoRunInfo.getIfallow())
					&& !TextUtils.isEmpty(autoRunInfo.getIfjoin())) {
				if (autoRunInfo.getIfallow().equals("1")
						&& autoRunInfo.getIfjoin().equals("0")) {
					mAutoRunDialog = new Dialog(getParent(),
							R.style.ProfileDialog);
					iniateProfileDialog(autoRunInfo);
				}
			}
			break;
		}
	}
};
	
	@Override
	protected void onResume() {
		try {
			// Returning from a sports report moves the screen to tab 1, with the same header
			// styling as a tab-1 click. The flag is cleared only inside this branch, so if tab 1
			// is already selected it stays set.
			if (MyApplication.isHealthReportReturn) {// 运动成绩回来自动切换到跑团
				if (mTabFlag != 1) {
					MyApplication.isHealthReportReturn = false;
					mTabFlag = 1;
					mImageViewPostDynamic.setVisibility(View.GONE);

					// Only the horizontal padding is kept when it is reapplied below. Vertical
					// padding is set to 0.
					int left = mTextViewRun.getPaddingLeft();
					int right = mTextViewRun.getPaddingRight();
					int top = mTextViewRun.getPaddingTop();
					int bottom = mTextViewRun.getPaddingBottom();

					// setCompoundDrawables draws nothing unless the drawable has bounds, so each
					// drawable gets its intrinsic minimum size first.
					Drawable drawable = getResources().getDrawable(
							R.drawable.spinner_right1);

					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTextViewRun.setCompoundDrawables(null, null, drawable,
							null);
					mTextViewRun.setBackgroundResource(R.drawable.rank_button_focus);
					mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_pressed));
					mTextViewRun.setPadding(left, 0, right, 0);
					
					left = mTextViewFriend.getPaddingLeft();
					right = mTextViewFriend.getPaddingRight();
					top = mTextViewFriend.getPaddingTop();
					bottom = mTextViewFriend.getPaddingBottom();
					
					mTextViewFriend.setBackgroundResource(R.drawable.rank_button);
					drawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTextViewFriend.setCompoundDrawables(null, null, drawable, null);
					mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
					mTextViewFriend.setPadding(left, 0, right, 0);
					mTextViewClubActivity.setBackgroundResource(R.drawable.rank_button);
					mTextViewClubActivity.setTextColor(resources.getColor(R.color.trend_title_normal));

					tvSeachRun.setVisibility(View.VISIBLE);
					mImageViewPublishThread.setVisibility(View.VISIBLE);
					
					
					// Raises RunHomeActivity's static refresh flag before the run list is
					// relaunched under the current sort code id.
					container.removeAllViews();
					RunHomeActivity.onResumeReflash=true;
					Intent intent=new Intent(this,RunHomeActivity.class);
					intent.putExtra("sort", MyApplication.hotSortCache);
					intent.putExtra("showtopcreaterun", "0");
					container.addView(getLocalActivityManager().startActivity(MyApplication.hotSortCache,
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
					
					// Logs the same analytics event ("02", "012") that a tab-1 click records.
					LogUtils.logDebug("BI", "***社區->012約跑***");
					BiRecord bdBi12 = new BiRecord(this);
					bdBi12.addContact("02", "012",null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}	
	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			// A tap on the tab that is already selected opens its sort popup. Any other tap
			// selects tab 2. The popup opens only if myPopupWindowSort has been built.
			case R.id.textview_my_run:
				if (mTabFlag == 2) {
					if(myPopupWindowSort != null){
						OnWindowFocusChangeListener();
						Drawable drawable= getResources().getDrawable(R.drawable.spinner_up1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTextViewFriend.setCompoundDrawables(null, null, drawable, null);
						// The popup is centered horizontally, and its y offset is
						// container.getTop() plus the contentTop just refreshed.
						myPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_my_run), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, container.getTop()+contentTop);
					}
				}else{	
					// Selecting tab 2: resetTabBackground highlights mTextViewFriend, and
					// mTextViewRun loses its highlight. The run list restarts with the current
					// sort code and showtopcreaterun "1".
					mTabFlag = 2;
					resetTabBackground();
					mImageViewPostDynamic.setVisibility(View.GONE);

					int left = mTextViewRun.getPaddingLeft();
					int right = mTextViewRun.getPaddingRight();
					int top = mTextViewRun.getPaddingTop();
					int bottom = mTextViewRun.getPaddingBottom();

					Drawable drawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					drawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTextViewRun.setCompoundDrawables(null, null, drawable,
							null);
					mTextViewRun.setBackgroundResource(R.drawable.rank_button);
					mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_normal));
					mTextViewRun.setPadding(left, 0, right, 0);

					tvSeachRun.setVisibility(View.VISIBLE);
					mImageViewPublishThread.setVisibility(View.VISIBLE);

					container.removeAllViews();
					Intent intent=new Intent(this,RunHomeActivity.class);
					intent.putExtra("sort", MyApplication.hotSortCache);
					intent.putExtra("showtopcreaterun", "1");
					container.addView(getLocalActivityManager().startActivity(MyApplication.hotSortCache,
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
					
				}
				break;
			case R.id.textview_friend_run:
				// A tap on tab 1 while it is selected opens the hot sort popup, shifted left of
				// center by a third of the display width. For example, on a 1080 px wide display
				// the x offset is -360.
				if (mTabFlag == 1) {
					if(hotPopupWindowSort != null ){
						OnWindowFocusChangeListener();
						Drawable drawable= getResources().getDrawable(R.drawable.spinner_up1);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						mTextViewRun.setCompoundDrawables(null, null, drawable, null);

						hotPopupWindowSort.showAtLocation((View) findViewById(R.id.textview_friend_run), Gravity.TOP | Gravity.CENTER_HORIZONTAL, -getWindowManager().getDefaultDisplay().getWidth()/3, container.getTop()+contentTop);
					}
				} else{
					// Selecting tab 1 highlights mTextViewRun and clears the highlight on the
					// other two tabs. It also shows the search and publish controls.
					mTabFlag = 1;
					mImageViewPostDynamic.setVisibility(View.GONE);

					int left = mTextViewRun.getPaddingLeft();
					int right = mTextViewRun.getPaddingRight();
					int top = mTextViewRun.getPaddingTop();
					int bottom = mTextViewRun.getPaddingBottom();

					Drawable drawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTextViewRun.setCompoundDrawables(null, null, drawable,
							null);
					mTextViewRun.setBackgroundResource(R.drawable.rank_button_focus);
					mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_pressed));
					mTextViewRun.setPadding(left, 0, right, 0);
					
					
					
					left = mTextViewFriend.getPaddingLeft();
					right = mTextViewFriend.getPaddingRight();
					top = mTextViewFriend.getPaddingTop();
					bottom = mTextViewFriend.getPaddingBottom();
					
					mTextViewFriend.setBackgroundResource(R.drawable.rank_button);
					drawable = getResources().getDrawable(
							R.drawable.spinner_right1);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					mTextViewFriend.setCompoundDrawables(null, null, drawable, null);
					mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
					mTextViewFriend.setPadding(left, 0, right, 0);
					mTextViewClubActivity.setBackgroundResource(R.drawable.rank_button);
					mTextViewClubActivity.setTextColor(resources.getColor(R.color.trend_title_normal));

					tvSeachRun.setVisibility(View.VISIBLE);
					mImageViewPublishThread.setVisibility(View.VISIBLE);
					// Recovers the sort code from the label shown on mTextViewRun: the index i of
					// the matching hotSorts entry gives code i+4, so the third label gives "6". If
					// no label matches, hotSortCache keeps its previous value.
					for(int i=0;i<hotSorts.length;i++){
						if(hotSorts[i].equals(mTextViewRun.getText().toString())){
							MyApplication.hotSortCache=String.valueOf(i+4);
							Log.d("LWS", "切换之后的MyApplication.hotSortCache:"+MyApplication.hotSortCache);
							break;
						}
					}
					
					container.removeAllViews();
					RunHomeActivity.onResumeReflash=true;
					Intent intent=new Intent(this,RunHomeActivity.class);
					intent.putExtra("sort", MyApplication.hotSortCache);
					intent.putExtra("showtopcreaterun", "0");
					container.addView(getLocalActivityManager().startActivity(MyApplication.hotSortCache,
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(),layoutParams);
					
					

					LogUtils.logDebug("BI", "***社區->012約跑***");
					BiRecord bdBi12 = new BiRecord(this);
					bdBi12.addContact("02", "012",null);
					
				}
				break;
			// What the publish button does depends on the tab. Tabs 1 and 2 create a run, and tab
			// 3 applies for a club. Visitors get a login dialog instead each time.
			case R.id.imageview_publish_thread1:
				if (mTabFlag == 1) {
					LogUtils.logDebug("BI", "***017創建約跑***");
					BiRecord bdBi17 = new BiRecord(this);
					bdBi17.addContact("02", "017",null);
					try {
						if (Utils.isVisitor(this)) {// 是否为游客
							Utils.showLoginDialogToVisitor(this);
						} else {
							Intent intent = new Intent();
							User user = DatabaseUtils
									.getUser(CommunityActivityGroup.this);
							int isstep = new SharedPreferencesSettings(
									CommunityActivityGroup.this)
									.getPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_IS_STEP,
											0);
							// On tab 1, the run-creation screen needs a non-empty real name and
							// isSetup equal to "1", or the step preference equal to 1. Otherwise
							// the verification screen opens.
							if ((!Utils.isNullOrEmpty(user.getRealName())
									&& !Utils.isNullOrEmpty(user.getIsSetup())
									&& user.getIsSetup().equals("1"))
									|| isstep == 1) {

								intent.setClass(CommunityActivityGroup.this,
										AddRunTogetherActivity.class);
							} else {
								intent.setClass(CommunityActivityGroup.this,
										VerificationInfoActivity.class);
							}
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (mTabFlag == 2) {
					LogUtils.logDebug("BI", "***017創建約跑***");
					BiRecord bdBi17 = new BiRecord(this);
					bdBi17.addContact("02", "017",null);
					try {
						if (Utils.isVisitor(this)) {// 是否为游客
							Utils.showLoginDialogToVisitor(this);
						} else {
							Intent intent = new Intent();
							User user = DatabaseUtils
									.getUser(CommunityActivityGroup.this);
							int isstep = new SharedPreferencesSettings(
									CommunityActivityGroup.this)
									.getPreferenceValue(
											SharedPreferencesSettings.PREFERENCE_IS_STEP,
											0);
							// On tab 2 the same test applies, except that the real name is not
							// checked.
							if ((!Utils.isNullOrEmpty(user.getIsSetup())
									&& user.getIsSetup().equals("1"))
									|| isstep == 1) {

								intent.setClass(CommunityActivityGroup.this,
										AddRunTogetherActivity.class);
							} else {
								intent.setClass(CommunityActivityGroup.this,
										VerificationInfoActivity.class);
							}
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (mTabFlag == 3) {
					if (Utils.isVisitor(this)) {// 是否为游客
						Utils.showLoginDialogToVisitor(this);
					} else {
						Intent intent = new Intent(CommunityActivityGroup.this,
								ApplyClubActivity.class);
						startActivity(intent);
					}
				}
				break;
			case R.id.textview_club_activity:
				// Selecting the club tab. One drawable instance is shared by both run tabs, and
				// mTextViewFriend's horizontal padding is applied to both of them.
				mTabFlag = 3;
				int left = mTextViewFriend.getPaddingLeft();
				int right = mTextViewFriend.getPaddingRight();
				int top = mTextViewFriend.getPaddingTop();
				int bottom = mTextViewFriend.getPaddingBottom();

				Drawable drawable = getResources().getDrawable(
						R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTextViewFriend.setCompoundDrawables(null, null, drawable,
						null);
				mTextViewRun.setCompoundDrawables(null, null, drawable, null);
				mTextViewFriend.setBackgroundResource(R.drawable.rank_button);
				mTextViewRun.setBackgroundResource(R.drawable.rank_button);
				mTextViewClubActivity
						.setBackgroundResource(R.drawable.rank_button_focus);
				mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_normal));
				mTextViewRun.setTextColor(resources.getColor(R.color.trend_title_normal));
				mTextViewClubActivity.setTextColor(resources.getColor(R.color.trend_title_pressed));
				mTextViewRun.setPadding(left, 0, right, 0);
				mTextViewFriend.setPadding(left, 0, right, 0);
				container.removeAllViews();
				MyApplication.myClubCache = "10";
				SharedPreferences sharedPreferences = getSharedPreferences(
						MainActivity.FIRST_GETIN_CLUB+User.getInstance().getUid(), Context.MODE_PRIVATE);
				String flag = sharedPreferences.getString("FirstGetInClub", "");
				System.out.println("flag : "+flag);
				System.out.println("MainActivity.FIRST_GETIN_CLUB+MyApplication.UserId : "+MainActivity.FIRST_GETIN_CLUB+User.getInstance().getUid());
			// The welcome page opens only when the club list reports not joined and this instance
			// has not shown it yet. Until the background fetch replaces mClublistInfo, this reads
			// a freshly constructed ClublistReturn. The child is keyed by hotSortCache, the same
			// id the run list uses.
			if(mClublistInfo.getIfjoin()==0 && Ifjoin==0){
				Intent intent = new Intent(this, ClubWelcomeActivity.class);
				Ifjoin =1;
				intent.putExtra("sort", MyApplication.myClubCache);
				container.addView(
						getLocalActivityManager().startActivity(
								MyApplication.hotSortCache,
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								.getDecorView(), layoutParams);
				
			}else{
				Intent intent2 = new Intent(this, ClubHomeActivity.class);
				// Otherwise club home is started with the ClubHomeActivity.ACTION_REFRSH action
				// and the club sort code "10".
				intent2.setAction(ClubHomeActivity.ACTION_REFRSH);
				intent2.putExtra("sort", MyApplication.myClubCache);
				container.addView(
						getLocalActivityManager().startActivity(
								MyApplication.hotSortCache,
								intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								.getDecorView(), layoutParams);
			}
				
				LogUtils.logDebug("BI", "***078社區 - 俱樂部***");
				BiRecord bdBi78 = new BiRecord(this);
				bdBi78.addContact("02", "078", null);
				break;
			
			case R.id.textview_seach_friend:
				LogUtils.logDebug("BI", "***018快速查找***");
				BiRecord bdBi18 = new BiRecord(this);
				bdBi18.addContact("02", "018",null);
				if(Utils.isVisitor(this)){//是否为游客
					Utils.showLoginDialogToVisitor(this);
				} else {
					Intent searchRunIntent = new Intent();
					searchRunIntent.setClass(this, SeachRunActivity.class);
					startActivity(searchRunIntent);
				}
				break;
			// ClickUtils.isFastDoubleClick filters rapid repeated taps. A tap posts with type 1,
			// and a long press in onLongClick posts with type 2. Both results come back through
			// onActivityResult.
			case R.id.imageview_post_dynamic:
				if(Utils.isVisitor(this)){//是否为游客
					Utils.showLoginDialogToVisitor(this);
				} else {
					if(!ClickUtils.isFastDoubleClick()){
						Intent postDynamicIntent = new Intent();
						postDynamicIntent.setClass(this, PostDynamicActivity.class);
						postDynamicIntent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 1);
						startActivityForResult(postDynamicIntent, FriendDynamicActivity.GO_TO_PUBLISH);
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Row holder for the sort list. getView builds a new one on every call and does not store it
	 * on the row view.
	 */
	private class HolderViewSort{
		private  TextView mTextViewSort;
	}
	
	/**
	 * Starts as an empty object so the club tab can read it before the network result arrives.
	 * GetAutoRunInfoThread replaces it with any non-null club list response.
	 */
	private ClublistReturn mClublistInfo = new ClublistReturn();
	/**
	 * 1 is the run list reached through mTextViewRun, 2 the one reached through mTextViewFriend,
	 * and 3 the club tab. It starts at 1 to match the list loaded in onCreate.
	 */
	private int mTabFlag =1;
	
	/**
	 * 初始化各种view
	 * */
	private void initViews(){
		hotSorts=getResources().getStringArray(R.array.hot_run_list_sort);
		mySorts=getResources().getStringArray(R.array.my_run_list_sort);
		//初始化header
		mTextViewCity = (TextView)findViewById(R.id.textview_city);
		mTextViewFriend = (TextView)findViewById(R.id.textview_my_run);
		mTextViewClubActivity = (TextView)findViewById(R.id.textview_club_activity);
		container = (LinearLayout)findViewById(R.id.linearlayout_contain);
		mImageViewPublishThread = (ImageView)findViewById(R.id.imageview_publish_thread1);
		mTextViewRun = (TextView)findViewById(R.id.textview_friend_run);
		tvSeachRun = (TextView)findViewById(R.id.textview_seach_friend);
		mImageViewPostDynamic=(ImageView)findViewById(R.id.imageview_post_dynamic);
		mTextViewCity.setOnClickListener(this);
		mTextViewFriend.setOnClickListener(this);
		mTextViewClubActivity.setOnClickListener(this);
		mImageViewPublishThread.setOnClickListener(this);
		mTextViewRun.setOnClickListener(this);
		// Shows the first hot sort label, matching the initial sort code "4". mTextViewCity gets
		// this listener, but onClick has no case for its id, so its taps reach the default branch.
		mTextViewRun.setText(hotSorts[0]);
		tvSeachRun.setOnClickListener(this);
		mImageViewPostDynamic.setOnClickListener(this);
		mImageViewPostDynamic.setOnLongClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for these three request codes are forwarded to the current child activity. If
		// that child is not a FriendDynamicActivity, the cast fails and the exception is only
		// printed.
		if (requestCode == FriendDynamicActivity.GO_TO_MYREPLY_REQUEST || requestCode == FriendDynamicActivity.GO_TO_COMMENT_LIST || requestCode == FriendDynamicActivity.GO_TO_PUBLISH) {
			try {
				FriendDynamicActivity activity = (FriendDynamicActivity) (this
						.getLocalActivityManager().getCurrentActivity());
				activity.handleActivityForResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * 类：SortAdapter
	 * 作用：适用于标签
	 * */
	private class SortAdapter extends BaseAdapter{
		/**
		 * Feeds a plain string array to a popup list. Items and ids are just positions, so click
		 * handlers go by position.
		 */
		public SortAdapter(String[] sorts){
			this.sorts=sorts;
		}
		public String[] sorts;
		@Override
		public int getCount() {
			// A null array gives an empty list instead of an exception.
			return sorts==null?0:sorts.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Reuses the recycled row view when there is one, but looks up the label again each
			// time. A bad index is caught, leaving the row's previous text.
			int mPosition = position;
          HolderViewSort holderView;
          if (view == null) {
              LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              view = inflater.inflate(R.layout.list_item_friend_sort, null);
          }
          holderView = new HolderViewSort();
          holderView.mTextViewSort=(TextView)view.findViewById(R.id.textview_item_sort);
          try{
        	  holderView.mTextViewSort.setText(sorts[mPosition]);
          }catch(Exception e){
        	  e.printStackTrace();
          }
          return view;
		}
	}
	/**
	 * Gives mTextViewFriend the selected style and the club tab the normal style, and hides the
	 * post-dynamic button. It does not touch mTextViewRun; the caller restyles it.
	 */
	private void resetTabBackground(){
		boolean showRun=false;
		if(showRun){
			mImageViewPublishThread.setVisibility(View.INVISIBLE);
			tvSeachRun.setVisibility(View.INVISIBLE);
		}
		
		int left = mTextViewFriend.getPaddingLeft();
		int right = mTextViewFriend.getPaddingRight();
		int top = mTextViewFriend.getPaddingTop();
		int bottom = mTextViewFriend.getPaddingBottom();
		
		mTextViewFriend.setBackgroundResource(R.drawable.rank_button_focus);
		mTextViewClubActivity.setBackgroundResource(R.drawable.rank_button);
		mTextViewFriend.setTextColor(resources.getColor(R.color.trend_title_pressed));
		mTextViewClubActivity.setTextColor(resources.getColor(R.color.trend_title_normal));
		mTextViewFriend.setPadding(left, 0, right, 0);
		mImageViewPostDynamic.setVisibility(View.GONE);
	}
	@Override
	public boolean onLongClick(View v) {
		try{
			switch(v.getId()) {
			case R.id.imageview_post_dynamic:
				if (Utils.isVisitor(this)) {// 是否为游客
					Utils.showLoginDialogToVisitor(this);
				} else {
				    Intent intent = new Intent();
				    intent.setClass(this, PostDynamicActivity.class);
				    intent.putExtra(PostDynamicActivity.INTENT_KEY_TYPE, 2);
				    startActivityForResult(intent, FriendDynamicActivity.GO_TO_PUBLISH);
				}
				break;
			default:
				break;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Reads the top of the parent activity's content view. This position is only meaningful after
	 * layout, so it is read again each time a popup is about to open.
	 */
	public void OnWindowFocusChangeListener(){	
		View view = getParent().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
		contentTop=view.getTop();
	}
	
	/**
	 * Builds the hot sort popup over hotSorts. The popup is half the display width and focusable,
	 * and its dismiss listener puts the right-pointing arrow back on mTextViewRun. mListViewSort
	 * is reassigned here and in initMyPopupMenu.
	 */
	private void initHotPopupMenu() {
		
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(0);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter(hotSorts));
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?>parent, View view,int position, long id) {
						// Each case follows one pattern: dismiss the popup, show label p, set sort
						// code p+4 and relaunch the run list with showtopcreaterun "0". For
						// example, position 3 gives label hotSorts[3] and code "7". Positions past
						// 5 do nothing and leave the popup open.
						switch (position) {
						case 0:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[0]);
							MyApplication.hotSortCache="4";
							Intent intent0=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent0.putExtra("sort", MyApplication.hotSortCache);
							intent0.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent0.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 1:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[1]);
							MyApplication.hotSortCache="5";
							Intent intent1=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent1.putExtra("sort", MyApplication.hotSortCache);
							intent1.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 2:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[2]);
							MyApplication.hotSortCache="6";
							Intent intent2=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent2.putExtra("sort", MyApplication.hotSortCache);
							intent2.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 3:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[3]);
							MyApplication.hotSortCache="7";
							Intent intent3=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent3.putExtra("sort", MyApplication.hotSortCache);
							intent3.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent3.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 4:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[4]);
							MyApplication.hotSortCache="8";
							Intent intent4=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent4.putExtra("sort", MyApplication.hotSortCache);
							intent4.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent4.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 5:
							hotPopupWindowSort.dismiss();
							container.removeAllViews();
							mTextViewRun.setText(hotSorts[5]);
							MyApplication.hotSortCache="9";
							Intent intent5=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent5.putExtra("sort", MyApplication.hotSortCache);
							intent5.putExtra("showtopcreaterun", "0");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent5.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						default:
							break;
						}
					}
		});
		mListViewSort.setFocusableInTouchMode(true);
		hotPopupWindowSort = new PopupWindow(mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth()/2, LayoutParams.WRAP_CONTENT);
		hotPopupWindowSort.setFocusable(true);
		hotPopupWindowSort.update();
		hotPopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));

		// Runs on every dismissal, whether by a selection or by a touch outside, so the arrow is
		// restored in both cases.
		hotPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
		    	Drawable drawable= getResources().getDrawable(R.drawable.spinner_right1);
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	mTextViewRun.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	
	/**
	 * Builds the tab-2 sort popup over mySorts, one third of the display width. Positions 0, 1 and
	 * 2 set codes "7", "8" and "9" and relaunch with showtopcreaterun "1". The label on
	 * mTextViewFriend is not changed.
	 */
	private void initMyPopupMenu() {
		
		mListViewSort = new ListView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mListViewSort.setLayoutParams(params);
		mListViewSort.setBackgroundResource(0);
		mListViewSort.setDividerHeight(2);
		mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_friend));
		mListViewSort.setCacheColorHint(0);
		mListViewSort.setSelector(R.color.transparent_all);
		mListViewSort.setPadding(0, 8, 0, 0);
		mListViewSort.setAdapter(new SortAdapter(mySorts));
		mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							myPopupWindowSort.dismiss();
							container.removeAllViews();
							MyApplication.hotSortCache="7";
							Intent intent0=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent0.putExtra("sort", MyApplication.hotSortCache);
							intent0.putExtra("showtopcreaterun", "1");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent0.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 1:
							myPopupWindowSort.dismiss();
							container.removeAllViews();
							MyApplication.hotSortCache="8";
							Intent intent1=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent1.putExtra("sort", MyApplication.hotSortCache);
							intent1.putExtra("showtopcreaterun", "1");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						case 2:
							myPopupWindowSort.dismiss();
							container.removeAllViews();
							MyApplication.hotSortCache="9";
							Intent intent2=new Intent(CommunityActivityGroup.this,RunHomeActivity.class);
							intent2.putExtra("sort", MyApplication.hotSortCache);
							intent2.putExtra("showtopcreaterun", "1");
							container.addView(getLocalActivityManager()
									.startActivity(MyApplication.hotSortCache,
											intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
									.getDecorView(),layoutParams);
							break;
						default:
							break;
						}
					}
		});
		mListViewSort.setFocusableInTouchMode(false);
		myPopupWindowSort = new PopupWindow(mListViewSort,
				getWindowManager().getDefaultDisplay().getWidth()/3, LayoutParams.WRAP_CONTENT);
		myPopupWindowSort.setFocusable(true);
		myPopupWindowSort.update();
		myPopupWindowSort.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.friend_sort_popup_bg1));

		// Restores the right-pointing arrow on mTextViewFriend, which the tab-2 tap turned upward
		// before showing this popup.
		myPopupWindowSort.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
		    	Drawable drawable= getResources().getDrawable(R.drawable.spinner_right1);
	        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        	mTextViewFriend.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	/**
	 * Fetches auto-run info and then the club list, one after the other, on a worker thread.
	 * Without network access it only posts CONNECTION_ERROR. An exception in the first request
	 * also skips the club list request.
	 */
	class GetAutoRunInfoThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				if (Utils.getNetWorkStatus(CommunityActivityGroup.this)) {
					try {
						GetAutoRunInfoPost mPost = new GetAutoRunInfoPost();
						mPost.setUid(User.getInstance().getUid());
						GetAutoRunInfoReturn mReturn = PYHHttpServerUtils
								.getAutoRunInfo(mPost);
						if (mReturn != null) {
							// Only a "true" status stores the result and asks the handler to
							// consider the dialog. Any other status leaves autoRunInfo untouched.
							if ("true".equals(mReturn.getStatus())) {
								autoRunInfo = mReturn;

								myHandler.sendEmptyMessage(SHOW_DIALOG_VIEW);
							}
						}
						// clubList
						ClubListPost mclubPost = new ClubListPost();
						mclubPost.setCount("0");
						mclubPost.setPage("1");
						mclubPost.setUid(User.getInstance().getUid());

						ClublistReturn mReturn1 = PYHHttpServerUtils
								.clubList(mclubPost);
						if (mReturn1 != null) {
							mClublistInfo = mReturn1;
						}

					} catch (ResponseException e) {
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(
								CommunityActivityGroup.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2 = new Message();
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills and shows the join dialog. The caller must create mAutoRunDialog first, as the
	 * SHOW_DIALOG_VIEW case does. The parameter shadows the field of the same name but holds the
	 * same object when called from the handler.
	 */
	private void iniateProfileDialog(GetAutoRunInfoReturn autoRunInfo) {
		
			RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.auto_run_dialog, null);
			ImageView ivCancle = (ImageView) mLayout
					.findViewById(R.id.cancle_iv);
			ivCancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mAutoRunDialog.dismiss();
				}
			});
			Button ivAddRun = (Button) mLayout.findViewById(R.id.add_run_btn);
			ivAddRun.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mAutoRunDialog.dismiss();
					// The dialog is closed before the visitor check, so visitors see the login
					// dialog and no join request is sent.
					if (Utils.isVisitor(CommunityActivityGroup.this.getParent())) {
						Utils.showLoginDialogToVisitor(CommunityActivityGroup.this
								.getParent());
					} else {
						addRun();
					}
				}
			});
			ImageView rlPicture = (ImageView) mLayout
					.findViewById(R.id.picture_imageview);
			String avatar = autoRunInfo.getImg();

			LogUtils.logDebug("********avatar="+avatar);
			// No image is requested when the path is null, empty or the text "null", so the view
			// keeps its layout default.
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {

				// A relative image path is turned into a URL by prefixing HttpConfig.BASE_URL and
				// "api/download".
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = new StringBuilder()
							.append(HttpConfig.BASE_URL).append("api/download")
							.append(avatar).toString();
				}
				ImageLoader.getInstance().displayImage(
						avatar,
						rlPicture,
						ImageLoadOptions.getOptions(R.drawable.blank_bg),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String url, View arg1,
									FailReason arg2) {
								try {
									// 加载失败时删除该url对应的磁盘缓存
									if (url != null && !url.equals("")) {
										// When a load fails, any disk-cache file stored for that
										// URL is deleted, so a later display fetches the image
										// again instead of reusing a broken copy.
										File cacheFile = ImageLoader
												.getInstance().getDiskCache()
												.get(url);

										if (cacheFile != null
												&& cacheFile.exists()) {
											cacheFile.delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
							}

						});
			}
			// Outside touches and the cancel mechanism are disabled. The key listener still
			// dismisses the dialog on any key event, and returning false lets that event carry on.
			mAutoRunDialog.setCanceledOnTouchOutside(false);
			mAutoRunDialog.setCancelable(false);
			mAutoRunDialog.setContentView(mLayout);
			mAutoRunDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					mAutoRunDialog.dismiss();
					return false;
				}
			});
			if (!mAutoRunDialog.isShowing()) {
				mAutoRunDialog.show();
			}
			
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 為獲取屏幕寬、高
			WindowManager.LayoutParams p = mAutoRunDialog.getWindow().getAttributes(); 
			// The window is sized after show(): 60 percent of the display height and 80 percent of
			// its width. On a 1080 by 1920 display that is 864 wide and 1152 high.
			p.height = (int) (d.getHeight() * 0.6); 
			p.width = (int) (d.getWidth() * 0.8); 
			mAutoRunDialog.getWindow().setAttributes(p); 
		
	}

	/**
	 * Sends the join request for autoRunInfo's run on a new thread and reports the outcome through
	 * myHandler. A "true" status posts ADD_RUN_SUCCESS. A non-"true" status or a null response
	 * posts ADD_RUN_FAIL, and so does any exception other than ResponseException.
	 */
	private void addRun() {
		Thread mAddRunThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					UploadCompanyRunPost getRunDescriptionPost = new UploadCompanyRunPost();
					getRunDescriptionPost.setUid(User.getInstance().getUid());
					getRunDescriptionPost.setRunid(autoRunInfo.getRunid());
					UploadCompanyRunReturn addRunReturn = PYHHttpServerUtils
							.uploadCompanyRun(getRunDescriptionPost);
					// A response whose status is null throws here. The general catch below handles
					// it and posts ADD_RUN_FAIL.
					if (addRunReturn != null && addRunReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(ADD_RUN_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(ADD_RUN_FAIL);
					}
				} catch (ResponseException e) {
					// A server error is only logged, through SHOW_TOAST_MESSAGE; no failure
					// message is posted in this case.
					e.printStackTrace();
					String message = getString(R.string.error_code_message_server);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(ADD_RUN_FAIL);
				}
			}
		});
		mAddRunThread.start();
	}
	
	private void registerReceivers() {
		mRunReceiver = new RunReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(RunHomeActivity.ACTION_JUMP_APP);
		// From Android 13 (API 33) on, a runtime receiver needs an explicit export flag.
		// RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRunReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRunReceiver, filter);
		}
	}
	
	class RunReceiver extends BroadcastReceiver {

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(RunHomeActivity.ACTION_JUMP_APP)) {
				Bundle mBundle = intent.getExtras();
				if (mBundle == null) {
					return;
				}
				Bundle bundle = AppUtil.getBundle(CommunityActivityGroup.this, mBundle.getString("includeData"));
				Uri uri = null;
				// getString returns the default "action" when the key is absent, so a missing
				// action and a literal "action" both take the class-launch branch.
				if(bundle != null && !bundle.getString("action","action").equals("action")) { //目前不需要Uri标识
					LogUtils.logDebug("bundle", "参数中存在action");
					AppUtil.startAppAction(CommunityActivityGroup.this, bundle.getString("action"),bundle);
				} else {
					// Both the package and the class name are required; if either is missing,
					// nothing is launched.
					if (mBundle.getString("packageName") == null || mBundle.getString("className") == null) {
						return;
					}
					// For this one target package, a URI is built from a fixed template with the
					// URL-encoded user nickname and passed with the launch. For other packages the
					// URI stays null.
					if("com.firstbank.firstecard".equals(mBundle.getString("packageName"))){ //第一银行API跳转
						String nickName = URLEncoder.encode(User.getInstance().getNickname());
						String uri_ = String.format("firstecard://toFunction?fcode=chilinelottery&nickname=%1$s",nickName);
						uri = Uri.parse(uri_);
					}
					AppUtil.startAppClass(CommunityActivityGroup.this, mBundle.getString("packageName"),  mBundle.getString("className"), uri, bundle);
				}
			}
		}
	}
}
