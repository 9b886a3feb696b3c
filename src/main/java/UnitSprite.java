import javax.microedition.lcdui.Graphics;

/**
 * A unit drawn with a non-looping sprite that is attached to a parent unit.
 *
 */
public class UnitSprite extends Unit {
	public UnitSprite(int x, int y, int dir, int specialIndex, int lane,
			UnitDefinition d, Unit owner) {
		super(x, y, dir, specialIndex, lane, d);
		this.position.owner = owner.definition.key;
		this.parent = owner;
		sprite = new LazySprite(d.getAnimation().getSourcePath(), false);
		sprite.setLooping(false);
	}

	public void onSpawn() {
	}

	public void draw(Graphics g) {
		if (this.state != 4 && this.state != 5 && this.isAlive() 
				&& !parent.hasAlertSprite) {
			visible = true;
		if(parent != null && !parent.definition.hasShoot &&  target == null) {
			visible = false;
		}
		if (!sprite.get().isFinished()) {
			visible = false;
		}
		if (visible) {
			sprite.draw(g, BattleScreen.getInstance().mapOffsetX + position.x
					- BattleScreen.getInstance().mapView.cameraX, BattleScreen.getInstance().mapOffsetY + position.y
					- BattleScreen.getInstance().mapView.cameraY);
		}
		}
		if (this.isAlive()) {
			drawStatus(g);
		}
	}

	public void updateState() {
		super.updateState();
		sprite.tick();
		switch (state) {
		case 2:
			if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
				state = 1;
			}
			break;
		default:
			break;
		}
	}

	public void onDeath() {
	}

	public void updateAnimation() {
		switch (state) {
		case 2:
			sprite.setFrame(0 + this.specialIndex);
			break;
		default:
			if(this.position instanceof AttachedPosition) {
				break;
			}
			if (target != null) {
				if (definition.directionCount==1) {
					sprite.setFrame(6+this.specialIndex);
				}
				else if (definition.directionCount==4) {
					sprite.setFrame(9+this.specialIndex);
				}
				else if (definition.directionCount==12) {
					sprite.setFrame(17+this.specialIndex);
				} else if(definition.directionCount==16) {
		              sprite.setFrame(21 + this.specialIndex);
		            } else {
					sprite.setFrame(13+this.specialIndex);
				}
			}
			else {
				sprite.setFrame(0+this.specialIndex);
			}
			break;
		}
	}
}
