/*
 * Groups traffic lights that switch together and gives each group a colour. phase flips every
 * member and addLight toggles membership. reBuild swaps each stored member for an equal object
 * from fresh lists and drops any member with no match, so membership follows equals rather than
 * reference.
 */
package se.ralnora.shadowtree.lanes.model.trafficlight;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.pathing.PathNode;

public class LightBox {
    private static final float COLORA = 0.5f;
    private static final Color[] POTENTIAL_COLORS = {
        new Color(1f, 0f, 0f, COLORA),
        new Color(1f, 0.5019608f, 0f, COLORA),
        new Color(1f, 1f, 0f, COLORA),
        new Color(0.5019608f, 1f, 0f, COLORA),
        new Color(0.5019608f, 1f, 0f, COLORA),
        new Color(0f, 1f, 0f, COLORA),
        new Color(0f, 1f, 0.5019608f, COLORA),
        new Color(0f, 1f, 1f, COLORA),
        new Color(0f, 0.5019608f, 1f, COLORA),
        new Color(0f, 0.5019608f, 1f, COLORA),
        new Color(0f, 0f, 1f, COLORA),
        new Color(0.5019608f, 0f, 1f, COLORA),
        new Color(1f, 0f, 1f, COLORA),
        new Color(1f, 0f, 0.5019608f, COLORA),
    };

    /**
     * Shared by all boxes: each constructor steps it 4 places round the 14 colours, so boxes get
     * indices 4, 8, 12, 2, 6 and so on.
     */
    private static int INDEX = 0;

    private final List<ITrafficLight> mLights;
    private final Color mColor;

    public LightBox() {
        mLights = new ArrayList<ITrafficLight>();
        INDEX = (INDEX + 4) % POTENTIAL_COLORS.length;
        mColor = POTENTIAL_COLORS[INDEX];
    }

    public void phase() {
        for (int i = 0; i < mLights.size(); i++) {
            // Each light's new state is the inverse of what isRedLight(null) reports now.
            mLights.get(i).setRed(!mLights.get(i).isRedLight(null));
        }
    }

    public boolean addLight(ITrafficLight light) {
        // Works as a toggle: adding a light already present removes it and returns false.
        if (mLights.contains(light)) {
            removeLight(light);
            return false;
        }
        mLights.add(light);
        return true;
    }

    public void removeLight(ITrafficLight light) {
        mLights.remove(light);
    }

    public int size() {
        return mLights.size();
    }

    public void reBuild(List<PathNode> lights, List<FreeLight> otherLights) {
        for (int i = 0; i < mLights.size(); i++) {
            final ITrafficLight light = mLights.get(i);
            boolean found = false;
            for (int j = 0; j < lights.size(); j++) {
                // Matches by equals, searching the path nodes before the free lights.
                if (light.equals(lights.get(j))) {
                    found = true;
                    mLights.set(i, lights.get(j));
                    break;
                }
            }

            if (!found)
                for (int j = 0; j < otherLights.size(); j++) {
                    if (light.equals(otherLights.get(j))) {
                        found = true;
                        mLights.set(i, otherLights.get(j));
                        break;
                    }
                }

            if (!found) {
                // Stepping i back keeps the element that slides into slot i from being skipped.
                mLights.remove(i);
                i--;
            }
        }
    }

    public List<ITrafficLight> getLights() {
        return mLights;
    }

    public Color getColor() {
        return mColor;
    }
}
