/*
 * Feeds a ListView for a club home screen in which row 0 holds an auto-scrolling advert banner and
 * every other row shows one club, taken from the user's clubs followed by the hot clubs. getView
 * binds each row from a combined list that it rebuilds on every call, and adds section headers and
 * click handlers that show visitors a login dialog and send members to club, list or advert
 * screens. The banner is built whenever row 0 is bound: initDots and initViewPager create the
 * indicator dots and the pages, and this adapter listens to the pager's page changes itself. A
 * Handler posts an AUTO message every delay milliseconds to move the pager forward; a drag cancels
 * it, the idle state after a drag re-arms it, and stopAutoScroll cancels it.
 */
package com.mobile.chilinehealth.club.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.club.ClubDetailInfoGroup;
import com.mobile.chilinehealth.club.HotClubActivity;
import com.mobile.chilinehealth.club.MyClubActivity;
import com.mobile.chilinehealth.http.model.ClublistReturn;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.model.Club;
import com.mobile.chilinehealth.run.RunHomeActivity;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.view.AutoScrollViewPager;
import com.mobile.chilinehealth.view.CircleImageView;
import com.mobile.chilinehealth.view.SlideShowView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ClubHomeAdpater extends BaseAdapter implements OnPageChangeListener {

	/**
	 * 开始轮播图切换
	 */
	private boolean ViewPageStartFlag;


	public static SlideShowView slideshowView;


	private Handler mHandler;
	private Context context;
	private ClublistReturn mClublistReturnToAdapter = new ClublistReturn();
	private View.OnClickListener onClickListener;

	/**
	 * Both the automatic advance and the restart after a drag wait this long.
	 */
	private final long delay = 4000;// 间隔时间(毫秒)
	private final int AUTO = 0x0;
	/**
	 * True only between the start of a drag and the pager settling, so the idle state restarts the
	 * timer after a user drag but not after an automatic page change, which would otherwise queue
	 * a second message.
	 */
	private boolean sendViewPageScrollFlag = false;
	private AutoScrollViewPager mViewpager;// 轮播接口
	private ImageView[] mDots;// 底部小点图片
	private LinearLayout layoutDots;// 圆点容器
	private ViewPagerAdapter mViewPagerAdp;

	/**
	 * Screen width in pixels, read when row 0 is bound; newWidth and padding scale the dot size
	 * and margins from a 1080-pixel design.
	 */
	private int width;
	private int newWidth;
	private int padding;

	/**
	 * Banner image addresses, one per imgarray entry in order; the array's length sets the number
	 * of dots and the number of pages in each copy.
	 */
	private String[] mImageRes;
	
	/**
	 * Only compared with 1 in the advert click handler; this initializer sets it to 1.
	 */
	private int flag=1;

	@SuppressLint("HandlerLeak")
	public ClubHomeAdpater(Context con, ClublistReturn clublistReturn, OnClickListener click) {
		context = con;
		mClublistReturnToAdapter = clublistReturn;
		onClickListener = click;
		// Handles only AUTO: it moves the pager one page forward and reposts the message, so a
		// single message keeps the loop going until it is removed. It reads mViewpager, which is
		// assigned before any AUTO message is posted.
		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				// 触发自动轮播
				case AUTO:
					int index = mViewpager.getCurrentItem();
					mViewpager.setCurrentItem(index + 1);
					mHandler.sendEmptyMessageDelayed(AUTO, delay);
					break;
				}
			};
		};
		// Copies each imgarray entry's image string in order, so index i in mImageRes, in the dots
		// and in the page tags all refers to imgarray entry i.
		mImageRes = new String[clublistReturn.getImgarray().size()];
		for(int i = 0; i <clublistReturn.getImgarray().size(); i++){
			mImageRes[i] = clublistReturn.getImgarray().get(i).getImage();
		}
	}

	/**
	 * Stops the auto-scroll loop. The screen calls it when it replaces this adapter or is destroyed.
	 */
	public void stopAutoScroll() {
		// Removes only queued AUTO messages; a later drag followed by idle on the pager posts a
		// new one.
		mHandler.removeMessages(AUTO);
	}

	@Override
	public int getCount() {
		// One row per club across both lists; row 0 takes the first club's slot but shows the
		// banner instead of that club.
		return mClublistReturnToAdapter.getMyclubList().size() + mClublistReturnToAdapter.getHotclubList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception thrown while binding is printed and swallowed, and the view is returned as
		// far as it was bound.
		try {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.club_home_item, parent, false);
			}
			
			LinearLayout llAdvert = ViewHolder.get(convertView, R.id.advert_linearlayout);
			LinearLayout llItem = ViewHolder.get(convertView, R.id.item_linearlayout);
			// Row 0 shows only the banner, or nothing at all when there are no advert images;
			// every other row shows a club item.
			if(position==0){
				if(mClublistReturnToAdapter.getImgarray().size()>0){
					llAdvert.setVisibility(View.VISIBLE);
					llItem.setVisibility(View.GONE);
				}else{
					llAdvert.setVisibility(View.GONE);
					llItem.setVisibility(View.GONE);
				}
			}else{
				llAdvert.setVisibility(View.GONE);
				llItem.setVisibility(View.VISIBLE);
			}


			// 初始化视图
			RelativeLayout rlTop = ViewHolder.get(convertView, R.id.rlTop);

			TextView myTitle = ViewHolder.get(convertView, R.id.my_title_textview);
			TextView myMore = ViewHolder.get(convertView, R.id.more_textview);
			CircleImageView avtor = ViewHolder.get(convertView, R.id.club_home_circleimageView_avatar);

			TextView title = ViewHolder.get(convertView, R.id.title);

			TextView city = ViewHolder.get(convertView, R.id.city);
			TextView addMember = ViewHolder.get(convertView, R.id.add_member);
			TextView tag1 = ViewHolder.get(convertView, R.id.tag1);
			TextView tag2 = ViewHolder.get(convertView, R.id.tag2);
			TextView tag3 = ViewHolder.get(convertView, R.id.tag3);
			TextView tag4 = ViewHolder.get(convertView, R.id.tag4);
			TextView tvMessage = ViewHolder.get(convertView, R.id.tvMessage);
			// 所有俱乐部
			List<Club> mClublist = new ArrayList<Club>();
			mClublist.addAll(mClublistReturnToAdapter.getMyclubList());
			mClublist.addAll(mClublistReturnToAdapter.getHotclubList());

			// At row 1 the header depends on the my-club count. With one club, row 1 is the first
			// hot club and gets the hot-club header; otherwise it gets the my-club header. For
			// example, with 3 my clubs row 1 says "my club" and row 3 says "hot club".
			if(position==1){
				if (position == mClublistReturnToAdapter.getMyclubList().size()){
					myTitle.setText(context.getResources().getString(R.string.club_hot_club));
					myTitle.setVisibility(View.VISIBLE);
					rlTop.setVisibility(View.VISIBLE);
					myMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils.isVisitor(context)) {
								Utils.showLoginDialogToVisitor(context);
							} else {
								Intent intent = new Intent(context, HotClubActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}else{
					myTitle.setText(context.getResources().getString(R.string.club_my_club));
					myTitle.setVisibility(View.VISIBLE);
					rlTop.setVisibility(View.VISIBLE);
					myMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Utils.isVisitor(context)) {
								Utils.showLoginDialogToVisitor(context);
							} else {
								Intent intent = new Intent(context, MyClubActivity.class);
								context.startActivity(intent);
							}
						}
					});
				}
				myMore.setVisibility(View.VISIBLE);
			} else if (position == mClublistReturnToAdapter.getMyclubList().size()) {
				myTitle.setText(context.getResources().getString(R.string.club_hot_club));
				myTitle.setVisibility(View.VISIBLE);
				myMore.setVisibility(View.VISIBLE);
				rlTop.setVisibility(View.VISIBLE);
				myMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Utils.isVisitor(context)) {
							Utils.showLoginDialogToVisitor(context);
						} else {
							Intent intent = new Intent(context, HotClubActivity.class);
							context.startActivity(intent);
						}
					}
				});
			} else {
				// Rows without a header hide the title bar; myMore's visibility is left unchanged
				// here.
				myTitle.setVisibility(View.GONE);
				rlTop.setVisibility(View.GONE);
			}

			// 从集合中获取数据，然后转换成字符串

			title.setText(mClublist.get(position).getTitle());
			city.setText(mClublist.get(position).getCity());
			String sMemberFormat = context.getResources().getString(R.string.club_memble_add);
			addMember.setText(String.format(sMemberFormat, mClublist.get(position).getCompany()));

			// 判断是否需要显示红点消息
			if (!TextUtils.isEmpty(mClublist.get(position).getIsmessage())&&mClublist.get(position).getIsmessage().equals("1")) {
				tvMessage.setVisibility(View.VISIBLE);
			} else {
				tvMessage.setVisibility(View.GONE);
			}

			// 拆分标签显示到每行
			String label = mClublist.get(position).getLabel();
			if (!TextUtils.isEmpty(label)) {
				// split drops trailing empty parts. Each step hides the tags after it, so two
				// labels leave tag3 and tag4 hidden; labels past the fourth are ignored.
				String[] labels = label.split(",");
				for (int i = 0; i < labels.length; i++) {
					if (i == 0) {
						tag1.setVisibility(View.VISIBLE);
						tag1.setText(labels[i]);
						tag2.setVisibility(View.GONE);
						tag3.setVisibility(View.GONE);
						tag4.setVisibility(View.GONE);
					} else if (i == 1) {
						tag2.setVisibility(View.VISIBLE);
						tag2.setText(labels[i]);
						tag3.setVisibility(View.GONE);
						tag4.setVisibility(View.GONE);
					} else if (i == 2) {
						tag3.setVisibility(View.VISIBLE);
						tag3.setText(labels[i]);
						tag4.setVisibility(View.GONE);
					} else if (i == 3) {
						tag4.setVisibility(View.VISIBLE);
						tag4.setText(labels[i]);
					}
				}
			} else {
				tag1.setVisibility(View.GONE);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
				tag4.setVisibility(View.GONE);
			}

			String avatar = mClublist.get(position).getClubavatar();
			LogUtils.logDebug("********avatar=" + avatar);
			// The text "null" is treated like a missing avatar. A relative path becomes a query on
			// the server's dynamic endpoint, e.g. "a.jpg" gives BASE_URL + "/dynamic?src=a.jpg".
			if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
				if (!Utils.isAbsoluteUrlPath(avatar)) {
					avatar = HttpConfig.BASE_URL + "/dynamic" + "?src=" + avatar;
				}
				ImageLoader.getInstance()
						.displayImage(avatar, avtor, ImageLoadOptions.getOptions(R.drawable.club_icon),
								new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String url, View view, FailReason failReason) {
								try {
									if(url==null||url.equals("")){
										return;
									}
									// Deletes the disk-cached file for the failed address so the
									// next request for it does not reuse that file.
									File file = ImageLoader.getInstance().getDiskCache().get(url);
									if (file != null && file.exists()) {
										file.delete();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			} else {
				avtor.setImageResource(R.drawable.club_icon);
			}

			// 俱乐部点击跳转到俱乐部详情
			llItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isVisitor(context)) {
						Utils.showLoginDialogToVisitor(context);
					} else {
						Intent intent = new Intent(context, ClubDetailInfoGroup.class);
						intent.putExtra("clubid", mClublist.get(position).getClubld());
						intent.putExtra("avator", mClublist.get(position).getClubavatar());
						intent.putExtra("isjoin", mClublist.get(position).getIsjoin());
						intent.putExtra("ismanage", mClublist.get(position).getIsmanager());
						context.startActivity(intent);
					}
				}
			});
			// Runs every time row 0 is bound while images exist: dots and pages are rebuilt from
			// scratch, and only the timer is guarded against starting twice.
			if(position==0 && mClublistReturnToAdapter.getImgarray().size()>0){
				width = context.getResources().getDisplayMetrics().widthPixels;
				// 小点的大小和间距
				newWidth = (int) (18 * divideWidth(width, 1080, 6));
				padding = (int) (9 * divideWidth(width, 1080, 6));
				mViewpager = ViewHolder.get(convertView, R.id.viewPager);
				layoutDots = ViewHolder.get(convertView, R.id.dotLayout);
				// Lets onPageSelected move the highlighted dot and onPageScrollStateChanged pause
				// the timer.
				mViewpager.setOnPageChangeListener(this);
				initDots();
				initViewPager();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Divides d1 by d2 with BigDecimal, rounds half up to i decimal places and returns the result
	 * as a double; a d2 of 0 makes divide throw ArithmeticException.
	 */
	public double divideWidth(int d1, int d2, int i) {

		BigDecimal b1 = new BigDecimal(Double.toString(d1));
		BigDecimal b2 = new BigDecimal(Double.toString(d2));
		return b1.divide(b2, i, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE: // 事件结束
			// Reached only after a drag; see sendViewPageScrollFlag.
			if (sendViewPageScrollFlag) {
				sendViewPageScrollFlag = false;
				mHandler.sendEmptyMessageDelayed(AUTO, delay);
			}
			break;

		case ViewPager.SCROLL_STATE_DRAGGING: // 拖动
			// Drops the pending advance so the timer does not move the page while the user is
			// dragging.
			mHandler.removeMessages(AUTO);
			sendViewPageScrollFlag = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The auto advance keeps asking for higher positions, so the modulo maps each one to a
		// dot: with 3 images, page 7 highlights dot 1. The length check avoids a division by zero.
		if (mImageRes.length > 0) {
			setCurrentDot(position % mImageRes.length);
		}
	}

	private void initDots() {
		// Clears dots left from an earlier bind before adding one per image; the first dot starts
		// highlighted to match page 0.
		layoutDots.removeAllViews();
		mDots = new ImageView[mImageRes.length];
		for (int i = 0; i < mImageRes.length; i++) {
			ImageView iv = new ImageView(context);
			LayoutParams lp = new LayoutParams(newWidth, newWidth);
			lp.leftMargin = padding;
			lp.rightMargin = padding;
			lp.topMargin = padding;
			lp.bottomMargin = padding;
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.dot_blur);
			layoutDots.addView(iv);

			mDots[i] = iv;
		}
		if (mImageRes.length > 0) {
			mDots[0].setImageResource(R.drawable.dot_focus);
		}

	}

	private void initViewPager() {
		// Two rows of N image views, one view per image in each row. Both copies of image j carry
		// tag j, so a click on either opens imgarray entry j.
		ImageView[][] mImageViews = new ImageView[2][mImageRes.length];
		for (int i = 0; i < mImageViews.length; i++) {

			for (int j = 0; j < mImageViews[i].length; j++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(mImageRes[j], iv, ImageLoadOptions.getNoneOptions(),
						ImageLoadOptions.getImageLoadigListener());
				iv.setTag(R.id.yes, j);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cleared before any navigation, even when the url is empty and nothing
						// opens.
						RunHomeActivity.onResumeReflash = false;

						int position = Integer.parseInt(String.valueOf(iv.getTag(R.id.yes)));

						String url = mClublistReturnToAdapter.getImgarray().get(position).getUrl();
						if(!TextUtils.isEmpty(url)&&!url.equals("")){
							// For type "1" the text "android" is appended to the url; every other
							// type keeps the url unchanged.
							if(flag==1){
								if(mClublistReturnToAdapter.getImgarray().get(position).getType().equals("0")){
									url=mClublistReturnToAdapter.getImgarray().get(position).getUrl();
								} else if(mClublistReturnToAdapter.getImgarray().get(position).getType().equals("1")){
									url=mClublistReturnToAdapter.getImgarray().get(position).getUrl()+"android";
								} else {
									url=mClublistReturnToAdapter.getImgarray().get(position).getUrl();
								}
							}
							Intent intent = new Intent(context, AdvertWebView.class);
							intent.putExtra("url", url);
							context.startActivity(intent);
						}


					}

				});
				mImageViews[i][j] = iv;
			}
		}

		// ViewPagerAdapter receives both rows along with the image list, and the pager is reset to
		// page 0.
		mViewPagerAdp = new ViewPagerAdapter(mImageViews, mImageRes);
		mViewpager.setAdapter(mViewPagerAdp);
		mViewpager.setScrollDurationFactor(5);
		mViewpager.setCurrentItem(0);
		// The timer starts only on the first build; later rebuilds rely on the loop that is
		// already running.
		if (!ViewPageStartFlag) {
			ViewPageStartFlag = true;
			mHandler.sendEmptyMessageDelayed(AUTO, delay);
		}

	}

	/**
	 * Exactly one dot gets the focus image and the rest get the blur image; a currentPosition
	 * outside the range of mDots highlights none.
	 */
	private void setCurrentDot(int currentPosition) {
		for (int i = 0; i < mDots.length; i++) {
			if (i == currentPosition) {
				mDots[i].setImageResource(R.drawable.dot_focus);
			} else {
				mDots[i].setImageResource(R.drawable.dot_blur);
			}
		}
	}
}
