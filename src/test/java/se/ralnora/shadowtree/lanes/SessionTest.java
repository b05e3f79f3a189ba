/*
 * Tests Session's prefs reader and writer, IOHelper, over temporary files. It also tests the rules
 * Session applies to road rage, traffic density, client ids and the tutorial flags.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.physics.box2d.Box2D;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The prefs file's format and the session's difficulty rules.
 */
public class SessionTest {

	/**
	 * Runs once, before any test in the class.
	 */
	@BeforeClass
	public static void natives() {
		Box2D.init();
	}

	/**
	 * Writes the text to a fresh temporary file and builds an IOHelper over it. Because IOHelper
	 * is an inner class, it is created through a Session instance with the qualified new.
	 */
	private static Session.IOHelper prefs(String text) throws Exception {
		FileHandle file = new FileHandle(File.createTempFile("prefs", ".txt"));
		file.writeString(text, false);
		return Session.getInstance().new IOHelper(file);
	}

	@Test
	public void prefsFileReadsCrlfPairsDropsAnOddTrailingKeyAndFallsBackToDefaults() throws Exception {
		// Keys and values alternate one per line with CRLF endings, which gives three pairs here:
		// sound false, roadRage 3 and lastdate 1700000000000. The trailing orphan has no value
		// line.
		Session.IOHelper io = prefs("sound\r\nfalse\r\nroadRage\r\n3\r\nlastdate\r\n1700000000000\r\norphan");
		assertFalse(io.getBoolean("sound", true));
		assertEquals(3, io.getInteger("roadRage", 2));
		// lastdate needs getLong because 1700000000000 is beyond the int range.
		assertEquals(1700000000000L, io.getLong("lastdate", 0));
		assertEquals("none", io.getString("orphan", "none"));
		// music is absent from the file, so the given default comes back.
		assertTrue(io.getBoolean("music", true));
		// Plain line feeds are not the file's delimiter, so such a file holds no pairs.
		assertEquals(7, prefs("roadRage\n3\n").getInteger("roadRage", 7));
		// Any text but "true" reads as false, whatever the default.
		assertFalse(prefs("zoom\r\nyes\r\n").getBoolean("zoom", true));
	}

	@Test
	public void flushWritesEveryPairInFirstSetOrderAndReadsBack() throws Exception {
		Session.IOHelper io = prefs("a\r\n1\r\n");
		// Flush writes pairs in the order their keys were first set. a keeps its first place from
		// the file although it is set again to 2, b follows it, and the null value is written as
		// the text null.
		io.setData("b", true);
		io.setData("a", 2);
		io.setData("id", null);
		io.flush();
		// The helper's file field is read by reflection so the written text can be checked.
		FileHandle file = (FileHandle) GameRun.field(io, "file");
		assertEquals("a\r\n2\r\nb\r\ntrue\r\nid\r\nnull\r\n", file.readString());
		// When read back, that value is the string null, not the default.
		assertEquals("null", Session.getInstance().new IOHelper(file).getString("id", null));
	}

	@Test
	public void roadRageAndTrafficDensitySetTheirMultipliers() {
		Session s = Session.getInstance();
		// The last entries, 9 for road rage and 0 for density, must give a multiplier of 1, and
		// the density getter returns each value as it was set, 0 included.
		int[] rage = { Session.ROAD_RAGE_OFF, Session.ROAD_RAGE_EASY, Session.ROAD_RAGE_NORMAL, Session.ROAD_RAGE_HARD, 9 };
		float[] rageMultiplier = { 0f, 0.4f, 1f, 1.5f, 1f };
		for (int i = 0; i < rage.length; i++) {
			s.setRoadRageDifficulty(rage[i]);
			// A delta of 0 demands these exact float values.
			assertEquals(rageMultiplier[i], s.getRoadRageMultipler(), 0f);
		}
		int[] density = { Session.TRAFFIC_DENSITY_LOW, Session.TRAFFIC_DENSITY_MEDIUM, Session.TRAFFIC_DENSITY_HIGH, 0 };
		float[] densityMultiplier = { 0.5f, 1f, 2f, 1f };
		for (int i = 0; i < density.length; i++) {
			s.setTrafficDensity(density[i]);
			assertEquals(densityMultiplier[i], s.getTrafficDensityMultiplier(), 0f);
			assertEquals(density[i], s.getTrafficDensity());
		}
	}

	@Test
	public void clientIdIsTheTimeAndTenLettersWithNoDashForTheReport() {
		Session.getInstance().genClientId();
		// The id must be exactly thirteen digits followed by ten capital letters, with nothing
		// between or around them.
		assertTrue(Session.getInstance().getClientId().matches("\\d{13}[A-Z]{10}"));
	}

	@Test
	public void turningTutorialsBackOnShowsEveryTutorialAgain() {
		Session s = Session.getInstance();
		s.setTutorialLightsShown(true);
		s.setTutorialCrashShown(true);
		s.setTutorialModeGoalShown(true);
		// Turning tutorials off leaves the shown flags as they were, while turning them on clears
		// all three.
		s.setTutorialsEnabled(false);
		assertTrue(s.isTutorialLightsShown());
		s.setTutorialsEnabled(true);
		assertFalse(s.isTutorialLightsShown() || s.isTutorialCrashShown() || s.isTutorialModeGoalShown());
	}
}
