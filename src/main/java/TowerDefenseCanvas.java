/*
 * A full-screen canvas that drives the game. Its constructor loads configuration tables, fixes a
 * 176×208 layout, installs the first scene and starts a thread whose loop hands buffered key flags
 * to the current scene, updates it and repaints, at most once every 50 ms. Key callbacks only set
 * bits in two shared flag sets, which the loop passes to the scene and then clears. paint draws
 * either a pause screen or the scene, then message lines on top; hideNotify pauses, and FIRE or
 * key 5 resumes. Medals and progress live in fields and are saved as one binary record, written
 * and read in the same field order.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Acts as a singleton: scenes and helpers reach shared fonts, tables, unit definitions and
 * progress through getInstance().
 */
public class TowerDefenseCanvas extends FullCanvas implements Runnable {

    /**
     * Assigned first thing in the constructor, so getInstance() calls made during construction
     * return this object instead of recursing into a new canvas.
     */
    private static TowerDefenseCanvas instance;

    public Thread gameThread;

    public boolean paused;

    /**
     * Milliseconds the last loop iteration spent on input, update and repaint; run() waits out the
     * rest of 50 ms.
     */
    public long frameTime;

    private long[] frameTimes = new long[4];

    public int state = 0;

    public int mode = 0;

    /**
     * Last raw key code and its game action; both press and release overwrite them.
     */
    public int keyCode;

    public int gameAction;

    /**
     * Bits set by keyPressed and consumed once per tick: 0 star or code -6, 1 pound or code -7, 2
     * fire or 5, 3 up or 2, 4 down or 8, 5 left or 4, 6 right or 6.
     */
    public BitFlags2 pressedKeys;

    /**
     * Same bit meanings as pressedKeys, filled by keyReleased; release maps bits 0 and 1 only from
     * codes -6 and -7.
     */
    public BitFlags2 releasedKeys;

    public boolean soundOn = false;

    /**
     * Up to ten text lines drawn over every frame; a null slot is skipped but keeps its row, since
     * row y depends on the index.
     */
    public StringBuffer[] messageLines = new StringBuffer[10];

    /**
     * Index of the line drawn in the highlight colour; a value outside 0–9 highlights none.
     */
    public byte selectedMessage;

    public Font font;

    public Scene currentScene;

    public ResourceTable systemInfo;

    public ResourceTable buffInfo;

    public UnitDefinition[][] defenders;

    public UnitDefinition[] attackers;

    public UnitDefinition[] ammos;

    public CachedImage plusIcon;

    public CachedImage minusIcon;

    public CachedImage percentIcon;

    public int mapCount;

    private CachedImage softKeyImage;

    public CachedImage frameImage;

    private boolean renderEnabled = true;

    public CachedImage arrowDownImage;

    public CachedImage cupsImage;

    public int totalScore;

    public int currentLevel;

    public int currentResource;

    /**
     * Best medal, 0 to 3, per episode and level, shaped from the levelSum table. Its total size
     * fixes part of the save layout.
     */
    public int[][] levelRecords;

    /**
     * Entries saved after the level records; null is written as a count of zero.
     */
    public Vector extraRecords;

    /**
     * Save and load walk this array and achievementFlags by length, so changing either length
     * shifts the byte layout of existing saves.
     */
    public boolean[] unlockedFlags = new boolean[3];

    public boolean[] achievementFlags = new boolean[4];

    /**
     * Pixel margin between the screen edges and the soft-key icons.
     */
    private int layoutMode = 2;

    /**
     * Shared by every transformed draw and reassigned from the current Graphics on each call.
     */
    private static DirectGraphics directGraphics;

    public TowerDefenseCanvas() {
        super();
        instance = this;
        // Called before any image work so later draws see the mirrored setting.
        CachedImage.setMirrored(true);
        systemInfo = new ResourceTable("/system.info");
        buffInfo = new ResourceTable("/buff.info");
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Runs on this object because instance is already set. Each entry sizes one episode row,
        // so levelSum {5, 8} gives rows of 5 and 8 medals.
        int[] levelSums = getInstance().systemInfo.getIntArray("levelSum");
        levelRecords = new int[levelSums.length][];
        for(int i = 0; i < levelRecords.length; i++){
            levelRecords[i] = new int[levelSums[i]];
        }
        // Text layout elsewhere steps in multiples of one wide character's width and one line
        // height.
        GameConstants.charWidth = font.charWidth('中');
        GameConstants.lineHeight = font.getHeight();
        // The layout is fixed at 176×208 rather than read from getWidth/getHeight. The bottom
        // offsets below are measured up from that height, e.g. bottomY1 = 208 − 16 = 192.
        GameConstants.screenWidth = 176;
        GameConstants.screenHeight = 208;
        GameConstants.bottomY1 = GameConstants.screenHeight - 16;
        GameConstants.bottomY2 = GameConstants.screenHeight - 57;
        GameConstants.bottomY3 = GameConstants.screenHeight - 36;
        GameConstants.bottomY4 = GameConstants.screenHeight - 74;
        GameConstants.bottomY5 = GameConstants.screenHeight - 90;
        pressedKeys = new BitFlags2();
        releasedKeys = new BitFlags2();
        // The first scene must exist before the thread starts, since the loop calls into
        // currentScene right away.
        currentScene = FrameRenderer.getInstance();
        currentScene.loadItems(null);
        mapCount = systemInfo.getInt("map.sum");
        // Started last, so the loop sees fully initialised fields.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public static TowerDefenseCanvas getInstance() {
        if (instance == null) {
            instance = new TowerDefenseCanvas();
        }
        return instance;
    }

    private void initDefaults() {
    }

    /**
     * Loads each image only when its field is still null, so repeated calls cost nothing after the
     * first.
     */
    public void loadImages() {
        if (softKeyImage == null) {
            softKeyImage = CachedImage.load("/softKey.png", true);
        }
        initDefaults();
        if (IconCache.buffIcon == null) {
            IconCache.buffIcon = CachedImage.load("iconBuff.png", false);
        }
        if (IconCache.buffTimeIcon == null) {
            IconCache.buffTimeIcon = CachedImage.load("iconBuffTime.png", false);
        }
        if (plusIcon == null) {
            plusIcon = CachedImage.load("plus.png", false);
        }
        if (minusIcon == null) {
            minusIcon = CachedImage.load("minus.png", false);
        }
        if (percentIcon == null) {
            percentIcon = CachedImage.load("percent.png", false);
        }
        if (arrowDownImage == null) {
            arrowDownImage = CachedImage.load("/ui_down.png", false);
        }
        if (cupsImage == null) {
            cupsImage = CachedImage.load("/cups.png", false);
        }
    }

    public void onResume() {
    }

    /**
     * Builds the unit tables from sprite.info. Each category name in defendersCategory selects a
     * key "defenders" + name holding that category's unit names.
     */
    public void loadSprites() {
        ResourceTable spriteInfo = new ResourceTable("/sprite.info");
        String[] categories = spriteInfo.getStringArray("defendersCategory");
        String[][] defenderNames = new String[categories.length][];
        for(int i = 0; i < defenderNames.length; i++){
            defenderNames[i] = spriteInfo.getStringArray("defenders" + categories[i]);
        }
        defenders = new UnitDefinition[categories.length][];
        for(int i = 0; i < defenders.length; i++){
            defenders[i] = new UnitDefinition[defenderNames[i].length];
            for(int j = 0; j < defenders[i].length; j++){
                // Defenders get their category index, and extraValue records their position inside
                // the category. Attackers and ammos below get their own list index instead.
                defenders[i][j] = new UnitDefinition(defenderNames[i][j], i, spriteInfo);
                defenders[i][j].extraValue = j;
            }
        }
        String[] attackerNames = spriteInfo.getStringArray("attackers2");
        attackers = new UnitDefinition[attackerNames.length];
        for(int i = 0; i < attackers.length; i++){
            attackers[i] = new UnitDefinition(attackerNames[i], i, spriteInfo);
        }
        String[] ammoNames = spriteInfo.getStringArray("ammos");
        ammos = new UnitDefinition[ammoNames.length];
        for(int i = 0; i < ammos.length; i++){
            ammos[i] = new UnitDefinition(ammoNames[i], i, spriteInfo);
        }
    }

    /**
     * Must run after loadSprites, because it walks the arrays that method builds; it releases the
     * animation of every definition.
     */
    public void updateSprites() {
        for(int i = 0; i < defenders.length; i++){
            for(int j = 0; j < defenders[i].length; j++){
                defenders[i][j].releaseAnimation();
            }
        }
        for(int i = 0; i < attackers.length; i++){
            attackers[i].releaseAnimation();
        }
        for(int i = 0; i < ammos.length; i++){
            ammos[i].releaseAnimation();
        }
    }

    /**
     * Freezes both this canvas and the battle screen. The scene is told to hide only when sound is
     * on.
     */
    public void pauseGame() {
        paused = true;
        BattleScreen.getInstance().paused = true;
        if (soundOn) {
            currentScene.onHide();
        }
        repaint();
    }

    public void showNotify() {
    }

    public void hideNotify() {
        pauseGame();
    }

    /**
     * The time is taken before drawing so the overlay receives the frame's start time. Messages
     * are drawn in both states, so they stay visible over the pause screen.
     */
    public void paint(Graphics graphics) {
        long currentTimeMillis = System.currentTimeMillis();
        if (paused) {
            drawPauseScreen(graphics);
        } else {
            currentScene.render(graphics);
        }
        drawMessages(graphics);
        drawOverlay(graphics, 4, 4, currentTimeMillis);
    }

    /**
     * Flag bits shift the anchor as Graphics anchors do: 1 centres horizontally, 8 anchors right,
     * 2 centres vertically and 32 anchors bottom. With x=88, width=100 and flag 1, the box starts
     * at x=38.
     */
    public void drawFrame(Graphics graphics, int x, int y, int width, int height, int flags) {
        if ((flags & 1) == 1) {
            x -= width / 2;
        }
        if ((flags & 8) == 8) {
            x -= width;
        }
        if ((flags & 2) == 2) {
            y -= height / 2;
        }
        if ((flags & 32) == 32) {
            y -= height;
        }
        // Resets the clip to the full screen so a clip left by an earlier draw cannot cut the box.
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setColor(6472396);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(16777215);
        // A drawn rectangle covers width−3+1 pixels, so the outline runs from x+1 to x+width−2,
        // leaving a one-pixel fill border on each side.
        graphics.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    private void drawOverlay(Graphics graphics, int x, int y, long time) {
    }

    /**
     * Blanks the screen and places two text lines around its centre. Their x offsets step back by
     * multiples of the wide character width to roughly centre the short strings.
     */
    private void drawPauseScreen(Graphics graphics) {
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        DrawUtil.drawWrappedText(graphics, "Пауза".toCharArray(), font, GameConstants.lineHeight, 0, 512, GameConstants.screenWidth / 2 - GameConstants.charWidth * 2, GameConstants.screenHeight / 2 - 2 - GameConstants.lineHeight, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 16777215, false, false, 0);
        DrawUtil.drawWrappedText(graphics, "Нажмите клавишу".toCharArray(), font, GameConstants.lineHeight, 0, 512, GameConstants.screenWidth / 2 - GameConstants.charWidth * 5 / 2, GameConstants.screenHeight / 2, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 16777215, false, false, 0);
    }

    public void drawBackground(Graphics graphics) {
        drawFrame(graphics, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 0);
    }

    /**
     * Clips a 20×20 cell at the bottom-right corner and offsets the strip so one cell shows
     * through. With width 176, clip x is 154 and the strip is drawn at 134, so strip columns 20–39
     * appear.
     */
    public void drawRightSoftKey(Graphics graphics) {
        graphics.setClip(GameConstants.screenWidth - layoutMode - 20, GameConstants.screenHeight - 4 - 20, 20, 20);
        softKeyImage.drawAt(graphics, GameConstants.screenWidth - layoutMode - 20 - 20, GameConstants.screenHeight - 4 - 20, 0);
    }

    /**
     * Uses the same bottom-right clip as the right key but shifts the strip 80 pixels, so columns
     * 80–99 show.
     */
    public void drawCenterSoftKey(Graphics graphics) {
        graphics.setClip(GameConstants.screenWidth - layoutMode - 20, GameConstants.screenHeight - 4 - 20, 20, 20);
        softKeyImage.drawAt(graphics, GameConstants.screenWidth - layoutMode - 20 - 80, GameConstants.screenHeight - 4 - 20, 0);
    }

    /**
     * Left corner cell: clip x is 1 and the strip starts at −39, so strip columns 40–59 show.
     */
    public void drawLeftSoftKey(Graphics graphics) {
        graphics.setClip(layoutMode - 1, GameConstants.screenHeight - 4 - 20, 20, 20);
        softKeyImage.drawAt(graphics, layoutMode - 1 - 40, GameConstants.screenHeight - 4 - 20, 0);
    }

    /**
     * Same left cell, with the strip unshifted, so its first 20 columns show.
     */
    public void drawLeftKeyIcon(Graphics graphics, boolean assetId) {
        graphics.setClip(layoutMode - 1, GameConstants.screenHeight - 4 - 20, 20, 20);
        softKeyImage.drawAt(graphics, layoutMode - 1, GameConstants.screenHeight - 4 - 20, 0);
    }

    public void drawCenterHint(Graphics graphics, boolean assetId) {
    }

    public void drawRightHint(Graphics graphics, boolean assetId) {
    }

    /**
     * Line n is drawn at y = 2 + n × lineHeight; the selected line uses the alternate colour.
     */
    private void drawMessages(Graphics graphics) {
        for (byte line = 0; line < messageLines.length; line++) {
            int color = 16777215;
            if (messageLines[line] != null) {
                if (selectedMessage == line) {
                    color = 16746632;
                }
                DrawUtil.drawWrappedText(graphics, messageLines[line].toString().toCharArray(), font, GameConstants.lineHeight, 0, GameConstants.screenWidth, 2, 2 + line * GameConstants.lineHeight, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, color, false, false, 0);
            }
        }
    }

    public void onTick() {
    }

    /**
     * The cursor moves after the scene update, so it follows targets set during this tick.
     */
    private void updateGame() {
        currentScene.update();
        Cursor.getInstance().moveTowardTarget();
        onTick();
    }

    /**
     * Scene changes go through the loading screen. It receives both the outgoing and incoming
     * scene and the message, and loadItems runs before init.
     */
    public void switchScene(Scene newScene, Vector message) {
        Scene previousScene = currentScene;
        currentScene = LoadScreen.getInstance();
        currentScene.loadItems(message);
        ((LoadScreen)currentScene).init(previousScene, newScene, message);
    }

    /**
     * While paused, presses only check for resume and never reach pressedKeys, so nothing queues
     * up during a pause. A key matched by both switches sets the same bit twice, which is
     * harmless.
     */
    public void keyPressed(int keyCode) {
        this.keyCode = keyCode;
        gameAction = getGameAction(keyCode);
        if (paused) {
            switch(gameAction) {
                case FIRE:
                    resumeGame();
                    break;
            }
            switch(keyCode) {
                case KEY_NUM5:
                    resumeGame();
                    break;
            }
        } else {
            switch(gameAction) {
                case UP:
                    pressedKeys.setBit(3, 1);
                    break;
                case RIGHT:
                    pressedKeys.setBit(6, 1);
                    break;
                case LEFT:
                    pressedKeys.setBit(5, 1);
                    break;
                case DOWN:
                    pressedKeys.setBit(4, 1);
                    break;
                case FIRE:
                    pressedKeys.setBit(2, 1);
                    break;
            }
            switch(keyCode) {
                case KEY_STAR:
                    pressedKeys.setBit(0, 1);
                    break;
                case KEY_NUM2:
                    pressedKeys.setBit(3, 1);
                    break;
                case KEY_NUM4:
                    pressedKeys.setBit(5, 1);
                    break;
                case KEY_NUM5:
                    pressedKeys.setBit(2, 1);
                    break;
                case KEY_NUM6:
                    pressedKeys.setBit(6, 1);
                    break;
                case -6:
                    logEvent("click Confirm");
                    pressedKeys.setBit(0, 1);
                    break;
                case -7:
                    pressedKeys.setBit(1, 1);
                    break;
                case KEY_POUND:
                    pressedKeys.setBit(1, 1);
                    break;
                case KEY_NUM8:
                    logEvent("click Down");
                    pressedKeys.setBit(4, 1);
                    break;
            }
        }
    }

    /**
     * Releases are recorded even while paused. The loop does not run input while paused, though,
     * only repaints.
     */
    public void keyReleased(int keyCode) {
        this.keyCode = keyCode;
        gameAction = getGameAction(keyCode);
        switch(gameAction) {
            case UP:
                releasedKeys.setBit(3, 1);
                break;
            case LEFT:
                releasedKeys.setBit(5, 1);
                break;
            case RIGHT:
                releasedKeys.setBit(6, 1);
                break;
            case DOWN:
                releasedKeys.setBit(4, 1);
                break;
            case FIRE:
                releasedKeys.setBit(2, 1);
                break;
        }
        switch(keyCode) {
            case KEY_NUM2:
                releasedKeys.setBit(3, 1);
                break;
            case KEY_NUM4:
                releasedKeys.setBit(5, 1);
                break;
            case KEY_NUM5:
                releasedKeys.setBit(2, 1);
                break;
            case KEY_NUM6:
                releasedKeys.setBit(6, 1);
                break;
            case -6:
                releasedKeys.setBit(0, 1);
                break;
            case -7:
                releasedKeys.setBit(1, 1);
                break;
            case KEY_NUM8:
                releasedKeys.setBit(4, 1);
                break;
        }
    }

    /**
     * The scene sees the accumulated bits once and they are then cleared, so each press is
     * delivered for a single tick. Presses arriving between ticks are merged.
     */
    private void handleKeyPress(BitFlags2 flags) {
        currentScene.handleKeyPress(flags);
        if (!flags.isEmpty()) {
            flags.clear();
        }
    }

    private void handleKeyRelease(BitFlags2 flags) {
        currentScene.handleKeyRelease(flags);
        if (!flags.isEmpty()) {
            flags.clear();
        }
    }

    /**
     * Resumes the scene only when sound is on, matching pauseGame. The battle is unpaused only
     * when its stateId is 1; otherwise it stays paused. serviceRepaints forces the redraw at once
     * instead of waiting for the next tick.
     */
    private void resumeGame() {
        if (soundOn) {
            currentScene.onShow();
        }
        paused = false;
        if (BattleScreen.getInstance().stateId == 1) {
            BattleScreen.getInstance().paused = false;
        }
        repaint();
        serviceRepaints();
    }

    public void logEvent(String description) {
    }

    /**
     * The loop runs while gameThread still names this thread, so assigning another value to
     * gameThread ends it after the current iteration. An interrupt during the wait also ends it.
     */
    public void run() {
        if (!gameMIDlet.platformRequested) {
            Thread currentThread = Thread.currentThread();
            try {
                while (currentThread == gameThread) {
                    long startTime = System.currentTimeMillis();
                    // When the canvas is hidden, input, update and repaint are all skipped, but
                    // the frame pacing and exit check still run.
                    if (isShown()) {
                        handleKeyPress(pressedKeys);
                        handleKeyRelease(releasedKeys);
                        updateGame();
                        repaint();
                        serviceRepaints();
                    }
                    frameTime = System.currentTimeMillis() - startTime;
                    // Keep a frame period of at least 50 ms
                    if (frameTime < 50L) {
                        // wait needs this object's monitor. It doubles as a sleep, e.g. a 20 ms
                        // frame waits 30 ms, and a notify on this object would cut it short.
                        synchronized (this) {
                            wait(50L - frameTime);
                        }
                    }
                    gameMIDlet.exitIfRequested();
                }
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Compares time/12 against three ascending thresholds from system.info. With time 600 and
     * thresholds {60, 90, 120}, 600/12 = 50 is below 60 and yields 3; 50 at or above 120 would
     * yield 0.
     */
    public int getMedalLevel(int episode, int level, int time) {
        int[] levelTimes = getInstance().systemInfo.getIntArray("e" + episode + ".l" + level + ".medal");
        if (time / 12 < levelTimes[0]) {
            return 3;
        } else if (time / 12 < levelTimes[1]) {
            return 2;
        } else if (time / 12 < levelTimes[2]) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Stores the new medal when it beats the stored one, or whenever the stored value is 0, even
     * if the new medal is also 0. It then records money and the next level index and saves
     * immediately.
     */
    public void recordResult() {
        int medal = getMedalLevel(BattleScreen.getInstance().episode, BattleScreen.getInstance().level, BattleScreen.getInstance().gameSeconds);
        int record = levelRecords[BattleScreen.getInstance().episode][BattleScreen.getInstance().level];
        if (medal != 0 && medal > record || record == 0) {
            System.out.println("new record:" + medal);
            levelRecords[BattleScreen.getInstance().episode][BattleScreen.getInstance().level] = medal;
        }
        currentResource = BattleScreen.getInstance().money;
        currentLevel = BattleScreen.getInstance().level + 1;
        saveProgress();
    }

    public void resetProgress() {
        totalScore = 0;
        currentLevel = 0;
    }

    /**
     * Layout in order: three ints, 3 then 4 booleans, every level record row by row, an entry
     * count, then 7 ints per entry. The size is 12 + 7 + 4 × records + 4 + 28 × entries bytes.
     */
    public void saveProgress() {
        RecordStore recordStore = null;
        ByteArrayOutputStream recordOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            // Creates the store if it is missing. The first addRecord gets ID 1, which the update
            // branch and loadProgress assume.
            recordStore = RecordStore.openRecordStore("Qin", true);
            recordOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(recordOutputStream);
            dataOutputStream.writeInt(totalScore);
            dataOutputStream.writeInt(currentLevel);
            dataOutputStream.writeInt(currentResource);
            for (int i = 0; i < unlockedFlags.length; i++) {
                dataOutputStream.writeBoolean(unlockedFlags[i]);
            }

            for (int i = 0; i < achievementFlags.length; i++) {
                dataOutputStream.writeBoolean(achievementFlags[i]);
            }

            for (int i = 0; i < levelRecords.length; i++) {
                for (int j = 0; j < levelRecords[i].length; j++) {
                    dataOutputStream.writeInt(levelRecords[i][j]);
                }
            }
            if (extraRecords != null) {
                int recordCount = extraRecords.size();
                dataOutputStream.writeInt(recordCount);
                for (int i = 0; i < recordCount; i++) {
                    ((RecordEntry)extraRecords.elementAt(i)).write(dataOutputStream);
                }
            } else {
                dataOutputStream.writeInt(0);
            }

            byte[] recordData = recordOutputStream.toByteArray();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(recordData, 0, recordData.length);
            } else {
                recordStore.setRecord(1, recordData, 0, recordData.length);
            }
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {}
            }
            if (recordOutputStream != null) {
                try {
                    recordOutputStream.close();
                } catch (IOException e) {}
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e) {}
            }
        }
    }

    /**
     * Must read fields in exactly the order saveProgress writes them. A missing store makes
     * openRecordStore throw, so every field keeps its current value; an error midway leaves
     * earlier fields loaded and later ones untouched.
     */
    public void loadProgress() {
        RecordStore recordStore = null;
        ByteArrayInputStream recordInputStream = null;
        DataInputStream dataInputStream = null;
        try {
            recordStore = RecordStore.openRecordStore("Qin", false);
            byte[] recordData = recordStore.getRecord(1);
            recordInputStream = new ByteArrayInputStream(recordData);
            dataInputStream = new DataInputStream(recordInputStream);
            totalScore = dataInputStream.readInt();
            currentLevel = dataInputStream.readInt();
            currentResource = dataInputStream.readInt();
            for (int i = 0; i < unlockedFlags.length; i++) {
                unlockedFlags[i] = dataInputStream.readBoolean();
            }

            for (int i = 0; i < achievementFlags.length; i++) {
                achievementFlags[i] = dataInputStream.readBoolean();
            }

            for (int i = 0; i < levelRecords.length; i++) {
                for (int j = 0; j < levelRecords[i].length; j++) {
                    levelRecords[i][j] = dataInputStream.readInt();
                }
            }
            int recordCount = dataInputStream.readInt();
            // extraRecords is replaced only once the count is read, so a failure before this point
            // keeps the old list.
            extraRecords = new Vector(recordCount);
            for (int i = 0; i < recordCount; i++) {
                RecordEntry entry = new RecordEntry();
                entry.read(dataInputStream);
                extraRecords.addElement(entry);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {}
            }
            if (recordInputStream != null) {
                try {
                    recordInputStream.close();
                } catch (IOException e) {}
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e) {}
            }
        }
    }

    /**
     * Clips to the caller's rectangle. The untransformed path uses drawRegion when mirrored is
     * set; otherwise it draws the whole image shifted by the source origin, so (srcX, srcY) lands
     * at (dstX, dstY) and only the clip limits what shows.
     */
    public void drawCachedImage(Graphics graphics, CachedImage image, int transform, int srcX, int srcY, int srcW, int srcH, int dstX, int dstY, int cx, int cy, int cw, int ch) {
        graphics.setClip(cx, cy, cw, ch);
        if (transform == Sprite.TRANS_NONE) {
            if (CachedImage.mirrored) {
                graphics.drawRegion(image.getImage(), srcX, srcY, srcW, srcH, transform, dstX, dstY, 0);
            } else {
                graphics.drawImage(image.getImage(), dstX - srcX, dstY - srcY, 0);
            }
        } else {
            // Other transforms go through DirectGraphics, which replaces this clip with one sized
            // to the region at (dstX, dstY).
            drawTransformedImage(graphics, image.getImage(), srcX, srcY, srcW, srcH, transform, dstX, dstY, 0);
        }
    }

    // Maps a sprite transform to Nokia DirectGraphics flip/rotate flags and draws the region
    private static void drawTransformedImage(Graphics graphics, Image image, int sx, int sy, int sw, int sh, int transform, int tx, int ty, int anchor) {
        // Computes where the whole image must be drawn so that, after the flip or rotation, the
        // chosen source region lands at (tx, ty).
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        int x = tx;
        int y = ty;
        int t = 0;
        int cw = sw;
        int ch = sh;
        switch(transform) {
            // An unknown transform keeps manipulation 0 and draws the image with its origin at
            // (tx, ty), ignoring the source offset.
            default:
                break;
            case Sprite.TRANS_NONE:
                t = 0;
                x -= sx;
                y -= sy;
                break;
            case Sprite.TRANS_MIRROR_ROT180:
                t = 8372;
                x -= sx;
                y -= image.getHeight() - sh - sy;
                break;
            case Sprite.TRANS_MIRROR:
                t = DirectGraphics.FLIP_HORIZONTAL;
                // After a horizontal flip, source column sx moves to width − sw − sx. With width
                // 100, sx 20 and sw 30, columns 20–49 end up at 50–79, so shifting by 50 puts them
                // at tx.
                x -= image.getWidth() - sw - sx;
                y -= sy;
                break;
            case Sprite.TRANS_ROT180:
                t = 180;
                x -= image.getWidth() - sw - sx;
                y -= image.getHeight() - sh - sy;
                break;
            case Sprite.TRANS_MIRROR_ROT270:
                t = 8462;
                x -= sy;
                y -= sx;
                // Quarter-turn cases swap the clip width and height, because the rotated region is
                // sh wide and sw tall.
                cw = sh;
                ch = sw;
                break;
            case Sprite.TRANS_ROT90:
                t = 270;
                x -= image.getHeight() - sh - sy;
                y -= sx;
                cw = sh;
                ch = sw;
                break;
            case Sprite.TRANS_ROT270:
                t = 90;
                x -= sy;
                y -= image.getWidth() - sw - sx;
                cw = sh;
                ch = sw;
                break;
            case Sprite.TRANS_MIRROR_ROT90:
                t = 8282;
                x -= image.getHeight() - sh - sy;
                y -= image.getWidth() - sw - sx;
                cw = sh;
                ch = sw;
                break;
        }
        // The clip limits drawing to the region's transformed size, hiding the rest of the drawn
        // image.
        graphics.setClip(tx, ty, cw, ch);
        directGraphics.drawImage(image, x, y, anchor, t);
    }

    /**
     * Seven ints saved after the level records. write and read handle the fields in the same
     * order, each entry taking 28 bytes.
     */
    private class RecordEntry {

        public int first;

        public int second;

        public int third;

        public int fourth;

        public int fifth;

        public int sixth;

        public int seventh;

        public void write(DataOutputStream stream) throws Exception {
            stream.writeInt(first);
            stream.writeInt(second);
            stream.writeInt(third);
            stream.writeInt(fourth);
            stream.writeInt(fifth);
            stream.writeInt(sixth);
            stream.writeInt(seventh);
        }

        public void read(DataInputStream stream) throws Exception {
            first = stream.readInt();
            second = stream.readInt();
            third = stream.readInt();
            fourth = stream.readInt();
            fifth = stream.readInt();
            sixth = stream.readInt();
            seventh = stream.readInt();
        }

        RecordEntry() {
            super();
        }
    }
}
