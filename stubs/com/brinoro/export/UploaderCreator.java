// Stand-in for the upload service: there is no upload server in this build, so every upload fails at once with that reason.
package com.brinoro.export;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UploaderCreator {
    private static final IUploaderManager sManager = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    String reason = task.getFilePath() == null || !new File(task.getFilePath()).exists()
                            ? "!file.exists()" : "no upload server";
                    listener.onFailure(task, new TaskError("100", "", reason));
                }
            });
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            // Every upload has already failed when uploadAsync returns its post: nothing is left to cancel.
            return false;
        }
    };

    public static IUploaderManager a() {
        return sManager;
    }
}
