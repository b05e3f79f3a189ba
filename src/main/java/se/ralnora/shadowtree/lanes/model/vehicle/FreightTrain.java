/*
 * Builds a randomly composed freight train: a locomotive is passed to Train as the head and an
 * array of trailing cars is handed over with setCars. The array length, an optional second
 * locomotive, one of four cargo schemes and the cars within a scheme are all drawn from
 * Math.random. The last slot always holds an EndCar.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import se.ralnora.shadowtree.lanes.view.ImageCache;

public class FreightTrain extends Train {
	private static final int MAX_CARS = 12;
	private static final int MIN_CARS = 8;

	public FreightTrain(float speed, float acc, float lengthFactor, int shadowX, int shadowY) {
		super(ImageCache.getInstance().TRAIN_LOCO_FREIGHT_01, speed, acc, 2, 1,
				114, 0, 19, shadowX, shadowY, false);
		setPlayTrainSound(true);

		// (int)(random*4)+8 gives 8 to 11 slots, end car included; for example 0.6 gives 2.4, so
		// 10 slots with the EndCar at index 9.
		int nbrOfCars = (int) (Math.random()*(MAX_CARS-MIN_CARS))+MIN_CARS;
		Train.TrainCar[] cars = new TrainCar[nbrOfCars];

		int trainType = (int) (Math.random() * 4);
		// Half the time slot 0 is a second locomotive with headlights disabled, and the cargo
		// loops then start at index 1 so they do not overwrite it.
		boolean secondEngine = Math.random() > 0.5;
		if(secondEngine) {
	        cars[0] = new Train.TrainCar(ImageCache.getInstance().TRAIN_LOCO_FREIGHT_01, speed, acc, 2, 1, 114,
	                0, 19, shadowX, shadowY);
			cars[0].setHeadLightsEnabled(false);
		}

		int startIndexOfCars = 0;
		if(secondEngine) startIndexOfCars = 1;

		// Each scheme fills indices from startIndexOfCars up to length-2, leaving the last slot
		// for the EndCar; every carType a loop can draw has a case, so no slot in that range stays
		// null. Scheme 3 picks an empty container when random exceeds 0.7, about three times in
		// ten.
		switch (trainType) {
		case 0:
			for (int i = startIndexOfCars; i < cars.length - 1; i++) {
				int carType = (int)(Math.random()*3);
				switch (carType) {
				case 0:
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_LIQUID_01,
							speed, acc, 1, 2, 79, 0, 17, shadowX, shadowY);
					break;
				case 1:
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_LIQUID_02,
							speed, acc, 1, 1, 123, 0, 19, shadowX, shadowY);
					break;
				case 2:
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_CONTAINER_01,
							speed, acc, 1, 1, 110, 0, 19, shadowX, shadowY);
					break;
				default:
					break;
				}

			}
			break;
		case 1:
			for (int i = startIndexOfCars; i < cars.length - 1; i++) {
				int carType = (int)(Math.random()*2);
				switch (carType) {
				case 0:
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_BUCKET_01,
							speed, acc, 1, 1, 96, 0, 19, shadowX, shadowY);
					break;
				case 1:
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_BUCKET_02,
							speed, acc, 1, 1, 97, 0, 19, shadowX, shadowY);
					break;
				default:
					break;
				}

			}
			break;
		case 2:
			for (int i = startIndexOfCars; i < cars.length - 1; i++) {
				cars[i] = new TrainCar(
						ImageCache.getInstance().TRAIN_CAR_CONTAINER_01, speed,
						acc, 1, 1, 110, 0, 19, shadowX, shadowY);
			}
			break;
		case 3:
			for (int i = startIndexOfCars; i < cars.length - 1; i++) {
				if (Math.random() > 0.7f) {
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_CONTAINER_EMPTY_01,
							speed, acc, 1, 1, 92, 0, 19, shadowX, shadowY);
				} else {
					cars[i] = new TrainCar(
							ImageCache.getInstance().TRAIN_CAR_CONTAINER_01,
							speed, acc, 1, 1, 110, 0, 19, shadowX, shadowY);
				}
			}
			break;
		default:
			break;
		}

		cars[cars.length - 1] = new EndCar();

		setCars(cars);
	}
}
