/*
 * Builds a full-screen tutorial overlay holding a 450-wide dialog: a dark header with a title and
 * a back icon, a thin light strip, and a dark body whose height follows the message text. The
 * constructor places the fixed pieces by hand with layout turned off. setInfo fills in the title,
 * body text and button caption, resizes the body, and can add an extra table. It then calls
 * innerLayout, which positions the dialog for portrait or landscape and stacks the label, the
 * extra table and the OK button on the body. getOkButton and getBackButton hand out the two
 * actors; no handlers are attached to them here.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;
import se.ralnora.shadowtree.lanes.view.extended.TextButton;

/**
 * Panel that covers the full screen to display information messages during tutorial gameplay.
 *
 */
public class TutorialInfoPanel extends CustomTable {

    /**
     * Inset in pixels between the body's edges and the message label or the extra table.
     */
    private static final float LABEL_PAD = 10F;
    private final Table mDialog;
    private final Actor mBackground, mFade;
    private final TextButton mOkButton;
    private final Label mTitleLabel, mLabel;
    private Actor mBackButton;
    /**
     * Optional table shown under the message. It is null when the last setInfo call passed none,
     * so innerLayout checks it before every use.
     */
    private Table mExtraTable;

    public TutorialInfoPanel(int width, int height) {
        super();
        // Children keep the absolute coordinates set here and in innerLayout.
        setLayoutEnabled(false);

        mFade = new Image(ImageCache.getInstance().WHITE);
        mFade.setColor(0, 0, 0, 0.4f);

        mDialog = new Table();
        mDialog.setLayoutEnabled(false);
        mDialog.setWidth(450);
        add(mDialog);

        final int HEADER_HEIGHT = 50;
        // y climbs from the dialog's bottom edge, because scene2d y grows upward, so the header
        // sits lowest and each later band stacks above it.
        int y = 0;

        Actor band = new Image(ImageCache.getInstance().WHITE);
        band.setColor(ImageCache.GUI_COLOUR_DARK);
        band.setSize(mDialog.getWidth(), HEADER_HEIGHT);
        band.setPosition(0, y);
        mDialog.add(band);

        mTitleLabel = new Label("Tutorial", ImageCache.getInstance().LABEL_STYLE_8);
        // 1 = centered alignment
        mTitleLabel.setAlignment(1);
        mTitleLabel.setSize(band.getWidth(), band.getHeight());
        mDialog.add(mTitleLabel);

        mBackButton = new Image(ImageCache.getInstance().ICON_BACK_BUTTON);
        // Centres the icon vertically in the header and uses the same gap on the left. For
        // example, a header of 50 and an icon of 31 give 9.5, which is truncated to 9.
        int pad = (int) ((band.getHeight() - mBackButton.getHeight()) / 2);
        mBackButton.setPosition(pad, pad);
        mDialog.add(mBackButton);

        y += band.getHeight();
        band = new Image(ImageCache.getInstance().WHITE);
        band.setColor(ImageCache.GUI_COLOUR_LIGHT);
        band.setSize(mDialog.getWidth(), 4);
        band.setPosition(0, y);
        mDialog.add(band);

        y += band.getHeight();
        mBackground = new Image(ImageCache.getInstance().WHITE);
        mBackground.setColor(ImageCache.GUI_COLOUR_DARK);
        // The body starts at zero height; setInfo grows it to fit the text.
        mBackground.setSize(mDialog.getWidth(), 0);
        mBackground.setPosition(0, y);
        mDialog.add(mBackground);

        final float BUTTON_WIDTH = 200;
        final int BUTTON_HEIGHT = 45;

        mOkButton = new TextButton("Got it!");
        mOkButton.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        mDialog.add(mOkButton);

        mLabel = new Label("", ImageCache.getInstance().LABEL_STYLE_6);
        mLabel.setWidth(mBackground.getWidth() - 2 * LABEL_PAD);
        mLabel.setWrap(true);
        mDialog.add(mLabel);

        setSize(width, height);
    }

    @Override
    public void innerLayout() {
        super.innerLayout();

        mFade.setSize(getWidth(), getHeight());

        // In portrait the dialog is centred horizontally and its body top lands about 200 below
        // the screen top. On a 720-wide screen, x = (720 - 450) / 2 = 135. In landscape it is
        // pinned at (60, 200).
        if (getHeight() > getWidth()) {
            mDialog.setPosition((getWidth() - mDialog.getWidth()) / 2f,
                    getHeight() - mBackground.getHeight() - 200f);
        } else {
            mDialog.setPosition(60f, 200f);
        }

        // The label is lifted by the extra table's height so that the table fits between the
        // body's bottom inset and the text.
        mLabel.setPosition(mBackground.getX() + LABEL_PAD, mBackground.getY() + LABEL_PAD
                + (mExtraTable != null ? mExtraTable.getHeight() : 0));

        // The button is right-aligned to the body, and its bottom edge is the body's top edge, so
        // it sits just above the text.
        mOkButton.setPosition(mBackground.getX() + mBackground.getWidth() - mOkButton.getWidth(),
                mBackground.getY() + mBackground.getHeight());

        if(mExtraTable != null) {
            mExtraTable.setX((mBackground.getWidth() - mExtraTable.getWidth())/2);
            mExtraTable.setY(mBackground.getY() + LABEL_PAD);
        }
    }

    public Actor getOkButton() {
        return mOkButton;
    }

    public void setInfo(String title, String text, String label, Table table) {
        // Detaches the previous extra table so that repeated calls do not stack old tables in the
        // dialog.
        if (mExtraTable != null) {
            mDialog.removeActor(mExtraTable);
        }
        mTitleLabel.setText(title);
        mOkButton.setText(label);
        mLabel.setText(text);
        mLabel.setWrap(true);
        mLabel.setWidth(mBackground.getWidth() - 3 * LABEL_PAD);
        mLabel.setHeight(mLabel.getPrefHeight());
        // The body is the wrapped text height plus one inset above and below. A preferred height
        // of 80 gives 100, and a 60-high table below makes it 160.
        mBackground.setHeight(mLabel.getHeight() + 2 * LABEL_PAD);
        mExtraTable = table;
        if (mExtraTable != null) {
            mDialog.add(table);
            mBackground.setHeight(mBackground.getHeight() + table.getHeight());
        }

        // Re-run so the dialog position and the children follow the new body height.
        innerLayout();
    }

    public Actor getBackButton() {
        return mBackButton;
    }
}
