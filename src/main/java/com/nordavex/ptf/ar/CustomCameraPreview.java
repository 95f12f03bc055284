/*
 * Ties the camera to the surface lifecycle: surfaceCreated opens the camera and attaches the
 * surface. surfaceChanged stops the preview, applies the preview size when supported, and restarts
 * it. surfaceDestroyed stops the preview and releases the camera. Every failure is logged and
 * leaves mCamera null or the preview stopped, never an exception.
 */
package com.nordavex.ptf.ar;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The back camera's live picture behind the AR view. The camera is opened while the surface
 * exists and released when it goes; the preview size is the CameraSize one when the camera offers
 * it. With no camera (or one another app holds) the surface stays empty.
 */
@SuppressWarnings("deprecation")
public class CustomCameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private static final String TAG = "CustomCameraPreview";

	private Camera mCamera;

	public CustomCameraPreview(Context context)
	{
		super(context);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Needed before Android 3.0 for a camera preview surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			// Camera.open() takes the first back-facing camera. It returns null when there is none
			// and throws when the camera cannot be opened.
			mCamera = Camera.open();
			if (mCamera != null)
			{
				mCamera.setPreviewDisplay(holder);
			}
		}
		catch (RuntimeException e)
		{
			Log.w(TAG, "camera not available", e);
			// Releasing on failure keeps a half-opened camera from staying locked to this app.
			releaseCamera();
		}
		catch (IOException e)
		{
			Log.w(TAG, "camera preview not set", e);
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (mCamera == null)
		{
			return;
		}
		try
		{
			// The preview is stopped first because its size cannot change while it runs.
			mCamera.stopPreview();
			Camera.Parameters parameters = mCamera.getParameters();
			CameraSize size = new CameraSize();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null)
			{
				for (Camera.Size supported : sizes)
				{
					// The size is applied only on an exact match of width and height. Otherwise
					// the camera keeps its default preview size.
					if (supported.width == size.getWidth() && supported.height == size.getHeight())
					{
						parameters.setPreviewSize(size.getWidth(), size.getHeight());
						mCamera.setParameters(parameters);
						break;
					}
				}
			}
			// The preview starts whether or not the size was changed.
			mCamera.startPreview();
		}
		catch (RuntimeException e)
		{
			// After a failure here, the camera stays open until surfaceDestroyed releases it.
			Log.w(TAG, "camera preview not started", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mCamera != null)
		{
			mCamera.stopPreview();
			releaseCamera();
		}
	}

	private void releaseCamera()
	{
		if (mCamera != null)
		{
			// mCamera is nulled after release, so later callbacks treat the camera as absent
			// instead of using a released one.
			mCamera.release();
			mCamera = null;
		}
	}
}
