package com.mobile.chilinehealth.myphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.myphoto.adapter.AlbumGalleryAdapter;
import com.mobile.chilinehealth.view.MyGallery;

import java.util.List;

/**
 * Full-screen viewer over a list of pictures (extras "info", the list; "num", the start index as a
 * string; "type", "1" for local paths, else URLs), with an "n/total" counter. Tapping a picture
 * closes it.
 */
public class GalleryActivity extends BaseActivity {
	private MyGallery gallery;
	private List<String> info;
	private TextView tvNum;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);
		info = (List<String>) getIntent().getSerializableExtra("info");
		int num = Integer.parseInt(getIntent().getStringExtra("num"));
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		findViewById(R.id.delete).setVisibility(View.GONE);
		gallery.setAdapter(new AlbumGalleryAdapter(this, info, getIntent().getStringExtra("type")));
		gallery.setSelection(num);
		tvNum.setText((num + 1) + "/" + info.size());
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				tvNum.setText((position + 1) + "/" + info.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finish();
			}
		});
	}
}
