/*
 * Keeps the tables of playable levels and builds a running game model from a level's map file. The
 * singleton's constructor restores each level's saved state from the session preferences and links
 * each level to the one after it in its table; saveLevels writes that state back under the same
 * keys. loadLevel is static and works in two passes: it reads one "key:value;key:value" line per
 * object into the model, recording ID-tagged objects in shared Holder tables. After all lines are
 * read, restoreConstraints wires nodes, paths and extras together by those IDs; only then are
 * light boxes rebuilt and paths initialised.
 */
package se.ralnora.shadowtree.lanes.controlled.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.effects.AnimationFactory;
import se.ralnora.shadowtree.lanes.model.effects.PedestrianCrossingIcon;
import se.ralnora.shadowtree.lanes.model.effects.RageIndicator;
import se.ralnora.shadowtree.lanes.model.logic.IConstraintRestorable;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.PedestrianCrossing;
import se.ralnora.shadowtree.lanes.model.utils.DefaultMap;
import se.ralnora.shadowtree.lanes.view.ImageCache;

public class LevelHandler {

	/**
	 * Values of the "type" field of a map line, which decides how loadLevel builds the object on
	 * that line.
	 */
	private static final int TYPE_GLOBAL = 0;
	private static final int TYPE_LANE = 1;
	private static final int TYPE_NODE = 2;
	private static final int TYPE_EXTRA = 3;
	private static final int TYPE_FREE_LIGHT = 4;

	/**
	 * Created lazily by getInstance and cleared by dispose, so the next getInstance builds a new
	 * handler and reloads saved state from the preferences.
	 */
	private static LevelHandler sInstance;

	private Level mTutorialLevel;

	private final String[] mAreaNames = { "suburbia", "town", "winter", "heavyTraffic", "kiwi" };

	/**
	 * Entries come in blocks of twelve whose second argument runs 1 to 12; each entry's place in
	 * the array decides which level setNextLevel points to. The third arguments here stay below
	 * 62, while the high score and simulator tables use 201 to 260 and 401 to 460, so the three
	 * tables do not clash.
	 */
	private final Level[] mGoalLevels = {
			new Level("maps/data/goal/1.map", 1, 1),
			new Level("maps/data/goal/2.map", 2, 2),
			new Level("maps/data/goal/3.map", 3, 3),
			new Level("maps/data/goal/4.map", 4, 4),
			new Level("maps/data/goal/5.map", 5, 5),
			new Level("maps/data/goal/6.map", 6, 6),
			new Level("maps/data/goal/8.map", 7, 9),
			new Level("maps/data/goal/11.map", 8, 12),
			new Level("maps/data/goal/12.map", 9, 13),
			new Level("maps/data/goal/15.map", 10, 16),
			new Level("maps/data/goal/17.map", 11, 18),
			new Level("maps/data/goal/20.map", 12, 21),

			new Level("maps/data/goal/7.map", 1, 8),
			new Level("maps/data/goal/9.map", 2, 10),
			new Level("maps/data/goal/10.map", 3, 11),
			new Level("maps/data/goal/13.map", 4, 14),
			new Level("maps/data/goal/14.map", 5, 15),
			new Level("maps/data/goal/16.map", 6, 17),
			new Level("maps/data/goal/18.map", 7, 19),
			new Level("maps/data/goal/19.map", 8, 20),
			new Level("maps/data/goal/21.map", 9, 22),
			new Level("maps/data/goal/22.map", 10, 23),
			new Level("maps/data/goal/23.map", 11, 25),
			new Level("maps/data/goal/24.map", 12, 24),

			new Level("maps/data/goal/25.map", 1, 26),
			new Level("maps/data/goal/27.map", 2, 28),
			new Level("maps/data/goal/26.map", 3, 27),
			new Level("maps/data/goal/31.map", 4, 32),
			new Level("maps/data/goal/32.map", 5, 33),
			new Level("maps/data/goal/30.map", 6, 31),
			new Level("maps/data/goal/28.map", 7, 29),
			new Level("maps/data/goal/29.map", 8, 30),
			new Level("maps/data/goal/33.map", 9, 34),
			new Level("maps/data/goal/34.map", 10, 35),
			new Level("maps/data/goal/35.map", 11, 36),
			new Level("maps/data/goal/36.map", 12, 37),

			new Level("maps/data/goal/37.map", 1, 38),
			new Level("maps/data/goal/38.map", 2, 39),
			new Level("maps/data/goal/39.map", 3, 40),
			new Level("maps/data/goal/40.map", 4, 41),
			new Level("maps/data/goal/41.map", 5, 42),
			new Level("maps/data/goal/42.map", 6, 43),
			new Level("maps/data/goal/43.map", 7, 44),
			new Level("maps/data/goal/44.map", 8, 45),
			new Level("maps/data/goal/45.map", 9, 46),
			new Level("maps/data/goal/46.map", 10, 47),
			new Level("maps/data/goal/47.map", 11, 48),
			new Level("maps/data/goal/48.map", 12, 49),

			new Level("maps/data/goal/49.map", 1, 50),
			new Level("maps/data/goal/50.map", 2, 51),
			new Level("maps/data/goal/51.map", 3, 52),
			new Level("maps/data/goal/52.map", 4, 53, true),
			new Level("maps/data/goal/53.map", 5, 54),
			new Level("maps/data/goal/54.map", 6, 55),
			new Level("maps/data/goal/55.map", 7, 56),
			new Level("maps/data/goal/56.map", 8, 57),
			new Level("maps/data/goal/57.map", 9, 58),
			new Level("maps/data/goal/58.map", 10, 59),
			new Level("maps/data/goal/59.map", 11, 60),
			new Level("maps/data/goal/60.map", 12, 61), };

	private final Level[] mHighScoreLevels = {
			new Level("maps/data/goal/1.map", 1, 201),
			new Level("maps/data/goal/2.map", 2, 202),
			new Level("maps/data/goal/3.map", 3, 203),
			new Level("maps/data/goal/4.map", 4, 204),
			new Level("maps/data/goal/5.map", 5, 205),
			new Level("maps/data/goal/6.map", 6, 206),
			new Level("maps/data/goal/8.map", 7, 208),
			new Level("maps/data/goal/11.map", 8, 211),
			new Level("maps/data/goal/12.map", 9, 212),
			new Level("maps/data/goal/15.map", 10, 215),
			new Level("maps/data/goal/17.map", 11, 217),
			new Level("maps/data/goal/20.map", 12, 220),

			new Level("maps/data/goal/7.map", 1, 207),
			new Level("maps/data/goal/9.map", 2, 209),
			new Level("maps/data/goal/10.map", 3, 210),
			new Level("maps/data/goal/13.map", 4, 213),
			new Level("maps/data/goal/14.map", 5, 214),
			new Level("maps/data/goal/16.map", 6, 216),
			new Level("maps/data/goal/18.map", 7, 218),
			new Level("maps/data/goal/19.map", 8, 219),
			new Level("maps/data/goal/21.map", 9, 221),
			new Level("maps/data/goal/22.map", 10, 222),
			new Level("maps/data/goal/23.map", 11, 223),
			new Level("maps/data/goal/24.map", 12, 224),

			new Level("maps/data/goal/25.map", 1, 225),
			new Level("maps/data/goal/27.map", 2, 227),
			new Level("maps/data/goal/26.map", 3, 226),
			new Level("maps/data/goal/31.map", 4, 231),
			new Level("maps/data/goal/32.map", 5, 232),
			new Level("maps/data/goal/30.map", 6, 230),
			new Level("maps/data/goal/28.map", 7, 228),
			new Level("maps/data/goal/29.map", 8, 229),
			new Level("maps/data/goal/33.map", 9, 233),
			new Level("maps/data/goal/34.map", 10, 234),
			new Level("maps/data/goal/35.map", 11, 235),
			new Level("maps/data/goal/36.map", 12, 236),

			new Level("maps/data/goal/37.map", 1, 237),
			new Level("maps/data/goal/38.map", 2, 238),
			new Level("maps/data/goal/39.map", 3, 239),
			new Level("maps/data/goal/40.map", 4, 240),
			new Level("maps/data/goal/41.map", 5, 241),
			new Level("maps/data/goal/42.map", 6, 242),
			new Level("maps/data/goal/43.map", 7, 243),
			new Level("maps/data/goal/44.map", 8, 244),
			new Level("maps/data/goal/45.map", 9, 245),
			new Level("maps/data/goal/46.map", 10, 246),
			new Level("maps/data/goal/47.map", 11, 247),
			new Level("maps/data/goal/48.map", 12, 248),

			new Level("maps/data/goal/49.map", 1, 249),
			new Level("maps/data/goal/50.map", 2, 250),
			new Level("maps/data/goal/51.map", 3, 251),
			new Level("maps/data/goal/52.map", 4, 252),
			new Level("maps/data/goal/53.map", 5, 253),
			new Level("maps/data/goal/54.map", 6, 254),
			new Level("maps/data/goal/55.map", 7, 255),
			new Level("maps/data/goal/56.map", 8, 256),
			new Level("maps/data/goal/57.map", 9, 257),
			new Level("maps/data/goal/58.map", 10, 258),
			new Level("maps/data/goal/59.map", 11, 259),
			new Level("maps/data/goal/60.map", 12, 260), };

	private final Level[] mSimulatorLevels = {
			new Level("maps/data/goal/1.map", 1, 401),
			new Level("maps/data/goal/2.map", 2, 402),
			new Level("maps/data/goal/3.map", 3, 403),
			new Level("maps/data/goal/4.map", 4, 404),
			new Level("maps/data/goal/5.map", 5, 405),
			new Level("maps/data/goal/6.map", 6, 406),
			new Level("maps/data/goal/8.map", 7, 408),
			new Level("maps/data/goal/11.map", 8, 411),
			new Level("maps/data/goal/12.map", 9, 412),
			new Level("maps/data/goal/15.map", 10, 415),
			new Level("maps/data/goal/17.map", 11, 417),
			new Level("maps/data/goal/20.map", 12, 420),

			new Level("maps/data/goal/7.map", 1, 407),
			new Level("maps/data/goal/9.map", 2, 409),
			new Level("maps/data/goal/10.map", 3, 410),
			new Level("maps/data/goal/13.map", 4, 413),
			new Level("maps/data/goal/14.map", 5, 414),
			new Level("maps/data/goal/16.map", 6, 416),
			new Level("maps/data/goal/18.map", 7, 418),
			new Level("maps/data/goal/19.map", 8, 419),
			new Level("maps/data/goal/21.map", 9, 421),
			new Level("maps/data/goal/22.map", 10, 422),
			new Level("maps/data/goal/23.map", 11, 423),
			new Level("maps/data/goal/24.map", 12, 424),

			new Level("maps/data/goal/25.map", 1, 425),
			new Level("maps/data/goal/27.map", 2, 427),
			new Level("maps/data/goal/26.map", 3, 426),
			new Level("maps/data/goal/31.map", 4, 431),
			new Level("maps/data/goal/32.map", 5, 432),
			new Level("maps/data/goal/30.map", 6, 430),
			new Level("maps/data/goal/28.map", 7, 428),
			new Level("maps/data/goal/29.map", 8, 429),
			new Level("maps/data/goal/33.map", 9, 433),
			new Level("maps/data/goal/34.map", 10, 434),
			new Level("maps/data/goal/35.map", 11, 435),
			new Level("maps/data/goal/36.map", 12, 436),

			new Level("maps/data/goal/37.map", 1, 437),
			new Level("maps/data/goal/38.map", 2, 438),
			new Level("maps/data/goal/39.map", 3, 439),
			new Level("maps/data/goal/40.map", 4, 440),
			new Level("maps/data/goal/41.map", 5, 441),
			new Level("maps/data/goal/42.map", 6, 442),
			new Level("maps/data/goal/43.map", 7, 443),
			new Level("maps/data/goal/44.map", 8, 444),
			new Level("maps/data/goal/45.map", 9, 445),
			new Level("maps/data/goal/46.map", 10, 446),
			new Level("maps/data/goal/47.map", 11, 447),
			new Level("maps/data/goal/48.map", 12, 448),

			new Level("maps/data/goal/49.map", 1, 449),
			new Level("maps/data/goal/50.map", 2, 450),
			new Level("maps/data/goal/51.map", 3, 451),
			new Level("maps/data/goal/52.map", 4, 452),
			new Level("maps/data/goal/53.map", 5, 453),
			new Level("maps/data/goal/54.map", 6, 454),
			new Level("maps/data/goal/55.map", 7, 455),
			new Level("maps/data/goal/56.map", 8, 456),
			new Level("maps/data/goal/57.map", 9, 457),
			new Level("maps/data/goal/58.map", 10, 458),
			new Level("maps/data/goal/59.map", 11, 459),
			new Level("maps/data/goal/60.map", 12, 460), };

	/**
	 * Unlike the three tables above, these levels are not restored, saved, linked to a next level
	 * or reset by resetTimesPlayed.
	 */
	private final Level[] mBackgroundLevels = { new Level("maps/data/background/1.map", 0, 0),
			new Level("maps/data/background/2.map", 0, 0),
			new Level("maps/data/background/3.map", 0, 0),
			new Level("maps/data/background/4.map", 0, 0),
			new Level("maps/data/background/5.map", 0, 0) };

	private LevelHandler() {
		loadLevels(mGoalLevels);
		loadLevels(mHighScoreLevels);
		loadLevels(mSimulatorLevels);
	}

	/**
	 * Built on first call and kept afterwards; it gets no saved state and no next level, because
	 * loadLevels never sees it.
	 */
	public Level getTutorialLevel() {
		if (mTutorialLevel == null) {
			mTutorialLevel = new Level("maps/data/tut.map", 0, 0);
		}
		return mTutorialLevel;
	}

	/**
	 * Each level points to the level after it in the same array, and the last gets no setNextLevel
	 * call. Saved state is looked up under "lvl" plus the level's id, and restore receives null
	 * when nothing is stored under that key.
	 */
	private void loadLevels(Level[] lvls) {
		Session session = Session.getInstance();

		for (int i = 0; i < lvls.length; i++) {
			Level lvl = lvls[i];
			if (i + 1 < lvls.length) {
				lvl.setNextLevel(lvls[i + 1]);
			}
			String data = session.getPrefs().getString("lvl" + lvl.getId(), null);
			lvl.restore(data);
		}
	}

	public static LevelHandler getInstance() {
		if (sInstance == null) {
			sInstance = new LevelHandler();
		}
		return sInstance;
	}

	/**
	 * Saves before dropping the singleton, so state changed since construction reaches the
	 * preferences.
	 */
	public void dispose() {
		saveLevels();
		sInstance = null;
	}

	public String[] getAreaNames() {
		return mAreaNames;
	}

	public void saveLevels() {
		saveLevels(mGoalLevels);
		saveLevels(mHighScoreLevels);
		saveLevels(mSimulatorLevels);
	}

	/**
	 * Uses the same "lvl" plus id keys that loadLevels reads, so two levels sharing an id would
	 * overwrite each other's saved data.
	 */
	private void saveLevels(Level[] lvls) {
		Session session = Session.getInstance();

		for (int i = 0; i < lvls.length; i++) {
			Level lvl = lvls[i];
			String key = "lvl" + lvl.getId();
			session.getPrefs().setData(key, lvl.getSaveData());
		}
	}

	public Level[] getGoalLevels() {
		return mGoalLevels;
	}

	public Level[] getHighScoreLevels() {
		return mHighScoreLevels;
	}

	public Level[] getSimulatorLevels() {
		return mSimulatorLevels;
	}

	public Level getRndBackgroundLevel() {
		// Math.random is in [0, 1), so with five levels the index is 0 to 4 and never reaches the
		// length.
		return mBackgroundLevels[(int) (Math.random() * mBackgroundLevels.length)];
	}

	/**
	 * The goal table is picked with probability equal to its share of both tables, 60 / (60 + 60)
	 * = 0.5 with the current sizes, and a second random draw then picks a level from the chosen
	 * table.
	 */
	public Level getRndLevel() {
		float goalPercentage = (float)mGoalLevels.length / (mGoalLevels.length + mHighScoreLevels.length);
		return (Math.random() < goalPercentage) 
			? mGoalLevels[(int) (Math.random() * mGoalLevels.length)]
			: mHighScoreLevels[(int) (Math.random() * mHighScoreLevels.length)];
	}

	/******************************** Map loading stuff **************************************/

	private static final Map<Integer, Holder> idMap = new HashMap<Integer, Holder>();
	/**
	 * HashMap has no order, so the IDs are also kept here in file order, and restoreConstraints
	 * walks that order. A repeated ID replaces the map entry but is listed twice, so the later
	 * holder is processed twice.
	 */
	private static final List<Integer> idKeys = new ArrayList<Integer>();

	public static void loadLevel(GameModel model) {
		loadLevel(model, false);
	}

	/**
	 * The start count is raised before any parsing, so it goes up even if reading the file fails.
	 * The static ID tables are emptied first so that nothing from an earlier load can be resolved.
	 */
	public static void loadLevel(GameModel model, boolean restart) {
		Level level = model.getLevel();
		level.incTimesStarted();

		model.clearObjects(restart);
		idMap.clear();
		idKeys.clear();

		try {
			// Opens the level file from internal assets through a BufferedReader with a
			// 64-character buffer.
			BufferedReader reader = Gdx.files.internal(level.getFilePath()).reader(64);
			// The first line is parsed but not used.
			Integer.parseInt(reader.readLine());
			// The second line names the background image relative to "maps/".
			String mapFile = "maps/" + reader.readLine();
			DefaultMap data = new DefaultMap();
			String line;

			while ((line = reader.readLine()) != null) {
				// One DefaultMap is reused for every line, so it is cleared first; otherwise keys
				// from the previous line would leak into this one.
				data.clear();
				data = readMap(line, data);

				// A NumberFormatException here or in the readLine parse above is not caught by the
				// IOException handler and leaves loadLevel.
				int type = Integer.parseInt(data.get("type")); 

				if (type == TYPE_GLOBAL) {
					model.restore(data);

					String middle = null, over = null;
					if (data.getBoolean("middle", false)) {
						// Cuts the last four characters, a file extension such as ".png", so
						// "maps/town1.png" becomes "maps/town1_middle.png"; the "over" image is
						// named the same way.
						middle = mapFile.substring(0, mapFile.length() - 4) + "_middle.png";
					}
					if (data.getBoolean("over", false)) {
						over = mapFile.substring(0, mapFile.length() - 4) + "_over.png";
					}

					model.setImages(mapFile, middle, over);
				} else if (type == TYPE_LANE) {
					Path path = new Path();
					path.restore(data);

					// Paths are stored by ID so that nodes can name them as their parent through
					// parentId.
					Holder holder = new Holder(path);
					holder.ID = data.getInt("id");

					idMap.put(holder.ID, holder);
					idKeys.add(holder.ID);

					model.getPaths().add(path);

					if (path.isSpecialEvent()) {
						model.getEventObjects().add(path);
					}
				} else if (type == TYPE_NODE) {
					// Missing reference keys default to -1, and restoreConstraints treats -1 as
					// "no link" for every reference field.
					PathNode node = new PathNode(model.getNodeListener(), data.getInt("x"), data.getInt("y"));
					node.restore(data);

					Holder holder = new Holder(node);
					holder.ID = data.getInt("id");
					holder.nextID = data.getInt("nextId", -1);
					holder.prevID = data.getInt("prevId", -1);
					holder.altID = data.getInt("altId", -1);
					holder.zipID = data.getInt("zipId", -1);
					holder.parentID = data.getInt("parentId", -1);
					holder.ragePosID = data.getInt("ragePosId", -1);
					holder.firePosID = data.getInt("firePosId", -1);

					idMap.put(holder.ID, holder);
					idKeys.add(holder.ID);

					if (node.isLightNode()) {
						model.getLights().add(node);
					}

					if (node.isListeningForEvents()) {
						model.getNodeListeners().add(node);
					}

					// A node with a rage position also gets a crossing icon centred on it: with a
					// 32 by 32 region and the node at (100, 50), the origin is (16, 16) and the
					// icon is placed at (84, 34).
					if(holder.ragePosID != -1){
						TextureRegion tr = ImageCache.getInstance().getTexture("icon_pedx");
						PedestrianCrossingIcon pedCross = new PedestrianCrossingIcon(WorldObject.LAYER_OVERLAY, tr);
						pedCross.setOrigin(tr.getRegionWidth()/2, tr.getRegionHeight()/2);
						pedCross.setPosition(node.getX()-pedCross.getOriginX(), node.getY()-pedCross.getOriginY());
						node.setPedestrianCrossingIcon(pedCross);

						model.getExtraGraphics().add(pedCross);
					}

					if (node.isSpecialEvent()) {
						model.getEventObjects().add(node);
					}
				} else if (type == TYPE_EXTRA) {
					int graphicsType = data.getInt("graphics");
					Object o;
					// Graphics type 19 is a plain position, not a graphics object.
					if (graphicsType == 19) {
						Vector2 vector = new Vector2(data.getInt("x"), data.getInt("y"));
						o = vector;
					} else {
						WorldObject extra = AnimationFactory.getInstance().getObject(
								data.getInt("x"), data.getInt("y"), graphicsType, data.getString("data", ""), model);
						if(extra != null){
							model.getExtraGraphics().add(extra);
						}

						if (AnimationFactory.isEventObject(graphicsType)) {
							model.getEventObjects().add(extra);
						}

						o = extra;
					}

					// Only extras with an id of 0 or more can be the target of a node's ragePosId
					// or firePosId.
					int id = data.getInt("id", -1);
					if (id > -1) {
						Holder holder = new Holder(o);
						holder.ID = id;
						idMap.put(holder.ID, holder);
						idKeys.add(holder.ID);
					}
				} else if (type == TYPE_FREE_LIGHT) {
					// Free lights go straight into the model and get no ID, so no node or other
					// object can refer to them.
					PedestrianCrossing light = new PedestrianCrossing(data.getInt("x"), data.getInt("y"),
							model.getNodeListener());
					light.restore(data);
					model.getFreeLight().add(light);
				}
			}

			reader.close();
			// Runs only after every line is read, because a line may refer to an ID that appears
			// further down the file.
			restoreConstraints(idMap, idKeys);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Light boxes are rebuilt after the lights and free lights are filled, and this runs even
		// when reading failed, using whatever was loaded up to that point.
		for (int i = 0; i < model.getLightBox().size(); i++) {
			model.getLightBox().get(i).reBuild(model.getLights(), model.getFreeLight());
		}

		model.initPaths();

		// Cleared again so the static tables stop holding this level's objects once loading is
		// done.
		idMap.clear();
		idKeys.clear();
	}

	/**
	 * Splits on ";" into pairs and on ":" into key and value, so "type:2;id:7;x:100" gives type=2,
	 * id=7, x=100. A part without a colon, including an empty line, throws
	 * ArrayIndexOutOfBoundsException, and anything after a second colon in a part is dropped.
	 */
	private static DefaultMap readMap(String data, DefaultMap map) {
		String[] set = data.split(";");
		for (int i = 0; i < set.length; i++) {
			String[] keyValue = set[i].split(":");
			map.put(keyValue[0], keyValue[1]);
		}
		return map;
	}

	private static void restoreConstraints(Map<Integer, Holder> idMap, List<Integer> idKeys) {
		for (int i = 0; i < idKeys.size(); i++) {
			Holder holder = idMap.get(idKeys.get(i));
			if (holder.obj instanceof PathNode) {
				PathNode node = (PathNode) holder.obj;

				// The link to the next node is set only when the next ID resolves to a registered
				// holder.
				Holder nextHolder = idMap.get(holder.nextID);
				if (nextHolder != null) {
					PathNode nextNode = (PathNode) nextHolder.obj;
					node.setNextNode(nextNode);
				}

				Holder pathHolder = idMap.get(holder.parentID);
				// Each node's parentId must name a registered Path, since the path is used for
				// start and end below. A node with both prevId and nextId at -1 becomes both the
				// start and the end of its path.
				Path path = (Path) pathHolder.obj;

				// Setup start, end and parent path.
				if (holder.prevID == -1) {
					path.setStartNode(node);
				}
				if (holder.nextID == -1) {
					path.setEndNode(node);
				}

				if (holder.altID != -1) {
					// altId and zipId must name node holders; any other stored object makes the
					// cast throw ClassCastException.
					node.setBranchNode((PathNode) idMap.get(holder.altID).obj);
				}

				if (holder.zipID != -1) {
					node.setZipperNode((PathNode) idMap.get(holder.zipID).obj);
				}

				if (holder.parentID != -1) {
					node.setParentPath(path);
				}

				if (holder.ragePosID != -1) {
					// ragePosId must name an extra whose object is a RageIndicator, and firePosId
					// one stored as a Vector2 by the plain-position case in loadLevel.
					RageIndicator indicator = (RageIndicator) idMap.get(holder.ragePosID).obj;
					node.setRageIndicator(indicator);
				}

				if (holder.firePosID != -1) {
					Vector2 fireLocation = (Vector2) idMap.get(holder.firePosID).obj;
					node.setFireLocation(fireLocation);
				}
			}

			// Let other objects resolve their own references by ID.
			if (holder.obj instanceof IConstraintRestorable) {
				((IConstraintRestorable) holder.obj).restoreConstraints(idMap);
			}
		}
	}

	/**
	 * Only holders built from node lines fill the reference IDs; for path and extra holders they
	 * stay at the int default of 0, which is harmless because restoreConstraints reads them only
	 * for PathNode objects.
	 */
	public static class Holder {

		// Keeps an object read from the map file together with the IDs
		// of the objects it refers to, so relations can be set later.

		public Object obj;

		// ID of this object in the map file.
		public int ID;

		// IDs of connected nodes.
		public int nextID;
		public int prevID;
		public int altID;

		// Reference IDs.
		public int zipID;
		public int parentID;

		public int ragePosID;
		public int firePosID;

		public Holder(Object obj) {
			this.obj = obj;
		}
	}

	/**
	 * Covers the three level tables only; the tutorial and background levels are left as they are.
	 */
	public void resetTimesPlayed() {
		resetTimesPlayed(mGoalLevels);
		resetTimesPlayed(mHighScoreLevels);
		resetTimesPlayed(mSimulatorLevels);
	}

	private void resetTimesPlayed(Level[] lvls) {
		for(int i = 0; i < lvls.length; i++) {
			lvls[i].resetTimesPlayed();
		}
	}

}
