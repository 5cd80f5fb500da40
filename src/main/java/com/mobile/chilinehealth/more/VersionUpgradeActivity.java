/*
 * Shows the installed version and, on tap, asks the server for the latest version and reports by
 * toast whether a newer one exists. The request runs on VersionUpdateThread, which touches no
 * views and only posts codes to myHandler. The activity, and so the Handler, are created on the
 * main thread, so the handler shows and dismisses the progress dialog and the toasts there. Every
 * run first posts SHOW_PROGRESS_DIALOG and ends with DISMISS_PROGRESS_DIALOG, whether the request
 * succeeds, is refused or throws. compareVersions decides newer-or-not segment by segment.
 */
package com.mobile.chilinehealth.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.http.model.AppVersionReturn;
import com.mobile.chilinehealth.http.model.BasePost;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;

/**
 * 版本升级
 * 
 * 
 */
public class VersionUpgradeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Codes carried in Message.what from the worker thread to myHandler.
	 */
	private static final int REFRESH_VIEW = 1;
	private static final int SHOW_PROGRESS_DIALOG = 2;
	private static final int DISMISS_PROGRESS_DIALOG = 3;
	private static final int SHOW_TOAST_MESSAGE = 4;
	private static final int HAD_NEWWEST_VERSION = 5;// 有新版本
	private static final int IS_NEWWEST_VERSION = 6;// 已经是最新版本

	private TextView mTextViewTitle;
	private TextView mTextViewCurrentVersion;
	private TextView mTextViewSoftwareUpgradeCheck;
	private ImageView mTextViewLeft;

	private Dialog mProgressDialog;
	private Resources resources;

	/**
	 * Filled from the server reply on each check that gets a "true" status.
	 */
	private String appDownloadUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_upgrade_activity);
		resources = getResources();
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 设置关联
		mTextViewLeft = (ImageView) this.findViewById(R.id.textview_left);
		mTextViewTitle = (TextView) this.findViewById(R.id.textview_title);
		mTextViewCurrentVersion = (TextView) this
				.findViewById(R.id.textview_current_version);
		mTextViewSoftwareUpgradeCheck = (TextView) this
				.findViewById(R.id.textview_software_upgrade_check);
		// 设置监听
		mTextViewLeft.setOnClickListener(this);
		mTextViewSoftwareUpgradeCheck.setOnClickListener(this);

		// 设置文本显示
		mTextViewTitle.setText(R.string.version_info);
		// Puts the installed version name into the current_version_format string.
		mTextViewCurrentVersion.setText(String.format(
				resources.getString(R.string.current_version_format),
				new Object[] { Utils.getAPKVersionName(this) }));
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.textview_left:// 返回
				this.finish();
				break;
			case R.id.textview_software_upgrade_check:
				// Each tap starts another thread, so checks can overlap; the handler replaces any
				// open dialog when a new one is requested.
				new VersionUpdateThread().start();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按"."分段比较版本号，数字段按数值比较
	 */
	private static int compareVersions(String a, String b) {
		// Sign follows compareTo: positive when a is newer. A missing segment counts as "0", so
		// "1.2" equals "1.2.0". Digit-only segments are compared as BigInteger, so there is no
		// overflow and "01" equals "1". Otherwise plain string order decides, e.g. "0b" after
		// "0a". A null argument throws on split.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new java.math.BigInteger(sa)
						.compareTo(new java.math.BigInteger(sb));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 异步任务版本信息更新线程类
	 */
	private class VersionUpdateThread extends Thread {

		public VersionUpdateThread() {

		}

		@Override
		public void run() {
			super.run();
			// Posted first, so the dialog appears before the network call blocks this thread.
			Message msg = new Message();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = resources
					.getString(R.string.progress_message_get_data);
			myHandler.sendMessage(msg);
			String message = null;
			BasePost basePost = null;
			AppVersionReturn appVersionReturnJsonBean = null;
			try {
				basePost = new BasePost();
				appVersionReturnJsonBean = PYHHttpServerUtils
						.getAppServerVersion(basePost);
				// Only the exact string "true" counts as success. Any other status is mapped from
				// its error code to a toast message. A null reply would throw here and be caught
				// below.
				if ("true".equals(appVersionReturnJsonBean.getStatus())) {
					String appLoclVersion = Utils
							.getAPKVersionName(VersionUpgradeActivity.this);
					String appServerVersion = appVersionReturnJsonBean
							.getVersion();
					appDownloadUrl = appVersionReturnJsonBean.getDownloadUrl();
					// Part-by-part comparison: a newer version is reported only when the server
					// version is higher than the local one, e.g. "2.10" after "2.9". A null server
					// version throws and ends in the "-1" path below.
					if (compareVersions(appServerVersion, appLoclVersion) > 0) {
						Message msg5 = new Message();
						msg5.what = HAD_NEWWEST_VERSION;
						// message is still null here; the handler ignores obj for this code and
						// for IS_NEWWEST_VERSION.
						msg5.obj = message;
						myHandler.sendMessage(msg5);
					} else {
						Message msg6 = new Message();
						msg6.what = IS_NEWWEST_VERSION;
						msg6.obj = message;
						myHandler.sendMessage(msg6);
					}
				} else {
					// 获取版本信息失败
					message = ErrorMessageUtils.getErrorMessage(
							VersionUpgradeActivity.this,
							appVersionReturnJsonBean.getCode());
					Message msg2 = new Message();
					msg2.what = SHOW_TOAST_MESSAGE;
					msg2.obj = message;
					myHandler.sendMessage(msg2);
				}
			} catch (Exception e) {
				// Any failure, including network errors and parse errors, is reported with the
				// error text for code "-1".
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						VersionUpgradeActivity.this, "-1");// 服务器异常
				Message msg2 = new Message();
				msg2.what = SHOW_TOAST_MESSAGE;
				msg2.obj = message;
				myHandler.sendMessage(msg2);

			}
			// Sent after every path, so each shown dialog gets a dismiss request.
			myHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
		}

	}

	/**
	 * 异步处理类
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				break;
			case SHOW_PROGRESS_DIALOG:// 显示进度提示框
				try {
					// Any earlier dialog is dismissed and dropped, so mProgressDialog holds only
					// the newest one.
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}
					mProgressDialog = Utils.getProgressDialog(
							VersionUpgradeActivity.this, (String) msg.obj);
					mProgressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DISMISS_PROGRESS_DIALOG:// 消除进度提示框
				try {
					// The check covers a dismiss arriving when no dialog was created, or when it
					// is already closed.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case HAD_NEWWEST_VERSION:
				Utils.showToast(VersionUpgradeActivity.this, getString(R.string.version_have_newwest));
				break;
			case IS_NEWWEST_VERSION:
				Utils.showToast(VersionUpgradeActivity.this, getString(R.string.dialog_message_app_no_update_message));
				break;
			case SHOW_TOAST_MESSAGE:// 显示提示信息

				try {
					// A null obj would throw on toString; that is caught and logged, and no toast
					// appears.
					Utils.showToast(VersionUpgradeActivity.this, msg.obj
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		};
	};

}
