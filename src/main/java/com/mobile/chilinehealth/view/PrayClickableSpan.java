/*
 * Clickable span tied to one Pray record's user. It stores that user's uid and nickname, and a
 * click opens PersonalHomeActivityNew with the uid as the "uid" extra. When drawn, it removes the
 * underline and applies the pray_user_color resource.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.Pray;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.LogUtils;

public class PrayClickableSpan extends ClickableSpan {

	private Context context;
	private Pray mPray;
	private String mUid;
	private String mNickName; 
	
	/**
	 * Every nickname except the last gets a trailing ", " so spans joined in order read as a
	 * comma-separated list; getmNickName returns it with that separator.
	 */
	public PrayClickableSpan(Context context, Pray pray,boolean isLastOne) {
		this.context = context;
		this.mPray = pray;
		this.mUid = pray.getPrayUid();
		if (isLastOne) {
			this.mNickName = pray.getPrayNickname();
		}else {
			this.mNickName = pray.getPrayNickname()+", ";
		}
	}

	@Override
	public void onClick(View widget) {
		LogUtils.logDebug("$$$$$$$$$$$$$$$$$$$$$ClickableSapn onClick invoked!!");
		Intent intent = new Intent();
		intent.setClass(context, PersonalHomeActivityNew.class);
		intent.putExtra("uid", mUid);
		context.startActivity(intent);
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		
		ds.setUnderlineText(false); // 设置是否有下划线
		ds.setColor(context.getResources().getColor(R.color.pray_user_color));

	}
	public String getmUid() {
		return mUid;
	}
	public String getmNickName() {
		return mNickName;
	}

}
