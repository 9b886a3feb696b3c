/*
 * Covers three rules. Wrapped text treats '\n' as a line break just like '$', compared pixel by
 * pixel. GameMath's fixed-point sine and cosine, where 16384 stands for 1, keep the right sign in
 * every quadrant and for negative angles. Clearing one BitFlags2 bit leaves the other bits set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The text wrapping, angle and key-bit rules the screens and the battle rest on. */
public class TextAndMathTest {

	/**
	 * Renders the text into an 80×40 image and returns its ARGB pixels, so two equal arrays mean
	 * identical output.
	 */
	private static int[] drawn(String text) {
		Image image = Image.createImage(80, 40);
		DrawUtil.drawWrappedText(image.getGraphics(), text.toCharArray(), TowerDefenseCanvas.getInstance().font,
				GameConstants.lineHeight, 0, 80, 0, 0, 0, 0, 0, 80, 40, 0, true, false, 0);
		int[] pixels = new int[80 * 40];
		image.getRGB(pixels, 0, 80, 0, 0, 80, 40);
		return pixels;
	}

	@Test
	public void aNewlineEndsItsLineLikeTheDollarSign() {
		// Only this test draws, so the device is started here.
		GameHarness.start(); // MIDP images and fonts need the emulated device
		assertTrue(Arrays.equals(drawn("ab$cd"), drawn("ab\ncd")));
	}

	@Test
	public void sineAndCosineKeepTheirSignsRoundTheCircle() {
		assertEquals(-8192, GameMath.sin(210));
		assertEquals(-16384, GameMath.sin(270));
		assertEquals(8192, GameMath.cos(300));
		// cos 210 must equal −sin 60 read straight from the table, so the quadrant sign is applied
		// to the right entry.
		assertEquals(-GameMath.sinTable[60], GameMath.cos(210));
		// A negative angle gives the same result as its positive equivalent: sin(−90) equals
		// sin(270), and cosine is symmetric, so cos(−60) = cos(60).
		assertEquals(-16384, GameMath.sin(-90));
		assertEquals(GameMath.cos(60), GameMath.cos(-60));
	}

	@Test
	public void clearingAKeyBitKeepsTheOthers() {
		BitFlags2 flags = new BitFlags2();
		flags.setBit(2, 1);
		flags.setBit(20, 1);
		flags.setBit(2, 0);
		assertTrue(!flags.isBitSet(2) && flags.isBitSet(20));
	}
}
