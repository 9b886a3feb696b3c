/*
 * Shows a fading level text with background music as a singleton scene, then moves on to
 * LevelSelectScreen. loadItems builds the text and shows the scene. Key presses feed the text and
 * can skip ahead. onEnter arms update, which advances the fade and leaves when it finishes.
 * openNextScreen switches scenes and resumes the load screen, and onExit releases the text.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ChooseLevelScreen extends Scene{
	
	
	
	public static ChooseLevelScreen getInstance(){
		if(instance==null){
			instance = new ChooseLevelScreen();
		}
		return instance;
	}
	
	private static ChooseLevelScreen instance;
	 
	private ColorFadeText levelView;

	private boolean pendingExit;

	public MusicPlayer music;

	
	 
	public ChooseLevelScreen() {
		
	}
	public void onExit() {
		// onHide closes the music first. After this, levelView is null until loadItems runs again.
		onHide();
		levelView.release();
		levelView = null;
	}
	
	public void onShow(){
		// The player is created on each show, because onHide closes it and nulls it.
		if(music==null){
			music = new MusicPlayer("/chooseLevel.mid","audio/midi", true, true);			
		}
		// When sound is off the player is still created but never started.
		if(TowerDefenseCanvas.getInstance().soundOn)
		music.play();
		super.onShow();
	}
	
	public void onHide(){
		if(music!=null){
			music.close();
			music = null;
		}
		super.onHide();		
	}
	
	public void loadItems(Vector vector) {
		
		pendingExit = false;
		// null comes from the battle menu's quit: the story is skipped and the level selection opens
		int level = vector == null ? 0 : ((Integer) vector.elementAt(0 )).intValue();

		levelView = new ColorFadeText( level , 4000, 
			TowerDefenseCanvas.getInstance().systemInfo , true, false);
		
		// With a null vector the text starts finished, so a confirm key leaves at once.
		levelView.finished = vector == null;
		levelView.setTargetColor(0, 0xFFFFFF);
		levelView.logColors();
		onShow();
	}
	
	
	public void handleKeyPress(BitFlags2 keys) {
		levelView.handleInput(keys, 2, 4);
		
		// Keys 2 and 4 leave only once the text is finished, while key 1 leaves at any time.
		if(levelView.finished && (keys.isBitSet(2) 
				|| keys.isBitSet(4))) {
			openNextScreen();
		} else if(keys.isBitSet(1)) {
			openNextScreen();
		}
	}
	
	private void openNextScreen() {
		Vector vec = new Vector(1);
		vec.addElement(new Integer(31));
		TowerDefenseCanvas.getInstance().switchScene(LevelSelectScreen.getInstance(), vec );
		LoadScreen.getInstance().resume();
	}
	
	public void handleKeyRelease(BitFlags2 keys) {
		
	}
	
	public void render(Graphics g) {
		
		levelView.fillBackground(g,GameConstants.screenWidth,GameConstants.screenHeight);
		// The roll is clipped to a 128 px band starting at y 16, and the full screen clip is
		// restored before the text is drawn.
		g.setClip(0,16,GameConstants.screenWidth,128);
		levelView.drawRoll(g,GameConstants.screenWidth,GameConstants.screenHeight,GameConstants.screenWidth /2,48);
		g.setClip(0,0,GameConstants.screenWidth,GameConstants.screenHeight);
		levelView.drawText(g,GameConstants.screenWidth,GameConstants.screenHeight,TowerDefenseCanvas.getInstance().font,GameConstants.lineHeight,6,48);
		DrawUtil.drawWrappedText( g, TowerDefenseCanvas.getInstance().systemInfo.getString("skip").toCharArray() ,
				TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0,
				 512, GameConstants.screenWidth-2- (GameConstants.charWidth<<1), 
				 GameConstants.screenHeight -2 - (GameConstants.lineHeight),
				 0,0,0,GameConstants.screenWidth, GameConstants.screenHeight, 0xFFFFFF, true , false, 
				 0 );

	}

	public void onEnter() {
		pendingExit = true;
	}

	public void update() {
		
		// Nothing advances until onEnter sets pendingExit, and loadItems resets it to false.
		if(pendingExit) {
			levelView.update();
			
			if(levelView.finished) {
				openNextScreen();
			}
		}
	}
	
}
