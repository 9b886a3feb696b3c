/*
 * Loads images lazily and keeps one instance per path in a static table. Each image is read either
 * as a resource through Image.createImage or as an entry through Archive.loadImage. load and
 * loadFromArchive add a leading slash, look the path up and create an entry on a miss. With
 * loadNow false, the pixels are fetched on the first draw or getImage call through ensureImage.
 * unloadImage drops only the pixels, so the entry stays cached and reloads on its next use.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds an Image. The CachedImage doesn't have to create the Image
 * when the object is created; it is loaded on first use. Instances are
 * cached by path. You can apply transformations when you draw an image.
 */
public class CachedImage {

    private String path;
    private Image image;
    private boolean fromArchive;
    /**
     * load and loadFromArchive share this table under the same normalized key, so whichever is
     * called first for a path decides whether that path is later read from the archive or as a
     * resource. Both methods recreate the table if it has been set to null.
     */
    public static Hashtable cache = new Hashtable();

	public static CachedImage load(String path, boolean loadNow) {
		if (cache == null) {
			cache = new Hashtable();
		}

        // With the slash added, "a.png" and "/a.png" map to one cache entry.
        if (!path.startsWith("/"))
            path = "/" + path;
        
        CachedImage cached = (CachedImage) cache.get(path);
        if (cached == null) {
        	cached = createFromPath(path, loadNow);
        	cache.put(path, cached);
        }
        return cached;
	}

    public static CachedImage load(CachedImage cached) {
        if (cached != null) cached.ensureImage();
        return cached;
    }

    public static void setMirrored(boolean mirror) {
        mirrored = mirror;
    }

    public static CachedImage unloadImage(CachedImage cached) {
        if (cached != null) cached.image = null;
        return cached;
    }
    
    private static CachedImage createFromPath(String path, boolean loadNow) {
        CachedImage cached = new CachedImage();
        try {
            cached.path = path;
            cached.fromArchive = false;
            if (loadNow) {
                // freeMemory is in bytes; at or below 50000, a collection is requested before
                // decoding.
                if (Runtime.getRuntime().freeMemory() <= 50000)
                    System.gc();
                cached.image = Image.createImage(path);
            }
        } catch (IOException e) {
            // On failure the instance is still cached with no image, so the next ensureImage call
            // tries the load again.
            e.printStackTrace();
        }
        return cached;
    }
    
    public static CachedImage loadFromArchive(String path, boolean loadNow) {
        if (cache == null) {
        	cache= new Hashtable();
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        CachedImage cached = (CachedImage)cache.get(path);
        if (cached == null) {
        	cached = createFromArchive(path, loadNow);
        	cache.put(path, cached);
        }
        return cached;
    }

    private static CachedImage createFromArchive(String path, boolean loadNow) {
        CachedImage cached = new CachedImage();
        try {
            cached.path = path;
            cached.fromArchive = true;
            if ( loadNow )
            {
                if (Runtime.getRuntime().freeMemory() <= 50000)
                    System.gc();
                cached.image = Archive.loadImage(path);
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return cached;
    }

    public void drawClipped(Graphics g, int x, int y, int anchor, int transform, int clipX, int clipY, int clipWidth, int clipHeight) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        drawRegion(g, x, y, anchor, transform);
    }
    
    private void ensureImage() {
		if (image == null) {
			if (fromArchive) {
				image = Archive.loadImage(path);
			} else {
				try {
					image = Image.createImage(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
    public void drawRegion(Graphics g, int x, int y, int anchor, int transform) {
    	ensureImage();
        // With mirrored off, the transform argument is ignored and the image is drawn
        // untransformed; with it on, the whole image is drawn as one region with the transform.
        if (mirrored)
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
        else
        	g.drawImage(image, x, y, anchor);
    }

    public void drawAt(Graphics g, int x, int y, int anchor) {
    	ensureImage();
        drawRegion(g, x, y, anchor, Sprite.TRANS_NONE);
    }
    public Image getImage() {
    	ensureImage();
        return image;
    }

    public static boolean mirrored;
}
