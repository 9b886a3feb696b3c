import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** More games makes the platform request, then the MIDlet ends. */
public class MoreGamesJobTest {

	@Test
	public void platformRequestThenTheMidletEnds() {
		final TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		ScreenSteps.openMenuItem(2);
		assertTrue(gameMIDlet.platformRequested);
		ScreenSteps.waitForMidletEnd(canvas);
	}
}
