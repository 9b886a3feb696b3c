/*
 * Loads a tile map from resources and renders it into an off-screen buffer, using either
 * orthogonal 16x16 tiles or staggered isometric 32x16 tiles. loadMap must run first: it sets the
 * tile size, reads a tile table of object ids and flags, reads each layer as a grid of indices
 * into that table, then registers the tiles' objects in mapObjects. setCamera then, when
 * autoCenter is set, builds a back buffer larger than the view. It renders every layer into that
 * buffer through drawMap, which converts pixel bounds to cells and hands each tile to
 * MapTile.drawTile.
 */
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

    /**
     * Derived from mapPath by dropping a directory prefix and a four-character extension:
     * "/map/town.dat" gives "town" (5 characters are cut with a leading slash, 4 without).
     */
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

	public TileMap( int layoutType, String mapFiles[], String mapPath, String tilesetPath, int loadSeed, boolean autoCenter )
	{
		// Cell size starts at 16 so that setCamera can round the view before initBuffer resets it
		// from the layout.
		cellWidth = 16;
		cellHeight = 16;
		loadMap( layoutType, mapFiles, mapPath, tilesetPath, loadSeed, autoCenter );
	}

	/**
	 * Overwrites every layer cell whose tile is not blocking with tileId; a tile counts as
	 * blocking when its slot-1 object id is one of SpriteLayer.blockingIds.
	 */
	public void setDefaultTile( int tileId )
	{
		for( int layer = 0; layer < layers.length; layer++ )
		{
			for( int row = 0; row < layers[ layer ].length; row++ )
			{
				for( int col = 0; col < layers[ layer ][ row ].length; col++ )
				{
					if( !isSpecialTile( layers[ layer ][ row ][ col ] ) )
					{
						layers[ layer ][ row ][ col ] = (short) tileId;
					}
				}

			}

		}

	}

	private boolean isSpecialTile( int tileIndex )
	{
		for( int i = 0; i < SpriteLayer.blockingIds.length; i++ )
		{
			if( tiles[ tileIndex ].tileIds[ 1 ] == SpriteLayer.blockingIds[ i ] )
			{
				return true;
			}
		}

		return false;
	}

	public void loadMap( int layoutType, String mapFiles[], String mapPath, String tilesetPath, int loadSeed, boolean autoCenter )
	{
		// Order matters: the tile size must be set before readMapData computes pixel sizes, and
		// the tileset must be loaded before loadTiles hands it to each MapTile.
		setLayoutType( layoutType );
		this.autoCenter = autoCenter;
        this.loadSeed = loadSeed;
        tilesetImage = CachedImage.load( tilesetPath, true );
        this.mapPath = mapPath;
        if( this.mapPath.startsWith( "/" ) )
  			mapName = this.mapPath.substring( 5, this.mapPath.length() - 4 );
		else
  			mapName = this.mapPath.substring( 4, this.mapPath.length() - 4 );
        loadTiles( mapPath );
        // Each readMapData call overwrites mapTileWidth and mapTileHeight, so the object loop
        // below uses the last layer's size and every layer must match it.
        layerCount = mapFiles.length;
		layers = new short[ layerCount ][][];
        for( int layer = 0; layer < layerCount; layer++ )
        {
        	layers[ layer ] = readMapData( "/" + mapFiles[ layer ] );
            System.out.println( "inited map: " + mapFiles[ layer ] );
        }

		// Allocated once with 1024 slots and kept across loads; object ids index it directly, so
		// ids must stay below 1024.
		if( mapObjects == null )
			mapObjects = new BlockPlacement[ 1024 ];
       
        for( int layer = 0; layer < layerCount; layer++ )
			for( int row = 0; row < mapTileHeight; row++ )
				for( int col = 0; col < mapTileWidth; col++ )
					if( tiles[ tileAt( layer, col, row ) ].getIndex() != 0 )
						tiles[ tileAt( layer, col, row ) ].loadObjects();
	}

	private void setLayoutType( int type )
	{
		layoutType = type;
		switch( type )
		{
		case ORTHOGONAL:
			tileWidth = 16;
			tileHeight = 16;
			return;

		case ISOMETRIC:
			tileWidth = 32;
			tileHeight = 16;
			break;
		}
	}

	public void setCamera( int x, int y, int width, int height )
	{
		cameraX = x;
		cameraY = y;
		// Rounded down to whole cells: a width of 250 with 16-pixel cells becomes 240.
		viewWidth = ( width / cellWidth ) * cellWidth;
		viewHeight = ( height / cellHeight ) * cellHeight;
		System.out.println( "initCamera0:" + cameraX + "," + cameraY );
		if( autoCenter )
			initBuffer();
	}

	private void initBuffer()
	{
		switch( layoutType )
		{
		case ORTHOGONAL:
			cellWidth = tileWidth;
			cellHeight = tileHeight;
			break;

		case ISOMETRIC:
			cellWidth = tileWidth / 2;
			cellHeight = tileHeight / 2;
			break;
		}
		int restX = viewWidth % cellWidth;
		int restY = viewHeight % cellHeight;
		// The buffer gets one spare cell on each side when the view fits whole cells, two
		// otherwise: a 240 by 320 orthogonal view gives a 272 by 352 buffer.
		if( restX == 0 )
			bufferWidth = ( viewWidth / cellWidth + 2 ) * cellWidth;
		else
			bufferWidth = ( viewWidth / cellWidth + 4 ) * cellWidth;
		if( restY == 0 )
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
		// Buffer origin in map pixels is the camera snapped to its cell, minus half the margin.
		// For example, cameraX 40 with a 240 view and a 272 buffer gives 32 - 16 = 16. Snapping
		// truncates toward zero, so negative values round up.
		int bufferX = (cameraX / cellWidth) * cellWidth - ( bufferWidth - viewWidth ) / 2;
		int bufferY = (cameraY / cellHeight) * cellHeight - ( bufferHeight - viewHeight ) / 2;
		bufferX = ( bufferX / cellWidth ) * cellWidth;
		bufferY = ( bufferY / cellHeight ) * cellHeight;
		System.out.println( "initCamera:" + cameraX + "," + cameraY );
		System.out.println( "initBuffer:" + bufferX + "," + bufferY + "," + bufferWidth + "," + bufferHeight );
		bufferGraphics.setClip( 0, 0, bufferWidth, bufferHeight );
		bufferGraphics.setColor( 0x698C20 );
		bufferGraphics.fillRect( 0, 0, bufferWidth, bufferHeight );
		// Passing 0, 0 as the destination puts map pixel (bufferX, bufferY) at the buffer's
		// top-left corner.
		for( int layer = 0; layer < layerCount; layer++ )
			drawMap( bufferGraphics, layer, bufferX, bufferY, bufferWidth, bufferHeight, 0, 0 );

	}

	private void loadTiles( String path )
	{
		short tileInfo[][] = readTileInfo( path );
        tiles = new MapTile[tileInfo.length];

     	// Each record is twelve shorts; fields 0 to 3 become the object ids and field 11 the
     	// flags.
     	for( short index = 0; index < tileInfo.length; index++ )
			tiles[ index ] = new MapTile( this, tilesetImage, index, tileInfo[ index ][ 0 ], tileInfo[ index ][ 1 ], tileInfo[ index ][ 2 ], tileInfo[ index ][ 3 ], tileInfo[ index ][ 11 ] );

		System.out.println( "there are " + tiles.length + " tiles" );
	}

	public void clearMap()
	{
		scrollOffsetX = 0;
		scrollOffsetY = 0;
		needsRedraw = false;
		if( mapObjects != null )
		{
			// Icons are only unloaded through CachedImage, whose cache keeps the entries; tiles
			// and the tileset image are left in place.
			for( int i = 0; i < mapObjects.length; i++ )
			{
				if( mapObjects[ i ] != null && mapObjects[ i ].icon != null )
					mapObjects[ i ].icon = CachedImage.unloadImage( mapObjects[ i ].icon );
				if( mapObjects[ i ] != null )
					mapObjects[ i ] = null;
			}

		}
		layers = null;
		backBuffer = null;
		System.out.println( "Map cleared" );
	}

	private short[][] readTileInfo( String path )
	{
		short tileInfo[][] = null;
		InputStream stream = getClass().getResourceAsStream( "/" + path );
		System.out.println( "loading Tile : /" + path );
		DataInputStream in = new DataInputStream( stream );
		try
		{
			// Format: an int count, then count records of twelve big-endian shorts. If reading
			// fails after the count, the rest of the table stays zero; if reading the count fails,
			// null is returned.
			int count = in.readInt();
			tileInfo = new short[ count ][ 12 ];
			for( int tile = 0; tile < count; tile++ )
				for( int field = 0; field < 12; field++ )
					tileInfo[ tile ][ field ] = in.readShort();

		}
		catch( Exception exception )
		{
			System.out.println( "tileInfo load error..." );
			exception.printStackTrace();
		}
		finally
		{
			closeQuietly( in );
		}
		return tileInfo;
	}

	private short[][] readMapData( String path )
	{
		short mapData[][] = null;
		InputStream stream = getClass().getResourceAsStream( path );
		DataInputStream in = new DataInputStream( stream );
		try
		{
			// Format: height then width as signed bytes, so only values 0 to 127 give a grid,
			// followed by height times width shorts in row order.
			mapTileHeight = in.readByte();
			mapTileWidth = in.readByte();
			switch( layoutType )
			{
			case ORTHOGONAL:
				mapPixelWidth = mapTileWidth * tileWidth;
				mapPixelHeight = mapTileHeight * tileHeight;
				break;

			case ISOMETRIC:
				// Isometric rows overlap by half a tile: 10 columns of 32 give 320 - 16 = 304
				// pixels, and 20 rows of 16 give 160 - 8 = 152.
				mapPixelWidth = mapTileWidth * tileWidth - tileWidth / 2;
				mapPixelHeight = mapTileHeight * ( tileHeight / 2 ) - tileHeight / 2;
				break;
			}
			System.out.println( "Init Map Data:mapTileWidth=" + mapTileWidth + ",mapPixelWidth=" + mapPixelWidth );
			System.out.println( "Init Map Data:mapTileHeight=" + mapTileHeight + ",mapPixelHeight=" + mapPixelHeight );
			mapData = new short[ mapTileHeight ][ mapTileWidth ];
			for( byte row = 0; row < mapTileHeight; row++ )
			{
				for( byte col = 0; col < mapTileWidth; col++ )
				{
					mapData[ row ][ col ] = in.readShort();
				}

			}

		}
		catch( Exception exception )
		{
			System.out.println( "mapArray load error: " + path );
			exception.printStackTrace();
		}
		finally
		{
			closeQuietly( in );
		}
		return mapData;
	}

	private static void closeQuietly( DataInputStream in )
	{
		try
		{
			in.close();
		}
		catch( Exception exception )
		{
		}
	}

	/** Get tile ID for specified position. */
	public int tileAt( int layer, int x, int y )
	{
		// Layers are stored as [row][column], so x is the column and y the row; the result is an
		// index into tiles.
		return layers[ layer ][ y ][ x ];
	}

	/** Paint the tiles in the provided layer. */
	public abstract boolean paintLayer( Graphics g, int blockId, int x, int y, int clipX, int clipY, int clipW, int clipH, boolean flipH, boolean flipV );

	public Point2 pixelToCell( int x, int y )
	{
		switch( layoutType )
		{
		case ORTHOGONAL:
			return new Point2( x / tileWidth, y / tileHeight );

		case ISOMETRIC:
			// The point is placed in a half-tile box, 16 by 8 for 32 by 16 tiles, and the
			// remainder decides which side of the box's diagonal it lies on; x + 2y = 16 is that
			// box's anti-diagonal. Odd rows sit half a tile to the right.
			int halfCol = x / ( tileWidth / 2 );
			int halfRow = y / ( tileHeight / 2 );
			int restX = x % ( tileWidth / 2 );
			int restY = y % ( tileHeight / 2 );
			if( halfRow % 2 == 0 )
			{
				if( halfCol % 2 == 0 )
				{
					if( restX + 2 * restY > 16 )
						return new Point2( halfCol / 2, halfRow + 1 );
					else
						return new Point2( halfCol / 2, halfRow );
				}
				// Example: (20, 3) falls in box column 1, row 0, with remainder (4, 3); 4 is not
				// above 6, so cell (0, 1) is returned, whose centre cellToPixel places at (16, 8).
				if( restX > 2 * restY )
					return new Point2( halfCol / 2 + 1, halfRow );
				else
					return new Point2( halfCol / 2, halfRow + 1 );
			}
			if( halfCol % 2 == 1 )
			{
				if( restX + 2 * restY > 16 )
					return new Point2( halfCol / 2 + 1, halfRow + 1 );
				else
					return new Point2( halfCol / 2, halfRow );
			}
			if( restX > 2 * restY )
				return new Point2( halfCol / 2, halfRow );
			else
				return new Point2( halfCol / 2, halfRow + 1 );
		}
		return new Point2( 0, 0 );
	}

	public Point2 cellToPixel( int col, int row )
	{
		switch( layoutType )
		{
		case ORTHOGONAL:
			return new Point2( col * tileWidth + tileWidth / 2, row * tileHeight + tileHeight / 2 );

		case ISOMETRIC:
			int x = col * tileWidth;
			int y = row * ( tileHeight / 2 );
			if( row % 2 == 1 )
				x += tileWidth / 2;
			return new Point2( x, y );
		}
		return new Point2( 0, 0 );
	}

	/**
	 * Draws one layer of the map region that starts at map pixel (x, y) and is clipWX by clipWY
	 * pixels, onto g at (bufferX, bufferY).
	 */
	public void drawMap( Graphics g, int layer, int x, int y, int clipWX, int clipWY, int bufferX, int bufferY )
	{
		Point2 startCell = pixelToCell( x, y );
		short startCol = startCell.x;
		int startRow = startCell.y;
		Point2 endCell = pixelToCell( x + clipWX, y + clipWY );
		int endCol = endCell.x;
		int endRow = endCell.y;
		// Isometric diamonds spill into neighbouring boxes, so the range is widened by one column
		// and one row before clamping to the map.
		if( layoutType == ISOMETRIC )
		{
			endCol++;
			startRow--;
			endRow++;
		}
		if( startCol < 0 )
			startCol = 0;
		if( startRow < 0 )
			startRow = 0;
		if( endCol > mapTileWidth )
			endCol = mapTileWidth;
		if( endRow > mapTileHeight )
			endRow = mapTileHeight;
		for( int row = startRow; row < endRow; row++ )
		{
			for( int col = startCol; col < endCol; col++ )
			{
				Point2 cellPixel = cellToPixel( col, row );
				int drawX = cellPixel.x - tileWidth / 2 - x + bufferX;
				int drawY = cellPixel.y - tileHeight / 2 - y + bufferY;
				// Empty tile 0 is filled black on layer 0 and left transparent on upper layers.
				if( tiles[ tileAt( layer, col, row ) ].getIndex() == 0 )
				{
					if( layer == 0 )
					{
						g.setClip( bufferX, bufferY, clipWX, clipWY );
						g.setColor( 0 );
						g.fillRect( drawX, drawY, tileWidth, tileHeight );
					}
				}
				else
					tiles[ tileAt( layer, col, row ) ].drawTile( g, col, row, drawX, drawY, bufferX, bufferY, clipWX, clipWY );
			}

		}

	}

	/**
	 * Takes cell coordinates and checks only layer 0: an index of 0 or below, or flag bit 0 of the
	 * cell's tile, makes the cell blocked.
	 */
	public boolean isWalkable( int x, int y )
	{
		if( x < 0 || x >= mapTileWidth || y < 0 || y >= mapTileHeight ) // Is position out of map bounds?
			return false;
		if( layers[ 0 ][ y ][ x ] <= 0 )
			return false;
		if( ( tiles[ tileAt( 0, x, y ) ].flags.isBitSet( 0 ) ) )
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

		// Adding 1 to a positive difference makes the halving round up, while negative differences
		// truncate toward zero.
		diff = x - y;
		if (diff > 0)
			diff += 1;
		row = (originY + x + y);
		col = (originX + diff / 2);
		// Example with origin (0, 0): x = 2, y = 1 gives diff 2, row 3 and column 1; row and x + y
		// are both odd, so the column becomes 0.
		if (((row & 1) > 0) && (((x + y) & 1 ) > 0))
			col--;

		return new Point2( col, row );
	}

}
