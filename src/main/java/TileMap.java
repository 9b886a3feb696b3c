import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TileMap {
	public static final int ORTHOGONAL = 0;
	public static final int ISOMETRIC = 1;
	public static final int LAYOUT_TYPES[] = { ORTHOGONAL, ISOMETRIC };

	/** Width of tiles, in pixels. */
	public int tileWidth;

	/** Height of tiles, in pixels. */
	public int tileHeight;

	/** Width of map, in tiles. */
	public int mapTileWidth;

	/** Height of map, in tiles. */
	public int mapTileHeight;

	/** Width of map, in pixels. */
	public int mapPixelWidth;

	/** Height of map, in pixels. */
	public int mapPixelHeight;

	/** x-coord of left edge of view area. */
    public int cameraX;

    /** y-coord of top edge of view area. */
    public int cameraY;

    /** Width of view area, in pixels. */
    public int viewWidth;

    /** Height of view area, in pixels. */
    public int viewHeight;

    /** Number of layers in map. */
    public int layerCount;

    /** Buffer cell width, in pixels. */
    public int cellWidth;

    /** Buffer cell height, in pixels. */
    public int cellHeight;

    /** Layer of data for map. */
    public short layers[][][];

    /** Background tile images. */
    public CachedImage tilesetImage;

    /** Static sprites in tiles. */
    public BlockPlacement mapObjects[];

    /** Individual tiles for map. */
    public MapTile tiles[];

    public String mapPath;

    public String mapName;

    public boolean needsRedraw;

    public boolean autoCenter;

    private int loadSeed;

    private int scrollOffsetX;

    private int scrollOffsetY;

    public Graphics bufferGraphics;

    public Image backBuffer;

    public int bufferWidth;

    public int bufferHeight;

    public int offsetX;

    public int offsetY;

    public int layoutType = ORTHOGONAL;

    public int lastTileX;
    public int lastTileY;

	public TileMap( int i, String mapFiles[], String s, String s1, int j, boolean flag )
	{
		cellWidth = 16;
		cellHeight = 16;
		loadMap( i, mapFiles, s, s1, j, flag );
	}

	public void setDefaultTile( int i )
	{
		for( int j = 0; j < layers.length; j++ )
		{
			for( int k = 0; k < layers[ j ].length; k++ )
			{
				for( int l = 0; l < layers[ j ][ k ].length; l++ )
				{
					if( !isSpecialTile( layers[ j ][ k ][ l ] ) )
					{
						layers[ j ][ k ][ l ] = (short) i;
					}
				}

			}

		}

	}

	private boolean isSpecialTile( int i )
	{
		for( int j = 0; j < SpriteLayer.blockingIds.length; j++ )
		{
			if( tiles[ i ].tileIds[ 1 ] == SpriteLayer.blockingIds[ j ] )
			{
				return true;
			}
		}

		return false;
	}

	public void loadMap( int layoutType, String mapFiles[], String mapPath, String tilesetPath, int i, boolean flag )
	{
		setLayoutType( layoutType );
		autoCenter = flag;
        loadSeed = i;
        tilesetImage = CachedImage.load( tilesetPath, true );
        this.mapPath = mapPath;
        if( this.mapPath.startsWith( "/" ) )
  			mapName = this.mapPath.substring( 5, this.mapPath.length() - 4 );
		else
  			mapName = this.mapPath.substring( 4, this.mapPath.length() - 4 );
        loadTiles( mapPath );
        layerCount = mapFiles.length;
		layers = new short[ layerCount ][][];
        for( int j = 0; j < layerCount; j++ )
        {
        	layers[ j ] = readMapData( "/" + mapFiles[ j ] );
            System.out.println( "inited map: " + mapFiles[ j ] );
        }

		if( mapObjects == null )
			mapObjects = new BlockPlacement[ 1024 ];
       
        for( int k = 0; k < layerCount; k++ )
			for( int l = 0; l < mapTileHeight; l++ )
				for( int i1 = 0; i1 < mapTileWidth; i1++ )
					if( tiles[ tileAt( k, i1, l ) ].getIndex() != 0 )
						tiles[ tileAt( k, i1, l ) ].loadObjects();
	}

	private void setLayoutType( int i )
	{
		layoutType = i;
		switch( i )
		{
		case 0: // '\0'
			tileWidth = 16;
			tileHeight = 16;
			return;

		case 1: // '\001'
			tileWidth = 32;
			tileHeight = 16;
			break;
		}
	}

	public void setCamera( int i, int j, int k, int l )
	{
		cameraX = i;
		cameraY = j;
		viewWidth = ( k / cellWidth ) * cellWidth;
		viewHeight = ( l / cellHeight ) * cellHeight;
		System.out.println( (new StringBuffer()).append( "initCamera0:" ).append( cameraX ).append( "," ).append( cameraY ).toString() );
		if( autoCenter )
			initBuffer();
	}

	private void initBuffer()
	{
		switch( layoutType )
		{
		case 0: // '\0'
			cellWidth = tileWidth;
			cellHeight = tileHeight;
			break;

		case 1: // '\001'
			cellWidth = tileWidth / 2;
			cellHeight = tileHeight / 2;
			break;
		}
		int i = viewWidth % cellWidth;
		int j = viewHeight % cellHeight;
		if( i == 0 )
			bufferWidth = ( viewWidth / cellWidth + 2 ) * cellWidth;
		else
			bufferWidth = ( viewWidth / cellWidth + 4 ) * cellWidth;
		if( j == 0 )
			bufferHeight = ( viewHeight / cellHeight + 2 ) * cellHeight;
		else
			bufferHeight = ( viewHeight / cellHeight + 4 ) * cellHeight;
		backBuffer = Image.createImage( bufferWidth, bufferHeight );
		bufferGraphics = backBuffer.getGraphics();
		bufferGraphics.setColor( 0 );
		bufferGraphics.setClip( 0, 0, bufferWidth, bufferHeight );
		bufferGraphics.fillRect( 0, 0, bufferWidth, bufferHeight );
		lastTileX = 0;
		lastTileY = 0;
		offsetX = cameraX % cellWidth;
		offsetY = cameraY % cellHeight;
		int k = (cameraX / cellWidth) * cellWidth - ( bufferWidth - viewWidth ) / 2;
		int l = (cameraY / cellHeight) * cellHeight - ( bufferHeight - viewHeight ) / 2;
		k = ( k / cellWidth ) * cellWidth;
		l = ( l / cellHeight ) * cellHeight;
		System.out.println( "initCamera:" + cameraX + "," + cameraY );
		System.out.println( "initBuffer:" + k + "," + l + "," + bufferWidth + "," + bufferHeight );
		bufferGraphics.setClip( 0, 0, bufferWidth, bufferHeight );
		bufferGraphics.setColor( 0x698C20 );
		bufferGraphics.fillRect( 0, 0, bufferWidth, bufferHeight );
		for( int i1 = 0; i1 < layerCount; i1++ )
			drawMap( bufferGraphics, i1, k, l, bufferWidth, bufferHeight, 0, 0 );

	}

	private void loadTiles( String s )
	{
		short tileInfo[][] = readTileInfo( s );
        tiles = new MapTile[tileInfo.length];

     	for( short index = 0; index < tileInfo.length; index++ )
			tiles[ index ] = new MapTile( this, tilesetImage, index, tileInfo[ index ][ 0 ], tileInfo[ index ][ 1 ], tileInfo[ index ][ 2 ], tileInfo[ index ][ 3 ], tileInfo[ index ][ 11 ] );

		System.out.println( (new StringBuffer()).append( "there are " ).append( tiles.length ).append( " tiles" ).toString() );
	}

	public void clearMap()
	{
		scrollOffsetX = 0;
		scrollOffsetY = 0;
		needsRedraw = false;
		if( mapObjects != null )
		{
			for( int i = 0; i < mapObjects.length; i++ )
			{
				if( mapObjects[ i ] != null && mapObjects[ i ].icon != null )
					mapObjects[ i ].icon = CachedImage.unloadImage( mapObjects[ i ].icon );
				if( mapObjects[ i ] != null )
					mapObjects[ i ] = null;
			}

		}
		layers = (short[][][]) null;
		backBuffer = (Image) null;
		System.out.println( "Map cleared" );
	}

	private short[][] readTileInfo( String s )
	{
		short tileInfo[][] = (short[][]) null;
		InputStream inputstream = getClass().getResourceAsStream( ( new StringBuffer() ).append( "/" ).append( s ).toString() );
		System.out.println( ( new StringBuffer() ).append( "loading Tile : /" ).append( s ).toString() );
		DataInputStream datainputstream = new DataInputStream( inputstream );
		try
		{
			int i = datainputstream.readInt();
			tileInfo = new short[ i ][ 12 ];
			for( int j = 0; j < i; j++ )
				for( int k = 0; k < 12; k++ )
					tileInfo[ j ][ k ] = (short) datainputstream.readShort();

		}
		catch( Exception exception )
		{
			System.out.println( "tileInfo load error..." );
			exception.printStackTrace();
		}
		finally
		{
			closeQuietly( datainputstream );
		}
		return tileInfo;
	}

	private short[][] readMapData( String s )
	{
		short mapData[][] = (short[][]) null;
		InputStream inputstream = getClass().getResourceAsStream( s );
		DataInputStream datainputstream = new DataInputStream( inputstream );
		try
		{
			mapTileHeight = (byte) datainputstream.readByte();
			mapTileWidth = (byte) datainputstream.readByte();
			switch( layoutType )
			{
			case 0: // '\0'
				mapPixelWidth = mapTileWidth * tileWidth;
				mapPixelHeight = mapTileHeight * tileHeight;
				break;

			case 1: // '\001'
				mapPixelWidth = mapTileWidth * tileWidth - tileWidth / 2;
				mapPixelHeight = mapTileHeight * ( tileHeight / 2 ) - tileHeight / 2;
				break;
			}
			System.out.println( (new StringBuffer()).append( "Init Map Data:mapTileWidth=" ).append( mapTileWidth ).append( ",mapPixelWidth=" ).append( mapPixelWidth ).toString() );
			System.out.println( (new StringBuffer()).append( "Init Map Data:mapTileHeight=" ).append( mapTileHeight ).append( ",mapPixelHeight=" ).append( mapPixelHeight ).toString() );
			mapData = new short[ mapTileHeight ][ mapTileWidth ];
			for( byte row = 0; row < mapTileHeight; row++ )
			{
				for( byte col = 0; col < mapTileWidth; col++ )
				{
					mapData[ row ][ col ] = datainputstream.readShort();
				}

			}

		}
		catch( Exception exception )
		{
			System.out.println( (new StringBuffer()).append( "mapArray load error: " ).append( s ).toString() );
			exception.printStackTrace();
		}
		finally
		{
			closeQuietly( datainputstream );
		}
		return mapData;
	}

	private static void closeQuietly( DataInputStream datainputstream )
	{
		try
		{
			datainputstream.close();
		}
		catch( Exception exception )
		{
		}
	}

	/** Get tile ID for specified position. */
	public int tileAt( int layer, int x, int y )
	{
		return layers[ layer ][ y ][ x ];
	}

	/** Paint the tiles in the provided layer. */
	public abstract boolean paintLayer( Graphics g, int layer, int x, int y, int width, int height, int moduleWidth, int moduleHeight, boolean mirrored, boolean flipped );

	public Point2 pixelToCell( int i, int j )
	{
		switch( layoutType )
		{
		case 0: // '\0'
			return new Point2( i / tileWidth, j / tileHeight );

		case 1: // '\001'
			int k = i / ( tileWidth / 2 );
			int l = j / ( tileHeight / 2 );
			int i1 = i % ( tileWidth / 2 );
			int j1 = j % ( tileHeight / 2 );
			if( l % 2 == 0 )
			{
				if( k % 2 == 0 )
				{
					if( i1 + 2 * j1 > 16 )
						return new Point2( k / 2, l + 1 );
					else
						return new Point2( k / 2, l );
				}
				if( i1 > 2 * j1 )
					return new Point2( k / 2 + 1, l );
				else
					return new Point2( k / 2, l + 1 );
			}
			if( k % 2 == 1 )
			{
				if( i1 + 2 * j1 > 16 )
					return new Point2( k / 2 + 1, l + 1 );
				else
					return new Point2( k / 2, l );
			}
			if( i1 > 2 * j1 )
				return new Point2( k / 2, l );
			else
				return new Point2( k / 2, l + 1 );
		}
		return new Point2( 0, 0 );
	}

	public Point2 cellToPixel( int i, int j )
	{
		switch( layoutType )
		{
		case 0: // '\0'
			return new Point2( i * tileWidth + tileWidth / 2, j * tileHeight + tileHeight / 2 );

		case 1: // '\001'
			int k = i * tileWidth;
			int l = j * ( tileHeight / 2 );
			if( j % 2 == 1 )
				k += tileWidth / 2;
			return new Point2( k, l );
		}
		return new Point2( 0, 0 );
	}

	public void drawMap( Graphics g, int layer, int x, int y, int clipWX, int clipWY, int bufferX, int bufferY )
	{
		Point2 startCell = pixelToCell( x, y );
		short startCol = (short) startCell.x;
		int i = startCell.y;
		Point2 endCell = pixelToCell( x + clipWX, y + clipWY );
		int j = endCell.x;
		int k = endCell.y;
		if( layoutType == 1 )
		{
			j++;
			i--;
			k++;
		}
		if( startCol < 0 )
			startCol = 0;
		if( i < 0 )
			i = 0;
		if( j > mapTileWidth )
			j = mapTileWidth;
		if( k > mapTileHeight )
			k = mapTileHeight;
		new Point2( 0, 0 );
		for( int i1 = i; i1 < k; i1++ )
		{
			for( int j1 = startCol; j1 < j; j1++ )
			{
				Point2 cellPixel = cellToPixel( j1, i1 );
				int k1 = cellPixel.x - tileWidth / 2 - x + bufferX;
				int l1 = cellPixel.y - tileHeight / 2 - y + bufferY;
				if( tiles[ tileAt( layer, j1, i1 ) ].getIndex() == 0 )
				{
					if( layer == 0 )
					{
						g.setClip( bufferX, bufferY, clipWX, clipWY );
						g.setColor( 0 );
						g.fillRect( k1, l1, tileWidth, tileHeight );
					}
				}
				else
					tiles[ tileAt( layer, j1, i1 ) ].drawTile( g, j1, i1, k1, l1, bufferX, bufferY, clipWX, clipWY );
			}

		}

	}

	public boolean isWalkable( int x, int y )
	{
		if( x < 0 || x >= mapTileWidth || y < 0 || y >= mapTileHeight ) // Is position out of map bounds?
			return false;
		if( layers[ 0 ][ y ][ x ] <= 0 )
			return false;
		if( ( tiles[ tileAt( 0, x, y ) ].animation.isBitSet( 0 ) ) )
			return false;
		return true;
	}

	public void updateMap()
	{
	}

	/**
	 * Convert the input coordinates into the address of a tile.
	 *
	 * @param originX column offset added to the result
	 * @param originY row offset added to the result
	 * @return the tile address as (column, row)
	 */
	public static Point2 toIsometric( int x, int y, int originX, int originY )
	{
		int row, col, diff;

		diff = x - y;
		if (diff > 0)
			diff += 1;
		row = (originY + x + y);
		col = (originX + diff / 2);
		if (((row & 1) > 0) && (((x + y) & 1 ) > 0))
			col--;

		return new Point2( col, row );
	}

}
