/*
 * Full-screen viewer for a read-only set of pictures, passed as the "info" String array and opened
 * at the index given by the "num" string extra. A counter follows the selected picture, tapping a
 * picture or pressing back closes the viewer, and the delete button is hidden.
 */
package com.mobile.chilinehealth.run;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.run.adapter.PostRunCommentGalleryAdapter;
import com.mobile.chilinehealth.view.MyGallery;

public class PostRunCommentGalleryActivity extends BaseActivity
{

	MyGallery gallery;
	private ImageView ivDelete;
	private TextView tvNum;
	private PostRunCommentGalleryAdapter adapter;
	private String num;
	private int itemNum;
	private String[] info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);
		info = (String[]) this.getIntent().getSerializableExtra("info");
		num = (String) this.getIntent().getSerializableExtra("num");
		// num must be a decimal integer string, because it sets both itemNum and the gallery's
		// initial selection.
		itemNum = Integer.parseInt(num);
		initView();

		tvNum.setText(num + "/" + info.length);
	}

	public void initView()
	{
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		ivDelete = (ImageView) findViewById(R.id.delete);
		ivDelete.setVisibility(View.GONE);

		adapter = new PostRunCommentGalleryAdapter(this, info);
		gallery.setAdapter(adapter);
		gallery.setSelection(Integer.parseInt(num));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The counter is 1-based while position is 0-based, so position 2 of 5 pictures
				// shows "3/5".
				tvNum.setText((position + 1) + "/" + info.length);
				itemNum = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back event finishes the screen, not auto-repeats, and the event is still
		// passed to the superclass afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
