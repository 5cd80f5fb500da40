/*
 * Shows a full-screen image gallery. It reads a String array "info" and a numeric String index
 * "num" from the launching Intent, builds pages through DynamicDetailGalleryAdapter and starts at
 * that index. A position counter of the form "n/total" stays in sync as the user swipes. Tapping
 * any image, or pressing back, closes the screen; the layout's delete icon is hidden here.
 */
package com.mobile.chilinehealth.community;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.community.Adapter.DynamicDetailGalleryAdapter;
import com.mobile.chilinehealth.view.MyGallery;

public class DynamicDetailGalleryActivity extends BaseActivity {
	MyGallery gallery;
	private String num;
	private String[] info;

	private ImageView ivDelete;
	// 当前gallery所在的位置
	private int itemNum;

	private DynamicDetailGalleryAdapter adapter;

	private TextView tvNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);
		info = (String[]) getIntent().getSerializableExtra("info");
		num = (String) getIntent().getSerializableExtra("num");
		// "num" must hold an integer, or parseInt throws and onCreate fails.
		itemNum = Integer.parseInt(num);
		initView();
		tvNum.setText(num+"/"+info.length);
	}

	public void initView() {
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		ivDelete=(ImageView) findViewById(R.id.delete);
		ivDelete.setVisibility(View.GONE);
		adapter = new DynamicDetailGalleryAdapter(this, info);
		gallery.setAdapter(adapter);
		// Starts at index num; after each selection the counter shows position+1, e.g. position 2
		// of 5 images shows "3/5".
		gallery.setSelection(Integer.parseInt(num));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tvNum.setText((position+1)+"/"+info.length);
				// Tracks the index of the currently selected image.
				itemNum=position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DynamicDetailGalleryActivity.this.finish();
			}
		});

	}

	// 设置点击后退键时的操作
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes; key repeats are ignored, and the event still goes to
		// the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
