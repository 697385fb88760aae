/*
 * Shows the selected images in a horizontal strip with one entry highlighted, and passes a tapped
 * image to a listener. The list and checked position are stored in fields and forwarded to the
 * adapter when it exists, and onViewCreated applies the stored values. This lets the setters run
 * before or after the view is made. The adapter is created in onAttach, so addItem, removeItem and
 * notifyDataSetChanged do nothing before attach.
 */
package com.taobao.android.pissarro.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.BottomPreviewAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;

import java.util.List;

public class CheckedBottomFragment extends BaseFragment {

    private List<MediaImage> mCheckedImages;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private RecyclerView mRecyclerView;
    private BottomPreviewAdapter mAdapter;
    /**
     * -1 until setCheckedPosition is called.
     */
    private int mCheckedPos = -1;

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaImage image);
    }

    public CheckedBottomFragment() {
    }

    public static CheckedBottomFragment newInstance() {
        return new CheckedBottomFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_album_preview_bottom;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.pissarro_vertical_spacing));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);

        // Applies the list and position that may have been set before the view existed.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mOnCheckedChangeListener) {
                    // The tapped position is looked up in mCheckedImages, so the adapter's order
                    // must match the list last passed to setCheckedList.
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created here rather than in onViewCreated, so setters called between
        // attach and view creation already reach it.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    public void setCheckedList(List<MediaImage> mediaImages) {
        mCheckedImages = mediaImages;
        if (null != mAdapter) {
            mAdapter.replace(mCheckedImages);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Before the RecyclerView exists, the position is only stored. onViewCreated highlights it but
     * does not scroll to it.
     */
    public void setCheckedPosition(int position) {
        mCheckedPos = position;
        if (null != mAdapter) {
            mAdapter.setChecked(position);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(mCheckedPos);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before onAttach, the image is dropped, and it is never added to mCheckedImages.
     */
    public void addItem(MediaImage mediaImage) {
        if (null != mAdapter) {
            mAdapter.add(mediaImage);
        }
    }

    public void removeItem(MediaImage mediaImage) {
        if (null != mAdapter) {
            mAdapter.remove(mediaImage);
        }
    }
}
