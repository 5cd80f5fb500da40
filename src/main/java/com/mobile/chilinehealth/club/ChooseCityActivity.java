/*
 * Lists the city names from a string array and returns the tapped one as the extra "city" with
 * RESULT_OK; the back image closes without a result, so the caller sees RESULT_CANCELED.
 */
package com.mobile.chilinehealth.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * 选择城市界面: lists the cities of R.array.choose_city_list; the one tapped goes back to the
 * caller as the extra "city" with RESULT_OK. Back leaves without a result.
 */
public class ChooseCityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_activity);
		ImageView backView = (ImageView) findViewById(R.id.btn_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Final so the click listener indexes the same array the adapter shows; ArrayAdapter keeps
		// its order, so tapping the third row returns cities[2].
		final String[] cities = getResources().getStringArray(R.array.choose_city_list);
		ListView cityList = (ListView) findViewById(R.id.city_list_view);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("city", cities[position]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
