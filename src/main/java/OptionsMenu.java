/*
 * Singleton four-item options menu whose items are slices of one background image, each shown
 * through a 61 by 16 clip. onSelect acts in state 0: save, go back to level selection, move to
 * state 3, or ask to quit. onConfirm acts in state 1 and either leaves for the main menu or
 * returns to state 0. onRelease drops the image pixels, which reload on the next paint.
 */
import javax.microedition.lcdui.Graphics;

public class OptionsMenu extends Menu
{
	private static OptionsMenu instance;
	private CachedImage background;

	private OptionsMenu()
	{
		super( 4 );
		loadBackground();
	}

	private void loadBackground()
	{
		if( background == null )
			background = CachedImage.load( "/systemOptionBasement.png", false );
	}

	public static Menu getInstance()
	{
		if( instance == null )
			instance = new OptionsMenu();
		return instance;
	}

	public void paintBody( Graphics g, int y )
	{
		int offsets[] = GameConstants.pageLengths;
		loadBackground();
		for( int i = 0; i < itemCount; i++ )
		{
			// Rows are 15 pixels apart and centred on y, and the image is raised by 16 per item so
			// that row i of the image fills clip i. For item 2 of 4, the clip starts at y while
			// the image is drawn at y - 32.
			g.setClip( curX + offsets[ i ] - 30, y - 15 * itemCount / 2 + i * 15, 61, 16 );
			// The selected look of an option sits 61 pixels to the right of its normal look in the background image.
			background.drawAt( g, curX + offsets[ i ] - 30 - ( selectedIndex == i ? 61 : 0 ), y - 15 * itemCount / 2 + i * 15 - i * 16, 0 );
		}

	}

	public void onSelect()
	{
    	switch( state )
        {
            case 0:
            switch( selectedIndex )
            {
				case 0:
				// save
            	TowerDefenseCanvas.getInstance().saveProgress();
            	showMessage( TowerDefenseCanvas.getInstance().systemInfo.getString( "sys.save" ), true, false );
				break;
				
				case 1:
				resetTarget();
				LevelSelectScreen.getInstance().state = 0;
                break;

                case 2:
                state = 3;
                break;
                
                case 3:
                showMessage( TowerDefenseCanvas.getInstance().systemInfo.getString( "sys.quitToMenu" ), true, true );
                break;
                
				default:
                break;
            }
        }
	}

	public void onConfirm()
	{
    	switch( state )
        {
            case 1:
            switch( selectedIndex )
            {
                // Saves, resets the shared level-select state and hides the menu before switching
                // to the main menu screen.
                case 3:
                TowerDefenseCanvas.getInstance().saveProgress();
                resetSettings();
                resetTarget();
                visible = false;
				TowerDefenseCanvas.getInstance().switchScene( MenuScreen.getInstance(), null );
                break;

                case 0:
                state = 0;
                break;

                default:
                break;
            }
            break;
        }
	}

	public void resetSettings()
	{
		getInstance().resetPosition();
        LevelSelectScreen.getInstance().state = 0;
	}

	public void onRelease()
	{
		background = CachedImage.unloadImage( background );
	}
}
