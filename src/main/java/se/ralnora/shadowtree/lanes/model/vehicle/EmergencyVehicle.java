/*
 * EmergencyVehicle adds sirens to Vehicle. While the vehicle is not crashed and both mSirenSound
 * and mSirensOn are true, move requests the siren sound at its position. While mSirensOn is true,
 * render calls the subclass's renderLight for body layers. reset turns mSirensOn back on but
 * leaves mSirenSound as it was. The nested FlashingLight is an Image whose alpha follows a sine
 * wave, so subclasses can pulse their light textures.
 */
package se.ralnora.shadowtree.lanes.model.vehicle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.ralnora.shadowtree.lanes.controlled.sound.SoundPlayer;
import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.Path;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.view.ImageCache.VehicleTexture;

public abstract class EmergencyVehicle extends Vehicle {

    protected static final String DEFAULT_LIGHT = "extra_light";

    public static final Color STANDARD_BLUE = new Color(0F, 0.5F, 1, 1);
    public static final Color STANDARD_RED = new Color(1, 0.1F, 0F, 1);

    protected boolean mSirenSound = true;
    protected boolean mSirensOn = true;

    public EmergencyVehicle(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY, int headLightMoveBack) {
        super(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY, headLightMoveBack);

        // This call runs before subclass fields are initialised, so subclasses must answer with a
        // constant, as the shown ones do by returning true.
        if (isEmergencyVehicle()) {
            mRageStartMax = 4.0F;
            mRageNextStep = 4.0F;
        }

    }

    public EmergencyVehicle(VehicleTexture texture, float speed, float acc, int xMargin, int yMargin, int length, int backAxis, int width, int shadowX, int shadowY) {
        this(texture, speed, acc, xMargin, yMargin, length, backAxis, width, shadowX, shadowY, 0);
    }

    @Override
    public void reset(PathNode startNode, Path spawnPath, GameModel model) {
        super.reset(startNode, spawnPath, model);

        mSirensOn = true;
    }

    public void enableSirenSound(boolean en) {
        mSirenSound = en;
    }

    public void enableSirens(boolean en) {
        mSirensOn = en;
    }

    @Override
    public void move(float dt, float scaleFactor) {

        super.move(dt, scaleFactor);

        // Play the siren sound
        if (!isCrashed() && mSirenSound && mSirensOn) {
            // The sound is requested on every move call while these conditions hold, at the
            // vehicle's current position.
            SoundPlayer.getInstance().playSound(SoundPlayer.getInstance().SIREN, mPosition.x, mPosition.y);
        }

    }

    @Override
    public void render(Batch batch, int hSlice, float alpha) {

        super.render(batch, hSlice, alpha);

        // The lights need the sirens on and one of the body layers.
        if (mSirensOn && (hSlice & (LAYER_V0_BODY | LAYER_V1_BODY | LAYER_V2_BODY)) != 0) {
            renderLight(batch, alpha);
        }

    }

    protected abstract void renderLight(Batch batch, float alpha);

    // Emergency vehicles never break down.
    @Override
    public boolean canBreakDown() {
        return false;
    }

    public abstract boolean isEmergencyVehicle();

    public static class FlashingLight extends Image {

        private float glowMax;
        private float glowTick;

        public FlashingLight(TextureRegion tr, Color color, float period, float start) {
            super(tr);
            setColor(color);
            // glowMax is half the period, so over one full period the tick runs from -glowMax up
            // to glowMax.
            glowMax = period / 2;
            glowTick = start;
        }

        @Override
        public void act(float delta) {

            super.act(delta);

            glowTick += delta;
            if (glowTick >= glowMax) {
                // Subtracting one full period keeps the tick bounded. Because the sine repeats
                // every 2*glowMax, brightness stays correct even if a large delta leaves the tick
                // out of range for a call.
                glowTick -= glowMax * 2;
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {

            // Over one period the sine's argument spans -pi to pi, and scaling by 0.5 then adding
            // 0.5 maps it to 0..1; with glowMax 0.2, tick 0.1 gives 1 and tick -0.1 gives 0.
            final float glow = (float) Math.sin((Math.PI / glowMax) * glowTick) * 0.5F + 0.5F;

            super.draw(batch, parentAlpha * glow);
        }
    }
}
