/*
 * Background task for minidumps in the app cache's "WebView" directory that CrashFileManager
 * reports as ready for upload. If uploads are disabled, it deletes them. Otherwise it binds to
 * CrashReceiverService in the WebView package, and a MinidumpCopyConnection hands the files over
 * once the service connects. The task always returns null.
 */
package org.chromium.android_webview;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.chromium.android_webview.services.CrashReceiverService;
import org.chromium.base.AsyncTask;
import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.components.minidump_uploader.CrashFileManager;

final class MinidumpCleanupTask
extends AsyncTask {
    final boolean uploadEnabled;

    MinidumpCleanupTask(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;
    }

    // Deletes pending minidumps, or hands them to the copying service when uploads are enabled.
    @Override
    protected final Object doInBackground(Object[] params) {
        Context context = ContextUtils.getApplicationContext();
        File minidumpsDir = new File(context.getCacheDir().getPath(), "WebView");
        // If the directory is missing, nothing is deleted and no service is bound.
        if (minidumpsDir.isDirectory()) {
            CrashFileManager minidumpUploader = new CrashFileManager(minidumpsDir);
            // An empty result ends the task before anything is deleted or bound.
            File[] minidumpFiles = minidumpUploader.getMinidumpsReadyForUpload(CrashFileManager.MAX_UPLOAD_TRIES);
            if (minidumpFiles.length == 0) {
                return null;
            }
            if (!this.uploadEnabled) {
                for (File file : minidumpFiles) {
                    // A failed delete is only logged, and the loop goes on to the next file.
                    if (file.delete()) continue;
                    Log.w("AwBrowserProcess", "Couldn't delete file " + file.getAbsolutePath());
                }
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName(AwBrowserProcess.getWebViewPackageName(), CrashReceiverService.class.getName());
            MinidumpCopyConnection connection = new MinidumpCopyConnection(this, minidumpFiles, context);
            boolean bound = context.bindService(intent, connection, 1);
            // When binding fails, the files are neither deleted nor copied, so they stay in the
            // directory.
            if (!bound) {
                Log.w("AwBrowserProcess", "Could not bind to Minidump-copying Service " + intent);
            }
        }
        return null;
    }
}
