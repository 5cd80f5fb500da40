/*
 * Collects a title and body from the user, checks them, and posts them as a forum thread through a
 * background HTTP call. A publish click validates on the UI thread, then starts a plain thread
 * that submits a ShareTask to a single-thread executor and waits up to 30 seconds for it.
 * ShareTask reads the title and content fields stored by the click, sends the request, and reports
 * back only through myHandler messages. Those messages show progress, toast the outcome, finish
 * with RESULT_OK on success, and then dismiss the dialog. The isSuccess flag is read by dealBack
 * to decide whether leaving needs a confirmation.
 */
package com.mobile.chilinehealth.run;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.database.model.UserInfoItem;
import com.mobile.chilinehealth.database.model.UserInformation;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.ShareRunDetailToBBSPost;
import com.mobile.chilinehealth.model.BBSThread;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class PostRunToBBSActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values of Message.what that ShareTask posts to myHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int PUBLISH_SUCCESS = 5;
	private ImageView mTextViewBack;
	private TextView mTextViewPublish;
	private EditText mEditTextComment;
	private EditText mEditTextTitle;
	/**
	 * Holds the title and body as last read by the publish click; ShareTask reads these fields
	 * from its worker thread, so they must be set before the task is submitted.
	 */
	private String title = "";
	private String content = "";
	/**
	 * Intent extra key whose string value prefills the title box.
	 */
	public static String INTENT_KEY_TITLE = "title";
	private Resources resources;
	private boolean isSuccess = false;
	private BBSThread bbsThread;

	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.post_run_to_bbs_activity);
		try {
			// If the extra is absent, title becomes null instead of keeping its empty default.
			title = getIntent().getStringExtra(INTENT_KEY_TITLE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		resources = getResources();
		// Must run before the setText below, since mEditTextTitle is only assigned inside
		// initViews.
		initViews();
		mEditTextTitle.setText(title);
	}

	private void initViews() {

		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mEditTextComment = (EditText) findViewById(R.id.edittext_comment);
		mEditTextTitle = (EditText) findViewById(R.id.edittext_title);
		mTextViewPublish = (TextView) findViewById(R.id.textview_post);
		mTextViewBack.setOnClickListener(this);
		mTextViewPublish.setOnClickListener(this);
		// Let the comment box scroll its own text instead of the parent intercepting the touch
		mEditTextComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {

					switch (v.getId()) {
					case R.id.edittext_comment:
						v.getParent().requestDisallowInterceptTouchEvent(
								true);
						switch (event.getAction()
								& MotionEvent.ACTION_MASK) {
						// Handing interception back on finger lift lets the parent scroll again;
						// returning false below keeps the EditText's own touch handling.
						case MotionEvent.ACTION_UP:
							v.getParent()
									.requestDisallowInterceptTouchEvent(
											false);
							break;
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

			}


	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.textview_back:
				dealBack();
				break;


			case R.id.textview_post:


				// Trimmed values are stored in the fields, so ShareTask sends exactly what was
				// validated here.
				title = mEditTextTitle.getText().toString().trim();
				content = mEditTextComment.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_title_not_null));
					return;
				}
				if (TextUtils.isEmpty(content)) {
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_content_not_null));
					return;
				}
				// Lengths are counted in chars after trimming: the title must be 10 to 26
				// inclusive and the body 10 to 1000 inclusive, so a 9-char title is rejected and a
				// 26-char one passes.
				if (title.length()<10){
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_title_too_short));
					return;
				}
				if (title.length()>26){
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_title_too_long));
					return;
				}
				if (content.length()<10){
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_content_too_short));
					return;
				}
				if (content.length()>1000){
					Utils.showToast(this, resources.getString(R.string.share_to_bbs_content_too_long));
					return;
				}



				// Checked after the input rules, so input errors are reported even when offline.
				if (!Utils.getNetWorkStatus(PostRunToBBSActivity.this)) {
					String mText = resources.getString(R.string.connection_error);
					Utils.showToast(this, mText);
					return;
				}

				// The outer thread exists so that the blocking 30-second get does not run on the
				// UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						ExecutorService executor = Executors.newSingleThreadExecutor();
						Future<Void> future = null;
						try {
							Callable<Void> shareTask = new ShareTask();
							future = executor.submit(shareTask);
							// On timeout, get throws TimeoutException; the catch then calls
							// shutdownNow, which interrupts the task's thread while its request
							// may still be running.
							future.get(30, TimeUnit.SECONDS);
						} catch (Exception e) {
							e.printStackTrace();
							try {
								executor.shutdownNow();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						// Also reached after shutdownNow; a second shutdown has no further effect.
						executor.shutdown();
						LogUtils.logDebug("&&&&share dynamic end");
					}
				}).start();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		dealBack();

	}

	/**
	 * Leaves at once with RESULT_OK when isSuccess is set; otherwise it asks the user to confirm
	 * giving up, and only the first button's callback finishes, without setting a result.
	 */
	public  void dealBack() {
		if (isSuccess) {
			setResult(RESULT_OK);
			finish();

		} else {
			Utils.showComplexChoiceDialog(this, null, getString(R.string.share_to_bbs_back_give_up),
					getString(R.string.dialog_ok), getString(R.string.dialog_cancle), new MyDialogClickInterface() {

						@Override
						public void onClick() {
							finish();
						}
					}, null);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so its messages run there; the
	 * worker thread touches views only through these messages.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_PROGRESS_DIALOG:
				try {
					// Any earlier dialog is dismissed and dropped first, so repeated shares do not
					// leave a stale dialog on screen.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(PostRunToBBSActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE:
				try {
					Utils.showToast(PostRunToBBSActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Arrives before DISMISS_PROGRESS_DIALOG in queue order, so finish is called while the
			// dialog may still be showing.
			case PUBLISH_SUCCESS:
				try {
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	class ShareTask implements Callable<Void> {

		@Override
		public Void call() throws Exception {
			// Posted before any work, so the dialog is up while the request runs.
			Message mMessage = new Message();
			mMessage.what = SHOW_PROGRESS_DIALOG;
			mMessage.obj = resources.getString(R.string.sharing);
			myHandler.sendMessage(mMessage);

			String toastMessage = "";
			boolean isCallSuccess = false;
			try {
				LogUtils.logDebug("***begin show call(");
				// Reads the stored profile only to get the nickname sent with the post.
				UserInformation mUserInformation = new UserInformation(PostRunToBBSActivity.this);
				mUserInformation.getInfo();
				mUserInformation.close();


				UserInfoItem mUserInfoItem = mUserInformation.item;

				ShareRunDetailToBBSPost mShareRunDetailToBBSPost = new ShareRunDetailToBBSPost();
				mShareRunDetailToBBSPost.setUid(User.getInstance().getUid());

				mShareRunDetailToBBSPost.setMessage(content);
				mShareRunDetailToBBSPost.setSubject(title);
				mShareRunDetailToBBSPost.setUserName(mUserInfoItem.mNickname);

				BaseReturn baseStatus = PYHHttpServerUtils.shareRunDetailToBBS(mShareRunDetailToBBSPost);


				// Accepts either status string "true" or "ture" as success; any other status is
				// turned into a message from its error code.
				if ("true".equals(baseStatus.getStatus()) || "ture".equals(baseStatus.getStatus())) {
					isCallSuccess = true;
					toastMessage = resources.getString(R.string.post_dynamic_share_success);
				} else {
					toastMessage = ErrorMessageUtils.getErrorMessage(PostRunToBBSActivity.this,
							baseStatus.getCode());
				}
			} catch (InterruptedException e) {
				// Reported to the user as a time-out.
				e.printStackTrace();

				toastMessage = resources.getString(R.string.share_to_website_time_out);
			} catch (ResponseException e) {
				e.printStackTrace();
				toastMessage = PostRunToBBSActivity.this.getString(R.string.error_code_message_server);
			} catch (ConnectionException e) {
				e.printStackTrace();
				toastMessage = resources.getString(R.string.error_code_message_server);
			} catch (Exception e) {
				e.printStackTrace();
				// Any other failure maps to the error text for code "-1".
				toastMessage = ErrorMessageUtils.getErrorMessage(PostRunToBBSActivity.this, "-1");
			}
			// The order of these messages fixes what the user sees: toast first, then finish on
			// success, then dismiss.
			final Message mMessage1 = new Message();
			mMessage1.what = SHOW_TOAST_MESSAGE;
			mMessage1.obj = toastMessage;
			myHandler.sendMessage(mMessage1);
			if (isCallSuccess) {
				myHandler.sendEmptyMessage(PUBLISH_SUCCESS);
			}
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);

			return null;
		}

	}
}
