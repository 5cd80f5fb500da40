/*
 * Binds health records to list rows that all use the health_record_item layout, choosing a data
 * source by an integer type code. Each constructor fills exactly one of four private lists.
 * getCount, getItem and getView then branch on type to decide which list they read. Codes 1–4 read
 * sport items, 5 reads sleep items, and 6, 22–25 and 32 read other measurements. Any other code
 * reads the general HealthRecord list. The type code and the constructor are independent, so a
 * caller must pass a type that matches the list it supplied.
 */
package com.mobile.chilinehealth.more.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.GetHealthOtherDataItem;
import com.mobile.chilinehealth.model.GetHealthSleepDataItem;
import com.mobile.chilinehealth.model.GetHealthSportDataItem;
import com.mobile.chilinehealth.model.HealthRecord;

import java.util.ArrayList;
import java.util.List;

public class HealthRecordAdapter extends BaseAdapter {

    /**
     * The four lists back different row kinds; only the one filled by the chosen constructor holds
     * data, and the others stay empty.
     */
    private List<HealthRecord> healthRecords = new ArrayList<>();
    private List<GetHealthSleepDataItem> sleepRecords = new ArrayList<>();
    private List<GetHealthSportDataItem> sportRecords = new ArrayList<>();
    private List<GetHealthOtherDataItem> otherRecords = new ArrayList<>();
    private Context context;
    /**
     * Row-kind code; it alone picks which list getCount, getItem and getView read.
     */
    private int type;

    /**
     * Copies the caller's items into the adapter's own list, so later changes to the passed list
     * do not reach the rows.
     */
    public HealthRecordAdapter(List<HealthRecord> healthRecords, Context context, int type) {
        this.healthRecords.clear();
        this.healthRecords.addAll(healthRecords);
        this.context = context;
        this.type = type;
    }

    /**
     * The value of the trailing parameter is never read. All four list parameters erase to List,
     * so without a distinct extra parameter type these constructors would clash.
     */
    public HealthRecordAdapter(List<GetHealthSportDataItem> sportRecords, Context context, int type, int sport) {
        this.sportRecords.clear();
        this.sportRecords.addAll(sportRecords);
        this.context = context;
        this.type = type;
    }

    /**
     * Same pattern for sleep items; the String parameter only selects this overload.
     */
    public HealthRecordAdapter(List<GetHealthSleepDataItem> sleepRecords, Context context, int type, String sleep) {
        this.sleepRecords.clear();
        this.sleepRecords.addAll(sleepRecords);
        this.context = context;
        this.type = type;
    }

    /**
     * Same pattern for other measurements; the boolean parameter only selects this overload.
     */
    public HealthRecordAdapter(List<GetHealthOtherDataItem> otherRecords, Context context, int type, boolean other) {
        this.otherRecords.clear();
        this.otherRecords.addAll(otherRecords);
        this.context = context;
        this.type = type;
    }

    // Types 1-4 use sport records, 5 sleep records, 6/22-25/32 other measurements.
    @Override
    public int getCount() {
        // Example: type 3 counts sportRecords, type 24 counts otherRecords, and type 7 falls
        // through to healthRecords.
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            return sportRecords.size();
        } else if (type == 5) {
            return sleepRecords.size();
        } else if (type == 6 || type == 22 || type == 23 || type == 24 || type == 25 || type == 32) {
            return otherRecords.size();
        }else {
            return healthRecords.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Uses the same type grouping as getCount, so any position below the count indexes the
        // same list here.
        if (type == 1 || type == 2 || type == 3 || type == 4) {
            return sportRecords.get(position);
        } else if (type == 5) {
            return sleepRecords.get(position);
        } else if (type == 6 || type == 22 || type == 23 || type == 24 || type == 25 || type == 32) {
            return otherRecords.get(position);
        }else {
            return healthRecords.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot rather than a particular
        // record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is handed in; otherwise the old row is reused and
            // its views are rewritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.health_record_item, parent, false);
        }

        TextView tvDate = ViewHolder.get(convertView, R.id.tvDate);
        TextView tvName = ViewHolder.get(convertView, R.id.tvName);
        TextView tvFrom = ViewHolder.get(convertView, R.id.tvFrom);
        TextView tvTime = ViewHolder.get(convertView, R.id.tvTime);
        Drawable nav_up = context.getResources().getDrawable(R.drawable.shape_arr_r);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the arrow is sized
        // to its minimum dimensions before it is attached.
        nav_up.setBounds(0,0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
        TextView tvArraw = ViewHolder.get(convertView, R.id.tvArraw);

        if (type == 1 || type == 2 || type == 3 || type == 4) {
            GetHealthSportDataItem healthRecord = sportRecords.get(position);

            // Sport rows show only the value and date. The date and source views are hidden, and
            // the arrow is drawn to the right of tvTime.
            tvDate.setVisibility(View.GONE);
            tvFrom.setVisibility(View.GONE);
            tvTime.setCompoundDrawables(null,null,nav_up,null);
            tvDate.setText(context.getString(R.string.health_record_explain_danwei)+"步");

            // A null or empty value leaves the view's current text in place.
            if (!TextUtils.isEmpty(healthRecord.getData())) {
                tvName.setText(healthRecord.getData());
            }
            if (!TextUtils.isEmpty(healthRecord.getDate())) {
                tvTime.setText(healthRecord.getDate());
            }
        } else if (type == 5) {
            GetHealthSleepDataItem healthRecord = sleepRecords.get(position);

            // Sleep rows show all four views, with the date in tvDate and the total sleep time as
            // the main value.
            tvFrom.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
            tvArraw.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(healthRecord.getDate())) {
                tvDate.setText(healthRecord.getDate());
            }
            if (!TextUtils.isEmpty(healthRecord.getTotalSleepTime())) {
                tvName.setText(healthRecord.getTotalSleepTime());
            }
            // Quality codes "0", "1" and "2" pick that index of sleep_strings, and any other code
            // adds nothing. For example, quality "1" with a start and end gives "start~end "
            // followed by the second string.
            if (!TextUtils.isEmpty(healthRecord.getSleepQuality())) {
                String timeType = "";
                if (healthRecord.getSleepQuality().equals("0")) {
                    timeType = context.getResources().getStringArray(R.array.sleep_strings)[0];
                } else if (healthRecord.getSleepQuality().equals("1")) {
                    timeType = context.getResources().getStringArray(R.array.sleep_strings)[1];
                } else if (healthRecord.getSleepQuality().equals("2")) {
                    timeType = context.getResources().getStringArray(R.array.sleep_strings)[2];
                }

                tvTime.setText(healthRecord.getStartTime() + "~" + healthRecord.getEndTime() + " " + timeType);
            } else if (!TextUtils.isEmpty(healthRecord.getStartTime()) && !TextUtils.isEmpty(healthRecord.getEndTime())) {
                tvTime.setText(healthRecord.getStartTime() + "~" + healthRecord.getEndTime() + " ");
            } else {
                tvTime.setText("");
            }

            // Sleep source codes map "0" to health_from_device, "1" to health_from_mobile and "2"
            // to health_from_write. An unknown code yields "()".
            if (!TextUtils.isEmpty(healthRecord.getFrom())) {
                String fromName = "";
                if (healthRecord.getFrom().equals("0")) {
                    fromName = context.getString(R.string.health_from_device);
                } else if (healthRecord.getFrom().equals("1")) {
                    fromName = context.getString(R.string.health_from_mobile);
                } else if (healthRecord.getFrom().equals("2")) {
                    fromName = context.getString(R.string.health_from_write);
                }

                tvFrom.setText("(" + fromName + ")");
            }
        } else if (type == 6 || type == 22 || type == 23 || type == 24 || type == 25 || type == 32) {
            GetHealthOtherDataItem healthRecord = otherRecords.get(position);

            // Rows for other measurements hide tvDate and put the record's date in tvTime instead.
            tvFrom.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvArraw.setVisibility(View.VISIBLE);


            if (!TextUtils.isEmpty(healthRecord.getData())) {
                tvName.setText(healthRecord.getData());
            }
            if (!TextUtils.isEmpty(healthRecord.getDate())) {
                tvTime.setText(healthRecord.getDate());
            }
            // These codes differ from the sleep branch: "0" maps to health_from_mobile and "1" to
            // health_from_write, and there is no device code.
            if (!TextUtils.isEmpty(healthRecord.getFrom())) {
                String fromName = "";
                if (healthRecord.getFrom().equals("0")) {
                    fromName = context.getString(R.string.health_from_mobile);
                } else if (healthRecord.getFrom().equals("1")) {
                    fromName = context.getString(R.string.health_from_write);
                }

                tvFrom.setText("(" + fromName + ")");
            }
        }  else {
            // Fallback for any other type: shows the name, and puts "time  explain" into both
            // tvTime and tvArraw when a time exists.
            HealthRecord healthRecord = healthRecords.get(position);
            if (!TextUtils.isEmpty(healthRecord.getName())) {
                tvName.setText(healthRecord.getName());
            }
            if (!TextUtils.isEmpty(healthRecord.getTime())) {
                tvTime.setText(healthRecord.getTime() + "  " + healthRecord.getExplain());
                tvArraw.setText(healthRecord.getTime() + "  " + healthRecord.getExplain());
            }
            if (type == 1) {
                tvFrom.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                tvArraw.setVisibility(View.VISIBLE);
            } else if (type == 5) {
                tvFrom.setVisibility(View.VISIBLE);
                tvDate.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.GONE);
                tvArraw.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
