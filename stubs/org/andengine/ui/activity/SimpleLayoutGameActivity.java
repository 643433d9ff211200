/**
 * Stand-in for AndEngine's SimpleLayoutGameActivity (GLES2 branch), without BaseGameActivity: makes
 * the Engine, sets the layout, hands the engine to its RenderSurfaceView and, once that view has a
 * size, creates resources and scene. The engine updates while the activity is resumed.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class SimpleLayoutGameActivity extends Activity
{
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private boolean mGameLoaded;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(getLayoutID());
		mRenderSurfaceView = (RenderSurfaceView) findViewById(getRenderSurfaceViewID());
		mRenderSurfaceView.setRenderer(mEngine, () -> {
			onCreateResources();
			mEngine.setScene(onCreateScene());
			mGameLoaded = true;
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts on every resume, even before the scene exists, whereas AndEngine waits for window
		// focus and a created game.
		mEngine.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mEngine.stop();
	}

	public boolean isGameLoaded()
	{
		return mGameLoaded;
	}
}
