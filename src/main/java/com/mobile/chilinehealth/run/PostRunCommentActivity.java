/*
 * Lets the user write a reply to a run comment, attach up to three photos and post it. Photo paths
 * gather in the static picList, from camera captures handled in onActivityResult or from gallery
 * screens that are handed the same list, and reFlashThreePic draws them into three thumbnail
 * slots. On publish, saveFile writes a downsampled copy of each path into picFile. A background
 * thread then runs ShareTask with a 30-second limit: sendRequest uploads those files as one
 * multipart request, and the picture string the server returns goes into a ReplyRunCommentPost
 * sent through PYHHttpServerUtils. The worker thread reports only through myHandler messages,
 * which show or hide the progress dialog, show toasts, and finish the screen with RESULT_OK on
 * success.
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
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.PhotoSelectActivityNew;
import com.mobile.chilinehealth.community.PoPictureChangeIconActivity;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.ReplyRunCommentPost;
import com.mobile.chilinehealth.http.model.ReplyRunCommentReturn;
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
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * One listener serves every button; onClick dispatches on the view id.
 */
public class PostRunCommentActivity  extends BaseActivity implements View.OnClickListener {
	
	private ImageView mTextViewBack;
	public static List<ImageBean> list=new ArrayList<ImageBean>();
	/**
	 * Absolute file paths of the attached photos, in slot order: index 0, 1 and 2 map to pic1,
	 * pic2 and pic3. The list is static, so it outlives this activity instance and is shared with
	 * any screen given it as the "info" extra. The three-picture cap is checked only when the add
	 * button is tapped.
	 */
	public static List<String> picList=new ArrayList<String>();
	
	/**
	 * Intent extra key. Type 1, the default, requires at least one picture to publish. Type 2
	 * hides the picture area and swaps the title and hint.
	 */
	public static String INTENT_KEY_TYPE="dynamic_type";
	/**
	 * Request codes matched in onActivityResult. They must stay distinct from each other and from
	 * SELECT_PICTURE (1) and REQUEST_CHANGE_ICON (102).
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int PHOTO_PICKED_WITH_CAMERA_DATA = 3022;
	private static final int PHOTO_CROP_REQUEST = 3024;
	private static final int CAMERA_WITH_DATA = 3023;
	private final static int REQUEST_CHANGE_ICON=102;
    /**
     * Reused by several flows (crop target, gallery copy, camera result, and the cache files
     * written by saveFile), so it points to whichever file was set last. The camera-data and crop
     * branches read it back and depend on that.
     */
    private File mTempFile;
	private EditText mEditTextComment;
	private Bitmap mBitmap;
	/**
	 * Folder for full-size camera captures on external storage; doTakePhoto creates it on demand.
	 */
	private static final File PHOTO_DIR =new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private File mCurrentPhotoFile;
	private TextView mTextViewTitle;
	private TextView mTextViewPublish;
	private TextView mTextViewPicLabel;
    private ImageView mImageViewPic;
    private LinearLayout mLinearLayoutPic;
    
    private Resources resources;
    private Dialog mProgressDialog;
	private final static int SCAN_OK = 1;
    private String[]  imageArray;
    private ImageView pic1,pic2,pic3,delPic1,delPic2,delPic3;
    private RelativeLayout rlPic1,rlPic2,rlPic3;
    private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	/**
	 * Filled by saveFile just before publishing, read by sendRequest on the worker thread, and
	 * cleared after every share attempt.
	 */
	private List<File>  picFile=new ArrayList<File>();
	private BBSThread bbsThread;
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which yields null when an extra
	 * is absent.
	 */
	private String commentId ="0" ;
	private String replyuid ="0" ;
	private String runId = "";
	/**
	 * Captured on the UI thread at publish time and read later by ShareTask on the worker thread.
	 */
	private String content;
	private String picUrl = "";
	 /**
	  * When true, back returns RESULT_OK at once; otherwise the user is asked to confirm
	  * discarding the post.
	  */
	 private boolean isSuccess=false;
	 private int type=1;
	 /**
	  * Set when a single picture is shown in mImageViewPic by the gallery-data, camera-data or
	  * crop result branches.
	  */
	 private boolean isSetPic=false;
	 
	 private static final int REFRESH_VIEW= 1;
	 private static final int SHOW_PROGRESS_DIALOG = 2;
	 private static final int DISMISS_PROGRESS_DIALOG = 3;
	 private static final int SHOW_TOAST_MESSAGE = 4;
	 private static final int PUBLISH_SUCCESS = 5;
	 private static final int SELECT_PICTURE = 1;
	 /**
	  * Built together with the activity on the main thread, so handleMessage runs there. ShareTask
	  * posts to it from its executor thread so that dialogs, toasts and finish() happen on the UI
	  * thread.
	  */
	 private Handler myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_PROGRESS_DIALOG:
					try{
					// Any dialog already showing is dismissed and dropped first, so the field
					// always refers to the one visible dialog. msg.obj carries the text to
					// display.
					if(mProgressDialog != null){
						if(mProgressDialog .isShowing()){
							mProgressDialog .dismiss();
						}
						mProgressDialog =null ;
					}
					mProgressDialog = Utils.getProgressDialog(PostRunCommentActivity.this, (String)msg.obj);
					mProgressDialog.show();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				// ShareTask sends this once at the end of every run, whatever the outcome. Besides
				// closing the dialog, it resets the form: both picture lists are emptied, the
				// thumbnails are redrawn as hidden, and the text box is cleared.
				case DISMISS_PROGRESS_DIALOG:
					try{
					if(mProgressDialog != null && mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					}catch(Exception e){
						e.printStackTrace();
					}
					picFile.clear();
					picList.clear();
					reFlashThreePic();
					mEditTextComment.setText("");
					break;
				case SHOW_TOAST_MESSAGE:
					try{
					String message = msg.obj.toString();
					Utils.showToast(PostRunCommentActivity.this,message);
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Queued right after the success toast. The handler processes messages in order,
				// so the toast is shown before the screen closes with RESULT_OK.
				case PUBLISH_SUCCESS:
					try{
					  setResult(RESULT_OK);
					   finish();
					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		/**
		 * Handles only SCAN_OK, by dismissing the current progress dialog. It expects
		 * mProgressDialog to be non-null when that message arrives.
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
	
		// These three extras end up in the ReplyRunCommentPost that ShareTask sends.
		commentId = getIntent().getStringExtra("commentId");
		replyuid = getIntent().getStringExtra("replyuid");
		runId = getIntent().getStringExtra("runId");
		// Hands onclickCallBack to a RunPhotoSelectNew instance so that a callback through it
		// redraws the thumbnails from picList.
		RunPhotoSelectNew selectPhoto=new RunPhotoSelectNew();
		selectPhoto.rigisterOnclick(onclickCallBack);
		try{
			// Defaults to 1 when the extra is missing. Any exception is logged, leaving type at 1.
			type=getIntent().getIntExtra(INTENT_KEY_TYPE, 1);
		}catch(Exception e){
			e.printStackTrace();
		}
		resources = getResources();
		initViews();
		// In type 2 the picture block is hidden. The publish check at onClick requires pictures
		// only for type 1, so text-only posts go through.
		if(type==2){
			mLinearLayoutPic.setVisibility(View.GONE);
			mTextViewTitle.setText(getString(R.string.post_dynamic_title_text));
			mEditTextComment.setHint(getString(R.string.post_dynamic_comment_text_hint));
		}
	}

	/**
	 * Binds every view, routes all clicks to onClick, and adds the scroll-handling touch listener
	 * on the text box.
	 */
	private void initViews() {
		
		mTextViewBack = (ImageView)findViewById(R.id.textview_back);
		mEditTextComment = (EditText)findViewById(R.id.edittext_comment);
		mTextViewTitle = (TextView)findViewById(R.id.textview_title);
		mTextViewPicLabel = (TextView)findViewById(R.id.textview_pic_label);
		mTextViewPublish = (TextView)findViewById(R.id.textview_post);
		mImageViewPic = (ImageView)findViewById(R.id.imageview_pic);
		mLinearLayoutPic = (LinearLayout)findViewById(R.id.linearlayout_pic);
		
		pic1 = (ImageView)findViewById(R.id.imageview_pic1);
		pic2 = (ImageView)findViewById(R.id.imageview_pic2);
		pic3 = (ImageView)findViewById(R.id.imageview_pic3);
		delPic1 = (ImageView)findViewById(R.id.delete_pictrue1);
		delPic2 = (ImageView)findViewById(R.id.delete_pictrue2);
		delPic3 = (ImageView)findViewById(R.id.delete_pictrue3);
		
		rlPic1 = (RelativeLayout)findViewById(R.id.imageview_pic1_relativelayout);
		rlPic2 = (RelativeLayout)findViewById(R.id.imageview_pic2_relativelayout);
		rlPic3 = (RelativeLayout)findViewById(R.id.imageview_pic3_relativelayout);
		
		mTextViewBack.setOnClickListener(this);
		mTextViewPublish.setOnClickListener(this);
		mImageViewPic.setOnClickListener(this);
		delPic1.setOnClickListener(this);
		delPic2.setOnClickListener(this);
		delPic3.setOnClickListener(this);
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		// While a finger is on the text box, the parent is asked not to intercept touches, so the
		// box can scroll its own text inside a scrolling parent. The request is released on
		// ACTION_UP. Returning false lets the EditText still handle the touch itself (focus,
		// cursor).
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (v.getId() == R.id.edittext_comment) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						int action = event.getAction();
						// Masking drops the pointer-index bits, so multi-touch variants of an
						// action compare equal to the plain constant.
						switch (action & MotionEvent.ACTION_MASK) {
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
		// Every branch runs inside this try, so a failing handler, such as removing from a slot
		// that is now empty, is logged instead of crashing the screen.
		try{
		switch(v.getId()){
		case R.id.textview_back:
			dealBack();
			break;
		case R.id.imageview_pic1:
			// Tapping a thumbnail opens PostRunSelectGalleryActivity with the whole list (an
			// ArrayList, hence Serializable) and the tapped slot index as a string. Its
			// SELECT_PICTURE result triggers a redraw from picList.
			Intent intent4=new Intent(PostRunCommentActivity.this, PostRunSelectGalleryActivity.class);
			intent4.putExtra("info", (Serializable)picList);
			intent4.putExtra("num", "0");
			startActivityForResult(intent4, SELECT_PICTURE);
			break;
		case R.id.delete_pictrue1:
			// Removing by index shifts later entries down. With three pictures, deleting slot 0
			// moves the old second and third into slots 0 and 1, and the redraw then hides slot 3.
			picList.remove(0);
			reFlashThreePic();
			break;
		case R.id.imageview_pic2:
			Intent intent5=new Intent(PostRunCommentActivity.this, PostRunSelectGalleryActivity.class);
			intent5.putExtra("info", (Serializable)picList);
			intent5.putExtra("num", "1");
			startActivityForResult(intent5, SELECT_PICTURE);
			break;
		case R.id.delete_pictrue2:
			picList.remove(1);
			reFlashThreePic();
			break;
		case R.id.imageview_pic3:
			Intent intent6=new Intent(PostRunCommentActivity.this, PostRunSelectGalleryActivity.class);
			intent6.putExtra("info", (Serializable)picList);
			intent6.putExtra("num", "2");
			startActivityForResult(intent6, SELECT_PICTURE);
			break;
		case R.id.delete_pictrue3:
			picList.remove(2);
			reFlashThreePic();
			break;
		case R.id.imageview_pic:
			// At three pictures a toast shows the limit, formatted with
			// PhotoSelectActivityNew.SELECT_MAX_PICTURE. Below that, a chooser opens whose result,
			// handled in onActivityResult, picks gallery (1) or camera (2).
			if(picList.size()>=3){
				 String  sAgeFormat = getString(R.string.most_select_3_picture);
				 final String sFinalAge = java.lang.String.format(sAgeFormat, PhotoSelectActivityNew.SELECT_MAX_PICTURE);
				Utils.showToast2(PostRunCommentActivity.this, sFinalAge);
			}else{
				Intent intent=new Intent(PostRunCommentActivity.this,PoPictureChangeIconActivity.class);
				startActivityForResult(intent,REQUEST_CHANGE_ICON);
			}
			break;
		case R.id.textview_post:
			// When ClickUtils.isFastDoubleClick reports true, the tap is ignored. This keeps a
			// quick second tap from starting a second upload thread.
			if (!ClickUtils.isFastDoubleClick()) {
				content = mEditTextComment.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					Utils.showToast(PostRunCommentActivity.this, resources.getString(R.string.post_dynamic_no_content));
					return;
				}
					// Must run before the picture check, because that check reads the picFile this
					// builds. A path that fails to decode or write is skipped, so picFile can be
					// shorter than picList.
					saveFile(picList);
					if(1 == type && picFile.size() == 0){
						Utils.showToast(PostRunCommentActivity.this, resources.getString(R.string.post_dynamic_no_set_pic1));
						break;
					}
					if (Utils.getNetWorkStatus(PostRunCommentActivity.this)==false) {
						String str = resources.getString(R.string.connection_error);
						Utils.showToast(PostRunCommentActivity.this, str);
						break ;
					}
					
					// A plain thread hosts the executor so the UI thread never blocks on f.get. If
					// the task takes longer than 30 seconds, or throws, shutdownNow interrupts it.
					// If the task is then in its Thread.sleep, it reports the time-out toast
					// itself.
					new Thread(new Runnable(){
						@Override
						public void run() {
			            	ExecutorService executor = Executors.newSingleThreadExecutor();
							try{
								//补上30秒超时
								Future<Void> f = executor.submit(new ShareTask());
								f.get(30, TimeUnit.SECONDS);
							}catch(Exception e){
								e.printStackTrace();
								try{
									executor.shutdownNow();
								}catch(Exception e1){
									e1.printStackTrace();
								}
							}
							//-----------------------------------------------分享结束
							executor.shutdown();
							LogUtils.logDebug("&&&&share dynamic end");
						}	
			    	}).start();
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
	
	/**
	 * Confirming the dialog clears the static picList, so the next time the screen opens it starts
	 * with no pictures. Cancel passes a null listener and leaves everything as it was.
	 */
	public void dealBack(){
		if(isSuccess == true){
			setResult(RESULT_OK);
			finish();
		}else{
			Utils.showComplexChoiceDialog(PostRunCommentActivity.this, null, getString(R.string.post_dynamic_back_give_up), getString(R.string.dialog_ok), 
			getString(R.string.dialog_cancle),  new MyDialogClickInterface() {
						@Override
						public void onClick() {
							try {
								picList.clear();
								PostRunCommentActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
			}
			,null);
		}
		
	}
	
	
	/**
	 * Runs on the executor thread and touches the UI only through myHandler. The order is: show
	 * the dialog, load the account, upload the pictures, pause 200 ms, send the reply, then
	 * report. Each exception type maps to its own toast. The dismiss message after the try is sent
	 * on every path the catches cover.
	 */
	class ShareTask implements Callable<Void> {
		@Override
		public Void call(){
			Message msg = new Message();
    		msg.what = SHOW_PROGRESS_DIALOG;
    		msg.obj = resources.getString(R.string.sharing);
    		myHandler.sendMessage(msg);
    		
    		try{
    		
				    LogUtils.logDebug("***begin show call(");
				    UserAccount user=new UserAccount(PostRunCommentActivity.this);
                    user.getAccount();
                    user.close();
                    // sendRequest returns null for a non-200 status or a failed request. The reply
                    // is sent only when the parsed upload status equals "true", and the uploaded
                    // picture string becomes the reply's picture field.
                    String resultJson=sendRequest(picFile);
                    UploadSharePictureReturn uploadPic=JSONParserFactory.parserUploadSharePicture(resultJson);
                    LogUtils.logDebug("***upload picture--return=",uploadPic.getStatus());
                    Thread.sleep(200);
                    String pictureUrl=null;
                    // Comparing with the literal on the left means a null status takes the failure
                    // branch instead of throwing.
                    if("true".equals(uploadPic.getStatus())){
                    	pictureUrl=uploadPic.getPictureArray();
                    	ReplyRunCommentPost mReplyRunCommentPost = new ReplyRunCommentPost();
						mReplyRunCommentPost.setUid(User.getInstance().getUid());
						mReplyRunCommentPost.setCommentId(commentId);
						mReplyRunCommentPost.setReply(content);
						mReplyRunCommentPost.setPicture(pictureUrl);
						mReplyRunCommentPost.setReplyuid(replyuid);
						mReplyRunCommentPost.setRunId(runId);
						
						//拼装地址：
						ReplyRunCommentReturn mReplyRunCommentReturn = PYHHttpServerUtils.getReplyRunComment(mReplyRunCommentPost);
						Log.d("getShareMessage:", mReplyRunCommentReturn.getStatus());
						String message = null ;
						//分析网站返回：
						if("true".equals(mReplyRunCommentReturn.getStatus())){
							message = resources.getString(R.string.post_dynamic_share_success);
							msg = new Message();
				    		msg.what = SHOW_TOAST_MESSAGE;
				    		msg.obj = message;
				    		myHandler.sendMessage(msg);
							myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
						}else{
							// The server's error code is turned into user text by
							// ErrorMessageUtils.
							message =ErrorMessageUtils.getErrorMessage(PostRunCommentActivity.this, mReplyRunCommentReturn.getCode());
							msg = new Message();
				    		msg.what = SHOW_TOAST_MESSAGE;
				    		msg.obj = message;
				    		myHandler.sendMessage(msg);
						}
                    }else{
                    	msg = new Message();
			    		msg.what = SHOW_TOAST_MESSAGE;
			    		msg.obj = resources.getString(R.string.share_fail);
			    		myHandler.sendMessage(msg);
                    	
                    }
            	
    		}catch (InterruptedException e) {
    			e.printStackTrace();
    			msg = new Message();
	    		msg.what = SHOW_TOAST_MESSAGE;
	    		msg.obj = resources.getString(R.string.share_to_website_time_out);
	    		myHandler.sendMessage(msg);
    		}catch (ResponseException e) {
    			e.printStackTrace();
    			String message = getString(R.string.error_code_message_server);
    			msg = new Message();
	    		msg.what = SHOW_TOAST_MESSAGE;
	    		msg.obj = message;
	    		myHandler.sendMessage(msg);
    		 }catch (ConnectionException e) {
    			e.printStackTrace();
    			String message = resources.getString(R.string.error_code_message_server);
    			msg = new Message();
	    		msg.what = SHOW_TOAST_MESSAGE;
	    		msg.obj = message;
	    		myHandler.sendMessage(msg);
    		}catch (Exception e) {
    			e.printStackTrace();
    			ErrorMessageUtils.getErrorMessage(PostRunCommentActivity.this, "-1") ;
    			msg = new Message();
	    		msg.what = SHOW_TOAST_MESSAGE;
	    		msg.obj = resources.getString(R.string.share_fail);
	    		myHandler.sendMessage(msg);
    		}
			// Sent after the try/catch, so the dialog closes and the form resets on success and on
			// every caught failure.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			return null;
		}
		
	}
	/**
	 * Recompresses each file in place, then sends them all in one multipart POST to
	 * HttpConfig.BASE_URL plus "api/uploadsharepicture". Returns the response body for status 200
	 * and null otherwise. Connect and read timeouts are 10 seconds, set both on the params and on
	 * the client.
	 */
	protected String sendRequest(List<File> files){
		String url = HttpConfig.BASE_URL+ "api/uploadsharepicture";
		
		System.out.println(url);
		String result=null;
		HttpParams httpParameters = new BasicHttpParams();
		 
        HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10*1000);//设置请求超时10秒钟  
        HttpConnectionParams.setSoTimeout(httpParameters, 10*1000); //设置等待数据超时时间10秒钟
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        HttpPost httpRequest = new HttpPost(url);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        int i=0;
        Bitmap photo=null;
        // For each file: compress at quality 50. While the result is over 1024 KB, retry at 40,
        // 30, 20 and then 10; once options reaches 0 the loop stops, so 10 is the lowest quality
        // tried. KB is counted by integer division, so 1,049,599 bytes gives 1024 and counts as
        // not over.
        for(i=0;i<files.size();i++){
        	try{
        		 File file=new File(files.get(i).getAbsolutePath());
        		 photo = Utils.readBitmap(files.get(i).getAbsolutePath());    
        		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
        		 photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        		 int options = 40;  
        		 while (baos.toByteArray().length / 1024 > 1024) {  //循环判断如果压缩后图片是否大于1024kb,大于继续压缩         
        			 baos.reset();//重置baos即清空baos  
        			 photo.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
        			 options -= 10;//每次都减少10  
        			 if (options <= 0) {  
        				 break;  
        			 }  
        		 }
        		 // FileOutputStream truncates the file, so the recompressed bytes replace the
        		 // original. The multipart parts below read these rewritten files. If an exception
        		 // occurs before the write, that file is left unchanged.
        		 if(!file.exists()){
    				 file.createNewFile();
    			 }
        		 FileOutputStream fos=new FileOutputStream(file);
                 fos.write(baos.toByteArray());
                 fos.flush();
                 fos.close();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        }
        if(photo!=null){
        	photo.recycle();
        }
        MultipartEntity mpEntity = new MultipartEntity(); //文件传输
            try{
            	 // Every part uses the same field name "file", in the order of the files list,
            	 // which follows picList minus any entries saveFile skipped.
            	 for(i=0;i<files.size();i++){
            		 ContentBody cbFile = new FileBody(new File(files.get(i).getAbsolutePath())); 
            		 mpEntity.addPart("file", cbFile);   
            	 }
            	
            }catch(Exception e){
            	e.printStackTrace();
            }
        try{
        	httpRequest.setEntity(mpEntity);
        	HttpResponse httpResponse=httpclient.execute(httpRequest);
        	int statusCode = httpResponse.getStatusLine().getStatusCode();
        	if(statusCode==200){
                result=responseHandler.handleResponse(httpResponse);
        	}else{
        		System.out.println("http reponse fail to get body");
        		System.out.println("http client execute");
        	}
        }catch(Exception e){
        	System.out.println("http request fail to execute");
        	e.printStackTrace();
        	
        }
        
        
		return result;
		    
	}
	
	/**
	 * Creates an empty, timestamp-named file and passes its Uri as EXTRA_OUTPUT, so the camera app
	 * writes the full image there. mCurrentPhotoFile must still be set when CAMERA_WITH_DATA
	 * returns, because that branch adds its path to picList.
	 */
	protected void doTakePhoto() {
		try {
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

	/**
	 * The timestamp has one-second resolution, so two captures within the same second get the same
	 * name, and createNewFile then reuses the existing file.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat2.format(date) + ".jpg";
	}



	/**
	 * Started with startActivity rather than for a result, so nothing comes back through
	 * onActivityResult for this launch.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent it3=new Intent(PostRunCommentActivity.this, RunPhotoSelectNew.class);
			startActivity(it3);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Copies through the content resolver in 16 KB chunks until read returns 0 or -1. Returns true
	 * only when the loop finishes without an IOException. With deleteFile set, the source is
	 * deleted in the finally block, so deletion happens whether or not the copy succeeded.
	 */
	public static boolean savaPhotoFromUriToUri(Context context, Uri fromUri,
			Uri toUri, boolean deleteFile) {
		boolean result = false;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = context.getContentResolver()
					.openAssetFileDescriptor(toUri, "rw")
					.createOutputStream();
			is = context.getContentResolver().openInputStream(fromUri);
			byte[] buffer = new byte[16 * 1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				total += len;
			}
			LogUtils.logDebug("***total lenght=" + total);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (deleteFile) {
				context.getContentResolver().delete(fromUri, null, null);
			}
		}
		return result;
	}

	/**
	 * Same chunked copy as above, but into a plain file path, and the source is never deleted.
	 */
	public static boolean savaPhotoFromUriToFile(Context context, Uri fromUri,
			String toFile) {
		boolean result = false;
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(toFile);
			is = context.getContentResolver().openInputStream(fromUri);
			byte[] buffer = new byte[16 * 1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
				total += len;
			}
			LogUtils.logDebug("***total lenght=" + total);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Any failure is swallowed, including a null intent from getCropImageIntent, so the crop
	 * screen simply does not open.
	 */
	private void doCropPhoto(Uri uri) {
		try {
			final Intent intent = getCropImageIntent(uri);
			startActivityForResult(intent, PHOTO_CROP_REQUEST);
		} catch (Exception e) {

		}
	}

	/**
	 * Prepares a fresh, empty crop.jpg in the image cache folder and asks the crop activity for a
	 * 1:1 crop scaled to 300×300 JPEG, written to that file. The PHOTO_CROP_REQUEST branch reads
	 * it back via mTempFile. Returns null if setting up the file fails.
	 */
	public Intent getCropImageIntent(Uri photoUri) {
		Intent intent = null;
		try {
			mTempFile = new File(Environment.getExternalStorageDirectory()+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH+ "crop.jpg");
			File mParentFile = new File(mTempFile.getParent());
			if (!mParentFile.exists())
				mParentFile.mkdirs();
			if (mTempFile.exists())
				mTempFile.delete();
			mTempFile.createNewFile();
			intent = new Intent("com.android.camera.action.CROP", null);
			intent.setDataAndType(photoUri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("nofacedetection", true); // 纹避免人脸检测
			intent.putExtra("output", Uri.fromFile(mTempFile));
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}

	
	/**
	 * Only RESULT_OK is handled; a cancelled or failed child screen leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PICTURE:
				try{
					reFlashThreePic();
				}catch(Exception e){
					e.printStackTrace();
				}
			break;
			case REQUEST_CHANGE_ICON: 
				try{
					// A result without extras throws here; the catch below logs it and nothing is
					// launched.
					int returnresult=data.getExtras().getInt("changeicon");
					if(returnresult==1){
						doPickPhotoFromGallery();					
					}else if(returnresult==2){
						doTakePhoto();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			    break;
			// Copies the picked image to temp.jpg in the cache folder, then shows a copy decoded
			// for a 240×240 target in the single preview. The drawable passed along is
			// add_dynamic_pic.
			case PHOTO_PICKED_WITH_DATA:
				if (resultCode == RESULT_OK && data != null) {
					try {
						Uri mTempUri = null;
						/** 如果是直接从相册获取 */	
				        mTempUri = data.getData();  
				        if (mTempUri != null) {
							mTempFile = new File(Environment.getExternalStorageDirectory()+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH+ "temp.jpg");
							File mParentFile = new File(mTempFile.getParent());
							
							if (!mParentFile.exists())
								mParentFile.mkdirs();

							if (mTempFile.exists())
								mTempFile.delete();
							mTempFile.createNewFile();
							PostRunCommentActivity.savaPhotoFromUriToFile(
									PostRunCommentActivity.this, mTempUri, mTempFile.getAbsolutePath());
							Bitmap photo =   Utils.decodeSampledBitmapFromFile(mTempFile.getAbsolutePath(),240,240,this,R.drawable.add_dynamic_pic);   
							mImageViewPic.setImageBitmap(photo);
							isSetPic = true;
							mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				break;
			// Decodes whatever mTempFile points to, so a previous flow must have set that field.
			case PHOTO_PICKED_WITH_CAMERA_DATA:
				try {
					mBitmap = BitmapFactory.decodeFile(mTempFile.toString());
					mImageViewPic.setImageBitmap(mBitmap);
					isSetPic = true;
					mTextViewPicLabel.setText(getString(R.string.post_dynamic_edit_pic));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// The capture path is added with no cap check here; the three-picture limit was
			// already checked before the chooser was opened.
			case CAMERA_WITH_DATA:
				try{
		    		if (resultCode == RESULT_OK) {
		    			mTempFile = new File(mCurrentPhotoFile.getAbsolutePath());
		    		picList.add(mTempFile.getAbsolutePath());
					        reFlashThreePic();
		    		} 
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case PHOTO_CROP_REQUEST:
				try {
					if (resultCode == RESULT_OK && data != null) {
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
	}
	

	/**
	 * The list argument is ignored; the redraw always reads the static picList.
	 */
	public RunPhotoSelectNew.CallBackInterface onclickCallBack=new RunPhotoSelectNew.CallBackInterface(){

		@Override
		public void callBackFunction(List<String> picList) {
			try{
				reFlashThreePic();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		
		
	};

	 /**
	  * With an empty list all slots are hidden. The add button disappears only at exactly three
	  * pictures. Each iteration sets visibility cumulatively, so after entry i, slots 1 to i+1 are
	  * visible and the rest hidden. Any index above 1 falls into the else branch and fills pic3.
	  */
	 private void reFlashThreePic(){
		try{
			
			if(picList.size()==0){
				rlPic1.setVisibility(View.GONE);
				rlPic2.setVisibility(View.GONE);
				rlPic3.setVisibility(View.GONE);
			}
			if(picList.size()==3 ){
				mImageViewPic.setVisibility(View.GONE);
			}else{
				mImageViewPic.setVisibility(View.VISIBLE);
			}
			for(int i=0;i<picList.size();i++){
				FileInputStream f=new FileInputStream(picList.get(i));
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of the width and height, for example
				// 4000×3000 down to 1000×750, which keeps thumbnail memory small.
				opts.inSampleSize=4;
				Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(f),null,opts);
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
	
	 /**
	  * Builds a new picFile from scratch. Each path is decoded at a quarter of its size and
	  * written as a quality-80 JPEG named by its index ("0temp.jpg", "1temp.jpg", ...), so copies
	  * never overwrite one another or the gallery's "temp.jpg". A failing entry is logged and left
	  * out. mTempFile is left pointing at the last file written.
	  */
	 public void saveFile(List<String> picList){
		picFile=new ArrayList<File>();  
		for(int i=0;i<picList.size();i++){
			try{
				FileInputStream f=new FileInputStream(picList.get(i));
				BitmapFactory.Options opts=new BitmapFactory.Options();
				opts.inSampleSize=4;
				Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(f),null,opts);
				mTempFile = new File(Environment.getExternalStorageDirectory()+ AsyncImageLoader.STORE_CACHE_IMAGE_PATH+i+ "temp.jpg");
				File mParentFile = new File(mTempFile.getParent());
				if (!mParentFile.exists())
					mParentFile.mkdirs();
				if (mTempFile.exists())
					mTempFile.delete();
				mTempFile.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mTempFile));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				picFile.add(mTempFile); 
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
