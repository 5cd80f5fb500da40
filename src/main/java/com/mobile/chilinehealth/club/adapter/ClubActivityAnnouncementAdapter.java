/*
 * Feeds a list view with club activity announcements from one response object: each row shows the
 * activity's time and title. Only row 0 may also show a banner image, and only when the response
 * has an image, and tapping it opens a web page. Only the last row can keep room for the publish
 * button, depending on the manage flag. Rows are recycled, since getView inflates only when no
 * convertView is passed, so each call sets the visibility of the banner and the button again.
 */
package com.mobile.chilinehealth.club.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.AdvertWebView;
import com.mobile.chilinehealth.http.model.GetClubActivityReturn;
import com.mobile.chilinehealth.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClubActivityAnnouncementAdapter extends BaseAdapter {

    private Context context;

    /**
     * Response behind the count, the items and each row; the activity list is read through
     * getClubActivities() at call time rather than being stored here.
     */
    private GetClubActivityReturn mGetClubActivityToAdapter;

    /**
     * Compared with "1" in getView when the last row is drawn, so it must be non-null by then.
     */
    private String isManage;

    public ClubActivityAnnouncementAdapter(Context context, GetClubActivityReturn mGetClubActivityToAdapter, String isManage) {
        this.context = context;
        this.mGetClubActivityToAdapter = mGetClubActivityToAdapter;
        this.isManage = isManage;
    }

    @Override
    public int getCount() {
        return mGetClubActivityToAdapter.getClubActivities().size();
    }

    @Override
    public Object getItem(int position) {
        return mGetClubActivityToAdapter.getClubActivities().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so an id follows the slot, not the activity, when the list
        // changes.
        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.club_announcement_item, parent, false);
        ImageView ivAdvert = ViewHolder.get(convertView, R.id.advert);
        TextView tvTime = ViewHolder.get(convertView, R.id.time);
        TextView view = ViewHolder.get(convertView, R.id.liuyan);
        TextView tvTitle = ViewHolder.get(convertView, R.id.title);
        Button btnPublic = ViewHolder.get(convertView, R.id.btnPublish);
        // Only the last row (position 2 in a three-item list) can keep space: with isManage "1"
        // the button is INVISIBLE, hidden but still taking layout room, otherwise it is GONE like
        // on every other row.
        if (position == mGetClubActivityToAdapter.getClubActivities().size() - 1) {
            if(isManage.equals("1"))
            {
                btnPublic.setVisibility(View.INVISIBLE);
            }
            else{

                btnPublic.setVisibility(View.GONE);
            }

        }
        else{
            btnPublic.setVisibility(View.GONE);
        }
        // A recycled view may come from row 0 with a visible banner, so every branch below sets
        // the banner's visibility explicitly.
        if (position == 0) {
            if (!TextUtils.isEmpty(mGetClubActivityToAdapter.getImg())) {
                ivAdvert.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        mGetClubActivityToAdapter.getImg(), ivAdvert, ImageLoadOptions.getNoneOptions(),
                        ImageLoadOptions.getImageLoadigListener());

                // The URL is read when the banner is tapped, not when the row is bound, and an
                // empty URL makes the tap do nothing.
                ivAdvert.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mGetClubActivityToAdapter.getUrl()) &&!mGetClubActivityToAdapter.getUrl().equals("")) {
                            Intent intent = new Intent(context,
                                    AdvertWebView.class);
                            intent.putExtra("url",mGetClubActivityToAdapter.getUrl());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            else{
                ivAdvert.setVisibility(View.GONE);
            }
        }
        else {
            ivAdvert.setVisibility(View.GONE);
        }
        // The resource string is a format pattern; the activity time is passed as its single
        // argument.
        String sTimeForMat = context.getResources().getString(R.string.club_push_announcement1);
        tvTime.setText(String.format(sTimeForMat,mGetClubActivityToAdapter.getClubActivities().get(position).getActivityTime()));
        tvTitle.setText(mGetClubActivityToAdapter.getClubActivities().get(position).getActivityTitle());
        return convertView;
    }

}
