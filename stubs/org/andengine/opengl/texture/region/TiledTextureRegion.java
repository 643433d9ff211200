/** Stand-in for AndEngine's TiledTextureRegion (GLES2 branch): several regions (tiles) of one texture. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TiledTextureRegion
{
	private final Texture mTexture;
	private final TextureRegion[] mTextureRegions;

	public TiledTextureRegion(final Texture pTexture, final TextureRegion... pTextureRegions)
	{
		mTexture = pTexture;
		mTextureRegions = pTextureRegions;
	}
}
