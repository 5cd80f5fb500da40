/*
 * Lets the user pick alarm days with seven check boxes and returns the choice as a seven-character
 * string of '1' and '0'. The incoming "value" extra sets the boxes in the same order. Both the
 * title-bar back button and the system back key send the current state back with result code 5
 * before closing.
 */
package com.mobile.chilinehealth.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

import java.util.ArrayList;
import java.util.List;

public class SelectAlarmDate extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for callers starting this screen; the result set here also uses 5.
     */
    public static final int REQUEST_CODE = 5;
    private ImageView ivBack;
    private TextView title;
    private List<String> mList = new ArrayList<String>();
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_alarm_date_activity);
        String value = getIntent().getStringExtra("value");

        initView(value);
    }

    private void initView(String value) {
        ivBack = (ImageView) findViewById(R.id.textview_left);
        title = (TextView) findViewById(R.id.textview_title);
        title.setText(getIntent().getStringExtra("title"));
        checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkbox4);
        checkBox5 = (CheckBox) findViewById(R.id.checkbox5);
        checkBox6 = (CheckBox) findViewById(R.id.checkbox6);
        checkBox7 = (CheckBox) findViewById(R.id.checkbox7);
        // A non-empty value needs at least seven characters, otherwise charAt throws. Character i
        // sets box i+1, so "1010000" checks boxes 1 and 3. A null or empty value leaves the boxes
        // as the layout defines them.
        if (!TextUtils.isEmpty(value)) {
            checkBox1.setChecked(value.charAt(0) == '1');
            checkBox2.setChecked(value.charAt(1) == '1');
            checkBox3.setChecked(value.charAt(2) == '1');
            checkBox4.setChecked(value.charAt(3) == '1');
            checkBox5.setChecked(value.charAt(4) == '1');
            checkBox6.setChecked(value.charAt(5) == '1');
            checkBox7.setChecked(value.charAt(6) == '1');
        }
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_left:
                Intent intent = new Intent();
                intent.putExtra("date", getDate());
                // The result is set before finish so that the caller receives the selected days.
                setResult(5, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key returns the same result as the title-bar button. setResult must come before
        // super.onBackPressed, which finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("date", getDate());
        setResult(5, intent);
        super.onBackPressed();
    }

    /**
     * Builds the string from boxes 1 to 7 in order, '1' for checked: only boxes 2 and 7 checked
     * gives "0100001". This is the same format initView reads.
     */
    private String getDate() {
        StringBuilder sb = new StringBuilder();
        sb.append(checkBox1.isChecked() ? 1 : 0).append(
                checkBox2.isChecked() ? 1 : 0)
                .append(checkBox3.isChecked() ? 1 : 0)
                .append(checkBox4.isChecked() ? 1 : 0)
                .append(checkBox5.isChecked() ? 1 : 0)
                .append(checkBox6.isChecked() ? 1 : 0)
                .append(checkBox7.isChecked() ? 1 : 0);
        return sb.toString();
    }
}
