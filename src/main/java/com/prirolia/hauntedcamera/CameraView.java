package com.prirolia.hauntedcamera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live preview of the camera that CameraActivity opened. The camera is never released
 * here, since the activity keeps using it for the flash.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	/**
	 * @param flag its only caller passes false and nothing says what it selects, so it selects
	 *             nothing
	 */
	public CameraView(Context context, Camera camera, boolean flag) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mCamera.stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.d("ERROR", "Failed to start camera preview: " + e.getMessage());
		}
	}
}
