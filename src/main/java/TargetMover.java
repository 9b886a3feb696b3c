/**
 * Moves the owner unit toward a target point at speed units per second, measured in game time
 * minus paused time. The x and y axes keep separate timers, lastUpdateTime and lastTickTime; when
 * an axis moves, its timer is set to now minus the unused remainder, so fractional progress
 * carries into later updates. With no target but a parent, the unit is pinned to the parent's
 * position plus the ammo offset for its team and the parent's frame. stop takes the parent's
 * target and sets state 2, which update skips; start acts only for a UnitSprite with hp, a target
 * and exact arrival.
 */
public class TargetMover extends Behavior {

	private int targetX;
	private int targetY;


	public TargetMover(Unit unit) {
		super(unit);
	}

	
	public void setTarget( int x, int y ) {
		targetX = x;
		targetY = y;
	}
	

	public void update() {

		// units in states 4, 5 and 2 are not moved here
		if ( owner.state == 4 
				|| owner.state == 5 
				|| owner.state == 2 ) return;
		
		if ( owner.target != null ) {
					
			// Timers start at the current unpaused time on the first update, so the first move
			// measures from now rather than from zero.
			if (lastUpdateTime == 0)
				lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;
			if (lastTickTime == 0)
				lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;

			int dx = targetX - posX;
			int dy = targetY - posY;
			int distance = GameMath.approxDistance( posX, posY, targetX, targetY );
			int angle = 0;
			if ( distance > 0 ) {
				angle = GameMath.asin( dy, distance );
			}

			long xElapsed = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastUpdateTime);
			long yElapsed = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastTickTime);
			// The smaller of the two elapsed times sets the step used for arrival and for x.
			long elapsed = xElapsed > yElapsed ? yElapsed : xElapsed;
			long moved = (speed * (elapsed)) / 1000L;

			if (distance <= moved) { // at pos
				dx = targetX - posX;
				dy = targetY - posY;
										
				posX += dx;
				posY += dy;
				
				// Both timers are set back by the leftover time; example: speed 60, elapsed 25 ms
				// moves 1 and sets them back 500 / 60 = 8 ms.
				lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (elapsed) % 1000L) / speed;
				lastTickTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (elapsed) % 1000L) / speed;
								
				return;
			}
			if ( moved > 0 && distance > 0 ) {
				// check x
				int movedX = (int) ((moved * GameMath.cos(angle)) / 16384L);						
				if ( dx < 0 ) {					
					movedX = -movedX;
				}				
				posX += movedX;
				
				if ( movedX != 0 ) {
					lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (elapsed)) % 1000L) / speed);
				}				
			}

			// y uses its own timer, not the minimum taken above.
			yElapsed = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastTickTime);
			moved = (speed * yElapsed) / 1000L;

			if ( moved > 0 && distance > 0 ) {
				int movedY = (int) ((moved * GameMath.sin(angle)) / 16384L);
				if ( dy < 0 ) {					
					movedY = -movedY;
				}
				posY += movedY;
				if ( movedY != 0 ) {
					lastTickTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (yElapsed)) % 1000L) / speed);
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
