/*
 * Loads one club's details from the server, fills an editing form with them, and lets the manager
 * change the description, labels, two on/off permissions, the avatar and the club's groups. Every
 * server call runs on a new worker thread. The worker reports back only by posting messages to
 * myHandler, which updates views, the group list and the progress dialog on the main thread.
 * Changing the avatar is a chain of startActivityForResult steps: choose a source, pick or
 * capture, then crop into a file whose path is kept in mTempFile. On save, a non-null mTempFile
 * means the image is uploaded before the club info is updated. Group add, delete and rename each
 * call the server as soon as the user confirms them, while description, label and permission
 * changes are sent only when tvEdit is tapped.
 */
package com.mobile.chilinehealth.club;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.GroupAdapter;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.AgreeClubRequestPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.EditClubGroupPost;
import com.mobile.chilinehealth.http.model.GetclubinfoReturn;
import com.mobile.chilinehealth.http.model.UpdateClubInfoPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.GroupSelectedInfo;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.DensityUtil;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.ChooseMarkDialog;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.XScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 俱乐部编辑界面
 */
public class EditClubActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Written by the worker thread in getclubinfo and read on the main thread when
	 * GET_CLUB_SUCCESS reaches myHandler, which passes it to initData.
	 */
	private GetclubinfoReturn getclubinfoReturn;
	private ImageView ivBack, ivEdit, mTPImg, mDPImg;
	private TextView tvManagerName, tvCity, tvEdit, tvClubCode, tvName,
			tvClubId, tvMark, tvGreen, tvBule, tvOrgen, tvPurple;
	private CircleImageView ivIcon;
	/**
	 * Labels taken from the server's comma-separated label string by setCheckByMark; setLable
	 * joins them back into clubMark and shows the first four.
	 */
	public List<String> markString = new ArrayList<String>();
	private EditText etInfo;
	/**
	 * clubMark is the comma-joined label string sent on save; setLable and the mark dialog's
	 * dismiss listener rebuild it. clubContent is read from etInfo only when save is tapped. The
	 * old* values are set in initData.
	 */
	private String clubId, clubMark = "", clubContent = "", oldIcon, oldMark,
			oldContent;
	private ChooseMarkDialog chooseMarkDialog;
	private RelativeLayout rll;
	private Dialog mProgressDialog;
	/**
	 * Stays null until a gallery pick or a crop prepares a file. getCropImageIntent then points it
	 * at crop.jpg, and that is the file decoded into ivIcon and uploaded on save.
	 */
	private File mTempFile;
	/**
	 * Bitmap decoded from the cropped file and shown in ivIcon as a preview before upload.
	 */
	private Bitmap mBitmap;
	
	private XScrollView mScrollView;
	private ListView mListView;
	private RelativeLayout mEditGroupLayout, mAddGroupLayout;
	private ImageView mEditArrowImg;
	private GroupAdapter mAdapter;
	/**
	 * Plain main-thread handler, used only to post the delayed scroll in scrollToBottom.
	 */
	private Handler mHandler;
	/**
	 * Passed to GroupAdapter in initView. The activity appends and removes rows here only on the
	 * main thread (initData and myHandler), then calls notifyDataSetChanged.
	 */
	private List<GroupSelectedInfo> mGroupList = new ArrayList<GroupSelectedInfo>();
	/**
	 * True while the group ListView is expanded; showListView flips it and sets the view's
	 * visibility to match.
	 */
	private boolean isListShown;
	
	/**
	 * what-codes for myHandler, alongside the constants declared before myHandler; MAX_GROUP_COUNT
	 * is the most groups the add button allows.
	 */
	private static final int EDIT_GROUP_SUCCESS = 7;
	private static final int UPDATE_GROUP_NAME_SUCCESS = 8;
	private static final int MAX_GROUP_COUNT = 300;
	
	/**
	 * Permission flags as sent to the server: "1" shows icon_on, any other value shows icon_off.
	 */
	private static final String PERMISSION_ALLOW = "1";
	private static final String PERMISSION_FORBID = "0";
	/**
	 * Defaults used until initData copies the server's team and declaration permissions over them.
	 */
	private String mTP = PERMISSION_ALLOW;
	private String mDP = PERMISSION_FORBID;
	
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_CROP_REQUEST = 3024;
    private static final int REQUEST_CHANGE_ICON = 102;
	
	/**
	 * Empty file the camera app writes into. It is saved in onSaveInstanceState and restored in
	 * onCreate so the path survives if this activity is recreated while the camera is in front;
	 * CAMERA_WITH_DATA needs it to start the crop.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Built once when the class loads, from the external storage root plus /DCIM/Camera.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the camera file path before initView and before the club load starts on its
		// worker thread.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_club);
		clubId = getIntent().getStringExtra("clubId");
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("currentPhotoFile");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
		}
		initView();
		getclubinfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
		}
	}

	/**
	 * Flips the team permission. Only the exact value "1" turns it off; anything else, including
	 * null from the server, turns it to "1" with icon_on.
	 */
	private void updateTPImg() {
		if(PERMISSION_ALLOW.equals(mTP)) {
			mTP = PERMISSION_FORBID;
			mTPImg.setImageResource(R.drawable.icon_off);
		} else {
			mTP = PERMISSION_ALLOW;
			mTPImg.setImageResource(R.drawable.icon_on);
		}
	}

	/**
	 * Same flip as updateTPImg for the declaration permission: "1" becomes "0" and any other value
	 * becomes "1".
	 */
	private void updateDPImg() {
		if(PERMISSION_ALLOW.equals(mDP)) {
			mDP = PERMISSION_FORBID;
			mDPImg.setImageResource(R.drawable.icon_off);
		} else {
			mDP = PERMISSION_ALLOW;
			mDPImg.setImageResource(R.drawable.icon_on);
		}
	}
	
	private void initView() {
		// Binds views and listeners; it must run before getclubinfo, because initData writes into
		// these views.
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivIcon = (CircleImageView) findViewById(R.id.ivIcon);
		ivEdit = (ImageView) findViewById(R.id.ivEdit);
		tvName = (TextView) findViewById(R.id.tvName);
		tvClubId = (TextView) findViewById(R.id.tvClubId);
		tvManagerName = (TextView) findViewById(R.id.tvManagerName);
		tvMark = (TextView) findViewById(R.id.tvMark);
		tvCity = (TextView) findViewById(R.id.tvCity);
		etInfo = (EditText) findViewById(R.id.etInfo);
		tvEdit = (TextView) findViewById(R.id.tvEdit);
		tvClubCode = (TextView) findViewById(R.id.tvClubCode);
		tvGreen = (TextView) findViewById(R.id.tvGreen);
		tvBule = (TextView) findViewById(R.id.tvBlue);
		tvOrgen = (TextView) findViewById(R.id.tvOrgen);
		tvPurple = (TextView) findViewById(R.id.tvpurple);
		rll = (RelativeLayout) findViewById(R.id.rll);
		mTPImg = (ImageView) findViewById(R.id.team_permission_img);
		mDPImg = (ImageView) findViewById(R.id.declare_permission_img);
		
		mTPImg.setOnClickListener(this);
		mDPImg.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivEdit.setOnClickListener(this);
		tvMark.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		rll.setOnClickListener(this);
		chooseMarkDialog = new ChooseMarkDialog(this);
		// When the mark dialog closes with flag 1, rebuilds clubMark and the label chips from the
		// dialog's own markString, using the same steps as setLable. An empty selection shows the
		// tvMark hint and returns before setFlag(0) is reached.
		chooseMarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(chooseMarkDialog.flag == 1){
					clubMark = "";
					StringBuilder sb = new StringBuilder();
					tvMark.setVisibility(View.INVISIBLE);
					rll.setVisibility(View.VISIBLE);
					tvGreen.setVisibility(View.GONE);
					tvBule.setVisibility(View.GONE);
					tvOrgen.setVisibility(View.GONE);
					tvPurple.setVisibility(View.GONE);
					// Every selected label goes into clubMark, but only indexes 0 to 3 get a chip.
					// For example, ["A","B","C"] gives clubMark "A,B,C" with green A, blue B,
					// orange C and purple hidden.
					if(chooseMarkDialog.markString != null && chooseMarkDialog.markString.size() >= 1){
						for(int i = 0; i < chooseMarkDialog.markString.size() ;i++){
							if(i != chooseMarkDialog.markString.size() -1 ){
								sb.append(chooseMarkDialog.markString.get(i)+",");
							}else{
								sb.append(chooseMarkDialog.markString.get(i));
							}
							switch (i) {
							case 0:
								tvGreen.setVisibility(View.VISIBLE);
								tvGreen.setText(chooseMarkDialog.markString.get(i));
								break;
							case 1:
								tvBule.setVisibility(View.VISIBLE);
								tvBule.setText(chooseMarkDialog.markString.get(i));
								break;
							case 2:
								tvOrgen.setVisibility(View.VISIBLE);
								tvOrgen.setText(chooseMarkDialog.markString.get(i));
								break;
							case 3:
								tvPurple.setVisibility(View.VISIBLE);
								tvPurple.setText(chooseMarkDialog.markString.get(i));
								break;
							}
						}
						clubMark += sb.toString();
					}else{
						tvMark.setVisibility(View.VISIBLE);
						rll.setVisibility(View.INVISIBLE);
						return;
					}
				}
				chooseMarkDialog.setFlag(0);
			}
		});
		
		mHandler = new Handler();
		mScrollView = (XScrollView)findViewById(R.id.scroll_view);
		mListView = (ListView)findViewById(R.id.list_view);
		mEditGroupLayout = (RelativeLayout)findViewById(R.id.ly_edit_group);
		mEditArrowImg = (ImageView)findViewById(R.id.arrow_down);
		mAddGroupLayout = (RelativeLayout)findViewById(R.id.ly_add_group);
		mEditGroupLayout.setOnClickListener(this);
		mAddGroupLayout.setOnClickListener(this);
		
		mAdapter = new GroupAdapter(this, mGroupList);
		mListView.setAdapter(mAdapter);
		// A delete asks for confirmation, then sends editType 1 with the row's position. The row
		// leaves mGroupList only after the server reports success, in EDIT_GROUP_SUCCESS.
		mAdapter.setOnDeleteClickListener(new GroupAdapter.OnDeleteClickListener() {
			@Override
			public void onDeleteClick(final int position) {
				new AlertDialog.Builder(EditClubActivity.this)
		        .setMessage(R.string.delete_club_group_tips)
		        .setPositiveButton(R.string.dialog_ok, 
		        		new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                    		int which) {
		                    	commitEditGroupReq(1, mGroupList.get(position), position);
		                    }
		                }
		        )
		        .setNegativeButton(R.string.dialog_cancle, null)
		        .create().show();
			}
		});
		mAdapter.setOnEditGroupListener(new GroupAdapter.OnEditGroupListener() {
			@Override
			public void onEditGroup(final String value, final int position) {
				// A rename needs a non-empty trimmed name that matches
				// MyApplication.mClubGroupName, is at most 8 characters long and is unused by
				// other rows. A name equal to the current one sends no request.
				View view = LayoutInflater.from(EditClubActivity.this)
						.inflate(R.layout.dialog_edittext, null);
				final EditText edit = (EditText)view.findViewById(R.id.editText);
				edit.setText(value);
				new AlertDialog.Builder(EditClubActivity.this)
		        .setTitle(R.string.input_club_group_tip)
		        .setView(view)
		        .setPositiveButton(R.string.dialog_ok, 
		        		new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog,
		                    		int which) {
		                    	String name = edit.getText().toString().trim();
		                    	if(TextUtils.isEmpty(name)) {
		                    		Toast.makeText(EditClubActivity.this, 
		                    				R.string.input_club_group_tip1, 
		                    				Toast.LENGTH_SHORT).show();
		                    	}else if(Pattern.matches(MyApplication.mClubGroupName, name)
		                    			 && name.length() <= 8) {
		                    		if(hasRepeatName(name, position)) {
		                    			Toast.makeText(EditClubActivity.this, 
		                        				String.format(
		                        				getString(R.string.group_repeated_tip), name), 
		                        				Toast.LENGTH_SHORT).show();
		                    		} else {
		                    			if(!value.equals(name)) {
			                    			updateGroupName(name, position);
			                    		}
		                    		}
		                    	}else{
		                    		Utils.showToast(EditClubActivity.this, getString(R.string.input_club_group_tip1));
		                    	}
		                    }
		                }
		        )
		        .setNegativeButton(R.string.dialog_cancle, null)
		        .create().show();
			}
		});
		mListView.setVisibility(View.GONE);
		// Calls setNeedToScroll(true) only when the first and last rows are both visible, meaning
		// the list has nothing left to scroll. Returning false leaves the touch to the ListView's
		// normal handling.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mListView.getLastVisiblePosition() == mListView.getCount() - 1
						&& mListView.getFirstVisiblePosition() == 0) {
					mScrollView.setNeedToScroll(true);
				} else {
					mScrollView.setNeedToScroll(false);
				}
				return false;
			}
		});
    }

	/**
	 * 检查分组名称是否重复
	 * @return
	 */
	private boolean hasRepeatName(String teamName, int position) {
		// Compares against the trimmed name of every row except position, so keeping a row's own
		// name is not a repeat. The comparison is case-sensitive.
		for(int i = 0; i < mGroupList.size(); i++) {
			if(i != position) {
				String name = mGroupList.get(i).getTeamName().trim();
				if (teamName.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void initData(GetclubinfoReturn getclubinfoReturn) {
		// The avatar is loaded from BASE_URL + "/dynamic?src=" plus the avatar value the server
		// returned.
		ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL + "/dynamic?src="+ getclubinfoReturn.getClubAvatar(), ivIcon,ImageLoadOptions.getOptionsAvatar(),ImageLoadOptions.getImageLoadigListener());
		tvName.setText(getclubinfoReturn.getTitle());
		tvClubId.setText(getclubinfoReturn.getClubId());
		tvManagerName.setText(getclubinfoReturn.getMangerNickname());
		tvCity.setText(getclubinfoReturn.getCity());
		etInfo.setText(getclubinfoReturn.getContent());
		tvClubCode.setText(getclubinfoReturn.getCode());
		// setLable resets clubMark shortly after this, so the value sent on save holds only the
		// labels that match one of the nine club_mark strings, in server order.
		clubMark = getclubinfoReturn.getLabel();
		oldIcon = getIntent().getStringExtra("icon");
		oldMark = getclubinfoReturn.getLabel();
		oldContent = getclubinfoReturn.getContent();
		chooseMarkDialog.setCheckByMark(getclubinfoReturn.getLabel());
		setCheckByMark(getclubinfoReturn.getLabel());
		setLable(markString);
		
		// Appends rather than replaces, so each successful load adds the server's groups to
		// whatever rows the list already holds.
		if(getclubinfoReturn.getTeamList() != null
				&& getclubinfoReturn.getTeamList().size() != 0) {
			mGroupList.addAll(getclubinfoReturn.getTeamList());
		}
		mAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(mListView);
		
		// Takes the server's values as they are. The icons follow the same rule as the toggles:
		// only "1" shows icon_on.
		mTP = getclubinfoReturn.getTeamPermission();
		mDP = getclubinfoReturn.getDeclarationPermission();
		if(PERMISSION_ALLOW.equals(mTP)) {
			mTPImg.setImageResource(R.drawable.icon_on);
		} else {
			mTPImg.setImageResource(R.drawable.icon_off);
		}
		
		if(PERMISSION_ALLOW.equals(mDP)) {
			mDPImg.setImageResource(R.drawable.icon_on);
		} else {
			mDPImg.setImageResource(R.drawable.icon_off);
		}
	}

	@Override
	public void onClick(View v) {
		// Single click handler for every wired view, dispatched by view id.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivEdit:
			intent.setClass(this, PoPictureChangeIconActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_ICON);
			break;
		case R.id.tvMark:
			chooseMarkDialog.show();
			break;
		case R.id.rll:
			chooseMarkDialog.show();
			break;
			
		case R.id.ly_edit_group:
			// The scroll is posted with a delay, so showListView changes visibility first and the
			// scroll runs after this click has been handled.
			scrollToBottom();
			showListView();
			break;
			
		case R.id.ly_add_group:
			// The cap is checked before the dialog opens. At 300 groups, a toast is shown and
			// nothing is sent.
			if(mGroupList.size() >= MAX_GROUP_COUNT) {
				Toast.makeText(this, R.string.over_groups_num_tip,
						Toast.LENGTH_SHORT).show();
				return;
			}
			View view = LayoutInflater.from(this)
					.inflate(R.layout.dialog_edittext, null);
			final EditText edit = (EditText)view.findViewById(R.id.editText);
			new AlertDialog.Builder(this)
	        .setTitle(R.string.input_club_group_tip)
	        .setView(view)
	        .setPositiveButton(R.string.dialog_ok, 
	        		new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,
	                    		int which) {
	                    	String name = edit.getText().toString().trim();
	                    	if(TextUtils.isEmpty(name)) {
	                    		Toast.makeText(EditClubActivity.this, 
	                    				R.string.input_club_group_tip1, 
	                    				Toast.LENGTH_SHORT).show();
	                    	} else if(Pattern.matches(MyApplication.mClubGroupName, name)
	                    			  && name.length() <=8) {
	                    		// Unlike hasRepeatName, this compares against all rows and does
	                    		// not trim the stored names.
	                    		if(checkNameRepeat(name)) {
	                    			Toast.makeText(EditClubActivity.this, 
	                        				String.format(
	                        				getString(R.string.group_repeated_tip), name), 
	                        				Toast.LENGTH_SHORT).show();
	                    		} else {
	                    			// A new group is sent with an empty team id. The id the server
	                    			// returns is put into the row in EDIT_GROUP_SUCCESS.
	                    			GroupSelectedInfo addGroup = new GroupSelectedInfo();
		                    		addGroup.setTeamId("");
		                    		addGroup.setTeamName(name);
		                    		commitEditGroupReq(0, addGroup, -1);
	                    		}
	                    	}else{
	                    		Utils.showToast(EditClubActivity.this, getString(R.string.input_club_group_tip1));
	                    	}
	                    }
	                }
	        )
	        .setNegativeButton(R.string.dialog_cancle, null)
	        .create().show();
			break;
			
		case R.id.team_permission_img:
			updateTPImg();
			break;
			
		case R.id.declare_permission_img:
			updateDPImg();
			break;
			
		case R.id.tvEdit:
			// The description is read only here. A prepared image file sends the save through the
			// upload path first.
			clubContent = etInfo.getText().toString();
			if (mTempFile != null) {
				editPictureClub();
			} else {
				editClub();
			}
			break;
		}
	}

	/**
	 * 检查分组名称是否重复
	 * @return
	 */
	private boolean checkNameRepeat(String name) {
		// Returns true if any row's name equals name exactly.
		for(GroupSelectedInfo gSInfo  :  mGroupList){
			if(name.equals(gSInfo.getTeamName())) {
				return true;
			}
		}
		return false;
	}
	
	private void showListView() {
		// Each call toggles the list between hidden and shown and sets the matching arrow image.
		isListShown = !isListShown;
		mListView.setVisibility(!isListShown ? View.GONE : View.VISIBLE);
		if(isListShown) {
			mEditArrowImg.setImageResource(R.drawable.spinner_right1);
		} else {
			mEditArrowImg.setImageResource(R.drawable.right_arrow_press);
		}
	}
	
	private void scrollToBottom() {
		// Selects the last row when there is one, then scrolls the outer scroll view to its
		// bottom, 10 ms after the call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mAdapter.getCount() > 0)
					mListView.setSelection(mAdapter.getCount() - 1);
				mScrollView.fullScroll(View.FOCUS_DOWN);
			}
		}, 10);
	}
	
	/**
     * 动态设置ListView的高度
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(ListView listView) { 
        // Sizes the list at a fixed 45dp per row, capped at 5 rows, plus the dividers between
        // rows. For example, with 3 rows, a density of 2 and a 1px divider the height is 90*3 +
        // 1*2 = 272px; with 8 rows it stays at 90*5 + 4 = 454px.
        if(listView == null) return;
        
        ListAdapter listAdapter = listView.getAdapter(); 

        int itemHeight = DensityUtil.dip2px(this, 45);
        if (listAdapter != null) {
        	int count = listAdapter.getCount();
        	if(count>5){
        		count = 5;
        	}
        	int totalHeight = itemHeight * count;
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight
	        		+ (listView.getDividerHeight() * (count - 1));
	        listView.setLayoutParams(params); 
        }
        
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK, such as a cancel, ends here for every request code.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CHANGE_ICON:
			// The icon chooser returns "changeicon": 1 starts a gallery pick, 2 starts the camera,
			// and any other value does nothing.
			int result = data.getExtras().getInt("changeicon");
			if (result == 1) {
				doPickPhotoFromGallery();
			} else if (result == 2) {
				doTakePhoto();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:// 调用相册后返回
			if (resultCode != -1 || data == null)
				return;
			try {

				// The chosen content is copied into a fresh temp.jpg under the image cache path,
				// and that copy is what gets cropped. The crop step then moves mTempFile to
				// crop.jpg.
				Uri mTempUri = data.getData();
				if (mTempUri != null) {
					mTempFile = new File(Environment
							.getExternalStorageDirectory()
							+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH
							+ "temp.jpg");
					File mParentFile = new File(mTempFile.getParent());
					if (!mParentFile.exists()) {
						mParentFile.mkdirs();
					}
					if (mTempFile.exists()) {
						mTempFile.delete();
					}
					mTempFile.createNewFile();
					Uri mUri = Uri.fromFile(mTempFile);

					savaPhotoFromUriToUri(this, mTempUri, mUri, false);
					doCropPhoto(mUri);

				}
			} catch (Exception e) {
			}
			break;
		case PHOTO_PICKED_WITH_CAMERA_DATA:
			try {
				// Decodes whatever file mTempFile names and shows it. Any exception is caught and
				// ignored.
				mBitmap = BitmapFactory.decodeFile((mTempFile.toString()));
				ivIcon.setImageBitmap(mBitmap);
			} catch (Exception e) {
			}
			break;
		case CAMERA_WITH_DATA:// 调用相机返回
			// Crops the file the camera wrote into, whose path mCurrentPhotoFile kept across a
			// possible recreation.
			if (resultCode == RESULT_OK)
				doCropPhoto(Uri.fromFile(mCurrentPhotoFile));
			break;
		case PHOTO_CROP_REQUEST:

			if (resultCode != -1 || data == null)
				return;
			// The crop app has written into crop.jpg, which mTempFile names after
			// getCropImageIntent, so this shows the cropped result.
			mBitmap = BitmapFactory.decodeFile((mTempFile.toString()));
			ivIcon.setImageBitmap(mBitmap);

		}
	}

	/**
	 * 从相册选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {

			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {

			// Creates the folder and an empty, time-stamped file, then asks the camera app to
			// write its full-size image to that file through EXTRA_OUTPUT.
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 拍照路径
	 * 
	 * @param f
	 * @return
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		// Names the file with a 14-digit yyyyMMddHHmmss stamp plus ".jpg", so two photos taken in
		// the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static boolean savaPhotoFromUriToUri(Context context,
			Uri inputUri, Uri outputUri, boolean deleteAfterSave) {
		// Copies inputUri's content into outputUri in 16 KB chunks. It returns false only when an
		// IOException is raised while opening or copying. When deleteAfterSave is set, the input
		// is deleted in finally, whatever the outcome.
		boolean isSuccess = false;
		FileOutputStream fos = null;
		InputStream ips = null;

		try {
			fos = context.getContentResolver()
					.openAssetFileDescriptor(outputUri, "rw")
					.createOutputStream();
			ips = context.getContentResolver().openInputStream(inputUri);

			byte[] buffer = new byte[16384];
			int count = 0;
			int n = 0;

			while ((n = ips.read(buffer)) > 0) {
				fos.write(buffer, 0, n);
				count += n;
			}

		} catch (IOException e) {
			return isSuccess;
		} finally {
			try {
				ips.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (deleteAfterSave) {
				context.getContentResolver().delete(inputUri, null, null);
			}
		}

		return true;
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	private void doCropPhoto(Uri uri) {
		// Starts the crop for uri; any exception, including a null intent, is swallowed.
		try {
			Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {
		}
	}

	/**
	 * 裁剪照片路径
	 * 
	 * @param photoUri
	 * @return
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		// Recreates an empty crop.jpg and asks the system crop activity for a square 300x300 JPEG
		// written there. As a side effect it repoints mTempFile to that file. It returns null if
		// preparing the file throws.
		Intent intent = null;

		try {
			mTempFile = new File(Environment.getExternalStorageDirectory()
					+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists()) {
				mParentFile.mkdirs();
			}
			if (mTempFile.exists()) {
				mTempFile.delete();
			}
			mTempFile.createNewFile();
			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}

	/**
	 * Further what-codes handled by myHandler.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int GET_CLUB_SUCCESS = 5;
	private static final int EDIT_CLUB_SUCCESS = 6;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there. Workers route every view change through it.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Replaces any existing progress dialog, so overlapping requests share one dialog.
			// msg.obj, when set, is the dialog's text.
			case SHOW_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							EditClubActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(EditClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reads the field the worker assigned. The worker posts DISMISS first, so the dialog
			// closes before initData runs.
			case GET_CLUB_SUCCESS:
				initData(getclubinfoReturn);
				break;
			case EDIT_CLUB_SUCCESS:
				// Notifies receivers of ACITON_EDIT_CLUB that the club changed, then closes this
				// screen.
				sendBroadcast(new Intent(ClubDetailInfoGroup.ACITON_EDIT_CLUB));
				Utils.showToast(EditClubActivity.this, getString(R.string.club_edit_success));
				finish();
				break;
			case EDIT_GROUP_SUCCESS:
				// arg1 carries the editType. An add (0) builds the new row from the Bundle; a
				// delete removes the row at position arg2.
				if(msg.arg1 == 0) {
					GroupSelectedInfo editGroup = new GroupSelectedInfo();
					Bundle groupBundle = msg.getData();
					editGroup.setTeamId(groupBundle.getString("teamId"));
					editGroup.setTeamName(groupBundle.getString("teamName"));
					mGroupList.add(editGroup);
				} else {
					mGroupList.remove(msg.arg2);
				}
				// After an add or delete, resizes the list, expands it if collapsed and scrolls to
				// the end. RESULT_OK is set so the screen returns OK when it finishes.
				mAdapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(mListView);
				if(!isListShown) {
					showListView();
				}
				scrollToBottom();
				setResult(RESULT_OK);
				break;
			case UPDATE_GROUP_NAME_SUCCESS:
				// arg1 is the row position and obj is the new name accepted by the server.
				mAdapter.updateGroup(String.valueOf(msg.obj), msg.arg1);
				setResult(RESULT_OK);
				break;
			}
		}

	};

	/**
	 * 获取俱乐部详情
	 */
	private void getclubinfo(){
		// Success is a status of exactly "true". A non-true status shows the message for the
		// returned code. Any exception, including a null reply, shows the network failure text.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				AgreeClubRequestPost clubRequestPost = new AgreeClubRequestPost();
				clubRequestPost.setClubId(clubId);
				clubRequestPost.setUid(User.getInstance().getUid());
				
				try {
					getclubinfoReturn = PYHHttpServerUtils.getClubInfo(clubRequestPost);
					if (getclubinfoReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(GET_CLUB_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								getclubinfoReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 更新分组名
	 * @param teamName
	 * @param position
	 */
	private void updateGroupName(final String teamName, final int position) {
		// Reads the row's team id on the worker thread. Only the team id and the new name are
		// sent; the adapter row is updated in UPDATE_GROUP_NAME_SUCCESS.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				EditClubGroupPost clubRequestPost = new EditClubGroupPost();
				clubRequestPost.setTeamId(mGroupList.get(position).getTeamId());
				clubRequestPost.setTeamName(teamName);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.updateTeamName(clubRequestPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg = new Message();
						msg.arg1 = position;
						msg.obj = teamName;
						msg.what = UPDATE_GROUP_NAME_SUCCESS;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void commitEditGroupReq(final int editType, 
			final GroupSelectedInfo group, final int groupPositon) {
		// editType 0 adds group and 1 deletes it, sent as a string. On a successful add, the id
		// comes from the server's reply and the name from the local group.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				EditClubGroupPost clubRequestPost = new EditClubGroupPost();
				clubRequestPost.setClubId(clubId);
				clubRequestPost.setType(String.valueOf(editType));
				clubRequestPost.setTeamName(group.getTeamName());
				clubRequestPost.setTeamId(group.getTeamId());
				
				try {
					GroupSelectedInfo commitEditReturn 
							= PYHHttpServerUtils.commitEditGroup(clubRequestPost);
					
					if (commitEditReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg = new Message();
						msg.arg1 = editType;
						if(editType == 0) {
							Bundle groupBundle = new Bundle();
							groupBundle.putString("teamId", commitEditReturn.getTeamId());
							groupBundle.putString("teamName", group.getTeamName());
							msg.setData(groupBundle);
						} else {
							// On a delete (editType 1), the row position is passed along and the
							// row is removed on the main thread in EDIT_GROUP_SUCCESS, where adds
							// (editType 0) are appended too.
							msg.arg2 = groupPositon;
						}
						msg.what = EDIT_GROUP_SUCCESS;
						myHandler.sendMessage(msg);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								commitEditReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * 更新俱乐部信息
	 */
	private void editClub() {
		// Sends the description, clubMark, uid and both permission flags. On success,
		// EDIT_CLUB_SUCCESS broadcasts and finishes; on failure, the screen stays open with a
		// toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				UpdateClubInfoPost clubInfoPost = new UpdateClubInfoPost();
				clubInfoPost.setClubId(clubId);
				clubInfoPost.setContent(clubContent);
				clubInfoPost.setLabel(clubMark);
				clubInfoPost.setUid(User.getInstance().getUid());
				clubInfoPost.setTP(mTP);
				clubInfoPost.setDP(mDP);
				try {
					BaseReturn baseReturn = PYHHttpServerUtils.updateClubInfo(clubInfoPost);
					if (baseReturn.getStatus().equals("true")) {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						myHandler.sendEmptyMessage(EDIT_CLUB_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						String message = ErrorMessageUtils.getErrorMessage(
								EditClubActivity.this,
								baseReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 上传头像并更新俱乐部信息
	 */
	private void editPictureClub() {
		// Uploads mTempFile first and puts the returned picture URL into the same update as
		// clubavatar. If the upload status is not "true", the socket timeout text is shown and the
		// info is not updated.
		new Thread(new Runnable() {
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				try {
					UploadSharePictureReturn picReturn = JSONParserFactory
							.parserUploadSharePicture(sendRequest(mTempFile.getAbsolutePath()));
					if (picReturn.getStatus().equals("true")) {
						UpdateClubInfoPost clubInfoPost = new UpdateClubInfoPost();
						clubInfoPost.setClubId(clubId);
						clubInfoPost.setContent(clubContent);
						clubInfoPost.setLabel(clubMark);
						clubInfoPost.setUid(User.getInstance().getUid());
						clubInfoPost.setTP(mTP);
						clubInfoPost.setDP(mDP);
						clubInfoPost.setClubavatar(picReturn.getPictureUrl());
						BaseReturn  baseReturn = PYHHttpServerUtils.updateClubInfo(clubInfoPost);
						if (baseReturn.getStatus().equals("true")) {
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							myHandler.sendEmptyMessage(EDIT_CLUB_SUCCESS);
						} else {
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							String message = ErrorMessageUtils.getErrorMessage(
									EditClubActivity.this,
									baseReturn.getCode());
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = getString(R.string.socket_timeout_error);
						myHandler.sendMessage(msg);
					}
				} catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	@SuppressWarnings("deprecation")
	protected String sendRequest(final String filename) {
		String url = HttpConfig.BASE_URL + "api/uploadpopicture";
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 10 * 1000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClient httpclient = new DefaultHttpClient(params);
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> handler = new BasicResponseHandler();// 新建响应请求处理

		/** 图片大于1M时先压缩 **/
		Bitmap bitmap = null;
		try {
			File sourceImage = new File(filename);
			// Files over 1 MiB are re-encoded and written back over the same file. The first pass
			// is at JPEG quality 50, then 40, 30, 20 and 10 while the result is still over 1024
			// KB. The loop stops once quality reaches 0, so 10 is the lowest quality used.
			if (sourceImage.length() > (1024 * 1024)) {
				bitmap = BitmapFactory.decodeFile(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				int options = 40;
				// 循环判断如果压缩后图片是否大于1M,大于继续压缩
				while (baos.toByteArray().length / 1024 > 1024 && options > 0) {
					baos.reset();
					// 这里压缩options%，把压缩后的数据存放到baos中
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
				if (!sourceImage.exists()) {
					sourceImage.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(sourceImage);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Frees the decoded bitmap's memory whether or not compression succeeded.
		if (bitmap != null) {
			bitmap.recycle();
		}

		MultipartEntity entity = new MultipartEntity();
		try {
			// Always reads the file from disk, so a recompressed image is the one uploaded.
			entity.addPart("file", new FileBody(new File(filename)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* 发送post请求 */
		try {
			httpRequest.setEntity(entity);
			HttpResponse response = httpclient.execute(httpRequest);
			int stateCode = response.getStatusLine().getStatusCode();
			if (stateCode == HttpStatus.SC_OK) {
				String responseString = null;
				// call handle response and get result
				responseString = handler.handleResponse(response);
				// 响应返回的string
				return responseString;
			} else {
				System.out.println("http reponse fail to get body");
			}
			System.out.println("http client execute");
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}
		return null;
	}

	public void setCheckByMark(String strMark) {
		// Splits the label string on commas and keeps only parts equal to one of the nine
		// club_mark strings, in their original order. For example, "X," + mark1 adds only mark1.
		if (strMark != null) {
			String[] clubMarks = strMark.split(",");
			for(int i=0; clubMarks!=null && i<clubMarks.length; i++){
				if (clubMarks[i].equals(getString(R.string.club_mark_1))) {
					setChecked(getString(R.string.club_mark_1));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_2))){
					setChecked(getString(R.string.club_mark_2));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_3))){
					setChecked(getString(R.string.club_mark_3));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_4))){
					setChecked(getString(R.string.club_mark_4));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_5))){
					setChecked(getString(R.string.club_mark_5));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_6))){
					setChecked(getString(R.string.club_mark_6));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_7))){
					setChecked(getString(R.string.club_mark_7));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_8))){
					setChecked(getString(R.string.club_mark_8));
				} else if (clubMarks[i].equals(getString(R.string.club_mark_9))){
					setChecked(getString(R.string.club_mark_9));
				}
			}
		}
	}

	private void setChecked(String str){
		// Skips duplicates, so a label listed twice appears once.
		if(!markString.contains(str)){
			markString.add(str);
		}
	}
	
	private void setLable(List<String> markString){
		// Rebuilds clubMark as the comma-joined list and shows up to four chips. An empty or null
		// list clears clubMark and shows the tvMark hint instead of the chip row.
		clubMark = "";
		StringBuilder sb = new StringBuilder();
		tvMark.setVisibility(View.INVISIBLE);
		rll.setVisibility(View.VISIBLE);
		tvGreen.setVisibility(View.GONE);
		tvBule.setVisibility(View.GONE);
		tvOrgen.setVisibility(View.GONE);
		tvPurple.setVisibility(View.GONE);
		if(markString != null && markString.size() >= 1){
			for(int i = 0; i < markString.size() ;i++){
				if(i != markString.size() -1 ){
					sb.append(markString.get(i)+",");
				}else{
					sb.append(markString.get(i));
				}
				switch (i) {
				case 0:
					tvGreen.setVisibility(View.VISIBLE);
					tvGreen.setText(markString.get(i));
					break;
				case 1:
					tvBule.setVisibility(View.VISIBLE);
					tvBule.setText(markString.get(i));
					break;
				case 2:
					tvOrgen.setVisibility(View.VISIBLE);
					tvOrgen.setText(markString.get(i));
					break;
				case 3:
					tvPurple.setVisibility(View.VISIBLE);
					tvPurple.setText(markString.get(i));
					break;
				}
			}
			clubMark += sb.toString();
		}else{
			tvMark.setVisibility(View.VISIBLE);
			rll.setVisibility(View.INVISIBLE);
		}
	}
}
