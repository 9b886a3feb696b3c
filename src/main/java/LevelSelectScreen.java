/*
 * A single scene that shows three world pages side by side, each with the previous, selected and
 * next level of that world. Left and right change world and scroll the pages; up and down change
 * level; confirm switches to BattleScreen with the world and level. loadItems loads images and
 * sprites and can open a help dialog. state chooses what render, update and input do: 0 browsing,
 * 2 help dialog, 3 options, 4–6 a message sliding in, waiting and sliding out, 7 blank. Queued
 * messages start only when state is back at 0, and onExit frees the images, title sprites and
 * music.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LevelSelectScreen extends Scene {
	/**
	 * Created on first use by getInstance; the same object is reused on every visit, so sprites
	 * that onExit does not free are kept.
	 */
	private static LevelSelectScreen instance;

	private CachedImage selectedIcon;
	private CachedImage unselectedIcon;

	// 声音资源
	public MusicPlayer music;

	/**
	 * Index of the current world page; scrollX moves toward -worldIndex*(screenWidth+20) so that
	 * page comes into view.
	 */
	private int worldIndex;
	/**
	 * Zero-based index of the selected level within the current world.
	 */
	private int selectedLevel;
	public int state;
	// draw side triangles
	private LazySprite triUpSprite;
	private LazySprite triDownSprite;
	private LazySprite triLeftSprite;
	private LazySprite triRightSprite;
	/**
	 * Parallel queues of message text and delay, read together from the front by
	 * showPendingMessage.
	 */
	private Vector pendingMessages;
	private Vector pendingDelays;
	private String messageText;
	private int messageDelay;
	private int messageX;
	private int messageY;
	private LazySprite titleSprite;
	private LazySprite[] worldSprites;
	/**
	 * Number of levels in each world, read from "levelSum"; its length also limits how far right
	 * worldIndex can go.
	 */
	private int[] levelCounts;
	private int scrollX;
	private static final String[] passNames = { "passEast", "passWest" };

	private LevelSelectScreen() {
		this.pendingMessages = new Vector();
		this.pendingDelays = new Vector();
	}

	public static LevelSelectScreen getInstance() {
		if (instance == null) {
			instance = new LevelSelectScreen();
		}
		return instance;
	}

	private void handleKeys(BitFlags2 input) {
	}
 
	/**
	 * levelCounts is read only once. The icons are reloaded on every visit because onExit unloads
	 * them. Sprites are created only when null, so the four triangles survive onExit but the title
	 * and world sprites are rebuilt.
	 */
	public void loadItems(Vector params) {
		if (levelCounts == null) {
			levelCounts = TowerDefenseCanvas.getInstance().systemInfo.getIntArray("levelSum");
		}
		this.state = 0;
		this.selectedIcon = CachedImage.load("/level_selected.png", false);
		this.unselectedIcon = CachedImage.load("/level_unselected.png", false);

		if (this.titleSprite == null) {
			this.titleSprite = new LazySprite("/title_choose_level.sprite", "/title_choose_level.png", false);
		}

		if (this.worldSprites == null) {
			this.worldSprites = new LazySprite[3];
			for (int worldIndex = 0; worldIndex < 3; worldIndex++) {
				// Each world sprite shares the title sprite's data but is fixed on the frame
				// matching its world index.
				this.worldSprites[worldIndex] = new LazySprite(this.titleSprite.getSprite(), false);
				this.worldSprites[worldIndex].setFrame(worldIndex);
			}
		}

		if (this.triUpSprite == null) {
			this.triUpSprite = new LazySprite("/triUp.sprite", "/triUp.png", false);
		}
		if (this.triDownSprite == null) {
			this.triDownSprite = new LazySprite("/triDown.sprite", "/triDown.png", false);
		}
		// Both horizontal triangles use the same loaded image.
		CachedImage horizonImage = CachedImage.load("/tri_horizon.png", false);
		if (this.triLeftSprite == null) {
			this.triLeftSprite = new LazySprite("/triLeft.sprite", horizonImage, false);
		}
		if (this.triRightSprite == null) {
			this.triRightSprite = new LazySprite("/triRight.sprite", horizonImage, false);
		}
		this.active = true;

		Cursor.getInstance().resetToHome();
		if (TowerDefenseCanvas.getInstance().frameImage == null) {
			TowerDefenseCanvas.getInstance().frameImage = CachedImage.load("bgInfo.png", false);
		}
		// The first element of params is a dialog id sent to TalkDialog. State 2 holds back queued
		// messages until the dialog ends.
		if (params != null) {
			this.state = 2;
			TalkDialog.getInstance().open(((Integer) params.elementAt(0)).byteValue(), GameConstants.charWidth,
					GameConstants.lineHeight, GameConstants.screenWidth - 16, 40, true, true);
		}
		TowerDefenseCanvas.getInstance().onResume();
		// Only acts when state is still 0, that is, when no help dialog was opened above.
		showPendingMessage();
		onShow();
	}

	public LazySprite getTriLeftSprite() {
		if (triLeftSprite == null) {
			CachedImage horizonImage = CachedImage.load("/tri_horizon.png", false);
			this.triLeftSprite = new LazySprite("/triLeft.sprite", horizonImage, false);
		}
		return triLeftSprite;
	}

	public LazySprite getTriRightSprite() {
		if (triRightSprite == null) {
			CachedImage horizonImage = CachedImage.load("/tri_horizon.png", false);
			this.triRightSprite = new LazySprite("/triRight.sprite", horizonImage, false);
		}
		return triRightSprite;
	}

	/**
	 * Shows only the oldest queued message and only while browsing. removeElement drops the first
	 * equal element, which is the head just read.
	 */
	private void showPendingMessage() {
		if (this.state == 0 && this.pendingMessages.size() > 0) {
			String message = (String) this.pendingMessages.firstElement();
			Integer delay = (Integer) this.pendingDelays.firstElement();
			showMessage(message, delay.intValue());
			this.pendingMessages.removeElement(message);
			this.pendingDelays.removeElement(delay);
		}
	}

	private void showMessage(String message, int delay) {
		// Starts the message above the screen at y -60, with x = screenWidth/2 - 87 so a 174-pixel
		// span is centred horizontally.
		this.state = 4;
		this.messageText = message;
		this.messageDelay = delay;
		this.messageY = -60;
		this.messageX = GameConstants.screenWidth / 2 - 87;
	}

	private void openOptions() {
		this.state = 3;
		OptionsMenu.getInstance().show();
	}

	public void render(Graphics g) {
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		// The screen is cleared to black every frame; the options menu and cursor are then always
		// drawn on top, whatever the state.
		switch (this.state) {
		case 0:
		case 3:
			renderLevelSelect(g);
			break;
		case 2:
			renderLevelSelect(g);
			renderHelpBar(g);
			break;
		case 4:
		case 5:
		case 6:
			renderLevelSelect(g);
			renderMessage(g);
			break;
		case 7:
			renderBlank(g);
			break;

		default:
			break;
		}
		OptionsMenu.getInstance().paint(g);
		Cursor.getInstance().draw(g);
	}

	private void renderBlank(Graphics g) {
	}

	private void renderMessage(Graphics g) {
		g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		TowerDefenseCanvas.getInstance().frameImage.drawAt(g, this.messageX, this.messageY, 0);
		// The message is wrapped to 115 pixels, 52 pixels right of and 9 below the frame's corner,
		// in white.
		DrawUtil.drawWrappedText(g, this.messageText.toCharArray(), TowerDefenseCanvas.getInstance().font,
				GameConstants.lineHeight, 0, 115, this.messageX + 52, this.messageY + 9, 0, this.messageX + 52,
				this.messageY + 9, 152, 40, 16777215, true, false, 0);
		// The key prompt appears only once the message has reached the middle of the screen.
		if (this.state == 5) {
			String pressKeyText = "Нажмите клавишу";
			DrawUtil.drawWrappedText(g,
					pressKeyText.toCharArray(),
					TowerDefenseCanvas.getInstance().font,
					GameConstants.lineHeight,
					0,
					150,
					GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(pressKeyText) / 2,
					this.messageY + 62,
					0,
					0,
					0,
					GameConstants.screenWidth, GameConstants.screenHeight, 0xFFFFFF, true, true, 0);
		}
	}

	private void renderHelpBar(Graphics g) {
		if (this.state == 2) {
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			// The portrait sits above the 40-pixel text area and a 16-pixel margin; the frame
			// below is 73 pixels tall.
			TalkDialog.getInstance().paintPortrait(g, GameConstants.screenWidth, GameConstants.screenHeight - 40 - 16);
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			TowerDefenseCanvas.getInstance().drawFrame(g, 0, GameConstants.screenHeight - 73,
					GameConstants.screenWidth, 73, 0);
			TalkDialog.getInstance().paintText(g, 12, GameConstants.screenHeight - 8 - 40,
					TowerDefenseCanvas.getInstance().font, 3154184, false, 0);
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		}
	}

	private void renderLevelSelect(Graphics g) {
		int yTop = 20;
		// These x values reduce to 24 and screenWidth - 24, so the side arrows stay fixed while
		// the pages scroll.
		this.triLeftSprite.draw(g, GameConstants.screenWidth / 2 - (GameConstants.screenWidth / 2 - 24), yTop);
		this.triRightSprite.draw(g, GameConstants.screenWidth / 2 + (GameConstants.screenWidth / 2 - 24), yTop);
		for (int worldIndex = 0; worldIndex < 3; worldIndex++) {
			// Pages are screenWidth + 20 apart. With a width of 240, world 1 is at scrollX + 260
			// and lands at 0 when scrollX reaches -260.
			int worldX = this.scrollX + worldIndex * (GameConstants.screenWidth + 20);
			g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			this.worldSprites[worldIndex].draw(g, worldX + GameConstants.screenWidth / 2, yTop);
			// Slots stack down from y 62. Each call returns its height (94 for the selected slot,
			// 40 for the others), and 4 pixels of space are added.
			int curY = 62;
			int levelSpace = 4;
			curY += renderLevelSlot(g, worldIndex, this.selectedLevel - 1,
					worldX + GameConstants.screenWidth / 2, curY, false)
					+ levelSpace;
			curY += renderLevelSlot(g, worldIndex, this.selectedLevel,
					worldX + GameConstants.screenWidth / 2, curY, true) + levelSpace;
			curY += renderLevelSlot(g, worldIndex, this.selectedLevel + 1,
					worldX + GameConstants.screenWidth / 2, curY, false)
					+ levelSpace;
			// The up and down arrows sit at fixed heights and move only sideways with the page.
			this.triUpSprite.draw(g, worldX + GameConstants.screenWidth / 2, 108);
			this.triDownSprite.draw(g, worldX + GameConstants.screenWidth / 2, 198);
		}

		// The left soft key is hidden while the options menu is open.
		if (this.state != 3) {
			TowerDefenseCanvas.getInstance().drawLeftSoftKey(g);
		}
	}

	/**
	 * Returns 0 when levelIndex is past the world's last level. The selected slot returns 94 even
	 * when nothing is drawn. An unselected index of -1 draws nothing but returns 40, so the
	 * selected slot stays at the same height on the first level.
	 */
	private int renderLevelSlot(Graphics g, int worldIndex, int levelIndex, int drawX, int drawY, boolean isSelected) {
		int slotHeight = 0;

		if (levelIndex < this.levelCounts[worldIndex]) {
			if (isSelected) {
				if (levelIndex >= 0) {
					g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
					this.selectedIcon.drawAt(g, drawX, drawY, Graphics.HCENTER | Graphics.TOP);
					String[] levelNames = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("levelName");
					// The level name is a prefix, then the 1-based level number, then a suffix.
					String levelName = levelNames[0] + (levelIndex + 1) + levelNames[1];
					Font font = TowerDefenseCanvas.getInstance().font;
					DrawUtil.drawWrappedText(g,
							levelName.toCharArray(),
							font,
							GameConstants.lineHeight,
							0,
							512,
							drawX - font.stringWidth(levelName) / 2,
							drawY + 19 - GameConstants.lineHeight / 2,
							0,
							0,
							0,
							GameConstants.screenWidth, GameConstants.screenHeight, 0x0e223a, true, false, 0);
					g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
					g.setColor(0x0e223a);
					g.drawLine(drawX - 80, drawY + 17 + GameConstants.lineHeight / 2, drawX + 80,
							drawY + 17 + GameConstants.lineHeight / 2);
					int levelRecord = TowerDefenseCanvas.getInstance().levelRecords[worldIndex][levelIndex];
					// A positive record means cups were earned. The cups image holds three cups
					// side by side, and a one-cup-wide clip at cupX is used. For a record of 3 the
					// image is drawn at cupX - 2*cupWidth, so the third cup shows in the clip.
					if (levelRecord > 0) {
						int cupX = drawX + 42;
						int cupWidth = TowerDefenseCanvas.getInstance().cupsImage.getImage().getWidth() / 3;
						TowerDefenseCanvas.getInstance().cupsImage.drawClipped(g, cupX - (levelRecord - 1) * cupWidth,
								drawY - 2, 0, 0, cupX, drawY - 2, cupWidth, TowerDefenseCanvas.getInstance()
										.cupsImage.getImage().getHeight());
					}

					// Each level has three medal times under "e<world>.l<level>.medal". Each is
					// drawn as "[medal name]time" plus the "levelTime" suffix, on rows lineHeight
					// - 3 apart.
					int[] levelTimes = TowerDefenseCanvas.getInstance().systemInfo
							.getIntArray("e" + worldIndex + ".l" + levelIndex + ".medal");

					StringBuffer textBuffer = new StringBuffer();
					String[] timeNames = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("levelMedal");
					int textY = drawY + 17 + GameConstants.lineHeight / 2;

					for (int timeIndex = 0; timeIndex < 3; timeIndex++) {
						textBuffer.delete(0, textBuffer.length());
						textBuffer.append('[');
						textBuffer.append(timeNames[timeIndex]);
						textBuffer.append(']');
						textBuffer.append(levelTimes[timeIndex]);
						textBuffer.append(TowerDefenseCanvas.getInstance().systemInfo.getString("levelTime"));
						DrawUtil.drawText(g,
								textBuffer.toString(),
								TowerDefenseCanvas.getInstance().font,
								GameConstants.lineHeight,
								drawX - 78,
								textY + timeIndex * (GameConstants.lineHeight - 3),
								0x0e223a);
					}
				}
				return 94;
			}

			if (levelIndex >= 0) {
				int clipY = 0;
				// If the previous level has no record, the icon is drawn 40 pixels higher while
				// the clip stays at drawY, so the second 40-pixel band of the image shows.
				if (levelIndex > 0 && TowerDefenseCanvas.getInstance().levelRecords[worldIndex][levelIndex - 1] == 0) {
					clipY = 1;
				}
				this.unselectedIcon.drawClipped(g, drawX, drawY - (clipY != 0 ? 40 : 0), Graphics.HCENTER | Graphics.TOP, 0, drawX - 103, drawY,
						206, 40);
				String[] levelNames = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("levelName");
				String levelName = levelNames[0] + (levelIndex + 1) + levelNames[1];
				Font font = TowerDefenseCanvas.getInstance().font;
				DrawUtil.drawWrappedText(g,
						levelName.toCharArray(),
						font,
						GameConstants.lineHeight,
						0,
						512,
						drawX - font.stringWidth(levelName) / 2,
						drawY + 20 - GameConstants.lineHeight / 2,
						0,
						0,
						0,
						GameConstants.screenWidth, GameConstants.screenHeight, 0x0e223a, true, false, 0);

				int levelRecord = TowerDefenseCanvas.getInstance().levelRecords[worldIndex][levelIndex];
				if (levelRecord > 0) {
					int cupX = drawX + 42;
					int cupWidth = TowerDefenseCanvas.getInstance().cupsImage.getImage().getWidth() / 3;
					TowerDefenseCanvas.getInstance().cupsImage.drawClipped(g, cupX - (levelRecord - 1) * cupWidth,
							drawY - 2, 0, 0, cupX, drawY - 2, cupWidth, TowerDefenseCanvas.getInstance().cupsImage
									.getImage().getHeight());
				}
			}
			slotHeight = 40;
		}

		return slotHeight;
	}

	public void update() {
		// Moves scrollX toward the current world's page offset at a rate of 3 each frame.
		this.scrollX = DrawUtil.approach(this.scrollX, 0 - this.worldIndex * (GameConstants.screenWidth + 20), 3);
		this.titleSprite.tick();
		// Checked every frame so a queued message starts as soon as state returns to 0.
		showPendingMessage();
		this.triUpSprite.tick();
		this.triDownSprite.tick();
		this.triLeftSprite.tick();
		this.triRightSprite.tick();
		Cursor.getInstance().moveTowardTarget();
		OptionsMenu.getInstance().animate();

		updateHelp();
		updateMessage();
		if (this.state == 7) {
			updateBlank();
		}
	}

	private void updateBlank() {
	}

	private void updateMessage() {
		switch (this.state) {
		case 4:
			int targetY = GameConstants.screenHeight / 2;
			this.messageY = DrawUtil.approach(this.messageY, targetY, 2);
			// State 4 becomes 5 only once messageY equals the middle of the screen exactly.
			if (this.messageY == targetY) {
				this.state = 5;
			}
			break;
		case 6:
			targetY = GameConstants.screenHeight + 30;
			this.messageY = DrawUtil.approach(this.messageY, targetY, 2);
			// After sliding below the screen, browsing resumes and the next queued message starts
			// at once.
			if (this.messageY == targetY) {
				this.state = 0;
				showPendingMessage();
			}
			break;
		default:
			break;
		}
	}

	private void updateHelp() {
		if (this.state == 2) {
			TalkDialog.getInstance().animateScroll();
			// When the dialog finishes, state returns to browsing.
			if (TalkDialog.getInstance().isFinished()) {
				this.state = 0;
			}
		}
	}

	public void handleKeyPress(BitFlags2 keys) {
		switch (this.state) {
		case 0:
			handleLevelInput(keys);
			break;
		case 3:
			handleOptionsInput(keys);
			break;
		case 2:
			handleHelpInput(keys);
			break;
		case 5:
			// Key bit 2 dismisses the message and starts its slide out.
			if (keys.isBitSet(2)) {
				this.state = 6;
			}
			break;
		case 7:
			handleKeys(keys);
			break;
		}
	}

	private void handleHelpInput(BitFlags2 keys) {
		TalkDialog.getInstance().handleKeys(keys, 4, 2);
	}

	private void handleLevelInput(BitFlags2 input) {
		boolean enterPressed = true;
		// Bits 5 and 6 change world, 3 and 4 move up and down the levels, 2 confirms and 0 opens
		// options.
		if (input.isBitSet(5)) {
			if (this.worldIndex > 0) {
				this.worldIndex--;
				this.titleSprite.setFrame(this.worldIndex);
				// Clamps the selection to the new world's last level, then to the number of levels
				// with a record. With 3 recorded levels, selectedLevel can be at most 3, the
				// fourth level.
				if (selectedLevel > levelCounts[worldIndex] - 1) {
					selectedLevel = levelCounts[worldIndex] - 1;
				}
				int  availableLevel = 0;
				for (int levelIndex =  0; levelIndex < TowerDefenseCanvas.getInstance().levelRecords[worldIndex].length; levelIndex++) {
					if (TowerDefenseCanvas.getInstance().levelRecords[worldIndex][levelIndex] > 0) {
						availableLevel++;
					} 
				}
				if (selectedLevel > availableLevel) {
					selectedLevel = availableLevel;
				}
			}
		} else if (input.isBitSet(6)) {
			if (this.worldIndex < this.levelCounts.length - 1) {
				this.worldIndex++;
				this.titleSprite.setFrame(this.worldIndex);
				if (selectedLevel > levelCounts[worldIndex] - 1) {
					selectedLevel = levelCounts[worldIndex] - 1;
				}
				int  availableLevel = 0;
				for (int levelIndex =  0; levelIndex < TowerDefenseCanvas.getInstance().levelRecords[worldIndex].length; levelIndex++) {
					if (TowerDefenseCanvas.getInstance().levelRecords[worldIndex][levelIndex] > 0) {
						availableLevel++;
					} 
				}
				if (selectedLevel > availableLevel) {
					selectedLevel = availableLevel;
				}
			}
		} else if (input.isBitSet(3)) {
			if (this.selectedLevel > 0) {
				this.selectedLevel--;
			}
		} else if (input.isBitSet(4)) {
			// Moving down needs a following level and a record on the current one, so play opens
			// one level past the last one completed.
			if (this.selectedLevel + 1 < this.levelCounts[this.worldIndex]
					&& TowerDefenseCanvas.getInstance().levelRecords[this.worldIndex][this.selectedLevel] > 0) {
				this.selectedLevel++;
			}
		} else if (input.isBitSet(2)) {
			if (enterPressed) {
				// BattleScreen receives Boolean true, the world index and the level index, in that
				// order.
				Vector levelSelectData = new Vector();
				levelSelectData.addElement(new Boolean(true));
				levelSelectData.addElement(new Integer(this.worldIndex));
				levelSelectData.addElement(new Integer(this.selectedLevel));
				TowerDefenseCanvas.getInstance().switchScene(BattleScreen.getInstance(), levelSelectData);
			}
		} else if (input.isBitSet(0)) {
			openOptions();
		}
	}

	private void handleOptionsInput(BitFlags2 keys) {
		OptionsMenu.getInstance().handleInput(keys);
	}

	public void handleKeyRelease(BitFlags2 keys) {
	}

	public void onExit() {
		// onHide closes the music first; the shared frame image and all cached resources are then
		// released.
		onHide();
		this.selectedIcon = CachedImage.unloadImage(this.selectedIcon);
		this.unselectedIcon = CachedImage.unloadImage(this.unselectedIcon);
		for (int worldIndex = 0; worldIndex < this.worldSprites.length; worldIndex++) {
			this.worldSprites[worldIndex].release();
			this.worldSprites[worldIndex] = null;
		}
		this.worldSprites = null;
		this.titleSprite.release();
		this.titleSprite = null;
		TowerDefenseCanvas.getInstance().frameImage = CachedImage
				.unloadImage(TowerDefenseCanvas.getInstance().frameImage);
		ResourceCache.releaseAll();
		this.active = false;
	}

	public void onEnter() {
	}

	public void onShow() {
		// onHide sets music to null, so a new player is made on each show; it plays only when
		// sound is on.
		if( this.music == null ) {
			this.music = new MusicPlayer("/chooseLevel.mid", "audio/midi", true, true);
		} 
		if(TowerDefenseCanvas.getInstance().soundOn){
			this.music.play();
		} 
		super.onShow();
	}

	public void onHide() {
		if (this.music != null) {
			this.music.close();
			this.music = null;
		}  
		super.onHide();
	}
}
