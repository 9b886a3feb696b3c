/*
 * Static helpers that draw on a MIDP Graphics: wrapped text with an optional four-way shadow, and
 * numbers built cell by cell from an image strip of ten digit columns and one or more rows.
 * drawText, drawLabelBox and drawScoreBar build on drawWrappedText or drawNumber, and countLines
 * repeats drawWrappedText's break rule without drawing. The drawing helpers set clip rectangles
 * and leave them set.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {

	private static Random random = new Random();

	// draw text wrapped at maxWidth; '\n' and '$' start a new line
	public static int drawWrappedText(Graphics g, char[] text, Font f, int fontHeight, int offset, int maxWidth,
			int x, int y, int lineSpacing, int clipx, int clipy, int clipw, int cliph, int baseColor, boolean exactClip,
			boolean shadow, int shadowColor) {

		// Lines break greedily: each character is measured with charWidth, and the run from start
		// to end is emitted when the next character would pass maxWidth or a '\n' or '$' is
		// reached. The result, end - offset, is text.length - offset once the loop finishes, or 0
		// if offset starts past the end.
		g.setFont(f);
		// round the clip height down to whole lines
		if (!exactClip) {

			// Example: cliph 100, fontHeight 14, lineSpacing 2 gives 100 / 16 * 16 = 96, so only
			// six whole lines fit.
			cliph = cliph / (fontHeight + lineSpacing) * (fontHeight + lineSpacing);
		}

		g.setClip(clipx, clipy, clipw, cliph);

		int xx = x;
		int yy = y;
		int start = offset;
		int end = offset;

		while (end >= 0 && end < text.length) {

			// determine if line is done and should wrap.
			int w = f.charWidth(text[end]);
			if (xx + w - x > maxWidth || end < 0 || end >= text.length || text[end] == '\n'
					|| text[end] == '$') { // wrap line.
				int len = end - start;

				// drawing call
				if (yy >= clipy && yy < clipy + cliph) {

					// Lines whose top lies outside the vertical clip are skipped but still advance
					// yy, so later lines keep their places. The shadow is the run drawn one pixel
					// left, up, right and down before the base color goes on top.
					if (shadow) {
						g.setColor(shadowColor);
						g.drawChars(text, start, len, x - 1, yy, 0);
						g.drawChars(text, start, len, x, yy - 1, 0);
						g.drawChars(text, start, len, x + 1, yy, 0);
						g.drawChars(text, start, len, x, yy + 1, 0);
					}
					g.setColor(baseColor);
					g.drawChars(text, start, len, x, yy, 0);

				}
				xx = x;
				yy = yy + fontHeight + lineSpacing;
				if (text[end] == '\n' || text[end] == '$') {
					end++;
				}
				start = end;
			} else { // add the char
				xx += w;
				end++;
			}

			if (end == text.length || end == -1) {
				if (yy >= clipy && yy < clipy + cliph) {
					// final call.
					if (shadow) {
						g.setColor(shadowColor);
						g.drawChars(text, start, end - start, x - 1, yy, 0);
						g.drawChars(text, start, end - start, x, yy - 1, 0);
						g.drawChars(text, start, end - start, x + 1, yy, 0);
						g.drawChars(text, start, end - start, x, yy + 1, 0);
					}
					g.setColor(baseColor);
					g.drawChars(text, start, end - start, x, yy, 0);
				}
			}

		}

		return end - offset;

	}

	// draw a string with a fixed 1024x1024 clip
	public static int drawText(Graphics g, String text, Font f, int fontHeight, int x, int y, int color) {

		// The clip starts at the origin, not at x and y; text breaks at '\n' and '$' and wraps
		// only past 1024 pixels.
		return drawWrappedText(g, text.toCharArray(), f, fontHeight, 0, 1024, x, y, 0, 0, 0, 1024, 1024, color, true, false, 0);

	}

	// count the wrapped lines of the text starting at offset
	public static int countLines(char[] text, Font f, int offset, int maxWidth) {

		// Counts one line per break plus one for the tail. Example: "ab$c" in a wide column gives
		// 2, and so does "ab$", since the empty tail counts.
		int fontHeight = 0;
		int y = 0;
		int xx = 0;

		fontHeight = f.getHeight();

		int start = offset;
		int end = offset;

		int ls = 0;

		while (end >= 0 && end < text.length) {

			// determine if line is done and should wrap.
			int w = f.charWidth(text[end]);
			if (xx + w - 0 > maxWidth || end < 0 || end >= text.length || text[end] == '\n' || text[end] == '$') { // wrap line.
				xx = 0;
				y = y + fontHeight;
				if (text[end] == '\n' || text[end] == '$') {
					end++;
				}
				start = end;
				ls++;
			} else { // add the char
				xx += w;
				end++;
			}

			if (end == text.length || end == -1) {
				ls++;
			}

		}

		return ls;

	}

	// draw two numbers separated by a slash
	public static void drawScoreBar(Graphics g, CachedImage image, int rows, int numberA,
			int aOffset, int numberB, int bOffset, int dir, int alignmentX, int alignmentY, int spacing,
			int aboveColor) {

		int digitW = image.getImage().getWidth() / 10;
		int digitH = image.getImage().getHeight() / rows;

		int bDig = GameMath.digitCount(numberB);
		int aDig = GameMath.digitCount(numberA);

		int bx = 0;
		int ax = 0;

		// (dir | 8) == dir tests bit 8: when set, alignmentX is B's right edge and A ends a gap of
		// width digitH to its left; when clear, alignmentX is A's left edge. Example: digitW 8,
		// digitH 10, 2-digit A and 3-digit B left aligned at 100 give ax 100 and bx 126.
		if ((dir | 8) == dir) {

			bx = alignmentX - (bDig) * digitW;
			ax = bx - digitH - aDig * digitW;
		} else {

			ax = alignmentX;
			bx = alignmentX + (aDig) * digitW + digitH;
		}

		drawNumber(g, image.getImage(), numberB, 0, bx, alignmentY, spacing, rows, bOffset, false, null, 0);
		// clip around the anchor for the slash
		g.setClip(alignmentX - 100, alignmentY - 100, 200, 200);
		// drawNumber left the clip on B's last digit, hence the reset above; the slash runs from
		// B's top-left corner down and left across the gap.
		g.setColor(aboveColor);
		g.drawLine(bx, alignmentY, bx - digitH + 1, alignmentY + image.getImage().getHeight() / rows - 1);
		drawNumber(g, image.getImage(), numberA, 0, ax, alignmentY, spacing, rows, aOffset, false, null, 0);
	}

	// draw an optional sign image, the number and an optional trailing image; returns the cells used
	public static int drawImageRow(Graphics g, Image numbers, int number, int dir, int x, int y, int spacing,
			int rows, int offset, boolean drawCursor, Image cursorImage, int minDigits, Image plus, Image minus,
			Image endImage) {

		// full first holds the sign's pixel width, used only to shift the number, then becomes a
		// count of cells: digits plus one, plus one more when endImage is drawn.
		int full = 0;

		if (plus != null || minus != null) {

			Image buffer = number >= 0 ? plus : minus;
			full += buffer.getWidth();

			int cY = y + numbers.getHeight() / rows / 2;
			g.setClip(x, cY - buffer.getHeight() / 2, buffer.getWidth(),
					buffer.getHeight());
			g.drawImage(buffer, x, cY - buffer.getHeight() / 2, 0);

		}

		full = drawNumber(g, numbers, number, dir, x + full, y, spacing, rows, offset, drawCursor, cursorImage,
				minDigits) + 1;

		if (endImage != null) {
			// Example: 3 digits, digitW 8, spacing 1 give full 4 and e = x + 36; endImage is split
			// into rows frames and offset picks one.
			int e = x + full * (numbers.getWidth() / 10 + spacing);
			int eY = endImage.getHeight() / rows;
			g.setClip(e, y, endImage.getWidth(), eY);
			g.drawImage(endImage, e, y - offset * eY, 0);
			full++;
		}

		return full;
	}

	// draw a number using an image strip of ten digits
	public static int drawNumber(Graphics g, Image numbers, int number, int dir, int x, int y, int spacing,
			int rows, int offset, boolean drawCursor, Image cursorImage, int minDigits) {

		int digitW = numbers.getWidth() / 10;
		int digitH = numbers.getHeight() / rows;

		// set the position, given the flags
		int digits = Math.abs(number);
		int num = digits;
		digits = GameMath.digitCount(digits);

		// Bit 1 centers on x, bit 2 centers on y, bit 8 makes x the right edge and 0x20 makes y
		// the bottom edge, all from the unpadded count; only the magnitude of number is drawn.
		if ((dir & 1) == 1) {
			x -= ((digits) * (digitW + spacing)) / 2;
		}

		if ((dir & 2) == 2) {
			y -= digitH / 2;
		}

		if ((dir & 8) == 8) {
			x -= digits * (digitW + spacing);
		}

		if ((dir & 0x20) == 32) {
			y -= digitH;
		}

		// pad with leading zeros up to minDigits
		if (digits < minDigits) {
			digits = minDigits;
		}

		// draw the digits
		for (int i = 1; i <= digits; i++) {
			// Digit i from the right is (num mod 10^i) / 10^(i-1), drawn in column digits - i.
			// Example: 305 with minDigits 5 draws 0, 0, 3, 0, 5.
			int pow = GameMath.pow(10, i);
			int val = (num % pow) / (pow / 10);
			drawDigit(g, numbers, val, x + (digits - i) * (digitW + spacing), y, rows, offset);
		}

		if (drawCursor) {
			g.setClip(x + (digits) * (digitW + spacing) + 3, y, 7, 15);
			g.drawImage(cursorImage, x + (digits) * (digitW + spacing) + 3, y - (offset) * 15, 0);
		}

		return digits;
	}

	private static void drawDigit(Graphics g, Image numbers, int digit, int x, int y, int rows, int offset) {

		int digitW = numbers.getWidth() / 10;
		int digitH = numbers.getHeight() / rows;

		g.setClip(x, y, digitW, digitH);

		// The whole strip is shifted so the wanted column and row land in the one-cell clip; digit
		// 3 with digitW 8 draws it at x - 24.
		g.drawImage(numbers, x - digit * digitW, y - offset * digitH, 0);

	}

	public static void drawLabelBox(Graphics g, String title, Font f, int x, int y, int w, int h, int barColor,
			int fontColor) {

		int fontMargin = 6;
		// draw a clipped box over the menu.
		g.setClip(x - w / 2, y, w, h + fontMargin);

		// black background
		g.setColor(0x000000);
		g.fillRect(x - w / 2, y, w, h + fontMargin);

		// white border
		g.setColor(0xFFFFFF);
		g.drawRect(x - w / 2 + 1, y + 1, w - 3, h - 3 + fontMargin);

		// bar color
		g.setColor(barColor);
		g.fillRect(x - w / 2 + 3, y + 3, w - 6, h - 6 + fontMargin);

		drawText(g, title, f, h, x - f.stringWidth(title) / 2, y + 3, fontColor);
	}

	public static int approach(int a, int b, int step) {
		if (b != a) {
			// Moves a by the gap divided by step, at least 1, so it eases toward b and, for step 1
			// or more, never passes it. Example: 0 toward 100 with step 4 gives 25.
			int dist = Math.abs(b - a);
			dist = dist / step;
			if (dist < 1) {
				dist = 1;
			}

			if (a > b) {
				a -= dist;
			} else if (a < b) {
				a += dist;
			}
		}

		return a;
	}

	public static int binarySearch(int a[], int min, int max, int value) {

		// Returns an index holding value, or min once the range has one index or crosses, without
		// checking a[min]. Example: {1, 3, 5, 7} over 0..3 for 4 returns 2.
		if (min > max || min == max)
			return min;
		int mid = (min + max) >>> 1;
		if (a[mid] < value)
			return binarySearch(a, mid + 1, max, value);
		else if (a[mid] > value)
			return binarySearch(a, min, mid - 1, value);
		else
			return mid;
	}

	public static int randomInt(int min, int max) {
		if (min != max)
			return Math.abs(random.nextInt()) % (max - min + 1) + min;
		else
			return min;
	}

}
