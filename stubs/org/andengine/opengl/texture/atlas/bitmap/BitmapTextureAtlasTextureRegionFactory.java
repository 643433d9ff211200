/** Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (GLES2 branch): only the asset base path, which nothing reads back (the texture packs take their own path), so it is not kept. */
package org.andengine.opengl.texture.atlas.bitmap;

public class BitmapTextureAtlasTextureRegionFactory
{
	public static void setAssetBasePath(final String pAssetBasePath)
	{
	}
}
