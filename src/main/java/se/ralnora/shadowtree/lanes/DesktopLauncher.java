package se.ralnora.shadowtree.lanes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import se.ralnora.shadowtree.lanes.controlled.GameListener;

/**
 * Desktop start: opens the game in a portrait window and is its platform side, answering the
 * LoadCallback and the commands the controllers send through toSystem. The phone's vibrator and
 * the ad service are not rebuilt: plain stand-ins here answer for them (a vibrator is always
 * there and a vibration, when the setting is on, is only logged; no ads are ever shown).
 */
public class DesktopLauncher implements Game.LoadCallback, GameListener {

	public static final String VERSION_LABEL = "2.0";
	public static final int VERSION = 2;
	public static final long VERSION_DATE = 1785542400000L;

	public static void main(String[] args) {
		new DesktopLauncher().start();
		// Retrofit's idle thread is not a daemon and would keep the JVM alive after the window.
		System.exit(0);
	}

	/**
	 * Creates the game with this platform side and runs its window until the game exits.
	 */
	public void start() {
		// The session gets the version data before the game is built. The test prefs carry the
		// same VERSION.
		Session.getInstance().setVersionData(VERSION_LABEL, VERSION, VERSION_DATE);
		Game game = new Game(this);
		// This launcher is both the game's load callback and the listener that receives its
		// platform commands.
		game.addListener(this);

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Lanes");
		// Portrait, 480 wide by 800 high. The report test reads this back as "480x800".
		config.setWindowedMode(480, 800);
		// Lwjgl3Application runs the render loop inside its constructor, so start() returns only
		// after the window has closed.
		new Lwjgl3Application(game, config);
	}

	@Override
	public void onNeedsId() {
		Session.getInstance().genClientId();
	}

	@Override
	public void onCreated() {
	}

	/**
	 * A desktop monitor counts as a big screen, so zoom is off until the player turns it on.
	 */
	@Override
	public boolean isBigScreen() {
		return true;
	}

	@Override
	public Object toSystem(String command, Object data) {
		switch (command) {
		case "checkvibrator":
			// The answer is a Boolean, and it is always true here.
			return Boolean.TRUE;
		case "vibrate":
			if (Session.getInstance().isVibrateOnAccidentsOn()) {
				Gdx.app.log(command, String.valueOf(data));
			}
			break;
		case "website":
			Gdx.app.log(command, String.valueOf(data));
			// The data's string form is opened, so null data opens "null".
			Gdx.net.openURI(String.valueOf(data));
			break;
		case "toast":
		case "bugreport":
			Gdx.app.log(command, String.valueOf(data));
			break;
		default:
			// "menuads", "advgameads" and "adsoff": no ads are shown.
			break;
		}
		// Every command except checkvibrator is answered with null.
		return null;
	}
}
