/*
 * Collects per-feature ratings from five AppraiseBarView widgets and returns them to the caller as
 * one concatenated string. The submit button reads the bars through getRatings and rejects an
 * all-zero rating with a toast. Otherwise it sets the result to RESULT_OK with the "ratingStr"
 * extra and finishes. The back key is swallowed, so a valid submit is the only way this code
 * closes the screen.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AppraiseBarView;

public class EvaluateAppActivity extends BaseActivity {

	private AppraiseBarView rb1, rb2, rb4, rb5, rb6;
	private Resources res;

	private String ratingSteps = "0"; // 计步
	private String ratingRun = "0"; // 跑步
	private String ratingDynamic = "0"; // 动议骑行
	private String ratingBind = "0"; // 设备绑定
	private String ratingPersonalHome = "0"; // 个人主页
	private String ratingFriend = "0"; // 我的好友
	/**
	 * Joined rating string put into the result intent; it stays "0" until a valid submit.
	 */
	private String ratingStr = "0";

	private Button mSubmitBn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_app_layout);
		initViews();
	}

	private void initViews() {
		res = getResources();
		rb1 = (AppraiseBarView) findViewById(R.id.ratingStep);
		rb2 = (AppraiseBarView) findViewById(R.id.ratingRun);
		rb4 = (AppraiseBarView) findViewById(R.id.ratingBind);
		rb5 = (AppraiseBarView) findViewById(R.id.ratingHome);
		rb6 = (AppraiseBarView) findViewById(R.id.ratingFriend);
		mSubmitBn = (Button) findViewById(R.id.bn_evaluate_submit);
		mSubmitBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRatings();
				LogUtils.logDebug("ratingSteps:  " + ratingSteps);
				LogUtils.logDebug("ratingRun:  " + ratingRun);
				LogUtils.logDebug("ratingDynamic:  " + ratingDynamic);
				LogUtils.logDebug("ratingBind:  " + ratingBind);
				LogUtils.logDebug("ratingPersonalHome:  " + ratingPersonalHome);
				LogUtils.logDebug("ratingFriend:  " + ratingFriend);
				// A null from any bar aborts the submit silently, with no toast.
				if(ratingSteps==null||ratingRun==null||ratingBind==null||
						ratingPersonalHome==null||ratingDynamic==null||ratingFriend==null)
					return;
						
				// Integer.valueOf throws NumberFormatException on a non-numeric string. A total of
				// zero or less means nothing was rated, so only the tip is shown.
				if (Integer.valueOf(ratingSteps) + Integer.valueOf(ratingRun)
						+ Integer.valueOf(ratingDynamic) + Integer.valueOf(ratingBind)
						+ Integer.valueOf(ratingPersonalHome)
						+ Integer.valueOf(ratingFriend) <= 0) {
					String msg = res.getString(R.string.evaluate_tips);
					Utils.showToast(EvaluateAppActivity.this, msg);
				} else {
					// Values are appended with no separator, e.g. "3","4","0","5","2","1" give
					// "340521". ratingDynamic is not filled by getRatings, so it contributes its
					// initial "0".
					ratingStr = new StringBuilder().append(ratingSteps)
							.append(ratingRun).append(ratingDynamic).append(ratingBind)
							.append(ratingPersonalHome).append(ratingFriend)
							.toString();
					Intent intentData = new Intent();
					intentData.putExtra("ratingStr", ratingStr);
					setResult(RESULT_OK, intentData);
					finish();
				}
			}
		});
	}

	/**
	 * Overwrites five of the six rating fields from the bars: rb1 feeds steps, rb2 run, rb4 bind,
	 * rb5 home and rb6 friend.
	 */
	public void getRatings() {
		ratingSteps = rb1.getRatingValue();
		ratingRun = rb2.getRatingValue();
		ratingBind = rb4.getRatingValue();
		ratingPersonalHome = rb5.getRatingValue();
		ratingFriend = rb6.getRatingValue();
	}

	/**
	 * The empty body swallows the back key, so the screen stays open until a valid submit finishes
	 * it.
	 */
	@Override
	public void onBackPressed() {

	}

}
