/*
 * Runs a singleton splash scene in three states. State 0 shows the logo. After 12 update calls,
 * state 1 adds a sound prompt, and a key choice there moves to state 2. State 2 plays the outro
 * animation and switches to MenuScreen once it reaches its last frame. loadItems must run before
 * render, update or onExit, because they use the images, sprite and music it creates.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FrameRenderer extends Scene {
  
  private static FrameRenderer instance;
  private CachedImage[] images;
  private int timer;
  private int logoX; 
  /**
   * Starts at 0 by default and is not reset by onExit.
   */
  private byte state;
  private CachedImage soundLineImage;
  private CachedImage soundIconImage;
  private LazySprite splashAnimation;
  private MusicPlayer splashMusic;
  
  private FrameRenderer(){
    
  }
  
  public static FrameRenderer getInstance(){
    if(instance == null){
      instance = new FrameRenderer();
    }
    return instance;
  }
  
  public void loadItems(Vector items) {
    // Slot 0 is the top logo, slot 1 is drawn under it, slot 2 is the outro background, and slot 3
    // is only measured for a width.
    images = new CachedImage[4];
    soundLineImage = CachedImage.load("/soundLine.png", false);
    soundIconImage = CachedImage.load("/soundIcon.png", false);
    images[0] = CachedImage.load("/splashLogo0.png", false);
    images[1] = CachedImage.load("/splashBBX.png", false);
    images[2] = CachedImage.load("/splashBG.png", false);
    images[3] = CachedImage.load("/splashStar.png", false);
    
    splashAnimation = new LazySprite("/splashAni.sprite", "/splashAni.png", false);
    splashAnimation.setLooping(false);
            
    logoX = GameConstants.screenWidth + images[2].getImage().getWidth() / 2;
    timer = 0; 
    // The music is created here but played only if the player enables sound in state 1.
    splashMusic = new MusicPlayer("/sound.mid", "audio/midi", true, false);
  }
  
  public void onExit(){
    soundLineImage = CachedImage.unloadImage(soundLineImage);
    soundIconImage = CachedImage.unloadImage(soundIconImage);
    for(int i = 0; i<images.length; i++){
      if(images[i]!=null){
        images[i] = CachedImage.unloadImage(images[i]);
      }
    }
    images = null;
    // The shared cache is cleared after this scene's own images are released.
    ResourceCache.clear();
    splashAnimation = null;
    System.out.println("splash Cleaned");
    timer = 0;
    splashMusic.close();
    splashMusic = null;
  }
  
  public void render(Graphics graphics) {
    graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
    graphics.setColor(0);
    graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);

    switch (state) {
      case 0:
        paintIntro(graphics);
        break;
      case 1:
        paintIntro(graphics);
        paintSoundPrompt(graphics);
        break;
      case 2:
        paintOutro(graphics);
        break;
    }
  }
 
  private void paintSoundPrompt(Graphics graphics) {
    int bottom = GameConstants.screenHeight - 1;
    paintLeftIcon(graphics, soundIconImage);
    paintRightIcon(graphics, soundIconImage);
    // The prompt line sits 3 px above the bottom icons.
    int textY = bottom - (soundIconImage.getImage().getHeight() + 3);
    graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
    graphics.drawImage(soundLineImage.getImage(), GameConstants.screenWidth / 2, textY, Graphics.HCENTER | Graphics.BOTTOM);
    textY -= 5;
    // Centres the prompt text horizontally using the canvas font's measured width.
    int textX = (GameConstants.screenWidth / 2 - TowerDefenseCanvas.getInstance().font.stringWidth("Включить звук")/2);
    DrawUtil.drawWrappedText(graphics, "Включить звук".toCharArray(), TowerDefenseCanvas.getInstance().font, GameConstants.lineHeight, 0, 512, textX, 
                           textY - GameConstants.lineHeight, 0, 0, 0, GameConstants.screenWidth, 
                           GameConstants.screenHeight, 0xFFFFFF, true, false, 0);
    
  }

  public void paintLeftIcon(Graphics graphics, CachedImage icon) {
    int halfWidth = icon.getImage().getWidth() / 2;
    int height = icon.getImage().getHeight();
    // Clipping to half the image width shows only the icon strip's left half in the bottom-left
    // corner, 1 px in from the edges.
    graphics.setClip(1, GameConstants.screenHeight - 1 - height, halfWidth, height);
    graphics.drawImage(icon.getImage(), 1, GameConstants.screenHeight - 1 - height, 0);
  }

  public void paintRightIcon(Graphics graphics, CachedImage icon) {
    int halfWidth = icon.getImage().getWidth() / 2;
    int height = icon.getImage().getHeight();
    graphics.setClip(GameConstants.screenWidth - 1 - halfWidth, GameConstants.screenHeight - 1 - height, halfWidth, height);
    // The image is drawn a full width left of the edge so its right half lands in the clip. For a
    // 40 px icon on a 240 px screen, the clip spans 219 to 238 and the image starts at 199.
    graphics.drawImage(icon.getImage(), GameConstants.screenWidth - 1 - halfWidth * 2, GameConstants.screenHeight - 1 - height, 0);
  }
  
  private void paintIntro(Graphics graphics){
    int logoY = 16;
    graphics.drawImage(images[0].getImage(), GameConstants.screenWidth / 2, logoY, Graphics.HCENTER | Graphics.TOP);
    int y = logoY + (images[0].getImage().getHeight() + 8);
    int totalWidth = images[1].getImage().getWidth() + 4 + images[3].getImage().getWidth() / 2 * 5 + 8;
    int startX = (GameConstants.screenWidth - totalWidth) / 2;
    // Image 1 is centred directly below the logo, 8 px under it.
    graphics.drawImage(images[1].getImage(), GameConstants.screenWidth / 2 - images[1].getImage().getWidth() / 2, y, 0);
    int x = startX + (images[1].getImage().getWidth() + 4);
    y += 6;
  }
  
  private void paintOutro(Graphics graphics){
    graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
    graphics.drawImage(images[2].getImage(), GameConstants.screenWidth / 2, 16, Graphics.HCENTER | Graphics.TOP);
    splashAnimation.draw(graphics, GameConstants.screenWidth / 2, 120);
  }
  
  public void update() {
    timer++;
      // Twelve update calls pass before the sound prompt appears.
      if(state == 0 && timer >= 12){
        state = 1;
        timer = 0;
      }
      splashAnimation.tick();
      // In the outro, the scene switches when the animation's frame index reaches its last frame.
      if(state == 2 && splashAnimation.getFrame() >= splashAnimation.getLength() - 1){
        TowerDefenseCanvas.getInstance().switchScene(MenuScreen.getInstance(), null);
      }
    }

    public void handleKeyPress(BitFlags2 keys) {
      switch (state) {
        case 1:
          handleSoundChoice(keys);
          break;     
      }
    }  

  private void handleSoundChoice(BitFlags2 keys) {
    boolean pressed = false;
    // Bit 0 enables sound and starts the music, and bit 1 disables it. Any other key leaves the
    // scene in state 1.
    if (keys.isBitSet(0)) {
      TowerDefenseCanvas.getInstance().soundOn = true;
      splashMusic.play();
      pressed = true;
    } else if (keys.isBitSet(1)) {
      TowerDefenseCanvas.getInstance().soundOn = false;
      pressed = true;
    }
    if (pressed) {
      state = 2;
      timer = 0;
      // The animation is set to loop before the outro begins.
      splashAnimation.setLooping(true);
    }
  }

  public void handleKeyRelease(BitFlags2 keys) {
  }

  public void onEnter() {
  }

}
