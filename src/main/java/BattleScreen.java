import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class BattleScreen extends Scene {
	private static BattleScreen instance;

	public long gameTimeMillis;
	public long pauseTimeMillis;
	public boolean paused;
	public int stateId;
	public int gameSeconds;
	public int episode;
	public int level;

	public BlockSprite tileMap;
	public int mapOffsetX;
	public int mapOffsetY;
	public Vector attackers = new Vector();
	public Vector buildings = new Vector();
	public Vector effects = new Vector();
	public Vector quests = new Vector();
	public LazySprite explodeSprite;
	public CachedImage numBattleImage;
	public CachedImage progressBarImage;

	public int money;
	public int wood;
	public int stone;
	public int gold;
	public int maxGold;
	public int workers;
	public int maxWorkers;
	public int energy;
	public int foodStock;
	public int foodStockMax;
	public int foodLimit;
	public int foodConsumption;
	public int incomeCount;
	public int lossCount;
	public int recruitedCount;
	public int waveCounter;
	public int killedWaves;
	public int cursorMode;
	public int sideMenuState;
	public boolean buildingMode;

	private BattleScreen() {
	}

	public static BattleScreen getInstance() {
		if (instance == null) {
			instance = new BattleScreen();
		}
		return instance;
	}

	public void addFood(int amount) {
	}

	public void setBuildingMode(boolean mode) {
	}

	public void recalcStats() {
	}

	public Vector findBuildings(int x, int y, int calib, boolean flag) {
		return new Vector();
	}

	public void loadQuests(int chapter, int level) {
	}

	public void resetTimer() {
	}

	public void setTalk(boolean talk) {
	}

	public void render(Graphics g) {
	}

	public void update() {
	}

	public void handleKeyPress(BitFlags2 flags) {
	}

	public void handleKeyRelease(BitFlags2 flags) {
	}

	public void onEnter() {
	}

	public void onExit() {
	}

	public void loadItems(Vector messages) {
	}
}
