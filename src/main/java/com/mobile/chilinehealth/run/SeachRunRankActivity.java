/*
 * Asks for a keyword and opens SeachRunRankResultActivity to search within one run's ranking. The
 * run id arrives as the "runid" extra and is passed on unchanged with the trimmed keyword. An
 * empty keyword shows a toast, and nothing is launched.
 */
package com.mobile.chilinehealth.run;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.Utils;

public class SeachRunRankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTextViewBack;  //返回
    private TextView mTextViewFind;  //找人
    private EditText mEditTextKey;  //关键字

    /**
     * Replaced in onCreate by the "runid" extra, which is null when the starting Intent lacks it.
     */
    private String runid = "";
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seach_run_rank_activity);
        runid = getIntent().getStringExtra("runid");
        resources = getResources();
        initViews();
    }

    private void initViews() {
        mTextViewBack = (ImageView) findViewById(R.id.textview_back);
        mTextViewFind = (TextView) findViewById(R.id.textview_search);
        mEditTextKey = (EditText) findViewById(R.id.edittext_search_key);

        mTextViewBack.setOnClickListener(this);
        mTextViewFind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.textview_back:
                    finish();
                    break;

                case R.id.textview_search:
                    String keyword = mEditTextKey.getText().toString().trim();
                    // The text is trimmed before the check, so input of only spaces counts as
                    // empty. `break` leaves the switch before the launch.
                    if (keyword == null || "".equals(keyword)) {
                        Utils.showToast(SeachRunRankActivity.this, resources.getString(R.string.keyword_not_null));
                        break;
                    }
                    Intent intent = new Intent(SeachRunRankActivity.this, SeachRunRankResultActivity.class);
                    intent.putExtra("runid", runid);
                    intent.putExtra(SeachRunRankResultActivity.INTENT_KEY_KEWORD, keyword);
                    startActivity(intent);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
