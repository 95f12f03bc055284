/*
 * Shows an image that turns between a shared cover drawable and its own face drawable in two
 * halves built from FlipAnimation. Each layout rebuilds four 300 ms halves. flip() starts a first
 * half, and that half's end callback swaps the drawable and starts the matching second half.
 * mCover holds the side being turned to, and mClickAnimation marks that the next first-half end
 * belongs to a flip.
 */
package com.nordavex.ptf.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nordavex.ptf.R;

public class FlipImageView extends ImageView implements Animation.AnimationListener {

	private Animation mToImageAnimation;
	private Animation mToImageSecondAnimation;
	private Animation mToCoverAnimation;
	private Animation mToCoverSecondAnimation;

	/**
	 * True while the cover is, or is being turned to, the shown side; flip() toggles it right
	 * after starting the first half, so the end callback sees the target side.
	 */
	private boolean mCover = true;
	private boolean mClickAnimation;

	/**
	 * Static, so one value serves every instance; each constructor resets it in init(), so a value
	 * given to setCoverImage() lasts only until the next FlipImageView is built.
	 */
	private static int sCoverImage;
	private Drawable mImage;
	private int mImageRes;

	public FlipImageView(Context context) {
		super(context);
		init();
	}

	public FlipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		sCoverImage = R.drawable.game_cover;
		setImageResource(sCoverImage);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The last two arguments of each animation are half the width and half the height, so a
		// 200 x 300 layout passes 100 and 150.
		int heightSize = (bottom - top) / 2;
		int widthSize = right - left;

		// Created only here, so flip() needs a layout pass first; before one, these fields are
		// null.
		mToCoverAnimation = new FlipAnimation(0, 90, widthSize / 2, heightSize);
		mToImageAnimation = new FlipAnimation(0, -90, widthSize / 2, heightSize);
		mToCoverSecondAnimation = new FlipAnimation(90, 0, widthSize / 2,
				heightSize);
		mToImageSecondAnimation = new FlipAnimation(-90, 0, widthSize / 2,
				heightSize);

		// Each half runs 300 ms, so a full flip takes 600 ms; fillAfter keeps each half's final
		// transformation after it ends.
		mToCoverAnimation.setDuration(300);
		mToCoverAnimation.setFillAfter(true);
		mToCoverAnimation.setInterpolator(new AccelerateInterpolator());

		mToImageAnimation.setDuration(300);
		mToImageAnimation.setFillAfter(true);
		mToImageAnimation.setInterpolator(new AccelerateInterpolator());

		mToCoverSecondAnimation.setDuration(300);
		mToCoverSecondAnimation.setFillAfter(true);
		mToCoverSecondAnimation.setInterpolator(new DecelerateInterpolator());

		mToImageSecondAnimation.setDuration(300);
		mToImageSecondAnimation.setFillAfter(true);
		mToImageSecondAnimation.setInterpolator(new DecelerateInterpolator());

		// Only the first half of each flip reports back; its end starts the second half.
		mToCoverAnimation.setAnimationListener(this);
		mToImageAnimation.setAnimationListener(this);
	}

	public static int getCoverImage() {
		return sCoverImage;
	}

	public static void setCoverImage(int coverImage) {
		sCoverImage = coverImage;
	}

	public void flip() {
		// Stops any half still running so a new flip does not overlap an unfinished one.
		clearAnimation();
		mClickAnimation = true;
		if (mCover) {
			startAnimation(mToImageAnimation);
		} else {
			startAnimation(mToCoverAnimation);
		}
		mCover = !mCover;
	}

	public int getImage() {
		return mImageRes;
	}

	public void setImage(int image) {
		mImageRes = image;
		// Only loads the drawable; it is shown on the next flip toward the face, and until this is
		// called mImage is null.
		mImage = getResources().getDrawable(mImageRes);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs at the end of a first half: shows the drawable for the side now named by mCover,
		// starts a second half, and clears the flag so other end callbacks fall to the else
		// branch.
		if (mClickAnimation) {
			if (mCover) {
				setImageResource(sCoverImage);
				startAnimation(mToImageSecondAnimation);
			} else {
				setImageDrawable(mImage);
				startAnimation(mToCoverSecondAnimation);
			}
			mClickAnimation = false;
		} else {
			clearAnimation();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
