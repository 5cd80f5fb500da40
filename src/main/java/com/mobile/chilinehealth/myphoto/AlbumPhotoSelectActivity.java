package com.mobile.chilinehealth.myphoto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.myphoto.adapter.AlbumChildAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to SELECT_MAX_PICTURE local JPEG and PNG pictures for an album upload. Picks are staged
 * in temporaryList and copied into PostPhotoList.picList when Complete is pressed, which opens
 * UpPhotoToAlbumActivity.
 */
public class AlbumPhotoSelectActivity extends BaseActivity implements View.OnClickListener {

	public static int SELECT_MAX_PICTURE = 9;
	public static List<String> temporaryList = new ArrayList<String>();

	private static final int SCAN_OK = 1;

	private TextView tvComplete;
	private GridView mGridView;
	private ProgressDialog mProgressDialog;
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		// Earlier picks start selected; leaving without Complete discards the changes.
		temporaryList.clear();
		temporaryList.addAll(PostPhotoList.picList);
		mGridView = (GridView) findViewById(R.id.child_grid);
		tvComplete = (TextView) findViewById(R.id.complete);
		((TextView) findViewById(R.id.textview_title)).setText(getString(R.string.my_photo));
		findViewById(R.id.textview_back).setOnClickListener(this);
		findViewById(R.id.textview_select).setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		if (temporaryList.size() == 0) {
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text));
		} else {
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text) + " ( " + temporaryList.size() + " ) ");
		}
		getImages();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
		case R.id.textview_select:
			finish();
			break;
		case R.id.complete:
			PostPhotoList.picList.clear();
			PostPhotoList.picList.addAll(temporaryList);
			// An upload screen already open under this one is replaced, so its grid shows the new picks.
			Intent intent = new Intent(this, UpPhotoToAlbumActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void getImages() {
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor mCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				List<String> paths = new ArrayList<String>();
				if (mCursor != null) {
					while (mCursor.moveToNext()) {
						paths.add(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
					}
					mCursor.close();
				}
				mHandler.obtainMessage(SCAN_OK, paths).sendToTarget();
			}
		}).start();
	}

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCAN_OK) {
				mProgressDialog.dismiss();
				list = (List<String>) msg.obj;
				mGridView.setAdapter(new AlbumChildAdapter(AlbumPhotoSelectActivity.this, list, mGridView, tvComplete));
			}
		}
	};
}
