/*
 * Composes a community post of text plus up to three photos and sends it to the server. Chosen
 * photo paths sit in the static picList, which reFlashThreePic draws into three preview slots. On
 * publish, saveFile writes shrunken JPEG copies into picFile. A plain thread then runs ShareTask
 * on a single-thread executor and waits at most 30 seconds. ShareTask uploads the copies with
 * sendRequest, posts the text with the returned picture URLs, and reports back only through
 * myHandler messages, which run on the main thread. With type 2 the picture area is hidden and
 * only text is posted.
 */
package com.mobile.chilinehealth.community;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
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
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ShareMessagePost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.model.BBSThread;
import com.mobile.chilinehealth.model.ImageBean;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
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
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class PostDynamicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra read in onCreate. Value 1, the default, requires at least one picture and
	 * uploads it; value 2 hides the picture area and posts text only.
	 */
	public static String INTENT_KEY_TYPE = "dynamic_type";
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they share no space
	 * with the handler message codes below.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;// 摄像头拍照
	private static final int PHOTO_CROP_REQUEST = 3024;
	
	/**
	 * Message what values handled by myHandler; ShareTask sends them from its worker thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG 	= 2;
	private static final int DISMISS_PROGRESS_DIALOG= 3;
	private static final int SHOW_TOAST_MESSAGE 	= 4;
	private static final int PUBLISH_SUCCESS 	   = 5;
	private static final int REQUEST_CHANGE_ICON = 102;
	/**
	 * Camera output folder, resolved once at class load from the external storage root;
	 * doTakePhoto creates it on demand.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	public static List<ImageBean> list = new ArrayList<ImageBean>();

	/**
	 * All three equal 1, but SELECT_PICTURE is a request code and SCAN_OK a handler what, so they
	 * are matched in different switches.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SCAN_OK = 1;
	private static final int SELECT_PICTURE = 1;
	private ImageView mTextViewBack;
	private EditText  mEditTextComment;
	private TextView  mTextViewTitle;
	private TextView  mTextViewPublish;
	private TextView  mTextViewPicLabel;
	private ImageView mImageViewPic;
	private ImageView delPic1;
	private ImageView delPic2;
	private ImageView delPic3;
	private RelativeLayout rlPic1;
	private RelativeLayout rlPic2;
	private RelativeLayout rlPic3;
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	private LinearLayout mLinearLayoutPic;
	private Dialog mProgressDialog;
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * Paths of the chosen photos in slot order. Being static, it outlives this activity, so it is
	 * cleared after a successful share and on a confirmed back.
	 */
	public static List<String> picList = new ArrayList<String>();
	/**
	 * mTempFile is reassigned by the camera result, the picker copy, the crop target and saveFile;
	 * after saveFile it points at the last cache copy written, which ShareTask checks for
	 * existence.
	 */
	private File mCurrentPhotoFile;
	private File mTempFile;
	private Bitmap mBitmap;
	private String  content;
	/**
	 * Cache copies made by the latest saveFile call; this is what sendRequest uploads.
	 */
	private List<File> picFile = new ArrayList<File>();
	private String picUrl = "";
	private Resources resources;
	private boolean isSuccess = false;
	private BBSThread bbsThread;
	private int type = 1;
	private boolean isSetPic = false;
	/**
	 * Created while the activity instance is built on the main thread, so its messages run there;
	 * this is why the worker touches the UI only through it.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_PROGRESS_DIALOG :
				// Queues a dismiss on mHandler 30 seconds out, the same limit that onClick uses
				// for the share future; the dismiss case below removes it again.
				mHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG, 30*1000);
				try{
					// Any previous dialog is closed first, so a second share shows one dialog, not
					// two stacked ones.
					if(mProgressDialog != null){
						if(mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PostDynamicActivity.this,(String)msg.obj);
					mProgressDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			break ;
			// This is sent after every share attempt, successful or not.
			case DISMISS_PROGRESS_DIALOG :
				mHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break ;
			case SHOW_TOAST_MESSAGE :
				try{
					Utils.showToast(PostDynamicActivity.this,msg.obj.toString());
				}catch(Exception e){
					e.printStackTrace();
				}
			break ;
			// On success the queue holds the toast, then PUBLISH_SUCCESS, then
			// DISMISS_PROGRESS_DIALOG. The inputs are cleared only after a successful share, and
			// the dialog is dismissed after finish() was requested.
			case PUBLISH_SUCCESS:
				// picList is static, so clearing it keeps these photos out of the next post;
				// reFlashThreePic then hides all three slots because the list is empty.
				picFile.clear();
				picList.clear();
				reFlashThreePic();
				mEditTextComment.setText("");
				try{
					 setResult(RESULT_OK);
					 finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			break ;
			}
		}
		
	};
	/**
	 * Also bound to the main thread; it receives the delayed message queued by
	 * SHOW_PROGRESS_DIALOG.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case SCAN_OK:
				mProgressDialog.dismiss();
			break ;
			}
		}
	};
	/**
	 * Runs one share on an executor thread: show the dialog, upload the pictures when needed, post
	 * the message, toast the outcome, and finally ask for the dialog to close.
	 */
	class ShareTask implements Callable<Void>{

		@Override
		public Void call() {
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj  = resources.getString(R.string.sharing);
			myHandler.sendMessage(msg);
			try {
				LogUtils.logDebug("***begin show call(");
				UserAccount user= new UserAccount(PostDynamicActivity.this);
				user.getAccount();
				user.close();
				boolean isUploadPic = false;
				// For type 1, onClick has already made saveFile write at least one copy, and
				// mTempFile names the last one, so this check confirms that the copy exists on
				// disk.
				if(1 == type && mTempFile.exists()){
					isUploadPic = true;
				}
				if(isUploadPic){
					// sendRequest returns the response body only for HTTP 200 and null otherwise;
					// the parsed status decides whether the message is posted at all.
					UploadSharePictureReturn picReturn = JSONParserFactory.parserUploadSharePicture(sendRequest(picFile));
					LogUtils.logDebug("***upload picture--return=",picReturn.getStatus());
				    // The sleep is also a point where an interrupt from shutdownNow, issued after
				    // the 30-second timeout, surfaces as InterruptedException.
				    Thread.sleep(200);
					if("true".equals(picReturn.getStatus())){
						String pictureUrl = picReturn.getPictureArray();
						ShareMessagePost msgPost = new ShareMessagePost();
						msgPost.setUid(user.mUid);
						msgPost.setContent(content);
						// Both branches post with type "8"; they differ only in the picture URL,
						// which comes from the upload here and is empty in the text-only branch.
						msgPost.setType("8");
						msgPost.setPicUrl(pictureUrl);
				        
						BaseReturn msgReturn = PYHHttpServerUtils.getShareMessage(msgPost);
						Log.d("getShareMessage:", msgReturn.getStatus());
						if("true".equals(msgReturn.getStatus())){
							String message   = resources.getString(R.string.post_dynamic_share_success);
							Message msg2  = new Message();
							msg2.what	  = SHOW_TOAST_MESSAGE;
							msg2.obj	  = message;
							myHandler.sendMessage(msg2);
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						}else{
							String message   = ErrorMessageUtils.getErrorMessage(PostDynamicActivity.this, msgReturn.getCode());
							Message msg2  = new Message();
							msg2.what	  = SHOW_TOAST_MESSAGE;
							msg2.obj	  = message;
							myHandler.sendMessage(msg2);
						}
					}else{
						Message msg2  = new Message();
						msg2.what	  = SHOW_TOAST_MESSAGE;
						msg2.obj	  = resources.getString(R.string.share_fail);
						myHandler.sendMessage(msg2);
					}
				}else{
					// Text-only path, taken for type 2, or for type 1 when the last cache copy is
					// missing.
					ShareMessagePost msgPost = new ShareMessagePost();
					msgPost.setUid(user.mUid);
					msgPost.setContent(content);
					msgPost.setType("8");
					msgPost.setPicUrl("");
			        
					BaseReturn msgReturn = PYHHttpServerUtils.getShareMessage(msgPost);
					Log.d("getShareMessage:", msgReturn.getStatus());
					if("true".equals(msgReturn.getStatus())){
						String message   = resources.getString(R.string.share_success);
						Message msg2  = new Message();
						msg2.what 	  = SHOW_TOAST_MESSAGE;
						msg2.obj	  = message;
						myHandler.sendMessage(msg2);
						myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
					}else{
						String message   = ErrorMessageUtils.getErrorMessage(PostDynamicActivity.this, msgReturn.getCode());
						Message msg2  = new Message();
						msg2.what 	  = SHOW_TOAST_MESSAGE;
						msg2.obj	  = message;
						myHandler.sendMessage(msg2);
					}
				}
			}catch(InterruptedException ite){
				ite.printStackTrace();
				Message msg2  = new Message();
				msg2.what	  = SHOW_TOAST_MESSAGE;
				msg2.obj	  = resources.getString(R.string.share_to_website_time_out);
				myHandler.sendMessage(msg2);
			}catch(ResponseException rel){
				rel.printStackTrace();
				String  message= getString(R.string.error_code_message_server);
				Message msg2  = new Message();
				msg2.what	  = SHOW_TOAST_MESSAGE;
				msg2.obj	  = message;
				myHandler.sendMessage(msg2);
			}catch(ConnectionException ce){
				ce.printStackTrace();
				String message   = resources.getString(R.string.error_code_message_server);
				Message msg2  = new Message();
				msg2.what	  = SHOW_TOAST_MESSAGE;
				msg2.obj	  = message;
				myHandler.sendMessage(msg2);
			}catch(Exception e){
				e.printStackTrace();
				String code = "-1";
				 ErrorMessageUtils.getErrorMessage(PostDynamicActivity.this, code);
				Message msg2  = new Message();
				msg2.what	  = SHOW_TOAST_MESSAGE;
				msg2.obj	  = resources.getString(R.string.share_fail);
				myHandler.sendMessage(msg2);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_activity);
		// The instance exists only to register onclickCallBack; field initializers run before
		// onCreate, so the callback is already set here.
		PhotoSelectActivityNew photoSelectActivityNew = new PhotoSelectActivityNew();
		photoSelectActivityNew.rigisterOnclick (onclickCallBack);
		try{
			// The default of 1 applies when the extra is absent.
			type = getIntent().getIntExtra(INTENT_KEY_TYPE, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
		resources = getResources();
		initViews();
		if(type == 2){
			mLinearLayoutPic.setVisibility(View.GONE);
			mTextViewTitle.setText(getString(R.string.post_dynamic_title_text));
			mEditTextComment.setHint(getString(R.string.post_dynamic_comment_text_hint));
		}
	}

	private void initViews() {
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mEditTextComment = (EditText) findViewById(R.id.edittext_comment);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewPicLabel = (TextView) findViewById(R.id.textview_pic_label);
		mTextViewPublish = (TextView) findViewById(R.id.textview_post);
		mImageViewPic = (ImageView) findViewById(R.id.imageview_pic);
		mLinearLayoutPic = (LinearLayout) findViewById(R.id.linearlayout_pic);
		pic1 			 = (ImageView) findViewById(R.id.imageview_pic1);
		pic2 			 = (ImageView) findViewById(R.id.imageview_pic2);
		pic3 			 = (ImageView) findViewById(R.id.imageview_pic3);
		delPic1			 = (ImageView) findViewById(R.id.delete_pictrue1);
		delPic2			 = (ImageView) findViewById(R.id.delete_pictrue2);
		delPic3			 = (ImageView) findViewById(R.id.delete_pictrue3);
		rlPic1			 = (RelativeLayout) findViewById(R.id.imageview_pic1_relativelayout);
		rlPic2			 = (RelativeLayout) findViewById(R.id.imageview_pic2_relativelayout);
		rlPic3			 = (RelativeLayout) findViewById(R.id.imageview_pic3_relativelayout);
		
		mTextViewBack.setOnClickListener(this);
		mTextViewPublish.setOnClickListener(this);
		mImageViewPic.setOnClickListener(this);
		delPic1.setOnClickListener(this);
		delPic2.setOnClickListener(this);
		delPic3.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		
		// The EditText stops its parent from intercepting touches while a gesture is in progress,
		// so dragging inside the text box scrolls the text. The parent may intercept again after
		// ACTION_UP.
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try{
					if (v.getId() ==R.id.edittext_comment) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_UP:
							v.getParent()
									.requestDisallowInterceptTouchEvent(false);
							break;
						default:
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// Returning false leaves normal EditText handling, such as cursor and focus,
				// untouched.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.textview_back:
				dealBack();
			break;
			case R.id.imageview_pic1:
				Intent intent1 = new Intent(PostDynamicActivity.this,PostDynamicGalleryActivity.class);  
				// Opens the gallery at index "0"; slots 2 and 3 pass "1" and "2". The result comes
				// back as SELECT_PICTURE and only triggers a redraw.
				intent1.putExtra("info", (Serializable)picList);
				intent1.putExtra("num", "0");
				startActivityForResult(intent1,SELECT_PICTURE);
				break;
			case R.id.delete_pictrue1:
				// remove shifts later entries down: deleting slot 1 from [a, b, c] leaves [b, c],
				// and the redraw shows b in slot 1 and c in slot 2.
				picList.remove(0);
				reFlashThreePic();
				break;
			case R.id.imageview_pic2:
				Intent intent2 = new Intent(PostDynamicActivity.this,PostDynamicGalleryActivity.class);  
				intent2.putExtra("info", (Serializable)picList);
				intent2.putExtra("num", "1");
				startActivityForResult(intent2,SELECT_PICTURE);
				break;
			case R.id.delete_pictrue2:
				picList.remove(1);
				reFlashThreePic();
				break;
			case R.id.imageview_pic3:
				Intent intent3 = new Intent(PostDynamicActivity.this,PostDynamicGalleryActivity.class);  
				intent3.putExtra("info", (Serializable)picList);
				intent3.putExtra("num", "2");
				startActivityForResult(intent3,SELECT_PICTURE);
				break;
			case R.id.delete_pictrue3:
				picList.remove(2);
				reFlashThreePic();
				break;
			case R.id.imageview_pic:
				// At three photos the add button is normally already hidden by reFlashThreePic;
				// this check still blocks a fourth, and the toast text is filled with
				// SELECT_PICTURE_MAX.
				if(picList.size() >= 3){
					String sAgeFormat = getString(R.string.most_select_3_picture);
					String sFinalAge = String.format(sAgeFormat, PhotoSelectActivityNew.SELECT_MAX_PICTURE);
					Utils.showToast2(PostDynamicActivity.this,sFinalAge);
				}else{
					// PoPictureChangeIconActivity returns changeicon 1 for the album or 2 for the
					// camera; see REQUEST_CHANGE_ICON in onActivityResult.
					Intent intent = new Intent(PostDynamicActivity.this, PoPictureChangeIconActivity.class);
					startActivityForResult(intent, REQUEST_CHANGE_ICON);
				}
				break;
			case R.id.textview_post://发送动态
				// Checks run in order: empty text, then no picture for type 1, then no network.
				// Only when all three pass does the share start.
				content= mEditTextComment.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Utils.showToast(PostDynamicActivity.this,resources.getString(R.string.post_dynamic_no_content));
				}else{
					// Rebuilds picFile from picList before the picture check, so paths that fail
					// to decode do not count.
					saveFile(picList);
					if((1== type)&&picFile.size()==0){
						Utils.showToast(PostDynamicActivity.this,resources.getString(R.string.post_dynamic_no_set_pic));
					}else{
						if(!Utils.getNetWorkStatus(PostDynamicActivity.this)){//没有网络
							String message	= resources.getString(R.string.connection_error);
							Utils.showToast(PostDynamicActivity.this,message);
						}else{//分享到后台处理
							// Waiting on the future blocks, so it happens on a separate thread to
							// keep the UI thread free.
							new Thread(new Runnable(){
								@Override
								public void run() {
									
									ExecutorService executorService = Executors.newSingleThreadExecutor();
									try{
										Future<Void>    future = executorService.<Void>submit(new ShareTask());
										// Throws after 30 seconds, or if ShareTask throws. In
										// either case shutdownNow interrupts the worker.
										future.get(30, TimeUnit.SECONDS);

									}catch(Exception e){
										e.printStackTrace(); 
										try{
											executorService.shutdownNow();
									     }catch(Exception ie){
											ie.printStackTrace();
										}
									}
									executorService.shutdown();
									LogUtils.logDebug("&&&&share dynamic end");
									
								}
							}).start();
						}
					}
				}
				break;	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		dealBack();
	}

	public void dealBack() {
		// When isSuccess is true the screen closes with RESULT_OK and no question. Otherwise the
		// user confirms giving up, and cancel does nothing.
		if (isSuccess) {
			setResult(RESULT_OK);
			finish();
		} else {
			Utils.showComplexChoiceDialog(this, null,
					getString(R.string.post_dynamic_back_give_up),
					getString(R.string.dialog_ok),
					getString(R.string.dialog_cancle),
					new MyDialogClickInterface() {
						@Override
						public void onClick() {
							// Clears the static picture list so the discarded photos do not show
							// up the next time the screen opens.
							picList.clear();
							finish();
						}
					}, null);
		}
	}
	/**
	 * Recompresses each file in place, then uploads every file in one multipart POST. It returns
	 * the body for HTTP 200 and null for any other status or failure.
	 */
	protected String sendRequest(List<File> files) {
		String url = HttpConfig.BASE_URL + "api/uploadsharepicture";
		System.out.println(url);
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// Connection and read timeouts are both 10 seconds, set through the helpers and again as
		// raw parameters.
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClient httpclient = new DefaultHttpClient(params);
		httpclient.getParams().setParameter("http.connection.timeout",10000);
		httpclient.getParams().setParameter("http.socket.timeout", 10000);
		
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> handler = new BasicResponseHandler();
		Bitmap bitmap = null;
		for (int i = 0; i < files.size(); i++) {
			try {
				File file = new File(files.get(i).getAbsolutePath());
				bitmap = Utils.readBitmap(files.get(i).getAbsolutePath());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				int options = 40;
				// Retries at quality 40, 30, 20 and 10 while the JPEG is over 1024 KB. For
				// example, 1500 KB at 50 and 900 KB at 40 stops after one retry. After quality 10,
				// options reaches 0 and the loop ends even if the file is still large.
				while (baos.toByteArray().length / 1024 > 1024 && options > 0) { // 循环判断压缩图片的大小，如果大于阈值就进行压缩处理，否则就要
					baos.reset();// 重置baos即清空baos
					bitmap.compress(Bitmap.CompressFormat.JPEG, options,baos);// 这里压缩options%，把压缩后的数据存放到baos中
					options -= 10;
				}
				// The compressed bytes overwrite the cache copy, so the multipart body below reads
				// the smaller file. A file that failed above keeps its saveFile version.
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
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		// Every file goes under the same part name "file", in picFile order.
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			for (int i = 0; i < files.size(); i++) {
				ContentBody cbFile = new FileBody(new File(files.get(i).getAbsolutePath()));
				mpEntity.addPart("file", cbFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			httpRequest.setEntity( mpEntity);
			// The request is sent once, with no retry.
			HttpResponse response = httpclient.execute(httpRequest);
			// 若状态码为200 ok
			if (response.getStatusLine().getStatusCode() == 200) {
				// 取出回应字符串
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
	// 摄像头拍照
	protected void doTakePhoto() {
		try {
			// Makes sure DCIM/Camera exists. The new file is named from the current time, so two
			// shots in the same second reuse one name.
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			mCurrentPhotoFile.createNewFile();
			Intent intent = PostDynamicActivity.getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Intent getTakePickIntent(File f) {
		// With EXTRA_OUTPUT the camera writes the full image to the file; this is why the
		// CAMERA_WITH_DATA case reads mCurrentPhotoFile instead of the returned Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 * */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Fourteen digits, year down to second, then ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 手机相册
	protected void doPickPhotoFromGallery() {
		try {
            Intent i = new Intent(this, PhotoSelectActivityNew.class);
            // Sets the static limit to 3 before the picker opens. The picker is started without a
            // result code, and picks come back through onclickCallBack.
            PhotoSelectActivityNew.SELECT_MAX_PICTURE = 3;
            startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Intent getPhotoPickIntent() {
		// Generic content picker for any image type; the returned Uri is what the
		// PHOTO_PICKED_WITH_DATA case copies.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Copies one content Uri into another, opened in "rw" mode, and returns true only if the copy
	 * finished without an IOException.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri fromUri,
			Uri toUri, boolean deleteSource) {
		boolean result = false;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			AssetFileDescriptor fd = context.getContentResolver()
					.openAssetFileDescriptor(toUri, "rw");// 重定向URI
			fos = fd.createOutputStream();
			is = context.getContentResolver().openInputStream(fromUri);
			byte[] buffer = new byte[16384];
			int length;
			int total_length = 0;
			// read returns -1 at end of stream, and the loop also stops on a zero-length read; the
			// 16 KB buffer bounds memory use for large photos.
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
				total_length = total_length + length;
			}
			LogUtils.logDebug("***total lenght=" + total_length);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 删除系统生成的源图片
			if (deleteSource) {
				// This runs in finally, so the source is deleted even when the copy failed.
				context.getContentResolver().delete(fromUri, null, null);
			}
		}
		return result;
	}

	/**
	 * Same copy as above, but into a plain file path, and the source is never deleted.
	 */
	public static boolean savaPhotoFromUriToFile(Context context, Uri fromUri,String toFile) {
		boolean result = false;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(toFile);// 重定向URI
			is = context.getContentResolver().openInputStream(fromUri);
			byte[] buffer = new byte[16384];
			int length;
			int total_length = 0;
			while ((length = is.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
				total_length = total_length + length;
			}
			LogUtils.logDebug("***total lenght=" + total_length);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}


	private void doCropPhoto(Uri uri) {
		try {
			Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {
		}
	}

	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = null;
		try {
			// The crop target is always crop.jpg under the image cache path; an old copy is
			// deleted and an empty file recreated before each crop.
			mTempFile = new File(Environment.getExternalStorageDirectory()
					+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if(!mParentFile.exists()){
				mParentFile.mkdirs();
			}
			if (mTempFile.exists()) {
				mTempFile.delete();
			}
			mTempFile.createNewFile();
			// Asks for a square 1:1 crop scaled to 300 by 300 JPEG, written to mTempFile. The
			// method returns null if preparing the file throws.
			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);// 输出照片的宽高比例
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped here, so the resultCode checks inside the cases
		// below always pass.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case SELECT_PICTURE:
           try{
        	   reFlashThreePic();
           }catch(Exception e){
           	e.printStackTrace();
           }
           break;
        case REQUEST_CHANGE_ICON:
			try {
				// 1 opens the album picker and 2 the camera; any other value does nothing.
				int returnresult = data.getExtras().getInt("changeicon");
				if (returnresult == 1) { // 相册
					doPickPhotoFromGallery();
				} else if (returnresult == 2) // 拍照
				{
					doTakePhoto();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_PICKED_WITH_CAMERA_DATA:
			try{
				// Reads mTempFile as left by the last camera or crop step and shows it in the
				// add-picture view itself.
				mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
				mImageViewPic.setImageBitmap(mBitmap);
				isSetPic = true;
				mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case CAMERA_WITH_DATA:
			try {
				if (resultCode == RESULT_OK) {
					// Appends the camera file to picList. The add button is hidden once picList
					// holds three photos, which keeps the list from reaching a fourth entry
					// through the camera.
					mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
					picList.add(mTempFile.getAbsolutePath());
					reFlashThreePic();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == RESULT_OK && data != null) {
				try {
					Uri mTempUri = data.getData();
					if (mTempUri != null) {
						// The picked content is copied into temp.jpg in the cache folder, and the
						// preview is decoded down-sampled toward 240 by 240.
						mTempFile = new File(Environment.getExternalStorageDirectory()
								+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "temp.jpg");
						File mParentFile = new File(mTempFile.getParent());
						if(!mParentFile.exists()){
							mParentFile.mkdirs();
						}
						if (mTempFile.exists()) {
							mTempFile.delete();
						}
						mTempFile.createNewFile();
						savaPhotoFromUriToFile(this, mTempUri, mTempFile.getAbsolutePath());
						mImageViewPic.setImageBitmap(Utils.decodeSampledBitmapFromFile(mTempFile.getAbsolutePath(), 240, 240,this,R.drawable.add_dynamic_pic));
						isSetPic = true;
						mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PHOTO_CROP_REQUEST:
			try {
				 if (resultCode == RESULT_OK && data != null) {
				 // The crop activity wrote into mTempFile, the crop.jpg set by getCropImageIntent,
				 // so the bitmap is read from there.
				 mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
				 mImageViewPic.setImageBitmap(mBitmap);
				 isSetPic = true;
				 mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
				 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	private void reFlashThreePic(){
		try{
		// An empty list hides all slots here. Otherwise the loop sets visibility, and only its
		// final pass sticks: two photos end with slots 1 and 2 shown and slot 3 hidden.
		if(picList.size()==0){
			rlPic1.setVisibility(View.GONE);
			rlPic2.setVisibility(View.GONE);
			rlPic3.setVisibility(View.GONE);
		}
		// The add button disappears at exactly three photos and comes back after any delete.
		if(picList.size()==3){
			mImageViewPic.setVisibility(View.GONE);
		}else{
			mImageViewPic.setVisibility(View.VISIBLE);
		}
		for(int i=0;i<picList.size();i++){
			FileInputStream fis = new FileInputStream(picList.get(i));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 decodes a quarter of the width and height, about one sixteenth of the
			// pixels. For example, 4000 by 3000 becomes 1000 by 750 for the small previews.
			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis), null, options);
	        if(i==0){
	        	pic1.setImageBitmap(bitmap);
		        rlPic1.setVisibility(View.VISIBLE);
				rlPic2.setVisibility(View.GONE);
				rlPic3.setVisibility(View.GONE);
	        }else if(i==1){
	        	pic2.setImageBitmap(bitmap);
		        rlPic1.setVisibility(View.VISIBLE);
				rlPic2.setVisibility(View.VISIBLE);
				rlPic3.setVisibility(View.GONE);
	        }else{
	        	pic3.setImageBitmap(bitmap);
		        rlPic1.setVisibility(View.VISIBLE);
				rlPic2.setVisibility(View.VISIBLE);
				rlPic3.setVisibility(View.VISIBLE);
	        }
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void saveFile(List<String> picList){
		// Builds a fresh list each call, so only the current picList is uploaded. A path that
		// fails to decode or write is skipped, so picFile can end up shorter than picList.
		picFile = new ArrayList<File>();
		for(int i=0; i<picList.size(); i++){
			try {
				FileInputStream fis = new FileInputStream(picList.get(i));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis), null, options);
				// Copies are named by index, such as 0temp.jpg and 1temp.jpg, so each publish
				// overwrites the previous copies.
				mTempFile = new File(Environment.getExternalStorageDirectory()
						+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + i + "temp.jpg");
				File mParentFile = new File(mTempFile.getParent());
				if(!mParentFile.exists()){
					mParentFile.mkdirs();
				}
				if (mTempFile.exists()) {
					mTempFile.delete();
				}
				mTempFile.createNewFile();

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mTempFile));  
		        // Quality 80 over the quarter-size bitmap; sendRequest may shrink the copy further
		        // before upload.
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);   
		        bos.flush();   
		        bos.close(); 
		        picFile.add(mTempFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	// 从PhotoSelectActivityNew回调，刷新图片
	public   PhotoSelectActivityNew.CallBackInterface onclickCallBack = new PhotoSelectActivityNew.CallBackInterface() {
		@Override
		public void callBackFunction(List<String> list) {
           try{
        	   // Called back by PhotoSelectActivityNew; the previews are redrawn from the static
        	   // picList.
        	   reFlashThreePic();
           }catch(Exception e){
            	e.printStackTrace();
           }
		}
	};
}
