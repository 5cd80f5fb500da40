/*
 * Shows local image files, one per path in the list, as picture cells. The list is held by
 * reference and `getCount` reads its size on each call, so the list must not be null. `getView`
 * reuses a recycled cell when one is passed in and finds its image child with `ViewHolder.get`. It
 * decodes the file from disk every time a cell is drawn, at reduced resolution. If opening or
 * decoding fails, the error is printed and the cell keeps whatever picture it last showed.
 */
package com.mobile.chilinehealth.community.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater inFlater;

    private Bitmap bitmap;


    private Context context;

    public GalleryAdapter(Context context, List<String> info) {
        inFlater = LayoutInflater.from(context);
        this.context = context;
        this.list = info;
    }

    public int getCount() {
        return list.size();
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

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps one pixel in four along each axis, so a 4000x3000 photo decodes to 1000x750, about
        // one sixteenth of the memory.
        options.inSampleSize = 4;


        try {
            FileInputStream f = new FileInputStream(list.get(position));
            Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
            ivPicture.setImageBitmap(bm);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


}
