import java.util.Vector;
import org.junit.Test;

public class B2ScratchTest {
	static void log(String s) { System.out.println("SCRATCH " + s); }
	static String scene(TowerDefenseCanvas c) { return c.currentScene.getClass().getName(); }

	@Test
	public void explore() {
		final TowerDefenseCanvas c = GameHarness.start();
		for (int i = 0; i < 200 && !(c.currentScene instanceof MenuScreen); i++) {
			GameHarness.ticks(5);
			GameHarness.press(GameHarness.RIGHT_SOFT);
		}
		log("at " + scene(c));
		for (int i = 0; i < 100 && !(c.currentScene instanceof LevelSelectScreen); i++) {
			GameHarness.press(GameHarness.FIRE);
			GameHarness.press(GameHarness.POUND);
			log("at " + scene(c));
		}
		GameHarness.ticks(30);
		for (int i = 0; i < 30 && LevelSelectScreen.getInstance().state != 0; i++) {
			GameHarness.press(GameHarness.FIRE);
		}
		log("level select state " + LevelSelectScreen.getInstance().state);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(new GameHarness.Check() { public boolean ok() { return LoadScreen.getInstance().phase == 2; } }, 10000);
		log("load phase " + LoadScreen.getInstance().phase + " quests " + BattleScreen.getInstance().quests.size());
		GameHarness.press(GameHarness.FIRE);
		GameHarness.waitFor(new GameHarness.Check() { public boolean ok() { return c.currentScene == BattleScreen.getInstance(); } }, 10000);
		final BattleScreen b = BattleScreen.getInstance();
		log("in battle " + scene(c) + " money " + b.money + " map " + b.tileMap.mapTileWidth + "x" + b.tileMap.mapTileHeight);
		for (int i = 0; i < 8; i++) GameHarness.press(GameHarness.UP);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.FIRE);
		log("buildings " + b.buildings.size() + " money " + b.money + " mode " + b.buildingMode);
		for (int t = 0; t < 30; t++) {
			GameHarness.ticks(10);
			StringBuffer s = new StringBuffer("t=" + b.gameSeconds + " money=" + b.money + " waves=" + b.waveCounter + " killed=" + b.killedWaves + " kills=" + b.cursorMode + " scene=" + scene(c));
			for (int i = 0; i < b.buildings.size(); i++) { Unit u = (Unit) b.buildings.elementAt(i); s.append(" B[" + u.state + " hp" + u.hp + " " + u.motion.posX + "," + u.motion.posY + " tgt=" + (u.target != null) + "]"); }
			for (int i = 0; i < b.attackers.size(); i++) { Unit u = (Unit) b.attackers.elementAt(i); s.append(" A[" + u.state + " hp" + u.hp + " " + u.motion.posX + "," + u.motion.posY + "]"); }
			log(s.toString());
			if (!(c.currentScene == b)) break;
		}
		log("end " + scene(c) + " record " + c.levelRecords[0][0]);
	}
}
