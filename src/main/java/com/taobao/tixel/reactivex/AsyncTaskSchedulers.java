package com.taobao.tixel.reactivex;

import android.os.AsyncTask;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx schedulers that run on the AsyncTask executors; thumbnails are made one after another.
 */
public class AsyncTaskSchedulers {
    public static final Scheduler THUMBNAIL = Schedulers.from(AsyncTask.SERIAL_EXECUTOR);
}
