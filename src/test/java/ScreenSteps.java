import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import static org.junit.Assert.assertTrue;

/**
 * Steps the screen job tests share: they play the game from gameMIDlet through the canvas's keys
 * (GameHarness) and read the scenes' own fields to see where it went.
 */
public class ScreenSteps {

	/** A field of a scene, private or not (searched up the class chain). */
	public static Object field(Object owner, String name) {
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e.toString());
			}
		}
		throw new IllegalArgumentException(name);
	}

	public static int intField(Object owner, String name) {
		return ((Number) field(owner, name)).intValue();
	}

	public static void waitUntil(String what, GameHarness.Check check) {
		assertTrue(what, GameHarness.waitFor(check, 10000));
	}

	/** The game loop stops and notifyDestroyed ends the MIDlet. */
	public static void waitForMidletEnd(final TowerDefenseCanvas canvas) {
		waitUntil("the game loop ends", new GameHarness.Check() {
			public boolean ok() {
				return canvas.gameThread == null;
			}
		});
		GameHarness.ticks(5);
		org.junit.Assert.assertFalse("notifyDestroyed ended the MIDlet",
				org.microemu.MIDletBridge.getCurrentMIDlet() instanceof gameMIDlet);
	}

	public static void waitForScene(final Scene scene) {
		waitUntil("scene " + scene.getClass().getName() + " shows", new GameHarness.Check() {
			public boolean ok() {
				return TowerDefenseCanvas.getInstance().currentScene == scene;
			}
		});
		GameHarness.ticks(2);
	}

	/** Starts the MIDlet, answers the sound prompt with soundKey and waits for the menu. */
	public static TowerDefenseCanvas toMainMenu(int soundKey) {
		TowerDefenseCanvas canvas = GameHarness.start();
		waitUntil("the sound prompt", new GameHarness.Check() {
			public boolean ok() {
				return intField(FrameRenderer.getInstance(), "state") == 1;
			}
		});
		GameHarness.press(soundKey);
		waitForScene(MenuScreen.getInstance());
		return canvas;
	}

	/** The menu's item list, past its "press a key" page. */
	public static TowerDefenseCanvas toMenuList() {
		TowerDefenseCanvas canvas = toMainMenu(GameHarness.LEFT_SOFT);
		GameHarness.press(GameHarness.FIRE);
		return canvas;
	}

	/** From the main menu's list: moves down to item and opens it with fire. */
	public static void openMenuItem(int item) {
		for (int i = intField(MenuScreen.getInstance(), "selectedIndex"); i != item; i = (i + 1) % 7) {
			GameHarness.press(GameHarness.DOWN);
		}
		GameHarness.press(GameHarness.FIRE);
	}

	/** New game from the main menu and the story skipped with '#': the level selection's talk. */
	public static TowerDefenseCanvas toLevelSelectionTalk() {
		TowerDefenseCanvas canvas = toMenuList();
		openMenuItem(0);
		waitForScene(ChooseLevelScreen.getInstance());
		GameHarness.press(GameHarness.POUND);
		waitForScene(LevelSelectScreen.getInstance());
		return canvas;
	}

	/** As toLevelSelectionTalk, with the talk read to its end by fire. */
	public static TowerDefenseCanvas toLevelSelection() {
		TowerDefenseCanvas canvas = toLevelSelectionTalk();
		for (int i = 0; i < 40 && LevelSelectScreen.getInstance().state == 2; i++) {
			GameHarness.press(GameHarness.FIRE);
		}
		waitUntil("the level selection takes keys", new GameHarness.Check() {
			public boolean ok() {
				return LevelSelectScreen.getInstance().state == 0;
			}
		});
		return canvas;
	}

	/** Paints the current screen into an image the size of the canvas, as the phone would. */
	public static Image paint() {
		TowerDefenseCanvas canvas = TowerDefenseCanvas.getInstance();
		Image image = Image.createImage(GameConstants.screenWidth, GameConstants.screenHeight);
		canvas.paint(image.getGraphics());
		return image;
	}
}
