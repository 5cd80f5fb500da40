/*
 * Shows nine selectable mark buttons in a dialog and keeps the label text of each selected one in
 * markString, allowing at most four selections from taps. Each of the nine cell views holds a
 * btnMark button and an ivCheck image. The constructor sets the layout and resets every cell to
 * unchecked, and setCheckByMark can then pre-select cells from a comma-separated string. onClick
 * sends a mark tap to controlButton, which toggles that cell through setChecked or setUnChecked.
 * Both of those update markString and the button's look together. flag becomes 1 after any mark
 * tap or after the confirm view closes the dialog.
 */
package com.mobile.chilinehealth.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseMarkDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView tvSure;
	private View view1, view2, view3, view4, view5, view6, view7, view8, view9;
	private Button bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9;
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9;
	/**
	 * Holds the label text of every checked cell, in the order they were checked; a label never
	 * appears twice because setChecked tests contains first.
	 */
	public List<String> markString = new ArrayList<String>();
	/**
	 * Starts at 0. onClick is the only place in this class that sets it, always to 1, and only
	 * setFlag can set it back.
	 */
	public int flag = 0;

	private Context context;

	public ChooseMarkDialog(Context context) {
		super(context, R.style.BsInfoDialog);
		this.context = context;
		// The content view must be in place before initView, because every findViewById there
		// searches this layout.
		setContentView(R.layout.choose_mark);
		initView();
	}

	private void initView() {
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		view5 = findViewById(R.id.view5);
		view6 = findViewById(R.id.view6);
		view7 = findViewById(R.id.view7);
		view8 = findViewById(R.id.view8);
		view9 = findViewById(R.id.view9);

		// All nine cells reuse the ids btnMark and ivCheck, so each is found inside its own cell
		// view; the tag 1 to 9 is what later tells onClick which cell was tapped.
		bt1 = (Button) view1.findViewById(R.id.btnMark);
		bt1.setTag(1);
		bt2 = (Button) view2.findViewById(R.id.btnMark);
		bt2.setTag(2);
		bt3 = (Button) view3.findViewById(R.id.btnMark);
		bt3.setTag(3);
		bt4 = (Button) view4.findViewById(R.id.btnMark);
		bt4.setTag(4);
		bt5 = (Button) view5.findViewById(R.id.btnMark);
		bt5.setTag(5);
		bt6 = (Button) view6.findViewById(R.id.btnMark);
		bt6.setTag(6);
		bt7 = (Button) view7.findViewById(R.id.btnMark);
		bt7.setTag(7);
		bt8 = (Button) view8.findViewById(R.id.btnMark);
		bt8.setTag(8);
		bt9 = (Button) view9.findViewById(R.id.btnMark);
		bt9.setTag(9);

		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		bt6.setOnClickListener(this);
		bt7.setOnClickListener(this);
		bt8.setOnClickListener(this);
		bt9.setOnClickListener(this);

		iv1 = (ImageView) view1.findViewById(R.id.ivCheck);
		iv2 = (ImageView) view2.findViewById(R.id.ivCheck);
		iv3 = (ImageView) view3.findViewById(R.id.ivCheck);
		iv4 = (ImageView) view4.findViewById(R.id.ivCheck);
		iv5 = (ImageView) view5.findViewById(R.id.ivCheck);
		iv6 = (ImageView) view6.findViewById(R.id.ivCheck);
		iv7 = (ImageView) view7.findViewById(R.id.ivCheck);
		iv8 = (ImageView) view8.findViewById(R.id.ivCheck);
		iv9 = (ImageView) view9.findViewById(R.id.ivCheck);

		// Passing false only styles the cell and sets its label without touching markString, which
		// is still empty here; the label set now is the same string later added to or removed from
		// markString.
		setUnChecked(bt1, iv1, context.getString(R.string.club_mark_1), false);
		setUnChecked(bt2, iv2, context.getString(R.string.club_mark_2), false);
		setUnChecked(bt3, iv3, context.getString(R.string.club_mark_3), false);
		setUnChecked(bt4, iv4, context.getString(R.string.club_mark_4), false);
		setUnChecked(bt5, iv5, context.getString(R.string.club_mark_5), false);
		setUnChecked(bt6, iv6, context.getString(R.string.club_mark_6), false);
		setUnChecked(bt7, iv7, context.getString(R.string.club_mark_7), false);
		setUnChecked(bt8, iv8, context.getString(R.string.club_mark_8), false);
		setUnChecked(bt9, iv9, context.getString(R.string.club_mark_9), false);

		tvSure = (TextView) findViewById(R.id.tvSure);
		tvSure.setOnClickListener(this);
	}

	/**
	 * Restores the unchecked text color and background; with remove true it also drops the label
	 * from markString, and with false it leaves the list alone.
	 */
	private void setUnChecked(Button btn, ImageView iv, String content, boolean remove) {
		btn.setTextColor(context.getResources().getColor(R.color.ui_text_color));
		btn.setText(content);
		iv.setVisibility(View.GONE);
		btn.setBackgroundResource(R.drawable.bg_mark_uncheck);
		if (remove)
			markString.remove(content);
	}

	/**
	 * Checked state shows as white text on the bg_contact_orange1 background. The contains test
	 * keeps duplicates out, so setCheckByMark("a,a") adds "a" once.
	 */
	private void setChecked(Button btn, ImageView iv, String content) {
		btn.setTextColor(context.getResources().getColor(R.color.white));
		iv.setVisibility(View.GONE);
		btn.setBackgroundResource(R.drawable.bg_contact_orange1);

		if (!markString.contains(content))
			markString.add(content);
	}

	/**
	 * Toggles the cell given by its tag. For example, with four labels already checked, tapping an
	 * unchecked cell changes nothing. Tapping a checked cell unchecks it and shrinks the list to
	 * three, so a new choice can then be made.
	 */
	private void controlButton(int tag) {
		switch (tag) {
		case 1:
			if (!markString.contains(context.getString(R.string.club_mark_1)))
			{
				// The cap is checked against the current list size, so a fifth selection is
				// refused only on tap, not when setCheckByMark has filled the list.
				if (markString.size() < 4){
					setChecked(bt1, iv1, context.getString(R.string.club_mark_1));
				}
			}else{
				setUnChecked(bt1, iv1, context.getString(R.string.club_mark_1), true);
			}
			break;
		case 2:
			if (!markString.contains(context.getString(R.string.club_mark_2)))
			{
				if (markString.size() < 4){
					setChecked(bt2, iv2, context.getString(R.string.club_mark_2));
				}
			}else{
				setUnChecked(bt2, iv2, context.getString(R.string.club_mark_2), true);
			}
			break;
		case 3:
			if (!markString.contains(context.getString(R.string.club_mark_3)))
			{
				if (markString.size() < 4){
					setChecked(bt3, iv3, context.getString(R.string.club_mark_3));
				}
			}else{
				setUnChecked(bt3, iv3, context.getString(R.string.club_mark_3), true);
			}
			break;
		case 4:
			if (!markString.contains(context.getString(R.string.club_mark_4)))
			{
				if (markString.size() < 4){
					setChecked(bt4, iv4, context.getString(R.string.club_mark_4));
				}
			}else{
				setUnChecked(bt4, iv4, context.getString(R.string.club_mark_4), true);
			}
			break;
		case 5:
			if (!markString.contains(context.getString(R.string.club_mark_5)))
			{
				if (markString.size() < 4)
					setChecked(bt5, iv5, context.getString(R.string.club_mark_5));
			}else{
				setUnChecked(bt5, iv5, context.getString(R.string.club_mark_5), true);
			}
			break;
		case 6:
			if (!markString.contains(context.getString(R.string.club_mark_6)))
			{
				if (markString.size() < 4)
					setChecked(bt6, iv6, context.getString(R.string.club_mark_6));
			}else{
				setUnChecked(bt6, iv6, context.getString(R.string.club_mark_6), true);
			}
			break;
		case 7:
			if (!markString.contains(context.getString(R.string.club_mark_7)))
			{
				if (markString.size() < 4)
					setChecked(bt7, iv7, context.getString(R.string.club_mark_7));
			}else{
				setUnChecked(bt7, iv7, context.getString(R.string.club_mark_7), true);
			}
			break;
		case 8:
			if (!markString.contains(context.getString(R.string.club_mark_8)))
			{
				if (markString.size() < 4)
					setChecked(bt8, iv8, context.getString(R.string.club_mark_8));
			}else{
				setUnChecked(bt8, iv8, context.getString(R.string.club_mark_8), true);
			}
			break;
		case 9:
			if (!markString.contains(context.getString(R.string.club_mark_9)))
			{
				if (markString.size() < 4)
					setChecked(bt9, iv9, context.getString(R.string.club_mark_9));
			}else{
				setUnChecked(bt9, iv9, context.getString(R.string.club_mark_9), true);
			}
			break;

		}

	}

	@Override
	public void onClick(View v) {
		// Every mark button has the same id, so the id only separates mark taps from the confirm
		// view, and the Integer tag picks the cell. flag is set to 1 even when the cap made the
		// tap change nothing.
		switch (v.getId()) {
		case R.id.btnMark:
			int tag = (Integer) v.getTag();
			controlButton(tag);
			flag = 1;
			break;
		case R.id.tvSure:
			flag = 1;
			// Closing here leaves markString as it is, so the current selection stays readable
			// after dismissal.
			dismiss();
			break;
		default:
			break;
		}

	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Null does nothing. Entries are compared with equals and are not trimmed, so in "x, y" the
	 * second entry " y" matches no label. Unknown entries are skipped. This only checks cells, so
	 * cells already checked stay checked. It does not apply the four-mark cap and does not change
	 * flag.
	 */
	public void setCheckByMark(String clubMarks) {
		if (clubMarks != null) {
			String[] strArray = clubMarks.split(",");
			for (int i = 0; strArray != null && i < strArray.length; i++) {
				if (strArray[i].equals(context
						.getString(R.string.club_mark_1))) {
					setChecked(bt1, iv1,
							context.getString(R.string.club_mark_1));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_2))) {
					setChecked(bt2, iv2,
							context.getString(R.string.club_mark_2));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_3))) {
					setChecked(bt3, iv3,
							context.getString(R.string.club_mark_3));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_4))) {
					setChecked(bt4, iv4,
							context.getString(R.string.club_mark_4));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_5))) {
					setChecked(bt5, iv5,
							context.getString(R.string.club_mark_5));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_6))) {
					setChecked(bt6, iv6,
							context.getString(R.string.club_mark_6));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_7))) {
					setChecked(bt7, iv7,
							context.getString(R.string.club_mark_7));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_8))) {
					setChecked(bt8, iv8,
							context.getString(R.string.club_mark_8));
				} else if (strArray[i].equals(context
						.getString(R.string.club_mark_9))) {
					setChecked(bt9, iv9,
							context.getString(R.string.club_mark_9));
				}
			}
		}
	}
}
