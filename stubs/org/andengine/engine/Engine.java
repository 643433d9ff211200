/**
 * Stand-in for AndEngine's Engine (GLES2 branch): while started, calls every registered update
 * handler about 30 times a second on the main looper with the real seconds elapsed. Holds the
 * camera, the scene and the (empty) texture and vertex buffer managers.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine
{
	private static final long TICK_MILLIS = 33;

	private final Camera mCamera;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	/**
	 * Updates run on the main thread here; AndEngine runs them on its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable()
	{
		@Override
		public void run()
		{
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastTickMillis) / 1000f;
			mLastTickMillis = now;
			// A copy, so a handler may (un)register handlers during its own call.
			for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(mUpdateHandlers))
			{
				handler.onUpdate(secondsElapsed);
			}
			if (mRunning)
			{
				mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions)
	{
		mCamera = pEngineOptions.getCamera();
	}

	public void start()
	{
		if (!mRunning)
		{
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, TICK_MILLIS);
		}
	}

	public void stop()
	{
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler)
	{
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler)
	{
		mUpdateHandlers.remove(pUpdateHandler);
	}

	public Camera getCamera()
	{
		return mCamera;
	}

	public Scene getScene()
	{
		return mScene;
	}

	public void setScene(final Scene pScene)
	{
		mScene = pScene;
	}

	public TextureManager getTextureManager()
	{
		return mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager()
	{
		return mVertexBufferObjectManager;
	}
}
