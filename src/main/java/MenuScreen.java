/*
 * A singleton menu scene that draws and handles input for a set of sub-screens chosen by the
 * integer state: a press-any-key screen, a main menu showing one item at a time, about, sound
 * options, message prompts, a sound prompt, a two-stage quit screen and help. loadItems must run
 * before render, since it loads the backdrop and the menu strings; onExit releases those images
 * and the music. render and update dispatch on state, and handleKeyPress routes each key to one
 * handler per state, which moves between sub-screens by changing state. Several sub-screens hand
 * drawing and keys to the OptionsMenu singleton, whose state and selectedIndex this class sets to
 * keep both in step.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Scene
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MenuScreen instance;
	private String[] menuItems;
	private CachedImage backdrop;
	private CachedImage titleImage;
	/**
	 * Values 0 to 8 each have a paint and a key handler; any other value draws only the backdrop
	 * and ignores keys.
	 */
	private int state;//当前菜单子界面
	/**
	 * Index into menuItems, kept in 0..6 by the wraparound in handleMainMenu, so the menu.menu2
	 * array needs at least seven entries.
	 */
	private int selectedIndex;
	public boolean firstEntry = true;
	/**
	 * Quit screen stage: 0 shows the text prompt, 1 shows the quit picture. Being static, it keeps
	 * its value across loadItems calls.
	 */
	private static byte quitStage;
	/**
	 * Row count that bounds downward paging in handleScrollList; it is not set within this class.
	 */
	public int itemCount=0;
	/**
	 * Row count that bounds downward paging in handleScrollRecords; it is not set within this
	 * class.
	 */
	public int listLength=0;
	/**
	 * Pixel offset of the scroll lists, zero or negative, changed in whole pages.
	 */
	public int scrollOffset=0;
	/**
	 * Created by onShow and closed and set to null by onHide, so each show after a hide builds a
	 * new player.
	 */
	public MusicPlayer music;
	
	/**
	 * Four images loaded lazily by paintQuit: 0 and 1 are the soft-key icons for stages 0 and 1, 2
	 * is drawn near the bottom, 3 is the stage 1 picture.
	 */
	private static CachedImage[] quitImages;

	private CachedImage panelImage;
	private CachedImage frameImage;
	/**
	 * Set to 196 in loadItems but not read elsewhere in this class.
	 */
	private int panelHeight;

	private MenuScreen()
	{
	}
	
	public static MenuScreen getInstance()
	{
		if (instance==null)
		{
			instance = new MenuScreen();
		}
		return instance;
	}

	private void loadResources()
	{
		menuItems = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("menu.menu2");
		titleImage = CachedImage.load("/menuTitle.png", false);
	}
	
	private void loadLayout()
	{
	}
	
	/**
	 * Unloads the backdrop and any loaded panel, frame and title images, clears ResourceCache,
	 * stops the music through onHide and marks the scene inactive. The quit images are static and
	 * are not released here.
	 */
	public void onExit()
	{
		this.backdrop = CachedImage.unloadImage(this.backdrop);
		if(this.panelImage!=null)
		{
			this.panelImage = CachedImage.unloadImage(this.panelImage);
		}
		if(this.frameImage!=null)
		{
			this.frameImage = CachedImage.unloadImage(this.frameImage);
		}
		if(this.titleImage!=null)
		{
			this.titleImage = CachedImage.unloadImage(this.titleImage);
		}
		ResourceCache.clear();
		this.onHide();
		active = false;
	}
		
	public void onEnter()
	{
	}
	
	/**
	 * Entry point when the scene is shown; the items argument is not read. Only the first call
	 * loads the canvas sprites, progress and images; every call reloads the backdrop and strings,
	 * resets the selection to 0 and starts in state 0.
	 */
	public void loadItems(Vector items)
	{
		if(firstEntry){
			TowerDefenseCanvas.getInstance().loadSprites();
			TowerDefenseCanvas.getInstance().loadProgress();
			TowerDefenseCanvas.getInstance().loadImages();
		}
		backdrop = CachedImage.load("/bg_menu.png", false);
		selectedIndex = 0;
		panelHeight = 196;
		this.loadResources();
		this.loadLayout();

		if (firstEntry )
		{
			this.state = 0;
			firstEntry = false;
		}else{
			this.state = 0;
		}
		// When sound is off, onShow is skipped entirely, so super.onShow is not called on this
		// path.
		if(TowerDefenseCanvas.getInstance().soundOn){
			this.onShow();
		}
		this.active = true;
	}
	
	public void onShow()
	{
		// An existing player is reused; a new one is built only after onHide has dropped the
		// previous one.
		if(music == null )
		{
			music = new MusicPlayer("/menu.mid", "audio/midi", true, true);	
		}
		if(TowerDefenseCanvas.getInstance().soundOn){
			music.play();
		}
		super.onShow();
	}
	public void onHide(){
		if( music != null )
		{
			music.close();
			music = null;
		}
		super.onHide();
	}
	
	public void render(Graphics g)
	{
		// Clears the whole screen, then draws the backdrop centred horizontally at the top,
		// clipped to the screen, beneath the layer for the current state.
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor( 0x0B000000 );
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		this.backdrop.drawClipped(g, GameConstants.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		// States 4 and 5 draw the same thing: the main menu with the OptionsMenu message on top.
		switch(state)
		{
		case 0:
			this.paintContinue(g);
			break;
		case 1:
			this.paintMainMenu(g);
			break;
		case 2:
			this.paintInfo(g);
			break;
		case 3:
			this.paintOptions(g);
			break;
		case 4:
			this.paintMainMenu(g);
			OptionsMenu.getInstance().paintMessage(g);
			break;
		case 5:
			this.paintMainMenu(g);
			OptionsMenu.getInstance().paintMessage(g);
			break;
		case 6:
			this.paintSoundPrompt(g);
			break;
		case 7:
			this.paintQuit(g);
			break;
		case 8:
			this.paintHelp(g);
			break;
		default:
		}
	}

	private void paintQuit(Graphics g)
	{
		// The array is made on first use and each slot is loaded only while null, so the images
		// load once and stay in the static array across visits.
		if(this.quitImages == null)
		{
			this.quitImages = new CachedImage[4];
		}
		
		if(this.quitImages[0] == null)
		{
			this.quitImages[0] = CachedImage.load("/quitIcon0.png", false);
		}
		if(this.quitImages[1] == null)
		{
			this.quitImages[1] = CachedImage.load("/quitIcon.png", false);
		}
		if(this.quitImages[2] == null)
		{
			this.quitImages[2] = CachedImage.load("/soundLine.png", false);
		}
		if(this.quitImages[3] == null)
		{
			this.quitImages[3] = CachedImage.load("/quit.png", false);
		}
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0 , 0 , GameConstants.screenWidth, GameConstants.screenHeight );
		int textLeft;
		String text;
		switch(this.quitStage)
		{
		case 0:
			text = "\u0412\u044b\u0439\u0442\u0438?";
			// Centres the text: half the screen minus half its width, e.g. a 240 px screen and a
			// 60 px string give a left edge of 90.
			textLeft = GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(text) / 2;
			DrawUtil.drawText(g,text, TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight,
					textLeft, GameConstants.screenHeight/2 - GameConstants.lineHeight/2, 0xffffff);

			FrameRenderer.getInstance().paintLeftIcon(g, this.quitImages[0]);
			FrameRenderer.getInstance().paintRightIcon(g, this.quitImages[0]);
			break;
		case 1:
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			g.drawImage(this.quitImages[3].getImage(), GameConstants.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
			FrameRenderer.getInstance().paintLeftIcon(g, this.quitImages[1]);
			FrameRenderer.getInstance().paintRightIcon(g, this.quitImages[1]);
			break;
		}
		
		// Bottom anchor for the image in slot 2: one pixel above the screen bottom, raised by the
		// height of icon 0 plus a 3 px gap; e.g. a 320 px screen and a 20 px icon give 296.
		int soundY = GameConstants.screenHeight - 1 - this.quitImages[0].getImage().getHeight() - 3 ;
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight  );
		g.drawImage(this.quitImages[2].getImage(), GameConstants.screenWidth / 2, soundY, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Draws a black band lineHeight+4 px tall across the vertical centre, the prompt text centred
	 * in it, and the two soft-key icons.
	 */
	private void paintSoundPrompt(Graphics g)
	{
		final int textHeight = GameConstants.lineHeight + 4;

		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, GameConstants.screenHeight/2 - textHeight/2, GameConstants.screenWidth, textHeight);
		
		String text = "\u0412\u043a\u043b\u044e\u0447\u0438\u0442\u044c \u0437\u0432\u0443\u043a";

		DrawUtil.drawWrappedText(
				g, 
				text.toCharArray(), 
				TowerDefenseCanvas.getInstance().font, 
				GameConstants.lineHeight, 
				0,
				512, 
				GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(text) / 2, 
				GameConstants.screenHeight / 2 - GameConstants.lineHeight/2, 
				0, 
				0, 0, 
				GameConstants.screenWidth, GameConstants.screenHeight, 0xffffff, false, false, 0);

		TowerDefenseCanvas.getInstance().drawLeftKeyIcon(g, false);
		TowerDefenseCanvas.getInstance().drawRightSoftKey(g);
	}

	private void paintOptions(Graphics g)
	{
		OptionsMenu.getInstance().paintSound(g);
	}

	private void paintHelp(Graphics g)
	{
		OptionsMenu.getInstance().paintHelp(g);
	}

	private void paintInfo(Graphics g)
	{
		OptionsMenu.getInstance().paintAbout(g);
	}
	
	private void paintContinue(Graphics g)
	{
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		// The left edge is placed itemGap*3 left of centre rather than computed from the text
		// width.
		DrawUtil.drawText(g,TowerDefenseCanvas.getInstance().systemInfo.getString("menuContinue"),
				TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight,
				GameConstants.screenWidth / 2 - GameConstants.itemGap * 3, GameConstants.screenHeight / 2, 0xffffff);
	}

	private void paintMainMenu(Graphics graphics)
	{
		this.paintBackdrop(graphics);
		this.paintMenuItems(graphics);
	}

	/**
	 * Draws only the selected item, centred horizontally and lineHeight+4 px above the bottom
	 * edge; item 2 is drawn in red and every other item in white.
	 */
	private void paintMenuItems(Graphics g)
	{
		final String s;
		final int color;
		if (selectedIndex == 2)
		{
			color = 0xff0000;
		}
		else
		{
			color = 0xffffff;
		}
		s = menuItems[selectedIndex];
		DrawUtil.drawWrappedText(
				g, 
				s.toCharArray(), 
				TowerDefenseCanvas.getInstance().font, 
				GameConstants.lineHeight, 
				0,
				GameConstants.screenWidth, 
				GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(s) / 2, 
				GameConstants.screenHeight - 4 - GameConstants.lineHeight, 
				0, 
				0, 0, 
				GameConstants.screenWidth, GameConstants.screenHeight, color, true, false, 0);
	}

	private void paintBackdrop(Graphics g)
	{
	}

	/**
	 * Only the options and help sub-screens (states 3 and 8) advance the OptionsMenu triangle
	 * animation each tick.
	 */
	public void update()
	{
		this.onTick();
		switch(this.state)
		{
		case 3:
		case 8:
			OptionsMenu.getInstance().advanceTriangles();
			break;
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		default:
			break;
		}
	}
	
	private void onTick()
	{
	}
	
	public void handleKeyPress(BitFlags2 key)
	{
		switch(this.state)
		{
		case 0:
			this.handleAnyKey(key);
			break;
		case 1:
			this.handleMainMenu(key);
			break;
		case 2:
			this.handleStatusScreen(key);
			break;
		case 3:
			this.handleScrollList(key);
			break;
		case 4:
			this.handleContinuePrompt(key);
			break;
		case 5:
			this.handleLoadPrompt(key);
			break;
		case 6:
			this.handleSoundPrompt(key);
			break;
		case 7:
			this.handleQuitPrompt(key);
			break;
		case 8:
			this.handleScrollRecords(key);
			break;
		default:
		}
	}

	/**
	 * Bit 0 turns sound on and starts the music; bit 1 turns it off. Both return to state 0, and
	 * any other key leaves the prompt showing.
	 */
	private void handleSoundPrompt(BitFlags2 key)
	{
		if (key.isBitSet(0))
		{
			TowerDefenseCanvas.getInstance().soundOn = true;
			this.onShow();
			this.state = 0;
		}
		else if (key.isBitSet(1))
		{
			TowerDefenseCanvas.getInstance().soundOn = false;
			this.state = 0;
		}
	}
	
	/**
	 * Bit 1 returns to the main menu and bit 0 starts a new game; both reset the OptionsMenu
	 * selection to 0.
	 */
	private void handleContinuePrompt(BitFlags2 key)
	{
		if (key.isBitSet(1))
		{
			this.state = 1;
			OptionsMenu.getInstance().selectedIndex = 0;
		}
		else if (key.isBitSet(0))
		{
			OptionsMenu.getInstance().selectedIndex = 0;
			this.startGame();
		}
	}

	/**
	 * Same handling as handleContinuePrompt, used for state 5.
	 */
	private void handleLoadPrompt(BitFlags2 key)
	{
		if (key.isBitSet(1))
		{
			this.state = 1;
			OptionsMenu.getInstance().selectedIndex = 0;
		}
		else if (key.isBitSet(0))
		{
			OptionsMenu.getInstance().selectedIndex = 0;
			this.startGame();
		}
	}
	
	/**
	 * One page is the number of whole rows fitting between a title and a footer of lineHeight
	 * each, times lineHeight. With screenHeight 320 and lineHeight 20: (320-40)/20*20 = 280.
	 * Paging up adds 280 only while the result stays negative, otherwise clamps to 0 (-300 becomes
	 * -20, -200 becomes 0). Paging down subtracts 280 while itemCount*20 + offset - 280 >= 0; with
	 * 30 items the offset goes 0, -280, -560, then stops.
	 */
	public void handleScrollList(BitFlags2 key)
	{
		final int titleOffset = GameConstants.lineHeight;

		if (key.isBitSet(1))
		{
			this.state = 1;
		}
		else if (key.isBitSet(3))
		{
			if(this.scrollOffset + (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight<0){
				scrollOffset += (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight;
			}else{
				scrollOffset = 0;
			}
		}
		else if (key.isBitSet(4))
		{
			if(itemCount * GameConstants.lineHeight+this.scrollOffset-(GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight>=0) {
				scrollOffset -= (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight;
			}
		}
		else if (key.isBitSet(2))
		{

		}
		// Checked separately from the chain above, so bits 5 or 6 toggle sound even when a paging
		// key is also set.
		if (key.isBitSet(5) || key.isBitSet(6))
		{
			OptionsMenu.getInstance().toggleSound();
		}
	}
	/**
	 * Same paging as handleScrollList but bounded by listLength; afterwards every key is also
	 * passed to OptionsMenu.handleHelpKeys.
	 */
	public void handleScrollRecords(BitFlags2 key)
	{
		final int titleOffset = GameConstants.lineHeight;

		if (key.isBitSet(1))
		{
			this.state = 1;
		}
		else if (key.isBitSet(3))
		{
			if(this.scrollOffset + (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight<0){
				scrollOffset += (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight;
			}else{
				scrollOffset = 0;
			}
		}
		else if (key.isBitSet(4))
		{
			if(listLength * GameConstants.lineHeight+this.scrollOffset-(GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight>=0) {
				scrollOffset -= (GameConstants.screenHeight - titleOffset * 2) / GameConstants.lineHeight * GameConstants.lineHeight;
			}
		}
		else if (key.isBitSet(2))
		{

		}
		OptionsMenu.getInstance().handleHelpKeys(key);
	}

	/**
	 * Stage 0: bit 0 returns to the main menu and bit 1 advances to stage 1. Stage 1: both bits
	 * set gameMIDlet.platformRequested, and bit 0 opens a web address first.
	 */
	private void handleQuitPrompt(BitFlags2 key)
	{
		switch(quitStage)
		{
		case 0:
			if (key.isBitSet(0))
			{
				this.state = 1;
			}else if(key.isBitSet(1))
			{
				quitStage = 1;
			}
			break;
		case 1:
			if(key.isBitSet(1))
			{
				gameMIDlet.platformRequested = true;
			}
			else if(key.isBitSet(0))
			{
				gameMIDlet.instance.openUrl("http://portal.example/go/games");
				gameMIDlet.platformRequested = true;
			}
			break;
		}
	}
	
	/**
	 * Bits 5, 6 and 2 go to the about screen's own handler; bits 0 and 1 return to the main menu.
	 * The first group is tested first, so a key carrying both stays on this screen.
	 */
	private void handleStatusScreen(BitFlags2 key)
	{
		if (key.isBitSet(5) || key.isBitSet(6) ||
		        key.isBitSet(2))
		{
			OptionsMenu.getInstance().handleAboutKeys(key);
		}
		else if (key.isBitSet(1) || key.isBitSet(0))
		{
			this.state = 1;
		}
	}
	
	/**
	 * Any non-empty key set leaves the opening screen for the main menu.
	 */
	private void handleAnyKey(BitFlags2 key)
	{
		if (!key.isEmpty())
		{
			this.state = 1;
		}
	}
	
	private void onSelectionChanged()
	{
	}
	
	/**
	 * Bits 3 and 4 move the selection with wraparound over 0..6 (0 moving up becomes 6, 6 moving
	 * down becomes 0); bit 2 activates the selected item.
	 */
	private void handleMainMenu(BitFlags2 key)
	{
		if (key.isBitSet(3))
		{
			selectedIndex -= 1;
			if (selectedIndex < 0)
			{
				selectedIndex = 6;
			}
			this.onSelectionChanged();
		}
		else if (key.isBitSet(4))
		{
			selectedIndex += 1;
			if( selectedIndex > 6 )
			{
				selectedIndex = 0;
			}
			this.onSelectionChanged();
		}
		else if (key.isBitSet(2))
		{
			switch (selectedIndex)
			{
			// Saved progress (a positive score or level) opens the confirm prompt in state 4; with
			// none, a new game starts at once.
			case 0:
				if( TowerDefenseCanvas.getInstance().totalScore> 0 ||
					TowerDefenseCanvas.getInstance().currentLevel>0)
				{
					//弹出是否继续提示框
					state = 4;
					OptionsMenu.getInstance().showMessage( 
							TowerDefenseCanvas.getInstance().systemInfo.getString("sys.haveData"), true, true);
				}
				else
				{
					this.startGame();	
				}
				break;
			// With no saved progress, state 4 shows the no-data message; otherwise the level
			// select scene is opened.
			case 1:
				if( TowerDefenseCanvas.getInstance().totalScore<= 0 &&
						TowerDefenseCanvas.getInstance().currentLevel<= 0)
				{
					//弹出无记录提示框
					state = 4;
					OptionsMenu.getInstance().showMessage( 
							TowerDefenseCanvas.getInstance().systemInfo.getString("sys.noData"), true, true);
				}
				else
				{
					TowerDefenseCanvas.getInstance().switchScene(LevelSelectScreen.getInstance(), null);
				}
				break;
			case 2:
				gameMIDlet.instance.openUrl("http://portal.example/go/games");
				break;
			case 3:
				state = 2;
				OptionsMenu.getInstance().openAbout();
				break;
			// OptionsMenu's own state is set to 3 alongside this screen's state 3.
			case 4:
				state = 3;
				OptionsMenu.getInstance().state = 3;
				break;
			case 5:
				state = 8;
				OptionsMenu.getInstance().openHelp();
				break;
			case 6:
				state = 7;
				break;
			default:
			}
		}
	}
	
	/**
	 * Resets the canvas progress, then switches to ChooseLevelScreen with a Vector holding Integer
	 * 0 as its argument.
	 */
	private void startGame()
	{
		TowerDefenseCanvas.getInstance().resetProgress();
		Vector v = new Vector();
		v.addElement(new Integer(0));
		TowerDefenseCanvas.getInstance().switchScene(ChooseLevelScreen.getInstance(), v);
	}
	
	public void handleKeyRelease(BitFlags2 key)
	{
	}
}
