/** Stand-in for AndEngine's VertexBufferObjectManager (GLES2 branch): nothing to manage without GL. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager
{
}
