/*
 * Builds the visual effect objects placed in the world from a numeric type code, an optional
 * descriptor string and the game model. getObject selects a case by type, builds the matching
 * light, smoke, wave, signal or event object, centers most of them on the given point, and returns
 * it as a WorldObject, or null when nothing should be drawn. Lights that turn on at dusk read
 * their on and off values from the model's current season. Signals and the train icon are also
 * registered as node listeners on the model. One instance is shared through getInstance until
 * dispose drops it.
 */
package se.ralnora.shadowtree.lanes.model.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.logic.WorldObject;
import se.ralnora.shadowtree.lanes.view.ImageCache;

/**
 * Singleton factory used to create different effect and animation objects
 */
public class AnimationFactory {
    /**
     * Created lazily by getInstance; dispose sets it back to null so the next getInstance call
     * builds a fresh factory.
     */
    private static AnimationFactory instance;

    /**
     * Fetched from ImageCache in the constructor, so ImageCache must be ready before the first
     * getInstance call; nearly every light case centers its sprite on this region's size.
     */
    private final TextureRegion LIGHT_TEXTURE;
    private final TextureRegion LIGHT_TEXTURE_DIFFUSE_SOURCE;

    /**
     * Each instance makes its own color objects, which are passed by reference to the effects it
     * creates.
     */
    private final Color LIGHT_YELLOW;
    private final Color LIGHT_BLUE;
    private final Color LIGHT_WHITE;
    private final Color LIGHT_WHITE_HOME;
    private final Color LIGHT_ORANGE;



    private final Color SMOKE_LIGHT;

    private AnimationFactory() {
        LIGHT_TEXTURE = ImageCache.getInstance().getTexture("extra_light");
        LIGHT_TEXTURE_DIFFUSE_SOURCE = ImageCache.getInstance().getTexture("extra_light_ds");
        LIGHT_YELLOW = new Color(1f, 0.8f, 0.2f, 1f);
        LIGHT_BLUE = new Color(0.6f, 0.9f, 1f, 0.7f);
        LIGHT_WHITE = new Color(1f, 1f, 1f, 0.7f);
        LIGHT_WHITE_HOME = new Color(1f, 1f, 1f, 0.6f);
        LIGHT_ORANGE = new Color(1f, 0.78f, 0f, 0.6f);

        SMOKE_LIGHT = new Color(1f, 1f, 1f, 0.5f);
    }

    /**
     * Not synchronized; the first caller creates the instance.
     */
    public static AnimationFactory getInstance() {
        if (instance == null) {
            instance = new AnimationFactory();
        }
        return instance;
    }

    /**
     * Only clears the static reference, so effects already created keep the textures and colors
     * they were given.
     */
    public void dispose() {
        instance = null;
    }

    /**
     * Most cases center the sprite on (x, y) by placing its origin at the middle of the texture
     * and moving it by minus that origin; for example a 64-wide region gives origin 32, so x = 100
     * places the sprite at 68. Descriptors parsed with Integer.parseInt or Float.parseFloat
     * outside a try block must be numeric or empty, since any other text throws
     * NumberFormatException to the caller. Callers must handle a null result.
     */
    public WorldObject getObject(int x, int y, int type, String descriptor, GameModel model) {
        WorldObject object;
        // Street lights use the season's dusk as their on value and its dawn as their off value.
        int streetLightOn = model.getEnvironment().getSeason().getDusk();
        int streetLightOff = model.getEnvironment().getSeason().getDawn();

        FlashingLight flashingLight;
        TimeLight timeLight;
        switch (type) {
            // Add a sodium wide street light
            case 0:
                timeLight = new TimeLight(1024, LIGHT_TEXTURE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.3f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_YELLOW);
                break;

            case 1:
                // Smoke is built only when the session has smoke enabled; otherwise this type
                // yields no object.
                if (Session.getInstance().isSmokeOn()) {
                    object = new Smoke(true, 1f, x, y, Color.WHITE);
                } else {
                    object = null;
                }
                break;

            case 2:
                timeLight = new TimeLight(1024, LIGHT_TEXTURE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.4f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_BLUE);
                break;

            case 3:
                timeLight = new TimeLight(1024, LIGHT_TEXTURE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.4f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_WHITE);
                break;

            case 4:
                // An empty descriptor gives 0; types 4 and 5 differ only in the last argument, 0
                // or 4.
                object = new Wave(x, y, descriptor.length() > 0 ? Integer.parseInt(descriptor) : 0, 0);
                break;

            case 5:
                object = new Wave(x, y, descriptor.length() > 0 ? Integer.parseInt(descriptor) : 0, 4);
                break;

            case 6:
                // Unlike the other time lights, this one uses fixed values instead of the season's
                // dusk and dawn.
                timeLight = new TimeLight(256, LIGHT_TEXTURE, model.getEnvironment(), 2f, 5f, 18f, 22f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.6f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_WHITE_HOME);
                break;

            case 7:
                flashingLight = new FlashingLight(1024, LIGHT_TEXTURE, descriptor.length() > 0 ? Float.parseFloat(descriptor) : 1f);
                object = flashingLight;
                flashingLight.setScale(1.1f);
                flashingLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                flashingLight.setPosition(x - flashingLight.getOriginX(), y - flashingLight.getOriginY());
                flashingLight.setColor(Color.RED);
                break;

            case 8:
                timeLight = new TimeLight(1024, LIGHT_TEXTURE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(0.6f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_BLUE);
                // The descriptor here is the rotation in degrees, 0 when empty.
                timeLight.setRotation(descriptor.length() > 0 ? Integer.parseInt(descriptor) : 0);
                break;

            case 9:
                String[] data = descriptor.split(",");
                // String.split returns at least one element, so the first field is always passed;
                // the second is null when the descriptor has no comma.
                TrainSignal signal = new TrainSignal(1024, LIGHT_TEXTURE, (data.length > 0 ? data[0] : null), (data.length > 1 ? data[1] : null));
                object = signal;
                signal.setScale(0.6f);
                signal.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                signal.setPosition(x - signal.getOriginX(), y - signal.getOriginY());
                // Registered so the signal receives node events from the model.
                model.getNodeListeners().add(signal);
                break;

            case 10:
                timeLight = new TimeLight(256, LIGHT_TEXTURE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.4f);
                timeLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_WHITE_HOME);
                break;

            case 11:
            case 12:
                data = descriptor.split(",");
                // The whole comma-separated descriptor is passed; type 12 differs from 11 only by
                // the final flag.
                CrossingSignal crossingSignal = new CrossingSignal(LIGHT_TEXTURE, data, 0.4f, (type == 12) );
                object = crossingSignal;
                crossingSignal.setScale(0.8f);
                crossingSignal.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                crossingSignal.setPosition(x - crossingSignal.getOriginX(), y - crossingSignal.getOriginY());
                model.getNodeListeners().add(crossingSignal);
                break;

            case 13:
                WaterReflections reflection = new WaterReflections(x , y, model.getEnvironment());
                object = reflection;
                break;

            case 14:
                data = descriptor.split(",");
                TrainIcon icon = new TrainIcon(x , y, data, model);
                model.getNodeListeners().add(icon);
                object = icon;
                break;

            // Flashing orange light
            case 15:
                // Period 0.7 and a start offset from the descriptor, 0 when empty, so nearby
                // lights can blink out of step.
                flashingLight = new FlashingLight(1024, LIGHT_TEXTURE, 0.7f, descriptor.length() > 0 ? Float.parseFloat(descriptor) : 0.0f);
                object = flashingLight;
                flashingLight.setScale(0.4f);
                flashingLight.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                flashingLight.setPosition(x - flashingLight.getOriginX(), y - flashingLight.getOriginY());
                flashingLight.setColor(LIGHT_ORANGE);
                break;

            // Diffuse source light
            case 16:
                timeLight = new TimeLight(1024, LIGHT_TEXTURE_DIFFUSE_SOURCE, model.getEnvironment(), streetLightOn, streetLightOff, -1f, -1f, 0.5f);
                object = timeLight;
                timeLight.setScale(1.8f);
                timeLight.setOrigin(LIGHT_TEXTURE_DIFFUSE_SOURCE.getRegionWidth() / 2, LIGHT_TEXTURE_DIFFUSE_SOURCE.getRegionHeight() / 2);
                timeLight.setPosition(x - timeLight.getOriginX(), y - timeLight.getOriginY());
                timeLight.setColor(LIGHT_BLUE);
                break;

            case 17:
                if (Session.getInstance().isSmokeOn()) {
                    object = new Smoke(true, 0.6f, x, y, SMOKE_LIGHT);
                } else {
                    object = null;
                }
                break;

            case 18:
                object = new RageIndicator(x, y);
                break;

            case 19:
                object = null;
                break;

            case 20:
                object = new Fire(x, y);
                break;

            case 21:
                int angle = 0;
                // A missing or non-numeric descriptor leaves the angle at 0 instead of throwing.
                try {
                    angle = Integer.parseInt(descriptor);
                } catch (Exception e) {

                }
                object = new WaterSpray(false, 5f, x, y, Color.WHITE, angle);
                break;

            case 22:
                // Descriptor is "angle,id,id,..." where the first field is the angle and
                // everything after the first comma becomes the id list; for example "90,a,b" gives
                // angle 90 and ids [a, b], while "90" gives ids [""].
                String[] ss = descriptor.split(",");
                angle = 0;
                try {
                    angle = Integer.parseInt(ss[0]);
                } catch (Exception e) {

                }
                int index0 = descriptor.indexOf(",");
                String dataId;
                if (index0 > -1) {
                    dataId = descriptor.substring(index0 +1, descriptor.length());
                }
                else {
                    dataId = "";
                }
                String[] ids = dataId.split(",");

                object = new FireHydrant(false, 5f, x, y, ids, Color.WHITE, angle);
                break;

            case 23:
                index0 = descriptor.indexOf(",");
                if (index0 > -1) {
                    dataId = descriptor.substring(index0 +1, descriptor.length());
                }
                else {
                    dataId = "";
                }
                ids = dataId.split(",");
                // The field before the first comma is ignored; exactly three ids are required, for
                // example "x,1,2,3", or no object is made.
                if (ids.length == 3) {
                    object = new RoadWork(ids);
                } else {
                    object = null;
                }
                break;

            case 24:
                float f = descriptor.length() > 0 ? Float.parseFloat(descriptor) : 0.0f;
                float period = 0.7f;
                // Make sure not all appear at the same time
                float start = -period + 2f * f * period;
                // The descriptor fraction f maps the start into [-period, period]: f = 0 gives
                // -0.7, f = 0.5 gives 0, f = 1 gives 0.7.
                RoadCone cone = new RoadCone(1024, LIGHT_TEXTURE, period, start);
                cone.setScale(0.4f);
                cone.setOrigin(LIGHT_TEXTURE.getRegionWidth() / 2, LIGHT_TEXTURE.getRegionHeight() / 2);
                cone.setPosition(x - cone.getOriginX(), y - cone.getOriginY());
                cone.setColor(LIGHT_ORANGE);
                object = cone;
                break;

            case 25:
                index0 = descriptor.indexOf(",");
                if (index0 > -1) {
                    dataId = descriptor.substring(index0 +1, descriptor.length());
                }
                else {
                    dataId = "";
                }
                ids = dataId.split(",");
                // As in type 23 the first field is skipped, and exactly two ids must follow.
                if (ids.length == 2) {
                    object = new SnowLocation(ids);
                }
                else {
                    object = null;
                }
                break;

            // Unknown type codes produce no object.
            default:
                object = null;
                break;
        }
        return object;
    }

    /**
     * Spreads 16 placements within 80 units of (x, y) and flags 3 of them, chosen at random, with
     * a true descriptor.
     */
    public void placeBigFire(int x, int y, GameModel model) {
        int amount = 16;
        int smokes = 3;
        boolean[] smoke = new boolean[amount];
        // Draws random indices until three distinct ones are marked, so repeated picks of the same
        // index are simply retried.
        while (smokes > 0) {
            int newSmoke = (int) (Math.random() * amount);
            if (!smoke[newSmoke]) {
                smoke[newSmoke] = true;
                --smokes;
            }
        }

        for (int i = 0; i < amount; i++) {
            float distance = (float)(Math.random() * 80);
            // The angle lies in [0, pi), so sin is never negative and every offset has dx of 0 or
            // more, giving a half disc on the positive-x side; for example rads = pi/2 with
            // distance 40 gives dx = 40 and dy = 0.
            float rads = (float) (Math.PI * Math.random());
            int dx = (int) (Math.sin(rads) * distance);
            int dy = (int) (Math.cos(rads) * distance);

            model.getExtraGraphics().add(getInstance().getObject(x + dx, y + dy, 19, String.valueOf(smoke[i]), model));
        }
    }

    /**
     * True for the fire hydrant (22), road work (23) and snow location (25) codes.
     */
    public static boolean isEventObject(int graphicsType) {
        return graphicsType==22 || graphicsType==23 || graphicsType==25;
    }

}
