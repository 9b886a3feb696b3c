/*
 * Checks ResourceCache frame playback on the game's own sprite data. One test steps a non-looping
 * four-frame animation to its end, switches it to looping, then slows it with a longer frame
 * delay. The other copies a sprite through the copy constructor and shows that choosing a frame on
 * the copy selects an animation while the template's state stays unchanged. The emulated device
 * has to be started once before any image is loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** ResourceCache read from the game's .sprite files: playing to the end, looping, animations, copies. */
public class SpriteTest {

	@BeforeClass
	public static void emulator() {
		GameHarness.start(); // MIDP images need the emulated device
	}

	/**
	 * Loads the sprite's data and its image under one base name, so "splashAni" reads
	 * /splashAni.sprite and /splashAni.png.
	 */
	private static ResourceCache sprite(String name) {
		return new ResourceCache("/" + name + ".sprite", CachedImage.load("/" + name + ".png", true).getImage());
	}

	@Test
	public void oneShotStopsOnItsLastFrameAndLoopingGoesRound() {
		ResourceCache splash = sprite("splashAni");
		splash.setLooping(false);
		assertEquals(4, splash.getLength());
		// With four frames, three ticks reach the last one (0→1→2→3), so isFinished stays false
		// before each of those ticks.
		for (int i = 0; i < 3; i++) {
			assertFalse(splash.isFinished());
			splash.tick();
		}
		assertTrue(splash.isFinished());
		splash.tick();
		assertEquals("it stays on its last frame", splash.getLength() - 1, splash.getFrame());
		splash.setLooping(true);
		// Once looping is on, the next tick wraps 3→0, and isFinished still reports true.
		splash.tick();
		assertEquals("looping goes round", 0, splash.getFrame());
		assertTrue(splash.isFinished());
		splash.setFrameDelay(100); // two 50 ms ticks a frame
		// With a 100 ms delay, the first tick keeps frame 0 and the second moves on to frame 1.
		splash.tick();
		assertEquals(0, splash.getFrame());
		splash.tick();
		assertEquals(1, splash.getFrame());
	}

	@Test
	public void setFrameChoosesAnAnimationOfItsOwnCopy() {
		ResourceCache title = sprite("title_choose_level");
		ResourceCache world = new ResourceCache(title);
		world.setFrame(2);
		assertEquals(2, world.getSequence());
		assertEquals("the template keeps its own state", 0, title.getSequence());
		world.setFrame(4);
		assertEquals("past the last animation it wraps", 1, world.getSequence());
		// Drawing the copy onto a full 176×208 image checks only that it draws without error.
		Image image = Image.createImage(176, 208);
		world.draw(image.getGraphics(), 88, 20);
	}
}
