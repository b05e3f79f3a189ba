/*
 * Shows a 60-pixel dark bar with a back icon at the left and a label after it. The label reads
 * either the translated targets text or the translated no-target text. display chooses between
 * them by comparing the game mode with GameModel.GAME_MODE_UNLIMITED, and getBackButton hands out
 * the icon.
 */
package se.ralnora.shadowtree.lanes.view.ingame.goal;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

/**
 * Panel that informs the user about specifics of the current goal, if there is one.
 *
 */
public class GoalInfoPanel extends CustomTable {
    /**
     * Looked up once through Translator when the class initialises, so these static final texts
     * stay fixed afterwards.
     */
    private static final String DEFAULT_LABEL = Translator.getString("targetsForThis");
    private static final String NO_GOAL_LABEL = Translator.getString("noTarget");

    private final Label mLabel;
    private Actor mBackButton;

    public GoalInfoPanel(int width) {
        super();
        setLayoutEnabled(false);
        setSize(width, 60);

        Actor bg = new Image(ImageCache.getInstance().WHITE);
        bg.setSize(getWidth(), getHeight());
        bg.setColor(ImageCache.GUI_COLOUR_DARK);
        add(bg);

        mBackButton = new Image(ImageCache.getInstance().ICON_BACK_BUTTON);
        // Centres the icon vertically in the bar; the result is truncated to whole pixels.
        int pad = (int) ((bg.getHeight() - mBackButton.getHeight()) / 2);
        mBackButton.setPosition(bg.getX() + 5, bg.getY() + pad);
        add(mBackButton);

        mLabel = new Label(DEFAULT_LABEL, ImageCache.getInstance().LABEL_STYLE_6);
        // The label starts 5 pixels right of the icon and is centred vertically using its height
        // at construction, which display does not recompute.
        mLabel.setPosition(mBackButton.getX() + mBackButton.getWidth() + 5, (getHeight() - mLabel.getHeight()) / 2);
        add(mLabel);
    }

    /**
     * Any mode other than the simulator shows the default targets text.
     */
    public void display(int mode) {
        // the simulator has no goal
        if(mode==GameModel.GAME_MODE_UNLIMITED) {
            mLabel.setText(NO_GOAL_LABEL);
        } else {
            mLabel.setText(DEFAULT_LABEL);
        }
    }

    public Actor getBackButton() {
        return mBackButton;
    }
}
