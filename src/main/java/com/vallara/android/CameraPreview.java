/*
 * Shows a camera's live preview on this view and hands its frames and focus results to the
 * callbacks it was given. The constructor registers the view as its own surface listener. Once the
 * surface exists, surfaceCreated binds the camera to it, rotates the picture, installs the frame
 * callback, starts the preview and asks for a single autofocus. The caller owns the camera, and
 * nothing here stops the preview.
 */
package com.vallara.android;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview and hands its frames and focus results to the given callbacks.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	private Camera mCamera;
	private PreviewCallback previewCallback;
	private AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, PreviewCallback previewCb,
			AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Without this registration the surface callbacks below are never called, so the preview
		// would never start.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
		// The activity is held in portrait, while the camera delivers landscape frames.
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(previewCallback);
		mCamera.startPreview();
		// Autofocus is requested only once here, so any repeat has to come from the supplied
		// callback.
		mCamera.autoFocus(autoFocusCallback);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera itself when it pauses.
	}
}
