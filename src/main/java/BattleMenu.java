import javax.microedition.lcdui.Graphics;

public class BattleMenu extends Menu {

  private static BattleMenu instance;
  private CachedImage battleImage;

  private BattleMenu() {
    super(4);
    loadImage();
  }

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

  public void drawOptions(Graphics g, int middleY) {
    int[] hOffsets = GameConstants.tileCoords;
    loadImage();
    for(int i=0;i<count;++i) {
      g.setClip(x + hOffsets[i] - 30, middleY - (15 * count/2) + i * 15, 61, 16);
      g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
      g.setColor(0);
      g.fillRect(x + hOffsets[i] - 30, middleY - (15 * count/2) + selectedIndex * 16,
           61, 16);
      battleImage.drawAt(g, x + hOffsets[i] - 30, middleY - (15 * count/2) + i * 15 - i * 16, 0);
    }
  }

  public void onSelect() {
    switch(state) {
    case 0:
      switch(selectedIndex) {
      case 0:
        openMessage(TowerDefenseCanvas.getInstance().messages.get("sys.reLevel"), true, true);
        break;
      case 1:
        pauseGame();
        break;
      case 2:
        state = 3;
        break;
      case 3:
        openMessage(TowerDefenseCanvas.getInstance().messages.get("sys.quitBattle"), true, true);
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
        dismiss();
        active = false;
        TowerDefenseCanvas.getInstance().setScene(BattleScreen.getInstance(),BattleScreen.getInstance().level);
        break;
      case 3:
        BattleScreen.getInstance().resetTimer();
        closeMenu();
        dismiss();
        active = false;
        TowerDefenseCanvas.getInstance().setScene(ChooseLevelScreen.getInstance(),null);
        break;
      }
      break;
    }
  }

  public void closeMenu() {
    BattleMenu.getInstance().resetTimer();
    BattleScreen.getInstance().setBuildingMode(false);
  }

  public void reload() {
    super.reload();
    battleImage = CachedImage.load(battleImage);
  }
}
