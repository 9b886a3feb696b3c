/**
 * Movement strategy for one Unit: it stores the unit's map position, and the unit calls start and
 * then update every tick. updateTimers stamps both timers with pause-adjusted game time.
 */
public abstract class Behavior {
    public Unit owner;
    public int slot;
    public int posX;
    public int posY;
    /**
     * Pixels per second; set by AttackerUnit and UnitSprite, changed by slowing buffs.
     */
    public int speed;
    public long lastUpdateTime;
    public long lastTickTime;

    public Behavior(Unit unit) {
        this.owner = unit;
    }

    public void updateTimers() {
        this.lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        this.lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void update();
}
