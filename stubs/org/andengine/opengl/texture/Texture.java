/**
 * Stand-in for AndEngine's Texture (GLES2 branch): an atlas Bitmap. Sprites draw from it only
 * while it is loaded.
 */
package org.andengine.opengl.texture;

import android.graphics.Bitmap;

public class Texture
{
	private final Bitmap mBitmap;
	private boolean mLoaded;

	public Texture(final Bitmap pBitmap)
	{
		mBitmap = pBitmap;
	}

	public Bitmap getBitmap()
	{
		return mBitmap;
	}

	public boolean isLoaded()
	{
		return mLoaded;
	}

	/**
	 * Only sets the flag, whereas AndEngine hands the texture to its TextureManager.
	 */
	public void load()
	{
		mLoaded = true;
	}

	public void unload()
	{
		mLoaded = false;
	}
}
