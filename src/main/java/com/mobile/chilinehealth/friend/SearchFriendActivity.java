/*
 * Lets the user type a keyword and opens SearchFriendResultActivity with it, while the back
 * control closes this screen.
 */
package com.mobile.chilinehealth.friend;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

/**
 * @Description 搜索好友
 */
public class SearchFriendActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mTextViewBack;
	private TextView mTextViewFind;
	private EditText mEditTextKey;
	private Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_activity);
		resources = this.getResources();
		initViews();
	}
	
	
	/**
	 * 
	 * 创建的时候 ，各个控件的初始化
	 */
	private void initViews(){
		mTextViewBack = (ImageView)findViewById(R.id.textview_back);
		mTextViewFind = (TextView)findViewById(R.id.textview_search);
		mEditTextKey = (EditText)findViewById(R.id.edittext_search_key);
		
		mTextViewBack.setOnClickListener(this);
		mTextViewFind.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {

		// An exception while handling a click is printed, and the screen stays open.
		try {
			switch (v.getId()) {
			case R.id.textview_back:
				finish();
				break;
			//搜索按钮
			case R.id.textview_search:
				//关键字
				String mKeyWord = mEditTextKey.getText().toString().trim();
				if(mKeyWord == null || "".equals(mKeyWord)){
					Utils.showToast(SearchFriendActivity.this, resources.getString(R.string.keyword_not_null));
				}else{
					Intent intent = new Intent(SearchFriendActivity.this,SearchFriendResultActivity.class);
						// The result screen receives type 0 and the trimmed keyword as its extras.
						intent.putExtra(SearchFriendResultActivity.INTENT_KEY_TYPE, 0);
						intent.putExtra(SearchFriendResultActivity.INTENT_KEY_KEWORD, mKeyWord);
						startActivity(intent);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
}
