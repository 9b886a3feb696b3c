/*
 * Starts the MIDlet directly and checks that the canvas is the displayed screen and FrameRenderer
 * its first scene. At the sound prompt, state 1, left soft turns sound on, starts the splash music
 * and moves to state 2. From there the game goes on to MenuScreen, with the menu's own music
 * playing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet shows the canvas, the logo, the sound prompt, the outro, then the menu. */
public class SplashJobTest {

	@Test
	public void logoThenSoundPromptThenOutroIntoTheMenu() {
		TowerDefenseCanvas canvas = GameHarness.start();
		assertSame(canvas, gameMIDlet.display.getCurrent());
		final FrameRenderer splash = FrameRenderer.getInstance();
		assertSame(splash, canvas.currentScene);
		ScreenSteps.waitUntil("the sound prompt", new GameHarness.Check() {
			public boolean ok() {
				return ScreenSteps.intField(splash, "state") == 1;
			}
		});
		ScreenSteps.paint();
		MusicPlayer music = (MusicPlayer) ScreenSteps.field(splash, "splashMusic");
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertTrue("left soft turns sound on", canvas.soundOn);
		assertTrue("the splash music plays", music.playing);
		assertEquals(2, ScreenSteps.intField(splash, "state"));
		ScreenSteps.waitForScene(MenuScreen.getInstance());
		assertTrue(MenuScreen.getInstance().music.playing);
	}
}
