/*
 * Shows a dialog that cannot be cancelled and that holds two report lines, each built from a label
 * string, two spaces and a value, with press and pressNumber as the values. Back and outside taps
 * do not close it because setCancelable is false, so only the tvCancel view dismisses it.
 */
package com.mobile.chilinehealth.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

public class ClubHelthDialog extends Dialog {

	private TextView tvPress;
	private TextView tvPressNumber;
	private TextView tvTired;
	private TextView tvTiredNumber;

	private TextView tvCancel;

	private String press;
	private String pressNumber;

	private Context context;

	public ClubHelthDialog(Context context, String press, String pressNumber) {
		super(context, R.style.BsInfoDialog);
		this.context = context;
		this.press = press;
		this.pressNumber = pressNumber;
		setContentView(R.layout.club_health_report);
		setCancelable(false);
		initView();
	}

	private void initView() {
		tvPress = (TextView) findViewById(R.id.tvPress);
		tvPressNumber = (TextView) findViewById(R.id.tvPressNumber);
		tvTired = (TextView) findViewById(R.id.tvTired);
		tvTiredNumber = (TextView) findViewById(R.id.tvTiredNumber);

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Null or empty press is replaced by the club_li_result_exam text. Otherwise "無" is
		// swapped for "无" when Utils.isChinese() is true, and any other value is shown unchanged.
		if (!TextUtils.isEmpty(press)){
			if(Utils.isChinese() && press.equals("無")){
				press = "无";
			}
			tvPress.setText(context.getString(R.string.club_li_result_press) + "  " + press);
		}else{
			tvPress.setText(context.getString(R.string.club_li_result_press) + "  " + context.getString(R.string.club_li_result_exam));
		}
		
		// pressNumber gets the same fallback but no character swap.
		if (!TextUtils.isEmpty(pressNumber)){
			tvPressNumber.setText(context.getString(R.string.club_li_result_press_number) + "  " + pressNumber);
		}else{
			tvPressNumber.setText(context.getString(R.string.club_li_result_press_number) + "  " + context.getString(R.string.club_li_result_exam));
		}
	}
}
