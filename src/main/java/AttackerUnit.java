/*
 * Models an attacking unit that heads for buildings. Construction halves the definition's speed,
 * creates the sprite, picks a first target and raises hit points by strength, then starts in state
 * 0. tick moves state 0 to state 1 when the sprite's animation ends, and updateAnimation then
 * loops the frames of state 1. paint draws the unit at its map position minus the camera, and
 * paintAim draws an edge triangle only while hp is zero or less.
 */
import javax.microedition.lcdui.Graphics;

public class AttackerUnit extends Unit {

	public int level;
	public int strength;

	public AttackerUnit(int level, int teamId, UnitDefinition definition,
			int strength, int startX, int startY) {
		super(teamId, startX, startY, startX, startY, definition);
		this.level = level;
		this.strength = strength;
		motion.speed = definition.speed / 2;
		sprite = new LazySprite(definition.getAnimation().getSprite(), false);
		sprite.getSprite().setFrameDelay(160);
		updateLogic();
		updateAnimation();
		applyStrengthBonus();
		state = 0;
	}

	public void onRevive() {
	}

	private void applyStrengthBonus() {
		// Multiplying before dividing keeps integer precision: with hp 100, strength 2 and a
		// lifeByLevel of 5, hp becomes 100 + 5*2*100/100 = 110, which maxHp then copies.
		hp += UnitDefinition.lifeByLevel * strength * hp / 100;
		maxHp = hp;
	}

	public void paint(Graphics g) {
		// States 4 and 5 hide the sprite, but the health bar below still draws whenever hp is
		// positive.
		if (state != 4 && state != 5 && hp > 0) {
			g.setClip(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight);
			sprite.draw(g, BattleScreen.getInstance().mapOffsetX + motion.posX
					- BattleScreen.getInstance().tileMap.cameraX,
					BattleScreen.getInstance().mapOffsetY + motion.posY
							- BattleScreen.getInstance().tileMap.cameraY);
		}

		if (hp > 0) {
			drawHealthBar(g);
		}
	}

	private static CachedImage attackerIcon;

	public void paintAim(Graphics g) {
		if (hp <= 0) {
			int icoX = motion.posX;
			int icoY = motion.posY;
			int icoDir = 0;
			BlockSprite tileMap = BattleScreen.getInstance().tileMap;
			// Clamps the icon to 5 or 6 pixels inside the left and right view edges and to 13
			// below the top or 94 above the bottom, in map coordinates; a vertical clamp overrides
			// the horizontal direction.
			if (icoX < tileMap.cameraX + 5) {
				icoX = tileMap.cameraX + 5;
				icoDir = 3;
			} else if (icoX > tileMap.cameraX
					+ tileMap.viewWidth - 6) {
				icoX = tileMap.cameraX
						+ tileMap.viewWidth - 6;
				icoDir = 1;
			}
			if (icoY < tileMap.cameraY + 13) {
				icoY = tileMap.cameraY + 13;
				icoDir = 0;
			} else if (icoY > tileMap.cameraY
					+ GameConstants.screenHeight - 94) {
				icoY = tileMap.cameraY
						+ GameConstants.screenHeight
						- 94;
				icoDir = 2;
			}

			drawTriangle(g, BattleScreen.getInstance().mapOffsetX + icoX
					- tileMap.cameraX, BattleScreen.getInstance().mapOffsetY
					+ icoY - tileMap.cameraY, icoDir);
		}
	}

	private void drawTriangle(Graphics g, int x, int y, int direction) {
		if (attackerIcon == null)
			attackerIcon = CachedImage.load("attackerTri.png", false);
		// the icon strip holds one 11px triangle per direction
		attackerIcon.drawClipped(g, x - 5 - direction * 11, y - 5, 0, 0, x - 5, y - 5, 11, 11);

	}

	public void tick() {
		super.tick();
		sprite.tick();
		if (hp > 0 && state == 0) {
			if (sprite.getFrame() >= sprite.getLength() - 1) {
				state = 1;
			}
		}
	}

	public void updateLogic() {
		boolean shouldSearch = false;
		if (target == null) {
			shouldSearch = true;
		} else {
			// A target that has died or reached state 8 is dropped; a homing mover first has its
			// timers updated.
			if (target.hp <= 0 || target.state == 8) {
				if (motion instanceof HomingMover) {
					motion.updateTimers();
				}
				shouldSearch = true;
			}
		}
		if (shouldSearch) {
			// Only side menu state 2 searches the buildings; in any other state target is left as
			// it was.
			switch (BattleScreen.getInstance().sideMenuState) {
			case 2:
				Unit nearest = null;
				int nearestDistance = 0;
				for (int i = 0; i < BattleScreen.getInstance().buildings.size(); i++) {
					Unit building = (Unit) BattleScreen.getInstance().buildings
							.elementAt(i);
					int distance = GameMath.approxDistance(motion.posX, motion.posY,
							building.motion.posX, building.motion.posY);
					// Only living buildings not in state 8 count, and a tie keeps the earlier
					// building because the comparison is strict.
					if (building.hp > 0 && building.state != 8 && (nearest == null || distance < nearestDistance)) {
						nearest = building;
						nearestDistance = distance;
					}
				}
				target = nearest;
				break;
			default:
				break;
			}
		}
	}

	public void updateAnimation() {
		if (state == 1) {
			int stopFrame = 0;
			// The stop frame is the direction count plus 5, so 8 directions give 13; an unlisted
			// count leaves 0.
			switch (unitType.directionCount) {
			case 4:
				stopFrame = 9;
				break;
			case 8:
				stopFrame = 13;
				break;
			case 12:
				stopFrame = 17;
				break;
			case 16:
				stopFrame = 21;
				break;
			}
			// When the frame count already equals stopFrame + frame, the loop restarts at 5 +
			// frame only after the last frame; otherwise the frame is forced to 5 + frame on every
			// call.
			if (sprite.getFrameCount() == stopFrame + frame) {
				if (sprite.getFrame() >= sprite.getLength() - 1) {
					sprite.setFrame(5 + frame);
				}

			} else {
				sprite.setFrame(5 + frame);
			}

		}
	}
}
