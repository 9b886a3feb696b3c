import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Continue shows "no data" without a save and the level selection with one. */
public class ContinueJobTest {

	@Test
	public void noDataMessageWithoutSaveLevelSelectionWithOne() {
		TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		MenuScreen menu = MenuScreen.getInstance();
		ScreenSteps.openMenuItem(1);
		assertEquals(4, ScreenSteps.intField(menu, "state"));
		assertEquals(canvas.systemInfo.getString("sys.noData"), OptionsMenu.getInstance().message);
		ScreenSteps.paint();
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(1, ScreenSteps.intField(menu, "state"));

		canvas.currentLevel = 1; // what loadProgress reads from a save
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(LevelSelectScreen.getInstance());
		assertEquals("no talk when continuing", 0, LevelSelectScreen.getInstance().state);
	}
}
