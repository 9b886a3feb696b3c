/**
 * Moves a unit toward its target at speed pixels per second of game time minus pause time. X and Y
 * run on separate clocks, lastUpdateTime and lastTickTime, so each axis keeps its own unspent
 * time. With no target, the unit is pinned to its parent's ammo position for the parent's current
 * frame. start() checks for arrival, and stop() takes the parent's target and sets state 2, which
 * freezes update.
 */
public class ChaseBehavior
extends Behavior {

	public ChaseBehavior( Unit unit) {
		super(unit);
	}
	
	public void update() {
		if (owner.state == 4 || owner.state == 5 || owner.state == 2)
			return;
		
		if (owner.target != null) {
				
			// The clocks start at the current time, so the first call measures zero elapsed time
			// and moves nothing.
			if(lastUpdateTime == 0)
				lastUpdateTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
			
			if(lastTickTime == 0)
				lastTickTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
			
		        long xElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastUpdateTime;
		      	long yElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastTickTime;
		        long elapsedTime;
		        
		        // The arrival check uses the smaller of the two elapsed times.
		        if( xElapsedTime > yElapsedTime )
		        	elapsedTime = yElapsedTime;
		        else
		        	elapsedTime = xElapsedTime;
		        	
			
				// For example, speed 60 and 50 ms elapsed give 3000 / 1000 = 3 px.
				long totalPixelsMoved = ( speed * elapsedTime ) / 1000;
				
				// Close enough to reach the target this step: snap onto it
				if(owner.targetDistance <= totalPixelsMoved) {
					int ox = owner.target.motion.posX - posX ;
					int oy = owner.target.motion.posY - posY ;
					
					posX += ox;
					
					posY += oy;
					
					// The clock is rewound by the unspent remainder. For speed 60 and 55 ms, 3300
					// % 1000 = 300, and 300 / 60 = 5 ms carries into the next step.
					lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - 
						BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
					
					lastTickTime = (BattleScreen.getInstance().gameTimeMillis -
						BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
					
				} else {
					if(totalPixelsMoved > 0 && owner.targetDistance > 0) {
						
						// Trigonometry values are fixed point, scaled by 16384
						int oxDistance = (int) ((  ( GameMath.cos( owner.targetAngle ) * totalPixelsMoved )  / 16384 ));
					
						// The sign comes from targetDx, not from the cosine.
						if( owner.targetDx < 0)
							oxDistance = -oxDistance;
						
						posX += oxDistance;
					
						// The clock advances only once a whole pixel has moved, so slow units
						// build up time until a pixel is due.
						if(oxDistance != 0)
							lastUpdateTime = (BattleScreen.getInstance().gameTimeMillis - 
								BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
						

					}
					
					// Y measures its own elapsed time from lastTickTime, separately from X.
					yElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - lastTickTime;
					totalPixelsMoved = ( speed * yElapsedTime ) / 1000;
					
					if(totalPixelsMoved > 0 && owner.targetDistance > 0) {
						
						int oyDistance = (int) (GameMath.sin( owner.targetAngle ) * totalPixelsMoved / 16384 );
						
						if( owner.targetDy < 0)
							oyDistance = -oyDistance;
						
						posY += oyDistance;
					
						if(oyDistance != 0)
							lastTickTime = (BattleScreen.getInstance().gameTimeMillis - 
								BattleScreen.getInstance().pauseTimeMillis) - (( speed * yElapsedTime ) % 1000) / speed;

					}
				}

		} else if(owner.parent != null) {
			// ammoPositions is indexed by team, then by the parent's animation frame, and gives
			// the x and y offsets.
			int ox = owner.parent.motion.posX + owner.parent.unitType.ammoPositions[ owner.teamId ][ owner.parent.frame ][0] - posX;
			int oy = (owner.parent.motion.posY +  owner.parent.unitType.ammoPositions[ owner.teamId ][ owner.parent.frame ][1] )  - posY;
			posX += ox;
			posY += oy;
		}
		
	}
	
	public void stop() {
		// This needs a non-null parent.
		owner.target = owner.parent.target;
		owner.state = 2;
		owner.sprite.setLooping(true);
	}
	
	// On arrival within 15 px of its target an ammo unit delivers its hit and dies
	public void start() {
		// The test is an inclusive ±15 px box, not a distance.
		if(owner instanceof UnitSprite && owner.hp>0)
			if (owner.target!= null)
				if (posX>=(owner.target.motion.posX-15) && posX<=(owner.target.motion.posX+15))
					if (posY>=(owner.target.motion.posY-15) && posY<=(owner.target.motion.posY+15)) {
						
						owner.shooter.draw();
						owner.die();
					} 
		
	}
}
