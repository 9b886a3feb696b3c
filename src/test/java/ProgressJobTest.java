import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The record store "Qin" keeps score, level, money, flags and medals across a restart. The
 * MIDlet runs twice, each time in a JVM of its own sharing one file record store: the first run
 * saves, the second reads the save back as it starts (MenuScreen's first load).
 */
public class ProgressJobTest {

	/** One run of the MIDlet: "save" sets some progress and saves it; both runs print it. */
	public static void main(String[] args) {
		try {
			run(args[0]);
		} finally {
			System.exit(0);
		}
	}

	private static void run(String what) {
		GameHarness.start(new String[] { "--rms", "file" });
		TowerDefenseCanvas canvas = ScreenSteps.toMainMenu(GameHarness.RIGHT_SOFT);
		if (what.equals("save")) {
			canvas.totalScore = 120;
			canvas.currentLevel = 2;
			canvas.currentResource = 345;
			canvas.unlockedFlags[1] = true;
			canvas.achievementFlags[3] = true;
			canvas.levelRecords[1][1] = 3;
			canvas.saveProgress();
		}
		System.out.println("PROGRESS " + canvas.totalScore + " " + canvas.currentLevel + " " + canvas.currentResource + " "
				+ canvas.unlockedFlags[1] + " " + canvas.achievementFlags[3] + " " + canvas.levelRecords[1][1] + " "
				+ (canvas.extraRecords != null));
	}

	private static String run(File home, String what) throws Exception {
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"ProgressJobTest", what).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String result = null;
		for (String line; (line = out.readLine()) != null;) {
			if (line.startsWith("PROGRESS ")) {
				result = line;
			}
		}
		process.waitFor(60, TimeUnit.SECONDS);
		return result;
	}

	@Test
	public void progressIsReadBackAfterARestart() throws Exception {
		File home = File.createTempFile("qin", "");
		assertTrue(home.delete() && home.mkdir());
		assertEquals("PROGRESS 120 2 345 true true 3 false", run(home, "save"));
		assertEquals("PROGRESS 120 2 345 true true 3 true", run(home, "load"));
	}
}
