/*
 * Shows the comments on one run, fetched from the server ten at a time, and lets the current user
 * post a comment or reply, praise a comment, delete their own comment, and attach a photo. Network
 * work runs on short-lived Thread subclasses that report back only through myHandler messages, and
 * the handler updates lists, dialogs and toasts on the main thread. Fetched pages collect in
 * mCommentListGetFromServer; the handler copies them into mCommentListAddToAdapter, and
 * CommendAdapter keeps its own copy of that list. The shared fields commentId and replyuid hold
 * the reply target picked in the list, and CommentId is the paging cursor for the next fetch.
 */
package com.mobile.chilinehealth.run;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.DeleteRunCommentPost;
import com.mobile.chilinehealth.http.model.DeleteRunCommentReturn;
import com.mobile.chilinehealth.http.model.GetRunCommentListPost;
import com.mobile.chilinehealth.http.model.GetRunCommentListReturn;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicPost;
import com.mobile.chilinehealth.http.model.LoveFriendDynamicReturn;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
import com.mobile.chilinehealth.model.runCommentList;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;
import com.mobile.chilinehealth.widget.pullrefresh.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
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
 * Activity that expects the run id in the "RunId" intent extra; it listens to its own buttons, and
 * the list rows set their own listeners in getView.
 */
public class RunCommentActivity extends BaseActivity implements OnClickListener {
	private String TAG = RunCommentActivity.class.getSimpleName();
	/**
	 * Message codes for myHandler. Background threads send these codes instead of touching views,
	 * and each thread ends by sending DISMISS_PROGRESS_DIALOG after any toast or refresh it
	 * queued.
	 */
	private static final int REFRESH_VIEW = 1, SHOW_PROGRESS_DIALOG = 2,
			DISMISS_PROGRESS_DIALOG = 3, SHOW_TOAST_MESSAGE = 4,
			REFRESH_VIEW_FRIEND_LIST = 5, REGET_COMMENT_UI = 6,
			REPLY_SUCCESSFUL = 7, SHOW_DELETE_TOAST_MESSAGE = 8,
			REFRESH_DELETE_VIEW = 9, REPLY_FAIL = 10, START_COMMENT = 11,
			SHOW_MESSAGE_30003 = 12, REFRESH_VIEW_PRAISE = 13;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 3021;
	private final static int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private final static int CAMERA_WITH_DATA = 3023;
	private final static int PHOTO_CROP_REQUEST = 3024;
	/**
	 * Local copy of the picture chosen for a comment; the delete-picture button clears it, and so
	 * does each send.
	 */
	private File mTempFile;
	private Bitmap mBitmap;
	/**
	 * Every page fetched so far, in server order. A fetch with cursor "0" empties it first, and
	 * load-more appends to it.
	 */
	private ArrayList<runCommentList> mCommentListGetFromServer = new ArrayList<runCommentList>();
	/**
	 * Row list shown by the adapter. Its indexes must match those of mCommentListGetFromServer,
	 * because a delete removes the same index from both lists.
	 */
	private ArrayList<runCommentList> mCommentListAddToAdapter = new ArrayList<runCommentList>();
	private CommendAdapter commendAdapter;
	private XListView mPullToRefreshListView;
	private LinearLayout mNoticeLinearLayout, mNullCommentUILinearLayout;
	private TextView tvReplyOrComment, tvReplyWho;
	private EditText etReply;
	private Button btnSend, btnDelete;
	private RelativeLayout rlPicture;
	private ImageView ivSendPic, ivPictu, tvDelPicture;
	private TextView tvBack;
	private LinearLayout llRunReply;
	/**
	 * CommentId is the paging cursor: "0" asks for the first page and clears the loaded list.
	 * CommentPriseId is the comment being praised. commentId and replyuid are the reply target,
	 * and "0" in both means a new top-level comment. reply holds the trimmed text to send. uid is
	 * read once, when the activity is built.
	 */
	private String CommentId = "0", CommentPriseId = "0",
			uid = User.getInstance().getUid(), commentId = "0", reply = "",
			replyuid = "0", runId = "";
	private ProgressDialog myProgressDialog;
	private Dialog mProgressDialog;
	private Resources resources;
	/**
	 * Run id used for listing and deleting. runId holds the same value and is used when posting.
	 */
	private String thisRunId;
	/**
	 * Display width in pixels, used to size the picture views in each row. For example, a 1080 px
	 * screen gives 270 px squares for multi-image rows and a 756 x 518 single image.
	 */
	private int screenWidth;
	private File mCurrentPhotoFile;
	/**
	 * Directory where camera shots are written. Its path is resolved once, when the class loads.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int REQUEST_CHANGE_ICON = 102;
	private static final int SEND_PICTRUE = 3025;
	/**
	 * Set to true whenever a picture preview is shown.
	 */
	private boolean isSetPic = false;
	/**
	 * Picture value sent with a reply. It is reset to "" after each send and before each reload.
	 */
	private String mCommentPic = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The run id must be read before the first fetch starts, because GetRunCommentListThread
		// reads thisRunId. The adapter starts on an empty list, and the initial CommentId of "0"
		// makes the first fetch load page one.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.run_comment);
		resources = getResources();
		runId = thisRunId = getIntent().getStringExtra("RunId");
		DisplayMetrics dm = new DisplayMetrics();
		// Screen width is measured once here. Rotation does not update it unless the activity is
		// recreated.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		initView();
		commendAdapter = new CommendAdapter(mCommentListAddToAdapter);
		mPullToRefreshListView.setAdapter(commendAdapter);
		new GetRunCommentListThread().start();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds the views and wires the buttons. The reply bar stays hidden until a row's reply icon
	 * is tapped.
	 */
	private void initView() {
		tvReplyOrComment = (TextView) findViewById(R.id.commend_or_reply1);
		tvReplyWho = (TextView) findViewById(R.id.reply_who);
		etReply = (EditText) findViewById(R.id.commend_etInput);
		btnSend = (Button) findViewById(R.id.commend_btnSend);
		llRunReply = (LinearLayout) findViewById(R.id.run_reply_linearlayout);
		tvBack = (TextView) findViewById(R.id.textview_back_run_home);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		mNoticeLinearLayout = (LinearLayout) findViewById(R.id.commend_notice_linearlayout);
		mNullCommentUILinearLayout = (LinearLayout) findViewById(R.id.no_comment_ui_linearlayout);
		ivSendPic = (ImageView) findViewById(R.id.send_pic);
		ivPictu = (ImageView) findViewById(R.id.send_pictrue);
		tvDelPicture = (ImageView) findViewById(R.id.delete_pictrue);
		rlPicture = (RelativeLayout) findViewById(R.id.send_pictrue_relativelayout);
		llRunReply.setVisibility(View.GONE);
		btnSend.setOnClickListener(this);
		tvDelPicture.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		ivSendPic.setOnClickListener(this);

		mPullToRefreshListView = (XListView) findViewById(R.id.commend_pullToRefreshListView_pushmsg);
		// Pull-up loading and auto load-more are both on, so reaching the bottom calls onLoadMore
		// without a gesture.
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setAutoLoadMoreEnable(true);
		mPullToRefreshListView.setShowUpdateTime(false);
		mPullToRefreshListView
				.setXListViewListener(new IXListViewListener() {

					@Override
					public void onRefresh() {
						// Resetting the cursor to "0" makes the thread clear the loaded comments
						// and fetch the first page again.
						CommentId = "0";
						new GetRunCommentListThread().start();
					}

					@Override
					public void onLoadMore() {
						// The id of the last loaded comment becomes the cursor for the next
						// request. With nothing loaded, it falls back to "0" and the list is
						// reloaded from the start.
						if (!mCommentListGetFromServer.isEmpty()) {
							CommentId = mCommentListGetFromServer.get(
									mCommentListGetFromServer.size() - 1)
									.getCommentId();
						} else {
							CommentId = "0";
						}
						new GetRunCommentListThread().start();
					}
				});

	}

	/**
	 * Created on the main thread, so every case here may touch views. The background threads send
	 * their messages in a set order, for example progress, then result, then dismiss.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Refills the adapter list from the server list and swaps in a new adapter, then shows
			// the empty-state layout when there are no rows.
			case REFRESH_VIEW:
				try {
					if (mCommentListAddToAdapter != null)
						mCommentListAddToAdapter.clear();
					else
						mCommentListAddToAdapter = new ArrayList<runCommentList>();
					for (int i = 0; i < mCommentListGetFromServer.size(); i++) {
						mCommentListAddToAdapter
								.add(mCommentListGetFromServer.get(i));
					}
					commendAdapter = new CommendAdapter(
							mCommentListAddToAdapter);
					mPullToRefreshListView.setAdapter(commendAdapter);
					if (mCommentListAddToAdapter.size() < 1) {
						mNullCommentUILinearLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					} else {
						mNullCommentUILinearLayout.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The pull indicators stop and the send button is re-enabled whether the rebuild
				// succeeded or not. The button is re-enabled because SendRunReplyThread disables
				// it before posting.
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				btnSend.setClickable(true);
				break;
			case SHOW_PROGRESS_DIALOG:
				// Any dialog still on screen is dismissed and dropped first, so two overlapping
				// requests show one dialog and not a stack. msg.obj carries the dialog text.
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							RunCommentActivity.this, (String) msg.obj);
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
					Utils.showToast(RunCommentActivity.this,
							msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Sent by PraiseThread when the server answers with code "30003"; it shows the
			// cannt_praise string.
			case SHOW_MESSAGE_30003:
				Utils.showToast2(RunCommentActivity.this,
						getString(R.string.cannt_praise));
				break;
			// Same refill as REFRESH_VIEW, except that an existing adapter is reused through
			// update, so the list view is not given a new adapter. Every list fetch and every
			// successful praise ends here.
			case REFRESH_VIEW_PRAISE:
				try {
					if (mCommentListAddToAdapter != null)
						mCommentListAddToAdapter.clear();
					else
						mCommentListAddToAdapter = new ArrayList<runCommentList>();
					for (int i = 0; i < mCommentListGetFromServer.size(); i++) {
						mCommentListAddToAdapter
								.add(mCommentListGetFromServer.get(i));
					}
					if (commendAdapter == null) {
						commendAdapter = new CommendAdapter(
								mCommentListAddToAdapter);
						mPullToRefreshListView.setAdapter(commendAdapter);
					} else {
						commendAdapter.update(mCommentListAddToAdapter);
					}

					if (mCommentListAddToAdapter.size() < 1) {
						mNullCommentUILinearLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					} else {
						mNullCommentUILinearLayout.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mPullToRefreshListView.stopRefresh();
				mPullToRefreshListView.stopLoadMore();
				btnSend.setClickable(true);
				break;
			// Resets the cursor and the pending picture, then reloads the first page; this runs
			// after each send and after a picture post returns.
			case REGET_COMMENT_UI:
				CommentId = "0";
				mCommentPic = "";
				new GetRunCommentListThread().start();
				break;
			// After a successful post, this clears the input, hides the keyboard and the picture
			// preview, and jumps to the top row.
			case REPLY_SUCCESSFUL:
				etReply.setText("");
				Utils.closeSoftInput(RunCommentActivity.this);
				rlPicture.setVisibility(View.GONE);
				mPullToRefreshListView.setSelection(0);
				break;
			case REPLY_FAIL:
				Utils.showToast2(RunCommentActivity.this,
						getString(R.string.post_comment_fail));
				break;
			case SHOW_DELETE_TOAST_MESSAGE:
				Utils.showToast(RunCommentActivity.this, (String) msg.obj);
				break;
			case START_COMMENT:
				new SendRunReplyThread().start();
				break;
			// msg.obj is the row index as a string. Deleting row 3 removes index 3 from both
			// lists, rebuilds the adapter and selects row 2. Row 0 leaves the selection alone, and
			// a bad index is caught below.
			case REFRESH_DELETE_VIEW:
				try {
					System.out.println("Integer.getInteger(msg.obj.toString()) : "
							+ Integer.parseInt(msg.obj.toString()));
					int position = Integer.parseInt(msg.obj.toString());
					mCommentListAddToAdapter.remove(position);
					mCommentListGetFromServer.remove(position);
					commendAdapter = new CommendAdapter(mCommentListAddToAdapter);
					mPullToRefreshListView.setAdapter(commendAdapter);
					if (mCommentListAddToAdapter != null && position > 0)
						mPullToRefreshListView.setSelection(position - 1);
					if (mCommentListAddToAdapter.size() < 1) {
						mNullCommentUILinearLayout.setVisibility(View.VISIBLE);
						mPullToRefreshListView.setVisibility(View.GONE);
					} else {
						mNullCommentUILinearLayout.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Cancels a pending reply: the target goes back to "0"/"0", so the next send posts a
		// top-level comment. The reply bar itself stays visible.
		case R.id.btn_delete:
			mNoticeLinearLayout.setVisibility(View.GONE);
			replyuid = "0";
			commentId = "0";
			etReply.setHint(getResources().getString(R.string.pls_input_content));
			break;
		case R.id.commend_btnSend:
			// Ignores fast double taps and taps with no network. Empty text only shows a toast,
			// and both branches of that check show the same string.
			if (!ClickUtils.isFastDoubleClick()
					&& Utils.getNetWorkStatus(RunCommentActivity.this)) {
				reply = etReply.getText().toString().trim();
				if (!TextUtils.isEmpty(reply)) {
					myHandler.sendEmptyMessage(START_COMMENT);
				} else {
					if (TextUtils.isEmpty(commentId)
							&& TextUtils.isEmpty(replyuid))
						Utils.showToast(
								RunCommentActivity.this,
								getResources().getString(
										R.string.run_liuyan_cannt_null));
					else
						Utils.showToast(
								RunCommentActivity.this,
								getResources().getString(
										R.string.run_liuyan_cannt_null));
				}
			}
			break;
		case R.id.textview_back_run_home:
			finish();
			break;
		// Picture comments are written in PostRunCommentActivity, which receives the current reply
		// target and run id. Its OK result triggers a reload.
		case R.id.send_pic:
			intent = new Intent(RunCommentActivity.this, PostRunCommentActivity.class);
			intent.putExtra("commentId", commentId);
			intent.putExtra("replyuid", replyuid);
			intent.putExtra("runId", runId);
			startActivityForResult(intent, SEND_PICTRUE);
			break;
		// Drops the attached picture and hides its preview.
		case R.id.delete_pictrue:
			mTempFile = null;
			rlPicture.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK is ignored here, so the resultCode checks in the cases below
		// always pass.
		if (resultCode != RESULT_OK) {
			return;
		}
		int returnresult;
		switch (requestCode) {
		// The post already happened in the other activity, so this only reloads the first page.
		case SEND_PICTRUE:
			try {
				myHandler.sendEmptyMessage(REGET_COMMENT_UI);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The camera wrote to mCurrentPhotoFile, and mTempFile points at that same path. The shot
		// is decoded at 1/8 scale in each dimension (4000 x 3000 becomes 500 x 375), rotated to
		// match EXIF, and written back over the same file as JPEG at quality 80.
		case CAMERA_WITH_DATA:
			if (resultCode == RESULT_OK) {
				try {
					mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 8;
					int degree = readPictureDegree(mCurrentPhotoFile
							.getAbsolutePath());
					Bitmap bitmap = BitmapFactory.decodeFile(
							mCurrentPhotoFile.getAbsolutePath(), opts);
					bitmap = rotaingImageView(degree, bitmap);
					ivPictu.setImageBitmap(bitmap);

					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(mTempFile));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
					rlPicture.setVisibility(View.VISIBLE);
					isSetPic = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// The picked content is copied byte for byte into a fresh temp.jpg under the image cache
		// folder, replacing any earlier copy. The preview is decoded sampled to about 240 x 240,
		// with add_dynamic_pic as the fallback image.
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK && null != data) {

				try {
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
						savaPhotoFromUriToFile(RunCommentActivity.this,
								mTempUri, mTempFile.getAbsolutePath());
						ivPictu.setImageBitmap(
								Utils.decodeSampledBitmapFromFile(mTempFile
										.getAbsolutePath(), 240, 240, this,
										R.drawable.add_dynamic_pic));
						rlPicture.setVisibility(View.VISIBLE);
						isSetPic = true;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_CHANGE_ICON:
			try {
				// The chooser returns "changeicon": 1 opens the gallery and 2 opens the camera.
				// Missing extras throw, and the catch below swallows the error.
				returnresult = data.getExtras().getInt("changeicon");
				if (returnresult == 1) {
					doPickPhotoFromGallery();
				} else if (returnresult == 2) {
					doTakePhoto();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_PICKED_WITH_CAMERA_DATA:
			try {
				// Decodes mTempFile at full size for the preview.
				mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
				ivPictu.setImageBitmap(mBitmap);
				rlPicture.setVisibility(View.VISIBLE);
				isSetPic = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case PHOTO_CROP_REQUEST:
			try {
				if (resultCode == RESULT_OK && null != data) {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					ivPictu.setImageBitmap(mBitmap);
					rlPicture.setVisibility(View.VISIBLE);
					isSetPic = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Keeps a private copy of the rows it is given. Changes to the activity's lists show only
	 * after update or a new adapter.
	 */
	private class CommendAdapter extends BaseAdapter {

		List<runCommentList> mListCommend = new ArrayList<runCommentList>();

		public CommendAdapter(List<runCommentList> mListCommend) {
			this.mListCommend.addAll(mListCommend);
		}

		/**
		 * Replaces the copied rows and asks the list to redraw, keeping the same adapter instance.
		 */
		public void update(List<runCommentList> mListCommend) {
			this.mListCommend.clear();
			this.mListCommend.addAll(mListCommend);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mListCommend == null ? 0 : mListCommend.size();
		}

		/**
		 * Returns the position itself, not the row object, so callers cannot read a comment
		 * through getItem.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row view when one is given, but looks up every child view on each
		 * call, because the holder is not stored on the view. Any exception while binding is
		 * caught, and the row is returned partly bound.
		 */
		public View getView(final int position, View view, final ViewGroup arg2) {
			View mView = view;
			final int mPosition = position;
			if (view == null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) RunCommentActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = mLayoutInflater.inflate(
						R.layout.list_item_personal_commend, null);
			}
			HolderView mHolderView = new HolderView();
			mHolderView.mTextViewNickname = (TextView) mView
					.findViewById(R.id.textview_item_commend_nickname);
			mHolderView.mTextViewReplyNickname = (TextView) mView
					.findViewById(R.id.textview_item_commend_nickname2);
			mHolderView.mTextViewday = (TextView) mView
					.findViewById(R.id.textview_item_commend_day);
			mHolderView.mTextViewtime = (TextView) mView
					.findViewById(R.id.textview_item_commend_time);
			mHolderView.mImageViewAvatar = (ImageView) mView
					.findViewById(R.id.imageview_item_avatar_personal_commend);
			mHolderView.mTextViewCommend = (TextView) mView
					.findViewById(R.id.textview_item_commend_context);
			mHolderView.mReplyOrCommand = (TextView) mView
					.findViewById(R.id.reply_or_command);
			mHolderView.mReplyIcon = (TextView) mView
					.findViewById(R.id.run_comment_imageview);
			mHolderView.mPraiseIcon = (TextView) mView
					.findViewById(R.id.run_prise_textview);
			mHolderView.mDynamicPic = (ImageView) mView
					.findViewById(R.id.dynamic_picture);
			mHolderView.mDynamicPic1 = (ImageView) mView
					.findViewById(R.id.dynamic_image1);
			mHolderView.mDynamicPic2 = (ImageView) mView
					.findViewById(R.id.dynamic_image2);
			mHolderView.mDynamicPic3 = (ImageView) mView
					.findViewById(R.id.dynamic_image3);
			mHolderView.mLLDynamicPic = (LinearLayout) mView
					.findViewById(R.id.more_user_dynamic_image);
			// The multi-image strip starts hidden and is shown below only when pictureArray holds
			// two or more entries.
			mHolderView.mLLDynamicPic.setVisibility(View.GONE);
			try {
				final runCommentList commend = mListCommend.get(mPosition);
				// The current user's own comments show the "me" string in place of their nickname.
				// Both branches set red text.
				if (!TextUtils.isEmpty(User.getInstance().getUid())
						&& User.getInstance().getUid()
								.equals(commend.getUid())) {
					mHolderView.mTextViewNickname.setTextColor(RunCommentActivity.this
							.getResources().getColor(R.color.red));
					mHolderView.mTextViewNickname
							.setText(RunCommentActivity.this.getResources()
									.getString(R.string.me));
				} else {
					mHolderView.mTextViewNickname.setTextColor(RunCommentActivity.this
							.getResources().getColor(R.color.red));
					mHolderView.mTextViewNickname
							.setText(commend.getNickname());
				}

				// Type "1" rows show no reply target. Other rows show "me" when the reply is to
				// the current user, or else the reply target's nickname.
				if (User.getInstance().getUid().equals(commend.getReplyUid())) {
					if (commend.getType().equals("1")) {
						mHolderView.mTextViewReplyNickname
								.setTextColor(RunCommentActivity.this
										.getResources().getColor(R.color.black));
						mHolderView.mTextViewReplyNickname.setText("");
					} else {
						mHolderView.mTextViewReplyNickname
								.setTextColor(RunCommentActivity.this
										.getResources().getColor(R.color.black));
						mHolderView.mTextViewReplyNickname
								.setText(RunCommentActivity.this.getResources()
										.getString(R.string.me));
					}
				} else {
					if (commend.getType().equals("1")) {
						mHolderView.mTextViewReplyNickname
								.setTextColor(RunCommentActivity.this
										.getResources().getColor(R.color.black));
						mHolderView.mTextViewReplyNickname.setText("");
					} else {
						mHolderView.mTextViewReplyNickname
								.setTextColor(RunCommentActivity.this
										.getResources().getColor(R.color.black));
						mHolderView.mTextViewReplyNickname.setText(commend
								.getReplyNickname());
					}
				}

				if (commend.getType().equals("1"))
					mHolderView.mReplyOrCommand.setText("");
				else
					mHolderView.mReplyOrCommand.setText(RunCommentActivity.this
							.getResources().getString(R.string.reply));
				mHolderView.mTextViewtime.setText(commend.getReplyTime());
				mHolderView.mTextViewCommend.setText(commend.getContent());
				// replyTime is read as epoch milliseconds and overwrites the raw value set just
				// above. A non-numeric value throws here, and the rest of the row stays unbound.
				mHolderView.mTextViewtime.setText(Utils
						.getTimeFormat2(Long.parseLong(commend.getReplyTime())));
				// A day gap of 0 shows "today" and -1 shows "yesterday". Any other gap shows the
				// formatted date.
				int gap = Utils
						.getDateGap(Long.parseLong(commend.getReplyTime()));
				switch (gap) {
				case 0:
					mHolderView.mTextViewday.setText(resources.getString(R.string.today));
					break;
				case -1:
					mHolderView.mTextViewday.setText(resources.getString(R.string.yesterday));
					break;
				default:
					mHolderView.mTextViewday.setText(Utils
							.getDateFormat12(Long.parseLong(commend
									.getReplyTime())));
					break;
				}
				mView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				// Only the author's own comments offer deletion, behind a confirm dialog.
				// Returning false leaves the long press unconsumed.
				mView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						if (User.getInstance().getUid()
								.equals(commend.getUid())) {
							Utils.showComplexChoiceDialog(
									RunCommentActivity.this,
									null,
									resources.getString(R.string.delete_one_word),
									resources.getString(R.string.dialog_ok),
									resources.getString(R.string.dialog_cancle),
									new MyDialogClickInterface() {

										@Override
										public void onClick() {
											try {
												// The row position is passed along so that, on
												// success, the handler removes the same index from
												// both activity lists.
												new DeleteMsgThread(commend
														.getCommentId(),
														thisRunId, position)
														.start();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, null);
						}
						return false;
					}
				}); 

				// Relative avatar paths get HttpConfig.BASE_URL plus "api/download" in front.
				// Null, empty or the literal text "null" shows the placeholder image.
				String avatar = commend.getAvatar();
				LogUtils.logDebug("********avatar=" + avatar);
				if (avatar != null && !"".equals(avatar)
						&& !"null".equals(avatar)) {
					if (!Utils.isAbsoluteUrlPath(avatar)) {
						avatar = HttpConfig.BASE_URL + "api/download" + avatar;
					}
					ImageLoader.getInstance().displayImage(avatar,
							mHolderView.mImageViewAvatar,
							ImageLoadOptions.getOptionsAvatar(),
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// Removes any disk-cache file for the failed URI, so the next
									// display downloads it again.
									try {
										if (imageUri != null
												&& !imageUri.equals("")) {
											File mFile = ImageLoader
													.getInstance()
													.getDiskCache()
													.get(imageUri);
											if (mFile != null) {
												mFile.delete();
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {
					mHolderView.mImageViewAvatar
							.setImageResource(R.drawable.community_unkown_image);
				}

				// Tapping an avatar opens the user's own home page, or the other user's page with
				// their uid as an extra.
				mHolderView.mImageViewAvatar
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent;
								if (!TextUtils.isEmpty(User.getInstance()
										.getUid())
										&& User.getInstance()
												.getUid()
												.equals(mListCommend.get(
														mPosition).getUid())) {
									intent = new Intent();
									intent.setClass(RunCommentActivity.this,
											PersonalHomeActivityNew.class);
								} else {
									intent = new Intent();
									intent.setClass(RunCommentActivity.this,
											OthersInformationActivity.class);
									intent.putExtra(
											PersonalHomeActivityNew.INTENT_KEY_UID,
											commend.getUid());
								}
								startActivity(intent);
							}
						});
				// Makes this comment and its author the reply target and shows the reply bar. The
				// next send then posts a reply and not a new comment.
				mHolderView.mReplyIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mNoticeLinearLayout.setVisibility(View.VISIBLE);
						llRunReply.setVisibility(View.VISIBLE);
						tvReplyOrComment.setText(getResources().getString(
								R.string.reply));
						tvReplyWho.setText(commend.getNickname());
						etReply.setHint(getResources().getString(
								R.string.run_add_reply));
						commentId = commend.getCommentId();
						replyuid = commend.getUid();
					}
				});
				mHolderView.mPraiseIcon
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The comment id goes through the shared CommentPriseId field, and
								// the row position through the thread's constructor.
								CommentPriseId = commend.getCommentId();
								new PraiseThread(position).start();
							}
						});
				// The praise count is drawn only when both pray and isPraise are set. An isPraise
				// of "1" picks the run_praise icon, and any other value picks the small community
				// icon.
				if (mListCommend != null && !TextUtils.isEmpty(commend.getPray())
						&& !TextUtils.isEmpty(commend.getIsPraise())) {
					if (commend.getIsPraise().equals("1")) {
						mHolderView.mPraiseIcon
								.setCompoundDrawablesWithIntrinsicBounds(
										RunCommentActivity.this.getResources()
												.getDrawable(
														R.drawable.run_praise),
										null, null, null);
					} else {
						mHolderView.mPraiseIcon
								.setCompoundDrawablesWithIntrinsicBounds(
										RunCommentActivity.this.getResources()
												.getDrawable(
														R.drawable.club_community_praise_small),
										null, null, null);
					}
					mHolderView.mPraiseIcon.setText(commend.getPray());
				}
				// pictureArray is a comma-separated list. Two entries show two squares, with the
				// third kept INVISIBLE so the spacing holds; three or more show the first three.
				// One entry falls through to the single-picture path.
				if (!TextUtils.isEmpty(commend.getPictureArray())) {
					final String[] imageArray = commend.getPictureArray()
							.split(",");
					if (imageArray.length > 1) {
						System.out.println("position : " + position
								+ "---小图");
						mHolderView.mDynamicPic.setVisibility(View.GONE);
						if (imageArray.length == 2) {
							mHolderView.mLLDynamicPic.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic1.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic2.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic3.setVisibility(View.INVISIBLE);
							// One LayoutParams object sized to a quarter of the screen width is
							// shared by all three thumbnails, so they stay equal squares.
							LayoutParams layoutparams = mHolderView.mDynamicPic1
									.getLayoutParams();
							layoutparams.height = screenWidth / 4;
							layoutparams.width = screenWidth / 4;
							mHolderView.mDynamicPic1.setLayoutParams(layoutparams);
							mHolderView.mDynamicPic2.setLayoutParams(layoutparams);
							mHolderView.mDynamicPic3.setLayoutParams(layoutparams);
							// Relative entries are rewritten in place with the BASE_URL +
							// "/dynamic?src=" prefix, so the gallery below also receives the full
							// URLs.
							if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
								imageArray[0] = HttpConfig.BASE_URL
										+ "/dynamic?src=" + imageArray[0];
							}
							ImageLoader.getInstance().displayImage(imageArray[0],
									mHolderView.mDynamicPic1,
									ImageLoadOptions
											.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
								imageArray[1] = HttpConfig.BASE_URL
										+ "/dynamic?src=" + imageArray[1];
							}
							ImageLoader.getInstance().displayImage(imageArray[1],
									mHolderView.mDynamicPic2,
									ImageLoadOptions
											.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
						} else {
							mHolderView.mLLDynamicPic.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic1.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic2.setVisibility(View.VISIBLE);
							mHolderView.mDynamicPic3.setVisibility(View.VISIBLE);
							LayoutParams layoutparams = mHolderView.mDynamicPic1
									.getLayoutParams();
							layoutparams.height = screenWidth / 4;
							layoutparams.width = screenWidth / 4;
							mHolderView.mDynamicPic1.setLayoutParams(layoutparams);
							mHolderView.mDynamicPic2.setLayoutParams(layoutparams);
							mHolderView.mDynamicPic3.setLayoutParams(layoutparams);
							if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
								imageArray[0] = HttpConfig.BASE_URL
										+ "/dynamic?src=" + imageArray[0];
							}
							ImageLoader.getInstance().displayImage(imageArray[0],
									mHolderView.mDynamicPic1,
									ImageLoadOptions
											.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
								imageArray[1] = HttpConfig.BASE_URL
										+ "/dynamic?src=" + imageArray[1];
							}
							ImageLoader.getInstance().displayImage(imageArray[1],
									mHolderView.mDynamicPic2,
									ImageLoadOptions
											.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
							if (!Utils.isAbsoluteUrlPath(imageArray[2])) {
								imageArray[2] = HttpConfig.BASE_URL
										+ "/dynamic?src=" + imageArray[2];
							}
							ImageLoader.getInstance().displayImage(imageArray[2],
									mHolderView.mDynamicPic3,
									ImageLoadOptions
											.getOptions(R.drawable.translate),
									ImageLoadOptions.getImageLoadigListener());
						}
						// Each thumbnail opens the gallery with the whole array and its own index
						// passed as a string.
						mHolderView.mDynamicPic1
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												RunCommentActivity.this,
												PostRunCommentGalleryActivity.class);
										intent.putExtra("info", (Serializable) imageArray);
										intent.putExtra("num", "0");
										startActivity(intent);
									}
								});
						mHolderView.mDynamicPic2
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												RunCommentActivity.this,
												PostRunCommentGalleryActivity.class);
										intent.putExtra("info", (Serializable) imageArray);
										intent.putExtra("num", "1");
										startActivity(intent);
									}
								});
						mHolderView.mDynamicPic3
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												RunCommentActivity.this,
												PostRunCommentGalleryActivity.class);
										intent.putExtra("info", (Serializable) imageArray);
										intent.putExtra("num", "2");
										startActivity(intent);
									}
								});
					} else {
						// A single-entry array uses getPicture() and not the array entry. The
						// image is 70% of the screen wide and 48% high, for example 756 x 518 on a
						// 1080 px screen, and always gets the "/dynamic?src=" prefix.
						if (!TextUtils.isEmpty(commend.getPicture())) {
							mHolderView.mLLDynamicPic.setVisibility(View.GONE);
							mHolderView.mDynamicPic.setVisibility(View.VISIBLE);
							LayoutParams laParams = mHolderView.mDynamicPic
									.getLayoutParams();
							laParams.width = (int) (screenWidth * 0.7);
							laParams.height = (int) (screenWidth * 0.48);
							mHolderView.mDynamicPic.setLayoutParams(laParams);
							ImageLoader
									.getInstance()
									.displayImage(
											HttpConfig.BASE_URL
													+ "/dynamic?src="
													+ commend.getPicture(),
											mHolderView.mDynamicPic,
											ImageLoadOptions.getNoneOptions(),
											ImageLoadOptions
													.getImageLoadigListener());
							mHolderView.mDynamicPic.setVisibility(View.VISIBLE);
						} else
							mHolderView.mDynamicPic.setVisibility(View.GONE);
						// The listener is attached even when the image is hidden. The gallery
						// receives the raw getPicture() value, without the URL prefix.
						mHolderView.mDynamicPic
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												RunCommentActivity.this,
												PostRunCommentGalleryActivity.class);
										String[] imageArray = { commend
												.getPicture() };
										intent.putExtra("info", (Serializable) imageArray);
										intent.putExtra("num", "0");
										startActivity(intent);
									}
								});
					}
				} else {
					// Rows with no pictureArray follow the same single-picture rules as above.
					if (!TextUtils.isEmpty(commend.getPicture())) {
						mHolderView.mDynamicPic.setVisibility(View.VISIBLE);
						mHolderView.mLLDynamicPic.setVisibility(View.GONE);
						LayoutParams laParams = mHolderView.mDynamicPic
								.getLayoutParams();
						laParams.width = (int) (screenWidth * 0.7);
						laParams.height = (int) (screenWidth * 0.48);
						mHolderView.mDynamicPic.setLayoutParams(laParams);
						ImageLoader.getInstance().displayImage(
								HttpConfig.BASE_URL + "/dynamic?src="
										+ commend.getPicture(),
								mHolderView.mDynamicPic,
								ImageLoadOptions.getNoneOptions(),
								ImageLoadOptions.getImageLoadigListener());
						mHolderView.mDynamicPic.setVisibility(View.VISIBLE);
					} else
						mHolderView.mDynamicPic.setVisibility(View.GONE);
					mHolderView.mDynamicPic
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											RunCommentActivity.this,
											PostRunCommentGalleryActivity.class);
									String[] imageArray = { commend
											.getPicture() };
									intent.putExtra("info", (Serializable) imageArray);
									intent.putExtra("num", "0");
									startActivity(intent);
								}
							});
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return mView;
		}
	}

	/**
	 * A plain bundle of one row's child views, rebuilt on every getView call.
	 */
	private class HolderView { 
		private TextView mTextViewNickname, mTextViewday, mTextViewtime,
				mTextViewCommend, mTextViewReplyNickname, mReplyOrCommand,
				mReplyIcon, mPraiseIcon;
		private ImageView mImageViewAvatar, mDynamicPic, mDynamicPic1,
				mDynamicPic2, mDynamicPic3;
		private LinearLayout mLLDynamicPic;
	}

	/**
	 * Posts the typed text, the reply target, the picture value and the run id. It toasts the
	 * outcome and, unless the network is down, always finishes by dismissing the dialog and
	 * reloading page one.
	 */
	private class SendRunReplyThread extends Thread {
		@Override
		public void run() {
			String message;
			btnSend.setClickable(false);
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				// With no network, it toasts, refreshes the current rows (which re-enables send)
				// and returns without posting.
				if (!Utils.getNetWorkStatus(RunCommentActivity.this)) {
					message = resources
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				ReplyRunCommentPost mReplyRunCommentPost = new ReplyRunCommentPost();
				mReplyRunCommentPost.setUid(User.getInstance().getUid());
				mReplyRunCommentPost.setCommentId(commentId);
				mReplyRunCommentPost.setReply(reply);
				mReplyRunCommentPost.setPicture(mCommentPic);
				mReplyRunCommentPost.setReplyuid(replyuid);
				mReplyRunCommentPost.setRunId(runId);
				ReplyRunCommentReturn mReplyRunCommentReturn = PYHHttpServerUtils
						.getReplyRunComment(mReplyRunCommentPost);
				// The picture state is cleared before the status is checked, so a rejected post
				// also drops the attachment.
				mCommentPic = "";
				mTempFile = null;
				if (mReplyRunCommentReturn.getStatus().equals("true")) {
					// A target of "0" means a top-level comment, which picks the message-success
					// text over the reply-success text.
					if (commentId.equals("0"))
						message = getResources().getString(
								R.string.run_message_success);
					else
						message = getResources().getString(
								R.string.run_reply_success);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REPLY_SUCCESSFUL);
				} else {
					Log.e(TAG, "return false");
					// On a false status, the toast shows the server's code string as it is.
					message = mReplyRunCommentReturn.getCode();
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
				Log.e(TAG, "return ConnectionException");
				e.printStackTrace();
				message = resources
						.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e(TAG, "return Exception");
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						RunCommentActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// The dismiss is queued before REGET_COMMENT_UI, whose fetch thread then shows a fresh
			// progress dialog of its own.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			myHandler.sendEmptyMessage(REGET_COMMENT_UI);
		}
	}

	/**
	 * Fetches one page of ten comments for thisRunId starting from the CommentId cursor, appends
	 * them to mCommentListGetFromServer, and always ends with REFRESH_VIEW_PRAISE and a dismiss,
	 * so the pull indicators stop even after an error.
	 */
	private class GetRunCommentListThread extends Thread {
		@Override
		public void run() {
			super.run();
			String message;
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			try {
				if (!Utils.getNetWorkStatus(RunCommentActivity.this)) {
					message = resources
							.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(REFRESH_VIEW);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A cursor of "0" clears the earlier pages before the request. If the request then
			// fails, the list shows empty.
			if (Integer.parseInt(CommentId) == 0)
				mCommentListGetFromServer.clear();
			try {
				GetRunCommentListPost mGetRunCommentListPost = new GetRunCommentListPost();
				mGetRunCommentListPost.setUid(User.getInstance().getUid());
				mGetRunCommentListPost.setRunId(thisRunId);
				mGetRunCommentListPost.setCount("10");
				mGetRunCommentListPost.setCommentId(CommentId);
				GetRunCommentListReturn mGetRunCommentListReturn = PYHHttpServerUtils
						.getRunCommentList(mGetRunCommentListPost);
				// A null return or a status other than "true" adds nothing and raises no toast.
				if (mGetRunCommentListReturn != null
						&& mGetRunCommentListReturn.getStatus().equals("true")) {
					mCommentListGetFromServer.addAll(mGetRunCommentListReturn
							.getCommentList());
				}

			} catch (ResponseException e) {
				e.printStackTrace();
				message = resources
						.getString(R.string.error_code_message_server);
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
						RunCommentActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			myHandler.sendEmptyMessage(REFRESH_VIEW_PRAISE);
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Carries its own commentId and runId, which shadow the activity fields of the same names, so
	 * the reply target is not touched.
	 */
	private class DeleteMsgThread extends Thread {
		private String commentId, runId;
		private int position;

		private DeleteMsgThread(String commentId, String runId, int position) {
			super();
			this.commentId = commentId;
			this.runId = runId;
			this.position = position;
		}

		@Override
		public void run() {
			super.run();
			String message;
			Message Msg = new Message();
			Msg.what = SHOW_PROGRESS_DIALOG;
			Msg.obj = resources.getString(R.string.updating);
			myHandler.sendMessage(Msg);
			try {
				DeleteRunCommentPost mDeleteRunCommentPost = new DeleteRunCommentPost();
				mDeleteRunCommentPost.setUid(User.getInstance().getUid());
				mDeleteRunCommentPost.setCommentId(commentId);
				mDeleteRunCommentPost.setRunId(runId);
				DeleteRunCommentReturn mDeleteRunCommentReturn = PYHHttpServerUtils
						.deleteRunComment(mDeleteRunCommentPost);
				// On success, the toast goes out first, then REFRESH_DELETE_VIEW with the position
				// as a string. Any exception shows the error message for code "-1".
				if (mDeleteRunCommentReturn.getStatus().equals("true")) {
					message = resources
							.getString(R.string.delete_message_success);
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = message;
					myHandler.sendMessage(Msg3);
					System.out.println("position1 : " + position);
					Message Msg4 = new Message();
					Msg4.what = REFRESH_DELETE_VIEW;
					Msg4.obj = position + "";
					myHandler.sendMessage(Msg4);
				} else {
					message = resources
							.getString(R.string.delete_message_not_success);
					Message Msg3 = new Message();
					Msg3.what = SHOW_DELETE_TOAST_MESSAGE;
					Msg3.obj = message;
					myHandler.sendMessage(Msg3);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						RunCommentActivity.this, "-1");
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);

			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	public class PraiseThread extends Thread {
		private int position;

		private PraiseThread(int position) {
			super();
			this.position = position;
		}

		/**
		 * Reads the uid from the stored account and not from User, then sends the praise for
		 * CommentPriseId. On "true", the row's count string goes up by one ("4" becomes "5") and
		 * isPraise becomes "1"; an empty count is left as it is.
		 */
		public void run() {
			super.run();
			String message;
			try {
				UserAccount mUserAccount = new UserAccount(RunCommentActivity.this);
				mUserAccount.getAccount();
				mUserAccount.close();
				LoveFriendDynamicPost mLoveFriendDynamicPost = new LoveFriendDynamicPost();
				System.out.println("commentpriseid : " + CommentPriseId);
				mLoveFriendDynamicPost.setUid(mUserAccount.mUid);
				mLoveFriendDynamicPost.setCommentId(CommentPriseId);
				LoveFriendDynamicReturn mLoveFriendDynamicReturn = PYHHttpServerUtils
						.getLoveFriendDynamic(mLoveFriendDynamicPost);
				if (mLoveFriendDynamicReturn.getStatus().equals("true")) {
					// The edit survives the REFRESH_VIEW_PRAISE refill because both activity lists
					// hold the same row objects, and the refill copies the references back.
					if (!TextUtils.isEmpty(mCommentListAddToAdapter.get(
							position).getPray())) {
						int pray = Integer.parseInt(mCommentListAddToAdapter
								.get(position).getPray()) + 1;
						mCommentListAddToAdapter.get(position).setPray(
								pray + "");
						mCommentListAddToAdapter.get(position).setIsPraise(
								"1");
					}
					myHandler.sendEmptyMessage(REFRESH_VIEW_PRAISE);
				} else if (mLoveFriendDynamicReturn.getCode().equals("30003")) {
					// A status other than "true" with any code besides "30003" shows no message.
					myHandler.sendEmptyMessage(SHOW_MESSAGE_30003);
				} else if (mLoveFriendDynamicReturn.getCode().equals("0004")) {

				}
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						RunCommentActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message Msg2 = new Message();
				Msg2.what = SHOW_TOAST_MESSAGE;
				Msg2.obj = message;
				myHandler.sendMessage(Msg2);
			}
			// No progress dialog is shown for a praise; this dismiss only closes a dialog left by
			// another thread.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Returns a new bitmap rotated by angle degrees about its origin, with filtering on.
	 * createBitmap handles the new bounds, so a 90 degree turn swaps width and height.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Normal, missing, mirrored or unreadable
	 * orientation gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * With no activity able to pick images, the exception is printed and nothing else happens.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (android.content.ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Creates an empty timestamped file in PHOTO_DIR and asks the camera to write into it. The
	 * path stays in mCurrentPhotoFile for the CAMERA_WITH_DATA result.
	 */
	protected void doTakePhoto() {
		try {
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
	 * Builds a 14-digit yyyyMMddHHmmss name plus ".jpg", so two shots in the same second get the
	 * same name.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * Copies the stream behind the URI to mPath in 16 KiB chunks until read returns -1. It returns
	 * true when the copy finishes and false on an IOException, closing both streams in finally.
	 */
	public static boolean savaPhotoFromUriToFile(Context content, Uri mUri,
			String mPath) {
		FileOutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(mPath);
			in = content.getContentResolver().openInputStream(mUri);
			int length;
			int count = 0;
			byte[] buf = new byte[16 * 1024];
			while ((length = in.read(buf)) > 0) {
				out.write(buf, 0, length);
				count += length;
			}
			LogUtils.logDebug("***total lenght=" + count);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Re-encodes the image at picPath as JPEG, overwrites that file, then uploads it as the
	 * multipart part "file" to the uploadpopicture endpoint. It returns the response body on HTTP
	 * 200 and null on any other status or failure.
	 */
	protected String sendRequest(String picPath) {

		String URL = HttpConfig.BASE_URL + "api/uploadpopicture";
		System.out.println(URL);
		HttpParams param = new BasicHttpParams();
		HttpProtocolParams.setVersion(param, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(param, "UTF-8");

		HttpConnectionParams.setConnectionTimeout(param, 10 * 1000);
		HttpConnectionParams.setSoTimeout(param, 10 * 1000);
		HttpConnectionParams.setTcpNoDelay(param, true);
		HttpConnectionParams.setSocketBufferSize(param, 8 * 1024);

		org.apache.http.client.HttpClient httpclient = new DefaultHttpClient(
				param);
		// The same 10-second connect and read timeouts, set again through the raw parameter keys.
		httpclient.getParams().setParameter("http.connection.timeout", 10000);
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		HttpPost httpRequest = new HttpPost(URL);
		ResponseHandler<String> handler = new BasicResponseHandler();
		Bitmap bitmap = null;
		try {
			File file = null;
			file = new File(picPath);
			bitmap = Utils.readBitmap(picPath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Quality starts at 50 and drops by 10 while the output exceeds 1024 KiB, so the
			// passes run 50, 40, 30, 20, 10. When the next step reaches 0, the loop stops and
			// keeps the quality-10 bytes.
			int options = 50;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// Integer division means an output of 1,049,599 bytes counts as 1024 KiB and passes,
			// so the limit is anything under 1025 KiB.
			while (baos.toByteArray().length / 1024 > 1024) {

				options -= 10;
				if (options <= 0) {
					options = 0;
					break;
				}
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());

			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bitmap is recycled once its bytes are on disk, because the upload reads only the
		// file.
		if (bitmap != null)
			bitmap.recycle();
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("file", new FileBody(new File(picPath)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			httpRequest.setEntity(entity);
			System.out.println("httprequeset size : "
					+ entity.getContentLength());
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				return handler
						.handleResponse(httpResponse);
			} else {
				System.out.println("http reponse fail to get body");
				System.out.println("http client execute");
			}
		} catch (Exception e) {
			System.out.println("http request fail to execute");
			e.printStackTrace();
		}
		return null;
	}

}
