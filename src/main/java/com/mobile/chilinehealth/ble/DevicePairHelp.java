/*
 * Pairing help screen that fills three text lines from one of two string sets, chosen by the
 * SHOW_TYPE extra. It also shows a contact line that may carry a clickable, coloured link. Both
 * buttons finish with RESULT_OK and a boolean "rescan" extra: false for back, true for rescan. The
 * caller must therefore decide by reading the extra, not by the result code.
 */
package com.mobile.chilinehealth.ble;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

public class DevicePairHelp extends BaseActivity implements OnClickListener {

	/**
	 * Intent extra key. A value of 1, which is also the default when the extra is absent, selects
	 * the first string set; any other value selects the second set.
	 */
	public static String SHOW_TYPE = "show_type";

	private Button backButton;
	private Button rescanButton;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mContactHelp;
	private String TAG = DevicePairHelp.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_pair_help);

		backButton = (Button) findViewById(R.id.device_pair_help_back);
		rescanButton = (Button) findViewById(R.id.device_pair_help_rescan);
		backButton.setOnClickListener(this);
		rescanButton.setOnClickListener(this);

		// update the content
		mTextView1 = (TextView) findViewById(R.id.textView1);
		mTextView2 = (TextView) findViewById(R.id.textView2);
		mTextView3 = (TextView) findViewById(R.id.textView3);

		Intent intent = getIntent();
		int type = intent.getIntExtra(SHOW_TYPE, 1);
		Log.e(TAG, "show type" + type);
		if (type == 1) {
			mTextView1.setText(R.string.device_pair_title_3);
			mTextView2.setText(R.string.device_pair_summary_3);
			mTextView3.setText(R.string.device_pair_summary_4);
		} else {
			mTextView1.setText(R.string.device_pair_Q2_title_3);
			mTextView2.setText(R.string.device_pair_Q2_summary_1);
			mTextView3.setText(R.string.device_pair_Q2_summary_2);
		}
		getHelp();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.device_pair_help_back: {
			Intent backIntent = new Intent();
			Bundle mBundle1 = new Bundle();
			mBundle1.putBoolean("rescan", false);
			backIntent.putExtras(mBundle1);
			setResult(Activity.RESULT_OK, backIntent);
			finish();
		}
			break;
		case R.id.device_pair_help_rescan:
			Intent rescanintent = new Intent();
			Bundle mBundle2 = new Bundle();
			mBundle2.putBoolean("rescan", true);
			rescanintent.putExtras(mBundle2);

			setResult(RESULT_OK, rescanintent);
			finish();
			break;
		default:
			break;
		}
	}

	private void getHelp() {

		// The contact string is read from resources, so the link range and the URL depend on the
		// current locale's text.
		mContactHelp = (TextView) findViewById(R.id.contact);

		String content = getResources().getString(
				R.string.device_pair_summary_5);
		// The link runs from the first "w" up to four characters before the end. For example, in a
		// 24-character string whose first "w" is at index 10, the span covers indexes 10 to 19.
		int start = content.indexOf("w");
		boolean end_zh = content.contains("cn");
		boolean end_tw = content.contains("tw");
		int end = content.length() - 4;

		URLSpan url = null;
		SpannableString spns = new SpannableString(content);
		// If the text contains both "cn" and "tw", the second URL wins because it is assigned
		// last. If it contains neither, the text is shown plain, with no link or colour.
		if (end_zh) {
			url = new URLSpan("http://www.wellness-band.example");
		}
		if (end_tw) {
			url = new URLSpan("http://tw.wellness-band.example");
		}
		if (url != null) {
			spns.setSpan(url, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spns.setSpan(new ForegroundColorSpan(Color.argb(255, 87, 136, 202)), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		mContactHelp.setText(spns);
		// LinkMovementMethod is what makes a tap on the URLSpan open the link; without it the span
		// is only drawn.
		mContactHelp.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
