/*
 * Shows a horizontal strip of video cover thumbnails, one per CoverData, and keeps exactly one
 * marked selected. A click on a thumbnail that shows a usable bitmap calls selectCover, which
 * updates every item and rebinds. Binding a selected item whose bitmap is usable reports it to
 * OnCoverSelectedListener with its frame timestamp. Bitmaps arrive later through setBitmap, which
 * does not notify, so the scroll listener rebinds everything when scrolling stops. The list given
 * to the constructor or setCoverDataList is stored and returned as the same reference.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.logging.Log;

import java.util.List;

public class VideoCoversAdapter extends RecyclerView.Adapter<VideoCoversAdapter.CoverImageViewHolder> {
  private static final String TAG = "VideoCover";

  private boolean  isScrolling;
  private Context  mContext;

  private List<CoverData>  mCoverDataList;

  private OnCoverSelectedListener  mOnCoverSelectedListener;
  private OnItemClickListener      mOnItemClickListener;

  private RecyclerView mRecyclerView;

  public VideoCoversAdapter(RecyclerView recyclerView, List<CoverData> coverDataList) {
    mContext = recyclerView.getContext();
    mRecyclerView = recyclerView;

    mCoverDataList = coverDataList;

    // setBitmap never notifies, so rebinding when scrolling goes idle is what shows bitmaps filled
    // in meanwhile.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
          case RecyclerView.SCROLL_STATE_DRAGGING:
            isScrolling = false;
            break;
          case RecyclerView.SCROLL_STATE_SETTLING:
            break;
          case RecyclerView.SCROLL_STATE_IDLE:
            isScrolling = false;
            notifyDataSetChanged();
            break;
        }
      }
    });
  }

  /**
   * frameTimestamp identifies the video frame, and onBindViewHolder compares it to decide whether
   * an ImageView needs a new bitmap.
   */
  public static class CoverData {
    final int    frameTimestamp;
    public Bitmap bitmap;          // may be null if the bitmap of this cover hasn't been set
    boolean  selected;

    public CoverData(int frameTimestamp, boolean selected) {
      this.frameTimestamp = frameTimestamp;
      this.selected = selected;
    }
  }

  public List<CoverData> getCoverDataList() {
    return mCoverDataList;
  }

  @Override
  public int getItemCount() {
    return mCoverDataList == null ? 0 : mCoverDataList.size();
  }

  /**
   * Giving each position its own view type means a pooled holder is only rebound to the same
   * position.
   */
  @Override
  public int getItemViewType(int position) {
    return position;
  }

  public static class CoverImageViewHolder extends RecyclerView.ViewHolder {
    private View      mSelectedIndicator;
    private ImageView mImageView;

    CoverImageViewHolder(View itemView) {
      super(itemView);

      mSelectedIndicator = itemView.findViewById(R.id.fl_taopai_share_covers_current_cover_container);
      mImageView = (ImageView) itemView.findViewById(R.id.img_taopai_share_covers_current_cover);
    }

    public void setSelected(boolean selected) {
      mSelectedIndicator.setSelected(selected);
      mImageView.setSelected(selected);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View v, int position);
  }

  public interface OnCoverSelectedListener {
    void onCoverSelect(Bitmap bitmap, int frameTimestamp);
  }

  /**
   * Positions at or past the size are ignored; a negative position clears every selection.
   * notifyDataSetChanged rebinds all items, which can fire OnCoverSelectedListener again.
   */
  public void selectCover(int position) {
    if (mCoverDataList != null && mCoverDataList.size() > position) {
      // only one cover is selected
      for (int i = 0; i < mCoverDataList.size(); ++i) {
        CoverData item = mCoverDataList.get(i);
        if (i == position) {
          item.selected = true;
        } else {
          item.selected = false;
        }
      }

      notifyDataSetChanged();
    }
  }

  /**
   * Stores the bitmap without notifying; it appears on the next bind, for example after
   * selectCover or when scrolling goes idle.
   */
  public void setBitmap(int position, Bitmap bitmap) {
    if (position >= 0 && position < mCoverDataList.size()) {
      mCoverDataList.get(position).bitmap = bitmap;
    }
  }

  /**
   * Swaps the list without notifying, so the caller must trigger a refresh.
   */
  public void setCoverDataList(List<CoverData> coverDataList) {
    mCoverDataList = coverDataList;
  }

  public void setOnCoverSelectedListener(OnCoverSelectedListener onCoverSelectedListener) {
    mOnCoverSelectedListener = onCoverSelectedListener;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    mOnItemClickListener = onItemClickListener;
  }

  @Override
  public void onBindViewHolder(final CoverImageViewHolder holder, int position) {
    Log.error(TAG, "[onBindViewHolder]position: " + position);

    final CoverData item = mCoverDataList.get(position);

    // The tag holds the CoverData last drawn into this ImageView. A holder first bound without a
    // bitmap stays untagged, so a later bind can still draw it; a tagged view is redrawn only when
    // the frame timestamp differs.
    CoverData old = (CoverData) holder.mImageView.getTag();
    if (old == null && item.bitmap != null) {
      Log.error(TAG, "[onBindViewHolder] ImageView has not been set before");
      holder.mImageView.setImageBitmap(item.bitmap);

      // mark CoverData on ImageView
      holder.mImageView.setTag(item);
    } else if (old != null) {
      if (old.frameTimestamp != item.frameTimestamp) {
        Log.error(TAG, "[onBindViewHolder] ImageView has been set before, but not the same frame timestamp.");
        holder.mImageView.setImageBitmap(item.bitmap);
      }
    }

    holder.mImageView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Uses the position at click time rather than the one captured when the holder was bound.
        final int pos = holder.getLayoutPosition();
        if (mOnItemClickListener != null) {
          mOnItemClickListener.onItemClick(v, pos);
        }

        // Item clicks are always forwarded, but selection only changes when the view shows a
        // usable bitmap; setImageBitmap gives the ImageView a BitmapDrawable, which the cast
        // relies on.
        BitmapDrawable drawable = (BitmapDrawable) holder.mImageView.getDrawable();

        // Bitmap shouldn't be null or recycled
        if (drawable == null ||
            drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
          return;
        }

        selectCover(pos);
      }
    });

    // let CoverImageViewHolder decide what to do
    holder.setSelected(item.selected);

    // Check selected state: If selected, notify user if Bitmap exists.
    if (mOnCoverSelectedListener != null && item.selected) {
      // Because selectCover and scroll-idle rebind every item, the listener can be called
      // repeatedly for the same selected cover.
      BitmapDrawable drawable = (BitmapDrawable) holder.mImageView.getDrawable();

      if (drawable == null ||
          drawable.getBitmap() == null || drawable.getBitmap().isRecycled()) {
        return;
      }

      if (drawable.getBitmap() != null && !drawable.getBitmap().isRecycled()) {
        mOnCoverSelectedListener.onCoverSelect(drawable.getBitmap(), item.frameTimestamp);
      }
    }
  }

  @Override
  public CoverImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the item view itself.
    View itemView = LayoutInflater.from(mContext).inflate(R.layout.taopai_listitem_video_cover,
                                                          parent, false);
    CoverImageViewHolder holder = new CoverImageViewHolder(itemView);
    return holder;
  }
}
