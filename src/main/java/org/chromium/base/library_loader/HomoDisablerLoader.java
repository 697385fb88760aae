/*
 * Loads a native library on a background thread and calls its native start method, using a counter
 * file in the app data directory to limit repeated attempts. load(String) records a library
 * directory, then load(Context) skips null contexts and API levels below 21 and hands the data
 * directory to startLoad. startLoad stops if a "forbid_" marker file exists and otherwise starts a
 * thread running doLoad. doLoad checks the counter file, loads the library, calls the native
 * method, waits five seconds and then deletes the counter file.
 */
package org.chromium.base.library_loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.chromium.base.annotations.JNINamespace;
import org.chromium.base.helper.ActivityThread;

@JNINamespace("base::android")
class HomoDisablerLoader {
	private static final String VALIDATEFILE = "homodisablerstarted0";
	private static final String LIBNAME = "homodisabler";
	private static final String TAG = "homodisabler-loader";

	@SuppressLint({ "DefaultLocale", "NewApi", "UnsafeDynamicallyLoadedCode" })
	static void doLoad(String dataDir) throws IOException {
		File file = new File(dataDir + "/" + VALIDATEFILE);
		// validateFromFile updates the counter before anything is loaded, so an attempt that
		// crashes still counts; once the file holds "2", later starts return here.
		if (!validateFromFile(file)) {
			return;
		}

		boolean err = false;
		// An unset or empty directory, or any throwable from loading the explicit path, falls back
		// to System.loadLibrary; a failure there reaches the thread's catch and skips the
		// remaining steps.
		if (mLibDir != null && mLibDir.length() > 0) {
			try {
				System.load(new File(mLibDir, "lib" + "homodisabler" + ".so").getAbsolutePath());
			} catch (Throwable e) {
				err = true;
			}
		} else {
			err = true;
		}
		if (err) {
			System.loadLibrary("homodisabler");
		}
		startHomoDisable();

		// The counter file is deleted only after the native call and this wait both return, so a
		// process that dies before then leaves the count in place.
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			ThrowableExtension.printStackTrace(e);
		}
		removeValidationFile(file);
	}

	static void load(Context context) {
		if (context == null) {
			return;
		}

		if (Build.VERSION.SDK_INT < 21) {
			return;
		}

		startLoad(context.getApplicationInfo().dataDir);
	}

	private static String readValidateFile(File file) throws IOException {
		FileReader fileReader = new FileReader(file);
		try {
			char[] buf = new char[1];
			fileReader.read(buf);
			return new String(buf);
		} finally {
			fileReader.close();
		}
	}

	@SuppressWarnings("all")
	private static void removeValidationFile(File file) throws IOException {
		if (file.exists()) {
			file.delete();
		}
	}

	private static void startLoad(String dataDir) {
		try {
			// Both an existing marker file and any throwable raised while checking for it stop the
			// load.
			if (new File(dataDir, "forbid_" + LIBNAME).exists()) {
				return;
			}
		} catch (Throwable e) {
			return;
		}

		// The work runs on a new thread so the five-second sleep in doLoad does not block the
		// caller.
		new Thread() {
			@Override
			public void run() {
				try {
					doLoad(dataDir);
				} catch (Throwable it) {
					ThrowableExtension.printStackTrace(it);
				}
			}
		}.start();
	}

	// The marker file holds "1" after the first attempt and "2" after the second; later starts are skipped.
	private static boolean validateFromFile(File file) throws IOException {
		if (!file.exists()) {
			writeValidateFile(file, "1");
			return true;
		} else if (readValidateFile(file).equals("1")) {
			writeValidateFile(file, "2");
			return true;
		} else {
			return false;
		}
	}

	private static void writeValidateFile(File file, String content) throws IOException {
		FileWriter fileWriter = new FileWriter(file);
		try {
			fileWriter.append(content);
		} finally {
			fileWriter.close();
		}
	}

	private static native void startHomoDisable();

	/**
	 * Written by load(String) and read by doLoad on the worker thread.
	 */
	private static String mLibDir;

	static void load(String libDir) {
		mLibDir = libDir;
		// The recorded directory is used only if the current application is non-null and on API 21
		// or higher.
		load(ActivityThread.currentApplication());
	}
}
