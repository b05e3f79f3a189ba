/*
 * Shows a confirmation dialog with a translated message on a dark background, and Yes and No
 * buttons side by side below it. The buttons are only exposed through getters; reacting to them is
 * left to the caller.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

public class ClearProgressDialog extends MenuTable {

    private final Actor mYesButton;
    private final Actor mNoButton;

    public ClearProgressDialog() {
        addTitle(Translator.getString("clrProgressTitle"));

        final float oldY = mY;

        final float labelPad = 10;
        final int buttonHeight = 75;

        // A background:
        final Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        // The label
        final Label label = new Label(Translator.getString("clrProgress"),
                                             ImageCache.getInstance().LABEL_STYLE_6);
        // Wrap is turned on after the width is set, and the preferred height is read only after
        // both, so it reflects the wrapped line count.
        label.setPosition(labelPad, mY);
        label.setWidth(getWidth() - 2 * labelPad);
        label.setWrap(true);
        // The extra 2 * labelPad leaves room around the wrapped text inside the background.
        label.setHeight(label.getPrefHeight() + 2 * labelPad);
        add(label);
        mY += label.getHeight();

        // The background covers only the message area; the button row below is drawn by the
        // buttons and the separator.
        background.setHeight(mY - oldY);

        mYesButton = new TextButton(Translator.getString("yes"));
        // Example: a width of 400 gives buttons 198 wide at x 0 and x 202, with the 4-wide dark
        // separator at x 198 between them.
        mYesButton.setSize((getWidth() - 4) / 2, buttonHeight);
        mYesButton.setPosition(0, mY);
        add(mYesButton);

        final Image image = new Image(ImageCache.getInstance().WHITE);
        image.setColor(ImageCache.GUI_COLOUR_DARK);
        image.setSize(4, mYesButton.getHeight());
        image.setPosition(mYesButton.getWidth(), mY);
        add(image);

        mNoButton = new TextButton(Translator.getString("no"));
        mNoButton.setSize((getWidth() - 4) / 2, buttonHeight);
        mNoButton.setPosition(getWidth() - mNoButton.getWidth(), mY);
        add(mNoButton);
        // mY advances only once, since both buttons share the same row.
        mY += mNoButton.getHeight();

        setHeight(mY);
    }

    public Actor getYesButton() {
        return mYesButton;
    }

    public Actor getNoButton() {
        return mNoButton;
    }
}
