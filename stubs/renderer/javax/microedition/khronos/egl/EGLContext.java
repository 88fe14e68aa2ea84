/*
 * Renderer stand-in (test side): replaces android-all's EGLContext, whose EGL needs Android's
 * native EGL library. getEGL() gives an EGL that does nothing and reports one RGB888 config with a
 * 16-bit depth buffer, which is all libGDX asks of it before drawing.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};
	private static final EGLSurface SURFACE = new EGLSurface() {
	};
	private static final EGLContext CONTEXT = new EGLContext() {
		@Override
		public GL getGL() {
			return null;
		}
	};

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL11.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					// Any attribute list gets the one config, unlike a real EGL, which returns
					// only configs that match.
					if (name.equals("eglChooseConfig")) {
						EGLConfig[] configs = (EGLConfig[]) args[2];
						if (configs != null && configs.length > 0) configs[0] = CONFIG;
						((int[]) args[4])[0] = 1;
					} else if (name.equals("eglGetConfigAttrib")) {
						int attribute = (Integer) args[2];
						((int[]) args[3])[0] = attribute == EGL10.EGL_RED_SIZE || attribute == EGL10.EGL_GREEN_SIZE
								|| attribute == EGL10.EGL_BLUE_SIZE ? 8 : attribute == EGL10.EGL_DEPTH_SIZE ? 16 : 0;
					} else if (name.equals("eglGetError")) {
						return EGL10.EGL_SUCCESS;
					}
					Class<?> type = method.getReturnType();
					if (type == boolean.class) return true;
					if (type == int.class) return 0;
					if (type == EGLDisplay.class) return DISPLAY;
					if (type == EGLContext.class) return CONTEXT;
					if (type == EGLSurface.class) return SURFACE;
					if (type == String.class) return "";
					return null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
