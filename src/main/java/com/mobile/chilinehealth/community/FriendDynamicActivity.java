/*
 * Shows a feed of friend posts ("dynamics") in a pull-to-refresh list, filtered by one of three
 * type codes chosen from a popup, and lets the user like, collect, delete and open comments on
 * them. On creation it first shows the last cached server response from a content provider, then
 * starts GetDynamicThread to fetch fresh data. Worker threads do all network calls and report back
 * through myHandler, which owns every view update. The activity-wide mFriendDynamicList is the
 * working list; the adapter keeps its own copy, so every change must be pushed through
 * REFRESH_VIEW or mAdapter.update. Results from screens opened through the parent activity arrive
 * through handleActivityForResult.
 */
package com.mobile.chilinehealth.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DataStore;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.friend.FriendActivityGroup;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicPost;
import com.mobile.chilinehealth.http.model.CollectFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.DeleteFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicPost;
import com.mobile.chilinehealth.http.model.GetFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyCountReturn;
import com.mobile.chilinehealth.http.model.GetMyReplyPost;
import com.mobile.chilinehealth.http.model.PraiseFriendDynamicPost;
import com.mobile.chilinehealth.model.FriendDynamic;
import com.mobile.chilinehealth.run.RunDetailActivity;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FriendDynamicActivity extends BaseActivity {
    /**
     * The first three constants are fetch modes stored in GetDynamicThread.mCurrentState, not
     * handler messages. REFRESH_LIST and INIATE_LIST both replace the list and the cached row, and
     * INIATE_LIST also resets the collected-feed page. ADD_MORE_LIST appends to the list.
     */
    private static final int REFRESH_LIST = 0;
    private static final int ADD_MORE_LIST = 1;
    private static final int INIATE_LIST = 2;
    /**
     * Codes from here down are Message.what values switched on in myHandler. SHOW_PROGRESS_DIALOG
     * shares the value 2 with INIATE_LIST, but the two are only compared within their own sets.
     */
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_ERROR_TOAST = 5;
    private static final int CONNECTION_ERROR = 8;
    private static final int SHOW_REPLY_COMMENT_COUNT = 7;
    private static final int REFRESH_VIEW = 9;
    private static final int SHOW_PROGRESS_BAR = 11;
    private static final int DISMISS_PROGRESS_BAR = 12;

    private XListView mDynamicListView;
    private TextView mActivitySort;
    private ProgressBar mProgressBar;
    private Dialog mProgressDialog;

    private TextView mReplyCountTextView;
    private ContentResolver mResolver;

    /**
     * Guarded by synchronized blocks on the activity in GetDynamicThread. It is true while one
     * fetch owns the server request, and any other fetch thread started meanwhile skips its work.
     */
    private boolean isThreadRun = false;
    /**
     * Written by worker threads from getMyReplyCount and read on the main thread by
     * SHOW_REPLY_COMMENT_COUNT. A value of zero hides the reply banner.
     */
    private int mReplyCount = 0;

    /**
     * Labels for the sort popup. Indexes 0, 1 and 2 line up with the popup positions and with the
     * type codes below.
     */
    private String[] sorts;

    /**
     * Filter codes sent to the server as the post type. They are also stored in the cache table's
     * mid column, so each filter has its own cached response row.
     */
    public static final String ALL_DYNAMICACTIVITY = "0";
    public static final String MY_DYNAMICACTIVITY = "1";
    public static final String COLLECT_DYNAMICACTIVITY = "2";

    /**
     * Extra keys used both in the bundle sent to CommunityCommentListActivity and when reading its
     * result in handleActivityForResult. Both sides must use the same key.
     */
    public static String mCurrentSelectedNumberString = "current_select_number";
    public static String mCommentCountString = "comment_count";

    /**
     * Current filter code, starting at ALL_DYNAMICACTIVITY. It is read by fetch threads when they
     * build the request and key the cache, and written on the main thread when the popup selection
     * changes.
     */
    private String type = "0";
    public static final int FRIST_PAGE = 1;
    /**
     * Sent to the server only for the collected filter. It goes up by one after each successful
     * fetch that returned at least one item, and it goes back to FRIST_PAGE on pull refresh,
     * INIATE_LIST fetches of the collected feed, and a switch to that feed.
     */
    private int page = FRIST_PAGE;// 默认第一页
    /**
     * Working list shared by the main thread and the fetch threads. Fetches and the cache load
     * replace it whole, load-more appends to it, and praise, collect, comment and delete results
     * change it in place. It is shown only after it is copied into the adapter.
     */
    private ArrayList<FriendDynamic> mFriendDynamicList = new ArrayList<FriendDynamic>();
    /**
     * Created lazily by the first REFRESH_VIEW, and rebuilt after a successful delete.
     */
    private FriendDynamicAdatper mAdapter = null;
    private AsyncImageLoader asyncImageLoader;
    /**
     * Pixel width of the default display, used to size post images. On a 1080 px screen,
     * thumbnails are 1080/4 = 270 px square and a single image is 864 by 518 px.
     */
    private int screenWidth;
    private List<String> mListDownloadUrlCache = new ArrayList<String>();
    /**
     * Request codes passed to getParent().startActivityForResult. Because the parent starts these
     * screens, their results come back through handleActivityForResult and not through this
     * activity's onActivityResult.
     */
    public static final int GO_TO_COMMENT_LIST = 90;
    public static final int GO_TO_MYREPLY_REQUEST = 89;
    public static final int GO_TO_PUBLISH = 91;

    private PopupWindow mPopupWindowSort;
    private ListView mListViewSort;
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_dynamic_activity);

        // Content resolver, toasts, dialogs and child screens all go through getParent(), so this
        // activity needs a hosting parent activity; a null parent would fail here.
        mResolver = getParent().getContentResolver();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        asyncImageLoader = new AsyncImageLoader(this);
        resources = getResources();
        // Must be loaded before iniateView, which puts sorts[0] on the label, and before
        // SortAdapter is asked for rows.
        sorts = resources.getStringArray(R.array.community_status_type_list);

        // The order matters. Views come first, then the popup, whose dismiss listener changes
        // mActivitySort. The database load comes last because the messages it sends touch the
        // reply banner and the list view.
        iniateView();
        initPopupMenu();

        iniateViewFromDatabase();
    }

    private void iniateView() {
        mDynamicListView = (XListView) findViewById(R.id.friend_dynamic_list);
        // With pull-up loading and auto load more turned on, reaching the list's end calls
        // onLoadMore below.
        mDynamicListView.setPullLoadEnable(true);// 设置上拉加载
        mDynamicListView.setAutoLoadMoreEnable(true);
        mDynamicListView.setShowUpdateTime(false);
        // 排列方式
        mActivitySort = (TextView) findViewById(R.id.textview_activity_sort);
        mActivitySort.setText(sorts[0]);
        mActivitySort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the up-arrow icon while the popup is open, and the popup's dismiss
                // listener puts back the right arrow. The popup is placed below the label at a y
                // offset of container top plus label height plus 30 dp in pixels; for example 0 +
                // 48 + 90 = 138 at density 3.
                if (mPopupWindowSort != null) {
                    Drawable d = getResources().getDrawable(R.drawable.spinner_up1);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    mActivitySort.setCompoundDrawables(null, null, d, null);
                    mPopupWindowSort
                            .showAtLocation((View) findViewById(R.id.textview_activity_sort), Gravity.TOP
                                                    | Gravity.CENTER_HORIZONTAL, 0, CommunityActivityGroup.container
                                                    .getTop() + mActivitySort.getHeight() + DensityUtil
                                                    .dip2px(getParent(), 30.0F));
                }
            }
        });

        mDynamicListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                LogUtils.logDebug("ondown refresh invoked");
                // Clears the working list and resets the page at once, then fetches 10 items from
                // start id 0 in REFRESH_LIST mode. If another fetch already holds isThreadRun, the
                // new thread does nothing and the running fetch refreshes the view when it
                // finishes.
                mListDownloadUrlCache.clear();
                mFriendDynamicList.clear();
                page = 1;
                int mStartId = 0;
                int mCurrentState = REFRESH_LIST;
                new GetDynamicThread(mCurrentState, mStartId, 10)
                        .start();
            }

            @Override
            public void onLoadMore() {
                LogUtils.logDebug("onup refresh invoked");

                // Uses the last item's dynamic id as the server cursor. For example, if the last
                // item has id 532, the request is for 10 items with dynamicId "532". With an empty
                // list there is nothing to page from, so the list's refresh and load-more
                // animations are simply stopped.
                if (mFriendDynamicList != null && mFriendDynamicList.size() > 0) {
                    int mCurrentListCount = mFriendDynamicList.size();
                    int mStartId = mFriendDynamicList.get(mCurrentListCount - 1).getmDynamicId();
                    int mCurrentState = ADD_MORE_LIST;
                    new GetDynamicThread(mCurrentState, mStartId, 10)
                            .start();
                } else {
                    mDynamicListView.stopRefresh();
                    mDynamicListView.stopLoadMore();
                }
            }
        });
        // Reply textview
        mReplyCountTextView = (TextView) findViewById(R.id.mReplyTextView);
        // Hidden until a positive reply count arrives through SHOW_REPLY_COMMENT_COUNT.
        mReplyCountTextView.setVisibility(View.GONE);
        mReplyCountTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the reply list only when there are replies. Its result comes back with
                // GO_TO_MYREPLY_REQUEST, and the count is then fetched again.
                if (mReplyCount > 0) {
                    Intent intent = new Intent(FriendDynamicActivity.this, CommunityMyReplyActivity.class);
                    getParent().startActivityForResult(intent, GO_TO_MYREPLY_REQUEST);
                }
            }
        });
        // Looked up in the parent's window, so it may be null; the handler checks for null before
        // using it.
        mProgressBar = (ProgressBar) getParent().getWindow().findViewById(R.id.progressbar);
    }

    /**
     * Shows the cached response for the current filter at once, then starts a network fetch.
     * Called from onCreate and after every filter change.
     */
    private void iniateViewFromDatabase() {
        // Being offline only shows a toast. The cached copy is still shown, and the fetch thread
        // checks the network again itself.
        if (!Utils.getNetWorkStatus(getParent())) {
            myHandler.sendEmptyMessage(CONNECTION_ERROR);
        }
        // Resets the count and hides the banner until the next successful fetch reports a new
        // count.
        mReplyCount = 0;
        myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);

        try {
            // The cache row is keyed by the friend-dynamic message type and by mid equal to the
            // filter code. Its data column holds the raw JSON that GetDynamicThread stored, and
            // only the first row is read.
            Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ",
                    new String[]{MyApplication.MSG_TYPE_FRIEND_DYNAMIC, type}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String response = cursor.getString(cursor.getColumnIndex("data"));

                GetFriendDynamicReturn mReturn = JSONParserFactory.parserFriendDynamicReturn(response.trim());
                // Only a "true" status replaces the list. Otherwise the list stays as it was, and
                // callers that change the filter have already cleared it.
                if ("true".equals(mReturn.getStatus())) {
                    mFriendDynamicList = mReturn.getDynamicList();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Queued before the thread starts, so the cached items are drawn first and the thread's
        // later REFRESH_VIEW replaces them with fresh data.
        myHandler.sendEmptyMessage(REFRESH_VIEW);
        new GetDynamicThread(INIATE_LIST, 0, 10).start();
    }

    /**
     * Only hands off to super; results of screens started through the parent are handled in
     * handleActivityForResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles results of the reply list, comment list and publish screens, choosing the work by
     * request code. Network work runs on new threads, and view changes are posted to myHandler.
     */
    public void handleActivityForResult(final int requestCode, final int resultCode, final Intent data) {
        System.out.println("onActivityResult invoked");
        if (requestCode == GO_TO_MYREPLY_REQUEST) {
            // getMyReplyCount blocks on the network, so it runs on a worker thread wrapped in a
            // progress dialog. The banner is then updated through SHOW_REPLY_COMMENT_COUNT.
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = SHOW_PROGRESS_DIALOG;
                    msg.obj = resources.getString(R.string.get_data_from_server);
                    myHandler.sendMessage(msg);

                    mReplyCount = getMyReplyCount();

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
                }
            }.start();
        } else if (requestCode == GO_TO_COMMENT_LIST) {
            // The result carries the post's new comment count and its list index, and the index
            // defaults to 0 if it is missing. The item in the working list is changed in place,
            // and then the adapter's copy is refreshed on the main thread.
            if (data != null) {
                int mCommentCount = data.getIntExtra(mCommentCountString, 0);
                int mCurrentSelectNumber = data.getIntExtra(mCurrentSelectedNumberString, 0);
                System.out.println("handle activity for result mCommentCount:" + mCommentCount + " mCurrentSelectNumber :" + mCurrentSelectNumber);
                FriendDynamic mDynamic = mFriendDynamicList.get(mCurrentSelectNumber);
                mDynamic.setmComment(mCommentCount);

                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.update(mFriendDynamicList);
                    }
                });
            }
            // The reply count is fetched again whether or not result data came back.
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    msg.what = SHOW_PROGRESS_DIALOG;
                    msg.obj = resources.getString(R.string.get_data_from_server);
                    myHandler.sendMessage(msg);

                    mReplyCount = getMyReplyCount();

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);
                }
            }.start();
        } else if (requestCode == GO_TO_PUBLISH) {
            // Only a successful publish causes a reload. It runs a REFRESH_LIST fetch from start
            // id 0, which replaces both the list and the cache, and the list scrolls to the top
            // right away without waiting for the fetch.
            if (resultCode == Activity.RESULT_OK) {
                LogUtils.logDebug("$$$$$ FDA handle Activity for result invoked.");
                //页面重现位于页面顶部
                new GetDynamicThread(REFRESH_LIST, 0, 10).start();
                mDynamicListView.setSelection(0);
            }
        }
    }

    /**
     * Blocking network call, so it must be called off the main thread. It returns the server's
     * comment count, or 0 when the reply is null, the status is not "true", or any exception is
     * thrown, so the banner hides on failure.
     */
    private int getMyReplyCount() {
        int mReplyCount = 0;
        try {
            GetMyReplyPost mPost = new GetMyReplyPost();
            mPost.setUid(User.getInstance().getUid());
            GetMyReplyCountReturn mReturn = PYHHttpServerUtils.getMyReplyCountReturn(mPost);
            if (mReturn != null && mReturn.getStatus().equals("true")) {
                mReplyCount = mReturn.getCommentCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mReplyCount = 0;
        }
        return mReplyCount;

    }

    /**
     * Builds the sort popup as a transparent ListView inside a PopupWindow. Picking a row changes
     * the filter and reloads the feed.
     */
    private void initPopupMenu() {
        mListViewSort = new ListView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        mListViewSort.setLayoutParams(params);
        mListViewSort.setBackgroundResource(R.color.transparent_all);
        mListViewSort.setDividerHeight(2);
        mListViewSort.setDivider(getResources().getDrawable(R.drawable.line_friend));
        mListViewSort.setSelector(R.color.transparent_all);
        mListViewSort.setCacheColorHint(resources.getColor(R.color.transparent_all));

        mListViewSort.setPadding(0, 8, 0, 0);
        mListViewSort.setAdapter(new SortAdapter());

        mListViewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position maps to the filter code with the same index. Picking the filter
                // already in use only closes the popup. Otherwise the list is cleared, the label
                // is updated, and the cached data and a new fetch are loaded for the new filter.
                switch (position) {
                    case 0:
                        if (!type.equals(ALL_DYNAMICACTIVITY)) {
                            type = ALL_DYNAMICACTIVITY;
                            mFriendDynamicList.clear();
                            mActivitySort.setText(sorts[0]);
                            iniateViewFromDatabase();
                        }
                        mPopupWindowSort.dismiss();
                        break;
                    case 1:
                        if (!type.equals(MY_DYNAMICACTIVITY)) {
                            type = MY_DYNAMICACTIVITY;
                            mFriendDynamicList.clear();
                            mActivitySort.setText(sorts[1]);
                            iniateViewFromDatabase();
                        }
                        mPopupWindowSort.dismiss();
                        break;
                    case 2:
                        if (!type.equals(COLLECT_DYNAMICACTIVITY)) {
                            type = COLLECT_DYNAMICACTIVITY;
                            mFriendDynamicList.clear();
                            // Only the collected feed is paged. The INIATE_LIST fetch started by
                            // iniateViewFromDatabase also resets the page for this filter.
                            page = FRIST_PAGE;
                            mActivitySort.setText(sorts[2]);
                            iniateViewFromDatabase();
                        }
                        mPopupWindowSort.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        mListViewSort.setFocusableInTouchMode(true);
        // One third of the display width; for example, 1080 / 3 = 360 px on a 1080 px display.
        mPopupWindowSort = new PopupWindow(mListViewSort,
                                                  getWindowManager().getDefaultDisplay().getWidth() * 1 / 3,
                                                  ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dismiss listener below runs however the popup closes, including the dismiss() calls
        // made after a row is picked.
        mPopupWindowSort.setFocusable(true);
        mPopupWindowSort.update();
        mPopupWindowSort.setBackgroundDrawable(getResources().getDrawable(R.drawable.friend_sort_popup_bg));
        mPopupWindowSort.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable d = getResources().getDrawable(R.drawable.spinner_right1);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                mActivitySort.setCompoundDrawables(null, null, d, null);
            }
        });

    }

    /**
     * One row per label in sorts, with the row's text taken from the label at the same index.
     */
    private class SortAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sorts == null ? 0 : sorts.length;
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
            int mPosition = position;
            if (convertView == null) {
                LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = factory.inflate(R.layout.list_item_friend_sort, null);
            }
            // A new holder is made on every call and never saved as the view tag, so the text view
            // is looked up again each time.
            HolderViewSort holderView = new HolderViewSort();
            holderView.mTextViewSort = (TextView) convertView.findViewById(R.id.textview_item_sort);

            try {
                holderView.mTextViewSort.setText(sorts[mPosition]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    private class HolderViewSort {
        TextView mTextViewSort;
    }

    /**
     * Holds a separate list of its own. The constructor and update copy the item references, so
     * the FriendDynamic objects are shared with the activity's list, but adding or removing items
     * there has no effect here until update is called.
     */
    private class FriendDynamicAdatper extends BaseAdapter {
        private ArrayList<FriendDynamic> mFriendDynamicList;
        private LayoutInflater mInflater;

        public FriendDynamicAdatper(Context context, ArrayList<FriendDynamic> mFriendDynamicList) {
            mInflater = LayoutInflater.from(context);
            this.mFriendDynamicList = new ArrayList<FriendDynamic>();
            this.mFriendDynamicList.addAll(mFriendDynamicList);
        }

        /**
         * Replaces the adapter's copy with the current items and redraws the list. Callers run it
         * on the main thread through myHandler.
         */
        public void update(ArrayList<FriendDynamic> mFriendDynamicList) {
            this.mFriendDynamicList.clear();
            this.mFriendDynamicList.addAll(mFriendDynamicList);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFriendDynamicList == null ? 0 : mFriendDynamicList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup arg2) {
            System.out.println("getView invoked");
            final ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.club_dynamic_item, null);
                mHolder.mIconImageView = (CircleImageView) convertView.findViewById(R.id.personnal_image);
                mHolder.mPersonNameView = (TextView) convertView.findViewById(R.id.personal_name);
                mHolder.mSystemNewFriendView = (ImageView) convertView.findViewById(R.id.system_new_friend_image);
                mHolder.mSystemNewFriendView1 = (CircleImageView) convertView.findViewById(R.id.system_new_friend_image1);
                mHolder.mSystemPopTextView = (TextView) convertView.findViewById(R.id.system_pop_textview);
                mHolder.mUserSleepSportTextView = (TextView) convertView.findViewById(R.id.user_sleep_sport_share);
                mHolder.mUserDynamicImageView = (ImageView) convertView.findViewById(R.id.user_dynamic_image);
                mHolder.mLLMoreDynamicImageView = (LinearLayout) convertView.findViewById(R.id.more_user_dynamic_image);
                mHolder.mDynamicImageView1 = (ImageView) convertView.findViewById(R.id.dynamic_image1);
                mHolder.mDynamicImageView2 = (ImageView) convertView.findViewById(R.id.dynamic_image2);
                mHolder.mDynamicImageView3 = (ImageView) convertView.findViewById(R.id.dynamic_image3);

                mHolder.mSystemChangeAnounceTextView = (TextView) convertView.findViewById(R.id.system_change_announce_value);
                mHolder.mDynamicTimeTextView = (TextView) convertView.findViewById(R.id.dynamic_time);
                mHolder.mUserDynamicFromTextView = (TextView) convertView.findViewById(R.id.user_dynamic_from);

                mHolder.mUserCollectTextView = (TextView) convertView.findViewById(R.id.user_collect_values);
                mHolder.mUserPraiseTextView = (TextView) convertView.findViewById(R.id.user_praise_values);
                mHolder.mUserCommentTextView = (TextView) convertView.findViewById(R.id.user_comment_values);
                mHolder.mUserCommentLayout = (LinearLayout) convertView.findViewById(R.id.user_comment_layout);
                mHolder.mSystemChangeAnounceLayout = (LinearLayout) convertView.findViewById(R.id.system_change_announce_layout);
                mHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
                mHolder.mCollectLayout = (LinearLayout) convertView.findViewById(R.id.collect_layout);
                mHolder.mPraiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
                mHolder.mFromLabelView = (TextView) convertView.findViewById(R.id.dynamic_from_label);
                mHolder.mNewFriendNickNameView = (TextView) convertView.findViewById(R.id.newfriend_nickname_view);
                //是否是官方帐号
                mHolder.mIsOfficialView = (ImageView) convertView.findViewById(R.id.isofficial);
                mHolder.mNameLayout = (LinearLayout) convertView.findViewById(R.id.name_layout);
                mHolder.mSystemPopLayout = (LinearLayout) convertView.findViewById(R.id.system_pop_layout);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.mSystemNewFriendView.setVisibility(View.GONE);
            mHolder.mSystemNewFriendView1.setVisibility(View.GONE);
            mHolder.mSystemNewFriendView.setOnClickListener(null);
            mHolder.mSystemPopTextView.setVisibility(View.GONE);
            mHolder.mUserSleepSportTextView.setVisibility(View.GONE);

            mHolder.mUserDynamicImageView.setVisibility(View.GONE);

            mHolder.mSystemChangeAnounceTextView.setVisibility(View.GONE);
            mHolder.mUserDynamicFromTextView.setVisibility(View.GONE);
            mHolder.mUserCommentLayout.setVisibility(View.GONE);
            mHolder.mSystemChangeAnounceLayout.setVisibility(View.GONE);
            mHolder.mFromLabelView.setVisibility(View.GONE);
            mHolder.mNewFriendNickNameView.setVisibility(View.GONE);
            mHolder.mIsOfficialView.setVisibility(View.GONE);

            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);

            mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
            mHolder.mDynamicImageView1.setVisibility(View.GONE);
            mHolder.mDynamicImageView2.setVisibility(View.GONE);
            mHolder.mDynamicImageView3.setVisibility(View.GONE);

            try {
                // The whole binding runs inside one try block. On any exception the row keeps its
                // reset state plus whatever was set before the failure, and it is still returned.
                final FriendDynamic mDynamic = mFriendDynamicList.get(index);
                final String mTempUid = mDynamic.getmUID();
                String mAvatarImage = mDynamic.getmAvatar();
                final int mDynamicId = mDynamic.getmDynamicId();

                // The user's own posts show the localized "me" text in blue instead of a nickname.
                if (!TextUtils.isEmpty(mTempUid) && mTempUid.equals(User.getInstance().getUid())) {
                    mHolder.mPersonNameView.setText(resources.getString(R.string.me));
                    mHolder.mPersonNameView.setTextColor(Color.BLUE);
                } else {
                    mHolder.mPersonNameView.setText(mDynamic.getmNickName());
                    mHolder.mPersonNameView.setTextColor(Color.BLACK);
                }
                //是否是官方帐号
                if(mDynamic.getIsOfficial() == 1){
                	mHolder.mIsOfficialView.setVisibility(View.VISIBLE);
                }else{
                	mHolder.mIsOfficialView.setVisibility(View.GONE);
                }
                System.out.println(mDynamic.getmNickName());

                // mTime holds epoch milliseconds as a string. getDateGap gives a day offset where
                // 0 means today and -1 means yesterday, and each time part is zero-padded, so
                // 9:05:03 on the same day shows as the today label followed by "09:05:03".
                long timeInMills = Long.valueOf(mDynamic.getmTime());
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(timeInMills);
                int gap = Utils.getDateGap(timeInMills);
                int mTempHour = mCalendar.get(Calendar.HOUR_OF_DAY);
                int mTempMinute = mCalendar.get(Calendar.MINUTE);
                int mTempSecond = mCalendar.get(Calendar.SECOND);
                String mTempHourString;
                String mTempMinuteString;
                String mTempSecondString;
                if (mTempHour < 10) {
                    mTempHourString = "0" + mTempHour;
                } else {
                    mTempHourString = mTempHour + "";
                }
                if (mTempMinute < 10) {
                    mTempMinuteString = "0" + mTempMinute;
                } else {
                    mTempMinuteString = mTempMinute + "";
                }
                if (mTempSecond < 10) {
                    mTempSecondString = "0" + mTempSecond;
                } else {
                    mTempSecondString = mTempSecond + "";
                }
                LogUtils.logDebug("gap:" + gap);
                if (gap == 0) {
                    mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.today) +
                            mTempHourString + ":" + mTempMinuteString + ":" + mTempSecondString);
                } else if (gap == -1) {
                    mHolder.mDynamicTimeTextView.setText(resources.getString(R.string.yesterday) +
                            mTempHourString + ":" + mTempMinuteString + ":" + mTempSecondString);
                } else {
                    // Older posts show month, day and time. The trailing space in the pattern
                    // becomes part of the shown text.
                    SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss ");
                    mHolder.mDynamicTimeTextView.setText(mFormat.format(mCalendar.getTime()));
                }
                System.out.println("content:" + mDynamic.getmContent());
                final int mType = mDynamic.getmType();
                final int mCurrentPosition = index;
                // The system message area is shown by default. The user-post branch hides it
                // again, and system-message types fill it in.
                mHolder.mSystemPopLayout.setVisibility(View.VISIBLE);

                // Types 0, 1, 8 and 9 are user posts with a footer for likes, collects and
                // comments. Type 3 shows a new friend, 2 an image update, 7 a run, 4 an
                // announcement change, and 5 an award image with text. Any other type only logs a
                // line and keeps the common header.
                if (mType == 0 || mType == 1 || mType == 8 || mType == 9) {
                    final String mDynamicUid = mDynamic.getmUID();
                    final int mIsLoved = mDynamic.getIsLoved();//是否点赞
                    final String mIsCollent = mDynamic.getIsCollect();//是否收藏
                    final int mComment = mDynamic.getmComment();//是否评论//0:没有评论 1-n:评论数量

                    mHolder.mFromLabelView.setVisibility(View.VISIBLE);
                    mHolder.mUserDynamicFromTextView.setVisibility(View.VISIBLE);//来自谁
                    mHolder.mUserCommentLayout.setVisibility(View.VISIBLE);
                    mHolder.mUserDynamicFromTextView.setText(mDynamic.getmFrom());

                    mHolder.mUserPraiseTextView.setText(mDynamic.getmLove() + "");
                    mHolder.mUserCollectTextView.setText(mDynamic.getCollect());

                    // An isCollect value of "1" shows the pressed collect icon, and any other
                    // non-empty value shows the plain icon.
                    if (!TextUtils.isEmpty(mIsCollent)) {
                        if (mIsCollent.equals("1")) {
                            mHolder.mUserCollectTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
                                    R.drawable.club_community_uncollect_press), null, null, null);
                        } else {
                            mHolder.mUserCollectTextView.setCompoundDrawablesWithIntrinsicBounds(
                                    resources.getDrawable(R.drawable.club_community_uncollect), null, null, null);
                        }
                    }
                    if (mIsLoved == 1) {
                        mHolder.mUserPraiseTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
                                R.drawable.club_community_praise_small_press), null, null, null);
                    } else {
                        mHolder.mUserPraiseTextView.setCompoundDrawablesWithIntrinsicBounds(
                                resources.getDrawable(R.drawable.club_community_praise_small), null, null, null);
                    }
                    // The comment icon is shown pressed when the post has at least one comment.
                    if (mComment > 0) {
                        mHolder.mUserCommentTextView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(
                                R.drawable.club_community_comment_small_press), null, null, null);
                    } else {
                        mHolder.mUserCommentTextView.setCompoundDrawablesWithIntrinsicBounds(
                                resources.getDrawable(R.drawable.club_community_comment_small), null, null, null);
                    }

                    mHolder.mUserCommentTextView.setText(mDynamic.getmComment() + "");

                    // Captured at bind time. The bundle carries the row position so the comment
                    // screen's result can find this item again in mFriendDynamicList, and the post
                    // uid is parsed into an int for the bundle.
                    final int mDynamicReplyCount = mDynamic.getmComment();
                    mHolder.mCommentLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(FriendDynamicActivity.this, CommunityCommentListActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt(mCurrentSelectedNumberString, mCurrentPosition);
                            mBundle.putInt(CommunityCommentListActivity.DynamicIdString, mDynamicId);
                            mBundle.putInt(CommunityCommentListActivity.FROMSTRING, CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
                            mBundle.putInt(CommunityCommentListActivity.DynamicUidString, Integer.valueOf(mDynamicUid));
                            mBundle.putInt(CommunityCommentListActivity.DynamicReplyCountString, mDynamicReplyCount);

                            mBundle.putInt(CommunityCommentListActivity.DynamicIsOfficial, mDynamic.getIsOfficial());
                            mBundle.putString(CommunityCommentListActivity.DynamicThreePictureURL, mDynamic.getmImageArray());
                            intent.putExtras(mBundle);
                            getParent().startActivityForResult(intent, GO_TO_COMMENT_LIST);
                        }
                    });

                    // Tapping anywhere on the row opens the same comment screen with the same
                    // bundle as the comment button.
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(FriendDynamicActivity.this, CommunityCommentListActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putInt(mCurrentSelectedNumberString, mCurrentPosition);
                            mBundle.putInt(CommunityCommentListActivity.DynamicIdString, mDynamicId);
                            mBundle.putInt(CommunityCommentListActivity.FROMSTRING, CommunityCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
                            mBundle.putInt(CommunityCommentListActivity.DynamicUidString, Integer.valueOf(mDynamicUid));
                            mBundle.putInt(CommunityCommentListActivity.DynamicReplyCountString, mDynamicReplyCount);
                            mBundle.putInt(CommunityCommentListActivity.DynamicIsOfficial, mDynamic.getIsOfficial());
                            mBundle.putString(CommunityCommentListActivity.DynamicThreePictureURL, mDynamic.getmImageArray());
                            intent.putExtras(mBundle);
                            getParent().startActivityForResult(intent, GO_TO_COMMENT_LIST);
                        }
                    });

                    final int mCurrentDynamicId = mDynamic.getmDynamicId();
                    final int position = index;
                    // The collect flag is read from the item at click time, not at bind time. "0"
                    // sends a collect request and "1" sends an uncollect request, and the thread
                    // flips the flag and changes the count on success.
                    mHolder.mCollectLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(mDynamic.getIsCollect())) {
                                if (mDynamic.getIsCollect().equals("0")) {
                                    new CollectFriendDyanmicThread(User.getInstance().getUid(), mCurrentDynamicId + "",
                                            "0", position).start();
                                } else if (mDynamic.getIsCollect().equals("1")) {
                                    new CollectFriendDyanmicThread(User.getInstance().getUid(), mCurrentDynamicId + "",
                                            "1", position).start();
                                }
                            }
                        }
                    });

                    mHolder.mPraiseLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // mIsLoved is captured at bind time. After a successful like,
                            // mAdapter.update rebinds the row, so a second tap shows the
                            // already-liked message instead of sending another request.
                            if (mIsLoved == 1) {
                                Utils.showToast(getParent(), resources.
                                        getString(R.string.error_code_message_0315));
                            } else {
                                // The dynamic id, not a user id, is what the praise thread sends
                                // through setUidFriend.
                                new PraiseFriendDyanmicThread(position, mCurrentDynamicId).start();
                            }

                        }
                    });

                    String mContent = mDynamic.getmContent();
                    mHolder.mUserSleepSportTextView.setVisibility(View.VISIBLE);
                    mHolder.mUserSleepSportTextView.setText(mContent);

                    mHolder.mSystemPopLayout.setVisibility(View.GONE);
                    mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
                    try {
                        // getmImageArray is a comma-separated list of paths. Two entries show two
                        // quarter-width thumbnails, and three or more show the first three. A
                        // single entry shows one large image, and an empty list falls back to
                        // getmImageUri.
                        if (!TextUtils.isEmpty(mDynamic.getmImageArray())) {
                            String[] imageArray = mDynamic.getmImageArray().split(",");

                            if (imageArray.length > 1) {
                                System.out.println("position : " + position + "---小图");
                                if (imageArray.length == 2) {
                                    mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);

                                    mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
                                    mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
                                    // INVISIBLE rather than GONE keeps the third slot's space, so
                                    // the two thumbnails stay in the same places as in a
                                    // three-image row.
                                    mHolder.mDynamicImageView3.setVisibility(View.INVISIBLE);

                                    // A single layout-params object, sized to a quarter of the
                                    // screen width, is set on all three thumbnails, so they stay
                                    // the same size.
                                    ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1.getLayoutParams();
                                    layoutparams.height = screenWidth / 4;
                                    layoutparams.width = screenWidth / 4;
                                    mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
                                    mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
                                    mHolder.mDynamicImageView3.setLayoutParams(layoutparams);
                                    // Relative post image paths get BASE_URL added in front, with
                                    // no "api/download" segment. Avatar and award paths below get
                                    // that segment.
                                    if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                        imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
                                    }
                                    ImageLoader.getInstance().displayImage(imageArray[0], mHolder.mDynamicImageView1,
                                            ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
                                    if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
                                        imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
                                    }
                                    ImageLoader.getInstance().displayImage(imageArray[1], mHolder.mDynamicImageView2,
                                            ImageLoadOptions.getOptions(R.drawable.translate), ImageLoadOptions.getImageLoadigListener());
                                } else {
                                    mHolder.mLLMoreDynamicImageView.setVisibility(View.VISIBLE);

                                    mHolder.mDynamicImageView1.setVisibility(View.VISIBLE);
                                    mHolder.mDynamicImageView2.setVisibility(View.VISIBLE);
                                    mHolder.mDynamicImageView3.setVisibility(View.VISIBLE);

                                    ViewGroup.LayoutParams layoutparams = mHolder.mDynamicImageView1.getLayoutParams();
                                    layoutparams.height = screenWidth / 4;
                                    layoutparams.width = screenWidth / 4;
                                    mHolder.mDynamicImageView1.setLayoutParams(layoutparams);
                                    mHolder.mDynamicImageView2.setLayoutParams(layoutparams);
                                    mHolder.mDynamicImageView3.setLayoutParams(layoutparams);

                                    //使用UIL 加载图片，该库自带缓存机制
                                    if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                        imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
                                    }
                                    ImageLoader.getInstance().displayImage(imageArray[0], mHolder.mDynamicImageView1,
                                            ImageLoadOptions.getOptions(R.drawable.translate),
                                            ImageLoadOptions.getImageLoadigListener());

                                    if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
                                        imageArray[1] = HttpConfig.BASE_URL + imageArray[1];
                                    }
                                    ImageLoader.getInstance().displayImage(imageArray[1], mHolder.mDynamicImageView2,
                                            ImageLoadOptions.getOptions(R.drawable.translate),
                                            ImageLoadOptions.getImageLoadigListener());
                                    if (!Utils.isAbsoluteUrlPath(imageArray[2])) {
                                        imageArray[2] = HttpConfig.BASE_URL + imageArray[2];
                                    }
                                    ImageLoader.getInstance().displayImage(imageArray[2], mHolder.mDynamicImageView3,
                                            ImageLoadOptions.getOptions(R.drawable.translate),
                                            ImageLoadOptions.getImageLoadigListener());
                                }
                            } else {
                                mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
                                // A single entry is skipped when it is empty or the literal text
                                // "null", and then the large image view stays hidden.
                                if (imageArray[0] != null && !"".equals(imageArray[0]) && !"null".equals(imageArray[0])) {

                                    mHolder.mUserDynamicImageView.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams laParams = mHolder.mUserDynamicImageView.getLayoutParams();
                                    // Large image at 80% of screen width with a 0.6 aspect ratio;
                                    // on a 1080 px screen that is 864 by 518 px.
                                    laParams.width = (int) (screenWidth * 0.8);
                                    laParams.height = (int) (screenWidth * 0.48);
                                    mHolder.mUserDynamicImageView.setLayoutParams(laParams);
                                    if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                        imageArray[0] = HttpConfig.BASE_URL + imageArray[0];
                                    }
                                    System.out.println("ImageArray is1 : " + imageArray[0]);
                                    ImageLoader.getInstance().displayImage(imageArray[0], mHolder.mUserDynamicImageView,
                                            ImageLoadOptions.getNoneOptions(), new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String url, View view, FailReason failReason) {
                                                    // Removes this URL's file from the disk cache after
                                                    // a failed load, so the next bind downloads the
                                                    // image again instead of reusing the failed entry.
                                                    try {
                                                        //解决：加载图片失败，缓存里有加载失败的图片记录，导致无法再加载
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
                                    mHolder.mUserDynamicImageView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Posts with no image list may still carry one image URI, such as a
                            // sport or sleep share. It is shown at the same large size as a single
                            // post image.
                            String mSportSleepImage = mDynamic.getmImageUri();
                            mHolder.mLLMoreDynamicImageView.setVisibility(View.GONE);
                            if (mSportSleepImage != null && !"".equals(mSportSleepImage) && !"null".equals(mSportSleepImage)) {

                                mHolder.mUserDynamicImageView.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams laParams = mHolder.mUserDynamicImageView.getLayoutParams();
                                laParams.width = (int) (screenWidth * 0.8);
                                laParams.height = (int) (screenWidth * 0.48);
                                mHolder.mUserDynamicImageView.setLayoutParams(laParams);
                                if (!Utils.isAbsoluteUrlPath(mSportSleepImage)) {
                                    mSportSleepImage = HttpConfig.BASE_URL + mSportSleepImage;
                                }
                                System.out.println("ImageArray is2 : " + mSportSleepImage);
                                ImageLoader.getInstance().displayImage(mSportSleepImage, mHolder.mUserDynamicImageView,
                                        ImageLoadOptions.getNoneOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String url, View view, FailReason failReason) {
                                                try {
                                                    //解决：加载图片失败，缓存里有加载失败的图片记录，导致无法再加载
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
                                mHolder.mUserDynamicImageView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Long press acts only on the user's own posts, where a confirmation dialog
                    // leads to DeleteFriendDyanmicThread. It returns true in every case, so the
                    // long press is always consumed and never becomes a click.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            if (!TextUtils.isEmpty(mTempUid) && mTempUid.equals(User.getInstance().getUid())) {
                                Utils.showComplexChoiceDialog(getParent(), null, resources.
                                        getString(R.string.delete_community_title), resources.getString(
                                        R.string.dialog_ok),
                                        resources.getString(R.string.dialog_cancle),
                                        new MyDialogClickInterface() {
                                            @Override
                                            public void onClick() {
                                                try {
                                                    new DeleteFriendDyanmicThread(mTempUid, mDynamicId, mCurrentPosition).start();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, null);
                            }
                            return true;
                        }
                    });
                } else if (mType == 3) {
                    // Type 3 shows the new friend's nickname and avatar. Tapping either one opens
                    // that friend's profile using getmNewFriendUid.
                    System.out.println("new Friend name : " + mDynamic.getmNewFriendNickname());
                    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
                    mHolder.mNewFriendNickNameView.setVisibility(View.VISIBLE);
                    mHolder.mNewFriendNickNameView.setText(mDynamic.getmNewFriendNickname());
                    mHolder.mSystemPopTextView.setText(resources.getString(R.string.community_has_newfriend_tips));

                    String mNewFriendAvatar = mDynamic.getmNewFriendAvatar();
                    final String mTempFrindUid = mDynamic.getmNewFriendUid();

                    mHolder.mSystemNewFriendView1.setVisibility(View.VISIBLE);

                    mHolder.mSystemNewFriendView1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                Intent newIntent = new Intent();
                                newIntent.setClass(FriendDynamicActivity.this, OthersInformationActivity.class);
                                newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempFrindUid);
                                startActivity(newIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mHolder.mNewFriendNickNameView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                Intent newIntent = new Intent();
                                newIntent.setClass(FriendDynamicActivity.this, OthersInformationActivity.class);
                                newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempFrindUid);
                                startActivity(newIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (index == 0) {
                        System.out.println("HttpConfig.BASFriendAvatar : " + HttpConfig.BASE_URL + "api/download" + mNewFriendAvatar);
                    }
                    // An empty or literal "null" avatar path shows the unknown-user image instead.
                    // Relative paths are put after BASE_URL plus "api/download".
                    if (mNewFriendAvatar != null && !"".equals(mNewFriendAvatar) && !"null".equals(mNewFriendAvatar)) {
                        if (!Utils.isAbsoluteUrlPath(mNewFriendAvatar)) {
                            mNewFriendAvatar = HttpConfig.BASE_URL + "api/download" + mNewFriendAvatar;
                        }
                        ImageLoader.getInstance().displayImage(mNewFriendAvatar, mHolder.mSystemNewFriendView1,
                                ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                                        try {
                                            //解决：加载图片失败，缓存里有加载失败的图片记录，导致无法再加载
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
                        mHolder.mSystemNewFriendView1.setImageResource(R.drawable.community_unkown_image);
                    }
                } else if (mType == 2) {
                    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
                    mHolder.mSystemPopTextView.setText(R.string.community_has_updated_image_tips);
                } else if (mType == 7) {// 跑步动态
                    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
                    mHolder.mSystemPopTextView.setText(mDynamic.getmDeclaration());
                    final String mRunId = mDynamic.getmNewFriendUid();
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(FriendDynamicActivity.this, RunDetailActivity.class);
                            intent.putExtra("RunId", mRunId);
                            startActivity(intent);
                        }
                    });

                } else if (mType == 4) {
                    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
                    mHolder.mSystemPopTextView.setText(R.string.community_has_changed_announce_tips);
                    mHolder.mSystemChangeAnounceLayout.setVisibility(View.VISIBLE);
                    mHolder.mSystemChangeAnounceTextView.setVisibility(View.VISIBLE);
                    // The announcement text is shown inside double quotes.
                    mHolder.mSystemChangeAnounceTextView.setText("\"" + mDynamic.getmDeclaration() + "\"");
                } else if (mType == 5) {

                    // Type 5 shows an image from getAwardUrl. If the image fails to load, its
                    // cache file is removed and the image view is hidden. The post content is
                    // shown as the system text.
                    mHolder.mSystemNewFriendView.setVisibility(View.VISIBLE);
                    String mAwardUrl = mDynamic.getAwardUrl();
                    if (mAwardUrl != null && !"".equals(mAwardUrl) && !"null".equals(mAwardUrl)) {
                        if (!Utils.isAbsoluteUrlPath(mAwardUrl)) {
                            mAwardUrl = HttpConfig.BASE_URL + "api/download" + mAwardUrl;
                        }
                        System.out.println("mAwardUrl :" + mAwardUrl);
                        ImageLoader.getInstance().displayImage(mAwardUrl, mHolder.mSystemNewFriendView,
                                ImageLoadOptions.getNoneOptions(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String url, View view, FailReason failReason) {
                                        try {
                                            //解决：加载图片失败，缓存里有加载失败的图片记录，导致无法再加载
                                            if (url != null && !url.equals("")) {
                                                File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                                if (cacheFile != null && cacheFile.exists()) {
                                                    cacheFile.delete();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (view != null) {
                                            view.setVisibility(View.GONE);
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
                        mHolder.mSystemNewFriendView.setVisibility(View.GONE);
                    }
                    mHolder.mSystemPopTextView.setVisibility(View.VISIBLE);
                    mHolder.mSystemPopTextView.setText(mDynamic.getmContent());
                } else {
                    System.out.println("error type");
                }

                // Tapping the name or the avatar opens the poster's profile, except for official
                // accounts, where the tap does nothing.
                mHolder.mNameLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if(mDynamic.getIsOfficial() != 1){
                            	Intent newIntent = new Intent();
                                newIntent.setClass(FriendDynamicActivity.this, OthersInformationActivity.class);
                                newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
                                startActivity(newIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mHolder.mIconImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if(mDynamic.getIsOfficial() != 1){
                            	Intent newIntent = new Intent();
                                newIntent.setClass(FriendDynamicActivity.this, OthersInformationActivity.class);
                                newIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mTempUid);
                                startActivity(newIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // An empty or literal "null" avatar path shows the unknown-user image instead.
                // Relative paths are put after BASE_URL plus "api/download".
                if (mAvatarImage != null && !"".equals(mAvatarImage) && !"null".equals(mAvatarImage)) {
                    if (!Utils.isAbsoluteUrlPath(mAvatarImage)) {
                        mAvatarImage = HttpConfig.BASE_URL + "api/download" + mAvatarImage;
                    }
                    ImageLoader.getInstance().displayImage(mAvatarImage, mHolder.mIconImageView,
                            ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String url, View view, FailReason failReason) {
                                    try {
                                        //解决：加载图片失败，缓存里有加载失败的图片记录，导致无法再加载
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
                    mHolder.mIconImageView.setImageResource(R.drawable.community_unkown_image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Fetches mCount posts of the current filter starting after mStartId, and merges them into
     * mFriendDynamicList according to mCurrentState. It also keeps the cached row for full reloads
     * up to date.
     */
    class GetDynamicThread extends Thread {
        private int mCurrentState = INIATE_LIST;
        private int mStartId = 0;
        private int mCount = 10;

        public GetDynamicThread() {
        }

        public GetDynamicThread(int mCurrentState, int mStartId, int mCount) {
            this.mCurrentState = mCurrentState;
            this.mStartId = mStartId;
            this.mCount = mCount;

        }

        /**
         * Runs on a worker thread. The sort and tab controls stay disabled for the whole fetch, so
         * the type cannot change between building the request and caching the result.
         * DISMISS_PROGRESS_BAR turns them back on. On every path of the thread that ran the fetch,
         * the view is refreshed from mFriendDynamicList at the end.
         */
        @Override
        public void run() {
            SetDynamicSortClickAble(false);
            boolean success = false;
            boolean owner = false;
            try {
                // The thread was made without a Runnable, so Thread.run does nothing here.
                super.run();
                // Only one fetch talks to the server at a time. A thread that finds the flag
                // already set skips the request and the tail below, leaving the running fetch to
                // refresh the view.
                synchronized (FriendDynamicActivity.this) {
                    if (!isThreadRun) {
                        isThreadRun = true;
                        owner = true;
                    }
                }
                if (owner) {
                    myHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
                    if (Utils.getNetWorkStatus(getParent())) {
                        try {
                            GetFriendDynamicPost mPost = new GetFriendDynamicPost();
                            mPost.setUID(User.getInstance().getUid());
                            mPost.setCount(mCount + "");
                            mPost.setDynamicId(mStartId + "");
                            mPost.setType(type);
                            // Only the collected feed sends a page number. An INIATE_LIST fetch
                            // first resets the page to the first one, so it starts from the top.
                            if (type.equals(COLLECT_DYNAMICACTIVITY)) {
                                if (mCurrentState == INIATE_LIST) {
                                    page = FRIST_PAGE;
                                }
                                mPost.setPage(page + "");
                            }

                            GetFriendDynamicReturn mReturn = PYHHttpServerUtils
                                    .getFriendDynamicReturn(mPost);
                            if (mReturn != null && "true".equals(mReturn.getStatus())) {// 成功获取到社区数据的情况

                                // Each successful fetch also makes a second blocking call on this
                                // thread to update the reply banner count.
                                mReplyCount = getMyReplyCount();
                                myHandler.sendEmptyMessage(SHOW_REPLY_COMMENT_COUNT);

                                ArrayList<FriendDynamic> mFriendDynamicList;

                                // 重新获取数据的情况下，用新数据替换原始数据
                                if (mCurrentState == INIATE_LIST || mCurrentState == REFRESH_LIST) {
                                    //更新缓存的数据
                                    mFriendDynamicList = mReturn.getDynamicList();
                                    // The local list shadows the field, so the activity field is
                                    // set through FriendDynamicActivity.this. The old cache row
                                    // for this filter is deleted and the raw response JSON is
                                    // stored in its place, which keeps one row per filter.
                                    FriendDynamicActivity.this.mFriendDynamicList = mFriendDynamicList;
                                    mResolver.delete(DataStore.MsgDetailTable.CONTENT_URI, "type = ? AND mid = ? ",
                                            new String[]{MyApplication.MSG_TYPE_FRIEND_DYNAMIC, type});

                                    ContentValues mValues = new ContentValues();
                                    mValues.put("data", mReturn.getData());
                                    mValues.put("type",
                                            MyApplication.MSG_TYPE_FRIEND_DYNAMIC);
                                    mValues.put("mid", type);
                                    Uri uri = mResolver.insert(DataStore.MsgDetailTable.CONTENT_URI, mValues);
                                    if (uri != null) {
                                        LogUtils.logDebug("Uri:" + uri);
                                    }

                                    // Clears the shared flag, so onResume stops starting full
                                    // reloads once fresh data has been fetched.
                                    if (MyApplication.isShared) {
                                        MyApplication.isShared = false;
                                    }
                                } else {
                                    // Appends the new page to the working list. For example, a
                                    // list of 10 items plus 10 returned items becomes 20.
                                    if (mCurrentState == ADD_MORE_LIST) {
                                        mFriendDynamicList = mReturn.getDynamicList();
                                        for (int i = 0; i < mFriendDynamicList.size(); i++) {
                                            FriendDynamicActivity.this.mFriendDynamicList.add(mFriendDynamicList
                                                    .get(i));
                                        }
                                    }
                                }
                                success = true;
                                // The page advances only when items came back. For example, page 1
                                // returning 10 items moves the page to 2, while an empty page
                                // leaves it where it was.
                                if (mReturn.getDynamicList().size() > 0) {
                                    page++;
                                }
                            } else {
                                // A reply whose status is not "true" is turned into an error toast
                                // using its code.
                                Message msg2 = new Message();
                                String message = ErrorMessageUtils.getErrorMessage(
                                        FriendDynamicActivity.this, mReturn.getCode());
                                msg2.obj = message;
                                msg2.what = SHOW_ERROR_TOAST;
                                myHandler.sendMessage(msg2);
                            }
                        } catch (ConnectionException e) {
                            e.printStackTrace();
                            myHandler.sendEmptyMessage(CONNECTION_ERROR);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String message = ErrorMessageUtils.getErrorMessage(
                                    FriendDynamicActivity.this, "-1");
                            Message msg2 = new Message();
                            msg2.obj = message;
                            msg2.what = SHOW_ERROR_TOAST;
                            myHandler.sendMessage(msg2);
                        }
                    } else {
                        myHandler.sendEmptyMessage(CONNECTION_ERROR);
                    }
                }
            } catch (Exception e) {
            }

            if (!owner) {
                return;
            }
            // When a full reload fails, the list is restored from this filter's cached row. A
            // failed load-more keeps the list as it was.
            if (!success) {
                if (mCurrentState == INIATE_LIST || mCurrentState == REFRESH_LIST) { // 获取本地数据

                    try {
                        Cursor cursor = mResolver.query(DataStore.MsgDetailTable.CONTENT_URI, null, "type = ? AND mid = ? ",
                                new String[]{MyApplication.MSG_TYPE_FRIEND_DYNAMIC, type}, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String response = cursor.getString(cursor.getColumnIndex("data"));
                            GetFriendDynamicReturn mReturn = JSONParserFactory.parserFriendDynamicReturn(response.trim());
                            if ("true".equals(mReturn.getStatus())) {
                                mFriendDynamicList = mReturn.getDynamicList();
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The flag is cleared before the messages are queued, so a new fetch can begin as soon
            // as this one has handed off its results.
            synchronized (FriendDynamicActivity.this) {
                isThreadRun = false;
            }
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_BAR);
        }

    }

    /**
     * Deletes one of the user's own posts on the server. On success it removes the item at the
     * bound row position and rebuilds the adapter.
     */
    class DeleteFriendDyanmicThread extends Thread {
        private String mUid;
        private int mDynamicId;
        private int mPosition;

        public DeleteFriendDyanmicThread(String mUid, int mDynamicId, int mPosition) {
            this.mUid = mUid;
            this.mDynamicId = mDynamicId;
            this.mPosition = mPosition;
        }

        @Override
        public void run() {
            super.run();
            SetDynamicSortClickAble(false);
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.deleteing_community_title);
            myHandler.sendMessage(msg);
            try {
                DeleteFriendDynamicPost mPost = new DeleteFriendDynamicPost();
                mPost.setUid(User.getInstance().getUid());
                mPost.setDynamicId(mDynamicId + "");
                BaseReturn mReturn = PYHHttpServerUtils.getDeleteFriendDynamicReturn(mPost);

                if (mReturn != null && mReturn.getStatus().equals("true")) {

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The position was captured when the row was bound. The adapter is
                                // rebuilt rather than updated, and the list then scrolls to the
                                // item before the removed one; for example, deleting index 3
                                // selects index 2.
                                mFriendDynamicList.remove(mPosition);
                                mAdapter = new FriendDynamicAdatper(FriendDynamicActivity.this, mFriendDynamicList);
                                mDynamicListView.setAdapter(mAdapter);
                                if (mFriendDynamicList != null && mFriendDynamicList.size() > 0) {
                                    mDynamicListView.setSelection(mPosition - 1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                            mReturn.getCode());
                    msg2.obj = message;
                    msg2.what = SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                        "-1");
                msg2.obj = message;
                msg2.what = SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
            // A second dismiss is sent on every path. The handler only dismisses a dialog that is
            // showing, and each dismiss also turns the sort and tab controls back on.
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends a collect or uncollect request for one post. The type field here shadows the
     * activity's filter type, where "0" means collect and "1" means uncollect.
     */
    class CollectFriendDyanmicThread extends Thread {
        private String mUid;
        private String mDynamicId;
        private String type;
        private int position;

        public CollectFriendDyanmicThread(String mUid, String mDynamicId, String type, int position) {

            this.mUid = mUid;
            this.mDynamicId = mDynamicId;
            this.type = type;
            this.position = position;
        }

        @Override
        public void run() {
            super.run();
            SetDynamicSortClickAble(false);
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            if (type.equals("0")) {
                msg.obj = resources.getString(R.string.collection_dynicmy);
            } else {
                msg.obj = resources.getString(R.string.dis_collection_dynicmy);
            }
            myHandler.sendMessage(msg);
            try {

                CollectFriendDynamicPost mPost = new CollectFriendDynamicPost();
                mPost.setDynamicId(mDynamicId);
                mPost.setType(type);
                mPost.setUid(mUid);
                CollectFriendDynamicReturn mReturn = PYHHttpServerUtils.getCollectFriendDynamic(mPost);
                if (mReturn != null && mReturn.getStatus().equals("true")) {

                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the flag flips and the count string moves by one. For
                            // example, a collect turns "5" into "6" and sets isCollect to "1". The
                            // count is parsed with Integer.valueOf, so it must be a numeric
                            // string.
                            if (type.equals("0")) {
                                mFriendDynamicList.get(position).setIsCollect("1");
                                int collect = Integer.valueOf(mFriendDynamicList.get(position).getCollect()) + 1;
                                mFriendDynamicList.get(position).setCollect(collect + "");
                                mAdapter.update(mFriendDynamicList);
                            } else if (type.equals("1")) {
                                mFriendDynamicList.get(position).setIsCollect("0");
                                int collect = Integer.valueOf(mFriendDynamicList.get(position).getCollect()) - 1;
                                mFriendDynamicList.get(position).setCollect(collect + "");

                                mAdapter.update(mFriendDynamicList);
                            }
                        }
                    });
                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                            mReturn.getCode());
                    msg2.obj = message;
                    msg2.what = SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                        "-1");
                msg2.obj = message;
                msg2.what = SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Sends a like for one post. On success it adds one to the item's like count and marks it
     * liked, and the sort controls come back on through DISMISS_PROGRESS_DIALOG, which is sent on
     * every path.
     */
    class PraiseFriendDyanmicThread extends Thread {
        private int mCurrentListNum;
        private int mDynamicId;

        public PraiseFriendDyanmicThread(int mCurrentListNum, int mDynamicId) {
            this.mCurrentListNum = mCurrentListNum;
            this.mDynamicId = mDynamicId;
        }

        @Override
        public void run() {
            super.run();
            SetDynamicSortClickAble(false);
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.send_praise_toserver);
            myHandler.sendMessage(msg);

            try {
                PraiseFriendDynamicPost mPost = new PraiseFriendDynamicPost();
                mPost.setUid(User.getInstance().getUid());// 当前用户
                mPost.setUidFriend(mDynamicId + "");
                BaseReturn mReturn = PYHHttpServerUtils.getPraiseFriendDynamicReturn(mPost);
                if (mReturn != null && mReturn.getStatus().equals("true")) {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread and looks up the item by the list index
                            // captured when the row was bound.
                            FriendDynamic mDynamic = mFriendDynamicList.get(mCurrentListNum);
                            int mPraiseCount = mDynamic.getmLove() + 1;
                            mDynamic.setmLove(mPraiseCount);
                            mDynamic.setIsLoved(1);
                            mAdapter.update(mFriendDynamicList);
                        }
                    });
                } else {
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    Message msg2 = new Message();
                    String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                            mReturn.getCode());
                    msg2.obj = message;
                    msg2.what = SHOW_ERROR_TOAST;
                    myHandler.sendMessage(msg2);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                myHandler.sendEmptyMessage(CONNECTION_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                Message msg2 = new Message();
                String message = ErrorMessageUtils.getErrorMessage(FriendDynamicActivity.this,
                        "-1");
                msg2.obj = message;
                msg2.what = SHOW_ERROR_TOAST;
                myHandler.sendMessage(msg2);
            }
        }
    }

    /**
     * Created when the activity is constructed, so it handles messages on the main thread; all
     * view changes asked for by worker threads happen here. Any exception inside a case is caught
     * and ignored by the outer try.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SHOW_PROGRESS_BAR:
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        break;
                    case DISMISS_PROGRESS_BAR:
                        if (mProgressBar != null) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // Ends the pull-down and load-more animations and turns the sort and tab
                        // controls back on after a fetch.
                        mDynamicListView.stopRefresh();
                        mDynamicListView.stopLoadMore();
                        SetDynamicSortClickAble(true);
                        break;
                    case SHOW_ERROR_TOAST: {
                        Utils.showToast(getParent(), (String) msg.obj);
                    }
                    break;
                    case SHOW_REPLY_COMMENT_COUNT: {
                        // A non-zero count shows the banner as the new-message text followed by
                        // the count in brackets, for example "(3)" after the text for a count of
                        // 3.
                        if (mReplyCount == 0) {
                            mReplyCountTextView.setVisibility(View.GONE);
                        } else {
                            mReplyCountTextView.setVisibility(View.VISIBLE);
                            mReplyCountTextView.setText(resources.getString(R.string.new_message) + "(" + mReplyCount + ")");
                        }
                    }
                    break;
                    case CONNECTION_ERROR: {
                        Utils.showToast(getParent(), resources.getString(R.string.connection_error));
                    }
                    break;
                    case REFRESH_VIEW: {
                        // The first refresh creates the adapter and sets it on the list view.
                        // Later refreshes copy the current working list into the existing adapter.
                        if (mAdapter == null) {
                            mAdapter = new FriendDynamicAdatper(FriendDynamicActivity.this,
                                    mFriendDynamicList);
                            mDynamicListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.update(mFriendDynamicList);
                        }
                        mDynamicListView.stopRefresh();
                        mDynamicListView.stopLoadMore();
                    }
                    break;
                    case SHOW_PROGRESS_DIALOG: {
                        try {
                            // Any dialog already open is closed and replaced, so only one progress
                            // dialog is shown at a time, with the text from msg.obj.
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                                mProgressDialog = null;
                            }

                            mProgressDialog = Utils.getProgressDialog(getParent(), (String) msg.obj);
                            mProgressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case DISMISS_PROGRESS_DIALOG: {
                        try {
                            if (mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closing the dialog also turns the sort and tab controls back on, and the
                        // praise, collect and delete threads rely on this.
                        SetDynamicSortClickAble(true);
                    }
                    break;

                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Turns on or off the sort label and the three tab labels held as static fields in
     * FriendActivityGroup. It is called from worker threads when their requests start and from
     * myHandler when they end.
     */
    private void SetDynamicSortClickAble(boolean flag) {

        mActivitySort.setClickable(flag);
        FriendActivityGroup.mTextViewFriend.setClickable(flag);
        FriendActivityGroup.mTextViewFriendActivity.setClickable(flag);
        FriendActivityGroup.mTextViewHotActivity.setClickable(flag);
    }

    /**
     * Caches each row's child views in the row's tag, so recycled rows skip the findViewById
     * calls.
     */
    private static class ViewHolder {
        private TextView mPersonNameView;
        private TextView mDynamicTimeTextView;
        private CircleImageView mIconImageView;
        private ImageView mSystemNewFriendView;
        private CircleImageView mSystemNewFriendView1;
        private TextView mSystemPopTextView;
        private TextView mUserSleepSportTextView;
        private ImageView mUserDynamicImageView;
        LinearLayout mLLMoreDynamicImageView;
        ImageView mDynamicImageView1;
        ImageView mDynamicImageView2;
        ImageView mDynamicImageView3;

        private TextView mSystemChangeAnounceTextView;
        private TextView mUserDynamicFromTextView;
        private LinearLayout mUserCommentLayout;
        private LinearLayout mSystemChangeAnounceLayout;
        private LinearLayout mCommentLayout;
        private LinearLayout mCollectLayout;
        private LinearLayout mPraiseLayout;
        private TextView mUserPraiseTextView;
        private TextView mUserCollectTextView;
        private TextView mUserCommentTextView;

        private TextView mFromLabelView;

        private TextView mNewFriendNickNameView;
        private ImageView mIsOfficialView;//是否官方
        private LinearLayout mNameLayout;
        private LinearLayout mSystemPopLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MyApplication.isShared asks for a full reload when the screen comes back. A successful
        // fetch clears the flag, so later resumes skip the reload.
        if (MyApplication.isShared) {
            int mCurrentState = INIATE_LIST;
            new GetDynamicThread(mCurrentState, 0, 10)
                    .start();

        }
    }
}
