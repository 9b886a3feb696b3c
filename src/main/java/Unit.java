/*
 * Combines a movement Behavior, picked by unitType.unitMove, with a shooter, picked by
 * unitType.unitDamage, and tracks hp, a target, reload timing, child minions and a set of
 * explosion sprites played on death. tick() drives one frame in a fixed order: death check,
 * explosion playback, the subclass's updateLogic, the target vector, and the facing frame. Unless
 * state is 7, it then runs movement, minion refill, firing, timed revives and healing. Most timers
 * use BattleScreen gameTimeMillis minus pauseTimeMillis, so paused time is not counted.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Unit {
    public int hp;
    public int maxHp;
    public UnitDefinition unitType;
    public int upgradeLevel;
    public Behavior motion;
    public ScreenState shooter;
    public Unit target;
    /**
     * Approximate distance from GameMath.approxDistance, refreshed each tick by
     * computeTargetVector and tested by isInRange.
     */
    public int targetDistance;
    /**
     * Kept from the last tick with a nonzero distance, and compared with the band limits (11 to
     * 79) in the frame pickers.
     */
    public int targetAngle;
    public int targetDx;
    public int targetDy;
    public Unit parent;
    public int teamId;
    /**
     * Sized to subShootCount on the first spawnMinions call; a null slot means that minion was
     * fired or has not been spawned yet.
     */
    public Unit[] minions;
    public int anchorX;
    public int anchorY;
    /**
     * Facing index chosen by updateFrame; it also indexes ammoPositions and offsets the attack
     * sprite frame in updateFiring.
     */
    public int frame;
    public LazySprite sprite;
    /**
     * Death explosions, one per explodeCount; a slot is nulled when its animation ends, and an
     * all-null array moves state 4 to 5.
     */
    public LazySprite[] sprites;
    public int[] explosionFrames;
    public int[] spriteOffsetX;
    public int[] spriteOffsetY;
    public int[] spriteDelays;
    /**
     * Pause-adjusted death time set by die; explosion i starts once spriteDelays[i] ms have passed
     * since it.
     */
    public long deathTime;
    /**
     * Milliseconds until the next volley may start: set to 60000 / attackRate when firing begins,
     * counted down in updateFiring, and drawn as the reload bar.
     */
    public long reloadRemaining;
    public long lastReloadTick;
    /**
     * Shots per minute of the current upgrade level, set at construction and by recycle; for
     * example 30 gives a 60000 / 30 = 2000 ms reload.
     */
    public int attackRate;
    public int fireInterval;
    /**
     * True while a volley is in progress; shotIndex counts the shots already fired in it.
     */
    private boolean firing;
    private int shotIndex;
    private long lastShotTime;
    public int state;
    public boolean frozen;
    public long lastFrameTime;
    /**
     * Used only by advanceFrame while the unit is frozen.
     */
    public long frameDelay = 1000L;
    public boolean initialized;
    /**
     * Set when every minion slot is empty, and blocks new volleys until refillMinions respawns
     * them.
     */
    public boolean minionsDepleted;
    /**
     * Set when the facing frame changes and cleared 200 ms later in tick; no volley starts while
     * it is set.
     */
    private boolean frameChanged;
    private long frameChangeTime;
    public long stateStartTime;
    public long pendingTime;
    private long lastScanTime;

    /**
     * At most six; each is updated every tick and its slot freed once it reports done.
     */
    public IconCache[] effects = new IconCache[6];

    /**
     * Motion must exist before the position is stored, because posX and posY live on it. init() is
     * called from this constructor, so a subclass override runs before that subclass's own field
     * initializers. spawnMinions(true) runs while frame is still 0.
     */
    public Unit(int teamId, int x, int y, int anchorX, int anchorY, UnitDefinition unitType) {
        // Values other than 1, 2 and 3 fall back to MainScene.
        switch (unitType.unitMove) {
            case 1: {
                this.motion = new ChaseBehavior(this);
                break;
            }
            case 2: {
                this.motion = new HomingMover(this);
                break;
            }
            case 3: {
                this.motion = new TargetMover(this);
                break;
            }
            default: {
                this.motion = new MainScene(this);
                break;
            }
        }
        // Code 0 and any unknown code both get SliderState.
        switch (unitType.unitDamage) {
            case 0: {
                this.shooter = new SliderState(this);
                break;
            }
            case 1: {
                this.shooter = new SkillShot(this);
                break;
            }
            case 2: {
                this.shooter = new ChainPainter(this);
                break;
            }
            default: {
                this.shooter = new SliderState(this);
                break;
            }
        }
        this.motion.posX = x;
        this.motion.posY = y;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // Effects are shifted 32 pixels to the right
        if (this instanceof Effect) {
            this.motion.posX += 32;
            this.anchorX += 32;
        }
        this.teamId = teamId;
        // upgradeLevel is still 0 here, so this is the level-0 rate.
        this.attackRate = unitType.shootParams[this.upgradeLevel];
        this.fireInterval = unitType.subShootDelay;
        this.unitType = unitType;
        this.hp = unitType.currentLife;
        this.maxHp = unitType.currentLife;
        this.init();
        this.initSprites();
        this.spawnMinions(true);
        this.initialized = true;
    }

    /**
     * Rescales maxHp by incomeCount percent and shifts hp by the same change, except in state 8.
     * For example, currentLife 200 and incomeCount 25 give 200 * 125 / 100 = 250, so hp rises by
     * 50. If the new maximum is lower, hp drops by the difference. The old and new values are
     * printed to standard output.
     */
    public void upgradeHealth() {
        System.out.print("my life is " + this.hp + "/" + this.maxHp + " -> ");
        int oldMax = this.maxHp;
        this.maxHp = this.unitType.currentLife * (100 + BattleScreen.getInstance().incomeCount) / 100;
        if (this.state != 8) {
            this.hp += this.maxHp - oldMax;
        }
        System.out.println(this.hp + "/" + this.maxHp);
    }

    /**
     * onDelayEnd revives the unit 3000 ms after this timestamp; the timestamp is raw game time
     * with pause included, matching that check.
     */
    public void startPendingState() {
        this.state = 9;
        this.pendingTime = BattleScreen.getInstance().gameTimeMillis;
    }

    /**
     * The first explosion sits at the unit centre with no delay. Each later one gets a random
     * offset of up to 15 px on each axis and a random start delay of 0 to 400 ms. All copy the
     * battle's explosion sprite and start non-looping and hidden.
     */
    private void initSprites() {
        this.sprites = new LazySprite[this.unitType.explodeCount];
        this.explosionFrames = new int[this.unitType.explodeCount];
        this.spriteOffsetX = new int[this.unitType.explodeCount];
        this.spriteOffsetY = new int[this.unitType.explodeCount];
        this.spriteDelays = new int[this.unitType.explodeCount];
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = new LazySprite(BattleScreen.getInstance().explodeSprite.getSprite(), false);
            this.sprites[i].getSprite().setLooping(false);
            this.sprites[i].getSprite().setVisible(false);
            this.explosionFrames[i] = DrawUtil.randomInt(0, 0);
            if (i == 0) {
                this.spriteOffsetX[i] = 0;
                this.spriteOffsetY[i] = 0;
            } else {
                this.spriteOffsetX[i] = DrawUtil.randomInt(-15, 15);
                this.spriteOffsetY[i] = DrawUtil.randomInt(-15, 15);
            }
            if (i == 0) {
                this.spriteDelays[i] = 0;
                continue;
            }
            this.spriteDelays[i] = DrawUtil.randomInt(0, 400);
        }
    }

    /**
     * Empty hook called from the constructor before the sprites and minions exist.
     */
    public void init() {
    }

    /**
     * onWaitEnd revives the unit after unitType.updateCounter ms. Clearing the reload also hides
     * the reload bar.
     */
    private void beginWaitState() {
        this.state = 6;
        this.stateStartTime = BattleScreen.getInstance().gameTimeMillis;
        this.reloadRemaining = 0L;
    }

    public abstract void updateLogic();

    /**
     * State 4 starts explosion playback in updateExplosions. Living minions are killed recursively.
     * Killing an AttackerUnit raises killCount and adds unitType.recycle to money, capped at
     * 9999.
     */
    public void die() {
        this.state = 4;
        this.hp = 0;
        this.deathTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        if (this.minions != null) {
            for (int i = 0; i < this.minions.length; ++i) {
                if (this.minions[i] != null && this.minions[i].hp > 0) {
                    this.minions[i].die();
                }
            }
        }
        if (this instanceof AttackerUnit) {
            BattleScreen.getInstance().killCount++;
            BattleScreen.getInstance().money += this.unitType.recycle * 100 / 100;
            if (BattleScreen.getInstance().money > 9999) {
                BattleScreen.getInstance().money = 9999;
            }
        }
    }

    /**
     * Ignored once hp is below 1 or in state 8. hp may go negative here; the next tick's
     * checkDeath calls die, which sets it back to 0. source is the unit that hits (null for a
     * buff's own damage): when its definition has a special and this unit survives, the special's
     * timed buff (IconCache) takes a free effects slot, or restarts the same special's buff.
     */
    public void takeDamage(int damage, boolean chained, Unit source) {
        if (this.hp < 1 || this.state == 8) {
            return;
        }
        this.hp -= damage;
        if (this.hp < 1 || source == null || source.unitType.specialIndex == 0) {
            return;
        }
        int free = -1;
        for (int i = this.effects.length - 1; i >= 0; --i) {
            if (this.effects[i] == null) {
                free = i;
            } else if (this.effects[i].owner.unitType.specialIndex == source.unitType.specialIndex) {
                this.effects[i].startTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
                return;
            }
        }
        if (free >= 0) {
            this.effects[free] = new IconCache(source, this);
        }
    }

    /**
     * World position becomes screen position by adding the map offset and subtracting the camera.
     * The bars are halfH px wide and sit halfW px below the centre, with a one-pixel dark border.
     */
    public void drawHealthBar(Graphics g) {
        int x = BattleScreen.getInstance().mapOffsetX + this.motion.posX - BattleScreen.getInstance().tileMap.cameraX;
        int y = BattleScreen.getInstance().mapOffsetY + this.motion.posY - BattleScreen.getInstance().tileMap.cameraY;
        // Only damaged, living units show the bar.
        if (this.hp < this.maxHp && this.hp > 0) {
            g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            g.setColor(0);
            g.fillRect(x - this.unitType.halfH / 2 - 1, y + this.unitType.halfW - 1, this.unitType.halfH + 2, 4);
            g.setColor(this instanceof AttackerUnit ? 6619136 : 25856);
            g.fillRect(x - this.unitType.halfH / 2, y + this.unitType.halfW, this.unitType.halfH, 2);
            g.setColor(this instanceof AttackerUnit ? 16711680 : 65280);
            // Fill width is hp * halfH / maxHp; for example halfH 20 with hp 30 of 60 gives 10 px,
            // with a marker line drawn at the end of the fill.
            g.fillRect(x - this.unitType.halfH / 2, y + this.unitType.halfW, this.hp * this.unitType.halfH / this.maxHp, 2);
            g.setColor(this instanceof AttackerUnit ? 16738665 : 6946665);
            g.drawLine(x - this.unitType.halfH / 2 + this.hp * this.unitType.halfH / this.maxHp, y + this.unitType.halfW, x - this.unitType.halfH / 2 + this.hp * this.unitType.halfH / this.maxHp, y + this.unitType.halfW + 1);
        }
        // Reload progress bar below the health bar
        if (this.reloadRemaining > 0L) {
            g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            g.setColor(0);
            g.fillRect(x - this.unitType.halfH / 2 - 1, y + this.unitType.halfW + 2, this.unitType.halfH + 2, 3);
            g.setColor(4341808);
            g.fillRect(x - this.unitType.halfH / 2, y + this.unitType.halfW + 3, this.unitType.halfH, 1);
            g.setColor(9933950);
            // The fill shrinks from full to empty over one reload period. For example, a rate of
            // 30 gives a 2000 ms period, so 1000 ms left on a 20 px bar fills 10 px.
            g.fillRect(x - this.unitType.halfH / 2, y + this.unitType.halfW + 3, (int) this.reloadRemaining * this.unitType.halfH / (60000 / this.unitType.shootParams[this.upgradeLevel]), 1);
            g.setColor(16777215);
            g.drawLine((int) (x - this.unitType.halfH / 2 + this.reloadRemaining * this.unitType.halfH / (60000 / this.unitType.shootParams[this.upgradeLevel])), y + this.unitType.halfW + 3, (int) (x - this.unitType.halfH / 2 + this.reloadRemaining * this.unitType.halfH / (60000 / this.unitType.shootParams[this.upgradeLevel])), y + this.unitType.halfW + 3);
        }
    }

    /**
     * Null slots are explosions that have already finished and been released.
     */
    public void drawSprites(Graphics g) {
        for (int i = 0; i < this.sprites.length; ++i) {
            if (this.sprites[i] == null) continue;
            this.sprites[i].draw(g, BattleScreen.getInstance().mapOffsetX + this.motion.posX + this.spriteOffsetX[i] - BattleScreen.getInstance().tileMap.cameraX, BattleScreen.getInstance().mapOffsetY + this.motion.posY + this.spriteOffsetY[i] - BattleScreen.getInstance().tileMap.cameraY);
        }
    }

    /**
     * Counts a unit as visible while it is within 48 px of the camera view on any side.
     */
    public boolean isOnScreen() {
        return GameMath.containsPoint(this.motion.posX, this.motion.posY, BattleScreen.getInstance().tileMap.cameraX - 48, BattleScreen.getInstance().tileMap.cameraY - 48, BattleScreen.getInstance().tileMap.viewWidth + 96, BattleScreen.getInstance().tileMap.viewHeight + 96);
    }

    /**
     * Runs only in state 4. A slot whose delay has passed is shown and plays from its start frame,
     * one step a tick, and a slot that has finished on its last frame is released and nulled.
     */
    private void updateExplosions() {
        if (this.state == 4) {
            boolean finished = true;
            for (int i = 0; i < this.sprites.length; ++i) {
                if (this.sprites[i] == null) continue;
                if (this.hp == 0 && this.deathTime != 0L && BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - this.deathTime >= this.spriteDelays[i] && !this.sprites[i].getSprite().isFinished()) {
                    this.sprites[i].getSprite().setLooping(true);
                    this.sprites[i].setFrame(this.explosionFrames[i]);
                    this.sprites[i].getSprite().setVisible(true);
                    this.sprites[i].tick();
                }
                if (this.sprites[i].getSprite().isFinished() && this.sprites[i].getFrame() >= this.sprites[i].getLength() - 1) {
                    this.sprites[i].getSprite().release();
                    this.sprites[i] = null;
                }
                // Any slot still present at the top of this pass blocks completion, so state 5
                // comes on the tick after the last slot clears.
                finished = false;
            }
            if (finished) {
                this.state = 5;
            }
        }
    }

    private void checkDeath() {
        // Skipping states 4 and 5 makes die run only once per death.
        if (this.state == 4 || this.state == 5) return;
        if (this.hp <= 0) {
            this.die();
        }
    }

    /**
     * A frozen unit only cycles its frame through advanceFrame.
     */
    public void tick() {
        if (!this.frozen) {
            // Running the death check before updateExplosions lets a unit killed this tick start its
            // explosions at once.
            this.checkDeath();
            this.updateExplosions();
            this.updateLogic();
            // The vector must be fresh before updateFrame picks a facing. updateFrame must run
            // before updateFiring so a new facing can hold off a volley.
            this.computeTargetVector();
            this.updateFrame();
            // State 7 skips movement, firing, revives and healing, but effects and animation still
            // update.
            if (this.state != 7) {
                this.motion.start();
                this.motion.update();
                this.refillMinions();
                this.updateFiring();
                this.onWaitEnd();
                this.healNearbyAllies();
                this.onDelayEnd();
            }
            this.updateEffects();
        } else {
            this.advanceFrame();
        }
        if (this.frameChanged && BattleScreen.getInstance().gameTimeMillis - this.frameChangeTime >= 200L) {
            this.frameChanged = false;
        }
        this.updateAnimation();
    }

    private void updateEffects() {
        for (int i = 0; i < this.effects.length; ++i) {
            if (this.effects[i] == null) continue;
            this.effects[i].update();
            if (this.effects[i].done) {
                this.effects[i] = null;
            }
        }
    }

    // Damaged level-7 attackers heal nearby allies by 5% of their own max HP once a second
    private void healNearbyAllies() {
        // heal and active are always set together.
        boolean heal = false;
        boolean active = false;
        if (this instanceof AttackerUnit && this.unitType.level == 7 && this.hp < this.maxHp) {
            heal = true;
            active = true;
        }
        if (heal) {
            long now;
            if (this.lastScanTime == 0L) {
                // Starting the clock on the first damaged tick delays the first heal by one
                // second.
                this.lastScanTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
            }
            // Heals once at least 1000 ms of pause-adjusted time have passed since the last heal.
            if ((now = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis) >= this.lastScanTime + 1000L && active) {
                for (int i = 0; i < BattleScreen.getInstance().attackers.size(); ++i) {
                    // The cast requires the attackers list to hold only AttackerUnit objects.
                    AttackerUnit other = (AttackerUnit) BattleScreen.getInstance().attackers.elementAt(i);
                    // Range uses radiusMax[0], whatever the upgrade level.
                    if (other.hp <= 0 || GameMath.approxDistance(this.motion.posX, this.motion.posY, other.motion.posX, other.motion.posY) > this.unitType.radiusMax[0]) continue;
                    // Each living ally in range gains 5% of this unit's maxHp, capped at its own
                    // maximum; for example, maxHp 300 heals 15.
                    int healAmount = this.maxHp * 5 / 100;
                    other.hp += healAmount;
                    if (other.hp > other.maxHp) {
                        other.hp = other.maxHp;
                    }
                    // The timer resets only when at least one ally was healed, so with none in
                    // range the check repeats every tick.
                    this.lastScanTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
                }
            }
        }
    }

    public abstract void onRevive();

    /**
     * Uses raw gameTimeMillis, so paused time counts toward the wait. If onRevive leaves state at
     * 6, this fires again on every tick.
     */
    private void onWaitEnd() {
        if (this.state == 6 && BattleScreen.getInstance().gameTimeMillis >= this.stateStartTime + this.unitType.updateCounter) {
            this.hp = this.maxHp;
            this.onRevive();
            BattleScreen.getInstance().recalcStats();
        }
    }

    private void onDelayEnd() {
        // Same revive as onWaitEnd, after a fixed 3000 ms in state 9.
        if (this.state == 9 && BattleScreen.getInstance().gameTimeMillis >= this.pendingTime + 3000L) {
            this.hp = this.maxHp;
            this.onRevive();
            BattleScreen.getInstance().recalcStats();
        }
    }

    /**
     * Uses the wall clock, not game time, so it keeps advancing while the game is paused. Frames
     * cycle 0 to 7 every frameDelay ms, and minions copy the new facing.
     */
    private void advanceFrame() {
        if (this.state == 1) {
            if (this.lastFrameTime == 0L) {
                this.lastFrameTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - this.lastFrameTime >= this.frameDelay) {
                ++this.frame;
                if (this.frame > 7) {
                    this.frame = 0;
                }
                this.lastFrameTime = System.currentTimeMillis();
                if (this.minions != null) {
                    for (int i = 0; i < this.minions.length; ++i) {
                        if (this.minions[i] == null) continue;
                        this.minions[i].updateFrame();
                        this.minions[i].updateAnimation();
                    }
                }
            }
        }
    }

    private void refillMinions() {
        // Only units that carry ammo have minions to track.
        if (this.unitType.hasAmmo) {
            if (this.state == 1 && this.hp > 0) {
                boolean empty = true;
                for (int i = 0; i < this.minions.length; ++i) {
                    if (this.minions[i] == null) continue;
                    empty = false;
                    break;
                }
                // All slots empty marks the unit depleted; an Effect also resets its facing to 0.
                if (empty) {
                    this.minionsDepleted = true;
                    if (this instanceof Effect) {
                        this.frame = 0;
                    }
                }
            }
            if (this.minionsDepleted) {
                boolean canRefill = false;
                // When ammoFlagC is set, a depleted unit stays empty and cannot start another
                // volley.
                if (!this.unitType.ammoFlagC) {
                    canRefill = true;
                }
                if (canRefill) {
                    this.spawnMinions(false);
                    this.minionsDepleted = false;
                }
            }
        }
    }

    /**
     * Does nothing without ammo or while frozen. Existing minions are kept; only null slots are
     * filled.
     */
    public void spawnMinions(boolean force) {
        if (!this.unitType.hasAmmo || this.frozen) return;
        if (this.minions == null) {
            this.minions = new Unit[this.unitType.subShootCount];
        }
        UnitDefinition ammoDef = null;
        // The ammo definition is the first whose key ends with ammoName; with no match, ammoDef
        // stays null and is passed on as is.
        for (int i = 0; i < TowerDefenseCanvas.getInstance().ammos.length; ++i) {
            if (!TowerDefenseCanvas.getInstance().ammos[i].key.endsWith(this.unitType.ammoName)) continue;
            ammoDef = TowerDefenseCanvas.getInstance().ammos[i];
            break;
        }
        for (int i = 0; i < this.minions.length; ++i) {
            if (this.minions[i] != null) continue;
            // Each minion is placed at ammoPositions[i][frame] from this unit, so that table needs
            // subShootCount rows and an entry for every facing frame.
            this.minions[i] = new UnitSprite(i, this.motion.posX + this.unitType.ammoPositions[i][this.frame][0], this.motion.posY + this.unitType.ammoPositions[i][this.frame][1], this.motion.posX + this.unitType.ammoPositions[i][this.frame][0], this.motion.posY + this.unitType.ammoPositions[i][this.frame][1], ammoDef, this);
            this.minions[i].frame = this.frame;
            BattleScreen.getInstance().effects.addElement(this.minions[i]);
            // Only the constructor's call (force true) makes the new minion sprites non-looping.
            if (!force) continue;
            this.minions[i].sprite.getSprite().setLooping(false);
        }
    }

    /**
     * Runs only in state 1 for units that shoot, and never in building mode.
     */
    private void updateFiring() {
        if (this.state == 1 && this.unitType.hasShoot && !BattleScreen.getInstance().buildingMode) {
            if (this.reloadRemaining > 0L) {
                // On the first countdown tick elapsed is 0, because the timestamp was just taken.
                if (this.lastReloadTick == 0L) {
                    this.lastReloadTick = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
                }
                long elapsed = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - this.lastReloadTick;
                this.lastReloadTick = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
                this.reloadRemaining -= elapsed;
                if (this.reloadRemaining < 0L) {
                    this.reloadRemaining = 0L;
                }
            }
            if (this.target != null && !this.minionsDepleted && !this.firing && !this.frameChanged && this.target.hp > 0 && this.isInRange() && this.reloadRemaining == 0L) {
                this.firing = true;
                this.shotIndex = 0;
                // For example, attackRate 20 gives a 3000 ms reload.
                this.reloadRemaining = 60000 / this.attackRate;
                // The attack animation frame is the facing plus a base of 9, 13, 17 or 21 for 4,
                // 8, 12 or 16 directions; other counts leave the sprite frame unchanged.
                switch (this.unitType.directionCount) {
                    case 4: {
                        this.sprite.setFrame(9 + this.frame);
                        break;
                    }
                    case 8: {
                        this.sprite.setFrame(13 + this.frame);
                        break;
                    }
                    case 12: {
                        this.sprite.setFrame(17 + this.frame);
                        break;
                    }
                    case 16: {
                        this.sprite.setFrame(21 + this.frame);
                    }
                }
                this.sprite.setAnimation(0);
                // Spreads the animation across the whole volley; for example fireInterval 100, 3
                // shots and a 6-frame sprite give 50 ms per frame.
                this.sprite.getSprite().setFrameDelay(this.fireInterval * this.unitType.subShootCount / this.sprite.getLength());
                this.lastReloadTick = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
            }
            if (this.firing) {
                if (this.shotIndex < this.unitType.subShootCount && this.target != null) {
                    // lastShotTime starts at 0, so the first shot ever fires at once; later shots
                    // wait fireInterval ms after the previous one.
                    if (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - this.lastShotTime >= this.fireInterval) {
                        if (this.unitType.hasAmmo) {
                            // Fires the first minion still present from shotIndex on by stopping
                            // it and freeing its slot; shotIndex jumps to that slot before the
                            // increment below.
                            for (int i = this.shotIndex; i < this.minions.length; ++i) {
                                if (this.minions[i] == null) continue;
                                this.minions[i].motion.stop();
                                this.minions[i] = null;
                                this.shotIndex = i;
                                break;
                            }
                        } else {
                            this.shooter.update();
                        }
                        ++this.shotIndex;
                        this.lastShotTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
                    }
                } else {
                    // The volley ends when every shot is fired or the target is lost; losing the
                    // target early returns the sprite to its facing frame.
                    this.firing = false;
                    if (this.shotIndex < this.unitType.subShootCount && this.target == null) {
                        this.sprite.setFrame(0 + this.frame);
                    }
                }
            }
        }
    }

    /**
     * Raising upgradeLevel changes the radius and reload-bar lookups and the fire rate; the unit
     * then waits in state 6 until onWaitEnd revives it.
     */
    public void recycle() {
        Cursor.getInstance().setTargetToHome();
        ++this.upgradeLevel;
        this.attackRate = this.unitType.shootParams[this.upgradeLevel];
        this.beginWaitState();
        BattleScreen.getInstance().setBuildingMode(false);
    }

    public abstract void updateAnimation();

    public void computeTargetVector() {
        if (this.target != null) {
            this.targetDx = this.target.motion.posX - this.motion.posX;
            this.targetDy = this.target.motion.posY - this.motion.posY;
            this.targetDistance = GameMath.approxDistance(this.motion.posX, this.motion.posY, this.target.motion.posX, this.target.motion.posY);
            if (this.targetDistance > 0) {
                // At zero distance targetAngle keeps its previous value.
                this.targetAngle = GameMath.asin(this.targetDy, this.targetDistance);
            }
        }
    }

    public boolean isInRange() {
        // Both bounds are inclusive and use the current upgrade level.
        if (this.targetDistance >= this.unitType.radiusMin[this.upgradeLevel] && this.targetDistance <= this.unitType.radiusMax[this.upgradeLevel]) {
            return true;
        }
        return false;
    }

    /**
     * Without a target, a minion follows its parent's facing, scaled to its own direction count.
     * For example, a 16-way minion with a 4-way parent on frame 3 gets 12. A unit with no target
     * and no parent keeps its frame.
     */
    public void updateFrame() {
        int newFrame = this.frame;
        if (this.target != null) {
            if (this.unitType.directionCount == 1) {
                newFrame = this.getStraightFrame();
            } else if (this.unitType.directionCount == 4) {
                newFrame = this.getDiagonalFrame();
            } else if (this.unitType.directionCount == 8) {
                newFrame = this.getEightWayFrame();
            } else if (this.unitType.directionCount == 12) {
                newFrame = this.getTwelveWayFrame();
            } else {
                newFrame = this.getSixteenWayFrame();
            }
        } else if (this.parent != null) {
            if (this.unitType.directionCount == 16) {
                newFrame = this.parent.unitType.directionCount == 8 ? this.parent.frame * 2 : this.parent.frame * 4;
            } else if (this.parent.unitType.directionCount == 8) {
                newFrame = this.parent.frame;
            } else {
                newFrame = this.parent.frame * 2;
            }
        }
        if (this.frame != newFrame) {
            this.frameChanged = true;
            this.frameChangeTime = BattleScreen.getInstance().gameTimeMillis;
        }
        this.frame = newFrame;
    }

    private int getStraightFrame() {
        return 0;
    }

    /**
     * Splits by the signs of targetDx and targetDy, then by angle. When the angle is below 45, a
     * target with targetDx >= 0 gives 1 and one with targetDx < 0 gives 3; a steeper angle gives 2
     * when targetDy > 0 and 0 otherwise.
     */
    private int getDiagonalFrame() {
        if (this.targetDx >= 0 && this.targetDy > 0) {
            if (this.targetAngle < 45) {
                return 1;
            }
            return 2;
        }
        if (this.targetDx >= 0 && this.targetDy <= 0) {
            if (this.targetAngle < 45) {
                return 1;
            }
            return 0;
        }
        if (this.targetDx < 0 && this.targetDy <= 0) {
            if (this.targetAngle < 45) {
                return 3;
            }
            return 0;
        }
        if (this.targetAngle < 45) {
            return 3;
        }
        return 2;
    }

    /**
     * Same quadrant split with bands at 23 and 68; for example targetDx 5, targetDy 5 with angle
     * 30 gives 3.
     */
    private int getEightWayFrame() {
        if (this.targetDx >= 0 && this.targetDy > 0) {
            if (this.targetAngle < 23) {
                return 2;
            }
            if (this.targetAngle < 68) {
                return 3;
            }
            return 4;
        }
        if (this.targetDx >= 0 && this.targetDy <= 0) {
            if (this.targetAngle < 23) {
                return 2;
            }
            if (this.targetAngle < 68) {
                return 1;
            }
            return 0;
        }
        if (this.targetDx < 0 && this.targetDy <= 0) {
            if (this.targetAngle < 23) {
                return 6;
            }
            if (this.targetAngle < 68) {
                return 7;
            }
            return 0;
        }
        if (this.targetAngle < 23) {
            return 6;
        }
        if (this.targetAngle < 68) {
            return 5;
        }
        return 4;
    }

    /**
     * Bands at 15, 45 and 75; a steep angle gives 6 when targetDy > 0 and 0 otherwise.
     */
    private int getTwelveWayFrame() {
        if (this.targetDx >= 0 && this.targetDy > 0) {
            if (this.targetAngle < 15) {
                return 3;
            }
            if (this.targetAngle < 45) {
                return 4;
            }
            if (this.targetAngle < 75) {
                return 5;
            }
            return 6;
        }
        if (this.targetDx >= 0 && this.targetDy <= 0) {
            if (this.targetAngle < 15) {
                return 3;
            }
            if (this.targetAngle < 45) {
                return 2;
            }
            if (this.targetAngle < 75) {
                return 1;
            }
            return 0;
        }
        if (this.targetDx < 0 && this.targetDy <= 0) {
            if (this.targetAngle < 15) {
                return 9;
            }
            if (this.targetAngle < 45) {
                return 10;
            }
            if (this.targetAngle < 75) {
                return 11;
            }
            return 0;
        }
        if (this.targetAngle < 15) {
            return 9;
        }
        if (this.targetAngle < 45) {
            return 8;
        }
        if (this.targetAngle < 75) {
            return 7;
        }
        return 6;
    }

    /**
     * Bands at 11, 34, 56 and 79; a shallow angle gives 4 when targetDx >= 0 and 12 otherwise.
     */
    private int getSixteenWayFrame() {
        if (this.targetDx >= 0 && this.targetDy > 0) {
            if (this.targetAngle < 11) {
                return 4;
            }
            if (this.targetAngle < 34) {
                return 5;
            }
            if (this.targetAngle < 56) {
                return 6;
            }
            if (this.targetAngle < 79) {
                return 7;
            }
            return 8;
        }
        if (this.targetDx >= 0 && this.targetDy <= 0) {
            if (this.targetAngle < 11) {
                return 4;
            }
            if (this.targetAngle < 34) {
                return 3;
            }
            if (this.targetAngle < 56) {
                return 2;
            }
            if (this.targetAngle < 79) {
                return 1;
            }
            return 0;
        }
        if (this.targetDx < 0 && this.targetDy <= 0) {
            if (this.targetAngle < 11) {
                return 12;
            }
            if (this.targetAngle < 34) {
                return 13;
            }
            if (this.targetAngle < 56) {
                return 14;
            }
            if (this.targetAngle < 79) {
                return 15;
            }
            return 0;
        }
        if (this.targetAngle < 11) {
            return 12;
        }
        if (this.targetAngle < 34) {
            return 11;
        }
        if (this.targetAngle < 56) {
            return 10;
        }
        if (this.targetAngle < 79) {
            return 9;
        }
        return 8;
    }
}
