// Stand-in for the Google Maps SDK's MapFragment (not served by any registry): a fragment showing a plain grey box with no tiles; its GoogleMap draws nothing put on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View box = new FrameLayout(getActivity());
		box.setBackgroundColor(Color.LTGRAY);
		return box;
	}

	public GoogleMap getMap() {
		return map;
	}
}
