/*
 * Displays the club agreement text. A background thread reads the raw resource club_protocol and
 * passes the whole text to mHanlder, which sets it on the TextView on the main thread.
 */
package com.mobile.chilinehealth.club;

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
 * 圈子专区协议书界面
 */
public class ClubProtocolActivity extends BaseActivity {
	/***退出按钮***/
	private ImageView mBackImageView;
	/***协议正文***/
	private TextView mTextViewProtocol;
	/**
	 * The worker's Message leaves what at its default of 0, which is the only case handled here.
	 */
	private Handler mHanlder = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				String text = (String) msg.obj;
				mTextViewProtocol.setText(text);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_protocol);
		mBackImageView = (ImageView)findViewById(R.id.btn_back);
		mTextViewProtocol = (TextView)findViewById(R.id.protocol_tv);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClubProtocolActivity.this.finish();
			}
		});
		new Thread(){
			public void run(){
				super.run();
				
				String mString = getProtocolContext();
				
				Message msg = new Message();
				msg.obj = mString;
				mHanlder.sendMessage(msg);
			}
		}.start();
		
		
	}
	
	/**
	 * Reads the resource line by line and appends "\n" after each line, so the result ends with a
	 * newline: lines "a" and "b" give "a\nb\n". On any exception it returns "error read".
	 */
	private String getProtocolContext(){
		try{
		String mProtocolString = "";
        BufferedReader mBuffered = new BufferedReader(new InputStreamReader(getBaseContext().getResources().openRawResource(R.raw.club_protocol)));    
        String temp;
        while ((temp = mBuffered.readLine()) != null) {
        	mProtocolString = mProtocolString+temp + "\n";
        }
        return mProtocolString;
        }catch(Exception e){
        	e.printStackTrace();
        	try{
        		return "error read";
        	}catch(Exception e2){
        		
        	}
        }
		return "";
	}

}
