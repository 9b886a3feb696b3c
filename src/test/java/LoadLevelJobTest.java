/*
 * Follows fire from the level selection into LoadScreen and waits for its phase 2. It then checks
 * the loaded level text, the quests BattleScreen already holds and how far up and down move the
 * text. Last, fire leaves for the battle of episode 0, level 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stripes fade, the level's quests and text show, up/down scroll it, fire enters the battle. */
public class LoadLevelJobTest {

	@Test
	public void levelTextScrollsAndFireEntersTheBattle() {
		final TowerDefenseCanvas canvas = ScreenSteps.toLevelSelection();
		final LoadScreen loader = LoadScreen.getInstance();
		GameHarness.press(GameHarness.FIRE);
		assertTrue(canvas.currentScene == loader);
		ScreenSteps.paint(); // the stripes over the level selection
		ScreenSteps.waitUntil("the level is loaded and its text waits for fire", new GameHarness.Check() {
			public boolean ok() {
				return loader.phase == 2;
			}
		});
		assertEquals(canvas.systemInfo.getString("e0.l0.txt"), ScreenSteps.field(loader, "levelText"));
		assertTrue("the level's quests", BattleScreen.getInstance().quests.size() > 0);
		ScreenSteps.paint();

		for (int i = 0; i < 6; i++) {
			GameHarness.press(GameHarness.DOWN);
		}
		// At its limit textY is textStartY less (lineCount - 1) lineHeights; with 5 lines that is
		// four lineHeights up, so the last line sits where the first began.
		int lines = ScreenSteps.intField(loader, "lineCount");
		assertEquals("down scrolls to the text's last line", GameConstants.textStartY - (lines - 1) * GameConstants.lineHeight,
				ScreenSteps.intField(loader, "textY"));
		GameHarness.press(GameHarness.UP);
		assertTrue("up scrolls back", ScreenSteps.intField(loader, "textY") > GameConstants.textStartY - (lines - 1) * GameConstants.lineHeight);

		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(BattleScreen.getInstance());
		assertEquals(0, BattleScreen.getInstance().episode);
		assertEquals(0, BattleScreen.getInstance().level);
	}
}
