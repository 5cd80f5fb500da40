/*
 * Full-screen viewer for selected pictures, passed as the "info" List and opened at the "num"
 * index, with a delete button for the current picture. A delete removes one index from the local
 * list and the same index from the static PostRunCommentActivity.picList, so both lists must keep
 * the same order. Closing by back key, by tapping a picture, or by deleting the only picture all
 * set RESULT_OK before finish.
 */
package com.mobile.chilinehealth.run;

import android.app.Activity;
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

import java.util.List;

public class PostRunSelectGalleryActivity extends BaseActivity implements View.OnClickListener
{

	MyGallery gallery;
	private ImageView ivDelete;
	private TextView tvNum;
	private GalleryAdapter adapter;
	private String num;
	private int itemNum;
	private List<String> info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_dynamic_gallery_activity);
		info = (List<String>) this.getIntent().getSerializableExtra("info");
		num = (String) this.getIntent().getSerializableExtra("num");
		itemNum = Integer.parseInt(num);
		initView();

		tvNum.setText(num + "/" + info.size());
	}

	public void initView()
	{
		gallery = (MyGallery) findViewById(R.id.gallery);
		tvNum = (TextView) findViewById(R.id.pic_num_textview);
		ivDelete = (ImageView) findViewById(R.id.delete);

		ivDelete.setOnClickListener(PostRunSelectGalleryActivity.this);

		adapter = new GalleryAdapter(this, info);
		gallery.setAdapter(adapter);
		gallery.setSelection(Integer.parseInt(num));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				tvNum.setText((position + 1) + "/" + info.size());
				// itemNum follows the selected 0-based position, and it is the index the delete
				// button removes.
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
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.delete:
			// A single picture in picList means the delete leaves nothing to show, so the viewer
			// closes. With 4 pictures and itemNum 0, index 0 leaves both lists, the counter reads
			// "1/3" and the adapter refreshes.
			if (PostRunCommentActivity.picList.size() == 1)
			{
				info.remove(itemNum);
				PostRunCommentActivity.picList.remove(itemNum);

				setResult(Activity.RESULT_OK);
				finish();

			}
			else
			{
				info.remove(itemNum);
				PostRunCommentActivity.picList.remove(itemNum);
				tvNum.setText((itemNum + 1) + "/" + info.size());
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A held back key's repeats are ignored, and the first press finishes the screen before
		// the superclass also gets the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
