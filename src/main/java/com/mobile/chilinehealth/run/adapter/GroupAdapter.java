/*
 * Binds each ImageBean to a grid_group_item cell, reusing cells through a ViewHolder kept in the
 * cell's tag. The cover comes from NativeImageLoader. A bitmap it returns at once is shown
 * directly; otherwise the cell shows a placeholder, and the loader's callback later finds the cell
 * in mGridView by its path tag. One shared mPoint, written by every cell's measure listener, is
 * the size passed to each load.
 */
package com.mobile.chilinehealth.run.adapter;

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
import com.mobile.chilinehealth.model.ImageBean;

import java.util.List;

/**
 * The photo folders of RunPhotoSelectNew's menu: each cell shows the folder's first image, its
 * name and how many images it holds.
 */
public class GroupAdapter extends BaseAdapter {
    private List<ImageBean> list;
    /**
     * Searched by the load callback, which holds no reference to a cell of its own.
     */
    private GridView mGridView;
    protected LayoutInflater mInflater;
    /** Size of the cover cells, taken from the last cell measured; 0 by 0 until then. */
    private Point mPoint = new Point(0, 0);

    public GroupAdapter(Context context, List<ImageBean> list, GridView mGridView) {
        this.list = list;
        this.mGridView = mGridView;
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

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        ImageBean mImageBean = list.get(position);
        String path = mImageBean.getTopImagePath();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_group_item, null);
            holder = new ViewHolder();
            holder.mImageView = (MyImageView) convertView.findViewById(R.id.group_image);
            holder.mTextViewTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.mTextViewCounts = (TextView) convertView.findViewById(R.id.group_count);
            holder.mImageView.setOnMeasureListener(new MyImageView.OnMeasureListener() {

                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell may still show another folder's cover; the placeholder hides it until
            // this folder's image is set.
            holder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }

        holder.mTextViewTitle.setText(mImageBean.getFolderName());
        holder.mTextViewCounts.setText(Integer.toString(mImageBean.getImageCounts()));
        // The path tag lets the late load find its cell; a reused cell no longer matches.
        holder.mImageView.setTag(path);

        Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
                new NativeImageLoader.NativeImageCallBack() {

                    public void onImageLoader(Bitmap bitmap, String path) {
                        // Null when the cell now shows another folder, since its tag has changed;
                        // the bitmap is then dropped.
                        ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
                        if (bitmap != null && mImageView != null) {
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });

        // A non-null return is shown at once; null leaves the placeholder for the callback to
        // replace.
        if (bitmap != null) {
            holder.mImageView.setImageBitmap(bitmap);
        } else {
            holder.mImageView.setImageResource(R.drawable.friends_sends_pictures_no);
        }
        return convertView;
    }

    /**
     * Views of one cell, found once at inflation and kept in the cell's tag.
     */
    public static class ViewHolder {
        public MyImageView mImageView;
        public TextView mTextViewTitle;
        public TextView mTextViewCounts;
    }

}
