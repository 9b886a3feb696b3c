/**
 * Moves a unit along its direction at the behavior's speed. While the unit has no target, it
 * follows the ammo position of its parent. When <code>stop()</code> releases it, the unit takes
 * over its parent's target. Within 15 px of its target, start() delivers an ammo unit's hit and
 * holds any other unit where it is, so an attacker stays at the building it has reached.
 */
public class HomingMover extends Behavior {
  public HomingMover(Unit unit) {
    super(unit);
  }

  public void stop() {
    owner.target = owner.parent.target;
    owner.state = 2;
    owner.sprite.setLooping(true);
  }

  public void start() {
    if(owner.hp > 0 && owner.target != null && owner.targetDistance <= 15) {
      if(owner instanceof UnitSprite) {
        owner.shooter.draw();
        owner.die();
      } else {
        updateTimers();
      }
    }
  }

  public void update() {
    if(owner.state != 4 && owner.state != 5 && owner.state != 2) {
      if(owner.target != null) {
        if(lastUpdateTime == 0) {
          lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        }
        if(lastTickTime == 0) {
          lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        }
        long xElapsed = BattleScreen.getInstance().gameTimeMillis
                                                                                       - BattleScreen.getInstance().pauseTimeMillis - lastUpdateTime;
        long yElapsed = BattleScreen.getInstance().gameTimeMillis
                                                                          - BattleScreen.getInstance().pauseTimeMillis - lastTickTime;
        long elapsed = xElapsed < yElapsed ? xElapsed : yElapsed;
        long ratio;
        long dist;

        dist = (elapsed * speed) / 1000;
        if (dist > 0) { //Do we move at all?
            ratio = GameMath.cos(owner.targetAngle);
            int addPos = (int) ((dist * ratio) / 16384L);
            if(owner.targetDx < 0) {
              addPos = -addPos;
            }
            posX += addPos;
            if (addPos != 0) {
              lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - ((speed*elapsed)%1000)/speed;
            }
        }

        yElapsed = BattleScreen.getInstance().gameTimeMillis
                                              - BattleScreen.getInstance().pauseTimeMillis - lastTickTime;
        dist = (yElapsed * speed) / 1000;
        if (dist > 0) { //Do we move at all?
            ratio = GameMath.sin(owner.targetAngle);
            int addPos = (int) ((dist * ratio) / 16384L);
            if(owner.targetDy < 0) {
              addPos = -addPos;
            }
            posY += addPos;
            if (addPos != 0) {
              lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - ((speed*yElapsed)%1000)/speed;
            }
        }
      } else if(owner.parent != null) {
        int xDist = owner.parent.motion.posX + owner.parent.unitType.ammoPositions[owner.teamId][owner.parent.frame][0] - posX;
        int yDist = owner.parent.motion.posY + owner.parent.unitType.ammoPositions[owner.teamId][owner.parent.frame][1] - posY;
        posX += xDist;
        posY += yDist;
      }
    }
  }
}
