/*
 * Drives a selectable image grid. Each cell shows a thumbnail and a checkable badge showing the
 * image's 1-based order in the checked list. A badge tap goes to handleChecked, which enforces the
 * configured maximum and updates mCheckedMediaImages. On a check it numbers the new badge; on an
 * uncheck it renumbers the visible cells through refreshCheckNumber. It then notifies the
 * checked-change listener. An image tap goes to the item-click listener. The data can be swapped
 * directly, or through replaceWithDiff, which computes a DiffUtil result on a background task and
 * applies it on the main thread. refreshCheckNumber casts the layout manager, so the RecyclerView
 * passed in must use a GridLayoutManager.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.MediaImageViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageOptions mOptions;
    /**
     * Ordered by check time; an image's index here plus one is the number on its badge. getChecked
     * returns this list itself and setChecked replaces it, so the caller and the adapter share one
     * list.
     */
    private List<MediaImage> mCheckedMediaImages;
    private List<MediaImage> mData = new ArrayList<>();
    /**
     * Used to reach visible holders when renumbering, and to scroll after a diff.
     */
    private RecyclerView mRecyclerView;

    private Config mConfig;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.animate();
        builder.setOverrideSize(300, 300);
        mOptions = builder.build();

        mCheckedMediaImages = new ArrayList<>();
        // Fetched once; the maximum count and checkable flag are read from this object each time
        // they are used.
        mConfig = Pissarro.getInstance().getConfig();

        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    private void handleChecked(CheckableView mediaCheck, MediaImageViewHolder viewHolder) {
        // Go on only if the tap unchecks, or if fewer than the maximum are checked. For example,
        // with a maximum of 9 and 9 checked, tapping an unchecked cell shows the toast and changes
        // nothing.
        if (mediaCheck.isChecked() || mCheckedMediaImages.size() < mConfig.getMaxCount()) {
            //already checked, or the maximum has not been reached yet
            //we can continue later logic

        } else {
            String msg = String.format(mContext.getString(R.string.pissarro_maximum_pic), mConfig.getMaxCount());
            ToastUtils.show(mContext, msg);
            return;
        }

        int position = viewHolder.getAdapterPosition();
        // A negative position means the holder no longer maps to an item, so the tap is dropped
        // after the limit check.
        if (position < 0) {
            return;
        }

        MediaImage image = mData.get(position);
        // The badge's current state decides the direction: unchecked means this tap adds the
        // image.
        if (!mediaCheck.isChecked()) {
            //checked image
            mCheckedMediaImages.add(image);

            //give  order count
            int order = mCheckedMediaImages.indexOf(image);
            // Appending makes the image last, so with two already checked it shows 3.
            mediaCheck.setNumberWithAnimation(order + 1);
        } else {
            //cancel checked image
            mCheckedMediaImages.remove(image);

            // Removal shifts later images down one place, so the visible badges are renumbered.
            // With A, B and C checked, unchecking B makes C show 2. Off-screen cells pick up their
            // numbers when they are next bound.
            refreshCheckNumber();
        }

        if (mOnCheckedChangeListener != null) {
            // Receives the shared list itself after every add or remove.
            mOnCheckedChangeListener.onCheckedChanged(mCheckedMediaImages);
        }
    }

    //refresh checked number
    private void refreshCheckNumber() {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        //get first visible, last visible
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // -1 means nothing is laid out, so there is nothing to renumber.
        if (firstVisiblePosition == -1 || lastVisiblePosition == -1) {
            return;
        }

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            MediaImageViewHolder holder = (MediaImageViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
            // A missing holder ends the whole loop, so later visible cells keep their old numbers
            // until they are rebound.
            if (holder == null) {
                //may be not attach to window.
                return;
            }

            MediaImage image = mData.get(i);
            if (mCheckedMediaImages.contains(image)) {
                holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
            } else {
                holder.mCheckableView.setChecked(false);
            }
        }
    }

    public List<MediaImage> getAll() {
        return mData;
    }

    public List<MediaImage> getChecked() {
        return mCheckedMediaImages;
    }

    public MediaImage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void replace(List<MediaImage> mediaImages) {
        mData = mediaImages;
        notifyDataSetChanged();
    }

    public void replaceWithDiff(List<MediaImage> mediaImages) {
        replaceWithDiff(mediaImages, false);
    }

    public void setChecked(List<MediaImage> checked) {
        mCheckedMediaImages = checked;
        // Only visible cells are renumbered now; the others take the new list on their next bind.
        refreshCheckNumber();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(MediaImageViewHolder holder, int position) {
        MediaImage image = mData.get(position);
        Pissarro.getImageLoader().display(image.getPath(), mOptions, holder.mImageView);
        if (mCheckedMediaImages.contains(image)) {
            // Uses the same numbering as handleChecked: index in the checked list plus one.
            holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(image) + 1);
        } else {
            holder.mCheckableView.setChecked(false);
        }
    }

    @Override
    public MediaImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.pissarro_image_gallery_item, parent, false);
        MediaImageViewHolder holder = new MediaImageViewHolder(view);
        if (!mConfig.isCheckable()) {
            // With checking off in the config the badge is hidden, leaving only image taps.
            holder.mCheckableView.setVisibility(View.GONE);
        }
        return holder;
    }

    public void replaceWithDiff(final List<MediaImage> newData, final boolean scrollToTop) {
        // Captured now so the diff and the later check both refer to the list that was current at
        // this call.
        final List<MediaImage> oldData = mData;
        new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
            @Override
            protected DiffUtil.DiffResult doInBackground(Void... voids) {
                // The callback takes the new list first and the old list second.
                MediaImageDiffCallback callback = new MediaImageDiffCallback(newData, oldData);
                // false turns off move detection, so moved items show up as a removal plus an
                // insertion.
                return DiffUtil.calculateDiff(callback, false);
            }

            @Override
            protected void onPostExecute(DiffUtil.DiffResult diffResult) {
                super.onPostExecute(diffResult);
                // If mData was replaced while the diff ran, the result describes a list no longer
                // shown, so a full refresh is used instead.
                if (mData != oldData) {
                    mData = newData;
                    notifyDataSetChanged();
                } else {
                    diffResult.dispatchUpdatesTo(MediaImageAdapter.this);
                    mData = newData;
                }

                if (scrollToTop) {
                    //make a scroll top
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }.execute();
    }

    public class MediaImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public CheckableView mCheckableView;

        public MediaImageViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.media_image);
            mCheckableView = (CheckableView) itemView.findViewById(R.id.media_check);
            mCheckableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleChecked(mCheckableView, MediaImageViewHolder.this);
                }
            });
            mImageView.setTag(this);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Drops taps on holders with no position. The position also serves as the id,
                    // and no AdapterView is passed.
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
        }
    }

    /**
     * Called after each check or uncheck with the current checked list.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(List<MediaImage> checked);
    }
}
