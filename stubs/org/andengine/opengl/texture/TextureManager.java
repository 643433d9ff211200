/** Stand-in for AndEngine's TextureManager (GLES2 branch): nothing to manage without GL. */
package org.andengine.opengl.texture;

public class TextureManager
{
}
