/** Stand-in for AndEngine's ScreenOrientation (GLES2 branch). */
package org.andengine.engine.options;

public enum ScreenOrientation
{
	/**
	 * AndEngine also has LANDSCAPE_FIXED and sensor variants.
	 */
	PORTRAIT_FIXED
}
