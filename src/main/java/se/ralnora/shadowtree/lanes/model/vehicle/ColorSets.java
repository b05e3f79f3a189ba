/*
 * Holds the game's shared colour constants and weighted palettes for vehicles, pedestrians, smoke,
 * umbrellas and lights. Each palette is a plain array in which a colour's share of the entries is
 * its chance of being picked, because getRndColor chooses an index uniformly. These are mutable
 * libGDX Color objects, so changing one constant through its fields or set methods changes it in
 * every palette that holds it.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;

/**
 * Different variations for dist.
 * Colours repeated in a set are picked more often by getRndColor.
 */
public class ColorSets {

    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color GRAY = new Color(0.81F, 0.86F, 0.91F, 1);
    public static final Color DARK_GRAY = new Color(0.1F, 0.11F, 0.2F, 1);
    public static final Color RED = new Color(0.8F, 0.15F, 0f, 1);
    public static final Color RED_DIRTY = new Color(0.8F, 0.51F, 0.43F, 1);
    public static final Color BLUE = new Color(0.26F, 0.43F, 0.56F, 1);
    public static final Color BLUE_DIRTY = new Color(0.45F, 0.52F, 0.64F, 1);
    public static final Color GREEN = new Color(0.16F, 0.47F, 0.48F, 1);
    public static final Color BLACK = new Color(0.2F, 0.2F, 0.2F, 1);
    public static final Color BAIGE = new Color(0.8F, 0.7F, 0.6F, 1);
    public static final Color BROWN = new Color(0.18F, 0.12F, 0.09F, 1);
    public static final Color YELLOW = new Color(1F, 0.9F, 0F, 1);

    /**
     * 39 entries: WHITE fills 9 of them, so it is picked about 23% of the time, while the single
     * YELLOW entry gives about 2.6%.
     */
    public static final Color[] NORMAL_COLOUR_DIST =



            {WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE,
                    GRAY, GRAY, GRAY, GRAY, GRAY, GRAY,
                    DARK_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY,
                    BLACK, BLACK, BLACK,
                    RED, RED, RED, RED, RED,
                    BLUE, BLUE, BLUE, BLUE,
                    GREEN, GREEN,
                    BAIGE, BAIGE, BAIGE, YELLOW
            };

    /**
     * 20 entries, with BLACK in 4 of them for a 20% share.
     */
    public static final Color[] NORMAL_PED_COLOUR_DIST =
            {
                    GRAY, GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY,
                    BLUE, BLUE, GREEN, BROWN, BROWN, BAIGE, BAIGE, RED, RED_DIRTY, BLUE_DIRTY, BLUE_DIRTY,
                    BLACK, BLACK,
                    BLACK, BLACK
            };

    /**
     * Six entries split evenly, so WHITE and GRAY each come up half the time.
     */
    public static final Color[] NORMAL_BUS_COLOUR_DIST =

            {WHITE, WHITE, WHITE,
                    GRAY, GRAY, GRAY,
            };

    public static final Color[] NORMAL_TRAILER_DIST =
            {WHITE, WHITE, WHITE, WHITE, WHITE,
                    GRAY, GRAY, GRAY,
                    RED_DIRTY, RED_DIRTY,
                    BLUE_DIRTY,
                    GREEN,
            };

    public static final Color[] NORMAL_GRAY_DIST =
            {WHITE, WHITE, WHITE,
                    GRAY, GRAY,
            };

    public static final Color[] NORMAL_SMOKE_DIST =
            {WHITE, WHITE, WHITE,
                    GRAY, GRAY,
                    DARK_GRAY, DARK_GRAY,
                    BLACK
            };

    public static final Color[] NORMAL_UMBRELLA_DIST =
            {BLACK, BLACK, BLACK, BLACK, BLACK,
                    DARK_GRAY, DARK_GRAY, DARK_GRAY,
                    GRAY, GRAY,
                    RED, RED,
                    BLUE, BLUE,
                    GREEN, GREEN,
                    YELLOW, YELLOW, YELLOW
            };

    /**
     * YELLOW fills 4 of the 6 entries, a two-in-three chance.
     */
    public static final Color[] NORMAL_UTILITY_DIST =
            {YELLOW, YELLOW, YELLOW, YELLOW, WHITE, BAIGE};

    public static final Color LIGHT_YELLOW = new Color(1, 1, 0.5F, 1);
    public static final Color LIGHT_WHITE = new Color(1, 1, 0.8F, 1);
    public static final Color LIGHT_XON = new Color(0.9F, 0.9F, 1, 1);

    /**
     * LIGHT_XON is 1 of 11 entries, about 9%.
     */
    public static final Color[] NORMAL_LIGHT_DIST =
            {LIGHT_WHITE, LIGHT_WHITE, LIGHT_WHITE, LIGHT_WHITE, LIGHT_WHITE, LIGHT_WHITE,
                    LIGHT_YELLOW, LIGHT_YELLOW, LIGHT_YELLOW, LIGHT_YELLOW,
                    LIGHT_XON};

    public static final Color[] WHITE_SET = {WHITE};

    public static Color getRndColor(Color[] set) {

        // Math.random() lies in [0,1), so the product truncates to an index from 0 to length-1;
        // with 6 entries, 0.95 gives 5.7 and index 5. An empty array throws
        // ArrayIndexOutOfBoundsException.
        int rnd = (int) (Math.random() * set.length);
        return set[rnd];
    }
}
