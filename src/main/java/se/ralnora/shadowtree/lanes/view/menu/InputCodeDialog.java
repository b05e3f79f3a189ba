/*
 * Builds a numeric keypad dialog with keys 1 to 9 in three rows of three, then a single 0 key
 * under the middle column. Thin dark dividers separate the keys. Each row is placed at the shared
 * running coordinate mY, which advances once per row. The final mY becomes the dialog height.
 * getButtons hands out the key array, indexed by digit, so callers can attach input handling.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

public class InputCodeDialog
        extends MenuTable {

    private final Actor[] mNumberButtons;

    public InputCodeDialog() {
        addTitle("Input Code", false, false);

        // Integer division, we need to round using floats and make up for it
        int buttonWidth = (int) ((getWidth() - 8) / 3);
        int lastButtonWidth = buttonWidth;
        
        // Makes sure the last button fills the complete dialog
        lastButtonWidth = (int) getWidth() - 8 - buttonWidth - lastButtonWidth;
        
        // Slot i holds the key labelled i, so slot 0 is the bottom key.
        mNumberButtons = new TextButton[10];
        
        addButton(1, 0, buttonWidth);
        addDivider(buttonWidth);
        addButton(2, buttonWidth + 4, buttonWidth);
        addDivider(buttonWidth + 4 + buttonWidth);
        // All three keys of a row share the same mY, so the row advances mY once, by the third
        // key's height.
        mY += addButton(3, buttonWidth + 4 + buttonWidth + 4, lastButtonWidth).getHeight();
        
        addDarkDivider();
        
        addButton(4, 0, buttonWidth);
        addDivider(buttonWidth);
        addButton(5, buttonWidth + 4, buttonWidth);
        addDivider(buttonWidth + 4 + buttonWidth);
        mY += addButton(6, buttonWidth + 4 + buttonWidth + 4, lastButtonWidth).getHeight();
        
        addDarkDivider();

        addButton(7, 0, buttonWidth);
        addDivider(buttonWidth);
        addButton(8, buttonWidth + 4, buttonWidth);
        addDivider(buttonWidth + 4 + buttonWidth);
        mY += addButton(9, buttonWidth + 4 + buttonWidth + 4, lastButtonWidth).getHeight();
        
        // This divider spans only the middle column, at x = buttonWidth + 4, because the 0 key
        // below sits there alone.
        Image darkDivider = new Image(ImageCache.getInstance().WHITE);
        darkDivider.setColor(ImageCache.GUI_COLOUR_DARK);
        darkDivider.setSize(buttonWidth, 4);
        darkDivider.setPosition(buttonWidth + 4, mY);
        add(darkDivider);
        mY += darkDivider.getHeight();
        
        mY += addButton(0, buttonWidth + 4, buttonWidth).getHeight();
        
        // The height is the sum of every row, divider and key height stacked so far.
        setHeight(mY);
    }
    
    /**
     * The divider is 4 by 75, matching the key height, and is placed at the current row's mY.
     */
    private void addDivider (float x) {
        Image divider = new Image(ImageCache.getInstance().WHITE);
        divider.setColor(ImageCache.GUI_COLOUR_DARK);
        divider.setSize(4, 75);
        divider.setPosition(x, mY);
        add(divider);
    }
    
    /**
     * Returns the key so the caller can read its height to advance mY.
     */
    private Actor addButton (int number, float x, int width) {
        mNumberButtons[number] = new TextButton(String.valueOf(number));
        mNumberButtons[number].setSize(width, 75);
        mNumberButtons[number].setPosition(x, mY);
        add(mNumberButtons[number]);
        return mNumberButtons[number];
    }
    
    public Actor[] getButtons () {
        return mNumberButtons;
    }

}
