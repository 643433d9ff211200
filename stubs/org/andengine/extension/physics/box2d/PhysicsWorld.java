/** Stand-in for AndEngine's Box2D extension PhysicsWorld: wraps a libGDX Box2D World. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

/**
 * Never steps the world, unlike AndEngine.
 */
public class PhysicsWorld
{
	static
	{
		// Box2D's natives must be loaded before a World is made.
		Box2D.init();
	}

	protected final World mWorld;

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep)
	{
		mWorld = new World(pGravity, pAllowSleep);
	}

	public Body createBody(final BodyDef pDef)
	{
		return mWorld.createBody(pDef);
	}
}
