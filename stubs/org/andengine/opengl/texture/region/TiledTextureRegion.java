/** Stand-in for AndEngine's TiledTextureRegion (GLES2 branch): several regions (tiles) of one texture; nothing reads them back, so none are kept. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TiledTextureRegion
{
	public TiledTextureRegion(final Texture pTexture, final TextureRegion... pTextureRegions)
	{
	}
}
