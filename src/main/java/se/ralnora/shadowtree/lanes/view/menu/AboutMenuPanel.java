/*
 * Builds a fixed-height about screen whose credit text sits in a vertically scrolling area, and
 * passes hyperlink clicks to an optional listener. The constructor adds the title, then a dark
 * background whose height is set at the end, then a scroll pane that wraps a layout-disabled table
 * around a plain group. Text is stacked into that group by carrying a running y offset through
 * addLabel and addSubTitle. Three sections follow: author, image and music credits, each built
 * from a translated string split into lines.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.Translator;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.MenuTable;

/**
 * The panel showing the about menu
 */
public class AboutMenuPanel extends MenuTable {

    private static final float padX = 30, padS = 10;

    /**
     * A listener that will be called on link pressed
     */
    private Listener mListener;

    public AboutMenuPanel() {
        addTitle(Translator.getString("about"), true, true);

        // Remembers where the content area starts, so the background height can be derived once mY
        // is final.
        float oldY = mY;

        // A background:
        final Image background = new Image(ImageCache.getInstance().WHITE);
        background.setColor(ImageCache.GUI_COLOUR_DARK);
        // The height stays 0 until the end of the content is known; adding the background before
        // the scroll pane draws it behind.
        background.setSize(getWidth(), 0);
        background.setPosition((getWidth() - background.getWidth()) / 2, mY);
        add(background);

        final Group scrollContainerGroup = new Group();

        final Table scrollContainer = new Table();
        scrollContainer.setFillParent(true);
        // Layout is disabled so the group keeps the absolute positions set below instead of being
        // arranged by the table.
        scrollContainer.setLayoutEnabled(false);
        scrollContainer.add(scrollContainerGroup);

        final ScrollPane scrollPane = new ScrollPane(scrollContainer);
        scrollPane.setPosition(0, mY);
        scrollPane.setSize(getWidth(), 400);
        // Only vertical scrolling is allowed, and the bars stay visible instead of fading.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        add(scrollPane);

        float y = 0;

        y += padS;
        y = addSubTitle(y, scrollContainerGroup, Translator.getString("credit"), false);
        // Each line of the translated string becomes its own label; "a\r\nb" gives two labels,
        // each followed by padS.
        final String[] content = Translator.getString("author").split("\r\n");
        for (int i = 0; i < content.length; i++) {
            y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                                 content[i]) + padS;
        }

        // The later sections get a divider above their subtitle, while the first section does not.
        y = addSubTitle(y, scrollContainerGroup, Translator.getString("orthoimage"), true);
        final String[] content2 = Translator.getString("creditImage").split("\r\n");
        for (int i = 0; i < content2.length; i++) {
            y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                                 content2[i]) + padS;
        }

        y = addSubTitle(y, scrollContainerGroup, Translator.getString("music"), true);
        final String[] content3 = Translator.getString("creditMusic").split("\r\n");
        for (int i = 0; i < content3.length; i++) {
            y += addLabel(scrollContainerGroup, y, padS, ImageCache.getInstance().LABEL_STYLE_6,
                                 content3[i]) + padS;
        }

        // Records the total stacked height so the scroll pane can measure its content.
        scrollContainerGroup.setHeight(y);

        // The panel always ends at 600, however long the credits are; longer text scrolls instead.
        mY = 600;

        background.setHeight(mY - oldY);
        scrollPane.setSize(background.getWidth(), background.getHeight());
        // layout() must run first so the scroll limits exist; then percent 1 moves to the end of
        // the vertical range, and updateVisualScroll applies it at once instead of animating
        // there.
        scrollPane.layout();
        scrollPane.setScrollPercentY(1f);
        scrollPane.updateVisualScroll();

        addEnd();
        setHeight(mY);
    }

    @Override
    protected void onHyperlinkClick(String link) {
        // Without a listener, link clicks are ignored.
        if (mListener != null) {
            mListener.linkPressed(link);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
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

        // Example: y 100 with a divider places the 4-high line at 130 and moves on to 144, then
        // adds the style 8 label plus padS; without a divider the label starts at 100. Returns the
        // offset after the label.
        float height = y;
        if (dividerBefore) {
            final float padDiv = 30;
            height += padDiv;

            final Image image = new Image(ImageCache.getInstance().WHITE);
            // The divider leaves 10 on each side and is centered.
            image.setSize(getWidth() - 20, 4f);
            image.setPosition((getWidth() - image.getWidth()) / 2, height);
            scrollContainerGroup.addActor(image);
            height += image.getHeight() + padS;
        }

        height += addLabel(scrollContainerGroup, height, padS, ImageCache.getInstance().LABEL_STYLE_8,
                titleString) + padS;
        return height;
    }

    /**
     * Interface for mListener to notify if a link is pressed
     */
    public static interface Listener {

        /**
         * Receives the link text of the clicked hyperlink.
         */
        void linkPressed(String link);
    }
}
