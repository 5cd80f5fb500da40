/*
 * Shows a row of advert images as a swipeable, auto-advancing banner with one indicator dot per
 * image, and opens a web page when an image is tapped. A caller passes the adverts to
 * setImageViwData. That method records the source flag, hands the image addresses to an AsyncTask
 * and restarts a 4-second timer. The task's onPostExecute then builds the pager and dots on the UI
 * thread. The timer thread advances the shared currentItem and posts to a Handler that moves the
 * pager, while page-selection callbacks write currentItem back so manual swipes and the timer stay
 * in step.
 */
package com.mobile.chilinehealth.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.run.RunHomeActivity;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页图片滚动
 * */
public class SlideShowView extends FrameLayout {

	private Context context;
	// 上下文

	private List<ImageView> imageViewsList;
	// 滚动图片视图 list

	private List<View> dotViewsList;
	// 图片标题正文的那些点

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Source of the adverts: 1 sets isdataclub and 2 sets isdatarun, and only 1 changes click
	 * handling, by appending a suffix for adverts of type "1".
	 */
	private int flag;
	/**
	 * Image addresses, index-aligned with images; each also becomes the plain tag of its
	 * ImageView, which the adapter loads from.
	 */
	private String[] imageUrls;

	// 轮播banner的数据
	private AutoScrollViewPager viewPager;
	private int IMAGE_COUNT = 5;
	// 轮播图片数量
	private int TIME_INTERVAL = 5;

	private boolean isAutoPlay = true;

	/**
	 * Index of the page shown; written by the timer thread in SlideShowTask and by the UI thread
	 * in onPageSelected.
	 */
	private int currentItem = 0;
	
	/**
	 * Set to true by setImageViwData for flag 2 (isdatarun) or flag 1 (isdataclub) and never
	 * cleared here, so after calls with both flags both are true.
	 */
	public boolean isdatarun=false;
	public boolean isdataclub=false;
	public String type;
	private List<AdvertImage> images=new ArrayList<AdvertImage>();

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	/**
	 * Created during construction, so it handles messages on the thread that built the view; it
	 * lets the timer thread change pages without touching the ViewPager itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	/**
	 * Each call replaces the adverts and restarts the timer; the pager and dots are built later,
	 * when GetListTask finishes on the UI thread, while the timer's first tick is 4 seconds away.
	 */
	public void setImageViwData(List<AdvertImage>imgarray,Context context,int flag) {
		this.flag=flag;
		if(flag==1){
			isdataclub=true;
			
		}else if(flag==2){
			isdatarun=true;
		}
		this.context = context;
		this.images=imgarray;
		// 异步任务获取图片
		String[] image=new String[imgarray.size()];
		for (int i = 0; i < imgarray.size(); i++) {
			image[i]=imgarray.get(i).getImage();
		}
		initData(image);

		startPlay();
		// 准备就绪，开始轮播

	}

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// Shuts down any earlier executor first, so repeated calls leave at most one timer
		// advancing pages.
		stopPlay();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance 4 seconds after start, then every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 4, 4,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	/**
	 * 初始化图片列表，并启动异步任务填充界面
	 * 
	 * @param images
	 */
	private void initData(String[] images) {
		// Fresh lists on each call, so initUI fills them from empty and adapter positions and dot
		// indices both start at 0.
		imageViewsList = new ArrayList<ImageView>();
		dotViewsList = new ArrayList<View>();
		GetListTask getListTask = new GetListTask();
		getListTask.execute(images);
	}

	/**
	 * 填充ui布局
	 * 
	 * @param context
	 */
	private void initUI(Context context) {

		// With no addresses no layout is built and the view keeps whatever children it had.
		if (imageUrls == null || imageUrls.length == 0)
			return;
		// Clears an earlier inflation so repeated data sets don't stack layouts; attachToRoot true
		// adds layout_slideshow straight into this FrameLayout.
		removeAllViews();
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);

			LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
			dotLayout.removeAllViews();

			// 热点个数与图片特殊相关
			for (int i = 0; i < images.size(); i++) {
				final ImageView view = new ImageView(context);
				// Two tags: R.id.yes holds the index used on click, and the plain tag set below
				// holds the address the adapter loads.
				view.setTag(R.id.yes, i);// 保存图片的位置
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 添加点击
						RunHomeActivity.onResumeReflash = false;
						// 如果为游客，弹出登录提示
						if (Utils.isVisitor(context)) {
							Utils.showLoginDialogToVisitor(context);
						} else {
							System.out.println("图片点击：" + view.getTag(R.id.yes));
							// 轮播item的点击事件

							int posi = Integer.parseInt(view.getTag(R.id.yes) + "");
							String url = images.get(posi).getUrl();
							// Club adverts (flag 1) of type "1" get "android" appended to their
							// URL; every other case, such as type "0", opens the URL unchanged.
							if(flag==1){
								if(images.get(posi).getType().equals("0")){
									url=images.get(posi).getUrl();
								}else if(images.get(posi).getType().equals("1")){
									url=images.get(posi).getUrl()+"android";
								}else{
								    url=images.get(posi).getUrl();
								}
							}
							System.out.println("url:"+url);
							Intent it = new Intent(context, AdvertWebView.class);
							it.putExtra("url", url);
							context.startActivity(it);
						}
					}
				});
				view.setTag(imageUrls[i]);
				
				
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setBackgroundResource(R.drawable.translate);

				imageViewsList.add(view);

				// 热点部分
				ImageView dotView = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						android.widget.RadioGroup.LayoutParams.WRAP_CONTENT,
						android.widget.RadioGroup.LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, 4 on each side; dots get a background only when
				// onPageSelected runs.
				params.leftMargin = 4;
				params.rightMargin = 4;
				dotLayout.addView(dotView, params);
				dotViewsList.add(dotView);

			}

			// 滑动换图片
			viewPager = (AutoScrollViewPager) findViewById(R.id.viewPager);
			// 设置可以获得焦点
			viewPager.setFocusable(true);
			// Keeps up to 3 pages on each side of the current one instantiated, so their views are
			// not removed and re-added on each swipe.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setAdapter(new MyPagerAdapter());

			viewPager.setScrollDurationFactor(6);

			// 页面切换监听器

			viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	/**
	 * Detaches the drawable callbacks of the first IMAGE_COUNT (5) image views; it reads by index,
	 * so it expects at least that many entries in imageViewsList.
	 */
	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the ImageView itself, which instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {

			// The ImageView is reused from imageViewsList, not created, so the same view is
			// removed and re-added as it leaves and re-enters the offscreen window.
			ImageView imageView = imageViewsList.get(position);

			// 图片加载方法，传入参数为imageview的名称，和加载地址，以及加载的默认图片
			ImageLoader.getInstance().displayImage(imageView.getTag() + "",
					imageView, ImageLoadOptions.getOptions(R.drawable.translate));
			((ViewPager) view).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Shadows the outer isAutoPlay; it records whether the last scroll reached the settling
		 * state, meaning the pager was moving to a page.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			switch (arg0) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			// Wrap-around for manual swipes: when a drag at an end page stops without settling,
			// e.g. dragging left on the last of 3 pages, the pager jumps to page 0, and dragging
			// right on page 0 jumps to page 2; a settled swipe leaves isAutoPlay true, so normal
			// changes skip both branches.
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the timer in step with manual swipes: the next tick advances from the page the
			// user chose.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}

	}

	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {

			synchronized (viewPager) {

				// Wraps to the first page; with 3 images, currentItem 2 becomes (2 + 1) % 3 = 0.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// Runs on the executor thread, so the page change is handed to the handler.
				handler.obtainMessage().sendToTarget();

			}
		}

	}

	/**
	 * 异步任务保存图片地址，完成后填充界面
	 */
	class GetListTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean bool;
			try {
				// The only background work is storing the array; the UI is built in onPostExecute,
				// which runs on the UI thread.
				imageUrls = params;
				bool = true;
			} catch (Exception e) {
				e.printStackTrace();
				bool = false;
			}
			return bool;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// result is false only if the assignment threw, and then no layout is built.
			if (result) {
				initUI(context);
			}
		}

	}
}
