/*
 * Switches from one scene to another while the next scene loads on a background thread. init
 * stores both scenes and the load data, resets phase to 0 and creates the thread without starting
 * it. update starts the thread once canStart returns true. run exits the current scene and hands
 * the data to the next scene's loadItems. render uses phase to choose which scene and overlay to
 * draw.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class AsyncScreen extends Scene implements Runnable {
	public Scene current;
	public Scene next;
	private Thread thread;
	public int phase;
	private Vector loadData;
	private boolean stopRequested;

	public void init(Scene from, Scene to, Vector data) {
		this.current = from;
		this.next = to;
		this.loadData = data;
		this.phase = 0;
		this.thread = new Thread(this);
	}

	public void requestStop() {
		this.stopRequested = true;
	}

	public void resume() {
		this.stopRequested = false;
	}

	public void render(Graphics g) {
		switch (this.phase) {
		case 0:
			this.current.render(g);
			renderLoading(g);
			break;
		case 1:
			renderReady(g);
			break;
		case 2:
			renderDone(g);
			break;
		case 3:
			this.next.render(g);
			renderFinal(g);
			break;

		default:
			break;
		}
	}

	public abstract void renderLoading(Graphics g);

	public abstract void renderReady(Graphics g);

	public abstract void renderDone(Graphics g);

	public abstract void renderFinal(Graphics g);

	public void update() {
		switch (this.phase) {
		case 0:
			if (canStart()) {
				this.phase = 1;
				this.thread.start();
			}
			break;
		case 1:
			doLoad();
			break;
		case 2:
			isLoaded();
			break;
		case 3:
			if (isDone()) {
				finish();
			}
			break;
		}
	}

	public abstract boolean isLoaded();

	public abstract boolean canStart();

	public abstract void doLoad();

	public abstract boolean isDone();

	public abstract void finish();

	public void run() {
		this.current.onExit();
		this.next.loadItems(this.loadData);
		// The stop flag is checked only after loading has finished, so a stop leaves phase at 2
		// and the next scene never gets onEnter.
		if (this.stopRequested) {
			this.phase = 2;
		} else {
			loadAndFinish();
			this.next.onEnter();
		}
	}

	public void loadAndFinish() {
		// Calls this transition scene's own onExit, not the exit of the scene being left.
		onExit();

		this.phase = 3;
	}
}
