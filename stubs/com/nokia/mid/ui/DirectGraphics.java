/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. drawImage takes a
 * manipulation of FLIP_HORIZONTAL (8192) plus a counter-clockwise rotation of 0, 90, 180 or 270
 * degrees (the rotation first, then the flip) and draws the whole image with the matching MIDP 2.0
 * Graphics.drawRegion transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
	public static final int FLIP_HORIZONTAL = 8192;

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
		boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
		int degrees = (manipulation & ~FLIP_HORIZONTAL) % 360;
		int transform;
		switch (degrees) {
		case 90:
			transform = flip ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT270;
			break;
		case 180:
			transform = flip ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
			break;
		case 270:
			transform = flip ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT90;
			break;
		default:
			transform = flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
			break;
		}
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
	}
}
