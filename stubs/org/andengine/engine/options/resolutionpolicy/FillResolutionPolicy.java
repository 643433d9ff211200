/**
 * Stand-in for AndEngine's FillResolutionPolicy (GLES2 branch): the camera is stretched over the
 * whole RenderSurfaceView (the view does the stretching).
 */
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy
{
}
