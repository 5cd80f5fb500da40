/*
 * Lists album entries, each row showing a day, a month and a time derived from the entry's
 * timestamp, a description, and a nested grid of its photos. getView looks up child views on the
 * possibly reused row through the ViewHolder.get helper. It then builds a fresh PhotoAdapter from
 * the item's photo array for the nested NewGridView, so the inner grid always matches the current
 * row.
 */
package com.mobile.chilinehealth.myphoto.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.MyAlbumDetailItem;
import com.mobile.chilinehealth.myphoto.NewGridView;
import com.mobile.chilinehealth.utils.Utils;

import java.util.ArrayList;

public class AlbumDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Entries in display order; getItem returns them by position.
     */
    private ArrayList<MyAlbumDetailItem> dynamicList;
    public AlbumDetailAdapter(Context context,ArrayList<MyAlbumDetailItem> dynamicList) {
        this.context = context;
        this.dynamicList =dynamicList;
    }

    @Override
    public int getCount() {
        return dynamicList.size();
    }

    @Override
    public Object getItem(int position) {
        return dynamicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	 final MyAlbumDetailItem albumData = dynamicList.get(position);
         // Rows are reused, and every field below is set on each call, so no text from a previous
         // row remains.
         if (convertView == null) {
             convertView = LayoutInflater.from(context).inflate(R.layout.album_detail, null);
         }       
         TextView tvDay = ViewHolder.get(convertView, R.id.day_num);
         TextView tvMonth = ViewHolder.get(convertView, R.id.month_word);
         TextView tvDescript= ViewHolder.get(convertView, R.id.dynamic_descript);
         TextView tvTime = ViewHolder.get(convertView, R.id.dynamic_time);   
         NewGridView gvPic = ViewHolder.get(convertView, R.id.gridview_photo);         
         // The timestamp string is parsed as a long for all three date formats, and an empty one
         // blanks all three fields; a non-numeric value makes parseLong throw
         // NumberFormatException.
         if (!TextUtils.isEmpty(albumData.getDynamicTime())) {
             tvDay.setText(Utils.getDateFormat18(Long.parseLong(albumData.getDynamicTime())));
             tvMonth.setText(Utils.getDateFormat19(context,Long.parseLong(albumData.getDynamicTime())));
             tvTime.setText(Utils.getDateFormat(Long.parseLong(albumData.getDynamicTime())));
         } else {
             tvDay.setText("");
             tvMonth.setText("");
             tvTime.setText("");
         }

         if (!TextUtils.isEmpty(albumData.getDynamicDescript())) {
        	 tvDescript.setText(albumData.getDynamicDescript());
         } else {
        	 tvDescript.setText("");
         }          
         // A new adapter on every bind replaces whatever grid content the reused row held.
         PhotoAdapter adapter=new PhotoAdapter(context,albumData.getPhotoarray());
         gvPic.setAdapter(adapter);   
        return convertView;
    }

   

}
