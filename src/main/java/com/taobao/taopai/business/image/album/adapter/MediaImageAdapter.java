/*
 * Grid adapter for picking images. It shows each MediaImage thumbnail and keeps an ordered list of
 * checked images, and that order gives each badge its number. A tap on a badge goes through
 * handleChecked, which enforces the Config maximum, updates the list, renumbers visible cells and
 * notifies the checked listener. A tap on the image goes to the item click listener. The data can
 * be swapped at once or through a DiffUtil diff worked out on a background thread.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.external.Config;

import java.util.ArrayList;
import java.util.List;

public class MediaImageAdapter extends RecyclerView.Adapter<MediaImageAdapter.MediaImageViewHolder> {
    /**
     * Current items, indexed by position; replace and replaceWithDiff swap the whole list.
     */
    private List<MediaImage> mData = new ArrayList<MediaImage>();

    private LayoutInflater mInflater;

    private ImageOptions mOptions;

    /**
     * Checked images in the order they were picked, where a badge shows index plus one; setChecked
     * stores the caller's list and getChecked returns this same reference, so callers share it.
     */
    private List<MediaImage> mCheckedMediaImages;

    private Config mConfig;

    private Context mContext;

    /**
     * Used to find visible holders when numbers change and to scroll after a diff.
     */
    private RecyclerView mRecyclerView;

    private com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.OnCheckedChangeListener mOnCheckedChangeListener;

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.setCenterCrop();
        builder.setTargetSizeLegacy(300, 300);
        mOptions = builder.build();
        mCheckedMediaImages = new ArrayList<MediaImage>();
        mConfig = Pissarro.getInstance().getConfig();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mRecyclerView = recyclerView;
    }

    private void handleChecked(final CheckableView checkable, final MediaImageAdapter.MediaImageViewHolder holder) {
        // A new check is refused with a dialog once the checked count reaches getMaxCount, while
        // unchecking is always allowed. Example: with a maximum of 9 and 9 images checked, tapping
        // an unchecked tile only shows the dialog.
        if (!checkable.isChecked() && mCheckedMediaImages.size() >= mConfig.getMaxCount()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(String.format(mContext.getString(R.string.taopai_pissarro_maximum_pic), mConfig.getMaxCount()));
            builder.setPositiveButton(mContext.getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
            return;
        }

        int index = holder.getAdapterPosition();
        // A holder no longer bound to an adapter item reports a negative position, so the tap is
        // ignored.
        if (index < 0) {
            return;
        }
        MediaImage photo = mData.get(index);

        if (!checkable.isChecked()) {
            mCheckedMediaImages.add(photo);
            // The new image is appended, so its number is the new list size and the other numbers
            // stay the same.
            checkable.setNumberWithAnimation(mCheckedMediaImages.indexOf(photo) + 1);
        } else {
            mCheckedMediaImages.remove(photo);
            // Removing an image shifts later picks down, so visible badges are renumbered.
            // Example: with A, B and C checked, unchecking B moves C from 3 to 2.
            refreshCheckNumber();
        }

        if (mOnCheckedChangeListener != null) {
            // The listener gets the live checked list, not a copy.
            mOnCheckedChangeListener.onCheckedChanged(mCheckedMediaImages);
        }
    }

    /**
     * Renumbers only the cells from the first to the last visible position; off-screen cells get
     * their number when onBindViewHolder rebinds them. The layout manager is cast to
     * GridLayoutManager, and layout positions index mData, so layout and adapter positions are
     * taken to agree.
     */
    private void refreshCheckNumber() {
        LinearLayoutManager layoutManager  = (GridLayoutManager)mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (firstVisibleItem != RecyclerView.NO_POSITION && lastVisibleItem != RecyclerView.NO_POSITION) {
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
                // The loop ends at the first visible position that has no holder, and later cells
                // update on their next bind.
                if (holder == null) {
                    return;
                }
                MediaImageViewHolder mediaImageViewHolder = (MediaImageViewHolder)holder;
                MediaImage mediaImage = mData.get(i);
                if (mCheckedMediaImages.contains(mediaImage)) {
                    mediaImageViewHolder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
                } else {
                    mediaImageViewHolder.mCheckableView.setChecked(false);
                }
            }
        }
    }

    /**
     * Replace list data
     *
     * @param data the replacement data
     */
    public void replace(List<MediaImage> data) {
        this.mData = data;
        // Rebinds everything with no item animations; the checked list is left as it is.
        this.notifyDataSetChanged();
    }

    /**
     * Replace list data with {@link DiffUtil} as like drop animation.
     *
     * @param newData new image data
     */
    public void replaceWithDiff(final List<MediaImage> newData) {
        replaceWithDiff(newData, false);
    }

    /**
     * Replace list data with {@link DiffUtil} as like drop animation.
     *
     * @param newData        new image data
     * @param scrollToTop whether auto scroll to the top of the list
     */
    public void replaceWithDiff(final List<MediaImage> newData, final boolean scrollToTop) {
        // Keeps the list in use now, so the result can tell whether another replace happened while
        // the diff was running.
        final List<MediaImage> oldData = mData;
        new AsyncTask<Void, Void, DiffUtil.DiffResult>() {
            @Override
            protected DiffUtil.DiffResult doInBackground(Void... params) {
                // DiffUtil runs off the main thread in an AsyncTask with move detection off; the
                // callback takes the new list first and then the old one.
                return DiffUtil.calculateDiff(new MediaImageDiffCallback(newData,
                        oldData), false);
            }

            @Override
            protected void onPostExecute(DiffUtil.DiffResult diffResult) {
                super.onPostExecute(diffResult);
                // If mData changed in the meantime, the diff no longer matches the adapter's list,
                // so this falls back to a full refresh.
                if (mData != oldData) {
                    mData = newData;
                    notifyDataSetChanged();
                } else {
                    // Otherwise the computed inserts, removals and changes are dispatched so they
                    // animate, and then the list is swapped.
                    diffResult.dispatchUpdatesTo(MediaImageAdapter.this);
                    mData = newData;
                }
                if (scrollToTop) {
                    // Scrolling follows both branches, once the new list is in place.
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }.execute();
    }

    /**
     * Get all images
     *
     * @return all the MediaImage
     */
    public List<MediaImage> getAll() {
        return mData;
    }

    public List<MediaImage> getChecked() {
        return mCheckedMediaImages;
    }

    public void setChecked(List<MediaImage> data) {
        this.mCheckedMediaImages = data;
        // Only visible badges are renumbered here; the others pick up the new list on their next
        // bind.
        refreshCheckNumber();
    }

    public MediaImage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same when the data changes.
        return position;
    }

    public void setOnCheckedChangeListener(com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder holder, int position) {
        MediaImage mediaImage = mData.get(position);
        Pissarro.getImageLoader().display(mediaImage.getRegularPath(), mOptions, holder.mImageView);
        // 处理多选问题
        if (mCheckedMediaImages.contains(mediaImage)) {
            // Membership and numbers come from contains and indexOf on the checked list, which
            // compare by MediaImage equality; the else branch resets recycled cells.
            holder.mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaImage) + 1);
        } else {
            holder.mCheckableView.setChecked(false);
        }
    }

    @Override
    public com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflaterView = mInflater.inflate(R.layout.taopai_image_gallery_item, parent, false);
        com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder surgeon = new com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder(inflaterView);
        // In single-select mode the badge is hidden, so a tap can never reach handleChecked.
        if (!mConfig.isMultiSelect()) {
            surgeon.mCheckableView.setVisibility(View.GONE);
        }
        return surgeon;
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
                    // The holder is resolved at click time, and handleChecked reads its current
                    // adapter position.
                    com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder holder = com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder.this;
                    handleChecked(holder.mCheckableView, holder);
                }
            });

            // Tags the image view with its holder, so code that holds only the view can get back
            // to the holder.
            mImageView.setTag(this);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final int pos = com.taobao.taopai.business.image.album.adapter.MediaImageAdapter.MediaImageViewHolder.this.getAdapterPosition();

                    if (mOnItemClickListener != null && pos >= 0) {
                        // There is no AdapterView here, so the parent is null and the position
                        // also serves as the id, matching getItemId.
                        mOnItemClickListener.onItemClick(null, v, pos, pos);
                    }
                }
            });
        }
    }

    /**
     * Receives the full checked list after each check or uncheck.
     */
    public interface OnCheckedChangeListener {

        void onCheckedChanged(List<MediaImage> checkedImages);
    }

}
