/*
 * Lets the user post a running update, made of a text comment and up to three photos, tied to the
 * run id passed in the intent. Chosen photos are kept as file paths in the static picList and
 * drawn into three thumbnail slots by reFlashThreePic; a chooser screen, the gallery picker or the
 * camera adds more. On publish, saveFile re-encodes each path into a cache JPEG in picFile, then a
 * background thread runs ShareTask with a 30-second limit. ShareTask uploads the files with
 * sendRequest, posts the text with the returned picture URL, and reports progress and results to
 * the UI thread through myHandler messages. Mode 2 hides the picture row and posts text only.
 */
package com.mobile.chilinehealth.run;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.PhotoSelectActivityNew;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadRunDynamicPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.BBSThread;
import com.mobile.chilinehealth.model.ImageBean;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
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

public class PostRunDynamicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the mode: 1 (the default) needs at least one picture before publishing;
	 * 2 hides the picture row and posts text only.
	 */
	public static String INTENT_KEY_TYPE = "dynamic_type";
	private ImageView mTextViewBack;
	private EditText mEditTextComment;
	private TextView mTextViewTitle;
	private TextView mTextViewPicLabel;
	private TextView mTextViewPublish;
	private ImageView mImageViewPic;
	public static List<ImageBean> list = new ArrayList<ImageBean>();
	/**
	 * Chosen picture paths, in slot order. Being public static, the list outlives this activity
	 * and is shared with the screens it opens; dealBack's confirm and PUBLISH_SUCCESS clear it.
	 */
	public static List<String> picList = new ArrayList<String>();
	private LinearLayout mLinearLayoutPic;
	private ImageView delPic1;
	private ImageView delPic2;
	private ImageView delPic3;
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	private RelativeLayout rlPic1;
	private RelativeLayout rlPic2;
	private RelativeLayout rlPic3;
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();

	private Resources resources;

	/**
	 * Reused by several flows: crop output, gallery copy, camera photo and, after saveFile, the
	 * last cache file written. ShareTask checks that it exists to decide whether to upload
	 * pictures.
	 */
	private File mTempFile;

	private Bitmap mBitmap;

	private BBSThread bbsThread;

	/**
	 * Cache JPEGs that saveFile builds from picList just before publishing; these, not the
	 * original paths, are the files sent to the server.
	 */
	private List<File> picFile = new ArrayList<File>();
	// 拍照上传图片
	private String picUrl = "";

	private String content;
	private Dialog mProgressDialog;

	/**
	 * Run id read from the "RunId" extra and sent with the post.
	 */
	private String thisRunId;

	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROP_REQUEST = 3024;

	/**
	 * Evaluated once when the class loads; camera photos are written here.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private File mCurrentPhotoFile;

	private boolean isSuccess = false;

	private static final int REFRESH_VIEW = 1;
	/**
	 * Message codes handled by myHandler; ShareTask sends them from its worker thread so dialogs,
	 * toasts and views are only touched on the UI thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int PUBLISH_SUCCESS = 5;

	private int type = 1;
	// 是否已设置图片
	private boolean isSetPic = false;

	private static final int SCAN_OK = 1;

	/** 选择图库请求码 */
	private static final int SELECT_PICTURE = 1;
	/** 选择更改头像 */
	private static final int REQUEST_CHANGE_ICON = 102;

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * it handles messages on the main looper.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				// Queues what=3 on mHandler 30 seconds later, the same span as the share timeout;
				// DISMISS_PROGRESS_DIALOG removes it again.
				mHandler.sendEmptyMessageDelayed(3, 30000);
				try {
					// Any earlier dialog is dismissed and dropped first, so only one progress
					// dialog is on screen at a time.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PostRunDynamicActivity.this, (String) msg.obj);
					mProgressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				mHandler.removeMessages(3);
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
					Utils.showToast(PostRunDynamicActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PUBLISH_SUCCESS:
				// Clears the selection only after a successful share.
				picFile.clear();
				picList.clear();
				reFlashThreePic();
				mEditTextComment.setText("");
				try {
					// RESULT_OK tells the caller that a post was made.
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * Closes the progress dialog when it receives SCAN_OK.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_activity);
		RunPhotoSelectNew runPhotoSelectNew = new RunPhotoSelectNew();
		runPhotoSelectNew.rigisterOnclick(onclickCallBack);
		try {
			type = getIntent().getIntExtra(INTENT_KEY_TYPE, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		resources = this.getResources();
		thisRunId = getIntent().getStringExtra("RunId");
		initViews();
		if (type == 2) {
			mLinearLayoutPic.setVisibility(View.GONE);
			mTextViewTitle.setText(getString(R.string.post_dynamic_title_text));
			mEditTextComment.setHint(getString(R.string.post_dynamic_comment_text_hint));
		}
	}

	private void initViews() {
		mTextViewBack = (ImageView) this.findViewById(R.id.textview_back);
		mEditTextComment = (EditText) this.findViewById(R.id.edittext_comment);
		mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
		mTextViewPicLabel = (TextView) this.findViewById(R.id.textview_pic_label);
		mTextViewPublish = (TextView) this.findViewById(R.id.textview_post);
		mImageViewPic = (ImageView) this.findViewById(R.id.imageview_pic);
		mLinearLayoutPic = (LinearLayout) this.findViewById(R.id.linearlayout_pic);
		pic1 = (ImageView) this.findViewById(R.id.imageview_pic1);
		pic2 = (ImageView) this.findViewById(R.id.imageview_pic2);
		pic3 = (ImageView) this.findViewById(R.id.imageview_pic3);
		delPic1 = (ImageView) this.findViewById(R.id.delete_pictrue1);
		delPic2 = (ImageView) this.findViewById(R.id.delete_pictrue2);
		delPic3 = (ImageView) this.findViewById(R.id.delete_pictrue3);
		rlPic1 = (RelativeLayout) this.findViewById(R.id.imageview_pic1_relativelayout);
		rlPic2 = (RelativeLayout) this.findViewById(R.id.imageview_pic2_relativelayout);
		rlPic3 = (RelativeLayout) this.findViewById(R.id.imageview_pic3_relativelayout);
		mTextViewBack.setOnClickListener(this);
		mTextViewPublish.setOnClickListener(this);
		mImageViewPic.setOnClickListener(this);
		delPic1.setOnClickListener(this);
		delPic2.setOnClickListener(this);
		delPic3.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		// While a finger is on the comment box, the parent is asked not to intercept touches so
		// the box can scroll its own text; on ACTION_UP the parent may intercept again. Returning
		// false keeps the EditText's normal handling.
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (v.getId() == R.id.edittext_comment) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						// ACTION_MASK strips the pointer-index bits so the action compares
						// correctly during multi-touch.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_back: {
				dealBack();
				break;
			}
			case R.id.imageview_pic1: {
				// Opens the gallery with the whole path list and the tapped slot index as a
				// string; on return with SELECT_PICTURE the thumbnails are redrawn from picList.
				Intent intent = new Intent(PostRunDynamicActivity.this, PostRunDynamicGalleryActivity.class);
				intent.putExtra("info", (Serializable) picList);
				intent.putExtra("num", "0");
				startActivityForResult(intent, SELECT_PICTURE);
				break;
			}
			case R.id.delete_pictrue1: {
				// Removing an entry shifts later paths down one place, so reFlashThreePic redraws
				// every slot from the list rather than just hiding one.
				picList.remove(0);
				reFlashThreePic();
				break;
			}
			case R.id.imageview_pic2: {
				Intent intent = new Intent(PostRunDynamicActivity.this, PostRunDynamicGalleryActivity.class);
				intent.putExtra("info", (Serializable) picList);
				intent.putExtra("num", "1");
				startActivityForResult(intent, SELECT_PICTURE);
				break;
			}
			case R.id.delete_pictrue2: {
				picList.remove(1);
				reFlashThreePic();
				break;
			}
			case R.id.imageview_pic3: {
				Intent intent = new Intent(PostRunDynamicActivity.this, PostRunDynamicGalleryActivity.class);
				intent.putExtra("info", (Serializable) picList);
				intent.putExtra("num", "2");
				startActivityForResult(intent, SELECT_PICTURE);
				break;
			}
			case R.id.delete_pictrue3: {
				picList.remove(2);
				reFlashThreePic();
				break;
			}
			case R.id.imageview_pic: {
				// Caps the selection at three pictures. Otherwise the shared limit is set to 3 and
				// a chooser opens, whose gallery-or-camera answer returns as REQUEST_CHANGE_ICON.
				if (picList.size() >= 3) {
					String strAge = getString(R.string.most_select_3_picture);
					String sFinalAge = String.format(strAge, PhotoSelectActivityNew.SELECT_MAX_PICTURE);
					Utils.showToast2(this, sFinalAge);
				} else {
					PhotoSelectActivityNew.SELECT_MAX_PICTURE = 3;
					Intent intent = new Intent(PostRunDynamicActivity.this, PoPictureChangeIconActivity.class);
					startActivityForResult(intent, REQUEST_CHANGE_ICON);
				}
				break;
			}
			case R.id.textview_post: {
				// isFastDoubleClick keeps a quick second tap from starting a second upload.
				if (!ClickUtils.isFastDoubleClick()) {
					content = mEditTextComment.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						Utils.showToast(PostRunDynamicActivity.this, resources.getString(R.string.post_dynamic_no_content));
					} else {
						// saveFile must run before the picture check because it rebuilds picFile
						// from picList; in mode 1 an empty picFile, from no pictures or all
						// failing to re-encode, blocks the post.
						saveFile(picList);
						if (1 == type && picFile.size() == 0) {
							Utils.showToast(PostRunDynamicActivity.this, resources.getString(R.string.post_dynamic_no_set_pic));
						} else if (!Utils.getNetWorkStatus(PostRunDynamicActivity.this)) {
							String str = resources.getString(R.string.connection_error);
							Utils.showToast(PostRunDynamicActivity.this, str);
						} else {
							// The outer thread blocks on future.get so the UI thread never waits.
							// If ShareTask runs past 30 seconds, get throws TimeoutException and
							// shutdownNow interrupts it; an interrupt can surface in ShareTask as
							// InterruptedException and the time-out toast.
							new Thread(new Runnable() {
								@Override
								public void run() {
									final ExecutorService executorService = Executors.newSingleThreadExecutor();
									try {
										final Future<Void> future = executorService.submit(new ShareTask());

										@SuppressWarnings("unused")
										final Void result = future.get(30L, TimeUnit.SECONDS);
									} catch (final Exception e) {
										e.printStackTrace();
										try {
											executorService.shutdownNow();
										} catch (final Exception e2) {
											e2.printStackTrace();
										}
									}
									// On the normal path this lets the executor's single thread
									// end once the task is done.
									executorService.shutdown();
									LogUtils.logDebug("&&&&share dynamic end");
								}
							}).start();
						}
					}
				}
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the executor thread, so every dialog, toast or view change goes through myHandler.
	 */
	class ShareTask implements Callable<Void> {

		@Override
		public Void call() {
			Message dialogmsg = new Message();
			dialogmsg.what = SHOW_PROGRESS_DIALOG;
			dialogmsg.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(dialogmsg);
			String message;
			try {
				LogUtils.logDebug("***begin show call(");
				// The account is loaded only to read mUid and is closed at once; the uid field is
				// still read afterwards.
				UserAccount user = new UserAccount(PostRunDynamicActivity.this);
				user.getAccount();
				user.close();
				// Pictures are uploaded only in mode 1 and when mTempFile exists; after saveFile
				// with three pictures, mTempFile is the last cache file, "2temp.jpg".
				boolean isUploadPic = (1 == type && mTempFile.exists()) ? true : false;
				if (isUploadPic) {
					// 本地图片先上传,上传返回url后在再传报告到云端
					String responseRawPic = sendRequest(picFile);
					// The upload reply carries a status string and the picture URL string that the
					// post refers to.
					UploadSharePictureReturn picReturn = JSONParserFactory.parserUploadSharePicture(responseRawPic);
					LogUtils.logDebug("***upload picture--return=", picReturn.getStatus());
					// The 200 ms pause sits between the two requests; an interrupt during it
					// raises InterruptedException.
					Thread.sleep(200);
					if ("true".equals(picReturn.getStatus())) {
						String pictureUrl = picReturn.getPictureArray();
						UploadRunDynamicPost mPost = new UploadRunDynamicPost();
						mPost.setUid(user.mUid);
						mPost.setContent(content);
						mPost.setFrom("5");
						mPost.setPicUrl(pictureUrl);
						mPost.setRunId(thisRunId);
						// Second request: uid, comment, the fixed source value, picture URL and
						// run id go to the run-update endpoint.
						BaseReturn msgReturn = PYHHttpServerUtils.getUploadRunDynamic(mPost);
						Log.d("getShareMessage:", msgReturn.getStatus());
						if ("true".equals(msgReturn.getStatus())) {
							message = resources.getString(R.string.post_dynamic_share_success);
							Message successMsg = new Message();
							successMsg.what = SHOW_TOAST_MESSAGE;
							successMsg.obj = message;
							myHandler.sendMessage(successMsg);
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						} else {
							// A non-"true" status is mapped from the server's error code to a
							// localized message.
							message = ErrorMessageUtils.getErrorMessage(PostRunDynamicActivity.this, msgReturn.getCode());
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = message;
							myHandler.sendMessage(msg);
						}
					} else {
						Message failMsg = new Message();
						failMsg.what = SHOW_TOAST_MESSAGE;
						failMsg.obj = resources.getString(R.string.share_fail);
						myHandler.sendMessage(failMsg);
					}

				} else {
					// 不拍照片上传
					UploadRunDynamicPost mPost = new UploadRunDynamicPost();
					mPost.setUid(user.mUid);
					mPost.setContent(content);
					mPost.setFrom("5");
					// Empty picture URL for text-only posts, used in mode 2 or when no cache file
					// exists.
					mPost.setPicUrl("");
					mPost.setRunId(thisRunId);
					BaseReturn msgReturn = PYHHttpServerUtils.getUploadRunDynamic(mPost);
					Log.d("getShareMessage:", msgReturn.getStatus());
					if ("true".equals(msgReturn.getStatus())) {
						message = resources.getString(R.string.post_dynamic_share_success);
						Message successMsg = new Message();
						successMsg.what = SHOW_TOAST_MESSAGE;
						successMsg.obj = message;
						myHandler.sendMessage(successMsg);
						myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
					} else {
						message = ErrorMessageUtils.getErrorMessage(PostRunDynamicActivity.this, msgReturn.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					}
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = resources.getString(R.string.share_to_website_time_out);
				myHandler.sendMessage(msg);
			} catch (ResponseException re) {
				re.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (ConnectionException ce) {
				ce.printStackTrace();
				message = resources.getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(PostRunDynamicActivity.this, "-1");
				Message msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = resources.getString(R.string.share_fail);
				myHandler.sendMessage(msg);
			}
			// This is sent on every path, success or failure. PUBLISH_SUCCESS clears picFile,
			// picList, the thumbnails and the comment text.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;
		}

	}

	@Override
	public void onBackPressed() {
		dealBack();
	}

	/**
	 * When isSuccess is set, finishes with RESULT_OK; otherwise asks for confirmation. Confirming
	 * clears the static picList so a later instance starts empty; the cancel listener is null.
	 */
	public void dealBack() {
		if (isSuccess) {
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.showComplexChoiceDialog(this, null, getString(R.string.post_dynamic_back_give_up), getString(R.string.dialog_ok),
					getString(R.string.dialog_cancle), new MyDialogClickInterface() {
						@Override
						public void onClick() {
							picList.clear();
							finish();
						}
					}, null);
		}
	}

	/**
	 * Shrinks each file in place, then sends all of them as one multipart POST to BASE_URL +
	 * "api/uploadsharepicture" with 10-second connect and read timeouts. Returns the body for
	 * status 200, and null for any other status or failure.
	 */
	protected String sendRequest(List<File> files) {

		String url = HttpConfig.BASE_URL + "api/uploadsharepicture";
		System.out.println(url);
		HttpParams httpParameters = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		httpclient.getParams().setParameter("http.connection.timeout", 10000);
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> handler = new BasicResponseHandler();

		Bitmap bitmap = null;
		FileOutputStream fOut;
		for (int i = 0; i < files.size(); i++) {
			try {
				File file = new File(files.get(i).getAbsolutePath());
				bitmap = Utils.readBitmap(files.get(i).getAbsolutePath());

				// 压缩后超过1024K时逐步降低质量重新压缩
				int options = 40;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				while (baos.toByteArray().length / 1024 > 1024) {
					if (options <= 0)
						break;
					baos.reset();// 重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;// 每次都减少10
				}
				// The target is the input path itself, so the compressed bytes overwrite the cache
				// JPEG. A failure on one file is caught and the loop goes on, leaving that file as
				// it was.
				if (!file.exists()) {
					file.createNewFile();
				}
				fOut = new FileOutputStream(file);
				fOut.write(baos.toByteArray());
				fOut.flush();
				fOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			bitmap.recycle();
		}

		MultipartEntity entity = new MultipartEntity();
		try {
			for (int i = 0; i < files.size(); i++) {
				// Every part uses the same field name "file"; with no files the entity is sent
				// empty.
				entity.addPart("file", new FileBody(new File(files.get(i).getAbsolutePath())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			httpRequest.setEntity(entity);
			HttpResponse response = httpclient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				// BasicResponseHandler turns the response body into a string.
				return handler.handleResponse(response);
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

	/**
	 * 拍照获取相机
	 */

	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			PHOTO_DIR.mkdirs(); // 创建照片的存储目录

			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName()); // 给新照的照片文件命名

			mCurrentPhotoFile.createNewFile();

			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建拍照Intent，照片保存到指定文件
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	// 用当前时间给取得的图片命名
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 跳转图库选择界面
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(PostRunDynamicActivity.this, RunPhotoSelectNew.class);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Intent for any content provider that returns a single image of any type.
	 */
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Copies between two content Uris in 16 KB chunks; a read of 0 or -1 ends the loop. copied
	 * turns true only after the whole stream is written, and a failure while closing resets it,
	 * which also stops the source from being deleted.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri fromUri, Uri toUri, boolean deleteSource) {
		InputStream is = null;
		FileOutputStream os = null;
		boolean copied = false;
		try {
			os = context.getContentResolver().openAssetFileDescriptor(toUri, "rw").createOutputStream();
			is = context.getContentResolver().openInputStream(fromUri);
			byte[] buffer = new byte[16384];
			int len;
			int count = 0;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
				count += len;

			}
			com.mobile.chilinehealth.utils.LogUtils.logDebug("***total lenght=" + count);
			copied = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				is.close();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				copied = false;
			}
			// The source is deleted only when the copy completed.
			if (deleteSource && copied)
				context.getContentResolver().delete(fromUri, null, null);

		}
	}

	/**
	 * Copies a content Uri into a local file in 16 KB chunks; returns true after the copy and
	 * false on any IOException while opening or copying, closing both streams in finally.
	 */
	public static boolean savaPhotoFromUriToFile(Context context, Uri uri, String fileName) {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			fileOutputStream = new FileOutputStream(fileName);
			inputStream = context.getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[16384];
			int len;
			int count = 0;
			while ((len = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, len);
				count += len;

			}
			com.mobile.chilinehealth.utils.LogUtils.logDebug("***total lenght=" + count);
			return true;
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} finally {
			try {
				inputStream.close();
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any failure to build or start the crop screen is silently ignored.
	 */
	private void doCropPhoto(Uri photoUri) {
		try {
			// Launch gallery to crop the photo
			final Intent intent = getCropImageIntent(photoUri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {

		}
	}

	/**
	 * Recreates an empty crop.jpg in the image cache folder and asks the crop activity for a 1:1,
	 * 300 by 300 pixel JPEG written into it. Returns null if preparing the file fails.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = null;
		try {
			mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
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
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE:
				try {
					reFlashThreePic();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				// 根据返回的data获取处理相应的图片
				if (resultCode != RESULT_OK)
					return;
				else {
					try {
						if (data != null) {
							// Copies the picked image to temp.jpg and shows a preview sampled to
							// about 240 by 240, with the add-picture drawable as the fallback.
							Uri mTempUri = data.getData();
							if (mTempUri != null) {
								mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH
										+ "temp.jpg");
								File mParentFile = new File(mTempFile.getParent());
								if (!mParentFile.exists()) {
									mParentFile.mkdirs();
								}
								if (mTempFile.exists()) {
									mTempFile.delete();
								}
								mTempFile.createNewFile();
								savaPhotoFromUriToFile(this, mTempUri, mTempFile.getAbsolutePath());
								mImageViewPic.setImageBitmap(Utils.decodeSampledBitmapFromFile(mTempFile.getAbsolutePath(), 240, 240, this,
										R.drawable.add_dynamic_pic));
								isSetPic = true;
								mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return;
			case PHOTO_PICKED_WITH_CAMERA_DATA:
				// 根据返回的data获取处理相应的图片
				if (resultCode != RESULT_OK)
					return;
				else {
					try {
						mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
						mImageViewPic.setImageBitmap(mBitmap);
						isSetPic = true;
						mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case PHOTO_CROP_REQUEST:
				if (resultCode != RESULT_OK)
					return;
				else {
					try {
						if (data != null) {
							mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
							mImageViewPic.setImageBitmap(mBitmap);
							isSetPic = true;
							mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CAMERA_WITH_DATA:
				try {
					if (resultCode == RESULT_OK) {
						// The camera wrote into mCurrentPhotoFile, whose path becomes the next
						// entry in picList.
						mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
						picList.add(mTempFile.getAbsolutePath());
						reFlashThreePic();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CHANGE_ICON:
				try {
					// Chooser answer: 1 opens the gallery picker and 2 the camera. A missing
					// result intent or extra throws and is caught here.
					int returnresult = data.getExtras().getInt("changeicon");
					if (returnresult == 1) {
						doPickPhotoFromGallery();
					} else if (returnresult == 2) {// 拍照

						doTakePhoto();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds the three slots from picList. Each loop pass shows slots up to its own index and
	 * hides the rest, so two paths leave slots 1 and 2 visible and slot 3 hidden. The add button
	 * hides when exactly three are chosen. inSampleSize 4 decodes at a quarter of width and height
	 * for thumbnails.
	 */
	private void reFlashThreePic() {
		try {
			if (picList.size() == 0) {
				rlPic1.setVisibility(View.GONE);
				rlPic2.setVisibility(View.GONE);
				rlPic3.setVisibility(View.GONE);
			}
			if (picList.size() == 3) {
				mImageViewPic.setVisibility(View.GONE);
			} else {
				mImageViewPic.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < picList.size(); i++) {
				FileInputStream f = new FileInputStream(picList.get(i));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
				if (i == 0) {
					pic1.setImageBitmap(bitmap);
					rlPic1.setVisibility(View.VISIBLE);
					rlPic2.setVisibility(View.GONE);
					rlPic3.setVisibility(View.GONE);
				} else if (i == 1) {
					pic2.setImageBitmap(bitmap);
					rlPic1.setVisibility(View.VISIBLE);
					rlPic2.setVisibility(View.VISIBLE);
					rlPic3.setVisibility(View.GONE);
				} else {
					pic3.setImageBitmap(bitmap);
					rlPic1.setVisibility(View.VISIBLE);
					rlPic2.setVisibility(View.VISIBLE);
					rlPic3.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces picFile with fresh cache files: each path is decoded at a quarter of its size and
	 * re-encoded as JPEG at quality 80 into "<index>temp.jpg", so the second picture becomes
	 * "1temp.jpg". A path that fails is skipped, so picFile can be shorter than picList.
	 */
	public void saveFile(List<String> picList) {
		picFile = new ArrayList<File>();
		for (int i = 0; i < picList.size(); i++) {
			try {
				FileInputStream f = new FileInputStream(picList.get(i));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
				mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + i + "temp.jpg");
				File mParentFile = new File(mTempFile.getParent());
				if (!mParentFile.exists()) {
					mParentFile.mkdirs();
				}
				if (mTempFile.exists()) {
					mTempFile.delete();
				}
				mTempFile.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mTempFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				picFile.add(mTempFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ignores the list it receives and redraws the slots from the static picList.
	 */
	public RunPhotoSelectNew.CallBackInterface onclickCallBack = new RunPhotoSelectNew.CallBackInterface() {

		@Override
		public void callBackFunction(List<String> list) {
			try {

				reFlashThreePic();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
