/** Stand-in for AndEngine TexturePacker extension's TexturePackParseException: a pack that cannot be read or parsed. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

public class TexturePackParseException extends Exception
{
	public TexturePackParseException(final String pMessage)
	{
		super(pMessage);
	}

	public TexturePackParseException(final Throwable pCause)
	{
		super(pCause);
	}
}
