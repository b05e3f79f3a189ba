package se.ralnora.shadowtree.lanes.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Black stripes drawn on all four sides outside the bounds of the view.
 */
public class LetterboxOverlay extends Table {

    private TextureRegion mTexture = ImageCache.getInstance().BLACK;

    public LetterboxOverlay(int width, int height) {
        setLayoutEnabled(false);
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        float width = getWidth();
        float height = getHeight();
        // Prevent color inheritance.
        batch.setColor(Color.BLACK);
        // Left
        batch.draw(mTexture, -height, 0, height, height);
        // Right
        batch.draw(mTexture, width, 0, height, height);

        // Bottom
        batch.draw(mTexture, 0, -width, width, width);
        // Top
        batch.draw(mTexture, 0, height, width, width);
    }
}
