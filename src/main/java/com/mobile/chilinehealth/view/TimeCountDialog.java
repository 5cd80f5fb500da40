/*
 * Shows a countdown dialog that starts at 10 and closes itself when the count reaches zero. After
 * construction, statTimeCount starts a timer that decrements the count every second on the timer
 * thread and posts TIME_DEC to the handler. The handler then shows the number with a drop-in
 * animation. Tapping the background cancels the timer and dismisses the dialog, and tapping the
 * add-time label adds ten seconds up to a cap of 100.
 */
package com.mobile.chilinehealth.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCountDialog extends Dialog implements  View.OnClickListener{

	private int timeNumber = 10;
	private TextView tvTime;
	private Timer timer;
	private Context context;
	private TextView tvAddTime;
	private RelativeLayout rlDialg;
	private final int TIME_DEC = 1;
	/**
	 * While false, timer ticks still decrement the count but skip posting TIME_DEC, so the label
	 * is not refreshed.
	 */
	private boolean isRefrsh = true;
	/**
	 * The dialog is made non-cancelable, so back does not close it, and its window width is set to
	 * the full display width.
	 */
	public TimeCountDialog(Context context) {
		super(context, R.style.TimeCountDialog);
		setContentView(R.layout.timecount_dialog);
		this.context = context;
		initView();
		 setCancelable(false);
		 WindowManager wm = getWindow().getWindowManager();  
		 Display d = wm.getDefaultDisplay();
		 WindowManager.LayoutParams p = getWindow().getAttributes();
		 p.width = d.getWidth();
		 getWindow().setAttributes(p);
	}

	private void initView() {
		tvTime = (TextView) findViewById(R.id.tvNumber);
		tvAddTime = (TextView) findViewById(R.id.tvAddTime);
		rlDialg = (RelativeLayout) findViewById(R.id.rlDialg);
		tvAddTime.setOnClickListener(this);
		rlDialg.setOnClickListener(this);
	}
	
	public void alphaAmintion(View view){
		AlphaAnimation alp = new AlphaAnimation(0.1f, 1);
		alp.setDuration(1000);
		alp.setRepeatMode(AlphaAnimation.REVERSE);
		view.setAnimation(alp);
		alp.start();
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_DEC:
				
				tvTime.setText(timeNumber+"");
				bounceInDownAnimation(tvTime);
				break;

			default:
				break;
			}
		}
		
	};
	
	public void statTimeCount(){
		timer = new Timer();
		timeNumber = 10;
		// The first tick runs at once with no delay, so the first number shown is 9, not 10, and
		// then one number appears each second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timeNumber--;
				// Zero or a negative count ends the countdown; the timer is cancelled so it stops
				// firing after dismissal.
				if(timeNumber<=0){
					if(timer!=null){
						timer.cancel();
					}
					dismiss();
				}else{
					if(isRefrsh){
						handler.sendEmptyMessage(TIME_DEC);
					}
				}
				
			}
		}, 0, 1000);
	}
	
	
	@SuppressLint("NewApi")
	public void bounceInDownAnimation(View view){
		
			AnimatorSet expandAnim = new AnimatorSet();
			expandAnim.playTogether(
					ObjectAnimator.ofFloat(view, "alpha", 0f,1,1,1),
					ObjectAnimator.ofFloat(view, "translationY", -view.getHeight()+40, 10, -10,0));
			
			expandAnim.setDuration(1000).start();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlDialg:
			if(timer!=null){
				timer.cancel();
			}
			dismiss();
			break;
		case R.id.tvAddTime:
			isRefrsh = false;
			// A count of 89 or more jumps straight to 100, so 89 becomes 100 rather than 99; for
			// example, 85 becomes 95.
			if(timeNumber>=89){
				timeNumber = 100;
			}else{
				timeNumber+=10;
			}
			tvTime.setText(timeNumber+"");
			isRefrsh = true;
			break;
		default:
			break;
		}
		
	}
	
	

}
