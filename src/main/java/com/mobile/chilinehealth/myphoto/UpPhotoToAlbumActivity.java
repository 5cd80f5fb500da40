/*
 * Uploads the photos listed in PostPhotoList.picList to an album the user picks, with a
 * description they type, in two stages. On upload, each chosen image is downscaled into a numbered
 * temp JPEG. A background thread then sends each temp file in its own multipart POST and collects
 * the returned picture URLs in picListToServer. When all of those finish, myHandler starts
 * UpLoadPictureThread, which posts the comma-joined URLs with album id, description and user id,
 * then closes the screen. Worker threads reach the UI only through myHandler messages, and the
 * album id and name arrive from MyAlbumActivity through onActivityResult.
 */
package com.mobile.chilinehealth.myphoto;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.UploadPicturePost;
import com.mobile.chilinehealth.http.model.UploadPictureReturn;
import com.mobile.chilinehealth.http.model.UploadSharePictureReturn;
import com.mobile.chilinehealth.myphoto.adapter.UpPhotoGridViewAdapter;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.JSONParserFactory;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.ThreadUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class UpPhotoToAlbumActivity extends BaseActivity implements OnClickListener{

	private TextView tvTitle;
	private ImageView ivBack,ivMore;
	private GridView mGridView;
	private UpPhotoGridViewAdapter adapter;
	
	private TextView tvUpLoad;
	private TextView tvAlbumName,tvCancle;
	private EditText etDescript;
	
	/**
	 * URLs returned by successful single-picture uploads, appended by ShareTask in completion
	 * order and later joined with commas into one request field.
	 */
	private List<String> picListToServer = new ArrayList<String>();
	/**
	 * Temp JPEGs written by saveFile, one per path that decoded and saved without error; saveFile
	 * replaces the whole list on each run.
	 */
	private List<File> picFile = new ArrayList<File>();
	/**
	 * Receives the file of each ShareTask whose server reply status was anything other than
	 * "true".
	 */
	private List<File> picFileNotUpLoadSuccess = new ArrayList<File>();
	private RelativeLayout tlUpLoadPower;
	
	private String currAlbumName;
	private String currAlbumId;
	
	/**
	 * Shared between saveFile (main thread) and sendRequest (pool thread); each assigns its last
	 * decoded image here, and the upload thread recycles whatever it holds once all uploads end.
	 */
	Bitmap bitmap = null;
	
	private File mTempFile;
	
	/**
	 * Message codes for myHandler; each case in handleMessage runs on the thread that built the
	 * handler, the activity's main thread, so workers post these codes instead of touching views.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int PUBLISH_SUCCESS = 5;
	private static final int UP_PHOTO_TO_ALBUM = 6;
	private static final int CONNECTION_ERROR = 7;
	
	private Dialog mProgressDialog;
	private Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UP_PHOTO_TO_ALBUM:
				// Arrives only after every ShareTask has finished, so picListToServer is complete
				// when the album request is built.
				new UpLoadPictureThread().start();
				break;
			case REFRESH_VIEW:
				try {
					// REFRESH_VIEW does not redraw anything; it closes the activity.
					UpPhotoToAlbumActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CONNECTION_ERROR:
				Utils.showToast(UpPhotoToAlbumActivity.this, getResources().getString(R.string.connection_error));
				break;
			case SHOW_PROGRESS_DIALOG:
				// Queues an automatic dismiss after 30 seconds so the dialog cannot stay up if no
				// DISMISS message arrives; any dialog already shown is dismissed and replaced
				// rather than stacked.
				myHandler.sendEmptyMessageDelayed(DISMISS_PROGRESS_DIALOG, 30000);
				try {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(UpPhotoToAlbumActivity.this, (String)msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				// Clears pending timeout messages so an old 30-second timer cannot later dismiss a
				// dialog shown afterwards.
				myHandler.removeMessages(DISMISS_PROGRESS_DIALOG);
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
					Utils.showToast(UpPhotoToAlbumActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	/**
	 * Request code for the album picker; onActivityResult matches on it.
	 */
	public static final int ALBUM_POWER_RESULT=1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_photo_to_album_activity);
		
		initView();
		
		// The adapter reads the static shared list directly, so any change made to
		// PostPhotoList.picList by this screen or the picker shows up in the grid.
		adapter = new UpPhotoGridViewAdapter(this, PostPhotoList.picList, mGridView);
        mGridView.setAdapter(adapter);
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		mGridView = (GridView) findViewById(R.id.gridview);
		tvUpLoad = (TextView) findViewById(R.id.uptoserver);
		tvAlbumName = (TextView) findViewById(R.id.album_name);
		tvCancle = (TextView) findViewById(R.id.cancel);
		etDescript = (EditText) findViewById(R.id.edittext_comment);
		tlUpLoadPower = (RelativeLayout) findViewById(R.id.upload_power);

		ivMore.setVisibility(View.GONE);
		tvTitle.setText("上传照片");
		
		ivBack.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvUpLoad.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tlUpLoadPower.setOnClickListener(this);
		
		// 点击最后一项时继续选择照片
		mGridView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Only a tap on the last cell does anything. When the list holds more than one
                // entry its final entry is removed before the picker opens; for example, with
                // three entries a tap at position 2 leaves two. A single-entry list is left as is.
                if (position == PostPhotoList.picList.size() - 1) {
                    if (PostPhotoList.picList.size() > 1) {
                        PostPhotoList.picList.remove(PostPhotoList.picList.size() - 1);
                    }

                    Intent intent = new Intent(UpPhotoToAlbumActivity.this, AlbumPhotoSelectActivity.class);
                    startActivity(intent);
                }
            }
        });
	}
	

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			// The static list outlives this activity, so it is emptied before leaving; otherwise
			// the next visit would start with the old selection.
			PostPhotoList.picList.clear();
			finish();
			break;
		case R.id.upload_power://上传权限
			Intent intent=new Intent(this,MyAlbumActivity.class);
			// Opens the album list for a result; the chosen albumId and albumName come back
			// through onActivityResult.
			intent.putExtra("mAlbumActivityType", "2");
			startActivityForResult(intent, ALBUM_POWER_RESULT);
			break;
		case R.id.uptoserver:
			// Checks run in order (photos, album, description) and the first one that fails shows
			// its toast and stops the upload.
			if (PostPhotoList.picList.isEmpty()) {
				Utils.showToast2(this, "请添加图片");
				return;
			}
			if (TextUtils.isEmpty(currAlbumName) || TextUtils.isEmpty(currAlbumId)) {
				Utils.showToast2(this, "请选择要上传的相册");
				return;
			}
			if (TextUtils.isEmpty(etDescript.getText().toString())) {
				Utils.showToast2(this, "请添加描述");
				return;
			}

			// saveFile runs synchronously on the main thread and fills picFile before
			// StartUploadWork starts the thread that reads it.
			saveFile(PostPhotoList.picList);
			StartUploadWork();
			break;
		case R.id.cancel:
			PostPhotoList.picList.clear();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes each path at inSampleSize 4, dividing both dimensions by four (4000x3000 becomes
	 * 1000x750), and re-encodes it as JPEG quality 80. If a path fails to open or write, the
	 * exception is logged and that path is skipped, so picFile can end up shorter than picList.
	 */
	public void saveFile(List<String> picList) { 
        picFile = new ArrayList<File>();
        for(int i=0; i<picList.size(); i++){
        	try {
        		FileInputStream f=new FileInputStream(picList.get(i));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
                f.close();
        		
        		
				// Names come from the loop index (0temp.jpg, 1temp.jpg, ...) under the cache image
				// path on external storage, so each run overwrites the files of the previous one.
				mTempFile = new File(Environment.getExternalStorageDirectory() + AsyncImageLoader.STORE_CACHE_IMAGE_PATH + i + "temp.jpg");
		        File mParentFile = new File(mTempFile.getParent());
		        
		        // Creates the cache folder on first use so that opening the output stream below
		        // does not fail.
		        if (!mParentFile.exists()) {
		            mParentFile.mkdirs();
		        }
		        
		        // Deletes and recreates the file so the encoded bytes start from an empty file.
		        if(mTempFile.exists()){
	        		mTempFile.delete();
	        	}
		        mTempFile.createNewFile();
		        
                //将处理后的图片数据写入文件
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
	 * Runs every per-file upload on a background thread, waits for all of them, then hands over to
	 * the album request through UP_PHOTO_TO_ALBUM.
	 */
	private void StartUploadWork(){
		new Thread(new Runnable() {
			
			public void run() {
				Message msg=new Message();
				msg.what = SHOW_PROGRESS_DIALOG;
				msg.obj=getResources().getString(R.string.sharing);
				myHandler.sendMessage(msg);
				
				// A pool of five threads, although the loop below waits on each task before it
				// submits the next.
				ExecutorService executorService = ThreadUtils.CreateThreadPool(5);
				
				try {
					for (int i = 0; i < picFile.size(); i++) {
					    Callable<Void> call =  new ShareTask(picFile.get(i));
					    Future<Void> future = executorService.submit(call);
					    // Each task is awaited until it finishes before the next is submitted, so
					    // files upload one at a time even though the pool holds five threads. A
					    // failure while waiting leaves the loop, and files after that one are
					    // never sent.
					    future.get();
					}
				}catch(Exception e){
					e.printStackTrace();
					try {
						// On a failure, running tasks are interrupted and the pool is stopped at
						// once; the shutdown and wait below still run.
						executorService.shutdownNow();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				executorService.shutdown();
				// Polls every 500 ms until the pool has terminated, so the album request is never
				// started while a picture upload is still running.
				while(!executorService.isTerminated()){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				System.out.println("上传照片全部结束了！");
				// Hands the second stage to the main thread, which starts UpLoadPictureThread.
				myHandler.sendEmptyMessage(UP_PHOTO_TO_ALBUM);
            	// Frees the bitmap last decoded by saveFile or sendRequest.
            	if(bitmap != null){
            		bitmap.recycle();
            	}
            	LogUtils.logDebug("&&&&upload pic end");
			}
		}).start();
	}
	
	/**
	 * Uploads one temp file. It wraps the file in a one-element list for sendRequest and records
	 * the result in picListToServer or picFileNotUpLoadSuccess. Each failure becomes a toast
	 * message, and call always returns null, so future.get never sees an exception thrown by this
	 * method.
	 */
	class ShareTask implements Callable<Void> {

		List<File> picFile = new ArrayList<File>();
		
		public ShareTask(File picFile){
			this.picFile.add(picFile);
		}
		
		public Void call() {
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = getResources().getString(R.string.sharing);
			
			boolean isUploadPic = true;
			try {
				
				LogUtils.logDebug("***begin show call(");
				if (isUploadPic) {
					String json = sendRequest(picFile);
					// json is null when sendRequest got a non-200 reply or its request threw; any
					// resulting parse error lands in the generic catch below as a share_fail
					// toast.
					UploadSharePictureReturn picReturn = JSONParserFactory.parserUploadSharePicture(json);
					LogUtils.logDebug("***upload picture--return=", picReturn.getStatus());
					Thread.sleep(200);
					// Only the exact string "true" counts as success; the URL from getPictureArray
					// is what the album request sends later.
					if("true".equals(picReturn.getStatus())){
						String pictureUrl = picReturn.getPictureArray();
                    	picListToServer.add(pictureUrl);
                    	System.out.println("上传一张照片成功" + ",路径: " + pictureUrl);
					}else{
						System.out.println("上传一张照片失败,picFile路径: " + picFile.get(0).getAbsolutePath());
						picFileNotUpLoadSuccess.addAll(picFile);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				msg = new Message();
			    msg.what = SHOW_TOAST_MESSAGE;
			    msg.obj = getResources().getString(R.string.share_to_website_time_out);
			    myHandler.sendMessage(msg);
			} catch (ResponseException e) {
				e.printStackTrace();
				String message = getString(R.string.error_code_message_server);
				msg = new Message();
		     	msg.what = SHOW_TOAST_MESSAGE;
		     	msg.obj = message;
		     	myHandler.sendMessage(msg);
			} catch (ConnectionException e) {
				e.printStackTrace();
				String message = getResources().getString(R.string.error_code_message_server);
				msg = new Message();
		     	msg.what = SHOW_TOAST_MESSAGE;
		     	msg.obj = message;
		     	myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				ErrorMessageUtils.getErrorMessage(UpPhotoToAlbumActivity.this, "-1");
				msg = new Message();
			    msg.what = SHOW_TOAST_MESSAGE;
			    msg.obj = getResources().getString(R.string.share_fail);
			    myHandler.sendMessage(msg);
			}
			return null;
	   }
	}
	
	
	/**
	 * Second stage: builds one request linking all uploaded pictures to the chosen album. Whatever
	 * the outcome, the screen is closed and the dialog dismissed when the thread finishes.
	 */
	class UpLoadPictureThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
            	
            	// Without a network, only the connection toast is shown and no request is sent;
            	// the activity still closes below.
            	if(!Utils.getNetWorkStatus(UpPhotoToAlbumActivity.this)){
	            	myHandler.sendEmptyMessage(CONNECTION_ERROR);
	            }else{
	            	myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
	            	
	            	try {
	            		// Joins the URLs with commas, so ["a","b","c"] becomes "a,b,c". With no
	            		// successful uploads, get(0) throws and the generic catch shows the
	            		// unknown-error message.
	            		String picture = picListToServer.get(0);
	                	for (int i = 1; i < picListToServer.size(); i++) {
							picture+=","+picListToServer.get(i);
	                	}
	            		
						UploadPicturePost mPost = new UploadPicturePost();
						mPost.setAlbumId(currAlbumId); //相册ID
						mPost.setPicture(picture); //多张图片的路径
						mPost.setPictureDescript(etDescript.getText().toString()); //照片描述
						mPost.setUid(User.getInstance().getUid()); //用户的UID
						
						UploadPictureReturn mReturn = PYHHttpServerUtils.uploadPictureReturn(mPost);
						// A status other than "true" is turned into a toast using the message
						// mapped from the server's result code.
						if(mReturn == null || !"true".equals(mReturn.getResult().getStatus())){
							String message = ErrorMessageUtils.getErrorMessage(UpPhotoToAlbumActivity.this, mReturn.getResult().getCode());
			              	Message msg2 = new Message();
			              	msg2.obj = message;
			              	msg2.what = SHOW_TOAST_MESSAGE;
			              	myHandler.sendMessage(msg2);
						}
					} catch (ResponseException e) {
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg2 = new Message();
						msg2.what = SHOW_TOAST_MESSAGE;
						msg2.obj = message;
						myHandler.sendMessage(msg2);
					}catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					}  catch (Exception e) {
						e.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(UpPhotoToAlbumActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg2 = new Message();
						msg2.obj = message;
						msg2.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg2);
					}
	            }
              	
			} catch (Exception e) {
				e.printStackTrace();
			}
  			// Sent after both success and failure, so the activity always finishes once this
  			// thread ends.
  			myHandler.sendEmptyMessage(REFRESH_VIEW);
            myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
        }
    }
	
	/**
	 * Re-compresses each file in place to cut its size, then sends all of them in one multipart
	 * POST to api/uploadsharepicture. Returns the response body for HTTP 200 and null for any
	 * other status or any exception.
	 */
	protected String sendRequest(List<File> files) {
        HttpPost httpRequest = null;
        HttpClient httpclient = null;
        MultipartEntity entity = null;
        File file = null;
        
        String url = HttpConfig.BASE_URL + "api/uploadsharepicture";
        System.out.println(url);
        
        HttpParams httpParams = new BasicHttpParams();  
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);  
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);  
        
		// Connect and read timeouts of 10 seconds; the same two limits are set again on the
		// client's own params below.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		
        HttpConnectionParams.setTcpNoDelay(httpParams, true);  
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);  
        
        httpclient = new DefaultHttpClient(httpParams); 
        
        httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
        
        httpRequest = new HttpPost(url);
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        
        //大图切小图，为了减少流量处理的  
        for(int i=0;i<files.size();i++){
	        try {
	        	file = new File(files.get(i).getAbsolutePath());
	        	// Starts at JPEG quality 50. While the output is 1025 KB or more (by integer
	        	// division), it re-encodes at 40, 30, 20 and then 10, and stops once the quality
	        	// would reach 0. For example, if 1.5 MB at 50 shrinks to 900 KB at 40, the loop
	        	// ends after one retry.
	        	bitmap = Utils.readBitmap(files.get(i).getAbsolutePath());
	        	
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
	            
	            int options = 40;
	            while (baos.toByteArray().length / 1024 > 1024) {       //循环判断如果压缩后图片是否大于1024kb,大于继续压缩   
	            	if(options <= 0){
	            		break;
	            	}
	                baos.reset();   
	                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);  
	                options -= 10;  
	            }
	            // The compressed bytes overwrite the same temp file, which the multipart body
	            // below then reads.
	            if(!file.exists()){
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
        
        entity = new MultipartEntity();  
	        try {
	        	for(int i=0;i<files.size();i++){
	        		// Each file becomes its own part under the same field name "file".
	        		entity.addPart("file", new FileBody(new File(files.get(i).getAbsolutePath())));
	        	}
			} catch (Exception e1) {
				e1.printStackTrace();
			}  
        try {
	            // 发出HTTP request
	            httpRequest.setEntity(entity);
	            // 取得HTTP response
	            HttpResponse httpResponse = httpclient.execute(httpRequest);
	            
	            // 若状态码为200 ok
	            if (httpResponse.getStatusLine().getStatusCode() ==
	                HttpStatus.SC_OK) {
                	
	                // 取出响应字符串
	                return responseHandler.handleResponse(httpResponse);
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
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any result code is accepted as long as data is present; the album id and name it carries
    	// are what the upload button's check requires.
    	if(requestCode==ALBUM_POWER_RESULT && data != null){
			currAlbumId=data.getStringExtra("albumId");
			currAlbumName=data.getStringExtra("albumName");
			tvAlbumName.setText(currAlbumName);
		}
	}
}
