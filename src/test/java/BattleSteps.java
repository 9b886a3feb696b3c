import static org.junit.Assert.assertTrue;

/** Steps the battle tests share: from gameMIDlet to a level's battle, by the keys. */
public class BattleSteps {

	/** From the level selection: world (right presses), level 0, fire, and fire past its text. */
	public static BattleScreen enterLevel(int world) {
		for (int i = 0; i < world; i++) {
			GameHarness.press(GameHarness.RIGHT);
		}
		GameHarness.press(GameHarness.FIRE);
		return enterLevelText();
	}

	/** From the loading of a level: fire once its text shows, and the battle. */
	public static BattleScreen enterLevelText() {
		ScreenSteps.waitUntil("the level's text waits for fire", new GameHarness.Check() {
			public boolean ok() {
				return LoadScreen.getInstance().phase == 2;
			}
		});
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(BattleScreen.getInstance());
		return BattleScreen.getInstance();
	}

	/** Starts the game and opens level 0 of world. */
	public static BattleScreen toBattle(int world) {
		ScreenSteps.toLevelSelection();
		return enterLevel(world);
	}

	/** What the battle's keys act on: 0 map, 1 build choice, 2 upgrade, 3 task info, 4 report. */
	public static int panel() {
		return ScreenSteps.intField(BattleScreen.getInstance(), "panel");
	}

	/** Moves the cursor by rows (up when negative) and columns, then builds with fire, fire. */
	public static void build(int rows, int cols) {
		move(rows, cols);
		GameHarness.press(GameHarness.FIRE);
		waitUntil("fire on a free cell opens the build choice", new GameHarness.Check() {
			public boolean ok() {
				return panel() == 1;
			}
		}, 2000);
		GameHarness.press(GameHarness.FIRE);
	}

	public static void move(int rows, int cols) {
		for (int i = 0; i < Math.abs(rows); i++) {
			GameHarness.press(rows < 0 ? GameHarness.UP : GameHarness.DOWN);
		}
		for (int i = 0; i < Math.abs(cols); i++) {
			GameHarness.press(cols < 0 ? GameHarness.LEFT : GameHarness.RIGHT);
		}
	}

	public static void waitUntil(String what, GameHarness.Check check, long millis) {
		assertTrue(what, GameHarness.waitFor(check, millis));
	}
}
