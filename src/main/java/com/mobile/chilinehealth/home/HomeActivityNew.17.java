package com.mobile.chilinehealth.home;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserAccount;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.RegisterPushMessagePost;
import com.mobile.chilinehealth.http.model.UploadCityPost;
import com.mobile.chilinehealth.http.model.UploadLocationPost;
import com.mobile.chilinehealth.http.model.UploadRatingPost;
import com.mobile.chilinehealth.utils.AsyncImageLoader;
import com.mobile.chilinehealth.utils.CityAndWeather;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Home Activity
 */
public class HomeActivityNew extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener,IWXAPIEventHandler {
	
	
	
	
	// 接受广播，来接收联网下载的图片，这里主要是用户头像
		
		public class ImageDownloadedBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context ctx, Intent intent) {
				try{
					System.out.println("***download end broadcast receiver,action="+intent.getAction());
					if (AsyncImageLoader.ACTION_ASYNC_DOWNLOAD_END.equalsIgnoreCase(intent.getAction())){
						
						    String avatar=User.getInstance().getAvatar();
						    LogUtils.logDebug("********avatar="+avatar);
						    // The literal text "null" counts as having no avatar, the same as null
						    // or empty.
						    if (avatar==null||"".equals(avatar) || "null".equals(avatar)) {
						    	// 当没获取到任何头像信息时应设置显示的图片
						    	mAvatarImage.setImageResource(R.drawable.community_unkown_image);
								return;
							}
						    // The check matches "download" anywhere in the string. For example,
						    // "/img/1.png" becomes "download/img/1.png", and "1.png" becomes
						    // "download1.png".
						    if(!avatar.contains("download")) {
						    	avatar = "download" + avatar;
						    }
						    // A relative path is appended to HttpConfig.BASE_URL + "api/", for
						    // example BASE_URL + "api/download/img/1.png".
						    if(!Utils.isAbsoluteUrlPath(avatar)){
						    	avatar=HttpConfig.BASE_URL+"api/"+avatar;
						    }
						    ImageLoader.getInstance().displayImage(avatar, mAvatarImage, ImageLoadOptions.getOptionsAvatar(),
									new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingFailed(
												String url, View arg1,
												FailReason arg2) {
											// 如果图片加载失败的话，应该去除缓存，否则下次显示总是显示失败图片
											try{
												if(url != null && !url.equals("")){
													// Only the disk cache entry is removed; the memory
													// cache is left as is.
													File file = ImageLoader.getInstance().getDiskCache().get(url);
													if(file != null){
														file.delete();
													}
												}
												
											} catch (Exception e){
												e.printStackTrace();
											}

										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}
									});

					}
				} catch (Exception e){
					e.printStackTrace();
				}

			}
		}
		
	// Is share 值
			 private String isShare;
			// Rating value
			 private String ratingStr;

			private CircleImageView   mAvatarImage;
			private ImageHandler mImageHandler;
			
			
			private ViewPager mAdViewPager;
	
	  private SharedPreferencesSettings preferencesSettings;
	  /**
	   * Static and written from background threads.
	   */
	  public static boolean  isUploadLocationSuccess=false;//用于标识上传地址是否成功
	
	  private String regId;
	  
	  /**
	   * These are read by UploadLocationThread on another thread.
	   */
	  public static long lat=0, lng = 0;
		public static long latNetwork=0, lngNetWork = 0;

			private class MyHomeDataViewPagerAdater extends PagerAdapter {

				private List<View> content;

				/**
				 * 构造函数
				 */

				public MyHomeDataViewPagerAdater(List<View> content) {

					// The list is kept by reference, so its size and order must not change without
					// notifying the adapter.
					this.content = content;
				}

				@Override
				public Object instantiateItem(ViewGroup container, int position) {

					((ViewPager) container).addView(content.get(position));
					return content.get(position);

				}

				@Override
				public int getCount() {

					return content.size();
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {

					return view == object;

				}

				@Override
				public void destroyItem(ViewGroup container, int position,
						Object object) {

					((ViewPager) container).removeView(content.get(position));
				}

			}
	    
			
			
			/**
			 * 上传当前所在城市
			 * 
			 * 
			 */

			private class UploadCityThread extends Thread{
				@Override
				public void run() {
					

					try {
						CityAndWeather city = new CityAndWeather(HomeActivityNew.this);
						String strCity = city.getCityNameFromWeb();
						// A null city name throws, and the empty catch below swallows it without
						// logging.
						if(!strCity.equals("")){
							LogUtils.logDebug("strCity="+strCity);
							long lastUpdateCityTime = System.currentTimeMillis();
							
							UserAccount account = new UserAccount(HomeActivityNew.this);
							account.getAccount();
							
							UploadCityPost post = new UploadCityPost();
							post.setCityName(strCity);
							post.setUid(account.mUid);
							BaseReturn mReturn = PYHHttpServerUtils.getUploadCity(post);
							// A null status throws and is swallowed by the catch.
							if(mReturn != null && mReturn.getStatus().equals("true")){
								LogUtils.logDebug("upload city success");
							} else{
								LogUtils.logDebug("upload city fail");
							} 
						}
					
					
						
					} catch (Exception e) {
						
					}
					
					
				}
			}
		
			
			
			
			
			/**
			 * 上传地址信息
			 * 
			 */

			private class UploadLocationThread extends Thread{
				@Override
				public void run() {
					super.run(); 
					try{
						LogUtils.logDebug("****lat="+lat+",lng="+lng+",lat netword="+latNetwork+", lng netword="+lngNetWork);
						// Without stored location consent the thread returns here and skips the
						// listener shutdown below.
						boolean hadAgree = preferencesSettings.getPreferenceValue(SharedPreferencesSettings.PREFERENCE_KEY_HAD_AGREE_LOCATION, false);
						if(!hadAgree ){
							return;
						}
						BaseReturn baseReturn = null;
						// A coordinate of 0 means unset. A GPS pair wins over a network pair, and
						// if either pair has a zero axis that pair is skipped.
						if(lat != 0 && lng != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid());
							uploadLocationPost.setLatitude(lat+"");
							uploadLocationPost.setLongitude(lng+"");
							baseReturn = PYHHttpServerUtils.getUploadLocation(uploadLocationPost);    
						} else if(latNetwork != 0 && lngNetWork != 0){
							UploadLocationPost uploadLocationPost = new UploadLocationPost();
							uploadLocationPost.setUid(User.getInstance().getUid()); 
							uploadLocationPost.setLatitude(latNetwork+"");
							uploadLocationPost.setLongitude(lngNetWork+"");
							baseReturn = PYHHttpServerUtils.getUploadLocation(uploadLocationPost);
						}
						if(baseReturn != null && "true".equals(baseReturn.getStatus())){
							// The flag is only ever set to true here and is shared by all
							// instances through the static field.
							isUploadLocationSuccess = true;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					
					try{
						// The listener is disabled on the UI thread after any upload attempt,
						// whether it succeeded or failed.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								disableLocationListener(); 
								
							}
						});
					} catch (Exception e){
						e.printStackTrace();
					}
					

				}
			}
			
			
			/**
			 * 上传用户评价信息
			 * 
			 */

			private class UploadRatingThread extends Thread {
				@Override
				public void run() {
					super.run();

					try {
						UploadRatingPost mPost = new UploadRatingPost();
						System.out.println("uid: " + User.getInstance().getUid());
						System.out.println("ratingStr: " + ratingStr);
						System.out.println("isShare: " + isShare);
						mPost.setUid(User.getInstance().getUid());
						mPost.setRating(ratingStr);
						mPost.setIsShare(isShare);
						BaseReturn mReturn = PYHHttpServerUtils.getUploadRating(mPost);

						if (mReturn != null && mReturn.getStatus().equals("true")) {
							LogUtils.logDebug("upload rating success");
			            	// The key is the uid followed by "isShown", so the flag is kept per
			            	// user.
			            	preferencesSettings.setPreferenceValue(User.getInstance().getUid() + "isShown", true);
			            	LogUtils.logDebug(  "更新评价框是否弹出过的状态：  ");
			            	// 评论后更新为true，设定为全局变量
			            	MyApplication.evaluate=true;
						} else {
							LogUtils.logDebug("upload rating fail");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			
		private class registerIdThread extends Thread {
			
			String regId = "";
			
			public registerIdThread(String regId) {

				this.regId = regId;
			}

			@Override
			public void run() {

				super.run();

				try{
					UserAccount account=new UserAccount(HomeActivityNew.this);
					account.getAccount();
					// mUid is read after close, so it has to be loaded by getAccount before this
					// line.
					account.close();
					LogUtils.logDebug("regId :" + regId );
					RegisterPushMessagePost registerPushMessagePost = new RegisterPushMessagePost();
					registerPushMessagePost.setRegId(regId);
					registerPushMessagePost.setUid(account.mUid);
					// The phone type is always sent as "0".
					registerPushMessagePost.setPhoneType("0");
					BaseReturn msgReturn = PYHHttpServerUtils.getRegisterPushMessage(registerPushMessagePost);
					// A null return throws here and is swallowed silently.
					LogUtils.logDebug("regId msgReturn.getStatus():" + msgReturn.getStatus() );
					boolean isRegisterSuccess = "true".equals(msgReturn.getStatus());


				} catch (Exception e) {

				}


			}

		}
		
		
		
		@SuppressLint("HandlerLeak")
	    private static class ImageHandler extends Handler {

	        /**
	         * 请求更新显示的View。
	         */
	        protected static final int MSG_UPDATE_IMAGE  = 0x01;
	        /**
	         * 请求暂停轮播。
	         */
	        protected static final int MSG_KEEP_SILENT   = 0x02;
	        /**
	         * 请求恢复轮播。
	         */
	        protected static final int MSG_BREAK_SILENT  = 0x03;
	        /**
	         * 记录最新的页号。
	         */
	        protected static final int MSG_PAGE_CHANGED  = 0x04;
	        
	        protected static final long MSG_DELAY = 3000;
	        
	        private int currentItem = 0;
	    	
	    	/**
	    	 * Weak, so queued delayed messages do not keep a finished activity alive.
	    	 */
	    	private WeakReference<Object> weakReference;
	    	

	    	protected ImageHandler(WeakReference<Object> wk){
	    		weakReference = wk;
	    	}
	        @Override
	        public void dispatchMessage(Message msg) {
	            // Messages arrive through dispatchMessage, so handleMessage is never reached. The
	            // cast needs the weak reference to hold this activity. Once the activity is
	            // collected, every message is dropped.
	            HomeActivityNew activity = (HomeActivityNew) weakReference.get();
				if(activity != null){
					// Any message first cancels the pending advance. A page change or an unhandled
					// code such as MSG_KEEP_SILENT therefore stops the carousel until
					// MSG_BREAK_SILENT arrives again.
					if(activity.mImageHandler.hasMessages(MSG_UPDATE_IMAGE)){
		            	activity.mImageHandler.removeMessages(MSG_UPDATE_IMAGE);
		            }
		            switch (msg.what) {
		                case MSG_UPDATE_IMAGE:
		                    // Moves one page forward with no wrap-around. It does not queue the
		                    // next advance; only MSG_BREAK_SILENT does.
		                    currentItem = activity.mAdViewPager.getCurrentItem() + 1;
		                    activity.mAdViewPager.setCurrentItem(currentItem);
		                    break;
		            	case MSG_BREAK_SILENT:
		                    // Schedules one advance after MSG_DELAY, which is 3000 ms.
		                    activity.mImageHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
		                    break;
		                case MSG_PAGE_CHANGED:
		                	// The stored page number is overwritten from the pager on the next
		                	// advance, so it only matters until then.
		                	currentItem = msg.arg1;
		                    break;
		                default:
		                    break;
		            }
				}
	            
	        }
	    }
}
