/*
 * Represents a minion attached to a parent unit, with its own non-looping sprite: draw shows it
 * only while it and its parent are active and its animation has finished, tick returns it from
 * state 2 to state 1 after the last frame, and updateAnimation picks a frame block by direction
 * count.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A unit drawn with a non-looping sprite that is attached to a parent unit.
 *
 */
public class UnitSprite extends Unit {
	public UnitSprite(int teamId, int x, int y, int anchorX, int anchorY,
			UnitDefinition unitType, Unit parent) {
		super(teamId, x, y, anchorX, anchorY, unitType);
		this.parent = parent;
		motion.speed = unitType.speed;
		sprite = new LazySprite(unitType.getAnimation().getSprite(), false);
		sprite.setLooping(false);
	}

	public void onRevive() {
	}

	public void draw(Graphics g) {
		// minions of a parent that is not active (building, upgrading, ruined) are not drawn
		if (this.state != 4 && this.state != 5 && this.hp > 0 
				&& parent.state == 1) {
			boolean visible = true;
		// A parent without a shot hides minions that have no target yet.
		if(parent != null && !parent.unitType.hasShoot &&  target == null) {
			visible = false;
		}
		if (!sprite.getSprite().isFinished()) {
			visible = false;
		}
		if (visible) {
			sprite.draw(g, BattleScreen.getInstance().mapOffsetX + motion.posX
					- BattleScreen.getInstance().tileMap.cameraX, BattleScreen.getInstance().mapOffsetY + motion.posY
					- BattleScreen.getInstance().tileMap.cameraY);
		}
		}
		// The health bar is drawn whenever hp is positive, even when the sprite itself is hidden.
		if (this.hp > 0) {
			drawHealthBar(g);
		}
	}

	public void tick() {
		super.tick();
		sprite.tick();
		switch (state) {
		case 2:
			if (sprite.getFrame() >= sprite.getLength() - 1) {
				state = 1;
			}
			break;
		default:
			break;
		}
	}

	public void updateLogic() {
	}

	public void updateAnimation() {
		switch (state) {
		case 2:
			sprite.setFrame(0 + this.frame);
			break;
		default:
			// a minion not yet released keeps its frame
			if(this.target == null) {
				break;
			}
			if (target != null) {
				// The block start depends on the type's direction count, and this.frame offsets
				// into it: four directions at frame 2 gives frame 11.
				if (unitType.directionCount==1) {
					sprite.setFrame(6+this.frame);
				}
				else if (unitType.directionCount==4) {
					sprite.setFrame(9+this.frame);
				}
				else if (unitType.directionCount==12) {
					sprite.setFrame(17+this.frame);
				} else if(unitType.directionCount==16) {
		              sprite.setFrame(21 + this.frame);
		            } else {
					sprite.setFrame(13+this.frame);
				}
			}
			else {
				sprite.setFrame(0+this.frame);
			}
			break;
		}
	}
}
