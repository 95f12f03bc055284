/*
 * Lists three game levels, each a row inflated from a shared item layout. Each row's view id is
 * set to its label's string resource id, so onClick can map the clicked row back to a level. It
 * then opens GameProcessFragment with that level and the current state of the timer checkbox.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.nordavex.ptf.R;
import com.nordavex.ptf.tablib.TabFragment;

public class GameCenterFragment extends TabFragment implements View.OnClickListener {
	@InjectView(R.id.check_enable_timer)
	private CheckBox mTimeCheckBox;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_game_center, container, false);
	}

	@Override
	public int getTitle() {
		return R.string.game_center;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rows are appended to cont_level in the order level 1, 2, 3.
		ViewGroup cont = (ViewGroup) view.findViewById(R.id.cont_level);
		createLevelView(cont, R.string.level_1);
		createLevelView(cont, R.string.level_2);
		createLevelView(cont, R.string.level_3);
	}

	private void createLevelView(ViewGroup cont, int name) {
		View item = InflateUtils.inflate(getActivity(), R.layout.item_game_stage, cont, false);
		((TextView) item.findViewById(R.id.text_section)).setText(name);
		// The label's string id doubles as the view id, which is the value onClick switches on.
		item.setId(name);
		item.setOnClickListener(this);
		cont.addView(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.string.level_1:
			// The checkbox is read at click time, so its state at the tap decides whether the game
			// started here is timed.
			startFragment(GameProcessFragment.class,
					GameProcessFragment.newArg(GameProcessFragment.GameLevel.BEGGINER, mTimeCheckBox.isChecked()));
			break;
		case R.string.level_2:
			startFragment(GameProcessFragment.class,
					GameProcessFragment.newArg(GameProcessFragment.GameLevel.INTERMEDIATE, mTimeCheckBox.isChecked()));
			break;
		case R.string.level_3:
			startFragment(GameProcessFragment.class,
					GameProcessFragment.newArg(GameProcessFragment.GameLevel.PRO, mTimeCheckBox.isChecked()));
			break;

		// Clicks from any view whose id is not one of the three level labels are ignored.
		default:
			break;
		}
	}

}
