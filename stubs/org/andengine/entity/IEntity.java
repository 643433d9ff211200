/** Stand-in for AndEngine's IEntity (GLES2 branch): a positioned node of the scene graph. */
package org.andengine.entity;

public interface IEntity
{
	public float getX();

	public float getY();

	public void setX(final float pX);

	public void setY(final float pY);
}
