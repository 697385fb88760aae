/*
 * Builds a GraphicsDevice from an EGL display, a DriverEGL with contextCount slots, and either a
 * fixed config or a chooser. createDefaultChooser assembles the rule list whose order sets how
 * configs are ranked.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

public class GraphicsDeviceFactory {
	/**
	 * Rule order sets priority: 8-bit RGBA, smallest stencil and depth, window and pbuffer
	 * support, ES3 then ES2, recordable, no caveat, then largest buffer size, samples and config
	 * ID.
	 */
	public static EGLConfigChooser createDefaultChooser() {
		final EGLConfigChooser ci = new EGLConfigChooser();
		ci.requireAtLeast(EGL14.EGL_RED_SIZE, 8, 0);
		ci.requireAtLeast(EGL14.EGL_GREEN_SIZE, 8, 0);
		ci.requireAtLeast(EGL14.EGL_BLUE_SIZE, 8, 0);
		ci.requireAtLeast(EGL14.EGL_ALPHA_SIZE, 8, 0);
		// A threshold of 0 never rejects a config; because the score is -value, configs with
		// smaller stencil and depth buffers rank higher.
		ci.requireAtLeast(EGL14.EGL_STENCIL_SIZE, 0, 0);
		ci.requireAtLeast(EGL14.EGL_DEPTH_SIZE, 0, 0);

		// Paired rules grade support: a config with both bits scores 1 on the first rule, while
		// one with only the window bit scores 0 there and 1 on the next.
		ci.requireMask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT, 0);
		ci.requireMask(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT, 0);
		ci.requireMask(EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT, 0);
		ci.requireMask(EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0);
		ci.requireMask(EGL14.EGL_CONFORMANT, EGL14.EGL_OPENGL_ES2_BIT, 0);
		ci.requireMask(EGL14.EGL_CONFORMANT, EGLExt.EGL_OPENGL_ES3_BIT_KHR, 0);
		ci.requireEqual(EGLExt.EGL_RECORDABLE_ANDROID, 1, 0);
		ci.requireEqual(EGL14.EGL_NATIVE_RENDERABLE, 1, 0);

		// NONE is tested before SLOW_CONFIG, so configs with no caveat beat slow ones, and slow
		// ones beat any other caveat.
		ci.requireEqual(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE, 0);
		ci.requireEqual(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_SLOW_CONFIG, 0);

		ci.preferLarger(EGL14.EGL_BUFFER_SIZE);
		ci.preferLarger(EGL14.EGL_SAMPLE_BUFFERS);
		ci.preferLarger(EGL14.EGL_SAMPLES);
		ci.preferLarger(EGL14.EGL_CONFIG_ID);

		return ci;
	}

	/**
	 * Defaults to one context, which gives one thread and one queue.
	 */
	private int contextCount = 1;
	private EGLDisplay display;
	private EGLConfig config;
	private EGLConfigChooser chooser;
	/**
	 * Used as the prefix for the device's thread names, followed by the queue index.
	 */
	private String name = "DefaultCommandQueue";

	public GraphicsDeviceFactory() {
	}

	public GraphicsDeviceFactory setContextCount(int contextCount) {
		this.contextCount = contextCount;
		return this;
	}

	public GraphicsDeviceFactory setChooser(EGLConfigChooser chooser) {
		this.chooser = chooser;
		return this;
	}

	public GraphicsDevice build() {
		final EGLDisplay dis;
		if (null == display) {
			dis = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

			// The major and minor version outputs are discarded, and the result of eglInitialize
			// is not checked.
			EGL14.eglInitialize(dis, new int[1], 0, new int[1], 0);
		} else {
			dis = display;
		}

		final Driver driver = new DriverEGL(dis, contextCount, name);

		final Object nativeConfig;
		// A fixed config takes precedence over the chooser.
		if (null == config) {
			nativeConfig = chooser;
		} else {
			nativeConfig = config;
		}

		return new GraphicsDevice(driver, nativeConfig);
	}
}
