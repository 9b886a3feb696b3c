/*
 * Abstract screen: subclasses render, update each frame, handle key presses and releases, enter,
 * exit and load items; onShow and onHide do nothing by default.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class Scene {

	public boolean active;

	public abstract void render(Graphics g);

	public abstract void update();

	public void onShow() {

	}

	public void onHide() {

	}

	public abstract void handleKeyPress(BitFlags2 flags);

	public abstract void handleKeyRelease(BitFlags2 flags);

	public abstract void onEnter();

	public abstract void onExit();
	
	public abstract void loadItems( Vector messages );

}
