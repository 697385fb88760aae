/*
 * Lists photo albums in a ListView through a cursor adapter that starts with no cursor.
 * AlbumLoaderHelper delivers the cursor through the callbacks, which swap it in or clear it. The
 * item-click listener is applied only in onViewCreated, so it must be set before the view is
 * created.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class ImageAlbumFragment extends BaseFragment implements AlbumLoaderHelper.LoaderCallback {

    private ListView mListView;
    private AlbumAdapter mAlbumAdapter;
    private AlbumLoaderHelper mAlbumLoaderHelper;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = view.findViewById(R.id.list);
        // A null cursor keeps the list empty until onLoadFinished.
        mAlbumAdapter = new AlbumAdapter(getContext(), null, false);
        mListView.setAdapter(mAlbumAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);

        mAlbumLoaderHelper = new AlbumLoaderHelper(getActivity());
        mAlbumLoaderHelper.start(ImageAlbumFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlbumLoaderHelper.destory();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        mAlbumAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        // Swapping in null drops the adapter's reference to the reset cursor.
        mAlbumAdapter.swapCursor(null);
    }

    /**
     * Returns null until onViewCreated has built the adapter.
     */
    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }
}
