/*
 * Shows a bottom-style popup holding a scrollable wheel of family members and reports which
 * position the user settled on. The wheel starts on the last member. Each time scrolling stops,
 * the wheel's current index is copied into the static mCurrentSelectId. The confirm button passes
 * that index to the callback registered through NameRigisterOnclick and closes the window. The
 * cancel button only closes it.
 */
package com.mobile.chilinehealth.carefamily;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.view.wheelview.OnWheelScrollListener;
import com.mobile.chilinehealth.view.wheelview.WheelView;
import com.mobile.chilinehealth.view.wheelview.adapter.NameWheelAdapter;

import java.util.List;

/**
 * 选择一个家庭成员的PopWindow
 * 
 */
public class NamePickerPopWindow extends PopupWindow implements View.OnClickListener {
	/**
	 * Static, so every picker instance shares one selected index. It holds the wheel position last
	 * settled on and starts at members.size() - 1.
	 */
	public static int mCurrentSelectId;
	private Button btnCancle, btnConfig;
	private LayoutInflater mInflater;
	private View mNameView;
	private WheelView mNameWheelView;
	private TextView mTitle;
	private Context context;
	private NameWheelAdapter adapter;
	private List<CaringFamilyMember> members;
	/**
	 * Also static, so registering a callback on any picker replaces the callback for all of them.
	 */
	private static NameCallBackInterface nameCallBackInterface;

	public interface NameCallBackInterface {
		/**
		 * 选择内容的回调接口
		 * 
		 * @param selectId
		 */
		void NameCallBackInterface(int selectId);
	}

	/**
	 * The whole view is built here, so members must already be filled. Its order fixes the indices
	 * that are reported back.
	 */
	public NamePickerPopWindow(Context context, List<CaringFamilyMember> members) {
		this.context = context;
		this.members = members;
		initWindow();
	}

	private void initWindow() {
		mInflater = LayoutInflater.from(context);
		mNameView = mInflater.inflate(R.layout.family_member_wheel_picker, null);
		mNameWheelView = (WheelView) mNameView.findViewById(R.id.year);
		mTitle = (TextView) mNameView.findViewById(R.id.tv_title);
		btnConfig = (Button) mNameView.findViewById(R.id.btn_config);
		btnCancle = (Button) mNameView.findViewById(R.id.btn_cancle);
		btnConfig.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		mTitle.setText(R.string.choice_name);
		initWheel();

	}

	private void initWheel() {
		// With 4 members the default index is 3, the same item the wheel is set to below, so
		// confirming without scrolling reports the last member.
		mCurrentSelectId = members.size() - 1;// 默认选择最后一个
		System.out.println("默认的选择项:" + mCurrentSelectId + "总共项:" + members.size() + "");
		adapter = new NameWheelAdapter(context, members);
		mNameWheelView.setViewAdapter(adapter);
		mNameWheelView.addScrollingListener(scrollListener);
		mNameWheelView.setCurrentItem(members.size() - 1);// 设置默认选择项
		mNameWheelView.setVisibleItems(5);// 设置显示总共行数
		// 设置SelectPicPopupWindow的View
		this.setContentView(mNameView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 实例化一个白色的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Focusable lets the popup take touch and key input, so the back key can dismiss it.
		this.setFocusable(true);
	}

	/**
	 * This must be called before the confirm button is tapped, because onClick invokes the stored
	 * callback directly.
	 */
	public void NameRigisterOnclick(NameCallBackInterface nameCallBackInterface) {
		NamePickerPopWindow.nameCallBackInterface = nameCallBackInterface;
	}

	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void OnScrolling(WheelView wheel) {
			System.out.println("on Scrolling");

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// The index is only captured when a scroll finishes, so the value stays unchanged
			// while the wheel is still moving. The adapter is then set again so the wheel redraws
			// its items for the new position.
			mCurrentSelectId = mNameWheelView.getCurrentItem();
			mNameWheelView.setViewAdapter(adapter);

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_config:
			// The value passed on is a position in the members list, not a member id.
			nameCallBackInterface.NameCallBackInterface(mCurrentSelectId);
			this.dismiss();
			break;
		case R.id.btn_cancle:
			this.dismiss();
			break;
		default:
			break;
		}

	}

}
