/** Stand-in for AndEngine's Box2D extension PhysicsFactory: polygon bodies on libGDX Box2D. */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import org.andengine.entity.shape.IAreaShape;

public class PhysicsFactory
{
	/** Pixels per Box2D meter. */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

	/** Makes a body at the shape's centre, in meters, with one polygon fixture of the given vertices (meters, relative to that centre). */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef)
	{
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		// Own position, not the scene centre AndEngine takes through parents.
		bodyDef.position.set((pAreaShape.getX() + pAreaShape.getWidth() * 0.5f) / PIXEL_TO_METER_RATIO_DEFAULT,
				(pAreaShape.getY() + pAreaShape.getHeight() * 0.5f) / PIXEL_TO_METER_RATIO_DEFAULT);
		final Body body = pPhysicsWorld.createBody(bodyDef);

		final PolygonShape polygon = new PolygonShape();
		polygon.set(pVertices);
		pFixtureDef.shape = polygon;
		body.createFixture(pFixtureDef);
		polygon.dispose();
		return body;
	}
}
