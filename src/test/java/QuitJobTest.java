/*
 * Opens the quit page, item 6 in menu state 7, and backs out with left soft to the list, state 1.
 * Fire then opens the page again and '#' is pressed twice. The first press moves quitStage to 1
 * with no platform request; the second makes the request, and the MIDlet ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The quit page; left soft returns; '#' goes on; '#' again ends the MIDlet. */
public class QuitJobTest {

	@Test
	public void confirmPageThenTheMidletEnds() {
		final TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		MenuScreen menu = MenuScreen.getInstance();
		ScreenSteps.openMenuItem(6);
		assertEquals(7, ScreenSteps.intField(menu, "state"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.POUND);
		assertEquals(1, ScreenSteps.intField(menu, "quitStage"));
		ScreenSteps.paint();
		assertFalse(gameMIDlet.platformRequested);
		GameHarness.press(GameHarness.POUND);
		assertTrue(gameMIDlet.platformRequested);
		ScreenSteps.waitForMidletEnd(canvas);
	}
}
