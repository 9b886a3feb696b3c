/*
 * Keeps a singleton hand cursor that eases from its current position toward a target each time
 * moveTowardTarget is called, and is drawn only while away from its home point at the bottom
 * centre of the screen.
 */
import javax.microedition.lcdui.Graphics;

public class Cursor {
  private static Cursor instance;
  public CachedImage cursorImage;
  public int x, y, targetX, targetY, homeX, homeY;

  private Cursor() {
    x = GameConstants.screenWidth/2;
    y = GameConstants.screenHeight;
    targetX = GameConstants.screenWidth/2;
    targetY = GameConstants.screenHeight;
    homeX = GameConstants.screenWidth/2;
    homeY = GameConstants.screenHeight;
    cursorImage = CachedImage.load("cursorHand.png", false);
  }

  public static Cursor getInstance() {
    if (instance == null) {
      instance = new Cursor();
    }
    return instance;
  }

  public void draw(Graphics g) {
    if(x!=homeX || y!=homeY) {
      cursorImage.drawClipped(g, x, y, 0, 0, x, y, 12, 17);
    }
  }

  /**
   * Each axis moves half the remaining distance, at least one pixel: from x 100 toward 60 it goes
   * 80, 70, 65, 63, 62, 61, 60.
   */
  public void moveTowardTarget() {
    int spdx = Math.abs(x-targetX)/2;
    if(spdx < 1) spdx = 1;
    if(x>targetX){
      x -= spdx;
    }
    else if(x<targetX){
      x += spdx;
    }
    int spdy = Math.abs(y-targetY)/2;
    if(spdy < 1) spdy = 1;
    if(y>targetY){
      y -= spdy;
    }
    else if(y<targetY){
      y += spdy;
    }
  }

  public void setTargetToHome(){
    this.targetX = this.homeX;
    this.targetY = this.homeY;
  }

  public void resetToHome(){
    x = homeX;
    y = homeY;
    targetX = homeX;
    targetY = homeY;
  }

  public void setTarget(int x, int y){
    this.targetX = x;
    this.targetY = y;
  }
}
