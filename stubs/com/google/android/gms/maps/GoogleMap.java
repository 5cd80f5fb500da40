// Stand-in for the Google Maps SDK's GoogleMap (not served by any registry): the map behind MapFragment's plain box; draws no markers, lines or camera moves, reports itself loaded and shoots the box as its snapshot.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	private final MapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
	}

	/**
	 * The plain box shows no own-position layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker();
	}

	public Polyline addPolyline(PolylineOptions options) {
		return new Polyline();
	}

	public void clear() {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	/**
	 * The plain box has nothing left to load, so the callback hears so on the main thread.
	 */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void snapshot(SnapshotReadyCallback callback) {
		View view = fragment.getView();
		Bitmap bitmap = Bitmap.createBitmap(view == null ? 1 : Math.max(1, view.getWidth()),
				view == null ? 1 : Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		if (view != null) {
			view.draw(new Canvas(bitmap));
		}
		callback.onSnapshotReady(bitmap);
	}
}
