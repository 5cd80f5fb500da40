/*
 * Shows one club set-up system message. onCreate reads the message id from the intent extra "id",
 * binds the views and starts GetClubSetUpInfoThread, which requests the message together with the
 * current user's uid. A successful reply is stored in mGetClubSetUpInfoReturn and REFRESH_VIEW is
 * posted, so myHandler copies its fields into the text views on the UI thread. Failures become
 * toast messages, and the progress bar is shown and hidden through the same handler.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.ClubGongLue;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoPost;
import com.mobile.chilinehealth.http.model.GetClubSetUpInfoReturn;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

public class ClubSetUpInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int REFRESH_VIEW_FRIEND_LIST = 5;
	private static final int CONNECTION_ERROR = 6;
	private static final int ON_REFLASH_ONCOMPLETE = 7;
	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvContextTitle;
	private TextView tvTime;
	private TextView tvContext;

	private TextView tvClubName;
	private TextView tvCreateTime;
	private TextView tvClubID;
	private TextView tvClubCode;
	private TextView tvGongLue;
	private TextView TvClubManager;

	private ProgressBar progressBar;

	private String messageId;
	private GetClubSetUpInfoReturn mGetClubSetUpInfoReturn;

	/**
	 * REFRESH_VIEW reads mGetClubSetUpInfoReturn, so it is only posted after the worker thread has
	 * assigned that field.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				try {
					tvContextTitle.setText(mGetClubSetUpInfoReturn
							.getMessagetitle());
					tvTime.setText(mGetClubSetUpInfoReturn.getTime());
					// The content is prefixed with two full-width spaces as a first-line indent.
					tvContext.setText("　　"
							+ mGetClubSetUpInfoReturn.getContent());

					tvClubName.setText(mGetClubSetUpInfoReturn.getClubName());
					tvCreateTime.setText(mGetClubSetUpInfoReturn
							.getCreateTime());
					tvClubID.setText(mGetClubSetUpInfoReturn.getClubID());
					tvClubCode.setText(mGetClubSetUpInfoReturn.getClubCode());

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_PROGRESS_DIALOG:
				try {
					// The bar switches between VISIBLE and INVISIBLE, so it keeps its layout space
					// while hidden.
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (progressBar != null) {
						progressBar.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(ClubSetUpInfoActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case CONNECTION_ERROR:
				// Used both when no network is available and when the request throws
				// ConnectionException.
				Utils.showToast(
						ClubSetUpInfoActivity.this,
						ClubSetUpInfoActivity.this.getResources().getString(
								R.string.connection_error));
				break;
			case ON_REFLASH_ONCOMPLETE:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.club_setup_info_activity);

		// The id is sent unchanged in the request; it is null if the extra is missing.
		messageId = this.getIntent().getStringExtra("id");
		initView();
		new GetClubSetUpInfoThread().start();

	}

	private void initView() {

		ivBack = (ImageView) findViewById(R.id.textview_left);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		tvContextTitle = (TextView) findViewById(R.id.more_run_msg_info_title);
		
		tvTime = (TextView) findViewById(R.id.more_run_msg_info_data);
		tvContext = (TextView) findViewById(R.id.context);
		
		tvClubName = (TextView) findViewById(R.id.club_name);
		tvCreateTime = (TextView) findViewById(R.id.create_time);
		
		tvClubID = (TextView) findViewById(R.id.club_id);
		tvClubCode = (TextView) findViewById(R.id.club_code);
		
		tvGongLue = (TextView) findViewById(R.id.gong_lue);
		TvClubManager = (TextView) findViewById(R.id.manager_club);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		
		tvGongLue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tvGongLue.getPaint().setAntiAlias(true);// 抗锯齿
		
		// The manager link gets the same underline and anti-aliasing as the guide link.
		TvClubManager.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		TvClubManager.getPaint().setAntiAlias(true);// 抗锯齿
		ivBack.setOnClickListener(this);
		tvGongLue.setOnClickListener(this);
		TvClubManager.setOnClickListener(this);
		

		tvTitle.setText(getResources().getString(R.string.system_message));
	}

	/**
	 * The back arrow closes this screen; the guide link opens ClubGongLue.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_left:
			this.finish();
			break;
		case R.id.gong_lue:
			Intent intent = new Intent(ClubSetUpInfoActivity.this,
					ClubGongLue.class);
			startActivity(intent);
			break;

		}

	}

	/**
	 * Checks network availability first; without it only CONNECTION_ERROR is posted and no request
	 * is made. DISMISS_PROGRESS_DIALOG is posted at the end on every path, even when the bar was
	 * never shown, which just hides it.
	 */
	class GetClubSetUpInfoThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				boolean isCanNet = Utils
						.getNetWorkStatus(ClubSetUpInfoActivity.this);
				if (isCanNet) {

					myHandler.sendEmptyMessage(SHOW_PROGRESS_DIALOG);
					try {
						GetClubSetUpInfoPost mPost = new GetClubSetUpInfoPost();
						mPost.setId(messageId);
						mPost.setUid(User.getInstance().getUid());
						GetClubSetUpInfoReturn mReturn = PYHHttpServerUtils
								.getClubSetUpInfo(mPost);

						// Success needs a non-null reply whose status is the string "true";
						// otherwise the reply's code is turned into a user message by
						// ErrorMessageUtils.
						if (mReturn != null
								&& "true".equals(mReturn.getStatus())) {
							mGetClubSetUpInfoReturn = mReturn;
							myHandler.sendEmptyMessage(REFRESH_VIEW);
						} else {

							Message msg = new Message();
							String message = ErrorMessageUtils.getErrorMessage(
									ClubSetUpInfoActivity.this,
									mReturn.getCode());
							msg.obj = message;
							msg.what = SHOW_TOAST_MESSAGE;
							myHandler.sendMessage(msg);
						}

					} catch (ResponseException e) {
						e.printStackTrace();
						String message = getString(R.string.error_code_message_server);
						Message msg = new Message();
						msg.what = SHOW_TOAST_MESSAGE;
						msg.obj = message;
						myHandler.sendMessage(msg);
					} catch (ConnectionException e) {
						e.printStackTrace();
						myHandler.sendEmptyMessage(CONNECTION_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						String message = ErrorMessageUtils.getErrorMessage(
								ClubSetUpInfoActivity.this,
								MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
						Message msg = new Message();
						msg.obj = message;
						msg.what = SHOW_TOAST_MESSAGE;
						myHandler.sendMessage(msg);
					}

				} else {
					myHandler.sendEmptyMessage(CONNECTION_ERROR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

}
