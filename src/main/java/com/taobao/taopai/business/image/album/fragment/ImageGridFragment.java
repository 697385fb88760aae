/*
 * Shows the images of one album in a RecyclerView grid, loaded through ImageCursorHelper, which
 * calls back with the image list. Listeners set by the parent are stored and copied into the
 * adapter when the view is created, so they must be set before then. The parent reads and replaces
 * items and checked state through this fragment, which passes each call to the adapter, and
 * restarts the loader when another album is chosen. A banner appears when the loader reports
 * ignored images and stays hidden for the rest of this fragment's life once tapped.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.album.loader.ImageCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

/**
 * @desc the images are displayed by the gridview.
 */
public class ImageGridFragment extends BaseFragment implements ImageCursorHelper.LoaderCallback {
    private RecyclerView mRecyclerView;
    private TextView mNoImageView;
    private MediaImageAdapter mMediaImageAdapter;
    private MediaImageAdapter.OnCheckedChangeListener mOnCheckedChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private ImageCursorHelper mImageCursorHelper;
    private View mImageIgnoredBanner;
    private boolean mImageIgnoredBannerDismissed;

    public ImageGridFragment() {
    }

    /**
     * Marks the banner dismissed so onLoadFinished does not show it again on later loads.
     */
    private void onViewClick(View v) {
        mImageIgnoredBanner.setVisibility(View.GONE);
        mImageIgnoredBannerDismissed = true;
    }

    public List<MediaImage> getAll() {
        return mMediaImageAdapter.getAll();
    }

    public List<MediaImage> getChecked() {
        return mMediaImageAdapter.getChecked();
    }

    @Override
    public void onLoadFinished(List<MediaImage> data) {
        // Non-empty data replaces the adapter items and scrolls to the top; empty data swaps the
        // grid for the no-image text without touching the adapter.
        if (data.size() > 0) {
            mMediaImageAdapter.replace(data);
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoImageView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoImageView.setVisibility(View.VISIBLE);
        }
        // Checked after every load, so a restart on another album can still show the banner if it
        // was never dismissed.
        if (mImageCursorHelper.hasIgnoredImages() && !mImageIgnoredBannerDismissed) {
            mImageIgnoredBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset() {}

    public void setOnCheckedChangeListener(MediaImageAdapter.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_grid_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.grid);
        mNoImageView = (TextView) view.findViewById(R.id.no_image_textview);
        mRecyclerView.setHasFixedSize(true);
        //set the decorator
        int spacing = getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(spacing));

        mMediaImageAdapter = new MediaImageAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mMediaImageAdapter);
        // Copies whichever listeners were set before this point; later calls to the setters do not
        // reach the adapter.
        mMediaImageAdapter.setOnItemClickListener(mOnItemClickListener);
        mMediaImageAdapter.setOnCheckedChangeListener(mOnCheckedChangeListener);

        //banner shown when some images were ignored; a click dismisses it.
        mImageIgnoredBanner = view.findViewById(R.id.image_ignored_banner);
        mImageIgnoredBanner.setOnClickListener(v -> onViewClick(v));

        // The first load uses this fragment's arguments; restart later passes the album bundle
        // from the album popup.
        mImageCursorHelper = new ImageCursorHelper(getActivity(), this);
        mImageCursorHelper.start(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cursor helper created in onViewCreated.
        mImageCursorHelper.destory();
    }

    public void replaceWithDiff(List<MediaImage> data) {
        mMediaImageAdapter.replaceWithDiff(data);
    }

    public void restart(Bundle bundle) {
        mImageCursorHelper.restart(bundle);
    }

    public MediaImage getItem(int position) {
        return mMediaImageAdapter.getItem(position);
    }

    public void setChecked(List<MediaImage> previewCheckedList) {
        mMediaImageAdapter.setChecked(previewCheckedList);
    }
}
