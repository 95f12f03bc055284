/*
 * Runs a memory matching game. initGame shuffles paired icons into the game layout, one
 * FlipImageView per card, and resets the counters. onClick flips cards and counts moves; a
 * matching pair is hidden after a delay, a mismatch is flipped back, and a win shows once every
 * card is solved. When the timer option is on, the first click starts a java.util.Timer that ticks
 * each second on its own thread. setTime posts each update to the main thread, and reaching zero
 * shows the time-up view. The moves and time menu items are updated only when they exist.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.game.FlipImageView;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.view.GameLayout;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameProcessFragment extends TabFragment implements View.OnClickListener {
	public enum GameLevel {
		/**
		 * Card counts per level; each must be even because every icon is placed twice, and PRO
		 * needs 15 distinct icons.
		 */
		BEGGINER(12), INTERMEDIATE(20), PRO(30);

		public final int mCount;

		private GameLevel(int count) {
			mCount = count;
		}
	}

	public static final String ARG_TIME = "argTime";

	/**
	 * Countdown length in seconds; 70 is shown as 1:10.
	 */
	public static final int MAX_TIME = 70;

	public static final String imageTag = "flipImageView";
	/**
	 * Each level draws mCount / 2 distinct icons from these 26.
	 */
	private static final int[] IMAGES = { R.drawable.game_icon_1, R.drawable.game_icon_2, R.drawable.game_icon_3,
			R.drawable.game_icon_4, R.drawable.game_icon_5, R.drawable.game_icon_6, R.drawable.game_icon_7,
			R.drawable.game_icon_8, R.drawable.game_icon_9, R.drawable.game_icon_10, R.drawable.game_icon_11,
			R.drawable.game_icon_12, R.drawable.game_icon_13, R.drawable.game_icon_14, R.drawable.game_icon_15,
			R.drawable.game_icon_16, R.drawable.game_icon_17, R.drawable.game_icon_18, R.drawable.game_icon_19,
			R.drawable.game_icon_20, R.drawable.game_icon_21, R.drawable.game_icon_22, R.drawable.game_icon_23,
			R.drawable.game_icon_24, R.drawable.game_icon_25, R.drawable.game_icon_26 };
	public static final String ARG_LEVEL = "argLevel";
	private GameLayout mGameLayout;
	@InjectSavedState
	private int mSolved;
	@InjectView(R.id.cont_text_game)
	private View mCompleteView;
	/**
	 * First face-up card of the current attempt, or null when no card is waiting for its partner.
	 */
	private FlipImageView mLastImage;
	@InjectSavedState
	private int mMoves;
	private MenuItem mMovesItem;
	@InjectSavedState
	private int mCurrentTimerTime = MAX_TIME;
	@InjectView(R.id.text_game)
	private TextView mEndGameText;
	private Handler mTimeHandler;
	private MenuItem mTimeMenuItem;
	@InjectArgument(ARG_TIME)
	private boolean mUseTime;
	@InjectArgument(ARG_LEVEL)
	private GameLevel mGameLevel;
	private Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_game_process, container, false);
		mGameLayout = (GameLayout) view.findViewById(R.id.cont_game);
		return view;
	}

	/**
	 * Both onViewCreated and the restart menu item call this, so it must reset every piece of game
	 * state.
	 */
	private void initGame(LayoutInflater inflater) {
		mSolved = 0;
		mLastImage = null;
		mCurrentTimerTime = MAX_TIME;
		mCompleteView.setVisibility(View.GONE);
		setMoves(0);
		int[] icons = fiilIcons();
		// The old cards are removed so a restart does not stack a new deck onto the old one.
		mGameLayout.removeAllViews();
		for (int i = 0; i < mGameLevel.mCount; i++) {
			View gameItem = inflater.inflate(R.layout.item_game, mGameLayout, false);
			FlipImageView image = (FlipImageView) gameItem;
			image.setImage(icons[i]);
			gameItem.setOnClickListener(this);
			mGameLayout.addView(gameItem);
		}
		if (mUseTime) {
			// Any running timer is cancelled; the next card click starts a new one, and setTime
			// shows the full time meanwhile.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			setTime(MAX_TIME);
		}

	}

	private int[] fiilIcons() {
		// 0 marks an empty slot, which works because Android resource ids are never 0.
		int[] icons = new int[mGameLevel.mCount];
		Random rand = new Random();

		// The zeros in usedIcons never match a drawable id, so an unfilled entry excludes nothing.
		int[] usedIcons = new int[mGameLevel.mCount / 2];
		for (int i = 0; i < mGameLevel.mCount / 2; i++) {
			int icon = getNotUsetIcon(usedIcons, rand);
			// Each icon goes into two random empty slots; BEGGINER's 12 cards get 6 icons, each
			// placed twice.
			icons[getEmptyIndex(icons, rand)] = icon;
			icons[getEmptyIndex(icons, rand)] = icon;
			usedIcons[i] = icon;
		}
		return icons;
	}

	private int getEmptyIndex(int[] icons, Random rand) {
		// The search starts at a random slot and probes forward, wrapping from the last slot to 0:
		// with length 12 and slot 11 taken, slot 0 is tried next.
		int index = rand.nextInt(icons.length);
		while (icons[index] != 0) {
			if (index == icons.length - 1) {
				index = 0;
			} else {
				index++;
			}
		}
		return index;
	}

	private int getNotUsetIcon(int[] usedIcons, Random rand) {
		// Icons are redrawn at random until one is found that this deck has not used yet.
		int icon = IMAGES[rand.nextInt(IMAGES.length)];
		while (inArray(icon, usedIcons)) {
			icon = IMAGES[rand.nextInt(IMAGES.length)];
		}
		return icon;
	}

	private boolean inArray(int icon, int[] array) {
		boolean result = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == icon) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public int getTitle() {
		return R.string.game_center;
	}

	@Override
	protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_game_process, menu);
		mTimeMenuItem = menu.findItem(R.id.menu_time);
		// If the menu is built while a countdown is running, the saved remaining time is shown;
		// untimed games hide the item.
		if (mUseTime)
			setTime(mCurrentTimerTime);
		else
			mTimeMenuItem.setVisible(false);
		mMovesItem = menu.findItem(R.id.menu_moves);
		// Moves set before the menu existed only changed the field, so the title is refreshed
		// here.
		setMoves(mMoves);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case R.id.menu_restart:
			initGame(LayoutInflater.from(getActivity()));
			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initGame(LayoutInflater.from(getActivity()));
	}

	private class GameTimerTask extends TimerTask {

		@Override
		public void run() {
			// Ticks run on the Timer thread. When the value is 1, a tick decrements it to 0 and
			// setTime takes its time-up branch, which cancels the timer. This check also stops the
			// timer if a tick still arrives after zero.
			if (mCurrentTimerTime == 0) {
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}

			if (!isFinishing()) {
				setTime(--mCurrentTimerTime);
			}
		}
	}

	private void setTime(final int seconds) {
		if (!isFinishing() && mUseTime) {
			if (mTimeHandler == null)
				mTimeHandler = new Handler(getActivity().getMainLooper());
			mTimeHandler.post(new Runnable() {
				@Override
				public void run() {
					if (seconds <= 0) {
						mEndGameText.setText(R.string.time_is_up);
						mCompleteView.setVisibility(View.VISIBLE);
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						mTimeMenuItem.setTitle(getString(R.string.time) + " "
								+ String.format("%d:%02d", 0, 0));
					} else {
						// For 70 this shows 1:10, and for 9 it shows 0:09.
						int minutes = seconds / 60;
						if (mTimeMenuItem != null) {
							mTimeMenuItem.setTitle(getString(R.string.time) + " "
									+ String.format("%d:%02d", minutes, seconds % 60));
							// The remaining time is written back only when the time menu item
							// exists.
							mCurrentTimerTime = seconds;
						}
					}
				}
			});
		}

	}

	private void increaseMoves() {
		mMoves++;
		setMoves(mMoves);
	}

	private void setMoves(int moves) {
		mMoves = moves;
		if (mMovesItem != null) {
			mMovesItem.setTitle(getString(R.string.moves) + " " + mMoves);
		}
	}

	public static Bundle newArg(GameLevel gameLevel, boolean useTime) {
		Bundle arg = new Bundle();
		arg.putSerializable(ARG_LEVEL, gameLevel);
		arg.putSerializable(ARG_TIME, useTime);
		return arg;
	}

	@Override
	public void onClick(final View v) {
		// The timer starts on the first click, with a 1 s delay and a 1 s period, so the countdown
		// begins with the first move rather than when the board appears.
		if (mTimer == null && mUseTime) {
			mTimer = new Timer();
			mTimer.schedule(new GameTimerTask(), 1000, 1000);
		}
		// Tapping the card that is already waiting face up does nothing and costs no move.
		if (mLastImage != v) {
			increaseMoves();
			final FlipImageView flip = (FlipImageView) v;
			flip.flip();
			if (mLastImage != null) {
				// A match compares the drawable ids given to the two cards.
				if (mLastImage.getImage() == flip.getImage()) {
					final FlipImageView lastImage = mLastImage;
					// The 700 ms delay lets the second flip be seen before both cards disappear.
					lastImage.postDelayed(new Runnable() {

						@Override
						public void run() {
							lastImage.setVisibility(View.GONE);
							flip.setVisibility(View.GONE);
						}
					}, 700);
					// Listeners are removed at once so matched cards cannot be clicked during that
					// delay.
					flip.setOnClickListener(null);
					mLastImage.setOnClickListener(null);
					mLastImage = null;
					mSolved = mSolved + 2;
					// For PRO, 15 matches bring the total to 30 and end the game.
					if (mSolved == mGameLevel.mCount) {
						if (mTimer != null) {
							mTimer.cancel();
							mTimer = null;
						}
						mEndGameText.postDelayed(new Runnable() {

							@Override
							public void run() {
								mEndGameText.setText(R.string.win_in_game);
								mCompleteView.setVisibility(View.VISIBLE);
							}
						}, 600);
					}
				} else {
					// mLastImage is cleared at once, so the next click starts a new attempt while
					// these two still wait 600 ms to flip back.
					final FlipImageView one = mLastImage;
					final FlipImageView two = flip;
					mLastImage = null;
					one.postDelayed(new Runnable() {

						@Override
						public void run() {
							one.flip();
							two.flip();
						}
					}, 600);
				}
			} else
				mLastImage = flip;
		}

	}

	@Override
	public void onStop() {
		// Stopping cancels the timer and nulls it, so the next click after returning starts a new
		// timer that counts down from the time remaining.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onStop();
	}
}
