package com.mobile.chilinehealth.community;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.Adapter.GalleryAdapter;
import com.mobile.chilinehealth.view.MyGallery;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the pictures picked for a post (extras "info", the list of paths, and "num", the
 * index shown first, as a string). Delete removes the shown picture from
 * PostDynamicActivity.picList. Closing by tap, by back or by deleting the last picture sets
 * RESULT_OK, so the caller redraws its pictures.
 */
public class PostDynamicGalleryActivity extends BaseActivity implements View.OnClickListener {
	MyGallery gallery;
	private TextView tvNum;
	private GalleryAdapter adapter;
	private int itemNum;
	private List<String> info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);
		info = new ArrayList<String>((List<String>) getIntent().getSerializableExtra("info"));
		itemNum = Integer.parseInt(getIntent().getStringExtra("num"));
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		((ImageView) findViewById(R.id.delete)).setOnClickListener(this);
		adapter = new GalleryAdapter(this, info);
		gallery.setAdapter(adapter);
		gallery.setSelection(itemNum);
		tvNum.setText((itemNum + 1) + "/" + info.size());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				tvNum.setText((position + 1) + "/" + info.size());
				itemNum = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// info is a copy of picList, so both lose the same index.
		info.remove(itemNum);
		PostDynamicActivity.picList.remove(itemNum);
		if (info.size() == 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			if (itemNum >= info.size()) {
				itemNum = info.size() - 1;
			}
			tvNum.setText((itemNum + 1) + "/" + info.size());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
