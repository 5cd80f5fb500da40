/*
 * Bottom-anchored dialog in the MyDialog style whose window size can be changed after construction
 * through the two setDialogSize overloads.
 */
package com.mobile.chilinehealth.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.mobile.chilinehealth.R;

public class BottomDialog extends Dialog {

	public BottomDialog(Context context) {
		super(context, R.style.MyDialog);
		getWindow().setGravity(Gravity.BOTTOM);//对齐方式

	}

	/**
	 * 自定义dialog大小 宽默认充满父窗
	 * @param height
	 */
	public void setDialogSize(int height) {
		// The -1 is WindowManager.LayoutParams.MATCH_PARENT, so the dialog spans the full parent
		// width.
		setDialogSize(-1, height);
	}

	/**
	 * 自定义dialog大小
	 * @param width
	 * @param height
	 */
	public void setDialogSize(int width, int height) {
		// Size changes take effect only once the modified attributes are written back to the
		// window.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);

	}
}
