package com.mobile.chilinehealth.myphoto;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.CreateAlbumPost;
import com.mobile.chilinehealth.http.model.CreateAlbumReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * Creates an album from a name and a description (api/createalbum), then returns to
 * MyAlbumActivity, which reloads its list on resume.
 */
public class CreateAlbumActivity extends BaseActivity implements View.OnClickListener {

	private EditText etAlbumName;
	private EditText etDescript;

	private static final int CREATE_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATE_SUCCESS:
				finish();
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(CreateAlbumActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_album_activity);
		((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.album_create));
		etAlbumName = (EditText) findViewById(R.id.album_name);
		etDescript = (EditText) findViewById(R.id.edittext_comment);
		((ImageView) findViewById(R.id.ivBack)).setOnClickListener(this);
		((Button) findViewById(R.id.create_button)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.create_button:
			if (TextUtils.isEmpty(etAlbumName.getText().toString().trim())) {
				Utils.showToast(this, getString(R.string.album_name_empty));
				return;
			}
			new CreateAlbumThread().start();
			break;
		default:
			break;
		}
	}

	class CreateAlbumThread extends Thread {
		@Override
		public void run() {
			Message msg = myHandler.obtainMessage(SHOW_TOAST_MESSAGE);
			try {
				CreateAlbumPost mPost = new CreateAlbumPost();
				mPost.setUid(User.getInstance().getUid());
				mPost.setAlbumName(etAlbumName.getText().toString().trim());
				mPost.setAlbumDescript(etDescript.getText().toString());
				CreateAlbumReturn mReturn = PYHHttpServerUtils.createAlbumReturn(mPost);
				if (mReturn != null && "true".equals(mReturn.getResult().getStatus())) {
					myHandler.sendEmptyMessage(CREATE_SUCCESS);
					return;
				}
				msg.obj = ErrorMessageUtils.getErrorMessage(CreateAlbumActivity.this, mReturn == null ? MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE : mReturn.getResult().getCode());
			} catch (ConnectionException e) {
				e.printStackTrace();
				msg.obj = getString(R.string.connection_error);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = ErrorMessageUtils.getErrorMessage(CreateAlbumActivity.this, MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
			}
			myHandler.sendMessage(msg);
		}
	}
}
