/*
 * Shows a paged ranking list for one run, filtered by a keyword passed in the starting intent, and
 * opens a member's profile when a row is tapped. onCreate reads the run id and keyword, sets up
 * the pull-to-refresh list and starts the first GetFriendListThread. Each fetch runs on its own
 * thread and talks to the UI only through myHandler: progress dialog, toasts, appending results
 * and REFRESH_VIEW, which copies the shared mListFriend into FriendAdapter. Pull-down clears the
 * list and restarts from page 1, while load-more requests currentPage. mIsGetFriend is written by
 * the fetch thread and read by the handler to decide whether to report that the user is not in the
 * run.
 */
package com.mobile.chilinehealth.run;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.SearchRunFriendPost;
import com.mobile.chilinehealth.http.model.SearchRunFriendReturn;
import com.mobile.chilinehealth.model.TeamRankMember;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SeachRunRankResultActivity extends BaseActivity implements View.OnClickListener{
    
    /**
     * Values of Message.what handled by myHandler; fetch threads send them so that dialog, toast
     * and list changes happen on the UI thread.
     */
    private static final int REFRESH_VIEW = 1;
    private static final int SHOW_PROGRESS_DIALOG = 2;
    private static final int DISMISS_PROGRESS_DIALOG = 3;
    private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOULD_OPEN_GPS_DIALOG = 5;
    
    //Back key
    private ImageView mTextViewBack;
    
    //Title at the top
    private TextView mTextViewTitle;
    
    /**
     * Read from the "runid" intent extra in onCreate and sent as the run id of every search
     * request; it is null when the extra is absent.
     */
    private String runid = "";
     
    /**
     * Changed only on the UI thread, by onRefresh and by the runnable a successful fetch posts.
     * The adapter keeps its own copy, so changes here appear on screen only after REFRESH_VIEW
     * calls update.
     */
    private List<TeamRankMember> mListFriend = new ArrayList<TeamRankMember>();
    
    //Set once a page of the ranking list has been loaded
    private boolean mIsGetFriend = false;
    
    private Dialog mProgressDialog;
    
    private int sort = 0;
    /**
     * Next page to request, starting at 1. Pull-down resets it to 1, and it advances only on the
     * UI thread after a non-empty page has been appended.
     */
    private int currentPage = 1;
    private SharedPreferencesSettings preferencesSettings;
    
    private FriendAdapter friendAdapter = null;
    private XListView mPullToRefreshListViewFriend;
    
    private AsyncImageLoader asyncImageLoader;
    private Resources resources;
    private String keyWord = "";
    private boolean isRefresh = true;
    
    private List<String> mListDownloadUrlCache = new ArrayList<String>();
    private boolean isLocationEnable = false;
    
    /**
     * Intent extra key under which callers pass the search keyword; it is read once in onCreate.
     */
    public static String INTENT_KEY_KEWORD = "keyword";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend_result_activity);
        runid = this.getIntent().getStringExtra("runid");
        preferencesSettings = new SharedPreferencesSettings(this);
         
        asyncImageLoader = new AsyncImageLoader(this);
        resources = getResources();
		try {
			keyWord = getIntent().getStringExtra(INTENT_KEY_KEWORD);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // initViews has to run before the fetch starts because REFRESH_VIEW uses
        // mPullToRefreshListViewFriend.
        initViews();
        new GetFriendListThread().start();
    }
    
    private void initViews(){
    	// Reveals the search-result area of the layout this screen uses.
    	findViewById(R.id.seach_result).setVisibility(View.VISIBLE);
    	mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
        mTextViewTitle.setText(resources.getString(R.string.rank_search));
         
        mPullToRefreshListViewFriend = (XListView) this.findViewById(R.id.pullToRefreshListView_friend);
        // With pull-load and auto load-more enabled, reaching the bottom of the list triggers
        // onLoadMore.
        mPullToRefreshListViewFriend.setPullLoadEnable(true);
        mPullToRefreshListViewFriend.setAutoLoadMoreEnable(true);
        mPullToRefreshListViewFriend.setShowUpdateTime(false);
        mPullToRefreshListViewFriend.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The list is cleared and currentPage reset before the thread is built, because
				// the thread captures currentPage when it is constructed. Example: at currentPage
				// 3, a pull-down sets it to 1, so a page-3 fetch still in flight fails its page
				// check and its items are discarded.
				mListDownloadUrlCache.clear();
	            mListFriend.clear();
	        	currentPage = 1;
	        	isRefresh = true;
	        	new GetFriendListThread().start();
			}
			
			@Override
			public void onLoadMore() {
				LogUtils.logDebug("****onPullUpToRefresh");
				 
	            // Nothing is reset here, so the new thread asks for the current page. After two
	            // non-empty pages, currentPage is 3.
	            isRefresh = false; 
	            new GetFriendListThread().start();
			}
		});
        
        mTextViewBack = (ImageView) this.findViewById(R.id.textview_back);
        mTextViewBack.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    this.finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Created during field initialisation on the UI thread, so it runs there. Messages and posted
     * runnables run in the order they were queued, which means a fetch's append runnable runs
     * before the REFRESH_VIEW it sends afterwards.
     */
    private Handler myHandler = new Handler() {
		
        public void handleMessage(Message msg) {
            
            switch (msg.what) {
                case REFRESH_VIEW:
                	try {
						// The adapter is created on the first REFRESH_VIEW. Later refreshes copy
						// the current mListFriend into it.
						if (friendAdapter == null) {
						    friendAdapter = new FriendAdapter(mListFriend);
						    mPullToRefreshListViewFriend.setAdapter(friendAdapter);
						}
						else {
						    friendAdapter.update(mListFriend);
						}
						 
						 
						// Both indicators are stopped whether a pull-down or a load-more started
						// the fetch.
						mPullToRefreshListViewFriend.stopRefresh();
						mPullToRefreshListViewFriend.stopLoadMore();
						
						// The "not in run" toast appears only when the list is empty after a fetch
						// that succeeded (mIsGetFriend true) and the network is up. A failed fetch
						// has already shown its own toast.
						if ((mListFriend == null || mListFriend.size() < 1) && mIsGetFriend) {
							boolean b = Utils.getNetWorkStatus(SeachRunRankResultActivity.this);
	                        if (b) {
	                            Utils.showToast(SeachRunRankResultActivity.this, 
	                            		resources.getString(R.string.user_not_in_run));
	                        }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;
                case SHOW_PROGRESS_DIALOG:
                	try {
						// Any previous dialog is dismissed and dropped first, so the handler
						// references at most one dialog at a time.
						if (mProgressDialog != null) {
						    if (mProgressDialog.isShowing()) {
						        mProgressDialog.dismiss();
						    }
						    mProgressDialog = null;
						}
						// msg.obj carries the text the fetch thread supplied.
						mProgressDialog = Utils.getProgressDialog(SeachRunRankResultActivity.this, (String) msg.obj);
						mProgressDialog.show(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;
                case DISMISS_PROGRESS_DIALOG:
                	try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
						    mProgressDialog.dismiss();
						}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                    break;
                case SHOW_TOAST_MESSAGE:
                	try {
						Utils.showToast(SeachRunRankResultActivity.this, msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break;
			
            }
        }
    };
    
    /**
     * Renders ranking rows from a private copy of the members. Inside this class, mListFriend
     * refers to that copy, not to the activity's list.
     */
    private class FriendAdapter extends BaseAdapter{
        
        private List<TeamRankMember> mListFriend = new ArrayList<TeamRankMember>();
        public FriendAdapter(List<TeamRankMember> listFriend){
            mListFriend.addAll(listFriend);
        }
        
        public void update(List<TeamRankMember> listFriend){
            mListFriend.clear();
            mListFriend.addAll(listFriend);
            FriendAdapter.this.notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return (mListFriend == null) ? 0 : mListFriend.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the member object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int mPosition = position;
            View view = convertView;
            // The row layout is reused when Android passes in an old view. The child views are
            // still looked up on every call, because a fresh HolderView is built each time and
            // never stored on the view.
            if(view == null){
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_friend_add, null);
            }
            
            HolderView holderView = new HolderView();
            holderView.mTextViewNickname = (TextView) view.findViewById(R.id.textview_item_nickname);
            holderView.mTextViewLevel = (TextView) view.findViewById(R.id.textview_item_level);
            holderView.mTextViewDeclaration = (TextView) view.findViewById(R.id.textview_item_declaration);
            holderView.mImageViewAvatar = (CircleImageView) view.findViewById(R.id.imageview_item_avatar);
            holderView.mTextViewDistance = (TextView) view.findViewById(R.id.textview_item_distance);
            holderView.mTextViewRelation = (TextView) view.findViewById(R.id.textview_item_relation);
            
            try {
            	// An exception anywhere in binding is caught below, so the row is still returned,
            	// possibly only partly filled in.
            	TeamRankMember friend = mListFriend.get(mPosition);
            	holderView.mTextViewNickname.setText(friend.getNickname());
                holderView.mTextViewLevel.setText(friend.getLevel());
                // The distance field is hidden and the relation field shows the rank, in black.
                holderView.mTextViewDistance.setVisibility(View.GONE);
                holderView.mTextViewRelation.setVisibility(View.VISIBLE);
               
                holderView.mTextViewRelation.setTextColor(Color.parseColor("#000000"));
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
						try {
							Intent intent = new Intent();
							intent.setClass(SeachRunRankResultActivity.this, OthersInformationActivity.class);
							// The member is read from the adapter's copy at click time using the
							// captured position. Its uid and a friendway of "1" are passed to
							// OthersInformationActivity under PersonalHomeActivityNew's keys.
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mListFriend.get(mPosition).getUid());
							String friendway="1";
	                       	intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_FRIENDWAY,friendway);
							SeachRunRankResultActivity.this.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                });
                
                //Load user avatar
                String avatar = friend.getAvatar();
                LogUtils.logDebug("********avatar=" + avatar);
                // A null avatar, an empty string or the literal text "null" all show the
                // placeholder image.
                if(avatar == null || "".equals(avatar) || "null".equals(avatar)){
                    holderView.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
                    
                }else {
                    // Relative paths are prefixed with the download endpoint. For example,
                    // "/a.jpg" becomes HttpConfig.BASE_URL + "api/download/a.jpg".
                    if (!Utils.isAbsoluteUrlPath(avatar)) {
                        avatar = HttpConfig.BASE_URL + "api/download" + avatar;
                    }
                   
                    ImageLoader.getInstance().displayImage(avatar, holderView.mImageViewAvatar,
                            ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String arg0, View arg1) {
                                     
                                }

                                @Override
                                public void onLoadingFailed(String url, View arg1, FailReason arg2) {
                                    
                                    try {
                                        if (url != null && !url.equals("")) {
                                            // On failure, the disk-cache file for the URL is
                                            // deleted, so a later display of that URL fetches the
                                            // image again instead of reading the stored file.
                                            File cacheFile = ImageLoader.getInstance().getDiskCache().get(url);
                                            if (cacheFile != null && cacheFile.exists())
                                                cacheFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                     
                                }

                                @Override
                                public void onLoadingCancelled(String arg0, View arg1) {
                                     
                                }
                            });
                    
                }
                
                
                // A rank that is null, empty or "-1" shows "-- 名". Any other value is followed by
                // " 名", so "5" shows as "5 名".
                if (!TextUtils.isEmpty(friend.getRank())) {
                	if(friend.getRank().equals("") || friend.getRank().equals("-1")){
                    	holderView.mTextViewRelation.setText("-- 名");
                    }else{
                    	String declaratin = friend.getRank() + " 名";
                        holderView.mTextViewRelation.setText(declaratin);
                    }
                }else{
                	holderView.mTextViewRelation.setText("-- 名");
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            
            return view;
        }
        
    }
    
   
    /**
     * One thread per fetch. It requests a single page, queues its results onto the UI thread and
     * always finishes by asking the handler to refresh the list and close the dialog.
     */
    private class GetFriendListThread extends Thread {
    	// The page this fetch asks for, taken on the UI thread when the fetch is started.
    	private final int page = currentPage;

		@Override
        public void run() {
            super.run();
            // Cleared at the start and set to true only after a successful response, so
            // REFRESH_VIEW after a failure never shows the "not in run" toast.
            mIsGetFriend = false;
            
            // The progress dialog is requested before the network check, so the offline branch
            // below must dismiss it as well.
            Message msg = new Message();
            msg.what = SHOW_PROGRESS_DIALOG;
            msg.obj = resources.getString(R.string.progress_message_get_data);
            myHandler.sendMessage(msg);
            String message;
            try {
            	boolean b = Utils.getNetWorkStatus(SeachRunRankResultActivity.this);
              
                // When offline, the thread shows a toast, stops the list indicators through
                // REFRESH_VIEW, dismisses the dialog and returns without sending a request.
                if (!b) {
                    message = resources.getString(R.string.connection_error);
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                    myHandler.sendEmptyMessage(REFRESH_VIEW);
                    myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            try {
            	SearchRunFriendPost searchRunFriendPost = new SearchRunFriendPost();
            	// The requesting user's uid comes from the User singleton.
            	searchRunFriendPost.setUid(User.getInstance().getUid());
            	// The page size is fixed at 20. With page 3, the request covers items 41 to
            	// 60.
            	searchRunFriendPost.setCount("20");
            	searchRunFriendPost.setPage(page+"");
            	searchRunFriendPost.setKeyword(keyWord);
            	searchRunFriendPost.setRunId(runid);
            	
                // A blocking network call, which is why it runs on this worker thread rather than
                // the UI thread.
                SearchRunFriendReturn searchRunFriendReturn = PYHHttpServerUtils.getSearchRunFriend(searchRunFriendPost);
               
                // Success is signalled by the status string "true". Any other status maps the
                // returned code to a message through ErrorMessageUtils and shows it as a toast.
                if ("true".equals(searchRunFriendReturn.getStatus())) {
                    // Items are appended on the UI thread, ahead of the REFRESH_VIEW below, so
                    // load-more keeps earlier pages in the list, and only while this page is still
                    // the one awaited: a fetch overtaken by a pull-down or by another fetch of the
                    // same page is dropped. The page number advances only when the server returned
                    // at least one item, so a load-more after the last page asks for the same page
                    // again instead of skipping ahead.
                    final List<TeamRankMember> members = searchRunFriendReturn.getRankList();
                    myHandler.post(new Runnable() {
                    	@Override
                    	public void run() {
                    		if (page == currentPage) {
                    			mListFriend.addAll(members);
                    			if (members.size() >0) {
                    				currentPage += 1;
                    			}
                    		}
                    	}
                    });
                    // Written on the worker thread before REFRESH_VIEW is sent, so the handler
                    // sees true for this fetch.
                    mIsGetFriend = true;
                } else {
                    message = ErrorMessageUtils.getErrorMessage(SeachRunRankResultActivity.this,
                            searchRunFriendReturn.getCode());
                    Message msg2 = new Message();
                    msg2.what = SHOW_TOAST_MESSAGE;
                    msg2.obj = message;
                    myHandler.sendMessage(msg2);
                }
            } catch (ResponseException e1) {
                e1.printStackTrace();
                message = resources.getString(R.string.fail_by_network);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (ConnectionException e1) {
                e1.printStackTrace();
                message = resources.getString(R.string.fail_by_network);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            } catch (Exception e) {
                e.printStackTrace();
                message = ErrorMessageUtils.getErrorMessage(SeachRunRankResultActivity.this,
                        MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
                Message msg2 = new Message();
                msg2.what = SHOW_TOAST_MESSAGE;
                msg2.obj = message;
                myHandler.sendMessage(msg2);
            }

            // Sent on every path that reaches this point, success or failure, so the list
            // indicators stop and the dialog closes.
            myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }

    };
    
    /**
     * Groups the row's child views for one getView call; it is not kept between calls.
     */
    private class HolderView {
        private CircleImageView mImageViewAvatar;
        private TextView mTextViewNickname;
        private TextView mTextViewDeclaration;
        private TextView mTextViewLevel;
        private TextView mTextViewDistance;
        private TextView mTextViewRelation;
        private TextView mTextViewRelationNew;
        
    }
    
    
}
