/*
 * Static helpers used across the media code: dp-to-pixel conversion, null-safe string equality,
 * symlink creation with fallbacks, path joining, playback-time formatting and names for integer
 * player states. The methods share no state except FormatterHolder's single Formatter, which
 * formatTime reuses on every call.
 */
package com.uc.media.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public final class DensityUtil2 {

	public static int dpToPx(Context ctx, float dp) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest value for positive inputs; 10 dp at
		// density 2.75 gives 27.5 + 0.5, so 28.
		return (int) (dp * scale + 0.5f);
	}
	
	
	public static boolean stringEquals(String value1, String value2) {
		return ((value1 == null && value2 == null) || 
				(value1 != null && value1.equals(value2)));
	}
	
	public static boolean createSymlink(String src, String linkName) {
		final File destFile = new File(linkName);
		// Any existing file at linkName counts as success, whether or not it is a link.
		if (destFile.exists()) {
			return true;
		}
		
		// try to create symlink using Os.symlink
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Reflection reaches Os.symlink on API 21 and up; success is judged only by whether
			// the link file exists afterwards.
			ReflectUtils.invokeStatic(void.class, 
									  "android.system.Os", 
									  "symlink", 
									  new Class[]{String.class, String.class}, 
									  new Object[]{src, linkName});
		}
		if (destFile.exists()) {
			return true;
		}
		
		// try to create symlink using ln
		try {
			final String[] command = {"ln", "-s", src, linkName};
			// exec starts ln without waiting for it, so the loop below polls every 10 ms, for up
			// to 500 ms, for the link to appear.
			Runtime.getRuntime().exec(command);
		} catch (Throwable t) {
			
		}
		
		// check target result
		final long now = SystemClock.uptimeMillis();
		while (SystemClock.uptimeMillis() - now < 500) {
			if (destFile.exists()) {
				return true;
			} else {
				try {
					Thread.sleep(10);
				} catch (Throwable t) {
					
				}
			}
		}
		return destFile.exists();
	}
	
	public static String joinPath(String parent, String name) {
		// Blank means null or whitespace-only; e.g. ("/a/", "b") and ("/a", "b") both give "/a/b",
		// and (" ", "b") gives "b".
		if (isEmpty(parent))
			return isEmpty(name) ? "" : name;
		else
			return isEmpty(name) ? parent : (parent + (parent.endsWith("/") ? "" : "/") + name);
	}
	
	public static String formatTime(int mseconds) {
		int seconds = mseconds / 1000;
		int sec = seconds % 60;
		int min = (seconds / 60) % 60;
		int hour = seconds / 3600;
		
		final Formatter f = FormatterHolder.getFormatter();
		// Hours appear only when nonzero: 3725000 ms gives 1:02:05, and 65000 ms gives 1:05.
		if (hour != 0) {
			f.format("%d:%02d:%02d", hour, min, sec);
		} else {
			f.format("%d:%02d", min, sec);
		}
		return f.toString();
	}
	
	public static boolean isEmptyUri(Uri uri) {
		return (uri == null) || Uri.EMPTY.equals(uri);
	}
	
	public static boolean isEmpty(String text) {
		return (text == null || text.trim().length() == 0);
	}
	
	public static String stateName(int state) {
		switch (state) {
		case -1:
			return "ERROR";
		case 0:
			return "RELEASED";
		case 1:
			return "IDLE";
		case 2:
			return "INITIALIZED";
		case 3:
			return "PREPARING";
		case 4:
			return "PREPARED";
		case 5:
			return "PLAYING";
		case 6:
			return "PAUSED";
		case 7:
			return "COMPLETED";
		default:
			return "invalid state " + state;
		}
	}

	/**
	 * Holds one Formatter writing into one StringBuilder; getFormatter empties the builder so that
	 * each formatTime result holds only its own text.
	 */
	static final class FormatterHolder {
        private static StringBuilder buffer = new StringBuilder();
        private static Formatter formatter = new Formatter(buffer, Locale.getDefault());

        static Formatter getFormatter() {
            // Ensure buffer is reset before it's used.
            buffer.setLength(0);
            return formatter;
        }
    }
	
}
