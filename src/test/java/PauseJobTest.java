/*
 * Swaps the canvas for a Form so that hideNotify pauses both the canvas and BattleScreen, then
 * shows the canvas again. A fresh paint's top-left pixel must be black, the pause page. Down
 * leaves the game paused; only fire clears it here.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Hiding the game pauses it, the pause page shows, fire resumes. */
public class PauseJobTest {

	@Test
	public void hiddenGamePausesAndFireResumes() {
		final TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		gameMIDlet.display.setCurrent(new Form("call"));
		ScreenSteps.waitUntil("hideNotify paused the game", new GameHarness.Check() {
			public boolean ok() {
				return canvas.paused;
			}
		});
		assertTrue("battle time stops", BattleScreen.getInstance().paused);
		gameMIDlet.display.setCurrent(canvas);
		ScreenSteps.waitUntil("the canvas shows again", new GameHarness.Check() {
			public boolean ok() {
				return canvas.isShown();
			}
		});
		int[] pixel = new int[1];
		ScreenSteps.paint().getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// Masking with 0xFFFFFF drops the alpha byte, so black reads as 0.
		assertTrue("the black pause page", (pixel[0] & 0xFFFFFF) == 0);
		GameHarness.press(GameHarness.DOWN);
		assertTrue("other keys do not resume", canvas.paused);
		GameHarness.press(GameHarness.FIRE);
		assertFalse(canvas.paused);
	}
}
