/*
 * Connects the support LoaderManager to one callback for the album list. start stores the callback
 * and initializes loader LOADER_ID with this helper as its LoaderCallbacks. onCreateLoader then
 * builds an AlbumCursorLoader, and finished cursors or resets are passed on to the callback. The
 * activity is held weakly, and callbacks stop once it is gone.
 */
package com.taobao.taopai.business.image.album.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;

public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    private LoaderManager mLoaderManager;
    private WeakReference<FragmentActivity> mWeakActivity;
    private LoaderCallback mLoaderCallback;
    public static final int LOADER_ID = 1;

    public AlbumLoaderHelper(FragmentActivity activity) {
        mWeakActivity = new WeakReference<>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    /**
     * The loader is destroyed before the callback is cleared, so any reset the destroy raises
     * still reaches the callback.
     */
    public void destory() {
        mLoaderManager.destroyLoader(LOADER_ID);
        mLoaderCallback = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumCursorLoader(mWeakActivity.get());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoaderReset();
    }

    /**
     * initLoader reuses a loader that already has this id, so calling start again hands back the
     * existing data instead of querying again.
     */
    public void start(LoaderCallback callback) {
        mLoaderCallback = callback;
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, Cursor data) {
        if (mWeakActivity.get() == null) {
            return;
        }
        mLoaderCallback.onLoadFinished(data);
    }

    public interface LoaderCallback {
        void onLoadFinished(Cursor data);

        void onLoaderReset();
    }
}
