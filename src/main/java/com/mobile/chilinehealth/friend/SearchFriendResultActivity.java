/*
 * Shows a paged list of other users in one of three modes chosen by an intent extra: keyword
 * search, people nearby, or recommended people. Tapping a row opens that user's profile. Each load
 * runs on a GetFriendListThread that captures the page to fetch and posts progress, toast and
 * refresh messages to myHandler. On success it appends its results to mListFriend on the UI
 * thread, and the handler then copies that list into FriendAdapter. Nearby mode sends
 * HomeActivityNew's request-location broadcast on entry and uploads known coordinates before each
 * fetch. A static helper turns one Wi-Fi access point into a Location through an HTTP JSON
 * request.
 */
package com.mobile.chilinehealth.friend;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.http.model.GetFriendListReturn;
import com.mobile.chilinehealth.http.model.RecommendFriendListPost;
import com.mobile.chilinehealth.http.model.SearchFriendListPost;
import com.mobile.chilinehealth.http.model.SearchNearbyFriendListPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.model.Friend;
import com.mobile.chilinehealth.model.WiFiInfoManager;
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
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the back button through onClick; row taps are handled by the listener each row gets in
 * FriendAdapter.getView, not through onItemClick.
 */
public class SearchFriendResultActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private XListView mPullToRefreshListViewFriend;
	private FriendAdapter friendAdapter;
	private SharedPreferencesSettings preferencesSettings;
	/**
	 * The list of every page fetched since the last pull-down. It is cleared in onRefresh and
	 * extended only by the runnable a successful fetch posts to myHandler, so the adapter sees new
	 * rows only at the next REFRESH_VIEW.
	 */
	private List<Friend> mListFriend = new ArrayList<Friend>();
	private Resources resources;
	/**
	 * Message codes for myHandler. Worker threads send them in a fixed order, and the handler
	 * processes them in that order on its looper.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int SHOULD_OPEN_GPS_DIALOG = 5;
	private Dialog mProgressDialog;
	/**
	 * Reset to false at the start of every fetch and set true only after a "true" status, so
	 * REFRESH_VIEW can tell an empty successful search from a failed one.
	 */
	private boolean mIsGetFriend = false;
	private ImageView mTextViewBack;
	public static String INTENT_KEY_TYPE = "type";
	public static String INTENT_KEY_KEWORD = "keyword";
	private TextView mTextViewTitle;
	private ImageDownloadedBroadcastReceiver downloadedBroadcastReceiver;
	private int sort = 0;
	/**
	 * Next page to request, starting at 1; each GetFriendListThread copies it when the thread
	 * object is created.
	 */
	private int currentPage = 1;
	private int type=0;//0为搜索详情，1为附近的人，2为推荐的人
	private String keyWord = "";
	private boolean isRefresh = true;
	private AsyncImageLoader asyncImageLoader;
	private List<String> mListDownloadUrlCache = new ArrayList<String>();
	private boolean isLocationEnable = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_result_activity);
		preferencesSettings = new SharedPreferencesSettings(this);
		asyncImageLoader = new AsyncImageLoader(this);
		resources = getResources();
		// A missing type extra yields 0, the search mode. A missing keyword extra yields null,
		// which replaces the empty default and is sent as the keyword.
		try{
			type = getIntent().getIntExtra(INTENT_KEY_TYPE,0);
			keyWord = getIntent().getStringExtra(INTENT_KEY_KEWORD);
		}catch(Exception e){
			e.printStackTrace();
		}
		initViews();
		switch(type){
		case 0:
			mTextViewTitle.setText(resources.getString(R.string.search_result));
			break;
		case 1:
			mTextViewTitle.setText(resources.getString(R.string.nearby_people));
			// Paired with the remove-location broadcast sent in onDestroy; here it is sent only
			// for nearby mode.
			Intent i = new Intent(HomeActivityNew.ACTION_REQUEST_LOCATION);
			sendBroadcast(i);
			break;
		case 2:
			mTextViewTitle.setText(resources.getString(R.string.recommend_friend));
			break;
		}
		
		// Nearby mode needs consent once. If the stored flag is already true, the fetch starts at
		// once. Otherwise a dialog asks: allowing starts the fetch and stores true so later visits
		// skip the dialog, while refusing closes the activity without any request.
		if(1 == type ){
			boolean isFirstEnterNearbyPeoplePage = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
			if(isFirstEnterNearbyPeoplePage){
				new GetFriendListThread().start();
				
			}else{
				Utils.showComplexChoiceDialog(this, null, resources.getString(R.string.dialog_title_get_location), resources.getString(R.string.dialog_allow), resources.getString(R.string.dialog_not_allow), new MyDialogClickInterface() {
					@Override
					public void onClick() {
						new GetFriendListThread().start();
						preferencesSettings.setPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, true);
					}
				}, new MyDialogClickInterface() {
					@Override
					public void onClick() {
						finish();
					}
				});
			}
		}else{
			new GetFriendListThread().start();
		}
		
		// Registered for AsyncImageLoader's download-end action and unregistered again in
		// onDestroy.
		downloadedBroadcastReceiver = new ImageDownloadedBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END);
		registerReceiver(downloadedBroadcastReceiver, intentFilter);
	}
	private void initViews() {
		mPullToRefreshListViewFriend = (XListView) findViewById(R.id.pullToRefreshListView_friend);
		// Both pull-down and pull-up are enabled, and auto load-more lets reaching the end trigger
		// onLoadMore without a pull.
		mPullToRefreshListViewFriend.setPullLoadEnable(true);
		mPullToRefreshListViewFriend.setAutoLoadMoreEnable(true);
		mPullToRefreshListViewFriend.setShowUpdateTime(false);
		mPullToRefreshListViewFriend.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				LogUtils.logDebug("****onPullDownToRefresh");
				// The reset must come before the thread is created, because the thread captures
				// currentPage at construction. A thread created earlier would ask for the old
				// page, and its result would then be dropped because its page no longer matches.
				// Older fetches still in flight for a later page are discarded in the same way.
				mListDownloadUrlCache.clear();
				mListFriend.clear();
				currentPage = 1;
				isRefresh = true;
				new GetFriendListThread().start();
			}
			@Override
			public void onLoadMore() {
				LogUtils.logDebug("****onPullUpToRefresh");
				// Requests whatever currentPage holds. For example, after pages 1 to 3 each
				// returned rows, currentPage is 4, so this fetch asks for page 4 and appends it.
				isRefresh = false;
				new GetFriendListThread().start();
			}
		});
		mPullToRefreshListViewFriend.setOnItemClickListener(this);
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewBack.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadedBroadcastReceiver != null) {
			unregisterReceiver(downloadedBroadcastReceiver);
		}
		// Sent in every mode on destroy, although the matching request-location broadcast is sent
		// only for nearby mode.
		Intent it = new Intent(HomeActivityNew.ACTION_REMOVE_LOCATION);
		sendBroadcast(it);
	}
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
			case R.id.textview_back:
				finish();
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	/**
	 * Receives the image download-end broadcast registered in onCreate and prints its action; it
	 * does not touch the list or the adapter.
	 */
	public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				System.out.println("***download end broadcast receiver,action="+intent.getAction());
				AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Groups one row's views. getView builds a fresh instance and looks every view up again on
	 * each call, because the holder is never stored on the row.
	 */
	private class HolderView{
		private TextView mTextViewNickname;
		private TextView mTextViewLevel;
		private TextView mTextViewDeclaration;
		private CircleImageView mImageViewAvatar;
		private TextView mTextViewDistance;
		private TextView mTextViewRelation;
		private TextView mTextViewRelationNew;
	}
	private class FriendAdapter extends BaseAdapter{
		private List<Friend> mListFriend = new ArrayList<Friend>();
		public FriendAdapter(List<Friend> friendList){
			mListFriend.addAll(friendList);
		}
		/**
		 * The adapter keeps its own copy of the list. It changes only when update is called from
		 * the handler's REFRESH_VIEW, not when a page is appended to the activity list.
		 */
		public void update(List<Friend> friendList){
			mListFriend.clear();
			mListFriend.addAll(friendList);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (mListFriend == null) ? 0 : mListFriend.size();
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
		public View getView(final int mPosition, View convertView, ViewGroup parent) {
			View holderView = convertView;
			// Reuses the recycled row when the list supplies one and inflates a new row only when
			// it does not.
			if (holderView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holderView = inflater.inflate(R.layout.list_item_friend_add, null);
			}
			HolderView holder = new HolderView();
			holder.mTextViewNickname = (TextView) holderView.findViewById(R.id.textview_item_nickname);
			holder.mTextViewLevel = (TextView) holderView.findViewById(R.id.textview_item_level);
			holder.mTextViewDeclaration = (TextView) holderView.findViewById(R.id.textview_item_declaration);
			holder.mImageViewAvatar = (CircleImageView) holderView.findViewById(R.id.imageview_item_avatar);
			holder.mTextViewDistance = (TextView) holderView.findViewById(R.id.textview_item_distance);
			holder.mTextViewRelation = (TextView) holderView.findViewById(R.id.textview_item_relation);
			holder.mTextViewRelationNew = (TextView) holderView.findViewById(R.id.textview_item_relation_new);
			try{
				Friend friend = mListFriend.get(mPosition); 
				holder.mTextViewNickname.setText(friend.getNickname());
				holder.mTextViewLevel.setText(friend.getLevel());
				holder.mTextViewDeclaration.setText(friend.getDeclaration());
				// Distance is shown only in nearby mode. The server string is multiplied by 1000
				// and truncated; for example, "1.2345" becomes 1234 before Utils.getAboutDistance
				// adjusts it. A non-numeric value throws, and the catch below leaves the rest of
				// the row unbound.
				if(1 == type){
					holder.mTextViewDistance.setVisibility(View.VISIBLE);
					int distance = (int) (Double.parseDouble(friend.getDistance()) * 1000);
					distance = Utils.getAboutDistance(distance);
					holder.mTextViewDistance.setText(String.format(resources.getString(R.string.distance_inner_format),distance+""));
				}else{
					holder.mTextViewDistance.setVisibility(View.GONE);
				}
				holder.mTextViewRelation.setVisibility(View.VISIBLE);
				// "0" shows the orange add-friend label on the main relation view. "1" and "2"
				// hide that view and show the my-friend or waiting-reply text on the second view.
				// Any other value, including null, hides the main view and leaves the second view
				// as it was.
				String relation = friend.getIsMyFriend();
				if("0".equals(relation)){
					holder.mTextViewRelation.setBackgroundResource(R.drawable.bg_contact_orange);
					holder.mTextViewRelation.setText(resources.getString(R.string.add_to_friend));
					holder.mTextViewRelationNew.setVisibility(View.GONE);
				}else if("1".equals(relation)){
					holder.mTextViewRelation.setBackgroundResource(R.drawable.relation_my_friend);
					holder.mTextViewRelation.setText(resources.getString(R.string.relation_my_friend));
					holder.mTextViewRelationNew.setText(resources.getString(R.string.relation_my_friend));
					holder.mTextViewRelationNew.setVisibility(View.VISIBLE);
					holder.mTextViewRelation.setVisibility(View.GONE);
				}else if("2".equals(relation)){
					holder.mTextViewRelation.setBackgroundResource(R.drawable.relation_my_friend_wait_reply);
					holder.mTextViewRelation.setText(resources.getString(R.string.relation_my_friend_wait_reply));
					holder.mTextViewRelationNew.setText(resources.getString(R.string.relation_my_friend_wait_reply));
					holder.mTextViewRelationNew.setVisibility(View.VISIBLE);
					holder.mTextViewRelation.setVisibility(View.GONE);
				}else{
					holder.mTextViewRelation.setVisibility(View.INVISIBLE);
					holder.mTextViewRelation.setVisibility(View.GONE);
				}
				// The listener is replaced on every bind, so a recycled row always opens the user
				// at its current position. The uid is read again from the adapter's own list when
				// the row is tapped.
				holderView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							Intent intent = new Intent();
							intent.setClass(SearchFriendResultActivity.this, OthersInformationActivity.class);
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, mListFriend.get(mPosition).getUid());
							
							// The friendway extra encodes the mode: search sends "1", nearby sends
							// "3", recommended sends "2", and any other type keeps "-1".
							String friendway = "-1";
							switch(type){
							case 0:
								friendway = "1";
								break;
							case 1:
								friendway = "3";
								break;
							case 2:
								friendway = "2";
								break;
							}
							intent.putExtra(PersonalHomeActivityNew.INTENT_KEY_FRIENDWAY, friendway);
							startActivity(intent);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});
				String avatar = friend.getAvatar();
				LogUtils.logDebug("********avatar="+avatar);
				// Null, empty or the literal "null" show the placeholder image. A relative path is
				// prefixed with the server base URL and "api/download"; for example, "/a.jpg"
				// becomes BASE_URL + "api/download/a.jpg".
				if(avatar != null && !"".equals(avatar) && ! "null".equals(avatar)){
					if (!Utils.isAbsoluteUrlPath(avatar)){
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar, holder.mImageViewAvatar,ImageLoadOptions.getOptionsAvatar(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// On a failed load, the disk-cache file for that URI is deleted, so a
							// later display fetches it again rather than reusing the cached copy.
							try{
								if(imageUri != null && !imageUri.equals("")){
									File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
									if(file != null && file.exists()){
										file.delete();
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				}else{
					holder.mImageViewAvatar.setImageResource(R.drawable.community_unkown_image);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return holderView;
		}
	}
	private class GetFriendListThread extends Thread{
		// The page this fetch asks for, taken on the UI thread when the fetch is started.
		private final int page = currentPage;
		@Override
		public void run() {
			super.run();
			// Cleared before any check, so an early return or a failure leaves it false and
			// REFRESH_VIEW shows no "user not found" toast.
			mIsGetFriend = false;
			Message msgShowProgressDialog = new Message();
			msgShowProgressDialog.what = SHOW_PROGRESS_DIALOG;
			// Search mode shows a search-specific progress text; the other modes share a generic
			// get-data text.
			if(type == 0){
				msgShowProgressDialog.obj = resources.getString(R.string.progress_message_friend_search);
			}else{
				msgShowProgressDialog.obj = resources.getString(R.string.progress_message_get_data);
			}
			myHandler.sendMessage(msgShowProgressDialog);
			try{
				// With no network, the thread makes no request. It shows a toast, then sends
				// REFRESH_VIEW to stop the list indicators and DISMISS_PROGRESS_DIALOG, and
				// returns.
				boolean netWorkAvailabled = Utils.getNetWorkStatus(SearchFriendResultActivity.this);
				if(!netWorkAvailabled){
					String message = resources.getString(R.string.connection_error);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				// Computed for every mode but acted on only in nearby mode, where it sends
				// REFRESH_VIEW and DISMISS_PROGRESS_DIALOG and then the GPS-settings prompt.
				boolean isLocationEnable = isLocationEnable();
				if(!isLocationEnable && 1 == type){
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					myHandler.sendEmptyMessage(SHOULD_OPEN_GPS_DIALOG);
					return;
				}
				// Fails only when all three coordinate sources are exactly zero. If any one source
				// has a value, the fetch goes on.
				if(1 == type 
						&& MainActivity.mLatLng.latitude == 0 && MainActivity.mLatLng.longitude == 0
						&& HomeActivityNew.latNetwork == 0 && HomeActivityNew.lngNetWork == 0
						&& HomeActivityNew.lat == 0 && HomeActivityNew.lng == 0){
					LogUtils.logDebug("****lat="+HomeActivityNew.lat+",lng="+HomeActivityNew.lng
								+",lat netword="+HomeActivityNew.latNetwork+", lng netword="+HomeActivityNew.lngNetWork
								+ ", lng GaoDe=" + MainActivity.mLatLng.longitude + ", lat GaoDe=" + MainActivity.mLatLng.latitude);
					String message = resources.getString(R.string.get_position_fail_message);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				GetFriendListReturn returnList = null;
				if(type == 0){
					SearchFriendListPost searchFriendListPost = new SearchFriendListPost();
					searchFriendListPost.setUid(User.getInstance().getUid());
					// Every list request asks for 20 entries per page, with this fetch's page as a
					// decimal string.
					searchFriendListPost.setCount("20");
					searchFriendListPost.setPage(page+"");
					searchFriendListPost.setKeyword(keyWord);
					returnList = PYHHttpServerUtils.getSearchFriendList(searchFriendListPost);
				}else if(1 == type){
					try{
						LogUtils.logDebug("****lat="+HomeActivityNew.lat+",lng="+HomeActivityNew.lng
								+",lat netword="+HomeActivityNew.latNetwork+", lng netword="+HomeActivityNew.lngNetWork
								+ ", lng GaoDe=" + MainActivity.mLatLng.longitude + ", lat GaoDe=" + MainActivity.mLatLng.latitude);
						// Uploads the first source with both values non-zero, in this order:
						// HomeActivityNew.lat/lng, then the network pair. MainActivity.mLatLng is
						// used only when both of its values are greater than zero. A failed upload
						// is logged and the nearby list is still requested.
						if(HomeActivityNew.lat != 0 && HomeActivityNew.lng != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid());
							uploadLocationPost.setLatitude(HomeActivityNew.lat+"");
							uploadLocationPost.setLongitude(HomeActivityNew.lng+"");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}else if(HomeActivityNew.latNetwork != 0 && HomeActivityNew.lngNetWork != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid());
							uploadLocationPost.setLatitude(HomeActivityNew.latNetwork+"");
							uploadLocationPost.setLongitude(HomeActivityNew.lngNetWork+"");
							PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}else if(MainActivity.mLatLng.latitude > 0 && MainActivity.mLatLng.longitude > 0){
							try{
								UploadLocationPost uploadLocationPost = new UploadLocationPost();
								uploadLocationPost.setUid(User.getInstance().getUid());
								uploadLocationPost.setLatitude(MainActivity.mLatLng.latitude+"");
								uploadLocationPost.setLongitude(MainActivity.mLatLng.longitude+"");
								PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					SearchNearbyFriendListPost searchNearbyFriendListPost = new SearchNearbyFriendListPost();
					searchNearbyFriendListPost.setUid(User.getInstance().getUid());
					searchNearbyFriendListPost.setCount("20");
					searchNearbyFriendListPost.setPage(page+"");
					returnList = PYHHttpServerUtils.getSearchNearbyFriendList(searchNearbyFriendListPost);
				}else if(2 == type){
					RecommendFriendListPost recommendFriendListPost = new RecommendFriendListPost();
					recommendFriendListPost.setUid(User.getInstance().getUid());
					recommendFriendListPost.setCount("20");
					recommendFriendListPost.setPage(page+"");
					returnList = PYHHttpServerUtils.getRecommendFriendList(recommendFriendListPost);
				}
				// For a type outside 0 to 2, returnList stays null. This line then throws, and the
				// general catch below shows the unknown-error message.
				if("true".equals(returnList.getStatus())){
					// The page is added on the UI thread, ahead of the REFRESH_VIEW below, and only
					// while it is still the page the list waits for: a fetch overtaken by a pull-down
					// or by another fetch of the same page is dropped. currentPage advances only when
					// the page held at least one friend, so after an empty page the next load-more
					// asks for the same page again instead of skipping ahead.
					final List<Friend> friends = returnList.getmListFriend();
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							if(page == currentPage){
								mListFriend.addAll(friends);
								if(friends.size() > 0){
									currentPage++;
								}
							}
						}
					});
					mIsGetFriend = true;
				} else {
					// A non-"true" status is turned into a toast through the server's error code.
					// No rows are added, and mIsGetFriend stays false.
					String message = ErrorMessageUtils.getErrorMessage(SearchFriendResultActivity.this,returnList.getCode());
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}
			} catch (ResponseException ex) {
				ex.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException ex) {
				ex.printStackTrace();
				String message = resources.getString(R.string.fail_by_network);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
				String message = ErrorMessageUtils.getErrorMessage(SearchFriendResultActivity.this,MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// Reached after success or any caught failure, so the pull indicators always stop and
			// the dialog closes. The early returns above send the same pair themselves.
			myHandler.sendEmptyMessage(REFRESH_VIEW);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}
	/**
	 * Returns null for a null argument, a non-200 reply, a 200 reply with no body, or any
	 * exception while building, sending or parsing the request.
	 */
	public static Location getWIFILocation(WiFiInfoManager.WifiInfo wifi){
		if(wifi == null){
			LogUtils.logDebug("***wifi is null.");
			return null;
		}
		String result= "";
		DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://www.google.com/loc/json");
        JSONObject holder = new JSONObject();
		try {
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			JSONObject data = null;
			JSONArray array = new JSONArray();
			// The access point is sent only when its MAC is non-blank; otherwise wifi_towers goes
			// out as an empty array.
			if(wifi.mac != null  && wifi.mac.trim().length() > 0){
				data = new JSONObject();
				data.put("mac_address", wifi.mac);
				data.put("signal_strength", 8);
				data.put("age", 0);
				array.put(data);
			}
			holder.put("wifi_towers", array);
			LogUtils.logDebug("request json:"+holder.toString());
			StringEntity se = new StringEntity(holder.toString());
			post.setEntity(se);
			HttpResponse resp = client.execute(post);
			int statusCode = resp.getStatusLine().getStatusCode();
			// A non-200 status is logged and null is returned at once. A 200 reply with a null
			// entity falls through to the final return null.
			if(statusCode == 200){
				HttpEntity httpEntity = resp.getEntity();
				if(httpEntity != null){
					BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
					String temp = "";
					StringBuffer sb = new StringBuffer();
					while((temp = reader.readLine())!=null){
						sb.append(temp);
					}
					reader.close();
					result = sb.toString();
					LogUtils.logDebug("response json:"+result);
					JSONObject jsonObject = new JSONObject(result.toString());
					// Reads latitude, longitude and accuracy from the "location" object. Latitude
					// and longitude are cast straight to Double, so a missing or differently typed
					// value throws and yields null. The fix is stamped with the current time and
					// the network provider.
					JSONObject location = (JSONObject) jsonObject.get("location");
					Location myLocation = new Location(LocationManager.NETWORK_PROVIDER);
					myLocation.setLatitude((Double) location.get("latitude"));
					myLocation.setLongitude((Double) location.get("longitude"));
					myLocation.setAccuracy(Float.parseFloat(location.get("accuracy").toString()));
					myLocation.setTime(System.currentTimeMillis());
					return myLocation;
				}
			}else{
				LogUtils.logDebug("TAG", statusCode+"");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * True when either the GPS or the network provider is enabled. If the LocationManager call
	 * throws, the result stays false. The field is reset first, so it always reflects the latest
	 * check.
	 */
	private boolean isLocationEnable(){
		isLocationEnable = false;
		try{
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSProviderEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkProviderEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if(isGPSProviderEnable || isNetworkProviderEnable){
				isLocationEnable = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isLocationEnable;
	}
	
	/**
	 * Created with the activity, so messages and posted runnables run on the main looper. This
	 * serialises the list updates and view changes the worker threads request.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try{
					// The adapter is created on the first refresh; later refreshes copy the full
					// accumulated list into it.
					if(friendAdapter == null){
						friendAdapter = new FriendAdapter(mListFriend);
						mPullToRefreshListViewFriend.setAdapter(friendAdapter);
					}else{
						friendAdapter.update(mListFriend);
					}
					mPullToRefreshListViewFriend.stopRefresh();
					mPullToRefreshListViewFriend.stopLoadMore();
					// Shows "user not found" only for search mode, only when the list is empty
					// after a successful fetch, and only while the network is still up.
					if(type == 0 && (mListFriend == null || mListFriend.size() < 1) && mIsGetFriend){
						boolean netWorkAvailabled = Utils.getNetWorkStatus(SearchFriendResultActivity.this);
						if(netWorkAvailabled){
							Utils.showToast(SearchFriendResultActivity.this, resources.getString(R.string.user_not_exit));
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is closed and dropped before a new one is shown, so
					// overlapping fetches do not stack dialogs.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(SearchFriendResultActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					// Only hides a dialog that is showing. The reference is kept and is replaced
					// by the next SHOW_PROGRESS_DIALOG.
					if(mProgressDialog!=null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(SearchFriendResultActivity.this, msg.obj.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case SHOULD_OPEN_GPS_DIALOG:
				try {
					// "Yes" opens the system location settings. "No" passes no callback, so the
					// dialog only closes and the list stays as refreshed.
					Utils.showComplexChoiceDialog(
							SearchFriendResultActivity.this,
							resources.getString(R.string.gps_not_enable_title),
							resources.getString(R.string.gps_not_enable_message2),
							resources.getString(R.string.dialog_yes),
							resources.getString(R.string.dialog_no),
							new MyDialogClickInterface() {
								@Override
								public void onClick() {
									try{
										Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivity(intent);
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}, null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	};
}
