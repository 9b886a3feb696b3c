/*
 * Checks how a won level's medal is recorded. Test a plays level 0 with keys: it builds an archer,
 * moves the battle clock past the gold limit, and waits for the win. It then checks the silver
 * medal in levelRecords, one saved RMS record, and that DOWN in level selection reaches level 1.
 * Test b calls recordResult directly for episode 2, level 1, with gameSeconds set at each medal
 * limit. It shows how time maps to a medal and that only a better medal replaces the stored one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Every quest complete wins the level: its medal is recorded, saved, the next level opens. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinLevelJobTest {

	@Test
	public void aTheLevelWonRecordsItsMedalAndOpensTheNext() throws Exception {
		final TowerDefenseCanvas canvas = ScreenSteps.toLevelSelection();
		final BattleScreen battle = BattleSteps.enterLevel(0);
		BattleSteps.build(-8, 0);
		final Effect archer = (Effect) battle.buildings.elementAt(0);
		BattleSteps.waitUntil("the archer is built", new GameHarness.Check() {
			public boolean ok() {
				return archer.state == 1;
			}
		}, 8000);
		// the battle clock runs on past the gold time that the level selection shows
		int[] limits = canvas.systemInfo.getIntArray("e0.l0.medal");
		// The limit is in seconds, so it is multiplied by 1000L to become milliseconds in long
		// arithmetic before being subtracted.
		battle.pauseTimeMillis -= limits[0] * 1000L;
		// the level's quests: one archer, one wave killed
		BattleSteps.waitUntil("the level is won", new GameHarness.Check() {
			public boolean ok() {
				return TowerDefenseCanvas.getInstance().currentScene == LevelSelectScreen.getInstance();
			}
		}, 30000);
		// gameSeconds / 12 converts twelfths to seconds, which must stay under limits[1], the
		// silver limit.
		assertTrue(battle.gameSeconds / 12 < limits[1]);
		assertEquals("slower than the shown gold time, faster than the silver: the silver cup", 2,
				canvas.levelRecords[0][0]);
		ScreenSteps.paint();
		// With createIfNecessary set to false, the store must already exist; the MIDP call throws
		// if it does not.
		RecordStore store = RecordStore.openRecordStore("Qin", false);
		assertEquals("progress saved", 1, store.getNumRecords());
		store.closeRecordStore();

		GameHarness.press(GameHarness.DOWN);
		assertEquals("the next level opens", 1, ScreenSteps.intField(LevelSelectScreen.getInstance(), "selectedLevel"));
	}

	@Test
	public void bTheMedalFollowsTheTimeAndOnlyABetterOneIsKept() {
		TowerDefenseCanvas canvas = GameHarness.start();
		BattleScreen battle = BattleScreen.getInstance();
		battle.episode = 2;
		battle.level = 1;
		int[] limits = canvas.systemInfo.getIntArray("e2.l1.medal");
		// gameSeconds counts twelfths of a second; getMedalLevel compares gameSeconds / 12 with the limits
		battle.gameSeconds = limits[1] * 12;
		// Exactly limits[1] seconds is not under that limit, so it gives medal 1. With limits of
		// {60, 90, 120}: 1080 / 12 = 90, which is not under 90. Recording level 1 also sets
		// currentLevel to 2.
		canvas.recordResult();
		assertEquals("past the second limit: the third medal", 1, canvas.levelRecords[2][1]);
		assertEquals(2, canvas.currentLevel);
		// One twelfth under limits[0]: (720 − 1) / 12 = 59, which is under 60, so it gives medal
		// 3.
		battle.gameSeconds = limits[0] * 12 - 1;
		canvas.recordResult();
		assertEquals("under the first limit: the best medal", 3, canvas.levelRecords[2][1]);
		battle.gameSeconds = limits[2] * 12;
		canvas.recordResult();
		assertEquals(0, canvas.getMedalLevel(2, 1, battle.gameSeconds));
		assertEquals("no medal keeps the best", 3, canvas.levelRecords[2][1]);
		// Exactly limits[0] seconds is not under it, so the medal is lower and the stored 3 stays.
		battle.gameSeconds = limits[0] * 12;
		canvas.recordResult();
		assertEquals("a worse medal keeps the best", 3, canvas.levelRecords[2][1]);
	}
}
