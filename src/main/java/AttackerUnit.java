import javax.microedition.lcdui.Graphics;

public class AttackerUnit extends Unit {

	public int level;
	public int strength;

	public AttackerUnit(int level, int x, UnitDefinition definition,
			int strength, int startX, int startY) {
		super(x, startX, startY, startX, startY, definition);
		this.level = level;
		this.strength = strength;
		mover.speed = definition.speed / 2;
		sprite = new LazySprite(definition.getAnimation().getSprite(), false);
		sprite.getSprite().setFrameDelay(160);
		findTarget();
		updateFrames();
		applyStrengthBonus();
		state = 0;
	}

	public void onIdle() {
	}

	private void applyStrengthBonus() {
		life += UnitDefinition.lifeByLevel * strength * life / 100;
	}

	public void paint(Graphics g) {
		if (state != 4 && state != 5 && isAlive()) {
			g.setClip(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight);
			sprite.draw(g, BattleScreen.getInstance().mapOffsetX + mover.x
					- BattleScreen.getInstance().tileMap.cameraX,
					BattleScreen.getInstance().mapOffsetY + mover.y
							- BattleScreen.getInstance().tileMap.cameraY);
		}

		if (isAlive()) {
			drawBody(g);
		}
	}

	private static CachedImage attackerIcon;

	public void paintAim(Graphics g) {
		if (!isAlive()) {
			int icoX = mover.x;
			int icoY = mover.y;
			int icoDir = 0;
			BlockSprite tileMap = BattleScreen.getInstance().tileMap;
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

	private void drawTriangle(Graphics g, int captureX, int captureY, int type) {
		if (attackerIcon == null)
			attackerIcon = CachedImage.load("attackerTri.png", false);
		// the icon strip holds one 11px triangle per direction
		attackerIcon.drawClipped(g, captureX - 5 - type * 11, captureY - 5, 0, 0, captureX - 5, captureY - 5, 11, 11);

	}

	public void update() {
		super.update();
		sprite.tick();
		if (life > 0 && state == 0) {
			if (sprite.getFrame() >= sprite.getLength() - 1) {
				state = 1;
			}
		}
	}

	public void findTarget() {
		boolean shouldSearch = false;
		if (target == null) {
			shouldSearch = true;
		} else {
			if (target.life <= 0 || target.state == 8) {
				if (mover instanceof HomingMover) {
					((HomingMover) mover).reset();
				}
				shouldSearch = true;
			}
		}
		if (shouldSearch) {
			switch (BattleScreen.getInstance().sideMenuState) {
			case 2:
				Unit ub = null;
				for (int i = 0; i < BattleScreen.getInstance().buildings.size(); i++) {
					Unit ubi = (Unit) BattleScreen.getInstance().buildings
							.elementAt(i);
					int ubiDist = GameMath.approxDistance(mover.x, mover.y,
							ubi.mover.x, ubi.mover.y);
					if (ubi.life > 0 && ubi.state != 8) {
						ub = ubi;
					}
				}
				target = ub;
				break;
			default:
				break;
			}
		}
	}

	public void updateFrames() {
		if (state == 1) {
			int stopFrame = 0;
			switch (definition.directionCount) {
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
			if (sprite.getFrameCount() == stopFrame + frameOffset) {
				if (sprite.getFrame() >= sprite.getLength() - 1) {
					sprite.setFrame(5 + frameOffset);
				}

			} else {
				sprite.setFrame(5 + frameOffset);
			}

		}
	}
}
