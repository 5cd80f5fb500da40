/*
 * Lets the user write a club activity post with a title, body text and an optional picture, then
 * publishes it to the server. A tap on tvNext validates the text and picks a path: if mTempFile
 * holds a picture, uploadPictureActivityThread uploads it through sendRequest and posts with the
 * returned URL; otherwise publishActivityThread posts with an empty picture URL. Pictures come
 * from PoPictureChangeIconActivity, which hands off to the gallery or the camera, and
 * onActivityResult then sets mTempFile and the preview. The worker threads change the UI only by
 * sending messages to myHandler.
 */
package com.mobile.chilinehealth.club;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.PostActivityPost;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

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

public class PublishClubActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Message codes for myHandler, which the worker threads use to drive the progress dialog and
	 * toasts on the UI thread.
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	/**
	 * Request codes for startActivityForResult; onActivityResult matches on them to tell which
	 * screen returned.
	 */
	private static final int REQUEST_CHANGE_ICON = 102;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_CROP_REQUEST = 3024;
	
	/**
	 * Folder for camera captures; doTakePhoto creates it before writing a new file into it.
	 */
	private static final File PHOTO_DIR = new File( 
			Environment.getExternalStorageDirectory()+"/DCIM/Camera");
	private ImageView ivBack,ivAdd;
	private EditText etTitle,etContent;
	private TextView tvNext,tvPublish;
	private LinearLayout llEdit;
	private Dialog mProgressDialog;
	/**
	 * File the camera app is told to write into; it is kept in the saved instance state so the
	 * CAMERA_WITH_DATA result can still find it if the activity is recreated while the camera is
	 * open.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Picture to upload; a non-null value is what makes tvNext choose the upload path instead of
	 * the text-only post.
	 */
	private File mTempFile;
	private Bitmap mBitmap; 
	private String clubId;
	/**
	 * Copied from the edit texts on each tvNext tap so the worker threads read fixed strings
	 * instead of touching the views.
	 */
	private String title,content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_club);
		// Club id from the launching intent, sent with every post.
		clubId=this.getIntent().getStringExtra("clubId");
		// Restores the camera target path saved by onSaveInstanceState, so a capture that finishes
		// after recreation can be matched to its file.
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("currentPhotoFile");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
		}
	}

	private void initView() {
		ivBack=(ImageView) findViewById(R.id.ivBack);
		etTitle=(EditText) findViewById(R.id.etTitle);
		etContent=(EditText) findViewById(R.id.etContent);
		ivAdd=(ImageView) findViewById(R.id.ivAdd);
		tvNext=(TextView) findViewById(R.id.tvNext);
		tvPublish=(TextView) findViewById(R.id.tvPublish);
		llEdit=(LinearLayout)findViewById(R.id.llEdit);
		// Only these three views get clicks; ivAdd and tvPublish just show the picked picture.
		ivBack.setOnClickListener(this);
		llEdit.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		
		case R.id.ivBack:
			PublishClubActivity.this.finish();
			break;
		case R.id.tvNext://发布
			title=etTitle.getText().toString();
			content=etContent.getText().toString();
			// The empty checks come first so an empty field gets its own message before the
			// generic length error.
			if(TextUtils.isEmpty(title)){
				Utils.showToast(this, this.getString(R.string.club_publish_city_title));
				return;
			}
			if(TextUtils.isEmpty(content)){
				Utils.showToast(this, this.getString(R.string.club_publish_city_conent));
				return;
			}
			// Title needs at least 4 characters and content at least 15; for example a 3-character
			// title or a 14-character body is rejected and nothing is sent.
			if(title.length()<4||content.length()<15){
				Utils.showToast(this, this.getString(R.string.club_publish_error));
				return;
			}
			if(mTempFile!=null){//有图片
				uploadPictureActivityThread();
			}else{
				publishActivityThread();
			}
			break;
		case R.id.llEdit:
			// Opens the chooser; its answer comes back under REQUEST_CHANGE_ICON.
			intent= new Intent(PublishClubActivity.this, PoPictureChangeIconActivity.class);
			startActivityForResult(intent, REQUEST_CHANGE_ICON);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Any cancelled or failed result is ignored for every request code, so earlier picture
		// state stays as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CHANGE_ICON://选择相机或者相册返回
				// The chooser reports its choice in the "changeicon" extra: 1 opens the gallery, 2
				// the camera, and any other value does nothing.
				int returnresult = data.getExtras().getInt("changeicon");
				if (returnresult == 1) {
					doPickPhotoFromGallery();
				} else if (returnresult == 2) {
					doTakePhoto();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (resultCode != RESULT_OK||data==null)
					return;
				try{
					Uri mTempUri = data.getData();
					if (mTempUri == null) {
						return;
					}
					// The picked content is copied into one fixed temp.jpg under the image cache
					// folder, so each new pick replaces the last; the old file is deleted and a
					// fresh empty one created as the copy target.
					mTempFile = new File(Environment.getExternalStorageDirectory() 
							+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH + "temp.jpg");
					File mParentFile = new File(mTempFile.getParent());
					if (!mParentFile.exists()) {
						mParentFile.mkdirs();
					}
					if (mTempFile.exists()) {
						mTempFile.delete();
					}
					mTempFile.createNewFile();
					
					
					Uri mUri = Uri.fromFile(mTempFile);
					savaPhotoFromUriToUri(PublishClubActivity.this,mTempUri, mUri, false);
					
					// Shows a sampled preview of about 240 by 240 instead of the full image, and
					// hides the tvPublish label once a picture is in place.
					ivAdd.setImageBitmap(Utils.decodeSampledBitmapFromFile(mTempFile.getAbsolutePath(), 
							240, 240, this,R.drawable.add_dynamic_pic));
					tvPublish.setVisibility(View.GONE);
				}catch(Exception e ){

		    	}
				break;
			case PHOTO_PICKED_WITH_CAMERA_DATA:
				try {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					ivAdd.setImageBitmap(mBitmap);
					tvPublish.setVisibility(View.GONE);
				} catch (Exception e) {
				}
				break;
			case CAMERA_WITH_DATA:
				if (resultCode == RESULT_OK) {
					// The camera wrote its image to mCurrentPhotoFile through EXTRA_OUTPUT, so
					// that same file becomes the one to upload.
					mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
					ivAdd.setImageBitmap(Utils.decodeSampledBitmapFromFile(mCurrentPhotoFile.getAbsolutePath(), 
							240, 240,PublishClubActivity.this,R.drawable.add_dynamic_pic));
					tvPublish.setVisibility(View.GONE);
				}
				break;
			case PHOTO_CROP_REQUEST:
				if (resultCode != RESULT_OK||data==null) {
					return;
				}
				mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
				ivAdd.setImageBitmap(mBitmap);
				tvPublish.setVisibility(View.GONE);
				break;
		}
	}
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {

		}
	}
	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}
	protected void doTakePhoto() {
		try {
			// An empty timestamp-named file is created first, and its URI goes to the camera as
			// EXTRA_OUTPUT so the full-size image lands there.
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			mCurrentPhotoFile.createNewFile();
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have one-second resolution, so two captures in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * Copies all bytes from inUri to targetUri through the ContentResolver in 16 KB chunks,
	 * returning true only if the loop reaches end of stream without an IOException; if asked, the
	 * source is deleted afterwards in the finally block whether or not the copy worked.
	 */
	@SuppressWarnings("resource")
	public static boolean savaPhotoFromUriToUri(Context context, Uri inUri, Uri targetUri,
			                                    boolean deleteSourceUri) {
		boolean result = false;
		FileOutputStream fileOutputStream = null;
		InputStream fileInputStream = null;
		try {
			// The target is opened in "rw" mode through an asset file descriptor, which works for
			// file URIs such as the temp.jpg one.
			fileOutputStream = context.getContentResolver().openAssetFileDescriptor(targetUri, "rw").createOutputStream();
			fileInputStream = context.getContentResolver().openInputStream(inUri);
			byte[] buffer = new byte[16384];
			int count = 0;
			int n = 0;
			while ((n = fileInputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, n);
				count += n;
			}
			result = true;
		} catch (IOException e) {
			// copy failed, reported as false
		} finally {
			try {
				fileInputStream.close();
				fileOutputStream.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
			if (deleteSourceUri) {
				context.getContentResolver().delete(inUri, null, null);
			}
		}
		return result;
	}
	/**
	 * Posts title, content and club id with an empty picture URL on a worker thread, because the
	 * network call must stay off the UI thread.
	 */
	private void publishActivityThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
				PostActivityPost post=new PostActivityPost();
				post.setUid(User.getInstance().getUid());
				post.setClubId(clubId);
				post.setContent(content);
				post.setTitle(title);
				post.setPictureurl("");
				BaseReturn result;
				try {
					result = PYHHttpServerUtils.postActivity(post);
					// On success the progress dialog is dismissed, a refresh broadcast tells the
					// club activity list to reload, a success toast is queued and the screen
					// finishes.
					if(result.getStatus().equals("true")){
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						
						PublishClubActivity.this.sendBroadcast(new Intent(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT));
						
						Message msg = new Message();
                        msg.what = SHOW_TOAST_MESSAGE;
                        msg.obj = PublishClubActivity.this.getString(R.string.post_dynamic_share_success);
                        myHandler.sendMessage(msg);
                        PublishClubActivity.this.finish();
					}else{
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						// A rejected post shows the message that ErrorMessageUtils maps from the
						// server's error code, and the screen stays open so the user can retry.
						String errorMsg = ErrorMessageUtils.getErrorMessage(PublishClubActivity.this, result.getCode());
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = errorMsg;
						myHandler.sendMessage(msg);
					}
				}catch (ConnectionException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = PublishClubActivity.this.getString(R.string.network_warning);
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = PublishClubActivity.this.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = PublishClubActivity.this.getString(R.string.fail_by_network);
					myHandler.sendMessage(msg);
				}
				
			}
		}).start();
	}
	/**
	 * Two server calls in order: the picture is uploaded first, and only when that reply's status
	 * is "true" is the post sent carrying the picture URL from that reply.
	 */
	private void uploadPictureActivityThread(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					String JSON = sendRequest(mTempFile.getAbsolutePath());
					UploadSharePictureReturn samplereturn = JSONParserFactory.parserUploadSharePicture(JSON);
					if ("true".equals(samplereturn.getStatus())) {
						PostActivityPost post=new PostActivityPost();
						post.setUid(User.getInstance().getUid());
						post.setClubId(clubId);
						post.setContent(content);
						post.setTitle(title);
						post.setPictureurl(samplereturn.getPictureUrl());
						BaseReturn result = PYHHttpServerUtils.postActivity(post);
						if(result.getStatus().equals("true")){
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

							PublishClubActivity.this.sendBroadcast(new Intent(ClubActivityAnnouncement.REFLASH_CLUBACTIVITY_ANNOUNCEMENT));
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = PublishClubActivity.this.getString(R.string.post_dynamic_share_success);
							myHandler.sendMessage(msg);
							PublishClubActivity.this.finish();
						}else{
							myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
							String errorMsg = ErrorMessageUtils.getErrorMessage(PublishClubActivity.this, result.getCode());
							Message msg = new Message();
							msg.what = SHOW_TOAST_MESSAGE;
							msg.obj = errorMsg;
							myHandler.sendMessage(msg);
						}
					} else {
						myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
						Message msg=new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = getString(R.string.socket_timeout_error);
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					e.printStackTrace();
					String errorMsg = getString(R.string.fail_by_network);
					Message msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = errorMsg;
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	/**
	 * Uploads the file as multipart form data and returns the response body, or null on any
	 * non-200 status or request failure; the caller parses that body.
	 */
	protected String sendRequest(String filename) {
		String url = HttpConfig.BASE_URL + "api/uploadpopicture";
		HttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		// Connect and read timeouts are both 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpRequest = new HttpPost(url);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		Bitmap bitmap = null;
		try {
			File file = new File(filename);
			// Files over 512 KB are recompressed to JPEG and written back over the same file, so
			// the file on disk is replaced by the smaller version; files up to 512 KB are sent as
			// they are.
			if (file.length() > (512 * 1024)) {
				bitmap = BitmapFactory.decodeFile(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				// Quality starts at 50, then steps through 40, 30, 20 and 10 while the result is
				// still over 1024 KB; for example 1.4 MB at 50 and 1.1 MB at 40 stops at 30 if
				// that gives 900 KB, and quality 10 is used even if still too large.
				int options = 40;
				while (((baos.toByteArray().length / 1024) > 1024) && (options > 0)) {
					baos.reset(); 
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					options -= 10;
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(baos.toByteArray());
				fos.flush();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		// The decoded full-size bitmap is recycled as soon as the bytes are written, since it is
		// no longer needed and takes much memory.
		if (bitmap != null) { // 如果不释放的话，不断取图片会占用空间被撑爆
			bitmap.recycle();
		}
		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile;
		try {
			cbFile = new FileBody(new File(filename));
			// The server receives the picture in a form part named "file".
			mpEntity.addPart("file", cbFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			httpRequest.setEntity(mpEntity);
			HttpResponse response = httpclient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() == 200) {
				return responseHandler.handleResponse(response);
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
	 * Created in a field initializer, so it runs on the UI thread's looper, which lets the worker
	 * threads update dialogs and toasts through it.
	 */
	private Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any dialog already showing is dismissed and replaced; the empty messages sent here
			// carry no obj, so the dialog is built with a null text.
			case SHOW_PROGRESS_DIALOG://显示进度框
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PublishClubActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Dismisses the dialog only if one exists and is showing, so repeated dismiss messages
			// do no harm.
			case DISMISS_PROGRESS_DIALOG://隐藏进度框
				try {
					if (mProgressDialog != null
							&& mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// msg.obj carries the already-resolved text of the toast.
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(PublishClubActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

}
