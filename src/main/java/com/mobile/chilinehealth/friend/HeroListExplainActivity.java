package com.mobile.chilinehealth.friend;

import android.os.Bundle;
import android.view.View;

import com.mobile.chilinehealth.BaseActivity;
import com.mobile.chilinehealth.R;

/**
 * Help page of the hero lists: who makes a list and how the lists are counted. Opened by the help
 * button of FriendActivity and FriendHeroListActivity; back closes it.
 */
public class HeroListExplainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hero_list_explain_activity);
		findViewById(R.id.textview_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
