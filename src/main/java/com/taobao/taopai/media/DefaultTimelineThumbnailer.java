/*
 * Produces thumbnails at a list of timestamps for a media source that arrives as an Rx Single. The
 * times come from setTimeList or setTimeRange; start() waits for the locator, then runs a
 * TPMediaFrame with the times, image size and a listener wrapping the progress callback. The
 * returned Disposable cancels the frame extraction, and errors are passed to Trackers.
 */
package com.taobao.taopai.media;

import com.taobao.taopai.business.record.videopicker.TPMediaFrame;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.DefaultDataLocator;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public class DefaultTimelineThumbnailer implements TimelineThumbnailer {

  private Single<DefaultDataLocator> locator;
  private long[] timeList;
  private int imageSize;
  private OnProgressCallback progressCallback;

  public TimelineThumbnailer setLocator(Single<DefaultDataLocator> locator) {
    this.locator = locator;

    return this;
  }

  @Override public void setImageSize(int imageSize) {
    this.imageSize = imageSize;
  }

  @Override public void setOnProgressCallback(final OnProgressCallback callback) {
    this.progressCallback = callback;
  }

  @Override public void setTimeList(long[] timeList) {
    this.timeList = timeList;
  }

  /**
   * Splits the range into count even steps starting at startTime, excluding endTime: 0 to 1000
   * with count 4 gives 0, 250, 500, 750.
   */
  @Override public void setTimeRange(long startTime, long endTime, int count) {
    this.timeList = new long[count];

    final long d = (endTime - startTime) / count;

    timeList[0] = startTime;
    for (int i = 0; i < timeList.length - 1; ++i) {
      timeList[i + 1] = timeList[i] + d;
    }
  }

  @Override public Disposable start() {
    // The callback is captured now, while timeList and imageSize are read only when the locator
    // emits.
    OnProgressCallback callback = progressCallback;
    TPMediaFrame.IListener listener = null;
    if (null != callback) {
      listener = (i, bitmap) -> {
        callback.onProgress(DefaultTimelineThumbnailer.this, i, bitmap);
      };
    }

    TPMediaFrame.IListener finalListener = listener;
    return locator //
        .flatMapCompletable(dataLocator -> {
          return Completable.create(emitter -> {
            TPMediaFrame mediaFrame = new TPMediaFrame(dataLocator, timeList, imageSize, finalListener);
            mediaFrame.start();
            // Disposing the returned Disposable cancels the running TPMediaFrame.
            emitter.setCancellable(mediaFrame);
          });
        }) //
        .subscribe(() -> {
        }, e -> Trackers.reportError(0, e));
  }
}
