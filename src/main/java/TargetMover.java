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
	

	public void moveTowardTarget() {

		// units in states 4, 5 and 2 are not moved here
		if ( unit.state == 4 
				|| unit.state == 5 
				|| unit.state == 2 ) return;
		
		if ( unit.attachedSprite != null ) {
					
			if (lastXTime == 0)
				lastXTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;
			if (lastYTime == 0)
				lastYTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
						.pauseTimeMillis;

			int dx = targetX - x;
			int dy = targetY - y;
			int d = GameMath.approxDistance( x, y, targetX, targetY );
			int angle = 0;
			if ( d > 0 ) {
				angle = GameMath.atan( dy, d );
			}

			long ddt = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastXTime);
			long ddt2 = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance()
					.pauseTimeMillis - lastYTime);
			long tmp = ddt > ddt2 ? ddt2 : ddt;
			long dm = (speed * (tmp)) / 1000L;

			if (d <= dm) { // at pos
				dx = targetX - x;
				dy = targetY - y;
										
				x += dx;
				unit.x += dx;
				y += dy;
				unit.y += dy;				
				
				lastXTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (tmp) % 1000L) / speed;
				lastYTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
						- (speed * (tmp) % 1000L) / speed;
								
				return;
			}
			if ( dm > 0 && d > 0 ) {
				// check x
				int dmx = (int) ((dm * GameMath.cos(angle)) / 16384L);						
				if ( dx < 0 ) {					
					dmx = -dmx;
				}				
				x += dmx;
				unit.x += dmx;
				
				if ( dmx != 0 ) {
					lastXTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (tmp)) % 1000L) / speed);
				}				
			}

			ddt2 = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastYTime);
			dm = (speed * ddt2) / 1000L;

			if ( dm > 0 && d > 0 ) {
				int dmy = (int) ((dm * GameMath.sin(angle)) / 16384L);
				if ( dy < 0 ) {					
					dmy = -dmy;
				}
				y += dmy;
				unit.y += dmy;
				if ( dmy != 0 ) {
					lastYTime = (BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis)
							- (((speed * (ddt2)) % 1000L) / speed);
				}
			}
		} else if ( unit.owner != null ) {
			System.out.println( "sprite.idOnShelf="+((Unit)unit).shelfId+","+this.unit.owner.shelf.name+".dir="+this.unit.owner.dir );
			int ox = this.unit.owner.x + this.unit.owner.shelf.offsets[ ((Unit)unit).shelfId ] [ this.unit.owner.dir ][0];
			int oy = this.unit.owner.y + this.unit.owner.shelf.offsets[ ((Unit)unit).shelfId ][ this.unit.owner.dir ][1];
			int dx = ox - x;
			int dy = oy - y;
			
		
			x += dx;
			y += dy;
			unit.x += dx;
			unit.y += dy;
			
		}
		
		

	}

	
	public void start() { // take over the owner's attached sprite
		unit.attachedSprite = unit.owner.attachedSprite;
		setTarget( unit.attachedSprite.image.x, unit.attachedSprite.image.y );		
		unit.state = 2;
		unit.animation.setLooping( true );
	}
	
	
	public void onReachTarget() {
		if ( unit instanceof UnitSprite && unit.hits > 0 && unit.attachedSprite != null 
				&& x == this.targetX && y == this.targetY ) {
			unit.arrive();
			unit.mover.start();
		}
	}
}
