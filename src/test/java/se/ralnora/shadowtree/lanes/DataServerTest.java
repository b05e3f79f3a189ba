package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import se.ralnora.shadowtree.lanes.controlled.ReportIO;

/**
 * The report and the send-data answers reach the data server stand-in from stubs/, run the way the
 * README starts it.
 */
public class DataServerTest {

	private static Process sServer;
	private static final FileHandle LOG = new FileHandle("dataserver.log");

	@BeforeClass
	public static void startServer() throws Exception {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// A log left from an earlier run would match the text checks before any request arrived.
		LOG.delete();
		String stub = new File("../../stubs/DataServerStandIn.java").getPath();
		sServer = new ProcessBuilder("java", stub, String.valueOf(port), LOG.path()).inheritIO().start();
		// This is set before any test loads GameRun, so GameRun's putIfAbsent default leaves this
		// address in place.
		System.setProperty("lanes.api", "http://127.0.0.1:" + port);
		// The stand-in compiles itself at start.
		for (int i = 0; i < 100; i++) {
			// Tries to connect up to 100 times, 100 ms apart. If the last try fails it returns
			// anyway, and the text checks then find nothing logged.
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		sServer.destroy();
		// After destroy, waits up to ten seconds for the process to end.
		sServer.waitFor(10, TimeUnit.SECONDS);
	}

	private static String requests() {
		// Until the first request arrives the log may not exist, so it reads as empty text.
		return LOG.exists() ? LOG.readString() : "";
	}

	/** Waits up to ten seconds for the stand-in to log a request holding the text. */
	private static boolean logged(String text) throws Exception {
		for (int i = 0; i < 100 && !requests().contains(text); i++) {
			Thread.sleep(100);
		}
		return requests().contains(text);
	}

	@Test
	public void reportGoesOutADayAfterTheLastAndOnSuccessMovesTheDateAndResetsTimesPlayed() throws Throwable {
		// One day plus one millisecond ago, so the last report is just past the one-day mark and a
		// new one is due.
		long dayAgo = System.currentTimeMillis() - 86400001L;
		// The level value holds stars, started, finished and high score in that order, as the
		// read-back test below shows.
		GameRun.prefs("id", "1000ABCDEFGHIJ", "lastdate", String.valueOf(dayAgo), "lvl1", "2:5:3:150");
		GameRun.play(run -> {
			assertTrue(logged("PUT /anondata.php a="));
			// Gives the game a second to handle the server's answer before DEL closes it.
			run.seconds(1);
			run.key(Input.Keys.DEL);
		});
		assertTrue(requests().contains("b=1&c=1000ABCDEFGHIJ"));
		assertTrue(Long.parseLong(GameRun.pref("lastdate")) > dayAgo);
		// A successful send zeroes started and finished, here 5 and 3, and keeps 2 stars and high
		// score 150.
		assertEquals("2:0:0:150", GameRun.pref("lvl1"));
		// The second run starts with a lastdate under a day old, so its log line count must stay
		// the same.
		int sent = requests().split("\n").length;
		GameRun.play(run -> {
			run.seconds(2);
			run.key(Input.Keys.DEL);
		});
		assertEquals(sent, requests().split("\n").length);
	}

	@Test
	public void firstStartAnswerAndTheSendDataSliderTurnedOffSendOptInAndOptOut() throws Throwable {
		// With no prefs file the game starts for the first time and shows the send-data question.
		GameRun.prefs().delete();
		GameRun.play(run -> {
			run.tap(run.menu().getSendDataFirstTimeDialog().getYesButton());
			assertTrue(logged("b=1&c=" + Session.getInstance().getClientId()));
			assertTrue(logged("e=firstopt"));
			run.tap(run.menu().getMainMenu().getSettingsButton());
			run.tap(run.menu().getSettingsMenu().getDataSlider());
			assertTrue(logged("e=lateropt"));
			// The wait for lateropt above has already let the b=0 request arrive, so the log is
			// read directly.
			assertTrue(requests().contains("b=0&c=" + Session.getInstance().getClientId()));
			run.key(Input.Keys.BACK);
			run.key(Input.Keys.DEL);
		});
		// The slider's choice is written to prefs when the game closes.
		assertEquals("false", GameRun.pref("senddata"));
	}

	@Test
	public void reportReadsBackFieldByFieldAndLevelByLevel() throws Throwable {
		// A lastdate of now keeps the game from sending a report during this run.
		GameRun.prefs("id", "1000ABCDEFGHIJ", "lastdate", String.valueOf(System.currentTimeMillis()),
				"vibrate", "true", "sound", "false", "lvl1", "3:250:7:12345", "lvl2", "1:4:2:300");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GameRun.play(run -> {
			String report = run.on(() -> ReportIO.getCompressedData());
			assertTrue(report.startsWith("1000ABCDEFGHIJ-"));
			PrintStream console = System.out;
			// parseCompressedData prints what it reads, so standard output is captured until the
			// finally block restores it.
			System.setOut(new PrintStream(out, true));
			try {
				ReportIO.parseCompressedData(report);
			} finally {
				System.setOut(console);
			}
			run.key(Input.Keys.DEL);
		});
		String read = out.toString();
		assertTrue(read.contains("Version: " + DesktopLauncher.VERSION));
		assertTrue(read.contains("Sound: false"));
		assertTrue(read.contains("Vibrate: true"));
		assertTrue(read.contains("Screen size: 480x800"));
		// Values read back coarser than stored: started 250 comes back as 200, and high score
		// 12345 as 12300.
		assertTrue(read.contains("[Level] id=1, stars=3, started=200, finished=7, highscore=12300"));
		assertTrue(read.contains("[Level] id=2, stars=1, started=4, finished=2, highscore=300"));
		// One record for each of the 60 goal levels.
		assertEquals(60, read.split("\\[Level\\]").length - 1);
		// An error raised outside the game's own code is still reported.
		Exception e = new IllegalStateException("lost");
		// A trace whose only frame is in java.lang.Thread.
		e.setStackTrace(new StackTraceElement[] { new StackTraceElement("java.lang.Thread", "run", "Thread.java", 1) });
		assertEquals("java.lang.IllegalStateException: lost--lost", ReportIO.getCompressedException(e));
	}
}
