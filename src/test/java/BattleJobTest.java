/*
 * Plays level 0 through BattleSteps and GameHarness. It starts with 300 money and builds
 * defenders[0][0] at cursor offset (-8, 0), which must charge the level-0 price and close the
 * panel. It then waits up to 15 s for the first wave, which sets sideMenuState to 2, and up to 15
 * s for one kill. After that, money must have risen by attackers[0].recycle and the building must
 * still be at full hp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The map draws, the player builds a defender for money, a wave comes and its kill pays. */
public class BattleJobTest {

	@Test
	public void aDefenderBuiltForMoneyKillsTheWaveAndTheKillPays() {
		final BattleScreen battle = BattleSteps.toBattle(0);
		assertEquals(300, battle.money);
		ScreenSteps.paint();
		final UnitDefinition archer = TowerDefenseCanvas.getInstance().defenders[0][0];

		BattleSteps.build(-8, 0);
		assertEquals("the archer is built", 1, battle.buildings.size());
		assertEquals(300 - archer.scaledPrices[0][0], battle.money);
		assertEquals(BattleSteps.panel(), 0);
		final Effect building = (Effect) battle.buildings.elementAt(0);
		assertEquals(archer, building.unitType);
		ScreenSteps.paint();

		BattleSteps.waitUntil("the first wave comes", new GameHarness.Check() {
			public boolean ok() {
				return battle.attackers.size() > 0;
			}
		}, 15000);
		assertEquals(2, battle.sideMenuState);
		ScreenSteps.paint();
		BattleSteps.waitUntil("the defender kills it", new GameHarness.Check() {
			public boolean ok() {
				return battle.killCount == 1;
			}
		}, 15000);
		assertEquals("the kill pays", 300 - archer.scaledPrices[0][0]
				+ TowerDefenseCanvas.getInstance().attackers[0].recycle, battle.money);
		assertTrue("the defender was not reached", building.hp == building.maxHp);

		// Puts the cursor 40 px above its home and reads one painted pixel 2 px inside its corner,
		// then returns it home so that later tests find it there.
		Cursor cursor = Cursor.getInstance();
		cursor.x = cursor.targetX = cursor.homeX;
		cursor.y = cursor.targetY = cursor.homeY - 40;
		int[] pixel = new int[1];
		ScreenSteps.paint().getRGB(pixel, 0, 1, cursor.x + 2, cursor.y + 2, 1, 1);
		assertEquals("the cursor shows above its home", 0xffdcb4, pixel[0] & 0xffffff);
		cursor.resetToHome();
	}
}
