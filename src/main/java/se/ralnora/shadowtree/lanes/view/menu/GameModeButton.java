/*
 * Shows a toggle button as a light background image with a centred text label and a thin indicator
 * strip that is visible only while the button is down. The constructor adds the three children
 * from back to front and then sizes them through innerLayout. The toggle base class then drives
 * onDown and onUp, which swap the background colour and show or hide the indicator together.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomToggleButton;

/**
 * Button that used for term "GameMode".
 * Can be highlighted.
 */
public class GameModeButton extends CustomToggleButton {
    
    private final Actor mLabelArea;
    private final Label mLabel;
    private final Actor mSelectedIndicator;
    
    public GameModeButton (String label) {
        // Automatic layout is off, so the absolute sizes and positions set in innerLayout are
        // kept.
        setLayoutEnabled(false);
        
        // Area that holds the label
        mLabelArea = new Image(ImageCache.getInstance().WHITE);
        mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mLabelArea);
        
        // The label itself
        mLabel = new Label(label, ImageCache.getInstance().LABEL_STYLE_8);
        // Alignment 1 centres the text both ways within the label's bounds, and innerLayout sets
        // those bounds to the whole button.
        mLabel.setAlignment(1);
        add(mLabel);
        
        // Sets selected indicator
        mSelectedIndicator = new Image(ImageCache.getInstance().WHITE);
        mSelectedIndicator.setVisible(false);
        add(mSelectedIndicator);
        
        innerLayout();
    }
    
    @Override
    public void innerLayout() {
        mLabelArea.setSize(getWidth(), getHeight());
        // The x works out to getWidth() - getWidth() = 0, because the area is exactly as wide as
        // the button.
        mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0);
        
        mLabel.setSize(getWidth(), getHeight());
        
        // The strip is 20 narrower than the button and 3 high, and it is centred across. For a 200
        // by 75 button it is 180 wide at x = 10 and y = 75 - 3 - 3 = 69.
        mSelectedIndicator.setSize(getWidth() - 20, 3);
        mSelectedIndicator.setPosition((getWidth() - mSelectedIndicator.getWidth()) / 2,
                getHeight() - mSelectedIndicator.getHeight() - 3);
    }
    
    @Override
    protected void onDown () {
        setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
        
        mSelectedIndicator.setVisible(true);
    }
    
    @Override
    protected void onUp () {
        setElementColor(ImageCache.GUI_COLOUR_LIGHT);
        
        mSelectedIndicator.setVisible(false);
    }
    
    /**
     * Only the background takes the colour, so the label and the indicator keep their own colours.
     */
    private void setElementColor (Color color) {
        mLabelArea.setColor(color);
    }
    
}
