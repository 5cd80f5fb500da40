package com.mobile.chilinehealth.home;

import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.more.GoalSettingsActivity;
import com.mobile.chilinehealth.view.CircleImageView;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.math.BigDecimal;
import java.util.Calendar;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        IWXAPIEventHandler {

    private RelativeLayout mRunViewPagerLayout;
    private HomeObserver mObserver;
    /**
     * Static, so the last value loaded from the user table is shared by every instance and stays
     * in place after the activity is gone.
     */
    public static int goalSport = GoalSettingsActivity.DEFAULT_TARGET_STEP_VALUE;// 目标运动量
    long goalSleep;

    private ImageView mSyncImage;
    private ProgressBar scanProgress;
    private ProgressBar connectProgress;
    private ImageView syncProgress;

    private TextView syncProgressText;
    private ImageView mTitleView;

    private TextView mTextViewSyncWaitingMsg;
    private ImageView mImageViewSyncWaitingAnim;
    private AnimationDrawable mAnimSyncWaiting;

    private ImageView mButtonPreDay;
    private ImageView mButtonNextDay;
    private TextView mButtonShowCalendarDialog;
    private ViewPager mHomeDataPager;
    private ImageView[] mDots;
    private LinearLayout layoutDots;// 圆点容器

    private CircleImageView mAvatarImage;
    private ViewPager mRunRankPager;
    private ImageView[] mRunRankDots;
    private LinearLayout mRunRankLayoutDots;
    private LinearLayout mFriendRankLayout;
    private TextView mFriendRunRank;
    private ImageView mImgLoading;
    private AnimationDrawable mAnimationDrawable;
    private ImageView syncHasData;

    private FrameLayout mAdvertiseLayout;
    private ImageView mAdvertiseCancelImage;
    private ViewPager mAdViewPager;
    private ImageView[] mAdDots;
    private LinearLayout mAdLayoutDots;

    /**
     * Must run after the layout is set. Each findViewById result is cast directly, so the layout
     * must hold these ids with matching view types.
     */
    private void initViews() {

        syncHasData = (ImageView) findViewById(R.id.button_sync_has_data);
        isHideUploadStateIcon(true);
        mImgLoading = (ImageView) findViewById(R.id.img_loading);
        // The cast needs img_loading's background to be an animation drawable. Otherwise this
        // throws ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mImgLoading.getBackground();
        mAvatarImage = (CircleImageView) findViewById(R.id.ivIcon);
        mAvatarImage.setOnClickListener(this);
        mSyncImage = (ImageView) findViewById(R.id.button_sync);
        mSyncImage.setOnClickListener(this);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scan);
        connectProgress = (ProgressBar) findViewById(R.id.pb_connect);
        syncProgress = (ImageView) findViewById(R.id.pb_sync);
        syncProgressText = (TextView) findViewById(R.id.progress_text);
        mTitleView = (ImageView) findViewById(R.id.tv_title);
        mTextViewSyncWaitingMsg = (TextView) findViewById(R.id.tvSyncWaitingMsg);
        mImageViewSyncWaitingAnim = (ImageView) findViewById(R.id.ivSyncWaiting);
        // Here the animation is the image's drawable, not its background, unlike mImgLoading
        // above.
        mAnimSyncWaiting = (AnimationDrawable) mImageViewSyncWaitingAnim.getDrawable();

        mButtonPreDay = (ImageView) findViewById(R.id.btnPreDay);
        mButtonNextDay = (ImageView) findViewById(R.id.btnNextDay);
        mButtonPreDay.setOnClickListener(this);
        mButtonNextDay.setOnClickListener(this);
        // Hidden at start, since the pager opens on the newest day and there is no later day to
        // move to.
        mButtonNextDay.setVisibility(View.INVISIBLE);

        mButtonShowCalendarDialog = (TextView) findViewById(R.id.tvShowCalendar);
        mButtonShowCalendarDialog.setOnClickListener(this);

        mHomeDataPager = (ViewPager) findViewById(R.id.viewPager);

        layoutDots = (LinearLayout) findViewById(R.id.dotLayout);
        mHomeDataPager.setPageTransformer(true, new DepthPageTransformer());

        findViewById(R.id.tv_title).setOnClickListener(this);
        findViewById(R.id.default_run_rank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ranking clicks do nothing until mObserver is assigned.
                if (mObserver != null)
                    mObserver.changeToRunTag(0);
            }
        });

        findViewById(R.id.default_friend_rank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mObserver != null)
                    mObserver.changeToFriendTag();
            }
        });

        mFriendRankLayout = (LinearLayout) findViewById(R.id.friend_rank_layout);
        mFriendRankLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mObserver != null)
                    mObserver.changeToFriendTag();

            }
        });
        mFriendRunRank = (TextView) findViewById(R.id.tv_friend_rank);

        mFriendRankLayout.setVisibility(View.GONE);

        mRunViewPagerLayout = (RelativeLayout) findViewById(R.id.run_viewpage_layout);
        mRunViewPagerLayout.setVisibility(View.GONE);

        mRunRankPager = (ViewPager) findViewById(R.id.run_rank_pager);

        mRunRankLayoutDots = (LinearLayout) findViewById(R.id.dot_rank_Layout);

        mAdvertiseLayout = (FrameLayout) findViewById(R.id.advertisement_layout);
        mAdvertiseCancelImage = (ImageView) findViewById(R.id.cancel_advertise);
        mAdViewPager = (ViewPager) findViewById(R.id.adViewPager);
        mAdLayoutDots = (LinearLayout) findViewById(R.id.adLayout);
        mAdvertiseCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the ad block. The pager and its dots stay as they were.
                mAdvertiseLayout.setVisibility(View.GONE);
            }
        });

    }

    /*
     * last sync data time
     */
    private String showSyncTimeMessage(long syncTiem) {
        String givenMessage = "";
        final long now = Calendar.getInstance().getTimeInMillis();
        final long delta = now - syncTiem;
        // A delta of zero or less, such as a sync time in the future, matches no branch and yields
        // an empty string.
        if (delta > 0 && delta < 60 * 60 * 1000) {
            // Units truncate. Under one minute shows 0, and 90 minutes falls into the hour branch
            // as 1.
            final long min = delta / (60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + min
                    + getString(R.string.home_menu_battery_summary_tail_min);
        } else if (delta >= 60 * 60 * 1000 && delta < 24 * 60 * 60 * 1000) {
            final long hour = delta / (60 * 60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + hour
                    + getString(R.string.home_menu_battery_summary_tail_hour);
        } else if (delta >= 24 * 60 * 60 * 1000) {
            // 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so this arithmetic does not
            // overflow before widening to long.
            final long day = delta / (24 * 60 * 60 * 1000);
            givenMessage = getString(R.string.home_menu_battery_summary_pre) + day
                    + getString(R.string.home_menu_battery_summary_tail_day);
        }
        return givenMessage;
    }

    /**
     * 获取目标睡眠量和运动量
     */
    private void getGoalValue() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(DataStore.UserInfoTable.CONTENT_URI, new String[]{"sleep", "sport"},
                    null, null, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                long db_sleep = cursor.getLong(cursor.getColumnIndexOrThrow("sleep"));
                if (db_sleep != 0) {
                    goalSleep = db_sleep;
                }

                int db_sport = cursor.getInt(cursor.getColumnIndexOrThrow("sport"));
                if (db_sport != 0) {
                    goalSport = db_sport;
                }

                Log.e("star", "the goalSleep=" + goalSleep + ",the goalSport is=" + goalSport);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the ad page dots, one per page, in the same way as initDots.
     */
    private void initAdDots(int count) {
        mAdDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        mAdLayoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            mAdLayoutDots.addView(image);

            mAdDots[i] = image;
        }
        if (count > 0) {
            mAdDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    /**
     * 跑步排名点点
     *
     * @param count 点数
     */
    private void initRunRankDots(int count) {
        mRunRankDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        mRunRankLayoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            mRunRankLayoutDots.addView(image);

            mRunRankDots[i] = image;
        }
        if (count > 0) {
            mRunRankDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    /**
     * 数据页点点
     *
     * @param count 点数
     */
    private void initDots(int count) {
        mDots = new ImageView[count];
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int lenght = (int) (18f * divideWidth(screenWidth, 1080, 6));
        int lefRightMargin = (int) (9f * divideWidth(screenWidth, 1080, 6));
        layoutDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenght, lenght);
            layoutParams.leftMargin = lefRightMargin;
            layoutParams.rightMargin = lefRightMargin;
            layoutParams.topMargin = lefRightMargin;
            layoutParams.bottomMargin = lefRightMargin;
            image.setLayoutParams(layoutParams);
            image.setImageResource(R.drawable.dot_gray);
            layoutDots.addView(image);

            mDots[i] = image;
        }
        if (count > 0) {
            mDots[0].setImageResource(R.drawable.dot_black);
        }
    }

    // 屏幕宽度与设计宽度之比，保留 temp 位小数（四舍五入）
    public double divideWidth(int screenTemp, int rankHeight, int temp) {
        // Building from Double.toString keeps the decimal exact before rounding, so the ratio does
        // not pick up binary float error.
        BigDecimal d1 = new BigDecimal(Double.toString(screenTemp));
        BigDecimal d2 = new BigDecimal(Double.toString(rankHeight));
        return d1.divide(d2, temp, BigDecimal.ROUND_HALF_UP).doubleValue();

    }
}
