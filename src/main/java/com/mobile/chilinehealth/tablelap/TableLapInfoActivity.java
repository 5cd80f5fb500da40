/*
 * Shows one day's lap timing results: a summary of total time, average time and lap count, plus
 * one list row per lap. onCreate takes a day timestamp from the launching intent and builds the
 * views. It then calls getTableLapDataFromServer, which may fetch that day's laps from the server
 * and store them locally, and then calls showTableLapData. That method reads the day back from the
 * database and converts it into the shared tableData field. Its onUiRun step then fills the
 * summary views and hands tableData to the list adapter. Each adapter row shows one lap's time and
 * its difference from the previous lap's value.
 */
package com.mobile.chilinehealth.tablelap;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.TableData;
import com.mobile.chilinehealth.thread.Task;
import com.mobile.chilinehealth.thread.UiTask;
import com.mobile.chilinehealth.utils.ClickUtils;
import com.mobile.chilinehealth.utils.DateUtil;
import com.mobile.chilinehealth.utils.LogUtils;
import com.mobile.chilinehealth.utils.Utils;
import com.mobile.chilinehealth.widget.pullrefresh.XListView;

import java.util.List;

public class TableLapInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra key for the timestamp of the day to show; onCreate reads it through the same
	 * string literal, not this constant.
	 */
	public static final String TABLE_LAP_DATE_TIME="table_lap_date_lap";
	private static final int SHOW_TOAST_MESSAGE=1;
	private long mCurrentTime;
	private TextView tvTableLapSumHour;
	private TextView tvTableLapSumMin;
	private TextView tvTableLapSumSecond;
	private TextView tvTableLapSumMilliSecond;
	
	private TextView tvTableLapAvgHour;
	private TextView tvTableLapAvgMin;
	private TextView tvTableLapAvgSecond;
	private TextView tvTableLapAvgMilliSecond;
	
	private TextView tvTableLapSumCount;
	
	private ImageView ivBack;
	
	private RelativeLayout rlTop;
	private RelativeLayout rlBottom;
	
	/**
	 * Starts empty and is replaced by each showTableLapData run. Its onRun step assigns it and its
	 * onUiRun step reads it.
	 */
	private TableData tableData=new TableData();
	
	private XListView tableLapList;
	private Resources resources;
	private TableLapAdapter tableLapAdapter;
	
	/**
	 * Shows msg.obj's text as a toast for SHOW_TOAST_MESSAGE. A null obj throws inside the try,
	 * and the exception is only printed.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case SHOW_TOAST_MESSAGE:
				try{
					Utils.showToast(TableLapInfoActivity.this, msg.obj.toString());
				}
				catch(Exception e){
					e.printStackTrace();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_lap_info_activity);
		// Falls back to the current time when the extra is absent, so the screen then shows
		// today's laps.
		mCurrentTime=getIntent().getLongExtra("table_lap_date_lap",System.currentTimeMillis());
		initView();
		getTableLapDataFromServer(mCurrentTime);
	}
	private void initView(){
		tvTableLapSumHour=(TextView)findViewById(R.id.tvTableLapSumHour);
		tvTableLapSumMin=(TextView)findViewById(R.id.tvTableLapSumMin);
		tvTableLapSumSecond=(TextView)findViewById(R.id.tvTableLapSumSecond);
		tvTableLapSumMilliSecond=(TextView)findViewById(R.id.tvTableLapSumMilliSecond);
		
		tvTableLapAvgHour=(TextView)findViewById(R.id.tvTableLapAvgHour);
		tvTableLapAvgMin=(TextView)findViewById(R.id.tvTableLapAvgMin);
		tvTableLapAvgSecond=(TextView)findViewById(R.id.tvTableLapAvgSecond);
		tvTableLapAvgMilliSecond=(TextView)findViewById(R.id.tvTableLapAvgMilliSecond);
		
		tvTableLapSumCount=(TextView)findViewById(R.id.tvTableLapSumCount);
		
		ivBack=(ImageView)findViewById(R.id.btnBack);
		ivBack.setOnClickListener(this);
		
		rlTop=(RelativeLayout)findViewById(R.id.top);
		rlBottom=(RelativeLayout)findViewById(R.id.bottom);
		// Hidden until showTableLapData finds at least one entry in the sum array.
		rlBottom.setVisibility(View.GONE);
		
		tableLapList=(XListView)findViewById(R.id.table_lap_PullListView);
		tableLapAdapter=new TableLapAdapter(getLayoutInflater());
		
		tableLapList.setAdapter(tableLapAdapter);
		// Both pull gestures are off, so the list is only refreshed by the load that onCreate
		// starts.
		tableLapList.setPullLoadEnable(false);
		tableLapList.setPullRefreshEnable(false);
	}
	/**
	 * Copies the summary getters of tableData into the views, using +"" to turn each number into
	 * text. Only call it after tableData has been replaced with loaded data.
	 */
	private void showData(){
		tvTableLapSumHour.setText(tableData.getSumHour()+"");
		tvTableLapSumMin.setText(tableData.getSumMin()+"");
		tvTableLapSumSecond.setText(tableData.getSumSecond()+"");
		tvTableLapSumMilliSecond.setText(tableData.getSumMilliSecond()+"");
		
		tvTableLapAvgHour.setText(tableData.getAvgHour()+"");
		tvTableLapAvgMin.setText(tableData.getAvgMin()+"");
		tvTableLapAvgSecond.setText(tableData.getAvgSecond()+"");
		tvTableLapAvgMilliSecond.setText(tableData.getAvgMilliSecond()+"");
		
		tvTableLapSumCount.setText(tableData.getCountLap()+"");
	}
	/**
	 * Wraps the business upload call in a Task so that it runs through Task.execute rather than
	 * inline.
	 */
	private void uploadTableLapDataToServer(final Context context){
		new Task() {
			@Override
			public void onRun() {
				TableLapBusiness.uploadTableLapDataToServer(context);
			}
		}.execute();
	}
	/**
	 * Tries the server only when Utils.getNetWorkStatus reports a connection; otherwise
	 * tableLapData stays null. Non-empty results are deduplicated and saved to the database.
	 * showTableLapData runs in every case, so the locally stored laps for the day are shown even
	 * when offline or when the fetch returns nothing.
	 */
	private void getTableLapDataFromServer(final long dateTime) {
		new UiTask() {
			private TableLap.TableLapData tableLapData;
			@Override
			public void onRun() {
				if (Utils.getNetWorkStatus(TableLapInfoActivity.this)) {
					tableLapData = TableLapBusiness. getTableLapDataFromServer(dateTime);
				}
				if (tableLapData != null && tableLapData.getDataList() != null && tableLapData.getDataList().size() > 0) {
					// Deduplication runs before saving so that repeated fetches of the same day do
					// not store the same laps twice.
					TableLapBusiness.duplicateDemove(TableLapInfoActivity.this, tableLapData.getDataList());
					TableLapBusiness.saveTableLapToDB(TableLapInfoActivity.this, tableLapData.getDataList());
				}
				showTableLapData(dateTime);
			}
			// Left empty because the display work is done by the UiTask that showTableLapData
			// starts.
			@Override
			public void onUiRun() {

			}
		}.execute();
	}
	/**
	 * The onRun step turns time into the day's bounds with DateUtil.getDayMinTime and
	 * getDayMaxTime. It loads the laps stored in that range, removes duplicates in the database,
	 * and converts the list into a TableData. The onUiRun step then updates the views from that
	 * result.
	 */
	private void showTableLapData(final long time) {
		new UiTask() {
			@Override
			public void onUiRun() {
				// The null check covers convertTableData returning null. Both a null result and an
				// empty sum array keep the summary panel hidden and leave the adapter's earlier
				// data in place.
				if (tableData!=null&&tableData.getSumArray().size()>0) {
					rlBottom.setVisibility(View.VISIBLE);
					tableLapAdapter.changeTableData(tableData);
					showData();
				} else {
					rlBottom.setVisibility(View.GONE);
				}
			}
			@Override
			public void onRun() {
				LogUtils.logDebug("CDH", "获取本地tableData数据");
				long startTime=DateUtil.getDayMinTime(time);
				long endTime=DateUtil.getDayMaxTime(time);
				List<TableLap.TableLapItem> dataList =TableLapBusiness.getTableLapDataFromDB(TableLapInfoActivity.this,startTime,endTime);
				TableLapBusiness.duplicateDemoveDB(TableLapInfoActivity.this, dataList);
				// Replaces the shared field. onUiRun reads this field, not a local copy.
				tableData=TableLapBusiness.convertTableData(dataList);
			}
		}.execute();
	}
	/**
	 * Keeps its own TableData reference, set through changeTableData. getCount uses getCountLap,
	 * so the hour, minute, second, millisecond and sum arrays must each hold at least that many
	 * entries, or getView will index past their end.
	 */
	private class TableLapAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private TableData tableData;
		public TableLapAdapter(LayoutInflater mInflater) {
			this.mInflater = mInflater;
		}
		public void changeTableData(TableData tableData) {
			this.tableData = tableData;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return tableData != null ? tableData.getCountLap() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; getView reads the per-lap values straight from the arrays
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView. Because of that, every
			// visibility and colour below starts from the layout defaults, and the holder is never
			// stored as a tag.
			convertView = mInflater.inflate(R.layout.table_lap_item, null);
			HolderView holderView = new HolderView();
			holderView.tvTableLapCount = (TextView) convertView.findViewById(R.id.tvTableLapCount);
			holderView.tvTableLapHour = (TextView) convertView.findViewById(R.id.tvTableLapHour);
			holderView.txtTableLapHour = (TextView) convertView.findViewById(R.id.txtTableLapHour);
			holderView.tvTableLapMin = (TextView) convertView.findViewById(R.id.tvTableLapMin);
			holderView.txtTableLapMin = (TextView) convertView.findViewById(R.id.txtTableLapMin);
			holderView.tvTableLapSecond = (TextView) convertView.findViewById(R.id.tvTableLapSecond);
			holderView.txtTableLapSecond = (TextView) convertView.findViewById(R.id.txtTableLapSecond);
			holderView.tvTableLapMilliSecond = (TextView) convertView.findViewById(R.id.tvTableLapMilliSecond);
			holderView.txtTableLapMilliSecond = (TextView) convertView.findViewById(R.id.txtTableLapMilliSecond);
			
			holderView.tvIsMore=(TextView)convertView.findViewById(R.id.tvIsMore);
			holderView.tvDifHour=(TextView)convertView.findViewById(R.id.tvDifHour);
			holderView.txtDifHour=(TextView)convertView.findViewById(R.id.txtHour);
			holderView.tvDifMin=(TextView)convertView.findViewById(R.id.tvDifMin);
			holderView.txtDifMin=(TextView)convertView.findViewById(R.id.txtMin);
			holderView.tvDifSecond=(TextView)convertView.findViewById(R.id.tvDifSecond);
			holderView.txtDifSecond=(TextView)convertView.findViewById(R.id.txtSecond);
			holderView.tvDifMilliSecond=(TextView)convertView.findViewById(R.id.tvDifMilliSecond);
			holderView.txtDifMilliSecond=(TextView)convertView.findViewById(R.id.txtMilliSecond);
			
			// The difference views start hidden; they are shown only when there is a previous lap
			// with a different sum.
			holderView.tvIsMore.setVisibility(View.GONE);
			holderView.tvDifHour.setVisibility(View.GONE);
			holderView.txtDifHour.setVisibility(View.GONE);
			holderView.tvDifMin.setVisibility(View.GONE);
			holderView.txtDifMin.setVisibility(View.GONE);
			holderView.tvDifSecond.setVisibility(View.GONE);
			holderView.txtDifSecond.setVisibility(View.GONE);
			holderView.tvDifMilliSecond.setVisibility(View.GONE);
			holderView.txtDifMilliSecond.setVisibility(View.GONE);
			
			// Lap numbers are 1-based, so position 0 shows as lap 1.
			holderView.tvTableLapCount.setText((position+1)+"");
			holderView.tvTableLapHour.setText(""+String.valueOf(tableData.getHourArray().get(position)));
			holderView.tvTableLapMin.setText(""+String.valueOf(tableData.getMinArray().get(position)));
			holderView.tvTableLapSecond.setText(""+String.valueOf(tableData.getSecondArray().get(position)));
			holderView.tvTableLapMilliSecond.setText(""+String.valueOf(tableData.getMillisecondArray().get(position)));
			// With zero hours, the hour pair is hidden and minutes, seconds and milliseconds are
			// shown. With hours present, milliseconds are dropped instead. For example, 1 h 2 m 3
			// s 40 ms shows as 1 h 2 m 3 s.
			if (tableData.getHourArray().get(position)==0) {
				holderView.tvTableLapHour.setVisibility(View.GONE);
				holderView.txtTableLapHour.setVisibility(View.GONE);
			}else {
				holderView.tvTableLapMilliSecond.setVisibility(View.GONE);
				holderView.txtTableLapMilliSecond.setVisibility(View.GONE);
			}
			// Difference to the previous lap: red when slower, green when faster
			long time=0;
			// The difference is this row's sum minus the previous row's sum. For example, 65000
			// minus 62000 gives 3000, a positive value shown in red with "+". A value of -3000 is
			// shown in green with "-".
			if (position>0) {
				time=tableData.getSumArray().get(position)-tableData.getSumArray().get(position-1);
			}
			// The first row, and any row whose sum equals the previous one, shows no difference.
			if (position>0&&time!=0) {
				holderView.tvIsMore.setVisibility(View.VISIBLE);
				holderView.tvDifHour.setVisibility(View.VISIBLE);
				holderView.txtDifHour.setVisibility(View.VISIBLE);
				holderView.tvDifMin.setVisibility(View.VISIBLE);
				holderView.txtDifMin.setVisibility(View.VISIBLE);
				holderView.tvDifSecond.setVisibility(View.VISIBLE);
				holderView.txtDifSecond.setVisibility(View.VISIBLE);
				holderView.tvDifMilliSecond.setVisibility(View.VISIBLE);
				holderView.txtDifMilliSecond.setVisibility(View.VISIBLE);
				if (time>0) {
					holderView.tvIsMore.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.tvDifHour.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.txtDifHour.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.tvDifMin.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.txtDifMin.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.tvDifSecond.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.txtDifSecond.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.tvDifMilliSecond.setTextColor(getResources().getColor(R.color.trance_bg_red));
					holderView.txtDifMilliSecond.setTextColor(getResources().getColor(R.color.trance_bg_red));
					
					holderView.tvDifHour.setText(TableLapBusiness.getHour(time)+"");
					holderView.tvDifMin.setText(TableLapBusiness.getMin(time)+"");
					holderView.tvDifSecond.setText(TableLapBusiness.getSecond(time)+"");
					holderView.tvDifMilliSecond.setText(TableLapBusiness.getMilliSecond(time)+"");
					holderView.tvIsMore.setText("+");
				}else {
					// Negated so the TableLapBusiness getters always receive a positive duration;
					// the sign is carried only by the "-" text.
					time=-time;
					holderView.tvIsMore.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.tvDifHour.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.txtDifHour.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.tvDifMin.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.txtDifMin.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.tvDifSecond.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.txtDifSecond.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.tvDifMilliSecond.setTextColor(getResources().getColor(R.color.trance_bg_green));
					holderView.txtDifMilliSecond.setTextColor(getResources().getColor(R.color.trance_bg_green));
					
					holderView.tvDifHour.setText(TableLapBusiness.getHour(time)+"");
					holderView.tvDifMin.setText(TableLapBusiness.getMin(time)+"");
					holderView.tvDifSecond.setText(TableLapBusiness.getSecond(time)+"");
					holderView.tvDifMilliSecond.setText(TableLapBusiness.getMilliSecond(time)+"");
					holderView.tvIsMore.setText("-");
				}
				// Applies the same rule as the lap time: the hour pair is hidden when hours are
				// zero, and the millisecond pair is hidden when hours are present.
				if (TableLapBusiness.getHour(time)==0) {
					holderView.tvDifHour.setVisibility(View.GONE);
					holderView.txtDifHour.setVisibility(View.GONE);
				}else {
					holderView.tvDifMilliSecond.setVisibility(View.GONE);
					holderView.txtDifMilliSecond.setVisibility(View.GONE);
				}
			}else {
				holderView.tvIsMore.setVisibility(View.GONE);
				holderView.tvDifHour.setVisibility(View.GONE);
				holderView.txtDifHour.setVisibility(View.GONE);
				holderView.tvDifMin.setVisibility(View.GONE);
				holderView.txtDifMin.setVisibility(View.GONE);
				holderView.tvDifSecond.setVisibility(View.GONE);
				holderView.txtDifSecond.setVisibility(View.GONE);
				holderView.tvDifMilliSecond.setVisibility(View.GONE);
				holderView.txtDifMilliSecond.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Groups the views looked up for one row. A new instance is made in each getView call and is
	 * not kept afterwards.
	 */
	private class HolderView {
		private TextView tvTableLapCount;
		private TextView tvTableLapHour;
		private TextView txtTableLapHour;
		private TextView tvTableLapMin;
		private TextView txtTableLapMin;
		private TextView tvTableLapSecond;
		private TextView txtTableLapSecond;
		private TextView tvTableLapMilliSecond;
		private TextView txtTableLapMilliSecond;
		private TextView tvIsMore;
		private TextView tvDifHour;
		private TextView txtDifHour;
		private TextView tvDifMin;
		private TextView txtDifMin;
		private TextView tvDifSecond;
		private TextView txtDifSecond;
		private TextView tvDifMilliSecond;
		private TextView txtDifMilliSecond;
	}
	@Override
	public void onClick(View v) {
		// Ignores a click that ClickUtils.isFastDoubleClick treats as a rapid repeat, so a double
		// tap on back cannot act twice.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		default:
			break;
		}
	}
}
