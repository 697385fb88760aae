/*
 * Checks that the default EGL config chooser picks the multisampled config when the display offers
 * two configs that differ only in sample count. A nested shadow, added through @Config on top of
 * the EGL shadow shared by all runs, reports two configs. It changes only the EGL_SAMPLES
 * attribute and lets the parent fill in every other value.
 */
package com.taobao.taopai.opengl;

import static org.junit.Assert.assertEquals;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EGLConfigChooserTest.ShadowTwoConfigs.class)
public class EGLConfigChooserTest {

    /** The device's config, twice: config 1 without multisampling, config 2 with 4 samples. */
    @Implements(EGL14.class)
    public static class ShadowTwoConfigs extends ShadowEGLDevice {
        @Implementation
        protected static boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configsOffset, int configSize,
                                               int[] numConfig, int numConfigOffset) {
            // Handles 1 and 2 identify the two configs, and the attribute override below derives
            // each config's sample count from its handle.
            for (int i = 0; i < 2; i++) {
                configs[configsOffset + i] = ReflectionHelpers.callConstructor(EGLConfig.class, ClassParameter.from(long.class, i + 1L));
            }
            numConfig[numConfigOffset] = 2;
            return true;
        }

        @Implementation
        protected static boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value, int offset) {
            ShadowEGLDevice.eglGetConfigAttrib(display, config, attribute, value, offset);
            if (EGL14.EGL_SAMPLES == attribute) {
                // Handle 1 gives 4 * 0 = 0 samples and handle 2 gives 4 * 1 = 4. Every other
                // attribute keeps the value the parent call wrote just above.
                value[offset] = 4 * (int) (config.getNativeHandle() - 1);
            }
            return true;
        }
    }

    @Test
    public void defaultChooserPrefersTheConfigWithMoreSamples() throws Exception {
        EGLConfig chosen = GraphicsDeviceFactory.createDefaultChooser().choose(EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY));
        // Handle 2 is the 4-sample config.
        assertEquals(2L, chosen.getNativeHandle());
    }
}
