/*
 * Lets the user pick photos from device storage grouped by folder, starting from
 * PostRunDynamicActivity.picList and writing the result back to it. onCreate copies that list into
 * the static temporaryList, then getImages queries MediaStore on a worker thread for JPEG and PNG
 * files and fills mGruopMap by parent folder name. The SCAN_OK message turns the map into one
 * ImageBean per folder, shows the first folder in the child grid and lists every folder in the
 * menu grid. The Complete click copies temporaryList back into picList, passes it to the callback
 * set through rigisterOnclick, and closes.
 */
package com.mobile.chilinehealth.run;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.model.ImageBean;
import com.mobile.chilinehealth.run.adapter.ChildAdapter;
import com.mobile.chilinehealth.run.adapter.GroupAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RunPhotoSelectNew extends Activity implements View.OnClickListener {
	private TextView tvBack;
	private TextView tvSelect;
	private TextView tvComplete;
	private GridView mGridView;
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	private TextView tvTitle;
	/**
	 * Keyed by the folder's own name only, so images from two directories both named Camera share
	 * one entry.
	 */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private List<String> list;
	private List<ImageBean> listImage = new ArrayList<ImageBean>();
	private ChildAdapter adapter;
	private GroupAdapter adapter1;
	private GridView mParentGridView;
	private boolean isShowMenu = false;
	/**
	 * Static working copy of the selection, reset from picList on each onCreate.
	 */
	public static List<String> temporaryList = new ArrayList<String>();
	/**
	 * Static, so a callback registered through any instance is the one the Complete click uses; it
	 * must be set before Complete is pressed.
	 */
	private static CallBackInterface onClickCallBack;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		temporaryList.clear();
		temporaryList.addAll(PostRunDynamicActivity.picList);
		mParentGridView = (GridView) findViewById(R.id.menu_grid);
		tvTitle = (TextView) findViewById(R.id.textview_title);
		mGridView = (GridView) findViewById(R.id.child_grid);
		tvBack = (TextView) findViewById(R.id.textview_back);
		tvSelect = (TextView) findViewById(R.id.textview_select);
		tvComplete = (TextView) findViewById(R.id.complete);
		
		tvBack.setOnClickListener(this);
		tvSelect.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		findViewById(R.id.menu).setOnClickListener(this);
		// With 3 pictures already chosen, the label reads the complete text followed by " ( 3 ) ".
		if(temporaryList.size()==0){
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text)) ;
		}else{
			tvComplete.setText(getString(R.string.guide_btn_pair_complete_text) +" ( " +temporaryList.size() +" ) ") ;							
		}
		getImages();
		mParentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes listImage, the same list the menu adapter was built from, so
				// the clicked cell and folder stay aligned.
				List<String> childList = mGruopMap.get(listImage.get(position).getFolderName());
				list = childList;
				adapter = new ChildAdapter(RunPhotoSelectNew.this, list, mGridView, tvComplete);
				mGridView.setAdapter(adapter);
				tvTitle.setText(listImage.get(position).getFolderName());
				isShowMenu = false;
				findViewById(R.id.menu).setVisibility(View.GONE);
				findViewById(R.id.child_grid).setVisibility(View.VISIBLE);
				// Complete is disabled while the folder menu is open and enabled again once a
				// folder is chosen or the menu is closed.
				tvComplete.setClickable(true);
				Drawable drawable = getResources().getDrawable(R.drawable.icon_arrow_down_write);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvTitle.setCompoundDrawables(null, null, drawable, null);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override 
	public boolean onKeyDown(int keyCode ,KeyEvent event) {
	    // Finishes on the first Back press only (repeat count 0); the call to super still handles
	    // the key afterwards.
	    if( (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	       finish();
	    }
	    
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		case R.id.textview_title:
			if (isShowMenu) {
				isShowMenu = false;
				findViewById(R.id.menu).setVisibility(View.GONE);
				findViewById(R.id.child_grid).setVisibility(View.VISIBLE);
				tvComplete.setClickable(true);
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_right1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvTitle.setCompoundDrawables(null, null, drawable, null);
			} else {
				isShowMenu = true;
				findViewById(R.id.menu).setVisibility(View.VISIBLE);
				findViewById(R.id.child_grid).setVisibility(View.VISIBLE);
				tvComplete.setClickable(false);
				Drawable drawable = getResources().getDrawable(R.drawable.spinner_up1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvTitle.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		case R.id.textview_select:
			finish();
			break;
		case R.id.complete:
			// picList is replaced only here, so leaving through Back or Select keeps it as it was.
			PostRunDynamicActivity.picList.clear();
			PostRunDynamicActivity.picList.addAll(temporaryList);
			onClickCallBack.callBackFunction(PostRunDynamicActivity.picList);
			for (int i = 0; i <  PostRunDynamicActivity.picList.size(); i++) {
			System.out.println("picture address : "+PostRunDynamicActivity.picList.get(i));
			}
			finish();			
			break;
		default:
			break;
		}
	}
	
	public void rigisterOnclick(CallBackInterface onclickCallBack ){
		onClickCallBack = onclickCallBack;
	}

	
	private void getImages() {
		// Without mounted external storage, a toast is shown and no scan or progress dialog
		// starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = RunPhotoSelectNew.this.getContentResolver();
				// Sorted by DATE_MODIFIED in SQL's default ascending order, so within each folder
				// list older images come first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg","image/png"},MediaStore.Images.Media.DATE_MODIFIED);
				while(mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					String parentName = new File(path).getParentFile().getName();
					if(!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentName, chileList);
					} else {
						mGruopMap.get(parentName).add(path);
					}
				}
				mCursor.close();
				// Signals the UI thread that the map is complete; it is read only after this
				// message.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();
		
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				// Null when no image was found; then only the dialog is dismissed and both grids
				// stay empty.
				listImage = subGroupOfImage(mGruopMap);
				mProgressDialog.dismiss();
				if (listImage != null) {
					if(listImage.size() > 0) {
						List<String> childList = mGruopMap.get(listImage.get(0).getFolderName());
						list = childList;
						adapter = new ChildAdapter(RunPhotoSelectNew.this, list, mGridView, tvComplete);
						mGridView.setAdapter(adapter);
						tvTitle.setText(listImage.get(0).getFolderName());
					}
					adapter1 = new GroupAdapter(RunPhotoSelectNew.this, listImage = subGroupOfImage(mGruopMap), mParentGridView);
					mParentGridView.setAdapter(adapter1);
				}
				break;
			}
		}
		
	};
	
	/**
	 * Builds one ImageBean per folder with its name, image count and first path; for example,
	 * {Camera: [a, b, c]} gives Camera, 3, a. Returns null for an empty map, and folder order
	 * follows HashMap iteration.
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if(mGruopMap.size() == 0) {
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));
			list.add(mImageBean);
		}
		return list;
	}
	
	
	/**
	 * Receives the final picture list when Complete is pressed.
	 */
	public interface CallBackInterface{
		public void callBackFunction(List<String> picList);
	}
}
