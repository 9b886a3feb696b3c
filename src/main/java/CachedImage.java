import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds an Image. The CachedImage doesn't have to create the Image
 * when the object is created; it is loaded on first use. Instances are
 * cached by path. You can apply transformations when you draw an image.
 */
public class CachedImage {

    private String path;
    private Image image;
    private boolean fromArchive;
    public static Hashtable cache = new Hashtable();

	public static CachedImage load(String s, boolean flag) {
		if (cache == null) {
			cache = new Hashtable();
		}

        if (!s.startsWith("/"))
            s = "/" + s;
        
        CachedImage created;
        CachedImage cachedimage = (CachedImage) cache.get(s);
        if (cachedimage == null) {
        	created = createFromPath(s, flag);
        	cache.put(s, created);        	
        	cachedimage = (CachedImage) cache.get(s);
        }
        return cachedimage;
	}

    public static CachedImage load(CachedImage cachedimage) {
        if (cachedimage != null) cachedimage.ensureImage();
        return cachedimage;
    }

    public static void setMirrored(boolean flag) {
        mirrored = flag;
    }

    public static CachedImage unloadImage(CachedImage cachedimage) {
        if (cachedimage != null) cachedimage.image = null;
        return cachedimage;
    }
    
    private static CachedImage createFromPath(String s, boolean flag) {
        CachedImage cachedimage = new CachedImage();
        try {
            cachedimage.path = s;
            cachedimage.fromArchive = false;
            if (flag) {
                if (Runtime.getRuntime().freeMemory() <= 50000)
                    System.gc();
                cachedimage.image = Image.createImage(s);
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return cachedimage;
    }
    
    public static CachedImage loadFromArchive(String s, boolean flag) {
        if (cache == null) {
        	cache= new Hashtable();
        }

        if (!s.startsWith("/")) {
            s = "/" + s;
        }
        CachedImage created;
        CachedImage cachedimage = (CachedImage)cache.get(s);
        if (cachedimage == null) {
        	created = createFromArchive(s, flag);
        	cache.put(s, created);
        	cachedimage = (CachedImage)cache.get(s);
        }
        return cachedimage;
    }

    private static CachedImage createFromArchive(String s, boolean flag) {
        CachedImage cachedimage = new CachedImage();
        try {
            cachedimage.path = s;
            cachedimage.fromArchive = true;
            if ( flag )
            {
                if (Runtime.getRuntime().freeMemory() <= 50000)
                    System.gc();
                cachedimage.image = Archive.loadImage(s);
            }
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
        return cachedimage;
    }

    public void drawClipped(Graphics g, int i, int j, int k, int l, int i1, int j1, int k1, int l1) {
        g.setClip(i1, j1, k1, l1);
        drawRegion(g, i, j, k, l);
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
    public void drawRegion(Graphics g, int i, int j, int k, int l) {
    	ensureImage();
        if (mirrored)
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), l, i, j, k);
        else
        	g.drawImage(image, i, j, k);
    }

    public void drawAt(Graphics g, int i, int j, int k) {
    	ensureImage();
        drawRegion(g, i, j, k, 0);
    }
    public Image getImage() {
    	ensureImage();
        return image;
    }

    public static boolean mirrored;
}
