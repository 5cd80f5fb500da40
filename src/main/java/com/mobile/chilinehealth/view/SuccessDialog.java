/*
 * Shows a dialog built from dialog_success that the user cannot cancel; half a second after it
 * appears, a Timer task cancels it and finishes the activity.
 */
package com.mobile.chilinehealth.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

import java.util.Timer;
import java.util.TimerTask;

public class SuccessDialog {

	/**
	 * Static, so instances share it; CancelTask finishes the activity of the most recently
	 * constructed dialog.
	 */
	private static Activity mActivity;
	private Dialog mDialog;
	private View mContentView;
	
	public SuccessDialog(Activity activity) {
		mActivity = activity;
		mContentView = LayoutInflater.from(activity).inflate(R.layout.dialog_success, null);
		mDialog = new Dialog(activity, R.style.SuccessDialogStyle);
		mDialog.setContentView(mContentView);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Timer timer = new Timer();
				// Fires 500 ms after showing, on the Timer's own thread.
				timer.schedule(new CancelTask(mDialog), 500);
			}
		});
	}
	
	public void setIcon(int resid) {
		ImageView iconView = (ImageView) mContentView.findViewById(R.id.icon);
		iconView.setImageResource(resid);
	}
	
	public void setMessage(int resid) {
		TextView messageView = (TextView) mContentView.findViewById(R.id.message);
		messageView.setText(resid);
	}
	
	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	static class CancelTask extends TimerTask {
		private Dialog mDialog;
		
		CancelTask(Dialog dialog) {
			mDialog = dialog;
		}
		
		@Override
		public void run() {
			// Does nothing once the dialog is gone, so calling dismiss() before the delay leaves
			// the activity open.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
				mActivity.finish();
			}
		}
	}
	
}
