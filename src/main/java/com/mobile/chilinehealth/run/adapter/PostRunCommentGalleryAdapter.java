/*
 * Shows server images from an array of paths or URLs in picture cells through Universal Image
 * Loader. `getView` reuses a recycled cell when one is given and finds its image child with
 * `ViewHolder.get`. Loading runs asynchronously with the project's shared display options and
 * listener.
 */
package com.mobile.chilinehealth.run.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.chilinehealth.HttpConfig;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.mobile.chilinehealth.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PostRunCommentGalleryAdapter extends BaseAdapter {

    private String[] list;
    private LayoutInflater inFlater;

    private Bitmap bitmap;


    private Context context;

    public PostRunCommentGalleryAdapter(Context context, String[] info) {
        inFlater = LayoutInflater.from(context);
        this.context = context;
        this.list = info;
    }

    public int getCount() {
        return list.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_dynamic_garlly_item, parent, false);
        }
        ImageView ivPicture = (ImageView) ViewHolder.get(view, R.id.image);


        // relative paths are resolved against the server's image endpoint
        if (!Utils.isAbsoluteUrlPath(list[position])) {
            // The expanded URL is written back into the array, which is the caller's own array, so
            // later draws see an absolute URL and do not prefix it again. For example, "abc.jpg"
            // becomes `BASE_URL` plus "/dynamic?src=abc.jpg".
            list[position] = HttpConfig.BASE_URL + "/dynamic?src=" + list[position];
        }


        // Each entry is already absolute here, as judged by `Utils.isAbsoluteUrlPath`, so the
        // loader always receives a full URL.
        ImageLoader.getInstance().displayImage(list[position], ivPicture,
                ImageLoadOptions.getNoneOptions(), ImageLoadOptions.getImageLoadigListener());

        return view;
    }


}
