/*
 * Opens the options panel over the level selection with left soft and takes its four items with
 * right soft: save, resume, sound and quit to menu. Between items it checks the panel's slide
 * position, its message, the record store and the selection beneath.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The options panel over the level selection slides in; save writes the progress; resume
 * slides it out and the selection takes keys again; sound; quit to menu confirms, then the menu.
 */
public class OptionsJobTest {

	@Test
	public void saveResumeSoundAndQuitToMenu() throws Exception {
		final TowerDefenseCanvas canvas = ScreenSteps.toLevelSelection();
		final LevelSelectScreen select = LevelSelectScreen.getInstance();
		final Menu panel = OptionsMenu.getInstance();
		GameHarness.press(GameHarness.LEFT_SOFT);
		// Right after the press curX has left hiddenX but has not passed 0, the fully shown
		// position.
		assertTrue("it slides in", panel.curX > panel.hiddenX && panel.curX <= 0);
		ScreenSteps.waitUntil("the panel is in", new GameHarness.Check() {
			public boolean ok() {
				return panel.curX == 0;
			}
		});
		ScreenSteps.paint();

		canvas.totalScore = 7;
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 0: save
		assertEquals(canvas.systemInfo.getString("sys.save"), panel.message);
		// Record 1 of "Qin" begins with totalScore as a big-endian int, the format DataInputStream
		// reads, so the 7 set above must come back.
		RecordStore store = RecordStore.openRecordStore("Qin", false);
		assertEquals(7, new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
		ScreenSteps.paint();
		// Fire closes the save message and returns the panel to its item list, state 0.
		GameHarness.press(GameHarness.FIRE);
		assertEquals(0, panel.state);

		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 1: resume
		assertEquals(0, select.state);
		ScreenSteps.waitUntil("the panel slid out", new GameHarness.Check() {
			public boolean ok() {
				return !panel.visible && panel.curX == panel.hiddenX;
			}
		});
		GameHarness.press(GameHarness.RIGHT);
		assertEquals("the selection takes keys again", 1, ScreenSteps.intField(select, "worldIndex"));

		GameHarness.press(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.UP);
		assertEquals("up from the first item wraps to the last", 3, panel.selectedIndex);
		// A second up reaches item 2, whose sound view is panel state 3.
		GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 2: sound
		assertEquals(3, panel.state);
		ScreenSteps.paint();
		// Right in the sound view turns sound off and drops the level selection's music.
		GameHarness.press(GameHarness.RIGHT);
		assertFalse(canvas.soundOn);
		assertNull("the level selection's music stopped", select.music);
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(0, panel.state);

		GameHarness.press(GameHarness.DOWN);
		GameHarness.press(GameHarness.RIGHT_SOFT); // item 3: quit to menu
		assertEquals(canvas.systemInfo.getString("sys.quitToMenu"), panel.message);
		// Fire confirms the quit; the menu then needs one more fire to reach its list.
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(MenuScreen.getInstance());
		assertFalse(panel.visible);
		GameHarness.press(GameHarness.FIRE);
		assertEquals("the main menu", 1, ScreenSteps.intField(MenuScreen.getInstance(), "state"));
	}
}
