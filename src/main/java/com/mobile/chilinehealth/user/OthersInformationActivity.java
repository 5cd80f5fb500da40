/*
 * Shows another user's profile, looked up by the "uid" intent extra, and lets the viewer send that
 * user a friend request. Network work runs on two worker threads, GetUserInformationThread and
 * AddFriendThread. They never touch views: they post codes to mHandler, which shows toasts,
 * toggles the spinner and, on REFRESH_VIEW, redraws everything from the shared mData. A profile
 * fetch starts from onCreate, again from every onResume, and again after each add-friend attempt
 * that gets past the network check. The add-friend path runs click, then visitor check, then
 * either a remark dialog or a confirm dialog, then AddFriendThread, which reads mRemark and
 * isSendToAddFriend.
 */
package com.mobile.chilinehealth.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.DatabaseUtils;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.AddFriendPost;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataNewReturn;
import com.mobile.chilinehealth.http.model.GetPersonalDataPost;
import com.mobile.chilinehealth.model.UserNew;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class OthersInformationActivity extends BaseActivity implements View.OnClickListener{//查看别人信息
	private ImageView mBack;//返回键
	private ProgressBar mLoading;//加载动画
	private ImageView mAddToFriend;//加为好友
	private CircleImageView mAvatar;//头像
	private TextView mNickName;//昵称
	private TextView mAddress;//地理位置
	private TextView mDistance;//运动距离
	private TextView mSteps;//步数信息
	private ImageView mLevelImg;//等级图标
	private TextView mLevel;//个人等级
	private TextView mealLevel;//个人等级停留的菜单
	private ImageView mDynamicOne;//动态照片1
	private ImageView	mDynamicTwo;//动态照片2
	private ImageView mDynamicThree;//动态照片3
	private Button 	mOtherDynamic;//他的动态
	private LinearLayout mLlDynamic;
	private LinearLayout mLevelLl;
	private ImageView mLocation;//位置的imageView
	/**
	 * Replaced by the server's award level on every refresh. A value of 0 shows no badge, and a
	 * value n selects mIconPressAward[n-1], so with 18 icons the usable levels are 1 to 18.
	 */
	private int currentAwardId =4;// 当前用户的徽章等级
	/**
	 * Path suffixes from splitting the user's dynamic-picture field on commas; only the first
	 * three image views are ever filled from it.
	 */
	private String[]  mDynamicStrs;//截取之后的String字符串列表
	/**
	 * Incremented only by the no-verification confirm dialog and never reset; AddFriendThread
	 * reads it only when the target requires verification.
	 */
	private int isSendToAddFriend =0;//是否发送过加好友请求
	private String mUid;//用户id
	/**
	 * Last successful profile response. It is written on a worker thread and read by the handler,
	 * onClick and AddFriendThread, and it stays null until a fetch succeeds.
	 */
	private GetPersonalDataNewReturn mData;
	private Resources mRes;//资源
	/**
	 * Filled by either add-friend dialog just before AddFriendThread starts, which sends it as the
	 * request remark.
	 */
	private String mRemark;//备注

	/**************************信使——Start************************************/
	private static final int SHOW_DISMISS_PROGRESS = 3;//隐藏加载动画
	/**
	 * The worker threads post these codes because views may only be changed on the main thread,
	 * where mHandler runs since it is built during activity construction.
	 */
	private static final int SHOW_TOAST = 0;//显示toast
	private static final int REFRESH_VIEW = 1;//刷新View
	private static final int SHOW_PROGRESS = 2;//显示加载动画
	/**************************信使——end************************************/
	
	/**************************用户等级徽章图标start**************************/
	private int[] mIconPressAward = {R.drawable.level_award_1_press,
			R.drawable.level_award_2_press,
			R.drawable.level_award_3_press,
			R.drawable.level_award_4_press,
			R.drawable.level_award_5_press,
			R.drawable.level_award_6_press,
			R.drawable.level_award_7_primary_press,//小学7级
			R.drawable.level_award_8_primary_press,//小学8级
			R.drawable.level_award_9_primary_press,//小学9级
			R.drawable.king_award_1_press,//一星
			R.drawable.king_award_2_press,//二星
			R.drawable.king_award_3_press,//三星
			R.drawable.level_award_7_junior_press,//初中7级
			R.drawable.level_award_8_junior_press,//初中8级
			R.drawable.level_award_9_junior_press,//初中9级
			R.drawable.level_award_7_senior_press,//高中7级
			R.drawable.level_award_8_senior_press,//高中8级
			R.drawable.level_award_9_senior_press,//高中9级
	};
	/**************************用户等级徽章图标end**************************/



	/*************************信使使用start*************************/
	@SuppressLint("HandlerLeak")
	private Handler mHandler =new Handler(){
		// Each message is handled on the main thread in the order it was sent, so a worker's error
		// toast always appears before its refresh and spinner hide.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_TOAST:
				Utils.showToast(OthersInformationActivity.this, msg.obj.toString());
				break;
			case SHOW_PROGRESS:
				mLoading.setVisibility(View.VISIBLE);
				break;
			case SHOW_DISMISS_PROGRESS:
				mLoading.setVisibility(View.GONE);
				break;
			case REFRESH_VIEW:
				// Needed because a failed fetch still posts REFRESH_VIEW; with no successful
				// response yet there is nothing to draw, and after an earlier success the old data
				// is redrawn.
				if(mData!=null){
					UserNew userNew=mData.getUser();
					if(userNew!=null){
						mNickName.setText(userNew.getNickname());
						// If Utils.getAge throws, age stays empty and the text is built without a
						// number.
						String age = "";
						try {
							age=Utils.getAge(userNew.getBirthday())+"";
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Gender "0", "1" and anything else each pick their own label strings. For
						// example, gender "0" with city X and an age of 30 gives other_info + "X,"
						// + "30" + other_info_nocity + "," + male.
						if(userNew.getGender().equals("0")){//如果是男
							// An empty city or either placeholder value counts as no city, which
							// hides the location icon and drops the city from the text.
							if(userNew.getCity().equals("")||userNew.getCity().equals("未设置")||userNew.getCity().equals("未設定")){
								mLocation.setVisibility(View.GONE);
								if(userNew.getBirthday().equals("")){
									mAddress.setText(mRes.getString(R.string.male));
								}else{
									mAddress.setText(age+mRes.getString(R.string.other_info_nocity)+","+mRes.getString(R.string.male));
								}
							}else{
								mLocation.setVisibility(View.VISIBLE);
								if(userNew.getBirthday().equals("")){
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity()+","+mRes.getString(R.string.male));
								}else{
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity()+","+age+mRes.getString(R.string.other_info_nocity)+","+mRes.getString(R.string.male));
								}
							}
							mealLevel.setText(mRes.getString(R.string.meal_level));
							mOtherDynamic.setText(mRes.getString(R.string.other_info_male));
						}else if(userNew.getGender().equals("1")){
							if(userNew.getCity().equals("")||userNew.getCity().equals("未设置")||userNew.getCity().equals("未設定")){
								mLocation.setVisibility(View.GONE);
								if(userNew.getBirthday().equals("")){
									mAddress.setText(mRes.getString(R.string.female));
								}else{
									mAddress.setText(age+mRes.getString(R.string.other_info_nocity)+","+mRes.getString(R.string.female));
								}
							}else{
								mLocation.setVisibility(View.VISIBLE);
								if(userNew.getBirthday().equals("")){
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity()+","+mRes.getString(R.string.female));
								}else{
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity()+","+age+mRes.getString(R.string.other_info_nocity)+","+mRes.getString(R.string.female));
								}
							}
							mealLevel.setText(mRes.getString(R.string.femeal_level));
							mOtherDynamic.setText(mRes.getString(R.string.other_info_female));
						}else{//未設定
							// Unknown gender adds no gender word. With neither city nor birthday
							// the address view is hidden completely rather than left blank.
							if(userNew.getCity().equals("")||userNew.getCity().equals("未设置")||userNew.getCity().equals("未設定")){
								mLocation.setVisibility(View.GONE);
								if(userNew.getBirthday().equals("")){
									mAddress.setVisibility(View.GONE);
								}else{
									mAddress.setText(age+mRes.getString(R.string.other_info_nocity));
								}
							}else{
								mLocation.setVisibility(View.VISIBLE);
								if(userNew.getBirthday().equals("")){
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity());
								}else{
									mAddress.setText(mRes.getString(R.string.other_info)+userNew.getCity()+","+age+mRes.getString(R.string.other_info_nocity));
								}
							}
							mealLevel.setText(mRes.getString(R.string.nullsex_level));
							mOtherDynamic.setText(mRes.getString(R.string.other_info_nullsex));
						}
						
						// Integer.valueOf throws on a non-numeric level, which would abort the
						// rest of this refresh.
						currentAwardId = Integer.valueOf(userNew.getAwardLevel());
						System.out.println("用户等级currentAwardId:-----"+currentAwardId);
						if (currentAwardId!=0) {//等级为0时不设置徽章图标
							// Levels are 1-based while the array is 0-based, so level 1 maps to
							// mIconPressAward[0] and level 10 to king_award_1_press.
							mLevelImg.setImageResource(mIconPressAward[currentAwardId-1]);	
						}
						mLevel.setText(userNew.getLevel());
						// "0" means not yet a friend and shows the add button; every other value
						// hides it, so after a successful add the refetch removes the button.
						if(userNew.getIsMyFriend().equals("0")) {//非好友
							mAddToFriend.setVisibility(View.VISIBLE);//显示
						} else {//好友
							mAddToFriend.setVisibility(View.GONE);//隐藏
						}
						
						System.out.println("头像加载----------------："+HttpConfig.BASE_URL+"api/download"+userNew.getAvatar());
						// The avatar URL is BASE_URL + "api/download" + the avatar path. The
						// listener callbacks are empty because ImageLoader sets the image itself.
						ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+"api/download"+userNew.getAvatar(), mAvatar, new ImageLoadingListener() {
							
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
							}
							
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});
						
						// The total distance arrives as a string and is parsed to a float, rounded
						// to two decimals and comma-grouped before the km unit is appended.
						String distanceStr=Utils.formatStringWithComma(Utils.getFloatAccuracy(Float.valueOf(userNew.getTotalDistance()), 2)+"");//保留2位小数
						mDistance.setText(Utils.getSpannableTotalDistanceBold(OthersInformationActivity.this,distanceStr+" "+mRes.getString(R.string.unit_distance_km)));
						mSteps.setText(Utils.getSpannableFriendStepBold(OthersInformationActivity.this,Utils.formatStringWithComma(userNew.getTotalStep())+" "+mRes.getString(R.string.unit_step)));
						
						// A field with a single path and no comma gives one element, and an empty
						// field gives one empty element, so the single-picture branch still runs.
						mDynamicStrs=userNew.getDynamicPicture().split(",");
						
						System.out.println("动态图片:----"+HttpConfig.BASE_URL+"zhj/dynamic"+ mDynamicStrs[0]);
						
						// Exactly one of the 3, 2 or 1 branches runs, filling that many picture
						// views in order; four or more paths load none of them.
						if(mDynamicStrs.length==3){
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+"zhj/dynamic"+ mDynamicStrs[0], mDynamicOne, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+"zhj/dynamic"+ mDynamicStrs[1], mDynamicTwo, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+"zhj/dynamic"+ mDynamicStrs[2], mDynamicThree, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});

						}
						if(mDynamicStrs.length==2){
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+"zhj/dynamic"+ mDynamicStrs[0], mDynamicOne, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+ "zhj/dynamic"+mDynamicStrs[1], mDynamicTwo, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});

						}
						// For an empty field this loads the bare "zhj/dynamic" prefix into the
						// first picture view.
						if(mDynamicStrs.length==1){
							ImageLoader.getInstance().displayImage(HttpConfig.BASE_URL+ "zhj/dynamic"+mDynamicStrs[0], mDynamicOne, new ImageLoadingListener() {
								
								public void onLoadingStarted(String imageUri, View view) {
								}
								
								public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
								}
								
								public void onLoadingComplete(String imageUri, View view,
										Bitmap loadedImage) {
								}
								
								public void onLoadingCancelled(String imageUri, View view) {
								}
							});

						}

					
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/*************************信使使用end*************************/


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The resources and uid are read first because the fetch thread uses both, and initViews
		// runs before the thread so the handler's view fields are set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.others_information_activity);
		mRes = getResources();
		mUid = getIntent().getStringExtra("uid");
		initViews();
		//使用同一个线程获取用户个人信息
		new GetUserInformationThread().start();

	}
	private void initViews(){
		//个人信息界面初始化视图：点击别人头像，进入别人个人信息界面
		mBack=(ImageView)this.findViewById(R.id.iv_back);
		mLoading = (ProgressBar)findViewById(R.id.pb_loading);
		mAddToFriend=(ImageView)this.findViewById(R.id.img_addtofriend);
		mAvatar=(CircleImageView)this.findViewById(R.id.iv_Icon);
		mNickName=(TextView)this.findViewById(R.id.tv_nickname);
		mAddress=(TextView)this.findViewById(R.id.tv_address);
		mDistance=(TextView)this.findViewById(R.id.tv_distance);
		mSteps=(TextView)this.findViewById(R.id.tv_steps);
		mLevelImg=(ImageView)this.findViewById(R.id.img_level);
		mLevel=(TextView)this.findViewById(R.id.tv_level);
		mealLevel=(TextView)this.findViewById(R.id.tv_meal);
		
		
		mDynamicOne=(ImageView)this.findViewById(R.id.tv_dynamic_one);
		mDynamicTwo=(ImageView)this.findViewById(R.id.tv_dynamic_two);
		mDynamicThree=(ImageView)this.findViewById(R.id.tv_dynamic_three);
		mOtherDynamic=(Button)this.findViewById(R.id.btn_other_dynamic);
		mLlDynamic=(LinearLayout)this.findViewById(R.id.ll_dynamic);
		mLevelLl=(LinearLayout) this.findViewById(R.id.ll_level);
		mLocation=(ImageView)this.findViewById(R.id.img_location);
		mLevelLl.setOnClickListener(this);
		mAddToFriend.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mOtherDynamic.setOnClickListener(this);
		
		// The dynamic-picture row starts hidden, and nothing in this class makes it visible again.
		mLlDynamic.setVisibility(View.GONE);
	}

	/**
	 * Fetches the profile for mUid as seen by the logged-in user, storing the response in mData
	 * and then asking the handler to redraw.
	 */
	private class GetUserInformationThread extends Thread{
		public GetUserInformationThread() {
		}
		@Override
		public void run() {
			super.run();
			// The spinner is shown first; every exit path below posts SHOW_DISMISS_PROGRESS to
			// hide it again.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			String errorStr="";
			if(!Utils.getNetWorkStatus(OthersInformationActivity.this)){//注意网络连接判断
				 errorStr=mRes.getString(R.string.network_warning);//当前网络无连接
				 Message netErrorMsg=Message.obtain();//接续利用信使
				 netErrorMsg.what=SHOW_TOAST;
				 netErrorMsg.obj = errorStr;
				 mHandler.sendMessage(netErrorMsg);
				 mHandler.sendEmptyMessage(SHOW_DISMISS_PROGRESS);
				 // Returning here skips the request and REFRESH_VIEW, so the screen keeps whatever
				 // it showed before.
				 return;//注意此时要return
			}
			GetPersonalDataPost getPersonalDataPost=new GetPersonalDataPost();//用户个人信息的post
			getPersonalDataPost.setUid(mUid);
			getPersonalDataPost.setMyUid(User.getInstance().getUid());
			try {
				// mData is only replaced on success. After an exception it keeps its earlier
				// value, which the following REFRESH_VIEW redraws.
				mData=PYHHttpServerUtils.getPersonalDataNew(getPersonalDataPost);
			} catch (ConnectionException e) {
				e.printStackTrace();
				errorStr = mRes.getString(R.string.connection_error);
				Message connectMsg = Message.obtain();
				connectMsg.what = SHOW_TOAST;
				connectMsg.obj =errorStr;
				mHandler.sendMessage(connectMsg);
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = ErrorMessageUtils.getErrorMessage(OthersInformationActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message unkonwMsg = Message.obtain();
				unkonwMsg.what = SHOW_TOAST;
				unkonwMsg.obj =errorStr;
				mHandler.sendMessage(unkonwMsg);
			}
			mHandler.sendEmptyMessage(REFRESH_VIEW);
			mHandler.sendEmptyMessage(SHOW_DISMISS_PROGRESS);
			
			
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on view id to back, add friend, award list or the dynamic feed. Only the
		// add-friend case reads mData, which must already be loaded.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.img_addtofriend:
			
			// Visitors are shown a login prompt instead of the add flow.
			if(Utils.isVisitor(OthersInformationActivity.this)){//游客模式
				Utils.showLoginDialogToVisitor(OthersInformationActivity.this);
			}else{
				UserNew userNew = mData.getUser();	
				EditText addFriendRemark=(EditText)LayoutInflater.from(OthersInformationActivity.this).inflate(R.layout.add_friend_remark, null).findViewById(R.id.edittext_addfriend_remark);
				// A target needing verification gets the remark dialog, pre-filled with the local
				// user's real name read from the database. Otherwise a plain confirm dialog sends
				// the request with an empty remark.
				if("1".equals(userNew.getIsNeedVerify())){//需要验证
					User user=DatabaseUtils.getUser(OthersInformationActivity.this);
					String localName=user.getRealName();
					ShowAddFriendDialog(localName);
				}else{//不需要验证,直接刷新当前页面
					Utils.showComplexChoiceDialog(OthersInformationActivity.this, null, mRes.getString(R.string.dialog_message_add_friend_no_valid), mRes.getString(R.string.dialog_ok), mRes.getString(R.string.dialog_cancle), new MyDialogClickInterface(){
						public void onClick() {
							try{
								mRemark = "";
								// The counter goes up before the thread starts. Only this path
								// changes it, so a value of 0 in AddFriendThread means only the
								// remark dialog was used.
								isSendToAddFriend= isSendToAddFriend+1;
								new AddFriendThread().start();
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}, null);
				}
			}
			break;
		case R.id.ll_level:
			// Both the award screen and the dynamic screen receive the viewed user's uid, not the
			// viewer's.
			Intent intent =new Intent(OthersInformationActivity.this,PersonalAwardActivity.class);//个人勋章
			intent.putExtra("uid", mUid);
			startActivity(intent);
			break;
		case R.id.btn_other_dynamic:
			Intent intentDynamic =new Intent(OthersInformationActivity.this,PersonalHomeActivityNew.class);//个人动态界面
			intentDynamic.putExtra("uid", mUid);
			startActivity(intentDynamic);
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 通过日期计算年龄
	 * 
	 * @param birthDay1 日期
	 * */
	private String getAge(String birthDay1) throws Exception {
		// Turns a birthday string into an age string; an empty input yields an empty string.
		if (birthDay1.equals("")) {
			return "";
		} else {
			// Dashes are swapped for slashes before the string is passed to the Date(String)
			// constructor.
			String birthDayString = birthDay1.replace('-', '/');
			Date birthDay = new Date(birthDayString);
			Calendar cal = Calendar.getInstance();
			if (cal.before(birthDay)) {
				throw new IllegalArgumentException(
						"The birthDay is before Now.It's unbelievable!");
			}
			int yearNow = cal.get(Calendar.YEAR);
			int monthNow = cal.get(Calendar.MONTH);
			int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
			cal.setTime(birthDay);
		
			int yearBirth = cal.get(Calendar.YEAR);
			int monthBirth = cal.get(Calendar.MONTH);
			int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
			// The age starts as the plain year difference and is lowered by one if this year's
			// birthday has not yet come. Calendar months are 0-based, but both sides use the same
			// scale.
			int age = yearNow - yearBirth;
		
			// Example: the year difference is 30, the birth month is June and the current month is
			// March, so the result is 29. In the same month, 29 is returned only when the current
			// day is earlier than the birth day.
			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth)
						age--;
				} else {
					age--;
				}
			}
			System.out.println("age:" + age);
			return String.valueOf(age);
					}
	}
	
	@Override
	protected void onResume() {
		// The intent extra is read again and the profile refetched each time the screen returns to
		// the foreground, for example back from the award or dynamic screens.
		super.onResume();
		mRes = getResources();
		mUid = getIntent().getStringExtra("uid");
		new GetUserInformationThread().start();

	}
	
	//跳出加为好友对话框
	public void ShowAddFriendDialog(String localName){ /*参数为默认填入的备注名*/
		// Builds a remark dialog whose OK button starts AddFriendThread only for a valid remark
		// and then closes the dialog. Cancel just closes it.
		final Dialog dialog = new Dialog(this, R.style.BsInfoDialog);  
		dialog.setContentView(R.layout.add_friend_dialog);
		TextView buttonOk = (TextView)dialog.findViewById(R.id.dialog_ok); /*获得引用*/
		TextView buttonNoButton = (TextView)dialog.findViewById(R.id.dialog_cancle);
		final EditText etInput=(EditText)dialog.findViewById(R.id.etInput);
		etInput.setText(localName);
		buttonOk.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				try{
					String mRealname = etInput.getText().toString();
					// mRemark is set before validation, so a rejected entry is stored but never
					// sent, because no thread starts.
					mRemark = mRealname;
					// The outer test passes text that is empty, or at most 30 characters and
					// matching realnameFormat. The inner trim check then rejects empty or blank
					// text, so only a non-blank match of 30 characters or fewer is sent.
					if(mRealname.equals("") || (mRealname.length()<= 30&& Pattern.matches(MyApplication.realnameFormat, mRealname))){
						if(mRealname.trim().equals("")){
							Utils.showToast(OthersInformationActivity.this, OthersInformationActivity.this.getString(R.string.realname_shouldnt_none));
						}else {
							// The dialog stays open on invalid input so the user can correct it,
							// and closes only once the request has started.
							new AddFriendThread().start();
							dialog.dismiss();
						}
						}else{
							//输入格式不符合
							if(mRealname.trim().equals("")){
								Utils.showToast(OthersInformationActivity.this,  OthersInformationActivity.this.getString(R.string.realname_shouldnt_none));
							}else{
								Utils.showToast(OthersInformationActivity.this,  OthersInformationActivity.this.getString(R.string.realname_format_error));
							}
						}
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		buttonNoButton.setOnClickListener
		(new android.view.View.OnClickListener() { 
			public void onClick(View v) {
				dialog.dismiss();/*关闭*/
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		/**  
		 * 当Diaolg加载时，Android系统会自动将Dialog的大小设置成默认大小  
		 * 原因是因为Dialog加载了dialog的style，在style中定义了背景等属性  
		 * 所以我们只需要在setContentView(R.layout.dialog)之后，     
		 * 设置窗口属性lp.width = width * 0.9; 即可  
		 */  
		WindowManager m = getWindowManager();  
		Display d = m.getDefaultDisplay();//获取当前窗口大小对象 
		WindowManager.LayoutParams p = dialogWindow.getAttributes();//获取当前窗口布局属性
		// For example, a 1080-pixel-wide display gives a 972-pixel dialog; this is set after
		// setContentView so that the style's default size is overridden.
		p.width = (int) (d.getWidth() * 0.9);//宽度为屏幕宽度的90%
		dialogWindow.setAttributes(p);
		dialog.show();
	}
	/**
	 * 加为好友的线程
	 */
	private class AddFriendThread extends Thread{

		@Override
		public void run() {
			super.run();
			// Sends the request from the logged-in user to mUid with friend way "1" and the
			// current mRemark. The outcome is shown only as a toast.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
			String errorStr="";
			if(!Utils.getNetWorkStatus(OthersInformationActivity.this)){
				errorStr = mRes.getString(R.string.network_warning);
				Message netErrorMsg = Message.obtain();
				netErrorMsg.what = SHOW_TOAST;
				netErrorMsg.obj = errorStr;
				mHandler.sendMessage(netErrorMsg);
				mHandler.sendEmptyMessage(SHOW_DISMISS_PROGRESS);
				return;
			}
			try {
				//准备发送给网络的数据
				AddFriendPost addFriendPost = new AddFriendPost();
				addFriendPost.setUid(User.getInstance().getUid());
				addFriendPost.setUidFriend(mUid);
				addFriendPost.setFriendWay("1");
				addFriendPost.setRemark(mRemark);
				BaseReturn baseReturn = PYHHttpServerUtils.getAddFriend(addFriendPost);
				// Success is the literal string "true"; any other status maps the returned code to
				// a message through ErrorMessageUtils.
				if("true".equals(baseReturn.getStatus())) {
					if("1".equals(mData.getUser().getIsNeedVerify())){
						System.out.println("isSendToAddFriend:"+isSendToAddFriend);
						// With verification required, a count of exactly 1 gives the
						// verification-sent toast. Any other count, such as 0 from the remark
						// dialog, takes the branch that saves the remark locally.
						if(isSendToAddFriend==1){
							Message msg = Message.obtain();
							msg.what = SHOW_TOAST;
							msg.obj = mRes.getString(R.string.add_friend_valify_success);
							mHandler.sendMessage(msg);

						}else{
							//本地保存备注名
							UserInformation info=new UserInformation(OthersInformationActivity.this);
							// The local user record is loaded, its real name is set to the remark,
							// and the record is written back before the wait-for-reply toast is
							// posted.
							info.getInfo();
							info.item.setmRealname(mRemark);
							info.updateRealName(info.item);
							Message msg = Message.obtain();
							msg.what = SHOW_TOAST;
							msg.obj = mRes.getString(R.string.relation_my_friend_wait_reply);
							mHandler.sendMessage(msg);
						}
					}else{
						Message msg = Message.obtain();
						msg.what = SHOW_TOAST;
						msg.obj = mRes.getString(R.string.add_friend_no_valify_success);
						mHandler.sendMessage(msg);
					}
				}else{
					errorStr = ErrorMessageUtils.getErrorMessage(OthersInformationActivity.this, baseReturn.getCode());
					Message msg = Message.obtain();
					msg.what = SHOW_TOAST;
					msg.obj = errorStr;
					mHandler.sendMessage(msg);
				}

			}catch (ResponseException e) {
				// Server response errors, connection errors and all other exceptions each map to
				// their own toast text, and execution then falls through to the cleanup below.
				e.printStackTrace();
				errorStr = mRes.getString(R.string.error_code_message_server);
				Message msg = new Message();
				msg.what = SHOW_TOAST;
				msg.obj = errorStr;
				mHandler.sendMessage(msg);
			}catch (ConnectionException e) {
				e.printStackTrace();
				errorStr = mRes.getString(R.string.connection_error);
				Message msg = new Message();
				msg.what = SHOW_TOAST;
				msg.obj = errorStr;
				mHandler.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
				errorStr = ErrorMessageUtils.getErrorMessage(
						OthersInformationActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg = new Message();
				msg.what = SHOW_TOAST;
				msg.obj = errorStr;
				mHandler.sendMessage(msg);
			}
			mHandler.sendEmptyMessage(SHOW_DISMISS_PROGRESS);
			// The profile is refetched after every outcome except no network, so the add button
			// and other fields reflect the server's new state.
			new GetUserInformationThread().start();
		}
	}
}
