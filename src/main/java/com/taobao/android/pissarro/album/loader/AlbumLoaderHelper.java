/*
 * Drives the album loader through the activity's support LoaderManager and forwards its cursor to
 * the one LoaderCallback given to start. The activity is held weakly, and results that arrive
 * after it has been collected are dropped. destory tears the loader down and clears the callback,
 * so start must be called again to receive results.
 */
package com.taobao.android.pissarro.album.loader;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;

public class AlbumLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {

    private LoaderManager           mLoaderManager;
    private WeakReference<FragmentActivity> mWeakActivity;

    /**
     * A fixed id, so repeated start calls reuse the existing loader instead of creating another.
     */
    public static final int LOADER_ID  = 1;
    private LoaderCallback mLoaderCallback;

    public interface LoaderCallback{
        void onLoadFinished(Cursor cursor);
        void onLoaderReset();
    }

    public AlbumLoaderHelper(FragmentActivity activity) {
        mWeakActivity = new WeakReference<>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void start(LoaderCallback callback) {
        mLoaderCallback = callback;
        // initLoader calls onCreateLoader only when no loader with this id exists; otherwise it
        // reuses the existing one.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }


    public void destory() {
        mLoaderManager.destroyLoader(LOADER_ID);
        // The callback is cleared only after destroyLoader has run.
        mLoaderCallback = null;
    }



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AlbumCursorLoader(mWeakActivity.get());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mWeakActivity.get() == null){
            return;
        }
        mLoaderCallback.onLoadFinished(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mWeakActivity.get() == null){
            return;
        }
        mLoaderCallback.onLoaderReset();
    }
}
