/*
 * Shows a sequence of text entries, with an optional sprite for each, loaded from a resource
 * table. Each entry's colour fades from a start colour to a target colour over 8 updates and holds
 * for delay milliseconds. It then fades back over 8 updates and the next entry starts. After the
 * last entry fades out, finished is set. Each frame the caller runs update, then the fill and draw
 * methods, and passes keys to handleInput; release drops the loaded data.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ColorFadeText {
	private int fadeState; // 0：从起始颜色渐变到目标颜色, 1: 保持目标颜色，2：从目标颜色渐变到起始颜色
	private int rollIndex;
	private int currentRollId;
	/**
	 * Indexed by an entry's id from rollIds, not by rollIndex.
	 */
	private ResourceCache[] rollSprites;
	private Vector rollTexts;
	/**
	 * Parallel to rollTexts; an id of -1 means the entry has no sprite.
	 */
	private Vector rollIds;
	// 字体颜色
 
	private int targetColor;
	private int currentColor ;
	
	private int stepR; // 每次渐变的步长
	private int stepG;
	private int stepB; 
	private int frameCount = 0; 
	private long fadeStartTime;
	private int delay ;
	public boolean finished;
	/**
	 * When true, the skip or start key cuts the hold phase short.
	 */
	private boolean autoAdvance;
	private boolean rollEnabled;
	private int startColor ;

	/**
	 * loadRolls must fill rollIds before entry 0's id is read; with no entries, elementAt(0)
	 * throws ArrayIndexOutOfBoundsException. The default fade runs from black to white.
	 */
	public ColorFadeText(int txtSetId, int delay, ResourceTable res, boolean autoAdvance, boolean rollEnabled) {
		this.delay = delay;
		this.fadeState = 0; // 初始化为从起始颜色渐变到目标颜色
		this.rollEnabled = rollEnabled;
		loadRolls(txtSetId, res);
		this.rollIndex = 0;
		this.currentRollId = ((Integer) this.rollIds.elementAt(this.rollIndex)).intValue();
		this.finished = false;
		this.autoAdvance = autoAdvance;
		setTargetColor(0x000000, 0xFFFFFF);
	}

	public void setTargetColor(int startColor, int targetColor) {
		this.startColor = startColor;
		this.currentColor = startColor;
		this.targetColor = targetColor;
		// 计算每个颜色分量的步长
		int startR = (startColor >> 16) & 0xFF;
		int startG = (startColor >> 8) & 0xFF;
		int startB = startColor & 0xFF;

		int targetR = (this.targetColor >> 16) & 0xFF;
		int targetG = (this.targetColor >> 8) & 0xFF;
		int targetB = this.targetColor & 0xFF;

		// Integer division truncates, so black to white gives 255/8 = 31 per channel and 248 after
		// 8 steps; fadeIn snaps to the exact target on the 8th step.
		this.stepR = (targetR - startR) / 8;
		this.stepG = (targetG - startG) / 8;
		this.stepB = (targetB - startB) / 8;
		
		int r = this.targetColor >> 16 & 0xFF;
		int g = this.targetColor >> 8 & 0xFF;
		int b = this.targetColor & 0xFF;
		
		System.out.println("txtTargetColor:" + r + "," + g + "," + b);
		System.out.println("stepColor:" + stepR + "," + stepG + "," + stepB);
	}
	
	public void logColors() {
		int r = this.targetColor >> 16 & 0xFF;
		int g = this.targetColor >> 8 & 0xFF;
		int b = this.targetColor & 0xFF;
		System.out.println("txtTargetColor:" + r + "," + g + "," + b);
		System.out.println("stepColor:" + stepR + "," + stepG + "," + stepB);
	}

	private void loadRolls(int rollSetId, ResourceTable res) {
		String[] rollFiles;
		if (this.rollEnabled) {
			// Names come in pairs (sprite file, image file), so there are length/2 caches; a list
			// of length 1 creates none.
			rollFiles = res.getStringArray("roll" + rollSetId + ".sprite");
			if (rollFiles.length > 1) {
				this.rollSprites = new ResourceCache[rollFiles.length / 2];
				for (int i = 0; i < this.rollSprites.length; i++) {
					this.rollSprites[i] = new ResourceCache("/" + rollFiles[(i * 2)], "/" + rollFiles[(i * 2 + 1)]);
				}
			}
		}
		this.rollTexts = new Vector();
		this.rollIds = new Vector();
		// Entry keys are numbered from 1 ("roll<id>.1", "roll<id>.2", ...), and reading stops at
		// an entry whose first element is "-1".
		int idx = 1;
		rollFiles = res.getStringArray("roll" + rollSetId + "." + idx);
		while (rollFiles[0] != "-1") {
			// A one-element entry is text with no sprite. A two-element entry is a numeric sprite
			// id followed by text; Integer.valueOf throws NumberFormatException if the id is not a
			// number.
			if (rollFiles.length == 1) {
				this.rollIds.addElement(new Integer(-1));
				this.rollTexts.addElement(rollFiles[0]);
			} else {
				this.rollIds.addElement(Integer.valueOf(rollFiles[0]));
				this.rollTexts.addElement(rollFiles[1]);
			}
			idx++;
			rollFiles = res.getStringArray("roll" + rollSetId + "." + idx);
		}
	}

	public void release() {
		if (this.rollEnabled && this.rollSprites != null) {
			for (int i = 0; i < this.rollSprites.length; i++) {
				this.rollSprites[i].release();
				this.rollSprites[i] = null;
			}
			this.rollSprites = null;
		}
		this.rollTexts = null;
		this.rollIds = null;
	}

	public void fillBackground(Graphics g, int screenWidth, int screenHeight) {
		g.setClip(0, 0, screenWidth, screenHeight);
		// Uses the start colour, so text that has faded out matches the background.
		g.setColor(startColor);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public void drawRoll(Graphics g, int screenWidth, int screenHeight, int centerX, int centerY) {
		if ((this.rollEnabled) && (this.rollSprites != null) && (this.currentRollId != -1)) {
			this.rollSprites[this.currentRollId].draw(g, centerX, centerY);
		}
	}

	public void drawText(Graphics g, int screenWidth, int screenHeight, Font font, int lineHeight, int padding, int y) {
		// Wraps the current entry's text to screenWidth minus padding on both sides, starting at x
		// = padding.
		DrawUtil.drawWrappedText(g, ((String) this.rollTexts.elementAt(this.rollIndex)).toCharArray(), font,
				lineHeight, 0, screenWidth - padding * 2, padding, y, 0, 0, 0, screenWidth, screenHeight, currentColor,
				true, false, 0);
	}

	public void update() {
		switch (this.fadeState) {
		case 0:
			fadeIn();
			break;
		case 1:
			hold();
			break;
		case 2:
			fadeOut();
		}  
		// Advances the sprite until it is two frames short of its frame count, then holds it; with
		// 10 frames it stops on frame 8.
		if ((this.rollEnabled) && (this.rollSprites != null) && (this.currentRollId != -1)) {
			if (this.rollSprites[this.currentRollId].getFrame() < this.rollSprites[this.currentRollId]
					.getFrameCount() - 2)
				this.rollSprites[this.currentRollId].nextFrame();
		}
	}

	private void fadeIn() {
		// 逐渐改变颜色
		int r = this.currentColor >> 16 & 0xFF;
		int g = this.currentColor >> 8 & 0xFF;
		int b = this.currentColor & 0xFF;

		r += this.stepR;
		g += this.stepG;
		b += this.stepB;

		this.currentColor = ((r << 16) + (g << 8) + b);
		this.frameCount++;
		// On the 8th step the colour is set to the exact target and the hold timer starts.
		if (this.frameCount >= 8) {
			this.currentColor = this.targetColor;
			this.fadeStartTime = System.currentTimeMillis();
			this.fadeState = 1;
			this.frameCount = 0;
		}
	}

	private void hold() {
		// The hold ends once delay milliseconds have passed since fadeIn finished.
		if (System.currentTimeMillis() >= this.fadeStartTime + delay)
			this.fadeState = 2;
	}

	private void fadeOut() {
		int r = this.currentColor >> 16 & 0xFF;
		int g = this.currentColor >> 8 & 0xFF;
		int b = this.currentColor & 0xFF;

		// Subtracts the same steps as fadeIn, so the fade runs backwards over the same 8 updates.
		r -= this.stepR;
		g -= this.stepG;
		b -= this.stepB;

		this.currentColor = ((r << 16) + (g << 8) + b);
		this.frameCount++;
		if (this.frameCount >= 8) {
			this.currentColor = this.startColor; 
			this.fadeState = 0;
			// Moves to the next entry and its sprite id; after the last entry, rollIndex stays put
			// and finished is set.
			if (this.rollIndex < this.rollTexts.size() - 1) {
				this.rollIndex++;
				this.currentRollId = ((Integer) this.rollIds.elementAt(this.rollIndex)).intValue();
			} else {
				this.finished = true;
			}
			this.frameCount = 0;
		}
	}

	public void handleInput(BitFlags2 keys, int skipButton, int startButton) {
		if ((this.autoAdvance)
				&& ((keys.isBitSet(skipButton)) || (keys.isBitSet(startButton)))) {
			// Moving the hold start back by delay makes the next hold() call see the time as used
			// up. While fading, this value is overwritten at the end of fadeIn.
			this.fadeStartTime = (System.currentTimeMillis() - this.delay);
		}
	}
}
