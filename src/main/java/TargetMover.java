public class TargetMover extends Behavior {

	private int targetX;
	private int targetY;


	public TargetMover(Unit _unit) {
		super(_unit);
	}

	
	public void setTarget( int _x, int _y ) {
		targetX = _x;
		targetY = _y;
	}
	

	public void update() {

		// units in states 4, 5 and 2 are not moved here
		if ( owner.state == 4 
				|| owner.state == 5 
				|| owner.state == 2 ) return;
		
		if ( owner.target != null ) {
					
			if (lastUpdateTime == 0)
				lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;
			if (lastTickTime == 0)
				lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;

			int dx = targetX - posX;
			int dy = targetY - posY;
			int d = GameMath.approxDistance( posX, posY, targetX, targetY );
			int angle = 0;
			if ( d > 0 ) {
				angle = GameMath.atan( dy, d );
			}

			long ddt = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastUpdateTime);
			long ddt2 = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastTickTime);
			long tmp = ddt > ddt2 ? ddt2 : ddt;
			long dm = (speed * (tmp)) / 1000L;

			if (d <= dm) { // at pos
				dx = targetX - posX;
				dy = targetY - posY;
										
				posX += dx;
				posY += dy;
				
				lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (tmp) % 1000L) / speed;
				lastTickTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (tmp) % 1000L) / speed;
								
				return;
			}
			if ( dm > 0 && d > 0 ) {
				// check x
				int dmx = (int) ((dm * GameMath.cos(angle)) / 16384L);						
				if ( dx < 0 ) {					
					dmx = -dmx;
				}				
				posX += dmx;
				
				if ( dmx != 0 ) {
					lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (tmp)) % 1000L) / speed);
				}				
			}

			ddt2 = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastTickTime);
			dm = (speed * ddt2) / 1000L;

			if ( dm > 0 && d > 0 ) {
				int dmy = (int) ((dm * GameMath.sin(angle)) / 16384L);
				if ( dy < 0 ) {					
					dmy = -dmy;
				}
				posY += dmy;
				if ( dmy != 0 ) {
					lastTickTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (ddt2)) % 1000L) / speed);
				}
			}
		} else if ( owner.parent != null ) {
			int ox = this.owner.parent.motion.posX + this.owner.parent.unitType.ammoPositions[ owner.teamId ] [ this.owner.parent.frame ][0];
			int oy = this.owner.parent.motion.posY + this.owner.parent.unitType.ammoPositions[ owner.teamId ][ this.owner.parent.frame ][1];
			int dx = ox - posX;
			int dy = oy - posY;
			
		
			posX += dx;
			posY += dy;
			
		}
		
		

	}

	
	public void stop() { // take over the parent's target
		owner.target = owner.parent.target;
		setTarget( owner.target.motion.posX, owner.target.motion.posY );		
		owner.state = 2;
		owner.sprite.setLooping( true );
	}
	
	
	public void start() { // on reaching the target point the unit delivers its hit and dies
		if ( owner instanceof UnitSprite && owner.hp > 0 && owner.target != null 
				&& posX == this.targetX && posY == this.targetY ) {
			owner.shooter.draw();
			owner.die();
		}
	}
}
