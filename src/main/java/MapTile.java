import javax.microedition.lcdui.Graphics;

/**
 * A tile of the map: up to four object ids and a set of flag bits.
 */
public class MapTile
{
    public TileMap map;
    public CachedImage image;
    public short index;
    public short tileIds[];
    public BitFlags animation;

    public MapTile( TileMap map, CachedImage image, short index, short n1, short n2, short n3, short n4, short n5 )

    {
        this.map = map;
        this.image = image;
    	this.index = index;
    	tileIds = new short[ 4 ];
    	tileIds[ 0 ] = n1;
    	tileIds[ 1 ] = n2;
    	tileIds[ 2 ] = n3;
    	tileIds[ 3 ] = n4;
        animation = new BitFlags( n5 );
    }
    
    public void loadObjects() {
    	for( int i = 0; i < 4; i++ )
			if( tileIds[ i ] != 0 )
			{
				map.mapObjects[ tileIds[ i ] ] = new BlockPlacement( map, image, tileIds[ i ] );
			}
	}

    public void drawTile( Graphics g, int i, int j, int k, int l,  int bufferX, int bufferY, int clipWX, int clipWY )
	{
		for( int i1 = 0; i1 < 4; i1++ )
		{
			boolean flag = true;
			if( tileIds[ i1 ] == 0 )
				flag = false;
			if( i1 == 0 && !flag )
			{
				g.setClip( bufferX, bufferY, clipWX, clipWY );
				g.setColor( 0 );
				g.fillRect( k, l, map.tileWidth, map.tileHeight );
			}
			if( flag && map.mapObjects[ tileIds[ i1 ] ].draw( g, k, l, bufferX, bufferY, clipWX, clipWY, animation.isBitSet( 6 ), animation.isBitSet( 7 ) ) )
            {
                animation.setBit( 0, 0 );
            }
		}

	}

	public int getIndex()
	{
		return index;
	}
}
