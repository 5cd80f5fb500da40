/*
 * Runs a camera preview on a SurfaceView and saves a JPEG when the shutter button is tapped or a
 * SyncService take-picture broadcast arrives, while a timeout broadcast closes the screen. The
 * camera is opened in onResume and released in onPause, and the preview starts when both an open
 * camera and a valid surface are there, whichever comes second. The receiver is registered from
 * onCreate to onDestroy, and onDestroy sends a SyncManager.ACTION_WRITE_CAMERA_MODE broadcast with
 * arg1 0.
 */
package com.mobile.chilinehealth.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.mobile.chilinehealth.R;
import com.mobile.chilinehealth.ble.SyncService;
import com.mobile.chilinehealth.sync.SyncManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Remote shutter: the camera's preview, and a picture each time the band's button is pressed
 * (SyncService.ACTION_CAMERA_TAKE_PICTURE) or the shutter button is tapped. The pictures go to
 * the app's Pictures folder. Leaving the screen takes the band out of camera mode.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "camera.MainActivity";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private final ToastBoxer mToastBoxer = new ToastBoxer();
	/**
	 * Set while a capture is in flight, so a second press is ignored until onPictureTaken or a
	 * failed start clears it.
	 */
	private boolean takingPicture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		findViewById(R.id.camera_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		IntentFilter filter = new IntentFilter(SyncService.ACTION_CAMERA_TAKE_PICTURE);
		filter.addAction(SyncService.ACTION_CAMERA_TAKE_PICTURE_TIMEOUT);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() gives null when there is no back-facing camera, and an exception, such
			// as a camera in use, also leaves mCamera null.
			mCamera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On return to the screen the surface may already exist, and surfaceCreated won't run
		// again, so the preview is started here; otherwise surfaceCreated starts it.
		if (mCamera == null) {
			showToast(getString(R.string.camera_not_available));
		} else if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			// The flag is cleared along with the camera, so the next camera opened can take
			// pictures.
			takingPicture = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// the band leaves camera mode with the screen
		Intent intent = new Intent(SyncManager.ACTION_WRITE_CAMERA_MODE);
		Bundle mBundle = new Bundle();
		mBundle.putInt("command", 0x2A);
		mBundle.putInt("arg1", 0);
		intent.putExtras(mBundle);
		sendBroadcast(intent);
		super.onDestroy();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void takePicture() {
		if (mCamera == null || takingPicture) {
			return;
		}
		takingPicture = true;
		try {
			// Only the JPEG callback is given; the preview stops for a capture, so the callback
			// restarts it.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					takingPicture = false;
					File file = savePicture(data);
					if (file != null) {
						showToast(getString(R.string.camera_photo_saved) + " " + file.getName());
					}
					camera.startPreview();
				}
			});
		} catch (RuntimeException e) {
			// When the capture can't start, no callback will come, so the flag is cleared here to
			// let the next press try again.
			takingPicture = false;
			e.printStackTrace();
		}
	}

	/**
	 * The picture is named by the time it was taken, e.g. IMG_1400000000000.jpg.
	 */
	private File savePicture(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// External app storage can be unavailable, which gives null, and then the internal
			// files folder is used.
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = getFilesDir();
			}
			dir.mkdirs();
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void showToast(String message) {
		// Cancelling the previous toast keeps messages from piling up after quick shots.
		if (mToastBoxer.toast != null) {
			mToastBoxer.toast.cancel();
		}
		mToastBoxer.toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		mToastBoxer.toast.show();
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MyDebug.LOG) {
				Log.d(TAG, "receive " + intent.getAction());
			}
			if (SyncService.ACTION_CAMERA_TAKE_PICTURE.equals(intent.getAction())) {
				takePicture();
			} else {
				// The only other registered action is the timeout, which closes the screen.
				finish();
			}
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview needs the surface, so it stops before the surface goes and restarts in
		// surfaceCreated.
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
