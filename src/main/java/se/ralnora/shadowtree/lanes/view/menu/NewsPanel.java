/*
 * Shows a news item in three stacked parts: a 50-high title bar, a 4-high dark separator, and a
 * content area that fills the rest with vertically scrolling wrapped text. The constructor creates
 * the actors with placeholder text and lays them out once. setNews replaces both texts and runs
 * innerLayout again, so the wrapped height and the scroll extent are recomputed for the new
 * content. innerLayout reads the panel's current width and height, so it must run again whenever
 * the size changes.
 */
package se.ralnora.shadowtree.lanes.view.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.controlled.news.News;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

/**
 * News panel for viewing news.
 */
public class NewsPanel extends CustomTable {
    
    private final Actor mTitleArea;
    private final Label mTitle;
    
    private final Actor mSeparator;
    
    private final Actor mContentArea;
    private final Group mScrollContainer;
    private final ScrollPane mScrollPane;
    private final Label mContent;
    
    public NewsPanel () {
        // Positions come only from innerLayout, with no automatic table layout.
        setLayoutEnabled(false);
        
        // Area that holds the title
        mTitleArea = new Image(ImageCache.getInstance().WHITE);
        mTitleArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mTitleArea);
        
        // The title itself
        mTitle = new Label("Title goes here", ImageCache.getInstance().LABEL_STYLE_6);
        add(mTitle);
        
        // The separator
        mSeparator = new Image(ImageCache.getInstance().WHITE);
        mSeparator.setColor(ImageCache.GUI_COLOUR_DARK);
        add(mSeparator);
        
        // Area that holds the content
        mContentArea = new Image(ImageCache.getInstance().WHITE);
        mContentArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mContentArea);
        
        // For scrolling the content
        mScrollContainer = new Group();
        
        // The group sits in a table that fills the scroll pane and does no layout of its own, so
        // the label inside keeps the position set in innerLayout.
        Table scrollContainer = new Table();
        scrollContainer.setFillParent(true);
        scrollContainer.setLayoutEnabled(false);
        scrollContainer.add(mScrollContainer);
        
        mScrollPane = new ScrollPane(scrollContainer);
        // Horizontal scrolling is disabled and vertical scrolling is kept.
        mScrollPane.setScrollingDisabled(true, false);
        // The scroll bars stay visible instead of fading out.
        mScrollPane.setFadeScrollBars(false);
        add(mScrollPane);
        
        mContent = new Label("Lorem ipsum dolor sit amet, consectetur adipiscing elit." +
                " Nunc in efficitur tortor. Vestibulum ante ipsum primis in faucibus orci luctus et ultrices posuere cubilia Curae;" +
                " Pellentesque augue est, placerat vel nunc nec, consectetur mattis mi." +
                " Fusce finibus facilisis sem ultrices scelerisque." +
                " Etiam fermentum molestie ligula et euismod. Pellentesque feugiat erat a leo fringilla aliquam." +
                " Maecenas lacinia ipsum quis ligula finibus interdum." +
                " Morbi auctor erat ac rutrum bibendum." +
                " Aliquam vel nunc vel ligula blandit tincidunt." +
                " Proin vel massa orci." +
                " Pellentesque dapibus urna a quam blandit bibendum." +
                " Sed id viverra justo." +
                " Nam pretium tortor sem, in ornare eros feugiat id." +
                " Morbi id erat volutpat, sagittis ligula sit amet, bibendum neque." +
                " Proin neque orci, congue eget lacus in, pellentesque tincidunt massa.", ImageCache.getInstance().LABEL_STYLE_6);
        // The content label belongs to the scrolled group, not directly to the panel.
        mScrollContainer.addActor(mContent);
        
        innerLayout();
    }
    
    @Override
    public void innerLayout() {
        mTitleArea.setSize(getWidth(), 50);
        
        mTitle.setPosition(10, (mTitleArea.getHeight() - mTitle.getHeight()) / 2);
        
        mSeparator.setPosition(0, mTitleArea.getHeight());
        mSeparator.setSize(getWidth(), 4);
        
        // The content area takes what the title and separator leave. For a panel 600 high it is
        // 600 - 50 - 4 = 546 high at y = 54, just past the separator.
        mContentArea.setSize(getWidth(), getHeight() - mTitleArea.getHeight() - mSeparator.getHeight());
        mContentArea.setPosition(0, getHeight() - mContentArea.getHeight());
        
        mScrollPane.setPosition(mContentArea.getX(), mContentArea.getY());
        mScrollPane.setSize(mContentArea.getWidth(), mContentArea.getHeight());
        
        // Wrapping is switched on and the width is set before reading getPrefHeight, so the
        // preferred height reflects the wrapped line count at 20 less than the area width.
        mContent.setWrap(true);
        mContent.setWidth(mContentArea.getWidth() - 20);
        mContent.setHeight(mContent.getPrefHeight());
        mContent.setPosition(10, 10);
        
        // The extra 20 gives 10 units of padding on each side of the label, matching its offset of
        // 10.
        mScrollContainer.setHeight(mContent.getHeight() + 20);
        // The pane is laid out first so the scroll range reflects the new content height. The
        // scroll is then set to the end of its vertical range and applied at once rather than
        // animated.
        mScrollPane.layout();
        mScrollPane.setScrollPercentY(1);
        mScrollPane.updateVisualScroll();
    }
    
    /**
     * news must not be null, since both getters are called on it right away.
     */
    public void setNews (News news) {
        mTitle.setText(news.getLabel());
        mContent.setText(news.getContent());
        innerLayout();
    }
    
}
