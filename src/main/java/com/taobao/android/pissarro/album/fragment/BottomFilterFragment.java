/*
 * Horizontal strip of filter previews. In onCreate, the original bitmap is cut to a square
 * thumbnail, and FilterAppliedTask renders each default effect onto it with GPUImage on a
 * background thread. The rendered list then goes back through onPostExecute to the adapter.
 * Tapping a preview reports its filter type, and setSelected lets outside code highlight a type
 * and scroll to it. setOriginalBitmap and setOnCloseClickListener take effect only if called
 * before onCreate and onViewCreated respectively.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.BottomFilterAdapter;
import com.taobao.android.pissarro.album.entities.FilterEffect;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;
import com.taobao.android.pissarro.util.GPUImageFilterTools;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class BottomFilterFragment extends BaseFragment {

    private BottomFilterAdapter mAdapter;

    private OnFilterChangedListener mOnFilterChangedListener;

    private View.OnClickListener mOnCloseClickListener;

    /**
     * Read only in onCreate, where the preview thumbnail is cut from it.
     */
    private Bitmap mOriginalBitmap;

    private RecyclerView mRecyclerView;

    /**
     * Static nested, and holding the fragment only through a weak reference, so a running task
     * does not keep a finished fragment reachable. It uses the application context for GPUImage
     * instead of the fragment's context.
     */
    public static class FilterAppliedTask extends AsyncTask<Void, Void, List<FilterEffect>> {

        private Bitmap sourceBitmap;

        private List<FilterEffect> filterEffects;

        @Nullable
        private final Context appContext;

        private final WeakReference<BottomFilterFragment> fragmentRef;

        public FilterAppliedTask(@NonNull BottomFilterFragment associatedFragment, Bitmap originalBitmap, List<FilterEffect> filterEffectList) {
            // The context is null when the fragment is not attached, and then doInBackground skips
            // rendering.
            appContext = associatedFragment.getContext() != null ? associatedFragment.getContext().getApplicationContext() : null;
            sourceBitmap = originalBitmap;
            fragmentRef = new WeakReference<>(associatedFragment);
            filterEffects = filterEffectList;
        }

        @Override
        protected List<FilterEffect> doInBackground(Void... params) {
            BottomFilterFragment associatedFragment = fragmentRef.get();
            // If the fragment is gone or no context was captured, the effects come back with no
            // previews rendered.
            if (associatedFragment == null || appContext == null) {
                return filterEffects;
            }

            GPUImage gpuImage = new GPUImage(appContext);
            gpuImage.setImage(sourceBitmap);
            if (sourceBitmap == null) {
                return filterEffects;
            }

            // Render a preview of every effect on the thumbnail.
            for (FilterEffect filterEffect : filterEffects) {
                // Each effect gets its own filter built from its type, and the rendered preview is
                // stored on that effect object.
                gpuImage.setFilter(GPUImageFilterTools.createFilterForType(appContext, filterEffect.getFilterType()));
                filterEffect.setBitmap(gpuImage.getBitmapWithFilterApplied());
            }
            return filterEffects;
        }

        @Override
        protected void onPostExecute(List<FilterEffect> filterEffects) {
            super.onPostExecute(filterEffects);
            BottomFilterFragment associatedFragment = fragmentRef.get();
            // If the fragment has been collected by then, the results are dropped.
            if (associatedFragment == null) {
                return;
            }

            // AsyncTask calls onPostExecute on the main thread, so the adapter is updated on the
            // UI thread.
            associatedFragment.onPostExecute(filterEffects);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_bottom_filter_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new BottomFilterAdapter(getActivity());
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterEffect filterEffect = mAdapter.getItem(position);
                if (mOnFilterChangedListener != null) {
                    mOnFilterChangedListener.onFilterChanged(filterEffect.getFilterType());
                }
            }
        });

        // getDimension returns pixels as a float; the cast truncates it, so 60.5 becomes 60.
        int size = (int) getResources().getDimension(R.dimen.pissarro_filter_item_size);
        // Produces a center-cropped square of size by size pixels, so every preview shares one
        // shape.
        Bitmap scaled = ThumbnailUtils.extractThumbnail(mOriginalBitmap, size, size);
        new FilterAppliedTask(this, scaled, FilterEffect.getDefaultEffects()).execute();
    }

    /**
     * Called by FilterAppliedTask with the rendered effects, replacing the adapter's contents.
     */
    public void onPostExecute(List<FilterEffect> filterEffects) {
        mAdapter.replace(filterEffects);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close listener is read here only once, so it must be set before the view is created.
        view.findViewById(R.id.close).setOnClickListener(mOnCloseClickListener);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.HORIZONTAL, false);
        // The two dimensions set the gap between items along the strip and the spacing above and
        // below them.
        LinearItemDecoration itemDecoration = new LinearItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pissarro_filter_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener onFilterChangedListener) {
        this.mOnFilterChangedListener = onFilterChangedListener;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        // Setting the same instance again does nothing. A new bitmap only changes the previews if
        // it is set before onCreate.
        if (mOriginalBitmap == originalBitmap) {
            return;
        }

        mOriginalBitmap = originalBitmap;
    }

    public void setSelected(GPUImageFilterTools.FilterType filterType) {
        if (filterType == null) {
            return;
        }

        // If the adapter does not exist yet, nothing is marked and the list scrolls to the first
        // item.
        int position = 0;
        if (mAdapter != null) {
            mAdapter.setSelected(filterType);
            position = mAdapter.getPosition(filterType);
        }

        // Before the view exists there is no list, so only the adapter selection, if any, is
        // updated.
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(GPUImageFilterTools.FilterType filterType);
    }
}
