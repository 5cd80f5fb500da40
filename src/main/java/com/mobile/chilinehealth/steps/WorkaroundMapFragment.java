package com.mobile.chilinehealth.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * A map fragment that tells its listener when the map is pressed or dragged, so that the
 * ScrollView around it can stop taking the touch away from the map.
 */
public class WorkaroundMapFragment extends MapFragment {

	private OnTouchListener mListener;

	public interface OnTouchListener {
		public abstract void onTouch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		TouchableWrapper frameLayout = new TouchableWrapper();
		frameLayout.addView(layout);
		return frameLayout;
	}

	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}

	/**
	 * Sees every touch before the map does.
	 */
	private class TouchableWrapper extends FrameLayout {

		public TouchableWrapper() {
			super(getActivity());
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (mListener != null) {
					mListener.onTouch();
				}
				break;
			}
			return super.dispatchTouchEvent(event);
		}
	}
}
