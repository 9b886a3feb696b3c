/**
 * Timed effect cacheOwner puts on cacheTarget, polled through update against battle time minus
 * pause time. While shortDuration is positive, apply fires whenever that clock passes
 * intervalEndTime + shortDuration, then restarts the interval; at startTime + intervalStartTime,
 * revert restores values saved in oldDuration and the effect is marked inactive and finished. With
 * amount 50, type 0 turns fireRate 10 into 15 and projectileSpeed 30 into 20; type 1 keeps amount
 * percent of speed, at least 1; type 2 deals amount percent of the owner's damage divided by
 * fireRate; type 3 sets mode 7, and revert also resumes motion.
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
    public static CachedImage icons1;
    public static CachedImage icons2;
    public boolean finished;

    public void update() {
        if (shortDuration > 0 && (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (intervalEndTime + shortDuration)) {
            apply();
            intervalEndTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis);
        }
        if ((BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= (startTime + intervalStartTime)) {
            revert();
            active = false;
            finished = true;
        }
    }

    private void apply() {
        switch (type) {
            //提升攻速
            case 0:
                oldDuration = new int[2];
                oldDuration[0] = cacheTarget.fireRate;
                oldDuration[1] = cacheTarget.projectileSpeed;
                cacheTarget.fireRate = cacheTarget.fireRate * (100 + amount) / 100;
                cacheTarget.projectileSpeed = cacheTarget.projectileSpeed * 100 / (100 + amount);
                return;
            //减慢敌人移动速度
            case 1:
                oldDuration = new int[1];
                oldDuration[0] = cacheTarget.motion.speed;
                cacheTarget.motion.speed = cacheTarget.motion.speed * amount / 100;
                if (cacheTarget.motion.speed <= 0) {
                    cacheTarget.motion.speed = 1;
                }
                return;
            //制造额外的伤害
            case 2:
                int damage = cacheOwner.stats.damage[cacheOwner.level] / cacheOwner.stats.fireRate;
                cacheTarget.takeDamage(damage * amount / 100, false, cacheOwner);
                return;
            //石化
            case 3:
                oldDuration = new int[1];
                oldDuration[0] = cacheTarget.mode;
                cacheTarget.mode = 7;
                return;
            default:
                return;
        }
    }

    private void revert() {
        switch (type) {
            case 0:
                cacheTarget.fireRate = oldDuration[0];
                cacheTarget.projectileSpeed = oldDuration[1];
                return;
            case 1:
                cacheTarget.motion.speed = oldDuration[0];
                return;
            case 3:
                cacheTarget.mode = oldDuration[0];
                cacheTarget.motion.resume();
                return;
            default:
                return;
        }
    }
}
