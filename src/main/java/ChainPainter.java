/*
 * Builds and applies a chain hit from the owning unit. The owner's target heads the chain, and up
 * to four more attackers are linked, each within approximate distance 128 of the previous link.
 * update and draw both rebuild the chain before damaging every link by the same amount. paintChain
 * draws lines from the owner along the chain.
 */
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
		applyDamage( owner.unitType.power[ owner.upgradeLevel ] / owner.unitType.subShootCount );
	}

	public void buildChain()
	{
		chain = new Unit[ 5 ];
		chain[ 0 ] = owner.target;
		int start = 0;
		// Scanning resumes after the last attacker taken, so each list entry joins at most once:
		// if index 3 becomes link 1, link 2 is searched from index 4, even when an earlier
		// attacker is closer. The loop ends at the first empty link.
		for( int link = 1; link < chain.length && chain[ link - 1 ] != null && start < BattleScreen.getInstance().attackers.size(); link++ )
		{
			for( int i = start; i < BattleScreen.getInstance().attackers.size(); i++ )
			{
				AttackerUnit attacker = (AttackerUnit) BattleScreen.getInstance().attackers.elementAt( i );
				if( attacker != chain[ 0 ] && GameMath.approxDistance( chain[ link - 1 ].motion.posX, chain[ link - 1 ].motion.posY, attacker.motion.posX, attacker.motion.posY ) <= 128 )
				{
					chain[ link ] = attacker;
					start = i + 1;
					break;
				}
			}

		}

	}

	public void draw()
	{
		buildChain();
		int damage = 0;
		// A UnitSprite damages with its parent's power at the parent's upgrade level, split over
		// sub-shots; any other owner that is not an attacker deals 0.
		if( owner instanceof UnitSprite )
			damage = owner.parent.unitType.power[ owner.parent.upgradeLevel ] / owner.parent.unitType.subShootCount;
		else
		if( owner instanceof AttackerUnit )
			damage = owner.unitType.hitPower;
		applyDamage( damage );
	}

	public void paintChain( Graphics g )
	{
		drawLink( g, owner, owner.target, 0 );
		for( int i = 1; i < chain.length; i++ )
			drawLink( g, chain[ i - 1 ], chain[ i ], i * 2 );

	}

	private void drawLink( Graphics g, Unit from, Unit to, int shade )
	{
		if( from == null || to == null )
			return;
		int fromX = BattleScreen.getInstance().mapOffsetX + from.motion.posX - BattleScreen.getInstance().tileMap.cameraX;
		int fromY = BattleScreen.getInstance().mapOffsetY + from.motion.posY - BattleScreen.getInstance().tileMap.cameraY;
		int toX = BattleScreen.getInstance().mapOffsetX + to.motion.posX - BattleScreen.getInstance().tileMap.cameraX;
		int toY = BattleScreen.getInstance().mapOffsetY + to.motion.posY - BattleScreen.getInstance().tileMap.cameraY;
		System.out.println( "chain painted" );
		g.setClip( 0, 0, GameConstants.screenWidth, GameConstants.screenHeight );
		// Link i is drawn with shade 2i, so the owner-to-target line is white and the last link,
		// shade 8, is 0x777777.
		g.setColor( 0xffffff - 0x111111 * shade );
		g.drawLine( fromX - 1, fromY, toX - 1, toY );
		g.drawLine( fromX + 1, fromY, toX + 1, toY );
		g.drawLine( fromX, fromY - 1, toX, toY - 1 );
		g.drawLine( fromX, fromY + 1, toX, toY + 1 );
		g.setColor( 0xffffff - 0x111111 * shade );
		g.drawLine( fromX, fromY, toX, toY );
	}

	private void applyDamage( int damage )
	{
		for( int i = 0; i < chain.length; i++ )
		{
			AttackerUnit attacker = (AttackerUnit) chain[ i ];
			if( attacker != null )
				attacker.takeDamage( damage, true, owner );
		}

	}
}
