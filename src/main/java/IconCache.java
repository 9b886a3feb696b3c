/**
 * Timed effect cacheOwner puts on cacheTarget, polled through update against battle time minus
 * pause time. While shortDuration is positive, apply fires whenever that clock passes
 * intervalEndTime + shortDuration, then restarts the interval; the first apply saves the target's
 * values in oldDuration and every apply works from them, so a repeat does not compound. At
 * startTime + intervalStartTime, revert restores them and the effect is marked inactive and
 * done. With amount 50, type 0 turns attackRate 10 into 15 and fireInterval 30 into 20; type 1
 * keeps amount percent of speed, at least 1; type 2 deals amount percent of the owner's damage
 * divided by subShootCount; type 3 sets state 7, and revert also resumes motion. A hit from a unit whose
 * definition has a special builds one (Unit.takeDamage): its figures are the buff.info list
 * named after the special, type|amount|intervalStartTime|shortDuration, and it applies at once.
 */
public class IconCache {
    public Unit cacheOwner;
    public Unit cacheTarget;
    public int type;
    public int amount;
    public boolean active;
    public int[] oldDuration;
    public int intervalStartTime;
    public long intervalEndTime;
    public long startTime;
    public int shortDuration;
    public static CachedImage buffIcon;
    public static CachedImage buffTimeIcon;
    public boolean done;

    public IconCache(Unit owner, Unit target) {
        cacheOwner = owner;
        cacheTarget = target;
        int[] figures = TowerDefenseCanvas.getInstance().buffInfo.getIntArray(UnitDefinition.specialNames[owner.unitType.specialIndex - 1]);
        type = figures[0];
        amount = figures[1];
        intervalStartTime = figures[2];
        shortDuration = figures[3];
        active = true;
        startTime = intervalEndTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        apply();
    }

    public void update() {
        if (shortDuration > 0 && (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (intervalEndTime + shortDuration)) {
            apply();
            intervalEndTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis);
        }
        if ((BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (startTime + intervalStartTime)) {
            revert();
            active = false;
            done = true;
        }
    }

    private void apply() {
        switch (type) {
            //提升攻速
            case 0:
                if (oldDuration == null) {
                    oldDuration = new int[2];
                    oldDuration[0] = cacheTarget.attackRate;
                    oldDuration[1] = cacheTarget.fireInterval;
                }
                cacheTarget.attackRate = oldDuration[0] * (100 + amount) / 100;
                cacheTarget.fireInterval = oldDuration[1] * 100 / (100 + amount);
                return;
            //减慢敌人移动速度
            case 1:
                if (oldDuration == null) {
                    oldDuration = new int[1];
                    oldDuration[0] = cacheTarget.motion.speed;
                }
                cacheTarget.motion.speed = oldDuration[0] * amount / 100;
                if (cacheTarget.motion.speed <= 0) {
                    cacheTarget.motion.speed = 1;
                }
                return;
            //制造额外的伤害
            case 2:
                int damage = cacheOwner.unitType.power[cacheOwner.upgradeLevel] / cacheOwner.unitType.subShootCount;
                cacheTarget.takeDamage(damage * amount / 100, false, null);
                return;
            //石化
            case 3:
                if (oldDuration == null) {
                    oldDuration = new int[1];
                    oldDuration[0] = cacheTarget.state;
                }
                cacheTarget.state = 7;
                return;
            default:
                return;
        }
    }

    private void revert() {
        switch (type) {
            case 0:
                cacheTarget.attackRate = oldDuration[0];
                cacheTarget.fireInterval = oldDuration[1];
                return;
            case 1:
                cacheTarget.motion.speed = oldDuration[0];
                return;
            case 3:
                // a unit killed while petrified stays dead
                if (cacheTarget.state == 7) {
                    cacheTarget.state = oldDuration[0];
                }
                cacheTarget.motion.updateTimers();
                return;
            default:
                return;
        }
    }
}
