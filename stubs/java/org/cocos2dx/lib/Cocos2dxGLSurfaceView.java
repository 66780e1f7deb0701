/*
 * Stand-in for the Cocos2d-x engine's GL view. It starts no GL thread: nothing is
 * rendered here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		// no GL thread is started: nothing is rendered here
	}
}
