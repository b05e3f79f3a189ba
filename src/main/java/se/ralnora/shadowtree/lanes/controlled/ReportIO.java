/*
 * Packs session settings, FPS, screen size and per-level progress into a report string of the form
 * clientId-payload, and unpacks such a string into printed lines. getCompressedData writes fields
 * into a BitArray in a fixed order and bit width, and parseCompressedData must read them back in
 * the same order and width, so a change to one method needs the same change in the other. A third
 * method shortens an exception to one line.
 */
package se.ralnora.shadowtree.lanes.controlled;

import com.badlogic.gdx.Gdx;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.controlled.level.Level;
import se.ralnora.shadowtree.lanes.controlled.level.LevelHandler;
import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.logic.BitArray;

public class ReportIO {
	
	public static void parseCompressedData(String report) {
		
		// Everything before the first dash is the client id that getCompressedData puts in front.
		// With no dash, indexOf gives -1 and substring throws.
		int dashPos = report.indexOf("-");
		
		String version = report.substring(0, dashPos);
		String data = report.substring(dashPos + 1);
		
		System.out.println("Client: " + version);
		
		BitArray array = new BitArray();
		// The 5 and 32 match toString(5, 32) in getCompressedData, because the text must be
		// decoded with the same settings it was encoded with.
		array.append(data, 5, 32);
		
		
		int gameVersion = array.getInt(8);
		int prefPortrait = array.getInt(7);
		boolean soundOn = array.getBoolean();
		boolean vibrateOn = array.getBoolean();
		int staticFPS = array.getInt(7);
		int dynamicFPS = array.getInt(7);
		int screenWidth = array.getInt(11);
		int screenHeight = array.getInt(11);
		
		System.out.println("Version: " + gameVersion);
		System.out.println("Portrait: " + prefPortrait + "%");
		System.out.println("Sound: " + soundOn);
		System.out.println("Vibrate: " + vibrateOn);
		System.out.println("Static FPS: " + staticFPS);
		System.out.println("Dynamic FPS: " + dynamicFPS);
		System.out.println("Screen size: " + screenWidth + "x" + screenHeight);
		
		// Each level record is 35 bits (7+2+1+9+1+7+1+7). Reading stops once fewer than 16 bits
		// remain.
		while(array.bitsLeft() >= 16) {
			
			int id = array.getInt(7);
			int stars = array.getInt(2);
			
			
			// A set flag means the stored value was divided by 100, so it is multiplied back here
			// and the remainder is lost.
			int hsm = (array.getBoolean() ? 100 : 1);
			int highScore = array.getInt(9);
			
			int ts = (array.getBoolean() ? 100 : 1);
			int timesStarted = array.getInt(7);
			
			int tf = (array.getBoolean() ? 100 : 1);
			int timesFinished = array.getInt(7);
			System.out.println("[Level] " + 	"id=" + id 
												+ ", stars=" + stars	
												+ ", started=" + timesStarted * ts
												+ ", finished=" + timesFinished * tf
												+ ", highscore=" + highScore * hsm
					);
		}
				
	}
	
	public static String getCompressedData() {
		int dfps = Math.max(0, Math.round(Session.getInstance().getFPSCounter().getDynamicFPS()));
		int sfps = Math.max(0, Math.round(Session.getInstance().getFPSCounter().getStaticFPS()));
		
		
		int minutesPortrait = Session.getInstance().getMinutesPortrait();
		int minutesLandscape = Session.getInstance().getMinutesLandscape();
		
		// Share of play time spent in portrait, 0 to 100, which fits in 7 bits. If both counts are
		// 0, the float division gives NaN and the cast yields 0.
		int percentagePortrait = (int) (((float)minutesPortrait / (float)(minutesPortrait + minutesLandscape)) * 100);
		
		BitArray array = new BitArray();
		array.append(Session.getInstance().getVersion(), 8);		//Game version
		array.append(percentagePortrait, 7);						//Preferred play mode
		array.append(SoundPlayer.getInstance().isEnabled());		//Sound on/off
		array.append(Session.getInstance().isVibrateOnAccidentsOn());	//Vibrate on/off
		array.append(sfps, 7);										//Static FPS
		array.append(dfps, 7);										//Dynamic FPS
		array.append(Gdx.graphics.getWidth(), 11);					//Screen width
		array.append(Gdx.graphics.getHeight(), 11);					//Screen height
		addLevels(array, LevelHandler.getInstance().getGoalLevels());
		
		// The client id goes first so that parseCompressedData can split the string on the first
		// dash.
		return Session.getInstance().getClientId() + "-" + array.toString(5, 32);
	}

	private static void addLevels(BitArray array, Level[] lvls) {
		for(int i = 0; i < lvls.length; i++) {
			Level l = lvls[i];
			
			array.append((int) l.getId(), 7);
			array.append(l.getStars(), 2);
			
			// Scores of 512 or more overflow 9 bits, so they are flagged and stored in hundreds.
			// For example, 12345 is sent as 123 and read back as 12300, which works up to 51199.
			if(l.getHighScore() >= Math.pow(2, 9))
			{
				array.append(true);
				array.append(l.getHighScore() / 100, 9);
			}
			else
			{
				array.append(false);
				array.append(l.getHighScore(), 9);
			}

			// Counts up to 100 fit in 7 bits as they are. Larger ones are stored in hundreds, so
			// 250 is sent as 2 and reads back as 200.
			if(l.getTimesStarted() > 100)
			{
				array.append(true);
				array.append(l.getTimesStarted() / 100, 7);
			}
			else
			{
				array.append(false);
				array.append(l.getTimesStarted(), 7);
			}

			
			if(l.getTimesFinished() > 100)
			{
				array.append(true);
				array.append(l.getTimesFinished() / 100, 7);
			}
			else
			{
				array.append(false);
				array.append(l.getTimesFinished(), 7);
			}
		}
	}

	/**
	 * Joins e.toString(), the message, and the class and line of the first stack frame from a
	 * se.ralnora class with "--". A null message appears as the text null.
	 */
	public static String getCompressedException(Exception e) {
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] stackTrace = e.getStackTrace();
		StackTraceElement myTrace = null;
		
		for (int i = 0; i < stackTrace.length; i++) {
			/* Only stacktrace from own package classes*/
			if(stackTrace[i].getClassName().startsWith("se.ralnora")) {
				myTrace = stackTrace[i];
				break;
			}
		}
		
		// With no frame from a se.ralnora class, the report holds the exception alone.
		sb.append(e.toString() + "--" +
				e.getMessage() +
				(myTrace == null ? "" : "--" + myTrace.getClassName() + "-" +
				myTrace.getLineNumber()));
		return sb.toString();
	}
}
