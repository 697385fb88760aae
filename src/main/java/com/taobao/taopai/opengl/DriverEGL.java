/*
 * Drives OpenGL ES through EGL. It owns one display and a fixed number of context slots, and every
 * slot's context shares objects with context 0. A slot also gets a 1x1 pbuffer surface when a
 * context cannot be made current without one. createHandle(0, ...) must run before the other
 * slots, because it picks the config and creates every context. Later createHandle calls only make
 * their slot current on the calling thread. submit binds a context to an output or back to its
 * slot surface, render presents and swaps, and release tears down one slot.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.TrackerFactory;

public class DriverEGL extends Driver {
	final EGLDisplay display;
	private final String name;
	private final int contextCount;
	private EGLConfig chosenConfig = null;
	private final EGLContext[] contexts;
	private final EGLSurface[] surfaces;
	private final int extensionFlags;

	/**
	 * Slots start as EGL_NO_CONTEXT and EGL_NO_SURFACE so that release and bindDefaultContext can
	 * test or pass them before any real object exists. The extension string is queried once, here.
	 */
	DriverEGL(EGLDisplay display, int contextCount, String name) {
		this.display = display;
		this.contextCount = contextCount;
		this.name = name;
		contexts = new EGLContext[contextCount];
		surfaces = new EGLSurface[contextCount];
		for (int i = 0; i < contextCount; ++i) {
			contexts[i] = EGL14.EGL_NO_CONTEXT;
			surfaces[i] = EGL14.EGL_NO_SURFACE;
		}

		final String extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
		this.extensionFlags = supportsPresentationTime(extensions);
	}

	/**
	 * Returns the context count, which GraphicsDevice uses to size its thread and queue arrays.
	 */
	@Override
	int getApiLevel() {
		return contextCount;
	}

	@Override
	String getRendererName() {
		return name;
	}

	@Override
	boolean render(int contextId, RenderOutput output) {
		final RenderOutputEGL so = (RenderOutputEGL) output;
		final EGLSurface surface = so.getSurface();
		final long timestamp = so.getTimestamp();

		// Bit 0x01 comes from supportsPresentationTime, and Long.MIN_VALUE means the output
		// carries no timestamp. If setting the time fails, the error is only logged and the swap
		// still goes ahead.
		if (0 < (extensionFlags & 0x01) && Long.MIN_VALUE != timestamp) {
			if (!EGLExt.eglPresentationTimeANDROID(display, surface, timestamp)) {
				Log.errorFormatted("EGL", "failed to set timestamp: 0x%x", EGL14.eglGetError());
			}
		}

		// Restores the default framebuffer binding before presenting, so an offscreen framebuffer
		// left bound by earlier drawing does not stay bound.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		final boolean succ = EGL14.eglSwapBuffers(display, surface);
		if (!succ) {
			Log.errorFormatted("EGL", "eglSwapBuffers failed: 0x%x", EGL14.eglGetError());
		}
		return succ;
	}

	@Override
	boolean submit(int contextId, RenderOutput output) {
		final RenderOutputEGL so = (RenderOutputEGL) output;
		final EGLContext context = contexts[contextId];
		final boolean succ;
		// A null output switches back to the slot's own surface, which is EGL_NO_SURFACE when
		// surfaceless binding worked.
		if (null == so) {
			final EGLSurface surface = surfaces[contextId];
			succ = EGL14.eglMakeCurrent(display, surface, surface, context);
			if (!succ) {
				Log.errorFormatted("EGL", "failed to switch to the default surface: %d", EGL14.eglGetError());
				return false;
			}
			return true;
		}

		final EGLSurface surface = so.getSurface();
		succ = EGL14.eglMakeCurrent(display, surface, surface, context);
		if (!succ) {
			Log.error("EGL", "failed to set current surface: " + EGL14.eglGetError());
			return false;
		}
		return true;
	}

	private int createContexts(Object nativeConfig) throws Exception {
		// nativeConfig is either a ready EGLConfig or, failing that, is cast to an
		// EGLConfigChooser that picks one from this display.
		if (nativeConfig instanceof EGLConfig) {
			chosenConfig = (EGLConfig) nativeConfig;
		} else {
			final EGLConfigChooser chooser = (EGLConfigChooser) nativeConfig;
			chosenConfig = chooser.choose(display);
		}

		final int apiLevel;
		// The version is 3 if the chosen config's renderable type has the ES3 bit, and 2
		// otherwise. The value is returned and becomes the device description's API level.
		if (0 < (getConfigAttrib(display, chosenConfig, EGL14.EGL_RENDERABLE_TYPE) & EGLExt.EGL_OPENGL_ES3_BIT_KHR)) {
			apiLevel = 3;
		} else {
			apiLevel = 2;
		}

		Log.infoFormatted("EGL", "creating a v%d context", apiLevel);
		final int[] attr = {
				EGL14.EGL_CONTEXT_CLIENT_VERSION, apiLevel,
				EGL14.EGL_NONE,
		};
		contexts[0] = EGL14.eglCreateContext(display, chosenConfig, EGL14.EGL_NO_CONTEXT, attr, 0);
		if (EGL14.EGL_NO_CONTEXT == contexts[0]) {
			throw new EGLException();
		}

		final int[] surfaceAttributes = {
				EGL14.EGL_WIDTH, 1,
				EGL14.EGL_HEIGHT, 1,
				EGL14.EGL_NONE,
		};

		// Probes for surfaceless support by making context 0 current with no surface. Failure
		// switches to pbuffer surfaces for every slot.
		if (!EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, contexts[0])) {
			Log.info("EGL", "EGL_KHR_surfaceless_context not supported");

			surfaces[0] = EGL14.eglCreatePbufferSurface(display, chosenConfig, surfaceAttributes, 0);
			if (EGL14.EGL_NO_SURFACE == surfaces[0]) {
				throw new EGLException();
			}
			if (!EGL14.eglMakeCurrent(display, surfaces[0], surfaces[0], contexts[0])) {
				throw new EGLException();
			}

			// surfaceless context not supported: we have to allocate a surface for each context
			for (int ctxId = 1; ctxId < contextCount; ++ctxId) {
				surfaces[ctxId] = EGL14.eglCreatePbufferSurface(display, chosenConfig, surfaceAttributes, 0);
				if (EGL14.EGL_NO_SURFACE == surfaces[ctxId]) {
					throw new EGLException();
				}
			}

		} else {
			Log.info("EGL", "EGL_KHR_surfaceless_context is supported");
		}

		// The remaining contexts are created with contexts[0] as their share context, but they are
		// not made current here. Each one is bound later on its own thread through
		// bindDefaultContext.
		for (int ctxId = 1; ctxId < contextCount; ++ctxId) {
			contexts[ctxId] = EGL14.eglCreateContext(display, chosenConfig, contexts[0], attr, 0);
			if (EGL14.EGL_NO_CONTEXT == contexts[ctxId]) {
				throw new EGLException();
			}
		}

		return apiLevel;
	}

	@Override
	int createHandle(int contextId, Object nativeConfig) throws Exception {
		if (0 == contextId) {
			// the first context needs special treatment: creating other contexts
			return createContexts(nativeConfig);
		}
		return bindDefaultContext(contextId);
	}

	@Override
	void release(int contextId) {
		// Unbinds the calling thread first. Then it destroys the slot's surface, if it has one,
		// and its context, and resets both so the slot reads as empty.
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		if (EGL14.EGL_NO_SURFACE != surfaces[contextId]) {
			EGL14.eglDestroySurface(display, surfaces[contextId]);
			surfaces[contextId] = EGL14.EGL_NO_SURFACE;
		}
		EGL14.eglDestroyContext(display, contexts[contextId]);
		contexts[contextId] = EGL14.EGL_NO_CONTEXT;
	}

	@Override
	RenderOutput createOutput(Object surface) {
		final int[] attr = {
				EGL14.EGL_NONE,
		};

		// Needs chosenConfig, so createHandle(0, ...) must already have run. On failure the error
		// is reported, but an output wrapping EGL_NO_SURFACE is still returned.
		final EGLSurface ns = EGL14.eglCreateWindowSurface(display, chosenConfig, surface, attr, 0);
		if (EGL14.EGL_NO_SURFACE == ns) {
			TrackerFactory.create().reportError(0, new EGLException("eglCreateWindowSurface"));
		}
		return new RenderOutputEGL(this, ns);
	}

	void destroySurface(EGLSurface surface) {
		EGL14.eglDestroySurface(display, surface);
	}

	/**
	 * The result is used directly as extensionFlags: 1 sets bit 0x01, which render checks.
	 */
	static int supportsPresentationTime(String extensions) {
		return extensions.contains("EGL_ANDROID_presentation_time") ? 1 : 0;
	}

	private int getConfigAttrib(EGLDisplay display, EGLConfig config, int name) throws Exception {
		final int[] value = new int[1];
		if (!EGL14.eglGetConfigAttrib(display, config, name, value, 0)) {
			throw new EGLException();
		}
		return value[0];
	}

	/**
	 * Returns 0 as the API level for secondary slots and throws if the slot's context and surface
	 * cannot be made current.
	 */
	private int bindDefaultContext(int contextId) throws Exception {
		if (!EGL14.eglMakeCurrent(display, surfaces[contextId], surfaces[contextId], contexts[contextId])) {
			throw new EGLException();
		}
		return 0;
	}
}
