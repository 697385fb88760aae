/*
 * Shows images in a three-column RecyclerView backed by MediaImageAdapter, filled by an
 * ImageCursorHelper started with the fragment's arguments. Every finished load replaces the
 * adapter data and scrolls back to the top, and restart reloads with a new bundle. Listeners given
 * to the setters are stored and handed to the adapter only in onViewCreated, so they must be set
 * before the view is created. All accessors delegate to the adapter or helper, which exist only
 * after onViewCreated.
 */
package com.taobao.android.pissarro.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.android.pissarro.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

public class ImageGridFragment extends BaseFragment
        implements ImageCursorHelper.LoaderCallback {
    public static final int GRID_SPAN_COUNT = 3;

    private RecyclerView mRecyclerView;
    private MediaImageAdapter mMediaImageAdapter;

    private ImageCursorHelper mImageCursorHelper;

    /**
     * Both listeners are held until onViewCreated passes them to the adapter; setting them
     * afterwards does not reach it.
     */
    private MediaImageAdapter.OnCheckedChangeListener mOnCheckedChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public List<MediaImage>getAll(){
        return mMediaImageAdapter.getAll();
    }

    public List<MediaImage> getChecked() {
        return mMediaImageAdapter.getChecked();
    }


    public MediaImage getItem(int position){
        return mMediaImageAdapter.getItem(position);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_grid_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is created only in onViewCreated, so it may be absent if the view was
        // never created.
        if (mImageCursorHelper != null) {
            mImageCursorHelper.destory();
        }
    }

    @Override
    public void onLoadFinished(List<MediaImage> mediaImageList) {
        mMediaImageAdapter.replace(mediaImageList);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.grid);
        // Fixed size tells RecyclerView that item changes don't resize the list itself, so it can
        // skip relayout of the whole view.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), GRID_SPAN_COUNT));
        // The spacing dimension, in pixels, is applied between grid cells by GridItemDecoration.
        int space = getResources().getDimensionPixelSize(R.dimen.pissarro_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(space));
        mMediaImageAdapter = new MediaImageAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mMediaImageAdapter);

        mMediaImageAdapter.setOnItemClickListener(mOnItemClickListener);
        mMediaImageAdapter.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        // The fragment arguments, possibly null when none were set, go straight to the helper as
        // the initial query bundle.
        mImageCursorHelper.start(getArguments());
    }

    /**
     * Used to merge edited images into the current items without reloading from the cursor; unlike
     * onLoadFinished, it does not scroll to the top.
     */
    public void replaceWithDiff(List<MediaImage> mediaImageList) {
        mMediaImageAdapter.replaceWithDiff(mediaImageList);
    }

    /**
     * Needs the helper created in onViewCreated; the bundle replaces the one used by the earlier
     * load.
     */
    public void restart(Bundle bundle) {
        mImageCursorHelper.restart(bundle);
    }

    public void setChecked(List<MediaImage> checked) {
        mMediaImageAdapter.setChecked(checked);
    }

    public void setOnCheckedChangeListener(MediaImageAdapter.OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l){
        this.mOnItemClickListener = l;
    }
}
