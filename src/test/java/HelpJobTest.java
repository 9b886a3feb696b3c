/*
 * Opens the help view from the main menu's item 5 (menu state 8) and reads its page and scroll
 * fields by reflection. Down moves helpScroll below its starting top until the text's bottom fits
 * above the screen's last 16 pixels. Up returns it exactly to top, and paging wraps from the first
 * of the three pages to the last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help pages help1..helpN, left/right page (wrapping), up/down scroll, '#' returns. */
public class HelpJobTest {

	@Test
	public void pagesScrollAndWrap() {
		TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		MenuScreen menu = MenuScreen.getInstance();
		Menu help = OptionsMenu.getInstance();
		ScreenSteps.openMenuItem(5);
		assertEquals(8, ScreenSteps.intField(menu, "state"));
		String[][] pages = (String[][]) ScreenSteps.field(help, "helpPages");
		assertEquals(3, pages.length);
		assertEquals(canvas.systemInfo.getStringArray("help2_S3650")[0], pages[1][0]);
		int top = ScreenSteps.intField(help, "helpScrollTop");
		assertEquals(top, ScreenSteps.intField(help, "helpScroll"));
		ScreenSteps.paint();

		// the first page is longer than the screen: down scrolls until its end shows, up goes back
		for (int i = 0; i < 10; i++) {
			GameHarness.press(GameHarness.DOWN);
		}
		int scrolled = ScreenSteps.intField(help, "helpScroll");
		assertTrue(scrolled < top);
		// The text's bottom edge is its height plus the current scroll offset; for example, a
		// height of 300 and a scroll of 20 put it at 320.
		int bottom = ScreenSteps.intField(help, "helpTextHeight") + scrolled;
		assertTrue("scrolling stops once the end shows", bottom <= GameConstants.screenHeight - 16);
		ScreenSteps.paint();
		for (int i = 0; i < 10; i++) {
			GameHarness.press(GameHarness.UP);
		}
		assertEquals(top, ScreenSteps.intField(help, "helpScroll"));

		GameHarness.press(GameHarness.RIGHT);
		assertEquals(1, ScreenSteps.intField(help, "helpPage"));
		GameHarness.press(GameHarness.LEFT);
		// Two presses from page 1: the first returns to page 0, the second wraps to page 2.
		GameHarness.press(GameHarness.LEFT);
		assertEquals("left from the first page wraps to the last", 2, ScreenSteps.intField(help, "helpPage"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.POUND);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
	}
}
