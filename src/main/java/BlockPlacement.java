/*
 * Pairs a tile map with a block id and an icon so the block can be drawn on request; draw forwards
 * all its arguments to the map's paintLayer and returns that result.
 */
import javax.microedition.lcdui.Graphics;

public class BlockPlacement {
    
    public TileMap block;
    public short blockId;
    public CachedImage icon;
    
    public BlockPlacement(TileMap block, CachedImage icon, int blockId) {
        this.block = block;
        this.blockId = (short) blockId;
        this.icon = icon;
    }
    
    public boolean draw(Graphics g, int x, int y, int clipX, int clipY, int clipW,
            int clipH, boolean hFlip, boolean vFlip) {
        return block.paintLayer(g, blockId, x, y, clipX, clipY, clipW, clipH, hFlip,
                vFlip);
    }
}
