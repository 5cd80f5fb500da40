/*
 * Shows the per-kilometre split table of a workout, one TraceSpeed per row. Each row displays the
 * kilometre index, the time for that kilometre, the time ahead or behind, and the heart rate. The
 * list is kept as passed in, not copied. The total distance string, in metres, only decides
 * whether the last row is marked as a partial kilometre.
 */
package com.mobile.chilinehealth.steps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.club.adapter.ViewHolder;
import com.mobile.chilinehealth.model.TraceSpeed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 运动配速列表Adapter
 * 
 */
public class SpeedAdapter extends BaseAdapter{
	
	private Context context;
	//运动配速列表数据
	private List<TraceSpeed> traceSpeeds;
	//运动总距离
	private String distance;
	/**
	 * 初始化
	 * 
	 * @param context 上下文件
	 * @param traceSpeeds 运动配速列表数据
	 */
	public SpeedAdapter(Context context,List<TraceSpeed> traceSpeeds,String distance){
		this.context = context;
		this.traceSpeeds = traceSpeeds;
		this.distance = distance;
	}
	
	@Override
	public int getCount() {
		return traceSpeeds.size();
	}

	@Override
	public Object getItem(int position) {
		return traceSpeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.trance_speed_item, parent, false);
		}
		TraceSpeed traceSpeed = traceSpeeds.get(position);
		LinearLayout llKM = ViewHolder.get(convertView, R.id.llKM);
		TextView tvKmNumber = ViewHolder.get(convertView,R.id.tvKmNumber);
		TextView tvThresholdSpeed = ViewHolder.get(convertView,R.id.tvThresholdSpeed);
		TextView tvExtraTime = ViewHolder.get(convertView,R.id.tvExtraTime);
		TextView tvHeart = ViewHolder.get(convertView,R.id.tvHeart);
		//标记是否重置
		if(traceSpeed.isRefrsh()){
			llKM.setBackgroundColor(context.getResources().getColor(R.color.trance_bg_green));
		}else{
			llKM.setBackgroundColor(context.getResources().getColor(R.color.trance_bg_gray));
		}
		//公里数
		System.out.println("position : "+position);
		System.out.println("count -1 : "+(getCount()-1));
		// Only the last row can be a partial kilometre: with a distance of "4500" and 5 rows, 5 >
		// 4.5, so the row shows "<5"; with "5000" it shows "5".
		if(position == getCount()-1){
			System.out.println("distance : "+Double.parseDouble(distance)/1000);
			if(getCount()>Double.parseDouble(distance)/1000){
				tvKmNumber.setText("<"+(position+1));
			}else{
				tvKmNumber.setText((position+1)+"");
			}
		}else{
			tvKmNumber.setText((position+1)+"");
		}
		//每公里用时
		if(traceSpeed.getThresholdSpeed() > 599940000){
			tvThresholdSpeed.setText("- -");
		}else{
			tvThresholdSpeed.setText(getFormatThresholdSpeed(traceSpeed.getThresholdSpeed()));
		}
		//领先或落后时间
		if(traceSpeed.getExtraTime() > 0){
			tvExtraTime.setVisibility(View.VISIBLE);
			if(traceSpeed.getExtraTime() > 599940000 || traceSpeed.getExtraTime() < - 599940000){
				tvExtraTime.setText("");
			}else {
				tvExtraTime.setText("+"+getFormatThresholdSpeed(traceSpeed.getExtraTime()));
			}
			tvExtraTime.setTextColor(context.getResources().getColor(R.color.trance_bg_red));
		}else if(traceSpeed.getExtraTime() < 0){
			tvExtraTime.setText("-"+getFormatThresholdSpeed(traceSpeed.getExtraTime()));
			tvExtraTime.setVisibility(View.VISIBLE);
			tvExtraTime.setTextColor(context.getResources().getColor(R.color.trance_bg_green));
		}else if(traceSpeed.getExtraTime() == 0){
			tvExtraTime.setVisibility(View.GONE);
		}
		//心率
		if(traceSpeed.getHeartRate().equals("0.0") || TextUtils.isEmpty(traceSpeed.getHeartRate())){
			tvHeart.setText(" --");
		}else{
			BigDecimal bigDecimal = new BigDecimal(traceSpeed.getHeartRate());
			
			DecimalFormat mFormat=new DecimalFormat("#,##0");
			if ("0".equals(mFormat.format(bigDecimal))) {
				tvHeart.setText(" --");
			}else{
				tvHeart.setText(mFormat.format(bigDecimal));
			}
			
		}
		return convertView;
	}
	
	/**
	 * 格式化用时（每公里）数据
	 * @param time 秒
	 * @return 由分钟和秒组成
	 */
	private String getFormatThresholdSpeed(long time) {
		// The sign is dropped here, because callers add their own "+" or "-" prefix.
		time = Math.abs(time);
		// The time is split into whole minutes and the remaining seconds, without zero padding,
		// e.g. 125 becomes 2′5″.
		int minutes=(int)((time)/60);
		int seconds=(int)((time)-minutes*60);
		String sec = seconds+"";
		sec = sec+"″";
		String min = minutes+"";
		min = min+"′";
		return min+sec;
	}
}
