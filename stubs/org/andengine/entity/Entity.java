/**
 * Stand-in for AndEngine's Entity (GLES2 branch): a scene-graph node with children, position,
 * scale about its scale centre ((0,0) for a plain entity), visibility, alpha and colour. Draws
 * itself and its children on a Canvas instead of GL.
 */
package org.andengine.entity;

import android.graphics.Canvas;

import java.util.ArrayList;

public class Entity implements IEntity
{
	protected float mX, mY;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected boolean mVisible = true;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();

	public Entity()
	{
	}

	public Entity(final float pX, final float pY)
	{
		mX = pX;
		mY = pY;
	}

	public float getX()
	{
		return mX;
	}

	public float getY()
	{
		return mY;
	}

	public void setX(final float pX)
	{
		mX = pX;
	}

	public void setY(final float pY)
	{
		mY = pY;
	}

	public void setScale(final float pScale)
	{
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(final float pScaleX)
	{
		mScaleX = pScaleX;
	}

	public void setScaleY(final float pScaleY)
	{
		mScaleY = pScaleY;
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	public void setVisible(final boolean pVisible)
	{
		mVisible = pVisible;
	}

	public void setAlpha(final float pAlpha)
	{
		mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue)
	{
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}

	public void attachChild(final Entity pEntity)
	{
		if (pEntity.mParent != null)
		{
			throw new IllegalStateException("pEntity already has a parent!");
		}
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity)
	{
		if (!mChildren.remove(pEntity))
		{
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	/** Back to visible, unscaled, white and opaque, children too. */
	public void reset()
	{
		mVisible = true;
		mScaleX = mScaleY = 1;
		mRed = mGreen = mBlue = mAlpha = 1;
		for (Entity child : mChildren)
		{
			child.reset();
		}
	}

	/** Turns scene coordinates into this entity's own, through every parent's position and scale. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY)
	{
		final float[] p = (mParent == null) ? new float[] { pX, pY }
				: mParent.convertSceneToLocalCoordinates(pX, pY);
		p[0] = mScaleCenterX + (p[0] - mX - mScaleCenterX) / mScaleX;
		p[1] = mScaleCenterY + (p[1] - mY - mScaleCenterY) / mScaleY;
		return p;
	}

	/** Draws this entity and its children, if visible; pParentAlpha is the alpha multiplied down the tree. */
	public void onDraw(final Canvas pCanvas, final float pParentAlpha)
	{
		if (!mVisible)
		{
			return;
		}
		// Multiplied with the parent's alpha, unlike AndEngine, where a child's alpha ignores its
		// parent's.
		final float alpha = pParentAlpha * mAlpha;
		pCanvas.save();
		pCanvas.translate(mX + mScaleCenterX, mY + mScaleCenterY);
		pCanvas.scale(mScaleX, mScaleY);
		pCanvas.translate(-mScaleCenterX, -mScaleCenterY);
		draw(pCanvas, alpha);
		for (Entity child : mChildren)
		{
			child.onDraw(pCanvas, alpha);
		}
		pCanvas.restore();
	}

	/** Draws this entity alone, in its own coordinates. A plain entity draws nothing. */
	protected void draw(final Canvas pCanvas, final float pAlpha)
	{
	}
}
