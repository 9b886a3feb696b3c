/*
 * The battle scene. loadItems reads the level's keys of system.info (e<world>.l<level>.map, .spawn,
 * .start, .wave<n>, .quest<n>), loads the map and starts the clock. Time: gameTimeMillis is the
 * wall clock of the last update, pauseTimeMillis the time spent paused or in building mode (the
 * units subtract it, so attackers stand and nothing fires meanwhile), gameSeconds the battle
 * time in twelfths of a second (getMedalLevel divides it by 12; the HUD and the waves read it in
 * seconds). Keys on the map move the cursor over the cells; fire opens the build choice on a free
 * walkable cell or the upgrade of a building, the left soft key opens BattleMenu, the right soft
 * key the current task. The level is won when every quest is complete.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs one battle: update moves the clock, releases the waves that are due, ticks buildings,
 * attackers and effects, counts the cleared waves and checks the quests, and render paints all of
 * it back to front. A key goes to BattleMenu while menuOpen is set, and otherwise to the handler
 * for the current panel. setBuildingMode ties panel and pause together: each panel other than the
 * map is opened together with building mode, which stops gameSeconds, and leaving building mode
 * puts panel back to 0 and sends the cursor home. loadItems has to run before onEnter, render or
 * update, because it creates the tileMap, sprite layer, images and task that they use; onExit
 * clears them again.
 */
public class BattleScreen extends Scene {
	/**
	 * Created by the first getInstance call and then reused, so one battle's fields carry over to
	 * the next until loadItems resets them.
	 */
	private static BattleScreen instance;

	public long gameTimeMillis;
	public long pauseTimeMillis;
	public boolean paused;
	/**
	 * 1 while the battle runs (set by loadItems and onEnter), 2 once it is won and 0 after onExit;
	 * update checks the quests only in state 1, so a win is recorded once.
	 */
	public int stateId;
	public int gameSeconds;
	public int episode;
	public int level;

	public BlockSprite tileMap;
	public int mapOffsetX;
	public int mapOffsetY;
	/**
	 * Holds AttackerUnit objects, buildings holds Effect objects and effects holds UnitSprite
	 * objects, as the casts in render require; tickUnits drops any unit whose state reaches 5.
	 */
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
	/**
	 * loadItems gives workers and maxWorkers the same start value, but prices and task requests
	 * are checked and charged against maxWorkers only.
	 */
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
	/**
	 * Counts waves in step with nextWave; loadItems resets both to 0.
	 */
	public int waveCounter;
	/**
	 * Recomputed on every update as the number of released waves that have no attacker left alive.
	 */
	public int killedWaves;
	public int killCount;
	/**
	 * 0 when a level loads; sendWaves sets it to 2 each time it releases a wave.
	 */
	public int sideMenuState;
	public boolean buildingMode;

	// Effects stand 32 px right of their cell's centre (Unit), so the map is drawn 32 px right too
	private static final int SHIFT_X = 32;

	/**
	 * The wall-clock time of the last resetTimer; gameSeconds is measured from this point.
	 */
	private long startMillis;
	/**
	 * Painted one map row at a time and updated only while the battle is not paused; it is null
	 * after onExit.
	 */
	private SpriteLayer spriteLayer;
	/**
	 * One {column, row} cell per pair in .spawn, indexed by a wave's fifth value.
	 */
	private int[][] spawnPoints;
	// one int[] per wave: second, attacker, count, strength, spawn point
	private Vector waves = new Vector();
	/**
	 * The index of the next wave to release, which is also the number of waves released so far.
	 * Each wave's attackers take this value as their teamId, and that is how update tells the
	 * waves apart.
	 */
	private int nextWave;
	/**
	 * The cell under the cursor. It starts at the map's centre and handleMapKeys keeps it inside
	 * the map.
	 */
	private int cursorCol;
	private int cursorRow;
	// what the keys act on: 0 the map, 1 the build choice, 2 an upgrade, 3 the task's info,
	// 4 the task's report
	private int panel;
	/**
	 * A flat index over every defender category; see defenderAt. It wraps in both directions.
	 */
	private int chosenDefender;
	/**
	 * The live building under the cursor when the upgrade panel opened; null if the cell had none.
	 */
	private Effect chosenBuilding;
	/**
	 * While set, every key goes to BattleMenu. update clears it once the menu is no longer
	 * visible.
	 */
	private boolean menuOpen;
	/**
	 * Replaced by a new Task(-1) at load and whenever a report is dismissed.
	 */
	private Task task;
	// true while a paid task runs
	private boolean talk;
	/**
	 * onShow creates it and onHide closes it and drops it, so each time the scene is shown it gets
	 * a new player.
	 */
	private MusicPlayer music;

	private BattleScreen() {
	}

	public static BattleScreen getInstance() {
		if (instance == null) {
			instance = new BattleScreen();
		}
		return instance;
	}

	public void addFood(int amount) {
		foodStock += amount;
	}

	/**
	 * Turning building mode on keeps whatever panel the caller has already set; setTalk relies on
	 * this to keep panel 4.
	 */
	public void setBuildingMode(boolean mode) {
		buildingMode = mode;
		if (!mode) {
			panel = 0;
			Cursor.getInstance().setTargetToHome();
		}
	}

	/**
	 * Rebuilds foodLimit and energy from zero, counting only buildings whose state is not 0 and
	 * that have pops. For example, two such buildings with population 3 and 5 give a foodLimit of
	 * 8.
	 */
	public void recalcStats() {
		foodLimit = 0;
		energy = 0;
		for (int i = 0; i < buildings.size(); i++) {
			Effect building = (Effect) buildings.elementAt(i);
			if (building.state != 0 && building.pops != null) {
				foodLimit += building.population;
				energy += building.pops[1];
			}
		}
	}

	// buildings of defenders[x][y] at level calib or more; countUnfinished counts those still being built
	public Vector findBuildings(int x, int y, int calib, boolean countUnfinished) {
		// x and y index the defenders table (category, entry), not a map cell. A building matches
		// by the identity of its definition, and buildings with hp of 0 or less are skipped; for
		// example (0, 0, 1, false) finds the finished buildings of defenders[0][0] that have been
		// upgraded at least once.
		Vector found = new Vector();
		UnitDefinition definition = TowerDefenseCanvas.getInstance().defenders[x][y];
		for (int i = 0; i < buildings.size(); i++) {
			Effect building = (Effect) buildings.elementAt(i);
			if (building.unitType == definition && building.upgradeLevel >= calib && building.hp > 0
					&& (countUnfinished || building.state != 0)) {
				found.addElement(building);
			}
		}
		return found;
	}

	public void loadQuests(int chapter, int level) {
		// The list is replaced, not appended to; the keys quest0, quest1 and so on are read in
		// order until the first array whose first value is -1.
		quests.removeAllElements();
		int[] params;
		for (int i = 0; (params = TowerDefenseCanvas.getInstance().systemInfo.getIntArray("e" + chapter + ".l"
				+ level + ".quest" + i))[0] != -1; i++) {
			quests.addElement(new Quest(params));
		}
	}

	public void resetTimer() {
		gameTimeMillis = System.currentTimeMillis();
		startMillis = gameTimeMillis;
		pauseTimeMillis = 0;
		gameSeconds = 0;
	}

	// true when a paid task starts; false when it ends, which shows its report
	public void setTalk(boolean talk) {
		this.talk = talk;
		// Ending a task opens its report in building mode, so the clock stays stopped until a key
		// dismisses the report (panel 4).
		if (!talk) {
			panel = 4;
			setBuildingMode(true);
		}
	}

	public void render(Graphics g) {
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		for (int i = 0; i < tileMap.layerCount; i++) {
			// The map is drawn SHIFT_X px to the left of the camera, which lines the tiles up with
			// units that stand 32 px to the right.
			tileMap.drawMap(g, i, tileMap.cameraX - SHIFT_X, tileMap.cameraY, tileMap.viewWidth,
					tileMap.viewHeight, mapOffsetX, mapOffsetY);
		}
		// The cell outline is left out while a task page (panel 3 or 4) covers the view.
		if (panel <= 2) {
			paintCell(g);
		}
		for (int row = 0; row < tileMap.mapTileHeight; row++) {
			spriteLayer.paintSprites(g, row);
		}
		for (int i = 0; i < buildings.size(); i++) {
			Effect building = (Effect) buildings.elementAt(i);
			building.paintUnit(g);
			building.paintProgress(g);
		}
		for (int i = 0; i < effects.size(); i++) {
			UnitSprite minion = (UnitSprite) effects.elementAt(i);
			minion.draw(g);
			minion.drawSprites(g);
		}
		for (int i = 0; i < attackers.size(); i++) {
			AttackerUnit attacker = (AttackerUnit) attackers.elementAt(i);
			attacker.paint(g);
			attacker.drawSprites(g);
		}
		// A second pass over the buildings puts growth deltas and health bars above any attackers
		// or effects that overlap them.
		for (int i = 0; i < buildings.size(); i++) {
			Effect building = (Effect) buildings.elementAt(i);
			building.paintGrowthDelta(g);
			building.drawHealthBar(g);
		}
		for (int i = 0; i < attackers.size(); i++) {
			((AttackerUnit) attackers.elementAt(i)).paintAim(g);
		}
		DrawUtil.drawNumber(g, numBattleImage.getImage(), money, 0, 4, 4, 0, 3, 0, false, null, 0);
		// gameSeconds counts twelfths of a second, so for example 300 is shown as 25.
		DrawUtil.drawNumber(g, numBattleImage.getImage(), gameSeconds / 12, 8, GameConstants.screenWidth - 4, 4, 0, 3, 1,
				false, null, 0);
		task.drawIcon(g, GameConstants.screenWidth - 34, 50);
		TowerDefenseCanvas.getInstance().drawLeftSoftKey(g);
		TowerDefenseCanvas.getInstance().drawRightSoftKey(g);
		if (panel == 1 || panel == 2) {
			paintPanel(g);
		}
		Cursor.getInstance().draw(g);
		if (panel == 3) {
			task.drawInfo(g);
		} else if (panel == 4) {
			task.drawReport(g);
		}
		// The menu is painted last so that it covers everything else.
		BattleMenu.getInstance().paint(g);
	}

	// the cursor's cell, outlined
	private void paintCell(Graphics g) {
		int x = cellScreenX();
		int y = cellScreenY();
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0xffffff);
		// A diamond 32 px wide and 16 px high, centred on the cell's pixel.
		g.drawLine(x - 16, y, x, y - 8);
		g.drawLine(x, y - 8, x + 16, y);
		g.drawLine(x + 16, y, x, y + 8);
		g.drawLine(x, y + 8, x - 16, y);
	}

	// the figures of the defender to build, or of the building's next level, and the price
	private void paintPanel(Graphics g) {
		int y = GameConstants.screenHeight - 70;
		TowerDefenseCanvas.getInstance().drawFrame(g, 0, y, GameConstants.screenWidth, 70, 0);
		UnitDefinition definition;
		int levelS;
		Effect effect = null;
		if (panel == 1) {
			definition = defenderAt(chosenDefender);
			levelS = 0;
		} else {
			definition = chosenBuilding.unitType;
			effect = chosenBuilding;
			// Shows the next level, capped at 2: upgradeLevel 0 shows level 1, level 1 shows level
			// 2, and level 2 shows its own figures.
			levelS = chosenBuilding.upgradeLevel < 2 ? chosenBuilding.upgradeLevel + 1 : 2;
		}
		definition.drawParas(g, levelS, 8, y + 4, GameConstants.screenWidth - 16, effect);
		// A building already at level 2 shows no price, because it cannot be upgraded. The price
		// is drawn in style 0 when it can be paid and 2 when it cannot.
		if (panel == 1 || chosenBuilding.upgradeLevel < 2) {
			DrawUtil.drawNumber(g, numBattleImage.getImage(), definition.scaledPrices[levelS][0], 8,
					GameConstants.screenWidth - 8, y + 4, 0, 3, canPay(definition.scaledPrices[levelS]) ? 0 : 2, false,
					null, 0);
		}
	}

	public void update() {
		long now = System.currentTimeMillis();
		if (paused || buildingMode) {
			// Time spent paused or in building mode is added to pauseTimeMillis, which keeps
			// gameSeconds where it was; for example, 500 ms spent in a panel adds 500 and the
			// battle time does not move.
			pauseTimeMillis += now - gameTimeMillis;
		}
		gameTimeMillis = now;
		// Converts to twelfths: 2500 ms of play gives 2500 * 12 / 1000 = 30.
		gameSeconds = (int) ((gameTimeMillis - pauseTimeMillis - startMillis) * 12 / 1000);
		// The menu hides itself, and this is where the scene notices that and leaves building
		// mode.
		if (menuOpen && !BattleMenu.getInstance().visible) {
			menuOpen = false;
			setBuildingMode(false);
		}
		// This runs even while paused, but gameSeconds is frozen then, so no new wave comes due.
		sendWaves();
		if (!paused) {
			// a TargetMover walks to a point: its attacker's target building
			for (int i = 0; i < attackers.size(); i++) {
				Unit attacker = (Unit) attackers.elementAt(i);
				// Each tick moves the walk target to the target's current position.
				if (attacker.motion instanceof TargetMover && attacker.target != null) {
					((TargetMover) attacker.motion).setTarget(attacker.target.motion.posX, attacker.target.motion.posY);
				}
			}
			// Buildings tick first, then attackers, then effects; each list loses its state-5
			// units right after its own pass.
			tickUnits(buildings);
			tickUnits(attackers);
			tickUnits(effects);
			spriteLayer.updateSprites();
		}
		killedWaves = 0;
		// A released wave whose attackers have all been removed counts as killed. For example,
		// with 3 waves out and wave 1 still having a living attacker, the result is 2.
		for (int wave = 0; wave < nextWave; wave++) {
			boolean alive = false;
			for (int i = 0; i < attackers.size(); i++) {
				Unit attacker = (Unit) attackers.elementAt(i);
				if (attacker.teamId == wave && attacker.hp > 0) {
					alive = true;
				}
			}
			if (!alive) {
				killedWaves++;
			}
		}
		BattleMenu.getInstance().animate();
		if (stateId == 1 && !paused && !buildingMode) {
			if (talk) {
				task.checkComplete();
			}
			// a task that has just ended shows its report first
			boolean won = !buildingMode && quests.size() > 0;
			// A level with no quests is never won, and any single incomplete quest blocks the win.
			for (int i = 0; i < quests.size(); i++) {
				if (!((Quest) quests.elementAt(i)).isComplete()) {
					won = false;
				}
			}
			if (won) {
				// Moving to state 2 makes sure the result is recorded only once before the scene
				// switches.
				stateId = 2;
				TowerDefenseCanvas.getInstance().recordResult();
				TowerDefenseCanvas.getInstance().switchScene(LevelSelectScreen.getInstance(), null);
			}
		}
	}

	// each wave comes at its second; from the first one on, attackers go for the buildings
	private void sendWaves() {
		// A while loop, so several waves due in the same second are all released in one update;
		// wave[0] is in seconds, which is why it is compared with gameSeconds / 12.
		while (nextWave < waves.size() && gameSeconds / 12 >= ((int[]) waves.elementAt(nextWave))[0]) {
			int[] wave = (int[]) waves.elementAt(nextWave);
			UnitDefinition definition = TowerDefenseCanvas.getInstance().attackers[wave[1]];
			Point2 spawn = tileMap.cellToPixel(spawnPoints[wave[4]][0], spawnPoints[wave[4]][1]);
			for (int i = 0; i < wave[2]; i++) {
				// Attackers stand in a row 8 px apart, with every second one 6 px lower: the
				// attacker at i = 3 is placed at spawn x + 32 + 24, y + 6.
				AttackerUnit attacker = new AttackerUnit(definition.level, nextWave, definition, wave[3],
						spawn.x + SHIFT_X + i * 8, spawn.y + i % 2 * 6);
				// A walker starts aimed at its own spawn point until update gives it a target.
				if (attacker.motion instanceof TargetMover) {
					((TargetMover) attacker.motion).setTarget(attacker.motion.posX, attacker.motion.posY);
				}
				attackers.addElement(attacker);
			}
			nextWave++;
			waveCounter++;
			sideMenuState = 2;
		}
	}

	/**
	 * Every unit ticks before any is removed; the removal runs backwards so that deleting an
	 * element does not skip the one after it.
	 */
	private void tickUnits(Vector units) {
		for (int i = 0; i < units.size(); i++) {
			((Unit) units.elementAt(i)).tick();
		}
		for (int i = units.size() - 1; i >= 0; i--) {
			if (((Unit) units.elementAt(i)).state == 5) {
				units.removeElementAt(i);
			}
		}
	}

	/**
	 * Uses the key bits as handleMapKeys does: 0 and 1 are the left and right soft keys, 2 is
	 * fire, and 3 to 6 are up, down, left and right.
	 */
	public void handleKeyPress(BitFlags2 flags) {
		if (menuOpen) {
			BattleMenu.getInstance().handleInput(flags);
			return;
		}
		switch (panel) {
		case 0:
			handleMapKeys(flags);
			break;
		case 1:
			if (flags.isBitSet(5)) {
				// Adding count - 1 steps back without going negative: with 5 defenders, index 0
				// goes to 4.
				chosenDefender = (chosenDefender + defenderCount() - 1) % defenderCount();
			} else if (flags.isBitSet(6)) {
				chosenDefender = (chosenDefender + 1) % defenderCount();
			} else if (flags.isBitSet(2)) {
				UnitDefinition definition = defenderAt(chosenDefender);
				// A price that cannot be paid leaves the choice open and changes nothing.
				if (canPay(definition.scaledPrices[0])) {
					pay(definition.scaledPrices[0]);
					// The new building takes buildings.size() as its id and the cursor's cell as
					// its position.
					buildings.addElement(new Effect(0, buildings.size(), definition, cursorCol, cursorRow));
					setBuildingMode(false);
				}
			} else if (flags.isBitSet(1)) {
				setBuildingMode(false);
			}
			break;
		case 2:
			if (flags.isBitSet(2)) {
				// An upgrade needs a finished building (state 1) below level 2 and the next
				// level's price. The rules test sees recycle raise upgradeLevel by one and set
				// state 6.
				if (chosenBuilding.state == 1 && chosenBuilding.upgradeLevel < 2
						&& canPay(chosenBuilding.unitType.scaledPrices[chosenBuilding.upgradeLevel + 1])) {
					pay(chosenBuilding.unitType.scaledPrices[chosenBuilding.upgradeLevel + 1]);
					chosenBuilding.recycle();
				}
			} else if (flags.isBitSet(1)) {
				setBuildingMode(false);
			}
			break;
		case 3:
			if (flags.isBitSet(0)) {
				int[] request = task.requestCounts;
				// The task is accepted only if it is not done and each of the six stocks covers
				// its request.
				if (!task.done && money >= request[0] && wood >= request[1] && stone >= request[2]
						&& maxWorkers >= request[3] && maxGold >= request[4] && foodStock >= request[5]) {
					task.payRequest();
					setTalk(true);
					setBuildingMode(false);
				}
			} else if (flags.isBitSet(1)) {
				setBuildingMode(false);
			}
			break;
		case 4:
			// Any key dismisses the report and starts a fresh Task(-1).
			if (!flags.isEmpty()) {
				task = new Task(-1);
				setBuildingMode(false);
			}
			break;
		}
	}

	private void handleMapKeys(BitFlags2 flags) {
		// The else-if chain handles one action per press; movement stops at the map's edges.
		if (flags.isBitSet(3)) {
			if (cursorRow > 0) {
				cursorRow--;
			}
		} else if (flags.isBitSet(4)) {
			if (cursorRow < tileMap.mapTileHeight - 1) {
				cursorRow++;
			}
		} else if (flags.isBitSet(5)) {
			if (cursorCol > 0) {
				cursorCol--;
			}
		} else if (flags.isBitSet(6)) {
			if (cursorCol < tileMap.mapTileWidth - 1) {
				cursorCol++;
			}
		} else if (flags.isBitSet(2)) {
			chosenBuilding = null;
			for (int i = 0; i < buildings.size(); i++) {
				Effect building = (Effect) buildings.elementAt(i);
				// If several buildings match, the last one in the list is kept; buildings with hp
				// of 0 or less are ignored.
				if (building.x == cursorCol && building.y == cursorRow && building.hp > 0) {
					chosenBuilding = building;
				}
			}
			// A building opens its upgrade, and otherwise a walkable cell opens the build choice;
			// any other cell opens nothing and the scene stays on the map.
			if (chosenBuilding != null) {
				panel = 2;
			} else if (tileMap.isWalkable(cursorCol, cursorRow)) {
				panel = 1;
			}
			if (panel != 0) {
				setBuildingMode(true);
				Cursor.getInstance().setTarget(cellScreenX(), cellScreenY());
			}
		} else if (flags.isBitSet(0)) {
			BattleMenu.getInstance().show();
			menuOpen = true;
			setBuildingMode(true);
		} else if (flags.isBitSet(1)) {
			panel = 3;
			setBuildingMode(true);
		}
		// Runs after every map key, soft keys included.
		followCursor();
	}

	// the camera keeps the cursor's cell in the middle of the view, inside the map
	private void followCursor() {
		Point2 cell = tileMap.cellToPixel(cursorCol, cursorRow);
		// Example: viewWidth 240 and cell x 100 give 100 + 32 - 120 = 12, which is raised to the
		// lower bound of 16; if the map is narrower than the view, the max makes 16 win.
		tileMap.cameraX = Math.max(16, Math.min(tileMap.mapPixelWidth + 48 - tileMap.viewWidth,
				cell.x + SHIFT_X - tileMap.viewWidth / 2));
		tileMap.cameraY = Math.max(-8, Math.min(tileMap.mapPixelHeight + 8 - tileMap.viewHeight,
				cell.y - tileMap.viewHeight / 2));
	}

	private int cellScreenX() {
		// Uses the same SHIFT_X as render, so the outline and the cursor sit on the drawn cell.
		return mapOffsetX + tileMap.cellToPixel(cursorCol, cursorRow).x + SHIFT_X - tileMap.cameraX;
	}

	private int cellScreenY() {
		return mapOffsetY + tileMap.cellToPixel(cursorCol, cursorRow).y - tileMap.cameraY;
	}

	// a price row: money, wood, workers
	private boolean canPay(int[] price) {
		return money >= price[0] && wood >= price[1] && maxWorkers >= price[2];
	}

	private void pay(int[] price) {
		// Must only follow a successful canPay; nothing here stops the stocks from going negative.
		money -= price[0];
		wood -= price[1];
		maxWorkers -= price[2];
	}

	// the defenders of every category, one after another
	private UnitDefinition defenderAt(int index) {
		UnitDefinition[][] defenders = TowerDefenseCanvas.getInstance().defenders;
		// Example: categories holding 3 and 2 defenders turn index 4 into 4 - 3 = 1 of the second
		// category, giving defenders[1][1]; an index past the total gives null.
		for (int i = 0; i < defenders.length; i++) {
			if (index < defenders[i].length) {
				return defenders[i][index];
			}
			index -= defenders[i].length;
		}
		return null;
	}

	private int defenderCount() {
		int count = 0;
		for (int i = 0; i < TowerDefenseCanvas.getInstance().defenders.length; i++) {
			count += TowerDefenseCanvas.getInstance().defenders[i].length;
		}
		return count;
	}

	public void handleKeyRelease(BitFlags2 flags) {
	}

	public void onEnter() {
		// The clock restarts here, so gameSeconds counts from entering the scene rather than from
		// loadItems.
		paused = false;
		stateId = 1;
		resetTimer();
		onShow();
	}

	public void onShow() {
		if (music == null) {
			music = new MusicPlayer("/battle.mid", "audio/midi", true, true);
		}
		// Music plays only if sound is on when the scene is shown.
		if (TowerDefenseCanvas.getInstance().soundOn) {
			music.play();
		}
		super.onShow();
	}

	public void onHide() {
		if (music != null) {
			music.close();
			music = null;
		}
		super.onHide();
	}

	public void onExit() {
		// Stops the music first. Quests and waves are left in place; the next loadQuests and
		// loadItems replace them.
		onHide();
		stateId = 0;
		attackers.removeAllElements();
		buildings.removeAllElements();
		effects.removeAllElements();
		tileMap.clearMap();
		spriteLayer = null;
		numBattleImage = CachedImage.unloadImage(numBattleImage);
		progressBarImage = CachedImage.unloadImage(progressBarImage);
		explodeSprite.release();
		TowerDefenseCanvas.getInstance().updateSprites();
		talk = false;
		menuOpen = false;
		// This also puts panel back to 0 and sends the cursor home.
		setBuildingMode(false);
		active = false;
	}

	// messages: the Vector LevelSelectScreen builds (Boolean true, Integer world, Integer level)
	public void loadItems(Vector messages) {
		episode = ((Integer) messages.elementAt(1)).intValue();
		level = ((Integer) messages.elementAt(2)).intValue();
		ResourceTable info = TowerDefenseCanvas.getInstance().systemInfo;
		// LoadScreen, which shows the level's quests meanwhile, has loaded them
		String key = "e" + episode + ".l" + level;
		String[] map = info.getStringArray(key + ".map");
		// The first two entries go to BlockSprite as its second and third arguments and the rest
		// are layers, so the array needs at least two entries.
		String[] layers = new String[map.length - 2];
		System.arraycopy(map, 2, layers, 0, layers.length);
		tileMap = new BlockSprite(layers, map[0], map[1], 0, false);
		mapOffsetX = 0;
		mapOffsetY = 0;
		tileMap.setCamera(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		spriteLayer = new SpriteLayer(0);
		numBattleImage = CachedImage.load("/numBattle.png", false);
		progressBarImage = CachedImage.load("/progressBar.png", false);
		explodeSprite = new LazySprite("/explode.sprite", "/explode.png", false);
		attackers.removeAllElements();
		buildings.removeAllElements();
		effects.removeAllElements();

		// Six values in order: money, wood, stone, gold, workers, food; the last three also set
		// maxGold, maxWorkers and foodStockMax.
		int[] start = info.getIntArray(key + ".start");
		money = start[0];
		wood = start[1];
		stone = start[2];
		gold = start[3];
		maxGold = start[3];
		workers = start[4];
		maxWorkers = start[4];
		foodStock = start[5];
		foodStockMax = start[5];
		energy = 0;
		foodLimit = 0;
		foodConsumption = 0;
		incomeCount = 0;
		lossCount = 0;
		recruitedCount = 0;
		for (int i = 0; i < TowerDefenseCanvas.getInstance().defenders.length; i++) {
			for (int j = 0; j < TowerDefenseCanvas.getInstance().defenders[i].length; j++) {
				// Prices are scaled on every level load, before any canPay can read scaledPrices.
				TowerDefenseCanvas.getInstance().defenders[i][j].scalePrices();
			}
		}

		int[] spawn = info.getIntArray(key + ".spawn");
		// The values are read in pairs; a trailing odd value is ignored.
		spawnPoints = new int[spawn.length / 2][];
		for (int i = 0; i < spawnPoints.length; i++) {
			spawnPoints[i] = new int[] { spawn[i * 2], spawn[i * 2 + 1] };
		}
		waves.removeAllElements();
		int[] wave;
		// The same -1 terminator as loadQuests, so the waves must be numbered from 0 without gaps.
		for (int i = 0; (wave = info.getIntArray(key + ".wave" + i))[0] != -1; i++) {
			waves.addElement(wave);
		}
		nextWave = 0;
		waveCounter = 0;
		killedWaves = 0;
		killCount = 0;
		sideMenuState = 0;

		cursorCol = tileMap.mapTileWidth / 2;
		cursorRow = tileMap.mapTileHeight / 2;
		followCursor();
		chosenDefender = 0;
		menuOpen = false;
		setBuildingMode(false);
		task = new Task(-1);
		talk = false;
		paused = false;
		stateId = 1;
		resetTimer();
		active = true;
	}
}
