/*
 * The app's MIDlet entry point. startApp shows the game canvas only when no screen is current, so
 * a resume keeps the current screen. pauseApp pauses the game when the canvas is showing. openUrl
 * sets a flag after a platformRequest succeeds, and exitIfRequested then drops the game thread and
 * destroys the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class gameMIDlet extends MIDlet {
	public static gameMIDlet instance;
	public static boolean platformRequested;
	public static Display display;
	public static Displayable previousDisplayable;

	public gameMIDlet() {
		instance = this;
		platformRequested = false;
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		display = Display.getDisplay(this);
		if (display.getCurrent() == TowerDefenseCanvas.getInstance()) {
			TowerDefenseCanvas.getInstance().pauseGame();
		}
	}

	public void startApp() {
		display = Display.getDisplay(this);
		previousDisplayable = display.getCurrent();
		if (previousDisplayable == null) {
			display.setCurrent(TowerDefenseCanvas.getInstance());
		}
	}

	public static void exitIfRequested() {
		if (platformRequested) {
			TowerDefenseCanvas.getInstance().gameThread = null;
			System.gc();
			instance.notifyDestroyed();
		}
	}

	public void openUrl(String url) {
		try {
			platformRequest(url);
			platformRequested = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
