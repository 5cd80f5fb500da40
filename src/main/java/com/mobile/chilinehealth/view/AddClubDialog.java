/*
 * Shows a non-cancelable dialog for joining a club. It prefills the real name from the stored user
 * info and counts typed reason characters against 50. Both buttons go to the one listener the
 * caller supplies, which can tell them apart by view and read the two fields through tags on the
 * OK view.
 */
package com.mobile.chilinehealth.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.database.model.UserInformation;

public class AddClubDialog extends Dialog {

	public static final int TAG_KEY = R.id.tvOk;

	private Context context;

	private EditText etRealname;
	private EditText etReason;
	private TextView tvNumber;
	private TextView tvCancel;
	private TextView tvOk;

	private View.OnClickListener onClickListener;

	public AddClubDialog(Context context, View.OnClickListener onClickListener) {
		super(context, R.style.BsInfoDialog);
		this.context = context;
		this.onClickListener = onClickListener;
		// The layout must be set before initView, since every findViewById there depends on it.
		setContentView(R.layout.add_club_dialog);
		setCancelable(false);
		initView();
	}

	private void initView() {
		etRealname = (EditText) findViewById(R.id.etRealName);
		etReason = (EditText) findViewById(R.id.etReason);
		tvNumber = (TextView) findViewById(R.id.tvNumber);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);

		tvCancel.setOnClickListener(onClickListener);

		UserInformation information = new UserInformation(context);
		information.getInfo();

		etRealname.setText(information.item.mRealname);
		// The plain tag holds the name field and the TAG_KEY tag holds the reason field, so the
		// listener can get both from the clicked OK view.
		tvOk.setTag(etRealname);
		tvOk.setTag(TAG_KEY, etReason);
		tvOk.setOnClickListener(onClickListener);
		etReason.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refreshes the counter after every edit; for example, 12 typed characters show as
				// "12/50".
				if (s != null) {
					tvNumber.setText(s.length() + "/50");
				} else {
					tvNumber.setText("0/50");
				}
			}
		});
	}
}
