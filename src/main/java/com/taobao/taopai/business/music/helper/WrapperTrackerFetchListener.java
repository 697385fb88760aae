/*
 * Wraps a FileFetcher.FetchListener so that start, failure and success also reach a
 * DownloadTracker, with the wrapped listener always called first. Progress goes only to the
 * wrapped listener.
 */
package com.taobao.taopai.business.music.helper;

import com.taobao.taopai.tracking.DownloadTracker;

public class WrapperTrackerFetchListener implements FileFetcher.FetchListener{
    private FileFetcher.FetchListener listener;
    private DownloadTracker tracker;
    /**
     * Neither argument is checked, and each callback dereferences them, so a null would throw on
     * first use.
     */
    public WrapperTrackerFetchListener(DownloadTracker  tracker,FileFetcher.FetchListener listener)
    {
         this.listener = listener;
        this.tracker  = tracker;
    }


    @Override
    public void onDownloadStart() {
        listener.onDownloadStart();
        tracker.onStart();
    }

    @Override
    public void onFetchFailure(FileFetcher.FetchEvent event) {
        listener.onFetchFailure(event);
        tracker.onFailure(event.errorReason);
    }

    @Override
    public void onFetchProgress(int progress) {
        listener.onFetchProgress(progress);
    }

    @Override
    public void onFetchSuccess(FileFetcher.FetchEvent event) {
        listener.onFetchSuccess(event);
        tracker.onSuccess();
    }
}
