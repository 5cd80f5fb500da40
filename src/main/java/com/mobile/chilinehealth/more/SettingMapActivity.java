/*
 * Lets the user pick the map provider and stores the choice as the integer preference map_mode, 0
 * for the Google row and 1 for the Gaode row. The stored value decides which row shows the
 * selected icon when the screen opens. Each tap updates both icons and the preference together.
 * Google can be selected only when Play services report SUCCESS.
 */
package com.mobile.chilinehealth.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.utils.SharedPreferencesSettings;
import com.mobile.chilinehealth.utils.Utils;

/**
 * Activity for choosing the map provider.
 */
public class SettingMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private TextView tvGoogle, tvGaode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_map);

        initView();

    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.ivBack);
        tvGoogle= (TextView)findViewById(R.id.google_map);
        tvGaode= (TextView)findViewById(R.id.gaode_map);


        ivBack.setOnClickListener(this);
        tvGoogle.setOnClickListener(this);
        tvGaode.setOnClickListener(this);

        // With the default of 0, a fresh install shows Google as selected; a stored value other
        // than 0 or 1 leaves both rows with the layout's own drawables.
        int mode = new SharedPreferencesSettings(SettingMapActivity.this).getPreferenceValue("map_mode",0);

        if (mode == 0){

            tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_on), null,null,null);
            tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_up), null,null,null);
        }else if (mode == 1){
            tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_up), null,null,null);
            tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_on), null,null,null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.google_map:
                // If Play services are missing, outdated or disabled, the stored mode and icons
                // stay as they were and only a notice is shown.
                int isGooglePlayAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
                if (isGooglePlayAvailable == ConnectionResult.SUCCESS) {
                    tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_on), null,null,null);
                    tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_up), null,null,null);

                    new SharedPreferencesSettings(SettingMapActivity.this).setPreferenceValue("map_mode",0);

                }else {
                    showDialog();
                }
                break;
            // Gaode needs no availability check; it is always accepted and written as mode 1.
            case R.id.gaode_map:
                tvGoogle.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_up), null,null,null);
                tvGaode.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_pitch_on), null,null,null);

                new SharedPreferencesSettings(SettingMapActivity.this).setPreferenceValue("map_mode",1);
                break;

            default:
                break;

        }
    }

    /**
     * One-button notice pairing the GPS title with the no-Google text; it does not change the
     * preference.
     */
    private void showDialog(){

        Utils.showSingleChoiceDialog(SettingMapActivity.this, getString(R.string.gps_not_enable_title),
                getString(R.string.has_no_google),getString(R.string.dialog_confirm_text));

    }

}
