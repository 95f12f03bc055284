package com.nordavex.ptf.ar;

import android.annotation.TargetApi;
import android.media.CamcorderProfile;
import android.os.Build;

/**
 * CameraSize
 * Grabs the camera object size.
 *
 */
public class CameraSize {

	private int mWidth, mHeight;
	
	/**
	 * CameraSize constructor.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public CameraSize() {
		
		int API = Build.VERSION.SDK_INT;
		String MODEL = Build.MODEL;
		
		// Profiles are tried from largest to smallest, so the first one the device supports wins;
		// if none match, width and height stay at 0.
		if (API >= Build.VERSION_CODES.HONEYCOMB) {	
			// This model gets 640x480 even when a larger profile is available.
			if(MODEL.equals("GT-I9100")) {
				mWidth = 640;
				mHeight = 480;
			} else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
			    mWidth = 1920;
			    mHeight = 1080;
			} else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
				mWidth = 1280;
				mHeight = 720;
			} else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
				mWidth = 640;
				mHeight = 480;
			}
			
		} else if (API < Build.VERSION_CODES.HONEYCOMB && !MODEL.equals("GT-S5830") && !MODEL.equals("vision")) {
			// Below API 11, every model ends up at 640x480.
			mWidth = 640;
			mHeight = 480;			
		} else if ((API < Build.VERSION_CODES.HONEYCOMB && MODEL.equals("GT-S5830")) || MODEL.equals("vision")) {
			mWidth = 640;
			mHeight = 480;
		} else {
			
			mWidth = 0;
			mHeight = 0;
		}
		
	}
	
	/**
	 * getWidth
	 * Getter for the width
	 * @return The width of the object
	 */
	public int getWidth() { return mWidth; }
	
	/**
	 * getHeight
	 * Getter for the height
	 * @return the height of the object
	 */
	public int getHeight() { return mHeight; }

}
