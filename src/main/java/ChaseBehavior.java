public class ChaseBehavior
extends Behavior {

	public ChaseBehavior( Unit u) {
		super(u);
	}
	
	public void update() {
		if (unit.state == 4 || unit.state == 5 || unit.state == 2)
			return;
		
		if (unit.target != null) {
				
			if(xTimeBase == 0)
				xTimeBase = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
			
			if(yTimeBase == 0)
				yTimeBase = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis;
			
		        long xElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - xTimeBase;
		      	long yElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - yTimeBase;
		        long elapsedTime;
		        
		        if( xElapsedTime > yElapsedTime )
		        	elapsedTime = yElapsedTime;
		        else
		        	elapsedTime = xElapsedTime;
		        	
			
				long totalPixelsMoved = ( speed * elapsedTime ) / 1000;
				
				// Close enough to reach the target this step: snap onto it
				if(unit.distance <= totalPixelsMoved) {
					int ox = unit.target.position.x - offsetX ;
					int oy = unit.target.position.y - offsetY ;
					
					offsetX += ox;
					unit.x += ox;
					
					offsetY += oy;
					unit.y += oy;
					
					xTimeBase = (BattleScreen.getInstance().gameTimeMillis - 
						BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
					
					yTimeBase = (BattleScreen.getInstance().gameTimeMillis -
						BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
					
				} else {
					if(totalPixelsMoved > 0 && unit.distance > 0) {
						
						// Trigonometry values are fixed point, scaled by 16384
						int oxDistance = (int) ((  ( GameMath.cos( ( (Unit) unit).angle ) * totalPixelsMoved )  / 16384 ));
					
						if( unit.deltaX < 0)
							oxDistance = -oxDistance;
						
						offsetX += oxDistance;
						unit.x += oxDistance;
					
						if(oxDistance != 0)
							xTimeBase = (BattleScreen.getInstance().gameTimeMillis - 
								BattleScreen.getInstance().pauseTimeMillis) - (( speed * elapsedTime ) % 1000) / speed;
						

					}
					
					yElapsedTime = BattleScreen.getInstance().gameTimeMillis - BattleScreen.getInstance().pauseTimeMillis - yTimeBase;
					totalPixelsMoved = ( speed * yElapsedTime ) / 1000;
					
					if(totalPixelsMoved > 0 && unit.distance > 0) {
						
						int oyDistance = (int) (GameMath.sin( ( (Unit) unit).angle ) * totalPixelsMoved / 16384 );
						
						if( unit.deltaY < 0)
							oyDistance = -oyDistance;
						
						offsetY += oyDistance;
						unit.y += oyDistance;
					
						if(oyDistance != 0)
							yTimeBase = (BattleScreen.getInstance().gameTimeMillis - 
								BattleScreen.getInstance().pauseTimeMillis) - (( speed * yElapsedTime ) % 1000) / speed;

					}
				}

		} else if(unit.owner != null) {
			int ox = unit.owner.x + unit.owner.sprite.launchOffsets[ ((Unit) unit).projectileType][unit.owner.direction][0] - offsetX;
			int oy = (unit.owner.y +  unit.owner.sprite.launchOffsets[ ((Unit) unit).projectileType][unit.owner.direction][1] )  - offsetY;
			offsetX += ox;
			offsetY += oy;
			
			unit.x += ox;
			unit.y += oy;
		}
		
	}
	
	public void attachToTarget() {
		unit.target = unit.owner.target;
		unit.state = 2;
		unit.animation.setActive(true);
	}
	
	public void interact() {
		if(unit.damage>0)
			if (unit.target!= null)
				if (offsetX>=(unit.target.position.x-15) && offsetX<=(unit.target.position.x+15))
					if (offsetY>=(unit.target.position.y-15) && offsetY<=(unit.target.position.y+15)) {
						
						unit.hit();
						if(unit.target.health>0)
							unit.hitEffect.start();	
					} 
		
	}
}
