package se.ralnora.shadowtree.lanes.view.extended;

import com.badlogic.gdx.InputAdapter;

/**
 * The processor AdvStage hands every event after the stage; each method answers whether it
 * handled the event, and none does.
 */
public class CustomInputProcessor extends InputAdapter {
}
