/*
 * Renderer stand-in (test side): what a device's GL thread and OpenGL ES driver do for the game,
 * without drawing. It hands libGDX a GL20 that draws nothing but answers its queries as a working
 * GLES 2.0 would, calls the AndroidGraphics renderer callbacks at real-time pace (about 60 frames
 * a second, running the main looper's messages between frames, as the UI thread would), and
 * passes taps and the back key to the libGDX view the way Android does.
 */
package com.zenlefen.renderer;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class GLThread {
	public static final int WIDTH = 800, HEIGHT = 480;
	private static final long FRAME_MS = 16;

	private final AndroidGraphics graphics;
	private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("glGetString"))
						return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "renderer stand-in";
					// Every other GL10 call does nothing and returns null, not a driver's answer.
					return null;
				}
			});
	private long lastFrame;

	/** The surface appears: libGDX sets up GL and creates the game. */
	public GLThread(AndroidApplication app) {
		graphics = (AndroidGraphics) app.getGraphics();
		graphics.setGL20(gl20());
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
		lastFrame = System.currentTimeMillis();
	}

	/** One frame, no sooner than FRAME_MS after the last one. */
	public void frame() {
		long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		long now = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(now - lastFrame, TimeUnit.MILLISECONDS);
		lastFrame = now;
		graphics.onDrawFrame(gl10);
	}

	/** Frames for ms milliseconds. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) frame();
	}

	/** Frames until done answers true, or timeoutMs have passed; returns done's last answer. */
	public boolean until(Callable<Boolean> done, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) return false;
			frame();
		}
		return true;
	}

	/** A tap at (x, y) in the game's 800x480 space, y up. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, HEIGHT - y, 0);
		graphics.getView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** A press of the back key. */
	public void back() {
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		graphics.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame();
	}

	/** A GL20 that draws nothing and answers as a GLES 2.0 driver with compiling shaders. */
	static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				new InvocationHandler() {
					int nextId = 1;

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						String name = method.getName();
						if (name.startsWith("glGen") || name.startsWith("glCreate")) {
							if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
								IntBuffer ids = (IntBuffer) args[1];
								for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextId++);
								return null;
							}
							return nextId++;
						}
						if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
							int query = (Integer) args[1];
							// Every shader compiles and links whatever its source, unlike a real
							// driver.
							boolean ok = query == GL20.GL_COMPILE_STATUS || query == GL20.GL_LINK_STATUS
									|| query == GL20.GL_VALIDATE_STATUS;
							((IntBuffer) args[2]).put(0, ok ? 1 : 0);
							return null;
						}
						if (name.equals("glGetIntegerv")) {
							int query = (Integer) args[0];
							((IntBuffer) args[1]).put(0, query == GL20.GL_MAX_TEXTURE_SIZE ? 4096
									: query == GL20.GL_MAX_TEXTURE_IMAGE_UNITS
											|| query == GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS ? 16 : 0);
							return null;
						}
						if (name.equals("glGetString")) return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
						if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
						Class<?> type = method.getReturnType();
						// Unlisted queries answer 0, false or empty, not what a driver reports.
						if (type == int.class) return 0;
						if (type == boolean.class) return false;
						if (type == float.class) return 0f;
						if (type == String.class) return "";
						return null;
					}
				});
	}
}
