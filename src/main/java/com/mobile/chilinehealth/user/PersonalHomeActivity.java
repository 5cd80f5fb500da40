/*
 * Shows one user's profile page: activity totals, success rates, best grades, level icon, coins,
 * avatar and friend actions, for the user whose uid came in the intent, or for the signed-in user
 * when none was given. onCreate starts two worker threads. One reads the cached profile JSON from
 * MsgDetailTable and the other fetches it from the server; each stores its result in
 * getPersonalDataReturn and posts REFRESH_VIEW to myHandler, which fills the views on the main
 * thread. Click handlers start threads that call the server for add, accept, delete, praise or
 * logout. These report back only through myHandler message codes, which show toasts and dialogs,
 * reload the data or close the screen.
 */
package com.mobile.chilinehealth.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.TutorialActivity;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.ProxyFactory;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.AgreeAddFriendPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataPost;
import com.mobile.chilinehealth.http.model.GetPersonalDataReturn;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessagePost;
import com.mobile.chilinehealth.http.model.GetUnreadPushMessageReturn;
import com.mobile.chilinehealth.http.model.LogoutPost;
import com.mobile.chilinehealth.http.model.PraiseCountPost;
import com.mobile.chilinehealth.http.model.PraiseCountReturn;
import com.mobile.chilinehealth.model.BestGrade;
import com.mobile.chilinehealth.model.LongestContinuousMovement;
import com.mobile.chilinehealth.model.SportAndSleepPerformance;
import com.mobile.chilinehealth.model.SuccessRate;
import com.mobile.chilinehealth.model.User;
import com.mobile.chilinehealth.more.MessageListNewActivity;
import com.mobile.chilinehealth.more.StepSettingActivity;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that one onClick switch on view ids handles every clickable
 * view registered in initViews.
 */
public class PersonalHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. Without a uid the page falls back to
     * MyApplication.UserId, so it shows the signed-in user's own profile.
     */
    public static String INTENT_KEY_UID = "uid";
    public static String INTENT_KEY_REQ_ID = "reqId";
    public static String INTENT_KEY_MESSAGE_ID = "messageId";
    public static String INTENT_KEY_FRIENDWAY = "friendway";
    
    public static String INTENT_KEY_NEW_MESSAGE_COUNT = "new_message_count";
    /**
     * Uid of the profile being shown. It is the friend side of add and delete requests and the
     * requester side of an accept request, and it is the mid key of the cached profile row.
     */
    private String uid;
    /**
     * Request id from the intent, sent only with the accept-friend request; AgreeAddFriendThread
     * turns null into "" before sending.
     */
    private String reqId;
    private String messageId = "";
    /**
     * Friend-way value sent with an add-friend request; onCreate resets an empty or literal "null"
     * extra to this "-1" default.
     */
    private String friendway = "-1";
    /**
     * Text from the add-friend dialog, written on the main thread just before AddFriendThread
     * starts and read by that thread, so it must be set before start(). It is "" when the target
     * needs no verification.
     */
    private String remark = "";

    private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
    private ContentResolver contentResolver;
    /**
     * Cursor shared by GetPersonalLocalThread and onDestroy; the thread closes and nulls it after
     * reading, and onDestroy closes it if the thread was still holding it.
     */
    private Cursor cursor;

    private ImageView mTextViewBack;
    private TextView mTextViewTitle;

    private TextView mTextViewDeclaration;

    private TextView mTextViewTotalSteps;
    private TextView mTextViewTotalTimeLength;
    private TextView mTextViewTotalCaloria;
    private TextView mTextViewTotalDistance;

    private TextView mTextViewBestDailyDate;
    private TextView mTextViewBestDailyStep;
    private TextView mTextViewBestWeekDate;
    private TextView mTextViewBestWeekStep;
    private TextView mTextViewBestMontyDate;
    private TextView mTextViewBestMontyStep;
    private TextView mTextViewBestWeekly;

    private TextView mTextViewBestRunDate;
    private TextView mTextViewBestRunSpeed;

    private TextView mTextViewBestSleepDate;
    private TextView mTextViewBestSleepTimeLength;

    private TextView mTextViewGetAward;
    private TextView mTextViewLevel;

    private TextView mTextViewAddFriend;

    private ImageView mImageViewAvatar;
    private LinearLayout layoutNeedVerify;

    private TextView mTextViewPassAddFriendVerify;
    private TextView mTextViewPermissionNotice;
    private TextView mTextViewDeleteFriend;

    private TextView mTextViewLevelRules;


    private EditText mEditTextRemark;

    /**
     * Latest parsed profile response, written by both the local-cache thread and the network
     * thread and read on the main thread by REFRESH_VIEW and the click handlers; whichever thread
     * writes last wins.
     */
    private GetPersonalDataReturn getPersonalDataReturn;

    private ProgressBar progressBar;

    private Dialog mProgressDialog;

    private Dialog mProfileDialog;

    private AsyncImageLoader asyncImageLoader;

    private Resources resources;

    private TextView mTextViewOuBi;

    /**
     * Drawable id of the level icon picked from mIconPressAward during a refresh, or -1 when the
     * award level is 0, which hides the icon.
     */
    private int levelAwardResourceID;

    private ImageView mImageViewLevleIcon;

    private TextView mTextViewPraise;

    private RelativeLayout rlPraise;

    private TextView mTextViewPraiseCount;// 点赞数量
    private TextView mTextViewCommentCount; // 评论数量
    private TextView mTextViewComment;

    private RelativeLayout rlComment;
    private LinearLayout mPraiseAndComment;

    private TextView mTextViewActiveDays;

    private TextView mTextViewLongestContinuousMovementDays;

    private TextView mTextViewLongestContinuousMovementTime;

    private TextView mTextViewWeeklyReachRate; // 完成率

    private TextView mTextViewMonthyReachRate; // 完成率

    private TextView mTextViewTotalReachRate; // 完成率

    private ImageView ivPraise;

    private ImageView ivComment;


    private List<String> mListLevel = new ArrayList<String>();
    private List<String> mListKing = new ArrayList<String>();
    /**
     * User model taken from the last refreshed response. The profile dialog and the image-download
     * receiver read it, so both need a REFRESH_VIEW with a non-null user to have run first.
     */
    private User user;
    /**
     * Level icons indexed by awardLevel - 1, 18 entries in all: 1 to 6 plain, 7 to 9 primary, 10
     * to 12 king, 13 to 15 junior, 16 to 18 senior. For example, level 10 shows
     * king_award_1_press.
     */
    private int[] mIconPressAward = { R.drawable.level_award_1_press, R.drawable.level_award_2_press, R.drawable.level_award_3_press,
            R.drawable.level_award_4_press, R.drawable.level_award_5_press, R.drawable.level_award_6_press,
            R.drawable.level_award_7_primary_press, R.drawable.level_award_8_primary_press, R.drawable.level_award_9_primary_press,
            R.drawable.king_award_1_press, R.drawable.king_award_2_press, R.drawable.king_award_3_press,
            R.drawable.level_award_7_junior_press, R.drawable.level_award_8_junior_press, R.drawable.level_award_9_junior_press,
            R.drawable.level_award_7_senior_press, R.drawable.level_award_8_senior_press, R.drawable.level_award_9_senior_press };

    /** 用户信息 */
    private UserInformation userInfo;
    /** 未读消息数量 */
    private TextView tvMessageCount;
    private LinearLayout layoutMessageCenter;
    private LinearLayout layoutOuBi;


    /**
     * Message codes understood by myHandler. Worker threads never touch views directly; they send
     * one of these codes and the handler acts on it on the main thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int LOGOUT_SUCCESS = 5;
    private static final int ADD_FRIEND_SUCCESS = 6;
    private static final int AGREE_ADD_FRIEND_SUCCESS = 7;
    private static final int DELETE_FRIEND_SUCCESS = 8;
    private static final int SHOW_UNREAD_MSG = 10;
    private static final int SHOW_PROGRESS_BAR = 11;
    private static final int DISMISS_PROGRESS_BAR = 12;
    private static final int SHOW_MESSAGE_0310 = 13;
    private static final int SHOW_MESSAGE_0315 = 14;
    private static final int REFLASE_UI = 15; // 刷新UI内容
    /**
     * Groups thousands for the coin count, so 12345 is shown as "12,345".
     */
    DecimalFormat mFormat1 = new DecimalFormat("#,###");


    /**
     * Created during activity construction, so it is bound to the main looper: every message a
     * worker thread sends here runs on the UI thread, where views may be changed.
     */
    private Handler myHandler = new Handler() {
        // Dispatches on msg.what. Toast and progress-dialog codes expect a String in msg.obj, and
        // the success codes trigger a reload or close the activity.
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            String layout_style;
            switch (msg.what) {
                case REFRESH_VIEW:
                    // One try covers the whole refresh, so an exception in any section (a bad
                    // number, a missing value) stops all the sections after it and leaves those
                    // views as they were.
                    try {
                        // Does nothing while no response has arrived yet, for instance when the
                        // cache had no row and the network call has not finished.
                        if (getPersonalDataReturn != null) {
                            user = getPersonalDataReturn.getUser();
                            if (user != null) {
                                // An empty award level counts as "0". For example, "3" gives index
                                // 3 and picks mIconPressAward[2], level_award_3_press. A value
                                // above 18 throws ArrayIndexOutOfBounds, which the outer catch
                                // swallows, ending the refresh at this point.
                                String levelIndexStr = user.getAwardLevel();
                                if (TextUtils.isEmpty(levelIndexStr))
                                    levelIndexStr = "0";
                                int levelIndex = Integer.valueOf(levelIndexStr);
                                if (levelIndex == 0) {
                                    levelAwardResourceID = -1;
                                } else {
                                    levelAwardResourceID = mIconPressAward[levelIndex - 1];
                                }

                                if (levelAwardResourceID == -1) {
                                    mImageViewLevleIcon.setVisibility(View.GONE);
                                } else {
                                    mImageViewLevleIcon.setImageResource(levelAwardResourceID);
                                    mImageViewLevleIcon.setVisibility(View.VISIBLE);
                                }

                                // The coin count stays 0 when the server value is missing or not
                                // an integer, because that parse failure is caught here and not by
                                // the outer handler.
                                int mOuBi = 0;
                                try {
                                    mOuBi = Integer.valueOf(user.getOuBi());
                                } catch (Exception e) {
                                }
                                mTextViewOuBi.setText(mFormat1.format(mOuBi));
                                mTextViewLevel.setText(user.getLevel());
                                // The declaration text is kept as it was when the server sends
                                // null, "" or the literal string "null".
                                if (user.getDeclaraton() != null && !TextUtils.isEmpty(user.getDeclaraton())
                                        && !"null".equals(user.getDeclaraton())) {
                                    mTextViewDeclaration.setText(user.getDeclaraton());
                                }

                                mTextViewTitle.setText(user.getNickname());

                                if (!TextUtils.isEmpty(user.getPraiseTimes())) {
                                    mTextViewPraiseCount.setText(user.getPraiseTimes());
                                }
                                if (!TextUtils.isEmpty(user.getCommentTimes())) {
                                    mTextViewCommentCount.setText(user.getCommentTimes());
                                }

                                // Permission "0" shows the detail section. "1" shows it only when
                                // the viewer is already a friend and otherwise shows the
                                // add-friend hint. Any other value hides it and shows the
                                // no-permission text.
                                if ("0".equals(user.getPermission())) {
                                    layoutNeedVerify.setVisibility(View.VISIBLE);
                                    mTextViewPermissionNotice.setVisibility(View.GONE);
                                } else if ("1".equals(user.getPermission())) {
                                    mTextViewPermissionNotice.setText(resources.getString(R.string.add_friend_to_show_more_he_info));

                                    if ("1".equals(user.getIsMyFriend())) {
                                        layoutNeedVerify.setVisibility(View.VISIBLE);
                                        mTextViewPermissionNotice.setVisibility(View.GONE);
                                    } else {
                                        layoutNeedVerify.setVisibility(View.GONE);
                                        mTextViewPermissionNotice.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    layoutNeedVerify.setVisibility(View.GONE);
                                    mTextViewPermissionNotice.setVisibility(View.VISIBLE);
                                    mTextViewPermissionNotice.setText(resources.getString(R.string.no_permission_to_show_more_he_info));
                                }

                                // Viewing one's own page always shows the detail section, whatever
                                // permission value the server returned.
                                if (uid.equals(MyApplication.UserId)) {
                                    // 当自己查看自己的页面时
                                    layoutNeedVerify.setVisibility(View.VISIBLE);
                                    mTextViewPermissionNotice.setVisibility(View.GONE);
                                }

                                // On one's own page all three friend buttons are hidden. For
                                // another user all are hidden first, and then the add button is
                                // shown for isMyFriend "0" or "2" and the delete button for "1".
                                // This refresh never shows the accept button.
                                if (MyApplication.UserId.equals(user.getUid())) {
                                    mTextViewAddFriend.setVisibility(View.GONE);
                                    mTextViewPassAddFriendVerify.setVisibility(View.GONE);
                                    mTextViewDeleteFriend.setVisibility(View.GONE);
                                    layoutOuBi.setVisibility(View.VISIBLE);
                                    layoutMessageCenter.setVisibility(View.GONE);
                                } else {

                                    layoutMessageCenter.setVisibility(View.GONE);

                                    mTextViewAddFriend.setVisibility(View.GONE);
                                    mTextViewPassAddFriendVerify.setVisibility(View.GONE);
                                    mTextViewDeleteFriend.setVisibility(View.GONE);
                                    layoutOuBi.setVisibility(View.VISIBLE);

                                    if ("2".equals(user.getIsMyFriend())) {
                                        mTextViewAddFriend.setVisibility(View.VISIBLE);
                                    } else if ("0".equals(user.getIsMyFriend())) {
                                        mTextViewAddFriend.setVisibility(View.VISIBLE);
                                    } else if ("1".equals(user.getIsMyFriend())) {
                                        mTextViewDeleteFriend.setVisibility(View.VISIBLE);
                                    }
                                }

                                try {
                                    String avatar = user.getAvatar();
                                    LogUtils.logDebug("********avatar=" + avatar);
                                    // A relative avatar path gets "download" prepended and the
                                    // base URL plus "api/" in front. For example, "/a/1.png"
                                    // becomes BASE_URL + "api/download/a/1.png". Null, "" or
                                    // "null" show the built-in unknown-user image.
                                    if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
                                        if (!avatar.contains("download"))
                                            avatar = "download" + avatar;
                                        ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "api/" + avatar, mImageViewAvatar,
                                                ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

                                                    @Override
                                                    public void onLoadingStarted(String imageUri, View view) {
                                                    }

                                                    @Override
                                                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                                                        // Removes the disk-cache file for a URL that failed
                                                        // to load, so a broken cached copy is not reused and
                                                        // the next display downloads again.
                                                        try {
                                                            if (url != null && !url.equals("")) {
                                                                File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                                                if (cacheFile != null && cacheFile.exists()) {
                                                                    cacheFile.delete();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    }

                                                    @Override
                                                    public void onLoadingCancelled(String imageUri, View view) {
                                                    }
                                                });
                                    } else {
                                        mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Each rate goes through formatStringWithComma with "%" appended; for
                            // example, week rate "85" is shown as "85%", styled by
                            // getSpannableFriendStep.
                            SuccessRate successRate = getPersonalDataReturn.getSuccessRate();
                            if (successRate != null) {

                                layout_style = Utils.formatStringWithComma(successRate.getWeekRate()) + "%";
                                mTextViewWeeklyReachRate.setText(Utils.getSpannableFriendStep(PersonalHomeActivity.this, layout_style));

                                layout_style = Utils.formatStringWithComma(successRate.getMonthRate()) + "%";
                                mTextViewMonthyReachRate.setText(Utils.getSpannableFriendStep(PersonalHomeActivity.this, layout_style));

                                layout_style = Utils.formatStringWithComma(successRate.getTotalRate()) + "%";
                                mTextViewTotalReachRate.setText(Utils.getSpannableFriendStep(PersonalHomeActivity.this, layout_style));
                            }

                            LongestContinuousMovement longestContinuousMovement = getPersonalDataReturn.getLongestContinuousMovement();
                            if (longestContinuousMovement != null) {
                                // Integer.valueOf(dayGap) below throws when days is null or not
                                // numeric, which ends the refresh. A time of null, "" or "0" shows
                                // the "no" text and skips the date range.
                                String dayGap = longestContinuousMovement.getDays();
                                mTextViewLongestContinuousMovementDays.setText(dayGap + "  " + resources.getString(R.string.trend_day_unit));
                                if (longestContinuousMovement.getTime() == null || "".equals(longestContinuousMovement.getTime())
                                        || "0".equals(longestContinuousMovement.getTime())) {
                                    mTextViewLongestContinuousMovementTime.setText(resources.getString(R.string.no));
                                } else
                                    mTextViewLongestContinuousMovementTime.setText(Utils.getDateFormatLongestMovement(
                                            Long.parseLong(longestContinuousMovement.getTime()), resources
                                            .getString(R.string.best_grade_week_format), Integer.valueOf(dayGap)));

                                // Colours only the last character of the days text, which is the
                                // end of the day unit appended above, black.
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                                SpannableString sp = new SpannableString(mTextViewLongestContinuousMovementDays.getText());
                                sp.setSpan(span, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextViewLongestContinuousMovementDays.setText(sp);
                            }

                            SportAndSleepPerformance sportAndSleepPerformance = getPersonalDataReturn.getSportAndSleepPerformance();
                            if (sportAndSleepPerformance != null) {
                                // Total steps get comma grouping and the step unit, separated by
                                // two spaces.
                                layout_style = Utils.formatStringWithComma(sportAndSleepPerformance.getTotalSteps()) + "  "
                                        + resources.getString(R.string.unit_step);
                                mTextViewTotalSteps.setText(Utils.getSpannableFriendStep(PersonalHomeActivity.this, layout_style));

                                // The distance is divided by 1000 before being passed to
                                // getFloatAccuracy with 2 places; for example, 12345 gives 12.345.
                                // A non-numeric distance throws here and ends the refresh.
                                layout_style = Utils.formatStringWithComma(Utils.getFloatAccuracy(Float.valueOf(sportAndSleepPerformance.getTotalDistance()) / 1000, 2) + "")
                                        + "  " + resources.getString(R.string.unit_distance);
                                mTextViewTotalDistance.setText(Utils.getSpannableTotalDistance(PersonalHomeActivity.this, layout_style));

                                // The total time is formatted by getTimeFormatComma and then
                                // styled by getSpannableTime; both helpers receive this activity
                                // as context.
                                layout_style = Utils.getTimeFormatComma(PersonalHomeActivity.this, sportAndSleepPerformance.getTotalTime());
                                mTextViewTotalTimeLength.setText(Utils.getSpannableTime(PersonalHomeActivity.this, layout_style));

                                // The calorie value is passed to getFloatAccuracy with 0 places
                                // before grouping, and getSpannableCalorie receives the unit
                                // string so it can style that part.
                                layout_style = Utils.formatStringWithComma(Utils.getFloatAccuracy(Float.parseFloat(sportAndSleepPerformance.getTotalCalorie()), 0) + "")
                                        + "  " + resources.getString(R.string.unit_carl);
                                mTextViewTotalCaloria.setText(Utils.getSpannableCalorie(PersonalHomeActivity.this, layout_style,
                                        resources.getString(R.string.unit_carl)));

                                // Missing active days clear the field; a value shows as "<days>
                                // <day unit>" with the unit styled through getSpannableCalorie.
                                String activeDays = sportAndSleepPerformance.getActivityDays();
                                if (TextUtils.isEmpty(activeDays)) {
                                    mTextViewActiveDays.setText("");
                                } else {
                                    layout_style = Utils.formatStringWithComma(activeDays) + "  " + resources.getString(R.string.trend_day_unit);
                                    mTextViewActiveDays.setText(Utils.getSpannableCalorie(PersonalHomeActivity.this, layout_style,
                                            resources.getString(R.string.trend_day_unit)));
                                }
                            }

                            // All five best-grade blocks share one rule: a time of null, "" or "0"
                            // shows the "no" text in place of a date. Otherwise the millisecond
                            // time is parsed as a long and formatted with the unit strings.
                            BestGrade bestGrade = getPersonalDataReturn.getBestGradeDaily();
                            if (bestGrade != null) {
                                if (bestGrade.getTime() == null || "".equals(bestGrade.getTime()) || "0".equals(bestGrade.getTime())) {
                                    mTextViewBestDailyDate.setText(resources.getString(R.string.no));
                                } else
                                    mTextViewBestDailyDate.setText(Utils.getDateFormat7(Long.parseLong(bestGrade.getTime()), resources
                                            .getString(R.string.unit_year), resources.getString(R.string.unit_month), resources
                                            .getString(R.string.unit_day)));
                                mTextViewBestDailyStep.setText(Utils.formatStringWithComma(bestGrade.getData()) + "  "
                                        + resources.getString(R.string.unit_step));

                                // Recolours the last character of the step line, the end of the
                                // step unit, black. The week and month blocks below do the same.
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                                SpannableString sp = new SpannableString(mTextViewBestDailyStep.getText());
                                sp.setSpan(span, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextViewBestDailyStep.setText(sp);
                            }

                            // The best week uses the best_grade_week_format pattern; the best
                            // month below formats with only the year and month units.
                            bestGrade = getPersonalDataReturn.getBestGradeWeek();
                            if (bestGrade != null) {
                                if (bestGrade.getTime() == null || "".equals(bestGrade.getTime()) || "0".equals(bestGrade.getTime())) {

                                    mTextViewBestWeekDate.setText(resources.getString(R.string.no));
                                }

                                else
                                    mTextViewBestWeekDate.setText(Utils.getDateFormatBestWeek(Long.parseLong(bestGrade.getTime()), resources
                                            .getString(R.string.best_grade_week_format)));
                                mTextViewBestWeekStep.setText(Utils.formatStringWithComma(bestGrade.getData()) + "  "
                                        + resources.getString(R.string.unit_step));

                                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                                SpannableString sp = new SpannableString(mTextViewBestWeekStep.getText());
                                sp.setSpan(span, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextViewBestWeekStep.setText(sp);
                            }

                            bestGrade = getPersonalDataReturn.getBestGradeMonth();
                            if (bestGrade != null) {
                                if (bestGrade.getTime() == null || "".equals(bestGrade.getTime()) || "0".equals(bestGrade.getTime())) {
                                    mTextViewBestMontyDate.setText(resources.getString(R.string.no));
                                }

                                else
                                    mTextViewBestMontyDate.setText(Utils.getDateFormatMonth(Long.parseLong(bestGrade.getTime()), resources
                                            .getString(R.string.unit_year), resources.getString(R.string.unit_month)));
                                mTextViewBestMontyStep.setText(Utils.formatStringWithComma(bestGrade.getData()) + "  "
                                        + resources.getString(R.string.unit_step));

                                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                                SpannableString sp = new SpannableString(mTextViewBestMontyStep.getText());
                                sp.setSpan(span, sp.length() - 1, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextViewBestMontyStep.setText(sp);
                            }

                            // The run speed is passed to getFloatAccuracy with 2 places and shown
                            // with the speed unit; a non-numeric value throws and ends the
                            // refresh.
                            bestGrade = getPersonalDataReturn.getBestGradeRun();
                            if (bestGrade != null) {
                                if (bestGrade.getTime() == null || "".equals(bestGrade.getTime()) || "0".equals(bestGrade.getTime())) {
                                    mTextViewBestRunDate.setText(resources.getString(R.string.no));
                                } else
                                    mTextViewBestRunDate.setText(Utils.getDateFormat7(Long.parseLong(bestGrade.getTime()), resources
                                            .getString(R.string.unit_year), resources.getString(R.string.unit_month), resources
                                            .getString(R.string.unit_day)));
                                mTextViewBestRunSpeed.setText(Utils.getFloatAccuracy(Float.parseFloat(bestGrade.getData()), 2) + "  "
                                        + resources.getString(R.string.unit_speed));

                                // Colours the last five characters black, the tail of the line
                                // where unit_speed was appended.
                                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
                                SpannableString sp = new SpannableString(mTextViewBestRunSpeed.getText());
                                sp.setSpan(span, sp.length() - 5, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mTextViewBestRunSpeed.setText(sp);
                            }

                            // The sleep date also shows "no" when the sleep length is null,
                            // "null", "0" or "", although the length text below is still set from
                            // that value.
                            bestGrade = getPersonalDataReturn.getBestGradeSleep();
                            if (bestGrade != null) {
                                if (bestGrade.getTime() == null || "".equals(bestGrade.getTime()) || "0".equals(bestGrade.getTime())) {
                                    mTextViewBestSleepDate.setText(resources.getString(R.string.no));
                                } else if (bestGrade.getData() == null || "null".equals(bestGrade.getData()) || "0".equals(bestGrade.getData())
                                        || "".equals(bestGrade.getData())) {
                                    mTextViewBestSleepDate.setText(resources.getString(R.string.no));
                                } else
                                    mTextViewBestSleepDate.setText(Utils.getDateFormat7(Long.parseLong(bestGrade.getTime()), resources
                                            .getString(R.string.unit_year), resources.getString(R.string.unit_month), resources
                                            .getString(R.string.unit_day)));
                                mTextViewBestSleepTimeLength.setText(Utils.getTimeFormat2(PersonalHomeActivity.this, bestGrade.getData()));

                                // Reads the text back as a String to find unit characters. If the
                                // text contains 分, its last two characters are coloured black; if
                                // it contains 小, the two characters starting there are.
                                String textStr = (String) mTextViewBestSleepTimeLength.getText();
                                SpannableString sp = new SpannableString(textStr);

                                int indexMin = textStr.indexOf("分");
                                if (indexMin != -1)
                                    sp.setSpan(new ForegroundColorSpan(Color.BLACK), sp.length() - 2, sp.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                int indexHour = textStr.indexOf("小");
                                if (indexHour != -1) {
                                    sp.setSpan(new ForegroundColorSpan(Color.BLACK), indexHour, indexHour + 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                                mTextViewBestSleepTimeLength.setText(sp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Dismisses and drops any dialog still on screen before making a new one, so at
                // most one progress dialog is referenced. msg.obj must be the message String.
                case SHOW_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }

                        mProgressDialog = Utils.getProgressDialog(PersonalHomeActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only hides the dialog; the reference stays, and the next SHOW_PROGRESS_DIALOG
                // replaces it.
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing())
                            mProgressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(PersonalHomeActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // After a confirmed logout it turns the step preference off, broadcasts
                // ACTION_LOGOUT to the other screens, opens the tutorial screen and closes this
                // one.
                case LOGOUT_SUCCESS:
                    try {
                        // 关闭步行
                        SharedPreferencesSettings mSettings = new SharedPreferencesSettings(PersonalHomeActivity.this);
                        mSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_IS_STEP, 0);
                        // 发送退出登录广播
                        sendBroadcast(new Intent(BaseActivity.ACTION_LOGOUT));

                        Intent intent = new Intent();
                        intent.setClass(PersonalHomeActivity.this, TutorialActivity.class);
                        PersonalHomeActivity.this.startActivity(intent);

                        PersonalHomeActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Both codes reload the whole profile on a new GetPersonalThread so the friend
                // buttons match the new relation. DeleteFriendThread also sends
                // ADD_FRIEND_SUCCESS, so a delete likewise reloads the page.
                case ADD_FRIEND_SUCCESS:
                case AGREE_ADD_FRIEND_SUCCESS:
                    try {
                        GetPersonalThread getPersonalThread = new GetPersonalThread();
                        getPersonalThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Closes the page.
                case DELETE_FRIEND_SUCCESS:
                    try {
                        PersonalHomeActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // msg.obj must not be null, because toString() is called before the null check. An
                // empty string hides the badge in showMessageCount.
                case SHOW_UNREAD_MSG:
                    String count = msg.obj.toString();
                    if (count != null) {
                        showMessageCount(count);
                    }
                    break;
                // The small progress bar is used by GetPersonalThread; dialog-based threads use
                // SHOW_PROGRESS_DIALOG.
                case SHOW_PROGRESS_BAR:
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_BAR:
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Shows the fixed texts for the two praise error codes that GetPraiseCountThread
                // maps onto these messages.
                case SHOW_MESSAGE_0310:
                    Utils.showToast2(PersonalHomeActivity.this, PersonalHomeActivity.this.getResources().getString(R.string.error_code_message_0310));
                    break;
                case SHOW_MESSAGE_0315:
                    Utils.showToast2(PersonalHomeActivity.this, PersonalHomeActivity.this.getResources().getString(R.string.error_code_message_0315));
                    break;
                // Starts a fresh profile fetch; GetPraiseCountThread sends this after every praise
                // attempt so the shown praise count is reloaded.
                case REFLASE_UI:
                    GetPersonalThread getPersonalThread = new GetPersonalThread();
                    getPersonalThread.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters: intent extras and the signed-in user are resolved before uid is used,
     * views exist before showMessageCount touches the badge, and both loader threads start only
     * after initViews, because their REFRESH_VIEW needs the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_home_activity);
        // Registers this screen in the application-wide activity list held by MyApplication.
        MyApplication.activityList.add(this);
        asyncImageLoader = new AsyncImageLoader(this);
        contentResolver = this.getContentResolver();

        String msgCount = null;
        try {
            // Missing extras come back as null; messageId may stay null here and is turned into ""
            // only by AgreeAddFriendThread.
            uid = getIntent().getStringExtra(INTENT_KEY_UID);
            reqId = getIntent().getStringExtra(INTENT_KEY_REQ_ID);
            this.messageId = getIntent().getStringExtra(INTENT_KEY_MESSAGE_ID);
            this.friendway = getIntent().getStringExtra(INTENT_KEY_FRIENDWAY);
            if (TextUtils.isEmpty(this.friendway) || "null".equals(this.friendway))
                this.friendway = "-1";
            // 未读消息数量
            msgCount = getIntent().getStringExtra(PersonalHomeActivity.INTENT_KEY_NEW_MESSAGE_COUNT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // When the process lost the static UserId, it is restored from the stored account
            // along with avatar and nickname. The own-profile checks and the requests below
            // compare against it.
            if (TextUtils.isEmpty(MyApplication.UserId)) {
                com.mobile.chilinehealth.account.User user = DatabaseUtils.getUser(this);
                MyApplication.UserId = user.getUid();
                MyApplication.Avatar = user.getAvatar();
                MyApplication.NickName = user.getNickname();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no uid in the intent the page shows the signed-in user's own profile.
        if (uid == null || "".equals(uid)) {
            uid = MyApplication.UserId;
        }

        resources = getResources();
        // Views must be bound before showMessageCount, which reads tvMessageCount.
        initViews();

        // 显示未读消息数量
        showMessageCount(msgCount);

        // Cached data is read first so the page can fill at once. Both threads run concurrently,
        // each posts REFRESH_VIEW, and the one that finishes later decides which data stays in
        // getPersonalDataReturn.
        GetPersonalLocalThread getPersonalLocalThread = new GetPersonalLocalThread();
        getPersonalLocalThread.start();

        GetPersonalThread getPersonalThread = new GetPersonalThread();
        getPersonalThread.start();

        // Listens for the AsyncImageLoader download-finished broadcast to redraw the avatar;
        // onDestroy unregisters it.
        downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
        registerReceiver(downloadedBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds all views and registers this activity as their click listener. The message badge
     * starts hidden, and REFRESH_VIEW later decides which friend buttons are visible.
     */
    private void initViews() {
        ivPraise = (ImageView) this.findViewById(R.id.imageview_personal_home_praise);
        rlPraise = (RelativeLayout) this.findViewById(R.id.relativelayout_personal_home_praise);
        mTextViewBack = (ImageView) this.findViewById(R.id.textview_back);
        mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);

        mTextViewTotalSteps = (TextView) this.findViewById(R.id.textview_total_step);
        mTextViewTotalTimeLength = (TextView) this.findViewById(R.id.textview_total_time);
        mTextViewTotalCaloria = (TextView) this.findViewById(R.id.textview_total_calorie);
        mTextViewBestDailyDate = (TextView) this.findViewById(R.id.textview_best_grade_daily_time);
        mTextViewBestDailyStep = (TextView) this.findViewById(R.id.textview_best_grade_daily_step);
        mTextViewBestWeekDate = (TextView) this.findViewById(R.id.textview_best_grade_week_time);
        mTextViewBestWeekStep = (TextView) this.findViewById(R.id.textview_best_grade_week_step);
        mTextViewBestMontyDate = (TextView) this.findViewById(R.id.textview_best_grade_monty_time);
        mTextViewBestMontyStep = (TextView) this.findViewById(R.id.textview_best_grade_monty_step);
        mTextViewBestRunDate = (TextView) this.findViewById(R.id.textview_best_run_time);
        mTextViewBestRunSpeed = (TextView) this.findViewById(R.id.textview_best_run_speed);
        mTextViewBestSleepDate = (TextView) this.findViewById(R.id.textview_best_sleep_time);
        mTextViewBestSleepTimeLength = (TextView) this.findViewById(R.id.textview_best_sleep_time_length);
        mTextViewGetAward = (TextView) this.findViewById(R.id.textview_get_award);
        mTextViewLevel = (TextView) this.findViewById(R.id.textview_level);
        mTextViewDeclaration = (TextView) this.findViewById(R.id.textview_declaration);
        mTextViewAddFriend = (TextView) this.findViewById(R.id.textview_add_friend);
        layoutNeedVerify = (LinearLayout) this.findViewById(R.id.linearlayout_need_valify);
        mImageViewAvatar = (ImageView) this.findViewById(R.id.imageview_avatar);
        mTextViewPassAddFriendVerify = (TextView) this.findViewById(R.id.textview_pass_add_friend_verify);
        mTextViewPermissionNotice = (TextView) this.findViewById(R.id.textview_permission_notice);
        mTextViewDeleteFriend = (TextView) this.findViewById(R.id.textview_delete_friend);
        mTextViewLevelRules = (TextView) this.findViewById(R.id.textview_dengjihelp);

        mTextViewTotalDistance = (TextView) this.findViewById(R.id.textview_total_distance);

        mTextViewOuBi = (TextView) this.findViewById(R.id.textview_oubi);
        layoutOuBi = (LinearLayout) this.findViewById(R.id.oubi_layout);

        mImageViewLevleIcon = (ImageView) this.findViewById(R.id.iv_level_icon);

        mTextViewPraise = (TextView) this.findViewById(R.id.textview_people_praise);
        mTextViewPraiseCount = (TextView) this.findViewById(R.id.user_praise_count);
        mTextViewCommentCount = (TextView) this.findViewById(R.id.uesr_comment_count);
        mTextViewComment = (TextView) this.findViewById(R.id.user_comment);
        mPraiseAndComment = (LinearLayout) this.findViewById(R.id.praise_and_comment_linearlayout);

        ivComment = (ImageView) this.findViewById(R.id.imageview_personal_home_comment);
        rlComment = (RelativeLayout) this.findViewById(R.id.relativelayout_personal_home_comment);

        mTextViewActiveDays = (TextView) this.findViewById(R.id.textview_active_days);
        mTextViewLongestContinuousMovementDays = (TextView) this.findViewById(R.id.textview_longest_sports_days);
        mTextViewLongestContinuousMovementTime = (TextView) this.findViewById(R.id.textview_longest_sports_days_time);

        mTextViewBestWeekly = (TextView) this.findViewById(R.id.textview_best_weekly);

        mTextViewWeeklyReachRate = (TextView) this.findViewById(R.id.weekly_reach_rate);
        mTextViewMonthyReachRate = (TextView) this.findViewById(R.id.monthly_reach_rate);
        mTextViewTotalReachRate = (TextView) this.findViewById(R.id.total_reach_rate);

        // 未读消息数量
        layoutMessageCenter = (LinearLayout) this.findViewById(R.id.menu_show_message_center);
        tvMessageCount = (TextView) findViewById(R.id.message_count);
        tvMessageCount.setVisibility(View.GONE);

        // The message-center row opens MessageListNewActivity through onClick, although
        // REFRESH_VIEW hides the row.
        layoutMessageCenter.setOnClickListener(PersonalHomeActivity.this);

        mTextViewBack.setOnClickListener(this);
        mTextViewGetAward.setOnClickListener(this);
        mTextViewAddFriend.setOnClickListener(this);
        mTextViewPassAddFriendVerify.setOnClickListener(this);
        mTextViewDeleteFriend.setOnClickListener(this);
        mTextViewLevelRules.setOnClickListener(this);

        mTextViewPraise.setOnClickListener(this);
        mTextViewComment.setOnClickListener(this);

        mImageViewAvatar.setOnClickListener(this);

        mTextViewPraise.setOnClickListener(this);
        mTextViewComment.setOnClickListener(this);

        rlPraise.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        rlComment.setOnClickListener(this);

        mTextViewBestWeekly.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate and closes the shared cursor if a loader
        // thread was still holding it; errors are logged so teardown does not throw.
        super.onDestroy();
        try {
            if (downloadedBroadcastReceiver != null) {
                unregisterReceiver(downloadedBroadcastReceiver);
            }

            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch runs inside one try, so an exception such as a null getPersonalDataReturn
     * before the first load is logged and the click is ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
                case R.id.textview_add_friend:
                    // Visitors get the login prompt in place of friend actions; the same guard is
                    // used for accept, delete, praise and comment.
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                        return;
                    }

                    // The dialog view is inflated here so that mEditTextRemark is bound before
                    // either dialog's OK handler reads it.
                    User user = getPersonalDataReturn.getUser();
                    View view = LayoutInflater.from(this).inflate(R.layout.add_friend_remark, null);
                    mEditTextRemark = (EditText) view.findViewById(R.id.edittext_addfriend_remark);

                    // When the target requires verification, the dialog asks for a remark
                    // prefilled with the local account's real name; otherwise a plain confirm
                    // dialog sends the request with an empty remark.
                    if ("1".equals(user.getIsNeedVerify())) {
                        com.mobile.chilinehealth.account.User localUser = DatabaseUtils.getUser(this);
                        String realName = localUser.getRealName();
                        mEditTextRemark.setText(realName);

                        new AlertDialog.Builder(this).setTitle(resources.getString(R.string.dialog_message_add_friend_valid_title))
                                .setMessage(resources.getString(R.string.dialog_message_add_friend_valid_message)).setView(view)
                                .setNegativeButton(R.string.dialog_cancle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sets the platform Dialog's private mShowing flag to
                                        // true, so cancel really closes the dialog even after an
                                        // invalid OK left the flag false.
                                        try {
                                            // 反射
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception ex) {
                                        }
                                    }
                                }).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The entered text is stored in remark before
                                            // validation, so AddFriendThread sends exactly this
                                            // text.
                                            String mRealname = mEditTextRemark.getText().toString();
                                            remark = mRealname;
                                            // Non-empty text longer than 30 characters, or not
                                            // matching realnameFormat, is rejected. Text that is
                                            // only spaces gets the "must not be empty" toast, and
                                            // other bad text gets the format-error toast.
                                            if (!(mRealname.equals("")) && (mRealname.length() > 30 || !(Pattern.matches(
                                                    MyApplication.realnameFormat, mRealname)))) {//添加好友界面
                                                if (mRealname.trim().equals(""))
                                                    Utils.showToast(PersonalHomeActivity.this, getString(R.string.realname_shouldnt_none));
                                                else
                                                    Utils.showToast(PersonalHomeActivity.this, getString(R.string.realname_format_error));
                                                // Setting mShowing to false makes the automatic
                                                // dismiss that follows the button click do nothing,
                                                // so the dialog stays open for correction.
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, false);
                                            } else if (!mRealname.trim().equals("")) {
                                                // Valid text starts the request, and mShowing is set
                                                // back to true so the dialog closes normally.
                                                AddFriendThread stepThread = new AddFriendThread();
                                                stepThread.start();
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, true);
                                            } else {
                                                // Reached for exactly "", which passes the first
                                                // test and fails the trimmed check; the toast is
                                                // shown and the dialog is kept open.
                                                Utils.showToast(PersonalHomeActivity.this, getString(R.string.realname_shouldnt_none));
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, false);
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(this).setMessage(resources.getString(R.string.dialog_message_add_friend_no_valid))
                                .setNegativeButton(R.string.dialog_cancle, null)
                                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Clears any remark from an earlier attempt so the
                                            // no-verify request sends "".
                                            remark = "";
                                            AddFriendThread stepThread = new AddFriendThread();
                                            stepThread.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).show();
                    }
                    break;

                case R.id.menu_show_message_center:
                    // 消息中心
                    Intent messageIntent = new Intent(this, MessageListNewActivity.class);
                    startActivity(messageIntent);

                    break;
                // When MyApplication.connected is false, logout is allowed unless stepping is
                // running, which only shows the exit-blocked dialog. When it is true,
                // showSyncWarningDialog explains what is running and may offer a forced logout.
                case R.id.textview_logout:
                    if (!MyApplication.connected) {// 如果没有连接不需要和硬件断开
                        if (MyApplication.STEP_ISALIVE) {// 如果在运动中不能退出登录
                            showStepExitDialog();
                        } else {
                            new AlertDialog.Builder(this).setMessage(resources.getString(R.string.dialog_message_logout))
                                    .setNegativeButton(resources.getString(R.string.dialog_cancle), null)
                                    .setPositiveButton(resources.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 退出登录时关闭计步
                                            SharedPreferencesSettings mSettings = new SharedPreferencesSettings(PersonalHomeActivity.this);
                                            // The step-off broadcast is sent when the "step_on"
                                            // preference is set or was never stored, since the
                                            // default is true.
                                            boolean isOn = mSettings.getPreferenceValue("step_on", true);
                                            if (isOn) {
                                                sendBroadcast(new Intent(StepSettingActivity.ACTION_STEP_OFF));
                                            }
                                            try {
                                                LogoutThread logoutThread = new LogoutThread();
                                                logoutThread.start();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        }

                    } else {
                        // 正在同步需作提示
                        showSyncWarningDialog();
                    }
                    break;

                case R.id.textview_pass_add_friend_verify:
                    // 访客
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                        return;
                    }

                    // Sends the accept request for the pending reqId and messageId received in the
                    // intent.
                    AgreeAddFriendThread agreeAddFriendThread = new AgreeAddFriendThread();
                    agreeAddFriendThread.start();
                    break;

                case R.id.textview_delete_friend:
                    // 访客
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                        return;
                    }

                    getPersonalDataReturn.getUser();
                    // Deletion goes through a confirm dialog; only OK starts DeleteFriendThread.
                    new AlertDialog.Builder(this).setMessage(resources.getString(R.string.dialog_message_delete_friend))
                            .setNegativeButton(R.string.dialog_cancle, null).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        DeleteFriendThread deleteFriendThread = new DeleteFriendThread();
                                        deleteFriendThread.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();

                    break;

                case R.id.imageview_avatar:
                    // The profile dialog gets the key listener before iniateProfileDialog fills
                    // and shows it.
                    mProfileDialog = new Dialog(this, R.style.ProfileDialog);
                    mProfileDialog.setOnKeyListener(new DialogOnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // The dialog is made non-cancelable, so this back-key handling is what
                            // closes it. Only the first key event is handled, because repeatCount
                            // must be 0, and the event is not consumed.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mProfileDialog.isShowing()) {
                                mProfileDialog.dismiss();
                            }
                            return super.onKey(dialog, keyCode, event);
                        }
                    });
                    iniateProfileDialog();
                    break;

                case R.id.textview_dengjihelp:
                    Intent levelIntent = new Intent(this, LevelHelpActivity.class);
                    startActivity(levelIntent);
                    break;

                // Owners open their own praise list. Other signed-in users send a praise request,
                // whose result reloads the profile; visitors see the login prompt.
                // textview_people_praise below behaves the same way.
                case R.id.relativelayout_personal_home_praise:
                    if (MyApplication.UserId.equals(uid)) {
                        Intent intent = new Intent(this, PeoplePraiseActivity.class);
                        startActivity(intent);
                    } else {

                        if (Utils.isVisitor(this)) {
                            Utils.showLoginDialogToVisitor(this);
                        } else {
                            new GetPraiseCountThread().start();
                        }

                    }
                    break;
                case R.id.textview_people_praise:
                    // 点赞
                    if (MyApplication.UserId.equals(uid)) {
                        Intent intent = new Intent(this, PeoplePraiseActivity.class);
                        startActivity(intent);
                    } else {

                        if (Utils.isVisitor(this)) {
                            Utils.showLoginDialogToVisitor(this);
                        } else {

                            new GetPraiseCountThread().start();
                        }

                    }
                    break;
                // Opens the comment list for the shown user. It is started for a result so
                // onActivityResult can reload counts when that screen returns RESULT_OK.
                case R.id.relativelayout_personal_home_comment:
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                        return;
                    }
                    Intent intent = new Intent(this, PeopleCommentActivity.class);
                    intent.putExtra("uid", getPersonalDataReturn.getUser().getUid());
                    intent.putExtra("mainNickName", getPersonalDataReturn.getUser().getNickname());

                    startActivityForResult(intent, 0);
                    break;
                case R.id.user_comment:
                    if (Utils.isVisitor(this)) {
                        Utils.showLoginDialogToVisitor(this);
                        return;
                    }
                    Intent commentIntent = new Intent(this, PeopleCommentActivity.class);
                    commentIntent.putExtra("uid", getPersonalDataReturn.getUser().getUid());
                    commentIntent.putExtra("mainNickName", getPersonalDataReturn.getUser().getNickname());

                    startActivityForResult(commentIntent, 0);

                    break;
                // Both award and weekly record screens receive the uid under
                // PersonalAwardActivity.INTENT_KEY_UID.
                case R.id.textview_get_award:
                    // 我的勋章
                    Intent intent1 = new Intent(this, PersonalAwardActivity.class);
                    intent1.putExtra(PersonalAwardActivity.INTENT_KEY_UID, uid);
                    startActivity(intent1);

                    break;
                case R.id.textview_best_weekly:
                    Intent intent2 = new Intent(this, WeeklyRecodeActivity.class);
                    intent2.putExtra(PersonalAwardActivity.INTENT_KEY_UID, uid);
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 个人中心，用户个人信息弹出窗
    private void iniateProfileDialog() {
        // Builds the profile popup from the last refreshed user. It needs REFRESH_VIEW to have set
        // user, and an empty field shows the privacy default text in place of the value.
        LayoutInflater mInflater = LayoutInflater.from(this);
        LinearLayout mLayout = (LinearLayout) mInflater.inflate(R.layout.profile_dialog, null);
        TextView tv_name = (TextView) mLayout.findViewById(R.id.tv_profile_name);
        TextView tv_height = (TextView) mLayout.findViewById(R.id.tv_profile_height);
        TextView tv_weight = (TextView) mLayout.findViewById(R.id.tv_profile_weight);
        TextView tv_sex = (TextView) mLayout.findViewById(R.id.tv_profile_sex);
        TextView tv_age = (TextView) mLayout.findViewById(R.id.tv_profile_age);
        ImageView iv_profile_cancle = (ImageView) mLayout.findViewById(R.id.iv_profile_cancel);

        iv_profile_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close icon is one way out of the popup, since it ignores outside touches and
                // is not cancelable.
                mProfileDialog.dismiss();
            }
        });

        userInfo = new UserInformation(this);
        userInfo.getInfo();
        // Reads the fields from the refreshed user model, not from the local account; a null user
        // throws here and onClick logs it.
        String birthday = user.getBirthday();
        String gender = user.getGender();
        String name = user.getRealName();
        String height = user.getHeight();
        String weight = user.getWeight();

        // realnameVisible "0" hides the real name. An empty name shows "Not set" instead.
        // Other empty fields show the privacy default text.
        if (user.getRealnameVisible().equals("0")) {
            tv_name.setText(this.getResources().getString(R.string.privacy_secret_default));
        } else {
            if (("").equals(name)) {
                tv_name.setText(this.getResources().getString(R.string.run_info_error));
            } else {
                tv_name.setText(name);
            }
        }

        // Only an exact "" counts as hidden; null values reach the helpers and are shown as text.
        if ("".equals(birthday)) {
            tv_age.setText(this.getResources().getString(R.string.privacy_secret_default));
        } else {
            tv_age.setText(initAge(birthday));
        }

        if ("".equals(height)) {
            tv_height.setText(this.getResources().getString(R.string.privacy_secret_default));
        } else {
            tv_height.setText(initHeight(height));
        }

        if ("".equals(weight)) {
            tv_weight.setText(this.getResources().getString(R.string.privacy_secret_default));
        } else {
            tv_weight.setText(initWeight(weight));
        }

        if ("".equals(gender)) {
            tv_sex.setText(this.getResources().getString(R.string.privacy_secret_default));
        } else {
            tv_sex.setText(initGender(gender));
        }

        // The content is set and the dialog shown before sizing, so the window exists when its
        // attributes are changed.
        mProfileDialog.setCanceledOnTouchOutside(false);
        mProfileDialog.setCancelable(false);
        mProfileDialog.setContentView(mLayout);
        mProfileDialog.show();
        // Sizes the window from the screen: on a 1080×1920 display it becomes 756 wide and 1152
        // high.
        Display d = this.getWindowManager().getDefaultDisplay();
        android.view.ViewGroup.LayoutParams p = mProfileDialog.getWindow().getAttributes();

        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.7);
        mProfileDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) p);
    }

    // 性别
    private String initGender(String gender) {
        // Maps "1" to the female string; any other value, including unknown codes, shows male.
        String mSex = this.getString(R.string.male);
        if ("1".equals(gender)) {
            mSex = this.getString(R.string.female);
        }
        return mSex;
    }

    // 身高
    private String initHeight(String height) {
        // Appends " cm" to the raw height text without parsing it, so "175" becomes "175 cm".
        return height + " cm";
    }

    // 体重
    private String initWeight(String weight) {
        // Appends " kg" to the raw weight text without parsing it.
        return weight + " kg";
    }

    // 年龄
    private String initAge(String birthday) {
        // Delegates the birthday format to Utils.getAge and returns the number as text.
        int age = Utils.getAge(birthday);
        return age + "";
    }

    private void deleteFile(File f) {
        try {
            if (f.exists() && f.isFile()) {

                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Base key listener that never consumes the event; the avatar popup overrides it to dismiss on
     * back.
     */
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    }

    /**
     * Sends an add-friend request from the signed-in user to the shown uid with friendway and
     * remark, under a progress dialog. Each outcome is reported through myHandler, and
     * DISMISS_PROGRESS_DIALOG is always sent before the thread ends.
     */
    private class AddFriendThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_send_request);
            myHandler.sendMessage(msg);

            boolean b;
            String message;
            Message msg2;
            try {
                // With no network it toasts and dismisses at once. If the status check itself
                // throws, the error is logged and the request is still attempted.
                b = Utils.getNetWorkStatus(PersonalHomeActivity.this);
                if (!b) {
                    message = resources.getString(R.string.connection_error);

                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AddFriendPost addFriendPost = new AddFriendPost();
                addFriendPost.setUid(MyApplication.UserId);
                addFriendPost.setUidFriend(uid);
                addFriendPost.setFriendWay(friendway);
                addFriendPost.setRemark(remark);
                BaseReturn baseReturn = PYHHttpServerUtils.getAddFriend(addFriendPost);

                // Only the status "true" counts as success; any other status is shown through
                // ErrorMessageUtils using the returned code.
                if ("true".equals(baseReturn.getStatus())) {
                    // The toast runs on the UI thread and chooses its text from isNeedVerify,
                    // separating a sent request from a direct add.
                    PersonalHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ("1".equals(getPersonalDataReturn.getUser().getIsNeedVerify())) {
                                    Utils.showToast(PersonalHomeActivity.this,
                                            resources.getString(R.string.add_friend_valify_success));
                                } else {
                                    Utils.showToast(PersonalHomeActivity.this,
                                            resources.getString(R.string.add_friend_no_valify_success));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Triggers the reload that updates the friend buttons.
                    myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
                } else {
                    message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, baseReturn.getCode());
                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }

            } catch (ResponseException ex) {
                // Server-response failures, connection failures and anything else each map to
                // their own toast text; the thread then falls through to the final dismiss.
                ex.printStackTrace();
                message = getString(R.string.error_code_message_server);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (ConnectionException ex) {
                ex.printStackTrace();
                message = resources.getString(R.string.connection_error);

                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Accepts a pending request. Here the shown uid is sent as uid and the signed-in user as
     * uidFriend, the reverse of add and delete.
     */
    private class AgreeAddFriendThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            boolean b;
            String message;
            Message msg2;
            try {
                b = Utils.getNetWorkStatus(PersonalHomeActivity.this);
                if (!b) {
                    message = resources.getString(R.string.connection_error);

                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AgreeAddFriendPost agreeAddFriendPost = new AgreeAddFriendPost();
                agreeAddFriendPost.setUid(uid);
                agreeAddFriendPost.setUidFriend(MyApplication.UserId);

                // Null ids are sent as "", which happens when the page was opened without them in
                // the intent.
                if (null == reqId)
                    reqId = "";
                if (null == messageId)
                    messageId = "";
                agreeAddFriendPost.setReqId(reqId);
                agreeAddFriendPost.setMessageId(messageId);
                BaseReturn baseReturn = PYHHttpServerUtils.getAgreeAddFriend(agreeAddFriendPost);

                // Success reloads the profile so the buttons reflect the new friendship.
                if ("true".equals(baseReturn.getStatus())) {
                    myHandler.sendEmptyMessage(AGREE_ADD_FRIEND_SUCCESS);
                } else {
                    message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, baseReturn.getCode());
                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }

            } catch (ResponseException ex) {
                ex.printStackTrace();
                message = getString(R.string.error_code_message_server);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (ConnectionException ex) {
                ex.printStackTrace();
                message = resources.getString(R.string.connection_error);

                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Removes the friend relation between the signed-in user and the shown uid, using the same
     * progress, network-check and error mapping as the other request threads.
     */
    private class DeleteFriendThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_set_data);
            myHandler.sendMessage(msg);

            boolean b;
            String message;
            Message msg2;
            try {
                b = Utils.getNetWorkStatus(PersonalHomeActivity.this);
                if (!b) {
                    message = resources.getString(R.string.connection_error);

                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                DeleteFriendPost deleteFriendPost = new DeleteFriendPost();
                deleteFriendPost.setUid(MyApplication.UserId);
                deleteFriendPost.setUidFriend(uid);
                BaseReturn baseReturn = PYHHttpServerUtils.getDeleteFriend(deleteFriendPost);

                if ("true".equals(baseReturn.getStatus())) {
                    PersonalHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Utils.showToast(PersonalHomeActivity.this, resources.getString(R.string.remove_friend_success));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Sends ADD_FRIEND_SUCCESS, so success reloads the page and the visible button
                    // changes to add friend.
                    myHandler.sendEmptyMessage(ADD_FRIEND_SUCCESS);
                } else {
                    message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, baseReturn.getCode());
                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }

            } catch (ResponseException ex) {
                ex.printStackTrace();
                message = getString(R.string.error_code_message_server);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (ConnectionException ex) {
                ex.printStackTrace();
                message = resources.getString(R.string.connection_error);

                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Loads the cached profile JSON for uid from MsgDetailTable and parses it into
     * getPersonalDataReturn; when no row exists the field is left unchanged. It posts REFRESH_VIEW
     * in every case.
     */
    private class GetPersonalLocalThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {
                // Closes any cursor left from an earlier run before replacing the shared field.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ", new String[] {
                        MyApplication.MSG_TYPE_PERSONAL_DATA, uid }, null);
                // Only the first matching row is read; GetPersonalThread deletes before inserting,
                // so that path keeps one row per uid.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String response = cursor.getString(cursor.getColumnIndex("data"));
                    getPersonalDataReturn = JSONParserFactory.parserGetPersonalData(response);
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Posted even when nothing was loaded; REFRESH_VIEW then does nothing if the field is
            // still null.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
        }
    }

    /**
     * Fetches the profile from the server, caches the raw JSON for the next start and, on one's
     * own page, copies a changed avatar into the user-info table. It always ends by posting
     * REFRESH_VIEW and hiding the progress bar.
     */
    private class GetPersonalThread extends Thread {
        @Override
        public void run() {
            super.run();

            // msg.obj is filled but SHOW_PROGRESS_BAR only changes visibility.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_BAR;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);

            boolean b;
            String message;
            Message msg2;

            // This network check is not wrapped in a try; an offline device gets the toast, the
            // bar is hidden and no refresh is posted.
            b = Utils.getNetWorkStatus(PersonalHomeActivity.this);
            if (!b) {
                message = resources.getString(R.string.connection_error);

                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);

                myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
                return;
            }

            try {
                GetPersonalDataPost getPersonalDataPost = new GetPersonalDataPost();
                getPersonalDataPost.setUid(uid);
                getPersonalDataPost.setMyUid(MyApplication.UserId);
                // The field is overwritten only if the call returns; on an exception the
                // previously loaded or cached data stays for the refresh below.
                getPersonalDataReturn = PYHHttpServerUtils.getPersonalData(getPersonalDataPost);

                if ("true".equals(getPersonalDataReturn.getStatus())) {

                    // Delete-then-insert replaces the cached row for this uid with the raw data of
                    // the new response.
                    contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ", new String[] {
                            MyApplication.MSG_TYPE_PERSONAL_DATA, uid });
                    ContentValues values = new ContentValues();
                    values.put("data", getPersonalDataReturn.getData());
                    values.put("type", MyApplication.MSG_TYPE_PERSONAL_DATA);
                    values.put("mid", uid);
                    contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
                    // 当自己为自己更换头像时，需更新本地的头像Avatar
                    if (MyApplication.UserId != null && uid != null && MyApplication.UserId.equals(uid)) {
                        // The avatar is written only when both values are present and differ. The
                        // update has no selection, so every row of UserInfoTable gets the new
                        // value.
                        if (MyApplication.Avatar != null && getPersonalDataReturn.getUser() != null
                                && getPersonalDataReturn.getUser().getAvatar() != null) {
                            if (!MyApplication.Avatar.equals(getPersonalDataReturn.getUser().getAvatar())) {
                                ContentValues values2 = new ContentValues();
                                values2.put("avatar", getPersonalDataReturn.getUser().getAvatar());
                                contentResolver.update(DataStore.UserInfoTable.CONTENT_URI, values2, null, null);
                            }
                        }
                    }
                } else {
                    // 如果为第三方用户，则显示提示并销毁Activity
                    Utils.showToast(PersonalHomeActivity.this, getResources().getString(R.string.third_virtual_user));
                    PersonalHomeActivity.this.finish();
                }

            } catch (ResponseException ex) {
                ex.printStackTrace();
                message = getString(R.string.error_code_message_server);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (ConnectionException ex) {
                ex.printStackTrace();
                message = resources.getString(R.string.connection_error);

                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception ex) {
                ex.printStackTrace();
                message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            // Runs on success and on error alike, so the page shows whatever data is held, cached
            // or fresh.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
        }
    }

    /**
     * Logs the signed-in user out on the server. After a confirmed logout it clears the local
     * tables, cookies and login state, closes any active Facebook session, and posts
     * LOGOUT_SUCCESS so the handler leaves for the tutorial screen.
     */
    private class LogoutThread extends Thread {
        @Override
        public void run() {
            super.run();

            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_logout);
            myHandler.sendMessage(msg);

            boolean b;
            String message;
            Message msg2;
            // Set only when the server returns "true"; without it the thread dismisses the dialog
            // and stops before touching local data.
            boolean logoutSuccess = false;
            try {
                try {
                    b = Utils.getNetWorkStatus(PersonalHomeActivity.this);
                    if (!b) {
                        message = resources.getString(R.string.connection_error);

                        msg2 = new Message();
                        msg2.what = SHOW_TOAST_MESSAGE;
                        msg2.obj = message;
                        myHandler.sendMessage(msg2);

                        myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    LogoutPost logoutPost = new LogoutPost();
                    logoutPost.setUid(MyApplication.UserId);
                    BaseReturn baseReturn = PYHHttpServerUtils.getLogout(logoutPost);

                    if ("true".equals(baseReturn.getStatus())) {
                        logoutSuccess = true;
                    } else {
                        message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, baseReturn.getCode());
                        msg2 = new Message();
                        msg2.what = SHOW_TOAST_MESSAGE;
                        msg2.obj = message;
                        myHandler.sendMessage(msg2);
                    }

                } catch (ResponseException ex) {
                    ex.printStackTrace();
                    message = getString(R.string.error_code_message_server);
                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                } catch (ConnectionException ex) {
                    ex.printStackTrace();
                    // A connection failure here uses the fail_by_network text, not the
                    // connection_error text used by the other threads.
                    message = resources.getString(R.string.fail_by_network);

                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                    msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }

                if (!logoutSuccess) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }

                // Each table is deleted in its own try, so a failure on one does not keep the rest
                // from being cleared.
                ContentResolver contentResolver = getContentResolver();
                try {
                    contentResolver.delete(DataStore.UserInfoTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.BondedUserTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.UserTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.ActivityTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.AlarmTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.DeviceTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.RecommendTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.SyncTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.MessageTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.SportDetailTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.SleepDetailTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.HomeDetailTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.FriendTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.FriendPictureTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.CityPictureTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.TrendTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    contentResolver.delete(DataStore.SportRecordMinTable.CONTENT_URI, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Resets "first_step" to true, clears the HTTP cookies and blanks the static
                // UserId, so the next sign-in starts from a clean state.
                SharedPreferencesSettings settings = new SharedPreferencesSettings(PersonalHomeActivity.this);
                settings.setPreferenceValue("first_step", true);

                ProxyFactory.getDefaultProxy().clearCookies();
                MyApplication.UserId = "";

                MyApplication.NeedRebondToServer = false;
                MyApplication.NeedSetUidToDevice = false;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // 清除FaceBook的登录
            try {
                // closeAndClearTokenInformation also removes the cached Facebook token, so a
                // Facebook login is not resumed automatically.
                Session session = Session.getActiveSession();
                if (session != null && !session.isClosed()) {
                    session.closeAndClearTokenInformation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // LOGOUT_SUCCESS is handled before DISMISS_PROGRESS_DIALOG because messages are
            // processed in order; the dismiss still runs after finish() was requested.
            myHandler.sendEmptyMessage(LOGOUT_SUCCESS);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Redraws the avatar when the async loader broadcasts a finished download, using the user from
     * the last refresh. A null user throws inside the try and is only logged.
     */
    public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                System.out.println("***download end broadcast receiver,action=" + intent.getAction());

                // The action is compared ignoring case, although the filter already limits
                // delivery to this action.
                if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction())) {

                    String avatar = user.getAvatar();
                    if (!avatar.contains("download"))
                        avatar = "download" + avatar;
                    LogUtils.logDebug("********avatar=" + avatar);
                    if (!avatar.contains("download"))
                        avatar = "download" + avatar;
                    if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
                        // Only a path that is not already absolute gets the base URL and "api/"
                        // prefix.
                        if (!Utils.isAbsoluteUrlPath(avatar))
                            avatar = HttpConfig.BASE_URL + "api/" + avatar;
                        ImageLoader.getInstance().displayImage(avatar, mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(),
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                                        try {
                                            if (url != null && !url.equals("")) {
                                                // As in the refresh, a failed URL's disk-cache file
                                                // is removed so a bad copy is not reused.
                                                File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                                if (cacheFile != null && cacheFile.exists()) {
                                                    cacheFile.delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });

                    } else {
                        mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any screen returning RESULT_OK, such as the comment list opened with request code 0,
     * triggers a reload whatever the request code was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                // 重新获取个人数据
                GetPersonalThread getPersonalThread = new GetPersonalThread();
                getPersonalThread.start();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the stored account's uid, asks the server for the unread push-message count and posts
     * it as SHOW_UNREAD_MSG; a non-"true" status posts "" so the badge is hidden.
     */
    private class GetThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                UserAccount ac = new UserAccount(PersonalHomeActivity.this);
                ac.getAccount();
                ac.close();

                GetUnreadPushMessagePost post = new GetUnreadPushMessagePost();
                post.setUid(ac.mUid);

                GetUnreadPushMessageReturn rStatus = PYHHttpServerUtils.getUnreadPushMessage(post);
                if ("true".equals(rStatus.getStatus())) {
                    String unread = rStatus.getUnReadCount();
                    // 通过Handler把未读消息总数传递过来
                    Message msg = new Message();
                    msg.what = SHOW_UNREAD_MSG;
                    msg.obj = unread;
                    myHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = SHOW_UNREAD_MSG;
                    msg.obj = "";
                    myHandler.sendMessage(msg);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * An empty or null count hides the badge. Larger counts are capped, so 150 shows "99". A
     * non-numeric count throws NumberFormatException out of this method.
     */
    private void showMessageCount(String count) {
        if (count == null || count.isEmpty()) {
            tvMessageCount.setVisibility(View.GONE);
            tvMessageCount.setText(count);
            return;
        }
        tvMessageCount.setVisibility(View.VISIBLE);
        if (Integer.parseInt(count) > 99) {
            count = "99";
            tvMessageCount.setText(count);
        } else {
            tvMessageCount.setText(count);
        }
    }

    /**
     * Shown in place of the logout confirmation while stepping is running; its only button closes
     * it.
     */
    private void showStepExitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.run_ing_exit).setPositiveButton(R.string.guide_btn_back_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Chooses the warning text from MyApplication.runningCommand: 0 shows the syncing text, 12 and
     * 22 the OS image text, 15 the BLE image text in a dialog without a logout option, and any
     * other value a default text.
     */
    private void showSyncWarningDialog() {
        String string = getString(R.string.dialog_message_syncing);
        switch (MyApplication.runningCommand) {
            case 0:
                string = getString(R.string.dialog_message_syncing);
                showDialogCanClose(string);
                break;
            case 12:
                string = getString(R.string.dialog_message_updating_os_image);
                showDialogCanClose(string);
                break;
            case 15:
                string = getString(R.string.dialog_message_updating_ble_image);
                // 不能关
                showDialogCanNotClose(string);
                break;
            case 22:
                string = getString(R.string.dialog_message_updating_os_image);
                showDialogCanClose(string);
                break;
            default:
                string = resources.getString(R.string.aboutus_data_setting_cannt_finish);
                showDialogCanClose(string);
        }
    }

    // 正在同步需作提示
    private void showDialogCanClose(String string) {
        // Non-cancelable warning whose positive button forces logout by starting LogoutThread at
        // once; the negative button only closes the dialog.
        new AlertDialog.Builder(this).setMessage(string).setCancelable(false)
                .setPositiveButton(resources.getString(R.string.aboutus_froce_finish), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 强制登出
                        LogoutThread logoutThread = new LogoutThread();
                        logoutThread.start();
                    }
                }).setNegativeButton("稍候片刻", null).show();
    }

    /**
     * Offers only a confirm button, so no logout can be forced from here.
     */
    private void showDialogCanNotClose(String string) {
        new AlertDialog.Builder(this).setMessage(string).setNegativeButton(getString(R.string.dialog_confirm_text), null).setCancelable(false)
                .show();
    }

    /**
     * Sends a praise from the stored account to the shown user and reports the result through
     * myHandler. It always ends by dismissing any progress dialog and reloading the profile so the
     * praise count updates.
     */
    public class GetPraiseCountThread extends Thread {
        @Override
        public void run() {
            super.run();

            try {

                UserAccount mAccount = new UserAccount(PersonalHomeActivity.this);

                mAccount.getAccount();

                mAccount.close();

                PraiseCountPost mPraiseCountPost = new PraiseCountPost();

                mPraiseCountPost.setUId(mAccount.mUid);

                // The target is the uid from the loaded profile, so this needs
                // getPersonalDataReturn with a user; otherwise the catch shows the unknown-error
                // toast.
                mPraiseCountPost.setPraiseId(getPersonalDataReturn.getUser().getUid());

                PraiseCountReturn mPraiseCountReturn = PYHHttpServerUtils.praiseCount(mPraiseCountPost);

                // A null status throws and reaches the unknown-error toast. Success posts
                // REFRESH_VIEW, which redraws from the data already held; the fresh count arrives
                // through REFLASE_UI below.
                if (mPraiseCountReturn.getStatus().equals("true")) {

                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                } else {

                    // Only the two codes "0003" and "0004" get a toast, through SHOW_MESSAGE_0310
                    // and SHOW_MESSAGE_0315; any other failure code is dropped without a message.
                    if (mPraiseCountReturn.getCode().equals("0003")) {
                        myHandler.sendEmptyMessage(SHOW_MESSAGE_0310);
                    }
                    if (mPraiseCountReturn.getCode().equals("0004")) {
                        myHandler.sendEmptyMessage(SHOW_MESSAGE_0315);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();

                String message = ErrorMessageUtils.getErrorMessage(PersonalHomeActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);

                Message Msg2 = new Message();

                Msg2.what = SHOW_TOAST_MESSAGE;

                Msg2.obj = message;

                myHandler.sendMessage(Msg2);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

            // The reload runs whether the praise succeeded or failed, starting a new
            // GetPersonalThread from the handler.
            myHandler.sendEmptyMessage(REFLASE_UI);
        }

    }
}
