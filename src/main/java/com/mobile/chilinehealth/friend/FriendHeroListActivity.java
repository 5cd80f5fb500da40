/*
 * Shows the current user's friend leaderboard, paged, under two tabs: a recent ranking split by
 * day, week or month, and a best-record ranking split by day, week, month or all time. Each tab
 * has a popup for choosing the period. Every fetch runs on a fresh GetHeroListThread, which reads
 * the shared sort fields and currentPage, requests one page, appends the rows to the active tab's
 * list and caches the first page in the content provider under the key held in
 * mSaveToDataBaseType. When the first page cannot be loaded, the thread rebuilds that tab from the
 * cached row instead. The thread then posts to myHandler, which copies the active tab's list into
 * a new FriendAdapter and re-enables the controls; row 0 of that adapter also carries the user's
 * own rank block.
 */
package com.mobile.chilinehealth.friend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.database.model.BiRecord;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetHeroListPost;
import com.mobile.chilinehealth.http.model.GetHeroListReturn;
import com.mobile.chilinehealth.model.heroList;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that onClick handles the back view, the explain view, the
 * rank header and both tab captions registered in initView.
 */
public class FriendHeroListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What-codes for myHandler. GetHeroListThread and the tab clicks post them, so the list,
     * header and progress bar are changed by the handler on the thread that created it.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int REFRESH_FRIEND_RANK = 5;
    private static final int GET_MY_HERO_SUCESS = 6;
    private static final int RELEASE_RANK_TIME = 7;
    private FriendAdapter friendAdapter;
    /**
     * Tab codes. They are sent as the request's sorttype, kept in mSortType for the data being
     * shown, and kept in sortTypeShowPopMenu for the highlighted tab.
     */
    private static final int SORT_TYPE_CURRENT_RANK = 1;
    private static final int SORT_TYPE_BEST_RANK = 2;
    /**
     * Period codes for the recent tab, sent as recentsort. They start at 1, so the offset
     * arithmetic in onClick maps them onto cache keys 1 to 3.
     */
    private static final int SORT_TYPE_CURRENT_DAY_RANK = 1;//最近日
    private static final int SORT_TYPE_CURRENT_WEEK_RANK = 2;//最近周
    private static final int SORT_TYPE_CURRENT_MONTH_RANK = 3;//最近月
    /**
     * Period codes for the best tab, sent as sort. onClick maps them to cache keys 4 to 7 by
     * adding three; for example, the all-time code 4 becomes key 7.
     */
    private static final int SORT_TYPE_BEST_DAY_RANK = 1;//英雄榜日
    private static final int SORT_TYPE_BEST_WEEK_RANK = 2;//英雄榜周
    private static final int SORT_TYPE_BEST_MONTH_RANK = 3;//英雄榜月
    private static final int SORT_TYPE_BEST_ALL_RANK = 4;//英雄榜总
    // cache keys ("page" column) for each list type
    private static final int SORT_TYPE_CURRENT_DAY_RANK_TODB = 1;//最近日
    private static final int SORT_TYPE_CURRENT_WEEK_RANK_TODB = 2;//最近周
    private static final int SORT_TYPE_CURRENT_MONTH_RANK_TODB = 3;//最近月
    private static final int SORT_TYPE_BEST_DAY_RANK_TODB = 4;//英雄榜日
    private static final int SORT_TYPE_BEST_WEEK_RANK_TODB = 5;//英雄榜周
    private static final int SORT_TYPE_BEST_MONTH_RANK_TODB = 6;//英雄榜月
    private static final int SORT_TYPE_BEST_ALL_RANK_TODB = 7;//英雄榜总
    /**
     * Both progress bar fields are looked up with the same id in initView; the handler only
     * toggles progressBar.
     */
    private ProgressBar mProgressBar;
    /**
     * Next page to request, counted from 1. The thread raises it after each non-empty page, and it
     * is set back to 1 on pull-down refresh or when a new period is picked.
     */
    private int currentPage = 1;
    private XListView mPullToRefreshListView;
    private String mReflashTime = "";
    /**
     * Millisecond time of the last successful recent-tab fetch. It is stored in the cached row and
     * shown in the header; best-tab fetches leave it unchanged.
     */
    private long refreshTime = 0;
    private PopupWindow mCurrPopupWindowSort, mBestPopupWindowSort;
    private ListView mListViewSort;
    /**
     * Rows loaded so far for each tab, kept apart so that switching tabs can redisplay the other
     * tab's rows without a new request.
     */
    private List<heroList> mCurrentHeroList = new ArrayList<heroList>();
    private List<heroList> mBestHeroList = new ArrayList<heroList>();
    /**
     * Snapshot handed to each new FriendAdapter. GET_MY_HERO_SUCESS clears it and refills it from
     * whichever tab's list mSortType selects.
     */
    private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();

    /**
     * Cursor for the offline fallback query. It is closed and set to null before each new query
     * and again after the row is read.
     */
    private Cursor cursor;
    private ContentResolver contentResolver;
    /**
     * Period labels for the two popups, the tab captions and the title. Popup position i stands
     * for period code i + 1.
     */
    private String[] mHeroCurrSorts;
    private String[] mHeroBestSorts;

    /**
     * Rank, step and total count from the last response or cached row, one set per tab. The
     * nickname, avatar, step and level fields are shared, so the most recent fetch of either tab
     * sets them.
     */
    private String myCurrentHeroRank;
    private String myBestHeroRank;
    private String myCurrentHeroStep;
    private String myBestHeroStep;
    private String allCurrHeroNum;
    private String allBestHeroNum;
    private String myNickName;
    private String myAvatar;
    private String myStep;
    private String myLevel;
    /**
     * Own record dates for the best tab's day, week and month views, shown in row 0's own block.
     */
    private String myDayTime;
    private String myWeekTime;
    private String myMonthTime;
    /**
     * Page counters saved when the user leaves a tab and restored on return, so paging resumes
     * where that tab stopped.
     */
    private int oldCurrPage;
    private int oldBestPage;

    /**
     * True until the best tab is opened for the first time. That first visit fetches page 1
     * instead of restoring a saved page, title and key.
     */
    private boolean mFirstGetInBestList = true;

    private TextView tvBack, tvExplain, tvTitleTag;
    private TextView tvHeroRankTag;
    private TextView tvCurrentHero, tvBestHero;
    private RelativeLayout rlCurrentHero,rlBestHero;
    private Resources resources;
    /**
     * Title text last shown for each tab, put back into tvTitleTag when the user switches back to
     * that tab.
     */
    private String mOldCurrTagValue;
    private String mOldBestTagValue;
    /**
     * Top offset of the window's content area in pixels. It is captured just before a popup is
     * shown and added to the popup's vertical position.
     */
    int contentTop = 0;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_hero_list);
        resources = getResources();
        // Cache key 1 matches the recent-day list that the first fetch below loads.
        mSaveToDataBaseType = 1;
        mHeroCurrSorts = resources.getStringArray(R.array.friend_hero_current_list);
        mHeroBestSorts = resources.getStringArray(R.array.friend_hero_best_list);
        contentResolver = getContentResolver();
        initView();
        // The first fetch uses the field defaults: recent tab, day period, best-day period and
        // page 1.
        new GetHeroListThread().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.textview_back);
        tvExplain = (TextView) findViewById(R.id.textview_herolist_explain);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvHeroRankTag = (TextView) findViewById(R.id.textview_hero_rank);
        tvCurrentHero =((TextView) findViewById(R.id.day_best_hero_rank_textview));
        tvBestHero = ((TextView) findViewById(R.id.best_hero_list_textview));
        mPullToRefreshListView = (XListView) findViewById(R.id.pullToRefreshListView_friend_hero_rank);
        // Pull-up loading is enabled. The listener set below is replaced by SetButtonClickAble
        // whenever a fetch starts or ends.
        mPullToRefreshListView.setPullLoadEnable(true);
        mPullToRefreshListView.setAutoLoadMoreEnable(true);
        mPullToRefreshListView.setShowUpdateTime(false);
        rlCurrentHero = (RelativeLayout) findViewById(R.id.current_hero_rank_relativelayout);
        rlBestHero = (RelativeLayout) findViewById(R.id.best_hero_list_relativelayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        tvTitleTag = (TextView) findViewById(R.id.tag_select);
        // The screen opens on the recent tab's first period, so that label is also saved as the
        // recent tab's title for later restores.
        tvTitleTag.setText(mHeroCurrSorts[0]);
        mOldCurrTagValue = tvTitleTag.getText().toString();
        tvBack.setOnClickListener(this);
        tvExplain.setOnClickListener(this);
        tvHeroRankTag.setOnClickListener(this);
        tvCurrentHero.setOnClickListener(this);
        tvBestHero.setOnClickListener(this);

        mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1, and the thread then clears the active tab's list
                // before requesting. onLoadMore keeps currentPage, which the last non-empty fetch
                // already advanced.
                currentPage = 1;
                new GetHeroListThread().start();
            }

            @Override
            public void onLoadMore() {
                new GetHeroListThread().start();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.textview_back:
                finish();
                break;
            case R.id.textview_herolist_explain:
                // Records an analytics event before opening the explanation screen.
                LogUtils.logDebug("BI","***032英雄榜說明***");
                new BiRecord(FriendHeroListActivity.this).addContact("02", "032", null);
                Intent heroIntent = new Intent(FriendHeroListActivity.this,HeroListExplainActivity.class);
                startActivity(heroIntent);
                break;
            case R.id.day_best_hero_rank_textview:
                // The popup is built on first use because its width is read from the tab layout,
                // which only has a size after layout.
                if (mCurrPopupWindowSort == null) {
                    initCurrPopupMenu();
                }
                // Refreshes contentTop before any popup position is computed.
                OnWindowFocusChangeListener();
                // The first click on the inactive recent tab only switches to it. It saves the
                // best tab's page, restores the recent tab's page and recomputes the cache key
                // from the remembered period; for example, recent week (code 2) gives key 1 + 2 -
                // 1 = 2. No request is sent, because the handler redraws from mCurrentHeroList.
                if (sortTypeShowPopMenu != SORT_TYPE_CURRENT_RANK) {
                    oldBestPage = currentPage;
                    currentPage = oldCurrPage;
                    mSortType = SORT_TYPE_CURRENT_RANK;
                    mSaveToDataBaseType = SORT_TYPE_CURRENT_DAY_RANK_TODB + mCurrSort - SORT_TYPE_CURRENT_DAY_RANK;
                    tvTitleTag.setText(mOldCurrTagValue);
                    sortTypeShowPopMenu = SORT_TYPE_CURRENT_RANK;
                    SetSortBackGround(sortTypeShowPopMenu);
                    myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);
                    mOldCurrTagValue = tvTitleTag.getText().toString();
                    // Returning here keeps the popup closed on the switching click; only a click
                    // on the tab that is already active opens it.
                    return;
                }
                // The caption's arrow points up while the popup is open; the popup's dismiss
                // listener puts the right-pointing arrow back.
                Drawable drawableCurrent = getResources().getDrawable(R.drawable.spinner_up1);
                drawableCurrent.setBounds(0, 0, drawableCurrent.getMinimumWidth(), drawableCurrent.getMinimumHeight());
                tvCurrentHero.setCompoundDrawables(null, null, drawableCurrent, null);
                // The vertical offset is half the root height left over after the tab row, plus
                // the tab row's height, the content top and the title bar's height. For example,
                // root 1000, tab 100, content top 50 and title 80 give (1000 - 100) / 2 + 100 + 50
                // + 80 = 680 pixels.
                int height = (findViewById(R.id.root).getHeight() - rlCurrentHero.getHeight()) / 2 + rlCurrentHero.getHeight()
                        + contentTop;
                height = height + findViewById(R.id.title_rl).getHeight();
                if (mCurrPopupWindowSort != null) {
                    // With centred gravity, an x offset of minus half the tab width moves the
                    // popup left, toward the recent tab. The best popup uses plus half the width
                    // to move right.
                    mCurrPopupWindowSort.showAtLocation((View) findViewById(R.id.day_best_hero_rank_textview), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            -(rlCurrentHero.getWidth() / 2), height);
                }
                break;
            case R.id.best_hero_list_textview:
                if (mBestPopupWindowSort == null) {
                    initBestPopupMenu();
                }
                OnWindowFocusChangeListener();
                if (sortTypeShowPopMenu != SORT_TYPE_BEST_RANK) {
                    // Leaving the recent tab saves its page so that a later switch back can
                    // restore it.
                    oldCurrPage = currentPage;
                    mSortType = SORT_TYPE_BEST_RANK;
                    sortTypeShowPopMenu = SORT_TYPE_BEST_RANK;
                    SetSortBackGround(sortTypeShowPopMenu);
                    // First visit: fetch best-day page 1 with cache key 4, and show the first best
                    // label on both the caption and the title.
                    if (mFirstGetInBestList) {
                        mFirstGetInBestList = false;
                        tvBestHero.setText(mHeroBestSorts[0]);
                        tvTitleTag.setText(mHeroBestSorts[0]);
                        currentPage = 1;
                        mSaveToDataBaseType = SORT_TYPE_BEST_DAY_RANK_TODB;
                        mOldBestTagValue = tvTitleTag.getText().toString();
                        new GetHeroListThread().start();
                    } else {
                        // Later visits restore the title, page and key without a request. For
                        // example, best month (code 3) gives key 4 + 3 - 1 = 6.
                        tvTitleTag.setText(mOldBestTagValue);
                        currentPage = oldBestPage;
                        mSaveToDataBaseType = SORT_TYPE_BEST_DAY_RANK_TODB + mBestSort - SORT_TYPE_BEST_DAY_RANK;
                        myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);
                        mOldBestTagValue = tvTitleTag.getText().toString();
                    }
                    return;
                }
                Drawable drawableBest = getResources().getDrawable(R.drawable.spinner_up1);
                drawableBest.setBounds(0, 0, drawableBest.getMinimumWidth(), drawableBest.getMinimumHeight());
                tvBestHero.setCompoundDrawables(null, null, drawableBest, null);
                // Same position arithmetic as the recent popup, measured with the recent tab row's
                // height, because both tabs share that row.
                int heightBest = (findViewById(R.id.root).getHeight() - rlCurrentHero.getHeight()) / 2 + rlCurrentHero.getHeight()
                        + contentTop;
                heightBest = heightBest + findViewById(R.id.title_rl).getHeight();
                if (mBestPopupWindowSort != null) {
                    mBestPopupWindowSort.showAtLocation((View) findViewById(R.id.best_hero_list_textview), Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            rlCurrentHero.getWidth() / 2, heightBest);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the recent-period popup: a ListView fed by SortAdapter inside a focusable PopupWindow
     * as wide as the recent tab layout.
     */
    private void initCurrPopupMenu() {
        mListViewSort = new ListView(FriendHeroListActivity.this);
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        mListViewSort.setLayoutParams(mLayoutParam);
        mListViewSort.setBackgroundResource(R.color.transparent_all);
        mListViewSort.setDividerHeight(2);
        mListViewSort.setSelector(R.color.transparent_all);
        mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
        mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
        mListViewSort.setPadding(0, 8, 0, 0);
        SortAdapter mListViewSortAdapter = new SortAdapter();
        mListViewSort.setAdapter(mListViewSortAdapter);
        mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each choice closes the popup, updates the caption, title and saved title, sets
                // the recent period with page 1 while keeping the best period, sets the matching
                // cache key 1 to 3 and starts a fetch. The cases differ only in the index used.
                switch (position) {
                    case 0:
                        mCurrPopupWindowSort.dismiss();
                        tvCurrentHero.setText(mHeroCurrSorts[0]);
                        tvTitleTag.setText(mHeroCurrSorts[0]);
                        mOldCurrTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_DAY_RANK, mBestSort, 1);
                        mSaveToDataBaseType = SORT_TYPE_CURRENT_DAY_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    case 1:
                        mCurrPopupWindowSort.dismiss();
                        tvCurrentHero.setText(mHeroCurrSorts[1]);
                        tvTitleTag.setText(mHeroCurrSorts[1]);
                        mOldCurrTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_WEEK_RANK, mBestSort, 1);
                        mSaveToDataBaseType = SORT_TYPE_CURRENT_WEEK_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    case 2:
                        mCurrPopupWindowSort.dismiss();
                        tvCurrentHero.setText(mHeroCurrSorts[2]);
                        tvTitleTag.setText(mHeroCurrSorts[2]);
                        mOldCurrTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_CURRENT_RANK, SORT_TYPE_CURRENT_MONTH_RANK, mBestSort, 1);
                        mSaveToDataBaseType = SORT_TYPE_CURRENT_MONTH_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    default:
                        break;
                }
            }
        });
        mListViewSort.setFocusableInTouchMode(true);
        // Prints the tab width the popup is about to take; before layout this reads 0.
        System.out.println("rlCurrentHero.getWidth() : " + rlCurrentHero.getWidth());
        mCurrPopupWindowSort = new PopupWindow(mListViewSort, rlCurrentHero.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the popup's list receives touch and key events while it is shown.
        mCurrPopupWindowSort.setFocusable(true);
        mCurrPopupWindowSort.update();
        mCurrPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg1));
        // Restores the right-pointing arrow that the click handler swapped for an up arrow when
        // the popup opened.
        mCurrPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvCurrentHero.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Built the same way as initCurrPopupMenu, but its four entries each set a best period with
     * page 1 and keep the current recent period.
     */
    private void initBestPopupMenu() {
        mListViewSort = new ListView(FriendHeroListActivity.this);
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        mListViewSort.setLayoutParams(mLayoutParam);
        mListViewSort.setBackgroundResource(R.color.transparent_all);
        mListViewSort.setDividerHeight(2);
        mListViewSort.setSelector(R.color.transparent_all);
        mListViewSort.setDivider(resources.getDrawable(R.drawable.line_friend));
        mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));
        mListViewSort.setPadding(0, 8, 0, 0);
        SortAdapter mListViewSortAdapter = new SortAdapter();
        mListViewSort.setAdapter(mListViewSortAdapter);
        mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 3 (all time) sets mBestSort to 4 and the cache key to 7,
                // then fetches that list from page 1.
                switch (position) {
                    case 0:
                        mBestPopupWindowSort.dismiss();
                        tvBestHero.setText(mHeroBestSorts[0]);
                        tvTitleTag.setText(mHeroBestSorts[0]);
                        mOldBestTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_DAY_RANK, 1);
                        mSaveToDataBaseType = SORT_TYPE_BEST_DAY_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    case 1:
                        mBestPopupWindowSort.dismiss();
                        tvBestHero.setText(mHeroBestSorts[1]);
                        tvTitleTag.setText(mHeroBestSorts[1]);
                        mOldBestTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_WEEK_RANK, 1);
                        mSaveToDataBaseType = SORT_TYPE_BEST_WEEK_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    case 2:
                        mBestPopupWindowSort.dismiss();
                        tvBestHero.setText(mHeroBestSorts[2]);
                        tvTitleTag.setText(mHeroBestSorts[2]);
                        mOldBestTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_MONTH_RANK, 1);
                        mSaveToDataBaseType = SORT_TYPE_BEST_MONTH_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    case 3:
                        mBestPopupWindowSort.dismiss();
                        tvBestHero.setText(mHeroBestSorts[3]);
                        tvTitleTag.setText(mHeroBestSorts[3]);
                        mOldBestTagValue = tvTitleTag.getText().toString();
                        SetPostData(SORT_TYPE_BEST_RANK, mCurrSort, SORT_TYPE_BEST_ALL_RANK, 1);
                        mSaveToDataBaseType = SORT_TYPE_BEST_ALL_RANK_TODB;
                        new GetHeroListThread().start();
                        break;
                    default:
                        break;
                }
            }
        });
        mListViewSort.setFocusableInTouchMode(true);
        mBestPopupWindowSort = new PopupWindow(mListViewSort, rlCurrentHero.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mBestPopupWindowSort.setFocusable(true);
        mBestPopupWindowSort.update();
        mBestPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg1));
        mBestPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvBestHero.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Gives the active tab the pressed background and text colour and the other tab the normal
     * ones. Any value other than the two tab codes leaves both tabs unchanged.
     */
    private void SetSortBackGround(int sortType) {
        if (sortType == SORT_TYPE_CURRENT_RANK) {
            rlCurrentHero.setBackgroundResource(R.drawable.tap_04);
            rlBestHero.setBackgroundResource(R.drawable.tap_03);
            tvCurrentHero.setTextColor(resources.getColor(R.color.trend_title_pressed));
            tvBestHero.setTextColor(resources.getColor(R.color.trend_title_normal));
        } else if (sortType == SORT_TYPE_BEST_RANK) {
            rlCurrentHero.setBackgroundResource(R.drawable.tap_01);
            rlBestHero.setBackgroundResource(R.drawable.tap_06);
            tvCurrentHero.setTextColor(resources.getColor(R.color.trend_title_normal));
            tvBestHero.setTextColor(resources.getColor(R.color.trend_title_pressed));
        }
    }

    /**
     * Request parameters. All three go out with every fetch together with currentPage, so the
     * inactive tab's period is sent too.
     */
    private int mSortType = SORT_TYPE_CURRENT_RANK;
    private int mCurrSort = SORT_TYPE_CURRENT_DAY_RANK;
    private int mBestSort = SORT_TYPE_BEST_DAY_RANK;

    /**
     * The popups call this with page 1, so a newly chosen period loads from its first page and the
     * thread clears that tab's list first.
     */
    private void SetPostData(int sortType, int currType, int bestType, int page) {
        this.mSortType = sortType;
        this.mCurrSort = currType;
        this.mBestSort = bestType;
        this.currentPage = page;
    }

    /**
     * Disables both tab captions and replaces the pull listener. With flag false, a pull is
     * stopped at once instead of starting another fetch. The thread calls this with false when it
     * starts, and DISMISS_PROGRESS_DIALOG calls it with true.
     */
    private void SetButtonClickAble(boolean flag) {
        tvCurrentHero.setClickable(flag);
        tvBestHero.setClickable(flag);
        mPullToRefreshListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (flag) {
                    currentPage = 1;
                    new GetHeroListThread().start();
                } else {
                    mPullToRefreshListView.stopRefresh();
                    mPullToRefreshListView.stopLoadMore();
                }
            }

            @Override
            public void onLoadMore() {
                if (flag) {
                    new GetHeroListThread().start();
                } else {
                    mPullToRefreshListView.stopRefresh();
                    mPullToRefreshListView.stopLoadMore();
                }
            }
        });
    }

    /**
     * Reads the content view's top offset into contentTop, which onClick adds to each popup's y
     * position.
     */
    private void OnWindowFocusChangeListener() {
        contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
    }

    /**
     * Adapter for the ranking rows. The constructor copies the given list into its own list, so a
     * later clear of the activity's snapshot does not change the rows this adapter shows.
     */
    private class FriendAdapter extends BaseAdapter {

        private List<heroList> mHeroListAddToAdapter = new ArrayList<heroList>();

        public FriendAdapter(List<heroList> mHeroListAddToAdapter) {
            this.mHeroListAddToAdapter = new ArrayList<heroList>();
            this.mHeroListAddToAdapter.addAll(mHeroListAddToAdapter);
        }

        public void update(List<heroList> mHeroListAddToAdapter) {
            this.mHeroListAddToAdapter.clear();
            this.mHeroListAddToAdapter.addAll(mHeroListAddToAdapter);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mHeroListAddToAdapter == null ? 0 : mHeroListAddToAdapter.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the row's data object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Only a missing view is inflated. A recycled view keeps whatever visibility the
            // previous bind left, which is why the code below sets visibility on both branches.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_friend_hero, null);
            }
            // Child views are looked up on every bind; no holder is stored as a tag on the row.
            final HolderView holderView = new HolderView();
            holderView.mTextViewNo = (TextView) convertView.findViewById(R.id.textview_item_no);
            holderView.mTextViewNickname = (TextView) convertView.findViewById(R.id.textview_item_nickname);
            holderView.mTextViewLevel = (TextView) convertView.findViewById(R.id.textview_item_level);
            holderView.mTextViewStep = (TextView) convertView.findViewById(R.id.textview_item_step);
            holderView.mImageViewAvatar = (CircleImageView) convertView.findViewById(R.id.imageview_item_avatar);

            holderView.llHistorySyncTime = (LinearLayout) convertView.findViewById(R.id.firend_history_sync_time_linearlayout);
            holderView.tvAvgStepOrSyncTime = (TextView) convertView.findViewById(R.id.textview_item_step_bottom_avg_word);
            holderView.tvStepOrTime = (TextView) convertView.findViewById(R.id.textview_item_step_bottom_avg_step);
            holderView.tvHistoryColon = (TextView) convertView.findViewById(R.id.friend_history_colon);

            holderView.myselfTextViewNo = (TextView) convertView.findViewById(R.id.textview_item_no_myself);
            holderView.myselfImageViewAvatar = (CircleImageView) convertView.findViewById(R.id.imageview_item_avatar_myself);
            holderView.myselfTextViewNickname = (TextView) convertView.findViewById(R.id.textview_item_nickname_myself);
            holderView.myselfTextViewLevel = (TextView) convertView.findViewById(R.id.textview_item_level_myself);
            holderView.myselfTextViewStep = (TextView) convertView.findViewById(R.id.textview_item_step_myself);
            holderView.llMyAvgStep = (LinearLayout) convertView.findViewById(R.id.near_firend_distance_linearlayout_myself);
            holderView.rvMyAvgStep = (TextView) convertView.findViewById(R.id.textview_near_friend_distance_myself);

            holderView.mTextViewRank = (TextView) convertView.findViewById(R.id.textview_myhero_rank);
            holderView.mTextViewReflashTime = (TextView) convertView.findViewById(R.id.textview_hero_rank_reflashtime);

            heroList mHeroList = mHeroListAddToAdapter.get(position);

            // The displayed rank comes from the position: position 0 shows "1" and position 19
            // shows "20", so rows must arrive in rank order.
            holderView.mTextViewNo.setText(position + 1 + "");

            // The user's own row is labelled with the "me" string by comparing uids; an empty uid
            // never matches.
            if (!TextUtils.isEmpty(User.getInstance().getUid()) && User.getInstance().getUid().equals(mHeroList.getUid())) {
                holderView.mTextViewNickname.setTextColor(Color.parseColor("#252628"));
                holderView.mTextViewNickname.setText(getString(R.string.me));
            } else {
                holderView.mTextViewNickname.setTextColor(Color.parseColor("#252628"));
                holderView.mTextViewNickname.setText(mHeroList.getNickname());
            }

            // Recent tab: the step count is shown with thousands separators and the history row is
            // hidden. Each bind also rewrites tvHeroRankTag above the list.
            if (mSortType == SORT_TYPE_CURRENT_RANK) {
                holderView.llHistorySyncTime.setVisibility(View.GONE);
                System.out.println("myCurrentHeroRank : " + myCurrentHeroRank);
                holderView.mTextViewStep.setText(Utils.formatStringWithComma(mHeroList.getStep()) + resources.getString(R.string.step));
                if (mCurrSort == SORT_TYPE_CURRENT_DAY_RANK) {
                    // Without a rank, the header shows the rank template filled with an empty
                    // string. With a rank, the header also shows refreshTime after the
                    // refresh-time label.
                    if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank) + " "
                                + getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
                        tvHeroRankTag.setText(mText);
                    }
                    // Row 0 carries the "rank/total" line. For example, rank 5 and total 120 give
                    // the formatted rank template followed by "/120".
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
                                + "/" + allCurrHeroNum);
                        holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time)
                                + Utils.getDateFormat9(refreshTime));
                    }
                } else if (mCurrSort == SORT_TYPE_CURRENT_WEEK_RANK) {
                    if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank) + " "
                                + getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
                        tvHeroRankTag.setText(mText);
                    }
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
                                + "/" + allCurrHeroNum);
                        holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time)
                                + Utils.getDateFormat9(refreshTime));
                    }
                } else if (mCurrSort == SORT_TYPE_CURRENT_MONTH_RANK) {
                    // In the month branch, the row-0 rank and refresh lines are written only when
                    // a rank is known, because they sit inside the else.
                    if (Utils.isNullOrEmpty(myCurrentHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank) + " "
                                + getResources().getString(R.string.refresh_time) + Utils.getDateFormat9(refreshTime);
                        tvHeroRankTag.setText(mText);
                        if (position == 0) {
                            holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myCurrentHeroRank)
                                    + "/" + allCurrHeroNum);
                            holderView.mTextViewReflashTime.setText(getResources().getString(R.string.refresh_time)
                                    + Utils.getDateFormat9(refreshTime));
                        }
                    }
                }
            } else if (mSortType == SORT_TYPE_BEST_RANK) {
                holderView.mTextViewStep.setText(Utils.formatStringWithComma(mHeroList.getStep()) + resources.getString(R.string.step));
                // Best day: each row shows its record day, and row 0's own block shows myDayTime.
                if (mBestSort == SORT_TYPE_BEST_DAY_RANK) {
                    holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
                    holderView.tvStepOrTime.setVisibility(View.VISIBLE);

                    String mBestDayTime = mHeroList.getDayTime();
                    holderView.tvStepOrTime.setText(mBestDayTime);

                    if (Utils.isNullOrEmpty(myBestHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank));
                    }
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/"
                                + allBestHeroNum);
                        holderView.mTextViewReflashTime.setText("");
                        holderView.rvMyAvgStep.setText(myDayTime);
                        // A best step of "0" hides the user's own date line.
                        if(myBestHeroStep.equals("0")){
                        	 holderView.llMyAvgStep.setVisibility(View.GONE);
                             holderView.rvMyAvgStep.setVisibility(View.GONE);
                        }else{
                        	 holderView.llMyAvgStep.setVisibility(View.VISIBLE);
                             holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
                        }
                    }else{
                        holderView.rvMyAvgStep.setVisibility(View.GONE);
                    	holderView.llMyAvgStep.setVisibility(View.GONE);
                    }
                }
                // Best week: a row's week start plus seven days is shown as a range. An empty
                // start leaves both ends empty.
                if (mBestSort == SORT_TYPE_BEST_WEEK_RANK) {
                	String mBestTime = "";
                    String mAfterDate = "";
                    if(!TextUtils.isEmpty(mHeroList.getWeekTime())){
                    	mBestTime = mHeroList.getWeekTime();
                    }
                    if (!Utils.isNullOrEmpty(mBestTime)) {
                        // Utils.getDateAfterNDay gives the end of the week seven days after the
                        // start.
                        mAfterDate = Utils.getDateAfterNDay(mBestTime,7);
                    }

                    holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
                    holderView.tvStepOrTime.setVisibility(View.VISIBLE);

                    // Both the row's range and the user's own range are built with this
                    // two-argument format.
                    String formatStr = "%s到%s";
                    holderView.tvStepOrTime.setText(String.format(formatStr, mBestTime,mAfterDate));
                    if (Utils.isNullOrEmpty(myBestHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/" + allBestHeroNum;
                        tvHeroRankTag.setText(mText);
                    }
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/"
                                + allBestHeroNum);
                        holderView.mTextViewReflashTime.setText("");
                        // The same seven-day range is built for the user's own best week, using
                        // myWeekTime.
                        String myaftertime="";
                        if(!Utils.isNullOrEmpty(myWeekTime)){
                        	myaftertime = Utils.getDateAfterNDay(myWeekTime,7);
                        }
                        holderView.rvMyAvgStep.setText(String.format(formatStr, myWeekTime,myaftertime));

                        if(myBestHeroStep.equals("0")){
                       	 holderView.llMyAvgStep.setVisibility(View.GONE);
                            holderView.rvMyAvgStep.setVisibility(View.GONE);
                       }else{
                       	 holderView.llMyAvgStep.setVisibility(View.VISIBLE);
                            holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
                       }
                    }else{
                    	 holderView.llMyAvgStep.setVisibility(View.GONE);
                         holderView.rvMyAvgStep.setVisibility(View.GONE);
                    }
                }
                if (mBestSort == SORT_TYPE_BEST_MONTH_RANK) {
                    holderView.llHistorySyncTime.setVisibility(View.VISIBLE);
                    holderView.tvStepOrTime.setVisibility(View.VISIBLE);
                    // Best month: the row's month string is shown as received.
                    String mBestMonthTime = mHeroList.getMonthTime();

                    System.out.println("mBestMonthTime : "+mBestMonthTime);
                    holderView.tvStepOrTime.setText(mBestMonthTime);
                    if (Utils.isNullOrEmpty(myBestHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/" + allBestHeroNum;
                        tvHeroRankTag.setText(mText);
                    }
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/"
                        + allBestHeroNum);
                        holderView.mTextViewReflashTime.setText("");
                        holderView.rvMyAvgStep.setText(myMonthTime);
                        if(myBestHeroStep.equals("0")){
                          	 holderView.llMyAvgStep.setVisibility(View.GONE);
                               holderView.rvMyAvgStep.setVisibility(View.GONE);
                          }else{
                          	 holderView.llMyAvgStep.setVisibility(View.VISIBLE);
                               holderView.rvMyAvgStep.setVisibility(View.VISIBLE);
                          }
                    }else{
                    	 holderView.llMyAvgStep.setVisibility(View.GONE);
                         holderView.rvMyAvgStep.setVisibility(View.GONE);
                    }
                }
                // All time has no dates, so the history row and the own-record line are both
                // hidden.
                if (mBestSort == SORT_TYPE_BEST_ALL_RANK) {
                    holderView.llHistorySyncTime.setVisibility(View.GONE);
                    holderView.llMyAvgStep.setVisibility(View.GONE);
                    if (Utils.isNullOrEmpty(myBestHeroRank)) {
                        tvHeroRankTag.setText(String.format(getResources().getString(R.string.my_hero_rank), ""));
                    } else {
                        String mText = String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/" + allBestHeroNum;
                        tvHeroRankTag.setText(mText);
                    }
                    if (position == 0) {
                        holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), myBestHeroRank) + "/"
                                + allBestHeroNum);
                        holderView.mTextViewReflashTime.setText("");
                    }
                }
            }
            holderView.mTextViewLevel.setText(mHeroList.getLevel());
            // The placeholder goes in first so that a recycled row never keeps the previous row's
            // picture while the new one loads.
            holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
            final String avatar1 = mHeroList.getAvatar();
            String avatar = mHeroList.getAvatar();
            // The avatar string is stored as the view's tag so that the load callback can tell
            // whether the row was rebound to another user meanwhile.
            holderView.mImageViewAvatar.setTag(mHeroList.getAvatar());
            LogUtils.logDebug("********avatar=" + avatar + " " + "position:" + position);
            // Empty values and the literal text "null" get the placeholder. Paths that are not
            // absolute are prefixed with the server base URL and "api/download".
            if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
                if(!Utils.isAbsoluteUrlPath(avatar)){
                	avatar = HttpConfig.BASE_URL + "api/download" + avatar;
                }
                ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                // only apply the bitmap if the row still shows the same avatar
                                if (holderView.mImageViewAvatar.getTag() != null
                                        && avatar1.equals(holderView.mImageViewAvatar.getTag())) {
                                    holderView.mImageViewAvatar.setImageBitmap(arg2);
                                    Log.d("LWS", "holderView.mImageViewAvatar.getTag():"+holderView.mImageViewAvatar.getTag());
                                } else {
                                    // The row now shows a different avatar, so the placeholder is
                                    // shown instead of the late bitmap.
                                    holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
                                    Log.d("LWS", "holderView.mImageViewAvatar.getTag() is false! position:"+position);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String url, View arg1, FailReason arg2) {
                                try {
                                    if (url != null && !url.equals("")) {
                                        // A failed load deletes that URL's disk-cache file, so the
                                        // next bind downloads the image again instead of reading
                                        // the same file.
                                        File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                        if (cacheFile != null) {
                                            cacheFile.delete();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
            }
            // The whole row gets no click action; only the linearlayout_rank child opens a
            // profile, and fast double taps are ignored.
            convertView.setOnClickListener(null);
            convertView.findViewById(R.id.linearlayout_rank).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!ClickUtils.isFastDoubleClick()){
	                    Intent intent;
	                    // The user's own row opens their personal home; any other row opens that
	                    // user's information screen. Both pass the uid under the same extra key.
	                    if (!TextUtils.isEmpty(User.getInstance().getUid())
	                            && User.getInstance().getUid().equals(mHeroList.getUid())) {
	                        intent = new Intent();
	                        intent.setClass(FriendHeroListActivity.this, PersonalHomeActivityNew.class);
	                        intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
	                    } else {
	                        intent = new Intent();
	                        intent.setClass(FriendHeroListActivity.this, OthersInformationActivity.class);
	                        intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mHeroList.getUid());
	                    }
	                    startActivity(intent);
                    }
                }
            });
            // Row 0 also shows the header block with the user's own rank, avatar and the list
            // title. Every other row hides it, since a recycled view may come from row 0.
            if (position == 0) {
                convertView.findViewById(R.id.hero_rank_linearlayout).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.all_hero_rank_textview).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.all_hero_rank_textview_linearlayout).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.linearlayout_my_rank_body).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	if(!ClickUtils.isFastDoubleClick()){
	                        Intent intent = new Intent();
	                        intent.setClass(FriendHeroListActivity.this, PersonalHomeActivityNew.class);
	                        intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
	                        startActivity(intent);
                    	}
                    }
                });

                // The own rank number comes from the tab in mSortType.
                if (mSortType == SORT_TYPE_CURRENT_RANK) {
                    holderView.myselfTextViewNo.setText(myCurrentHeroRank);
                } else {
                    holderView.myselfTextViewNo.setText(myBestHeroRank);
                }

                // The own nickname slot shows the "me" label only when the response carried a
                // nickname.
                if (!TextUtils.isEmpty(myNickName)) {
                    holderView.myselfTextViewNickname.setText(getString(R.string.me));
                    holderView.myselfTextViewNickname.setTextColor(Color.parseColor("#252628"));
                }
                if (!TextUtils.isEmpty(myLevel)) {
                    holderView.myselfTextViewLevel.setText(myLevel);
                }
                // The own step is written only when myStep is non-empty. A tab step of "0"
                // replaces both the own rank and the rank line with "--".
                if (!TextUtils.isEmpty(myStep)) {
                    if ( mSortType == SORT_TYPE_CURRENT_RANK) {
                        holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myCurrentHeroStep) + resources.getString(R.string.step));
                        if(myCurrentHeroStep.equals("0")){
		                       holderView.myselfTextViewNo.setText("--");
		                       holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), " --"));
                    	}
                    } else {
                        System.out.println("myBestHeroStep : " + myBestHeroStep);
                        holderView.myselfTextViewStep.setText(Utils.formatStringWithComma(myBestHeroStep) + resources.getString(R.string.step));
                        System.out.println("myBestHeroStep : " + myBestHeroStep);
                        if(myBestHeroStep.equals("0")){
	                          holderView.myselfTextViewNo.setText("--");
	                          holderView.mTextViewRank.setText(String.format(getResources().getString(R.string.my_hero_rank), " --"));
                        }
                    }
                }
                // The user's own avatar follows the same empty, "null" and relative-path rules as
                // the rows, and failed loads also clear the disk-cache file.
                if (!TextUtils.isEmpty(myAvatar)) {
                    avatar = myAvatar;
                    LogUtils.logDebug("********avatar=" + avatar);
                    if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
                        if(!Utils.isAbsoluteUrlPath(avatar)){
                        	avatar = HttpConfig.BASE_URL + "api/download" + avatar;
                        }
                        ImageLoader.getInstance().displayImage(avatar, holderView.myselfImageViewAvatar, ImageLoadOptions.getOptionsAvatar(),
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String url, View arg1, FailReason arg2) {
                                        try {
                                            if (url != null && !url.equals("")) {
                                                File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                                if (cacheFile != null) {
                                                    cacheFile.delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        // This else branch sets the placeholder on the row's avatar view,
                        // mImageViewAvatar.
                        holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
                    }
                }
            } else {
                convertView.findViewById(R.id.hero_rank_linearlayout).setVisibility(View.GONE);
                convertView.findViewById(R.id.linearlayout_my_rank_body).setVisibility(View.GONE);
                convertView.findViewById(R.id.all_hero_rank_textview).setVisibility(View.GONE);
                convertView.findViewById(R.id.all_hero_rank_textview_linearlayout).setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    private class HolderViewSort {
        private TextView mTextViewSort;
    }

    /**
     * Lists the period labels for whichever tab sortTypeShowPopMenu marks. A popup only opens on
     * its active tab, so each popup lists its own tab's labels.
     */
    private class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int length = 0;
            if (sortTypeShowPopMenu == SORT_TYPE_CURRENT_RANK) {
                length = mHeroCurrSorts == null ? 0 : mHeroCurrSorts.length;
            } else if (sortTypeShowPopMenu == SORT_TYPE_BEST_RANK) {
                length = mHeroBestSorts == null ? 0 : mHeroBestSorts.length;
            }
            return length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_friend_sort, null);
            }
            HolderViewSort holderView = new HolderViewSort();
            holderView.mTextViewSort = (TextView) convertView.findViewById(R.id.textview_item_sort);
            // A position past the end of the label array is caught, and the row keeps its previous
            // text.
            try {
                if (sortTypeShowPopMenu == SORT_TYPE_CURRENT_RANK) {
                    holderView.mTextViewSort.setText(mHeroCurrSorts[position]);
                } else if (sortTypeShowPopMenu == SORT_TYPE_BEST_RANK) {
                    holderView.mTextViewSort.setText(mHeroBestSorts[position]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Which tab is highlighted and whose popup opens. onClick switches it, and SortAdapter and
     * SetSortBackGround read it.
     */
    private int sortTypeShowPopMenu = SORT_TYPE_CURRENT_RANK;
    /**
     * Created with the activity, so it runs messages on the main thread; the worker thread changes
     * views only through it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS_DIALOG:
                    try {
                    	// msg.obj carries a progress text, but this case only makes the bar
                    	// visible.
                    	progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        // Hides the progress bar and calls SetButtonClickAble(true), which
                        // re-enables the tabs and restores a pull listener that starts fetches.
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SetButtonClickAble(true);
                    break;
                case SHOW_TOAST_MESSAGE:
                    try {
                        // msg.obj must hold the message text; a missing object is caught here.
                        Utils.showToast(FriendHeroListActivity.this, msg.obj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_MY_HERO_SUCESS:
                    try {
                        // The snapshot is refilled from the tab selected by mSortType, so a tab
                        // switch shows that tab's rows without a request.
                        if (mHeroListAddToAdapter != null) {
                            mHeroListAddToAdapter.clear();
                        } else {
                            mHeroListAddToAdapter = new ArrayList<heroList>();
                        }

                        if (mSortType == SORT_TYPE_CURRENT_RANK) {
                            for (int i = 0; i < mCurrentHeroList.size(); i++) {
                                mHeroListAddToAdapter.add(mCurrentHeroList.get(i));
                            }
                        } else if (mSortType == SORT_TYPE_BEST_RANK) {
                            for (int j = 0; j < mBestHeroList.size(); j++) {
                                mHeroListAddToAdapter.add(mBestHeroList.get(j));
                            }
                        }
                        // Both branches build a new adapter around a copy of the snapshot and
                        // attach it, which returns the list to a fresh state.
                        if (friendAdapter == null) {
                            friendAdapter = new FriendAdapter(mHeroListAddToAdapter);
                            mPullToRefreshListView.setAdapter(friendAdapter);
                        } else {
                        	friendAdapter = new FriendAdapter(mHeroListAddToAdapter);
                            mPullToRefreshListView.setAdapter(friendAdapter);
                        }
                        // With more than 20 rows, the list jumps to the first row of the newest
                        // 20-row page. For example, 40 rows select position 20.
                        if(mHeroListAddToAdapter != null && mHeroListAddToAdapter.size() > 20){
                        	mPullToRefreshListView.setSelection(mHeroListAddToAdapter.size()-20);
                        }
                        // Ends any running pull-down or load-more indicator.
                        mPullToRefreshListView.stopRefresh();
                        mPullToRefreshListView.stopLoadMore();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RELEASE_RANK_TIME:
                    // Clears the header when the fallback found no cached row.
                    tvHeroRankTag.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * View references for one bind. The myself fields belong to the own-rank block, which only row
     * 0 shows.
     */
    private class HolderView {
    	private TextView mTextViewNo;
        private CircleImageView mImageViewAvatar;
        private TextView mTextViewNickname;
        private TextView mTextViewLevel;
        private TextView mTextViewStep;
        private LinearLayout llHistorySyncTime;
        private TextView tvAvgStepOrSyncTime;
        private TextView tvStepOrTime;
        private TextView tvHistoryColon;

        private TextView myselfTextViewNo;
        private CircleImageView myselfImageViewAvatar;
        private TextView myselfTextViewNickname;
        private TextView myselfTextViewLevel;
        private TextView myselfTextViewStep;
        private LinearLayout llMyAvgStep;
        private TextView rvMyAvgStep;

        private TextView mTextViewRank;
        private TextView mTextViewReflashTime;
    }

    /**
     * Performs one fetch per instance. It reads the sort fields, the cache key and currentPage as
     * they are when it runs, and it writes the tab lists and own-rank fields directly.
     */
    private class GetHeroListThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Disables the tabs and turns pulls into no-ops, so no second fetch starts until
            // DISMISS_PROGRESS_DIALOG.
            SetButtonClickAble(false);
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            boolean isSuccess = false;
            // With no network, the thread posts a connection toast and falls through to the
            // cached-page fallback below.
            boolean b = Utils.getNetWorkStatus(FriendHeroListActivity.this);
            // A first-page fetch starts from an empty list, so a refresh shows only fresh rows or,
            // on failure, cached ones.
            if (currentPage == 1) {
                if (mSortType == SORT_TYPE_CURRENT_RANK) {
                    mCurrentHeroList.clear();
                } else if (mSortType == SORT_TYPE_BEST_RANK) {
                    mBestHeroList.clear();
                }
            }
            if (!b) {
                String message = resources.getString(R.string.connection_error);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);

            } else {
                GetHeroListPost getHeroListPost = null;
                GetHeroListReturn getHeroListReturn = null;
                try {
                    getHeroListPost = new GetHeroListPost();
                    // The page size is 20, which matches the 20-row jump in GET_MY_HERO_SUCESS.
                    getHeroListPost.setCount("20");
                    getHeroListPost.setPage(currentPage + "");
                    getHeroListPost.setSort(mBestSort + "");
                    getHeroListPost.setRecentsort(mCurrSort + "");
                    getHeroListPost.setSorttype(mSortType + "");
                    getHeroListPost.setUid(User.getInstance().getUid());
                    // Sends the request. Only a response whose status is the string "true" is
                    // used; anything else posts the unknown-error toast.
                    getHeroListReturn = PYHHttpServerUtils.GetHeroList(getHeroListPost);
                    if (getHeroListReturn != null && "true".equals(getHeroListReturn.getStatus())) {
                        System.out.println("getHeroListReturn.getMyHeroRank() : " + getHeroListReturn.getMyHeroRank());
                        // Own rank, step and total are saved for the tab being fetched. The best
                        // tab also saves its three own record dates.
                        if (mSortType == SORT_TYPE_CURRENT_RANK) {
                            myCurrentHeroRank = getHeroListReturn.getMyHeroRank();
                            myCurrentHeroStep = getHeroListReturn.getStep();
                            myNickName = getHeroListReturn.getMynickname();
                            myAvatar = getHeroListReturn.getMyavatar();
                            myStep = getHeroListReturn.getStep();
                            myLevel = getHeroListReturn.getLevel();
                            allCurrHeroNum = getHeroListReturn.getAllHeroNum();
                        } else if (mSortType == SORT_TYPE_BEST_RANK) {
                            myBestHeroRank = getHeroListReturn.getMyHeroRank();
                            myBestHeroStep = getHeroListReturn.getStep();
                            myNickName = getHeroListReturn.getMynickname();
                            myAvatar = getHeroListReturn.getMyavatar();
                            myStep = getHeroListReturn.getStep();
                            myLevel = getHeroListReturn.getLevel();
                            myDayTime = getHeroListReturn.getDaytime();
                            myWeekTime = getHeroListReturn.getWeektime();
                            myMonthTime = getHeroListReturn.getMonthime();
                            allBestHeroNum = getHeroListReturn.getAllHeroNum();
                        }
                        // A page with no rows writes no cache, adds nothing and leaves currentPage
                        // as it is; on page 1 it also shows the no-list toast.
                        if(getHeroListReturn.getHerolist().size()>0 && getHeroListReturn != null){
                        	try {
                        		// cache the first page so it can be shown when offline
                        		if(currentPage == 1){
                        			// Deletes the old row before inserting, so there is one cached
                        			// row per type, mid and key. The raw response text is stored
                        			// and parsed again in the fallback.
                        			contentResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? AND page = ?",
                        			        new String[] {
        		                            MyApplication.MSG_TYPE_FRIEND_LIST, FriendActivity.MSG_ID_HERO + "", mSaveToDataBaseType + "" });
        		                    	ContentValues values = new ContentValues();
        		                        values.put("data", getHeroListReturn.getData());
        		                        values.put("page", mSaveToDataBaseType + "");
        		                        values.put("type", MyApplication.MSG_TYPE_FRIEND_LIST);
        		                        values.put("mid", FriendActivity.MSG_ID_HERO + "");
        		                        // Only the recent tab stamps and stores a refresh time;
        		                        // cached best rows carry none.
        		                        if (mSortType == SORT_TYPE_CURRENT_RANK) {
        		                            refreshTime = System.currentTimeMillis();
        		                            values.put("reflashtime", refreshTime + "");
        		                        }
        		                        contentResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, values);
                        			}
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
                        	 // On page 1, any rows already in the list are dropped so that this
                        	 // response replaces them rather than adding to them.
                        	 if (currentPage == 1) {
		                         if (mSortType == SORT_TYPE_CURRENT_RANK) {
		                             mCurrentHeroList.clear();
		                         } else if (mSortType == SORT_TYPE_BEST_RANK) {
		                             mBestHeroList.clear();
		                         }
		                     }
                             if (mSortType == SORT_TYPE_CURRENT_RANK) {
                                 mCurrentHeroList.addAll(getHeroListReturn.getHerolist());
                             } else if (mSortType == SORT_TYPE_BEST_RANK) {
                                 mBestHeroList.addAll(getHeroListReturn.getHerolist());
                             }
                        	// The page moves on only after rows arrive. For example, a first page
                        	// of 20 rows sets currentPage to 2 for the next load.
                        	if(getHeroListReturn.getHerolist().size()>0){
                        		   currentPage ++;
                        	}
                        	 isSuccess = true;
                        }else{
                            if (currentPage == 1) {
                                // Only an empty first page shows this toast; an empty later page
                                // just ends paging silently.
                                Utils.showToast(FriendHeroListActivity.this, getResources().getString(R.string.no_hero_list_please_wait));
                            }
                        }
                    } else {
                        // The response was null or its status was not "true".
                        String message = getString(R.string.error_code_message_unknown1);
                        Message msg2 = new Message();
                        msg2.what = SHOW_TOAST_MESSAGE;
                        msg2.obj = message;
                        myHandler.sendMessage(msg2);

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
                    String message = resources.getString(R.string.error_code_message_server);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                } catch (Exception e) {
                    e.printStackTrace();
                    // For any other failure, the message comes from the server's error code when a
                    // response exists, and is the unknown-error text when it does not.
                    String message = getHeroListReturn != null
                            ? ErrorMessageUtils.getErrorMessage(FriendHeroListActivity.this, getHeroListReturn.getCode())
                            : getString(R.string.error_code_message_unknown1);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }
            }
            // A successful first page has already moved currentPage to 2, so the fallback runs
            // only when page 1 failed.
            try {
            	 // fall back to the cached first page when loading failed
            	 if (currentPage == 1 && isSuccess == false) {
            		// The tab's rows, rank and step are cleared first, so they come from the cache
            		// or stay empty rather than showing the previous period's values.
            		if (mSortType == SORT_TYPE_CURRENT_RANK) {
                        mCurrentHeroList.clear();
                        myCurrentHeroRank = "";
                        myCurrentHeroStep = "";
                    } else if (mSortType == SORT_TYPE_BEST_RANK) {
                        mBestHeroList.clear();
                        myBestHeroRank = "";
                        myBestHeroStep = "";
                    }
            		 if(cursor != null){
                         cursor.close();
                         cursor = null;
                     }
                	// The query uses the same type, mid and key that the write used, so each tab
                	// and period reads back its own cached first page.
                	cursor = contentResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND page = ? AND mid = ? ",
                    new String[] { MyApplication.MSG_TYPE_FRIEND_LIST, mSaveToDataBaseType + "", FriendActivity.MSG_ID_HERO + "" }, null);
                	if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String data = cursor.getString(cursor.getColumnIndex("data"));
                        // The cached text is parsed with the response parser and must again carry
                        // status "true" before its fields are used.
                        GetHeroListReturn getHeroListReturn = JSONParserFactory.parserGetHeroListReturn(data);
                        if ("true".equals(getHeroListReturn.getStatus())) {
                            if (mSortType == SORT_TYPE_CURRENT_RANK) {
                                allCurrHeroNum = getHeroListReturn.getAllHeroNum();
                                // Only recent-tab rows store reflashtime, so only this branch
                                // reads it back into refreshTime.
                                refreshTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("reflashtime")));
                                myCurrentHeroRank = getHeroListReturn.getMyHeroRank();
                                myCurrentHeroStep = getHeroListReturn.getStep();
                                myNickName = getHeroListReturn.getMynickname();
                                myAvatar = getHeroListReturn.getMyavatar();
                                myStep = getHeroListReturn.getStep();
                                myLevel = getHeroListReturn.getLevel();
                                mCurrentHeroList.addAll(getHeroListReturn.getHerolist());
                            } else if (mSortType == SORT_TYPE_BEST_RANK) {
                                allBestHeroNum = getHeroListReturn.getAllHeroNum();
                                myBestHeroRank = getHeroListReturn.getMyHeroRank();
                                myBestHeroStep = getHeroListReturn.getStep();
                                myNickName = getHeroListReturn.getMynickname();
                                myAvatar = getHeroListReturn.getMyavatar();
                                myStep = getHeroListReturn.getStep();
                                myLevel = getHeroListReturn.getLevel();
                                myDayTime = getHeroListReturn.getDaytime();
                                myWeekTime = getHeroListReturn.getWeektime();
                                myMonthTime = getHeroListReturn.getMonthime();
                                mBestHeroList.addAll(getHeroListReturn.getHerolist());
                            }
                        }
                    } else {
                        // No cached row exists, so the header text is cleared.
                        myHandler.sendEmptyMessage(RELEASE_RANK_TIME);
                    }
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
            	 }} catch (Exception e) {
            		e.printStackTrace();
            	}

            // Both messages are posted on every path, so the list is redrawn and the controls
            // re-enabled even after a failure or while offline.
            myHandler.sendEmptyMessage(GET_MY_HERO_SUCESS);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Cache key used in the page column: recent day, week and month are 1 to 3, and best day,
     * week, month and all time are 4 to 7. Popup choices and tab switches set it before a fetch or
     * redisplay.
     */
    private int mSaveToDataBaseType = 1;
}
