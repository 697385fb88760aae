/*
 * Wraps a background frame-loading task behind RxJava's Cancellable, so callers can start it once
 * and cancel it through that interface.
 */
package com.taobao.taopai.business.record.videopicker;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.taobao.tixel.android.media.DefaultDataLocator;

import io.reactivex.functions.Cancellable;

public class TPMediaFrame implements Cancellable {

    private AsyncTask<String, Bitmap, Boolean> task;
    public TPMediaFrame(DefaultDataLocator fileMedia, long[] stamps, int level, IListener listener) {
        createTask(fileMedia, stamps, level, listener);
    }

    @Override
    public void cancel() {
        if(null != task) {
            // Passing true lets a task that is already running be interrupted.
            task.cancel(true);
        }
    }

    public void createTask(DefaultDataLocator fileMedia, long[] stamps, int level, IListener listener) {
        // With no time stamps, or on a platform below Lollipop, task stays null, which makes start
        // and cancel do nothing.
        if(stamps.length <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            task = new MediaCodecFrameTask(fileMedia,stamps, level, listener);
        }
    }

    public interface IListener {
        void onSuccess(int pos, Bitmap bitmap);
    }

    public void start() {
        if(null != task) {
            task.execute();
        }
    }
}
