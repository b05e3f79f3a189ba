/*
 * Checks that PhysicsWorld holds each body creation and removal until its next updateWorld call
 * and hands the created body to the callback passed with its definition. It also checks that a
 * removal through it has no effect on a body made directly on its World.
 */
package se.ralnora.shadowtree.lanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;

import org.junit.Test;

public class PhysicsWorldTest {

	@Test
	public void bodiesAreCreatedAndDestroyedOnTheNextUpdateAndForeignBodiesStay() {
		// Box2D.init loads the native library, which must happen before any World is built.
		Box2D.init();
		PhysicsWorld physics = new PhysicsWorld();
		final Body[] created = new Body[1];
		physics.addWorldBody(new BodyDef(), body -> created[0] = body);
		assertNull(created[0]);
		assertEquals(0, physics.getWorld().getBodyCount());
		physics.updateWorld(1 / 60f);
		assertNotNull(created[0]);
		assertEquals(1, physics.getWorld().getBodyCount());

		// A body made outside the class is not removed through it.
		Body foreign = physics.getWorld().createBody(new BodyDef());
		physics.removeWorldBody(foreign);
		physics.removeWorldBody(created[0]);
		// Both removals wait for the update, so two bodies remain until then and only the foreign
		// one remains after it.
		assertEquals(2, physics.getWorld().getBodyCount());
		physics.updateWorld(1 / 60f);
		assertEquals(1, physics.getWorld().getBodyCount());
		physics.dispose();
	}
}
