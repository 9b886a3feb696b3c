/*
 * Shows the singleton four-item battle menu: paintBody draws each item as one 16-pixel slice of a
 * shared image, onSelect acts on the chosen item at the root state, and onConfirm carries out a
 * confirmed restart or quit by closing the menu and switching scenes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BattleMenu extends Menu {

  private static BattleMenu instance;
  private CachedImage battleImage;

  private BattleMenu() {
    super(4);
    loadImage();
  }

  /**
   * Loads only while no image is held, so paintBody can call it every frame.
   */
  private void loadImage() {
    if(battleImage == null) {
      battleImage = CachedImage.load("/systemOptionBattle.png", false);
    }
  }

  public static Menu getInstance() {
    if(instance == null) {
      instance = new BattleMenu();
    }
    return instance;
  }

  public void paintBody(Graphics g, int middleY) {
    int[] hOffsets = GameConstants.pageLengths;
    loadImage();
    for(int i=0;i<itemCount;++i) {
      g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
      // Clipping to item i's 61x16 row keeps the black box filled at the selected row visible only
      // within that row's clip, and exposes only slice i of the image, which is drawn i*16 pixels
      // higher; with four items and middleY 100, item 2's row starts at 100 and the image top at
      // 68.
      g.setClip(curX + hOffsets[i] - 30, middleY - (15 * itemCount/2) + i * 15, 61, 16);
      g.setColor(0);
      g.fillRect(curX + hOffsets[i] - 30, middleY - (15 * itemCount/2) + selectedIndex * 15,
           61, 16);
      battleImage.drawAt(g, curX + hOffsets[i] - 30, middleY - (15 * itemCount/2) + i * 15 - i * 16, 0);
    }
  }

  public void onSelect() {
    switch(state) {
    case 0:
      switch(selectedIndex) {
      case 0:
        showMessage(TowerDefenseCanvas.getInstance().systemInfo.getString("sys.reLevel"), true, true);
        break;
      case 1:
        resetTarget();
        break;
      case 2:
        state = 3;
        break;
      case 3:
        showMessage(TowerDefenseCanvas.getInstance().systemInfo.getString("sys.quitBattle"), true, true);
        break;
      }
      break;
    default:
      break;
    }
  }

  public void onConfirm() {
    switch(state) {
    case 1:
      switch(selectedIndex) {
      case 0:
        closeMenu();
        resetPosition();
        visible = false;
        // The restart scene is given a flag, the episode and the level, in that order.
        Vector level = new Vector();
        level.addElement(new Boolean(true));
        level.addElement(new Integer(BattleScreen.getInstance().episode));
        level.addElement(new Integer(BattleScreen.getInstance().level));
        TowerDefenseCanvas.getInstance().switchScene(BattleScreen.getInstance(), level);
        break;
      case 3:
        BattleScreen.getInstance().resetTimer();
        closeMenu();
        resetPosition();
        visible = false;
        TowerDefenseCanvas.getInstance().switchScene(ChooseLevelScreen.getInstance(),null);
        break;
      }
      break;
    }
  }

  public void closeMenu() {
    BattleMenu.getInstance().resetTarget();
    BattleScreen.getInstance().setBuildingMode(false);
  }

  public void reload() {
    battleImage = CachedImage.load(battleImage);
  }
}
