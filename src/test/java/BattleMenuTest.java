import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * BattleMenu's two ways out: restart hands the loader the level as LevelSelectScreen does (its
 * quests and text show again), quit hands ChooseLevelScreen no data, which leads straight back to
 * the level selection.
 */
public class BattleMenuTest {

	private static void enterLevel() {
		final LoadScreen loader = LoadScreen.getInstance();
		ScreenSteps.waitUntil("the level's text waits for fire", new GameHarness.Check() {
			public boolean ok() {
				return TowerDefenseCanvas.getInstance().currentScene == loader && loader.phase == 2;
			}
		});
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(BattleScreen.getInstance());
	}

	@Test
	public void restartReloadsTheLevelAndQuitReturnsToTheLevelSelection() {
		ScreenSteps.toLevelSelection();
		GameHarness.press(GameHarness.FIRE);
		enterLevel();
		Menu menu = BattleMenu.getInstance();

		GameHarness.press(GameHarness.LEFT_SOFT);
		assertTrue(menu.visible);
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 0: restart
		assertEquals(TowerDefenseCanvas.getInstance().systemInfo.getString("sys.reLevel"), menu.message);
		GameHarness.press(GameHarness.FIRE);
		assertTrue("the level's page shows", ScreenSteps.field(LoadScreen.getInstance(), "levelText") != null);
		enterLevel();

		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.UP);
		assertEquals(3, menu.selectedIndex);
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 3: quit the battle
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(LevelSelectScreen.getInstance());
		assertEquals("with its help talk, as after the story", 2, LevelSelectScreen.getInstance().state);
	}
}
