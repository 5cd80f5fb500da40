/*
 * Shows the user agreement. onCreate starts a thread that reads the raw text and posts it as a
 * message to mHanlder, and the handler puts it in the TextView on the thread that made the
 * activity.
 */
package com.mobile.chilinehealth.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 用户协议界面（注册页和关于页打开）
 */
public class ProtocolActivity extends BaseActivity {
	/***退出按钮***/
	private ImageView mBackImageView;
	/***协议正文***/
	private TextView mTextViewProtocol;
	/**
	 * Made with no Looper, so it binds to the main thread creating the activity; only there may
	 * the TextView be touched.
	 */
	private Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mTextViewProtocol.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol_activity);
		mBackImageView = (ImageView) findViewById(R.id.btn_back);
		mTextViewProtocol = (TextView) findViewById(R.id.protocol_tv);
		mBackImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProtocolActivity.this.finish();
			}
		});
		new Thread() {
			public void run() {
				// A new Message has what 0, the value handleMessage checks for.
				Message msg = new Message();
				msg.obj = getProtocolContext();
				mHanlder.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Reads the user_protocol raw resource line by line; a failure gives "error read".
	 */
	private String getProtocolContext() {
		try {
			StringBuilder mProtocolString = new StringBuilder();
			BufferedReader mBuffered = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.user_protocol)));
			String temp;
			while ((temp = mBuffered.readLine()) != null) {
				// readLine drops the line breaks, so one is added back after each line, the last
				// included.
				mProtocolString.append(temp).append("\n");
			}
			mBuffered.close();
			return mProtocolString.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error read";
		}
	}
}
