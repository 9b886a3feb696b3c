import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 5: more games makes the platform request, then the MIDlet ends. */
public class MoreGamesJobTest {

	@Test
	public void platformRequestThenTheMidletEnds() {
		final TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		ScreenSteps.openMenuItem(2);
		assertTrue(gameMIDlet.platformRequested);
		ScreenSteps.waitUntil("the game loop ends", new GameHarness.Check() {
			public boolean ok() {
				return canvas.gameThread == null;
			}
		});
		GameHarness.ticks(5);
		assertFalse("notifyDestroyed ended the MIDlet", MIDletBridge.getCurrentMIDlet() instanceof gameMIDlet);
	}
}
