/*
 * Two steps that run in name order and share one battle on level 1: the second uses the archer the
 * first one built. The first step spends the 400 start money on an archer and a catapult, then
 * checks that a tower it can no longer afford is refused, that money is unchanged and that the
 * choice stays open until the right soft key closes it. The second waits for the archer to finish,
 * upgrades it for its level-1 price, and checks which of two quests count it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The battle's rules: a price must be covered, an upgrade, and what a building quest counts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleRulesTest {

	@Test
	public void aABuildingIsRefusedWithoutMoney() {
		BattleScreen battle = BattleSteps.toBattle(1);
		UnitDefinition[] defenders = TowerDefenseCanvas.getInstance().defenders[0];
		BattleSteps.build(0, 0); // archer
		BattleSteps.move(0, 1);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.FIRE); // catapult
		assertEquals(2, battle.buildings.size());
		// Level 1 starts with 400 money; what is left must fall short of the tower's price.
		int money = 400 - defenders[0].scaledPrices[0][0] - defenders[2].scaledPrices[0][0];
		assertEquals(money, battle.money);
		assertTrue(money < defenders[1].scaledPrices[0][0]);

		BattleSteps.move(0, 1);
		GameHarness.press(GameHarness.FIRE);
		GameHarness.press(GameHarness.RIGHT);
		GameHarness.press(GameHarness.FIRE); // tower: not enough money
		assertEquals("refused", 2, battle.buildings.size());
		assertEquals(money, battle.money);
		assertEquals("the choice stays open", 1, BattleSteps.panel());
		GameHarness.press(GameHarness.RIGHT_SOFT);
		assertEquals(0, BattleSteps.panel());
		assertFalse(battle.buildingMode);
	}

	@Test
	public void bAFinishedBuildingUpgradesAndCountsForItsQuest() {
		final BattleScreen battle = BattleScreen.getInstance();
		final Effect archer = (Effect) battle.buildings.elementAt(0);
		// These two quests differ only in their third value; the test expects the second one to
		// need upgrade level 1.
		Quest built = new Quest(new int[] { 0, 1, 0, 0, 0 });
		Quest upgraded = new Quest(new int[] { 0, 1, 1, 0, 0 });
		// Either the archer is still being built, or the quest is already complete.
		assertTrue(archer.state == 0 || built.isComplete());
		BattleSteps.waitUntil("the archer is built", new GameHarness.Check() {
			public boolean ok() {
				return archer.state == 1;
			}
		}, 8000);
		assertTrue("a finished archer counts", built.isComplete());
		assertFalse(upgraded.isComplete());

		// The archer was built at the starting cell, and two moves of (0, 1) went down from it, so
		// (0, -2) returns to it.
		BattleSteps.move(0, -2);
		GameHarness.press(GameHarness.FIRE);
		assertEquals("fire on a building opens its upgrade", 2, BattleSteps.panel());
		ScreenSteps.paint();
		int money = battle.money;
		GameHarness.press(GameHarness.FIRE);
		assertEquals(1, archer.upgradeLevel);
		assertEquals(6, archer.state);
		assertEquals(money - archer.unitType.scaledPrices[1][0], battle.money);
		assertEquals(0, BattleSteps.panel());
		assertTrue("level 1 counts", upgraded.isComplete());
		BattleSteps.waitUntil("the upgrade ends", new GameHarness.Check() {
			public boolean ok() {
				return archer.state == 1;
			}
		}, archer.unitType.updateCounter + 3000);
	}
}
