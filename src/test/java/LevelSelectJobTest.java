import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The help talk pages with fire/down, three worlds left/right, levels up/down, a level
 * opens only after the one before has a medal, cups and medal times show, left soft opens the
 * options panel.
 */
public class LevelSelectJobTest {

	private static int selected(String name) {
		return ScreenSteps.intField(LevelSelectScreen.getInstance(), name);
	}

	@Test
	public void talkWorldsLockedLevelsAndTheOptionsPanel() {
		ScreenSteps.toLevelSelectionTalk();
		LevelSelectScreen select = LevelSelectScreen.getInstance();
		TalkDialog talk = TalkDialog.getInstance();
		assertEquals(2, select.state);
		String first = talk.currentText;
		for (int i = 0; i < 40 && talk.lineIndex == 0; i++) {
			GameHarness.press(GameHarness.DOWN);
		}
		assertEquals("down turns to the next line", 1, talk.lineIndex);
		assertTrue(!first.equals(talk.currentText));
		ScreenSteps.paint();
		for (int i = 0; i < 40 && select.state == 2; i++) {
			GameHarness.press(GameHarness.FIRE);
		}
		assertTrue(talk.isFinished());
		assertEquals(0, select.state);

		GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.RIGHT);
		assertEquals("three worlds", 2, selected("worldIndex"));
		GameHarness.press(GameHarness.LEFT);
		GameHarness.press(GameHarness.LEFT);
		assertEquals(0, selected("worldIndex"));

		GameHarness.press(GameHarness.DOWN);
		assertEquals("level 2 is locked without a medal for level 1", 0, selected("selectedLevel"));
		TowerDefenseCanvas.getInstance().levelRecords[0][0] = 2;
		GameHarness.press(GameHarness.DOWN);
		assertEquals(1, selected("selectedLevel"));
		GameHarness.press(GameHarness.UP);
		assertEquals(0, selected("selectedLevel"));
		ScreenSteps.paint(); // the cup of level 1 and the three medal times

		GameHarness.press(GameHarness.LEFT_SOFT);
		assertEquals(3, select.state);
		assertTrue(OptionsMenu.getInstance().visible);
	}
}
