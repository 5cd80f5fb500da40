/*
 * Shows a user's profile page with fitness totals, best records, privacy-gated personal details
 * and friend actions, either for the signed-in user or for another uid passed in the intent.
 * onCreate starts two loads in parallel: one parses the JSON cached in the message-detail table
 * for this uid, and the other fetches fresh data from the server, rewrites that cache row and then
 * starts a separate city lookup. Every background thread writes the shared getPersonalDataReturn
 * field and reports through myHandler. The handler's REFRESH_VIEW case redraws the page on the
 * main thread from whatever that field holds at that moment. Add-friend, accept, delete and praise
 * requests also run on their own threads. Add and delete reload the page on success, and praise
 * reloads it whenever it finishes.
 */
package com.mobile.chilinehealth.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.http.model.GetUserInfoPost;
import com.mobile.chilinehealth.http.model.GetUserInfoReturn;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.model.BestGrade;
import com.mobile.chilinehealth.model.LongestContinuousMovement;
import com.mobile.chilinehealth.model.SportAndSleepPerformance;
import com.mobile.chilinehealth.model.SuccessRate;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * HandlerLeak is suppressed because myHandler is an anonymous inner Handler that holds this
 * activity. The activity itself is the single click listener for every tappable view wired in
 * initViews.
 */
@SuppressLint("HandlerLeak")
public class PersonalHomeActivityNew extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Message codes for myHandler. Worker threads post them and handleMessage acts on
	 * REFRESH_VIEW, the toast codes, the friend-result codes, REFLASE_UI and GET_CITY_THREAD;
	 * codes without a case there fall through to default and do nothing.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int LOGOUT_SUCCESS = 5;
	private static final int ADD_FRIEND_SUCCESS = 6;
	private static final int AGREE_ADD_FRIEND_SUCCESS = 7;
	private static final int DELETE_FRIEND_SUCCESS = 8;
	private static final int SHOW_PROGRESS_BAR = 11;
	private static final int SHOW_MESSAGE_0310 = 13;
	private static final int SHOW_MESSAGE_0315 = 14;
	private static final int REFLASE_UI = 15;
	private static final int GET_CITY_THREAD = 16;

	/**
	 * Intent extra keys read in onCreate: the profile uid, the request id and message id used when
	 * accepting a friend request, and the friend-way value forwarded to AddFriendPost.
	 */
	public static String INTENT_KEY_UID = "uid";
	public static String INTENT_KEY_REQ_ID = "reqId";
	public static String INTENT_KEY_MESSAGE_ID = "messageId";
	public static String INTENT_KEY_FRIENDWAY = "friendway";

	/**
	 * Owner of the profile being shown. onCreate falls back to the signed-in user's uid when the
	 * extra is missing, so later code can compare it against User.getInstance().getUid() without a
	 * null check.
	 */
	private String uid;

	private ContentResolver contentResolver;
	/**
	 * Latest parsed profile response. It is written by the local, network and city threads and
	 * read by the handler and by click handlers on the main thread. It stays null until a load
	 * succeeds, so a click that dereferences it earlier throws, and onClick's catch swallows the
	 * error.
	 */
	private GetPersonalDataReturn getPersonalDataReturn;
	private Resources resources;

	private CircleImageView mImageViewAvatar;
	private TextView mTextViewBestDailyDate, mTextViewBestDailyStep,
			mTextViewBestWeekDate, mTextViewBestWeekStep,
			mTextViewBestMontyDate, mTextViewBestMontyStep, mTextViewTitle,
			mTextViewBestRunDate, mTextViewBestRunSpeed,
			mTextViewBestSleepDate, mTextViewBestSleepTimeLength,
			mTextViewLevel, mTextViewDeclaration;

	private TextView mTextViewPraiseCount;
	private TextView mTextViewCommentCount;
	private ImageView tvSex;
	private TextView tvFrom;
	private TextView tvRealName;
	private RelativeLayout mNameRl;
	private RelativeLayout mHeightRl;
	private RelativeLayout mWeightRl;
	private TextView tvHeight;
	private TextView tvWeight;
	private View mLineData;
	private View mLineName;
	private View mLineHeight;
	private LinearLayout ll_private_info;
	private TextView mTextViewUserName;
	private TextView mTextViewDeleteFriend;
	private TextView mTextViewActiveDays;
	private TextView mTextViewLongestContinuousMovementDays;
	private TextView mTextViewLongestContinuousMovementTime;
	private ImageView mImageViewLevleIcon;
	private RelativeLayout layoutGetCertificate;

	private TextView mTextViewGetAward;
	private TextView mTextViewBestWeekly;
	private TextView mTextViewTotalSteps;
	private TextView mTextViewTotalDistance;
	private TextView mTextViewTotalTimeLength;
	private TextView mTextViewTotalCaloria;
	private TextView mTextViewOuBi;

	private TextView mTextViewAddFriend;
	private TextView mTextViewPassAddFriendVerify;
	private TextView mTextViewGetCentificate;

	private ImageView mTextViewBack;
	/**
	 * Rings for the weekly, monthly and total success rates; REFRESH_VIEW feeds each one a
	 * rounded-up whole-number string.
	 */
	private RoundProgressBar reachProgressViewWeek;
	private RoundProgressBar reachProgressViewMonth;
	private RoundProgressBar reachProgressViewTotal;

	private String reqId;
	private EditText mEditTextRemark;

	/**
	 * Pressed-state award icons indexed by award level minus one. Level 1 maps to entry 0, level
	 * 10 to the first king icon and level 18 to the last of the 18 entries.
	 */
	private int[] mIconPressAward = new int[] { R.drawable.level_award_1_press,
			R.drawable.level_award_2_press, R.drawable.level_award_3_press,
			R.drawable.level_award_4_press, R.drawable.level_award_5_press,
			R.drawable.level_award_6_press,
			R.drawable.level_award_7_primary_press,
			R.drawable.level_award_8_primary_press,
			R.drawable.level_award_9_primary_press,
			R.drawable.king_award_1_press, R.drawable.king_award_2_press,
			R.drawable.king_award_3_press,
			R.drawable.level_award_7_junior_press,
			R.drawable.level_award_8_junior_press,
			R.drawable.level_award_9_junior_press,
			R.drawable.level_award_7_senior_press,
			R.drawable.level_award_8_senior_press,
			R.drawable.level_award_9_senior_press, };
	/**
	 * Drawable for the level badge, or -1 when the award level is 0 or empty and the badge should
	 * be hidden.
	 */
	private int levelAwardResourceID;

	private String messageId = "";

	/**
	 * Friend-way sent with an add-friend request. "-1" is kept when the extra is missing, empty or
	 * the literal string "null".
	 */
	private String friendway = "-1";
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	/**
	 * Remark attached to the next AddFriendThread. ShowAddFriendDialog sets it to the typed text,
	 * and the no-verification confirm path sets it to "". After a successful request that needed
	 * verification, it is also saved as the local real name.
	 */
	private String remark = "";
	/**
	 * Cursor over the cached profile row, kept in a field so onDestroy can close it if
	 * GetPersonalLocalThread still holds it.
	 */
	private Cursor cursor;
	private TextView tvPermession;

	private LinearLayout ll_textview_people_praise;
	private LinearLayout ll_imageview_personal_home_comment;
	private ImageView ivPraise;
	/**
	 * Profile dialog, created anew on each avatar tap and filled by iniateProfileDialog. Only its
	 * close icon and the back-key listener set in onClick dismiss it.
	 */
	private Dialog mProfileDialog;
	private UserInformation userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_home_activity3);
		contentResolver = getContentResolver();

		try {

			// getStringExtra returns null for a missing key, so reqId and messageId may be null
			// here. AgreeAddFriendThread replaces both with "" before sending.
			uid = getIntent().getStringExtra(INTENT_KEY_UID);
			this.reqId = getIntent().getStringExtra(INTENT_KEY_REQ_ID);
			messageId = getIntent().getStringExtra(INTENT_KEY_MESSAGE_ID);
			friendway = getIntent().getStringExtra(INTENT_KEY_FRIENDWAY);
			if (TextUtils.isEmpty(friendway) || "null".equals(friendway)) {
				friendway = "-1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no uid extra, the page shows the signed-in user's own profile.
		if (TextUtils.isEmpty(uid)) {
			uid = User.getInstance().getUid();
		}

		this.resources = getResources();

		// initViews reads uid to decide whether the certificate entry is visible, so it must run
		// after the fallback above.
		initViews();
		// The cached and network loads run concurrently and each posts REFRESH_VIEW. The page can
		// appear from cache first and is redrawn whenever either load finishes, showing whichever
		// result was written to the field last.
		new GetPersonalLocalThread().start();
		new GetPersonalThread().start();
		// Redraws the avatar when the async image loader broadcasts a finished download. The
		// receiver is unregistered in onDestroy.
		downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
		registerReceiver(downloadedBroadcastReceiver, intentFilter);
	}

	/**
	 * Binds every view in the layout. It routes taps on the friend buttons, award, certificate,
	 * weekly, back, praise and comment rows and the level text to onClick.
	 */
	private void initViews() {
		ll_textview_people_praise = (LinearLayout) findViewById(R.id.ll_textview_people_praise);
		this.mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		this.mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		this.mTextViewTotalSteps = (TextView) findViewById(R.id.textview_total_step);
		this.mTextViewTotalTimeLength = (TextView) findViewById(R.id.textview_total_time);
		this.mTextViewTotalCaloria = (TextView) findViewById(R.id.textview_total_calorie);
		this.mTextViewBestDailyDate = (TextView) findViewById(R.id.textview_best_grade_daily_time);
		this.mTextViewBestDailyStep = (TextView) findViewById(R.id.textview_best_grade_daily_step);
		this.mTextViewBestWeekDate = (TextView) findViewById(R.id.textview_best_grade_week_time);
		this.mTextViewBestWeekStep = (TextView) findViewById(R.id.textview_best_grade_week_step);
		this.mTextViewBestMontyDate = (TextView) findViewById(R.id.textview_best_grade_monty_time);
		this.mTextViewBestMontyStep = (TextView) findViewById(R.id.textview_best_grade_monty_step);
		this.mTextViewBestRunDate = (TextView) findViewById(R.id.textview_best_run_time);
		this.mTextViewBestRunSpeed = (TextView) findViewById(R.id.textview_best_run_speed);
		this.mTextViewBestSleepDate = (TextView) findViewById(R.id.textview_best_sleep_time);
		this.mTextViewBestSleepTimeLength = (TextView) findViewById(R.id.textview_best_sleep_time_length);

		this.mTextViewGetAward = (TextView) findViewById(R.id.textview_get_award);
		this.mTextViewLevel = (TextView) findViewById(R.id.textview_level);

		this.mTextViewDeclaration = (TextView) findViewById(R.id.textview_declaration);
		this.mTextViewAddFriend = (TextView) findViewById(R.id.textview_add_friend);
		this.mImageViewAvatar = (CircleImageView) findViewById(R.id.imageview_avatar);
		this.mTextViewPassAddFriendVerify = (TextView) findViewById(R.id.textview_pass_add_friend_verify);
		this.mTextViewDeleteFriend = (TextView) findViewById(R.id.textview_delete_friend);
		this.mTextViewTotalDistance = (TextView) findViewById(R.id.textview_total_distance);
		this.mTextViewOuBi = (TextView) findViewById(R.id.oubi);
		this.mImageViewLevleIcon = (ImageView) findViewById(R.id.iv_level_icon);

		this.mTextViewPraiseCount = (TextView) findViewById(R.id.user_praise_count);
		this.mTextViewCommentCount = (TextView) findViewById(R.id.uesr_comment_count);
		this.ll_imageview_personal_home_comment = (LinearLayout) findViewById(R.id.ll_imageview_personal_home_comment);
		this.mTextViewUserName = (TextView) findViewById(R.id.tv_user_nickname);
		this.mTextViewActiveDays = (TextView) findViewById(R.id.textview_active_days);
		this.mTextViewLongestContinuousMovementDays = (TextView) findViewById(R.id.textview_longest_sports_days);

		this.mTextViewLongestContinuousMovementTime = (TextView) findViewById(R.id.textview_longest_sports_days_time);
		this.mTextViewBestWeekly = (TextView) findViewById(R.id.textview_best_weekly);
		this.mTextViewGetCentificate = (TextView) findViewById(R.id.textview_get_centificate);
		this.layoutGetCertificate = (RelativeLayout) findViewById(R.id.rl_get_centificate);

		reachProgressViewWeek = (RoundProgressBar) this
				.findViewById(R.id.roundProgressBar1);
		reachProgressViewMonth = (RoundProgressBar) this
				.findViewById(R.id.roundProgressBar2);
		reachProgressViewTotal = (RoundProgressBar) this
				.findViewById(R.id.roundProgressBar3);

		this.tvPermession = (TextView) this
				.findViewById(R.id.permission_textview);
		this.tvFrom = (TextView) this.findViewById(R.id.tvFrom);

		this.tvRealName = (TextView) this.findViewById(R.id.tvRealName);

		this.tvWeight = (TextView) this.findViewById(R.id.tvWeight);

		this.tvHeight = (TextView) this.findViewById(R.id.tvHeight);

		this.tvSex = (ImageView) this.findViewById(R.id.tvSex);

		this.mNameRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout1);
		this.mHeightRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout2);
		this.mWeightRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout3);

		this.ll_private_info = (LinearLayout) this
				.findViewById(R.id.ll_private_info);
		this.mLineName = this.findViewById(R.id.View1);
		this.mLineHeight = this.findViewById(R.id.View2);
		this.mLineData = this.findViewById(R.id.View0);

		this.mTextViewAddFriend.setOnClickListener(this);
		this.mTextViewPassAddFriendVerify.setOnClickListener(this);
		this.mTextViewDeleteFriend.setOnClickListener(this);
		this.mTextViewGetAward.setOnClickListener(this);
		this.mTextViewGetCentificate.setOnClickListener(this);
		this.mTextViewBestWeekly.setOnClickListener(this);
		this.mTextViewBack.setOnClickListener(this);

		this.ll_textview_people_praise.setOnClickListener(this);
		this.ll_imageview_personal_home_comment.setOnClickListener(this);
		this.mTextViewLevel.setOnClickListener(this);

		// The certificate entry is only for the viewer's own profile. REFRESH_VIEW applies the
		// same rule again using the uid returned by the server.
		if (uid.equals(User.getInstance().getUid())) {
			layoutGetCertificate.setVisibility(View.VISIBLE);
		} else {
			layoutGetCertificate.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the broadcast receiver and any cached-profile cursor still held by the local
		// load thread; exceptions are only logged.
		try {
			if (downloadedBroadcastReceiver != null)
				unregisterReceiver(downloadedBroadcastReceiver);
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			case R.id.textview_add_friend:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				// This needs getPersonalDataReturn to be loaded. If it is still null, the call
				// throws and the outer catch ignores the tap.
				GetPersonalDataReturn.PersonInfo personInfo = getPersonalDataReturn
						.getPersonInfo();
				View view = LayoutInflater.from(this).inflate(
						R.layout.add_friend_remark, null);
				mEditTextRemark = (EditText) view
						.findViewById(R.id.edittext_addfriend_remark);
				// The target's verification flag decides the flow. "1" opens ShowAddFriendDialog,
				// prefilled with the viewer's stored real name as the remark. Any other value asks
				// for confirmation and sends the request with an empty remark.
				if (personInfo != null
						&& "1".equals(personInfo.getIsNeedVerify())) {
					String mRealName = DatabaseUtils.getUser(this)
							.getRealName();
					ShowAddFriendDialog(mRealName);

				} else {
					Utils.showComplexChoiceDialog(this, null,
							getString(R.string.dialog_message_add_friend_no_valid),
							getString(R.string.dialog_ok),
							getString(R.string.dialog_cancle),
							new MyDialogClickInterface() {
								@Override
								public void onClick() {
									try {
										remark = "";
										new AddFriendThread().start();
									} catch (Exception e) {
										try {
											e.printStackTrace();
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								}
							}, null);
				}
				break;
			case R.id.textview_pass_add_friend_verify:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				// Accepting a request sends the viewed uid as the requester, together with reqId
				// and messageId from the intent.
				new AgreeAddFriendThread().start();
				break;
			case R.id.textview_delete_friend:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				// Deletion is confirmed first. DeleteFriendThread then removes the friendship and
				// triggers a reload.
				Utils.showComplexChoiceDialog(
						this,
						null,
						resources.getString(R.string.dialog_message_delete_friend),
						resources.getString(R.string.dialog_ok),
						resources.getString(R.string.dialog_cancle),
						new MyDialogClickInterface() {

							@Override
							public void onClick() {
								try {
									new DeleteFriendThread().start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, null);
				break;
			case R.id.textview_level:
				Intent levelIntent = new Intent(this,
						LevelHelpActivity.class);
				this.startActivity(levelIntent);
				break;
			case R.id.imageview_avatar:
				// Repeated taps reported by ClickUtils.isFastDoubleClick are skipped, so a double
				// tap does not stack two dialogs.
				if (!ClickUtils.isFastDoubleClick()) {
					// iniateProfileDialog makes this dialog non-cancelable, so this listener is
					// what lets the back key close it. Only the first back event, with repeat
					// count 0, dismisses it, and the key still goes on to the base listener's
					// result.
					mProfileDialog = new Dialog(this, R.style.ProfileDialog);
					mProfileDialog.setOnKeyListener(new DialogOnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								if (mProfileDialog.isShowing()) {
									mProfileDialog.dismiss();
								}
							}
							return super.onKey(dialog, keyCode, event);
						}
					});
					iniateProfileDialog();
				}
				break;

			case R.id.ll_imageview_personal_home_comment:

				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				Intent commentIntent1 = new Intent(this,
						PeopleCommentActivity.class);
				// The comment screen is started for a result, so a RESULT_OK return reloads the
				// counts through onActivityResult.
				commentIntent1.putExtra("uid", getPersonalDataReturn
						.getPersonInfo().getUid());
				commentIntent1.putExtra("mainNickName", getPersonalDataReturn
						.getPersonInfo().getNickname());

				this.startActivityForResult(commentIntent1, 0);
				break;
			case R.id.ll_textview_people_praise:
				if (!ClickUtils.isFastDoubleClick()) {
					if (Utils.isVisitor(this)) {
						Utils.showLoginDialogToVisitor(this);
						break;
					}
					// On one's own profile the praise row opens the list of received praises. On
					// anyone else's profile it sends a praise through GetPraiseCountThread.
					if (!TextUtils.isEmpty(uid)
							&& uid.equals(User.getInstance().getUid())) {

						Intent praiseIntent = new Intent(this,
								PeoplePraiseActivity.class);
						this.startActivity(praiseIntent);
					} else {
						Log.d("WT", "Click");
						new GetPraiseCountThread().start();
					}
				}
				break;

			case R.id.textview_get_award:
				Intent intent = new Intent(this, PersonalAwardActivity.class);
				// Awards open for the viewed uid, not for the signed-in user.
				intent.putExtra(PersonalAwardActivity.INTENT_KEY_UID, uid);
				startActivity(intent);
				LogUtils.logDebug("BI",
						"***071 主页 - 个人运动主页 - 获得的勋章***");
				// Records a usage event with fixed category and item codes.
				new BiRecord(this).addContact("02", "071", null);
				break;
			case R.id.textview_get_centificate:
				if (Utils.isVisitor(this)) {
					Utils.showLoginDialogToVisitor(this);
					break;
				}
				if (!ClickUtils.isFastDoubleClick()) {
					Intent intent1 = new Intent(this,
							RunCertificateActivity.class);
					startActivity(intent1);
					
					LogUtils.logDebug("BI",
							"***071 主页 - 个人运动主页 - 获得的证书***");
					new BiRecord(this).addContact("02", "072", null);
				}
				break;

			case R.id.textview_best_weekly:
				Intent intent1 = new Intent(
						this,
						WeeklyRecodeActivity.class);
				// Weekly records also open for the viewed uid.
				intent1.putExtra(
						PersonalAwardActivity.INTENT_KEY_UID, uid);
				startActivity(intent1);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread and is the only place where worker-thread results reach views.
	 * REFRESH_VIEW redraws the whole page from getPersonalDataReturn.
	 */
	private Handler myHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_VIEW:
				try {
					// A null response leaves the views untouched, for example when no cache row
					// exists and the network load has not finished.
					if (getPersonalDataReturn != null) {

						try {
							// Chooses between the full statistics block and the restricted notice.
							// Permission "0" shows everything. Permission "1" shows it only to
							// friends and otherwise asks the viewer to add a friend. Any other
							// permission shows it when the profile is the viewer's own; otherwise
							// a no-permission notice appears.
							if (getPersonalDataReturn.getPersonInfo() != null
									&& "0".equals(getPersonalDataReturn
											.getPersonInfo().getPermission())) {
								findViewById(R.id.privacy_view).setVisibility(
										View.VISIBLE);
								findViewById(R.id.no_privacy).setVisibility(
										View.GONE);
							} else if (getPersonalDataReturn.getPersonInfo() != null
									&& "1".equals(getPersonalDataReturn
											.getPersonInfo().getPermission())) {

								if ("1".equals(getPersonalDataReturn
										.getPersonInfo().getIsMyFriend())) {
									findViewById(R.id.privacy_view)
											.setVisibility(View.VISIBLE);
									findViewById(R.id.no_privacy).setVisibility(
											View.GONE);
								} else {
									findViewById(R.id.privacy_view)
											.setVisibility(View.GONE);
									findViewById(R.id.no_privacy)
											.setVisibility(View.VISIBLE);
									tvPermession
											.setText(getString(R.string.add_friend_see_more));
								}
							} else if (getPersonalDataReturn.getPersonInfo() != null
									&& !TextUtils
											.isEmpty(getPersonalDataReturn
													.getPersonInfo().getUid())
									&& getPersonalDataReturn.getPersonInfo()
											.getUid()
											.equals(User.getInstance().getUid())) {

								findViewById(R.id.privacy_view).setVisibility(
										View.VISIBLE);
								findViewById(R.id.no_privacy).setVisibility(
										View.GONE);
							} else {
								findViewById(R.id.privacy_view).setVisibility(
										View.GONE);
								findViewById(R.id.no_privacy).setVisibility(
										View.VISIBLE);
								tvPermession
										.setText(getString(R.string.no_permission_to_show_more_he_info1));
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						// personInfo may be null. The try below then catches the
						// NullPointerException, and the null check after it skips the personal
						// section.
						GetPersonalDataReturn.PersonInfo personInfo = getPersonalDataReturn
								.getPersonInfo();

						try {
							// All three friend buttons start hidden. On another user's profile,
							// isMyFriend "0" or "2" shows the add button and "1" shows the delete
							// button; other values leave all three hidden.
							if (!TextUtils.isEmpty(personInfo.getUid())
									&& personInfo.getUid().equals(
											User.getInstance().getUid())) {
								mTextViewAddFriend.setVisibility(View.GONE);
								mTextViewPassAddFriendVerify
										.setVisibility(View.GONE);
								mTextViewDeleteFriend
										.setVisibility(View.GONE);
								layoutGetCertificate.setVisibility(View.VISIBLE);
							} else {
								layoutGetCertificate.setVisibility(View.GONE);
								mTextViewAddFriend.setVisibility(View.GONE);
								mTextViewPassAddFriendVerify
										.setVisibility(View.GONE);
								mTextViewDeleteFriend
										.setVisibility(View.GONE);
								if ("2".equals(personInfo.getIsMyFriend())) {
									mTextViewAddFriend.setVisibility(View.VISIBLE);
								} else if ("0".equals(personInfo.getIsMyFriend())) {
									mTextViewAddFriend.setVisibility(View.VISIBLE);
								} else if ("1".equals(personInfo.getIsMyFriend())) {
									mTextViewDeleteFriend.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
						if (personInfo != null) {
							String levelIndexStr = personInfo.getAwardLevel();

							// An empty level counts as 0, which hides the badge. For example, "3"
							// picks mIconPressAward[2]. A non-numeric value or a level above 18
							// throws, and the outer catch ends the rest of this refresh.
							if (TextUtils.isEmpty(levelIndexStr)) {
								levelIndexStr = "0";
							}
							int levelIndex = Integer.valueOf(levelIndexStr);
							if (levelIndex == 0) {
								levelAwardResourceID = -1;
							} else {
								levelAwardResourceID = mIconPressAward[levelIndex - 1];
							}

							if (levelAwardResourceID == -1) {
								mImageViewLevleIcon.setVisibility(View.GONE);
							} else {
								mImageViewLevleIcon
										.setImageResource(levelAwardResourceID);
								mImageViewLevleIcon.setVisibility(View.VISIBLE);
							}

							// The private-info card is hidden only when name, height and weight
							// are all empty. Each field that is present shows its row and its
							// divider: mLineData goes with the name, mLineName with the height and
							// mLineHeight with the weight.
							ll_private_info.setVisibility(View.VISIBLE);
							String name = personInfo.getRealname();
							String height = personInfo.getHeight();
							String weight = personInfo.getWeight();
							if (TextUtils.isEmpty(name)
									&& TextUtils.isEmpty(height)
									&& TextUtils.isEmpty(weight)) {
								ll_private_info.setVisibility(View.GONE);
							} else {
								ll_private_info.setVisibility(View.VISIBLE);
								mLineData.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(name)) {
									mNameRl.setVisibility(View.VISIBLE);
									mLineData.setVisibility(View.VISIBLE);
									tvRealName.setText(personInfo.getRealname());
								} else {
									mNameRl.setVisibility(View.GONE);
								}

								mLineName.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(height)) {
									mLineName.setVisibility(View.VISIBLE);
									mHeightRl.setVisibility(View.VISIBLE);
									tvHeight.setText(personInfo.getHeight());
								} else {
									mHeightRl.setVisibility(View.GONE);
								}

								mLineHeight.setVisibility(View.GONE);
								if (!TextUtils.isEmpty(weight)) {
									mLineHeight.setVisibility(View.VISIBLE);
									mWeightRl.setVisibility(View.VISIBLE);
									tvWeight.setText(personInfo.getWeight());
								} else {
									mWeightRl.setVisibility(View.GONE);
								}

							}
							try {
								// The coin balance is shown with grouping, so "12345" becomes
								// "12,345" in a locale that groups with commas. A missing or
								// non-numeric value only skips this line.
								final DecimalFormat mFormat1 = new DecimalFormat(
										"#,###");
								mTextViewOuBi.setText(getString(R.string.oubi)
										+ mFormat1.format(Integer
												.valueOf(personInfo.getOuBi())));
							} catch (Exception e) {
								e.printStackTrace();
							}
							mTextViewLevel.setText(personInfo.getLevel());
							// The declaration is shown in quotes only when it is non-empty and not
							// the literal "null"; otherwise the view keeps its previous text.
							if (personInfo.getDeclaration() != null
									&& !TextUtils.isEmpty(personInfo
											.getDeclaration())
									&& !"null".equals(personInfo
											.getDeclaration())) {
								mTextViewDeclaration.setText("\""
										+ personInfo.getDeclaration() + "\"");

							}

							mTextViewTitle.setText(personInfo.getNickname());

							mTextViewUserName.setText(personInfo.getNickname());

							// With a birthday, the line shows the age from Utils.getAge plus the
							// age unit, followed by the city unless the city equals one of the two
							// literal placeholder strings. Without a birthday, it shows the city
							// only if it is a real non-empty value, and otherwise hides the line.
							String age = personInfo.getBirthday();
							if (!TextUtils.isEmpty(age)) {
								personInfo.getCity();
								if (!"未设置".equals(personInfo.getCity())
										&& !"未設定".equals(personInfo.getCity())) {
									tvFrom.setText(Utils.getAge(personInfo
											.getBirthday())
											+ getString(R.string.bs01_age)
											+ "，"
											+ getString(R.string.community_from)
											+ personInfo.getCity());
								} else {
									tvFrom.setText(Utils.getAge(personInfo
											.getBirthday())
											+ getString(R.string.bs01_age));

								}
							} else {
								if (!"未设置".equals(personInfo.getCity())
										&& !"未設定".equals(personInfo.getCity())
										&& !"".equals(personInfo.getCity())) {
									tvFrom.setText(getString(R.string.community_from)
											+ personInfo.getCity());
								} else {
									tvFrom.setVisibility(View.GONE);
								}
							}
							// Gender "0" and "1" pick the two icons; any other value hides the
							// icon.
							if ("0".equals(personInfo.getGender())) {

								tvSex.setBackgroundResource(R.drawable.icon_male);
							} else if ("1".equals(personInfo.getGender())) {
								tvSex.setBackgroundResource(R.drawable.icon_female);
							} else {
								tvSex.setVisibility(View.GONE);
							}
							// The praise and comment counts are only overwritten when present, so
							// a missing count keeps the previous text.
							if (!TextUtils.isEmpty(personInfo.getPraiseTimes())) {

								mTextViewPraiseCount.setText(personInfo
										.getPraiseTimes());
							}

							if (!TextUtils.isEmpty(personInfo.getCommentTimes())) {
								mTextViewCommentCount.setText(personInfo
										.getCommentTimes());
							}

							try {

								String avatar = personInfo.getAvatar();
								LogUtils.logDebug("********avatar=" + avatar);

								// A null, empty or "null" avatar shows the placeholder. Otherwise
								// the path gets a "download" prefix if it lacks one and is
								// appended to BASE_URL plus "api/". For example, "/a.png" becomes
								// BASE_URL + "api/download/a.png".
								if (avatar != null && !"".equals(avatar)
										&& !"null".equals(avatar)) {
									if (!avatar.contains("download")) {
										avatar = "download" + avatar;
									}
									ImageLoader.getInstance().displayImage(
											HttpConfig.BASE_URL + "api/"
													+ avatar, mImageViewAvatar,
											ImageLoadOptions
													.getOptionsAvatar(),
											new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(
														String arg0, View arg1) {

												}

												@Override
												public void onLoadingFailed(
														String imageUri,
														View arg1,
														FailReason arg2) {
													// When a load fails, the disk-cache file for that
													// URI is deleted, so a later display call does not
													// find it in the cache.
													try {
														if (imageUri != null
																&& !imageUri
																		.equals("")) {
															File cacheFile = ImageLoader
																	.getInstance()
																	.getDiskCache()
																	.get(imageUri);
															if (cacheFile != null
																	&& cacheFile
																			.exists()) {
																cacheFile
																		.delete();
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onLoadingComplete(
														String arg0, View arg1,
														Bitmap arg2) {
												}

												@Override
												public void onLoadingCancelled(
														String arg0, View arg1) {
												}
											});

								} else {
									mImageViewAvatar
											.setImageResource(R.drawable.community_unkown_image);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						SuccessRate successRate = getPersonalDataReturn
								.getSuccessRate();
						if (successRate != null) {
							// Each rate is parsed as a double and rounded up, so "66.2" shows as
							// 67. A null, empty or "0" rate shows 0, and a non-numeric rate throws
							// and ends the refresh.
							if (successRate.getWeekRate() != null
									&& !"".equals(successRate.getWeekRate())
									&& !"0".equals(successRate.getWeekRate())) {

								reachProgressViewWeek.setProgress(String
										.valueOf((int) Math.ceil(Double
												.valueOf(successRate
														.getWeekRate()))));
							} else {
								reachProgressViewWeek.setProgress("0");
							}

							if (successRate.getMonthRate() != null
									&& !"".equals(successRate.getMonthRate())
									&& !"0".equals(successRate.getMonthRate())) {

								reachProgressViewMonth.setProgress(String
										.valueOf((int) Math.ceil(Double
												.valueOf(successRate
														.getMonthRate()))));
							} else {
								reachProgressViewMonth.setProgress("0");
							}

							if (successRate.getTotalRate() != null
									&& !"".equals(successRate.getTotalRate())
									&& !"0".equals(successRate.getTotalRate())) {
								reachProgressViewTotal.setProgress(String
										.valueOf((int) Math.ceil(Double
												.valueOf(successRate
														.getTotalRate()))));
							} else {
								reachProgressViewTotal.setProgress("0");
							}
						}

						LongestContinuousMovement lcm = getPersonalDataReturn
								.getLongestContinuousMovement();
						if (lcm != null) {
							// The streak length gets grouping commas and the day unit. Its date
							// line is built from the stored time and the day count, and a null,
							// empty or "0" time shows the "no" text instead.
							String dayGap = lcm.getDays();

							mTextViewLongestContinuousMovementDays.setText(Utils
									.getSpannableCalorie(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(dayGap)
													+ " "
													+ resources
															.getString(R.string.trend_day_unit),
											resources
													.getString(R.string.trend_day_unit)));

							if (lcm.getTime() != null
									&& !"".equals(lcm.getTime())
									&& !"0".equals(lcm.getTime())) {

								mTextViewLongestContinuousMovementTime.setText(Utils
										.getDateFormatLongestMovement(
												Long.parseLong(lcm.getTime()),
												resources
														.getString(R.string.best_grade_week_format),
												Integer.valueOf(dayGap)));
							} else {
								mTextViewLongestContinuousMovementTime
										.setText(resources
												.getString(R.string.no));
							}

						}

						SportAndSleepPerformance sasp = getPersonalDataReturn
								.getSportAndSleepPerformance();
						if (sasp != null) {

							mTextViewTotalSteps.setText(Utils
									.formatStringWithComma(sasp.getTotalSteps()));

							// The total distance is divided by 1000 before getFloatAccuracy with
							// two digits, so 12345 gives 12.345 before formatting and the distance
							// unit is appended.
							mTextViewTotalDistance.setText(Utils
									.getSpannableTotalDistance(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(Utils
													.getFloatAccuracy(
															Float.valueOf(sasp
																	.getTotalDistance()) / 1000f,
															2) + "")
													+ resources
															.getString(R.string.unit_distance)));

							mTextViewTotalTimeLength.setText(Utils
									.getSpannableTime(
											PersonalHomeActivityNew.this,
											Utils.getTimeFormatComma(
													PersonalHomeActivityNew.this,
													sasp.getTotalTime())));

							// Calories go through getFloatAccuracy with one digit, then grouping
							// commas and the calorie unit.
							mTextViewTotalCaloria.setText(Utils
									.getSpannableCalorie(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(Utils
													.getFloatAccuracy(
															Float.parseFloat(sasp
																	.getTotalCalorie()),
															1) + "")
													+ getString(R.string.unit_carl),
											getString(R.string.unit_carl)));
							String activeDays = sasp.getActivityDays();
							// An empty active-days value clears the text instead of showing a bare
							// unit.
							if (TextUtils.isEmpty(activeDays)) {
								mTextViewActiveDays.setText("");
							} else {
								mTextViewActiveDays.setText(Utils
										.getSpannableCalorie(
												PersonalHomeActivityNew.this,
												Utils.formatStringWithComma(activeDays)
														+ resources
																.getString(R.string.trend_day_unit),
												resources
														.getString(R.string.trend_day_unit)));
							}

						}

						// The daily, weekly, monthly, run and sleep records reuse one variable in
						// turn. Each section shows a date only when its time is non-null,
						// non-empty and not "0", and otherwise shows the "no" text. The value line
						// is written whenever the record object exists.
						BestGrade bestGradeDaily = getPersonalDataReturn
								.getBestGradeDaily();
						if (bestGradeDaily != null) {

							if (bestGradeDaily.getTime() != null
									&& !"".equals(bestGradeDaily.getTime())
									&& !"0".equals(bestGradeDaily.getTime())) {
								mTextViewBestDailyDate.setText(Utils
										.getDateFormat7(
												Long.parseLong(bestGradeDaily
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month),
												resources
														.getString(R.string.unit_day)));
							} else {
								mTextViewBestDailyDate.setText(resources
										.getString(R.string.no));
							}

							mTextViewBestDailyStep.setText(Utils
									.getSpannableFriendStep(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(bestGradeDaily
													.getData()) + " "
													+ resources.getString(R.string.unit_step),
											true));

						}

						bestGradeDaily = getPersonalDataReturn
								.getBestGradeWeek();
						if (bestGradeDaily != null) {

							if (bestGradeDaily.getTime() != null
									&& !"".equals(bestGradeDaily.getTime())
									&& !"0".equals(bestGradeDaily.getTime())) {
								mTextViewBestWeekDate.setText(Utils
										.getDateFormatBestWeek(Long
												.parseLong(bestGradeDaily
														.getTime()), resources
												.getString(R.string.best_grade_week_format)));
							} else {
								mTextViewBestWeekDate.setText(resources
										.getString(R.string.no));
							}

							mTextViewBestWeekStep.setText(Utils
									.getSpannableFriendStep(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(bestGradeDaily
													.getData()) + " "
													+ resources.getString(R.string.unit_step),
											true));

						}

						bestGradeDaily = getPersonalDataReturn
								.getBestGradeMonth();
						if (bestGradeDaily != null) {

							if (bestGradeDaily.getTime() != null
									&& !"".equals(bestGradeDaily.getTime())
									&& !"0".equals(bestGradeDaily.getTime())) {
								mTextViewBestMontyDate.setText(Utils
										.getDateFormatMonth(Long
												.parseLong(bestGradeDaily
														.getTime()), resources
												.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month)));
							} else {
								mTextViewBestMontyDate.setText(resources
										.getString(R.string.no));
							}

							mTextViewBestMontyStep.setText(Utils
									.getSpannableFriendStep(
											PersonalHomeActivityNew.this,
											Utils.formatStringWithComma(bestGradeDaily
													.getData()) + " "
													+ resources.getString(R.string.unit_step),
											true));

						}

						bestGradeDaily = getPersonalDataReturn
								.getBestGradeRun();
						if (bestGradeDaily != null) {

							if (bestGradeDaily.getTime() != null
									&& !"".equals(bestGradeDaily.getTime())
									&& !"0".equals(bestGradeDaily.getTime())) {
								mTextViewBestRunDate.setText(Utils
										.getDateFormat7(
												Long.parseLong(bestGradeDaily
														.getTime()),
												resources
														.getString(R.string.unit_year),
												resources
														.getString(R.string.unit_month),
												resources
														.getString(R.string.unit_day)));
							} else {
								mTextViewBestRunDate.setText(resources
										.getString(R.string.no));
							}

							// The best run value is parsed as a float, passed to getFloatAccuracy
							// with two digits and followed by the speed unit.
							mTextViewBestRunSpeed.setText(Utils
									.getSpannableCalorie(
											PersonalHomeActivityNew.this, Utils
													.getFloatAccuracy(
															Float.parseFloat(bestGradeDaily
																	.getData()),
															2)
													+ " "
													+ resources.getString(R.string.unit_speed),
											resources
													.getString(R.string.unit_speed)));
						}

						bestGradeDaily = getPersonalDataReturn
								.getBestGradeSleep();
						if (bestGradeDaily != null) {

							// Sleep also needs a real duration: null, "null", "0" or empty data
							// also give the "no" date.
							if (bestGradeDaily.getTime() != null
									&& !"".equals(bestGradeDaily.getTime())
									&& !"0".equals(bestGradeDaily.getTime())
									&& bestGradeDaily.getData() != null
									&& !"null".equals(bestGradeDaily.getData())
									&& !"0".equals(bestGradeDaily.getData())
									&& !"".equals(bestGradeDaily.getData())) {
								mTextViewBestSleepDate
										.setText(Utils
												.getDateFormat7(
														Long.parseLong(bestGradeDaily
																.getTime()),
														resources.getString(R.string.unit_year),
														resources
																.getString(R.string.unit_month),
														resources
																.getString(R.string.unit_day)));
							} else {
								mTextViewBestSleepDate.setText(resources
										.getString(R.string.no));
							}

							mTextViewBestSleepTimeLength.setText(Utils
									.getSpannableTime(
											PersonalHomeActivityNew.this,
											Utils.getTimeFormatComma(
													PersonalHomeActivityNew.this,
													bestGradeDaily.getData())));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_MESSAGE_0310:
				Utils.showToast2(PersonalHomeActivityNew.this, getResources()
						.getString(R.string.error_code_message_0310));
				break;
			case SHOW_MESSAGE_0315:
				Utils.showToast2(PersonalHomeActivityNew.this, getResources()
						.getString(R.string.error_code_message_0315));
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// msg.obj carries the text to show. Every worker thread sends its error
					// messages through this code.
					Utils.showToast(PersonalHomeActivityNew.this,
							msg.obj.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// A successful add reloads the profile, so the friend buttons and privacy state match
			// the new relationship.
			case AGREE_ADD_FRIEND_SUCCESS:
			case ADD_FRIEND_SUCCESS:
				try {
					new GetPersonalThread().start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DELETE_FRIEND_SUCCESS:
				try {
					PersonalHomeActivityNew.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Posted after every praise attempt. It reloads the profile from the server, which
			// picks up the new praise count.
			case REFLASE_UI:
				new GetPersonalThread().start();
				break;
			// Posted after a network load, so the city lookup starts once getPersonalDataReturn
			// has been replaced.
			case GET_CITY_THREAD:
				new GetCityThread().start();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child activity that returns RESULT_OK, whatever its request code, reloads the
		// profile from the server.
		switch (resultCode) {
		case RESULT_OK:
			new GetPersonalThread().start();
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the profile JSON cached for this uid under the personal-data message type into
	 * getPersonalDataReturn. It posts REFRESH_VIEW in every case, even when nothing was cached or
	 * parsing failed.
	 */
	private class GetPersonalLocalThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				// Closes a cursor left by an earlier run before opening a new one in the shared
				// field.
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				cursor = contentResolver.query(
						DataStore.MsgDetailTable.CONTENT_URI,
						null,
						"type = ? AND mid = ? ",
						new String[] { MyApplication.MSG_TYPE_PERSONAL_DATA,
								uid }, null);
				if (cursor != null && cursor.getCount() > 0) {
					// Only the first matching row is read. GetPersonalThread deletes old rows
					// before inserting, so normally only one exists.
					cursor.moveToFirst();
					String response = cursor
							.getString(cursor
									.getColumnIndex("data"));
					getPersonalDataReturn = JSONParserFactory
							.parserGetPersonalData(response);
					// A blank city or the literal "nanchang" is replaced with "", the same rule
					// GetPersonalThread applies to server data.
					if (!TextUtils.isEmpty(getPersonalDataReturn
							.getPersonInfo().getCity())) {
						if ("".equals(getPersonalDataReturn.getPersonInfo()
								.getCity())
								|| "nanchang"
										.equals(getPersonalDataReturn
												.getPersonInfo().getCity())) {
							getPersonalDataReturn.getPersonInfo().setCity("");
						}
					} else {
						getPersonalDataReturn.getPersonInfo().setCity("");
					}
				}
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * Fetches the profile of uid as seen by the signed-in user, caches the raw response and syncs
	 * the viewer's own avatar. REFRESH_VIEW and GET_CITY_THREAD are posted whenever the network
	 * check passes, whether the request succeeded or failed.
	 */
	private class GetPersonalThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg;
			String message;
			msg = new Message();
			msg.what = SHOW_PROGRESS_BAR;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			boolean success = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
			// Without a network, the thread only posts a connection-error toast and leaves the
			// page as drawn from cache.
			if (!success) {
				message = resources.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} else {
				try {
					GetPersonalDataPost getPersonalDataPost = new GetPersonalDataPost();
					getPersonalDataPost.setUid(uid);
					getPersonalDataPost.setMyUid(User.getInstance().getUid());
					getPersonalDataReturn = PYHHttpServerUtils
							.getPersonalData(getPersonalDataPost);
					// Status "true" means success. Any other status is turned into a toast from
					// its error code, and the cache is left unchanged.
					if ("true".equals(getPersonalDataReturn.getStatus())) {
						if (!TextUtils.isEmpty(getPersonalDataReturn
								.getPersonInfo().getCity())) {
							if ("".equals(getPersonalDataReturn.getPersonInfo()
									.getCity())
									|| "nanchang"
											.equals(getPersonalDataReturn
													.getPersonInfo().getCity())) {
								getPersonalDataReturn.getPersonInfo().setCity("");
							}
						} else {
							getPersonalDataReturn.getPersonInfo().setCity("");
						}
						// save to db
						contentResolver.delete(
								DataStore.MsgDetailTable.CONTENT_URI,
								"type = ? AND mid = ? ",
								new String[] { MyApplication.MSG_TYPE_PERSONAL_DATA,
										uid });

						// The raw response text from getData is stored, so GetPersonalLocalThread
						// can parse it the next time this page opens.
						ContentValues values = new ContentValues();
						values.put("data", getPersonalDataReturn.getData());
						values.put("type", MyApplication.MSG_TYPE_PERSONAL_DATA);
						values.put("mid", uid);
						contentResolver.insert(
								DataStore.MsgDetailTable.CONTENT_URI, values);
						// When viewing one's own profile and the server avatar differs from the
						// session's, the new path is written to the user-info table with no
						// selection and to the User singleton.
						if (uid != null
								&& uid.equals(User.getInstance().getUid())
								&& getPersonalDataReturn.getPersonInfo() != null
								&& !TextUtils.isEmpty(getPersonalDataReturn
										.getPersonInfo().getAvatar())
								&& !getPersonalDataReturn.getPersonInfo()
										.getAvatar()
										.equals(User.getInstance().getAvatar())) {
							ContentValues values2 = new ContentValues();
							values2.put("avatar",
									getPersonalDataReturn.getPersonInfo()
											.getAvatar());
							contentResolver.update(
									DataStore.UserInfoTable.CONTENT_URI, values2,
									null, null);
							User.getInstance().setAvatar(
									getPersonalDataReturn.getPersonInfo()
											.getAvatar());
						}
					} else {
						message = ErrorMessageUtils.getErrorMessage(
								PersonalHomeActivityNew.this,
								getPersonalDataReturn.getCode());
						msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					message = getString(R.string.error_code_message_server);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = resources
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
				myHandler.sendEmptyMessage(GET_CITY_THREAD);
			}
		}
	}

	/**
	 * Fetches the user's city with a separate user-info request, overwrites the city in the loaded
	 * profile and redraws. If getPersonalDataReturn or its person info is null, the resulting
	 * exception is reported as the unknown-error toast.
	 */
	private class GetCityThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg;
			String message;
			msg = new Message();
			msg.what = SHOW_PROGRESS_BAR;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			boolean success = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
			if (!success) {
				message = resources.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} else {
				try {
					GetUserInfoPost infoPost = new GetUserInfoPost();
					infoPost.setUid(uid);
					GetUserInfoReturn mUserInfoReturn = PYHHttpServerUtils
							.getUserInfoNew(infoPost);

					if ("true".equals(mUserInfoReturn.getStatus())) {
						getPersonalDataReturn.getPersonInfo().setCity(
								mUserInfoReturn.getCity());
						
					}
				} catch (ResponseException e) {
					e.printStackTrace();
					message = getString(R.string.error_code_message_server);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (ConnectionException e) {
					e.printStackTrace();
					message = resources
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
				myHandler.sendEmptyMessage(REFRESH_VIEW);
			}
		}
	}

	/**
	 * Sends a friend request from the signed-in user to uid, with friendway and remark. On success
	 * it shows a toast on the main thread and posts ADD_FRIEND_SUCCESS to reload the page.
	 */
	private class AddFriendThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg;
			String message;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_send_request);
			try {
				// A failed network check returns early, so DISMISS_PROGRESS_DIALOG is not posted
				// on that path.
				boolean success = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!success) {
					message = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			try {
				AddFriendPost addFriendPost = new AddFriendPost();
				addFriendPost.setUid(User.getInstance().getUid());
				addFriendPost.setUidFriend(uid);
				addFriendPost.setFriendWay(friendway);
				addFriendPost.setRemark(remark);
				BaseReturn addFriendReturn = PYHHttpServerUtils
						.getAddFriend(addFriendPost);
				if ("true".equals(addFriendReturn.getStatus())) {
					PersonalHomeActivityNew.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {

								// When the target needs verification, the remark typed in the
								// dialog is saved as the local user's real name through
								// UserInformation. Otherwise only a different success toast
								// appears.
								if ("1".equals(getPersonalDataReturn
										.getPersonInfo().getIsNeedVerify())) {
									Utils.showToast(
											PersonalHomeActivityNew.this,
											resources
													.getString(R.string.add_friend_valify_success));
									// 修改本地的备注
									UserInformation info = new UserInformation(
											PersonalHomeActivityNew.this);
									info.getInfo();
									info.item.setmRealname(remark);
									info.updateRealName(info.item);
								} else {
									Utils.showToast(
											PersonalHomeActivityNew.this,
											resources
													.getString(R.string.add_friend_no_valify_success));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							addFriendReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Accepts a pending request. The viewed uid is sent as the requester and the signed-in user as
	 * the friend. Only failures are reported; a successful accept posts no message.
	 */
	private class AgreeAddFriendThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg;
			String message;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			try {
				boolean success = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!success) {
					message = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			try {
				AgreeAddFriendPost agreeAddFriendPost = new AgreeAddFriendPost();
				agreeAddFriendPost.setUid(uid);
				agreeAddFriendPost.setUidFriend(User.getInstance().getUid());
				// Missing request and message ids are sent as empty strings rather than null.
				if (reqId == null) {
					reqId = "";

				}
				if (messageId == null) {
					messageId = "";
				}

				agreeAddFriendPost.setReqId(reqId);
				agreeAddFriendPost.setMessageId(messageId);
				BaseReturn agreeAddFriendReturn = PYHHttpServerUtils
						.getAgreeAddFriend(agreeAddFriendPost);
				if (!"true".equals(agreeAddFriendReturn.getStatus())) {
					message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							agreeAddFriendReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Removes uid from the signed-in user's friends. On success it toasts, posts
	 * ADD_FRIEND_SUCCESS so the page reloads, and sets the shared MyApplication.isRefrshDataFriend
	 * flag.
	 */
	private class DeleteFriendThread extends Thread {
		@Override
		public void run() {
			super.run();
			Message msg;
			String message;
			msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_set_data);
			try {
				boolean success = Utils.getNetWorkStatus(PersonalHomeActivityNew.this);
				if (!success) {
					message = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			try {
				DeleteFriendPost deleteFriendPost = new DeleteFriendPost();
				deleteFriendPost.setUid(User.getInstance().getUid());
				deleteFriendPost.setUidFriend(uid);
				BaseReturn deleteFriendReturn = PYHHttpServerUtils
						.getDeleteFriend(deleteFriendPost);
				if ("true".equals(deleteFriendReturn.getStatus())) {
					PersonalHomeActivityNew.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								Utils.showToast(PersonalHomeActivityNew.this,
										resources.getString(R.string.remove_friend_success));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
					MyApplication.isRefrshDataFriend = true;
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							PersonalHomeActivityNew.this,
							deleteFriendReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Sends a praise from the stored account uid to the viewed profile's uid. Status "true" posts
	 * REFRESH_VIEW, and codes "0003" and "0004" map to their two toasts. REFLASE_UI is posted in
	 * every case, so the counts reload from the server.
	 */
	public class GetPraiseCountThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				UserAccount account = new UserAccount(PersonalHomeActivityNew.this);
				// The account row is read and the helper closed before mUid is used; only that
				// loaded field is needed afterwards.
				account.getAccount();
				account.close();
				PraiseCountPost mPraiseCountPost = new PraiseCountPost();
				mPraiseCountPost.setUId(account.mUid);
				mPraiseCountPost.setPraiseId(getPersonalDataReturn
						.getPersonInfo().getUid());
				Log.d("WT", "send before");
				PraiseCountReturn mPraiseCountReturn = PYHHttpServerUtils
						.praiseCount(mPraiseCountPost);
				Log.d("WT", "send after");

				// A null status or code throws here and is reported as the unknown-error toast.
				if (mPraiseCountReturn.getStatus().equals("true")) {
					Log.d("WT", "send ok");
					myHandler.sendEmptyMessage(REFRESH_VIEW);
				} else {
					Log.d("WT", "send fail");
					if (mPraiseCountReturn.getCode().equals("0003")) {
						myHandler.sendEmptyMessage(SHOW_MESSAGE_0310);
					}
					if (mPraiseCountReturn.getCode().equals("0004")) {
						myHandler.sendEmptyMessage(SHOW_MESSAGE_0315);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(
						PersonalHomeActivityNew.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}

			myHandler.sendEmptyMessage(REFLASE_UI);
		}
	}

	/**
	 * On the async image loader's download-end broadcast, redraws the avatar view from the
	 * signed-in user's avatar path in User. It builds the URL and cleans up the cache the same way
	 * REFRESH_VIEW does.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {

				System.out.println("***download end broadcast receiver,action="
						+ intent.getAction());
				if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END
						.equalsIgnoreCase(intent.getAction())) {
					// A null avatar throws on the next call, and the surrounding catch logs the
					// exception.
					String avatar = User.getInstance().getAvatar();

					if (!avatar.contains("download")) {
						avatar = "download" + avatar;
					}
					LogUtils.logDebug("********avatar="
							+ avatar);
					if (!avatar.contains("download")) {
						avatar = "download" + avatar;
					}
					if (avatar != null && !"".equals(avatar)
							&& !"null".equals(avatar)) {

						ImageLoader.getInstance().displayImage(
								HttpConfig.BASE_URL + "api/" + avatar,
								mImageViewAvatar,
								ImageLoadOptions.getOptionsAvatar(),
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {

									}

									@Override
									public void onLoadingFailed(String imageUri,
											View arg1, FailReason arg2) {
										try {
											if (imageUri != null
													&& !imageUri.equals("")) {
												File cacheFile = ImageLoader
														.getInstance()
														.getDiskCache()
														.get(imageUri);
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

					} else {
						mImageViewAvatar
								.setImageResource(R.drawable.community_unkown_image);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Base key listener that never consumes keys. The profile dialog subclasses it to dismiss on
	 * back and still returns false, so default handling continues.
	 */
	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			return false;
		}
	}

	/**
	 * Fills and shows mProfileDialog, which onClick must have created first. The name, age,
	 * height, weight and gender come from the User singleton, and each empty value shows the
	 * privacy placeholder.
	 */
	private void iniateProfileDialog() {

		LayoutInflater mInflater = LayoutInflater.from(this);
		LinearLayout mLayout = (LinearLayout) mInflater.inflate(
				R.layout.profile_dialog, null);

		TextView tv_name = (TextView) mLayout.findViewById(R.id.tv_profile_name);
		TextView tv_height = (TextView) mLayout
				.findViewById(R.id.tv_profile_height);
		TextView tv_weight = (TextView) mLayout
				.findViewById(R.id.tv_profile_weight);
		TextView tv_sex = (TextView) mLayout.findViewById(R.id.tv_profile_sex);
		TextView tv_age = (TextView) mLayout.findViewById(R.id.tv_profile_age);
		ImageView iv_profile_cancle = (ImageView) mLayout
				.findViewById(R.id.iv_profile_cancel);
		iv_profile_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mProfileDialog.dismiss();
			}
		});
		userInfo = new UserInformation(PersonalHomeActivityNew.this);
		userInfo.getInfo();
		String birthday = User.getInstance().getBirthday();
		String gender = User.getInstance().getGender();
		String name = User.getInstance().getRealName();
		String height = User.getInstance().getHeight();
		String weight = User.getInstance().getWeight();

		// A real-name visibility of "0" masks the name. A visible but empty name shows the
		// run_info_error text instead.
		if ("0".equals(User.getInstance().getRealnameVisible())) {
			tv_name.setText(getResources().getString(
					R.string.privacy_secret_default));
		} else {
			if ("".equals(name)) {
				tv_name.setText(getResources().getString(
						R.string.run_info_error));
			} else {
				tv_name.setText(name);
			}
		}

		if ("".equals(birthday)) {
			tv_age.setText(getResources().getString(
					R.string.privacy_secret_default));
		} else {
			tv_age.setText(initAge(birthday));
		}

		if ("".equals(height)) {
			tv_height.setText(getResources().getString(
					R.string.privacy_secret_default));
		} else {
			tv_height.setText(initHeight(height));
		}

		if ("".equals(weight)) {
			tv_weight.setText(getResources().getString(
					R.string.privacy_secret_default));
		} else {
			tv_weight.setText(initWeight(weight));
		}

		if ("".equals(gender)) {
			tv_sex.setText(getResources().getString(
					R.string.privacy_secret_default));
		} else {
			tv_sex.setText(initGender(gender));
		}

		// Cancel-on-touch-outside and back cancellation are turned off, so the close icon and the
		// key listener set in onClick are the only ways to dismiss the dialog.
		mProfileDialog.setCanceledOnTouchOutside(false);
		mProfileDialog.setCancelable(false);

		mProfileDialog.setContentView(mLayout);
		mProfileDialog.show();

		// The size is set after show from the default display. For example, a 1080x1920 screen
		// gives a 756x1152 dialog.
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = mProfileDialog.getWindow()
				.getAttributes();
		p.height = (int) (d.getHeight() * 0.6);
		p.width = (int) (d.getWidth() * 0.7);
		mProfileDialog.getWindow().setAttributes(p);

	}

	/**
	 * Only "1" maps to female; every other non-empty value shows male.
	 */
	private String initGender(String gender) {
		String mSex = getString(R.string.male);
		if ("1".equals(gender)) {
			mSex = getString(R.string.female);
		}
		return mSex;
	}

	private String initHeight(String height) {
		return height + " cm";
	}

	private String initWeight(String weight) {
		return weight + " kg";
	}

	private String initAge(String birthday) {
		// Utils.getAge turns the birthday string into an int, shown as plain digits.
		int age = Utils.getAge(birthday);
		return age + "";
	}


	/**
	 * Asks for the remark sent with a request to a user who requires verification, prefilled with
	 * mString. Valid input starts AddFriendThread and closes the dialog; invalid input shows a
	 * toast and keeps the dialog open.
	 */
	public void ShowAddFriendDialog(String mString) {
		final Dialog dialog = new Dialog(this, R.style.BsInfoDialog);
		dialog.setContentView(R.layout.add_friend_dialog);

		TextView buttonOk = (TextView) dialog.findViewById(R.id.dialog_ok);
		TextView buttonNoButton = (TextView) dialog
				.findViewById(R.id.dialog_cancle);
		final EditText etInput = (EditText) dialog.findViewById(R.id.etInput);
		etInput.setText(mString);

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String mRealname = etInput.getText().toString();
					// remark is updated before validation, so the field holds the typed text even
					// when the input is rejected. Only accepted input starts a request that uses
					// it.
					remark = mRealname;
					if (!mRealname.equals("")) {
						// Empty or whitespace-only input is rejected as missing. More than 30
						// characters, or a mismatch with MyApplication.realnameFormat, is a format
						// error, except that whitespace-only text still gets the missing-name
						// message.
						if (mRealname.length() > 30
								|| !Pattern.matches(
										MyApplication.realnameFormat, mRealname)) {
							if (mRealname.trim().equals("")) {
								Utils.showToast(PersonalHomeActivityNew.this,
										getString(R.string.realname_shouldnt_none));
							} else {
								Utils.showToast(
										PersonalHomeActivityNew.this,
										getString(R.string.realname_format_error));
							}

						} else {
							if (!mRealname.trim().equals("")) {
								new AddFriendThread().start();
								dialog.dismiss();
							} else {
								Utils.showToast(PersonalHomeActivityNew.this,
										getString(R.string.realname_shouldnt_none));
							}
						}

					} else {
						Utils.showToast(PersonalHomeActivityNew.this,
								getString(R.string.realname_shouldnt_none));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		buttonNoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		dialogWindow.setAttributes(lp);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The width is 90% of the display, so a 1080-wide screen gives 972 pixels. The height
		// keeps the layout's value.
		p.width = (int) (d.getWidth() * 0.9);
		dialogWindow.setAttributes(p);
		dialog.show();
	}
}
