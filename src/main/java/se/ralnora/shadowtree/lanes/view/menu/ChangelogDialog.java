/*
 * Builds a dialog that lists the changes for each version after oldVersion up to newVersion, in a
 * scrolling area above a full-width Ok button. Each version i adds a subtitle from the key
 * "changev"+i+"title" and body text from "changev"+i, stacked into a group by a running y offset.
 * The scroll area grows with its content up to a total of 600. The Ok button is exposed so callers
 * can react to it.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

/**
 * The dialog showing the changes between two versions
 */
public class ChangelogDialog extends MenuTable {

    private static final float padX = 30, padS = 10;

    private final TextButton mOkButton;

    public ChangelogDialog(int oldVersion, int newVersion) {
        addTitle(Translator.getString("changelog"));

        float oldY = mY;

        // A background:
        final Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        final Group scrollContainerGroup = new Group();

        final Table scrollContainer = new Table();
        scrollContainer.setFillParent(true);
        scrollContainer.setLayoutEnabled(false);
        scrollContainer.add(scrollContainerGroup);

        final ScrollPane scrollPane = new ScrollPane(scrollContainer);
        scrollPane.setPosition(0, mY);
        scrollPane.setSize(getWidth(), 400);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        add(scrollPane);

        float y = 0;

        // This local padS hides the static field of the same value; addSubTitle still reads the
        // field.
        final float padS = 10;
        final int buttonHeight = 75;

        // One section per version after the old one
        int firsti = Math.max(1, oldVersion) + 1;
        for (int i = firsti; i <= newVersion; i++) {
            y += padS;
            final String title = Translator.getString("changev" + i + "title");
            // Only the sections after the first get a divider above their title.
            y = addSubTitle(y, scrollContainerGroup, title, i > firsti);
            final String text = Translator.getString("changev" + i);
            // The body text uses a padding of 4, while subtitles use padS.
            y += addLabel(scrollContainerGroup, y, 4, ImageCache.getInstance().LABEL_STYLE_6,
                                 text);
        }
        y += padS;

        scrollContainerGroup.setHeight(y);

        // The height is capped: 300 of content from oldY 150 gives 450, while 700 of content gives
        // 600 and the rest scrolls.
        mY = Math.min(y + oldY, 600);

        background.setHeight(mY - oldY);
        scrollPane.setSize(background.getWidth(), background.getHeight());
        scrollPane.layout();
        // layout() before this computes the scroll limits, so percent 1 reaches the end of the
        // range, and updateVisualScroll jumps there without animating.
        scrollPane.setScrollPercentY(1f);
        scrollPane.updateVisualScroll();

        mOkButton = new TextButton("Ok");
        mOkButton.setSize(background.getWidth(), buttonHeight);
        // The button sits directly below the scroll area and spans its width.
        mOkButton.setPosition(0, mY);
        add(mOkButton);
        mY += mOkButton.getHeight();

        setHeight(mY);
    }

    /**
     * Adds the given string as a subtitle
     *
     * @param y     the position to start adding
     * @param titleString the string to add
     * @return the position after the added part
     */
    private float addSubTitle(float y, Group scrollContainerGroup, String titleString,
                              boolean dividerBefore) {

        float height = y;
        if (dividerBefore) {
            final float padDiv = 30;
            height += padDiv;

            final Image image = new Image(ImageCache.getInstance().WHITE);
            image.setSize(getWidth() - 20, 4f);
            image.setPosition((getWidth() - image.getWidth()) / 2, height);
            scrollContainerGroup.addActor(image);
            height += image.getHeight() + padS;
        }

        height += addLabel(scrollContainerGroup, height, padS, ImageCache.getInstance().LABEL_STYLE_8,
                titleString) + padS;
        return height;
    }

    public Actor getOkButton() {
        return mOkButton;
    }
}
