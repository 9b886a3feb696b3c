public class GameConstants {
	public static int cameraX;
	public static int cameraY;
	
	public static int selectedIndex;
	
	public static final int[][] tileCoords = { { 83, 61 }, { 44, 91 }, { 115, 121 }, { 43, 151 } };
	
	public static int lastTouchX;
	public static int lastTouchY;
	public static int textMargin = 4 ;
	
	public static int fadeOffset;
	public static int scrollOffset;
	
	public static final int[][] spawnPoints = { { 134, 64 }, { 145, 13 }, { 67, 78 } };
	public static final int[] levelLengths = { 36, 36, 36, 36, 36 };
	public static final int[] pageLengths = { 36, 36, 36, 36 };
	
	public static int screenWidth;//屏幕宽
	public static int screenHeight;//屏幕高
	public static int charWidth;// width of a wide glyph, also the talk's character width
	public static int lineHeight;// 行距
	public static int bottomY1, bottomY2, bottomY3, bottomY4, bottomY5;
	// the level text's top and height on the loading screen
	public static int textStartY;
	public static int textAreaHeight;
	public static final int questIconWidth = 17;
	public static int itemGap = 12;
}
