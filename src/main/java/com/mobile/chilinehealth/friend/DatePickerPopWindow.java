/*
 * A popup that, when built from a Context alone, inflates the calendar layout and shows it
 * full-width and as tall as its content, on an opaque white background with focus enabled. The
 * second constructor only passes a caller's view and size to PopupWindow, unfocusable, and skips
 * that setup.
 */
package com.mobile.chilinehealth.friend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mobile.chilinehealth.R;

public class DatePickerPopWindow extends PopupWindow {

	private View dateView;
	private LayoutInflater mInflater;
	private Context context;

	public DatePickerPopWindow(Context context) {
		this.context = context;
		initWindow();
	}

	public DatePickerPopWindow(Context context, View contentView, int width, int height) {
		super(contentView, width, height, false);
		this.context = context;
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		dateView = mInflater.inflate(R.layout.calendar, null);
		this.setContentView(dateView);
		this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		this.setBackgroundDrawable(dw);
		this.setFocusable(true);
		
	}
}
