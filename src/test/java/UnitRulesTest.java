/*
 * Runs real units from the game's definitions without the game loop. startGame loads sprites,
 * images, a tile map and the explosion sprite once. clearBattle empties the unit lists and resets
 * the clock before each test. The helpers place defenders and attackers, and run advances the
 * clock in 50 ms steps, ticking every unit and dropping those in state 5. Each test then compares
 * hp, speed, state or money with values computed from the unit definitions, the per-shot damage
 * and the buff data.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The battle's unit rules run through the real units on the game's own data: the battle
 * clock is driven here, and every unit ticks as BattleScreen's loop ticks it.
 */
public class UnitRulesTest {
	private static BattleScreen battle;
	private static TowerDefenseCanvas canvas;

	@BeforeClass
	public static void startGame() {
		canvas = GameHarness.start();
		// Sprites are loaded only if the canvas has no defenders yet.
		if (canvas.defenders == null) {
			canvas.loadSprites();
		}
		canvas.loadImages();
		battle = BattleScreen.getInstance();
		battle.tileMap = new BlockSprite(new String[] { "map/w0.map" }, "map/w0.dat", "tileset.png", 0, false);
		battle.explodeSprite = new LazySprite("/explode.sprite", "/explode.png", false);
	}

	@Before
	public void clearBattle() {
		battle.buildings.removeAllElements();
		battle.attackers.removeAllElements();
		battle.effects.removeAllElements();
		battle.sideMenuState = 0;
		// Every test starts from the same clock value, so reload and buff timers line up.
		battle.gameTimeMillis = 100000;
	}

	/**
	 * Searches the defender grid first, then the attacker list. A key that is not found throws
	 * IllegalArgumentException.
	 */
	private static UnitDefinition unit(String key) {
		for (int i = 0; i < canvas.defenders.length; i++) {
			for (int j = 0; j < canvas.defenders[i].length; j++) {
				if (canvas.defenders[i][j].key.equals(key)) {
					return canvas.defenders[i][j];
				}
			}
		}
		for (int i = 0; i < canvas.attackers.length; i++) {
			if (canvas.attackers[i].key.equals(key)) {
				return canvas.attackers[i];
			}
		}
		throw new IllegalArgumentException(key);
	}

	// a defender on cell (2, 10), at pixel (96, 80), active after its six seconds of building
	private static Effect defender(String key) {
		Effect defender = new Effect(0, 0, unit(key), 2, 10);
		battle.buildings.addElement(defender);
		run(6000);
		assertEquals(1, defender.state);
		return defender;
	}

	private static AttackerUnit attacker(String key, int x, int y) {
		AttackerUnit attacker = new AttackerUnit(0, 0, unit(key), 0, x, y);
		battle.attackers.addElement(attacker);
		return attacker;
	}

	// the battle loop: 50 ms a tick, every unit ticks, done units leave their list
	private static void run(int millis) {
		// The loop steps by 50 ms and stops once t reaches millis, so a run that is not a multiple
		// of 50 rounds up: run(120) ticks at t = 0, 50 and 100, three ticks in all.
		for (int t = 0; t < millis; t += 50) {
			battle.gameTimeMillis += 50;
			Vector[] lists = { battle.buildings, battle.attackers, battle.effects };
			for (int l = 0; l < lists.length; l++) {
				// The list size is read again on each pass, so units added during a tick, such as
				// ammo, are ticked in the same step.
				for (int i = 0; i < lists[l].size(); i++) {
					((Unit) lists[l].elementAt(i)).tick();
				}
				// Removal walks backwards, so deleting an element does not shift the elements
				// still to be checked.
				for (int i = lists[l].size() - 1; i >= 0; i--) {
					if (((Unit) lists[l].elementAt(i)).state == 5) {
						lists[l].removeElementAt(i);
					}
				}
			}
		}
	}

	private static int shot(Unit shooter) {
		// Per-shot damage is the power at the unit's upgrade level, divided with integer division
		// by subShootCount: a power of 30 split into 3 sub-shots gives 10.
		return shooter.unitType.power[shooter.upgradeLevel] / shooter.unitType.subShootCount;
	}

	private static int[] buff(Unit hitter) {
		// specialIndex is 1-based, so 1 is subtracted before reading the buff array named by
		// specialNames.
		return canvas.buffInfo.getIntArray(UnitDefinition.specialNames[hitter.unitType.specialIndex - 1]);
	}

	@Test
	public void directShotsHitTheTargetOncePerReloadAndKillPays() {
		Effect archer = defender("archer");
		// The soldier stands 40 px to the right of the archer at (96, 80).
		AttackerUnit soldier = attacker("soldier", 136, 80);
		int[] poison = buff(archer);
		assertEquals(2, poison[0]);
		run(400);
		// One arrow plus poison worth poison[1]% of a shot. With a shot of 20 and a poison[1] of
		// 50, the soldier ends at maxHp − 30.
		int afterVolley = soldier.maxHp - shot(archer) - shot(archer) * poison[1] / 100;
		assertEquals(afterVolley, soldier.hp);
		assertNotNull(soldier.effects[0]);
		// attackRate is treated as shots per minute: the remaining time up to one full reload must
		// pass without a second hit.
		run(60000 / archer.attackRate - 400);
		assertEquals(afterVolley, soldier.hp);
		int money = battle.money;
		run(3000);
		assertTrue(soldier.hp <= 0);
		// The kill pays the soldier's recycle value, and the soldier leaves attackers once it
		// reaches state 5.
		assertEquals(money + soldier.unitType.recycle, battle.money);
		assertTrue(!battle.attackers.contains(soldier));
	}

	@Test
	public void areaShotsHitEveryAttackerInRangeAndPetrifyForAWhile() {
		Effect tower = defender("tower");
		AttackerUnit near = attacker("soldier", 136, 80);
		// One soldier stands 30 px below the tower and another 104 px to its right. Only the first
		// two take area damage.
		AttackerUnit alsoNear = attacker("soldier", 96, 110);
		AttackerUnit far = attacker("soldier", 200, 80);
		int[] stone = buff(tower);
		run(400);
		assertEquals(near.maxHp - shot(tower), near.hp);
		assertEquals(alsoNear.maxHp - shot(tower), alsoNear.hp);
		assertEquals(far.maxHp, far.hp);
		assertEquals(7, near.state);
		// The tower is removed so no new hit renews the petrify. After stone[2] ms the state and
		// the effect slot are both cleared.
		battle.buildings.removeElement(tower);
		run(stone[2]);
		assertTrue(near.state != 7);
		assertNull(near.effects[0]);
	}

	@Test
	public void chainShotsHitTheTargetAndItsNeighboursAndSlowThem() {
		Effect mage = defender("mage");
		AttackerUnit first = attacker("soldier", 136, 80);
		AttackerUnit second = attacker("soldier", 200, 120);
		AttackerUnit third = attacker("soldier", 220, 150);
		AttackerUnit out = attacker("soldier", 400, 250);
		int speed = first.motion.speed;
		int[] frost = buff(mage);
		run(400);
		assertEquals(first.maxHp - shot(mage), first.hp);
		assertEquals("each link takes the next attacker in reach", second.maxHp - shot(mage), second.hp);
		assertEquals(third.maxHp - shot(mage), third.hp);
		assertEquals(out.maxHp, out.hp);
		// The slow multiplies speed by frost[1] percent: a speed of 10 with a frost[1] of 50
		// becomes 5.
		assertEquals(speed * frost[1] / 100, second.motion.speed);
		// a slow that repeats within its time does not compound, and its end restores the speed
		first.effects[0].period = frost[2] / 3;
		battle.buildings.removeElement(mage);
		run(frost[2] / 2);
		assertEquals(speed * frost[1] / 100, first.motion.speed);
		run(frost[2]);
		assertEquals(speed, second.motion.speed);
		assertEquals(speed, first.motion.speed);
	}

	@Test
	public void ammoFliesToTheTargetHitsOnArrivalAndIsRefilled() {
		Effect ballista = defender("ballista");
		assertEquals(ballista.unitType.subShootCount, battle.effects.size());
		// The ballista's first loaded bolt sits in minions[0], and its ammo units are in the
		// effects list as soon as it is built.
		UnitSprite bolt = (UnitSprite) ballista.minions[0];
		AttackerUnit soldier = attacker("soldier", 136, 80);
		run(400);
		// Firing empties the slot, and the bolt in flight keeps its target and stays alive.
		assertNull(ballista.minions[0]);
		assertTrue(bolt.target == soldier && bolt.hp > 0);
		run(300);
		// 300 ms later the slot holds a new bolt object.
		assertTrue(ballista.minions[0] != null && ballista.minions[0] != bolt);
		battle.buildings.removeElement(ballista);
		run(3000);
		// Ammo already released keeps flying after its ballista leaves buildings. The soldier ends
		// two shots down, and the first bolt is gone from effects.
		assertEquals(soldier.maxHp - 2 * shot(ballista), soldier.hp);
		assertTrue(!battle.effects.contains(bolt));
	}

	@Test
	public void homingAmmoHitsAroundItsTarget() {
		Effect catapult = defender("catapult");
		AttackerUnit soldier = attacker("soldier", 150, 80);
		// The neighbour stands 2 px right of and 1 px below the target, so the splash around the
		// target hits both for one shot each.
		AttackerUnit neighbour = attacker("soldier", 152, 81);
		run(400);
		battle.buildings.removeElement(catapult);
		run(3000);
		assertEquals(soldier.maxHp - shot(catapult), soldier.hp);
		assertEquals(neighbour.maxHp - shot(catapult), neighbour.hp);
	}

	@Test
	public void attackersRunAtBuildingsAndHitThemOncePerReloadWithoutDying() {
		// The archer is added without the six-second build run, so both attackers survive while
		// they hit it.
		Effect archer = new Effect(0, 0, unit("archer"), 2, 10);
		battle.buildings.addElement(archer);
		battle.sideMenuState = 2;
		AttackerUnit soldier = attacker("soldier", 116, 80);
		AttackerUnit runner = attacker("runner", 128, 110);
		int money = battle.money;
		run(1500);
		assertTrue(soldier.hp > 0 && runner.hp > 0 && battle.attackers.size() == 2);
		// This uses ≤ because 1500 ms may give either attacker more than one hit. The steps that
		// follow isolate each attacker to measure exactly one hit per reload.
		assertTrue(archer.hp <= archer.maxHp - shot(soldier) - shot(runner));
		battle.attackers.removeElement(runner);
		int hp = archer.hp;
		run(60000 / soldier.attackRate);
		assertEquals(hp - shot(soldier), archer.hp);
		battle.attackers.removeElement(soldier);
		battle.attackers.addElement(runner);
		hp = archer.hp;
		run(60000 / runner.attackRate);
		assertEquals(hp - shot(runner), archer.hp);
		// Damaging a building pays no money.
		assertEquals(money, battle.money);
	}

	@Test
	public void attackersRunAtTheNearestBuilding() {
		Effect near = new Effect(0, 0, unit("archer"), 2, 10);
		Effect far = new Effect(0, 0, unit("archer"), 2, 2);
		battle.buildings.addElement(near);
		battle.buildings.addElement(far);
		battle.sideMenuState = 2;
		// The soldier stands 20 px from near at pixel (96, 80); far is on cell (2, 2). A single
		// tick is enough to choose near.
		AttackerUnit soldier = attacker("soldier", 116, 80);
		run(50);
		assertTrue(soldier.target == near);
	}

	@Test
	public void damagedLevelSevenAttackersHealAllies() {
		AttackerUnit healer = attacker("shaman", 300, 200);
		AttackerUnit ally = attacker("soldier", 310, 200);
		assertEquals(7, healer.unitType.level);
		// Lowering the healer's hp by 50 makes it a damaged healer. In 1050 ms it heals its ally
		// by 5% of its own maxHp: a maxHp of 200 takes the ally from 10 to 20.
		healer.hp -= 50;
		ally.hp = 10;
		run(1050);
		assertEquals(10 + healer.maxHp * 5 / 100, ally.hp);
	}

	@Test
	public void upgradeWaitsThenRaisesTheLevel() {
		Effect archer = defender("archer");
		archer.hp = 1;
		// Recycling puts the archer into state 6. After updateCounter ms it is back in state 1 at
		// upgrade level 1 with full hp.
		archer.recycle();
		assertEquals(6, archer.state);
		run(archer.unitType.updateCounter);
		assertEquals(1, archer.state);
		assertEquals(1, archer.upgradeLevel);
		assertEquals(archer.maxHp, archer.hp);
		// the upgraded archer reloads at its new level's rate
		AttackerUnit soldier = attacker("soldier", 136, 80);
		// Runs until the soldier takes its first hit, or for 2000 ms at most. reloadRemaining then
		// holds the full reload of the new level, 60000 / shootParams[1].
		for (int t = 0; t < 2000 && soldier.hp == soldier.maxHp; t += 50) {
			run(50);
		}
		assertEquals(60000 / archer.unitType.shootParams[1], archer.reloadRemaining);
	}
}
