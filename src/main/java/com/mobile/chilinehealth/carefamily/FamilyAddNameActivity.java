/*
 * Shows a grid of preset family member names from a string array resource, lets the user pick one
 * and highlights the pick. The tapped position and name are kept in fields that the adapter and
 * the confirm button both read. On confirm, an "id" extra on the launching intent means a rename:
 * the chosen name and id go straight back with result code 2001. Without it,
 * AddFamilyMemberActivity is opened with the name, and its 2001 result is passed back to this
 * activity's caller.
 */
package com.mobile.chilinehealth.carefamily;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

@SuppressLint("NewApi")
public class FamilyAddNameActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private GridView mNames;
    private ImageView mBack;
    private Button mSure;

    private NamesAdapter mAdapter;
    private Resources mResources;
    private String[] mNameSts;
    /**
     * Items per row assumed when computing a cell's row for alternating backgrounds.
     */
    private static final int COLUMNS = 5;
    /**
     * -1 means nothing is selected, so no cell matches it and none is highlighted.
     */
    private int mPosition = -1;
    /**
     * Stays null until a cell is tapped.
     */
    private String mName;
    /**
     * Used both as this activity's own result code and to recognise results coming back from the
     * activities it starts.
     */
    private static final int RESULT_CODE = 2001;
    private static final int MODIFY_FAMILY_MEMBER_NAME = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_add_name_activity);
        // initViews must run first because initData attaches the adapter to the grid that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        mBack = (ImageView) findViewById(R.id.ivBack);
        mNames = (GridView) findViewById(R.id.name_gridview);
        mSure = (Button) findViewById(R.id.create_button);
        mBack.setOnClickListener(this);
        mSure.setOnClickListener(this);
    }

    private void initData() {
        mAdapter = new NamesAdapter();
        mResources = getResources();
        // Loaded before the adapter is attached because getCount reads this array's length.
        mNameSts = mResources.getStringArray(R.array.title_strings);
        mNames.setAdapter(mAdapter);
        mNames.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mName = mNameSts[position];
        mPosition = position;
        // Redraws every cell so the old highlight is cleared and the new one is shown.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.create_button:
                //根据是否是修改的昵称，来跳转不同的activity
                int id = getIntent().getIntExtra("id",-1);
                if(id!=-1){
                    Intent intent = new Intent();
                    intent.putExtra("name", mName);
                    intent.putExtra("id",id);
                    setResult(RESULT_CODE,intent);
                    finish();
                }else{
                    // Adding requires a chosen name; otherwise a toast asks the user to pick one.
                    if (!TextUtils.isEmpty(mName)) {
                        Intent intent = new Intent(this, AddFamilyMemberActivity.class);
                        intent.putExtra("name", mName);
                        // Request code 0 is what onActivityResult matches for this launch.
                        startActivityForResult(intent,0);
                    }else {
                        Utils.showToast(this, getResources().getString(R.string.choice_member_name));
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the returned intent on unchanged as this activity's result and closes, so the new
        // member reaches whoever opened the picker.
        if (requestCode == 0 && resultCode == RESULT_CODE) {
            System.out.println("requestCode:"+requestCode+"data:"+data.getBundleExtra("member"));
            setResult(RESULT_CODE, data);
            finish();
        }
        // Handled the same way as request code 0.
        if (requestCode == MODIFY_FAMILY_MEMBER_NAME && resultCode == RESULT_CODE) {
            System.out.println("requestCode:"+requestCode+"data:"+data.getBundleExtra("member"));
            setResult(RESULT_CODE, data);
            finish();
        }
    }

    private class NamesAdapter extends BaseAdapter {

        int count = 0;

        @Override
        public int getCount() {
            return mNameSts.length;
        }

        @Override
        public Object getItem(int position) {
            return mNameSts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            System.out.println("gridview--position:"+position);
            // Row index is position / COLUMNS; position 7 gives row 1 (odd, white background),
            // position 12 gives row 2 (even, grey background).
            count = position / COLUMNS;
            // Reuses a recycled cell and inflates a new one only when none is given.
            if (convertView == null) {
                convertView = (RelativeLayout) LayoutInflater.from(FamilyAddNameActivity.this)
                        .inflate(R.layout.family_add_name_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.family_name_tv);
            if (count == 0 || count % 2 == 0) {
                name.setBackground(mResources.getDrawable(R.drawable.family_member_name_gbg));
            } else {
                name.setBackground(mResources.getDrawable(R.drawable.family_member_name_wbg));
            }
            // Reset on every bind because a recycled cell may still carry the white text of a
            // previously selected cell.
            name.setTextColor(mResources.getColor(R.color.family_member_select));
            name.setText(mNameSts[position]);

            // Applied after the row defaults so the selected cell's orange background and white
            // text win.
            if (mPosition == position) {
                name.setBackgroundResource(R.drawable.friend_calender_orenge);
                name.setTextColor(mResources.getColor(R.color.white));
            }
            return convertView;
        }

    }
}
