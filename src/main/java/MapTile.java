/*
 * A tile type with four object slots and flag bits. loadObjects puts a BlockPlacement for each
 * nonzero id into the map's shared mapObjects table, and drawTile draws the slots in order, so
 * loadObjects must run before drawing. Id 0 marks an empty slot.
 */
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
    public BitFlags flags;

    public MapTile( TileMap map, CachedImage image, short index, short id0, short id1, short id2, short id3, short tileFlags )

    {
        this.map = map;
        this.image = image;
    	this.index = index;
    	tileIds = new short[ 4 ];
    	tileIds[ 0 ] = id0;
    	tileIds[ 1 ] = id1;
    	tileIds[ 2 ] = id2;
    	tileIds[ 3 ] = id3;
        flags = new BitFlags( tileFlags );
    }
    
    public void loadObjects() {
    	for( int i = 0; i < 4; i++ )
			if( tileIds[ i ] != 0 )
			{
				map.mapObjects[ tileIds[ i ] ] = new BlockPlacement( map, image, tileIds[ i ] );
			}
	}

    public void drawTile( Graphics g, int col, int row, int x, int y,  int bufferX, int bufferY, int clipWX, int clipWY )
	{
		for( int slot = 0; slot < 4; slot++ )
		{
			boolean hasObject = true;
			if( tileIds[ slot ] == 0 )
				hasObject = false;
			// An empty first slot leaves the tile painted black inside the given clip.
			if( slot == 0 && !hasObject )
			{
				g.setClip( bufferX, bufferY, clipWX, clipWY );
				g.setColor( 0 );
				g.fillRect( x, y, map.tileWidth, map.tileHeight );
			}
			// Flag bits 6 and 7 go to the object as its two flip flags. A true result calls
			// setBit(0, 0) on bit 0, the bit that isWalkable reads.
			if( hasObject && map.mapObjects[ tileIds[ slot ] ].draw( g, x, y, bufferX, bufferY, clipWX, clipWY, flags.isBitSet( 6 ), flags.isBitSet( 7 ) ) )
            {
                flags.setBit( 0, 0 );
            }
		}

	}

	public int getIndex()
	{
		return index;
	}
}
