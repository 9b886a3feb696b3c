/**
 * Timed effect that owner puts on target, polled through update against battle time minus
 * pause time. While period is positive, apply fires whenever that clock passes
 * lastApplyTime + period, then restarts the interval; the first apply saves the target's
 * values in savedValues and every apply works from them, so a repeat does not compound. At
 * startTime + duration, revert restores them and the effect is marked inactive and
 * done. With amount 50, type 0 turns attackRate 10 into 15 and fireInterval 30 into 20; type 1
 * keeps amount percent of speed, at least 1; type 2 deals amount percent of the owner's damage
 * divided by subShootCount; type 3 sets state 7, and revert also resumes motion. A hit from a unit whose
 * definition has a special builds one (Unit.takeDamage): its figures are the buff.info list
 * named after the special, type|amount|duration|period, and it applies at once.
 */
public class IconCache {
    public Unit owner;
    public Unit target;
    public int type;
    public int amount;
    public boolean active;
    public int[] savedValues;
    public int duration;
    public long lastApplyTime;
    public long startTime;
    public int period;
    public static CachedImage buffIcon;
    public static CachedImage buffTimeIcon;
    public boolean done;

    public IconCache(Unit owner, Unit target) {
        this.owner = owner;
        this.target = target;
        int[] figures = TowerDefenseCanvas.getInstance().buffInfo.getIntArray(UnitDefinition.specialNames[owner.unitType.specialIndex - 1]);
        type = figures[0];
        amount = figures[1];
        duration = figures[2];
        period = figures[3];
        active = true;
        startTime = lastApplyTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        apply();
    }

    public void update() {
        if (period > 0 && (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (lastApplyTime + period)) {
            apply();
            lastApplyTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis);
        }
        if ((BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (startTime + duration)) {
            revert();
            active = false;
            done = true;
        }
    }

    private void apply() {
        switch (type) {
            //提升攻速
            case 0:
                if (savedValues == null) {
                    savedValues = new int[2];
                    savedValues[0] = target.attackRate;
                    savedValues[1] = target.fireInterval;
                }
                target.attackRate = savedValues[0] * (100 + amount) / 100;
                target.fireInterval = savedValues[1] * 100 / (100 + amount);
                return;
            //减慢敌人移动速度
            case 1:
                if (savedValues == null) {
                    savedValues = new int[1];
                    savedValues[0] = target.motion.speed;
                }
                target.motion.speed = savedValues[0] * amount / 100;
                if (target.motion.speed <= 0) {
                    target.motion.speed = 1;
                }
                return;
            //制造额外的伤害
            case 2:
                int damage = owner.unitType.power[owner.upgradeLevel] / owner.unitType.subShootCount;
                target.takeDamage(damage * amount / 100, false, null);
                return;
            //石化
            case 3:
                if (savedValues == null) {
                    savedValues = new int[1];
                    savedValues[0] = target.state;
                }
                target.state = 7;
                return;
            default:
                return;
        }
    }

    private void revert() {
        switch (type) {
            case 0:
                target.attackRate = savedValues[0];
                target.fireInterval = savedValues[1];
                return;
            case 1:
                target.motion.speed = savedValues[0];
                return;
            case 3:
                // a unit killed while petrified stays dead
                if (target.state == 7) {
                    target.state = savedValues[0];
                }
                target.motion.updateTimers();
                return;
            default:
                return;
        }
    }
}
