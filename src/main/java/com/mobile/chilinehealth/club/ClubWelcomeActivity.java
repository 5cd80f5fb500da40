/*
 * Entry screen for the club area, hosted inside a parent activity group whose views it reaches
 * through getParent(). It offers two actions. Applying for a club is refused to visitors with a
 * login prompt. Entering the clubs records the first visit and swaps the group's content to
 * ClubHomeActivity.
 */
package com.mobile.chilinehealth.club;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MainActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.community.CommunityActivityGroup;
import com.mobile.chilinehealth.utils.Utils;

/***
 * 圈子专区：这个界面用于用户申请健康圈，和进入推荐的公共健康圈圈
 * 
 */
public class ClubWelcomeActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvSeach;
	private ImageView ivAdd;
	private Button btnApplyClub;
	private Button btnInjoinClub;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_welcome_activity);
		initView();
	}
	@Override
	protected void onResume() {
		// Hides the parent's search text every time this screen returns to the front.
		tvSeach.setVisibility(View.GONE);
		super.onResume();
	}
	/***初始化界面***/
	private void initView(){
		tvSeach = (TextView)getParent().findViewById(R.id.textview_seach_friend);
		ivAdd = (ImageView)getParent().findViewById(R.id.imageview_publish_thread);
		btnApplyClub = (Button) findViewById(R.id.apply_club_button); //申请健康圈按钮
		btnInjoinClub = (Button) findViewById(R.id.injoin_club_button);  //进入健康圈按钮
		btnApplyClub.setOnClickListener(this );
		btnInjoinClub.setOnClickListener(this );
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.apply_club_button:    //申请圈子
			if(Utils.isVisitor(this )){//用户如果是游客
				Utils.showLoginDialogToVisitor(getParent());
			}else {//不是游客，进行申请圈子
				Intent intent = new Intent(this,ApplyClubActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.injoin_club_button: //进入圈子
			// The preference file name includes the user's uid, so the "FirstGetInClub" flag is
			// kept per user. commit writes it synchronously before the view switch.
			SharedPreferences mySharedPreferences= getSharedPreferences(MainActivity.FIRST_GETIN_CLUB+User.getInstance().getUid(), MODE_PRIVATE); 
			SharedPreferences.Editor editor = mySharedPreferences.edit(); 
			editor.putString("FirstGetInClub", "0"); 
			editor.commit();
			
			// The container is emptied first so only the club home view remains. The activity is
			// then started through the group's LocalActivityManager under the id hotSortCache with
			// FLAG_ACTIVITY_SINGLE_TOP, and its decor view is added with the group's layout
			// params.
			CommunityActivityGroup.container.removeAllViews();
			MyApplication.myClubCache="10";
			Intent intent = new Intent(this,ClubHomeActivity.class);
			intent.putExtra("sort", MyApplication.hotSortCache);
			CommunityActivityGroup.container.addView(CommunityActivityGroup.thisGroup.getLocalActivityManager()
		    .startActivity(MyApplication.hotSortCache, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView(), CommunityActivityGroup.layoutParams);
			break;
		}
	}  
}
