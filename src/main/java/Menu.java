/*
 * Slide-in menu panel base that also hosts full-screen message, help and sound views, switched by
 * the state field. show sets targetX to 0 and makes the panel visible; each animate call eases
 * curX and curY toward the target and hides the panel once it is back at the hidden x. paint draws
 * the view that state selects and hands the menu body to the subclass's paintBody. handleInput
 * routes key bits to selection wrapping, help paging, the sound toggle or the onConfirm and onSelect
 * hooks (abstract) and onCancel (empty here). Help pages come from the canvas's systemInfo string table and are
 * measured with DrawUtil so that scrolling knows where the text ends.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Menu {
    /**
     * These two flags, set by showMessage, decide whether paintMessage draws the left and right
     * soft key icons.
     */
    private boolean showLeftKey;
    private boolean showRightKey;
    /**
     * Selects the view: paint draws 0 (panel), 1 (message), 2 (help) and 3 (sound); animate also
     * reacts to 4, which openAbout sets, and the select key leaves state 5 alone.
     */
    public int state;
    /**
     * Index of the highlighted entry, wrapped within 0 to itemCount - 1 by handleInput and reset
     * to 0 by show.
     */
    public int selectedIndex;
    public int itemCount;
    /**
     * Current panel position; animate moves it toward targetX and targetY on each call.
     */
    public int curX;
    public int curY;
    public int targetX;
    public int targetY;
    /**
     * Gates paint, animate and handleInput; animate clears it only when the panel has arrived at
     * the hidden x.
     */
    public boolean visible;
    public String message;
    private CachedImage upDownTriHelp;
    public CachedImage titleImage;
    /**
     * Each page holds a title at index 0 and a body at index 1, read by paintHelp and
     * measureHelpText.
     */
    private String[][] helpPages;
    /**
     * helpScroll starts at helpScrollTop, the body's resting y, and moves up from it in steps of
     * helpScrollStep, so a value below helpScrollTop means the page is scrolled.
     */
    private int helpScrollTop;
    private int helpScrollStep;
    private int helpPage;
    /**
     * Pixel height of the current help body, lineHeight times its wrapped line count, compared
     * with the bottom edge to decide whether more text lies below.
     */
    private int helpTextHeight;
    private int helpScroll;
    private String[][] aboutPages;
    private int aboutScrollStep;
    private int aboutScroll;
    private int aboutScrollTop;
    private int aboutPage;
    private int aboutTextHeight;
    /**
     * Rest position the panel slides to when hidden; hiddenY sits 121 pixels above the bottom
     * edge.
     */
    public int hiddenX = -93;
    public int hiddenY = GameConstants.screenHeight - 25 - 96;

    /**
     * Parks the panel at the hidden position, invisible, loads the two images, then builds the
     * page tables and the scroll metrics that paging relies on.
     */
    public Menu(int itemCount) {
        curX = hiddenX;
        curY = hiddenY;
        targetX = hiddenX;
        targetY = hiddenY;
        loadImages();
        visible = false;
        setItemCount(itemCount);
        int i = 0;
        int page = 0;
        // count the help pages: the lookup ends at the first key with no more than one entry
        do {
            i++;
        } while (TowerDefenseCanvas.getInstance().systemInfo.getStringArray("help" + i).length > 1);
        // Pages help1 to help(i-1) exist: if help1 to help3 have two or more strings and help4
        // does not, the loop ends with i = 4 and three pages are read.
        helpPages = new String[i - 1][];
        for (page = 0; page < helpPages.length; page++) {
            helpPages[page] = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("help" + (page + 1));
            helpPages[1] = TowerDefenseCanvas.getInstance().systemInfo.getStringArray("help2_S3650");
        }
        i = 0;
        // The about pages are counted the same way over about1, about2 and so on.
        do {
            i++;
        } while (TowerDefenseCanvas.getInstance().systemInfo.getStringArray("about" + i).length > 1);
        this.aboutPages = new String[i - 1][];
        this.aboutPages[0] = new String[]{"[О нас]", "$Название игры: $Rise Of The Empire$Разработчик: $Northwind Games$Перевод на русский:$kestrel"};
        // Body text starts below the title: the title line sits at y 22, then one line height plus
        // a 2-pixel gap.
        this.helpScrollTop = 22 + GameConstants.lineHeight + 2;
        this.helpScroll = this.helpScrollTop;
        this.aboutScrollTop = 22 + GameConstants.lineHeight + 2;
        this.aboutScroll = this.aboutScrollTop;
        // A scroll step is the visible body height rounded down to whole lines; with screenHeight
        // 320 and lineHeight 16 the top is 40, 320 - 56 = 264, and 264 / 16 * 16 gives 256. The 16
        // matches the bottom margin paintHelp keeps clear.
        this.helpScrollStep = (GameConstants.screenHeight - (this.helpScrollTop + 16)) / GameConstants.lineHeight * GameConstants.lineHeight;
        // On a screen too short for one full line the step is raised to one line so scrolling
        // still moves.
        if (this.helpScrollStep < GameConstants.lineHeight) {
            this.helpScrollStep = GameConstants.lineHeight;
        }
        this.aboutScrollStep = (GameConstants.screenHeight - (this.aboutScrollTop + 16)) / GameConstants.lineHeight * GameConstants.lineHeight;
        if (this.aboutScrollStep < GameConstants.lineHeight) {
            this.aboutScrollStep = GameConstants.lineHeight;
        }
    }

    /**
     * Switches to the help view at the first page; paint and handleInput pick it up through state
     * 2.
     */
    public void openHelp() {
        this.helpPage = 0;
        this.helpScroll = this.helpScrollTop;
        measureHelpText();
        this.state = 2;
    }

    /**
     * Measures the current about body before switching to state 4, so the scroll checks use its
     * height.
     */
    public void openAbout() {
        measureAboutText();
        this.state = 4;
    }

    /**
     * Called from animate when the panel reaches the hidden x, and from resetPosition; empty here.
     */
    public void onArrived() {
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Switches to the message view; paintMessage wraps the text, and the two flags pick which soft
     * key icons it draws.
     */
    public void showMessage(String message, boolean showLeftKey, boolean showRightKey) {
        this.state = 1;
        this.message = message;
        this.showLeftKey = showLeftKey;
        this.showRightKey = showRightKey;
    }

    /**
     * Draws nothing until visible; loadImages only loads an image whose field is still null.
     */
    public void paint(Graphics graphics) {
        if (visible) {
            loadImages();
            switch (state) {
                case 0:
                    // The clip is opened to the whole screen so the frame at the moving curX, curY
                    // is not cut by an earlier clip.
                    graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                    int y = curY;
                    TowerDefenseCanvas.getInstance().drawFrame(graphics, curX, curY, 74, 86, 0);
                    // The subclass body starts 43 pixels below curY.
                    this.paintBody(graphics, y + 43);
                    TowerDefenseCanvas.getInstance().drawCenterSoftKey(graphics);
                    break;
                case 1:
                    paintMessage(graphics);
                    break;
                case 2:
                    paintHelp(graphics);
                    break;
                case 3:
                    paintSound(graphics);
            }
        }
    }

    /**
     * The frame is 138 by 86 and centered; the text is wrapped to a centered 112 by 64 box, and
     * that same box is passed as the drawing clip.
     */
    public void paintMessage(Graphics graphics) {
        TowerDefenseCanvas.getInstance().drawFrame(graphics, GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, 138, 86, 3);
        int textWidth = 112;
        int textHeight = 64;
        int x = GameConstants.screenWidth / 2 - textWidth / 2;
        int y = GameConstants.screenHeight / 2 - textHeight / 2;
        DrawUtil.drawWrappedText(graphics, this.message.toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, textWidth, x, y, 0, x, y, textWidth, textHeight, 926266, true, false, 0);
        if (showLeftKey) {
            // The boolean tells the canvas whether this menu is a BattleMenu.
            TowerDefenseCanvas.getInstance().drawLeftKeyIcon(graphics, this instanceof BattleMenu);
        }
        if (showRightKey) {
            TowerDefenseCanvas.getInstance().drawRightSoftKey(graphics);
        }
    }

    /**
     * Full-screen sound setting: a filled background, one band of the title image, a centered
     * on/off label that follows the canvas's soundOn flag, and the center soft key.
     */
    public void paintSound(Graphics graphics) {
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setColor(2828834);
        graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        // The clip shows one third of the title image's height; drawing it a third above the top
        // edge brings the second band into view, whereas paintHelp draws at 0 and shows the first
        // band.
        graphics.setClip(GameConstants.screenWidth / 2 - this.titleImage.getImage().getWidth() / 2, 0, this.titleImage.getImage().getWidth(), this.titleImage.getImage().getHeight() / 3);
        this.titleImage.drawAt(graphics, GameConstants.screenWidth / 2, 0 - this.titleImage.getImage().getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
        StringBuffer stringBuffer = new StringBuffer("Звук: <");
        if (TowerDefenseCanvas.getInstance().soundOn) {
            stringBuffer.append("Вкл.");
        } else {
            stringBuffer.append("Выкл.");
        }
        stringBuffer.append(" >");
        // The label's pixel width centers it horizontally; it is placed half a line above the
        // vertical middle.
        int stringWidth = TowerDefenseCanvas.getInstance().font.stringWidth(stringBuffer.toString());
        DrawUtil.drawWrappedText(graphics, stringBuffer.toString().toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth - 8, GameConstants.screenWidth / 2 - stringWidth / 2, GameConstants.screenHeight / 2 - GameConstants.lineHeight / 2, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 16777215, true, false, 0);
        TowerDefenseCanvas.getInstance().drawCenterSoftKey(graphics);
    }

    /**
     * Draws the current help page: the title centered at y 22, then the body at helpScroll,
     * clipped between the title line and 16 pixels above the bottom, so scrolled lines vanish
     * under the title instead of overdrawing it.
     */
    public void paintHelp(Graphics graphics) {
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setColor(2828834);
        graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setClip(GameConstants.screenWidth / 2 - this.titleImage.getImage().getWidth() / 2, 0, this.titleImage.getImage().getWidth(), this.titleImage.getImage().getHeight() / 3);
        this.titleImage.drawAt(graphics, GameConstants.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
        int top = 22;
        DrawUtil.drawWrappedText(graphics, this.helpPages[this.helpPage][0].toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth - 8, GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(this.helpPages[this.helpPage][0]) / 2, top, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 16777215, true, false, 0);
        // The body wraps at screenWidth - 32 from x 16, the same width measureHelpText counts
        // lines with, so the measured height matches what is drawn.
        DrawUtil.drawWrappedText(graphics, this.helpPages[this.helpPage][1].toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth - 32, 16, this.helpScroll, 0, 0, top + (GameConstants.lineHeight + 2), GameConstants.screenWidth, GameConstants.screenHeight - (top + (GameConstants.lineHeight + 2)) - 16, 16777215, true, false, 0);
        TowerDefenseCanvas.getInstance().drawCenterSoftKey(graphics);
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        // Left and right triangles flank the page; advanceTriangles advances their frames from animate.
        LevelSelectScreen.getInstance().getTriLeftSprite().draw(graphics, 16, GameConstants.screenHeight / 2);
        LevelSelectScreen.getInstance().getTriRightSprite().draw(graphics, GameConstants.screenWidth - 16, GameConstants.screenHeight / 2);
        // down arrow while more text lies below, up arrow once scrolled
        if (this.helpScroll + this.helpTextHeight > GameConstants.screenHeight - 16) {
            // Both arrows come from upDownTriHelp anchored at the bottom center; the two calls
            // differ only in whether the 11 by 7 window sits 7 or 15 pixels above the bottom edge.
            this.upDownTriHelp.drawClipped(graphics, GameConstants.screenWidth / 2, GameConstants.screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM, 0, GameConstants.screenWidth / 2 - 6, GameConstants.screenHeight - 1 - 7, 11, 7);
        }
        if (this.helpScroll < this.helpScrollTop) {
            this.upDownTriHelp.drawClipped(graphics, GameConstants.screenWidth / 2, GameConstants.screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM, 0, GameConstants.screenWidth / 2 - 6, GameConstants.screenHeight - 1 - 15, 11, 7);
        }
    }

    /**
     * Same layout as paintHelp for the about pages, with its own background fill and scroll fields
     * and without the title band.
     */
    public void paintAbout(Graphics graphics) {
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        graphics.setColor(1447446);
        graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        int top;
        // top is assigned inside this call, so the next call's clip top of 22 + lineHeight + 2
        // sees it.
        DrawUtil.drawWrappedText(graphics, this.aboutPages[this.aboutPage][0].toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth - 8, GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth(this.aboutPages[this.aboutPage][0]) / 2, top = 22, 0, 0, 0, GameConstants.screenWidth, GameConstants.screenHeight, 16777215, true, false, 0);
        DrawUtil.drawWrappedText(graphics, this.aboutPages[this.aboutPage][1].toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, GameConstants.screenWidth - 32, 16, this.aboutScroll, 0, 0, top + (GameConstants.lineHeight + 2), GameConstants.screenWidth, GameConstants.screenHeight - (top + (GameConstants.lineHeight + 2)) - 16, 16777215, true, false, 0);
        TowerDefenseCanvas.getInstance().drawCenterSoftKey(graphics);
        graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        LevelSelectScreen.getInstance().getTriLeftSprite().draw(graphics, 16, GameConstants.screenHeight / 2);
        LevelSelectScreen.getInstance().getTriRightSprite().draw(graphics, GameConstants.screenWidth - 16, GameConstants.screenHeight / 2);
        if (this.aboutScroll + this.aboutTextHeight > GameConstants.screenHeight - 16) {
            this.upDownTriHelp.drawClipped(graphics, GameConstants.screenWidth / 2, GameConstants.screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM, 0, GameConstants.screenWidth / 2 - 6, GameConstants.screenHeight - 1 - 7, 11, 7);
        }
        if (this.aboutScroll < this.aboutScrollTop) {
            this.upDownTriHelp.drawClipped(graphics, GameConstants.screenWidth / 2, GameConstants.screenHeight - 1, Graphics.HCENTER | Graphics.BOTTOM, 0, GameConstants.screenWidth / 2 - 6, GameConstants.screenHeight - 1 - 15, 11, 7);
        }
    }

    /**
     * Draws the menu entries; y is 43 pixels below the panel's current y.
     */
    public abstract void paintBody(Graphics graphics, int y);

    public void animate() {
        int stepX = 0;
        int stepY = 0;
        if (visible) {
            loadImages();
            // move half of the remaining distance each frame, at least one pixel
            stepX = Math.abs(curX - targetX) / 2;
            if (stepX < 1) {
                stepX = 1;
            }
            // Sliding in from -93 to 0, x runs -47, -24, -12, -6, -3, -2, -1, 0: half the gap
            // never overshoots, and the one-pixel minimum closes the last gap exactly.
            if (curX > targetX) {
                curX -= stepX;
            } else if (curX < targetX) {
                curX += stepX;
            }
            stepY = Math.abs(curY - targetY) / 2;
            if (stepY < 1) {
                stepY = 1;
            }
            if (curY > targetY) {
                curY -= stepY;
            } else if (curY < targetY) {
                curY += stepY;
            }
            // Only the hidden x is compared, since show moves the panel horizontally; onArrived
            // fires once, because the cleared visible flag stops further animate work.
            if (curX == targetX && curY == targetY && targetX == hiddenX) {
                visible = false;
                onArrived();
            }
            // In the help and about views the side triangle sprites advance one frame per call;
            // state 5 does nothing extra.
            if (state == 2 || state == 4) {
                advanceTriangles();
            } else if (state == 5) {
            }
        }
    }

    /**
     * Advances the frame of both level-select triangle sprites drawn beside the help and about
     * pages.
     */
    public void advanceTriangles() {
        LevelSelectScreen.getInstance().getTriLeftSprite().nextFrame();
        LevelSelectScreen.getInstance().getTriRightSprite().nextFrame();
    }

    /**
     * Starts the slide back out; animate hides the panel when it arrives.
     */
    public void resetTarget() {
        targetX = hiddenX;
        targetY = hiddenY;
    }

    /**
     * Jumps straight to the hidden spot without easing and fires onArrived; visible is left as it
     * was.
     */
    public void resetPosition() {
        curX = hiddenX;
        curY = hiddenY;
        targetX = hiddenX;
        targetY = hiddenY;
        onArrived();
    }

    /**
     * Opens the list view at the first entry; only targetX changes, so the panel slides in
     * horizontally while targetY stays where it was.
     */
    public void show() {
        loadImages();
        state = 0;
        selectedIndex = 0;
        targetX = 0;
        visible = true;
    }

    /**
     * Key bits are checked in a fixed order and bits 3 to 6 each return at once, so one call acts
     * on one key: 3 and 4 move the selection, 5 and 6 toggle sound in the sound view, 2 confirms,
     * 0 cancels, 1 selects. In the help view handleHelpKeys sees the bits first, and they still
     * reach the checks below.
     */
    public void handleInput(BitFlags2 keys) {
        if (this.visible) {
            switch (state) {
                case 2:
                    handleHelpKeys(keys);
                    break;
            }
            if (keys.isBitSet(3)) {
                switch (this.state) {
                    case 0:
                        // Wraps around: with itemCount 4, moving up from 0 lands on 3, and moving
                        // down from 3 lands on 0.
                        this.selectedIndex--;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.itemCount - 1;
                        }
                        return;
                    default:
                        return;
                }
            }
            if (keys.isBitSet(4)) {
                switch (this.state) {
                    case 0:
                        this.selectedIndex++;
                        if (this.selectedIndex > this.itemCount - 1) {
                            this.selectedIndex = 0;
                        }
                        return;
                    default:
                        return;
                }
            }
            if (keys.isBitSet(5)) {
                switch (this.state) {
                    case 3:
                        toggleSound();
                        return;
                    default:
                        return;
                }
            }
            if (keys.isBitSet(6)) {
                switch (this.state) {
                    case 3:
                        toggleSound();
                        return;
                    default:
                        return;
                }
            }
            // In the sound view the confirm key toggles sound before onConfirm runs.
            if (keys.isBitSet(2)) {
                switch (this.state) {
                    case 3:
                        toggleSound();
                        break;
                }
                onConfirm();
            } else if (keys.isBitSet(0)) {
                onCancel();
            } else if (keys.isBitSet(1)) {
                switch (this.state) {
                    case 0:
                        onSelect();
                        return;
                    case 5:
                        break;
                    // Any other view returns to the list view and sends the cursor home; state 5
                    // ignores the key.
                    default:
                        Cursor.getInstance().setTargetToHome();
                        this.state = 0;
                        break;
                }
            }
        }
    }

    /**
     * Height is lineHeight times the line count DrawUtil finds at the body's wrap width,
     * screenWidth - 32.
     */
    private void measureHelpText() {
        this.helpTextHeight = GameConstants.lineHeight * DrawUtil.countLines(this.helpPages[this.helpPage][1].toCharArray(), TowerDefenseCanvas.getInstance().font, 0, GameConstants.screenWidth - 32);
    }

    private void measureAboutText() {
        this.aboutTextHeight = GameConstants.lineHeight * DrawUtil.countLines(this.aboutPages[this.aboutPage][1].toCharArray(), TowerDefenseCanvas.getInstance().font, 0, GameConstants.screenWidth - 32);
    }

    public abstract void onConfirm();

    public void onCancel() {
    }

    public abstract void onSelect();

    /**
     * Flips the canvas's soundOn flag and plays or stops the current scene's sound to match;
     * paintSound shows the same flag.
     */
    public void toggleSound() {
        TowerDefenseCanvas.getInstance().soundOn = !TowerDefenseCanvas.getInstance().soundOn;
        if (TowerDefenseCanvas.getInstance().soundOn) {
            TowerDefenseCanvas.getInstance().currentScene.onShow();
            return;
        }
        TowerDefenseCanvas.getInstance().currentScene.onHide();
    }

    /**
     * Bits 5 and 6 move one page back or forward, wrapping at both ends (with 3 pages, back from
     * page 0 gives page 2), and restart the new page at its top with its height re-measured. Bit 4
     * scrolls up while the text end lies below the bottom margin; bit 3 scrolls back while the
     * page sits above its rest position.
     */
    public void handleHelpKeys(BitFlags2 keys) {
        if (keys.isBitSet(5)) {
            this.helpPage--;
            if (this.helpPage < 0) {
                this.helpPage = this.helpPages.length - 1;
            }
            this.helpScroll = this.helpScrollTop;
            measureHelpText();
        } else if (keys.isBitSet(6)) {
            this.helpPage++;
            if (this.helpPage >= this.helpPages.length) {
                this.helpPage = 0;
            }
            this.helpScroll = this.helpScrollTop;
            measureHelpText();
        } else if (keys.isBitSet(4)) {
            // With helpScrollTop 40, step 256, a 400-pixel body and screen 320: 40 + 400 > 304, so
            // the scroll goes to -216; -216 + 400 = 184 then stops it, and one step back returns
            // exactly to 40.
            if (this.helpScroll + this.helpTextHeight > GameConstants.screenHeight - 16) {
                this.helpScroll -= this.helpScrollStep;
            }
        } else if (keys.isBitSet(3) && this.helpScroll < this.helpScrollTop) {
            this.helpScroll += this.helpScrollStep;
        }
    }

    /**
     * Same paging and scrolling rules as handleHelpKeys, applied to the about fields.
     */
    public void handleAboutKeys(BitFlags2 keys) {
        if (keys.isBitSet(5)) {
            this.aboutPage--;
            if (this.aboutPage < 0) {
                this.aboutPage = this.aboutPages.length - 1;
            }
            this.aboutScroll = this.aboutScrollTop;
            measureAboutText();
        } else if (keys.isBitSet(6)) {
            this.aboutPage++;
            if (this.aboutPage >= this.aboutPages.length) {
                this.aboutPage = 0;
            }
            this.aboutScroll = this.aboutScrollTop;
            measureAboutText();
        } else if (keys.isBitSet(4)) {
            if (this.aboutScroll + this.aboutTextHeight > GameConstants.screenHeight - 16) {
                this.aboutScroll -= this.aboutScrollStep;
            }
        } else if (keys.isBitSet(3) && this.aboutScroll < this.aboutScrollTop) {
            this.aboutScroll += this.aboutScrollStep;
        }
    }

    /**
     * After the first load, the repeated calls from paint, animate and show cost only a null
     * check.
     */
    private void loadImages() {
        if (this.titleImage == null) {
            this.titleImage = CachedImage.load("/title_info.png", false);
        }
        if (this.upDownTriHelp == null) {
            this.upDownTriHelp = CachedImage.load("/upDownTriHelp.png", false);
        }
    }
}
