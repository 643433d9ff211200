/**
 * Stand-in for AndEngine's RenderSurfaceView (GLES2 branch), as a plain View without GL: the first
 * time it has a size it runs the activity's surface-created callback; it draws the engine's scene
 * on a Canvas with the camera stretched over the whole view (fill policy), redraws on every engine
 * update, and turns its touches into scene TouchEvents.
 */
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

public class RenderSurfaceView extends View
{
	private Engine mEngine;
	private Runnable mOnSurfaceCreated;

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs)
	{
		super(pContext, pAttrs);
	}

	/** Draws pEngine's scene from now on; pOnSurfaceCreated runs once, when the view first has a size. */
	public void setRenderer(final Engine pEngine, final Runnable pOnSurfaceCreated)
	{
		mEngine = pEngine;
		mOnSurfaceCreated = pOnSurfaceCreated;
		pEngine.registerUpdateHandler(new IUpdateHandler()
		{
			@Override
			public void onUpdate(final float pSecondsElapsed)
			{
				invalidate();
			}

			@Override
			public void reset()
			{
			}
		});
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight)
	{
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		// Fires only once, at the first non-zero size, whereas AndEngine's GL view calls back on
		// every surface creation.
		if (mOnSurfaceCreated != null && pWidth > 0 && pHeight > 0)
		{
			final Runnable onSurfaceCreated = mOnSurfaceCreated;
			mOnSurfaceCreated = null;
			onSurfaceCreated.run();
		}
	}

	@Override
	protected void onDraw(final Canvas pCanvas)
	{
		final Scene scene = (mEngine == null) ? null : mEngine.getScene();
		if (scene == null)
		{
			return;
		}
		final Camera camera = mEngine.getCamera();
		pCanvas.save();
		pCanvas.scale(getWidth() / camera.getWidth(), getHeight() / camera.getHeight());
		pCanvas.translate(-camera.getXMin(), -camera.getYMin());
		scene.onDraw(pCanvas, 1);
		pCanvas.restore();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent)
	{
		final Scene scene = (mEngine == null) ? null : mEngine.getScene();
		if (scene == null)
		{
			return false;
		}
		final Camera camera = mEngine.getCamera();
		final float x = camera.getXMin() + pEvent.getX() * camera.getWidth() / getWidth();
		final float y = camera.getYMin() + pEvent.getY() * camera.getHeight() / getHeight();
		scene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
		return true;
	}
}
