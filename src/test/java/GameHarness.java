import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts gameMIDlet in MicroEmulator's headless host, in this JVM, and drives the canvas the way
 * the phone does: key presses go to keyPressed/keyReleased and the game's own thread runs the
 * frames. Surefire gives every test class a JVM of its own, so the singletons start fresh.
 */
public class GameHarness {
	public interface Check {
		boolean ok();
	}

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, STAR = 42, POUND = 35;

	private static TowerDefenseCanvas canvas;

	/** Starts the MIDlet once per JVM, with extra MicroEmulator arguments (e.g. "--rms", "file"). */
	public static TowerDefenseCanvas start(String[] rmsArgs) {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			String[] args = new String[rmsArgs.length + 3];
			System.arraycopy(rmsArgs, 0, args, 0, rmsArgs.length);
			args[rmsArgs.length] = "--appclassloader";
			args[rmsArgs.length + 1] = "system";
			args[rmsArgs.length + 2] = "gameMIDlet";
			Headless.main(args);
			if (!waitFor(new Check() {
				public boolean ok() {
					return gameMIDlet.display != null && current() instanceof TowerDefenseCanvas;
				}
			}, 20000)) {
				throw new IllegalStateException("the MIDlet did not show its canvas");
			}
			canvas = (TowerDefenseCanvas) current();
		}
		return canvas;
	}

	public static TowerDefenseCanvas start() {
		return start(new String[] { "--rms", "memory" });
	}

	private static Displayable current() {
		return gameMIDlet.display.getCurrent();
	}

	/** Presses and releases a key; each half is held until a frame of the game thread took it. */
	public static void press(int keyCode) {
		// between frames, so that the frame's clearing of the key bits does not swallow it
		waitFor(new Check() {
			public boolean ok() {
				return canvas.gameThread == null || canvas.gameThread.getState() == Thread.State.TIMED_WAITING;
			}
		}, 1000);
		canvas.keyPressed(keyCode);
		waitFor(new Check() {
			public boolean ok() {
				return canvas.pressedKeys.isEmpty();
			}
		}, 2000);
		canvas.keyReleased(keyCode);
		waitFor(new Check() {
			public boolean ok() {
				return canvas.releasedKeys.isEmpty();
			}
		}, 2000);
		ticks(1);
	}

	public static boolean waitFor(Check check, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			if (check.ok()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(20);
		}
	}

	/** Waits about n frames of the game loop (a frame lasts at least 50 ms). */
	public static void ticks(int n) {
		sleep(60L * n);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
