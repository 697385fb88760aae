/*
 * Shows the checked images as a horizontal strip under the preview and reports which one the user
 * taps. Data and a highlighted position can be pushed in before the view exists. setCheckedList
 * and setCheckedPosition store them in fields, and onViewCreated replays both into the adapter
 * created in onAttach. addItem, removeItem and notifyDataSetChanged forward to the adapter only
 * once it exists, so calls made before attach are dropped rather than queued. A tap is turned back
 * into its MediaImage and passed to the single registered OnCheckedChangeListener.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.image.preview.adapter.BottomPreviewAdapter;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;

import java.util.List;

public class CheckedBottomFragment extends BaseFragment {

    private List<MediaImage> mCheckedImages;
    /**
     * Stays -1 until setCheckedPosition is called; onViewCreated replays the stored value into the
     * adapter.
     */
    private int mCheckedPos = -1;
    private BottomPreviewAdapter mAdapter;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private RecyclerView mRecyclerView;

    public static CheckedBottomFragment newInstance() {
        CheckedBottomFragment fragment = new CheckedBottomFragment();
        return fragment;
    }

    public void addItem(MediaImage item) {
        if (mAdapter != null) {
            mAdapter.add(item);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_album_preview_bottom;
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built before any view exists, so setters called between attach and
        // onViewCreated reach it directly.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
            LinearLayoutManager.HORIZONTAL, false);
        LinearItemDecoration decoration = new LinearItemDecoration(
            getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_horizontal_spacing),
            getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_vertical_spacing));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Replays the list and position stored by the setters, which the host may call before this
        // view is built.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds are checked against the stored list, not the adapter. A tap is reported
                // only when mCheckedImages holds that index, and the listener receives the image
                // rather than the position.
                if (mOnCheckedChangeListener != null && position >= 0 && position < mCheckedImages
                    .size()) {
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });
    }

    public void removeItem(MediaImage item) {
        if (mAdapter != null) {
            mAdapter.remove(item);
        }
    }

    public void setCheckedList(List<MediaImage> selectedImages) {
        mCheckedImages = selectedImages;
        if (mAdapter != null) {
            mAdapter.replace(selectedImages);
        }
    }

    public void setCheckedPosition(int position) {
        mCheckedPos = position;
        if (mAdapter != null) {
            mAdapter.setChecked(position);
        }
        // Scrolling needs the view. Before onViewCreated only the stored position is kept, and
        // onViewCreated does not scroll to it later.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage image);
    }
}
