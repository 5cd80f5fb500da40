package com.mobile.chilinehealth.home;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.http.model.RunRankItem;
import com.mobile.chilinehealth.model.AdvertImage;
import com.mobile.chilinehealth.utils.AppUtil;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeActivityNew extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IWXAPIEventHandler {

    private ImageHandler mImageHandler;

    private FrameLayout mAdvertiseLayout;
    private ViewPager mAdViewPager;
    private ImageView[] mAdDots;

    private ArrayList<AdvertImage> mAdList = null;

    private RelativeLayout mRunViewPagerLayout;
    private ArrayList<RunRankItem> mRunRankList;
    private ViewPager mRunRankPager;

    private ImageView[] mRunRankDots;

    private HomeObserver mObserver;


    private class HomeRunRankPagerAdaper extends PagerAdapter {

        private List<View> content;

        public HomeRunRankPagerAdaper(List<View> content) {
            this.content = content;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are kept and reused for the endless paging
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Large positions fold back onto the list, e.g. position 1073741825 with four views
            // gives index 1.
            position = position % content.size();

            // Guard so that a negative remainder still lands in 0..size-1.
            if (position < 0) {
                position = position + content.size();
            }

            View view = content.get(position);

            // The same View is returned for every position with the same remainder, e.g. positions
            // 1 and 5 with four views. It must leave its old parent first, because addView throws
            // on a child that already has one.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }

            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Exactly one view gives a count of 1 so that page cannot be swiped; otherwise the
            // count is effectively endless and positions wrap in instantiateItem. Callers only
            // build an adapter from a non-empty list, since an empty one would also report
            // Integer.MAX_VALUE and then take a modulo of zero.
            return content.size() == 1 ? content.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    private void refreshAdListView() {
        // mAdList must be non-null here; an empty list only hides the advert area.
        if (mAdList.size() > 0) {
            mAdvertiseLayout.setVisibility(View.VISIBLE);
            initAdDots(mAdList.size());
            ArrayList<View> list = getAdImageViewList(mAdList);
            HomeRunRankPagerAdaper mAdapter = new HomeRunRankPagerAdaper(list);
            mAdViewPager.setAdapter(mAdapter);

            // Replaces any listener from an earlier refresh, together with the new adapter set
            // above.
            mAdViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < mAdDots.length; i++) {
                        // The dot index uses the ad count, not the view count, so a copied view
                        // lights its original's dot. For example, page 3 of four views is ad 1,
                        // and 3 % 2 = 1.
                        if (i == arg0 % mAdList.size()) {
                            mAdDots[i].setImageResource(R.drawable.dot_black);
                        } else {
                            mAdDots[i].setImageResource(R.drawable.dot_gray);
                        }
                    }
                    mImageHandler.sendMessage(Message.obtain(mImageHandler, 4, arg0, 0));
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    switch (arg0) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // Message 1 is re-posted 3000 ms after scrolling settles; dragging
                            // sends message 2 straight away.
                            mImageHandler.sendEmptyMessageDelayed(1, 3000L);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            mImageHandler.sendEmptyMessage(2);
                            break;
                        default:
                            break;
                    }
                }
            });

            // Auto-advance is only started when there is more than one ad; a single ad has a page
            // count of 1 and nothing to move to.
            if (mAdList.size() > 1) {

                mImageHandler.sendEmptyMessageDelayed(1, 3000L);
            }

        } else {
            mAdvertiseLayout.setVisibility(View.GONE);
        }

    }

    private ArrayList<View> getAdImageViewList(ArrayList<AdvertImage> list) {
        final ArrayList<AdvertImage> advertImageList = list;
        ArrayList<View> imagelist = new ArrayList<View>();
        for (int i = 0; i < advertImageList.size(); i++) {
            ImageView iv = getIndexImageView(advertImageList, i);
            imagelist.add(iv);
        }
        // With only two ads, the pages on both sides of the current one would need the same view
        // at once. Appending copies of both gives four distinct views, in the order 0,1,0,1.
        if (advertImageList.size() == 2) {
            ImageView iv = getIndexImageView(advertImageList, 0);
            imagelist.add(iv);
            ImageView iv1 = getIndexImageView(advertImageList, 1);
            imagelist.add(iv1);
        }
        return imagelist;
    }

    private ImageView getIndexImageView(final ArrayList<AdvertImage> advertImageList, int i) {
        ImageView iv = new ImageView(HomeActivityNew.this);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        final AdvertImage advertImage = advertImageList.get(i);
        String mImageUrl = "";
        // Without an image path the URL stays "" rather than BASE_URL alone.
        if (advertImage.getImage() != null && !TextUtils.isEmpty(advertImage.getImage())) {
            mImageUrl = HttpConfig.BASE_URL + advertImageList.get(i).getImage();
        }
        LogUtils.logDebug("mImageUrl:" + mImageUrl);

        ImageLoader.getInstance().displayImage(mImageUrl, iv, ImageLoadOptions.getNoneOptions(),
                ImageLoadOptions.getImageLoadigListener());
        iv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(advertImage.getType()) && advertImage.getType().equals("1")) {
                    if (AppUtil.isAppInstalled(HomeActivityNew.this, advertImage.getAppName())) {
                        //data数据如果不为空，设置启动参数
                        Bundle bundle = AppUtil.getBundle(HomeActivityNew.this, advertImage.getIncludeData());
                        Uri uri = null;
                        // The default "action" acts as a marker for a missing key, so a stored
                        // value of "action" is also treated as absent.
                        if (bundle != null && !bundle.getString("action", "action").equals("action")) {
                            LogUtils.logDebug("bundle", "参数中存在action");
                            AppUtil.startAppAction(HomeActivityNew.this, bundle.getString("action"), bundle);
                        } else {
                            // For this one package a deep-link URI carries the URL-encoded
                            // nickname; every other package gets a null URI.
                            if (advertImage.getAppName().equals("com.firstbank.firstecard")) {
                                String data = User.getInstance().getNickname();
                                data = URLEncoder.encode(data);
                                String strUri = String.format("firstecard://toFunction?fcode=chilinelottery&nickname=%1$s", data);
                                uri = Uri.parse(strUri);
                            }
                            AppUtil.startAppClass(HomeActivityNew.this, advertImage.getAppName(), advertImage.getJumpAction(), uri, bundle);
                        }
                    } else {
                        // Falls back to the app store when the app is not installed; a toast is
                        // shown if no activity can open it.
                        try {
                            AppUtil.gotoAppStore(HomeActivityNew.this, advertImage.getAppName());
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(HomeActivityNew.this, getString(R.string.hint_install_app_store), Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    String url = advertImage.getUrl();
                    // Ads that are not of type "1" open in the web view only when they have a URL;
                    // otherwise the click does nothing.
                    if (!TextUtils.isEmpty(url) && !url.equals("")) {
                        Intent intent = new Intent(HomeActivityNew.this, AdvertWebView.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
        });

        return iv;
    }

    private void refreshRunRankViewPager() {
        if (mRunRankList.size() > 0) {
            mRunViewPagerLayout.setVisibility(View.VISIBLE);
            ArrayList<View> mRankLayouList = new ArrayList<View>();
            int len = mRunRankList.size();
            // Same doubling as for the ads: two items become four layouts. i % size maps them back
            // to items 0,1,0,1.
            if (len == 2) {
                len = len * 2;
            }
            for (int i = 0; i < len; i++) {
                LinearLayout mRunRankLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.run_rank_item,
                        null);
                TextView mRunRank = (TextView) mRunRankLayout.findViewById(R.id.run_rank);
                TextView mRunRankName = (TextView) mRunRankLayout.findViewById(R.id.run_rank_name);
                //listview 不用position%count
                //而viewpager用 position=position%count
                final RunRankItem mItem = mRunRankList.get(i % mRunRankList.size());
                //格式化
                String mRunRankString = Utils.formatStringWithComma(mItem.mRunRank);
                mRunRank.setText(mRunRankString);
                mRunRankName.setText(mItem.mTitle);
                mRunRankLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        LogUtils.logDebug("run rank click" + Integer.valueOf(mItem.mRunId));
                        if (mObserver != null) {
                            // Visitors are sent to run tag 0 rather than to the clicked run's id.
                            // The click is ignored while there is no observer.
                            if (Utils.isVisitor(HomeActivityNew.this)) {
                                mObserver.changeToRunTag(0);
                            } else
                                mObserver.changeToRunTag(Integer.valueOf(mItem.mRunId));
                        }

                    }
                });
                mRankLayouList.add(mRunRankLayout);
            }

            initRunRankDots(mRunRankList.size());
            LogUtils.logDebug("mRunRankList.size():" + mRunRankList.size());
            HomeRunRankPagerAdaper mAdapter = new HomeRunRankPagerAdaper(mRankLayouList);
            mRunRankPager.setAdapter(mAdapter);

            mRunRankPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    for (int i = 0; i < mRunRankDots.length; i++) {
                        // Taken modulo the item count, so the doubled layouts map onto the same
                        // two dots.
                        if (i == arg0 % mRunRankList.size()) {
                            mRunRankDots[i].setImageResource(R.drawable.dot_black);
                        } else {
                            mRunRankDots[i].setImageResource(R.drawable.dot_gray);
                        }
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

        } else {
            mRunViewPagerLayout.setVisibility(View.GONE);
        }

    }



}
