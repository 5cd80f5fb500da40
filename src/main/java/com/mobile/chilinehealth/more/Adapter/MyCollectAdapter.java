/*
 * Binds the user's collected items to list rows, where type "0" is a health-assessment report and
 * type "1" is a dynamic post. getView recycles or inflates a row and fills in nickname, collect
 * time, and title and content. It also loads the avatar and up to three images, prefixing relative
 * paths with HttpConfig.BASE_URL, and wires the row, avatar and check-mark clicks.
 * Delete-selection state is kept in static fields of MyCollectActivity, which getView reads to
 * draw the check marks and the check-mark click updates. screenWidth must be set from outside
 * before rows are drawn, because every dynamic image size is a fraction of it.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.account.User;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.http.model.GetHealthReportListReturn;
import com.mobile.chilinehealth.model.HealthReportInfo;
import com.mobile.chilinehealth.more.HealthReportDetailActivity;
import com.mobile.chilinehealth.more.MyCollectActivity;
import com.mobile.chilinehealth.run.RunCommentListActivity;
import com.mobile.chilinehealth.user.OthersInformationActivity;
import com.mobile.chilinehealth.user.PersonalHomeActivityNew;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * [我的收藏]AdapterView
 */
public class MyCollectAdapter extends BaseAdapter {

    /**
     * Backing data for every count, item and row lookup; the constructor overwrites this default
     * instance with the caller's list holder.
     */
    private GetHealthReportListReturn mGetHealthReportListToAdapter = new GetHealthReportListReturn();
    private Context context;
    private Resources resources;
    /**
     * Assigned only inside DeleteCollectThread.run, when the deleting progress dialog is built and
     * shown.
     */
    private Dialog mProgressDialog;
    /**
     * Public and never set in this class, so the owner assigns it; thumbnails are screenWidth / 4
     * square, e.g. 1080 gives 270 pixels.
     */
    public int screenWidth;

    public MyCollectAdapter(Context context,
                            GetHealthReportListReturn healthinfolisttoadapter) {
        this.context = context;
        // Cached so the title span colour and the thread's dialog text don't look up resources
        // again on each call.
        resources = context.getResources();
        this.mGetHealthReportListToAdapter = healthinfolisttoadapter;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must trigger
     * the refresh itself.
     */
    public void changeHealthReportList(GetHealthReportListReturn healthinfolisttoadapter) {
        this.mGetHealthReportListToAdapter = healthinfolisttoadapter;
    }

    @Override
    public int getCount() {
        return mGetHealthReportListToAdapter.getHealthinfolist().size();
    }

    @Override
    public Object getItem(int position) {
        return mGetHealthReportListToAdapter.getHealthinfolist().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are removed or the list is
        // swapped.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old visibility, text sizes and listeners, which is why each
        // view below is reset or overwritten on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.my_collect_item, parent, false);
        }
        final HealthReportInfo healthInfo = mGetHealthReportListToAdapter
                .getHealthinfolist().get(position);


        ImageView ivAvartar,mUserDynamicImageView,mDynamicImageView1,mDynamicImageView2,mDynamicImageView3;
        LinearLayout mLLMoreDynamicImageView;
        ivAvartar = ViewHolder.get(convertView,
                R.id.club_home_detail_circleimageView_avatar);
        TextView tvNickname = ViewHolder.get(convertView,
                R.id.nickname);
        TextView tvCollectTime = ViewHolder.get(convertView,
                R.id.collect_time);
        TextView tvHealthTitle = ViewHolder.get(convertView,
                R.id.health_title);

        TextView tvHealthContent = ViewHolder.get(convertView,
                R.id.health_content);


        // The dynamic image views are looked up with findViewById on every bind instead of going
        // through the ViewHolder cache used above.
        mUserDynamicImageView = (ImageView) convertView
                .findViewById(R.id.user_dynamic_image);
        mLLMoreDynamicImageView = (LinearLayout) convertView
                .findViewById(R.id.more_user_dynamic_image);
        mDynamicImageView1 = (ImageView) convertView
                .findViewById(R.id.dynamic_image1);
        mDynamicImageView2 = (ImageView) convertView
                .findViewById(R.id.dynamic_image2);
        mDynamicImageView3 = (ImageView) convertView
                .findViewById(R.id.dynamic_image3);
        // Hide every dynamic image slot first, so a recycled row that last showed a multi-image
        // post doesn't keep stale images for an item with fewer or none.
        mUserDynamicImageView.setVisibility(View.GONE);
        mLLMoreDynamicImageView.setVisibility(View.GONE);
        mDynamicImageView1.setVisibility(View.GONE);
        mDynamicImageView2.setVisibility(View.GONE);
        mDynamicImageView3.setVisibility(View.GONE);


        ImageView tvImg = ViewHolder.get(convertView,
                R.id.image);

        tvNickname.setText(healthInfo.getNickname());
        // Text is the localized collect_by string, a space, then the raw collect time from the
        // item.
        tvCollectTime.setText(context.getResources().getString(R.string.collect_by) + " " + healthInfo.getCollectTime());

        /**显示勾和叉*/
        final ImageView ivDelete = ViewHolder.get(convertView,
                R.id.iv_collect_delete);
        // INVISIBLE rather than GONE keeps the check-mark space reserved, so row layout doesn't
        // shift when edit mode toggles.
        ivDelete.setVisibility(View.INVISIBLE);
        // Marks show only while the bottom edit menu is open; select-all shows every row checked
        // regardless of mMyCollectDeleteList, otherwise membership by message id decides.
        if (MyCollectActivity.isMyCollectBottomMenuShow) {
            ivDelete.setVisibility(View.VISIBLE);
            if (MyCollectActivity.isMyCollectAllSelect) {
                ivDelete.setImageResource(R.drawable.icon_yes);
            } else {
                if (MyCollectActivity.mMyCollectDeleteList.contains(healthInfo.getMessageId())) {
                    ivDelete.setImageResource(R.drawable.icon_yes);
                } else {
                    ivDelete.setImageResource(R.drawable.icon_no);
                }
            }
        }
        // Toggles membership of this message id in the shared delete list and swaps the icon;
        // unchecking any row clears select-all, but checking every row one by one never sets it
        // back.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyCollectActivity.mMyCollectDeleteList.contains(healthInfo.getMessageId())) {
                    LogUtils.logDebug("LMO", "存在");
                    MyCollectActivity.mMyCollectDeleteList.remove(healthInfo.getMessageId());
                    ivDelete.setImageResource(R.drawable.icon_no);
                    if (MyCollectActivity.isMyCollectAllSelect) {
                        MyCollectActivity.isMyCollectAllSelect = false;
                    }
                } else {
                    LogUtils.logDebug("LMO", "不存在");
                    MyCollectActivity.mMyCollectDeleteList.add(healthInfo.getMessageId());
                    ivDelete.setImageResource(R.drawable.icon_yes);
                }
            }
        });

        // 动态判断是否是健康评估
        if (healthInfo.getType().equals("1")) {// 动态

            String mContent = healthInfo.getHealthContent();
            String mTitle = healthInfo.getHealthTitle();
            // The title is wrapped in '#' before the content, e.g. title "Run" and content "5km"
            // give "#Run#5km"; the span covers 0 to length + 2 = 5, colouring "#Run#" orange.
            SpannableString mSpannableString = new SpannableString("#"
                    + mTitle + "#" + mContent);
            mSpannableString.setSpan(new ForegroundColorSpan(resources
                            .getColor(R.color.run_detail_orange)), 0,
                    mTitle.length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHealthTitle.setText(mSpannableString);
            // The content is already merged into the title text, so the separate content view is
            // blanked.
            tvHealthContent.setText("");

            // The report thumbnail belongs to type "0" rows only and is hidden for posts.
            tvImg.setVisibility(View.GONE);

            // Any exception while laying out or loading images is printed and swallowed, so the
            // row is still returned with whatever was set.
            try {
                if (healthInfo.getmImageArray().size() != 0) {
                    // Each server image name becomes a relative path by prefixing "/dynamic?src=",
                    // e.g. "a.jpg" gives "/dynamic?src=a.jpg".
                    String[] imageArray = new String[healthInfo.getmImageArray().size()];
                    // With images the title is clamped to one ellipsized line; without images it
                    // gets three lines further down.
                    tvHealthTitle.setSingleLine(true);
                    tvHealthTitle.setEllipsize(TextUtils.TruncateAt.END);
                    for (int i = 0; i < healthInfo.getmImageArray().size(); i++) {
                        imageArray[i] = "/dynamic?src="
                                + healthInfo.getmImageArray().get(i);
                    }

                    // Two images fill the first two grid slots and leave the third INVISIBLE so
                    // they keep quarter-width spacing; three or more fill all three slots and any
                    // extra images are not shown.
                    if (imageArray.length > 1) {

                        System.out.println("position : " + position + "---小图");
                        if (imageArray.length == 2) {
                            mLLMoreDynamicImageView.setVisibility(View.VISIBLE);
                            mDynamicImageView1
                                    .setVisibility(View.VISIBLE);
                            mDynamicImageView2
                                    .setVisibility(View.VISIBLE);
                            mDynamicImageView3
                                    .setVisibility(View.INVISIBLE);
                            // One LayoutParams object is shared by all three slots, each a square
                            // of screenWidth / 4.
                            ViewGroup.LayoutParams layoutparams = mDynamicImageView1
                                    .getLayoutParams();
                            layoutparams.height = screenWidth / 4;
                            layoutparams.width = screenWidth / 4;
                            mDynamicImageView1
                                    .setLayoutParams(layoutparams);
                            mDynamicImageView2
                                    .setLayoutParams(layoutparams);
                            mDynamicImageView3
                                    .setLayoutParams(layoutparams);
                            // Only relative paths get BASE_URL prepended; absolute URLs are loaded
                            // unchanged.
                            if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                imageArray[0] = HttpConfig.BASE_URL
                                        + imageArray[0];
                            }
                            ImageLoader.getInstance().displayImage(
                                    imageArray[0],
                                    mDynamicImageView1,
                                    ImageLoadOptions
                                            .getOptions(R.drawable.translate),
                                    ImageLoadOptions.getImageLoadigListener());
                            if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
                                imageArray[1] = HttpConfig.BASE_URL
                                        + imageArray[1];
                            }
                            ImageLoader.getInstance().displayImage(
                                    imageArray[1],
                                    mDynamicImageView2,
                                    ImageLoadOptions
                                            .getOptions(R.drawable.translate),
                                    ImageLoadOptions.getImageLoadigListener());
                        } else {
                            // Reached when there are three or more images; only indices 0, 1 and 2
                            // are loaded.
                            mLLMoreDynamicImageView
                                    .setVisibility(View.VISIBLE);
                            mDynamicImageView1
                                    .setVisibility(View.VISIBLE);
                            mDynamicImageView2
                                    .setVisibility(View.VISIBLE);
                            mDynamicImageView3
                                    .setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutparams = mDynamicImageView1
                                    .getLayoutParams();
                            layoutparams.height = screenWidth / 4;
                            layoutparams.width = screenWidth / 4;
                            mDynamicImageView1
                                    .setLayoutParams(layoutparams);
                            mDynamicImageView2
                                    .setLayoutParams(layoutparams);
                            mDynamicImageView3
                                    .setLayoutParams(layoutparams);
                            if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                imageArray[0] = HttpConfig.BASE_URL
                                        + imageArray[0];
                                LogUtils.logDebug("PYH", "图片地址：" + imageArray[0]);
                            }
                            ImageLoader.getInstance().displayImage(
                                    imageArray[0],
                                    mDynamicImageView1,
                                    ImageLoadOptions
                                            .getOptions(R.drawable.translate),
                                    ImageLoadOptions.getImageLoadigListener());
                            if (!Utils.isAbsoluteUrlPath(imageArray[1])) {
                                imageArray[1] = HttpConfig.BASE_URL
                                        + imageArray[1];
                                LogUtils.logDebug("PYH", "图片地址：" + imageArray[1]);
                            }
                            ImageLoader.getInstance().displayImage(
                                    imageArray[1],
                                    mDynamicImageView2,
                                    ImageLoadOptions
                                            .getOptions(R.drawable.translate),
                                    ImageLoadOptions.getImageLoadigListener());
                            if (!Utils.isAbsoluteUrlPath(imageArray[2])) {
                                imageArray[2] = HttpConfig.BASE_URL
                                        + imageArray[2];
                                LogUtils.logDebug("PYH", "图片地址：" + imageArray[2]);
                            }
                            ImageLoader.getInstance().displayImage(
                                    imageArray[2],
                                    mDynamicImageView3,
                                    ImageLoadOptions
                                            .getOptions(R.drawable.translate),
                                    ImageLoadOptions.getImageLoadigListener());
                        }
                    } else {
                        // Single image: the grid stays hidden and one large image is shown
                        // instead.
                        mLLMoreDynamicImageView.setVisibility(View.GONE);
                        // The large view is shown only when the path is non-null, non-empty and
                        // not the literal text "null".
                        if (imageArray[0] != null
                                && !"".equals(imageArray[0])
                                && !"null".equals(imageArray[0])) {
                            mUserDynamicImageView.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams laParams = mUserDynamicImageView
                                    .getLayoutParams();
                            // Banner size is 80% by 48% of the screen width, e.g. 1080 gives 864
                            // by 518 after the int cast truncates 518.4.
                            laParams.width = (int) (screenWidth * 0.8);
                            laParams.height = (int) (screenWidth * 0.48);
                            mUserDynamicImageView
                                    .setLayoutParams(laParams);
                            if (!Utils.isAbsoluteUrlPath(imageArray[0])) {
                                imageArray[0] = HttpConfig.BASE_URL
                                        + imageArray[0];
                            }
                            System.out.println("ImageArray is"
                                    + 1
                                    + " : "
                                    + imageArray[0]);
                            // Loaded with no placeholder options and a custom listener, unlike the
                            // grid images, which use the shared listener.
                            ImageLoader.getInstance().displayImage(
                                    imageArray[0],
                                    mUserDynamicImageView,
                                    ImageLoadOptions.getNoneOptions(),
                                    new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(
                                                String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(
                                                String imageUri,
                                                View view,
                                                FailReason failReason) {
                                            // On a failed load the disk-cache file for that URI is
                                            // deleted, so the next attempt fetches again instead
                                            // of reusing a broken file; any error here is printed
                                            // and ignored.
                                            try {
                                                if (imageUri != null
                                                        && !imageUri.equals("")) {
                                                    File file = ImageLoader
                                                            .getInstance()
                                                            .getDiskCache()
                                                            .get(imageUri);
                                                    if (file != null
                                                            && file.exists()) {
                                                        // 删除本地图片缓存
                                                        file.delete();
                                                    }

                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(
                                                String imageUri,
                                                View view,
                                                Bitmap loadedImage) {
                                        }

                                        @Override
                                        public void onLoadingCancelled(
                                                String imageUri, View view) {
                                        }
                                    });
                        } else {
                            mUserDynamicImageView.setVisibility(View.GONE);
                        }

                    }
                } else {
                    // No images: a three-line ellipsized title, and both image areas stay hidden.
                    tvHealthTitle.setLines(3);
                    tvHealthTitle.setEllipsize(TextUtils.TruncateAt.END);
                    mLLMoreDynamicImageView.setVisibility(View.GONE);
                    mUserDynamicImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {// 健康评估
            // Report rows show title and content as plain text in their own views without the '#'
            // span.
            tvHealthTitle.setText(healthInfo.getHealthTitle());
            tvHealthContent.setText(healthInfo.getHealthContent());
        }

        String avatar = healthInfo.getAvartar();
        LogUtils.logDebug("********avatar=" + avatar);
        // A null, empty or literal "null" avatar falls back to the default unknown-user image.
        if (avatar != null && !"".equals(avatar) && !"null".equals(avatar)) {
            if (!Utils.isAbsoluteUrlPath(avatar)) {
                // Relative avatar paths go under BASE_URL plus "api/download", e.g. "/u/1.png"
                // becomes BASE_URL + "api/download/u/1.png".
                avatar = HttpConfig.BASE_URL + "api/download" + avatar;
            }

            ImageLoader.getInstance()
                    .displayImage(avatar, ivAvartar, ImageLoadOptions.getOptions(R.drawable.okwap),
                            ImageLoadOptions.getImageLoadigListener());
        } else {
            ivAvartar.setImageResource(R.drawable.community_unkown_image);
        }

        /**设置监听事件*/
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Row click on a type "0" item opens the report detail screen with the message id,
                // report URL and a fixed type "1" extra.
                if (healthInfo.getType().equals("0")) {
                    Intent healthreportdetailIntent = new Intent(context,
                            HealthReportDetailActivity.class);
                    healthreportdetailIntent.putExtra("id",
                            healthInfo.getMessageId());
                    healthreportdetailIntent.putExtra("url",
                            healthInfo.getReporturl());
                    healthreportdetailIntent.putExtra("type",
                            "1");
                    context.startActivity(healthreportdetailIntent);
                } else {
                    // A post whose ifDelete flag is "1" only shows a one-button notice dialog
                    // instead of opening its comment list.
                    if (healthInfo.getIfDelete().equals("1")) {
                        String mgs = context.getResources().getString(R.string.delete_already_collect);
                        Utils.showSingleChoiceDialog(context, null, mgs, context.getResources().getString(R.string.dialog_ok));
                    } else {

                        Intent LiveCircleDetailIntent = new Intent(context,
                                RunCommentListActivity.class);
                        Bundle mBundle = new Bundle();
                        // Integer.valueOf on the dynamic id, uid and ifPray strings throws
                        // NumberFormatException for non-numeric values, and nothing here catches
                        // it.
                        mBundle.putInt("current_select_number", position);
                        mBundle.putInt(
                                RunCommentListActivity.DynamicIdString,
                                Integer.valueOf(healthInfo
                                        .getDynamicId()));
                        mBundle.putInt(RunCommentListActivity.FROMSTRING,
                                RunCommentListActivity.FROM_FRIENDDYNAMIC_ACTIVITY);
                        mBundle.putInt(
                                RunCommentListActivity.DynamicUidString,
                                Integer.valueOf(healthInfo
                                        .getUid()));
                        mBundle.putString(
                                RunCommentListActivity.DynamicUserNickName,
                                healthInfo.getNickname());
                        mBundle.putString(
                                RunCommentListActivity.DynamicUserAvatar,
                                healthInfo.getAvartar());
                        mBundle.putString(
                                RunCommentListActivity.DynamicUserContent,
                                healthInfo.getHealthContent());
                        mBundle.putString(
                                RunCommentListActivity.DynamicThisRunTitle,
                                healthInfo.getHealthTitle());
                        mBundle.putString(
                                RunCommentListActivity.DynamicUserFrom,
                                healthInfo.getFrom());
                        mBundle.putString(
                                RunCommentListActivity.DynamicUserTime,
                                healthInfo.getTime());
                        // 点赞
                        mBundle.putInt(
                                RunCommentListActivity.DynamicIfPray,
                                Integer.valueOf(healthInfo.getIfPray()));
                        // The collected flag is always passed as 1.
                        mBundle.putInt(
                                RunCommentListActivity.DynamicIsCollect,
                                1);

                        // 图片地址
                        String imageString = "";

                        if (healthInfo.getmImageArray().size() == 1) {
                            imageString = "/dynamic?src="
                                    + healthInfo.getmImageArray().get(0);
                        }

                        if (healthInfo.getmImageArray().size() == 2) {
                            imageString = "/dynamic?src="
                                    + healthInfo.getmImageArray().get(0)
                                    + ",/dynamic?src="
                                    + healthInfo.getmImageArray().get(1);
                        }

                        if (healthInfo.getmImageArray().size() == 3) {
                            imageString = "/dynamic?src="
                                    + healthInfo.getmImageArray().get(0)
                                    + ",/dynamic?src="
                                    + healthInfo.getmImageArray().get(1)
                                    + ",/dynamic?src="
                                    + healthInfo.getmImageArray().get(2);
                        }
                        mBundle.putString(
                                RunCommentListActivity.DynamicThreePictureURL,
                                imageString);
                        // 携带图片地址

                        LiveCircleDetailIntent.putExtras(mBundle);
                        context.startActivity(LiveCircleDetailIntent);
                    }
                }
            }
        });
        /**头像跳转*/
        ivAvartar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //因为存在可以对收藏删除，所以跳转页面做判定
                HealthReportInfo h = mGetHealthReportListToAdapter.getHealthinfolist().get(position);
                // For type "0" items, nothing happens when the nickname equals the fixed literal
                // below; any other nickname opens the others-information screen with the signed-in
                // user's uid.
                if (h != null && "0".equals(h.getType())) {
                    String str = "OKWAP千里";
                    if (!h.getNickname().equals(str)) {
                        Intent personalIntent = new Intent(context,
                                OthersInformationActivity.class);
                        personalIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, User.getInstance().getUid());
                        context.startActivity(personalIntent);
                    }
                } else {
                    Intent personalIntent;
                    // For posts, the signed-in user's own uid opens the personal home screen, and
                    // any other uid opens the others-information screen; both pass the item's uid.
                    if (!TextUtils.isEmpty(User.getInstance().getUid()) && User.getInstance().getUid().equals(healthInfo.getUid())) {
                        personalIntent = new Intent(context, PersonalHomeActivityNew.class);
                        personalIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, healthInfo.getUid());
                    } else {
                        personalIntent = new Intent(context,
                                OthersInformationActivity.class);
                        personalIntent.putExtra(PersonalHomeActivityNew.INTENT_KEY_UID, healthInfo.getUid());
                    }
                    context.startActivity(personalIntent);
                }
            }
        });
        // The report thumbnail is set only for type "0"; type "1" rows already hid it above, so
        // recycled rows never keep a wrong thumbnail.
        if (healthInfo.getType().equals("0")) {
            String img = healthInfo.getImg();
            // A missing thumbnail (null, empty or "null") hides the image view; otherwise relative
            // paths get the same "api/download" prefix used for avatars.
            if (img != null && !"".equals(img) && !"null".equals(img)) {
                if (!Utils.isAbsoluteUrlPath(img)) {
                    img = HttpConfig.BASE_URL + "api/download" + img;
                }
                LogUtils.logDebug("********img=" + img);
                tvImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance()
                        .displayImage(img, tvImg, ImageLoadOptions.getOptions(R.drawable.health_report_collect_icon),
                                ImageLoadOptions.getImageLoadigListener());
            } else {
                tvImg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 删除收藏
     */
    private class DeleteCollectThread extends Thread {

        /**
         * Message id of the collected entry the thread was created for.
         */
        private String mMessageId;

        public DeleteCollectThread(String messageId) {
            mMessageId = messageId;
        }

        @Override
        public void run() {
            // Builds the progress dialog with the deleting text, keeps it in the shared field and
            // shows it before running Thread's default body.
            mProgressDialog = Utils
                    .getProgressDialog(
                            context,
                            resources
                                    .getString(R.string.deleteing_community_title));
            mProgressDialog.show();
            super.run();
        }
    }
}
