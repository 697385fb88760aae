/*
 * Throttled cleanup: cleanExpiredFiles works at most once per seven days, tracked by
 * share_last_time in the Share preferences. When it does run, it deletes entries older than a day
 * from the txpqr folder in external files storage on an AsyncTask.
 */
package com.daldafen.lite.commponent.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.daldafen.lite.core.base.library.IAppContextInfoService;
import com.daldafen.lite.module.core.boot.ServiceManager;

import java.io.File;

public class ShareCleanTask {
    public static void cleanExpiredFiles() {
        Context appContext = ServiceManager.getService(IAppContextInfoService.class).getApplication();
        if(appContext != null) {
            SharedPreferences pref = appContext.getSharedPreferences("Share", Context.MODE_PRIVATE);
            long lastTime = pref.getLong("share_last_time", 0L);
            long curTime = System.currentTimeMillis();
            // Seven days is 604,800,000 ms; an absent key reads as 0, so the first call runs the
            // cleanup.
            if(curTime - lastTime > 7L * 24L * 3600L * 1000L) {
                SharedPreferences.Editor editor = pref.edit();
                // The timestamp is committed before the cleanup starts, so a cleanup that fails is
                // not retried until the next seven-day window.
                editor.putLong("share_last_time", System.currentTimeMillis());
                editor.commit();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... args) {
                        Context context = appContext;
                        if (context != null) {
                            File dir = new File(context.getExternalFilesDir(null), "txpqr");
                            File[] files = dir.listFiles();
                            long now = System.currentTimeMillis();
                            if(files != null) {
                                for(int i = 0; i < files.length; i++){
                                    File file = files[i];
                                    long diff = now - file.lastModified();
                                    // Files last modified more than 86,400,000 ms (24 hours) ago
                                    // are deleted. Only top-level entries are checked, and a
                                    // failed delete is ignored.
                                    if(diff > 24L * 3600000L) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }.execute();
            }
        }
    }
}
