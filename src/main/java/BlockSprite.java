import javax.microedition.lcdui.Graphics;

public class BlockSprite extends TileMap {
	
	public BlockSprite(String[] resources, String name, String image, int width, boolean useDeltaTiles) {
		super(1, resources, name, image, width, useDeltaTiles);
		TowerDefenseCanvas.getInstance().systemInfo.getString("sp." + "blockIDs");
	}

	public boolean paintLayer(Graphics g, int drawSpriteID, int x, int y, int clipX, int clipY, int clipW, int clipH, boolean flipH, boolean flipV) {
		if (tilesetImage != null) {
			int transform;
			if(flipH && flipV)
				transform = 3;
			else if(flipH)
				transform = 2;
			else if(flipV)
				transform = 1;
			else transform = 0;
			int num = drawSpriteID;
			Rect r1 = new Rect(clipX, clipY, clipW, clipH);
			Rect r2 = new Rect(x, y, tileWidth, tileHeight);
			Rect r3 = GameMath.intersect(r1, r2);
			// the tileset holds 10 tiles per row, ids start at 1
			int renderX = (num - 1) % 10 * tileWidth;
			int renderY = (num - 1) / 10 * tileHeight;
			if (renderX >= 0 && renderY >= 0
					&& renderX + tileWidth <= tilesetImage.getImage().getWidth()
					&& renderY + tileHeight <= tilesetImage.getImage().getHeight()) {
				TowerDefenseCanvas.getInstance().drawCachedImage(g, tilesetImage, transform, renderX, renderY, tileWidth, tileHeight, x, y, r3.x, r3.y, r3.width, r3.height);
			}

			return false;
		}
		return true;
	}
}
