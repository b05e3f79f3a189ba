package se.ralnora.shadowtree.lanes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import se.ralnora.shadowtree.lanes.controlled.Controller;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.MenuPanel;
import se.ralnora.shadowtree.lanes.view.extended.View;

/**
 * Runs the game the way DesktopLauncher does, on the test's thread, while a script plays it from a
 * second thread through the same input a player gives. Records every command sent to the platform.
 */
public class GameRun extends DesktopLauncher {

	/**
	 * Runs on the driver thread, not the game's thread. Anything touching the game goes through
	 * on().
	 */
	public interface Script {
		void play(GameRun run) throws Exception;
	}

	static {
		// The game's data server is this machine's, where a test gives none: nothing answers there.
		System.getProperties().putIfAbsent("lanes.api", "http://127.0.0.1:9");
	}

	/**
	 * Synchronized because entries are added on the game's thread.
	 */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private final CountDownLatch mCreated = new CountDownLatch(1);
	/**
	 * Counted down once start() has returned, that is, once the window has closed.
	 */
	private final CountDownLatch mClosed = new CountDownLatch(1);
	/**
	 * Written on the driver thread and read on the test thread after the join.
	 */
	private volatile Throwable mFailure;

	/** The prefs file the game reads at start and writes on exit. */
	public static FileHandle prefs() {
		return new FileHandle("trafficlanes2data");
	}

	/** Writes a prefs file of a game started before, holding the given key and value pairs. */
	public static void prefs(String... pairs) {
		// Every file starts with session false and this VERSION, each key and value on its own
		// CRLF line.
		StringBuilder sb = new StringBuilder("session\r\nfalse\r\nversion\r\n" + VERSION + "\r\n");
		for (String s : pairs) {
			sb.append(s).append("\r\n");
		}
		// false overwrites any earlier file.
		prefs().writeString(sb.toString(), false);
	}

	/** The value the prefs file holds for the key, or null, read as the game reads it. */
	public static String pref(String key) {
		// Read through the game's own IOHelper, so the format matches the game's parsing.
		return Session.getInstance().new IOHelper(prefs()).getString(key, null);
	}

	@Override
	public void onCreated() {
		// Releases the driver thread, which waits for this before playing.
		mCreated.countDown();
	}

	@Override
	public Object toSystem(String command, Object data) {
		commands.add(command + ":" + data);
		// Links are only recorded: a test opens no browser.
		return command.equals("website") ? null : super.toSystem(command, data);
	}

	/** Starts the game, plays the script beside it and returns once the game has closed. */
	public static GameRun play(Script script) throws Throwable {
		final GameRun run = new GameRun();
		// The game must run on this calling thread because start() blocks, so the script gets a
		// thread of its own.
		Thread driver = new Thread(() -> {
			try {
				if (!run.mCreated.await(60, TimeUnit.SECONDS)) {
					throw new AssertionError("the game did not start");
				}
				// Ten rendered frames before the script, so the first screen exists.
				run.frames(10);
				// The first menu slides in for 0.2 s.
				run.seconds(0.3f);
				script.play(run);
				// The script ends by closing the game; one that stays open fails the test.
				if (!run.mClosed.await(20, TimeUnit.SECONDS)) {
					throw new AssertionError("the game did not close");
				}
			} catch (Throwable t) {
				// The failure is kept and the game exits, so start() returns and the test thread
				// rethrows it.
				run.mFailure = t;
				Gdx.app.exit();
			}
		});
		driver.start();
		run.start();
		// Also ends any frames() wait still in progress on the driver thread.
		run.mClosed.countDown();
		driver.join(30000);
		if (run.mFailure != null) {
			throw run.mFailure;
		}
		return run;
	}

	/** Runs the call on the game's thread, between frames, and returns its result. */
	public <T> T on(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		// The task runs on the render thread before a later frame. An exception in the call comes
		// back wrapped in an ExecutionException from get().
		Gdx.app.postRunnable(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	public void frames(int n) throws Exception {
		// Waits at least n frames, but returns early once the game has closed, so the driver does
		// not spin on a dead window.
		long end = Gdx.graphics.getFrameId() + n;
		while (Gdx.graphics.getFrameId() < end && mClosed.getCount() > 0) {
			Thread.sleep(5);
		}
	}

	/** Lets the given seconds pass, rendered as usual. */
	public void seconds(float s) throws Exception {
		// Wall-clock time first, then at least one more frame, so the game has drawn after the
		// wait.
		Thread.sleep((long) (s * 1000));
		frames(1);
	}

	public Game game() {
		// Valid only while the game is the running application listener.
		return (Game) Gdx.app.getApplicationListener();
	}

	public View view() {
		// The game installs its View as the input processor.
		return (View) Gdx.input.getInputProcessor();
	}

	public MenuPanel menu() {
		return view().getMenuPanel();
	}

	public GameModel model() throws Exception {
		return (GameModel) field(game(), "mModel");
	}

	public Controller controller() throws Exception {
		return (Controller) field(game(), "mController");
	}

	/**
	 * Walks up through superclasses so private fields declared in a parent are found. Throws
	 * NoSuchFieldException once Object's superclass is passed.
	 */
	public static Object field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}

	/** Taps the middle of the actor on the screen, as a player's finger does. */
	public void tap(final Actor actor) throws Exception {
		swipe(actor, new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	/**
	 * Touches the screen at the first of the points, local to the actor, drags through the others
	 * and lifts the finger.
	 */
	public void swipe(final Actor actor, final Vector2... points) throws Exception {
		on(() -> {
			for (int i = 0; i < points.length; i++) {
				// Local, then stage, then screen coordinates. cpy() leaves the caller's vectors
				// unchanged.
				Vector2 p = view().stageToScreenCoordinates(actor.localToStageCoordinates(points[i].cpy()));
				if (i == 0) {
					// Pointer 0 and button 0. With a single point, down and up fall on the same
					// spot, which is a tap.
					view().touchDown((int) p.x, (int) p.y, 0, 0);
				} else {
					view().touchDragged((int) p.x, (int) p.y, 0);
				}
				if (i == points.length - 1) {
					view().touchUp((int) p.x, (int) p.y, 0, 0);
				}
			}
			return null;
		});
		// Menus slide for 0.2 s after a tap or key.
		seconds(0.3f);
	}

	/** The shown actors of the class, found through the whole stage. */
	public <T extends Actor> List<T> shown(final Class<T> type) throws Exception {
		return on(() -> {
			List<T> found = new ArrayList<T>();
			collect(view().getRoot(), type, found);
			return found;
		});
	}

	private static <T extends Actor> void collect(Actor actor, Class<T> type, List<T> found) {
		// An invisible actor hides its whole subtree, so only actors whose ancestors are all
		// visible are listed.
		if (!actor.isVisible()) {
			return;
		}
		if (type.isInstance(actor)) {
			found.add(type.cast(actor));
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				collect(child, type, found);
			}
		}
	}

	public void key(final int keycode) throws Exception {
		on(() -> {
			// Down and up in the same game-thread call, so no frame falls between them.
			view().keyDown(keycode);
			view().keyUp(keycode);
			return null;
		});
		// Menus slide for 0.2 s after a tap or key.
		seconds(0.3f);
	}
}
