/*
 * Builds a new caring-family group: the user names the group, adds members one at a time through
 * other screens, reviews them in a swipeable pager, and uploads the group on a background thread.
 * mFamilyMembers is the shared list behind all of this. Entry 0 is always the current user, and
 * onActivityResult appends members while the pager's delete buttons remove them. Every change goes
 * through mHandler's REFRESH_MEMBER_LIST, which redraws the pager, picks the page to centre and
 * rebuilds the dot indicator. onPageSelected then restyles the centred page and its neighbours.
 * UploadFamilyGroup reports progress and results back only by posting messages to the same
 * handler, so all view changes happen on the main thread.
 */
package com.mobile.chilinehealth.carefamily;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.MyApplication;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.exception.ConnectionException;
import com.mobile.chilinehealth.exception.ResponseException;
import com.mobile.chilinehealth.http.model.BaseReturn;
import com.mobile.chilinehealth.http.model.UploadFamilyGroupPost;
import com.mobile.chilinehealth.model.CaringFamilyMember;
import com.mobile.chilinehealth.utils.ErrorMessageUtils;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.PYHHttpServerUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.MyDialogClickInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Screen where the user names a family group, picks members from a grid of relationship labels,
 * reviews them in a ViewPager with a dot indicator, and submits the group to the server.
 */
@SuppressLint("HandlerLeak")
public class CreateFamilyGroupActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Grid of relationship labels from R.array.member_name_one; tapping one starts the add-member
	 * flow in onItemClick.
	 */
	private GridView mMemberNames;
	private ArrayAdapter<String> mGridViewAdapter;
	private String[] memberNames;
	private ViewPager memberImages;
	private MemberAdapter mAdapter;

	private EditText mFamilyName;
	private ImageView mBack;
	private LinearLayout mDotsLayout;
	/**
	 * Index 0 is the dot drawable for the active page and index 1 is the dot for every other page.
	 */
	private int[] mDots = { R.drawable.shape_dot_active,
			R.drawable.shape_dot_normal };
	/**
	 * Members shown in the pager; index 0 is the current user, added in initData, and it cannot be
	 * deleted.
	 */
	private List<CaringFamilyMember> mFamilyMembers;
	private Button mCreateFamilyGruop;
	private String mGroupName;
	private UploadFamilyGroup threadFamilyGroup;
	private Dialog mProgressDialog;
	private Resources mResources;
	/**
	 * Maps a pager position to the page view inflated for it, so onPageSelected can restyle
	 * neighbours by position. instantiateItem adds entries and destroyItem removes them.
	 */
	private HashMap<Integer, View> mChildrenViews = new LinkedHashMap<Integer, View>();
	/**
	 * Page index to centre and mark with the active dot after a refresh; showCenterImage also
	 * reads it.
	 */
	private int mHalfCount = 0;
	/**
	 * mHalfCount as it was after the previous refresh, used to tell whether the newly computed
	 * middle has moved.
	 */
	private int mCount = 0;
	private ProgressBar mLoding;
	private LinearLayout mainLayout;

	private static final int REQUEST_ID = 1001;
	private static final int RESULT_ID = 2001;
	private static final int REFRESH_MEMBER_LIST = 0;
	private static final int SHOW_DIALOG = 1;
	private static final int DISSMISS_DIALOG = 2;
	private static final int SHOW_TOAST = 3;
	private static final int SHOW_PROGRESS_DIALOG = 4;
	private static final int DISMISS_PROGRESS_DIALOG = 5;
	/**
	 * Set by a page's delete button and cleared by the next REFRESH_MEMBER_LIST, so the refresh
	 * knows the list shrank.
	 */
	private boolean mCancle = false;
	/**
	 * Group names must match this pattern. The lookahead rejects names made only of whitespace;
	 * otherwise word characters, hyphens, whitespace and two fixed Unicode ranges are allowed. For
	 * example, "my-family 2" passes and "   " fails.
	 */
	private String mExpression = "^(?!\\s+$)[\\u4E00-\\uFA29\\uE7C7-\\uE7F3\\w\\-\\s]*$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_family_layout);
		initViews();
		initData();
	}

	private void initViews() {
		mMemberNames = (GridView) findViewById(R.id.name_gridview);
		mDotsLayout = (LinearLayout) findViewById(R.id.dots_linearlayout);
		mFamilyName = (EditText) findViewById(R.id.familygroup_name_edittext);
		mBack = (ImageView) findViewById(R.id.ivBack);
		mCreateFamilyGruop = (Button) findViewById(R.id.create_button);
		memberImages = (ViewPager) findViewById(R.id.add_person_vp);
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mLoding = (ProgressBar) findViewById(R.id.progressbar);
		mCreateFamilyGruop.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}

	/**
	 * Seeds the member list with the current user, attaches the first pager adapter and draws the
	 * initial single dot. This runs after initViews because it uses the views that method looked
	 * up.
	 */
	private void initData() {
		mResources = getResources();
		memberNames = mResources.getStringArray(R.array.member_name_one);
		mGridViewAdapter = new ArrayAdapter<String>(this,
				R.layout.family_name_item, R.id.family_name_tv, memberNames);
		mMemberNames.setAdapter(mGridViewAdapter);
		mMemberNames.setOnItemClickListener(this);

		// The current user's avatar URL is BASE_URL plus "api/" plus the stored avatar path, while
		// members added later use an "api/download" prefix.
		mFamilyMembers = new ArrayList<CaringFamilyMember>();
		CaringFamilyMember member = new CaringFamilyMember();
		member.setAvatar(HttpConfig.BASE_URL + "api/"
				+ User.getInstance().getAvatar());
		member.setUid(User.getInstance().getUid());
		member.setIsJoin("0");
		member.setName(mResources.getString(R.string.me));
		member.setNickname(User.getInstance().getNickname());
		mFamilyMembers.add(member);
		// This adapter is not stored in mAdapter, so the first REFRESH_MEMBER_LIST installs a new
		// MemberAdapter; later refreshes call notifyDataSetChanged on that one.
		memberImages.setAdapter(new MemberAdapter());
		memberImages.setClipChildren(false);
		// The member list is held to at most 10 by onItemClick, so a limit of 10 keeps every page
		// instantiated. That means mChildrenViews has a view for every position onPageSelected
		// looks up.
		memberImages.setOffscreenPageLimit(10);
		memberImages.setPageMargin(17);
		memberImages.setCurrentItem(0);
		memberImages.setOnPageChangeListener(this);
		showCenterImage();

		// Forwards touches anywhere in the main layout to the pager, so swipes outside the narrow
		// pager area still page. With clipChildren off, the neighbouring pages also draw outside
		// the pager's bounds.
		mainLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return memberImages.dispatchTouchEvent(event);
			}
		});
	}

	/**
	 * The back icon returns to FamilyMultipleCaringActivity with CLEAR_TOP. The create button
	 * checks, in order: the name is not empty, the name matches mExpression, and at least one
	 * member besides the user was added. It confirms with a dialog if none was added, and then
	 * uploads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			Intent intent = new Intent(this, FamilyMultipleCaringActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.create_button:
			mGroupName = mFamilyName.getText().toString();
			if (TextUtils.isEmpty(mGroupName)) {
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = mResources.getString(R.string.family_no_familyTitle);
				mHandler.sendMessage(msg);
			} else if (!Pattern.matches(mExpression, mGroupName)) {
				Message msg = Message.obtain();
				msg.what = SHOW_TOAST;
				msg.obj = mResources.getString(R.string.family_invalid_gruopname);
				mHandler.sendMessage(msg);
			} else if (mFamilyMembers.size() == 1) {
				Utils.showComplexChoiceDialog(CreateFamilyGroupActivity.this,
						null, getString(R.string.add_none_family_member),
						getString(R.string.dialog_ok),
						getString(R.string.dialog_cancle),
						new MyDialogClickInterface() {
							@Override
							public void onClick() {
								// The button is disabled before the thread starts so repeated taps
								// do not start a second upload. One second later
								// FamilyCaringActivity opens whatever the upload's outcome, and
								// the thread keeps posting toasts to mHandler.
								if (Utils
										.getNetWorkStatus(CreateFamilyGroupActivity.this)) {
									mCreateFamilyGruop.setClickable(false);
									threadFamilyGroup = new UploadFamilyGroup();
									threadFamilyGroup.start();
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											Intent intent = new Intent(CreateFamilyGroupActivity.this, FamilyCaringActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(intent);
										}
									},
									1000);
								} else {
									Message msg = mHandler.obtainMessage();
									msg.what = SHOW_TOAST;
									String toastMessage = mResources.getString(R.string.connection_error);
									msg.obj = toastMessage;
									mHandler.sendMessage(msg);
									// This empty SHOW_TOAST carries no obj, so the handler's null
									// check makes it display nothing; the visible toast comes from
									// the message sent just above.
									mHandler.sendEmptyMessage(SHOW_TOAST);
								}
							}
						}, null);
			} else {
				System.out.println("点击按钮1次:");
				if (Utils.getNetWorkStatus(CreateFamilyGroupActivity.this)) {
					mCreateFamilyGruop.setClickable(false);
					threadFamilyGroup = new UploadFamilyGroup();
					threadFamilyGroup.start();
					// Opens FamilyCaringActivity after a fixed 1000 ms delay, without waiting for
					// UploadFamilyGroup to finish.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(CreateFamilyGroupActivity.this, FamilyCaringActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					},
					1000);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = SHOW_TOAST;
					String toastMessage = mResources.getString(R.string.connection_error);
					msg.obj = toastMessage;
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(SHOW_TOAST);
				}
			}

			// Re-enables the button only if the upload thread has already reached TERMINATED when
			// this check runs, which is right after it was started.
			if (threadFamilyGroup != null) {
				if (threadFamilyGroup.getState().equals(Thread.State.TERMINATED)) {
					mCreateFamilyGruop.setClickable(true);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the dot indicator with one dot per member, making the dot at mHalfCount active.
	 * Pagers with 1 to 10 members therefore show the same number of dots.
	 */
	@SuppressWarnings("deprecation")
	private void showCenterImage() {
		mDotsLayout.removeAllViews();
		for (int i = 0; i < mFamilyMembers.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(10, 0, 0, 0);
			if (i == mHalfCount) {
				imageView.setImageResource(mDots[0]);
			} else {
				imageView.setImageResource(mDots[1]);
			}
			mDotsLayout.addView(imageView);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Redraws the pager on every scroll step so pages drawn outside its bounds (clipChildren is
	 * off) stay in sync.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (memberImages != null) {
			memberImages.invalidate();
		}
	}

	/**
	 * Marks the dot at the selected position, then restyles pages from mChildrenViews. The centre
	 * page gets the highlighted background and white text; the pages on either side get the normal
	 * background, grey text and a hidden delete icon. There are four branches: a single member,
	 * the first page, the last page, and a page in the middle. They exist so that only neighbours
	 * that actually exist are looked up.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onPageSelected(int position) {
		System.out.println("---总共模拟添加的家人人数:" + mFamilyMembers.size() + "--选择的viewpager:"
				+ position);

		// Indexes mDotsLayout children by member index, so showCenterImage must have rebuilt the
		// dots for the current list size before a page is selected.
		for (int i = 0; i < mFamilyMembers.size(); i++) {
			if (i == position) { // 选择到中间圆圈
				((ImageView) mDotsLayout.getChildAt(i))
						.setImageResource(mDots[0]);
			} else {
				((ImageView) mDotsLayout.getChildAt(i))
						.setImageResource(mDots[1]);
			}
		}
		FrameLayout frameLayoutCenter;
		FrameLayout frameLayoutLeft;
		FrameLayout frameLayoutRight;
		// Position 0 is the current user, so the centre page's delete icon stays hidden here and
		// in the next branch. The last and middle branches show it.
		if (position == 0 && mFamilyMembers.size() == 1) {
			System.out.println("选择的position一张图值" + position);
			// 选择中间无删除按钮
			frameLayoutCenter = (FrameLayout) findViewFromObject(position);
			((LinearLayout) frameLayoutCenter.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.create_familygroup_btn_background);
			((ImageView) frameLayoutCenter
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutCenter.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.white));
			((TextView) frameLayoutCenter.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.white));
		} else if (position == 0 && mFamilyMembers.size() > 1) {
			// First page with more members: only a right neighbour exists, at position 1.
			System.out.println("选择的position滑到最右边值" + position);
			// 设置选择中间
			frameLayoutCenter = (FrameLayout) findViewFromObject(position);
			System.out.println("选择的position:frameLayoutCenter值" + position);
			// 设置右边
			frameLayoutRight = (FrameLayout) findViewFromObject(position + 1);
			System.out.println("选择的position+1:frameLayoutRight值" + (position + 1));

			((LinearLayout) frameLayoutCenter.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.create_familygroup_btn_background);
			((ImageView) frameLayoutCenter
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutCenter.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.white));
			((TextView) frameLayoutCenter.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.white));

			// 设置右边
			((LinearLayout) frameLayoutRight.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.cancel_familygroup_btn_background);
			((ImageView) frameLayoutRight
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutRight.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.trend_title_normal));
			((TextView) frameLayoutRight.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.family_create_introduce));

		} else if (position == mFamilyMembers.size() - 1
				&& mFamilyMembers.size() > 1) {
			// Last page with more than one member: only a left neighbour exists, at position size
			// - 1.
			System.out.println("选择的position滑到最左边值" + position);
			// 设置选择中间
			frameLayoutCenter = (FrameLayout) findViewFromObject(position);
			System.out.println("选择的position:frameLayoutCenter值" + position);
			// 设置左边
			frameLayoutLeft = (FrameLayout) findViewFromObject(position - 1);
			System.out.println("选择的position-1:frameLayoutLeft值" + (position - 1));

			((LinearLayout) frameLayoutCenter.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.create_familygroup_btn_background);
			((ImageView) frameLayoutCenter
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.VISIBLE);
			((TextView) frameLayoutCenter.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.white));
			((TextView) frameLayoutCenter.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.white));

			// 设置左边
			((LinearLayout) frameLayoutLeft.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.cancel_familygroup_btn_background);
			((ImageView) frameLayoutLeft.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutLeft.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.trend_title_normal));
			((TextView) frameLayoutLeft.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.family_create_introduce));
		} else {
			// Any other position has both neighbours. For example, with 4 members and position 2,
			// pages 1 and 3 are styled as neighbours.
			System.out.println("选择的position滑到中间值" + position);
			// 设置选择中间
			frameLayoutCenter = (FrameLayout) findViewFromObject(position);
			System.out.println("选择的position:frameLayoutCenter值" + position);
			// 设置左边
			frameLayoutLeft = (FrameLayout) findViewFromObject(position - 1);
			System.out.println("选择的position-1:frameLayoutLeft值" + (position - 1));
			frameLayoutRight = (FrameLayout) findViewFromObject(position + 1);
			System.out.println("选择的position+1:frameLayoutRight值" + (position + 1));

			((LinearLayout) frameLayoutCenter.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.create_familygroup_btn_background);
			((ImageView) frameLayoutCenter
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.VISIBLE);
			((TextView) frameLayoutCenter.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.white));
			((TextView) frameLayoutCenter.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.white));

			((LinearLayout) frameLayoutLeft.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.cancel_familygroup_btn_background);
			((ImageView) frameLayoutLeft.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutLeft.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.trend_title_normal));
			((TextView) frameLayoutLeft.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.family_create_introduce));

			// 设置右边
			((LinearLayout) frameLayoutRight.findViewById(R.id.llayout))
					.setBackgroundResource(R.drawable.cancel_familygroup_btn_background);
			((ImageView) frameLayoutRight
					.findViewById(R.id.cancel_member_icon))
					.setVisibility(View.GONE);
			((TextView) frameLayoutRight.findViewById(R.id.member_nickname_tv))
					.setTextColor(mResources.getColor(R.color.trend_title_normal));
			((TextView) frameLayoutRight.findViewById(R.id.member_name_tv))
					.setTextColor(mResources.getColor(R.color.family_create_introduce));
		}
	}

	/**
	 * Returns the page view cached for this position, or null if the pager has not instantiated it
	 * or has destroyed it.
	 */
	public View findViewFromObject(int position) {
		return mChildrenViews.get(position);
	}

	/**
	 * Pager adapter with one page per entry in mFamilyMembers. Each page shows the avatar, the
	 * nickname and the "( name )" label, and has a delete icon that removes that member.
	 */
	private class MemberAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public MemberAdapter() {
			inflater = LayoutInflater.from(CreateFamilyGroupActivity.this);
		}

		@Override
		public int getCount() {
			return mFamilyMembers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * POSITION_NONE makes ViewPager destroy and re-instantiate every page on
		 * notifyDataSetChanged. After a delete, the pages are therefore rebuilt with fresh indices
		 * and new delete handlers.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		/**
		 * Inflates a page, loads the avatar through ImageLoader, wires the delete icon to this
		 * page's index and caches the view in mChildrenViews.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int mPosition = position;
			final View layout = inflater
					.inflate(R.layout.family_member_item, null);
			ImageView avatar = (ImageView) layout
					.findViewById(R.id.member_img);
			ImageLoader.getInstance().displayImage(
					mFamilyMembers.get(position).getAvatar(), avatar,
					ImageLoadOptions.getOptionsAvatar());
			ImageView cancel = (ImageView) layout.findViewById(R.id.cancel_member_icon);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The delete handler captures the position at inflation time. It stays correct
					// because every refresh rebuilds all pages. Index 0 is the current user and is
					// refused with a toast.
					if (mPosition == 0) {
						Toast.makeText(
								CreateFamilyGroupActivity.this,
								getResources().getString(R.string.family_delete_myself),
								Toast.LENGTH_SHORT)
								.show();
						return;
					}
					// Removes the member, marks the change as a deletion and lets the handler
					// refresh the pager and choose the new centre page.
					mFamilyMembers.remove(mPosition);
					mCancle = true;
					mHandler.sendEmptyMessage(REFRESH_MEMBER_LIST);
				}
			});
			TextView nickname = (TextView) layout.findViewById(R.id.member_nickname_tv);
			TextView name = (TextView) layout.findViewById(R.id.member_name_tv);
			nickname.setText(mFamilyMembers.get(position).getNickname());
			name.setText("( " + mFamilyMembers.get(position).getName() + " )");
			// The current user's page never shows the delete icon; onPageSelected also keeps it
			// hidden when that page is centred.
			if (position == 0) {
				cancel.setVisibility(View.GONE);
			}
			mChildrenViews.put(position, layout);
			((ViewPager) container).addView(layout);
			System.out.println("mChildrenViews个数:" + mChildrenViews.size()
					+ mFamilyMembers.get(position).getName());
			System.out.println("头像地址:" + position	+ mFamilyMembers.get(position).getAvatar());
			return layout;
		}

		/**
		 * Drops the cached view so findViewFromObject returns null for pages no longer attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mChildrenViews.remove(Integer.valueOf(position));
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * Uploads the group from a background thread. It shows the "creating" progress dialog, builds
	 * the member JSON, calls the server, posts a toast for the outcome, and always dismisses the
	 * dialog in finally. All of this reaches the UI only through mHandler messages.
	 */
	private class UploadFamilyGroup extends Thread {
		@Override
		public void run() {
			String message;

			Message msg = Message.obtain();
			msg.what = SHOW_PROGRESS_DIALOG;
			msg.obj = mResources.getString(R.string.creating);

			// Without a network it only posts a toast; the upload below is still attempted, and
			// any exception it throws is reported by the catch blocks.
			if (!Utils.getNetWorkStatus(CreateFamilyGroupActivity.this)) {
				message = mResources.getString(R.string.connection_error);
				Message msg1 = Message.obtain();
				msg1.what = SHOW_TOAST;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			}
			try {
				mHandler.sendMessage(msg);
				JSONArray jfamilyUids = new JSONArray();
				// The first entry is always the current user, added in initData; the user's uid
				// goes in the post's own uid field, so it is left out of a copy used to build the
				// family list. The list the pager shows is not changed.
				List<CaringFamilyMember> members = new ArrayList<CaringFamilyMember>(
						mFamilyMembers.subList(1, mFamilyMembers.size()));
				String postUid, postName;
				for (CaringFamilyMember member : members) {
					JSONObject account = new JSONObject();
					postUid = member.getUid();
					postName = member.getName();
					// Members missing a uid or a name are skipped, so the familylist array can be
					// shorter than the pager's list.
					if (!(TextUtils.isEmpty(postUid))
							&& !(TextUtils.isEmpty(postName))) {
						account.put("uid", postUid);
						account.put("name", postName);
						jfamilyUids.put(account);
					}
				}
				
				// Wraps the array as {"familylist":[{"uid":...,"name":...},...]}. This string is
				// sent as the post's family-uids field, while the user's own uid and the group
				// title go in their own fields.
				JSONStringer mSportSleepStringer = new JSONStringer();
				mSportSleepStringer.object();
				mSportSleepStringer.key("familylist");
				mSportSleepStringer.value(jfamilyUids);
				mSportSleepStringer.endObject();
				
				System.out.println("jfamilyUids:  " + mSportSleepStringer.toString());

				UploadFamilyGroupPost uploadFamilyGroupPost = new UploadFamilyGroupPost();
				uploadFamilyGroupPost.setUid(User.getInstance().getUid());
				uploadFamilyGroupPost.setFamilyTitle(mGroupName);
				uploadFamilyGroupPost.setFamilyUids(mSportSleepStringer.toString());

				// The status and code checks below are independent. A status of "true" shows the
				// success toast, and codes "0158" and "0163" each add their own message.
				BaseReturn baseReturn = PYHHttpServerUtils.getUpdateFamilyGroupInfo(uploadFamilyGroupPost);
				if ("true".equals(baseReturn.getStatus())) {
					message = getString(R.string.create_family_group_success);
					Message msg1 = Message.obtain();
					msg1.what = SHOW_TOAST;
					msg1.obj = message;
					mHandler.sendMessage(msg1);
				}
				if ("0158".equals(baseReturn.getCode())) {
					message = getString(R.string.error_code_message_0158);
					Message msg1 = Message.obtain();
					msg1.what = SHOW_TOAST;
					msg1.obj = message;
					mHandler.sendMessage(msg1);
				}
				if ("0163".equals(baseReturn.getCode())) {
					String error = baseReturn.getMessage();
					message = getString(R.string.error_code_message_0163);
					// Drops the final character of the server's message before formatting it into
					// the 0163 string resource. For example, a 6-character message passes its
					// first 5 characters to String.format.
					String error1 = (String) error.subSequence(0,error.length() - 1);
					message = String.format(message, error1);
					Message msg1 = new Message();
					msg1.what = SHOW_TOAST;
					msg1.obj = message;
					mHandler.sendMessage(msg1);
				}
			} catch (ResponseException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_server);
				Message msg1 = Message.obtain();
				msg1.what = SHOW_TOAST;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			} catch (ConnectionException e) {
				e.printStackTrace();
				message = getString(R.string.error_code_message_0158);
				Message msg1 = Message.obtain();
				msg1.what = SHOW_TOAST;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			} catch (Exception e) {
				e.printStackTrace();
				message = ErrorMessageUtils.getErrorMessage(
						CreateFamilyGroupActivity.this,
						MyApplication.UNKNOWN_EXCEPTION_ERROR_CODE);
				Message msg1 = Message.obtain();
				msg1.what = SHOW_TOAST;
				msg1.obj = message;
				mHandler.sendMessage(msg1);
			} finally {
				mHandler.sendEmptyMessage(DISMISS_PROGRESS_DIALOG);
			}
		}
	}

	/**
	 * Adding stops at 10 members, the user included. The grid item at index 5 opens
	 * FamilyAddNameActivity with no extras; every other item opens AddFamilyMemberActivity with
	 * its label as "name". Both return through onActivityResult with REQUEST_ID.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mFamilyMembers.size() == 10) {
			Message message = Message.obtain();
			message.obj = getResources().getString(R.string.family_member_ten);
			message.what = SHOW_TOAST;
			mHandler.sendMessage(message);
		} else {
			Intent intent;
			if (position == 5) {
				intent = new Intent(this, FamilyAddNameActivity.class);
			} else {
				intent = new Intent(this, AddFamilyMemberActivity.class);
				intent.putExtra("name", memberNames[position]);
			}
			startActivityForResult(intent, REQUEST_ID);
		}
	}

	/**
	 * Only RESULT_ID results are used. The "member" bundle supplies uid, avater, isjoin, name and
	 * nickname, and a uid already in the list shows the family_already_added toast instead of
	 * adding a duplicate.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:1001" + requestCode);
		if (resultCode == RESULT_ID) {
			CaringFamilyMember member = new CaringFamilyMember();
			Bundle memberBundle = data.getBundleExtra("member");
			String uid = memberBundle.getString("uid");
			boolean isContain = isContainFamilyMember(uid);
			if (!isContain) {
				// Avatar URL for added members is BASE_URL plus "api/download" plus the returned
				// avatar path.
				member.setAvatar(HttpConfig.BASE_URL + "api/download"
						+ memberBundle.getString("avater"));
				member.setIsJoin(memberBundle.getString("isjoin"));
				member.setName(memberBundle.getString("name"));
				member.setNickname(memberBundle.getString("nickname"));
				member.setUid(uid);
				mFamilyMembers.add(member);
				mHandler.sendEmptyMessage(REFRESH_MEMBER_LIST);
			} else {
				Message message = Message.obtain();
				message.obj = getResources().getString(
						R.string.family_already_added);
				message.what = SHOW_TOAST;
				mHandler.sendMessage(message);
			}

		}
	}

	/**
	 * Main-thread handler through which the upload thread, the delete buttons and onActivityResult
	 * all change the UI. REFRESH_MEMBER_LIST recomputes which page to centre; the other cases show
	 * or hide the loading bar, toasts and the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_MEMBER_LIST:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter = new MemberAdapter();
					memberImages.setAdapter(mAdapter);
				}
				// Starts from the middle of the list. If that equals the previous centre, it moves
				// forward by one after an add or back by one after a delete. For example, with
				// mCount 1 and 3 members after an add, 3/2 = 1 matches, so page 2 is centred. With
				// mCount 1 and 3 members after a delete, page 0 is centred.
				mHalfCount = mFamilyMembers.size() / 2;
				if(mHalfCount == mCount && mCancle){
					mHalfCount = mHalfCount > 0 ? (mHalfCount - 1) : 0;
				}else if (mHalfCount == mCount) {
					mHalfCount = mHalfCount + 1;
				} 

				System.out.println("之前的mCount" + mCount + "mHalfCount:"
						+ mHalfCount + "/mFamilyMembers.size():"
						+ mFamilyMembers.size() + mCancle);
				// Saved for the next refresh; mCancle is reset so the next add is not treated as a
				// delete.
				mCount = mHalfCount;
				mCancle = false;
				// The dots must be rebuilt for the new size before setCurrentItem, because a
				// resulting onPageSelected indexes the dot views by position.
				showCenterImage();
				memberImages.setCurrentItem(mHalfCount);
				break;
			case SHOW_DIALOG:
				mLoding.setVisibility(View.VISIBLE);
				break;
			case DISSMISS_DIALOG:
				mLoding.setVisibility(View.INVISIBLE);
				break;
			case SHOW_TOAST:
				// empty toast messages carry no text
				if (msg.obj != null) {
					Utils.showToast(CreateFamilyGroupActivity.this, msg.obj.toString());
				}
				break;
			// The dialog is created once with the text from the first message. Later
			// SHOW_PROGRESS_DIALOG messages reuse it and ignore their own text.
			case SHOW_PROGRESS_DIALOG:
				if (mProgressDialog == null) {
					mProgressDialog = Utils.getProgressDialog(
							CreateFamilyGroupActivity.this, (String) msg.obj);
				}
				mProgressDialog.show();
				break;
			case DISMISS_PROGRESS_DIALOG:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Linear search by uid through the current members, the user included, so adding one's own uid
	 * counts as already added.
	 */
	private boolean isContainFamilyMember(String uid) {
		boolean isContain = false;
		for (CaringFamilyMember caringFamilyMember : mFamilyMembers) {
			if (uid.equals(caringFamilyMember.getUid())) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	/**
	 * After the default back handling finishes this screen, it reopens
	 * FamilyMultipleCaringActivity with CLEAR_TOP, the same target as the back icon.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, FamilyMultipleCaringActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
