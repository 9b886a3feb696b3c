/**
 * Moves a unit along its direction at the behavior's speed. While the unit has no target, it
 * follows the ammo position of its parent. When <code>arrive()</code> is invoked, the unit takes
 * over its parent's target.
 */
public class HomingMover extends Behavior {
  public HomingMover(Unit u) {
    super(u);
  }

  public void arrive() {
    owner.target = owner.parent.target;
    owner.state = 2;
    owner.sprite.setLooping(true);
  }

  public void onStop() {}

  public void update() {
    if(owner.state != 4 && owner.state != 5 && owner.state != 2) {
      if(owner.target != null) {
        if(startTime == 0) {
          startTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        }
        if(lastTime == 0) {
          lastTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
        }
        long timeStamp = BattleScreen.getInstance().gameTimeMillis
                                                                                       - BattleScreen.getInstance().pauseTimeMillis - startTime;
        long lastStamp = BattleScreen.getInstance().gameTimeMillis
                                                                          - BattleScreen.getInstance().pauseTimeMillis - lastTime;
        long deltaTime = timeStamp < lastStamp ? timeStamp : lastStamp;
        long riseDist;
        long dist;

        dist = (deltaTime * speed) / 1000;
        if (dist > 0) { //Do we move at all?
          if(owner.speedLevel > owner.definition.speedLimits[0]) {
            riseDist = (long)GameMath.cos(((Unit) owner).direction);
            int addPos = (int) ((dist * riseDist) / 16384L);
            if(owner.targetX < 0) {
              addPos = -addPos;
            }
            targetX += addPos;
            owner.x += addPos;
            if (addPos != 0) {
              startTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - ((speed*deltaTime)%1000)/speed;
            }
          }
        }

        lastStamp = BattleScreen.getInstance().gameTimeMillis
                                              - BattleScreen.getInstance().pauseTimeMillis - lastTime;
        dist = (lastStamp * speed) / 1000;
        if (dist > 0) { //Do we move at all?
          if(owner.speedLevel > owner.definition.speedLimits[0]) {
            riseDist = (long)GameMath.sin(((Unit) owner).direction);
            int addPos = (int) ((dist * riseDist) / 16384L);
            if(owner.targetY < 0) {
              addPos = -addPos;
            }
            targetY += addPos;
            owner.y += addPos;
            if (addPos != 0) {
              lastTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - ((speed*lastStamp)%1000)/speed;
            }
          }
        }
      } else if(owner.parent != null) {
        int xDist = owner.parent.x + owner.parent.definition.ammoPositions[((Unit)owner).lane][owner.parent.specialIndex][0] - targetX;
        int yDist = owner.parent.y + owner.parent.definition.ammoPositions[((Unit)owner).lane][owner.parent.specialIndex][1] - targetY;
        targetX += xDist;
        targetY += yDist;
        owner.x += xDist;
        owner.y += yDist;
      }
    }
  }
}
