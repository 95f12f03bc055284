/*
 * Animates a view's turn about the Y axis. applyTransformation interpolates an angle, builds a
 * rotation matrix from a graphics Camera, then shifts that matrix so the turn happens about the
 * given centre rather than the view's corner.
 */
package com.nordavex.ptf.game;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical (Y) axis through its centre, from one angle to another in
 * degrees, with perspective; 90 or -90 shows the view edge-on.
 */
public class FlipAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private Camera mCamera;

	public FlipAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The Camera is created in initialize, which runs before any frame is drawn, so
		// applyTransformation can use it.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in interpolatedTime: going from 0 to 90, a time of 0.5 gives 45 degrees; the
		// animation's interpolator shapes the time itself.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		// save and restore put the camera back unrotated after each frame, so every frame rotates
		// from zero instead of adding to the last frame's turn.
		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// The camera turns about the origin; moving the centre there and back turns about the centre.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
