/*
 * Plays the flip-card game through its real screens on a Robolectric main looper whose clock the
 * test moves by hand. openHome starts the app, and openLevel then taps Game center and a level and
 * keeps the game fragment and its board. Every other helper reads those two fields, so openLevel
 * must run first in each test. Cards are grouped by the face id each carries, and what a card
 * currently shows is read from the resource its drawable was made from, so a face-down card reads
 * as the cover.
 */
package com.nordavex.ptf.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.MainTabsActivity;
import com.nordavex.ptf.game.FlipImageView;
import com.nordavex.ptf.view.GameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flip game (J17), reached as the user does: Home > Game center > a level.
 */
@RunWith(RobolectricTestRunner.class)
public class GameProcessFragmentTest {

    private MainTabsActivity mMain;
    private GameProcessFragment mGame;
    private GameLayout mBoard;

    @Before
    public void openHome() {
        // Play services are installed before the activity is built; without them a dialog opens at
        // start, as HomeFragmentTest shows.
        AppHost.installPlayServices();
        AppHost.startWorkerService();
        mMain = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
    }

    /** Home > Game center, the timer box as asked, then the level row (0, 1 or 2). */
    private void openLevel(int level, boolean timer) {
        // Position 3 of the Home grid is the Game center tile.
        shadowOf((GridView) mMain.findViewById(R.id.grid_menu)).performItemClick(3);
        idle(0);
        final View center = AppHost.topFragment(mMain, "tagTabHome").getView();
        // The timer box is ticked before the level row is tapped, while the game center is still
        // the top fragment.
        if (timer) {
            center.findViewById(R.id.check_enable_timer).performClick();
        }
        ((ViewGroup) center.findViewById(R.id.cont_level)).getChildAt(level).performClick();
        idle(0);
        // The level tap replaces the home tab's top fragment, and idle(0) above commits that, so
        // this cast finds the game.
        mGame = (GameProcessFragment) AppHost.topFragment(mMain, "tagTabHome");
        mBoard = (GameLayout) mGame.getView().findViewById(R.id.cont_game);
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due by then; 0 runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<FlipImageView> cards() {
        final List<FlipImageView> cards = new ArrayList<>();
        for (int i = 0; i < mBoard.getChildCount(); i++) {
            cards.add((FlipImageView) mBoard.getChildAt(i));
        }
        return cards;
    }

    /** The cards of the board by face, in board order. */
    private Map<Integer, List<FlipImageView>> byFace() {
        final Map<Integer, List<FlipImageView>> faces = new HashMap<>();
        for (FlipImageView card : cards()) {
            // In the HashMap the lists for different faces come in no fixed order, but each list
            // keeps the board order of its cards.
            faces.computeIfAbsent(card.getImage(), face -> new ArrayList<>()).add(card);
        }
        return faces;
    }

    private static int shownFace(FlipImageView card) {
        return shadowOf(card.getDrawable()).getCreatedFromResId();
    }

    /** The title that the action bar shows for a menu item. */
    private String actionBarText(int itemId) {
        return ((TextView) mMain.findViewById(itemId)).getText().toString();
    }

    private String endPanelText() {
        final View panel = mGame.getView().findViewById(R.id.cont_text_game);
        // Null while the panel is hidden, so a test can tell a running game from an ended one.
        return panel.getVisibility() == View.VISIBLE
                ? ((TextView) panel.findViewById(R.id.text_game)).getText().toString() : null;
    }

    @Test
    public void aLevelDealsItsCardsInPairsFaceDown() {
        openLevel(0, false);
        // Level 0 deals 12 cards: 6 faces, each on exactly two cards, all showing the cover.
        assertEquals(12, mBoard.getChildCount());
        final Map<Integer, List<FlipImageView>> faces = byFace();
        assertEquals(6, faces.size());
        for (List<FlipImageView> pair : faces.values()) {
            assertEquals(2, pair.size());
        }
        for (FlipImageView card : cards()) {
            assertEquals(R.drawable.game_cover, shownFace(card));
        }
        assertEquals("Moves 0", actionBarText(R.id.menu_moves));
    }

    @Test
    public void aMatchingPairIsRemovedAndAMismatchTurnsBack() {
        openLevel(0, false);
        final List<List<FlipImageView>> pairs = new ArrayList<>(byFace().values());
        final FlipImageView one = pairs.get(0).get(0);
        final FlipImageView other = pairs.get(1).get(0);

        one.performClick();
        // 400 ms lets the flip finish, so the card's own face is the drawable shown.
        idle(400);
        assertEquals(one.getImage(), shownFace(one));
        other.performClick();
        // The two cards have different faces. After 2000 ms both are back to the cover and still
        // on the board, and each tap counted one move.
        idle(2000);
        assertEquals(R.drawable.game_cover, shownFace(one));
        assertEquals(R.drawable.game_cover, shownFace(other));
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals("Moves 2", actionBarText(R.id.menu_moves));

        pairs.get(0).get(0).performClick();
        pairs.get(0).get(1).performClick();
        // Two taps on a matching pair, with no pause between them. After 1000 ms both are gone
        // while the other card stays, and with five pairs left no end panel shows.
        idle(1000);
        assertEquals(View.GONE, pairs.get(0).get(0).getVisibility());
        assertEquals(View.GONE, pairs.get(0).get(1).getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals("Moves 4", actionBarText(R.id.menu_moves));
        assertEquals(null, endPanelText());
    }

    @Test
    public void findingEveryPairShowsTheWinPanel() {
        openLevel(0, false);
        // All twelve taps go in without idling between pairs, two per pair, so the counter reads
        // 12 and the win panel shows once the looper runs.
        for (List<FlipImageView> pair : byFace().values()) {
            pair.get(0).performClick();
            pair.get(1).performClick();
        }
        idle(1000);
        assertEquals("You found every pair!", endPanelText());
        assertEquals("Moves 12", actionBarText(R.id.menu_moves));
    }

    @Test
    public void withTheTimerRunningOutOfTimeShowsTheTimeUpPanel() throws Exception {
        openLevel(0, true);
        assertEquals("Time 1:10", actionBarText(R.id.menu_time));

        // The countdown ticks on a real java.util.Timer once a second; rather than wait 70 s, the
        // test lets the game reach its last second before the first tap starts the timer.
        final Field left = GameProcessFragment.class.getDeclaredField("mCurrentTimerTime");
        left.setAccessible(true);
        left.setInt(mGame, 1);
        cards().get(0).performClick();
        // Polls in real time, because the countdown ticks on the Timer's own thread and not on the
        // looper; with one second left, the first tick ends the game.
        AppHost.idleUntil(() -> endPanelText() != null);

        assertEquals("Time is up!", endPanelText());
        assertEquals("Time 0:00", actionBarText(R.id.menu_time));
    }

    @Test
    public void restartDealsANewBoard() {
        openLevel(0, false);
        final List<FlipImageView> pair = byFace().values().iterator().next();
        pair.get(0).performClick();
        pair.get(1).performClick();
        idle(1000);
        // Views of the old board, two of them gone after the match above.
        final List<FlipImageView> before = cards();

        shadowOf(mMain).clickMenuItem(R.id.menu_restart);
        idle(0);
        assertEquals(12, mBoard.getChildCount());
        for (FlipImageView card : cards()) {
            // View does not override equals, so contains checks identity. None of the new cards
            // may be a view of the old board: restart builds new cards rather than turning the old
            // ones back.
            assertTrue(!before.contains(card));
            assertEquals(View.VISIBLE, card.getVisibility());
            assertEquals(R.drawable.game_cover, shownFace(card));
        }
        assertEquals(6, byFace().size());
        assertEquals("Moves 0", actionBarText(R.id.menu_moves));
    }
}
