/**
 * Stores a point whose coordinates are narrowed to short on construction.
 */
public class Point2 {
  public short x;

  public short y;

  public Point2(int x, int y) {
    this.x = (short) x;
    this.y = (short) y;
  }

  public String toString() {
    return "x=" + x + ", y=" + y;
  }
}
