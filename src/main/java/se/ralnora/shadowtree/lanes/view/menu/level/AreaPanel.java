/*
 * A pressable area tile whose children are positioned by hand: a fixed-height name strip along the
 * bottom edge, a square preview area above it, and dark separator bars drawn around the preview.
 * innerLayout sizes and places the strip, label and preview background from the panel's current
 * size. draw paints the children and then the preview texture and separators on top of them, all
 * scaled by a fade alpha set from outside through setAlpha. Pressing dims the preview and swaps
 * the background colour until release.
 */
package se.ralnora.shadowtree.lanes.view.menu.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import se.ralnora.shadowtree.lanes.Session;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;

public class AreaPanel extends CustomButton {
    private static final int SEPARATOR_W = 4;

    private float mAlpha;
    private float mPreviewAlpha;

    protected final Actor mPreviewArea;
    protected final Actor mNumberArea;
    protected final Label mNumberLabel;

    private TextureRegion mPreview;

    public AreaPanel(String areaName) {
        super();
        mAlpha = 1f;
        mPreviewAlpha = 1f;

        // Layout is off because innerLayout sets every child's position and size itself.
        setLayoutEnabled(false);

        // Children are added in drawing order, so the name label sits above the strip background.
        mNumberArea = new Image(ImageCache.getInstance().WHITE);
        mNumberArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mNumberArea);

        mNumberLabel = new Label(areaName, ImageCache.getInstance().LABEL_STYLE_8);
        add(mNumberLabel);

        mPreviewArea = new Image(ImageCache.getInstance().WHITE);
        mPreviewArea.setColor(ImageCache.GUI_COLOUR_LIGHT);
        add(mPreviewArea);
    }

    @Override
    public void innerLayout() {
        // The strip keeps its default position, so it sits at the panel origin and spans the full
        // width.
        mNumberArea.setSize(getWidth(), 34);
        mNumberLabel.setPosition(
                (mNumberArea.getWidth() - mNumberLabel.getWidth()) / 2,
                (mNumberArea.getHeight() - mNumberLabel.getHeight()) / 2);

        // With the 200 x 234 size used by the area page, this gives 192 x (234 - 34 - 8) = 192 x
        // 192, placed at (4, 38).
        mPreviewArea.setSize(
                getWidth() - 2 * SEPARATOR_W,
                getHeight() - mNumberArea.getHeight() - SEPARATOR_W - SEPARATOR_W
        );
        mPreviewArea.setPosition(SEPARATOR_W, mNumberArea.getY() + mNumberArea.getHeight() + SEPARATOR_W);
    }

    @Override
    protected void onDown() {
        // While pressed, the preview is drawn at 80% of the fade alpha and both backgrounds use
        // the solid colour.
        mPreviewAlpha = 0.8f;
        setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
    }

    @Override
    protected void onUp() {
        mPreviewAlpha = 1f;
        setElementColor(ImageCache.GUI_COLOUR_LIGHT);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Children are drawn with the panel's own fade alpha in place of parentAlpha.
        super.draw(batch, mAlpha);

        // The texture is null until setPreview is called, so until then only backgrounds and
        // separators show.
        if (mPreview != null) {
            // Preview
            batch.setColor(1, 1, 1, mAlpha * mPreviewAlpha);
            // The origin is the centre of the preview area, so in landscape the 90 degree turn
            // rotates the square in place.
            batch.draw(mPreview,
                    getX() + SEPARATOR_W + mNumberArea.getX(),
                    getY() + SEPARATOR_W + mNumberArea.getY() + mNumberArea.getHeight(),
                    mPreviewArea.getWidth() / 2, mPreviewArea.getHeight() / 2,
                    mPreviewArea.getWidth(), mPreviewArea.getHeight(),
                    1, 1, Session.getInstance().isPortrait() ? 0 : 90);
        }

        // Separators use the dark colour and are faded along with the rest of the panel.
        Color c = ImageCache.GUI_COLOUR_DARK;
        batch.setColor(c.r, c.g, c.b, mAlpha);

        // Separator 1
        batch.draw(ImageCache.getInstance().WHITE,
                getX() + mNumberArea.getX(),
                getY() + mNumberArea.getY() + mNumberArea.getHeight(), getWidth(), SEPARATOR_W);

        // Separator 2
        batch.draw(ImageCache.getInstance().WHITE,
                getX() + mNumberArea.getX(),
                getY() + getHeight() - SEPARATOR_W, getWidth(), SEPARATOR_W);

        // Separator 3
        batch.draw(ImageCache.getInstance().WHITE,
                getX() + mPreviewArea.getX() - SEPARATOR_W,
                getY() + mPreviewArea.getY(), SEPARATOR_W, mPreviewArea.getHeight());

        // Separator 4
        batch.draw(ImageCache.getInstance().WHITE,
                getX() + mPreviewArea.getX() + mPreviewArea.getWidth(),
                getY() + mPreviewArea.getY(), SEPARATOR_W, mPreviewArea.getHeight());
    }

    /**
     * Fade factor used by draw for everything the panel paints; the area page ramps it from 0 to
     * 1.
     */
    public void setAlpha(float a) {
        mAlpha = a;
    }

    /**
     * Passing null hides the preview again.
     */
    public void setPreview(TextureRegion preview) {
        mPreview = preview;
    }

    /**
     * Press feedback recolours both backgrounds together so they always match.
     */
    private void setElementColor(Color color) {
        mNumberArea.setColor(color);
        mPreviewArea.setColor(color);
    }
}
