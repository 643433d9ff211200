/** Stand-in for AndEngine's TextureRegion (GLES2 branch): a rectangle of a texture, in texture pixels. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TextureRegion
{
	private final Texture mTexture;
	private final float mTextureX, mTextureY, mWidth, mHeight;

	public TextureRegion(final Texture pTexture, final float pTextureX, final float pTextureY,
			final float pWidth, final float pHeight)
	{
		mTexture = pTexture;
		mTextureX = pTextureX;
		mTextureY = pTextureY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public Texture getTexture()
	{
		return mTexture;
	}

	public float getTextureX()
	{
		return mTextureX;
	}

	public float getTextureY()
	{
		return mTextureY;
	}

	/**
	 * The stub returns the stored width as given, while AndEngine applies the region's scale and
	 * rotation here.
	 */
	public float getWidth()
	{
		return mWidth;
	}

	public float getHeight()
	{
		return mHeight;
	}
}
