/*
 * These tests run in name order and share one live BattleScreen. Test a enters battle 1 and pays
 * its task with the soft keys. Tests b and c build already-paid tasks directly and call
 * checkComplete. Test d injects a trade task and a single quest so that the task's success wins
 * the level. Each test depends on the state the previous one leaves behind: b uses the battle from
 * a, and d first presses FIRE to close the report that c left open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** A task's info opens, paying takes its request, after task.time its outcome reports. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskJobTest {

	@Test
	public void aTheTaskIsPaidAndReportsAfterItsTime() {
		final BattleScreen battle = BattleSteps.toBattle(1);
		// The task is private, so it is read by reflection.
		final Task task = (Task) ScreenSteps.field(battle, "task");
		GameHarness.press(GameHarness.POUND);
		assertEquals("the right soft key opens the task's info", 3, BattleSteps.panel());
		ScreenSteps.paint();
		// Money, wood and free workers are saved before paying, so each one can be checked against
		// the matching entry of requestCounts.
		int money = battle.money;
		int wood = battle.wood;
		int workers = battle.maxWorkers;
		GameHarness.press(GameHarness.LEFT_SOFT);
		assertTrue("the left soft key pays", task.done);
		assertEquals(money - task.requestCounts[0], battle.money);
		assertEquals(wood - task.requestCounts[1], battle.wood);
		assertEquals(workers - task.requestCounts[3], battle.maxWorkers);
		assertEquals(0, BattleSteps.panel());

		// The wait is in milliseconds. Task.timeLimit counts twelfths of a second, so the wait is
		// timeLimit * 1000 / 12 plus 3000 ms of margin: a timeLimit of 120 waits 13000 ms.
		BattleSteps.waitUntil("the outcome after task.time ticks", new GameHarness.Check() {
			public boolean ok() {
				return BattleSteps.panel() == 4;
			}
		}, Task.timeLimit * 1000 / 12 + 3000);
		assertTrue(battle.gameSeconds - task.completedTick >= Task.timeLimit);
		ScreenSteps.paint();
		GameHarness.press(GameHarness.FIRE);
		assertEquals("a key closes the report", 0, BattleSteps.panel());
		// This is a reference comparison: the finished task must be replaced by a new Task object.
		assertFalse("and a new task is offered", ScreenSteps.field(battle, "task") == task);
	}

	/**
	 * Builds a task that is already paid and whose outcome is fixed in advance. Its completedTick
	 * is moved back by a whole timeLimit, so the first checkComplete finds the time already up and
	 * reports at once.
	 */
	private static Task paidTask(int type, boolean success) {
		Task task = new Task(type);
		task.success = success;
		task.payRequest();
		task.completedTick = BattleScreen.getInstance().gameSeconds - Task.timeLimit;
		return task;
	}

	@Test
	public void bASuccessRewardsEveryBuildingAndEveryDefendersPrice() {
		BattleScreen battle = BattleScreen.getInstance();
		// The building placed at (0, 0) becomes element 0 of buildings. Its maxHp is then checked
		// against the income percentage.
		BattleSteps.build(0, 0);
		Effect building = (Effect) battle.buildings.elementAt(0);
		UnitDefinition archer = TowerDefenseCanvas.getInstance().defenders[0][0];

		int income = battle.incomeCount;
		// A successful type-2 task raises incomeCount by 8 to 12. Building hp scales by (100 +
		// incomeCount) / 100: a currentLife of 200 with an incomeCount of 10 gives a maxHp of 220.
		paidTask(2, true).checkComplete(); // healers: health %
		assertTrue(battle.incomeCount - income >= 8 && battle.incomeCount - income <= 12);
		assertEquals(archer.currentLife * (100 + battle.incomeCount) / 100, building.maxHp);

		int workers = battle.maxWorkers;
		int loss = battle.lossCount;
		// Paying a type-1 task lends 2 workers, so maxWorkers drops now and comes back on
		// completion. Success lowers lossCount by 8 to 12, which scales prices: a base price of
		// 100 with a lossCount of −10 becomes 90.
		Task scouts = paidTask(1, true); // scouts: 2 workers lent, prices %
		assertEquals(workers - 2, battle.maxWorkers);
		scouts.checkComplete();
		assertEquals("the workers come back", workers, battle.maxWorkers);
		assertTrue(battle.lossCount - loss >= -12 && battle.lossCount - loss <= -8);
		assertEquals(archer.basePrices[0][0] * (100 + battle.lossCount) / 100, archer.scaledPrices[0][0]);
		assertEquals("the report shows", 4, BattleSteps.panel());
		// FIRE closes the report, so the next test starts with no panel open.
		GameHarness.press(GameHarness.FIRE);
	}

	@Test
	public void cAFailureLosesWhatWasLent() {
		BattleScreen battle = BattleScreen.getInstance();
		// Both workers and maxWorkers are saved, because a failure keeps the 2 lent workers and
		// both counts end 2 lower.
		int workers = battle.workers;
		int free = battle.maxWorkers;
		int loss = battle.lossCount;
		Task task = paidTask(1, false);
		// The second call checks that the outcome is applied only once.
		task.checkComplete();
		task.checkComplete();
		assertEquals("the outcome comes once", workers - 2, battle.workers);
		assertEquals(free - 2, battle.maxWorkers);
		assertEquals("no reward", loss, battle.lossCount);
		assertEquals(4, BattleSteps.panel());
	}

	@Test
	public void dATaskThatCompletesTheLevelReportsBeforeTheWin() throws Exception {
		final BattleScreen battle = BattleScreen.getInstance();
		// This closes the report that test c left open.
		GameHarness.press(GameHarness.FIRE);
		java.lang.reflect.Field field = BattleScreen.class.getDeclaredField("task");
		field.setAccessible(true);
		Task trade = new Task(0);
		field.set(battle, trade);
		GameHarness.press(GameHarness.POUND);
		GameHarness.press(GameHarness.LEFT_SOFT);
		trade.success = true;
		// The only quest left needs the current money plus 80% of the trade reward. For example,
		// with money at 500 and rewards[0] at 100, it needs 580. The trade's success therefore
		// completes the level.
		battle.quests.removeAllElements();
		battle.quests.addElement(new Quest(new int[] { 8, battle.money + trade.rewards[0] * 80 / 100 }));
		BattleSteps.waitUntil("the report", new GameHarness.Check() {
			public boolean ok() {
				return BattleSteps.panel() == 4;
			}
		}, Task.timeLimit * 1000 / 12 + 3000);
		// Three more ticks pass while the report is open, and the scene must still be the battle:
		// the win waits for the report to be dismissed.
		GameHarness.ticks(3);
		assertTrue("the battle waits behind the report", TowerDefenseCanvas.getInstance().currentScene == battle);
		GameHarness.press(GameHarness.FIRE);
		ScreenSteps.waitForScene(LevelSelectScreen.getInstance());
	}
}
