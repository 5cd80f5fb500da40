/*
 * Shows the signed-in user's friends as a paged, pull-to-refresh list and lets them tick which
 * friends belong to their group. Background threads fetch pages of 20 users and upload the
 * selection. The threads share the lists, page counter and busy flag with the UI thread, and hand
 * every view or dialog change to myHandler. mGroupUidList holds the selected uids: it is seeded
 * from the first page's response, edited by row check-icon taps, and sent comma-joined on save or
 * confirm. A successful upload closes this screen, calls MyApplication.removeAllActivity and
 * broadcasts "group_finished".
 */
package com.mobile.chilinehealth.friend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetFriendGroupReturn;
import com.mobile.chilinehealth.http.model.MyGroupPost;
import com.mobile.chilinehealth.http.model.UploadMyFriendGroupPost;
import com.mobile.chilinehealth.model.MyGroupUser;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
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

public class EditMyGroupActivity extends Activity implements View.OnClickListener {

    private ImageView mBackView;
    private Button btnConfirm;
    private XListView mPullToRefreshListViewFriend;
    /**
     * Message codes posted to myHandler by the worker threads so that list, dialog and toast
     * changes all happen on the UI thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
    private static final int UPLOAD_GROUP_SUCESS = 5;
    private static final int UPLOAD_GROUP_FAILURE = 6;
    /**
     * Users accumulated across all fetched pages; the adapter keeps its own copy, so changes here
     * appear only after a REFRESH_VIEW message.
     */
    private List<MyGroupUser> mGroupFriendList;
    /**
     * Uids currently selected for the group, and exactly what an upload sends; replaced wholesale
     * when page 1 loads and edited in place by getView and the check-icon listener.
     */
    private ArrayList<String> mGroupUidList = new ArrayList<String>();
    private UserAdapter adapter;
    private Dialog mProgressDialog;
    private Resources mResources;
    private ImageView mSaveView;
    /**
     * Page number the next fetch will request; starts at 1 and advances only after a fetch returns
     * a non-empty page.
     */
    private int currentPage = 1;
    /**
     * Busy flag: the refresh, load-more and save paths set it before starting a thread, and both
     * threads clear it as their last step, so a second request is ignored while one runs.
     */
    private boolean isGettingFromServer = false;
    private AsyncImageLoader asyncImageLoader;
    private List<String> mListDownloadUrlCache = new ArrayList<String>();
    
    /**
     * Built as a field during construction on the main thread, so handleMessage runs there; each
     * case catches its own exceptions so a failed view update cannot end the loop.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    try {

                        mPullToRefreshListViewFriend.setVisibility(View.VISIBLE);
                        // The first refresh creates and attaches the adapter; later ones pass the
                        // current list to update, which copies it.
                        if (adapter == null) {
                            adapter = new UserAdapter(mGroupFriendList); 
                            mPullToRefreshListViewFriend.setAdapter(adapter);
                        } else {
                            adapter.update(mGroupFriendList);
                        }
                        // Both indicators are stopped whichever gesture started the fetch, since
                        // the same message ends refresh and load-more alike.
                        mPullToRefreshListViewFriend.stopRefresh();
                        mPullToRefreshListViewFriend.stopLoadMore();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                case SHOW_PROGRESS_DIALOG:
                    try {
                        // Any dialog still open is dismissed and dropped first, so only one
                        // progress dialog exists at a time; msg.obj carries its text.
                        if (mProgressDialog != null) {
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            mProgressDialog = null;
                        }
                        mProgressDialog = Utils
                                .getProgressDialog(EditMyGroupActivity.this, (String) msg.obj);
                        mProgressDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case DISMISS_PROGRESS_DIALOG:
                    try {
                        if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case SHOW_TOAST_MESSAGE:
                    try {
                        Utils.showToast(EditMyGroupActivity.this, msg.obj.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                // The toast posted just before this message is handled first, because the handler
                // processes messages in order, then the screen closes and the broadcast tells
                // listeners the group changed.
                case UPLOAD_GROUP_SUCESS:
                    EditMyGroupActivity.this.finish();
                    MyApplication.removeAllActivity();
                    Intent editFinishIntent = new Intent("group_finished");
                    EditMyGroupActivity.this.sendBroadcast(editFinishIntent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_my_group);
        // The list must exist before the first fetch thread starts appending to it.
        mGroupFriendList = new ArrayList<MyGroupUser>();
        mResources = this.getResources();
        asyncImageLoader = new AsyncImageLoader(this);
        initView();
        // Initial load of page 1.
        new GetMyGroupThread().start();
    }

    private void initView() {
        mBackView = (ImageView) findViewById(R.id.textview_left);
        btnConfirm = (Button) findViewById(R.id.edit_confirm);
        mPullToRefreshListViewFriend = (XListView) findViewById(R.id.runPeopleView);
        // Enables the pull-up footer and automatic load-more when the list reaches its end.
        mPullToRefreshListViewFriend.setPullLoadEnable(true);
        mPullToRefreshListViewFriend.setAutoLoadMoreEnable(true);
        mPullToRefreshListViewFriend.setShowUpdateTime(false);
        mPullToRefreshListViewFriend.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-down resets paging and clears the activity's list; the adapter's copy keeps
                // showing the old rows until the fetch posts REFRESH_VIEW.
                if (isGettingFromServer == false) {
                    LogUtils.logDebug("****onPullDownToRefresh");
                    mListDownloadUrlCache.clear();
                    mGroupFriendList.clear();
                    currentPage = 1;
                    isGettingFromServer = true;
                    new GetMyGroupThread().start();
                }
                
            }

            @Override
            public void onLoadMore() {
                // Load-more requests whatever page currentPage was left at by the previous
                // successful fetch.
                if (isGettingFromServer == false) {
                    LogUtils.logDebug("****onPullUpToRefresh");
                    isGettingFromServer = true;
                    new GetMyGroupThread().start();
                }
                
            }
        });
        mBackView.setOnClickListener(this);
        mSaveView = (ImageView) findViewById(R.id.info_save);
        mSaveView.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon just closes the screen without uploading.
            case R.id.textview_left: {
                this.finish();
            }

            break;
            // Save and confirm run the same checks in order: network available, at least one user
            // loaded, at least one uid selected, no request in flight. With an empty user list
            // nothing happens and no toast is shown.
            case R.id.info_save:
                if (Utils.getNetWorkStatus(this)) {
                    if (mGroupFriendList != null && mGroupFriendList.size() > 0) {
                        if (!needuploadtoserver()) {
                            Utils.showToast(this,
                                    mResources.getString(R.string.need_choose_least_one_groupuser));
                            return;
                        }
                        if (isGettingFromServer == false) {
                            isGettingFromServer = true;
                            new UploadMyGroupThread().start();
                        }
                    }
                } else {
                    Utils.showToast(this, mResources.getString(R.string.connection_error));
                }
                break;
            case R.id.edit_confirm:
                // Confirm also ignores taps that ClickUtils reports as a fast double click.
                if (!ClickUtils.isFastDoubleClick()) {
                    if (Utils.getNetWorkStatus(this)) {
                        if (mGroupFriendList != null && mGroupFriendList.size() > 0) {
                            if (!needuploadtoserver()) {
                                Utils.showToast(this, mResources
                                        .getString(R.string.need_choose_least_one_groupuser));
                                return;
                            }
                            if (isGettingFromServer == false) {
                                isGettingFromServer = true;
                                new UploadMyGroupThread().start();
                            }
                        }
                    } else {
                        Utils.showToast(this, mResources.getString(R.string.connection_error));
                    }
                }
                break;
            default:
                break;

        }
    }

    /**
     * True when at least one uid is selected. getView adds the signed-in user's uid whenever that
     * user's row is bound, so this holds once that row has been shown.
     */
    private boolean needuploadtoserver() {
        return mGroupUidList != null && mGroupUidList.size() > 0;
    }

    /**
     * Each run shows a progress dialog, requests currentPage, merges the result, and then posts
     * REFRESH_VIEW and DISMISS_PROGRESS_DIALOG and clears the busy flag whether the request
     * succeeded or not.
     */
    private class GetMyGroupThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = mResources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            try {
                MyGroupPost getFriendListPost = new MyGroupPost();
                getFriendListPost.setUid(User.getInstance().getUid());
                // Page size and page number are sent as strings; page size is fixed at 20.
                getFriendListPost.setCount("20");
                getFriendListPost.setPage(currentPage + "");
                GetFriendGroupReturn getFriendListReturn = PYHHttpServerUtils
                        .getMyFriendGroupList(getFriendListPost);

                // Only the exact status string "true" counts as success; anything else is reported
                // through the server's error code as a toast.
                if ("true".equals(getFriendListReturn.getStatus())) {
                    // Page 1 replaces rather than appends, so a refresh does not duplicate rows.
                    if (currentPage == 1) {
                        mGroupFriendList.clear();
                        mGroupUidList.clear();
                    }
                    List<MyGroupUser> mGroupUserList = getFriendListReturn.getmListFriend();
                    for (int i = 0; i < mGroupUserList.size(); i++) {
                        MyGroupUser mTemp = mGroupUserList.get(i);
                        mGroupFriendList.add(mTemp);
                    }

                    // The server's selected uids are taken only from page 1; later pages leave the
                    // local selection, including taps made since, untouched. A null list becomes
                    // empty so later contains, add and size calls work.
                    if (currentPage == 1) {
                        mGroupUidList = getFriendListReturn.getUidList();
                        if (mGroupUidList == null) {
                            mGroupUidList = new ArrayList<String>();
                        }
                    }

                    // An empty page leaves currentPage unchanged. For example, page 1 returns 20
                    // users so currentPage becomes 2; page 2 returns none so it stays 2, and the
                    // next load-more asks for page 2 again.
                    if (getFriendListReturn.getmListFriend().size() > 0) {
                        currentPage++;
                    }
                } else {
                    String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,
                            getFriendListReturn.getCode());
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                String message = mResources.getString(R.string.fail_by_network);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception e) {
                e.printStackTrace();
                String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,
                        MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            // Sent even after a failure so the list's refresh and load-more indicators stop.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            isGettingFromServer = false;
        }
    }


    /**
     * Shows a progress dialog, joins the selected uids, posts them, and on success sends a toast
     * then UPLOAD_GROUP_SUCESS. Any failure only toasts and leaves the screen open.
     */
    private class UploadMyGroupThread extends Thread {
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = mResources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            try {

                UploadMyFriendGroupPost mUploadMyGroupPost = new UploadMyFriendGroupPost();
                mUploadMyGroupPost.setUid(User.getInstance().getUid());
                // Each uid is followed by a comma and the final comma is cut. For example,
                // ["12","34"] gives "12,34," and then "12,34"; ["7"] gives "7," and then "7"; an
                // empty list stays "".
                String mGroupUidString = "";
                for (int i = 0; i < mGroupUidList.size(); i++) {
                    String mTemp = mGroupUidList.get(i);
                    mGroupUidString = mGroupUidString + mTemp + ",";
                }
                if (mGroupUidString.length() > 1) {
                    mGroupUidString = mGroupUidString.substring(0,
                            mGroupUidString.length() - 1);
                }

                mUploadMyGroupPost.setUid(User.getInstance().getUid());
                mUploadMyGroupPost.setGroupUids(mGroupUidString);

                BaseReturn getFriendListReturn = PYHHttpServerUtils
                        .getUploadMyFriendGroup(mUploadMyGroupPost);

                // The success toast is queued before the finish message so it is shown as the
                // screen closes.
                if ("true".equals(getFriendListReturn.getStatus())) {
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = mResources.getString(R.string.update_success);
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(UPLOAD_GROUP_SUCESS);
                } else {
                    String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,
                            getFriendListReturn.getCode());
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }
            } catch (ConnectionException e) {
                e.printStackTrace();
                String message = mResources.getString(R.string.fail_by_network);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception e) {
                e.printStackTrace();
                String message = ErrorMessageUtils.getErrorMessage(EditMyGroupActivity.this,
                        MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
            isGettingFromServer = false;
        }
    }

    /**
     * Renders the rows. It keeps its own list of the same MyGroupUser objects, so flag changes
     * made through a row are also seen in the activity's list and survive update.
     */
    private class UserAdapter extends BaseAdapter {
        /**
         * Shadows the activity's field of the same name; inside the adapter this copy is the one
         * used.
         */
        private List<MyGroupUser> mGroupFriendList = new ArrayList<MyGroupUser>();

        public UserAdapter(List<MyGroupUser> mGroupFriendList) {
            this.mGroupFriendList.addAll(mGroupFriendList);
        }
        
        /**
         * Replaces the whole copy and redraws; called for each REFRESH_VIEW after the first.
         */
        public void update(List<MyGroupUser> mGroupFriendList){
            this.mGroupFriendList.clear();
            this.mGroupFriendList.addAll(mGroupFriendList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mGroupFriendList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGroupFriendList.get(position);
        }

        /**
         * Row position doubles as the id because the users carry no numeric id here.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unused")
        @Override
        public View getView(int mPosition, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // A row is inflated only when no recycled view is supplied; its holder is stored in
            // the tag so reuse skips findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) EditMyGroupActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.edit_myfriend_group_list_item, null);

                holder = new ViewHolder();
                holder.mNicknameView = (TextView)convertView.findViewById(R.id.textview_item_nickname);
                holder.mLevelView = (TextView)convertView.findViewById(R.id.textview_item_level);
                holder.mCheckedView = (ImageView)convertView.findViewById(R.id.image_item_checked);
                holder.mAvatarView = (CircleImageView)convertView.findViewById(R.id.imageview_item_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                final MyGroupUser myGroupUser = mGroupFriendList.get(mPosition);
                holder.mNicknameView.setText(myGroupUser.getNickName());
                holder.mLevelView.setTextColor(getResources().getColor(R.color.ui_text_color_orage));
                holder.mLevelView.setText(myGroupUser.getLevel());
                // isMyGroup "1" shows the checked icon; any other value shows it unchecked.
                if (myGroupUser.getIsMyGroup().equals("1")) {
                    holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
                } else {
                    holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_unchecked);
                }

                // The signed-in user's own row shows the "me" string in blue, is forced to
                // checked, and has its uid added to the selection every time it is bound. Any
                // other row resets colour and nickname, since recycled views may still carry the
                // "me" styling.
                if (!TextUtils.isEmpty(User.getInstance().getUid())
                        && User.getInstance().getUid().equals(myGroupUser.getUid())) {
                    holder.mNicknameView.setTextColor(Color.parseColor("#0042ff"));
                    holder.mNicknameView.setText(getString(R.string.me));
                    myGroupUser.setIsMyGroup("1");
                    holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
                    if (!mGroupUidList.contains(myGroupUser.getUid())) {
                        mGroupUidList.add(myGroupUser.getUid());
                    }
                } else {
                    holder.mNicknameView.setTextColor(getResources().getColor(R.color.black));
                    holder.mNicknameView.setText(myGroupUser.getNickName());
                }

                // The listener is attached again on every bind and closes over this row's user and
                // holder.
                holder.mCheckedView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String mCurrentUid;
                        try {
                            mCurrentUid = myGroupUser.getUid();
                            if (!TextUtils.isEmpty(User.getInstance().getUid())
                                    && User.getInstance().getUid().equals(mCurrentUid)) {
                                // The user's own entry can only be switched on here; tapping it
                                // while checked does nothing, so the user stays in the selection.
                                if (myGroupUser.getIsMyGroup().equals("0")) {
                                    myGroupUser.setIsMyGroup("1");
                                    holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
                                    if (!mGroupUidList.contains(mCurrentUid)) {
                                        mGroupUidList.add(myGroupUser.getUid());
                                    }
                                }
                            } else {
                                // Other users toggle between "0" and "1", and the selection list
                                // is updated to match so an upload reflects what is shown.
                                if (myGroupUser.getIsMyGroup().equals("1")) {
                                    myGroupUser.setIsMyGroup("0");
                                    holder.mCheckedView
                                            .setBackgroundResource(R.drawable.icon_run_unchecked);
                                    if (mGroupUidList.contains(mCurrentUid)) {
                                        // Removal goes through indexOf so the String element is
                                        // removed; contains guards against an index of -1.
                                        mGroupUidList.remove(mGroupUidList.indexOf(mCurrentUid));
                                    }
                                } else {
                                    myGroupUser.setIsMyGroup("1");
                                    holder.mCheckedView.setBackgroundResource(R.drawable.icon_run_checked);
                                    if (!mGroupUidList.contains(mCurrentUid)) {
                                        mGroupUidList.add(myGroupUser.getUid());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                String avatar = myGroupUser.getAvatar();
                LogUtils.logDebug("********avatar=" + avatar);
                // Null, empty or the literal text "null" falls back to the default avatar image.
                if (avatar != null && !"".equals(avatar) && !("null".equals(avatar))) {
                    // Relative paths are made absolute: "download" is prefixed unless it is
                    // already present, then BASE_URL plus "api/". For example, "/a.jpg" becomes
                    // "download/a.jpg" and then BASE_URL + "api/download/a.jpg".
                    if (!Utils.isAbsoluteUrlPath(avatar)) {
                        if (!avatar.contains("download")) {
                            avatar = "download" + avatar;
                        }
                        avatar = HttpConfig.BASE_URL + "api/" + avatar;
                    }
                    ImageLoader.getInstance().displayImage(avatar,
                            holder.mAvatarView, ImageLoadOptions.getOptionsAvatar(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                // On a failed load the disk-cache entry for that url is deleted,
                                // so the next display fetches the image again rather than reusing
                                // the cached file.
                                @Override
                                public void onLoadingFailed(String url, View view,
                                        FailReason failReason) {
                                    try {
                                        if (url != null && !url.equals("")) {
                                            File cacheFile = ImageLoader.getInstance()
                                                    .getDiskCache().get(url);
                                            if (cacheFile != null) {
                                                cacheFile.delete();
                                            }
                                        }
  
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                        Bitmap loadedImage) {
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });

                } else {
                    holder.mAvatarView.setImageResource(R.drawable.community_unkown_image);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

    }
    
    /**
     * Holds a row's child views in the row's tag so bindings after the first skip the lookups.
     */
    final class ViewHolder {
        TextView mNicknameView;
        TextView mLevelView;
        ImageView mCheckedView;
        CircleImageView mAvatarView;
    }
}
