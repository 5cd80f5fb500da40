// Stand-in for the AMap maps SDK's MapView (not served by any registry): a plain grey box with no tiles; its AMap draws nothing put on it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		map.touched(event);
		return super.dispatchTouchEvent(event);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * A map going away stops asking its LocationSource for positions.
	 */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}
}
