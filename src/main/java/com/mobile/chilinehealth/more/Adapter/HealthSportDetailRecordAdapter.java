/*
 * Binds sport detail items to list rows in the health_record_item layout. Each row shows the
 * item's value, its start-to-end time range and a bracketed source label. The date and arrow views
 * are always hidden.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.GetHealthSportDataDetailItem;

import java.util.List;

public class HealthSportDetailRecordAdapter extends BaseAdapter {

    /**
     * Shared with the caller rather than copied, so the count and items follow whatever that list
     * currently holds.
     */
    private List<GetHealthSportDataDetailItem> detailRecords;
    private Context context;
    private int type;

    public HealthSportDetailRecordAdapter(List<GetHealthSportDataDetailItem> detailRecords, Context context, int type) {
        this.detailRecords = detailRecords;
        this.context = context;
        this.type = type;
    }


    @Override
    public int getCount() {
        return detailRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return detailRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.health_record_item, parent, false);
        }

        TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        TextView tvFrom = ViewHolder.get(convertView, R.id.tvFrom);
        TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
        TextView tvArraw = ViewHolder.get(convertView, R.id.tvArraw);

        // Visibility is set on every call, so a recycled row always ends up with the same layout
        // whatever it showed before.
        tvFrom.setVisibility(View.VISIBLE);
        tvDate.setVisibility(View.GONE);
        tvTime.setVisibility(View.VISIBLE);
        tvArraw.setVisibility(View.GONE);

        GetHealthSportDataDetailItem healthRecord = detailRecords.get(position);

        if (!TextUtils.isEmpty(healthRecord.getData())) {
            tvName.setText(healthRecord.getData());
        }
        // The range needs both ends; for example "08:00" and "08:30" give "08:00 ~ 08:30". If
        // either end is missing, the text is cleared.
        if (!TextUtils.isEmpty(healthRecord.getStartTime()) && !TextUtils.isEmpty(healthRecord.getEndTime())) {
            tvTime.setText(healthRecord.getStartTime() + " ~ " + healthRecord.getEndTime());
        } else {
            tvTime.setText("");
        }
        // Codes "0" to "3" map to health_from_device, health_from_mobile, health_from_write and
        // health_from_trance. An unknown code blanks the view instead of showing "()", and an
        // empty code leaves the view untouched.
        if (!TextUtils.isEmpty(healthRecord.getFrom())) {
            String fromName = "";
            if(healthRecord.getFrom().equals("0")){
                fromName=context.getString(R.string.health_from_device);
            }else if(healthRecord.getFrom().equals("1")){
                fromName =context.getString(R.string.health_from_mobile);
            }else if(healthRecord.getFrom().equals("2")){
                fromName =context.getString(R.string.health_from_write);
            }else if(healthRecord.getFrom().equals("3")){
                fromName =context.getString(R.string.health_from_trance);
            }
            if ("".equals(fromName)){
                tvFrom.setText("");
            }else {
                tvFrom.setText("(" + fromName + ")");
            }
        }

        return convertView;
    }
}
