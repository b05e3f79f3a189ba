/*
 * Loads the game's two sprite sheets and one bitmap font once, cuts them into regions and exposes
 * them through public final fields and alias lookups on a lazily built single instance. The
 * private constructor reads each sheet into mTextures and cuts vertically flipped regions with
 * newCorrectRegion. It registers many of them in string-keyed maps, then builds five scaled copies
 * of the font and the button and label styles on top of the drawable and font maps. VehicleTexture
 * cuts one vehicle's stacked rows (body, shadow and optional brake, indicator, light and crashed
 * rows) out of a sheet and hands out random colours and headlights. Callers reach everything
 * through getInstance(); dispose() frees the textures and fonts, drops the maps and clears the
 * instance so the next getInstance() loads everything again.
 */
package se.ralnora.shadowtree.lanes.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import se.ralnora.shadowtree.lanes.model.vehicle.ColorSets;

/**
 * A singelton image cache for the entire game.<br/>
 * Contains most of all the images and sprites used in the game plus some fonts.<br/>
 */
public class ImageCache {
    /**
     * Logger.getLogger returns the same logger for the same name, so messages from the lookup
     * methods below go wherever that named logger is configured.
     */
    private static final Logger log = Logger.getLogger("trafficlaneslogger");

    /**
     * Components are written as 0–255 values divided by 255 to give libGDX's 0–1 floats; LIGHT and
     * LIGHT_SOLID differ only in alpha (0.84 versus 1.0), as do DARK and DARK_SOLID. Color fields
     * are public and mutable, so final only fixes the reference, and changing a component here
     * changes it for every user.
     */
    public static final Color GUI_COLOUR_LIGHT = new Color(25f / 255f, 156f / 255f, 164f / 255f, 0.84f);
    public static final Color GUI_COLOUR_DARK = new Color(20f / 255f, 125f / 255f, 131f / 255f, 0.84f);
    public static final Color GUI_COLOUR_LIGHT_SOLID = new Color(25f / 255f, 156f / 255f, 164f / 255f, 1.0f);
    public static final Color GUI_COLOUR_DARK_SOLID = new Color(20f / 255f, 125f / 255f, 131f / 255f, 1.0f);
    /**
     * The MODE2 colours reuse the LIGHT and DARK components with red and blue swapped, e.g.
     * 25,156,164 becomes 164,156,25; LIGHT_LIGHT_MODE2 has the same RGB as LIGHT_MODE2 at alpha
     * 1.0.
     */
    public static final Color GUI_COLOUR_LIGHT_MODE2 = new Color(164f / 255f, 156f / 255f, 25f / 255f, 0.84f);
    public static final Color GUI_COLOUR_DARK_MODE2 = new Color(131f / 255f, 125f / 255f, 20f / 255f, 0.84f);
    public static final Color GUI_COLOUR_LIGHT_LIGHT_MODE2 = new Color(164f / 255f, 156f / 255f, 25f / 255f, 1.0f);

    /**
     * Set by the first getInstance() call and cleared by dispose(); while it is null, the next
     * getInstance() builds a fresh cache.
     */
    private static ImageCache eInstance;
    /**
     * Each sheet loaded in the constructor is stored here so dispose() can free it; the font
     * texture is not stored here and is freed through the fonts instead.
     */
    private Texture[] mTextures;
    /**
     * Alias-to-region lookup used by getTexture; several entries are the same objects as the
     * public fields, e.g. "extra_light" and EXTRA_LIGHT.
     */
    private Map<String, TextureRegion> mMap;
    /**
     * Alias-to-drawable lookup for getDrawable; it is filled before the button style is built from
     * it.
     */
    private Map<String, Drawable> mDrawableMap;
    /**
     * Alias-to-font lookup for getFont; each entry is a separate BitmapFont with its own scale.
     */
    private Map<String, BitmapFont> mFonts;

    /**
     * Each public region field is assigned once in the constructor and stays usable only until
     * dispose() frees the texture it points into.
     */
    public final TextureRegion EXTRA_LIGHT;
    public final TextureRegion EXTRA_INDICATOR; //indicator
    public final TextureRegion EXTRA_FOG; //fog light

    public final TextureRegion TRAFFICL_LIGHT_BASE;
    public final TextureRegion TRAFFICL_LIGHT_BASE_WHITE;
    public final TextureRegion TRAFFICL_LIGHT_DOUBLE_BASE;

    public final TextureRegion CRACKED_ROAD_1;
    public final TextureRegion CRACKED_ROAD_2;
    public final TextureRegion CRACKED_ROAD_3;
    public final TextureRegion CRACKED_ROAD_4;
    public final TextureRegion NEW_PAVEMENT_1;
    public final TextureRegion SNOW_ROAD_1;

    public final TextureRegion ROAD_WORK_CONE;

    public final TextureRegion PED1_SHADOW;
    public final TextureRegion[] PED1;

    public final TextureRegion[] RAGE_INDICATORS;

    public final TextureRegion EMPTY; //2x2 empty texture for shape drawing

    /**
     * Each VehicleTexture is cut from the vehicle sheet in the constructor; the flags passed there
     * decide which of its optional regions exist and which are null.
     */
    public final VehicleTexture VEHICLE_01;
    public final VehicleTexture VEHICLE_02;
    public final VehicleTexture VEHICLE_03;
    public final VehicleTexture VEHICLE_04;
    public final VehicleTexture VEHICLE_05;
    public final VehicleTexture VEHICLE_06;
    public final VehicleTexture VEHICLE_07;
    public final VehicleTexture VEHICLE_08;
    public final VehicleTexture VEHICLE_09;
    public final VehicleTexture VEHICLE_10;
    public final VehicleTexture VEHICLE_11;
    public final VehicleTexture VEHICLE_12;
    public final VehicleTexture VEHICLE_13;
    public final VehicleTexture VEHICLE_14;
    public final VehicleTexture VEHICLE_15;
    public final VehicleTexture VEHICLE_16;
    public final VehicleTexture VEHICLE_17;
    public final VehicleTexture VEHICLE_18;
    public final VehicleTexture VEHICLE_19;
    public final VehicleTexture VEHICLE_20;
    public final VehicleTexture VEHICLE_21;
    public final VehicleTexture VEHICLE_22;
    public final VehicleTexture VEHICLE_23;
    public final VehicleTexture VEHICLE_24;
    public final VehicleTexture VEHICLE_25;
    public final VehicleTexture VEHICLE_26;
    public final VehicleTexture VEHICLE_27;
    public final VehicleTexture VEHICLE_28;
    public final VehicleTexture VEHICLE_29;
    public final VehicleTexture VEHICLE_30;
    public final VehicleTexture TAXI_01;
    public final VehicleTexture TAXI_02;
    public final VehicleTexture TAXI_03;
    public final VehicleTexture TAXI_04;
    public final VehicleTexture BUS_01;
    public final VehicleTexture BUS_02A;
    public final VehicleTexture BUS_02B;
    public final VehicleTexture BUS_03;
    public final VehicleTexture BUS_04;
    public final VehicleTexture TRUCK_01;
    public final VehicleTexture TRUCK_02;
    public final VehicleTexture TRUCK_TRACTOR_01;
    public final VehicleTexture TRUCK_TRACTOR_02;
    public final VehicleTexture TRUCK_TRACTOR_03;
    public final VehicleTexture TRUCK_TRACTOR_04;
    public final VehicleTexture TRUCK_TRACTOR_05;
    public final VehicleTexture TRAILER_01;
    public final VehicleTexture TRAILER_02;
    public final VehicleTexture TRAILER_03;
    public final VehicleTexture TRAILER_04;
    public final VehicleTexture TRAILER_05;
    public final VehicleTexture TRAILER_06A;
    public final VehicleTexture TRAILER_06B;
    public final VehicleTexture TRAIN_LOCO_INTERCITY_01;
    public final VehicleTexture TRAIN_CAR_INTERCITY_01;
    public final VehicleTexture TRAIN_LOCO_FREIGHT_01;
    public final VehicleTexture TRAIN_CAR_LIQUID_01;
    public final VehicleTexture TRAIN_CAR_LIQUID_02;
    public final VehicleTexture TRAIN_CAR_CONTAINER_01;
    public final VehicleTexture TRAIN_CAR_CONTAINER_EMPTY_01;
    public final VehicleTexture TRAIN_CAR_BUCKET_01;
    public final VehicleTexture TRAIN_CAR_BUCKET_02;
    public final VehicleTexture POLICE_01;
    public final VehicleTexture POLICE_NZ_01;
    public final VehicleTexture AMBULANCE_01;
    public final VehicleTexture AMBULANCE_02;
    public final VehicleTexture AMBULANCE_NZ_01;
    public final VehicleTexture TRAM_01A;
    public final VehicleTexture TRAM_01B;
    public final VehicleTexture TRAM_01C;
    public final VehicleTexture UTILITY_01A;
    public final VehicleTexture UTILITY_01B;
    public final VehicleTexture PLOW_01;
    public final VehicleTexture MC_01;
    public final VehicleTexture MC_02;
    public final VehicleTexture FIRE_01;
    public final VehicleTexture VEHICLE_TRAILER_01;
    public final VehicleTexture VEHICLE_TRAILER_02;
    public final VehicleTexture TOW_TRUCK_01;
    public final VehicleTexture ROAD_WORK_TRUCK_01;

    public final TextureRegion MC_BIKER;

    public final TextureRegion CLOUD_01;
    public final TextureRegion CLOUD_02;
    public final TextureRegion VEHICLE_DAMAGE;
    public final TextureRegion WEATHER_PARTICLE_RAIN;
    public final TextureRegion WEATHER_PARTICLE_SNOW;

    public final TextureRegion PEDESTRIAN_UMBRELLA;
    public final TextureRegion PEDESTRIAN_CROSSING;

    public final TextureRegion WHITE; //for color fill
    public final TextureRegion BLACK; //for grey out

    public final TextureRegion ICON_CIRCLE;

    public final TextureRegion ICON_BROKEN_LIGHT;
    public final TextureRegion ICON_CAR_TROUBLE;
    public final TextureRegion ICON_TOW_TRUCK;
    public final TextureRegion ICON_EMERGENCY;
    public final TextureRegion ICON_FIRE;
    public final TextureRegion ICON_TRAIN;
    public final TextureRegion ICON_FIRE_HYDRANT;
    public final TextureRegion ICON_POTHOLES;
    public final TextureRegion ICON_ROADWORK;
    public final TextureRegion ICON_SNOW_FLAKE;
    public final TextureRegion ICON_PLOW;

    public final TextureRegion ICON_BACK_BUTTON;

    public final TextureRegion ICON_HALF_CIRCLE;
    public final TextureRegion ICON_CIRCLE_TRIM;

    /**
     * Built from the "buttonup" and "buttondown" drawables and the "tratex10" font, so it shares
     * those objects with the maps.
     */
    public final TextButton.TextButtonStyle TEXT_BUTTON_STYLE;

    /**
     * The number in each name matches the font alias it uses, from tratex10 at scale 1.0 down to
     * tratex2 at scale 0.2, all with white as the label colour.
     */
    public final Label.LabelStyle LABEL_STYLE_10;
    public final Label.LabelStyle LABEL_STYLE_8;
    public final Label.LabelStyle LABEL_STYLE_6;
    public final Label.LabelStyle LABEL_STYLE_4;
    public final Label.LabelStyle LABEL_STYLE_2;


    /**
     * Runs only through getInstance(). Order matters: sheets are loaded and cut first, then
     * drawables and fonts are put in their maps, and only then are the styles built through
     * getDrawable and getFont, which would log and return null if their entries were not yet
     * present. It reads files through Gdx.files and creates textures, so it can only run once
     * libGDX is running.
     */
    private ImageCache() {
        // Next free slot in mTextures, incremented after each sheet is stored: the vehicle sheet
        // lands in slot 0 and the GUI sheet in slot 1 of the 8 slots; the rest stay null.
        int index = 0;
        mTextures = new Texture[8];
        mMap = new HashMap<>();
        mDrawableMap = new HashMap<>();
        mFonts = new HashMap<>();
        // Linear filtering blends neighbouring texels when regions are drawn scaled or rotated
        // instead of picking the nearest texel.
        Texture tmp = new Texture(Gdx.files.internal("images/vehiclesSpecial.png"));
        tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mTextures[index++] = tmp;
        // Regions reached only by alias go straight into mMap; regions also needed as fields are
        // assigned first and then registered under an alias, so both paths return the same object.
        mMap.put("extra_smoke", newCorrectRegion(tmp, 132, 447, 64, 64));
        mMap.put("extra_smoke2", newCorrectRegion(tmp, 398, 395, 30, 30));
        EXTRA_LIGHT = newCorrectRegion(tmp, 1, 381, 130, 130);
        mMap.put("extra_light", EXTRA_LIGHT);
        mMap.put("extra_light_ds", newCorrectRegion(tmp, 310, 395, 87, 87));
        mMap.put("extra_wave", newCorrectRegion(tmp, 237, 483, 201, 28));
        mMap.put("extra_water", newCorrectRegion(tmp, 506, 395, 3, 3));
        EXTRA_INDICATOR = newCorrectRegion(tmp, 398, 442, 40, 40);
        mMap.put("extra_indicator", EXTRA_INDICATOR);
        mMap.put("extra_oweffect", newCorrectRegion(tmp, 439, 419, 92, 92));
        mMap.put("sirenlight", newCorrectRegion(tmp, 598, 409, 102, 102));
        // EXTRA_FOG is not registered in mMap, so getTexture cannot find it; the same holds for
        // the white and double light bases, the road, pedestrian, cloud and weather fields and the
        // ICON_ fields.
        EXTRA_FOG = newCorrectRegion(tmp, 842, 429, 82, 82);
        TRAFFICL_LIGHT_BASE = newCorrectRegion(tmp, 184, 335, 22, 22);
        mMap.put("tl", TRAFFICL_LIGHT_BASE);
        TRAFFICL_LIGHT_BASE_WHITE = newCorrectRegion(tmp, 856, 282, 22, 22);
        TRAFFICL_LIGHT_DOUBLE_BASE = newCorrectRegion(tmp, 811, 282, 44, 22);
        // "tlg" and "tlggreen" are two separate region objects over the same rectangle; the other
        // pairs each point at distinct 22x22 cells.
        mMap.put("tlg", newCorrectRegion(tmp, 161, 335, 22, 22));
        mMap.put("tlggreen", newCorrectRegion(tmp, 161, 335, 22, 22));
        mMap.put("tlgf", newCorrectRegion(tmp, 207, 335, 22, 22));
        mMap.put("tlgfgreen", newCorrectRegion(tmp, 230, 335, 22, 22));
        mMap.put("tlglr", newCorrectRegion(tmp, 253, 335, 22, 22));
        mMap.put("tlglrgreen", newCorrectRegion(tmp, 276, 335, 22, 22));
        mMap.put("tlglf", newCorrectRegion(tmp, 192, 358, 22, 22));
        mMap.put("tlglfgreen", newCorrectRegion(tmp, 215, 358, 22, 22));
        mMap.put("tlgfr", newCorrectRegion(tmp, 238, 358, 22, 22));
        mMap.put("tlgfrgreen", newCorrectRegion(tmp, 261, 358, 22, 22));
        mMap.put("tlgl", newCorrectRegion(tmp, 194, 381, 22, 22));
        mMap.put("tlglgreen", newCorrectRegion(tmp, 217, 381, 22, 22));
        mMap.put("tlgr", newCorrectRegion(tmp, 240, 381, 22, 22));
        mMap.put("tlgrgreen", newCorrectRegion(tmp, 263, 381, 22, 22));
        mMap.put("tlglfr", newCorrectRegion(tmp, 194, 404, 22, 22));
        mMap.put("tlglfrgreen", newCorrectRegion(tmp, 217, 404, 22, 22));
        // The dual headlight aliases run from headlight0 to headlight4 and the single ones from
        // headlightS0 to headlightS1, matching the index ranges getRandomHeadLight draws from
        // (Math.random() * 5 and * 2). Adding a variant here needs the multiplier there raised
        // too, or the new variant is never picked.
        mMap.put("headlight0", newCorrectRegion(tmp, 1, 353, 39, 27));
        mMap.put("headlight1", newCorrectRegion(tmp, 41, 353, 39, 27));
        mMap.put("headlight2", newCorrectRegion(tmp, 81, 353, 39, 27));
        mMap.put("headlight3", newCorrectRegion(tmp, 121, 353, 39, 27));
        mMap.put("headlight4", newCorrectRegion(tmp, 197, 484, 39, 27));
        mMap.put("headlightS0", newCorrectRegion(tmp, 1, 333, 39, 19));
        mMap.put("headlightS1", newCorrectRegion(tmp, 41, 333, 39, 19));
        mMap.put("hand", newCorrectRegion(tmp, 691, 409, 70, 70));
        mMap.put("stop", newCorrectRegion(tmp, 240, 404, 22, 22));
        mMap.put("wait", newCorrectRegion(tmp, 263, 404, 22, 22));
        mMap.put("toplight0", newCorrectRegion(tmp, 197, 460, 23, 23));
        // blood0 to blood4 match the five indices getRandomBlood can produce.
        mMap.put("blood0", newCorrectRegion(tmp, 132, 392, 30, 29));
        mMap.put("blood1", newCorrectRegion(tmp, 132, 422, 30, 24));
        mMap.put("blood2", newCorrectRegion(tmp, 163, 420, 30, 26));
        mMap.put("blood3", newCorrectRegion(tmp, 163, 390, 30, 29));
        mMap.put("blood4", newCorrectRegion(tmp, 161, 358, 30, 31));
        CRACKED_ROAD_1 = newCorrectRegion(tmp, 666, 488, 86, 23);
        CRACKED_ROAD_2 = newCorrectRegion(tmp, 811, 305, 117, 23);
        CRACKED_ROAD_3 = newCorrectRegion(tmp, 925, 429, 98, 23);
        CRACKED_ROAD_4 = newCorrectRegion(tmp, 925, 453, 98, 23);
        NEW_PAVEMENT_1 = newCorrectRegion(tmp, 929, 305, 86, 23);
        SNOW_ROAD_1 = newCorrectRegion(tmp, 879, 279, 136, 25);
        ROAD_WORK_CONE = newCorrectRegion(tmp, 1, 60, 5, 5);
        PED1_SHADOW = newCorrectRegion(tmp, 11, 52, 11, 6);
        // Eight 8x8 regions in one row whose x advances by 9, leaving one pixel between cells.
        PED1 = new TextureRegion[]{
                newCorrectRegion(tmp, 429, 410, 8, 8),
                newCorrectRegion(tmp, 438, 410, 8, 8),
                newCorrectRegion(tmp, 447, 410, 8, 8),
                newCorrectRegion(tmp, 456, 410, 8, 8),
                newCorrectRegion(tmp, 465, 410, 8, 8),
                newCorrectRegion(tmp, 474, 410, 8, 8),
                newCorrectRegion(tmp, 483, 410, 8, 8),
                newCorrectRegion(tmp, 492, 410, 8, 8),
        };
        // Three 22x22 cells whose x advances by 23, one pixel apart.
        RAGE_INDICATORS = new TextureRegion[3];
        RAGE_INDICATORS[0] = newCorrectRegion(tmp, 197, 427, 22, 22);
        RAGE_INDICATORS[1] = newCorrectRegion(tmp, 220, 427, 22, 22);
        RAGE_INDICATORS[2] = newCorrectRegion(tmp, 243, 427, 22, 22);
        EMPTY = newCorrectRegion(tmp, 1, 20, 2, 2);

        // Worked example of the VehicleTexture row layout with y=1 and h=15: rows are h+1=16
        // apart, so body starts at y=1, shadow at 17, brake at 33, the indicator row at 49 and the
        // light row at 65. Crashed is false, so no sixth row is cut. The five true flags are, in
        // order, brake, indicator, lights, headlight and duallight.
        VEHICLE_01 = new VehicleTexture(tmp, 41, 1, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_02 = new VehicleTexture(tmp, 78, 1, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_03 = new VehicleTexture(tmp, 115, 1, 31, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_04 = new VehicleTexture(tmp, 147, 1, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_05 = new VehicleTexture(tmp, 184, 1, 43, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_06 = new VehicleTexture(tmp, 228, 1, 37, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_07 = new VehicleTexture(tmp, 266, 1, 33, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_08 = new VehicleTexture(tmp, 300, 1, 35, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_09 = new VehicleTexture(tmp, 336, 1, 37, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_10 = new VehicleTexture(tmp, 1, 81, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_11 = new VehicleTexture(tmp, 38, 81, 34, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_12 = new VehicleTexture(tmp, 528, 81, 35, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_13 = new VehicleTexture(tmp, 374, 1, 43, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_14 = new VehicleTexture(tmp, 82, 161, 36, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_15 = new VehicleTexture(tmp, 234, 81, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_16 = new VehicleTexture(tmp, 271, 81, 37, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_17 = new VehicleTexture(tmp, 1, 161, 38, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_18 = new VehicleTexture(tmp, 159, 161, 39, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_19 = new VehicleTexture(tmp, 199, 161, 37, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_20 = new VehicleTexture(tmp, 237, 161, 39, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_21 = new VehicleTexture(tmp, 277, 161, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_22 = new VehicleTexture(tmp, 314, 161, 34, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_23 = new VehicleTexture(tmp, 349, 161, 34, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_24 = new VehicleTexture(tmp, 384, 161, 33, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_25 = new VehicleTexture(tmp, 418, 161, 36, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_26 = new VehicleTexture(tmp, 564, 81, 38, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_27 = new VehicleTexture(tmp, 501, 1, 38, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_28 = new VehicleTexture(tmp, 540, 1, 39, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_29 = new VehicleTexture(tmp, 683, 81, 34, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_30 = new VehicleTexture(tmp, 678, 161, 35, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TAXI_01 = new VehicleTexture(tmp, 603, 81, 39, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TAXI_02 = new VehicleTexture(tmp, 643, 81, 39, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TAXI_03 = new VehicleTexture(tmp, 718, 81, 34, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TAXI_04 = new VehicleTexture(tmp, 753, 81, 34, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        BUS_01 = new VehicleTexture(tmp, 129, 241, 89, 17,
                ColorSets.NORMAL_BUS_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        BUS_02A = new VehicleTexture(tmp, 72, 241, 56, 17,
                ColorSets.NORMAL_BUS_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        // With headlight false, BUS_02B still cuts its brake, indicator and light rows, but
        // hasHeadLight() returns false; the headlight flag never consumes a row.
        BUS_02B = new VehicleTexture(tmp, 1, 241, 70, 17,
                ColorSets.NORMAL_BUS_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        BUS_03 = new VehicleTexture(tmp, 219, 241, 82, 17,
                ColorSets.NORMAL_BUS_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        BUS_04 = new VehicleTexture(tmp, 762, 409, 79, 17,
                ColorSets.NORMAL_BUS_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_01 = new VehicleTexture(tmp, 461, 1, 39, 15,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_02 = new VehicleTexture(tmp, 714, 161, 48, 15,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_TRACTOR_01 = new VehicleTexture(tmp, 73, 81, 25, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_TRACTOR_02 = new VehicleTexture(tmp, 435, 1, 25, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_TRACTOR_03 = new VehicleTexture(tmp, 206, 81, 27, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_TRACTOR_04 = new VehicleTexture(tmp, 627, 161, 50, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        TRUCK_TRACTOR_05 = new VehicleTexture(tmp, 763, 161, 45, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        // The trailers pass headlight false like BUS_02B, keeping their brake, indicator and light
        // rows.
        TRAILER_01 = new VehicleTexture(tmp, 99, 81, 61, 15,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_02 = new VehicleTexture(tmp, 161, 81, 44, 15,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_03 = new VehicleTexture(tmp, 309, 81, 77, 15,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_04 = new VehicleTexture(tmp, 387, 81, 79, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_05 = new VehicleTexture(tmp, 467, 81, 60, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_06A = new VehicleTexture(tmp, 712, 1, 50, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TRAILER_06B = new VehicleTexture(tmp, 657, 1, 54, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        // With brake and indicator false, no rows are used for them, so the light row sits
        // directly under the shadow: body at y=241, shadow at 263 and light at 285 for h=21.
        TRAIN_LOCO_INTERCITY_01 = new VehicleTexture(tmp, 302, 241, 114, 21,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                false, false, true, true, true,
                false);
        // Every row flag is false, so only body and shadow are cut; getBrake, getLeft, getRight,
        // getLight and getCrashed return null for these train cars.
        TRAIN_CAR_INTERCITY_01 = new VehicleTexture(tmp, 541, 241, 174, 21,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_LOCO_FREIGHT_01 = new VehicleTexture(tmp, 417, 241, 123, 21,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                false, false, true, true, true,
                false);
        TRAIN_CAR_LIQUID_01 = new VehicleTexture(tmp, 302, 307, 81, 21,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_CAR_LIQUID_02 = new VehicleTexture(tmp, 384, 307, 125, 21,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_CAR_CONTAINER_01 = new VehicleTexture(tmp, 302, 351, 112, 21,
                ColorSets.NORMAL_TRAILER_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_CAR_CONTAINER_EMPTY_01 = new VehicleTexture(tmp, 415, 351, 94, 21,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_CAR_BUCKET_01 = new VehicleTexture(tmp, 541, 285, 98, 21,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAIN_CAR_BUCKET_02 = new VehicleTexture(tmp, 640, 285, 99, 21,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        POLICE_01 = new VehicleTexture(tmp, 455, 161, 37, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        POLICE_NZ_01 = new VehicleTexture(tmp, 493, 161, 33, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        AMBULANCE_01 = new VehicleTexture(tmp, 539, 161, 42, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        AMBULANCE_02 = new VehicleTexture(tmp, 554, 329, 43, 17,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        AMBULANCE_NZ_01 = new VehicleTexture(tmp, 788, 81, 42, 15,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        // TRAM_01A has no brake row, so its indicator row follows the shadow; TRAM_01B cuts only
        // body and shadow; TRAM_01C keeps brake and indicator but has no light row and no
        // headlight.
        TRAM_01A = new VehicleTexture(tmp, 703, 329, 79, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                false, true, true, true, true,
                false);
        TRAM_01B = new VehicleTexture(tmp, 679, 329, 23, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                false, false, false, false, true,
                false);
        TRAM_01C = new VehicleTexture(tmp, 598, 329, 80, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, false, false, true,
                false);
        // Brake and light rows without an indicator row: for UTILITY_01A with y=329 and h=19, body
        // is at 329, shadow at 349, brake at 369 and light at 389.
        UTILITY_01A = new VehicleTexture(tmp, 814, 329, 27, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, false, true, false, true,
                false);
        UTILITY_01B = new VehicleTexture(tmp, 783, 329, 30, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, false, true, false, true,
                false);
        PLOW_01 = new VehicleTexture(tmp, 842, 329, 58, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        // MC_01 and MC_02 are the only entries with crashed true, and duallight false makes
        // getHeadLight pick from the single headlights. With y=161 and h=15, the rows fall at 161,
        // 177, 193, 209 (indicator), 225 (light) and 241 (crashed).
        MC_01 = new VehicleTexture(tmp, 809, 161, 21, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, false,
                true);
        MC_02 = new VehicleTexture(tmp, 831, 161, 19, 15,
                ColorSets.NORMAL_COLOUR_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, false,
                true);
        FIRE_01 = new VehicleTexture(tmp, 901, 329, 64, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        VEHICLE_TRAILER_01 = new VehicleTexture(tmp, 580, 1, 40, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        VEHICLE_TRAILER_02 = new VehicleTexture(tmp, 621, 1, 35, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, false, true,
                false);
        TOW_TRUCK_01 = new VehicleTexture(tmp, 866, 1, 42, 15,
                ColorSets.NORMAL_GRAY_DIST, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        ROAD_WORK_TRUCK_01 = new VehicleTexture(tmp, 966, 329, 50, 19,
                ColorSets.WHITE_SET, ColorSets.NORMAL_LIGHT_DIST,
                true, true, true, true, true,
                false);
        MC_BIKER = newCorrectRegion(tmp, 132, 382, 12, 9);
        CLOUD_01 = newCorrectRegion(tmp, 221, 451, 31, 31);
        CLOUD_02 = newCorrectRegion(tmp, 253, 451, 31, 31);
        // Shared by every VehicleTexture through getDamage() rather than cut per vehicle.
        VEHICLE_DAMAGE = newCorrectRegion(tmp, 1, 1, 39, 18);
        WEATHER_PARTICLE_RAIN = newCorrectRegion(tmp, 506, 406, 3, 3);
        // Both fields hold the same region object, so both particles draw from the same 3x3 cell.
        WEATHER_PARTICLE_SNOW = WEATHER_PARTICLE_RAIN;
        PEDESTRIAN_UMBRELLA = newCorrectRegion(tmp, 501, 410, 9, 9);
        PEDESTRIAN_CROSSING = newCorrectRegion(tmp, 398, 433, 40, 8);

        // tmp now points at the GUI sheet, while the vehicle sheet stays reachable through slot 0
        // for dispose().
        tmp = new Texture(Gdx.files.internal("images/gui.png"));
        tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        mTextures[index++] = tmp;
        // Unlike the other regions, these use the plain TextureRegion constructor and are not
        // flipped.
        WHITE = new TextureRegion(tmp, 2, 13, 8, 8);
        BLACK = new TextureRegion(tmp, 13, 13, 8, 8);
        // The GUI icons here are 40x40 cells; only those given an alias are reachable through
        // getTexture.
        mMap.put("icon_graphics", newCorrectRegion(tmp, 215, 83, 40, 40));
        mMap.put("icon_train", newCorrectRegion(tmp, 52, 1, 40, 40));
        mMap.put("icon_soundon", newCorrectRegion(tmp, 92, 1, 40, 40));
        mMap.put("icon_soundoff", newCorrectRegion(tmp, 174, 42, 40, 40));
        mMap.put("icon_pause", newCorrectRegion(tmp, 133, 1, 40, 40));
        mMap.put("icon_play", newCorrectRegion(tmp, 92, 42, 40, 40));
        mMap.put("icon_overlay", newCorrectRegion(tmp, 174, 83, 40, 40));
        mMap.put("icon_cog", newCorrectRegion(tmp, 133, 42, 40, 40));
        mMap.put("icon_info", newCorrectRegion(tmp, 174, 1, 40, 40));
        mMap.put("icon_help", newCorrectRegion(tmp, 92, 83, 40, 40));
        mMap.put("icon_exit", newCorrectRegion(tmp, 215, 42, 40, 40));
        mMap.put("icon_again", newCorrectRegion(tmp, 215, 1, 40, 40));
        mMap.put("icon_pedx", newCorrectRegion(tmp, 51, 83, 40, 40));
        mMap.put("icon_send", newCorrectRegion(tmp, 51, 42, 40, 40));
        mMap.put("icon_android", newCorrectRegion(tmp, 10, 83, 40, 40));
        mMap.put("icon_trash", newCorrectRegion(tmp, 215, 124, 40, 40));
        mMap.put("icon_light", newCorrectRegion(tmp, 174, 124, 40, 40));
        mMap.put("icon_visible", newCorrectRegion(tmp, 133, 124, 40, 40));
        mMap.put("icon_nonvis", newCorrectRegion(tmp, 92, 124, 40, 40));
        mMap.put("star_empty", newCorrectRegion(tmp, 1, 55, 22, 22));
        mMap.put("star_full", newCorrectRegion(tmp, 24, 55, 22, 22));
        mMap.put("time_back", newCorrectRegion(tmp, 69, 1, 180, 21));
        mMap.put("circle", newCorrectRegion(tmp, 23, 1, 21, 21));
        mMap.put("4circle", newCorrectRegion(tmp, 37, 24, 14, 14));
        mMap.put("4circle2", newCorrectRegion(tmp, 37, 40, 14, 14));
        mMap.put("BcircleOve", newCorrectRegion(tmp, 217, 197, 18, 18));
        mMap.put("BcirclePro", newCorrectRegion(tmp, 237, 197, 18, 18));
        ICON_CIRCLE = newCorrectRegion(tmp, 51, 124, 40, 40);

        // The event icons are 30x30 cells and are reachable only through their fields.
        ICON_BROKEN_LIGHT = newCorrectRegion(tmp, 225, 165, 30, 30);
        ICON_CAR_TROUBLE = newCorrectRegion(tmp, 163, 165, 30, 30);
        ICON_TOW_TRUCK = newCorrectRegion(tmp, 132, 165, 30, 30);
        ICON_EMERGENCY = newCorrectRegion(tmp, 194, 165, 30, 30);
        ICON_FIRE = newCorrectRegion(tmp, 101, 165, 30, 30);
        ICON_TRAIN = newCorrectRegion(tmp, 70, 165, 30, 30);
        ICON_FIRE_HYDRANT = newCorrectRegion(tmp, 39, 165, 30, 30);
        ICON_POTHOLES = newCorrectRegion(tmp, 8, 165, 30, 30);
        ICON_ROADWORK = newCorrectRegion(tmp, 8, 196, 30, 30);
        ICON_SNOW_FLAKE = newCorrectRegion(tmp, 39, 196, 30, 30);
        ICON_PLOW = newCorrectRegion(tmp, 70, 196, 30, 30);

        ICON_BACK_BUTTON = newCorrectRegion(tmp, 10, 124, 40, 40);
        ICON_HALF_CIRCLE = newCorrectRegion(tmp, 101, 196, 40, 40);
        ICON_CIRCLE_TRIM = newCorrectRegion(tmp, 142, 196, 42, 42);

        // The NinePatch splits are left 104, right 1, top 6 and bottom 1 on a 111x9 region. That
        // leaves a 6x2 centre (111-104-1 by 9-6-1) that stretches while the edges keep their size.
        mDrawableMap.put("buttonup", new NinePatchDrawable(new NinePatch(new TextureRegion(tmp, 1, 118, 111, 9), 104, 1, 6, 1)));
        mDrawableMap.put("buttondown", new NinePatchDrawable(new NinePatch(new TextureRegion(tmp, 1, 108, 111, 9), 104, 1, 6, 1)));

        // This texture is not stored in mTextures; dispose() frees it through each font's region.
        tmp = new Texture(Gdx.files.internal("fonts/tratex2.png"));
        tmp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Each call reads the .fnt file again, giving every font its own data, so the setScale
        // below affects only that font; each gets its own region over the same texture. The true
        // argument loads the glyphs flipped vertically, as newCorrectRegion does for sprite
        // regions, and setUseIntegerPositions(false) keeps fractional glyph positions instead of
        // rounding them.
        BitmapFont bf = new BitmapFont(Gdx.files.internal("fonts/tratex2.fnt"), new TextureRegion(tmp), true);
        bf.setUseIntegerPositions(false);
        mFonts.put("tratex10", bf);
        bf = new BitmapFont(Gdx.files.internal("fonts/tratex2.fnt"), new TextureRegion(tmp), true);
        // Scales step down by 0.2 per font: 1.0 (unchanged) for tratex10, then 0.8, 0.6, 0.4 and
        // 0.2 for tratex2.
        bf.getData().setScale(0.8f);
        bf.setUseIntegerPositions(false);
        mFonts.put("tratex8", bf);
        bf = new BitmapFont(Gdx.files.internal("fonts/tratex2.fnt"), new TextureRegion(tmp), true);
        bf.getData().setScale(0.6f);
        bf.setUseIntegerPositions(false);
        mFonts.put("tratex6", bf);
        bf = new BitmapFont(Gdx.files.internal("fonts/tratex2.fnt"), new TextureRegion(tmp), true);
        bf.getData().setScale(0.4f);
        bf.setUseIntegerPositions(false);
        mFonts.put("tratex4", bf);
        bf = new BitmapFont(Gdx.files.internal("fonts/tratex2.fnt"), new TextureRegion(tmp), true);
        bf.getData().setScale(0.2f);
        bf.setUseIntegerPositions(false);
        mFonts.put("tratex2", bf);

        // Argument order is up, down, checked and font, so no checked drawable is set.
        TEXT_BUTTON_STYLE = new TextButton.TextButtonStyle(
                getDrawable("buttonup"), getDrawable("buttondown"), null, getFont("tratex10")
        );
        // Shifts the button's label by 2 units while the button is pressed.
        TEXT_BUTTON_STYLE.pressedOffsetY = 2.0f;

        // Each style references the shared font object from mFonts, so scaling that font later
        // also changes every label using it.
        LABEL_STYLE_10 = new Label.LabelStyle(getFont("tratex10"), Color.WHITE);
        LABEL_STYLE_8 = new Label.LabelStyle(getFont("tratex8"), Color.WHITE);
        LABEL_STYLE_6 = new Label.LabelStyle(getFont("tratex6"), Color.WHITE);
        LABEL_STYLE_4 = new Label.LabelStyle(getFont("tratex4"), Color.WHITE);
        LABEL_STYLE_2 = new Label.LabelStyle(getFont("tratex2"), Color.WHITE);
    }

    /**
     * GET the instance to start grabbing textures, drawables, fonts etc
     */
    public static ImageCache getInstance() {
        // The first call, and the first call after dispose(), pays for loading every texture and
        // font.
        if (eInstance == null) {
            eInstance = new ImageCache();
        }
        return (eInstance);
    }

    /**
     * This method creates a _NEW_ TextureRegion form a texture, with wrong vertical coordinates.
     * Input coordinates are normal, ie upper left = 0,0. Output textures will be compatible with the rest
     * of libgdx.
     */
    public static TextureRegion newCorrectRegion(Texture t, int x, int y, int w, int h) {
        // A null texture yields null instead of an exception, so a missing sheet shows up later as
        // null regions. flip(false, true) swaps the region's v and v2, so the same pixel rectangle
        // draws vertically mirrored.
        TextureRegion tmp;
        if (t == null) {
            tmp = null;
        } else {
            tmp = new TextureRegion(t, x, y, w, h);
            tmp.flip(false, true);
        }
        return tmp;
    }

    /**
     * Disposes this class and set instance to null for future use
     * <p>
     * NOTE: includes eInstance so NEVER to run when dealing with a stage upkeep etc
     */
    public void dispose() {
        // The textures in mTextures and the fonts' shared texture are disposed. The regions in the
        // maps and fields point into these textures and must not be drawn after this.
        if (mTextures != null) {
            // The slots that were never filled are null and are skipped.
            for (int i = 0; i < mTextures.length; i++) {
                if (mTextures[i] != null) {
                    mTextures[i].dispose();
                }
            }
        }
        // With the maps set to null, later getTexture, getDrawable and getFont calls log and
        // return null instead of handing out regions of freed textures.
        mTextures = null;
        mMap = null;
        Set<String> keys = mFonts.keySet();
        for (String k : keys) {
            BitmapFont font = mFonts.get(k);
            // The fonts do not own the texture they share; disposing it twice is harmless.
            font.getRegion().getTexture().dispose();
            font.dispose();
        }
        mFonts = null;
        mDrawableMap = null;

        // Objects that kept fields of the old instance still hold regions of freed textures; only
        // lookups through getInstance() get freshly loaded ones.
        eInstance = null;
    }

    /**
     * Returns a texture from its alias, correct region
     */
    public TextureRegion getTexture(String alias) {
        // Returns null in two cases, both logged at SEVERE: after dispose() has cleared mMap, and
        // for an alias the constructor never registered. Callers must check for null. Aliases are
        // exact, case-sensitive keys, so "headlightS0" and "headlights0" differ.
        TextureRegion tr;
        if (mMap == null) {
            log.log(Level.SEVERE, "No textures loaded!");
            tr = null;
        } else {
            tr = mMap.get(alias);
            if (tr == null) {
                log.log(Level.SEVERE, "No texture with the name \"" + alias + "\"!");
                tr = null;
            }
        }
        return (tr);
    }

    /**
     * Returns a drawable from its alias
     */
    public Drawable getDrawable(String alias) {
        // Same null-and-log behaviour as getTexture, checked against mDrawableMap; only "buttonup"
        // and "buttondown" are registered.
        Drawable d;
        if (mDrawableMap == null) {
            log.log(Level.SEVERE, "No textures loaded!");
            d = null;
        } else {
            d = mDrawableMap.get(alias);
            if (d == null) {
                log.log(Level.SEVERE, "No drawable with the name \"" + alias + "\"!");
                d = null;
            }
        }
        return (d);
    }

    /**
     * Returns a bitmapfont from its alias
     */
    public BitmapFont getFont(String alias) {
        // Same null-and-log behaviour for fonts; the registered aliases are tratex10, tratex8,
        // tratex6, tratex4 and tratex2, each a distinct BitmapFont.
        BitmapFont bm;
        if (mFonts == null) {
            log.log(Level.SEVERE, "No fonts loaded!");
            bm = null;
        } else {
            bm = mFonts.get(alias);
            if (bm == null) {
                log.log(Level.SEVERE, "No font with the name \"" + alias + "\"!");
                bm = null;
            }
        }
        return (bm);
    }

    /**
     * Returns a random headlight texture, dual or single.
     */
    public TextureRegion getRandomHeadLight(boolean dual) {
        // Math.random() lies in [0,1), so (int)(Math.random() * 5) yields 0 to 4 and * 2 yields 0
        // or 1. For example, 0.73 gives 3.65 → headlight3 when dual and 1.46 → headlightS1 when
        // not.
        return (dual ? getTexture("headlight" + (int) (Math.random() * 5)) : getTexture("headlightS" + (int) (Math.random() * 2)));
    }

    /**
     * Simple getter for the random blood.
     */
    public TextureRegion getRandomBlood() {
        // Same scheme over the five blood regions: 0.41 * 5 = 2.05 gives "blood2".
        return (getTexture("blood" + (int) (Math.random() * 5)));
    }

    /**
     * An internal vehicle texture, what the name suggests.
     */
    public static class VehicleTexture {
        /**
         * The optional regions brake, left, right, light and crashed are null when the matching
         * constructor flag is false, so drawing code must test them before use.
         */
        private final TextureRegion body;
        private final TextureRegion shadow;
        private final TextureRegion brake;
        private final TextureRegion left;
        private final TextureRegion right;
        private final TextureRegion light;
        private final TextureRegion crashed;

        /**
         * The palettes are kept by reference, not copied, and getRndColor() hands out their
         * elements directly.
         */
        private final Color[] mColours;
        private final Color[] mLightColours;
        /**
         * mHeadLight has no region of its own; headlights come from the cache's shared headlight
         * aliases through getHeadLight().
         */
        private final boolean mHeadLight;
        private final boolean mDualLight;

        /**
         * Cuts the rows from a strip starting at (x, y); each row is h pixels high with one spare
         * pixel below, so row n starts at y + (h + 1) * n. ct counts the rows used so far, and a
         * false flag uses none, so the later rows move up. Row order is fixed: body, shadow,
         * brake, indicator, light, crashed.
         */
        public VehicleTexture(Texture t, int x, int y, int w, int h, Color[] colours, Color[] lightColours, boolean brake, boolean indicator, boolean lights, boolean headlight, boolean duallight, boolean crashed) {
            int ct = 0;
            body = newCorrectRegion(t, x, (h + 1) * ct + y, w, h);
            ct++;
            shadow = newCorrectRegion(t, x, (h + 1) * ct + y, w, h);
            ct++;
            if (brake) {
                this.brake = newCorrectRegion(t, x, (h + 1) * ct + y, w, h);
                ct++;
            } else {
                this.brake = null;
            }
            if (indicator) {
                // The indicator row is split in two: left covers its top h - h/2 pixels, and right
                // starts h/2 lower and is also h - h/2 high. With h=15, integer division gives
                // h/2=7, so left spans rows 0–7 and right rows 7–14, both 8 high and sharing row
                // 7.
                left = newCorrectRegion(t, x, (h + 1) * ct + y, w, h - h / 2);
                right = newCorrectRegion(t, x, (h + 1) * ct + y + h / 2, w, h - h / 2);
                ct++;
            } else {
                left = null;
                right = null;
            }
            if (lights) {
                light = newCorrectRegion(t, x, (h + 1) * ct + y, w, h);
                ct++;
            } else {
                light = null;
            }
            if (crashed) {
                this.crashed = newCorrectRegion(t, x, (h + 1) * ct + y, w, h);
                ct++;
            } else {
                this.crashed = null;
            }
            mColours = colours;
            mLightColours = lightColours;
            mHeadLight = headlight;
            mDualLight = duallight;
        }

        /**
         * Takes already-cut regions as they are, with no row arithmetic; mHeadLight is always true
         * here, and any region argument may be null.
         */
        public VehicleTexture(TextureRegion body, TextureRegion shadow, TextureRegion brake, TextureRegion left, TextureRegion right, TextureRegion light, Color[] colours, Color[] lightColours, boolean duallight, TextureRegion crashed) {
            this.body = body;
            this.shadow = shadow;
            this.brake = brake;
            this.left = left;
            this.right = right;
            this.light = light;
            mColours = colours;
            mLightColours = lightColours;
            mHeadLight = true;
            mDualLight = duallight;
            this.crashed = crashed;
        }

        public TextureRegion getBody() {
            return body;
        }

        public TextureRegion getBrake() {
            return brake;
        }

        public TextureRegion getLeft() {
            return left;
        }

        public TextureRegion getRight() {
            return right;
        }

        public TextureRegion getShadow() {
            return shadow;
        }

        /**
         * Returns the cache-wide damage region, not one owned by this vehicle; getInstance()
         * rebuilds the cache first if it was disposed.
         */
        public TextureRegion getDamage() {
            return ImageCache.getInstance().VEHICLE_DAMAGE;
        }

        public TextureRegion getLight() {
            return light;
        }

        /**
         * Picks a new random headlight on every call, so a caller wanting one vehicle to keep the
         * same headlight must store the result.
         */
        public TextureRegion getHeadLight() {
            return ImageCache.getInstance().getRandomHeadLight(mDualLight);
        }

        public TextureRegion getCrashed() {
            return crashed;
        }

        /**
         * Picks a palette entry uniformly: with 4 colours, Math.random() = 0.6 gives 2.4 → index
         * 2. An empty palette makes index 0 out of range and throws
         * ArrayIndexOutOfBoundsException. The returned Color is the palette's own object.
         */
        public Color getRndColor() {
            return mColours[(int) (Math.random() * mColours.length)];
        }

        /**
         * Writes into c and returns it, leaving the palette untouched. When a second random draw
         * exceeds 0.6 (about 40% of calls), RGB are scaled by a t in [0.8, 0.9), e.g. r=1.0 with
         * t=0.85 gives 0.85; otherwise RGB are copied exactly. Alpha is always copied unscaled.
         */
        public Color getRndColor(Color c) {
            Color c2 = mColours[(int) (Math.random() * mColours.length)];
            if (Math.random() > 0.6) {
                float t = 0.8f + (float) Math.random() * 0.1f;
                c.r = c2.r * t;
                c.g = c2.g * t;
                c.b = c2.b * t;
            } else {
                c.r = c2.r;
                c.g = c2.g;
                c.b = c2.b;
            }
            c.a = c2.a;
            return c;
        }

        /**
         * Same uniform pick over the light palette, returning its element itself.
         */
        public Color getRndLightColor() {
            return mLightColours[(int) (Math.random() * mLightColours.length)];
        }

        /**
         * Only reports the flag: the first constructor takes it from its headlight argument, and
         * the second always sets it true.
         */
        public boolean hasHeadLight() {
            return mHeadLight;
        }
    }
}
