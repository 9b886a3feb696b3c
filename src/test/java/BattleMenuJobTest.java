/*
 * Drives BattleMenu on level 0 with key presses. It first checks that the battle time stands still
 * under the menu and that the option colour appears within a bounded pixel count. It then walks
 * the menu: resume, the sound view (right toggles soundOn), a restart that asks first and is
 * turned down, a restart that is carried out and reloads level 0 from its start with 300 money and
 * no buildings, and finally quit, which goes through ChooseLevelScreen back to LevelSelectScreen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The left soft key opens the battle menu: resume, sound, restart level, quit battle. */
public class BattleMenuJobTest {

	@Test
	public void theMenuHoldsTheBattleResumesRestartsAndQuits() {
		final TowerDefenseCanvas canvas = ScreenSteps.toLevelSelection();
		final BattleScreen battle = BattleSteps.enterLevel(0);
		final Menu menu = BattleMenu.getInstance();

		GameHarness.press(GameHarness.LEFT_SOFT);
		assertTrue(menu.visible);
		int seconds = battle.gameSeconds;
		// 25 ticks with the menu open must leave gameSeconds unchanged, because opening the menu
		// puts the battle in building mode.
		GameHarness.ticks(25);
		assertEquals("the battle's time stops under the menu", seconds, battle.gameSeconds);
		int[] pixels = new int[GameConstants.screenWidth * GameConstants.screenHeight];
		ScreenSteps.paint().getRGB(pixels, 0, GameConstants.screenWidth, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		int optionPixels = 0;
		for (int i = 0; i < pixels.length; i++) {
			// Counts the screen pixels that have exactly this colour.
			optionPixels += (pixels[i] & 0xffffff) == 0x462828 ? 1 : 0;
		}
		assertTrue("each option shows its own row of the strip", optionPixels > 0 && optionPixels <= 61 * (3 * 15 + 16));
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.POUND);
		BattleSteps.waitUntil("resume slides the menu out", new GameHarness.Check() {
			public boolean ok() {
				return !menu.visible && !battle.buildingMode;
			}
		}, 5000);

		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.POUND);
		boolean sound = canvas.soundOn;
		GameHarness.press(GameHarness.RIGHT);
		assertEquals("the sound view toggles the sound", !sound, canvas.soundOn);
		GameHarness.press(GameHarness.POUND);
		assertEquals(0, menu.state);

		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.POUND);
		assertEquals("restart asks first", 1, menu.state);
		// The right soft key turns the question down, and down followed by pound resumes.
		GameHarness.press(GameHarness.RIGHT_SOFT);
		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.POUND);
		BattleSteps.waitUntil("resume", new GameHarness.Check() {
			public boolean ok() {
				return !menu.visible;
			}
		}, 5000);
		// A building placed before the restart lets the test confirm that the reload clears it.
		BattleSteps.build(-8, 0);
		assertEquals(1, battle.buildings.size());

		GameHarness.press(GameHarness.LEFT_SOFT);
		// Pound on a freshly opened menu followed by fire confirms the restart, and the test then
		// expects LoadScreen.
		GameHarness.press(GameHarness.POUND);
		GameHarness.press(GameHarness.FIRE);
		assertTrue("the level loads again", canvas.currentScene == LoadScreen.getInstance());
		BattleSteps.enterLevelText();
		assertEquals("the same level", 0, battle.level);
		assertEquals("from its start", 0, battle.buildings.size());
		assertEquals(300, battle.money);

		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.POUND);
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(ChooseLevelScreen.getInstance());
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(LevelSelectScreen.getInstance());
	}
}
