/*
 * The image archive CachedImage.loadFromArchive reads from. Here every archived image is a plain
 * PNG resource at its own path, so loading one is Image.createImage; a failed load is printed and
 * gives null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Archive {

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
