/*
 * Reaches the main menu with right soft at the sound prompt, so sound stays off and no music
 * object exists. Up then leaves the press-a-key state 0 for the list, state 1. Down and up wrap
 * the selection over the seven items, and fire on item 6 opens state 7.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** "Press a key", then up/down cycle the seven items of menu.menu2, fire opens one. */
public class MenuJobTest {

	@Test
	public void anyKeyThenTheSevenItemsWrapAroundAndFireOpensOne() {
		TowerDefenseCanvas canvas = ScreenSteps.toMainMenu(GameHarness.RIGHT_SOFT);
		assertFalse("right soft at the prompt leaves sound off", canvas.soundOn);
		MenuScreen menu = MenuScreen.getInstance();
		assertNull(menu.music);
		assertEquals(0, ScreenSteps.intField(menu, "state"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.UP);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
		assertEquals(7, ((String[]) ScreenSteps.field(menu, "menuItems")).length);
		for (int i = 1; i <= 7; i++) {
			GameHarness.press(GameHarness.DOWN);
			// i % 7 turns the seventh press back to index 0.
			assertEquals(i % 7, ScreenSteps.intField(menu, "selectedIndex"));
		}
		GameHarness.press(GameHarness.UP);
		assertEquals(6, ScreenSteps.intField(menu, "selectedIndex"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.FIRE);
		assertEquals("item 6 opens the quit page", 7, ScreenSteps.intField(menu, "state"));
	}
}
