/*
 * Opens the sound view, item 4 and menu state 3, with sound already on from left soft at the
 * prompt. Left turns sound off and sets the menu's music to null. Right turns sound back on with
 * music playing, and '#' returns to the list, state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** In the sound view left/right toggle sound and the menu music with it. */
public class SoundJobTest {

	@Test
	public void leftAndRightToggleSoundAndMusic() {
		TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		MenuScreen menu = MenuScreen.getInstance();
		assertTrue(canvas.soundOn);
		ScreenSteps.openMenuItem(4);
		assertEquals(3, ScreenSteps.intField(menu, "state"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.LEFT);
		assertFalse(canvas.soundOn);
		assertNull("the music stopped", menu.music);
		ScreenSteps.paint();
		GameHarness.press(GameHarness.RIGHT);
		assertTrue(canvas.soundOn);
		assertTrue("the music plays again", menu.music.playing);
		GameHarness.press(GameHarness.POUND);
		assertEquals(1, ScreenSteps.intField(menu, "state"));
	}
}
