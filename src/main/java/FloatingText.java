import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displays short pieces of text that move vertically and disappear after a set time. A new piece of
 * text can be added by invoking <code>add(String message)</code>. Successive calls to
 * <code>draw()</code> and <code>update()</code> move the text and remove expired entries.
 *
 */
public class FloatingText {
  private int originX;

  private int originY;

  /**
   * The distance between lines of text when wrapped
   */
  private int minGap;

  /**
   * The font to draw the text with
   */
  private Font font;

  /**
   * The width at which a piece of text is wrapped
   */
  private int width;

  private int baseWidth;

  private int direction;

  /**
   * All the text to be drawn
   */
  private Vector entries;

  private int riseSpeed;

  public boolean shadow;

  /**
   * How long each piece of text is shown, in milliseconds
   */
  private long duration;

  private int textY;

  private int drift;

  /**
   * Creates a new FloatingText
   *
   * @param capacity
   *          The initial capacity of the list of text entries
   */
  public FloatingText(int capacity, int baseWidth, int riseSpeed, int width, int direction, Font font, int minGap, int originX, int originY, long duration, boolean shadow, int textY) {
    entries = new Vector(capacity);
    this.width = width;
    this.baseWidth = baseWidth;
    this.riseSpeed = riseSpeed;
    this.direction = direction;
    this.font = font;
    this.originX = originX;
    this.originY = originY;
    this.duration = duration;
    this.minGap = minGap;
    this.shadow = shadow;
    this.textY = textY;
    drift = 0;
  }

  /**
   * A single piece of text with its position and lifetime
   */
  private class Entry {
    public String text;

    public int x;

    public int y;

    public int baseY;

    public int width;

    public long startTime;

    public boolean alive;

    public int drift;

    public final FloatingText ft;

    public Entry(String message) {
      this.ft = FloatingText.this;
      this.text = message;
      this.x = getBaseWidth(ft);
      this.y = getRiseSpeed(ft);
      this.baseY = getRiseSpeed(ft);
      this.startTime = System.currentTimeMillis();
      this.alive = true;
      this.width = getOriginX(ft);
      this.drift = 0;
    }

    public int getHeight() {
      if(drift == 0) {
        drift = DrawUtil.countLines(text.toCharArray(),
            getFont(ft), 0, getWidth(ft));
      }
      return drift;
    }

    public void draw(Graphics g, boolean border, int color, int borderColor) {
      if(this.alive) {
        if (baseY < 4) baseY = 4;
        if(border) {
            int actualWidth = getWidth(ft);
            if(getFont(ft).stringWidth(text)<actualWidth) actualWidth = getFont(ft).stringWidth(text);
            g.setClip(x - 4, baseY - 4, actualWidth + 8, 0x200);
            g.setColor(borderColor);
            g.fillRect(x - 4, baseY - 4, actualWidth + 8, getHeight()
                * getMinGap(ft) + 8);
            g.setColor(color);
            g.fillRect(x - 3, baseY - 3, actualWidth + 6, getHeight()
                * getMinGap(ft) + 6);
        }

        DrawUtil.drawWrappedText(g, text
            .toCharArray(), getFont(ft), getMinGap(ft),
            0, getWidth(ft),
            x, baseY, 0, x, baseY,
            getWidth(ft), 0x200, width,
            false, ft.shadow, getTextY(ft));
      }
    }

    public void update() {
      if (alive) {
        long currentTime = System.currentTimeMillis();
        long age = currentTime - startTime;
        if (age >= getDuration(ft)) {
          alive = false;
        } else {
          baseY = (int) (y - (getDrift(ft) * age) / 1000);
        }
      }
    }
  }

  /**
   * Adds text to be displayed
   *
   * @param message
   *          The text to be displayed
   */
  public void add(String message) {
    Entry nf = new Entry(message);
    entries.addElement(nf);
    if (entries.size() > 1) {
      int offset = Math.abs(((Entry) (entries.elementAt(entries.size() - 2))).y - (nf).y);
      if (offset < minGap) {
        for (int i = 0; i < entries.size() - 1; ++i) {
          Entry nf2 = (Entry) entries.elementAt(i);
          if(direction > 0) {
          nf2.y -= minGap - offset;
          nf2.baseY -= minGap - offset;
          } else {
            nf2.y += minGap - offset;
            nf2.baseY += minGap - offset;
          }
        }
      }
    }
  }

  /**
   * Draws the text
   *
   * @param g
   *          The graphics object to draw to
   */
  public void draw(Graphics g, boolean border, int color, int borderColor) {
    Entry nf;
    for (int i = 0; i < entries.size(); ++i) {
      nf = (Entry) entries.elementAt(i);
      if (nf != null) {
        nf.draw(g, border, color, borderColor);
      }
    }
  }

  /**
   * Updates the text's position and removes all strings that have exceeded their lifetime
   */
  public void update() {
    for (int i = 0; i < entries.size(); ++i) {
      Entry nf = (Entry) entries.elementAt(i);
      if (nf != null) {
        nf.update();
        if (!(nf).alive) {
          entries.removeElement(nf);
          --i;
        }
      }
    }
  }

  public static int getBaseWidth(FloatingText text){
    return text.baseWidth;
  }

  public static int getRiseSpeed(FloatingText text){
    return text.riseSpeed;
  }

  public static int getOriginX(FloatingText text){
    return text.originX;
  }

  public static Font getFont(FloatingText text){
    return text.font;
  }

  public static int getWidth(FloatingText text){
    return text.width;
  }

  public static int getMinGap(FloatingText text){
    return text.minGap;
  }

  public static int getTextY(FloatingText text){
    return text.textY;
  }

  public static long getDuration(FloatingText text){
    return text.duration;
  }

  public static int getDrift(FloatingText text){
    return text.direction;
  }
}
