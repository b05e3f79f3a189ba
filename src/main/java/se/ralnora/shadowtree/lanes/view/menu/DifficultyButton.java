/*
 * A toggle button for picking a difficulty: a light area with a centered label, plus a thin
 * indicator bar shown while the button is down. innerLayout sizes all three children to the
 * button's current size. The constructor calls it once, so a size set later needs another
 * innerLayout pass. onDown and onUp switch between the solid and the normal light colour and show
 * or hide the bar.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomToggleButton;

/**
 * A Button for selecting the difficulty
 */
public class DifficultyButton extends CustomToggleButton {

    private final Actor mLabelArea;

    private final Label mLabel;

    private final Actor mSelectedIndicator;

    /**
     * Creates a new difficulty button
     *
     * @param label the texts to display on the button
     */
    public DifficultyButton(String label) {
        // Layout is disabled so the children keep the sizes and positions set in innerLayout.
        setLayoutEnabled(false);

        mLabelArea = new Image(ImageCache.getInstance().WHITE);
        mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mLabelArea);

        mLabel = new Label(label, ImageCache.getInstance().LABEL_STYLE_6);
        mLabel.setAlignment(Align.center);
        add(mLabel);

        mSelectedIndicator = new Image(ImageCache.getInstance().WHITE);
        mSelectedIndicator.setVisible(false);
        add(mSelectedIndicator);

        innerLayout();
    }

    @Override
    public void innerLayout() {
        mLabelArea.setSize(getWidth(), getHeight());
        mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0);

        mLabel.setSize(getWidth(), getHeight());

        // The bar is 3 high and 10 in from each side, with its lower edge at getHeight() - 6; for
        // example, a height of 60 gives 54.
        mSelectedIndicator.setSize(getWidth() - 20, 3);
        mSelectedIndicator.setPosition(
                (getWidth() - mSelectedIndicator.getWidth()) / 2,
                getHeight() - mSelectedIndicator.getHeight() - 3);
    }

    @Override
    protected void onDown() {
        setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
        mSelectedIndicator.setVisible(true);
    }

    @Override
    protected void onUp() {
        setElementColor(ImageCache.GUI_COLOUR_LIGHT);
        mSelectedIndicator.setVisible(false);
    }

    /**
     * Only the background area changes colour; the label keeps its style.
     */
    private void setElementColor(Color color) {
        mLabelArea.setColor(color);
    }
}
