/*
 * Drives the loading screen shown between scenes as an AsyncScreen. canStart fades black stripes
 * in over 800 ms, renderReady draws a row of eight load buttons while doLoad steps the highlighted
 * one, isDone fades the stripes out over another 800 ms, and finish switches the canvas to the
 * next scene. When loadItems receives a level, the screen also loads that level's quests and
 * briefing text and paints them over the background. That text scrolls by itself or by key. Images
 * load on demand and are released in onExit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LoadScreen extends AsyncScreen {
    /**
     * A single shared instance is created on the first getInstance call; the state below persists
     * between uses, so loadItems resets it.
     */
    private static LoadScreen instance;
    
    /**
     * Width in pixels, 0 to 8, of the black part of each 8-pixel stripe.
     */
    private byte fadeStep;
    private long fadeStartTime;
    private long doneStartTime;
    private CachedImage loadButtonImage;
    private int selectedSlot;
    private boolean showLevel;
    private int chapter;
    private int level;
    private CachedImage pendingImage;
    private CachedImage loadingDoneImage;
    private CachedImage spareImage;
    // display variables
    private int textY;
    private int lineCount;
    private String levelText;
    private boolean autoScroll;
    private long scrollDelay = 200;
    private long lastScrollTime;
    private boolean scrollingUp;
    private boolean scrollingDown;
    
    private LoadScreen() {
    }
    
    public static LoadScreen getInstance() {
        if (instance == null) {
            instance = new LoadScreen();
        }
        return instance;
    }
    
    public void loadItems(Vector params) {
        // Expects exactly three elements, a Boolean and then two Integers; any other list leaves
        // showLevel, chapter and level as they were.
        if (params != null && params.size() == 3) {
            showLevel = ((Boolean) params.elementAt(0)).booleanValue();
            if (showLevel) {
                chapter = ((Integer) params.elementAt(1)).intValue();
                level = ((Integer) params.elementAt(2)).intValue();
                BattleScreen.getInstance().loadQuests(chapter, level);
            }
        }
        // Zeroed start times make canStart and isDone restart their 800 ms clocks on their first
        // call.
        fadeStartTime = 0;
        doneStartTime = 0;
        fadeStep = 0;
        selectedSlot = 0;
        
        if (loadButtonImage == null) {
            loadButtonImage = CachedImage.load("button_load.png", false);
        }
        
        if (loadingDoneImage == null) {
            loadingDoneImage = CachedImage.load("button_loading_done.png", false);
        }
        
        if (showLevel) {
            // The text starts below the header line, one line per quest and the separator: with
            // lineHeight 12 and two quests it is 13 + 36 + 3 = 52.
            GameConstants.textStartY = 13 + (GameConstants.lineHeight * (BattleScreen.getInstance().quests.size() + 1)) + 3;
            GameConstants.textAreaHeight = GameConstants.screenHeight - 131
                    - GameConstants.textStartY;
            textY = GameConstants.textStartY;
            // The briefing key is built from chapter and level, so chapter 2, level 3 asks for
            // "e2.l3.txt"; when the lookup returns null, lineCount keeps its previous value and
            // paintBackground draws no text.
            levelText = TowerDefenseCanvas.getInstance().systemInfo.getString("e" + chapter + ".l" + level + ".txt");
            if (levelText != null) {
                lineCount = DrawUtil.countLines(levelText.toCharArray(),
                        TowerDefenseCanvas.getInstance().font, 0, GameConstants.screenWidth
                                - GameConstants.textMargin * 2);
            }
            autoScroll = true;
            requestStop();
        }
        resetLayout();
    }
    
    private void resetLayout() {
        textY = GameConstants.textStartY;
        GameConstants.textAreaHeight = GameConstants.screenHeight - GameConstants.textStartY - 30;
    }
    
    public void finish() {
        TowerDefenseCanvas.getInstance().currentScene = next;
    }
    
    public void renderLoading(Graphics g) {
        paintStripes(g);
    }
    
    public void renderReady(Graphics g) {
        paintBackground(g);
        // The button image holds two square frames side by side, with the left frame for normal
        // buttons and the right for the selected one; pw is one frame's width.
        int pw = loadButtonImage.getImage().getWidth() / 2;
        // Eight buttons with 4-pixel gaps are centred: for pw 16 the row is 8*16 + 28 = 156 pixels
        // wide.
        int totalWidth = pw * 8 + 7 * 4;
        int startX = GameConstants.screenWidth / 2 - totalWidth / 2;
        for (int index = 0; index < 8; index++) {
            g.setClip(startX + (pw + 4) * index, GameConstants.screenHeight - 32, pw, pw);
            int offsetX = 0;
            if (selectedSlot == index) {
                // Shifting the image left by pw shows its right half through the same clip.
                offsetX = -pw;
            }
            try {
                loadButtonImage.drawAt(g, startX + (pw + 4) * index + offsetX,
                        GameConstants.screenHeight - 32, 0);
            } catch (Exception ex) {
                System.out.println("loading paint error");
            }
        }
    }
    
    public void renderDone(Graphics g) {
        paintBackground(g);
        g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        loadingDoneImage.drawAt(g, GameConstants.screenWidth / 2,
                GameConstants.screenHeight - 32, Graphics.HCENTER | Graphics.TOP);
    }
    
    public void renderFinal(Graphics g) {
        paintStripes(g);
        
    }
    
    private void paintBackground(Graphics g) {
        g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        int backgroundColour = 7196120;
        g.setColor(backgroundColour);
        g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        if (showLevel) {
            // The quest block starts at y 13, which matches the textStartY calculation in
            // loadItems.
            int y = 13;
            DrawUtil.drawText(g, TowerDefenseCanvas.getInstance().systemInfo.getString("levelQuest"), TowerDefenseCanvas.getInstance().font,
                    GameConstants.lineHeight, 15, y, 926266);
            y += GameConstants.lineHeight;
            Vector quests = BattleScreen.getInstance().quests;
            for (int i = 0; i < quests.size(); i++) {
                Quest quest = (Quest) quests.elementAt(i);
                quest.render(g, 15 + GameConstants.questIconWidth, y, false);
                y += GameConstants.lineHeight;
            }
            g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            g.setColor(926266);
            g.drawLine(15, y, GameConstants.screenWidth - 15, y);
            y += 2;
            if (levelText != null) {
                DrawUtil.drawWrappedText(g, levelText.toCharArray(),
                        TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight,
                        0, GameConstants.screenWidth - GameConstants.textMargin * 2,
                        GameConstants.textMargin, textY, 0, GameConstants.textMargin,
                        GameConstants.textStartY, GameConstants.screenWidth
                                - GameConstants.textMargin * 2, GameConstants.textAreaHeight,
                        926266, true, false, 0);
            }
        }
    }
    
    private void paintStripes(Graphics g) {
        g.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        g.setColor(0);
        // Alternate 8-pixel columns fill from opposite sides: odd columns grow from their left
        // edge and even ones from their right edge, so at fadeStep 8 the screen is fully black.
        for (int i = 0; i < GameConstants.screenWidth; i += 8) {
            if (i / 8 % 2 == 1) {
                g.fillRect(i, 0, fadeStep, GameConstants.screenHeight);
            } else {
                g.fillRect(i + (8 - fadeStep), 0, fadeStep, GameConstants.screenHeight);
            }
        }
    }
    
    public boolean canStart() {
        if (fadeStartTime == 0) {
            fadeStartTime = System.currentTimeMillis();
        }
        long elapsedTime = System.currentTimeMillis() - fadeStartTime;
        if (elapsedTime >= 800) {
            return true;
        } else {
            // fadeStep grows linearly, so 400 ms gives 4; it reaches at most 7 before the 800 ms
            // mark returns true.
            fadeStep = (byte) (elapsedTime * 8 / 800);
            return false;
        }
    }
    
    public void doLoad() {
        // Cycles the highlighted button from 0 to 7 and back to 0, then advances the text scroll.
        selectedSlot++;
        if (selectedSlot > 7) {
            selectedSlot = 0;
        }
        updateScroll();
    }
    
    private void updateScroll() {
        // auto-scroll
        if (autoScroll
                && textY > GameConstants.textStartY
                        - ((lineCount - 1) * GameConstants.lineHeight)) {
            // Auto-scroll moves the text up at most one pixel every scrollDelay ms and stops once
            // the last line's top reaches textStartY.
            if (System.currentTimeMillis() - lastScrollTime >= scrollDelay) {
                textY -= 1;
                lastScrollTime = System.currentTimeMillis();
            }
        }
        
        // check input
        if (scrollingDown) {
            // Manual scrolling moves 4 pixels per call; downward it stops 4 pixels below
            // textStartY, and upward it stops at the same lower bound auto-scroll uses.
            if (textY <= GameConstants.textStartY + 4) {
                textY += 4;
                if (textY > GameConstants.textStartY + 4) {
                    textY = GameConstants.textStartY + 4;
                }
            }
        }
        
        if (scrollingUp) {
            if (textY > GameConstants.textStartY - ((lineCount - 1) * GameConstants.lineHeight)) {
                textY -= 4;
                if (textY < GameConstants.textStartY - ((lineCount - 1) * GameConstants.lineHeight)) {
                    textY = GameConstants.textStartY - ((lineCount - 1) * GameConstants.lineHeight);
                }
            }
        }
    }
    
    public boolean isLoaded() {
        updateScroll();
        return false;
    }
    
    public boolean isDone() {
        if (doneStartTime == 0) {
            doneStartTime = System.currentTimeMillis();
        }
        long elapsedTime = System.currentTimeMillis() - doneStartTime;
        if (elapsedTime >= 800) {
            return true;
        } else {
            // The fade runs backwards: fadeStep falls from 8 toward 1, so 200 ms gives (600 * 8) /
            // 800 = 6 and the stripes narrow.
            fadeStep = (byte) ((800 - elapsedTime) * 8 / 800);
            return false;
        }
    }
    
    public void onExit() {
        // Images are released and the level selection cleared, so a later loadItems without level
        // parameters shows no quests.
        loadButtonImage = CachedImage.unloadImage(loadButtonImage);
        if (pendingImage != null) {
            pendingImage = CachedImage.unloadImage(pendingImage);
        }
        if (spareImage != null) {
            spareImage = CachedImage.unloadImage(spareImage);
        }
        if (loadingDoneImage != null) {
            loadingDoneImage = CachedImage.unloadImage(loadingDoneImage);
        }
        showLevel = false;
        chapter = 0;
        level = 0;
        resume();
    }
    
    public void handleKeyPress(BitFlags2 keyStates) {
        if (showLevel) {
            // A scrolling key turns auto-scroll off until a key release turns it back on; bit 2
            // finishes the screen only while phase is 2.
            if (keyStates.isBitSet(3)) {
                scrollingDown = true;
                autoScroll = false;
            } else if (keyStates.isBitSet(4)) {
                scrollingUp = true;
                autoScroll = false;
            } else if (keyStates.isBitSet(2) && phase == 2) {
                loadAndFinish();
                next.onEnter();
            }
        }
    }
    
    public void handleKeyRelease(BitFlags2 keyStates) {
        // A release whose state is not empty clears both scroll directions and resumes
        // auto-scroll.
        if (!keyStates.isEmpty()) {
            scrollingDown = false;
            scrollingUp = false;
            autoScroll = true;
        }
    }

	public void onEnter() {
	}
    
}
