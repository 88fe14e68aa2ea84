/*
 * Renderer stand-in (test side): replaces android-all's EGLContextImpl, whose GLImpl needs
 * Android's native GL library. EGL10's constants are made of it; nothing here draws.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	@Override
	public GL getGL() {
		// Gives no GL, unlike Android's EGLContextImpl, which gives its GL.
		return null;
	}
}
