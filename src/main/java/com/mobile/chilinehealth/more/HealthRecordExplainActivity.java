/*
 * Shows the explanation screen for one record type. The type from the launching intent picks the
 * title, the unit suffix and the explanation text. The record and add links pass that same type on
 * to the list screen or the add screen. onCreate reads the type and the unit prefix before calling
 * initView, because initView uses both. Only type 1 hides the add link and its divider, and an
 * unknown type leaves every text as the layout sets it.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

public class HealthRecordExplainActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvDanwei;
    private ImageView ivBack;
    private TextView tvRecord, tvAdd, tvTitle;
    private TextView tvExplain;
    /**
     * Prefix text placed in front of every unit suffix; it is read in onCreate before the texts
     * are filled.
     */
    private String danwei;
    private View viewline;
    /**
     * Record type from the intent, or 0 when the extra is missing; it is forwarded unchanged to
     * both target screens.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_explain_activity);
        type = getIntent().getIntExtra("type", 0);
        danwei = getString(R.string.health_record_explain_danwei);
        initView();

    }

    /**
     * Binds the views and listeners first, then fills the texts, because the switch below writes
     * to those views.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDanwei = (TextView) findViewById(R.id.tvDanwei);
        tvExplain = (TextView) findViewById(R.id.tvExplain);
        tvRecord = (TextView) findViewById(R.id.tvRecord);
        tvAdd = (TextView) findViewById(R.id.tvAdd);
        viewline = findViewById(R.id.view1);
        ivBack.setOnClickListener(this);

        tvRecord.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        // Types 1 to 6, 22 to 25 and 32 each set all three texts; types 1 to 4 reuse the unit
        // strings of the detail screen.
        switch (type) {
            case 1:
                tvDanwei.setText(danwei + getString(R.string.unit_step));
                tvTitle.setText(getString(R.string.health_record_person_step));
                tvExplain.setText(getString(R.string.health_record_explain_walk_explain));
                // Only the step type hides the add link, so for steps the screen offers just the
                // record list.
                initData(false);
                break;
            case 2:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                tvTitle.setText(getString(R.string.health_record_person_bike));
                tvExplain.setText(getString(R.string.health_record_explain_bike_explain));
                break;
            case 3:
                tvDanwei.setText(danwei + getString(R.string.unit_distance));
                tvTitle.setText(getString(R.string.health_record_person_run));
                tvExplain.setText(getString(R.string.health_record_explain_run_explain));
                break;
            case 4:
                tvDanwei.setText(danwei + getString(R.string.health_record_explain_danwei_ceng));
                tvTitle.setText(getString(R.string.health_record_person_build));
                tvExplain.setText(getString(R.string.health_record_explain_building_explain));
                break;
            case 5:
                // Sleep shows its hours-and-minutes format with X in both slots, as a pattern
                // rather than a measured value.
                tvDanwei
                        .setText(danwei + String.format(getString(R.string.sleep_time_h_m_format), "X", "X"));
                tvTitle.setText(getString(R.string.health_record_sleep_data));
                tvExplain.setText(getString(R.string.health_record_explain_sleep_explain));
                break;
            case 6:
                // From type 6 on, the unit is written as literal text rather than read from a
                // string resource.
                tvDanwei.setText(danwei + "cm");
                tvTitle.setText(getString(R.string.height_tips));
                tvExplain.setText(getString(R.string.health_record_explain_height_explain));
                break;
            case 22:
                tvDanwei.setText(danwei + "次/分");
                tvTitle.setText(getString(R.string.health_record_heart_rate));
                tvExplain.setText(getString(R.string.health_record_explain_heart_explain));
                break;
            case 23:
                tvDanwei.setText(danwei + "次/分");
                tvTitle.setText(getString(R.string.health_record_heart_breath));
                tvExplain.setText(getString(R.string.health_record_explain_breath_explain));
                break;
            case 24:
                tvDanwei.setText(danwei + "°C");
                tvTitle.setText(getString(R.string.health_record_heart_temperture));
                tvExplain.setText(getString(R.string.health_record_explain_temperture_explain));
                break;
            case 25:
                tvDanwei.setText(danwei + "mmHg");
                tvTitle.setText(getString(R.string.health_record_heart_xueya));
                tvExplain.setText(getString(R.string.health_record_explain_xueya_explain));
                break;
            case 32:
                tvDanwei.setText(danwei + "mmol/L");
                tvTitle.setText(getString(R.string.health_record_heart_xuetang));
                tvExplain.setText(getString(R.string.health_record_explain_xuetang_explain));
                break;
            default:
                break;
        }
    }

    /**
     * Only hides; passing true leaves the add link and divider as the layout has them, since
     * nothing here makes them visible again.
     */
    private void initData(boolean isAddVisibility) {
        if (!isAddVisibility) {
            tvAdd.setVisibility(View.GONE);
            viewline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View arg0) {
        // Both links put type under the same "type" key this screen read it from.
        switch (arg0.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvRecord:
                Intent intent = new Intent(HealthRecordExplainActivity.this, HealthRecordListActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.tvAdd:
                Intent intent1 = new Intent(HealthRecordExplainActivity.this, HealthRecordAddActivity.class);
                intent1.putExtra("type", type);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
