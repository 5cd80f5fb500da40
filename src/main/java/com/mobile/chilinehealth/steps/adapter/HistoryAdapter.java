/*
 * Shows a list of past workout tracks, one row per TranceHistory. Each row displays its duration,
 * date, a type icon, its distance in kilometres and its calories. The adapter keeps its own list:
 * the constructor and update both copy the given entries into it, and update then calls
 * notifyDataSetChanged so the list redraws. Row views are recycled through ViewHolder lookups.
 */
package com.mobile.chilinehealth.steps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.TranceHistory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动轨迹列表Adapter
 * 
 */
public class HistoryAdapter extends BaseAdapter{
	
	private Context context;
	//运动轨迹列表数据
	private List<TranceHistory> tranceHistories;
	private DecimalFormat decimalFormat;
	
	/**
	 * 初始化
	 * 
	 * @param context 上下文件
	 * @param tranceHistoriesList 运动轨迹数据
	 */
	public HistoryAdapter(Context context,List<TranceHistory> tranceHistoriesList){
		this.context = context;
		// The field is always null at this point, so a new list is created and the caller's
		// entries are added to it rather than the caller's list being kept.
		if (tranceHistories == null) {
			tranceHistories = new ArrayList<TranceHistory>();
		}
		tranceHistories.addAll(tranceHistoriesList);
		decimalFormat = new DecimalFormat("#.##");
	}
	
	/**
	 * 更新数据
	 * 
	 * @param tranceHistoriesList 运动轨迹数据
	 */
	public void update(List<TranceHistory> tranceHistoriesList){
		if (tranceHistories == null) {
			tranceHistories = new ArrayList<TranceHistory>();
		}
		// Replaces all rows with the new entries instead of appending to them.
		tranceHistories.clear();
		tranceHistories.addAll(tranceHistoriesList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tranceHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return tranceHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when there is no recycled view; otherwise the recycled view is
		// refilled with this position's data.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.trance_history_item, parent, false);
		}
		TranceHistory tranceHistory = tranceHistories.get(position);
		TextView tvTimeLength = ViewHolder.get(convertView,R.id.tvTimeLength);
		TextView tvDate = ViewHolder.get(convertView,R.id.tvDate);
		ImageView ivType = ViewHolder.get(convertView,R.id.ivType);
		TextView tvDistance = ViewHolder.get(convertView,R.id.tvDistance);
		TextView tvCal = ViewHolder.get(convertView,R.id.tvCal);
		//运动时长
		tvTimeLength.setText(getFormatTime(Long.valueOf(tranceHistory.getTime()), context));
		//运动日期
		tvDate.setText(tranceHistory.getData());
		// Type "0" shows the walking icon, "1" the running icon, and any other value the bike
		// icon; getType must not be null.
		if (tranceHistory.getType().equals("0")){
			ivType.setBackgroundResource(R.drawable.icon_history_walk);
		}else if (tranceHistory.getType().equals("1")){
			ivType.setBackgroundResource(R.drawable.icon_history_run);
		}else{
			ivType.setBackgroundResource(R.drawable.icon_history_bike);
		}
		//运动距离
		if(!TextUtils.isEmpty(tranceHistory.getDistance())){
			// The distance is stored in metres. Below 10 m, distance/10 truncates to 0 and the row
			// shows the floor value 0.01; otherwise it shows km to two decimals, e.g. "1234"
			// becomes 123.4, which is nonzero, so the row shows 1.23.
			Double x = new Double(Double.valueOf(tranceHistory.getDistance())/10);
			if(x.intValue()==0){
				tvDistance.setText("0.01" + context.getString(R.string.unit_mile));
			}else{
				tvDistance.setText(decimalFormat.format(Double.valueOf(tranceHistory.getDistance())/1000) + context.getString(R.string.unit_mile));
			}
		}
		//运动消耗
		if(!TextUtils.isEmpty(tranceHistory.getCalorie())){
			// Calories are shown with at most two decimals and trailing zeros dropped, e.g.
			// "85.50" becomes "85.5kCal".
			tvCal.setText(decimalFormat.format(Double.valueOf(tranceHistory.getCalorie()))+"kCal");
		}
		return convertView;
	}

	
	/**
	 * 获取格式化后的时间
	 * 
	 * @param xtime 毫秒的值
	 * @param context 上下文件
	 * @return 格式化后的时间(例如：1小时2分钟3秒等等)
	 */
	private String getFormatTime(long xtime,Context context) {
		StringBuilder durationString=new StringBuilder("");
		// Milliseconds are truncated to whole seconds, then split into parts, e.g. 3723000 ms is
		// 3723 s, which gives 1 hour, 2 minutes and 3 seconds.
		xtime = xtime/1000;
		long seconds = (xtime%60);
		long minutes = (xtime%3600)/60;
		long hour = xtime/3600;
		String sec = seconds+"";
		String min = minutes+"";
		String hor = hour+"";
		// Zero parts are left out, so 120000 ms shows only "2" plus the minute label, and 0 ms
		// gives an empty string.
		if (!TextUtils.isEmpty(hor)) {
			if(!hor.equals("0")){
				durationString.append(hor+context.getString(R.string.trance_gps_hour));
			}
		}
		if (!TextUtils.isEmpty(min)) {
			if(!min.equals("0")){
				durationString.append(min+context.getString(R.string.trance_gps_min));
			}
		}
		if (!TextUtils.isEmpty(sec)) {
			if(!sec.equals("0")){
				durationString.append(sec+context.getString(R.string.trance_gps_second));
			}
		}
		return durationString.toString();
	}
}
