/*
 * Turns the overlay ids in the tile map's cells into animated sprites and draws them one map row
 * at a time. Static tables, one per tile set and filled on the first constructor call, map an
 * overlay id to a file name and a shadow id. The constructor scans the whole map of BattleScreen's
 * tile map, which must already exist, storing a BaseSprite in bases when the id is in blockingIds
 * and in sprites otherwise. paintSprites draws one row, updateSprites animates, and paintBase
 * draws the first base anywhere.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteLayer  {

	public Vector sprites;
	public Vector bases;

	public static Hashtable nameTables[];
	public static Hashtable shadowTables[];
	
	/**
	 * For each name in the "tile" list, the parallel arrays sp<name>.blockIDs, .fileNames and
	 * .shadow are zipped into two tables indexed like that list, so tileSetIndex must be a
	 * position in it.
	 */
	private void loadTables() {
		if ( nameTables == null ) {
			String blocks[] =TowerDefenseCanvas.getInstance().systemInfo.getStringArray( "tile");
			
			nameTables = new Hashtable[ blocks.length ];
			shadowTables = new Hashtable[ blocks.length ];
			for ( int j = 0; j < blocks.length; j++ ) {
				int blockIds[] =TowerDefenseCanvas.getInstance().systemInfo.getIntArray( "sp"+blocks[j]+".blockIDs" );
				String fileNames[] =TowerDefenseCanvas.getInstance().systemInfo.getStringArray( "sp"+blocks[j]+".fileNames" );
				int shadowIds[] =TowerDefenseCanvas.getInstance().systemInfo.getIntArray( "sp"+blocks[j]+".shadow" );
				
				
				nameTables[j] = new Hashtable( blockIds.length );
				shadowTables[j] = new Hashtable( blockIds.length );
				
				for ( int k = 0; k < blockIds.length; k++ ) {
					nameTables[j].put(new Integer(blockIds[k]), fileNames[k] );
					shadowTables[j].put(new Integer(blockIds[k]), new Integer( shadowIds[k] ) );
					
				}
			}
		}
	}
	
	
	public int tileSetIndex;

	public SpriteLayer( int tileSetIndex ) {
		
		this.tileSetIndex = tileSetIndex;
		loadTables();
		sprites = new Vector(); 
		bases = new Vector();
		// Scans every cell row by row; a cell's tileIds[1] is kept only if the chosen table has a
		// file name for it.
		for ( int i = 0; i < BattleScreen.getInstance().tileMap.mapTileHeight; i++) {           	
        	for ( int j = 0; j < BattleScreen.getInstance().tileMap.mapTileWidth; j++ ) {
        		
        		MapTile m = BattleScreen.getInstance().tileMap.tiles[ BattleScreen.getInstance().tileMap.tileAt( 0, j,i)];
        		// check to see if it contains a sprite overlay
        		if ( nameTables[tileSetIndex].containsKey( new Integer( m.tileIds[1] ) ) ) 
        		{
        			int blockage = 0;
        			for ( int k = 0; k<blockingIds.length; k++ ) {
        				if ( m.tileIds[1] == blockingIds[k] ) {
        					blockage = 1;
        					break;
        				}
        			}
        			
        			if ( blockage != 0 ) {
        				
        				addBase( m.tileIds[1], j, i );
        				   			
        			}
        			else {
        				addSprite( m.tileIds[1], j, i );
        			}        			        			
        		}
        	}
        }
	}	

	private void addSprite(final int block, final int tileX, final int tileY) {
		sprites.addElement( new BaseSprite( block, tileX, tileY ) );
	}


	private void addBase(final int block, final int tileX, final int tileY ) 
	{
		bases.addElement( new BaseSprite( block, tileX, tileY ) );
	
	
	System.out.println( "add a base"  );
	}

	// animated sprite placed on a map cell
	private class BaseSprite {

		public CachedImage image;
		public int blockId;
		public int cellX, cellY;
		public int pixelX, pixelY;
		public LazySprite sprite;
		public int shadowId;
		
		BaseSprite(final int block, final int tileX, final int tileY) {
			this.cellX = tileX;
			this.cellY = tileY;
			this.blockId = block;
			// The table name gives both the image and, with a leading slash, the sprite resource;
			// shadow ids share the name table's keys, so the lookup below finds an entry.
			this.image = CachedImage.load( nameTables[ tileSetIndex].get( new Integer(block) )+".png", false );				
			this.sprite = new LazySprite( "/"+nameTables[ tileSetIndex].get( new Integer(block) )+".sprite",this.image, false );
			this.sprite.getSprite().setFrameDelay( 120 );
			
			shadowId = ((Integer)shadowTables[ tileSetIndex].get( new Integer(block)  )).intValue();
											
			Point2 centerPixel = BattleScreen.getInstance().tileMap.cellToPixel( tileX, tileY );

			
			// shifted 32 pixels to the right, as units are
			this.pixelX = centerPixel.x + 32;
			this.pixelY = centerPixel.y;
			
		}
		
		public void paintSprite(Graphics g, int row) {
			int cx = BattleScreen.getInstance().tileMap.cameraX;
   			int cy = BattleScreen.getInstance().tileMap.cameraY;
   			
   			int cw = BattleScreen.getInstance().tileMap.viewWidth;
   			int ch = BattleScreen.getInstance().tileMap.viewHeight;
   			
   			
   			// Only sprites on the given row draw, so a caller painting rows in order gets them
   			// layered by row; the position is tested against the camera view with extra margins.
   			if ( row == this.cellY && GameMath.containsPoint( this.pixelX, this.pixelY, cx - 48, cy - 16, cw + 96, ch + 48 ) )
			{
   				paintAt( g, this.pixelX, this.pixelY );				
			}
			
		}


		
    	public void paintAt(Graphics g, int pixelX, int pixelY )
    	{

			int cx = BattleScreen.getInstance().tileMap.cameraX;
   			int cy = BattleScreen.getInstance().tileMap.cameraY;
   			
   			// World pixels become screen pixels by subtracting the camera and adding the map's
   			// screen offset.
   			sprite.draw(g, BattleScreen.getInstance().mapOffsetX + pixelX-cx, BattleScreen.getInstance().mapOffsetY + pixelY-cy );
			
    	}
    	
		public void paintOverlay(Graphics g, int row) {
		}

		public void update() {
			sprite.tick();
		}
	}


	public static final int blockingIds[] = { 57, 91 };
	
	public void paintSprites( Graphics g, int row ) {
		// render the layer.
		g.setClip( 0,0,GameConstants.screenWidth,GameConstants.screenHeight);
		for ( int i = 0; i < sprites.size(); i++ ) {
			((BaseSprite)sprites.elementAt(i)).paintSprite( g, row); 
		}
		
	}

	public void paintOverlays( Graphics g, int row ) {
		g.setClip( 0,0,GameConstants.screenWidth,GameConstants.screenHeight);
		for ( int i = 0; i < sprites.size(); i++ ) {
			((BaseSprite)sprites.elementAt(i)).paintOverlay( g, row ); 
		}
	}
	
	
	/**
	 * Needs at least one base; only the first is drawn, at the caller's position.
	 */
	public void paintBase(Graphics g, int pixelX, int pixelY ) {
		((BaseSprite)bases.elementAt(0)).paintAt( g, pixelX, pixelY );
	}

	/**
	 * Only sprites are ticked; bases are not animated here.
	 */
	public void updateSprites() {
		for ( int i = 0; i < sprites.size(); i++ ) {
			((BaseSprite)sprites.elementAt(i)).update();
		}
		
	}

}
