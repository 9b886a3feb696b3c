/*
 * Starts a new game while progress looks saved, so item 0 first shows the haveData confirm in menu
 * state 4. Left soft accepts it, resets currentLevel to 0 and opens ChooseLevelScreen, whose
 * ColorFadeText rolls four story lines. The test waits for the first line's fade-in, skips one
 * line with fire and the rest with '#'. It lands in LevelSelectScreen's talk state 2 on talk 31.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** With a save a confirm first, then the story lines, then the level selection's talk 31. */
public class NewGameJobTest {

	@Test
	public void confirmThenStoryThenLevelSelectionWithItsHelpTalk() {
		final TowerDefenseCanvas canvas = ScreenSteps.toMenuList();
		canvas.currentLevel = 1; // what loadProgress reads from a save
		ScreenSteps.openMenuItem(0);
		assertEquals(4, ScreenSteps.intField(MenuScreen.getInstance(), "state"));
		assertEquals(canvas.systemInfo.getString("sys.haveData"), OptionsMenu.getInstance().message);
		ScreenSteps.paint();
		GameHarness.press(GameHarness.LEFT_SOFT);
		ScreenSteps.waitForScene(ChooseLevelScreen.getInstance());
		assertEquals("the progress starts again", 0, canvas.currentLevel);

		final ColorFadeText story = (ColorFadeText) ScreenSteps.field(ChooseLevelScreen.getInstance(), "levelView");
		assertEquals(canvas.systemInfo.getString("roll0.1"), ((Vector) ScreenSteps.field(story, "rollTexts")).elementAt(0));
		assertEquals(4, ((Vector) ScreenSteps.field(story, "rollTexts")).size());
		ScreenSteps.waitUntil("the first line has faded in", new GameHarness.Check() {
			public boolean ok() {
				return ScreenSteps.intField(story, "fadeState") == 1;
			}
		});
		// Once fadeState is 1 the line has reached full white, 0xFFFFFF.
		assertEquals(0xFFFFFF, ScreenSteps.intField(story, "currentColor"));
		ScreenSteps.paint();
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitUntil("fire skips to the second line", new GameHarness.Check() {
			public boolean ok() {
				return ScreenSteps.intField(story, "rollIndex") == 1;
			}
		});
		// '#' leaves the story at once, without waiting for the remaining lines.
		GameHarness.press(GameHarness.POUND);
		ScreenSteps.waitForScene(LevelSelectScreen.getInstance());
		assertEquals("the help talk", 2, LevelSelectScreen.getInstance().state);
		assertEquals(31, TalkDialog.getInstance().talkId);
		assertTrue(TalkDialog.getInstance().currentText.length() > 0);
		ScreenSteps.paint();
	}
}
