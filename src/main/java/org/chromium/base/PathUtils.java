package org.chromium.base;

import android.content.Context;

/**
 * Folders of the engine under the app's data directory.
 */
public class PathUtils {
    private PathUtils() {
    }

    /** The folder holding the engine's .pak resources, or null before the context is known. */
    public static String getPaksResourceDirectory() {
        Context context = ContextUtils.getApplicationContext();
        if (context == null) return null;
        return context.getDir("paks", Context.MODE_PRIVATE).getPath();
    }
}
