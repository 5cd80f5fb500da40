/*
 * A list row showing a title and a user name, inflated from a layout and used on the caring page
 * and the add-person page. Tapping the user name or the add icon reports the row's view id to an
 * optional add listener. Tapping the modify icon opens a dialog with a cyclic wheel of titles from
 * a string array. The wheel starts at the row's current title, and confirming writes the chosen
 * title into the row and reports it with the same id. meItemFormat and addItemFormat restyle the
 * row into two fixed presentations by changing text, colors and visibility.
 */
package com.mobile.chilinehealth.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.R;

// 这是用于【关怀页面】+【添加人物】页面的组件
public class FamilyGroupItem extends LinearLayout implements OnClickListener {
	private OnAddFamilyMemberListener mOnAddFamilyMemberListener;
	private OnModifyTitleListener mOnModifyTitleListener;
	private TextView tvTitle;
	private TextView tvUser;
	private ImageView ivModifyTitle;
	private ImageView ivAddUser;
	private View divideLine0;
	private View divideLine1;

	private Context mContext;
	private Resources res;
	/**
	 * Stays -1 until the first click. After that it holds getId(), so listeners receive whatever
	 * id the parent assigned to this row.
	 */
	private int itemID = -1;
	private String[] mTitleStrings;
	/**
	 * Index into mTitleStrings of the title picked on the wheel. It is reset from the displayed
	 * title each time the dialog opens.
	 */
	private int mCurrentTitleValueIndex;
	private Dialog mTitleDialog;

	public FamilyGroupItem(Context context) {
		super(context);
		this.mContext = context;
		initViews();
	}

	public FamilyGroupItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initViews();
	}

	private void initViews() {
		res = mContext.getResources();
		LayoutInflater.from(mContext).inflate(R.layout.caring_item_layout, this);

		tvTitle = (TextView) findViewById(R.id.caring_item_tv_title);
		tvUser = (TextView) findViewById(R.id.caring_item_tv_user);
		ivModifyTitle = (ImageView) findViewById(R.id.caring_item_iv_modify_title);
		ivAddUser = (ImageView) findViewById(R.id.caring_item_iv_add_user);
		divideLine0 = findViewById(R.id.divide_line_0);
		divideLine1 = findViewById(R.id.divide_line_1);

		mTitleStrings = res.getStringArray(R.array.title_strings);
		tvUser.setOnClickListener(this);
		ivModifyTitle.setOnClickListener(this);
		ivAddUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The id is refreshed on every click so a reused row reports its current id rather than an
		// old one.
		itemID = getId();
		switch (v.getId()) {
		case R.id.caring_item_iv_modify_title:
			// A new dialog is built on each tap. It must exist before iniateTitileWheelView runs,
			// because that method and both button handlers use mTitleDialog.
			mTitleDialog = new Dialog(mContext, R.style.DialogThrans);
			iniateTitileWheelView();
			break;
		case R.id.caring_item_tv_user:
		case R.id.caring_item_iv_add_user:
			// 添加人
			if (mOnAddFamilyMemberListener != null) {
				mOnAddFamilyMemberListener.onAddFamilyMemberClick(itemID);
			}
			break;
		}
	}

	// 弹出选择title的滚轮对话框
	private void iniateTitileWheelView() {
		@SuppressWarnings("static-access")
		LinearLayout mLayout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.title_wheel_view_layout, null);
		final WheelView mTitle_wheel = (WheelView) mLayout
				.findViewById(R.id.title_wheel);
		TextView mPostiveButton = (TextView) mLayout
				.findViewById(R.id.btn_positive);
		TextView mCancelButton = (TextView) mLayout.findViewById(R.id.btn_cancel);
		// 确认按钮
		mPostiveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始设置显示值
				mCurrentTitleValueIndex = mTitle_wheel.getCurrentItem();
				// The text is taken from the array, so after confirming, tvTitle always equals one
				// of the mTitleStrings entries and a later getSameTitle will find it.
				tvTitle.setText(mTitleStrings[mCurrentTitleValueIndex]);
				// 回调
				if (mOnModifyTitleListener != null) {
					mOnModifyTitleListener.OnModifyTitleClick(itemID,
							(String) tvTitle.getText());
				}
				mTitleDialog.dismiss();
			}
		});
		// 取消按钮
		mCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleDialog.dismiss();
			}
		});
		// 选中与当前相同的title
		mCurrentTitleValueIndex = getSameTitle();
		mTitle_wheel.setAdapter(new ArrayWheelAdapter<String>(mTitleStrings));
		mTitle_wheel.setCurrentItem(mCurrentTitleValueIndex);
		mTitle_wheel.setVisibleItems(5);
		// Cyclic mode wraps scrolling from the last title back to the first, and five rows are
		// visible at once.
		mTitle_wheel.setCyclic(true);
		mTitleDialog.setContentView(mLayout);
		// Tapping outside does not close the dialog, so only the confirm and cancel buttons
		// dismiss it.
		mTitleDialog.setCanceledOnTouchOutside(false);
		mTitleDialog.show();
		// The window attributes are read after show(). The width is set to the display width minus
		// 60 pixels. The cast requires mContext to be an Activity, otherwise a ClassCastException
		// is thrown.
		ViewGroup.LayoutParams params = mTitleDialog.getWindow()
				.getAttributes();
		
		params.width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth()-60;
		mTitleDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	// 获取与tvTitle中相同的title
	private int getSameTitle() {
		// Falls back to index 0 when the title matches no entry. For example, a row formatted by
		// addItemFormat has only whitespace as its title, so its wheel starts at the first title.
		int titleId = 0;
		for (int i = 0; i < mTitleStrings.length; i++) {
			// Uses an exact, case-sensitive match and stops at the first equal entry, so duplicate
			// strings resolve to the lowest index.
			if (getTitle().equals(mTitleStrings[i])) {
				titleId = i;
				break;
			}
		}
		return titleId;
	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setUserName(String userName) {
		tvUser.setText(userName);
	}

	/**
	 * Shows the row with a fixed title literal and the given name, both in blue, and hides both
	 * icons and both divider lines.
	 */
	public void meItemFormat(String myUserName) {
		tvTitle.setText("我");
		tvTitle.setTextColor(res.getColor(R.color.blue));
		tvUser.setText(myUserName);
		tvUser.setTextColor(res.getColor(R.color.blue));
		ivAddUser.setVisibility(View.GONE);
		ivModifyTitle.setVisibility(View.GONE);
		divideLine0.setVisibility(View.GONE);
		divideLine1.setVisibility(View.GONE);
	}

	public void addItemFormat(String addMore) {
		// The title becomes whitespace only, and the add icon is the only icon shown.
		tvTitle.setText("\u3000\u3000\u3000   ");
		tvUser.setText(addMore);
		tvUser.setTextColor(res.getColor(R.color.black));
		ivModifyTitle.setVisibility(View.GONE);
		ivAddUser.setVisibility(View.VISIBLE);
		divideLine0.setVisibility(View.GONE);
		divideLine1.setVisibility(View.VISIBLE);
	}

	public void setOnAddFamilyMemberListener(OnAddFamilyMemberListener l) {
		mOnAddFamilyMemberListener = l;
	}

	public void setOnModifyTitleListener(OnModifyTitleListener l) {
		mOnModifyTitleListener = l;
	}

	public interface OnModifyTitleListener {
		void OnModifyTitleClick(int itemId, String title);
	}

	public interface OnAddFamilyMemberListener {
		void onAddFamilyMemberClick(int itemId);
	}
}
