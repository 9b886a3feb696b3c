/*
 * Singleton conversation box that loads a scripted talk and steps through it one wrapped line per
 * key press. open records the layout, reads the speaker table from /talk.info and the talk's lines
 * from /t<id>.talk, and may call start, which must run before showLine because it derives
 * charsPerLine and sizes the portrait cache. Each shown text is the speaker name plus the line;
 * handleKeys raises targetScroll one line at a time and moves on when the wrapped lines run out,
 * while animateScroll eases scroll toward it. paintText and paintPortrait draw the state, and
 * release drops the data.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TalkDialog {
    private static TalkDialog instance;
    private String talkName;
    private byte speakerCount;
    private CachedImage[] images;
    private String[][] speakerNames;
    private byte emotionCount;
    private byte[] speakerIndexes;
    private String[] dialogTexts;
    private byte[] emotionIds;
    public int lineIndex;
    public int lastLine;
    private byte currentSpeaker;
    private int charsPerLine;
    public String currentText;
    private int width;
    private int scroll;
    private int charWidth;
    private byte emotion;
    private int height;
    private int targetScroll;
    private boolean lineChanged;
    private boolean showPortraits;
    public byte talkId;
    private int linesLeft;
    private boolean finished;
    private int lineHeight;
    private int blinkCounter;

    public static TalkDialog getInstance() {
        if (instance == null) {
            instance = new TalkDialog();
        }
        return instance;
    }

    public void start() {
        // Assumes fixed-width glyphs: width 200 with charWidth 12 gives 16 characters per line.
        this.charsPerLine = this.width / this.charWidth;
        this.lastLine = this.dialogTexts.length - 1;
        this.lineIndex = 0;
        this.speakerCount = (byte) this.speakerNames.length;
        // One portrait slot per speaker entry, filled on first use by showLine.
        this.images = new CachedImage[this.speakerCount];
        resetLine();
        showLine();
    }

    private void resetLine() {
        this.currentText = null;
        this.linesLeft = 0;
        this.emotion = 0;
    }

    private void showLine() {
        this.currentText = this.dialogTexts[this.lineIndex];
        this.currentSpeaker = this.speakerIndexes[this.lineIndex];
        String speakerName = this.speakerNames[this.currentSpeaker][0];
        this.emotion = this.emotionIds[this.lineIndex];
        // Portraits load once per speaker and only when enabled; the third string of the speaker's
        // entry is the resource path. A failed load is printed and the text shows without a
        // portrait.
        if (this.showPortraits && this.images[this.currentSpeaker] == null) {
            try {
                if (this.speakerNames[this.currentSpeaker].length > 2) {
                    this.images[this.currentSpeaker] = CachedImage.load(this.speakerNames[this.currentSpeaker][2], true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.currentText = speakerName + "：" + this.currentText;
        // number of wrapped lines, rounded up
        if (this.currentText.length() % this.charsPerLine == 0) {
            // With 16 characters per line, a 32-character text gives 2 lines and a 33-character
            // one gives 3.
            this.linesLeft = this.currentText.length() / this.charsPerLine;
        } else {
            this.linesLeft = this.currentText.length() / this.charsPerLine + 1;
        }
        // Each new text starts unscrolled, dropping the targetScroll gained on the previous one.
        this.targetScroll = 0;
        this.scroll = 0;
    }

    public void paintText(Graphics graphics, int x, int y, Font font, int color, boolean highlightKeywords, int keywordColor) {
        if (this.currentText != null) {
            // The text is drawn scroll pixels higher but clipped to the box at x, y, so lines
            // already read slide out of view.
            DrawUtil.drawWrappedText(graphics, this.currentText.toCharArray(), font, this.lineHeight, 0, this.charsPerLine * this.charWidth, x, y - this.scroll, 0, x, y, this.width, this.height, color, true, highlightKeywords, keywordColor);
        }
    }

    public void paintPortrait(Graphics graphics, int x, int y) {
        if (this.showPortraits && this.images != null && this.images[this.currentSpeaker] != null) {
            this.images[this.currentSpeaker].drawAt(graphics, x, y, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    public void  animateScroll() {
        // Half the gap per call, at least one pixel: from 0 to 14 the scroll runs 7, 10, 12, 13,
        // 14.
        if (this.scroll < this.targetScroll) {
            int step = (this.targetScroll - this.scroll) / 2;
            if (step < 1) {
                step = 1;
            }
            this.scroll = this.scroll + step;
            return;
        } else if (this.scroll > this.targetScroll) {
            int step = (this.scroll - this.targetScroll) / 2;
            if (step < 1) {
                step = 1;
            }
            this.scroll = this.scroll - step;
            return;
        } else {
            // Once settled, blinkCounter cycles through 5 down to 0.
            this.blinkCounter--;
            if (this.blinkCounter < 0) {
                this.blinkCounter = 5;
            }
        }
    }

    public void handleKeys(BitFlags2 keys, int primaryKey, int secondaryKey) {
        if (keys.isBitSet(primaryKey) || keys.isBitSet(secondaryKey)) {
            // scroll one line per key press; move to the next text once all lines were shown
            this.targetScroll += this.lineHeight;
            this.linesLeft--;
            if (this.linesLeft <= 0) {
                // On the last text the dialog is only marked finished; lineIndex stays at
                // lastLine.
                if (this.lineIndex < this.lastLine) {
                    this.lineIndex++;
                    this.lineChanged = true;
                } else {
                    this.finished = true;
                }
            }
            if (this.lineChanged) {
                resetLine();
                showLine();
                this.lineChanged = false;
            }
        }
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Stores the box layout and clears finished before loading; with start false the talk loads
     * without showing, and start must be called later.
     */
    public void open(byte talkId, int charWidth, int lineHeight, int width, int height, boolean showPortraits, boolean start) {
        this.talkId = talkId;
        this.width = width;
        this.height = height;
        this.charWidth = charWidth;
        this.lineHeight = lineHeight;
        this.showPortraits = showPortraits;
        this.finished = false;
        this.talkName = "talk." + talkId;
        this.loadTalk(talkId);
        if (start) {
            this.start();
        }
    }

    /**
     * /talk.info holds a byte count of speaker entries, each a byte length followed by that many
     * UTF strings, then one more byte; the talk file holds a byte line count, then per line a
     * speaker index byte, a UTF text and an emotion byte. A read error is printed and loading
     * continues with whatever was read.
     */
    private void loadTalk(byte talkId) {
        String talkPath = "/t" + talkId + ".talk";
        try {
            InputStream in = instance.getClass().getResourceAsStream("/talk.info");
            DataInputStream dis = new DataInputStream(in);
            byte entries = dis.readByte();
            this.speakerNames = new String[entries][];
            for (int n = 0; n < entries; n++) {
                this.speakerNames[n] = new String[dis.readByte()];
                for (int m = 0; m < this.speakerNames[n].length; m++) {
                    this.speakerNames[n][m] = dis.readUTF();
                }
            }
            this.emotionCount = dis.readByte();

            dis.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InputStream in = instance.getClass().getResourceAsStream(talkPath);
            DataInputStream dis = new DataInputStream(in);

            int lines = dis.readByte();
            this.speakerIndexes = new byte[lines];
            this.dialogTexts = new String[lines];
            this.emotionIds = new byte[lines];
            for (int i = 0; i < lines; i++) {
                this.speakerIndexes[i] = dis.readByte();
                this.dialogTexts[i] = dis.readUTF();
                this.emotionIds[i] = dis.readByte();
            }

            dis.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With freeImages each cached portrait is unloaded through CachedImage and the array dropped;
     * the text tables are cleared either way, so open must run again before start.
     */
    public void release(boolean freeImages) {
        if (freeImages && this.images != null) {
            for (int i = 0; i < this.images.length; i++) {
                if (this.images[i] != null) {
                    this.images[i] = CachedImage.unloadImage(this.images[i]);
                }
            }
            this.images = null;
        }
        this.currentText = null;
        this.speakerNames = null;
        this.dialogTexts = null;
    }
}
