/*
 * Lets the user search other users by keyword, pick one from a paged list, and return that person
 * to the calling screen as a new family member. A search button or pull gesture starts a
 * GetSearchFamilyResult worker, which calls the server and hands its rows and every UI change back
 * to the main thread through mHandler. FamilyAdapter shows a copy of mFamilyList and records the
 * tapped row in mLastChosenID. The add button then starts GetFamilyListThread, which, when a
 * familyId came in the intent, checks the family's members on the server before setting the result
 * and finishing. mCurrentPage, keyWord and mFamilyList are shared by the click handlers, the
 * workers and the runnables they post.
 */
package com.mobile.chilinehealth.carefamily;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetFamilyListPost;
import com.mobile.chilinehealth.http.model.GetFamilyListReturn;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.SearchFriendListPost;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.model.Friend;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class AddFamilyMemberActivity extends BaseActivity implements
									android.view.View.OnClickListener{
    /**
     * Result code passed to setResult together with the "member" extra when a person is chosen.
     */
    private static final int RESULT_CODE = 2001;
	/**
	 * The "what" codes handled by mHandler; worker threads send these instead of touching views
	 * themselves.
	 */
	private static final int REFRESH_SEARCH_RESULT = 1;
	private static final int REFRESH_CHOSEN_ITEM = 2;
	private static final int SHOW_PROGRESS_DIALOG = 3;
	private static final int DISMISS_PROGRESS_DIALOG = 4;
	private static final int SHOW_TOAST_MESSAGE = 5;
    /**
     * Message code sent from a row tap so the header shows the tapped person's avatar and
     * nickname.
     */
    private static final int CHANGE_PERSON_IMAGE = 2001;
	private ImageView ivBack,tvSearch;

	private EditText edKeyWord;
	private Button bnAdd;
	private XListView mPullToRefreshListViewFamily;
	private FamilyAdapter mFamilyAdapter;
	/**
	 * Rows collected so far across pages, in server order; it is cleared and filled only on the UI
	 * thread, by the click and pull handlers and by the runnable a search posts.
	 */
	private List<Friend> mFamilyList = new ArrayList<Friend>();
	/**
	 * Position of the tapped row in the adapter's list, or -1 when none; the add button reads the
	 * same index from mFamilyList, and -1 makes that lookup throw so the error toast shows.
	 */
	private int mLastChosenID = -1;

	private Resources resources;
	/**
	 * Next page to request, starting at 1; a worker captures it when created, and it only advances
	 * when a page comes back with rows.
	 */
	private int mCurrentPage = 1;
	private Dialog mProgressDialog;
	/**
	 * Trimmed text of the search box, rewritten before each search; the worker reads it when it
	 * builds the request, not when it is created.
	 */
	private String keyWord = "";
	
	private boolean isRefresh = true;

	/**
	 * Name given to the new member through the "name" extra; shown in the header and passed back
	 * in the result bundle.
	 */
	private String mName;
    private ImageView mFriendImage;
    private TextView mNickname;
    /**
     * Family id from the "familyId" extra; when empty, the chosen person is returned without
     * asking the server about existing members.
     */
    private String familyId ="";
    
	
	/**
	 * Created on the main thread with the default constructor, so every case below runs on the UI
	 * thread; the worker threads use it for all view and dialog changes.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
			case CHANGE_PERSON_IMAGE:
                Bundle bundle = msg.getData();
                String avatar = "";
                String nickName="";
                if(bundle!=null){
                    avatar = bundle.getString("avatar");
                    nickName = bundle.getString("nickName");
                }
                System.out.println("昵称:"+nickName+"选择的家人头像地址:"+avatar);

                // Unlike the list rows, no absolute-URL check is made here, so any non-null avatar
                // path always gets the download prefix; a null avatar stays null.
                if(avatar != null){
                	avatar = HttpConfig.BASE_URL+"api/download"+avatar;
                }
                // An empty nickname leaves the header text as it was; otherwise name "Mum" and
                // nickname "lily" show as "Mum - lily".
                if(!TextUtils.isEmpty(nickName)){
                    mNickname.setText(mName+" - "+nickName);
                }
                ImageLoader.getInstance().displayImage(avatar, mFriendImage, ImageLoadOptions.getOptionsAvatar(),
                        new ImageLoadingListener()
                {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Any failed load shows the unknown-person drawable in the header.
							mFriendImage.setImageResource(R.drawable.community_unkown_image);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
                break;
			// Sent at the end of every search, success or failure, so the pull header and footer
			// are stopped here.
			case REFRESH_SEARCH_RESULT:
				try {
					// The adapter is built on the first result and afterwards handed a fresh copy
					// of mFamilyList, since it never reads that list directly.
					if(mFamilyAdapter == null){
						mFamilyAdapter = new FamilyAdapter(mFamilyList);
						mPullToRefreshListViewFamily.setAdapter(mFamilyAdapter);
					}else{
						mFamilyAdapter.update(mFamilyList);
					}

					mPullToRefreshListViewFamily.stopRefresh();
					mPullToRefreshListViewFamily.stopLoadMore();

					// An empty list after a search means no match; the toast is shown only when
					// the network is up, because the offline path has already shown its own error.
					if(mFamilyList == null || mFamilyList.size() < 1){
						boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
						if(b){
							Utils.showToast(AddFamilyMemberActivity.this,
									AddFamilyMemberActivity.this.resources
											.getString(R.string.user_not_exit));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent on a row tap so the check icons redraw; the flags live on the Friend objects,
			// which both lists hold.
			case REFRESH_CHOSEN_ITEM:
				if(mFamilyAdapter == null){
					mFamilyAdapter = new FamilyAdapter(mFamilyList);
					mPullToRefreshListViewFamily.setAdapter(mFamilyAdapter);
				}else{
					mFamilyAdapter.update(mFamilyList);
				}
				break;
			// A dialog still open is dismissed and replaced, so a second search does not stack a
			// second dialog; msg.obj must hold the dialog's text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(AddFamilyMemberActivity.this,
							(String)msg.obj);

					mProgressDialog.show();

				} catch (Exception e) {
				
					e.printStackTrace();
				}
				break;
			// Only dismisses; the field keeps the old dialog until the next SHOW_PROGRESS_DIALOG
			// replaces it.
			case DISMISS_PROGRESS_DIALOG:
				try {
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					// If msg.obj is null this throws, the exception is swallowed, and no toast
					// appears.
					Utils.showToast(AddFamilyMemberActivity.this,msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_family_member_layout);
    	initViews();
	}
	
	
	
    /**
     * Reads the intent extras, binds the views and wires the pull list and buttons; runs once from
     * onCreate, before any worker is started.
     */
    private void initViews() {
    	mName = getIntent().getStringExtra("name");
    	familyId = getIntent().getStringExtra("familyId");
    	resources = getResources();
    	ivBack=(ImageView) findViewById(R.id.ivBack);
    	edKeyWord = (EditText)findViewById(R.id.family_member_search_et);
    	tvSearch = (ImageView)findViewById(R.id.family_member_search_iv);
    	bnAdd = (Button)findViewById(R.id.bn_add_family_member);
    	mFriendImage=(ImageView)findViewById(R.id.member_img);
    	mNickname=(TextView)findViewById(R.id.member_nickname_tv);
    	mNickname.setText(mName);
    	
    	mPullToRefreshListViewFamily = (XListView)findViewById(R.id.pullToRefreshListView_family);
    	// Pull-up paging and automatic load-more at the list end both go through onLoadMore below.
    	mPullToRefreshListViewFamily.setPullLoadEnable(true);
    	mPullToRefreshListViewFamily.setAutoLoadMoreEnable(true);
    	mPullToRefreshListViewFamily.setShowUpdateTime(false);
    	mPullToRefreshListViewFamily.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				LogUtils.logDebug("****onPullDownToRefresh");
				// A pull-down restarts from page 1 with the current box text; an empty box only
				// shows a toast and starts no request.
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					mFamilyList.clear();
					mCurrentPage = 1;
					isRefresh = true;
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onLoadMore() {
				LogUtils.logDebug("****onPullUpToRefresh");
				isRefresh = false;
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					// Load-more asks for the next page with whatever keyword is in the box now. A
					// fetch that brought rows has already moved mCurrentPage on to it.
					Log.d("LWS", "onLoadMore() mCurrentPage:"+mCurrentPage);
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			}
		});
    	
    	ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        bnAdd.setOnClickListener(this);


    }
    
    

    
    
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.family_member_search_iv:
	        // A new search resets the header to the default avatar and the plain name, since the
	        // previous choice may not be in the new results.
	        mFriendImage.setImageResource(R.drawable.avator);
	        mNickname.setText(mName);
			if(!ClickUtils.isFastDoubleClick()){
				// Page 1 and an empty list are set before the worker starts; the worker captures
				// page 1, so its runnable also clears the selection.
				mCurrentPage = 1;
				mFamilyList.clear();
				keyWord = edKeyWord.getText().toString().trim();
				if(!TextUtils.isEmpty(keyWord)){
					new GetSearchFamilyResult().start();
				}else{
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_keyword_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
				// The keyboard is closed whether or not a search was started.
				Utils.closeSoftInput(this);
			}
			break;
		case R.id.bn_add_family_member:
			try {
				// With nothing chosen, mLastChosenID is -1 and get(-1) throws
				// IndexOutOfBoundsException, caught below as the add error; an index past the end
				// after a shorter search fails the same way.
				Friend f = mFamilyList.get(mLastChosenID);
				
				if(f != null){
					// Choosing oneself is refused with a toast and nothing is sent to the server.
					if(f.getUid().equals(User.getInstance().getUid())){
						String message = resources.getString(R.string.family_member_add_myself_error);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						mHandler.sendMessage(msg);
					}else{
						// The membership check and the finish both run off the UI thread.
						new GetFamilyListThread(f).start();
					}
		
				}else{
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					String toastMessage = resources.getString(R.string.family_member_add_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
				}
			} catch (IndexOutOfBoundsException e) {
				Message msg = mHandler.obtainMessage();
				msg.what = SHOW_TOAST_MESSAGE;
				String toastMessage = resources.getString(R.string.family_member_add_error);
				msg.obj = toastMessage;
				mHandler.sendMessage(msg);
			}
			
			
			
			break;
		}
	}



    /**
     * Runs one search request for the current keyword and page. Results are merged into
     * mFamilyList on the UI thread, and the UI is updated through mHandler.
     */
    private class GetSearchFamilyResult extends Thread{
    	// The page this search asks for, taken on the UI thread when the search is started.
    	private final int page = mCurrentPage;

  		/**
  		 * Shows the progress dialog, checks the network, sends the request, and ends with
  		 * REFRESH_SEARCH_RESULT and DISMISS_PROGRESS_DIALOG on every path, offline included. For
  		 * example, page 1 returning 10 rows moves mCurrentPage to 2, and the next load-more asks
  		 * for page 2.
  		 */
  		@Override
  		public void run() {
  			super.run();
  			
  			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_friend_search);
			mHandler.sendMessage(msg);
			
			String message;
			try {
				// If the status check itself throws, the search goes ahead as if online.
				boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
				if(!b){
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);
					mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SearchFriendListPost searchFriendListPost = new SearchFriendListPost();
				searchFriendListPost.setUid(User.getInstance().getUid());
				// Ten rows per page, with the captured page number and the keyword as it stands
				// when this line runs.
				searchFriendListPost.setCount("10");
				searchFriendListPost.setPage(page+"");
				searchFriendListPost.setKeyword(keyWord);
				Log.d("LWS", "GetSearchFamilyResult() mCurrentPage:"+page);
				GetFriendListReturn getFriendListReturn = PYHHttpServerUtils.getSearchFriendList(searchFriendListPost);
			
				// Any status other than the string "true" becomes a toast built from the server's
				// code, and the list is left as it was.
				if("true".equals(getFriendListReturn.getStatus())){
					
					// The results are taken in on the UI thread, ahead of the REFRESH_SEARCH_RESULT
					// below, and only while this page is still the one awaited: a search overtaken
					// by a pull-down or by another search of the same page is dropped.
					final List<Friend> friends = getFriendListReturn.getmListFriend();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if(page == mCurrentPage){
								if(mCurrentPage==1){
									mFamilyList.clear();
									// Clear the selection with them, since the indices it pointed
									// to may now hold other people. Appending keeps them.
									mLastChosenID = -1;
								}
								mFamilyList.addAll(friends);
								
								// A page with zero rows leaves mCurrentPage unchanged, so the next
								// load-more asks for that same page again.
								if(friends.size()>0){
									mCurrentPage++;
								}
							}
						}
					});
					
				}else{
					message = ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this, getFriendListReturn.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);
					
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				// Response and connection failures share the network-failure toast; any other
				// exception, a null return included, falls to the unknown-error message below.
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}
			// Reached after the request succeeds, fails or throws, so the list stops its pull
			// animation and the dialog closes in each case.
			mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
			mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
  		}
  	}
    
    
    /**
     * Checks whether the chosen person may be added, then returns them; the Friend is read from
     * mFamilyList on the UI thread before this starts.
     */
    private class GetFamilyListThread extends Thread{
    	
    	private Friend f;
    	
		public GetFamilyListThread(Friend f) {
			super();
			this.f = f;
		}

		@Override
		public void run() {
			super.run();
			
			String message;
			Intent data=new Intent();
			try {
				// Same offline handling as the search worker: a toast, then the refresh and
				// dismiss messages, and no result is set.
				boolean b = Utils.getNetWorkStatus(AddFamilyMemberActivity.this);
				if(!b){
					message = resources.getString(R.string.connection_error);
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					mHandler.sendMessage(msg2);
					mHandler.sendEmptyMessage(REFRESH_SEARCH_RESULT);
					mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				System.out.println("familyId:"+familyId);
				// Without a family id there is nothing to check, so the member bundle is returned
				// at once with isjoin "0".
				if(TextUtils.isEmpty(familyId)){
					Bundle bundle=new Bundle();
					bundle.putString("nickname", f.getNickname());
					bundle.putString("name", mName);
					bundle.putString("uid", f.getUid());
					bundle.putString("isjoin", "0");
					// Keys are used as spelled, "avater" included; the same five keys are written
					// in the family-id branch below.
					bundle.putString("avater", f.getAvatar());
				 	data.putExtra("member",bundle);
				  	setResult(RESULT_CODE, data);
				  	finish();
				}else{
					GetFamilyListPost getFamilyListPostSelf = new GetFamilyListPost();
					getFamilyListPostSelf.setUid(User.getInstance().getUid());
				 	getFamilyListPostSelf.setFamilyId(familyId);
				 	GetFamilyListReturn getFamilyListReturnSelf = PYHHttpServerUtils.getFamilyList(getFamilyListPostSelf);

				 	// A null return or null family makes this throw; the last catch then shows the
				 	// unknown-error toast and the screen stays open.
				 	List<CaringFamilyMember> mListMembers = getFamilyListReturnSelf.getCaringFamily().getmListMembers();
				 	
				 	if(mListMembers!=null){
				 		for(CaringFamilyMember caringFamilyMember:mListMembers){
				 			
				 			// A uid match ends the thread with a toast and no result: isJoin equal
				 			// to "1" gives message 0166, any other value, null included, gives
				 			// 0161.
				 			if(f.getUid().equals(caringFamilyMember.getUid())){
				 				
				 				if("1".equals(caringFamilyMember.getIsJoin())){
				 					
				 					message = resources.getString(R.string.error_code_message_0166);
									Message msg2 = new Message();
									msg2.what = SHOW_TOAST_MESSAGE;
									msg2.obj = message;
									mHandler.sendMessage(msg2);
									
									return;
				 				}else{
					 				message = resources.getString(R.string.error_code_message_0161);
									Message msg2 = new Message();
									msg2.what = SHOW_TOAST_MESSAGE;
									msg2.obj = message;
									mHandler.sendMessage(msg2);
									return;
				 				}
				 			}				 			
				 		}
				 	}				 	
				 
				  	// Reached only when the member list is null or holds no one with this uid.
				  	Bundle bundle=new Bundle();
					bundle.putString("nickname", f.getNickname());
					bundle.putString("name", mName);
					bundle.putString("uid", f.getUid());
					bundle.putString("isjoin", "0");
					bundle.putString("avater", f.getAvatar());
				 	data.putExtra("member",bundle);
				  	setResult(RESULT_CODE, data);
				  	finish();
				  	System.out.println("result code:"+RESULT_CODE);
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.fail_by_network);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(AddFamilyMemberActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				mHandler.sendMessage(msg2);
			}
		}

    	
    }
    
    
	
	
    /**
     * Shows search results with avatar, nickname and a check icon, and turns a row tap into a
     * selection stored on the Friend objects and in mLastChosenID.
     */
    private class FamilyAdapter extends BaseAdapter{
    	
    	/**
    	 * The adapter keeps its own copy of the list. Changes made to mFamilyList are not
    	 * visible until update() runs on the UI thread.
    	 */
    	private List<Friend> familyList = new ArrayList<Friend>();

		public FamilyAdapter(List<Friend> familyList) {
			// ArrayList.addAll copies references, so the Friend objects are shared with
			// mFamilyList and check flags set here are seen there too.
			this.familyList.addAll(familyList);
		}
		
		public void update(List<Friend> familyList){
			this.familyList.clear();
			this.familyList.addAll(familyList);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return familyList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Friend; the rows read familyList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			final int mPosition = position ;
			ViewHolder vh;
			if(convertView == null){
				view = LayoutInflater.from(AddFamilyMemberActivity.this).inflate(R.layout.family_search_result_list_item, null);
				vh = new ViewHolder();
				vh.mImageViewAvatar = (ImageView)view.findViewById(R.id.imageview_item_avatar);
				vh.mImageViewFamilyConfirm = (TextView)view.findViewById(R.id.imageview_family_confirm);
				vh.mImageViewFamilyConfirm.setEnabled(false);
				vh.mTextViewNickname = (TextView)view.findViewById(R.id.textview_item_nickname);
				view.setTag(vh);
			}else{
				view = convertView;
				vh = (ViewHolder)view.getTag();
			}
			
			final Friend mFamilyMember = familyList.get(mPosition);
			// The signed-in user's own row shows the "me" string in blue instead of a nickname;
			// other rows are set back to black because a reused view may have been blue.
			if(!TextUtils.isEmpty(mFamilyMember.getUid()) && mFamilyMember.getUid().equals(User.getInstance().getUid())){
                vh.mTextViewNickname.setTextColor(Color.parseColor("#0042ff"));
				vh.mTextViewNickname.setText(getString(R.string.me));
			}else{
				vh.mTextViewNickname.setTextColor(getResources().getColor(R.color.black));
				vh.mTextViewNickname.setText(mFamilyMember.getNickname());
			}
			
			String avatar = mFamilyMember.getAvatar();
			// A null, empty or literal "null" avatar shows the unknown-person drawable; relative
			// paths get the download prefix and absolute URLs are used as given.
			if(avatar != null && !"".equals(avatar) && !"null".equals(avatar)){
				if(!Utils.isAbsoluteUrlPath(avatar)){
					avatar = HttpConfig.BASE_URL+"api/download"+avatar;
				}

				ImageLoader.getInstance().displayImage(avatar, vh.mImageViewAvatar, ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
					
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
								// On failure the disk-cache file for that URL is deleted, so the
								// next attempt for it does not read that file from the cache.
								File cacheFile = ImageLoader.getInstance().getDiskCache()
										.get(url);
								if (cacheFile != null) {
									cacheFile.delete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}else{
				vh.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
			}
			
			// The check icon follows the flag stored on the Friend, so reused views show the right
			// state.
			if(mFamilyMember.getIsCheackInSearch()){
				vh.mImageViewFamilyConfirm.setBackgroundResource(R.drawable.icon_yes);
			}else{
				vh.mImageViewFamilyConfirm.setBackgroundResource(R.drawable.icon_no);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// All flags in the adapter's list are cleared and this row's set, leaving at
					// most one checked row; tapping row 3 after row 1 leaves only row 3 checked
					// and mLastChosenID at 3.
					for(int i = 0;i < familyList.size();i++){
						familyList.get(i).setIsCheackInSearch(false);
					}
					
					mFamilyMember.setIsCheackInSearch(true);	
					
					if(mLastChosenID != -1){
						if(mPosition != mLastChosenID){
							familyList.get(mLastChosenID).setIsCheackInSearch(false);
						}					
					}
					mLastChosenID = mPosition;

					// Two messages follow: the first updates the header with this person, the
					// second copies mFamilyList into the adapter again so the icons redraw.
					Message message = Message.obtain();
	                Bundle bundle=new Bundle();
	                bundle.putString("avatar", mFamilyMember.getAvatar());
	                bundle.putString("nickName", mFamilyMember.getNickname());
                   	message.setData(bundle);
	                message.what=CHANGE_PERSON_IMAGE;
                   	mHandler.sendMessage(message);

					
					mHandler.sendEmptyMessage(REFRESH_CHOSEN_ITEM);
				}
			});
			
			return view;
		}
    	
    }
    
    /**
     * Holds the three views of a row; mImageViewFamilyConfirm is a TextView whose background
     * carries the yes or no icon, and it is disabled when inflated.
     */
    private static class ViewHolder{
    	private ImageView mImageViewAvatar;
    	private TextView mImageViewFamilyConfirm;
    	private TextView mTextViewNickname;
    }
}
