/*
 * Builds and recycles the moving actors of the traffic model, such as cars, buses, trains,
 * pedestrians, trucks and emergency vehicles, all as PathFollower objects. Callers ask
 * VehicleFactory for a vehicle by Type or by index. The Type's selectVehicle either reuses a
 * pooled follower that has reached the end of its path or calls generateVehicle to build a new one
 * with randomised constructor values. getVehicle then tags it with type bits and resets it onto
 * the spawn path. Composite types such as TRAFFIC_DOWNTOWN and TRUCK build nothing themselves;
 * they pick another Type by weighted random draw, often based on the model's location. The pools
 * live in the enum constants and the model in a static field, so every factory shares them; a
 * factory must be constructed before spawning, and clear or dispose empties every pool.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathFollower;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Creates vehicles, maintains vehicle types and info. Has ability to work as a vehicle pool
 */
public class VehicleFactory {

	/**
	 * Static so the enum constants below can read the location from it. Each construction replaces
	 * it for every factory and every Type. dispose sets it to null, after which any path reaching
	 * mModel.getLocation() throws a NullPointerException.
	 */
	private static GameModel mModel;
	/**
	 * Equals BUS's mask 0b100 ORed with TRAIN_FREIGHT's mask 0b1000.
	 */
	public static final int VEHICLE_MASK_TYPES = 0b1100;

	/**
	 * Only stores the model; the pools are not touched, so vehicles pooled under an earlier
	 * factory stay available for reuse.
	 */
	public VehicleFactory(GameModel model) {
		mModel = model;
	}

	/**
	 * Empties the pool of every Type and resets its scan index. The next request of each type then
	 * builds new vehicles until its minimum pool size is reached again. Vehicles already handed
	 * out are not affected.
	 */
	public void clear() {
		for (int i = 0; i < Type.mTypes.length; i++) {
			Type.mTypes[i].clear();
		}
	}

	public void dispose() {
		// Pools are cleared before the model is dropped. Further spawning needs a new factory,
		// since several types read the static model.
		clear();
		mModel = null;
	}

	/**
	 * Gets a vehicle that is ready to use. It may come from a vehicle pool, or it may mean that a new
	 * vehicle has been created
	 * 
	 * @param type index of the type in Type.mTypes
	 * @param startNode
	 * @param spawnPath
	 * @return the vehicle
	 */
	public PathFollower getVehicle(int type, PathNode startNode, Path spawnPath) {
		// The index follows the declaration order of Type, e.g. 0 is CAR and 2 is BUS. An index
		// outside 0 to mTypes.length - 1 throws ArrayIndexOutOfBoundsException.
		return getVehicle(Type.mTypes[type], startNode, spawnPath);
	}

	public PathFollower getVehicle(Type type, PathNode startNode, Path spawnPath) {
		// All pooling, delegation and reset work happens in the Type; the shared model is passed
		// through so vehicles are built and reset against it.
		return type.getVehicle(startNode, spawnPath, mModel);
	}

	public PathFollower getEmergencyVehicle(Path spawnPath) {

		// Returns null at any location other than 0 or 1, where no emergency kind is chosen.
		PathFollower vehicle = selectEmergencyVehicle(spawnPath);
		if (vehicle == null) {
			vehicle = null;
		} else {
			// selectVehicle has already set the type to the emergency Type's mask, which is 0. The
			// result here is therefore 0b1100100000, the downtown, industrial and winter traffic
			// bits combined.
			vehicle.setType(vehicle.getType() | Type.TRAFFIC_DOWNTOWN.getMask()
					| Type.TRAFFIC_INDUSTRIAL.getMask() | Type.TRAFFIC_WINTER.getMask());
			// Same hide, reset, show order as Type.getVehicle. Here the start node is always the
			// spawn path's own start node, not one passed by the caller.
			vehicle.setVisible(false);
			vehicle.reset(spawnPath.getStartNode(), spawnPath, mModel);
			vehicle.setVisible(true);
		}
		return vehicle;
	}

	private PathFollower selectEmergencyVehicle(Path spawnPath) {
		PathNode startNode = spawnPath.getStartNode();
		// One draw decides the kind. At location 0, a draw below 0.33 gives POLICE, 0.33 up to
		// 0.66 gives AMBULANCE and the rest gives FIRE_ENGINE, roughly thirds. At location 1 the
		// draw is split evenly between POLICE and AMBULANCE.
		double chance = Math.random();
		PathFollower follower;
		switch (mModel.getLocation()) {
			case 0:
				follower = chance < .33 ? Type.POLICE.selectVehicle(startNode, mModel)
						: chance < .66 ? Type.AMBULANCE.selectVehicle(startNode, mModel)
								: Type.FIRE_ENGINE.selectVehicle(startNode, mModel);
				break;
			case 1:
				follower = chance < .50 ? Type.POLICE.selectVehicle(startNode, mModel)
						: Type.AMBULANCE.selectVehicle(startNode, mModel);
				break;
			default:
				follower = null;
		}
		return follower;
	}

	// ---------- Type of Vehicles ---------------//

	public static enum Type {

		/**
		 * Largest pool minimum, 30, so the first 30 car requests always build new vehicles. Its
		 * selectVehicle sends about 5% of requests to the MOTORCYCLE pool. That result carries the
		 * motorcycle mask 0 until Type.getVehicle ORs in the calling type's mask.
		 */
		CAR(0b1, 30, "car") {
			@Override
			PathFollower selectVehicle(PathNode startNode, GameModel model) {
				return Math.random() < 0.05 ? MOTORCYCLE.selectVehicle(startNode, model)
						: super.selectVehicle(startNode, model);
			}

			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf;
				// Math.random() is below 1, so the value runs 0 to 29, and the default branch
				// covers 29, giving VEHICLE_30. Every car gets a first float in [2, 2.8). Its
				// second float is in [0.1, 0.2), except in cases 1 to 5, where it spans [0.1,
				// 0.3).
				int type = (int) (Math.random() * 30); //30 types
				switch (type) {
					case 0:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_01, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 7, 2, 23, 5, 10, shadowX, shadowY);
						break;
					case 1:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_02, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.2f + 0.1f, 3, 2, 30, 7, 11, shadowX, shadowY);
						break;
					case 2:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_03, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.2f + 0.1f, 3, 3, 25, 5, 9, shadowX, shadowY);
						break;
					case 3:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_04, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.2f + 0.1f, 4, 2, 29, 7, 11, shadowX, shadowY);
						break;
					case 4:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_05, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.2f + 0.1f, 4, 2, 35, 9, 11, shadowX, shadowY);
						break;
					case 5:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_06, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.2f + 0.1f, 4, 2, 29, 8, 11, shadowX, shadowY);
						break;
					case 6:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_07, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 23, 5, 11, shadowX, shadowY);
						break;
					case 7:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_08, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 24, 6, 11, shadowX, shadowY);
						break;
					case 8:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_09, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 26, 7, 11, shadowX, shadowY);
						break;
					case 9:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_10, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 29, 8, 11, shadowX, shadowY);
						break;
					case 10:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_11, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 25, 5, 11, shadowX, shadowY);
						break;
					case 11:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_12, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 23, 5, 11, shadowX, shadowY);
						break;
					case 12:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_13, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 8, 2, 28, 7, 11, shadowX, shadowY);
						break;
					case 13:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_14, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 29, 7, 11, shadowX, shadowY);
						break;
					case 14:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_15, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 28, 7, 11, shadowX, shadowY);
						break;
					case 15:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_16, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 30, 8, 11, shadowX, shadowY);
						break;
					case 16:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_17, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 27, 7, 11, shadowX, shadowY);
						break;
					case 17:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_18, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 6, 2, 28, 7, 11, shadowX, shadowY);
						break;
					case 18:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_19, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 28, 7, 11, shadowX, shadowY);
						break;
					case 19:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_20, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 29, 8, 11, shadowX, shadowY);
						break;
					case 20:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_21, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 26, 7, 11, shadowX, shadowY);
						break;
					case 21:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_22, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 25, 5, 11, shadowX, shadowY);
						break;
					case 22:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_23, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 24, 6, 11, shadowX, shadowY);
						break;
					case 23:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_24, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 26, 8, 11, shadowX, shadowY);
						break;
					case 24:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_25, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 29, 9, 11, shadowX, shadowY);
						break;
					case 25:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_26, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 5, 2, 27, 8, 11, shadowX, shadowY);
						break;
					case 26:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_27, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 3, 2, 31, 7, 11, shadowX, shadowY);
						break;
					case 27:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_28, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 30, 8, 11, shadowX, shadowY);
						break;
					case 28:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_29, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 26, 7, 11, shadowX, shadowY);
						break;
					default:
						pf = new Vehicle(ImageCache.getInstance().VEHICLE_30, 2 + (float) Math.random() * 0.8f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 26, 6, 11, shadowX, shadowY);
						break;
				}
				return pf;
			}
		},

		/**
		 * Uses the base pooling with a minimum of 20; each new one is built from the "ped1" name.
		 */
		PEDESTRIAN(0b10, 20, "pedestrian") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return new Pedestrian("ped1", shadowX, shadowY);
			}
		},

		BUS(0b100, 5, "bus") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf = null;
				// Location 0 picks evenly among two LongVehicle images and a BendyBus. The inner
				// switch covers every value 0 to 2, so pf is never left null there. Any other
				// location always gets BUS_04. The first float for every bus lies in [1.7, 2.5).
				switch (mModel.getLocation()) {
					case 0:
						int type = (int) (Math.random() * 3); //3 types
						switch (type) {
							case 0:
								pf = new LongVehicle(ImageCache.getInstance().BUS_01, 1.7f
										+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 5,
										1, 80, 22, 15, shadowX, shadowY);
								break;
							case 1:
								pf = new BendyBus(1.7f + (float) Math.random() * 0.8f,
										(float) Math.random() * 0.1f + 0.1f, 1f, shadowX, shadowY);
								break;
							case 2:
								pf = new LongVehicle(ImageCache.getInstance().BUS_03, 1.7f
										+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 5,
										1, 73, 22, 15, shadowX, shadowY);
								break;
						}
						break;

					default:
						pf = new LongVehicle(ImageCache.getInstance().BUS_04, 1.7f
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 4,
								1, 71, 19, 15, shadowX, shadowY);
				}
				return pf;
			}
		},

		/**
		 * First float in [4, 4.8), above every road vehicle's range in this enum.
		 */
		TRAIN_FREIGHT(0b1000, 5, "trainFreight") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return new FreightTrain(4 + (float) Math.random() * 0.8f,
						(float) Math.random() * 0.1f + 0.1f, 1f, shadowX, shadowY);
			}
		},

		/**
		 * generateVehicle returns null but is not reached through selectVehicle, which is
		 * overridden. The override sends 70% of requests to SEMI_TRUCK and 30% to BOX_TRUCK, so
		 * TRUCK's own pool stays empty.
		 */
		TRUCK(0b10000, 5, "truck") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return null;
			}

			@Override
			PathFollower selectVehicle(PathNode startNode, GameModel model) {
				return Math.random() < .70f ? SEMI_TRUCK.selectVehicle(startNode, model)
						: BOX_TRUCK.selectVehicle(startNode, model);
			}
		},

		TRAFFIC_INDUSTRIAL(0b0000100000, 20, "traffic_in") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return null;
			}

			@Override
			PathFollower selectVehicle(PathNode startNode, GameModel model) {
				// Location 0 gives 40% TRUCK, 4% CAR_TRAILER and 56% CAR. Location 1 gives 40%
				// TRUCK, 10% CAR_TRAILER and 50% CAR. Other locations give only CAR. Nested draws
				// multiply, so at location 0 about 28% become semi trucks (0.40 × 0.70) and 2.8%
				// motorcycles (0.56 × 0.05). The location is read from the static mModel, not from
				// the model argument.
				double choice = Math.random();
				PathFollower follower;
				switch (mModel.getLocation()) {
					case 0:
						follower = choice < .400 ? TRUCK.selectVehicle(startNode, model)
								: choice < .440 ? CAR_TRAILER.selectVehicle(startNode, model)
										: CAR.selectVehicle(startNode, model);
						break;
					case 1:
						follower = choice < .400 ? TRUCK.selectVehicle(startNode, model)
								: choice < .500 ? CAR_TRAILER.selectVehicle(startNode, model)
										: CAR.selectVehicle(startNode, model);
						break;
					default:
						follower = CAR.selectVehicle(startNode, model);
				}
				return follower;
			}
		},

		TRAIN_COMMUTE(0b1000000, 3, "trainCommute") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return new IntercityTrain(8 + (float) Math.random() * 0.8f,
						(float) Math.random() * 0.1f + 0.1f, 1f, shadowX, shadowY);
			}
		},

		TAXI(0b10000000, 3, "taxi") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				// Four equally likely images. The first float is in [2.5, 2.8), a narrower spread
				// than ordinary cars have.
				int type = (int) (Math.random() * 4); //4 types
				PathFollower pf;
				switch (type) {
					case 0:
						pf = new Vehicle(ImageCache.getInstance().TAXI_01, 2.5f + (float) Math.random() * 0.3f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 30, 8, 11, shadowX, shadowY);
						break;
					case 1:
						pf = new Vehicle(ImageCache.getInstance().TAXI_02, 2.5f + (float) Math.random() * 0.3f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 30, 8, 11, shadowX, shadowY);
						break;
					case 2:
						pf = new Vehicle(ImageCache.getInstance().TAXI_03, 2.5f + (float) Math.random() * 0.3f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 26, 7, 11, shadowX, shadowY);
						break;
					default:
						pf = new Vehicle(ImageCache.getInstance().TAXI_04, 2.5f + (float) Math.random() * 0.3f,
								(float) Math.random() * 0.1f + 0.1f, 4, 2, 26, 7, 11, shadowX, shadowY);
						break;
				}
				return pf;
			}
		},

		TRAFFIC_DOWNTOWN(0b100000000, 20, "traffic_dt") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return null;
			}

			@Override
			PathFollower selectVehicle(PathNode startNode, GameModel model) {
				// Location 0 gives 8.2% TAXI and the rest CAR. Location 1 gives 5% TAXI, 3.5%
				// CAR_TRAILER (draws from 0.05 up to 0.085) and 91.5% CAR. Other locations give
				// only CAR.
				double chance = Math.random();
				PathFollower follower;
				switch (mModel.getLocation()) {
					case 0:
						follower = chance < .082 ? TAXI.selectVehicle(startNode, model)
								: CAR.selectVehicle(startNode, model);
						break;
					case 1:
						follower = chance < .05 ? TAXI.selectVehicle(startNode, model)
								: chance < .085 ? CAR_TRAILER.selectVehicle(startNode, model)
										: CAR.selectVehicle(startNode, model);
						break;
					default:
						follower = CAR.selectVehicle(startNode, model);
				}
				return follower;
			}
		},

		TRAFFIC_WINTER(0b1000000000, 20, "traffic_wt") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return null;
			}

			@Override
			PathFollower selectVehicle(PathNode startNode, GameModel model) {
				// Always defers to CAR, so winter traffic shares the car pool and its 5%
				// motorcycle chance. It differs only in the mask bit ORed in by getVehicle.
				return CAR.selectVehicle(startNode, model);
			}
		},

		TRAM(0b10000000000, 2, "tram") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return new Tram(2 + (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 1f,
						shadowX, shadowY);
			}
		},

		UTILITY(0b100000000000, 2, "utility") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				// First float in [0.6, 0.8), the lowest range of any type in this enum.
				return new Digger(ImageCache.getInstance().UTILITY_01A, 0.6f + (float) Math.random() * 0.2f,
						(float) Math.random() * 0.1f + 0.1f, 2, 1, 24, 0, 17, shadowX, shadowY);
			}
		},

		// generator for base vehicles, delegates to CAR
		VEHICLE(0b0, 0, "vehicle") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return null;
			}

			// Overrides getVehicle rather than selectVehicle, so the whole request runs in CAR,
			// including the OR of CAR's mask 0b1. VEHICLE's own mask is 0 and would add nothing.
			@Override
			PathFollower getVehicle(PathNode startNode, Path spawnPath, GameModel model) {
				return CAR.getVehicle(startNode, spawnPath, model);
			}
		},

		/**
		 * Mask 0, like every constant declared from here on. selectVehicle therefore sets such a
		 * vehicle's type to 0, and only masks ORed in afterwards remain. getType(0) never returns
		 * these constants, because VEHICLE comes first.
		 */
		POLICE(0b0, 3, "police") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf;
				// Location 0 gets Police01; any other location gets PoliceNz01. Both have a first
				// float in [3, 3.8).
				switch (mModel.getLocation()) {
					case 0:
						pf = new Police01(ImageCache.getInstance().POLICE_01, 3 + (float) Math.random()
								* 0.8f, (float) Math.random() * 0.1f + 0.1f, 4, 2, 29, 8, 11, shadowX,
								shadowY);
						break;
					default:
						pf = new PoliceNz01(ImageCache.getInstance().POLICE_NZ_01, 3 + (float) Math.random()
								* 0.8f, (float) Math.random() * 0.1f + 0.1f, 3, 2, 26, 8, 11, shadowX,
								shadowY);
						break;
				}
				return pf;
			}
		},

		AMBULANCE(0b0, 3, "ambulance") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf = null;
				switch (mModel.getLocation()) {
					case 0:
						// Location 0 picks evenly between the two ambulance classes. Other
						// locations always get Ambulance1 with AMBULANCE_NZ_01.
						int type = (int) (Math.random() * 2); //2 types
						switch (type) {
							case 0:
								pf = new Ambulance1(ImageCache.getInstance().AMBULANCE_01, 3
										+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 4,
										1, 34, 6, 13, shadowX, shadowY);
								break;
							case 1:
								pf = new Ambulance2(ImageCache.getInstance().AMBULANCE_02, 3
										+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 3,
										2, 37, 9, 13, shadowX, shadowY);
								break;
						}
						break;
					default:
						pf = new Ambulance1(ImageCache.getInstance().AMBULANCE_NZ_01, 3
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 4,
								1, 34, 6, 13, shadowX, shadowY);
						break;
				}
				return pf;
			}
		},

		/**
		 * A minimum of -1, shared by TOW_TRUCK, ROAD_WORK_TRUCK and PED_WORKER, means pool.size()
		 * < minSize never holds. A new one is built only when no pooled one has reached its end.
		 */
		SNOW_PLOW(0b0, -1, "plow") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				int type = (int) (Math.random() * 1);
				PathFollower pf = new Plow(ImageCache.getInstance().PLOW_01, 1
						+ (float) Math.random() * 0.3f, (float) Math.random() * 0.1f + 0.1f, 4, 2, 50,
						13, 15, shadowX, shadowY, 11);
				return pf;
			}
		},

		FIRE_ENGINE(0b0, 3, "fire") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf = new FireEngine1(ImageCache.getInstance().FIRE_01, 3
						+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 5, 2, 54,
						13, 15, shadowX, shadowY);
				return pf;
			}
		},

		MOTORCYCLE(0b0, 5, "mc") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				int type = (int) (Math.random() * 2); //2 types
				PathFollower pf;
				switch (type) {
					case 0:
						pf = new MotorBike(ImageCache.getInstance().MC_01, 2f + (float) Math.random() * 0.8f,
								0.1f + (float) Math.random() * 0.1f, 2, 4, 16, 4, 7, shadowX, shadowY, 2);
						break;
					default:
						pf = new MotorBike(ImageCache.getInstance().MC_02, 2f + (float) Math.random() * 0.8f,
								0.1f + (float) Math.random() * 0.1f, 1, 4, 17, 5, 7, shadowX, shadowY, 2);
						break;
				}
				return pf;
			}
		},

		SEMI_TRUCK(0b0, 8, "semi") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				// Values run 0 to 4, and 4 falls to the default branch, TRUCK_TRACTOR_05.
				int type = (int) (Math.random() * 5); //five types
				PathFollower pf;
				switch (type) {
					case 0:
						pf = new SemiTruck(ImageCache.getInstance().TRUCK_TRACTOR_01, 1.6f
								+ (float) Math.random() * 0.8f, 0.1f + (float) Math.random() * 0.1f, 1,
								1, 21, 8, 13, shadowX, shadowY);
						break;
					case 1:
						pf = new SemiTruck(ImageCache.getInstance().TRUCK_TRACTOR_02, 1.6f
								+ (float) Math.random() * 0.8f, 0.1f + (float) Math.random() * 0.1f, 1,
								1, 21, 8, 13, shadowX, shadowY);
						break;
					case 2:
						pf = new SemiTruck(ImageCache.getInstance().TRUCK_TRACTOR_03, 1.6f
								+ (float) Math.random() * 0.8f, 0.1f + (float) Math.random() * 0.1f, 1,
								1, 23, 8, 13, shadowX, shadowY);
						break;
					case 3:
						pf = new SemiTruck(ImageCache.getInstance().TRUCK_TRACTOR_04, 1.6f
								+ (float) Math.random() * 0.8f, 0.1f + (float) Math.random() * 0.1f, 1,
								1, 43, 10, 13, shadowX, shadowY);
						break;
					default:
						pf = new SemiTruck(ImageCache.getInstance().TRUCK_TRACTOR_05, 1.6f
								+ (float) Math.random() * 0.8f, 0.1f + (float) Math.random() * 0.1f, 3,
								1, 37, 12, 13, shadowX, shadowY);
				}
				return pf;
			}
		},

		BOX_TRUCK(0b0, 5, "box") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				int type = (int) (Math.random() * 2); //2 types
				PathFollower pf;
				switch (type) {
					case 0:
						pf = new LongVehicle(ImageCache.getInstance().TRUCK_01, 1.6f
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 4,
								2, 32, 9, 11, shadowX, shadowY);
						break;
					default:
						pf = new LongVehicle(ImageCache.getInstance().TRUCK_02, 1.6f
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 3,
								1, 41, 9, 13, shadowX, shadowY);
						break;
				}
				return pf;
			}
		},

		/**
		 * Passes three car images to CarTrailer: VEHICLE_27, VEHICLE_05 and VEHICLE_06. These are
		 * the same images as CAR cases 26, 4 and 5.
		 */
		CAR_TRAILER(0b0, 5, "cartrail") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				int type = (int) (Math.random() * 3); //3 types
				PathFollower pf;
				switch (type) {
					case 0:
						pf = new CarTrailer(ImageCache.getInstance().VEHICLE_27, 2
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 3, 2,
								31, 0, 11, shadowX, shadowY);
						break;
					case 1:
						pf = new CarTrailer(ImageCache.getInstance().VEHICLE_05, 2
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.2f + 0.1f, 4, 2,
								35, 0, 11, shadowX, shadowY);
						break;
					default:
						pf = new CarTrailer(ImageCache.getInstance().VEHICLE_06, 2
								+ (float) Math.random() * 0.8f, (float) Math.random() * 0.2f + 0.1f, 4, 2,
								29, 0, 11, shadowX, shadowY);
						break;
				}
				return pf;
			}
		},

		TOW_TRUCK(0b0, -1, "towtruck") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf = new TowTruck(ImageCache.getInstance().TOW_TRUCK_01,
						2 + (float) Math.random() * 0.8f, (float) Math.random() * 0.1f + 0.1f, 2, 2,
						37, 11, 11, shadowX, shadowY);
				return pf;
			}
		},

		ROAD_WORK_TRUCK(0b0, -1, "roadworktruck") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				PathFollower pf = new RoadWorkTruck(ImageCache.getInstance().ROAD_WORK_TRUCK_01,
						1.5f + (float) Math.random() * 0.6f, (float) Math.random() * 0.1f + 0.1f, 4, 2,
						43, 2, 15, shadowX, shadowY, 0);
				return pf;
			}
		},

		/**
		 * Each worker is a new anonymous Pedestrian subclass. Its colour is drawn from
		 * ColorSets.NORMAL_UTILITY_DIST and canHaveUmbrella always returns false. It is pooled
		 * like any other type.
		 */
		PED_WORKER(0b0, -1, "pedworker") {
			@Override
			PathFollower generateVehicle(int shadowX, int shadowY) {
				return new Pedestrian("ped1", shadowX, shadowY) {
					@Override
					protected Color getRndColor() {
						return ColorSets.getRndColor(ColorSets.NORMAL_UTILITY_DIST);
					}

					@Override
					public boolean canHaveUmbrella() {
						return false;
					}

				};
			}
		};

		/**
		 * Copy of values() in declaration order. It backs the index lookup in
		 * VehicleFactory.getVehicle(int, ...) and the scans in clear and getType.
		 */
		public static final Type[] mTypes = Type.values();


		/**
		 * One pool per constant. Enum constants are singletons, so every VehicleFactory shares it.
		 * Entries are removed only by clear, and a pooled vehicle counts as free once
		 * hasReachedEnd() returns true.
		 */
		private List<PathFollower> pool = new ArrayList<PathFollower>();

		/**
		 * Index of the entry most recently handed out by reuse. The next scan starts just after
		 * it, so reuse rotates through the pool instead of always taking the first free entry.
		 */
		private int poolP = 0;

		private int mask;
		/**
		 * Pool size below which selectVehicle builds a new vehicle even when a free one exists. A
		 * value of 0 or less turns this off.
		 */
		private int minSize;
		private String labelKey;

		Type(int mask, int minSize, String labelKey) {
			this.mask = mask;
			this.minSize = minSize;
			this.labelKey = labelKey;
		}

		public int getMask() {
			return mask;
		}

		public String getSingleKey() {
			return labelKey;
		}

		public String getMultiKey() {
			// Appends "s" to the single key, e.g. "car" becomes "cars".
			return labelKey + "s";
		}

		/**
		 * Override this to create a new vehicle. This is called if selectVehicle fails to find a
		 * vehicle in the pool, if a vehicle needs to be created, or if no pooling is needed at all. Can
		 * be called directly, but removes the benefits of a pool
		 * 
		 * @return the new vehicle
		 */
		abstract PathFollower generateVehicle(int shadowX, int shadowY);

		// override this or/and selectVehicle
		PathFollower createVehicle(int shadowX, int shadowY) {
			// Extra hook between selectVehicle and generateVehicle. By default it forwards the
			// shadow offsets that selectVehicle reads from the model.
			return generateVehicle(shadowX, shadowY);
		}

		// override this or/and selectVehicle
		PathFollower selectVehicle(PathNode startNode, GameModel model) {
			PathFollower vehicle = null;

			// Checks each index once, starting one past poolP and wrapping around. With 4 entries
			// and poolP 2 it checks 3, 0, 1, 2. An empty pool skips the loop, so the modulo never
			// divides by zero.
			for (int i = 1; i < pool.size() + 1; i++) {
				int tmp = (poolP + i) % pool.size();
				if (pool.get(tmp) != null && pool.get(tmp).hasReachedEnd()) {

					poolP = tmp;
					vehicle = pool.get(tmp);
					break;
				}
			}
			// While the pool is below minSize, a new vehicle is built even if a free one was
			// found. poolP has already moved, but the found vehicle stays pooled for a later
			// request. With CAR's minimum of 30, the 31st request is the first that can reuse.
			if (vehicle == null || pool.size() < minSize) {
				vehicle = createVehicle(model.getShadowX(), model.getShadowY());
				pool.add(vehicle);
			}
			// Overwrites the type bits rather than ORing them, which clears flags left from the
			// vehicle's previous use. Delegating overrides such as TRUCK return the delegate's
			// result, so it carries the delegate's mask.
			vehicle.setType(getMask());

			return vehicle;
		}

		PathFollower getVehicle(PathNode startNode, Path spawnPath, GameModel model) {
			// Order matters: selectVehicle first sets the type to the selecting pool's mask, and
			// then this type's mask is ORed in. For example, TRAFFIC_DOWNTOWN taking a car gives
			// 0b1 | 0b100000000 = 0b100000001.
			PathFollower vehicle = selectVehicle(startNode, model);
			vehicle.setType(vehicle.getType() | getMask());
			// The follower may be a recycled one, so reset is what places it on startNode and
			// spawnPath. It stays hidden until reset has run.
			vehicle.setVisible(false);
			vehicle.reset(startNode, spawnPath, model);
			vehicle.setVisible(true);

			return vehicle;
		}

		void clear() {
			pool.clear();
			// Setting poolP to 0 keeps it from pointing past the emptied list.
			poolP = 0;
		}

		/**
		 * Exact-match lookup in declaration order that returns the first hit. getType(0b1) is CAR,
		 * and getType(0) is VEHICLE, the first constant with mask 0. A combined mask such as
		 * 0b101, or a vehicle's ORed type, matches nothing and gives null.
		 */
		public static Type getType(int mask) {
			for (int i = 0; i < mTypes.length; i++) {
				if (mTypes[i].getMask() == mask) {
					return mTypes[i];
				}
			}
			return null;
		}
	}

}
