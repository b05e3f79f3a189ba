/*
 * Provides a side panel of draggable light box buttons that the player uses to group traffic
 * lights, with a lines toggle above the column, an all-red button below it, and a trash target.
 * Pressing a light box button starts a drag: the panel saves the button centre and the touch
 * point, and drawLines draws a line between them each frame. On release the drop point decides
 * between phasing the box, deleting it, or connecting it to the nearest light on the board.
 * layoutButtons keeps the button list, the model's light box list and the labels in step. act
 * rebuilds every button when the model's list size stops matching the button count.
 */
package se.ralnora.shadowtree.lanes.view.ingame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.List;

import se.ralnora.shadowtree.lanes.model.GameModel;
import se.ralnora.shadowtree.lanes.model.pathing.PathNode;
import se.ralnora.shadowtree.lanes.model.trafficlight.FreeLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.ITrafficLight;
import se.ralnora.shadowtree.lanes.model.trafficlight.LightBox;
import se.ralnora.shadowtree.lanes.view.ImageCache;
import se.ralnora.shadowtree.lanes.view.PositionTranslator;
import se.ralnora.shadowtree.lanes.view.RenderUtil;
import se.ralnora.shadowtree.lanes.view.extended.CustomButton;
import se.ralnora.shadowtree.lanes.view.extended.CustomTable;

public class LightBoxPanel extends CustomTable {

    /**
     * Landscape size (width greater than height); portrait layouts use the two bigger sizes below
     * instead.
     */
    public static final int BUTTON_SIZE = 60;
    public static final int BUTTON_SIZE_BIGGER_H = 74;
    public static final int BUTTON_SIZE_BIGGER_W = 68;
    /**
     * layoutButtons stops adding a fresh empty box once this many buttons exist.
     */
    private static final int MAX_BUTTONS = 8;
    /**
     * The padding top and bottom on buttons
     */
    private static final int PAD = 5;

    /**
     * Gap in panel units between the trash button and the button next to it.
     */
    private static final int TRASH_PAD = 10;

    /**
     * The colors for green and red shown on the LightBox buttons
     */
    private static final Color COLOR_GREEN = new Color(0F, 0.7450980392F, 0F, 0.8f);
    private static final Color COLOR_RED = new Color(0.7450980392F, 0F, 0F, 0.8f);
    /**
     * The maximum distance from the drop position for a light to be
     * considered close enough to connect
     */
    private static final int MIN_ACTION_DISTANCE = 50;

    /**
     * If the lines from the traffic lights are visible at all
     */
    private boolean mLinesVisible;

    /**
     * Recomputed by innerLayout from the panel's orientation; these starting values are what a
     * LightBoxButton gets if it is built before the first layout.
     */
    private int mButtonHeight = BUTTON_SIZE;
    private int mButtonWidth = BUTTON_SIZE;

    /**
     * The buttons representing the light boxes.
     * They can be dragged onto traffic lights to connect them.
     * When the user starts dragging one the position it starts from is saved in order to
     * draw a line to the touch position.
     */
    private final List<LightBoxButton> mLightBoxButtons = new ArrayList<LightBoxButton>();
    private final GameModel mModel;
    private final PositionTranslator mBoardTranslator;
    private final ToolButton mDisplayButton;
    private final ToolButton mRedButton;
    private final Actor mDisplayPad;
    private final Actor mRedPad;
    /**
     * Displays itself only while a light box button is dragged.
     * Dropping a button on it removes that light box.
     */
    private final ToolButton mTrashButton;
    /**
     * The current button the user is dragging
     */
    private LightBoxButton mCurrentActor;
    /**
     * The starting position for the line going to the touch area.
     * This is only relevant when {@see #mDisplayDrag} is set to true.
     */
    private float mStartX;
    private float mStartY;
    /**
     * The position of the touch area.
     * This is only relevant when {@see #mDisplayDrag} is set to true.
     */
    private float mDragX;
    private float mDragY;
    /**
     * If the user is dragging one of the LightBox buttons on the right.
     * While the user is doing this a line is drawn from the dragged button
     * to the touch position.
     */
    private boolean mDisplayDrag = false;

    private final TextureRegion mEyeOpen;
    private final TextureRegion mEyeClosed;
    /**
     * touchDown returns true so this listener receives touchUp. The actions run on touchUp without
     * calling the ClickListener super method, so they fire on every release of a press that began
     * on the button.
     */
    private final ClickListener mButtonListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            Actor source = event.getListenerActor();
            if (source == mRedButton) {
                mModel.allRed();
            } else if (source == mDisplayButton) {
                setLinesVisible(!mLinesVisible);
            }
        }
    };

    /**
     * Drives the drag of a light box button from press, through drag, to drop.
     */
    private final ClickListener mLightBoxListener = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            mCurrentActor = (LightBoxButton) event.getListenerActor();
            // The start is the button centre in panel coordinates, since the buttons are children
            // of this panel.
            mStartX = mCurrentActor.getX() + mCurrentActor.getWidth() / 2F;
            mStartY = mCurrentActor.getY() + mCurrentActor.getHeight() / 2F;
            // Drag coordinates are local to the pressed button; drawLines adds the button position
            // to bring them into panel coordinates.
            mDragX = x;
            mDragY = y;
            mTrashButton.setVisible(true);
            mDisplayDrag = true;
            setLinesVisible(mLinesVisible);
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (mCurrentActor != null) {
                // Local drop point plus button position gives panel coordinates, which the trash
                // test uses. The translator then maps them to board coordinates for the distance
                // checks against lights.
                float btnScreenX = x + mCurrentActor.getX();
                float btnScreenY = y + mCurrentActor.getY();
                float screenX = mBoardTranslator.toX(btnScreenX, btnScreenY);
                float screenY = mBoardTranslator.toY(btnScreenX, btnScreenY);
                // A drop on the button itself is treated as a click and phases the box instead of
                // connecting. The test uses the listener-local x and y against the button size.
                if (x > 0 && y > 0 && x < mCurrentActor.getWidth() && y < mCurrentActor.getHeight()) {
                    mCurrentActor.phase();
                } else if (btnScreenX > mTrashButton.getX() && btnScreenY > mTrashButton.getY()
                        && btnScreenX < mTrashButton.getX() + mTrashButton.getWidth()
                        && btnScreenY < mTrashButton.getY() + mTrashButton.getHeight()) {
                    // Only a box that has lights is removed. layoutButtons already keeps exactly
                    // one empty box at the front.
                    if (mCurrentActor.mLightBox.size() > 0) {
                        removeLightBtn(mCurrentActor);
                        layoutButtons();
                    }
                } else {
                    //Connect to the closest light
                    List<PathNode> lights = mModel.getLights();
                    // Nearest-light search over path nodes. A node qualifies only if it can
                    // connect and lies within MIN_ACTION_DISTANCE, and the smallest distance wins.
                    float shortest = 0;
                    PathNode closest = null;
                    for (int i = 0; i < lights.size(); i++) {
                        PathNode node = lights.get(i);
                        float checkDist = node.getLightPosition().dst(screenX, screenY);
                        if (node.canConnect() && checkDist < MIN_ACTION_DISTANCE && (closest == null || shortest > checkDist)) {
                            shortest = checkDist;
                            closest = node;
                        }
                    }
                    // Free light points beat a path node only when closer, and choosing one clears
                    // closest. While nothing is chosen, shortest is 0, so only the first clause
                    // can pick a point, and it requires the 50 limit. After that, shortest is
                    // below 50, so any later winner is too. Example: a node at 30 and a free light
                    // point at 20 picks the free light; a point at 40 instead leaves the node.
                    FreeLight closestFreeLight = null;
                    for (int i = 0; i < mModel.getFreeLight().size(); i++) {
                        FreeLight fl = mModel.getFreeLight().get(i);
                        if (!fl.canConnect()) {
                            continue;
                        }
                        for (int j = 0; j < fl.getPoints(); j++) {
                            float checkDist = fl.getPoint(j).dst(screenX, screenY);
                            if ((closest == null && closestFreeLight == null && checkDist < MIN_ACTION_DISTANCE)
                                    || checkDist < shortest) {
                                closest = null;
                                shortest = checkDist;
                                closestFreeLight = fl;
                            }
                        }
                    }
                    // addLight's result decides whether the button's phase listener is attached to
                    // or detached from the light. invalidateColor refreshes the icon.
                    // layoutButtons runs because a front box that just gained a light causes a new
                    // empty box to be added.
                    if (closest != null) {
                        if (mCurrentActor.mLightBox.addLight(closest)) {
                            closest.addListener(mCurrentActor.mPhaseListener);
                        } else {
                            closest.removeListener(mCurrentActor.mPhaseListener);
                        }
                        mCurrentActor.invalidateColor();
                        layoutButtons();
                    } else if (closestFreeLight != null) {
                        if (mCurrentActor.mLightBox.addLight(closestFreeLight)) {
                            closestFreeLight.addListener(mCurrentActor.mPhaseListener);
                        } else {
                            closestFreeLight.removeListener(mCurrentActor.mPhaseListener);
                        }
                        mCurrentActor.invalidateColor();
                        layoutButtons();
                    }
                }
                // Drag state is cleared after every drop so drawLines stops drawing the drag line
                // and the trash hides again.
                mDisplayDrag = false;
                mTrashButton.setVisible(false);
                mCurrentActor = null;
                setLinesVisible(mLinesVisible);
            }
        }

        @Override
        public void touchDragged(InputEvent event, float x, float y, int pointer) {
            // Stored in button-local coordinates, like touchDown.
            mDragX = x;
            mDragY = y;
        }
    };

    public LightBoxPanel(GameModel model, PositionTranslator boardTranslator) {
        // Children are positioned by hand in innerLayout rather than by table layout.
        setLayoutEnabled(false);
        this.mLinesVisible = true;
        this.mEyeOpen = ImageCache.getInstance().getTexture("icon_visible");
        this.mEyeClosed = ImageCache.getInstance().getTexture("icon_nonvis");
        this.mModel = model;
        this.mBoardTranslator = boardTranslator;

        //Quick Buttons
        this.mDisplayButton = new ToolButton(mEyeOpen);
        this.mDisplayButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
        this.add(mDisplayButton);
        this.mDisplayButton.addListener(mButtonListener);

        this.mRedButton = new ToolButton(ImageCache.getInstance().getTexture("icon_light"));
        this.mRedButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
        this.add(mRedButton);
        this.mRedButton.addListener(mButtonListener);

        //Separation for buttons and label
        this.mDisplayPad = new Image(ImageCache.getInstance().WHITE);
        mDisplayPad.setColor(ImageCache.GUI_COLOUR_DARK);
        this.add(mDisplayPad);
        this.mRedPad = new Image(ImageCache.getInstance().WHITE);
        mRedPad.setColor(ImageCache.GUI_COLOUR_DARK);
        this.add(mRedPad);

        this.mTrashButton = new ToolButton(ImageCache.getInstance().getTexture("icon_trash"));
        this.mTrashButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
        this.add(mTrashButton);
        this.mTrashButton.setVisible(false);
        // Creates the first empty box and registers it with the model before the first layout.
        addNewLightPanel();
        innerLayout();
    }

    @Override
    public void innerLayout() {
        super.innerLayout();
        int yMove = 0;
        // Landscape shifts the whole column 55 units down.
        if (getWidth() > getHeight()) {
            yMove = -55;
        }
        // The light box buttons are stacked upward from index 0 and centred on the panel's middle.
        // Example: landscape, height 600, three 60-unit buttons gives middle 300 and areaHeight
        // 180, so the buttons sit at y 155, 215 and 275. The display button sits at 90 and the red
        // button at 340.
        int middle = (int) (getHeight() / 2F);
        int areaHeight = 0;
        mButtonHeight = getWidth() > getHeight() ? BUTTON_SIZE : BUTTON_SIZE_BIGGER_H;
        mButtonWidth = getWidth() > getHeight() ? BUTTON_SIZE : BUTTON_SIZE_BIGGER_W;

        for (int i = 0; i < mLightBoxButtons.size(); i++) {
            mLightBoxButtons.get(i).setSize(mButtonWidth, mButtonHeight);
            areaHeight += mLightBoxButtons.get(i).getHeight();
        }
        for (int i = 0; i < mLightBoxButtons.size(); i++) {
            LightBoxButton button = mLightBoxButtons.get(i);
            float buttonX = getWidth() - mLightBoxButtons.get(i).getWidth();
            float buttonY = middle - (areaHeight / 2);
            button.setPosition(buttonX, buttonY + i * mLightBoxButtons.get(i).getHeight() + yMove);
        }
        this.mDisplayButton.setSize(mButtonWidth, mButtonHeight);
        // The display button sits below the column with a PAD gap, and mDisplayPad fills that gap
        // exactly.
        this.mDisplayButton.setPosition(
                getWidth() - mDisplayButton.getWidth(),
                middle - (areaHeight / 2) - this.mDisplayButton.getHeight() - PAD + yMove);
        this.mDisplayPad.setSize(mDisplayButton.getWidth(), PAD);
        this.mDisplayPad.setPosition(mDisplayButton.getX(), mDisplayButton.getY() + mDisplayButton.getHeight());


        this.mRedButton.setSize(mButtonWidth, mButtonHeight);
        // The red button sits above the column with a PAD gap, and mRedPad fills the gap under it.
        this.mRedButton.setPosition(
                getWidth() - mRedButton.getWidth(), middle + (areaHeight / 2) + PAD + yMove);
        this.mRedPad.setSize(mRedButton.getWidth(), PAD);
        this.mRedPad.setPosition(mRedButton.getX(), mRedButton.getY() - PAD);


        this.mTrashButton.setSize(mButtonWidth, mButtonHeight);
        // In landscape the trash sits at a fixed height, one button width plus TRASH_PAD left of
        // the column. In portrait it sits TRASH_PAD below the display button.
        if (getWidth() > getHeight()) {
            this.mTrashButton.setPosition(getWidth() - mTrashButton.getWidth() - TRASH_PAD - mDisplayButton.getWidth(), 140F);
        } else {
            this.mTrashButton.setPosition(getWidth() - mTrashButton.getWidth(), (this.mDisplayButton.getY()) - this.mTrashButton.getHeight() - TRASH_PAD);
        }
    }

    public void drawLines(Batch batch, float parentAlpha) {
        // The drag line is half-transparent white, 4 units wide, from the saved button centre to
        // the touch point converted to panel coordinates.
        if (isDisplayDrag() && mCurrentActor != null) {
            float mStartX = this.mStartX;
            float mStartY = this.mStartY;
            batch.setColor(1F, 1F, 1F, 0.5F);

            RenderUtil.drawLine(batch,
                    mStartX,
                    mStartY,
                    mCurrentActor.getX() + mDragX,
                    mCurrentActor.getY() + mDragY,
                    4F, ImageCache.getInstance().WHITE);
        }
        for (int i = 0; i < mLightBoxButtons.size(); i++) {
            LightBoxButton btn = mLightBoxButtons.get(i);
            // When lines are hidden, the dragged button still shows its links. Each link runs from
            // the button centre to the light, converted from board to panel coordinates, in the
            // box's own colour.
            if (mLinesVisible || mCurrentActor == btn) {
                batch.setColor(btn.mLightBox.getColor());
                float btnX = btn.getX() + btn.getWidth() / 2F;
                float btnY = btn.getY() + btn.getHeight() / 2F;
                List<ITrafficLight> lights = btn.mLightBox.getLights();
                for (int j = 0; j < lights.size(); j++) {
                    Vector2 pos = lights.get(j).getLightPosition();
                    RenderUtil.drawLine(batch,
                            btnX,
                            btnY,
                            mBoardTranslator.fromX(pos.x, pos.y),
                            mBoardTranslator.fromY(pos.x, pos.y),
                            2F,
                            ImageCache.getInstance().WHITE);
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Lines are drawn before the children so the buttons cover the ends of the lines.
        drawLines(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        //Recreate all buttons
        if (mModel.getLightBox().size() != mLightBoxButtons.size()) {
            reloadButtons();
        }
    }

    /**
     * removeLightBtn removes each button's box from the model too. layoutButtons then recreates a
     * single empty front box.
     */
    private void reloadButtons() {
        while (!mLightBoxButtons.isEmpty()) {
            removeLightBtn(mLightBoxButtons.get(mLightBoxButtons.size() - 1));
        }
        mLightBoxButtons.clear(); //just to make sure
        layoutButtons();
    }

    public boolean isDisplayDrag() {
        return mDisplayDrag;
    }

    private void addNewLightPanel() {
        // The new box goes into the model list and into the front slot of the button list, which
        // is the lowest button on screen.
        LightBoxButton lightBoxButton = new LightBoxButton(new LightBox());
        mModel.getLightBox().add(lightBoxButton.mLightBox);
        lightBoxButton.addListener(mLightBoxListener);
        add(lightBoxButton);
        mLightBoxButtons.add(0, lightBoxButton);
        layoutButtons();
    }

    private void layoutButtons() {
        boolean dispPlus = false;
        //Don't allow more than one empty LightBox
        for (int i = 1; i < mLightBoxButtons.size(); ) {
            if (mLightBoxButtons.get(i).mLightBox.size() == 0) {
                removeLightBtn(mLightBoxButtons.get(i));
            } else {
                i++;
            }
        }

        // A new empty box is added when the list is empty, or when the front box gained lights and
        // there is room. After this step, the front box is empty whenever there are fewer than
        // MAX_BUTTONS buttons.
        if (mLightBoxButtons.isEmpty() || (mLightBoxButtons.get(0).mLightBox.size() > 0 && mLightBoxButtons.size() < MAX_BUTTONS)) {
            addNewLightPanel();
        }

        // Because of the step above, "+" ends up only on an empty front box. When all MAX_BUTTONS
        // boxes have lights, every button shows a number instead.
        if (mLightBoxButtons.size() < MAX_BUTTONS || mLightBoxButtons.get(0).mLightBox.size() == 0) {
            dispPlus = true;
        }

        for (int i = 0; i < mLightBoxButtons.size(); i++) {
            int nbr;
            if (dispPlus) {
                nbr = mLightBoxButtons.size() - i;
            } else {
                nbr = mLightBoxButtons.size() - i;
            }
            // Numbers count down from the front. Example: three buttons are labelled "+", "2",
            // "1".
            mLightBoxButtons.get(i).setText(i == 0 && dispPlus ? "+" : String.valueOf(nbr));
        }

        innerLayout();
    }

    private void setLinesVisible(boolean visible) {
        // The icon is swapped only on an actual change, so passing the current value does nothing.
        if (visible != mLinesVisible) {
            mLinesVisible = visible;
            mDisplayButton.setIcon(mLinesVisible ? mEyeOpen : mEyeClosed);
        }
    }

    private void removeLightBtn(LightBoxButton btn) {
        // The phase listener is detached from every connected light so removed buttons stop
        // receiving phase events.
        mModel.getLightBox().remove(btn.mLightBox);
        mLightBoxButtons.remove(btn);
        removeActor(btn);
        for (int i = 0; i < btn.mLightBox.getLights().size(); i++) {
            btn.mLightBox.getLights().get(i).removeListener(btn.mPhaseListener);
        }
    }

    /**
     * Draws one light box as a background, a circle icon showing its lights' state, and a label.
     * Its icon is recomputed lazily after phase events.
     */
    private class LightBoxButton extends CustomButton {
        private final LightBox mLightBox;
        private final Actor mLabelArea;
        private final Label mLabel;

        /**
         * Toggled by phase so the two half circles swap colours each time the box is phased from
         * this button.
         */
        private boolean mFlipColorOrder = false;
        private boolean mValidColor = false;

        private final Actor mHalvTop;
        private final Actor mHalvBottom;
        private final Actor mFull;
        private final Actor mTrim;

        /**
         * Registered on each connected light. Any phase only marks the icon for recomputation on
         * the next draw.
         */
        private final ITrafficLight.PhaseListener mPhaseListener = new ITrafficLight.PhaseListener() {
            @Override
            public void onPhase(ITrafficLight source) {
                invalidateColor();
            }
        };

        public LightBoxButton(LightBox lightBox) {
            setLayoutEnabled(false);
            mLightBox = lightBox;

            //Set the color of the background label panel in the button
            mLabelArea = new Image(ImageCache.getInstance().WHITE);
            mLabelArea.setColor(ImageCache.GUI_COLOUR_LIGHT);

            this.add(mLabelArea);

            mLabel = new Label("", ImageCache.getInstance().LABEL_STYLE_8);
            mLabel.setAlignment(Align.center);
            this.add(mLabel);

            mHalvTop = new Image(ImageCache.getInstance().ICON_HALF_CIRCLE);
            mHalvTop.setOrigin(mHalvTop.getWidth() / 2F, mHalvTop.getHeight() / 2F);
            // The two halves are rotated 180 degrees apart about their centres, so together they
            // form a circle split along a diagonal.
            mHalvTop.rotateBy(-225F);
            mHalvTop.setVisible(false);
            this.add(mHalvTop);

            mHalvBottom = new Image(ImageCache.getInstance().ICON_HALF_CIRCLE);
            mHalvBottom.setOrigin(mHalvBottom.getWidth() / 2F, mHalvBottom.getHeight() / 2F);
            mHalvBottom.rotateBy(-45F);
            mHalvBottom.setVisible(false);
            this.add(mHalvBottom);

            mFull = new Image(ImageCache.getInstance().ICON_CIRCLE);
            mFull.setVisible(false);
            this.add(mFull);

            mTrim = new Image(ImageCache.getInstance().ICON_CIRCLE_TRIM);
            // The trim ring is drawn half-transparent over the circle pieces and shown only while
            // the box has lights.
            mTrim.setColor(1F, 1F, 1F, 0.6F);
            mTrim.setVisible(false);
            this.add(mTrim);
            this.setSize(mButtonHeight, mButtonWidth);
        }

        @Override
        public void innerLayout() {
            mLabelArea.setSize(getWidth(), getHeight());
            // The background fills the whole button. The circle pieces below are centred on it
            // using their own sizes.
            mLabelArea.setPosition(getWidth() - mLabelArea.getWidth(), 0f);
            mLabel.setSize(getWidth(), getHeight());

            mHalvTop.setPosition((getWidth() - mHalvTop.getWidth()) / 2F, (getHeight() - mHalvTop.getHeight()) / 2F);
            mHalvBottom.setPosition((getWidth() - mHalvBottom.getWidth()) / 2F, (getHeight() - mHalvBottom.getHeight()) / 2F);
            mFull.setPosition((getWidth() - mFull.getWidth()) / 2F, (getHeight() - mFull.getHeight()) / 2F);
            mTrim.setPosition((getWidth() - mTrim.getWidth()) / 2F, (getHeight() - mTrim.getHeight()) / 2F);
        }

        @Override
        protected void onDown() {
            // While the button is pressed, the background uses the solid variant of the light
            // colour.
            setElementColor(ImageCache.GUI_COLOUR_LIGHT_SOLID);
        }

        @Override
        protected void onUp() {
            setElementColor(ImageCache.GUI_COLOUR_LIGHT);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The icon state is rebuilt here, in draw, whenever mValidColor is false.
            if (!mValidColor) {
                updateColor();
            }
            // Children are drawn by hand in a fixed order, background first and label last, so the
            // text stays on top of the circle.
            applyTransform(batch, computeTransform());
            mLabelArea.draw(batch, parentAlpha);
            if (mHalvTop.isVisible()) {
                mHalvTop.draw(batch, parentAlpha);
            }
            if (mHalvBottom.isVisible()) {
                mHalvBottom.draw(batch, parentAlpha);
            }
            if (mFull.isVisible()) {
                mFull.draw(batch, parentAlpha);
            }
            if (mTrim.isVisible()) {
                mTrim.draw(batch, parentAlpha);
            }
            this.mLabel.draw(batch, parentAlpha);
            resetTransform(batch);
        }

        /**
         * Sets the text displayed on the button
         *
         * @param text Text to be displayed on the button
         */
        public void setText(String text) {
            mLabel.setText(text);
            // Re-layout keeps the label sized to the button after the text changes.
            innerLayout();
        }

        protected void setElementColor(Color color) {
            mLabelArea.setColor(color);
        }

        public void invalidateColor() {
            mValidColor = false;
        }

        private void updateColor() {
            // All circle pieces start hidden, so a box with no lights shows only its background
            // and label.
            mFull.setVisible(false);
            mHalvBottom.setVisible(false);
            mHalvTop.setVisible(false);
            mTrim.setVisible(!mLightBox.getLights().isEmpty());
            if (!mLightBox.getLights().isEmpty()) {
                boolean allRed = true; // If they are all red should be true at the end if not returned under
                boolean allGreen = true;

                for (int i = 0; i < mLightBox.getLights().size(); i++) {
                    // Each light is tested with a null argument. With at least one light, allRed
                    // and allGreen cannot both stay true, so exactly one branch below or the split
                    // view applies.
                    if (mLightBox.getLights().get(i).isRedLight(null)) {
                        allGreen = false;
                    } else {
                        allRed = false;
                    }
                }

                // Uniform state shows one full circle. Example: three red lights give a full red
                // circle, while two red and one green give the split halves.
                if (allRed && !allGreen) {
                    mFull.setVisible(true);
                    mFull.setColor(COLOR_RED);
                    return;
                } else if (!allRed && allGreen) {
                    mFull.setVisible(true);
                    mFull.setColor(COLOR_GREEN);
                    return;
                }

                mHalvBottom.setVisible(true);
                mHalvBottom.setColor(mFlipColorOrder ? COLOR_RED : COLOR_GREEN);

                mHalvTop.setVisible(true);
                mHalvTop.setColor(mFlipColorOrder ? COLOR_GREEN : COLOR_RED);
            }
        }

        /**
         * Phases the model's box and swaps the half colours. The icon refreshes on the next draw.
         */
        public void phase() {
            mLightBox.phase();
            mFlipColorOrder = !mFlipColorOrder;
            invalidateColor();
        }
    }

}
