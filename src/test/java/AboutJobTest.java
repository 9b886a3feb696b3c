/*
 * Opens menu item 3 and checks that MenuScreen enters state 2, with the first about page starting
 * with its heading. Right, left and fire each leave both the state and the page at 0. The right
 * soft key returns to state 1, and after fire then the left soft key the state is 1 again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The about page shows its text, left/right/fire act on it, either soft key returns. */
public class AboutJobTest {

	@Test
	public void aboutPageThenBackWithEitherSoftKey() {
		ScreenSteps.toMenuList();
		MenuScreen menu = MenuScreen.getInstance();
		Menu about = OptionsMenu.getInstance();
		ScreenSteps.openMenuItem(3);
		assertEquals(2, ScreenSteps.intField(menu, "state"));
		assertEquals("[О нас]", ((String[][]) ScreenSteps.field(about, "aboutPages"))[0][0]);
		ScreenSteps.paint();
		int[] keys = { GameHarness.RIGHT, GameHarness.LEFT, GameHarness.FIRE };
		for (int i = 0; i < keys.length; i++) {
			GameHarness.press(keys[i]);
			assertEquals(2, ScreenSteps.intField(menu, "state"));
			assertEquals("its one page pages onto itself", 0, ScreenSteps.intField(about, "aboutPage"));
		}
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
		// After fire the left soft key must end in state 1 as well, so both soft keys leave the
		// about page.
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
	}
}
