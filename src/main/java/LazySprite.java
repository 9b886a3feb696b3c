/*
 * Defers creating a ResourceCache sprite until it is first needed. The constructors only record a
 * template, or an image and a path, and each accessor goes through getSprite, which builds the
 * cache on first use. release unloads the image and releases the cache. The next accessor then
 * builds a new cache from whatever the fields hold at that point.
 */
import javax.microedition.lcdui.Graphics;

public class LazySprite {
    private ResourceCache sprite;
    private String sourcePath;
    private CachedImage image;
    private ResourceCache template;
    // 1: cloned from a template sprite, 2: built from an image resource
    private int mode;
    
    public LazySprite(ResourceCache sprite, boolean load) {
        template = sprite;
        mode = 1;
        // With load false, no ResourceCache exists until the first call that needs one.
        if (load) {
            ensureSprite();
        }
    }
    
    public LazySprite(String path, String imagePath, boolean load) {
        image = CachedImage.load(imagePath, load);
        sourcePath = path;
        mode = 2;
        if (load) {
            ensureSprite();
        }
    }
    
    public LazySprite(String path, CachedImage image, boolean load) {
        this.image = image;
        sourcePath = path;
        mode = 2;
        if (load) {
            ensureSprite();
        }
    }
    
    private void ensureSprite() {
        // An existing cache is reused, so the constructor's call and later accessors share one
        // instance until release.
        if (sprite == null) {
            switch (mode) {
            case 1:
                sprite = new ResourceCache(template);
                break;
            case 2:
                sprite = new ResourceCache(sourcePath, image.getImage());
                break;
            }
        }
    }
    
    public ResourceCache getSprite() {
        ensureSprite();
        return sprite;
    }
    
    public void release() {
        // The image is unloaded only when one was supplied, so template-based sprites skip this
        // step.
        if (image != null) {
            image = CachedImage.unloadImage(image);
        }
        disposeSprite();
    }
    
    private void disposeSprite() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

	public void draw(Graphics g, int drawX, int drawY) {
		getSprite().draw(g, drawX, drawY);
	}

	public void tick() {
		getSprite().tick();
	}

	public void setLooping(boolean looping) {
		getSprite().setLooping(looping);
	}

	public void setAnimation(int value) {
		getSprite().setAnimation(value);
	}

	public boolean isFinished() {
		return getSprite().isFinished();
	}

	public int getFrame() {
		return getSprite().getFrame();
	}

	public void setFrame(int value) {
		getSprite().setFrame(value);
	}

	public int getFrameCount() {
		return getSprite().getFrameCount();
	}

	public int getLength() {
		return getSprite().getLength();
	}

	public void nextFrame() {
		getSprite().nextFrame();
	}
}
