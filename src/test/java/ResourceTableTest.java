/*
 * Reads the game's /system.info through ResourceTable: missing keys give null, -1 and the list
 * {"-1"}, a mixed-case key finds the seven menu items, and an int list parses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** ResourceTable on the game's /system.info: UTF-16 lines, lists, missing keys, key case. */
public class ResourceTableTest {

	/**
	 * JUnit creates one instance per test method, so each test reads a fresh table.
	 */
	private final ResourceTable table = new ResourceTable("/system.info");

	@Test
	public void missingKeysGiveNullMinusOneAndAMinusOneList() {
		assertNull(table.getString("no.such.key"));
		assertEquals(-1, table.getInt("no.such.key"));
		assertArrayEquals(new String[] { "-1" }, table.getStringArray("no.such.key"));
	}

	@Test
	public void valuesAreDecodedSplitAndFoundWhateverTheKeyCase() {
		String[] items = table.getStringArray("MENU.Menu2");
		assertEquals(7, items.length);
		assertEquals("Новая игра", items[0]);
		assertEquals("Выход.", items[6]);
		assertArrayEquals(new int[] { 2, 2, 2 }, table.getIntArray("levelSum"));
	}
}
