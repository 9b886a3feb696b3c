/*
 * Builds an isometric tile map and draws single tiles cut from its tileset image, flipped as asked
 * and clipped to a given rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class BlockSprite extends TileMap {
	
	public BlockSprite(String[] mapFiles, String mapPath, String tilesetPath, int loadSeed, boolean autoCenter) {
		super(ISOMETRIC, mapFiles, mapPath, tilesetPath, loadSeed, autoCenter);
		TowerDefenseCanvas.getInstance().systemInfo.getString("sp.blockIDs");
	}

	public boolean paintLayer(Graphics g, int blockId, int x, int y, int clipX, int clipY, int clipW, int clipH, boolean flipH, boolean flipV) {
		if (tilesetImage != null) {
			int transform;
			// Flipping both ways equals a half turn, and a vertical flip alone is a mirror plus a
			// half turn.
			if(flipH && flipV)
				transform = Sprite.TRANS_ROT180;
			else if(flipH)
				transform = Sprite.TRANS_MIRROR;
			else if(flipV)
				transform = Sprite.TRANS_MIRROR_ROT180;
			else transform = Sprite.TRANS_NONE;
			Rect r1 = new Rect(clipX, clipY, clipW, clipH);
			Rect r2 = new Rect(x, y, tileWidth, tileHeight);
			Rect r3 = GameMath.intersect(r1, r2);
			// the tileset holds 10 tiles per row, ids start at 1
			int renderX = (blockId - 1) % 10 * tileWidth;
			// For example, block id 23 gives column 2 and row 2, so the source corner is
			// (2*tileWidth, 2*tileHeight); id 0 gives a negative x and is not drawn.
			int renderY = (blockId - 1) / 10 * tileHeight;
			if (renderX >= 0 && renderY >= 0
					&& renderX + tileWidth <= tilesetImage.getImage().getWidth()
					&& renderY + tileHeight <= tilesetImage.getImage().getHeight()) {
				TowerDefenseCanvas.getInstance().drawCachedImage(g, tilesetImage, transform, renderX, renderY, tileWidth, tileHeight, x, y, r3.x, r3.y, r3.width, r3.height);
			}

			// Returns false whenever a tileset image exists, and true only when none is loaded.
			return false;
		}
		return true;
	}
}
