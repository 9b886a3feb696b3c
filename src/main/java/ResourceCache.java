/*
 * Animated sprite: frames cut from one Image, played as animations. The definitions read from the
 * .sprite resources are kept in a static cache by path, so every sprite built from the same file
 * shares one parsed copy; clear() empties that cache.
 *
 * A .sprite file is plain ASCII text, one entry per line; '#' starts a comment line and blank lines
 * are skipped:
 *   frame X Y W H DX DY  one frame: the WxH cell at (X,Y) of the image, drawn with its top-left at
 *                        (x+DX, y+DY) when the sprite is drawn at (x, y)
 *   anim F0 F1 F2 ...    one animation, a list of frame indices; animations are numbered 0, 1, 2..
 *                        in file order; with no anim line there is one animation of all frames
 *   delay N              game ticks each frame of an animation lasts (default 1)
 *
 * How the callers use it: setFrame(n) selects animation n (a defender's level, a world's title, a
 * unit's facing), restarting it only when it changes, so it may be called on every tick; an n past
 * the last animation wraps around. getFrame() is the position inside the current animation and
 * getLength() its number of positions, so getFrame() >= getLength() - 1 means the animation has
 * reached its end. setAnimation(p) restarts the current animation at position p. tick() advances
 * one position every delay ticks: a looping sprite (the default) wraps around, a non-looping one
 * stays on its last position. isFinished() is true once the current animation has reached its last
 * position since it was started.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceCache {
	private static Hashtable definitions = new Hashtable();

	// each frame: x, y, w, h, dx, dy
	private int[][] frames;
	private int[][] anims;
	private int delay;
	private Image image;

	private int anim;
	private int position;
	private int timer;
	private boolean looping = true;
	private boolean finished;
	private boolean visible = true;

	private ResourceCache() {
	}

	public ResourceCache(String spritePath, Image image) {
		ResourceCache definition = (ResourceCache) definitions.get(spritePath);
		if (definition == null) {
			definition = new ResourceCache();
			definition.read(spritePath);
			definitions.put(spritePath, definition);
		}
		frames = definition.frames;
		anims = definition.anims;
		delay = definition.delay;
		this.image = image;
	}

	public ResourceCache(String spritePath, String imagePath) {
		this(spritePath, CachedImage.load(imagePath, true).getImage());
	}

	/**
	 * A copy sharing the template's frames and image, with its own animation state.
	 */
	public ResourceCache(ResourceCache template) {
		frames = template.frames;
		anims = template.anims;
		delay = template.delay;
		image = template.image;
		looping = template.looping;
	}

	public static void clear() {
		definitions.clear();
	}

	/**
	 * Forgets every cached definition and lets the VM reclaim the released sprites.
	 */
	public static void releaseAll() {
		clear();
		System.gc();
	}

	private void read(String path) {
		Vector frameList = new Vector();
		Vector animList = new Vector();
		delay = 1;
		try {
			InputStream in = getClass().getResourceAsStream(path);
			StringBuffer text = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				text.append((char) c);
			}
			in.close();
			int start = 0;
			String all = text.toString();
			while (start < all.length()) {
				int end = all.indexOf('\n', start);
				if (end < 0) {
					end = all.length();
				}
				String line = all.substring(start, end).trim();
				start = end + 1;
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				int[] numbers = readNumbers(line);
				if (line.startsWith("frame")) {
					frameList.addElement(numbers);
				} else if (line.startsWith("anim")) {
					animList.addElement(numbers);
				} else if (line.startsWith("delay")) {
					delay = numbers[0];
				}
			}
		} catch (IOException e) {
			System.out.println("Error loading " + path + e);
		}
		frames = new int[frameList.size()][];
		frameList.copyInto(frames);
		if (animList.size() == 0) {
			int[] all = new int[frames.length];
			for (int i = 0; i < all.length; i++) {
				all[i] = i;
			}
			animList.addElement(all);
		}
		anims = new int[animList.size()][];
		animList.copyInto(anims);
	}

	// the numbers after the line's first word
	private static int[] readNumbers(String line) {
		Vector words = new Vector();
		int i = line.indexOf(' ');
		while (i >= 0 && i < line.length()) {
			while (i < line.length() && line.charAt(i) == ' ') {
				i++;
			}
			int end = line.indexOf(' ', i);
			if (end < 0) {
				end = line.length();
			}
			if (end > i) {
				words.addElement(line.substring(i, end));
			}
			i = end;
		}
		int[] numbers = new int[words.size()];
		for (int n = 0; n < numbers.length; n++) {
			numbers[n] = Integer.parseInt((String) words.elementAt(n));
		}
		return numbers;
	}

	public void draw(Graphics g, int x, int y) {
		if (!visible || getLength() == 0) {
			return;
		}
		int[] f = frames[anims[anim][position]];
		g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
	}

	public void tick() {
		timer++;
		if (timer >= delay) {
			timer = 0;
			nextFrame();
		}
	}

	public void nextFrame() {
		int length = getLength();
		if (position < length - 1) {
			position++;
		} else if (looping) {
			position = 0;
		}
		if (position >= length - 1) {
			finished = true;
		}
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Selects animation n (wrapping past the last one); the animation restarts only if it changes.
	 */
	public void setFrame(int n) {
		n = n % anims.length;
		if (n != anim) {
			setSequence(n);
		}
	}

	public int getFrame() {
		return position;
	}

	/**
	 * Restarts the current animation at position p.
	 */
	public void setAnimation(int p) {
		position = p % Math.max(1, getLength());
		timer = 0;
		finished = false;
	}

	public int getLength() {
		return anims[anim].length;
	}

	public int getFrameCount() {
		return frames.length;
	}

	/**
	 * Takes milliseconds, counted in game ticks of 50 ms (the canvas's shortest frame).
	 */
	public void setFrameDelay(int millis) {
		delay = Math.max(1, millis / 50);
	}

	public int getSequence() {
		return anim;
	}

	/**
	 * Selects animation n and restarts it, even when it is the current one.
	 */
	public void setSequence(int n) {
		anim = n % anims.length;
		setAnimation(0);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void release() {
		image = null;
		frames = null;
		anims = null;
	}
}
