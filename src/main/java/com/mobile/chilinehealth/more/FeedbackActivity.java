/*
 * Collects free-text feedback and an optional contact string, then posts them to the server off
 * the UI thread. A tap on the send view reads and trims both fields and, if the content is
 * non-empty, starts a FeedbackThread. That thread builds the request from the shared content and
 * contact fields and touches the UI only by posting messages to myHandler. The handler then shows
 * or dismisses the progress dialog, shows toasts, and finishes the activity on success.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.FeedbackPost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private final static int REFRESH_VIEW = 1;

	/**
	 * 显示等待框
	 */
	private static final int SHOW_PROGRESS_DIALOG = 2;
	/**
	 * 取消等待框
	 */
	private static final int DISMISS_PROGRESS_DIALOG = 3;

	/**
	 * 显示提示消息
	 */
	private static final int SHOW_TOAST_MESSAGE = 4;

	/**
	 * 返回之前的页面
	 */
	private static final int FEED_BACK_SUCCESS = 5;
	private ImageView mTextViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewSend;
	private TextView mTextViewHtml;
	private EditText mEditTextFeedbackContent;
	private EditText mEditTextFeedbackContact;
	/**
	 * Trimmed input values, set in onClick just before a FeedbackThread starts and read by that
	 * thread when it builds the request.
	 */
	private String contact;
	private String content;
	private Resources resources;

	/**
	 * 等待对话框
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		resources = this.getResources();
		initViews();
	}

	private void initViews() {
		mTextViewLeft = (ImageView) findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) findViewById(R.id.textview_title);
		mTextViewSend = (TextView) findViewById(R.id.textview_send);
		mTextViewHtml = (TextView) findViewById(R.id.textview_feedback_html);
		mEditTextFeedbackContent = (EditText) findViewById(R.id.edittext_feedback_content);
		mEditTextFeedbackContact = (EditText) findViewById(R.id.edittext_feedback_contact);

		mTextViewLeft.setOnClickListener(this);
		mTextViewSend.setOnClickListener(this);
		mTextViewHtml.setMovementMethod(LinkMovementMethod.getInstance());
		mTextViewTitle.setText(R.string.feed_back_to_us);

		//注意，让EditText可以上下滑动
		mEditTextFeedbackContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					if (v.getId() == R.id.edittext_feedback_content) {
						// While a touch on the content field is in progress, the parent is told
						// not to intercept, so vertical drags scroll the text instead of the
						// parent; ACTION_MASK strips the pointer index bits so only the action
						// itself is compared.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					    switch (event.getAction() & MotionEvent.ACTION_MASK) {
				        case MotionEvent.ACTION_UP:
				        	v.getParent().requestDisallowInterceptTouchEvent(false);
				        break;
				    }
				}
				} catch (Exception e) {
			        e.printStackTrace();
			    }
				// Returning false leaves the event unconsumed, so the EditText still handles it
				// for the cursor, selection and scrolling.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:
				finish();
				break;
			case R.id.textview_send:
				contact = mEditTextFeedbackContact.getText().toString().trim();
				content = mEditTextFeedbackContent.getText().toString().trim();
				// Content is required but contact may be empty; after trim, whitespace-only
				// content counts as empty and only produces a toast.
				if (content == null || "".equals(content)) {
					// 内容为空
					Utils.showToast(FeedbackActivity.this, resources.getString(R.string.feedback_content_is_null));
				} else {
					new FeedbackThread().start();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 反馈意见线程
	 */
	private class FeedbackThread extends Thread {
		@Override
		public void run() {
			super.run();
			boolean b;
			// A fresh Message is made for each send, because a message passed to sendMessage
			// belongs to the queue and must not be reused.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources.getString(R.string.progress_message_send);
			myHandler.sendMessage(msg);
			String message;
			try {
				// If the check itself throws, the exception is only printed and the request is
				// still attempted.
				b = Utils.getNetWorkStatus(FeedbackActivity.this);
				if (!b) {
					message = resources.getString(R.string.connection_error);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {

				FeedbackPost feedbackPost = new FeedbackPost();
				feedbackPost.setUid(User.getInstance().getUid());
				feedbackPost.setContent(content);
				feedbackPost.setContact(contact);
				BaseReturn baseReturn = PYHHttpServerUtils
						.getFeedback(feedbackPost);
				// Only the exact string "true" counts as success; any other status takes the error
				// branch, and a null baseReturn throws into the generic catch, which uses code
				// "-1".
				if ("true".equals(baseReturn.getStatus())) {
					// 成功返回
					message = resources.getString(R.string.feedback_success);
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
					// Queued after the toast, so the toast appears before finish() closes the
					// screen; the final DISMISS message still follows.
					myHandler.sendEmptyMessage(FEED_BACK_SUCCESS);
				} else {
					message = ErrorMessageUtils.getErrorMessage(
							FeedbackActivity.this, baseReturn.getCode());
					msg = new Message();
					msg.what = SHOW_TOAST_MESSAGE;
					msg.obj = message;
					myHandler.sendMessage(msg);
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
				message = resources.getString(R.string.connection_error);
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						FeedbackActivity.this, "-1");
				msg = new Message();
				msg.what = SHOW_TOAST_MESSAGE;
				msg.obj = message;
				myHandler.sendMessage(msg);
			}
			// 删除等待框
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * 处理消息队列
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case SHOW_PROGRESS_DIALOG: // 显示等待框
				try {
					// The older dialog is dismissed and dropped before a new one is built, so
					// repeated sends do not stack dialogs.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							FeedbackActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case DISMISS_PROGRESS_DIALOG: // 删除等待框
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_TOAST_MESSAGE: // toast
				try {
					Utils.showToast(FeedbackActivity.this, msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case FEED_BACK_SUCCESS:
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
}
