/*
 * Models a map unit placed on a tile cell. It waits six seconds of game time after construction,
 * then activates: it raises the screen's maxWorkers and fills its per-parameter values.
 * growPopulation reads the unitType.paraValues row for upgradeLevel into pops and recomputes
 * population against food limits. updateGrowthDelta copies one of those values into growthDelta, which
 * paintGrowthDelta draws as a rising icon with a signed number for 17 ticks. tick drives the
 * countdown, paintProgress draws a six-step progress strip, and updateLogic keeps a target among
 * the screen's attackers inside the unit's radius band.
 */
import javax.microedition.lcdui.Graphics;

public class Effect extends Unit
{

    /**
     * Holds the teamId constructor argument; nothing in this class reads it back.
     */
    public int level;
    public int x;
    public int y;
    /**
     * Sprite sequence captured at construction so beginWaitState can restore it after the sprite
     * has been changed.
     */
    private int startSequence;
    public int population;
    /**
     * One slot per UnitDefinition.paraCount, filled by growPopulation; slot 3 is scaled by
     * population, and slots 3 and 14 feed growthDelta.
     */
    public int pops[];
    /**
     * Value shown by paintGrowthDelta; zero means nothing is drawn, and tick resets it to zero
     * after 17 ticks.
     */
    private int growthDelta;
    /**
     * Ticks since growthDelta became nonzero; it also lifts the drawn icon one pixel per tick.
     */
    private int iconFrameTimer;
    /**
     * Loaded on first paint and shared by every instance, like the other static images below.
     */
    private static CachedImage levelImage;
    /**
     * Game time at which the wait state began; tick and paintProgress both measure 6000 ms from
     * it.
     */
    public long lastTickTime;
    private static CachedImage iconLogImage;
    private static CachedImage numberImage;
    private static CachedImage plusImage;
    private static CachedImage minusImage;

    public Effect(int teamId, int unitId, UnitDefinition unitType, int effectX, int effectY)
    {
        // cellToPixel is called once per argument because the super call must be the first
        // statement; the same pixel point is passed for both coordinate pairs.
        super(unitId, BattleScreen.getInstance().tileMap.cellToPixel(effectX, effectY).x,
              BattleScreen.getInstance().tileMap.cellToPixel(effectX, effectY).y,
              BattleScreen.getInstance().tileMap.cellToPixel(effectX, effectY).x,
              BattleScreen.getInstance().tileMap.cellToPixel(effectX, effectY).y, unitType);
        level = teamId;
        x = effectX;
        y = effectY;
        upgradeLevel = 0;
        sprite = new LazySprite(unitType.getAnimation().getSprite(), false);
        sprite.setLooping(false);
        // Read before beginWaitState, which resets the sequence to this value.
        startSequence = sprite.getSprite().getSequence();
        beginWaitState();
    }

    public void setLevel(int newLevel)
    {
        // Values outside 0..2 leave upgradeLevel unchanged and put the unit into state 8 through
        // initSprites.
        if(newLevel < 0 || newLevel > 2)
        {
            newLevel = 0;
            initSprites();
        } else
        {
            upgradeLevel = newLevel;
        }
    }

    /**
     * State 8 makes growPopulation return early, and makes updateAnimation and paintUnit use frame
     * 3 and the alternate level badge.
     */
    public void initSprites()
    {
        population = 0;
        pops = new int[UnitDefinition.paraCount];
        hp = 1;
        state = 8;
        sprite.setFrame(3);
    }

    /**
     * Restarts the state 0 countdown; tick calls onRevive once 6000 ms of game time have passed
     * since lastTickTime.
     */
    public void beginWaitState()
    {
        state = 0;
        sprite.setLooping(false);
        sprite.getSprite().setSequence(startSequence);
        sprite.setFrame(0);
        sprite.setAnimation(0);
        frame = 0;
        lastFrameTime = 0L;
        lastTickTime = BattleScreen.getInstance().gameTimeMillis;
    }

    public int growPopulation(int populationCap, boolean isFilling)
    {
        // Keeps the paraValues row index in range and skips state 8 entirely, returning the
        // current population.
        if(upgradeLevel < 0 || upgradeLevel > 2 || state == 8)
        {
            return population;
        }
        if(pops == null)
        {
            pops = new int[UnitDefinition.paraCount];
        }
        // A nonzero startLevel floors population at 1, so the scaled pops[3] below is not forced
        // to zero.
        if(unitType.startLevel != 0 && population < 1)
        {
            population = 1;
        }
        int idx = 0;
        do
        {
            if(idx >= pops.length)
            {
                break;
            }
            if(idx == 3 && unitType.paraValues[upgradeLevel][idx] > 0)
            {
                // Integer scaling by population over paraValues[level][0]: with a row value of 4,
                // a population of 5 and a first column of 10, the result is 4*5/10 = 2. The first
                // column must be nonzero whenever this branch runs.
                pops[idx] = unitType.paraValues[upgradeLevel][idx] * population / unitType.paraValues[upgradeLevel][0];
            } else
            {
                pops[idx] = unitType.paraValues[upgradeLevel][idx];
            }
            idx++;
        } while(true);
        System.out.println("my seftyPop = " + pops[2]);
        if(!isFilling)
        {
            // The first column of the row is the starting figure for the new population.
            int growth = unitType.paraValues[upgradeLevel][0];
            if(unitType.startLevel == 0)
            {
                // For startLevel 0, growth is lowered so that populationCap + growth fits
                // foodStock and then foodConsumption. For example, a cap of 8, growth of 5 and
                // foodStock of 10 give growth 2. The result can be negative when the cap already
                // exceeds the stock.
                if(populationCap + growth > BattleScreen.getInstance().foodStock)
                {
                    growth = BattleScreen.getInstance().foodStock - populationCap;
                }
                if(populationCap + growth > BattleScreen.getInstance().foodConsumption)
                {
                    growth = BattleScreen.getInstance().foodConsumption - populationCap;
                }
            }
            System.out.print("population growth " + population + " to ");
            // The new population is whatever DrawUtil.approach returns for the current population,
            // growth and 2; the value is printed after the preceding text.
            population = DrawUtil.approach(population, growth, 2);
            System.out.println(population);
            // Only the non-filling path refreshes growthDelta, using the pops just computed.
            updateGrowthDelta();
        }
        return population;
    }

    private void updateGrowthDelta()
    {
        // States 0, 6, 4 and 5 leave growthDelta untouched. startLevel 0 takes pops[3]. startLevel
        // 3 with extraValue 0 takes pops[14], which needs paraCount above 14. Every other
        // combination keeps the old value.
        if(state != 0 && state != 6 && state != 4 && state != 5)
        {
            switch(unitType.startLevel)
            {
            case 0:
                growthDelta = pops[3];
                break;

            case 3:
                switch(unitType.extraValue)
                {
                case 0:
                    growthDelta = pops[14];
                    break;

                case 1:
                    break;

                case 2:
                    break;

                case 3:
                    break;
                }
                break;

            case 1:
            case 2:
            default:
                break;
            }
        }
    }

    public void paintGrowthDelta(Graphics gm)
    {
        if(growthDelta != 0)
        {
            int effectTypeOffsetX = 0;
            int numDigits = 2;
            int effectTypeOffsetY = 0;
            // The character count includes the sign. It centres the 16 px icon plus 5 px per
            // character: a delta of 12 gives 3 characters, a width of 31 and a left shift of 15.
            if(growthDelta > 9 || growthDelta < -9)
            {
                numDigits = 3;
            }
            int drawX = BattleScreen.getInstance().mapOffsetX + anchorX - BattleScreen.getInstance().tileMap.cameraX - (16 + 5 * numDigits) / 2;
            // Subtracting iconFrameTimer makes the icon climb one pixel per tick until tick clears
            // it.
            int drawY = BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY - 50 - iconFrameTimer;
            if(iconLogImage == null)
            {
                iconLogImage = CachedImage.load("iconLog.png", false);
            }
            if(numberImage == null)
            {
                numberImage = CachedImage.load("numBrightly.png", false);
            }
            if(plusImage == null)
            {
                plusImage = CachedImage.load("plusBrightly.png", false);
            }
            if(minusImage == null)
            {
                minusImage = CachedImage.load("minusBrightly.png", false);
            }
            switch(unitType.startLevel)
            {
            case 0:
                effectTypeOffsetX = 0;
                break;

            case 1:
            case 2:
            default:
                break;

            case 3:
                switch(unitType.extraValue)
                {
                case 0:
                    effectTypeOffsetX = 0;
                    break;

                case 1:
                    break;

                case 2:
                    break;

                case 3:
                    break;
                }
                break;
            }
            // effectTypeOffsetX picks a 16 px column of the icon strip; every shown branch leaves
            // it at 0, so the first column is drawn.
            iconLogImage.drawClipped(gm, drawX - effectTypeOffsetX * 16, drawY, 0, 0, drawX, drawY, 16, 16);
            // Negative deltas use colour offset 1 for the digits, others offset 0.
            int numberColorOffset = growthDelta >= 0 ? 0 : 1;
            DrawUtil.drawImageRow(gm, numberImage.getImage(), growthDelta, effectTypeOffsetY, drawX + 16 + 1, drawY + 4, -1, 2, numberColorOffset, false, null, 0, plusImage.getImage(), minusImage.getImage(), null);
        }
    }

    /**
     * Ends the wait: the sprite starts looping, minions are shown, and maxWorkers grows. pops is
     * refilled with isFilling true so population stays as it is, and the state then becomes 1.
     */
    public void onRevive()
    {
        sprite.setLooping(true);
        sprite.setFrame(0);
        if(minions != null)
        {
            for(int i = 0; i < minions.length; i++)
            {
                if(minions[i] != null)
                {
                    minions[i].sprite.getSprite().setVisible(true);
                }
            }

        }
        System.out.println("level = " + upgradeLevel);
        if(upgradeLevel >= 0 && upgradeLevel <= 2)
        {
            BattleScreen.getInstance().maxWorkers += unitType.scaledPrices[upgradeLevel][2];
            // The total is capped at workers: maxWorkers 8 plus 4 with workers 10 gives 10.
            if(BattleScreen.getInstance().maxWorkers > BattleScreen.getInstance().workers)
            {
                BattleScreen.getInstance().maxWorkers = BattleScreen.getInstance().workers;
            }
            growPopulation(BattleScreen.getInstance().foodLimit, true);
        }
        state = 1;
    }

    public void paintProgress(Graphics gm)
    {
        // Progress timing depends on state: state 0 runs 6000 ms from lastTickTime, state 6 runs
        // updateCounter from stateStartTime, and state 9 runs 3000 ms from pendingTime.
        if(state == 0 || state == 6 || state == 9)
        {
            long startTime;
            long duration;
            if(state == 0)
            {
                startTime = lastTickTime;
                duration = 6000L;
            } else
            if(state == 6)
            {
                startTime = stateStartTime;
                duration = unitType.updateCounter;
            } else
            {
                startTime = pendingTime;
                duration = 3000L;
            }
            gm.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            // the strip holds six 38px frames, one for each elapsed sixth of the duration
            long step = (BattleScreen.getInstance().gameTimeMillis - startTime) / (duration / 6L);
            int drawX = BattleScreen.getInstance().mapOffsetX + motion.posX - BattleScreen.getInstance().tileMap.cameraX - 19;
            int drawY = BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY - 58;
            // Each step slides the strip 38 px left inside a fixed 38x25 clip. For example, 2500
            // ms into 6000 gives a step length of 1000 ms and step 2, which shifts the strip 76 px
            // and shows the third frame.
            BattleScreen.getInstance().progressBarImage.drawClipped(gm, (int)(drawX - step * 38L), drawY, 0, 0, drawX, drawY, 38, 25);
        }
    }

    public void paintUnit(Graphics gm)
    {
        // The base sprite is drawn only after its non-looping animation reports finished.
        if(sprite.isFinished() && isOnScreen())
        {
            gm.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            sprite.draw(gm, BattleScreen.getInstance().mapOffsetX + motion.posX - BattleScreen.getInstance().tileMap.cameraX, BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY);
        }
        if(shooter instanceof ChainPainter)
        {
            ((ChainPainter)shooter).paintChain(gm);
        }
        if(isOnScreen())
        {
            drawSprites(gm);
            if(levelImage == null)
            {
                levelImage = CachedImage.load("defenderLevel.png", false);
            }
            // The clip is a 25x28 window starting 12 px right of the unit. The badge strip moves
            // 25 px left per level. At level 0 it starts at the window's right edge and nothing
            // shows, level 1 shows the first frame and level 2 the second. State 8 shifts it 50 px
            // and shows the third frame.
            gm.setClip(BattleScreen.getInstance().mapOffsetX + motion.posX - BattleScreen.getInstance().tileMap.cameraX + 12, BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY, 25, 28);
            if(state != 8)
            {
                levelImage.drawAt(gm, (BattleScreen.getInstance().mapOffsetX + motion.posX - BattleScreen.getInstance().tileMap.cameraX + 12 + 25) - upgradeLevel * 25, BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY, 0);
            } else
            {
                levelImage.drawAt(gm, (BattleScreen.getInstance().mapOffsetX + motion.posX - BattleScreen.getInstance().tileMap.cameraX + 12) - 50, BattleScreen.getInstance().mapOffsetY + motion.posY - BattleScreen.getInstance().tileMap.cameraY, 0);
            }
        }
    }

    /**
     * Besides the base tick, this ages the growthDelta display and runs the state 0 countdown.
     */
    public void tick()
    {
        super.tick();
        sprite.tick();
        if(growthDelta != 0)
        {
            iconFrameTimer++;
            if(iconFrameTimer > 16)
            {
                growthDelta = 0;
                iconFrameTimer = 0;
            }
        }
        switch(state)
        {
        case 0:
            // After 6000 ms of game time in state 0, the unit activates and the screen recomputes
            // its stats.
            if(BattleScreen.getInstance().gameTimeMillis - lastTickTime >= 6000L)
            {
                onRevive();
                BattleScreen.getInstance().recalcStats();
            }
            break;
        }
    }

    public void updateAnimation()
    {
        // In state 1 the frame index equals upgradeLevel; state 8 uses frame 3, and other states
        // keep the current frame.
        if(state == 1)
        {
            sprite.setFrame(0 + upgradeLevel);
        } else
        if(state == 8)
        {
            sprite.setFrame(3);
        }
    }

    public void updateLogic()
    {
        // The current target is dropped if it is null, has no hp left, or lies outside
        // radiusMin..radiusMax. targetDistance is read here but not computed.
        boolean targetExpired = false;
        if(target == null)
        {
            targetExpired = true;
        } else
        if(target.hp <= 0)
        {
            targetExpired = true;
        } else
        if(targetDistance > unitType.radiusMax[upgradeLevel] || targetDistance < unitType.radiusMin[upgradeLevel])
        {
            targetExpired = true;
        }
        if(targetExpired)
        {
            boolean foundTarget = false;
            // Picks the first living attacker inside the radius band in list order, not the
            // nearest one.
            for(int i = 0; i < BattleScreen.getInstance().attackers.size(); i++)
            {
                AttackerUnit attacker = (AttackerUnit)BattleScreen.getInstance().attackers.elementAt(i);
                int distance = GameMath.approxDistance(motion.posX, motion.posY, attacker.motion.posX, attacker.motion.posY);
                if(attacker.hp > 0 && distance >= unitType.radiusMin[upgradeLevel] && distance <= unitType.radiusMax[upgradeLevel])
                {
                    target = attacker;
                    foundTarget = true;
                    break;
                }
            }

            if(!foundTarget)
            {
                target = null;
            }
            // The chain is rebuilt only when a new target was searched for, whether or not one was
            // found.
            if(shooter instanceof ChainPainter)
            {
                ((ChainPainter)shooter).buildChain();
            }
        }
    }
}
