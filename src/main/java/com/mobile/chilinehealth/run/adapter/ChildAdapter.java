/*
 * Fills a photo-picking grid where each cell shows a local image thumbnail and a checkbox. The
 * selection lives in the static `RunPhotoSelectNew.temporaryList`, which is shared with that
 * screen, so picks survive scrolling and cell recycling. The list is capped at
 * `PhotoSelectActivityNew.SELECT_MAX_PICTURE`. Tapping either the checkbox or the image toggles
 * that cell's path in the shared list, redraws the checkbox and refreshes the count on
 * `tvComplete`. Thumbnails come from `NativeImageLoader`, sized by `mPoint`: a bitmap returned at
 * once is shown immediately, and otherwise a later callback finds the cell by its path tag.
 */
package com.mobile.chilinehealth.run.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.MyImageView;
import com.mobile.chilinehealth.community.NativeImageLoader;
import com.mobile.chilinehealth.community.PhotoSelectActivityNew;
import com.mobile.chilinehealth.run.RunPhotoSelectNew;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.Utils;

import java.util.List;

public class ChildAdapter extends BaseAdapter {
    private List<String> list;
    protected LayoutInflater mInflater;
    private GridView mGridView;
    /**
     * One point shared by every cell and overwritten by each measure, so it stays (0,0) until some
     * image view has been measured; the first load requests may be sent with that zero size.
     */
    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象

    private TextView tvComplete;
    /**
     * Used to read strings for the button label and the limit toast.
     */
    Context context;

    public ChildAdapter(Context context, List<String> list, GridView mGridView, TextView tvComplete) {
        this.context = context;
        this.list = list;
        this.mGridView = mGridView;
        this.tvComplete = tvComplete;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取图片的路径
        final String path = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_child_item, null);
            holder = new ViewHolder();
            holder.mImageView = (MyImageView) convertView
                    .findViewById(R.id.child_image);
            holder.mCheckBox = (ImageView) convertView
                    .findViewById(R.id.child_checkbox);
            // Set only when the cell is first built, since the holder and its view are reused
            // afterwards.
            holder.mImageView
                    .setOnMeasureListener(new MyImageView.OnMeasureListener() {

                        public void onMeasureSize(int width, int height) {
                            mPoint.set(width, height);
                        }
                    });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled cell still holds the previous photo, so it is reset to the placeholder
            // before the new path is loaded.
            holder.mImageView
                    .setImageResource(R.drawable.friends_sends_pictures_no);
        }

        // Tagging the view with its path lets the async callback find only a cell that still shows
        // this path; once the cell is recycled for another path, the lookup returns null and the
        // late bitmap is dropped.
        holder.mImageView.setTag(path);
        // The checkbox state is taken from the shared list on every bind, so it matches the
        // selection after scrolling.
        if (!RunPhotoSelectNew.temporaryList.contains(list.get(position))) {
            holder.mCheckBox.setBackgroundResource(R.drawable.icon_chk_normal);
        } else {
            holder.mCheckBox.setBackgroundResource(R.drawable.icon_chk_active);
        }

        // A new listener is set on every bind so it captures this call's position and holder
        // rather than those of the cell's earlier use.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //防止快速双击，select Photo
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Scans with `equals`, giving the same answer as `contains`.
                boolean alreadySelect = false;
                for (int i = 0; i < RunPhotoSelectNew.temporaryList.size(); i++) {
                    if (RunPhotoSelectNew.temporaryList.get(i).equals(list.get(position))) {
                        alreadySelect = true;
                    }
                }


                if (!alreadySelect) {
                    // With a cap of 3 and three paths already chosen, a fourth tap shows the toast
                    // and adds nothing.
                    if (RunPhotoSelectNew.temporaryList.size() < PhotoSelectActivityNew.SELECT_MAX_PICTURE) {
                        addAnimation(holder.mCheckBox);

                        String uri = new String();
                        uri = list.get(position);
                        RunPhotoSelectNew.temporaryList.add(uri);
                        System.out.println("adapter list size : " + RunPhotoSelectNew.temporaryList.size());
                    } else {
                        String sAgeFormat = context.getString(R.string.most_select_3_picture);
                        // The string resource is a format pattern whose one argument is the cap.
                        String sFinalAge = String.format(sAgeFormat, PhotoSelectActivityNew.SELECT_MAX_PICTURE);
                        Utils.showToast2(context, sFinalAge);
                    }
                } else {
                    // `remove(Object)` drops the first path equal to this one.
                    RunPhotoSelectNew.temporaryList.remove(list.get(position));
                    System.out.println("adapter remove list size : " + RunPhotoSelectNew.temporaryList.size());
                }
                // Re-checked after the change so the icon also stays correct when an add was
                // refused at the cap.
                if (!RunPhotoSelectNew.temporaryList.contains(list.get(position))) {
                    holder.mCheckBox
                            .setBackgroundResource(R.drawable.icon_chk_normal);
                } else {
                    holder.mCheckBox
                            .setBackgroundResource(R.drawable.icon_chk_active);
                }

                // With an empty list the plain label is shown; with two picks it reads the label
                // followed by " ( 2 ) ".
                if (RunPhotoSelectNew.temporaryList.size() == 0) {
                    tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text));
                } else {
                    tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text) + " ( " + RunPhotoSelectNew.temporaryList.size() + " ) ");
                }
            }
        });
        // Repeats the checkbox logic so tapping the photo has the same effect; any change to one
        // handler must be made in both.
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //防止快速双击，select Photo
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                boolean alreadySelect = false;
                for (int i = 0; i < RunPhotoSelectNew.temporaryList.size(); i++) {
                    if (RunPhotoSelectNew.temporaryList.get(i).equals(list.get(position))) {
                        alreadySelect = true;
                    }
                }


                if (!alreadySelect) {
                    if (RunPhotoSelectNew.temporaryList.size() < PhotoSelectActivityNew.SELECT_MAX_PICTURE) {
                        addAnimation(holder.mCheckBox);
                        String uri = new String();
                        uri = list.get(position);
                        RunPhotoSelectNew.temporaryList.add(uri);
                        System.out.println("adapter list size : " + RunPhotoSelectNew.temporaryList.size());
                    } else {
                        String sAgeFormat = context.getString(R.string.most_select_3_picture);
                        String sFinalAge = String.format(sAgeFormat, PhotoSelectActivityNew.SELECT_MAX_PICTURE);
                        Utils.showToast2(context, sFinalAge);
                    }
                } else {
                    RunPhotoSelectNew.temporaryList.remove(list.get(position));
                    System.out.println("adapter remove list size : " + RunPhotoSelectNew.temporaryList.size());
                }
                if (!RunPhotoSelectNew.temporaryList.contains(list.get(position))) {
                    holder.mCheckBox
                            .setBackgroundResource(R.drawable.icon_chk_normal);
                } else {
                    holder.mCheckBox
                            .setBackgroundResource(R.drawable.icon_chk_active);
                }

                if (RunPhotoSelectNew.temporaryList.size() == 0) {
                    tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text));
                } else {
                    tvComplete.setText(context.getString(R.string.guide_btn_pair_complete_text) + " ( " + RunPhotoSelectNew.temporaryList.size() + " ) ");
                }
            }
        });
        // The loader returns a bitmap at once when it can, or null, and then may report later
        // through the callback.
        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path,
                mPoint, new NativeImageLoader.NativeImageCallBack() {

                    public void onImageLoader(Bitmap bitmap, String path) {
                        // Searches the whole grid by tag, because this cell may have been rebound
                        // to another path by the time loading ends.
                        ImageView mImageView = (ImageView) mGridView
                                .findViewWithTag(path);
                        if (bitmap != null && mImageView != null) {
                            mImageView.setImageBitmap(bitmap);

                        }
                    }
                });

        // With no immediate bitmap, the placeholder stays until the callback delivers one.
        if (bitmap != null) {
            holder.mImageView.setImageBitmap(bitmap);
        } else {
            holder.mImageView
                    .setImageResource(R.drawable.friends_sends_pictures_no);
        }
        return convertView;
    }

    /**
     * Pops the checkbox on both axes from half size up to 1.3 and settles back to 1.0, so it ends
     * at normal size. The 14 keyframes are spread evenly over 150 ms, about 11.5 ms apart.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    /**
     * Stored in the cell's tag so a recycled cell skips the `findViewById` lookups.
     */
    public static class ViewHolder {
        public MyImageView mImageView;
        public ImageView mCheckBox;
    }

}
