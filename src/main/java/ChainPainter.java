import javax.microedition.lcdui.Graphics;

public class ChainPainter extends ScreenState
{
	public Unit chain[] = new Unit[ 5 ];

	public ChainPainter( Unit unit )
	{
		super( unit );
	}

	public void update()
	{
		buildChain();
		applyDistance( owner.unitType.power[ owner.upgradeLevel ] / owner.unitType.subShootCount );
	}

	public void buildChain()
	{
		chain = new Unit[ 5 ];
		chain[ 0 ] = owner.target;
		int i = 0;
		for( int j = 1; j < chain.length && chain[ j - 1 ] != null && i < BattleScreen.getInstance().attackers.size(); j++ )
		{
			for( int k = i; k < BattleScreen.getInstance().attackers.size(); k++ )
			{
				AttackerUnit attackerunit = (AttackerUnit) BattleScreen.getInstance().attackers.elementAt( k );
				if( attackerunit != chain[ 0 ] && GameMath.approxDistance( chain[ j - 1 ].motion.posX, chain[ j - 1 ].motion.posY, attackerunit.motion.posX, attackerunit.motion.posY ) <= 128 )
				{
					chain[ j ] = attackerunit;
					i = k + 1;
					break;
				}
			}

		}

	}

	public void draw()
	{
		buildChain();
		int i = 0;
		if( owner instanceof UnitSprite )
			i = owner.parent.unitType.power[ owner.parent.upgradeLevel ] / owner.parent.unitType.subShootCount;
		else
		if( owner instanceof AttackerUnit )
			i = owner.unitType.hitPower;
		applyDistance( i );
	}

	public void paintChain( Graphics g )
	{
		drawLink( g, owner, owner.target, 0 );
		for( int i = 1; i < chain.length; i++ )
			drawLink( g, chain[ i - 1 ], chain[ i ], i * 2 );

	}

	private void drawLink( Graphics g, Unit unit, Unit unit1, int i )
	{
		if( unit == null || unit1 == null )
			return;
		int x0 = BattleScreen.getInstance().mapOffsetX + unit.motion.posX - BattleScreen.getInstance().tileMap.cameraX;
		int x1 = BattleScreen.getInstance().mapOffsetY + unit.motion.posY - BattleScreen.getInstance().tileMap.cameraY;
		int y0 = BattleScreen.getInstance().mapOffsetX + unit1.motion.posX - BattleScreen.getInstance().tileMap.cameraX;
		int y1 = BattleScreen.getInstance().mapOffsetY + unit1.motion.posY - BattleScreen.getInstance().tileMap.cameraY;
		System.out.println( "chain painted" );
		g.setClip( 0, 0, GameConstants.screenWidth, GameConstants.screenHeight );
		g.setColor( 0xffffff - 0x111111 * i );
		g.drawLine( x0 - 1, x1, y0 - 1, y1 );
		g.drawLine( x0 + 1, x1, y0 + 1, y1 );
		g.drawLine( x0, x1 - 1, y0, y1 - 1 );
		g.drawLine( x0, x1 + 1, y0, y1 + 1 );
		g.setColor( 0xffffff - 0x111111 * i );
		g.drawLine( x0, x1, y0, y1 );
	}

	private void applyDistance( int i )
	{
		for( int j = 0; j < chain.length; j++ )
		{
			AttackerUnit attackerunit = (AttackerUnit) chain[ j ];
			if( attackerunit != null )
				attackerunit.takeDamage( i, true, owner );
		}

	}
}
