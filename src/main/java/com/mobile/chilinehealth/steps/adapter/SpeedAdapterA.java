/*
 * Binds a list of TraceSpeed entries to rows of the trance_speed_item layout, one row per entry,
 * with the position used as the item id. Each row shows a counter label, a pace text, a signed
 * difference text and a heart-rate text. isSequence decides whether the labels count up from the
 * top or down from the bottom. distance, which setDistance can replace, decides whether the last
 * counted row gets a "<" prefix.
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

public class SpeedAdapterA extends BaseAdapter {

	private List<TraceSpeed> traceSpeeds;

	private Context context;
	private boolean isSequence;
	/**
	 * Total distance as text. It is parsed with Double.parseDouble only while drawing the one row
	 * that may carry the "<" prefix, so it must hold a number by then.
	 */
	private String distance;

	public SpeedAdapterA(Context context, List<TraceSpeed> traceSpeeds, String distance, boolean isSequence) {
		this.context = context;
		this.traceSpeeds = traceSpeeds;
		this.isSequence = isSequence;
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

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.trance_speed_item, parent, false);
		}
		TraceSpeed traceSpeed = traceSpeeds.get(position);

		LinearLayout llKM = ViewHolder.get(convertView, R.id.llKM);
		TextView tvKmNumber = ViewHolder.get(convertView, R.id.tvKmNumber);
		TextView tvThresholdSpeed = ViewHolder.get(convertView, R.id.tvThresholdSpeed);
		TextView tvExtraTime = ViewHolder.get(convertView, R.id.tvExtraTime);
		TextView tvHeart = ViewHolder.get(convertView, R.id.tvHeart);
		// In sequence mode every row is gray. Otherwise rows whose isRefrsh() is true turn green
		// and the rest are gray.
		if (isSequence) {
			llKM.setBackgroundColor(context.getResources().getColor(R.color.trance_bg_gray));
		} else {
			if (traceSpeed.isRefrsh()) {
				llKM.setBackgroundColor(context.getResources().getColor(R.color.trance_bg_green));
			} else {
				llKM.setBackgroundColor(context.getResources().getColor(R.color.trance_bg_gray));
			}
		}

		// The prefix appears when the row count times 1000 exceeds distance. With 3 rows and
		// distance "2500", 3000 > 2500, so in sequence mode the last row reads "<3". In the other
		// mode labels run 3, 2, 1 downward, and the top row (position 0, label 3 − 0) reads "<3".
		if (isSequence) {
			if (position == getCount() - 1) {
				if (getCount() * 1000 > Double.parseDouble(distance)) {
					tvKmNumber.setText("<" + (position + 1));
				} else {
					tvKmNumber.setText((position + 1) + "");
				}
			} else {
				tvKmNumber.setText((position + 1) + "");
			}
		} else {
			if (position == 0) {
				if (getCount() * 1000 > Double.parseDouble(distance)) {
					tvKmNumber.setText("<" + (getCount() - position));
				} else {
					tvKmNumber.setText((getCount() - position) + "");
				}
			} else {
				tvKmNumber.setText((getCount() - position) + "");

			}
		}

		// Values above 599940000 print as "- -" instead of a formatted time.
		if (traceSpeed.getThresholdSpeed() > 599940000) {
			tvThresholdSpeed.setText("- -");
		} else {
			tvThresholdSpeed.setText(getFormatThresholdSpeed(traceSpeed.getThresholdSpeed()));
		}

		// Positive differences get a "+" and red text. Negative ones get a "-" written here,
		// because the formatter drops the sign, and green text. Zero hides the view. Positive
		// values above 599940000 leave the text empty.
		if (traceSpeed.getExtraTime() > 0) {
			tvExtraTime.setVisibility(View.VISIBLE);

			if (traceSpeed.getExtraTime() <= 599940000 && traceSpeed.getExtraTime() >= -599940000) {

				tvExtraTime.setText("+" + getFormatThresholdSpeed(traceSpeed.getExtraTime()));
			} else {
				tvExtraTime.setText("");
			}
			tvExtraTime.setTextColor(context.getResources().getColor(R.color.trance_bg_red));
		} else if (traceSpeed.getExtraTime() < 0) {
			tvExtraTime.setText("-" + getFormatThresholdSpeed(traceSpeed.getExtraTime()));
			tvExtraTime.setVisibility(View.VISIBLE);
			tvExtraTime.setTextColor(context.getResources().getColor(R.color.trance_bg_green));
		} else if (traceSpeed.getExtraTime() == 0) {
			tvExtraTime.setVisibility(View.GONE);
		}
		// Empty or "0.0" heart rates show " --". Other strings are parsed as BigDecimal and
		// rounded to whole numbers by DecimalFormat in its default HALF_EVEN mode, so "72.6" shows
		// "73". "0.4" rounds to "0" and so also shows " --".
		if (TextUtils.isEmpty(traceSpeed.getHeartRate()) || traceSpeed.getHeartRate().equals("0.0")) {
			tvHeart.setText(" --");
		} else {
			BigDecimal bigDecimal = new BigDecimal(traceSpeed.getHeartRate());
			DecimalFormat mFormat = new DecimalFormat("#,##0");
			if("0".equals(mFormat.format(bigDecimal))){
				tvHeart.setText(" --");
			}else{
				tvHeart.setText(mFormat.format(bigDecimal));
			}
			
		}

		return convertView;
	}

	/**
	 * Splits the absolute value by 60 into minutes and remainder, each with its mark. 330 and −330
	 * both give 5′30″. 300 gives 5′00″ through the zero case. Other seconds stay unpadded, so 305
	 * gives 5′5″.
	 */
	private String getFormatThresholdSpeed(long time) {
		time = Math.abs(time);
		int minute = (int) (time / 60);// 分钟
		int sencond = (int) (time - minute * 60);// 秒
		String strSencond = null;
		if (sencond == 0) {
			strSencond = sencond + "0″";
		} else {
			strSencond = sencond + "″";
		}
		String strMinute = minute + "′";
		return strMinute + strSencond;
	}

}
